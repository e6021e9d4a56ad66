/*
 * Robolectric tests of the users-info screen. Ids typed into the field are sent when the run
 * button is pressed, and a progress dialog shows meanwhile. Results or errors are written into the
 * log text.
 */
package com.meltavex.api.connect.android.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivia.qdsjt.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiUsersInfoActivityTest {

	private Activity start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ApiUsersInfoActivity.class);
		// Fails early if the activity is missing from the manifest.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(ApiUsersInfoActivity.class, intent).setup().get();
	}

	private static Dialog click(Activity a, String ids) {
		((EditText) a.findViewById(R.id.ids)).setText(ids);
		a.findViewById(R.id.run).performClick();
		// Null when no dialog has been shown in this test.
		return ShadowDialog.getLatestDialog();
	}

	private static String log(Activity a) throws InterruptedException {
		TextView log = a.findViewById(R.id.log);
		// Polls at most 40 times, 50 ms apart (about 2 seconds), idling the main looper each time
		// so results posted from other threads reach the view.
		for (int i = 0; i < 40 && log.getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return log.getText().toString();
	}

	@Test
	public void idsPutUsersInfoInLog() throws Exception {
		Activity a = start();
		assertEquals("用户信息", ((TextView) a.findViewById(R.id.renren_demo_titlebar_title_text)).getText().toString());
		Dialog progress = click(a, "1,2");
		assertTrue(progress.isShowing());
		// One line per uid, and the dialog is gone once the log is filled.
		assertEquals("uid: 1\nuid: 2\n", log(a));
		assertFalse(progress.isShowing());
	}

	@Test
	public void emptyIdsSendNothingAndErrorGoesToLog() throws Exception {
		Activity a = start();
		// Empty input shows no dialog and leaves the log empty.
		assertNull(click(a, ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) a.findViewById(R.id.log)).getText().toString());
		Dialog progress = click(a, "1,x");
		// A bad id writes only the error and still dismisses the progress dialog.
		assertEquals("invalid uid: x", log(a));
		assertFalse(progress.isShowing());
	}
}
