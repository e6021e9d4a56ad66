/*
 * Tests VideoModule on a fixed 640x360 dp screen. start() builds the activity with a "url" extra.
 * prepare() makes a MediaPlayer with a chosen video size, sets the VideoView's duration and fires
 * its prepared listener, which is what enables the controls. The controls are reached through the
 * private fields controlView, extralView and verseekbarView, so the tests depend on those field
 * names. Covered: seeking and pausing, the scale toggle and its saved state, muting without
 * touching the ringer, and rtsp streams, which allow no pause or seek.
 */
package net.ralrivia.qdsjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class VideoModuleTest {

	private static ActivityController<VideoModule> start(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoModule.class).putExtra("url", url);
		return Robolectric.buildActivity(VideoModule.class, intent).setup();
	}

	private static void prepare(VideoModule a, int duration, int width, int height) {
		MediaPlayer mp = new MediaPlayer();
		// MediaPlayer has no setter for the video size, so the shadow's fields are written by
		// reflection; a size of 0 skips the aspect calculation.
		ReflectionHelpers.setField(shadowOf(mp), "videoWidth", width);
		ReflectionHelpers.setField(shadowOf(mp), "videoHeight", height);
		shadowOf(a.videoView).setDuration(duration);
		shadowOf(a.videoView).getOnPreparedListener().onPrepared(mp);
	}

	@Test
	public void playsWithControlsAndClosesAtTheEnd() {
		String url = "http://m.media.example/video/news.mp4";
		VideoModule a = start(url).get();
		ShadowVideoView video = shadowOf(a.videoView);
		assertEquals(url, video.getVideoURIString());
		View controls = ReflectionHelpers.getField(a, "controlView");
		SeekBar bar = controls.findViewById(R.id.seekbar);
		View play = controls.findViewById(R.id.button3);
		View forward = controls.findViewById(R.id.button4);
		View back = controls.findViewById(R.id.button2);
		// Before preparation the seek bar is off and forward does nothing.
		assertFalse(bar.isEnabled());
		forward.performClick();
		assertEquals(0, a.videoView.getCurrentPosition());

		prepare(a, 65000, 0, 0);
		// 65000 ms is shown as 00:01:05, and the bar's maximum is the duration in milliseconds.
		assertEquals("00:01:05", ((TextView) controls.findViewById(R.id.duration)).getText().toString());
		assertTrue(bar.isEnabled());
		assertEquals(65000, bar.getMax());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		// Forward is ignored while paused.
		forward.performClick();
		assertEquals(0, a.videoView.getCurrentPosition());
		play.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		forward.performClick();
		forward.performClick();
		// Each forward step is 5000 ms, so two steps reach 10000; back steps stop at 0 and go no
		// lower.
		assertEquals(10000, a.videoView.getCurrentPosition());
		back.performClick();
		assertEquals(5000, a.videoView.getCurrentPosition());
		back.performClick();
		back.performClick();
		assertEquals(0, a.videoView.getCurrentPosition());
		a.videoView.seekTo(61000);
		// From 61000, a step would pass the 65000 duration, so the position stays where it is.
		forward.performClick();
		assertEquals(61000, a.videoView.getCurrentPosition());
		// After three seconds of looper time, the played label has picked up the new position, so
		// a timer refreshes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:01:01", ((TextView) controls.findViewById(R.id.has_played)).getText().toString());

		// When playback completes, the activity finishes.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void scaleButtonSwitchesFromTheSavedScaleAndSavesIt() {
		SharedPreferences screen = RuntimeEnvironment.getApplication().getSharedPreferences("Screen", 0);
		// A saved status of 1 is read at start and picks the three-quarter scale.
		screen.edit().putInt("screen_status", 1).commit();
		VideoModule a = start("http://m.media.example/video/news.mp4").get();
		prepare(a, 65000, 1920, 1080);
		ViewGroup.LayoutParams lp = a.videoView.getLayoutParams();
		// 1920x1080 on a 640 dp wide screen: three quarters is 480 wide, and 480 * 1080 / 1920
		// gives 270 high.
		assertEquals(480, lp.width);
		assertEquals(270, lp.height);
		View scale = ((View) ReflectionHelpers.getField(a, "extralView")).findViewById(R.id.screen);
		// The scale control reacts to touch, and a lone ACTION_UP is enough to toggle it.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		scale.dispatchTouchEvent(up);
		// Full scale is 640x360 and is saved as 0; the next touch goes back to 480 and saves 1.
		assertEquals(640, lp.width);
		assertEquals(360, lp.height);
		assertEquals(0, screen.getInt("screen_status", -1));
		scale.dispatchTouchEvent(up);
		assertEquals(480, lp.width);
		assertEquals(1, screen.getInt("screen_status", -1));
	}

	@Test
	public void volumeBarAtZeroSilencesTheVideoNotTheRinger() {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		VideoModule a = start("http://m.media.example/video/news.mp4").get();
		SeekBar volume = ((View) ReflectionHelpers.getField(a, "verseekbarView")).findViewById(R.id.sbvvolume);
		// Going up to 3 and then down to 0 makes sure the change to zero is a real step.
		volume.setProgress(3);
		volume.setProgress(0);
		assertEquals(0, ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
	}

	@Test
	public void rtspStreamCannotPauseOrSeekAndEndsOnPause() {
		ActivityController<VideoModule> c = start("rtsp://m.media.example/live/qdtv1");
		VideoModule a = c.get();
		prepare(a, 65000, 0, 0);
		View controls = ReflectionHelpers.getField(a, "controlView");
		// On an rtsp stream, pause and forward are ignored: the state stays START and the position
		// 0.
		controls.findViewById(R.id.button3).performClick();
		controls.findViewById(R.id.button4).performClick();
		assertEquals(ShadowVideoView.START, shadowOf(a.videoView).getCurrentVideoState());
		assertEquals(0, a.videoView.getCurrentPosition());
		// Pausing the activity while an rtsp stream plays finishes it.
		c.pause();
		assertTrue(a.isFinishing());
	}
}
