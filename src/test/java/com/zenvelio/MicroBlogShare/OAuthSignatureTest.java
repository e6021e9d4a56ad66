/*
 * Checks BaseStringWkHb and UtilsWkhb against fixed OAuth examples, with the expected strings
 * written out in full.
 */
package com.zenvelio.MicroBlogShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthSignatureTest {

	private static String base(String method, String url, String... params) {
		BaseStringWkHb bs = new BaseStringWkHb();
		bs.setHttpMethod(method);
		bs.setURL(url);
		for (int i = 0; i < params.length; i += 2) {
			// Values go in exactly as written, so callers pass them already encoded.
			bs.addParams(params[i], params[i + 1]);
		}
		return bs.getBaseString();
	}

	@Test
	public void signsTheOAuthSpecExample() {
		// The lower-case method comes out as GET, and the pairs are sorted by name before
		// encoding.
		String base = base("get", "http://photos.example.net/photos", "size", "original", "oauth_version", "1.0",
				"oauth_token", "nnpp935s01sl7vtp", "oauth_timestamp", "1191242096", "oauth_signature_method",
				"HMAC-SHA1", "oauth_nonce", "kllo9940pd9333jh", "oauth_consumer_key", "dpf43f3p2l4k3l03",
				"file", "vacation.jpg");
		assertEquals("GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg%26oauth_consumer_key"
				+ "%3Ddpf43f3p2l4k3l03%26oauth_nonce%3Dkllo9940pd9333jh%26oauth_signature_method%3DHMAC-SHA1"
				+ "%26oauth_timestamp%3D1191242096%26oauth_token%3Dnnpp935s01sl7vtp%26oauth_version%3D1.0"
				+ "%26size%3Doriginal", base);
		// Signed with consumer secret "&" token secret, the key form send builds.
		assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", UtilsWkhb.getSignature(base, "kd94hf93k423kf44&pfkkdhi9sl3r4s00"));
	}

	@Test
	public void encodesAndSortsAsRfc5849() {
		// RFC 5849 3.4.1.3.2: the values come encoded, same names sort by value, the joined string is encoded
		assertEquals("POST&http%3A%2F%2Fexample.com%2Frequest&a2%3Dr%2520b%26a3%3D2%2520q%26a3%3Da%26b5%3D%253D"
				+ "%25253D%26c%2540%3D%26c2%3D%26oauth_consumer_key%3D9dagj38o78pch4q4%26oauth_nonce%3D7d8f3e4a"
				+ "%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D137131201%26oauth_token"
				+ "%3Dkkg2d1bg8f75shh5",
				base("POST", "http://example.com/request", "b5", "%3D%253D", "a3", "a", "c%40", "", "a2", "r%20b",
						"oauth_consumer_key", "9dagj38o78pch4q4", "oauth_token", "kkg2d1bg8f75shh5",
						"oauth_signature_method", "HMAC-SHA1", "oauth_timestamp", "137131201", "oauth_nonce",
						"7d8f3e4a", "c2", "", "a3", "2%20q"));
	}

	@Test
	public void encodesTheContentOnceAsWeiboQQAPIGivesIt() {
		String base = base("POST", "http://open.t.qq.com/api/t/add", "format", "json", "content",
				URLEncoder.encode("青岛"));
		// The caller's URLEncoder escapes are encoded once more, so each %XX appears as %25XX;
		// content sorts before format.
		assertTrue(base, base.endsWith("&content%3D%25E9%259D%2592%25E5%25B2%259B%26format%3Djson"));
	}
}
