/*
 * Plays the video named by the "url" intent extra in a landscape, title-less activity, layering
 * popup windows over a centred VideoView: a transport bar, a top bar with a stretch toggle, a
 * loading indicator and vertical brightness and volume sliders. myHandler does all view work.
 * PROGRESS_CHANGED re-posts itself every second to sync the seek bar and elapsed time,
 * SHOW_CONTROLER reveals the bars, and HIDE_CONTROLER, queued through hideControllerDelay, hides
 * them. The buttons and seek bar do nothing until onPrepared sets isPrepare and seek; onPrepared
 * also restores the stretch mode saved in the "Screen" preferences. Volume and brightness are
 * saved to the "audio" preferences and re-read in onCreate, and rtsp sources cannot seek and
 * finish on pause.
 */
package net.ralrivia.qdsjt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.iven.BxPlayer.SeekBar_Vertical;

import java.util.Timer;
import java.util.TimerTask;

public class VideoModule extends Activity {

	// 需要的常量
	private static final int SCREEN_FULL = 0;
	/**
	 * SCREEN_FULL and SCREEN_DEFAULT are the two modes setVideoScale accepts and the values stored
	 * under shareKey; onPrepared treats any stored value other than SCREEN_DEFAULT as full.
	 */
	private static final int SCREEN_DEFAULT = 1;

	/**
	 * Message codes for myHandler's switch; they are a separate set from the screen-mode constants
	 * even though the numbers overlap.
	 */
	private static final int PROGRESS_CHANGED = 0;

	private static final int HIDE_CONTROLER = 1;

	private static final int SHOW_CONTROLER = 2;

	private static final int HIDE_PROGRESS = 3;

	/**
	 * Delays in milliseconds: TIME is the short hide delay, and TIME1 is both the hide delay after
	 * any interaction and the 5000 ms skip step of the back and forward buttons.
	 */
	private static final int TIME = 2000;
	private static final int TIME1 = 5000;

	// screen
	private int screenWidth;
	/**
	 * Display size captured once in onCreate; used as the full-screen video size and as the width
	 * of the popups.
	 */
	private int screenHeight;

	// audio
	AudioManager mAudioManager;
	/**
	 * Music-stream volume read before onCreate forces defaultVolume; it becomes the volume
	 * slider's starting position.
	 */
	int current;
	private int maxvolume;

	private ImageButton ibtnVolume;

	private ImageButton ibtnBrightness;

	private SeekBar_Vertical seekBarVertical_brightness;

	private SeekBar_Vertical seekBarVertical_volume;

	/**
	 * Created late in onCreate, after the listeners that use it; every popup is anchored to it,
	 * and onDestroy sets it to null.
	 */
	protected VideoView videoView = null;

	private View progressView = null;

	private View verseekbarView = null;

	/**
	 * Loading indicator, shown together with the bars on SHOW_CONTROLER and shrunk away in
	 * onPrepared.
	 */
	private PopupWindow progressWindow = null;
	/**
	 * Holds both vertical sliders; the brightness and volume buttons make only one of them visible
	 * at a time.
	 */
	private PopupWindow verseekbarWindow = null;

	private View extralView = null;

	private PopupWindow extralWindow = null;

	private View controlView = null;

	private PopupWindow controlWindow = null;

	// 各个控件
	private ImageButton back = null;

	private ImageButton play = null;

	private ImageButton forward = null;

	private SeekBar seekBar = null;

	private TextView durationTextView = null;

	private TextView playedTextView = null;

	private ImageButton screenButton = null;

	private GestureDetector mGestureDetector = null;

	// 亮度
	private SharedPreferences audioSharedPreferences;

	/**
	 * IsBrightness and IsVolume are true when the next tap on that button should open its slider;
	 * tapping either button sets the other's flag back to true.
	 */
	private boolean IsBrightness = true;

	private boolean IsVolume = true;

	// 是否全屏
	private boolean isFullScreen = true;

	// 是否popwindows正在显示
	private boolean isPopWindows = false;

