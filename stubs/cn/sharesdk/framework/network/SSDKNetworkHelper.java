// Stand-in for the host framework's HTTP helper. The system property sharesdk.server (such as
// http://127.0.0.1:8080) replaces each URL's scheme and host; without it the URL is used as it is.
package cn.sharesdk.framework.network;

import com.mob.tools.network.KVPair;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SSDKNetworkHelper {
	private static final SSDKNetworkHelper INSTANCE = new SSDKNetworkHelper();

	public static SSDKNetworkHelper getInstance() {
		return INSTANCE;
	}

	/** Posts params as a url-encoded form with the given headers and returns the response body. */
	public String httpPost(String url, ArrayList<KVPair<String>> params, KVPair<String> file,
			ArrayList<KVPair<String>> headers, String apiName, int platformId) throws Throwable {
		String server = System.getProperty("sharesdk.server");
		if (server != null) {
			url = url.replaceFirst("^\\w+://[^/]+", server);
		}
		StringBuilder form = new StringBuilder();
		for (KVPair<String> param : params) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.name, "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(param.value), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		for (KVPair<String> header : headers) {
			conn.setRequestProperty(header.name, header.value);
		}
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		return new String(in.readAllBytes(), "UTF-8");
	}
}
