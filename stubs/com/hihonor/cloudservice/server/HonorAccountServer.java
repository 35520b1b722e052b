// Stand-in for Honor's account server: the token and user-info endpoints, for one app and its
// accounts (authorization code -> display name), on 127.0.0.1 at a free port.
package com.hihonor.cloudservice.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HonorAccountServer {
	private final HttpServer server;
	private final Map<String, String> codesByToken = new ConcurrentHashMap<String, String>();

	public HonorAccountServer(String clientId, String clientSecret, String redirectUri, Map<String, String> accounts)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oauth2/v3/token", exchange -> {
			Map<String, String> form = form(exchange);
			String code = form.get("code");
			if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
				error(exchange, "invalid_client", "unknown client id or wrong secret");
			} else if (!redirectUri.equals(form.get("redirect_uri"))) {
				error(exchange, "invalid_request", "redirect_uri " + form.get("redirect_uri") + " is not registered");
			} else if (!"authorization_code".equals(form.get("grant_type")) || !accounts.containsKey(code)) {
				error(exchange, "invalid_grant", "unknown authorization code");
			} else {
				// Unlike an OAuth 2.0 server, which accepts an authorization code only once and
				// lets its access token expire, this stub lets one code be exchanged again and
				// again for the same tokens, all built from the code. It also keeps each access
				// token valid until stop, whatever expires_in says.
				codesByToken.put("at-" + code, code);
				reply(exchange, 200, Map.of("access_token", "at-" + code, "expires_in", 3600, "id_token", "id-" + code,
						"refresh_token", "rt-" + code, "scope", "openid profile"));
			}
		});
		server.createContext("/rest.php", exchange -> {
			String code = codesByToken.get(String.valueOf(form(exchange).get("access_token")));
			if (code == null) {
				error(exchange, "invalid_token", "access token not issued here");
			} else {
				reply(exchange, 200, Map.of("openID", "oid-" + code, "displayName", accounts.get(code),
						"headPictureURL", url() + "/head/" + code + ".png"));
			}
		});
		server.start();
	}

	/** The address to send requests to, as the setting sharesdk.server takes it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		return form;
	}

	private static void error(HttpExchange exchange, String error, String description) throws IOException {
		reply(exchange, 400, Map.of("error", error, "error_description", description));
	}

	private static void reply(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
		byte[] bytes = new JSONObject(body).toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
