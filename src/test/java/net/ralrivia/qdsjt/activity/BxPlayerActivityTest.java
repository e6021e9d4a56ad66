/*
 * Robolectric tests for BxPlayerActivity, each started through start() with an intent that carries
 * the stream URL and a channel name. The test keeps the ActivityController so that tearDown can
 * pause the activity afterwards. media() registers the URL with ShadowMediaPlayer, and its
 * preparation delay sets how long loading lasts in virtual time. A test that never calls it leaves
 * the URL unknown, so the load fails. Time is moved by advancing the main looper shadow. The
 * "freetv.systemplayer" property chooses the player path and is cleared after every test.
 */
package net.ralrivia.qdsjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.iven.BxPlayer.SeekBar_Vertical;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BxPlayerActivityTest {

	private static final String URL = "rtsp://m.media.example/live/qdtv1";
	/**
	 * One shadow of the main looper is shared by every helper, and idleFor advances its virtual
	 * clock so delayed posts run without real waiting.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	/**
	 * Set only by start(), and tearDown dereferences it, so every test must call start() before it
	 * ends.
	 */
	private ActivityController<BxPlayerActivity> controller;

	@After
	public void tearDown() {
		// System properties live for the whole JVM, so a value set by one test would otherwise
		// choose the player for every later test.
		System.clearProperty("freetv.systemplayer");
		controller.pause();
	}

	private BxPlayerActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BxPlayerActivity.class)
				.putExtra("url", URL).putExtra("currentname", "青岛新闻");
		// setup() drives create, start, resume and visible, so the activity has begun loading when
		// start() returns.
		controller = Robolectric.buildActivity(BxPlayerActivity.class, intent).setup();
		return controller.get();
	}

	/**
	 * Registers one hour of media (3600000 ms) for the test URL; the shadow finishes preparing
	 * after preparationDelay ms of looper time, so media(1000) is ready at 1000 ms.
	 */
	private static void media(int preparationDelay) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(3600000, preparationDelay));
	}

	private static String text(BxPlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The channel name from the intent is always shown with its prefix; the same visibility is
	 * required of all three loading views at once.
	 */
	private static void assertLoading(BxPlayerActivity a, int visibility) {
		assertEquals("正在播放:青岛新闻", text(a, R.id.StreamName));
		for (int id : new int[] { R.id.hidecontainer, R.id.progress, R.id.LiveBuffing }) {
			assertEquals(visibility, a.findViewById(id).getVisibility());
		}
	}

	@Test
	public void systemPlayerLoadsThenPlays() {
		media(1000);
		BxPlayerActivity a = start();
		// At 500 ms the 1000 ms preparation is still running; after another 1000 ms (1500 ms in
		// all) it has finished and the loading views are gone.
		looper.idleFor(Duration.ofMillis(500));
		assertLoading(a, View.VISIBLE);
		looper.idleFor(Duration.ofMillis(1000));
		assertLoading(a, View.GONE);
		// At 4600 ms of virtual time, the play clock is expected to read two seconds.
		looper.idleFor(Duration.ofMillis(3100));
		assertEquals("00:00:02", text(a, R.id.Playingtime));
	}

	@Test
	public void systemPlayerHidesTheBarsSomeSecondsAfterPlaybackBegins() throws InterruptedException {
		media(0);
		// With a preparation delay of 0, playback has begun within the first 500 ms.
		BxPlayerActivity a = start();
		looper.idleFor(Duration.ofMillis(500));
		assertLoading(a, View.GONE);
		long begun = System.currentTimeMillis();
		// The wait is in real time, with looper idles between sleeps, because the bars are
		// expected to hide on wall-clock time and not on the virtual clock; after three seconds
		// they are still visible.
		Thread.sleep(3000);
		looper.idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.TopBarlayout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.BottomBarlayout).getVisibility());
		// Poll every 100 ms until the top bar hides, with a cap of 8 s from the start of playback;
		// if the cap is hit, the assertions below fail.
		while (a.findViewById(R.id.TopBarlayout).getVisibility() == View.VISIBLE
				&& System.currentTimeMillis() - begun < 8000) {
			Thread.sleep(100);
			looper.idle();
		}
		assertEquals(View.GONE, a.findViewById(R.id.TopBarlayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.BottomBarlayout).getVisibility());
	}

	@Test
	public void nativePlayerLoadsThenPlays() {
		// "false" takes the native player path, which needs no ShadowMediaPlayer registration.
		System.setProperty("freetv.systemplayer", "false");
		BxPlayerActivity a = start();
		// The stream name is filled in by a posted task, so tasks are run one at a time, at most
		// 20, to catch the loading state before idle() runs everything.
		for (int i = 0; i < 20 && text(a, R.id.StreamName).isEmpty(); i++) {
			looper.runOneTask();
		}
		assertLoading(a, View.VISIBLE);
		looper.idle();
		assertLoading(a, View.GONE);
		// After 2100 ms the clock reads one second and the speed label shows zero throughput.
		looper.idleFor(Duration.ofMillis(2100));
		assertEquals("00:00:01", text(a, R.id.Playingtime));
		assertEquals("0KB/S", text(a, R.id.Speed));
	}

	@Test
	public void barsKeepBrightnessFloorAndSaveValues() {
		Context app = RuntimeEnvironment.getApplication();
		// Both preferences are written before start() because the activity reads them while it is
		// being created.
		SharedPreferences audio = app.getSharedPreferences("audio", 0);
		audio.edit().putInt("brightness", 150).commit();
		app.getSharedPreferences("Screen", 0).edit().putInt("screen_status", 1).commit();
		BxPlayerActivity a = start();
		int width = a.getResources().getDisplayMetrics().widthPixels;
		// screen_status 1 sizes the frame to three quarters of the display; the division comes
		// first, so a width of 1080 gives 810.
		assertEquals(width / 4 * 3, a.findViewById(R.id.framelayout).getLayoutParams().width);
		SeekBar_Vertical brightness = a.findViewById(R.id.Brightness_Bar);
		assertEquals(150, brightness.getProgress());
		assertEquals(150 / 255f, a.getWindow().getAttributes().screenBrightness, 1e-4);
		// Progress below the floor is raised to 20, and the raised value is what gets saved.
		brightness.setProgress(5);
		assertEquals(20, brightness.getProgress());
		assertEquals(20, audio.getInt("brightness", -1));
		brightness.setProgress(200);
		assertEquals(200 / 255f, a.getWindow().getAttributes().screenBrightness, 1e-4);
		assertEquals(200, audio.getInt("brightness", -1));

		SeekBar_Vertical volume = a.findViewById(R.id.Volume_Bar);
		a.findViewById(R.id.Volume).performClick();
		assertEquals(View.VISIBLE, volume.getVisibility());
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate mode is set first to show that muting the music stream leaves the ringer mode
		// unchanged.
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		volume.setProgress(3);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
		volume.setProgress(0);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		// The saved "audio" value stays at the last non-zero level (3) after the bar is set to 0.
		assertEquals(3, audio.getInt("audio", -1));
	}

	@Test
	public void scaleButtonSwitchesWhilePlayingAndIsSaved() {
		media(0);
		BxPlayerActivity a = start();
		SharedPreferences screen = a.getSharedPreferences("Screen", 0);
		View frame = a.findViewById(R.id.framelayout);
		View stretch = a.findViewById(R.id.Imagestretch);
		int width = a.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, frame.getLayoutParams().width);
		// This click comes before the player has prepared, so it changes nothing and saves
		// nothing.
		stretch.performClick();
		assertFalse(screen.contains("screen_status"));
		looper.idleFor(Duration.ofMillis(500));
		// Once prepared, each click toggles between three-quarter width (saved as 1) and full
		// width (saved as 0).
		stretch.performClick();
		assertEquals(width / 4 * 3, frame.getLayoutParams().width);
		assertEquals(1, screen.getInt("screen_status", -1));
		stretch.performClick();
		assertEquals(width, frame.getLayoutParams().width);
		assertEquals(0, screen.getInt("screen_status", -1));
	}

	@Test
	public void failedLoadShowsRetryDialog() {
		// No media is registered, so the load fails and a dialog shows by 500 ms.
		BxPlayerActivity a = start();
		looper.idleFor(Duration.ofMillis(500));
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());
		assertEquals("网络出现异常，视频加载失败", shadowOf(first).getMessage().toString());
		// The negative button retries; with the media still unknown, the retry fails again and
		// shows a new dialog.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		looper.idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		// Registering the media before the second retry lets it succeed, which closes the dialog
		// and ends loading.
		media(0);
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		looper.idle();
		assertFalse(second.isShowing());
		assertLoading(a, View.GONE);
	}

	@Test
	public void playerErrorShowsLoadErrorThenReloads() {
		List<MediaPlayer> players = new ArrayList<>();
		// The create listener records every MediaPlayer so the test can raise an error on the
		// first one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		media(1000);
		BxPlayerActivity a = start();
		looper.idleFor(Duration.ofMillis(500));
		// An error shows two toasts and loads again; the media is still registered with a 1000 ms
		// delay, so loading ends 1000 ms later.
		shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.err_msg_loaderror)));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.hint_msg_network_error)));
		assertLoading(a, View.VISIBLE);
		looper.idleFor(Duration.ofMillis(1000));
		assertLoading(a, View.GONE);
	}

	@Test
	public void pauseBeforeOrDuringTheLoadThenResumeLoads() {
		media(1000);
		BxPlayerActivity a = start();
		controller.pause();
		looper.idleFor(Duration.ofMillis(500));
		controller.resume();
		// Loading still shows 500 ms after resume, although 1000 ms have passed since start, so
		// the load is expected to start again on resume.
		looper.idleFor(Duration.ofMillis(500));
		assertLoading(a, View.VISIBLE);
		controller.pause().resume();
		looper.idleFor(Duration.ofMillis(1500));
		assertLoading(a, View.GONE);
	}
}
