/*
 * Tests MessageGetService. The service polls the stub server's push endpoint with the stored IMEI
 * and device details and posts each non-blank message as a notification. Broadcast receivers start
 * it on boot and on screen-on unless push is set to "no", and screen-off stops the polling. The
 * fetch runs off the main thread, so waitFor idles the main looper between sleeps until a
 * notification count is reached or about five seconds pass. Some tests add their own handler on
 * the endpoint and remove it in finally.
 */
package net.ralrivia.qdsjt.tools;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpContext;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import net.ralrivia.qdsjt.activity.MainActivity;
import net.ralrivia.qdsjt.activity.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageGetServiceTest {
	/**
	 * The IMEI is stored before each test under the preferences name
	 * MainActivity.qingdao_save_imei, and the service sends it as the "imei" parameter.
	 */
	private static final String IMEI = "860000000000001";
	private Application app;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(MainActivity.qingdao_save_imei, Context.MODE_PRIVATE).edit().putString("imei", IMEI).commit();
	}

	/**
	 * Lists every notification posted through the manager's shadow; its size is the number of
	 * messages shown so far.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Sends the broadcast, idles so the receiver runs, checks that it started MessageGetService,
	 * and returns that intent so the test can build the service with it, as the system would.
	 */
	private Intent startedBy(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MessageGetService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void bootFetchesPushMessageIntoNotification() throws Exception {
		// startCommand(0, 1) means no flags and start id 1.
		Robolectric.buildService(MessageGetService.class, startedBy(new Intent(Intent.ACTION_BOOT_COMPLETED))).create().startCommand(0, 1);
		waitFor(() -> notifications().size() == 1);
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		// The custom content view is inflated so its title, content and time fields can be read;
		// the time must look like an hour and minutes.
		View v = n.contentView.apply(app, null);
		assertEquals("青岛手机台", text(v, R.id.notification_title));
		assertEquals("今晚八点直播：青岛新闻联播", text(v, R.id.notification_content));
		assertTrue(text(v, R.id.notification_time).matches("\\d{1,2}:\\d\\d"));
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void screenOffStopsPollingAndScreenOnResumesIt() throws Exception {
		// The first poll gives one notification, and six minutes of looper time bring a second
		// poll.
		ServiceController<MessageGetService> service = Robolectric.buildService(MessageGetService.class).create().startCommand(0, 1);
		waitFor(() -> notifications().size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		waitFor(() -> notifications().size() == 2);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// After screen-off, twelve minutes pass; the wait for a third notification runs out and
		// the count stays at 2, which shows that polling stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
		waitFor(() -> notifications().size() == 3);
		assertEquals(2, notifications().size());
		// The screen-on broadcast starts the service again, which is delivered as a second start
		// command, and it polls at once.
		service.withIntent(startedBy(new Intent(Intent.ACTION_SCREEN_ON))).startCommand(0, 2);
		waitFor(() -> notifications().size() == 3);
		assertEquals(3, notifications().size());
	}

	@Test
	public void switchedOffBootAndScreenOnStartNothing() {
		// With push set to "no", neither the boot broadcast nor the screen-on broadcast may start
		// the service.
		app.getSharedPreferences(MainActivity.qingdao_push_set, Context.MODE_PRIVATE).edit().putString("item", "no").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildService(MessageGetService.class).create(); // registers PowerOn
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void emptyMessageSendsImeiAndVersionButPostsNothing() throws Exception {
		List<String> queries = new CopyOnWriteArrayList<>();
		// The handler records each raw query and answers with a message that is only whitespace,
		// which must post no notification.
		HttpContext ctx = StubServer.server.createContext("/Common/GetAndroidPushXML.aspx", ex -> {
			queries.add(ex.getRequestURI().getRawQuery());
			byte[] body = "<root><message> </message></root>".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			Robolectric.buildService(MessageGetService.class).create().startCommand(0, 1);
			waitFor(() -> !queries.isEmpty());
		} finally {
			StubServer.server.removeContext(ctx);
		}
		assertEquals(1, queries.size());
		// The query begins with the IMEI, the OS release and the device model, each URL-encoded,
		// and in that order.
		assertTrue(queries.get(0), queries.get(0).startsWith("imei=" + IMEI + "&sys=" + URLEncoder.encode(Build.VERSION.RELEASE, UTF_8)
				+ "&os=" + URLEncoder.encode(Build.MODEL, UTF_8) + "&"));
		assertTrue(queries.get(0), queries.get(0).contains("&currVer=1&verName=1.0&sid=qdsjt&"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void pollLeavesTheMainThreadFree() throws Exception {
		AtomicBoolean answered = new AtomicBoolean();
		// The handler waits one second before answering, so if idle() returns before answered is
		// set, the poll did not block the main thread.
		HttpContext ctx = StubServer.server.createContext("/Common/GetAndroidPushXML.aspx", ex -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			answered.set(true);
			byte[] body = "<root><message>早间新闻</message></root>".getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			Robolectric.buildService(MessageGetService.class).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse("the main thread waited for the server", answered.get());
			waitFor(() -> notifications().size() == 1);
		} finally {
			StubServer.server.removeContext(ctx);
		}
		assertEquals(1, notifications().size());
	}
}
