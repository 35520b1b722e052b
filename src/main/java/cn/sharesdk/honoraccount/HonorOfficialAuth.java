/*
 * Runs the Honor sign-in inside a FakeActivity. HonorAccount sets the scopes and app id and calls
 * show; onCreate then gives the activity an empty layout and calls auth inside a k.a callback.
 * auth builds sign-in options from the default request, adds scopes when any were given, and
 * starts either the sign-in intent or the add-scope request with request code 1001.
 * onActivityResult parses the result for that code, reports the authorization code, a cancel or an
 * error to the AuthorizeListener, and finishes the screen every time.
 */
package cn.sharesdk.honoraccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.k;

import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import com.hihonor.cloudservice.tasks.Task;
import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.List;

public class HonorOfficialAuth extends FakeActivity {
	private List<String> scopes;
	private final AuthorizeListener actionListener;
	private String appid;
	/**
	 * Set in onCreate when the scope list is non-empty. In auth it decides both whether scopes are
	 * added to the options and which launch method is used.
	 */
	private boolean isAddScope = false;

	public HonorOfficialAuth(AuthorizeListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setScopes(List<String> scopes) {
		this.scopes = scopes;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void onCreate() {
		SSDKLog.b().a("HonorOfficialAuth onCreate ");
		try {
			LinearLayout llLayout = new LinearLayout(activity);
			// The empty layout only gives the host activity some content.
			llLayout.setOrientation(LinearLayout.VERTICAL);
			activity.setContentView(llLayout);
		}catch (Exception e){
			SSDKLog.b().a("HonorOfficialAuth onCreate exception "+e.getMessage());
		}

		k.a(new k.a(){
            public void a() {
                try {
                    if (scopes != null && scopes.size()!=0) {
                        isAddScope = true;
                    }
                    auth();
                } catch (Throwable e) {
					// error
                    if (actionListener != null) {
						// A failure while building the options or launching sign-in means no
						// result will come back, so it is reported once and the screen is closed.
						actionListener.onError(e);
                    }
					SSDKLog.b().a("HonorOfficialAuth onCreate catch: "+e);
                    // finish
                    finish();
                }

            }
        });
	}

	private void auth() {
		SignInOptionBuilder builder = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM);
		if (isAddScope){
			List<Scope> paramScopes = new ArrayList<Scope>();
			for (String scopeStr:scopes){
				SSDKLog.b().a("add s" +scopeStr);
				paramScopes.add(new Scope(scopeStr));
			}
			builder.setScopeList(paramScopes);
		}

		SignInOptions signInOption = builder.setClientId(appid).createParams();
		Intent signInIntent=HonorIdSignInManager.getService(activity,signInOption).getSignInIntent();
		// A null sign-in intent is reported as "Honor version too low", and the screen closes
		// without launching anything.
		if (null==signInIntent){
			if (actionListener != null) {
				actionListener.onError(new Throwable("Honor version too low"));
			}
			finish();
			return;
		}
		// With extra scopes, addAuthScopes starts the request itself; otherwise the intent is
		// started from this activity. Both paths use request code 1001, which onActivityResult
		// checks for.
		if (isAddScope){
			SSDKLog.b().a("add Scope Auth");
			HonorIdSignInManager.addAuthScopes(activity,1001 ,signInOption);
		}else {
			SSDKLog.b().a("com Auth");
			activity.startActivityFromChild(activity,signInIntent,1001);
		}
	}


	/**
	 * Results with any other request code are ignored, but the finally block still finishes the
	 * screen.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		SSDKLog.b().a("auth callback:"+requestCode);
		try {
			if (1001 == requestCode) {
				Task<SignInAccountInfo> task = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
				if (task.isSuccessful()) {
					SignInAccountInfo accountInfo = task.getResult();
					String authCode = accountInfo.getAuthorizationCode();
					// 将authCode交给回调
					Bundle bundle = new Bundle();
					bundle.putString("authorizationCode",authCode);
                    if (actionListener != null) {
						actionListener.onComplete(bundle);
                    }
				} else {
					Exception e = task.getException();
					if (e != null) {
						String message = e.getMessage();
						// A failure whose message contains "cancel auth" counts as a user cancel;
						// any other exception is passed on as an error.
						if (!TextUtils.isEmpty(message) && message.contains("cancel auth")) {
							if (actionListener != null) {
								actionListener.onCancel();
							}
						} else {
							if (actionListener != null) {
								actionListener.onError(e);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			SSDKLog.b().a(e);
			if (actionListener != null) {
				actionListener.onError(e);
			}
		} finally {
			// Closes the host screen after every result, including exceptions, so it never stays
			// open after sign-in returns.
			finish();
		}
	}

}
