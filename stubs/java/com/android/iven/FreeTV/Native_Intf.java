/*
 * Stand-in for the native player engine (a device library that is not available here). It has
 * just the members NativePlayer and BxPlayerActivity call: a load answers 0 and posts the ready
 * event (what 1) to the handler; it decodes nothing. IsUseSystemPlayer() answers from the JVM
 * system property "freetv.systemplayer" (default true, the system player).
 */
package com.android.iven.FreeTV;

import android.os.Handler;
import android.view.Surface;

public class Native_Intf {

	private Handler mHandler;

	public static boolean IsUseSystemPlayer() {
		return Boolean.parseBoolean(System.getProperty("freetv.systemplayer", "true"));
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public int LoadURL(String url) {
		mHandler.sendEmptyMessage(1);
		return 0;
	}

	public void play() {
	}

	public void stop() {
	}

	public int GetDownLoadSpeed() {
		return 0;
	}

	public boolean AutoDetectHDCodec() {
		return false;
	}

	public void setLocalDisplay(Surface surface) {
	}

	public void msg_completion_notify() {
	}

	public int read_audio_data(byte[] buffer) {
		return 0;
	}

	public void native_destroy() {
		mHandler = null;
	}
}
