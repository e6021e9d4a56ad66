/*
 * Posts a text message with location and client IP to the QQ microblog add endpoint, signed with
 * OAuth 1.0 HMAC-SHA1. sendMessage first refreshes the nonce and timestamp on the caller's
 * OauthWkhb object. It then signs a base string built by BaseStringWkHb and stores the signature
 * back on that object. Finally it sends the same parameters as a UTF-8 form POST and returns the
 * response body.
 */
package com.zenvelio.MicroBlogShare;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WeiboQQAPIWkHb {
	
	
	public static String sendMessage(OauthWkhb oauthWkHb,String content,
			String clientip,String jing,
			String wei,Context weiboContext){
		String qqUrl="http://open.t.qq.com/api/t/add";
		String apiStr="false";
		// Nonce and timestamp are written into the caller's object before signing and are reused
		// in both the base string and the form. The timestamp is in seconds; for example,
		// 1234567890123 ms becomes 1234567890.
		oauthWkHb.oauth_nonce=UtilsWkhb.getRandomString(32);
		oauthWkHb.oauth_timestamp=String.valueOf(System.currentTimeMillis()/1000);
		
		BaseStringWkHb bsOauth=new BaseStringWkHb();
		bsOauth.setHttpMethod("POST");
		bsOauth.setURL(qqUrl);
		bsOauth.addParams("oauth_consumer_key", oauthWkHb.oauth_consumer_key);
		bsOauth.addParams("oauth_token",oauthWkHb.oauth_token );
		bsOauth.addParams("oauth_nonce", oauthWkHb.oauth_nonce);
		bsOauth.addParams("oauth_timestamp", oauthWkHb.oauth_timestamp);
		bsOauth.addParams("oauth_signature_method","HMAC-SHA1");
		bsOauth.addParams("oauth_version","1.0");
		bsOauth.addParams("format","json");
		// The base string gets the content already URL-encoded, while the form below passes the
		// raw content and leaves encoding to UrlEncodedFormEntity.
		bsOauth.addParams("content", URLEncoder.encode(content));
		bsOauth.addParams("clientip", clientip);
		bsOauth.addParams("jing",jing);
		bsOauth.addParams("wei", wei);	
		// The HMAC key joins the consumer secret and the token secret with "&". The signature
		// covers every parameter added above.
		oauthWkHb.oauth_signature=UtilsWkhb.getSignature(bsOauth.getBaseString(),oauthWkHb.oauth_consumer_secret+"&"+oauthWkHb.oauth_token_secret);
		HttpResponse qqHttpResponse;
		DefaultHttpClient qqClient=new DefaultHttpClient();
		try {
			HttpPost qqPost=new HttpPost(qqUrl);
			// Socket read timeout of 20000 ms, that is 20 seconds.
			qqPost.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
			List<NameValuePair> qqParams = new ArrayList<NameValuePair>();
			qqParams.add(new BasicNameValuePair("oauth_consumer_key",oauthWkHb.oauth_consumer_key));
			qqParams.add(new BasicNameValuePair("oauth_token",oauthWkHb.oauth_token));
			qqParams.add(new BasicNameValuePair("oauth_version","1.0"));
			qqParams.add(new BasicNameValuePair("oauth_signature_method","HMAC-SHA1"));
			qqParams.add(new BasicNameValuePair("oauth_signature",oauthWkHb.oauth_signature));
			qqParams.add(new BasicNameValuePair("oauth_nonce",oauthWkHb.oauth_nonce));
			qqParams.add(new BasicNameValuePair("oauth_timestamp",oauthWkHb.oauth_timestamp));
			qqParams.add(new BasicNameValuePair("format","json"));
			qqParams.add(new BasicNameValuePair("content", content));
			qqParams.add(new BasicNameValuePair("clientip",clientip));
			qqParams.add(new BasicNameValuePair("jing", jing));
			qqParams.add(new BasicNameValuePair("wei",wei));		
			HttpEntity qqEntity =new UrlEncodedFormEntity(qqParams,HTTP.UTF_8);
			qqPost.setEntity(qqEntity);
			qqHttpResponse=qqClient.execute(qqPost);
			StatusLine statusLine=qqHttpResponse.getStatusLine();
			int qqStatusCode=statusLine.getStatusCode();
			// Only a 200 reply replaces the default. Any other status, or any exception caught
			// below, makes the method return the string "false".
			if(qqStatusCode==HttpStatus.SC_OK){
				apiStr=EntityUtils.toString(qqHttpResponse.getEntity());		
			}
			
		} catch (Exception e) {
		} finally {
			// Shutting down in finally releases the client's connections whether the post
			// succeeded or threw.
			qqClient.getConnectionManager().shutdown();
		}
		return apiStr;		
	}

}
