/*
 * Implements an Honor account login platform: doAuthorize checks the brand, then launches
 * HonorOfficialAuth with the app id and optional scopes, and its listener receives an
 * authorization code. requestAccessToken exchanges that code through a form-encoded POST to the
 * Honor OAuth token endpoint, writes the returned tokens, expiry and scope into db, and then calls
 * afterRegister. userInfor later posts the saved access token to the user info service and stores
 * the open ID and profile fields it gets back. initDevInfo sets appId, appSecret and redirectUrl,
 * and the authorization and token requests read them, so it has to run first. Sharing reports an
 * error, and the friend and follow methods do nothing or return null.
 */
package cn.sharesdk.honoraccount;

import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.a.b.f;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.k;

import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.tasks.OnFailureListener;
import com.hihonor.cloudservice.tasks.OnSuccessListener;
import com.hihonor.cloudservice.tasks.Task;
import com.mob.MobSDK;
import com.mob.tools.network.KVPair;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HonorAccount extends Platform {
	public static final String NAME = HonorAccount.class.getSimpleName();
	/**
	 * Default redirect URI for the token request; initDevInfo replaces it only when the configured
	 * value is non-empty and not the literal "null".
	 */
	private String redirectUrl = "honorid://redirect_url";
	private String appId;
	private String appSecret;

	/**
	 * Reads AppId, AppSecret and RedirectUrl from the developer config. Any failure here is only
	 * logged, and the fields keep their previous values, which may be null.
	 */
	protected void initDevInfo(String platformName) {
		try {
			appId = getDevinfo("AppId");
			appSecret = getDevinfo("AppSecret");
			String cbUrl = getDevinfo("RedirectUrl");
			if (!TextUtils.isEmpty(cbUrl) && !cbUrl.equals("null")) {
				redirectUrl = cbUrl;
			}
		} catch (Throwable t) {
			SSDKLog.b().a("honor" + t);
		}
	}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	protected int getPlatformId() {
		return 72;
	}

	protected void setNetworkDevinfo() {
	}

	/**
	 * Stops with error code 1 when the brand string from DH.SyncMtd.getBrand() is not "honor",
	 * ignoring case, and launches nothing. Otherwise the rest of the flow is driven by the
	 * listener defined here, which receives the sign-in screen's result.
	 */
	protected void doAuthorize(String[] permissions) {

		SSDKLog.b().a("Honor Start Auth appid:" + appId + ",url:"+redirectUrl);
		String brand = DH.SyncMtd.getBrand();
		if(!"honor".equalsIgnoreCase(brand)){
			// 非荣耀提示
			if (listener != null) {
				listener.onError(this, 1, new Throwable("Only support Honor"));
			}
			return;
		}

		try {
			SSDKLog.b().a("honor authorize");
			HonorOfficialAuth auth = new HonorOfficialAuth(new AuthorizeListener() {
				public void onComplete(Bundle values) {
					// This key must match the one HonorOfficialAuth.onActivityResult puts into the
					// bundle. An empty code ends the flow with an error and never calls the token
					// endpoint.
					String code = values.getString("authorizationCode");
					if (!TextUtils.isEmpty(code)) {
						// The raw code is put into db before the exchange, so it is kept even if
						// the token request later fails.
						db.put("authorizationCode", code);
						requestAccessToken(code);
					} else if (listener != null) {
						listener.onError(HonorAccount.this, 1, new Throwable("Honor Code is null"));
					}
				}

				public void onError(Throwable t) {
					if (listener != null) {
						listener.onError(HonorAccount.this, 1, t);
					}
				}

				public void onCancel() {
					if (listener != null) {
						listener.onCancel(HonorAccount.this, 1);
					}
				}
			});
			// Null or empty permissions leave scopes unset, so HonorOfficialAuth uses the default
			// sign-in request and does not add scopes.
			if (permissions != null&&permissions.length!=0) {
				auth.setScopes(Arrays.asList(permissions));
			}
			//设置AppId
			auth.setAppid(appId);
			//唤起荣耀授权页面
			auth.show(MobSDK.getContext(), null);

		} catch (Throwable t) {
			// Any exception while building or showing the auth screen reaches the listener as an
			// error with code 1.
			SSDKLog.b().a(t);
			if (listener != null) {
				listener.onError(this, 1, t);
			}
		}
	}

	/**
	 * The local account is cleared through the superclass first. Then the Honor sign-in service is
	 * asked to cancel this client id's authorization. That outcome arrives asynchronously and is
	 * only logged, so callers get no result for the revocation.
	 */
	public void removeAccount(boolean isServer) {
		super.removeAccount(isServer);

		try {
			SignInOptions signInOption = new SignInOptionBuilder().setClientId(appId).createParams();
			Task<Void> task = HonorIdSignInManager.getService(MobSDK.getContext(), signInOption).cancelAuthorization();
			task.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					SSDKLog.b().a("cancelAuthorization Success");
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					SSDKLog.b().a("cancelAuthorization fail" + e);
				}
			});
		}catch (Throwable t){
			SSDKLog.b().a(t);
		}
	}


	/**
	 * Every step runs inside the a() override passed to k.a, including the POST, JSON parsing and
	 * listener calls. The request carries the authorization_code grant type, the redirect URI, the
	 * client id and secret, and the code. Every outcome except success goes to onError with code
	 * 1; success ends in afterRegister(1, null).
	 */
	private void requestAccessToken(final String code) {
		k.a(new k.a() {
			public void a() {
				SSDKNetworkHelper api = SSDKNetworkHelper.getInstance();
				String url = "https://hnoauth-login.cloud.hihonor.com/oauth2/v3/token";
				ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
				headerList.add(new KVPair<String>("Content-Type", "application/x-www-form-urlencoded"));
				ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
				params.add(new KVPair<String>("grant_type", "authorization_code"));
				params.add(new KVPair<String>("redirect_uri", redirectUrl));
				params.add(new KVPair<String>("client_id", appId));
				params.add(new KVPair<String>("client_secret", appSecret));
				params.add(new KVPair<String>("code", code));
				try {
					String accessToken;
					String result = api.httpPost(url, params, null, headerList,
							"oauth2/v3/token", getPlatformId());
					if (!TextUtils.isEmpty(result)) {
						HashMap<String, Object> tokenJson = new Hashon().fromJson(result);
						// An "error" key takes precedence. Its error and error_description values
						// are joined into one message, so error "x" with description "y" gives
						// "getToken Error:x,errorDescription:y".
						if (tokenJson.containsKey("error")) {
							String error = (String) tokenJson.get("error");
							String errorDescription = (String) tokenJson.get("error_description");
							if (listener != null) {
								Throwable throwable = new Throwable("getToken Error:" + error + ",errorDescription:" + errorDescription);
								listener.onError(HonorAccount.this, 1, throwable);
							}
						} else if (tokenJson.containsKey("id_token")) {
							accessToken = (String) tokenJson.get("access_token");
							// The cast unboxes through Integer, so expires_in must be parsed as an
							// Integer. A missing value or any other type throws, and the catch
							// below reports it.
							int expiresIn = (int) tokenJson.get("expires_in");
							String idToken = (String) tokenJson.get("id_token");
							String refreshToken = (String) tokenJson.get("refresh_token");
							String scope = (String) tokenJson.get("scope");
							if (!TextUtils.isEmpty(idToken)) {
								db.put("idToken", idToken);
							}
							if (!TextUtils.isEmpty(accessToken)) {
								db.putToken(accessToken);
							}
							// The expiry is written unconditionally. The string fields are written
							// only when non-empty, so empty values never overwrite earlier ones.
							db.putExpiresIn(expiresIn);
							if (!TextUtils.isEmpty(refreshToken)) {
								db.put("refreshToken", refreshToken);
							}
							if (!TextUtils.isEmpty(scope)) {
								db.put("scope", scope);
							}

							// Runs only after every available token has been written to db.
							afterRegister(1, null);
						} else {
							SSDKLog.b().a("getAccessTokenByCode may null");
							if (listener != null) {
								listener.onError(HonorAccount.this, 1, new Throwable("getAccessTokenByCode may null"));
							}
						}
					} else {
						SSDKLog.b().a("getAccessTokenByCode null");
						if (listener != null) {
							listener.onError(HonorAccount.this, 1, new Throwable("getAccessTokenByCode null"));
						}
					}

				} catch (Throwable throwable) {
					// Network, parsing and cast failures all end here and reach the listener as
					// code 1 errors.
					SSDKLog.b().a("getAccessTokenByCode:" + throwable);
					if (listener != null) {
						listener.onError(HonorAccount.this, 1, throwable);
					}
				}
			}
		});

	}


	/**
	 * Returns true at once when isAuthValid() holds. Otherwise it passes the request type and data
	 * to innerAuthorize and returns false, so the caller must not continue the request itself.
	 */
	protected boolean checkAuthorize(int reqType, Object data) {
		if (isAuthValid()) {
			return true;
		}

		innerAuthorize(reqType, data);
		return false;
	}


	/**
	 * Every share request fails with code 9 and never touches the network.
	 */
	protected void doShare(ShareParams shareParams) {
		if (listener != null) {
			listener.onError(this, 9, new Throwable("Honor Not Support Share"));
		}
	}

	protected void follow(String uid) {
	}

	protected void timeline(int friendsOnly, int page, String userId) {
	}

	/**
	 * Posts the saved access token with getNickName=1 to the user info service. Every outcome is
	 * reported to the listener with code 8.
	 */
	protected void userInfor(String userId) {
		try {
			String accessToken = db.getToken();

			// With no stored token no request is made, and the listener gets a "token is null"
			// error.
			if (!TextUtils.isEmpty(accessToken)) {
				SSDKNetworkHelper api = SSDKNetworkHelper.getInstance();
				String url = "https://account-drcn.platform.hihonorcloud.com/rest.php?nsp_svc=GOpen.User.getInfo";
				ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
				headerList.add(new KVPair<String>("Content-Type", "application/x-www-form-urlencoded"));
				ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
				params.add(new KVPair<String>("access_token", accessToken));
				params.add(new KVPair<String>("getNickName", "1"));

				try {
					String result = api.httpPost(url, params, null, headerList,
							"/rest.php?nsp_svc=GOpen.User.getInfo", getPlatformId());
					if (!TextUtils.isEmpty(result)) {
						HashMap<String,Object> userInfo = new Hashon().fromJson(result);
						// Uses the same error shape as the token response: error and
						// error_description are joined into one message.
						if (userInfo.containsKey("error")) {
							String error = (String) userInfo.get("error");
							String errorDescription = (String) userInfo.get("error_description");
							if (listener != null) {
								Throwable throwable = new Throwable("getInfo Error:" + error + ",errorDescription:" + errorDescription);
								listener.onError(HonorAccount.this, 8, throwable);
							}
						} else if (userInfo.containsKey("openID")) {
							String openID = (String) userInfo.get("openID");
							String displayName = (String) userInfo.get("displayName");
							String headPictureUrl = (String) userInfo.get("headPictureURL");
							String nationalCode = (String) userInfo.get("nationalCode");
							String srvNationalCode = (String) userInfo.get("srvNationalCode");
							if (!TextUtils.isEmpty(openID)) {
								db.putUserId(openID);
							}
							if (!TextUtils.isEmpty(displayName)) {
								db.put("displayName", displayName);
							}
							if (!TextUtils.isEmpty(headPictureUrl)) {
								db.put("headPictureURL", headPictureUrl);
							}
							if (!TextUtils.isEmpty(nationalCode)) {
								db.put("nationalCode", nationalCode);
							}
							if (!TextUtils.isEmpty(srvNationalCode)) {
								db.put("srvNationalCode", srvNationalCode);
							}
							// The whole parsed map goes to onComplete, not just the saved fields.
							// This check always passes here, because the map contains openID.
							if (userInfo.size() != 0) {
								if (listener != null) {
									listener.onComplete(this, 8, userInfo);
								}
							}
						} else {
							SSDKLog.b().a("getInfo may null");
							if (listener != null) {
								listener.onError(this, 8, new Throwable("getInfo may null"));
							}
						}
					} else {
						SSDKLog.b().a("getInfo null");
						if (listener != null) {
							listener.onError(this, 8, new Throwable("User.getInfo Null"));
						}
					}

				} catch (Throwable t) {
					if (listener != null) {
						listener.onError(this, 8, t);
					}
				}
			} else {
				if (listener != null) {
					listener.onError(this, 8, new Throwable("token is null"));
				}
			}
		} catch (Throwable t) {
			// Catches failures outside the request itself, such as reading the token from db.
			SSDKLog.b().a(t);
			if (listener != null) {
				listener.onError(this, 8, t);
			}
		}
	}

	protected void getFriendList(int cursor, int size, String userId) {
	}

	/**
	 * Follower, following and bilateral queries, and friendship filtering, all return null.
	 */
	protected HashMap<String, Object> getFollowings(int cursor, int size, String userId) {
		return null;
	}

	protected HashMap<String, Object> getFollowers(int cursor, int size, String userId) {
		return null;
	}

	protected HashMap<String, Object> getBilaterals(int cursor, int size, String userId) {
		return null;
	}

	protected HashMap<String, Object> filterFriendshipInfo(int actionType, HashMap<String, Object> hashMap) {
		return null;
	}

	protected void doCustomerProtocol(String url, String method, int rawContent, HashMap<String, Object> networkParams, HashMap<String, String> headerMap) {
	}

	/**
	 * Returns false, in line with doShare, which only ever fails.
	 */
	public boolean hasShareCallback() {
		return false;
	}

	protected f.a filterShareContent(ShareParams params, HashMap<String, Object> shareParamsMap) {
		return null;
	}

}