	// 播放准备标志
	private boolean isPrepare = false;
	// 播放状态
	private boolean isPlaying = true;

	// 屏幕状态持久化
	private SharedPreferences sharedScreen;
	/**
	 * Preference file and key that keep the last stretch mode between launches.
	 */
	String shareName = "Screen";
	String shareKey = "screen_status";

	// 音频默认状态
	private int defaultVolume = 5;

	/**
	 * One-shot timer whose task posts SHOW_CONTROLER; it runs on the timer's own thread, so it
	 * only sends a message and leaves the view work to myHandler.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {

		public void run() {
			Message message = new Message();
			message.what = SHOW_CONTROLER; // 显示控制控件
			myHandler.sendMessage(message);
		}
	};

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 当前播放时间
			int position;
			int second;
			int minute;
			int hour;
			switch (msg.what) {

			case PROGRESS_CHANGED:

				// Progress and position are both in ms because onPrepared sets the seek bar
				// maximum to the duration. Example: 3725000 ms gives 3725 s, minute 62, hour 1,
				// second 5, then minute 2, shown as 01:02:05.
				position = videoView.getCurrentPosition();
				seekBar.setProgress(position);
				position = position / 1000;
				minute = position / 60;
				hour = minute / 60;
				second = position % 60;
				minute %= 60;

				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				// Re-posting keeps a one-second loop alive until onPause or onDestroy removes it;
				// senders check hasMessages first so two loops don't run at once.
				myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				break;

			// Handle message if the time is up.
			case HIDE_CONTROLER:
				hideController();
				break;

			case SHOW_CONTROLER:
				// Removing pending SHOW_CONTROLER drops a duplicate queued by the timer or by
				// onRestart, so the bars aren't shown twice.
				showController();
				showProgress();
				if (myHandler.hasMessages(SHOW_CONTROLER)) {
					myHandler.removeMessages(SHOW_CONTROLER);
				}
				break;

			}

			super.handleMessage(msg);
		}
	};

	// 播放时间
	private int playedTime = 0;

	// rtsp
	private boolean rtsp = false;
	// seekbar可用
	private boolean seek = false;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 获得屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 音频
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量

		maxvolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
		// The music volume is forced to defaultVolume (5) on every launch, after the earlier level
		// was saved in current.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolume,
				AudioManager.FLAG_PLAY_SOUND);// 设置默认音量

		// 去掉Activity的Title
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must come before setContentView, which is called near the end of
		// this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The root layout shows the loading drawable until the centred VideoView covers it.
		RelativeLayout layoutInside = new RelativeLayout(this);
		// 设置默认图片
		layoutInside.setBackgroundResource(R.drawable.loading);
		// - - - 本地引用 - - -
		// 进度条
		progressView = getLayoutInflater().inflate(R.layout.progress, null);
		// The popups are created with no size; showController, showProgress and the slider buttons
		// give them one through update, and a zero size is used to hide them.
		progressWindow = new PopupWindow(progressView);
		// 音频、亮度
		verseekbarView = getLayoutInflater().inflate(R.layout.brightness_volume,
				null);
		verseekbarWindow = new PopupWindow(verseekbarView);

		controlView = getLayoutInflater().inflate(R.layout.controler, null);
		controlWindow = new PopupWindow(controlView);

		// 亮度、音频的滑杆
		seekBarVertical_brightness = (SeekBar_Vertical) verseekbarView
				.findViewById(R.id.sbbrightness);
		seekBarVertical_volume = (SeekBar_Vertical) verseekbarView
				.findViewById(R.id.sbvvolume);

		// 设置音频seekBarVertical_volume最大值和进度
		seekBarVertical_volume.setOnSeekBarChangeListener(new SeekBarChangEvent());

		seekBarVertical_volume.setMax(maxvolume);
		seekBarVertical_volume.setProgress(defaultVolume);

		// 亮度
		int currentscreen = getScreenBrightness(this);
		// The 0..255 range matches the system brightness setting; setBrightness maps it to the
		// window's 0..1 scale.
		seekBarVertical_brightness.setMax(255);
		seekBarVertical_brightness
				.setOnSeekBarChangeListener(new SeekBarChangEvent());

		// 获得音频的偏好设置
		audioSharedPreferences = getSharedPreferences("audio", MODE_PRIVATE);

		// 如果当前声音过小，则不使用，使用缺省值
		int currentAudio = current;
		// currentAudio drops back to defaultVolume (and saves it) only when current is negative
		// and no "audio" preference exists; in every other case it stays equal to current.
		if (currentAudio < 0) {
			// 获得偏好缓存的音频
			int audio = audioSharedPreferences.getInt("audio", -1);
			if (audio < 0) {
				currentAudio = defaultVolume;
				saveAudio(currentAudio);
			}
		}

		// 设置seekBarVerticalforvolume当前的音频
		seekBarVertical_volume.setProgress(currentAudio);

		// 从偏好缓存中获取亮度值

		currentscreen = audioSharedPreferences.getInt("brightness",
				currentscreen);

		// 设置滑杆的当前值
		seekBarVertical_brightness.setProgress(currentscreen);

		// 设置Activity的亮度
		setBrightness(this, currentscreen);

		// 获取是否全屏
		sharedScreen = this.getSharedPreferences(shareName, MODE_PRIVATE);

		// Each transport button clears the pending HIDE_CONTROLER and queues a new one TIME1
		// later, so the bar stays up 5 s after the last tap.
		back = (ImageButton) controlView.findViewById(R.id.button2); // 后退按钮
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isPrepare) {
					if (myHandler.hasMessages(HIDE_CONTROLER)) {
						myHandler.removeMessages(HIDE_CONTROLER);
					}

					// 延迟隐藏控制条
					hideControllerDelay(SHOW_CONTROLER);
					// 如果不是rtsp协议，才可以后退
					if (videoView.isPlaying() && !rtsp) {

						// Example: at 3000 ms, 3000 - 5000 is negative and no seek happens; at
						// 12000 ms it seeks to 7000.
						int times = videoView.getCurrentPosition();
						// 如果减5秒过后时间不小于0，则能回退，否则不能回退
						if ((videoView.getCurrentPosition() - TIME1) >= 0) {
							videoView.seekTo(times - TIME1);
						}
					}
				}

			}

		});

		play = (ImageButton) controlView.findViewById(R.id.button3); // 播放按钮

		play.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (isPrepare) {

					if (myHandler.hasMessages(HIDE_CONTROLER)) {
						myHandler.removeMessages(HIDE_CONTROLER);
					}

					// 延迟隐藏控制条
					hideControllerDelay(SHOW_CONTROLER);
					// 如果不是rtsp协议则按钮响应
					if (!rtsp) {
						// 播放状态
						if (isPlaying == true) {
							// isPlaying starts true because onPrepared starts playback; flipping
							// it after each tap makes the next tap do the opposite.
							videoView.pause();
							play.setImageResource(R.drawable.media_play);
						}
						// 暂停状态
						else {
							videoView.start();
							play.setImageResource(R.drawable.media_pause);
						}
						isPlaying = !isPlaying;
					}
				}
			}
		});

		forward = (ImageButton) controlView.findViewById(R.id.button4); // 前进按钮
		forward.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isPrepare) {

					if (myHandler.hasMessages(HIDE_CONTROLER)) {
						myHandler.removeMessages(HIDE_CONTROLER);
					}

					// 延迟隐藏控制条
					hideControllerDelay(SHOW_CONTROLER);

					// 如果不是rtsp协议，则能前进
					if (videoView.isPlaying() && !rtsp) {
						// Example: at 58000 ms of a 60000 ms video, 63000 is past the duration, so
						// playback is left where it is.
						int times = videoView.getCurrentPosition();
						// 如果加5秒过后时间不大于总时间，则能前进，否则不能前进
						if ((videoView.getCurrentPosition() + TIME1) <= videoView
								.getDuration()) {
							videoView.seekTo(times + TIME1);
						}
					}
				}
			}

		});

		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar); // 播放进度条

		seekBar.setEnabled(false);// 准备好后才能使用

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {

				// Only user drags seek, so the PROGRESS_CHANGED loop's setProgress calls never
				// feed back into seekTo; seek becomes true only in onPrepared.
				if (fromUser && seek) {
					// rtsp流不能拖动
					if (!rtsp) {
						videoView.seekTo(progress);
					}
				}

			}

			// Holding the seek bar stops the auto-hide, and letting go restarts it TIME1 later.
			public void onStartTrackingTouch(SeekBar bar) {
				if (myHandler.hasMessages(HIDE_CONTROLER)) {
					myHandler.removeMessages(HIDE_CONTROLER);
				}
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				hideControllerDelay(SHOW_CONTROLER);
			}

		});

		durationTextView = (TextView) controlView.findViewById(R.id.duration); // 显示总时间
		playedTextView = (TextView) controlView.findViewById(R.id.has_played); // 显示当前播放时间

		extralView = getLayoutInflater().inflate(R.layout.extral, null);
		extralWindow = new PopupWindow(extralView);

		screenButton = (ImageButton) extralView.findViewById(R.id.screen); // 拉伸图标

		ibtnBrightness = (ImageButton) controlView
				.findViewById(R.id.ibtnBrightness);
		ibtnVolume = (ImageButton) controlView.findViewById(R.id.ibtnVolume);

		ibtnBrightness.setOnClickListener(new View.OnClickListener() {

			// First tap shows the slider popup centred over the video, full screen width and as
			// tall as the third entry of R.array.showdiaplay, with only the brightness slider
			// visible; a second tap shrinks the popup to zero size.
			public void onClick(View v) {

				// 失去焦点
				IsVolume = true;

				// 亮度的第一次点击
				if (IsBrightness == true) {

					// 失去焦点
					IsBrightness = false;

					ibtnBrightness
							.setImageResource(R.drawable.brightness_press);
					ibtnVolume.setImageResource(R.drawable.volume);
					verseekbarWindow.showAtLocation(videoView, Gravity.CENTER,
							0, 0);

					// 更新popupWindow的状态
					verseekbarWindow.update(0, 0, screenWidth,
							getResources().getIntArray(R.array.showdiaplay)[2]);

					// 设置亮度的进度条可见
					seekBarVertical_brightness.setVisibility(View.VISIBLE);

					// 设置音频的进度条不可见
					seekBarVertical_volume.setVisibility(View.INVISIBLE);

				}

				// 不是第一次点击
				else if (IsBrightness == false) {
					// Hides by a zero-size update instead of dismiss, the same way hideController
					// does.
					ibtnBrightness.setImageResource(R.drawable.brightness);

					// 更新popupWindow的状态
					verseekbarWindow.update(0, 0, 0, 0);
					IsBrightness = true;
				}

			}

		});
		ibtnVolume.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 失去焦点
				IsBrightness = true;

				// Mirrors the brightness button, showing only the volume slider on the first tap
				// and shrinking the popup on the next.
				if (IsVolume == true) {

					ibtnVolume.setImageResource(R.drawable.volume_press);

					ibtnBrightness.setImageResource(R.drawable.brightness);
					seekBarVertical_brightness.setVisibility(View.INVISIBLE);
					seekBarVertical_volume.setVisibility(View.VISIBLE);
					verseekbarWindow.showAtLocation(videoView, Gravity.CENTER,
							0, 0);

					// 更新popupWindow的状态
					verseekbarWindow.update(0, 0, screenWidth,
							getResources().getIntArray(R.array.showdiaplay)[2]);
					IsVolume = false;
				} else if (IsVolume == false) {
					ibtnVolume.setImageResource(R.drawable.volume);
					// 重置状态
					verseekbarWindow.update(0, 0, 0, 0);
					IsVolume = true;
				}
			}

		});

		screenButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN only keeps the bars up; the mode switch happens on ACTION_UP.
				// Returning false passes the event on to the button's default handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (myHandler.hasMessages(HIDE_CONTROLER)) {
						myHandler.removeMessages(HIDE_CONTROLER);
					}
					// 延迟隐藏控制条
					hideControllerDelay(SHOW_CONTROLER);
				}

				else if (event.getAction() == MotionEvent.ACTION_UP) {

					// Written to shareKey: SCREEN_DEFAULT or SCREEN_FULL. onPrepared
					// reads it.
					int flag;
					// 全屏状态
					if (isFullScreen == true) {
						// Switches to the other mode; commit writes the choice at once so
						// onPrepared restores it on the next launch. isFullScreen flips afterwards
						// to name the mode now showing.
						screenButton
								.setBackgroundResource(R.drawable.imagestretch_default);

						setVideoScale(SCREEN_DEFAULT);

						// 默认状态
						flag = SCREEN_DEFAULT;
					} else {
						screenButton
								.setBackgroundResource(R.drawable.imagestretch_full);

						setVideoScale(SCREEN_FULL);
						// 全屏状态
						flag = SCREEN_FULL;
					}

					// 设置全屏状态持久化
					SharedPreferences.Editor editor = getSharedPreferences(
							shareName, MODE_PRIVATE).edit();
					editor.putInt(shareKey, flag);
					editor.commit();
					isFullScreen = !isFullScreen;
				}

				return false;
			}

		});
		// Created after the listeners above, which only touch it when they run later; it must
		// exist before the timer task shows the popups anchored to it.
		videoView = new VideoView(this);

		RelativeLayout.LayoutParams Param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Param.addRule(RelativeLayout.CENTER_IN_PARENT);

		layoutInside.addView(videoView, Param);

		setContentView(layoutInside);

		// Gets its events from onTouchEvent. Double taps are consumed with no action, and a
		// confirmed single tap toggles the bars.
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					public boolean onDoubleTap(MotionEvent e) {
						return true;
					}

					public boolean onSingleTapConfirmed(MotionEvent e) {

						// A tap restarts the progress loop if onPause stopped it.
						if (!myHandler.hasMessages(PROGRESS_CHANGED)) {
							// 启动进度变化
							myHandler.sendEmptyMessage(PROGRESS_CHANGED);
						}

						// 控制toolbar的隐藏与显示
						if (isPopWindows == true) {
							// When the bars are up a tap hides them at once; otherwise
							// updataController resizes them back and a new auto-hide is queued.
							if (myHandler.hasMessages(HIDE_CONTROLER)) {
								myHandler.removeMessages(HIDE_CONTROLER);
							}
							hideController();
						} else {
							updataController();
							if (myHandler.hasMessages(HIDE_CONTROLER)) {
								myHandler.removeMessages(HIDE_CONTROLER);
							}

							// 延迟隐藏控制条
							hideControllerDelay(SHOW_CONTROLER);
						}
						return true;
					}

				});

		// A missing extras bundle or "url" key leaves data null; then no video is loaded, but the
		// timer still shows the bars.
		String data = null;
		// 取得播放地址
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			data = extras.getString("url");
		}

		/** check the scheme is rtsp */
		if (data != null && data.startsWith("rtsp:")) {
			// rtsp turns off skipping, play/pause, dragging and the resume position, and makes
			// onPause finish the activity.
			rtsp = true;
		}

