/*
 * Drives the HonorAccount platform the way the host framework and Honor ID would, and runs every
 * job against a local account server on a free port. start must come first: it stops any earlier
 * server, starts a new one, points the network helper at it through sharesdk.server, and builds a
 * platform with the given dev info. Every listener callback goes into the one shared static queue
 * as a line of text, which await and next read. authorize shows the host Activity that the
 * platform started and answers the sign-in it opens, so the token request runs against the server.
 */
package cn.sharesdk.honoraccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.hihonor.cloudservice.server.HonorAccountServer;
import com.mob.MobSDK;
import com.mob.tools.FakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host app, the device and the person at Honor ID's sign-in, and runs every job on the
 * -D properties brand, AppId, AppSecret, RedirectUrl, permissions (comma-separated) and answer
 * (an account's authorization code, or cancel).
 */
@RunWith(RobolectricTestRunner.class)
public class HonorAccountExample {
	/**
	 * The server is always built with APP_ID and APP_SECRET whatever start is given. A different
	 * AppId or AppSecret therefore only reaches the dev info, and the server answers
	 * invalid_client.
	 */
	static final String APP_ID = "10086";
	static final String APP_SECRET = "app-secret";
	/**
	 * One of the two codes the server knows. The server derives the tokens from it, for example
	 * access token "at-code-alice" and user id "oid-code-alice".
	 */
	static final String CODE = "code-alice";
	/**
	 * Shared by every platform made with start. The listener may run on another thread, so await
	 * reads the queue with a timeout instead of expecting a callback right away.
	 */
	static final LinkedBlockingQueue<String> callbacks = new LinkedBlockingQueue<String>();
	/**
	 * Kept so that the next start can stop this server before it makes a new one.
	 */
	private static HonorAccountServer server;

	/** Starts the account server, sets up the device and MobSDK, and loads the platform. */
	static HonorAccount start(String brand, String appId, String appSecret, String redirectUrl) throws Exception {
		if (server != null) {
			server.stop();
		}
		// The registered redirect uri is fixed here, so a RedirectUrl the token request sends in
		// its place is rejected as not registered.
		server = new HonorAccountServer(APP_ID, APP_SECRET, "honorid://redirect_url", Map.of(CODE, "Alice", "code-bob", "Bob"));
		// Each new server gets a new port, so this has to be set again on every start.
		System.setProperty("sharesdk.server", server.url());
		// Sets Build.BRAND, which DH.SyncMtd.getBrand reads. A brand such as samsung makes
		// authorize report an error instead of showing a page.
		ShadowBuild.setBrand(brand);
		MobSDK.init(RuntimeEnvironment.getApplication());
		// Drops callbacks that are still queued from an earlier platform, so await sees only this
		// one's.
		callbacks.clear();
		HonorAccount platform = new HonorAccount();
		HashMap<String, Object> devInfo = new HashMap<String, Object>();
		devInfo.put("AppId", appId);
		devInfo.put("AppSecret", appSecret);
		devInfo.put("RedirectUrl", redirectUrl);
		// In the stub Platform, setDevInfo calls initDevInfo at once, so the dev info has to be
		// complete before this call.
		platform.setDevInfo(devInfo);
		// The tests compare these lines as exact strings, such as "onComplete 1 {}" or "onError 8
		// ...". Changing the format breaks their assertions. Action 1 is authorize, 8 is showUser
		// and 9 is share.
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				record("onComplete " + action + " " + res);
			}

			public void onError(Platform p, int action, Throwable t) {
				record("onError " + action + " " + t.getMessage());
			}

			public void onCancel(Platform p, int action) {
				record("onCancel " + action);
			}
		});
		return platform;
	}

	static void record(String callback) {
		System.out.println("callback: " + callback);
		callbacks.add(callback);
	}

	/** The next callback, or null when none came within ten seconds. */
	static String await() throws InterruptedException {
		// Blocks for up to ten seconds.
		String callback = callbacks.poll(10, TimeUnit.SECONDS);
		if (callback == null) {
			System.out.println("no callback within 10 s");
		}
		return callback;
	}

	/** The next callback; null when the platform started authorization instead, which it says. */
	static String next() throws InterruptedException {
		// getNextStartedActivity takes the intent off the list. A platform that is not authorized
		// starts its host Activity instead of calling back, and checking first avoids a ten-second
		// wait for a callback that will not come.
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			System.out.println("not authorized: authorization started instead");
			return null;
		}
		return await();
	}

	/**
	 * Authorizes: shows the host Activity that the platform started, answers the sign-in that it
	 * starts with the code (or cancels it), and returns that sign-in, null when none came.
	 */
	static IntentForResult authorize(HonorAccount platform, String[] permissions, String answer) throws Exception {
		platform.authorize(permissions);
		// This is null when the platform called back before showing anything, for example with the
		// brand error.
		Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (host == null) {
			System.out.println("no sign-in page shown");
			return null;
		}
		// setup runs HostActivity.onCreate, which gives the Activity to the FakeActivity that is
		// waiting in pending and calls its onCreate. That is where the sign-in can be started.
		Activity activity = Robolectric.buildActivity(FakeActivity.HostActivity.class, host).setup().get();
		IntentForResult signIn = null;
		// 100 tries at 100 ms each, about ten seconds, because the sign-in may be started from
		// another thread.
		for (int i = 0; i < 100 && signIn == null; i++) {
			Thread.sleep(100);
			signIn = shadowOf(activity).getNextStartedActivityForResult();
		}
		if (signIn == null) {
			System.out.println("no sign-in started within 10 s");
			return null;
		}
		// Clears leftover started activities, so that a later next does not take them for a new
		// authorization.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		System.out.println("sign-in " + signIn.intent.getAction() + " for request " + signIn.requestCode + ", client "
				+ signIn.intent.getStringExtra("clientId") + ", scopes " + signIn.intent.getStringArrayListExtra("scopes"));
		// Any answer other than cancel is sent as the authorization code, including one the server
		// does not know, which the server rejects.
		if ("cancel".equals(answer)) {
			// The result goes to HostActivity.onActivityResult and then to the FakeActivity.
			// Canceled with no data is what HonorIdSignInManager turns into "cancel auth".
			shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("authorizationCode", answer));
		}
		return signIn;
	}

	@Test
	public void run() throws Exception {
		// The empty default becomes null permissions, as opposed to an empty array.
		String permissions = System.getProperty("permissions", "");
		HonorAccount platform = start(System.getProperty("brand", "honor"), System.getProperty("AppId", APP_ID),
				System.getProperty("AppSecret", APP_SECRET), System.getProperty("RedirectUrl", "null"));
		authorize(platform, permissions.isEmpty() ? null : permissions.split(","), System.getProperty("answer", CODE));
		// The authorize callback has to arrive before the db is read, because the tokens are
		// stored during the token request.
		await();
		PlatformDb db = platform.getDb();
		System.out.println("db: token " + db.getToken() + ", idToken " + db.get("idToken") + ", refreshToken "
				+ db.get("refreshToken") + ", expiresIn " + db.get("expiresIn") + ", scope " + db.get("scope")
				+ ", authorizationCode " + db.get("authorizationCode"));
		platform.showUser(null);
		// Returns null without waiting when showUser started authorization, which means the
		// earlier authorize did not succeed.
		next();
		System.out.println("db: user id " + db.getUserId() + ", displayName " + db.get("displayName"));
		platform.share(new Platform.ShareParams());
		next();
		// In the stub, this clears every stored value, so the token reads as null afterwards.
		platform.removeAccount(true);
		System.out.println("after removeAccount: isAuthValid " + platform.isAuthValid() + ", token " + db.getToken());
	}
}
