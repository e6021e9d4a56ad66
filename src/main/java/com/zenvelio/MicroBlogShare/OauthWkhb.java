/*
 * Mutable set of OAuth 1.0 values passed between the client calls; every field starts as a string,
 * never null.
 */
package com.zenvelio.MicroBlogShare;

/**
 * OAuth 1.0 的参数。没有给出consumer key，为空
 */
public class OauthWkhb {
	public String oauth_consumer_key = "";
	public String oauth_consumer_secret = "";
	public String oauth_token = "";
	public String oauth_token_secret = "";
	public String oauth_verifier = "";
	public String oauth_nonce = "";
	public String oauth_timestamp = "";
	public String oauth_signature = "";
}
