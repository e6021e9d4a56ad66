/*
 * Launches MainActivity as the launcher would and checks its web view, its link routing and its
 * push switch. The web view loads pages from MyDataRouces, and intercepted links start
 * RadioModule, BxPlayerActivity or VideoModule, or load in place. The push menu items write
 * pushPreferences and start or stop MessageGetService. StubServer is started once for the class so
 * the pages and the service get answers.
 */
package net.ralrivia.qdsjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivia.qdsjt.data.MyDataRouces;

import net.ralrivia.qdsjt.tools.MessageGetService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity launch() {
		// The package manager's launch intent carries the launcher action and category, the same
		// as a start from the home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void startLoadsThePortalAndTabsLoadTheirPages() {
		MainActivity activity = launch();
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.mywebview));
		// Launching loads the index page and also starts MessageGetService.
		assertEquals(MyDataRouces.INDEX, web.getLastLoadedUrl());
		assertEquals(MessageGetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// tabs and pages are parallel arrays, paired by index; the last tab goes back to the index
		// page, so the order matters.
		int[] tabs = { R.id.llzhixun, R.id.llzhibo, R.id.lldianbo, R.id.llmore, R.id.ib_about, R.id.llindex };
		String[] pages = { MyDataRouces.ZHIXUN, MyDataRouces.ZHIBO, MyDataRouces.DIANBO, MyDataRouces.MORE,
				MyDataRouces.ABOUT, MyDataRouces.INDEX };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			assertEquals(pages[i], web.getLastLoadedUrl());
		}
		activity.findViewById(R.id.ib_refresh).performClick();
		assertEquals(1, web.getReloadInvocations());
		// The shadow is given back history so that the back button has a page to go back to.
		web.setCanGoBack(true);
		activity.findViewById(R.id.ib_forback).performClick();
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void tappedLinksOpenTheirScreens() {
		MainActivity activity = launch();
		WebView view = (WebView) activity.findViewById(R.id.mywebview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		ShadowApplication shadowApp = shadowOf(app);

		// A radio XML link opens RadioModule with the link as "xmlUrl".
		client.shouldOverrideUrlLoading(view, "http://m.media.example/radio/fm897.xml");
		Intent radio = shadowOf(activity).getNextStartedActivity();
		assertEquals(RadioModule.class.getName(), radio.getComponent().getClassName());
		assertEquals("http://m.media.example/radio/fm897.xml", radio.getStringExtra("xmlUrl"));

		// rtsp, mms and m3u8 links all go to the player, with the web view's title as the channel
		// name.
		for (String live : new String[] { "rtsp://m.media.example/live/qtv1", "mms://m.media.example/live/qtv2",
				"http://m.media.example/live/qtv3.m3u8" }) {
			client.shouldOverrideUrlLoading(view, live);
			Intent player = shadowOf(activity).getNextStartedActivity();
			assertEquals(BxPlayerActivity.class.getName(), player.getComponent().getClassName());
			assertEquals(live, player.getStringExtra("url"));
			assertEquals(view.getTitle(), player.getStringExtra("currentname"));
		}

		// A 3gp link opens VideoModule.
		client.shouldOverrideUrlLoading(view, "http://m.media.example/vod/news.3gp");
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoModule.class.getName(), video.getComponent().getClassName());
		assertEquals("http://m.media.example/vod/news.3gp", video.getStringExtra("url"));

		// Any other link starts no screen and is loaded in the same web view.
		client.shouldOverrideUrlLoading(view, "http://m.media.example/i/News.aspx?id=7");
		assertNull(shadowApp.getNextStartedActivity());
		assertEquals("http://m.media.example/i/News.aspx?id=7", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void pushSwitchWritesItemAndStartsOrStopsTheService() {
		MainActivity activity = launch();
		// The service started by launch() is cleared so that only the switch's effect is checked.
		shadowOf(app).clearStartedServices();
		// Menu item 5 turns push off: it stores "no" and stops the service.
		shadowOf(activity).clickMenuItem(5);
		assertEquals("no", MainActivity.pushPreferences.getString("item", null));
		assertEquals(MessageGetService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// A fresh MainActivity, created while the setting is "no", starts no service.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
		// Menu item 4 turns push back on: it stores "yes" and starts the service again.
		shadowOf(activity).clickMenuItem(4);
		assertEquals("yes", MainActivity.pushPreferences.getString("item", null));
		assertEquals(MessageGetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
