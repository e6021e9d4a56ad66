/*
 * Lazily created single holder of the OAuth endpoints. The fields stay empty until initSinaData or
 * initQqData fills all four, and the last call decides which set OauthClientWkHb and
 * AuthorizationAct use.
 */
package com.zenvelio.MicroBlogShare;

/**
 * 授权用哪家微博的地址
 */
public class ConfigUtil {

	private static ConfigUtil instance = null;

	public String curWeibo = "";
	public String requestTokenUrl = "";
	public String authorizeUrl = "";
	public String accessTokenUrl = "";
	/**
	 * AuthorizationAct ends authorization on any page whose URL starts with this value.
	 */
	public String callBackUrl = "http://localhost/oauth_callback";

	public static synchronized ConfigUtil getInstance() {
		if (instance == null) {
			instance = new ConfigUtil();
		}
		return instance;
	}

	public void initSinaData() {
		curWeibo = "sina";
		requestTokenUrl = "http://api.t.sina.com.cn/oauth/request_token";
		authorizeUrl = "http://api.t.sina.com.cn/oauth/authorize";
		accessTokenUrl = "http://api.t.sina.com.cn/oauth/access_token";
	}

	public void initQqData() {
		curWeibo = "tencent";
		requestTokenUrl = "http://open.t.qq.com/cgi-bin/request_token";
		authorizeUrl = "http://open.t.qq.com/cgi-bin/authorize";
		accessTokenUrl = "http://open.t.qq.com/cgi-bin/access_token";
	}
}
