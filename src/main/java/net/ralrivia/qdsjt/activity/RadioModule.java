/*
 * Plays a broadcast stream named by the "xmlUrl" intent extra. onCreate downloads and parses that
 * station XML into a stream URL, image URL, title and name, shows the text, loads the image in the
 * background and starts playback behind a spinner dialog. The play/pause image either stops
 * playback or rebuilds it from the static url, with a delayed spinner if preparing is slow. Volume
 * keys and the seek bar both set the music stream volume and keep the bar matching it. Two
 * receivers are registered in onCreate and unregistered in onDestroy: one finishes the activity on
 * FINISHMAINACTIVITYBROADCAST, the other gets phone-state and outgoing-call actions.
 */
package net.ralrivia.qdsjt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivia.qdsjt.playview.MyVideoView;
import net.ralrivia.qdsjt.tools.ParseBroadcastXML;
import net.ralrivia.qdsjt.tools.ParseXML;

import org.xml.sax.InputSource;

public class RadioModule extends Activity {

	protected MyVideoView videoView = null;
	AudioManager audioM;
	private ImageButton exitButton;
	int allVolume;
	int nowVolume;
	private static final int TIME = 2000;
	private static final int TIME1 = 5000;
	Timer timer;
	TimerTask task;
	Handler myHandler;
	ProgressDialog progress;
	public static final String STARTVOICE = "COM.BON.STARTVOICE";
	/**
	 * Only this action is registered for updateReceiver, which finishes the activity when it
	 * arrives.
	 */
	public static final String FINISHMAINACTIVITYBROADCAST = "COM.BON.FINISHMAINACTIVITYBROADCAST";
	public static final String DISSMESPROGRESS = "COM.BON.ILISTEN.DESSMESPROGRESS";

