/*
 * The "name" extra picks which shared OauthWkhb holder is used, "sina" or otherwise the tencent
 * one. The request token is fetched before the WebView opens the authorize page with it. The
 * callback URL, with its verifier, goes on to MainAct together with the type.
 */
package net.ralrivia.qdsjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvelio.MicroBlogShare.Comment;
import com.zenvelio.MicroBlogShare.ConfigUtil;
import com.zenvelio.MicroBlogShare.OAuthSina;
import com.zenvelio.MicroBlogShare.OauthClientWkHb;
import com.zenvelio.MicroBlogShare.OauthWkhb;

/**
 * 微博授权：取得request token后打开授权页，授权页转到回调地址时回到分享界面
 */
public class AuthorizationAct extends Activity {

	String name = "";
	ConfigUtil conf = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_ui);
		name = getIntent().getStringExtra("name");
		conf = ConfigUtil.getInstance();

		OauthWkhb oauth;
		if ("sina".equals(name)) {
			// A fresh OauthWkhb replaces the shared one, so tokens from an earlier run are not
			// reused.
			oauth = OAuthSina.getInstance().oauth = new OauthWkhb();
		} else {
			oauth = Comment.oauth = new OauthWkhb();
		}
		OauthClientWkHb.requestToken(oauth, this);

		WebView webView = (WebView) findViewById(R.id.authorizationView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(conf.callBackUrl)) {
					authorized(url);
				} else {
					view.loadUrl(url);
				}
				// Returning true keeps the WebView from navigating by itself, so the callback page
				// is never loaded.
				return true;
			}
		});
		webView.loadUrl(conf.authorizeUrl + "?oauth_token=" + oauth.oauth_token);
	}

	private void authorized(String url) {
		SharedPreferences.Editor editor = getSharedPreferences(name, MODE_PRIVATE).edit();
		// Example: name "sina" writes key "sinastatus" = 1 into the preferences file "sina".
		editor.putInt(name + "status", 1);
		editor.commit();
		Intent intent = new Intent(this, MainAct.class);
		intent.putExtra("oauth_verifier_url", url);
		intent.putExtra("type", name);
		startActivity(intent);
		// Finishing keeps Back from returning to the authorize page.
		finish();
	}
}
