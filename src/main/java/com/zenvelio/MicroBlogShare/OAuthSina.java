/*
 * Single holder of the OauthWkhb for the "sina" flow. After the verifier is set, getAccessToken
 * returns the server's raw answer and leaves oauth unchanged.
 */
package com.zenvelio.MicroBlogShare;

/**
 * 新浪微博授权过程中共用的OAuth参数
 */
public class OAuthSina {

	private static OAuthSina instance = null;

	public OauthWkhb oauth = new OauthWkhb();

	public static synchronized OAuthSina getInstance() {
		if (instance == null) {
			instance = new OAuthSina();
		}
		return instance;
	}

	public void setOauthVerifier(String oauthVerifier) {
		oauth.oauth_verifier = oauthVerifier;
	}

	public String getAccessToken() {
		return OauthClientWkHb.accessTokenAnswer(oauth);
	}
}