		// Runs once after 500 ms; timer.cancel in onDestroy stops it if it is still pending.
		timer.schedule(task, 500);// 延迟执行

		if (data != null) // 初始化
		{
			initialize(data);
		}

		// 监听,当加载完成时
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) { // 视频加载完成

				int screenStatus;

				// 默认为0
				screenStatus = sharedScreen.getInt(shareKey, SCREEN_FULL);
				// A missing key falls back to SCREEN_FULL. isFullScreen follows the applied mode
				// so the next release of the stretch button switches to the other one.
				isFullScreen = screenStatus != SCREEN_DEFAULT;

				// 普通
				if (screenStatus == SCREEN_DEFAULT) {
					setVideoScale(SCREEN_DEFAULT);
					screenButton
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.imagestretch_default));
				} else {
					setVideoScale(SCREEN_FULL);
					screenButton
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.imagestretch_full));
				}
				// The duration in ms becomes the seek bar maximum. Example: 5400000 ms gives 5400
				// s, minute 90, hour 1, second 0, then minute 30, shown as 01:30:00.
				int i = videoView.getDuration(); // 取得总时间
				seekBar.setMax(i); // 设置进度条长度
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;

				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				// 设置播放按钮
				play.setImageResource(R.drawable.media_pause);
				// 延迟隐藏控制条
				hideControllerDelay(SHOW_CONTROLER);

				// 隐藏进度条
				hideProgress();
				if (!myHandler.hasMessages(PROGRESS_CHANGED)) { // 启动进度变化
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				}
				// Starts playback and clears the loading background, then sets isPrepare and seek,
				// which every button and the seek bar check.
				videoView.start(); // 开始播放视频
				videoView.setBackgroundDrawable(null);
				// 准备好
				isPrepare = true;
				// 允许使用
				seek = true;
				seekBar.setEnabled(true);

			}
		});

		// 监听,当视频播放完成时
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) { // 结束程序
				// Closes the activity as soon as playback reaches the end.
				finish();
			}

		});

	}

	// 保存音频到偏好设置文件中
	public void saveAudio(int audio) {
		// Skips the write while audioSharedPreferences is unset; onCreate assigns it only after
		// the volume slider's listener and first progress are in place.
		if (audioSharedPreferences != null) {
			SharedPreferences.Editor editor = audioSharedPreferences.edit();
			editor.putInt("audio", audio);
			// 提交修改
			editor.commit();
		}
	}

	// 保存亮度到偏好设置文件中
	public void savebrightness(int brightness) {
		// Has no null check, unlike saveAudio; brightness is kept in the same "audio" file under
		// the key "brightness".
		SharedPreferences.Editor editor = audioSharedPreferences.edit();
		editor.putInt("brightness", brightness);
		// 提交修改
		editor.commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the popups go to the gesture detector first; the activity's default
		// handling runs only if the detector doesn't consume them.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

			}

			result = super.onTouchEvent(event);
		}
		return result;
	}

	private void setVideoScale(int flag) {
		switch (flag) {
		// 全屏
		case SCREEN_FULL:
			videoView.setVideoScale(screenWidth, screenHeight);
			break;
		// 普通
		case SCREEN_DEFAULT:

			int videoWidth = videoView.getVideoWidth();
			int videoHeight = videoView.getVideoHeight();

			// Default mode fits the video's aspect ratio into a box three quarters of the screen
			// wide and full height. Example: on a 1280x720 screen the box is 960x720; for a
			// 1920x1080 video, 1920*720 > 960*1080, so height becomes 960*1080/1920 = 540, giving
			// 960x540.
			int mWidth = (screenWidth / 4 * 3);
			int mHeight = screenHeight;

			// An unknown (zero) video size skips the correction and uses the whole box; an equal
			// ratio also leaves the box unchanged.
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					// 校正高，保持宽不变
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					// 校正宽，保持高不变
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}

			videoView.setVideoScale(mWidth, mHeight);

			break;
		default:
			break;
		}

	}

	/**
	 * Either case queues HIDE_CONTROLER; the argument only picks the delay, so SHOW_CONTROLER
	 * means the 5 s wait. The buttons and the single-tap handler clear pending hides first so the
	 * countdown restarts.
	 */
	private void hideControllerDelay(int type) {
		switch (type) {
		case HIDE_CONTROLER:
			myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			break;
		case SHOW_CONTROLER:
			myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME1);
			break;
		}
	}

	public void showController() {
		// Anchors both bars to the VideoView and sizes them from the first two entries of
		// R.array.showdiaplay, with the control bar updated at y = screenWidth. isPopWindows is
		// flipped, not set to true.
		extralWindow.showAtLocation(videoView, Gravity.TOP, 0, 0);
		// 更新popupWindow的状态
		extralWindow.update(0, 0, screenWidth,
				getResources().getIntArray(R.array.showdiaplay)[0]);

		controlWindow.showAtLocation(videoView, Gravity.CENTER, 0, 0);
		// 更新popupWindow的状态
		controlWindow.update(0, screenWidth, screenWidth, getResources()
				.getIntArray(R.array.showdiaplay)[1]);

		isPopWindows = !isPopWindows;

	}

	public void hideController() {

		// 更新popupWindow的状态
		extralWindow.update(0, 0, screenWidth, 0);
		controlWindow.update(0, 0, 0, 0);
		verseekbarWindow.update(0, 0, 0, 0);
		ibtnBrightness.setImageResource(R.drawable.brightness);
		seekBarVertical_brightness.setVisibility(View.INVISIBLE);
		seekBarVertical_volume.setVisibility(View.INVISIBLE);
		ibtnVolume.setImageResource(R.drawable.volume);
		isPopWindows = !isPopWindows;

	}

	/**
	 * Only resizes with update and doesn't call showAtLocation, so it depends on showController
	 * having shown the windows first.
	 */
	public void updataController() {

		// 更新popupWindow的状态
		extralWindow.update(0, 0, screenWidth, getResources().getIntArray(
				R.array.showdiaplay)[0]);
		// 更新popupWindow的状态
		controlWindow.update(0, screenWidth, screenWidth, getResources()
				.getIntArray(R.array.showdiaplay)[1]);

		isPopWindows = !isPopWindows;
	}

	public void showProgress() {
		// The loading indicator spans the screen width, 64 px tall, updated at y = -40.
		progressWindow.showAtLocation(videoView, Gravity.CENTER, 0, 0);

		// 更新popupWindow的状态
		progressWindow.update(0,-40, screenWidth, 64);
	}

	public void hideProgress() {
		// 更新popupWindow的状态
		progressWindow.update(0, 0, screenWidth, 0);
	}

	// 设置播放的URL地址和初始化
	private void initialize(String url) {

		// 设置URI
		Uri uri = Uri.parse(url);

		// 设置视频路径
		videoView.setVideoURI(uri);

		// 聚焦
		videoView.requestFocus();

		// 播放
		videoView.start();

		// The loading drawable covers the view until onPrepared clears the background.
		Drawable drawable = getBaseContext().getResources().getDrawable(
				R.drawable.loading);

		videoView.setBackgroundDrawable(drawable);

	}

	@Override
	protected void onPause() {

		// Stops the progress loop. Files save their position and pause so onResume can seek back;
		// rtsp streams finish instead.
		if (myHandler.hasMessages(PROGRESS_CHANGED)) { // 停止进度变化
			myHandler.removeMessages(PROGRESS_CHANGED);
		}

		// 记录播放时间
		if (!rtsp) {

			// 记录播放位置
			playedTime = videoView.getCurrentPosition();
			videoView.pause();
			// 设置播放图片
			play.setImageResource(R.drawable.media_play);
		} else {
			finish();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {

		// Shows the bars when the activity comes back from being stopped; onResume then continues
		// playback.
		if (!myHandler.hasMessages(SHOW_CONTROLER)) {
			// 显示ControlView
			myHandler.sendEmptyMessage(SHOW_CONTROLER);
		}

		super.onRestart();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {

		// 继续播放
		if (!rtsp) {
			// playedTime is 0 until the first onPause, so the first resume seeks to the start.
			videoView.seekTo(playedTime);

			videoView.start();
			isPlaying = true;
			// 设置播放图片
			play.setImageResource(R.drawable.media_pause);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// After the popups and timer, every queued handler message is removed so none of them
		// reaches the now-null videoView. The popups are dismissed only if the control window
		// reports it is showing.
		videoView.destroyDrawingCache();
		videoView = null;
		System.gc();

		// 如果ControlWindows是可见的
		if (controlWindow.isShowing()) {
			// 关闭
			controlWindow.dismiss();
			extralWindow.dismiss();
			progressWindow.dismiss();
			verseekbarWindow.dismiss();
		}
		timer.cancel();

		if (myHandler.hasMessages(PROGRESS_CHANGED)) {
			myHandler.removeMessages(PROGRESS_CHANGED);
		}

		if (myHandler.hasMessages(SHOW_CONTROLER)) {
			myHandler.removeMessages(SHOW_CONTROLER);
		}

		if (myHandler.hasMessages(HIDE_CONTROLER)) {
			myHandler.removeMessages(HIDE_CONTROLER);
		}
		super.onDestroy();
	}

	/**
	 * Back finishes at once; each volume key moves the music stream one step and sets the slider
	 * to the new level. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isKeyHandler;

		// back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isKeyHandler = true;
		}
		// VOLUME_DOWN
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int volume;
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 0);

			volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前音量
			seekBarVertical_volume.setProgress(volume);
			isKeyHandler = true;
		}
		// VOLUME_UP
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int volume;
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0);

			volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前音量
			seekBarVertical_volume.setProgress(volume);
			isKeyHandler = true;
		} else {
			isKeyHandler = super.onKeyDown(keyCode, event);
		}
		return isKeyHandler;
	}

	// 显示对话框
	public void show_msg(String msg) {
		// Builds and shows a one-off dialog with msg as its body.
		new AlertDialog.Builder(this).setTitle("\ufffd\ufffd\u02be:").setMessage(msg).show();
	}

	// 获取Activity现在的亮度
	public int getScreenBrightness(Activity activity) {
		// Returns 0 when the setting can't be read, because the exception is only printed.
		int nowBrightnessValue = 0;
		ContentResolver contentResolver = activity.getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getInt(
					contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	// 设置Activity的亮度
	public void setBrightness(Activity activity, int brightness) {
		// 获取原有属性
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

		// 设置亮度
		lp.screenBrightness = brightness * (1f / 255f);

		// 重新设置修改后的属性
		activity.getWindow().setAttributes(lp);
	}

	// 监听音频和亮度滑杆的值发生改变
	class SeekBarChangEvent implements SeekBar_Vertical.OnSeekBarChangeListener {

		/**
		 * Volume: sets the music stream to progress, saves only non-zero values and mutes only at
		 * 0. Brightness: a value under 20 moves the slider to 20 and saves 20 without applying it
		 * here; 20 or more is applied (128 becomes 128/255 ≈ 0.50) and saved.
		 */
		public void onProgressChanged(SeekBar_Vertical VerticalSeekBar,
				int progress, boolean fromUser) {
			// 当时更改音频时
			if (VerticalSeekBar.getId() == R.id.sbvvolume) {
				// 改变音频
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				// 不为0保存，否则不保存
				if (progress > 0) {
					saveAudio(progress);
				}

				if (progress == 0) {
					mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,
							true); // 静音
				} else {
					mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,
							false); // 正常
				}
			}

			// 当时更改亮度时
			if (VerticalSeekBar.getId() == R.id.sbbrightness) {

				// 亮度不为非常暗时，可进行设置，否则使用20
				if (progress >= 20) {
					setBrightness(VideoModule.this, progress);

					// 当前设置为当前亮度
					seekBarVertical_brightness.setProgress(progress);

				} else {
					progress = 20;
					
					// 重置进度条的值
					seekBarVertical_brightness.setProgress(progress);
				}

				// 保存当前亮度值
				savebrightness(progress);
			}

		}

		public void onStartTrackingTouch(SeekBar_Vertical VerticalSeekBar) {
		}

		public void onStopTrackingTouch(SeekBar_Vertical VerticalSeekBar) {
		}

	}

}
