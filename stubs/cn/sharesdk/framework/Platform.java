// Stand-in for the host framework's Platform: the base class of a platform plug-in, as an app calls it.
package cn.sharesdk.framework;

import cn.sharesdk.framework.a.b.f;

import java.util.HashMap;

public abstract class Platform {
	protected PlatformActionListener listener;
	protected final PlatformDb db = new PlatformDb();
	private HashMap<String, Object> devInfo = new HashMap<String, Object>();

	public static class ShareParams {
	}

	/** Hands over the dev info, as the framework does when it loads a platform. */
	public void setDevInfo(HashMap<String, Object> devInfo) {
		this.devInfo = devInfo;
		initDevInfo(getName());
	}

	public String getDevinfo(String key) {
		Object value = devInfo.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		String token = db.getToken();
		return token != null && token.length() > 0;
	}

	public void authorize(String[] permissions) {
		doAuthorize(permissions);
	}

	public void showUser(String userId) {
		if (checkAuthorize(8, userId)) {
			userInfor(userId);
		}
	}

	public void share(ShareParams params) {
		if (checkAuthorize(9, params)) {
			doShare(params);
		}
	}

	public void removeAccount(boolean isServer) {
		db.removeAccount();
	}

	protected void innerAuthorize(int action, Object extra) {
		doAuthorize(null);
	}

	protected void afterRegister(int action, Object extra) {
		if (listener != null) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		}
	}

	protected abstract void initDevInfo(String platformName);

	public abstract String getName();

	public abstract int getVersion();

	protected abstract int getPlatformId();

	protected abstract void setNetworkDevinfo();

	protected abstract void doAuthorize(String[] permissions);

	protected abstract boolean checkAuthorize(int reqType, Object data);

	protected abstract void doShare(ShareParams shareParams);

	protected abstract void follow(String uid);

	protected abstract void timeline(int friendsOnly, int page, String userId);

	protected abstract void userInfor(String userId);

	protected abstract void getFriendList(int cursor, int size, String userId);

	protected abstract HashMap<String, Object> getFollowings(int cursor, int size, String userId);

	protected abstract HashMap<String, Object> getFollowers(int cursor, int size, String userId);

	protected abstract HashMap<String, Object> getBilaterals(int cursor, int size, String userId);

	protected abstract HashMap<String, Object> filterFriendshipInfo(int actionType, HashMap<String, Object> hashMap);

	protected abstract void doCustomerProtocol(String url, String method, int rawContent, HashMap<String, Object> networkParams, HashMap<String, String> headerMap);

	public abstract boolean hasShareCallback();

	protected abstract f.a filterShareContent(ShareParams params, HashMap<String, Object> shareParamsMap);
}
