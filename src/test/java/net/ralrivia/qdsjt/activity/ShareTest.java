/*
 * Tests the share flow. A MainActivity menu item starts MainAct with a "type". Without a sign-in,
 * the first click opens AuthorizationAct. Its authorize page redirects, and handing the redirect
 * to the web view client stores status 1 and starts a new MainAct. That MainAct posts the text to
 * the stub server, toasts the result, resets the status to 0 and finishes. Other tests replace the
 * stub's post handler to get a rate-limit answer or a server error.
 */
package net.ralrivia.qdsjt.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrivia.qdsjt.data.MyDataRouces;
import com.zenvelio.MicroBlogShare.Comment;
import com.zenvelio.MicroBlogShare.OauthWkhb;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Polls at most 100 times with 50 ms sleeps, about five seconds, idling the main looper so
	 * that toasts posted from background threads appear; it returns quietly on timeout, and the
	 * assertions that follow report the failure.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	// MainActivity's menu item -> MainAct -> AuthorizationAct -> provider's authorize page -> MainAct -> post
	private MainAct share(int item, String type, String text) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(item);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The caller pairs each menu item with the type it expects that item to put on the intent.
		assertEquals(type, intent.getStringExtra("type"));
		MainAct act = Robolectric.buildActivity(MainAct.class, intent).setup().get();
		// Before sign-in, the share text field holds the index page address.
		assertEquals(MyDataRouces.INDEX, ((TextView) act.findViewById(R.id.tv_share)).getText().toString());
		act.findViewById(R.id.ib_refresh).performClick();
		AuthorizationAct auth = Robolectric.buildActivity(AuthorizationAct.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		WebView web = (WebView) auth.findViewById(R.id.authorizationView);
		// The web view shadow fetches nothing, so the test opens the authorize URL itself and
		// turns off redirects to read the 302 and its Location header.
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		// The redirect target goes through shouldOverrideUrlLoading, as a real web view would send
		// it, and this ends authorization.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, conn.getHeaderField("Location"));
		assertTrue(auth.isFinishing());
		SharedPreferences prefs = app.getSharedPreferences(type, Context.MODE_PRIVATE);
		// Sign-in state is kept in preferences named after the type, under the type followed by
		// "status"; 1 means signed in.
		assertEquals(1, prefs.getInt(type + "status", 0));

		act = Robolectric.buildActivity(MainAct.class, shadowOf(auth).getNextStartedActivity()).setup().get();
		((TextView) act.findViewById(R.id.tv_share)).setText(text);
		act.findViewById(R.id.ib_refresh).performClick();
		// The post runs in the background, so the test waits for the success toast and then checks
		// that the status is back to 0 and the screen closes.
		waitFor(() -> ShadowToast.showedToast("微博分享成功"));
		assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs.getInt(type + "status", 1));
		assertTrue(act.isFinishing());
		return act;
	}

	@Test
	public void shareToSina() throws Exception {
		share(1, "sina", "青岛新闻 ");
		// The expected post is the typed text followed by the index page address, URL-encoded as
		// UTF-8, found in a log line under the tag "MainActivity".
		String posted = URLEncoder.encode("青岛新闻 " + MyDataRouces.INDEX, "UTF-8");
		assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains(posted)));
	}

	@Test
	public void shareToTencentAndSkipLogin() throws Exception {
		MainAct act = share(2, "tencent", "QTV ");
		// skipLogin posts through T_API_QQ with the token the sign-in got
		assertEquals("", act.skipLogin(Comment.oauth.oauth_token, Comment.oauth.oauth_token_secret, "hi"));
	}

	private MainAct signedInTencent() {
		// The static share title and URL are set directly because MainAct reads them in place of a
		// menu click.
		MainActivity.shareTitle = "QTV ";
		MainActivity.shareUrl = MyDataRouces.ZHIXUN;
		Comment.oauth = new OauthWkhb();
		// Status 1 makes MainAct post at once on click and skip authorization; the fresh OauthWkhb
		// carries no token from a real sign-in.
		app.getSharedPreferences("tencent", Context.MODE_PRIVATE).edit().putInt("tencentstatus", 1).commit();
		return Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("type", "tencent")).setup().get();
	}

	@Test
	public void tencentRateLimitKeepsTheScreenOtherAnswersCloseIt() throws Exception {
		MainAct act = signedInTencent();
		SharedPreferences prefs = app.getSharedPreferences("tencent", Context.MODE_PRIVATE);
		// A one-element array lets the server's handler thread hand the request body back out of
		// the lambda.
		String[] posted = new String[1];
		StubServer.server.createContext("/api/t/add", ex -> {
			posted[0] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8);
			// The handler answers ret 1 with a rate-limit message; it is removed in finally so
			// that later requests get the stub's usual answer.
			byte[] body = "{\"ret\":1,\"msg\":\"access rate limit\",\"errcode\":0}".getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			act.findViewById(R.id.ib_refresh).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			StubServer.server.removeContext("/api/t/add");
		}
		// The decoded body's content parameter holds the title followed by the share URL.
		assertTrue(posted[0].contains("content=QTV " + MyDataRouces.ZHIXUN + "&"));
		assertEquals(1, ShadowToast.shownToastCount());
		// A rate-limit answer shows one toast, keeps the screen open with its text and still
		// resets the status to 0.
		assertFalse(act.isFinishing());
		assertEquals(0, prefs.getInt("tencentstatus", 1));
		assertEquals("QTV ", ((TextView) act.findViewById(R.id.tv_share)).getText().toString());

		// the stub's answer to an unknown token ("check sign error")
		prefs.edit().putInt("tencentstatus", 1).commit();
		act.findViewById(R.id.ib_refresh).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
		assertEquals(0, prefs.getInt("tencentstatus", 1));
	}

	@Test
	public void tencentPostErrorClosesTheProgress() throws Exception {
		MainAct act = signedInTencent();
		StubServer.server.createContext("/api/t/add", ex -> {
			// A 500 response with length -1 has no body; the failure must dismiss the progress
			// dialog and close the screen.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		try {
			act.findViewById(R.id.ib_refresh).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			StubServer.server.removeContext("/api/t/add");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(act.isFinishing());
	}
}
