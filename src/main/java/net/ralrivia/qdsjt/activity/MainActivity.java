/*
 * Portal home screen. On start it saves the device id, starts the push service unless push was
 * turned off, checks for an update and loads the index page in a WebView. The bottom buttons
 * switch channel pages, and links that name media open a player screen. The options menu shares
 * the current page, rechecks updates or switches push on and off. Its static fields expose this
 * activity and system services to other classes.
 */
package net.ralrivia.qdsjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivia.qdsjt.data.MyDataRouces;

import net.ralrivia.qdsjt.tools.MessageGetService;
import net.ralrivia.qdsjt.versionupdate.UpdateApkVersionUtil;

/**
 * 门户首页：WebView显示各频道页面，点到的音视频地址交给对应的播放界面
 */
public class MainActivity extends Activity implements View.OnClickListener {

	public static String qingdao_push_set = "qingdao_push_set";// 推送开关，"item"为yes/no
	public static String qingdao_save_imei = "qingdao_save_imei";// 保存"imei"
	/**
	 * Static references set in onCreate; they stay null until this activity has been created once.
	 */
	public static SharedPreferences pushPreferences = null;
	public static PackageManager pm = null;
	public static Activity activity = null;
	public static TelephonyManager mTelephonyMgr = null;
	/**
	 * Filled by share just before MainAct starts; the intent itself carries only the type.
	 */
	public static String shareTitle = "";
	public static String shareUrl = "";

	WebView mywebview;
	UpdateApkVersionUtil updateUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		activity = this;
		pm = getPackageManager();
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		pushPreferences = getSharedPreferences(qingdao_push_set, MODE_PRIVATE);

		String imei = mTelephonyMgr.getDeviceId();
		SharedPreferences.Editor editor = getSharedPreferences(qingdao_save_imei, MODE_PRIVATE).edit();
		// A missing id is stored as an empty string, so the saved value is never null.
		editor.putString("imei", imei == null ? "" : imei);
		editor.commit();

		String item = pushPreferences.getString("item", null);
		// Push is on by default: only a stored value other than "yes", such as "no", keeps the
		// service from starting.
		if (item == null || item.equals("yes")) {
			startService(new Intent(this, MessageGetService.class));
		}

		updateUtil = new UpdateApkVersionUtil(this, android.os.Build.VERSION.RELEASE,
				android.os.Build.MODEL, mTelephonyMgr.getSubscriberId());
		updateUtil.checkUpate();

		mywebview = (WebView) findViewById(R.id.mywebview);
		mywebview.getSettings().setJavaScriptEnabled(true);
		mywebview.setWebViewClient(new PortalWebViewClient());
		mywebview.loadUrl(MyDataRouces.INDEX);

		// Every listed view is routed to onClick, which tells them apart by id.
		int[] ids = { R.id.llindex, R.id.llzhixun, R.id.llzhibo, R.id.lldianbo, R.id.llmore,
				R.id.ib_forback, R.id.ib_refresh, R.id.ib_about };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llindex:
			mywebview.loadUrl(MyDataRouces.INDEX);
			break;
		case R.id.llzhixun:
			mywebview.loadUrl(MyDataRouces.ZHIXUN);
			break;
		case R.id.llzhibo:
			mywebview.loadUrl(MyDataRouces.ZHIBO);
			break;
		case R.id.lldianbo:
			mywebview.loadUrl(MyDataRouces.DIANBO);
			break;
		case R.id.llmore:
			mywebview.loadUrl(MyDataRouces.MORE);
			break;
		case R.id.ib_forback:
			// On the first page Back does nothing.
			if (mywebview.canGoBack()) {
				mywebview.goBack();
			}
			break;
		case R.id.ib_refresh:
			mywebview.reload();
			break;
		case R.id.ib_about:
			mywebview.loadUrl(MyDataRouces.ABOUT);
			break;
		}
	}

	/**
	 * 电台(*.xml)、直播(rtsp:、mms:、*.m3u8)和点播(*.mp4、*.3gp)地址打开播放界面，其他地址留在页面里
	 */
	class PortalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent;
			if (url.endsWith(".xml")) {
				intent = new Intent(MainActivity.this, RadioModule.class);
				intent.putExtra("xmlUrl", url);
			} else if (url.startsWith("rtsp:") || url.startsWith("mms:") || url.endsWith(".m3u8")) {
				intent = new Intent(MainActivity.this, BxPlayerActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("currentname", view.getTitle());
			} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
				intent = new Intent(MainActivity.this, VideoModule.class);
				intent.putExtra("url", url);
			} else {
				// Loading here and returning true keeps every other link inside this WebView.
				view.loadUrl(url);
				return true;
			}
			startActivity(intent);
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "分享到新浪微博");
		menu.add(0, 2, 0, "分享到腾讯微博");
		menu.add(0, 3, 0, "检查更新");
		menu.add(0, 4, 0, "开启推送");
		menu.add(0, 5, 0, "关闭推送");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			share("sina");
			break;
		case 2:
			share("tencent");
			break;
		case 3:
			// The updater's flags are set and any running check cancelled before a new check
			// starts.
			updateUtil.setYesorno("yes");
			updateUtil.setIsinto(false);
			updateUtil.cancel();
			updateUtil.checkUpate();
			break;
		case 4:
			// The choice is saved first so the next onCreate follows it.
			pushPreferences.edit().putString("item", "yes").commit();
			startService(new Intent(this, MessageGetService.class));
			break;
		case 5:
			pushPreferences.edit().putString("item", "no").commit();
			stopService(new Intent(this, MessageGetService.class));
			break;
		}
		return true;
	}

	private void share(String type) {
		shareTitle = mywebview.getTitle();
		shareUrl = mywebview.getUrl();
		Intent intent = new Intent(this, MainAct.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		updateUtil.cancel();
		super.onDestroy();
	}
}
