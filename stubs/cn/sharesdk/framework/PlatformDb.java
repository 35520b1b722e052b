// Stand-in for the host framework's PlatformDb: the account data that one platform keeps.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public void putToken(String token) {
		put("token", token);
	}

	public String getToken() {
		return get("token");
	}

	public void putExpiresIn(long expiresIn) {
		put("expiresIn", String.valueOf(expiresIn));
	}

	public void putUserId(String userId) {
		put("userID", userId);
	}

	public String getUserId() {
		return get("userID");
	}

	public void removeAccount() {
		values.clear();
	}
}
