/*
 * Runs the two signed GET requests of OAuth 1.0. send writes a fresh nonce and timestamp into the
 * given OauthWkhb, signs the parameters with UtilsWkhb through BaseStringWkHb, and returns the
 * response body. fill then copies the returned token and secret back into the same object.
 * Endpoints come from the ConfigUtil singleton, which must be initialised first.
 */
package com.zenvelio.MicroBlogShare;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * OAuth 1.0 取得request token和access token，地址取自ConfigUtil
 */
public class OauthClientWkHb {

	public static OauthWkhb requestToken(OauthWkhb oauth, Context context) {
		ConfigUtil conf = ConfigUtil.getInstance();
		return fill(oauth, send(conf.requestTokenUrl, oauth, "oauth_callback", conf.callBackUrl));
	}

	public static OauthWkhb accessToken(OauthWkhb oauth, Context context) {
		return fill(oauth, accessTokenAnswer(oauth));
	}

	/**
	 * 用verifier换access token，返回服务器的原始应答 oauth_token=..&amp;oauth_token_secret=..&amp;..
	 */
	public static String accessTokenAnswer(OauthWkhb oauth) {
		return send(ConfigUtil.getInstance().accessTokenUrl, oauth, "oauth_verifier", oauth.oauth_verifier);
	}

	private static String send(String url, OauthWkhb oauth, String name, String value) {
		oauth.oauth_nonce = UtilsWkhb.getRandomString(32);
		// Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
		oauth.oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String[][] params = { { "oauth_consumer_key", oauth.oauth_consumer_key },
				{ "oauth_nonce", oauth.oauth_nonce }, { "oauth_timestamp", oauth.oauth_timestamp },
				{ "oauth_signature_method", "HMAC-SHA1" }, { "oauth_version", "1.0" },
				{ "oauth_token", oauth.oauth_token }, { name, value } };
		BaseStringWkHb bs = new BaseStringWkHb();
		bs.setHttpMethod("GET");
		bs.setURL(url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String[] param : params) {
			// The base string takes encoded values, while the Uri builder encodes by itself, so
			// each receives the value in its own form.
			bs.addParams(param[0], BaseStringWkHb.encode(param[1]));
			builder.appendQueryParameter(param[0], param[1]);
		}
		oauth.oauth_signature = UtilsWkhb.getSignature(bs.getBaseString(),
				oauth.oauth_consumer_secret + "&" + oauth.oauth_token_secret);
		builder.appendQueryParameter("oauth_signature", oauth.oauth_signature);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any non-200 status or failure yields an empty answer, which fill does not apply.
		return "";
	}

	private static OauthWkhb fill(OauthWkhb oauth, String answer) {
		// Prefixing "?" lets Uri parse the answer as a query: "oauth_token=a&oauth_token_secret=b"
		// sets token a and secret b, and an answer without oauth_token leaves the object as it
		// was.
		Uri uri = Uri.parse("?" + answer);
		if (uri.getQueryParameter("oauth_token") != null) {
			oauth.oauth_token = uri.getQueryParameter("oauth_token");
			oauth.oauth_token_secret = uri.getQueryParameter("oauth_token_secret");
		}
		return oauth;
	}
}
