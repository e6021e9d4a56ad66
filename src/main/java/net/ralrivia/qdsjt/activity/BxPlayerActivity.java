/*
 * Plays the stream named by the intent's "url" extra on a SurfaceView, with overlay bars for
 * volume, brightness, picture scale, elapsed time and download speed. onCreate builds the controls
 * and restores the saved volume, brightness and scale mode. Each onResume runs playerSetting,
 * which creates a SystemPlayer or NativePlayer, adds a matching surface and posts a delayed load.
 * Each onPause stops and releases the player and removes the surface, so the next resume starts a
 * new load. Player callbacks arrive in OnStateChanged, which drives the mIsLoading and mIsPlaying
 * flags, the one-second runnableTimer and the BarHide_Thread countdown that hides the bars.
 */
package net.ralrivia.qdsjt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iven.BxPlayer.CustomPlayer;
import com.android.iven.BxPlayer.NativePlayer;
import com.android.iven.BxPlayer.SeekBar_Vertical;
import com.android.iven.BxPlayer.SystemPlayer;
import com.android.iven.FreeTV.Native_Intf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Serves as the surface callback, the click listener for the bars, buttons and video view, and the
 * player's state listener.
 */
public class BxPlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        CustomPlayer.OnStateChangedListener {
    // View
    private ProgressBar progressBar;
    private RelativeLayout hidecontainer;
    private TextView Speed;
    private TextView LiveBuffing;
    private RelativeLayout TopBar_layout;
    private RelativeLayout BottomBar_layout;
    private SeekBar Play_Seekbar;
    private TextView Playingtime;
    private ImageButton Volume;
    private ImageButton Brightness;
    private SeekBar_Vertical Volume_Bar;
    private SeekBar_Vertical Brightness_Bar;
    private ImageButton Imagestretch;
    private TextView StreamName;
    // para
    private SurfaceView mCustomView;
    private CustomPlayer mCustomPlayer;
    private FrameLayout framelayout;
    /* audio adjust */
    private SharedPreferences audioSharedPreferences;
    /**
     * Music stream volume read in init. It seeds Volume_Bar unless it is negative.
     */
    private int current;
    private int maxvolume;
    private int screenWidth;
    private int screenHeight;
    /**
     * Seconds shown in Playingtime. runnableTimer adds one per tick, and BeginPlayURL and the
     * reconnect path in OnStateChanged reset it to 0.
     */
    private int playedSeconds = 0;
    /**
     * Set to true on the first runnableTimer tick while playing. onPause removes the timer
     * callbacks only when it is true.
     */
    private boolean isExecute;
    /**
     * Auto-hide countdown shared by the UI thread and BarHide_Thread. It runs from 1 to 6 in
     * one-second steps, and any touch on a control sets it back to 1. At 6 the bar-hiding message
     * is sent and the thread ends.
     */
    private int hide_timer_count = 1;
    private boolean mIsPlaying = false;
    /**
     * True from a successful Load until OnStateChanged gets state 1 or 100, or MyDestroy runs.
     * runnableBeginLoad and the reconnect in state 9 do nothing while it is set.
     */
    private boolean mIsLoading = false;
    /**
     * Written only by setVideoScale. onClick reads it to choose the other scale mode.
     */
    private boolean mIsFullScreen = true;
    private boolean mIsHideBar = false;
    /**
     * Whether the current surface uses push buffers. CreateVideoSurface rebuilds the surface only
     * when the requested mode differs from this.
     */
    private boolean mIsPushMode = false;
    String url = "";
    String currentname = "";

    AudioManager mAudioManager;
    private static final int SCREEN_FULL = 0;
    private static final int SCREEN_DEFAULT = 1;

    private String Stream_Name;
    /**
     * Set in onCreate to the latest instance and cleared when that instance is destroyed.
     */
    public static BxPlayerActivity bxPlayerActivity = null;

    private static final String TAG = "Ralrivia_TV(ma)";

    /**
     * Used only when the stream volume reads negative and no "audio" value is stored.
     */
    private int defaultVolume = 5;
    SharedPreferences sharedScreen;

    String shareName = "Screen";
    String shareKey = "screen_status";

