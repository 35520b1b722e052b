// Stand-in for the host framework's logger: prints to the console.
package cn.sharesdk.framework.utils;

public class SSDKLog {
	private static final SSDKLog LOG = new SSDKLog();

	public static SSDKLog b() {
		return LOG;
	}

	public void a(String message, Object... args) {
		System.out.println(message);
	}

	public void a(Throwable t) {
		t.printStackTrace(System.out);
	}
}
