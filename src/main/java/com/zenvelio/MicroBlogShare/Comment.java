/*
 * Holds the OauthWkhb shared by the tencent authorization steps; AuthorizationAct replaces it.
 */
package com.zenvelio.MicroBlogShare;

/**
 * 腾讯微博授权过程中共用的OAuth参数
 */
public class Comment {
	public static OauthWkhb oauth = new OauthWkhb();
}