    /**
     * Received-byte counter from /proc/net/dev at the last speed update. runnableTimer uses it
     * only for SystemPlayer.
     */
    long beforeNetWorkSpeed;
    /**
     * Load-failure dialog. onPause hides it when the activity is finishing.
     */
    AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_play);
        bxPlayerActivity = this;
        init();
    }

    /**
     * 设置屏幕亮度
     */
    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps a 0..255 level to the window's 0..1 brightness. For example, 128 gives about 0.502.
        // Only this window is affected; the system setting is left unchanged.
        lp.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获取当前屏幕亮度
     */
    public int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            // Reads the system brightness setting. If the read throws, the stack trace is printed
            // and 0 is returned.
            nowBrightnessValue = Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, so it is cleared only
        // while it still points here.
        if (bxPlayerActivity == this) {
            bxPlayerActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onPause releases the player and surface, so every resume rebuilds them and starts a new
        // load.
        this.playerSetting();
        super.onResume();
    }

    /**
     * 控件初始化
     */
    public void init() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen
        // decorations.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        framelayout = (FrameLayout) this.findViewById(R.id.framelayout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        LiveBuffing = (TextView) findViewById(R.id.LiveBuffing);
        hidecontainer = (RelativeLayout) findViewById(R.id.hidecontainer);

        TopBar_layout = (RelativeLayout) findViewById(R.id.TopBarlayout);
        TopBar_layout.setOnClickListener(this);

        Play_Seekbar = (SeekBar) this.findViewById(R.id.Play_Seekbar);
        Play_Seekbar.setEnabled(false);

        Volume = (ImageButton) findViewById(R.id.Volume);
        Volume.setOnClickListener(this);

        Brightness = (ImageButton) findViewById(R.id.Brightness);
        Brightness.setOnClickListener(this);

        Playingtime = (TextView) findViewById(R.id.Playingtime);

        Brightness_Bar = (SeekBar_Vertical) findViewById(R.id.Brightness_Bar);
        Imagestretch = (ImageButton) findViewById(R.id.Imagestretch);
        Imagestretch.setOnClickListener(this);

        StreamName = (TextView) findViewById(R.id.StreamName);

        Speed = (TextView) findViewById(R.id.Speed);

        BottomBar_layout = (RelativeLayout) findViewById(R.id.BottomBarlayout);
        BottomBar_layout.setOnClickListener(this);

        current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxvolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Writes the current volume back unchanged, with FLAG_PLAY_SOUND.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
                AudioManager.FLAG_PLAY_SOUND);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Bar heights are fractions of the screen height. On a 1080-pixel-high screen the top bar
        // is 140 px and the bottom bar is 194 px after truncation.
        TopBar_layout.getLayoutParams().height = (int) (screenHeight * 13.0 / 100);
        BottomBar_layout.getLayoutParams().height = (int) (screenHeight * 18.0 / 100);

        // Each vertical bar is 61.8% of the screen height, so 1080 px gives 667 px.
        Brightness_Bar.getLayoutParams().height = (int) (screenHeight * 618.0 / 1000);
        Brightness_Bar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        int currentscreen = this.getScreenBrightness(this);

        Volume_Bar = (SeekBar_Vertical) findViewById(R.id.Volume_Bar);
        Volume_Bar.getLayoutParams().height = (int) (screenHeight * 618.0 / 1000);
        Volume_Bar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // With the maximum equal to the stream's maximum volume, the bar's progress is a volume
        // index that can be passed straight to setStreamVolume.
        Volume_Bar.setMax(maxvolume);

        audioSharedPreferences = getSharedPreferences("audio", MODE_PRIVATE);
        int currentAudio = current;
        // Preferences are consulted only when the stream volume is negative. If nothing is stored
        // under "audio" either, defaultVolume is used and saved.
        if (currentAudio < 0) {
            int audio = audioSharedPreferences.getInt("audio", -1);
            if (audio < 0) {
                currentAudio = defaultVolume;
                this.saveAudio(currentAudio);
            }
        }
        Volume_Bar.setProgress(currentAudio);

        // A saved "brightness" value takes priority over the system setting, which is used only as
        // the fallback.
        currentscreen = audioSharedPreferences.getInt("brightness", currentscreen);
        Brightness_Bar.setProgress(currentscreen);
        setBrightness(this, currentscreen);

        sharedScreen = getSharedPreferences(shareName, MODE_PRIVATE);
        // A missing key reads as SCREEN_FULL, so full screen is the first-run mode.
        int screenStatus = sharedScreen.getInt(shareKey, SCREEN_FULL);
        // Any stored value other than SCREEN_DEFAULT selects full screen.
        if (screenStatus == SCREEN_DEFAULT) {
            setVideoScale(SCREEN_DEFAULT);
            Imagestretch
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.imagestretch_default));
        } else {
            setVideoScale(SCREEN_FULL);
            Imagestretch
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.imagestretch_full));
        }
    }

    public void saveAudio(int audio) {
        // commit writes synchronously. The value is read back in init only when the stream volume
        // is negative.
        SharedPreferences.Editor editor = audioSharedPreferences.edit();
        editor.putInt("audio", audio);
        editor.commit();
    }

    public void savebrightness(int brightness) {
        // Stored in the same "audio" file. init reads it back and applies it to the window on the
        // next create.
        SharedPreferences.Editor editor = audioSharedPreferences.edit();
        editor.putInt("brightness", brightness);
        editor.commit();
    }

    public void playerSetting() {

        // The url and name are read again from the intent on every resume.
        url = getIntent().getStringExtra("url");
        currentname = getIntent().getStringExtra("currentname");
        // With an empty or null name the title stays blank. Otherwise the name gets a fixed
        // prefix.
        Stream_Name = !TextUtils.isEmpty(currentname) ? "正在播放:" + currentname : "";

        // MyDestroy in onPause has already removed the previous surface. Clearing the reference
        // makes CreateVideoSurface add a new one.
        mCustomView = null;
        // SystemPlayer always gets a push-buffer surface. NativePlayer gets one only when
        // AutoDetectHDCodec returns true.
        if (Native_Intf.IsUseSystemPlayer()) {
            mCustomPlayer = new SystemPlayer();
            CreateVideoSurface(true);
        } else {
            mCustomPlayer = new NativePlayer();
            if (((NativePlayer) mCustomPlayer).AutoDetectHDCodec()) {
                /* support hard code */
                CreateVideoSurface(true);
            } else {
                CreateVideoSurface(false);
            }
        }
        mCustomPlayer.setOnStateChangedListener(this);
        // The first load runs 500 ms later on the player's handler, through runnableBeginLoad.
        mCustomPlayer.mHandler.postDelayed(runnableBeginLoad, 500);

        BottomBar_layout.setVisibility(View.VISIBLE);
        TopBar_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the load unless one is already in progress. Then it removes any other queued copies
     * so the load is not repeated.
     */
    private Runnable runnableBeginLoad = new Runnable() {

        @Override
        public void run() {
            if (mIsLoading == false) {
                BeginPlayURL();
                mCustomPlayer.mHandler.removeCallbacks(runnableBeginLoad);
            }
        }
    };

    @Override
    protected void onPause() {
        // stop and release
        if (mCustomPlayer != null && isExecute) {
            // runnableTimer is posted on the player's handler. Its pending tick is removed before
            // the player is released.
            mCustomPlayer.mHandler.removeCallbacks(runnableTimer);
        }
        if (mIsPlaying == true) {
            mCustomPlayer.Stop();
        }
        this.MyDestroy();
        // The dialog is hidden only when the activity is finishing. On a plain pause it stays up.
        if (this.isFinishing() && alert != null) {
            if (alert.isShowing()) {
                alert.hide();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs every 1000 ms while mIsPlaying is true. OnStateChanged case 1 starts it, and it stops
     * rescheduling itself once playback stops.
     */
    private Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            if (mIsPlaying) {
                isExecute = true;
                // playedSeconds counts seconds. 3725 shows as "01:02:05". Each part is zero-padded to two
                // digits, so 100 hours or more prints three hour digits.
                int hours = playedSeconds / 3600;
                int minutes = (playedSeconds / 60) % 60;
                int seconds = playedSeconds % 60;
                String minute = String.valueOf(minutes);
                String second = String.valueOf(seconds);
                String hour = String.valueOf(hours);
                // The branches pad the minutes and seconds that are under 10, and the hours that
                // are under 10, with a leading "0".
                if (hours >= 10) {
                    if (minutes >= 10) {
                        if (seconds >= 10) {
                            Playingtime.setText(hour + ":" + minute + ":" + second);
                        } else {
                            Playingtime.setText(hour + ":" + minute + ":" + "0" + second);
                        }
                    } else {
                        if (seconds >= 10) {
                            Playingtime.setText(hour + ":" + "0" + minute + ":" + second);
                        } else {
                            Playingtime.setText(hour + ":" + "0" + minute + ":" + "0" + second);
                        }
                    }
                } else {
                    if (minutes >= 10) {
                        if (seconds >= 10) {
                            Playingtime.setText("0" + hour + ":" + minute + ":" + second);
                        } else {
                            Playingtime.setText("0" + hour + ":" + minute + ":" + "0" + second);
                        }
                    } else {
                        if (seconds >= 10) {
                            Playingtime.setText("0" + hour + ":" + "0" + minute + ":" + second);
                        } else {
                            Playingtime.setText("0" + hour + ":" + "0" + minute + ":" + "0" + second);
                        }
                    }
                }

                playedSeconds++;
                // The first tick records the byte-counter baseline for the SystemPlayer speed
                // readout.
                if (playedSeconds == 1) {
                    beforeNetWorkSpeed = getNetworkSpeed();
                }
                // NativePlayer reports its own download speed. SystemPlayer's speed comes from the
                // change in the interface byte counter.
                if (mCustomPlayer instanceof NativePlayer) {
                    if (mCustomPlayer != null) {
                        Speed.setText(mCustomPlayer.GetDownLoadSpeed() + "KB/S");
                    }
                } else if (mCustomPlayer instanceof SystemPlayer) {
                    long currentSpeed = getNetworkSpeed();
                    // The byte delta of the one-second tick is converted to KB. For example, 102400
                    // bytes gives 100 KB/S.
                    long currentAverageSpeed = (currentSpeed - beforeNetWorkSpeed) / 1024;
                    // When the delta rounds to 0 KB (for example, 1023 bytes), the old text and
                    // baseline are kept. The next value shown then covers every tick since the
                    // last update.
                    if (currentAverageSpeed != 0) {
                        Speed.setText(currentAverageSpeed + "KB/S");
                        beforeNetWorkSpeed = currentSpeed;
                    }
                }
                if (mCustomPlayer != null) {
                    mCustomPlayer.mHandler.postDelayed(runnableTimer, 1000);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Back finishes the activity. Each volume key moves the music stream one step, syncs and
        // shows Volume_Bar, and returns true so the default key handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            bRet = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, 0);
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Volume_Bar.setProgress(volume);
            Volume_Bar.setVisibility(View.VISIBLE);
            bRet = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, 0);
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Volume_Bar.setProgress(volume);
            Volume_Bar.setVisibility(View.VISIBLE);
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Volume) {
            // Toggles the bar's visibility and the button's pressed icon. Resetting
            // hide_timer_count gives the bars another full countdown before they hide.
            if (Volume_Bar.getVisibility() == View.VISIBLE) {
                Volume_Bar.setVisibility(View.INVISIBLE);
                Volume.setBackgroundResource(R.drawable.volume);
            } else {
                Volume_Bar.setVisibility(View.VISIBLE);
                Volume_Bar.requestLayout();
                Volume.setBackgroundResource(R.drawable.volume_press);
            }
            this.hide_timer_count = 1;
        }

        if (v.getId() == R.id.Brightness) {
            if (Brightness_Bar.getVisibility() == View.VISIBLE) {
                Brightness_Bar.setVisibility(View.INVISIBLE);
                Brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.brightness));

            } else {
                Brightness_Bar.setVisibility(View.VISIBLE);
                Brightness.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.brightness_press));
                Brightness_Bar.requestLayout();
            }

            this.hide_timer_count = 1;
        }

        // Scale switching works only while playing. The new mode is saved in the "Screen"
        // preferences, and init reapplies it on the next create.
        if (mIsPlaying && v.getId() == R.id.Imagestretch) {
            if (mIsFullScreen) {
                setVideoScale(SCREEN_DEFAULT);
                Imagestretch.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.imagestretch_default));
                SharedPreferences sharedPreferences = getSharedPreferences(shareName, MODE_PRIVATE);
                SharedPreferences.Editor sharedata = sharedPreferences.edit();
                sharedata.putInt(shareKey, SCREEN_DEFAULT);
                sharedata.commit();
            } else {
                setVideoScale(SCREEN_FULL);
                Imagestretch.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.imagestretch_full));
                SharedPreferences sharedPreferences = getSharedPreferences(shareName, MODE_PRIVATE);
                SharedPreferences.Editor sharedata = sharedPreferences.edit();
                sharedata.putInt(shareKey, SCREEN_FULL);
                sharedata.commit();
            }

            this.hide_timer_count = 1;
        }

        // Tapping the video toggles the top and bottom bars. Hiding them also closes both vertical
        // bars and resets their button icons.
        if (v.equals(mCustomView)) {
            if (!mIsHideBar) {
                TopBar_layout.setVisibility(View.GONE);
                BottomBar_layout.setVisibility(View.GONE);
                mIsHideBar = !mIsHideBar;
                if (Volume_Bar.getVisibility() == View.VISIBLE) {
                    Volume_Bar.setVisibility(View.INVISIBLE);
                }
                if (Brightness_Bar.getVisibility() == View.VISIBLE) {
                    Brightness_Bar.setVisibility(View.INVISIBLE);
                }

                Volume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
                Brightness
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.brightness));

            } else {

                TopBar_layout.setVisibility(View.VISIBLE);
                BottomBar_layout.setVisibility(View.VISIBLE);
                mIsHideBar = !mIsHideBar;
                // restart the auto-hide countdown only if the previous one has finished
                if (this.hide_timer_count == 6) {
                    this.hide_timer_count = 1;
                    new BarHide_Thread().start();
                } else {
                    // A countdown is still running, so resetting it restarts that thread's
                    // five-second wait instead of starting a second thread.
                    this.hide_timer_count = 1;
                }
            }
        }
    }

    /**
     * Shared by both vertical bars and routed by view id. Any change resets the auto-hide
     * countdown.
     */
    private SeekBar_Vertical.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar_Vertical.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar_Vertical VerticalSeekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar_Vertical VerticalSeekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar_Vertical VerticalSeekBar, int progress,
                                      boolean fromUser) {
            if (VerticalSeekBar.getId() == R.id.Volume_Bar) {
                // A volume of 0 also mutes the music stream. Any positive volume unmutes it.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // A volume of 0 is not saved, so the preferences keep the last non-zero volume.
                if (progress > 0) {
                    saveAudio(progress);
                }
                if (progress == 0) {
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    Volume_Bar.setProgress(0);
                } else {
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }

            }
            if (VerticalSeekBar.getId() == R.id.Brightness_Bar) {
                // Values under 20 are clamped: the bar is moved to 20 and 20 is what gets saved.
                if (progress < 20) {
                    Brightness_Bar.setProgress(20);
                    progress = 20;
                } else {
                    setBrightness(BxPlayerActivity.this, progress);
                    Brightness_Bar.setProgress(progress);
                }
                savebrightness(progress);
            }
            hide_timer_count = 1;
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v(TAG, "surfaceChanged: " + width + "x" + height + " holder " + holder + " " + format);

        // The player is handed the holder on every surface change. NativePlayer also receives the
        // new pixel size.
        if (mCustomPlayer != null)
            mCustomPlayer.setSurfaceHolder(holder);
        if (mCustomPlayer instanceof NativePlayer) {
            ((NativePlayer) mCustomPlayer).SetVideoHolderSize(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v(TAG, "surfaceCreated: " + holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(TAG, "surfaceDestroyed: " + holder);
    }

    /**
     * Background countdown that sleeps one second per step and increments hide_timer_count.
     * Starting from 1, it reaches 6 after about five seconds and then sends empty message 3 to the
     * player's handler. Touches that set the count back to 1 lengthen the wait.
     */
    class BarHide_Thread extends Thread {
        @Override
        public void run() {
            while (hide_timer_count < 6) {
                try {
                    Thread.sleep(1000L);
                    hide_timer_count += 1;
                    if (hide_timer_count == 6) {
                        // Read once: onPause may null the field between the check and the use.
                        CustomPlayer player = mCustomPlayer;
                        if (player != null)
                            player.mHandler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Reads the received-bytes counter of wlan0 or eth0 from /proc/net/dev.
     */
    public static long getNetworkSpeed() {
        long rxtxTotal = 0;

        BufferedReader bufferedReader = null;
        try {
            String line;
            String[] parts;
            // Reads the interface table by running cat as a separate process and parsing its
            // standard output.
            String[] args = {"/system/bin/cat", "/proc/net/dev"};
            Process process = new ProcessBuilder(args).start();
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                // The first line that mentions wlan0 or eth0 is used, whichever comes first.
                if (line.contains("wlan0") || line.contains("eth0")) {

                    // The counters follow the colon. The first space-separated field is the
                    // received-byte count; for example, "wlan0: 123456 789 ..." gives 123456. If
                    // no interface line matches or parsing throws, 0 is returned.
                    parts = line.split(":");
                    if (parts.length >= 2) {
                        parts = parts[1].trim().split(" ");
                        rxtxTotal = Long.parseLong(parts[0].trim());
                        break;
                    }
                }
            }
            bufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rxtxTotal;
    }

    @Override
    public void OnStateChanged(CustomPlayer mp, int state, int arg1, int arg2) {
        // Dispatches on the player's state code, with arg1 and arg2 carrying values for some
        // states.
        switch (state) {
            case 1:
                // This state matters only during a load. It ends the load, hides the spinner,
                // starts the clock one second later and starts the bar auto-hide countdown.
                if (mIsLoading) {
                    mIsLoading = false;
                    RefreshTitle(Stream_Name);
                    if (mCustomPlayer != null) {
                        mCustomPlayer.mHandler.postDelayed(runnableTimer, 1000);
                    }
                    progressBar.setVisibility(View.GONE);
                    LiveBuffing.setVisibility(View.GONE);
                    hidecontainer.setVisibility(View.GONE);
                    mIsPlaying = true;
                    new BarHide_Thread().start();
                }
                break;
            case 5: {
                // Sets the surface buffer to arg1 × arg2.
                if (mCustomView != null) {
                    mCustomView.getHolder().setFixedSize(arg1, arg2);
                }
            }
            break;
            case 3:
                // Hides the bars the same way a tap on the video does, unless they are already
                // hidden.
                if (!this.mIsHideBar) {
                    TopBar_layout.setVisibility(View.GONE);
                    BottomBar_layout.setVisibility(View.GONE);
                    mIsHideBar = !mIsHideBar;
                    if (Volume_Bar.getVisibility() == View.VISIBLE) {
                        Volume_Bar.setVisibility(View.INVISIBLE);
                    }
                    if (Brightness_Bar.getVisibility() == View.VISIBLE) {
                        Brightness_Bar.setVisibility(View.INVISIBLE);
                    }

                    Volume.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
                    Brightness
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.brightness));
                }
                break;
            case 8: {
                boolean pushmode = false;
                // Rebuilds the surface in push-buffer mode when arg1 is 1, and in normal mode
                // otherwise. CreateVideoSurface skips the rebuild when the mode is unchanged.
                if (1 == arg1) {
                    pushmode = true;
                }
                CreateVideoSurface(pushmode);
            }
            break;
            case 9:
                // An arg1 of 100 only clears mIsPlaying, which stops the clock. Any other value
                // restarts the load from zero with a network-error toast, unless a load is already
                // running.
                if (100 == arg1) {
                    mIsPlaying = false;
                    RefreshTitle(Stream_Name);
                } else {
                    if (!mIsLoading) {
                        playedSeconds = 0;
                        BeginPlayURL();
                        Toast.makeText(this, R.string.hint_msg_network_error, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            case 100:
                // Ends the load, shows the load-error toast and hides the spinner, but leaves the
                // player in place.
                mIsLoading = false;
                RefreshTitle(Stream_Name);
                Toast.makeText(BxPlayerActivity.this, R.string.err_msg_loaderror,
                        Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                LiveBuffing.setVisibility(View.GONE);
                hidecontainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * mIsFullScreen records the mode set here. onClick picks the next mode from that flag.
     */
    private void setVideoScale(int flag) {

        switch (flag) {
            // The frame gets the full screen size, centered in its parent.
            case SCREEN_FULL:
                RelativeLayout.LayoutParams Full_Screen = new RelativeLayout.LayoutParams(
                        screenWidth,
                        screenHeight);
                Full_Screen.addRule(RelativeLayout.CENTER_IN_PARENT);
                framelayout.setLayoutParams(Full_Screen);
                mIsFullScreen = true;
                break;

            case SCREEN_DEFAULT:
                // The source size is taken as the screen size, and the target starts at three
                // quarters of the screen width. For example, 1920×1080 gives 1440×1080. The aspect
                // check fails there (1920×1080 is not less than 1440×1080), so that size is kept.
                int videoWidth = screenWidth;
                int videoHeight = screenHeight;
                int mWidth = screenWidth / 4 * 3;
                int mHeight = screenHeight;
                // for compatibility, we adjust size based on aspect ratio
                if (videoWidth > 0 && videoHeight > 0) {
                    if (videoWidth * mHeight < mWidth * videoHeight) {
                        mWidth = mHeight * videoWidth / videoHeight;
                    }
                }
                RelativeLayout.LayoutParams default_Screen = new RelativeLayout.LayoutParams(mWidth,
                        mHeight);
                default_Screen.addRule(RelativeLayout.CENTER_IN_PARENT);
                framelayout.setLayoutParams(default_Screen);
                mIsFullScreen = false;
                break;
        }
    }

    private void RefreshTitle(String streamName) {
        StreamName.setText(streamName);
    }

    private void CreateVideoSurface(boolean isPushMode) {
        // An existing surface with the same push mode is reused. A surface with a different mode
        // is removed first.
        if (mCustomView != null) {
            if (mIsPushMode == isPushMode) {
                return;
            } else {
                DestroyVideoSurface();
            }
        }
        mIsPushMode = isPushMode;
        mCustomView = new SurfaceView(this);
        if (isPushMode) {
            mCustomView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mCustomView.setOnClickListener(this);
        mCustomView.getHolder().addCallback(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // Index 0 puts the surface below the overlay views in the frame. The player gets its
        // holder later, through surfaceChanged.
        this.framelayout.addView(mCustomView, 0, lp);
        Log.v(TAG, "CreateVideoSurface  " + mCustomView);
    }

    private void DestroyVideoSurface() {
        if (mCustomView != null) {
            framelayout.removeView(mCustomView);
            mCustomView = null;
        }
    }

    private void BeginPlayURL() {
        if (mCustomPlayer != null) {
            // If Load returns false, the failure dialog offers a retry. A null url skips Load and
            // still enters the loading state.
            if (url != null && !mCustomPlayer.Load(url)) {
                mIsLoading = false;
                loadProgressDialog();
            } else {
                // Shows the spinner and resets the clock, the playing flag and the hide countdown.
                // The title is refreshed until state 1 or 100 arrives.
                progressBar.setVisibility(View.VISIBLE);
                LiveBuffing.setVisibility(View.VISIBLE);
                hidecontainer.setVisibility(View.VISIBLE);
                mIsLoading = true;
                playedSeconds = 0;
                mIsPlaying = false;
                hide_timer_count = 1;
                RefreshTitle(Stream_Name);
            }
        }
    }

    public void loadProgressDialog() {
        // A non-cancelable dialog. Exit finishes the activity, and retry calls BeginPlayURL again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("无线江苏");
        builder.setMessage("网络出现异常，视频加载失败")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        BxPlayerActivity.this.finish();
                    }
                })
                .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        BxPlayerActivity.this.BeginPlayURL();
                    }
                });
        alert = builder.create();
        // If showing the dialog throws, the failure is only logged.
        try {
            alert.show();
        } catch (Exception e) {
            Log.i("tag", "========Exit show dialog error ");
        }

    }

    protected void MyDestroy() {
        Log.v(TAG, "MyDestroy");
        if (mCustomPlayer != null) {
            // The delayed load task and a running load die with the player; onResume loads again.
            mCustomPlayer.mHandler.removeCallbacks(runnableBeginLoad);
            mCustomPlayer.Release();
            mCustomPlayer = null;
            mIsLoading = false;
        }
        Log.v(TAG, "onDestroy trace 1");

        // Removes the surface after the player is released. The next resume creates a new one
        // through playerSetting.
        DestroyVideoSurface();

        Log.v(TAG, "onDestroy trace 2");
    }

}
