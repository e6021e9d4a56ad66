/*
 * When the screen turns on, starts MessageGetService again if push is on, meaning "item" is
 * missing or "yes". The service's onStart then restarts polling through MessageGet.ConnectStart.
 */
package net.ralrivia.qdsjt.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.ralrivia.qdsjt.activity.MainActivity;

public class PowerOn extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pushPreferences = context.getSharedPreferences(MainActivity.qingdao_push_set, Context.MODE_PRIVATE);
		String item = pushPreferences.getString("item", null);
        if (item == null||item.equals("yes")){
        	Intent i = new Intent(context, MessageGetService.class);
            context.startService(i);
		}
	}
}