	ImageView ivmediaplayer;
	TextView text_loding;
	ImageView ivinfobg;
	private ImageButton screenButton;
	TextView tvbroadcastname;
	TextView tvloading;
	 TextView text_title1;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Static, so every instance shares the last parsed stream address; the play button restarts
	 * from this value rather than from anything held per instance.
	 */
	public static String url="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.i("MainActivity", "RadioModule");
		LayoutInflater inflater = LayoutInflater.from(RadioModule.this);
		View v = inflater.inflate(R.layout.main_broadcast, null);
		LinearLayout layoutmain = (LinearLayout) v
				.findViewById(R.id.relative_layout_music);
		// Created once and reused: hideProgress only hides it so it can be shown again, and it is
		// dismissed in onDestroy.
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("正在加载请稍候...");
		update = new updateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISHMAINACTIVITYBROADCAST);
		registerReceiver(update, filter);
		// The view is built in code and added to the inflated layout before setContentView, so it
		// is on screen with the rest of the layout.
		videoView = new MyVideoView(this);

		layoutmain.addView(videoView);
		setContentView(v);
		RegisterBroadcastReceiver();
		audioM = (AudioManager) getSystemService(AUDIO_SERVICE);

		// The bar's maximum is the stream's maximum index, so progress maps one to one onto volume
		// steps, e.g. max 15 and current 7 puts the thumb at 7 of 15.
		volume = audioM.getStreamVolume(AudioManager.STREAM_MUSIC);
		allVolume = audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		seekBar = (SeekBar) v.findViewById(R.id.seekbar);
		seekBar.setMax(allVolume);
		seekBar.setProgress(volume);
		seekBar.setOnSeekBarChangeListener(new soundSeekChange());
		ivmediaplayer = (ImageView) v.findViewById(R.id.ivmediaplayer);
		ivimg = (ImageView) v.findViewById(R.id.ivimg);
		text_loding = (TextView) v.findViewById(R.id.text_loding);
		ivinfobg = (ImageView) v.findViewById(R.id.ivinfobg);
		tvbroadcastname = (TextView) v.findViewById(R.id.tvbroadcastname);
		text_title1=(TextView) v.findViewById(R.id.text_title1);
		// One listener class serves both images and picks its action from the view id.
		ivmediaplayer.setOnClickListener(new butOnClick());
		ivimg.setOnClickListener(new butOnClick());
		// Must run before the next three lines and before the playback URL is read, because it
		// fills url, title, broadcastName and imageurl.
		parseBroadcast(getIntent().getStringExtra("xmlUrl"));
		tvbroadcastname.setText(broadcastName);
		text_title1.setText(title);
		// Downloads the image on its own thread and shows it on the UI thread; a null bitmap from
		// any failure leaves the view without an image.
		new Thread() {
			public void run() {
				final Bitmap bitmap = returnBitMap(imageurl);
				runOnUiThread(new Runnable() {
					public void run() {
						ivinfobg.setImageBitmap(bitmap);
					}
				});
			}
		}.start();

		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 12;
				myHandler.sendMessage(message);
			}
		};

		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 12:
					showProgress();
					Log.i("MainActivity", "show");
				}
				super.handleMessage(msg);
			}

		};
		// url is the static field just set by parseBroadcast, shared by every instance of this
		// activity. Any URL containing "rtsp" anywhere, not just as the scheme, sets the flag.
		if (url.contains("rtsp")) {
			rtsp = true;
		}
		// Shown before playback starts and hidden by the prepared listener below.
		showProgress();
		if (url != null) {
			initialize(url);
			Log.i("MainActivity", url);
		}

		// Set after initialize has already called start; onPrepared hides the spinner and calls
		// start again.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer arg0) {
				hideProgress();
				hideProgress();
				videoView.start();
			}
		});

		// Reaching the end of the stream closes the screen.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				finish();
			}
		});

	}

	public void showProgress() {
		progress.show();
	}

	/**
	 * Also hides the "loading" text that the play button's delayed task can make visible.
	 */
	public void hideProgress() {
		progress.hide();
		text_loding.setVisibility(View.INVISIBLE);
	}

	public boolean onTouchEvent(MotionEvent event) {

		boolean result = false;

		if (!result) {

			result = super.onTouchEvent(event);

		}

		return result;
	}

	/**
	 * Each call hands the view a new URI, so it also serves to resume after stopPlayback; isPlay
	 * is what the play button checks to choose stop or restart.
	 */
	private void initialize(String url) {
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.start();
		isPlay = true;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
		
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate, so both unregister calls match a
		// registration; the dialog is dismissed here because hideProgress only hides it.
		videoView.destroyDrawingCache();
		videoView = null;
		System.gc();
		unregisterReceiver(update);
		unregisterReceiver(phoneStatReceiver);
		progress.dismiss();
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Listens for the phone-state and new-outgoing-call actions; the receiver is kept in a field
	 * so onDestroy can unregister it.
	 */
	public void RegisterBroadcastReceiver() {
		Log.i("MainActivity", "电话监听");
		phoneStatReceiver = new PhoneStatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(phoneStatReceiver, filter);
	}

	public void show_msg(String str) {
		new AlertDialog.Builder(RadioModule.this).setTitle(
				"提示:").setMessage(str).show();
	}

	PhoneStatReceiver phoneStatReceiver = null;
	updateReceiver update = null;
	String imageurl = "";
	private boolean isPlay = false;
	String title = "";
	String broadcastName = "";

	/**
	 * Percent-encodes only the text between "name1=" and "&name2", e.g. "q?name1=a b&name2=c"
	 * becomes "q?name1=a+b&name2=c". Both markers must be present with "name1=" first, or
	 * substring throws; if the encoding exception is caught, the result is "".
	 */
	public String urlEncode(String url) {
		String newUrl = "";
		int start = url.indexOf("name1=") + 6;
		int end = url.indexOf("&name2");
		String n = url.substring(start, end);
		try {
			newUrl = url.substring(0, url.indexOf("name1=") + 6)
					+ URLEncoder.encode(n, "UTF-8")
					+ url.substring(url.indexOf("&name2"), url.length());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newUrl;
	}

	/**
	 * Runs synchronously on the calling thread, here onCreate's. The values are read afterwards
	 * from static fields of ParseBroadcastXML, so they are whatever the last parse left there.
	 */
	public void parseBroadcast(String xmlUrl) {
		ParseXML parse = new ParseXML();
		parse.parseXml(new ParseBroadcastXML(),
				new InputSource(new BufferedInputStream(parse.getFile(xmlUrl))));
		Log.i("MainActivity", "============================" + xmlUrl);
		url = ParseBroadcastXML.music_url;
		Log.i("MainActivity", "+++++++++++++++++++++++++++" + url);
		imageurl = ParseBroadcastXML.image_url;
		Log.i("MainActivity", "+++++++++++++++++++++++++++imageurl" + imageurl);
 title=ParseBroadcastXML.title;
 Log.i("MainActivity", "+++++++++++++++++++++++++++title1" + title);
 broadcastName=ParseBroadcastXML.name;
 Log.i("MainActivity", "+++++++++++++++++++++++++++title2" + broadcastName);
	}

	/**
	 * A malformed URL leaves myFileUrl null; the resulting exception from openConnection is caught
	 * by the second catch, as is any network or decode failure, and null is returned. Only the
	 * connect timeout is set, at 6 seconds.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		Log.i("URI", url);
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(6000);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	/**
	 * Stream volume read once in onCreate to place the seek bar at start.
	 */
	int volume = 0;
	String tempurl = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getRepeatCount() == 0) {
			// Steps the music stream by one index with no flags, so no system volume panel
			// appears, then moves the bar to the new level and consumes the key.
			audioM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 0);
			seekBar.setProgress(audioM.getStreamVolume(AudioManager.STREAM_MUSIC));
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getRepeatCount() == 0) {

			audioM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0);
			seekBar.setProgress(audioM.getStreamVolume(AudioManager.STREAM_MUSIC));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the real stream volume back, so the bar shows the level the system actually set.
	 */
	public void progress() {
		nowVolume = audioM.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekBar.setProgress(nowVolume);

	}

	/**
	 * Stopping releases the player, so resuming cannot just call start; it goes through initialize
	 * with the same url and swaps the button image.
	 */
	class butOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivmediaplayer:
				Log.i("MainActivity", "单击事件");
				if (isPlay) {
					videoView.stopPlayback();
					isPlay = false;
					ivmediaplayer.setImageResource(R.drawable.play_broadcast);
				} else {
					// Replaces the listener set in onCreate; it does not call start because
					// initialize already did, and it records isPrepare so the delayed spinner is
					// skipped.
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer arg0) {
							isPrepare = true;
							text_loding.setVisibility(View.INVISIBLE);
							hideProgress();
							ivmediaplayer.setFocusable(true);
						}
					});
					// Reset before the timer is scheduled, so a prepare that lands within 500 ms
					// stops the spinner from showing.
					isPrepare = false;
					Timer timer1 = new Timer();
					Handler myHandler1 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 2:
								// Not once the stream is prepared or the screen is closing.
								if (!isPrepare && !isFinishing()) {
									showProgress();
									text_loding.setVisibility(View.VISIBLE);
									ivmediaplayer.setFocusable(false);
								}
							}
							super.handleMessage(msg);
						}
					};
					// Show the loading indicator shortly after playback restarts
					TimerTask task1 = new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 2;
							myHandler1.sendMessage(message);
						}
					};
					// The loading indicator appears 500 ms after the click, unless the stream is
					// prepared by then.
					timer1.schedule(task1, 500);

					// Restarts from the static url parsed in onCreate.
					initialize(url);
					isPlay = true;
					ivmediaplayer.setImageResource(R.drawable.pause);
				}
				break;
			case R.id.ivimg:
				finish();
				break;
			}
		}

	}

	/**
	 * Volume changes only when the user lets go of the thumb; progress() then snaps the bar to the
	 * level the system set.
	 */
	class soundSeekChange implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			audioM.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
			progress();

		}

	}

	private boolean isFullScreen = false;
	private boolean isPopWindows = false;
	private boolean isPrepare = false;
	private boolean isPlaying = true;

	ImageView ivimg = null;
	private View progressView = null;
	private PopupWindow progressWindow = null;
	private SeekBar seekBar = null;
	private View extralView = null;
	private PopupWindow extralWindow = null;
	private View controlView = null;
	private PopupWindow controlWindow = null;
	private ImageButton back = null, play = null, forward = null;
	private TextView durationTextView = null, playedTextView = null;
	private GestureDetector mGestureDetector = null;
	private int playedTime = 0;
	private boolean rtsp = false;
	private boolean seek = false;

	/**
	 * Finishes this activity on the action it was registered for in onCreate.
	 */
	class updateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			Log.i("MainActivity", "关闭了");
		}

	}
}
