/*
 * Checks HonorAccount's outcomes end to end against the local account server, using the Example
 * helpers. Each test calls start, which resets the server, the brand and the callback queue, and
 * then compares the callbacks as exact strings. The tests cover the tokens stored after a
 * successful authorization, extra scopes, each way authorization fails, showUser needing a valid
 * token, share being refused, and removeAccount clearing the stored account.
 */
package cn.sharesdk.honoraccount;

import static cn.sharesdk.honoraccount.HonorAccountExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.mob.tools.FakeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HonorAccountTest {
	/**
	 * Leaves a platform that holds the tokens for CODE. The empty result map in "onComplete 1 {}"
	 * means the authorize callback carries no data of its own.
	 */
	private HonorAccount authorized() throws Exception {
		HonorAccount platform = start("honor", APP_ID, APP_SECRET, "null");
		authorize(platform, null, CODE);
		assertEquals("onComplete 1 {}", await());
		return platform;
	}

	@Test
	public void authorizeOnHonorStoresTheTokensIssuedForTheCode() throws Exception {
		// The brand is given in upper case here, so this also checks that the brand test ignores
		// case.
		HonorAccount platform = start("HONOR", APP_ID, APP_SECRET, "null");
		IntentForResult signIn = authorize(platform, null, CODE);
		assertEquals(HonorIdSignInManager.ACTION_SIGN_IN, signIn.intent.getAction());
		assertEquals(1001, signIn.requestCode);
		assertEquals(APP_ID, signIn.intent.getStringExtra("clientId"));
		// The server answers tokens only for its client id, secret and the default redirect uri.
		assertEquals("onComplete 1 {}", await());
		PlatformDb db = platform.getDb();
		assertEquals(CODE, db.get("authorizationCode"));
		// The values follow the server's prefixes for CODE: at-, id- and rt-. The lifetime of 3600
		// is stored as the text "3600".
		assertEquals("at-" + CODE, db.getToken());
		assertEquals("id-" + CODE, db.get("idToken"));
		assertEquals("rt-" + CODE, db.get("refreshToken"));
		assertEquals("3600", db.get("expiresIn"));
		assertEquals("openid profile", db.get("scope"));
	}

	@Test
	public void authorizeWithPermissionsAddsThemAsScopes() throws Exception {
		// An empty RedirectUrl also gets tokens, just like the text null does.
		IntentForResult signIn = authorize(start("honor", APP_ID, APP_SECRET, ""), new String[] {"email", "profile"}, CODE);
		// Asking for permissions opens the add-scopes sign-in instead of the plain one, with the
		// permissions as scopes in the order given.
		assertEquals(HonorIdSignInManager.ACTION_ADD_AUTH_SCOPES, signIn.intent.getAction());
		assertEquals(List.of("email", "profile"), signIn.intent.getStringArrayListExtra("scopes"));
		assertEquals("onComplete 1 {}", await());
	}

	@Test
	public void authorizeReportsEachFailure() throws Exception {
		// The brand error comes before any page is shown, so authorize finds no host Activity and
		// returns null.
		assertNull(authorize(start("samsung", APP_ID, APP_SECRET, "null"), null, CODE));
		assertEquals("onError 1 Only support Honor", await());

		authorize(start("honor", APP_ID, APP_SECRET, "null"), null, "cancel");
		assertEquals("onCancel 1", await());

		// The server checks the client before the redirect uri or the code, so a wrong secret
		// always gives invalid_client.
		HonorAccount platform = start("honor", APP_ID, "wrong", "null");
		authorize(platform, null, CODE);
		assertEquals("onError 1 getToken Error:invalid_client,errorDescription:unknown client id or wrong secret", await());
		assertFalse(platform.isAuthValid());

		// The RedirectUrl from the dev info is sent with the token request and fails the server's
		// redirect check.
		authorize(start("honor", APP_ID, APP_SECRET, "myapp://cb"), null, CODE);
		assertEquals("onError 1 getToken Error:invalid_request,errorDescription:redirect_uri myapp://cb is not registered",
				await());

		// Answers 200 with an empty JSON object to every request, so the token response has no
		// access token.
		HttpServer noTokens = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noTokens.createContext("/", exchange -> {
			// The length 2 matches the two bytes of "{}".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		noTokens.start();
		platform = start("honor", APP_ID, APP_SECRET, "null");
		// This has to come after start, because start points sharesdk.server at the account
		// server.
		System.setProperty("sharesdk.server", "http://127.0.0.1:" + noTokens.getAddress().getPort());
		authorize(platform, null, CODE);
		assertEquals("onError 1 getAccessTokenByCode may null", await());
		noTokens.stop(0);
	}

	@Test
	public void showUserReadsTheProfileOnlyWhenAuthorized() throws Exception {
		HonorAccount platform = start("honor", APP_ID, APP_SECRET, "null");
		// Without a token, showUser starts the host Activity for authorization and makes no
		// callback.
		platform.showUser(null);
		assertEquals(FakeActivity.HostActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(callbacks.isEmpty());

		platform = authorized();
		platform.showUser(null);
		String callback = await();
		assertTrue(callback, callback.startsWith("onComplete 8 {") && callback.contains("displayName=Alice"));
		// The user id is the openID that the user-info endpoint returns for the token's code.
		assertEquals("oid-" + CODE, platform.getDb().getUserId());
		assertEquals("Alice", platform.getDb().get("displayName"));

		// The server only knows tokens it issued itself, so this one fails at the user-info
		// endpoint.
		platform.getDb().putToken("forged");
		platform.showUser(null);
		assertEquals("onError 8 getInfo Error:invalid_token,errorDescription:access token not issued here", await());
	}

	@Test
	public void shareIsRefused() throws Exception {
		authorized().share(new Platform.ShareParams());
		assertEquals("onError 9 Honor Not Support Share", await());
	}

	@Test
	public void removeAccountClearsTheStoredAuth() throws Exception {
		HonorAccount platform = authorized();
		platform.removeAccount(true);
		assertFalse(platform.isAuthValid());
		assertNull(platform.getDb().getToken());
	}
}
