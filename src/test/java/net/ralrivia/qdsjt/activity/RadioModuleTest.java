/*
 * Tests RadioModule, started with an "xmlUrl" that points at the stub server's channel XML. The
 * activity reads the channel name, title, picture and stream address from that XML. It gives the
 * stream to videoView, shows a loading dialog and text, and hides them once prepared() fires the
 * prepared listener. picture() polls because the picture arrives off the main thread. The other
 * tests check that the play button stops and restarts the stream, that the volume follows the bar
 * and the volume keys, and that a ringing phone finishes the activity.
 */
package net.ralrivia.qdsjt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioModuleTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static RadioModule start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioModule.class)
				.putExtra("xmlUrl", "http://m.media.example/radio/fm897.xml");
		return Robolectric.buildActivity(RadioModule.class, intent).setup().get();
	}

	private static void prepared(RadioModule a) {
		// The shadow VideoView never prepares by itself, so the test calls its prepared listener
		// with a new MediaPlayer.
		shadowOf(a.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	/**
	 * Polls at most 40 times with 50 ms sleeps, about two seconds, idling the main looper so that
	 * a result posted back from a worker reaches the view; returns null if none arrives.
	 */
	private static Bitmap picture(RadioModule a) throws InterruptedException {
		ImageView image = a.findViewById(R.id.ivinfobg);
		for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void playsTheChannelOfTheXml() throws Exception {
		RadioModule a = start();
		assertEquals("青岛交通广播", ((TextView) a.findViewById(R.id.tvbroadcastname)).getText().toString());
		assertEquals("FM89.7 正在直播", ((TextView) a.findViewById(R.id.text_title1)).getText().toString());
		assertNotNull(picture(a));
		ShadowVideoView video = shadowOf(a.videoView);
		assertEquals("http://m.media.example/live/fm897.mp3", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The latest dialog is the loading dialog that shows while the stream prepares.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		prepared(a);
		assertFalse(loading.isShowing());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.text_loding).getVisibility());
	}

	@Test
	public void pictureIsFetchedOffTheMainThread() throws Exception {
		// The platform refuses network on the main thread; this stands in for it for the picture.
		ProxySelector old = ProxySelector.getDefault();
		// HttpURLConnection asks the default ProxySelector before connecting, so a picture request
		// made on the main looper's thread fails here and picture() returns null.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith(".png") && Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				// Every other request goes out directly.
				return List.of(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			assertNotNull(picture(start()));
		} finally {
			// The default selector is put back even if the test fails, so other tests connect
			// normally.
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void playButtonStopsAndRestartsTheStream() throws Exception {
		RadioModule a = start();
		prepared(a);
		ShadowVideoView video = shadowOf(a.videoView);
		View button = a.findViewById(R.id.ivmediaplayer);
		// The first click stops the stream and the second starts it again.
		button.performClick();
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		button.performClick();
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		View loadingText = a.findViewById(R.id.text_loding);
		// The loading text may appear through a posted step, so the test polls for about two
		// seconds before asserting.
		for (int i = 0; i < 40 && loadingText.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, loadingText.getVisibility());
		prepared(a);
		assertEquals(View.INVISIBLE, loadingText.getVisibility());
	}

	@Test
	public void volumeBarAndKeysSetTheMusicVolume() {
		RadioModule a = start();
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = a.findViewById(R.id.seekbar);
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		// Setting progress alone leaves the volume unchanged; it is applied only when tracking
		// stops, as after a finger lift.
		bar.setProgress(3);
		assertNotEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume-up key is consumed (returns true), raises the music volume from 3 to 4 and
		// moves the bar to match.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, bar.getProgress());
	}

	@Test
	public void ringingPhoneClosesTheRadio() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before start so that the activity may read the call state.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		RadioModule a = start();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The broadcast carries no state extra, so the state that counts is the one set on the
		// TelephonyManager shadow: idle leaves the radio open, ringing finishes it.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
