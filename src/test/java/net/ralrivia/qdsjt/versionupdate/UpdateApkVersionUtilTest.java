package net.ralrivia.qdsjt.versionupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ralrivia.qdsjt.activity.MainActivity;
import net.ralrivia.qdsjt.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkVersionUtilTest {
	static final String VER = "/common/GetAndroidXML.aspx", APK = "http://m.mobiletv.example/download/qdtv.apk";
	Application app = RuntimeEnvironment.getApplication();
	List<String> downloads = new CopyOnWriteArrayList<>();
	volatile String xml, query;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		byte[] apk = Files.readAllBytes(Paths.get("stubs/www/m.mobiletv.example/download/qdtv.apk"));
		StubServer.server.createContext("/download/", ex -> {
			downloads.add(ex.getRequestURI().getPath());
			send(ex, apk);
		});
	}

	@After
	public void tearDown() {
		StubServer.server.removeContext("/download/");
		if (xml != null)
			StubServer.server.removeContext(VER);
	}

	static void send(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", "text/xml");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	void serve(String status, String verNo, String apkUrl) {
		if (xml == null)
			StubServer.server.createContext(VER, ex -> {
				query = ex.getRequestURI().getRawQuery();
				send(ex, xml.getBytes(StandardCharsets.UTF_8));
			});
		xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><verNo>" + verNo + "</verNo><apkUrl>" + apkUrl
				+ "</apkUrl><title>新版</title><content>状态" + status + "</content><updatestatus>" + status + "</updatestatus></root>";
	}

	ActivityController<MainActivity> start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	SharedPreferences index() {
		return app.getSharedPreferences("index", 0);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static void click(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsUpdateDialogAndDownloadedApkIsRefused() {
		start();
		assertEquals("发现新版本", shadowOf(dialog()).getTitle());
		assertEquals("1.1版：直播更流畅", text(R.id.tvUpdateTitle));
		assertEquals("以后再说", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals(1, index().getInt("count", 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[/download/qdtv.apk]", downloads.toString());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateFromMenuWithoutSdCardExits() throws Exception {
		index().edit().putInt("count", 1).commit();
		app.getSharedPreferences("qingdao_push_set", 0).edit().putString("item", "no").commit();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("860001");
		shadowOf(tm).setSubscriberId("460001");
		serve("1", "1.1", APK);
		MainActivity a = start().get();
		assertNull(query);
		shadowOf(a).clickMenuItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("imsi=460001&imei=860001&uid=&verCode=1&currVer=1.0&verName=1.0&sys="
				+ URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + "&os=" + URLEncoder.encode(Build.MODEL, "UTF-8")
				+ "&sid=qdsjt&push=off&deviceToken=860001", query);
		assertEquals("状态1", text(R.id.tvUpdateTitle));
		assertEquals(View.GONE, dialog().findViewById(R.id.layoutState).getVisibility());
		assertEquals(View.GONE, dialog().findViewById(R.id.tvUpdateAlert).getVisibility());
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog()).isCancelable());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("请检查sdCard是否安装", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(0, index().getInt("count", 1));
		assertTrue(downloads.isEmpty());
	}

	@Test
	public void noNewVersionIsToldOnlyFromMenu() {
		serve("0", "1.0", APK);
		MainActivity a = start().get();
		assertNotNull(query);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		shadowOf(a).clickMenuItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("版本更新", shadowOf(dialog()).getTitle());
		assertEquals("您已是最新版本.\n当前版本号：1.0", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void laterWithAlertHidesAtStartOnlyVersionsNotAboveInstalled() {
		serve("2", "1.0", APK);
		ActivityController<MainActivity> first = start();
		((CheckBox) dialog().findViewById(R.id.ckState)).performClick();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, index().getInt("alert", 0));
		int shown = ShadowDialog.getShownDialogs().size();
		query = null;
		start();
		assertNull(query);
		first.destroy();
		ActivityController<MainActivity> third = start();
		assertNotNull(query);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		shadowOf(third.get()).clickMenuItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("状态2", text(R.id.tvUpdateTitle));
		serve("2", "1.1", APK);
		third.destroy();
		start();
		assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
		assertTrue(((CheckBox) dialog().findViewById(R.id.ckState)).isChecked());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, index().getInt("alert", 0));
	}

	@Test
	public void laterWithAlertComparesVersionsPartByPart() {
		index().edit().putInt("alert", 1).commit();
		serve("2", "0.11", APK);
		ActivityController<MainActivity> first = start();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		serve("2", "1.1b", APK);
		first.destroy();
		start();
		assertEquals("状态2", text(R.id.tvUpdateTitle));
	}

	@Test
	public void apkUrlNotEndingInApkFailsWithoutDownload() {
		serve("2", "1.1", "http://m.mobiletv.example/download/qdtv.zip");
		start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertTrue(downloads.isEmpty());
		assertEquals(0, index().getInt("count", 1));
	}
}
