/*
 * Starts MessageGetService whenever this receiver gets a broadcast, unless the user has turned
 * push off.
 */
package net.ralrivia.qdsjt.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import net.ralrivia.qdsjt.activity.MainActivity;

public class BootBroadCastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MainActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0176");
        // Push counts as on when the "item" key is missing or equals "yes", and any other stored
        // value skips the start. The intent's action is never checked, so every broadcast routed
        // here acts the same.
        SharedPreferences pushPreferences = context.getSharedPreferences(MainActivity.qingdao_push_set, Context.MODE_PRIVATE);
        String item = pushPreferences.getString("item", null);
		if (item == null||item.equals("yes")){
			Log.i("MainActivity", "\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0176=======================================");
	        Intent i = new Intent(context, MessageGetService.class);
	        context.startService(i);
		}
	}
}
