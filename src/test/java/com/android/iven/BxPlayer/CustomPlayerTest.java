/*
 * Robolectric tests for the player classes. SystemPlayer runs over a shadow MediaPlayer whose
 * preparation delay is set per test, and NativePlayer is driven by posting messages to its
 * handler. The main looper is advanced by hand, so timing steps such as the 40 second load limit
 * are exact.
 */
package com.android.iven.BxPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CustomPlayerTest {

	private static final String URL = "rtsp://m.media.example/live/qdtv1";
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private final List<Integer> codes = new ArrayList<>();
	private final List<MediaPlayer> players = new ArrayList<>();

	private SystemPlayer systemPlayer(int preparationDelay) {
		// The media lasts one hour; a delay of -1 keeps preparation from ever finishing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(3600000, preparationDelay));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		SystemPlayer p = new SystemPlayer();
		// Only the state code is recorded, in order.
		p.setOnStateChangedListener((who, what, w, h) -> codes.add(what));
		return p;
	}

	/** As on a device, stop() on an Idle or Error player throws. */
	@Implements(MediaPlayer.class)
	public static class StrictStop extends ShadowMediaPlayer {
		@Implementation
		protected void _stop() {
			// Checks the state itself, so a Release that stops such a player makes the test fail.
			if (getState() == State.IDLE || getState() == State.ERROR) {
				throw new IllegalStateException("stop() in " + getState());
			}
			super._stop();
		}
	}

	private void send(CustomPlayer p, int what, int arg1) {
		p.mHandler.obtainMessage(what, arg1, 0).sendToTarget();
		// Runs the main looper until idle so the message is handled before the next check.
		looper.idle();
	}

	@Test
	public void systemPlayerLoadTimesOutAfter40Seconds() {
		SystemPlayer p = systemPlayer(-1);
		assertTrue(p.Load(URL));
		assertFalse(p.Load(URL));
		// 39,999 ms is one short of the limit, so the load is still pending; the next millisecond
		// ends it and releases the player without reporting a state.
		looper.idleFor(Duration.ofMillis(39999));
		assertTrue(p.IsLoading());
		looper.idleFor(Duration.ofMillis(1));
		assertFalse(p.IsLoading());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertTrue(codes.isEmpty());
		assertTrue(p.Load(URL));
	}

	@Test
	public void systemPlayerReportsPlayCompletionAndError() {
		SystemPlayer p = systemPlayer(100);
		p.Load(URL);
		ShadowMediaPlayer mp = shadowOf(players.get(0));
		// Completion before preparation reports nothing.
		mp.invokeCompletionListener();
		assertTrue(codes.isEmpty());
		looper.idleFor(Duration.ofMillis(100));
		// Forty more seconds after preparation show the load limit no longer applies once playing.
		looper.idleFor(Duration.ofSeconds(40));
		assertEquals(State.STARTED, mp.getState());
		assertEquals(Arrays.asList(1), codes);
		mp.invokeCompletionListener();
		mp.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// Completion and then an error append 9, 100, 9 after the 1 reported at start.
		assertEquals(Arrays.asList(1, 9, 100, 9), codes);
	}

	@Test
	public void nativePlayerPassesStatesByLoadingState() {
		NativePlayer p = new NativePlayer();
		// code * 1000 + arg1
		p.setOnStateChangedListener((who, what, w, h) -> codes.add(what * 1000 + w));
		assertTrue(p.Load(URL));
		// Drops the pending message 1 so idling does not deliver it on its own.
		p.mHandler.removeMessages(1);
		assertFalse(p.Load(URL));
		send(p, 9, 0);
		send(p, 9, 100);
		send(p, 1, 0);
		assertFalse(p.IsLoading());
		send(p, 1, 0);
		send(p, 9, 0);
		assertTrue(p.Load(URL));
		p.mHandler.removeMessages(1);
		send(p, 100, 0);
		assertFalse(p.IsLoading());
		// While loading, 9 with arg1 0 is dropped and 9 with 100 passes. After 1 ends the load, a
		// second 1 is dropped and 9 passes. During a new load, 100 passes and ends it.
		assertEquals(Arrays.asList(9100, 1000, 9000, 100000), codes);
	}

	@Test
	@Config(shadows = StrictStop.class)
	public void systemPlayerReleasesAnIdleOrFailedPlayer() {
		SystemPlayer p = systemPlayer(0);
		// No media info is registered for this URL, so the load fails; that attempt still created
		// players[0], so the working player is players[1].
		assertFalse(p.Load("rtsp://m.media.example/none"));
		assertTrue(p.Load(URL));
		looper.idle();
		shadowOf(players.get(1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		p.Release();
		assertEquals(State.END, shadowOf(players.get(1)).getState());
	}

	@Test
	public void nativePlayerLoadsAgainAfterATimeout() {
		NativePlayer p = new NativePlayer();
		assertTrue(p.Load(URL));
		p.mHandler.removeMessages(1);
		looper.idleFor(Duration.ofSeconds(40));
		assertTrue(p.Load(URL));
	}
}
