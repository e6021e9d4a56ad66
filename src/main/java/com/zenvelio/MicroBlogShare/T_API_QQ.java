/*
 * Posts content as a tencent weibo message. The four credentials from the net.javawind OAuth bean
 * are copied into a fresh OauthWkhb and handed, with clientip, to WeiboQQAPIWkHb.sendMessage,
 * whose result is returned.
 */
package com.zenvelio.MicroBlogShare;

import net.javawind.t_api.beans.OAuth;

/**
 * 腾讯微博发表一条微博
 */
public class T_API_QQ {

	public String add(OAuth oauth, String format, String content, String clientip) {
		OauthWkhb oauthWkHb = new OauthWkhb();
		oauthWkHb.oauth_consumer_key = oauth.getOauth_consumer_key();
		oauthWkHb.oauth_consumer_secret = oauth.getOauth_consumer_secret();
		oauthWkHb.oauth_token = oauth.getOauth_token();
		oauthWkHb.oauth_token_secret = oauth.getOauth_token_secret();
		return WeiboQQAPIWkHb.sendMessage(oauthWkHb, content, clientip, "", "", null);
	}
}
