/*
 * Watches call broadcasts. An outgoing call clears incomingFlag and logs the dialed number. Any
 * other broadcast is treated as a phone-state change: a ringing phone sends the
 * "COM.BON.FINISHMAINACTIVITYBROADCAST" action to whatever receiver listens for it. Off-hook only
 * logs when incomingFlag is set, and idle does nothing.
 */
package net.ralrivia.qdsjt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 去电与来电
 */
public class PhoneStatReceiver extends BroadcastReceiver {
	private static final String TAG = "PhoneStatReceiver";

	/**
	 * Static, so values outlive a single onReceive call even when each broadcast gets a new
	 * receiver object.
	 */
	private static boolean incomingFlag = false;
	private static String incoming_number = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("MainActivity", "");

		String phoneNumber = null;

		// Every action other than a new outgoing call falls through to the call-state check below.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			incomingFlag = false;
			phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.i(TAG, "call OUT:" + phoneNumber);

		} else {
			// 如果是来电
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("MainActivity", "");
				Intent finishIntent = new Intent();
				finishIntent.setAction("COM.BON.FINISHMAINACTIVITYBROADCAST");
				context.sendBroadcast(finishIntent);

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 电话接通时响应，接收到电话时，直接就响应了，通话状态
				if (incomingFlag) {
					Log.i(TAG, "incoming ACCEPT :" + incoming_number);

				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// 电话挂断or没有电话，空闲状态
				break;
			}
		}
	}
}
