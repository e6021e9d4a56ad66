/*
 * Stand-in for the Tencent microblog SDK's token bean (the SDK is not available here): the
 * constructor, the setters MainAct calls and the getters T_API_QQ reads.
 */
package net.javawind.t_api.beans;

public class OAuth {

	private String oauth_consumer_key;
	private String oauth_consumer_secret;
	private String oauth_callback;
	private String oauth_token = "";
	private String oauth_token_secret = "";

	public OAuth(String oauth_consumer_key, String oauth_consumer_secret, String oauth_callback) {
		this.oauth_consumer_key = oauth_consumer_key;
		this.oauth_consumer_secret = oauth_consumer_secret;
		this.oauth_callback = oauth_callback;
	}

	public String getOauth_consumer_key() {
		return oauth_consumer_key;
	}

	public String getOauth_consumer_secret() {
		return oauth_consumer_secret;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}
}
