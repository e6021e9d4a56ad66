package net.ralrivia.qdsjt.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.ralrivia.qdsjt.activity.MainActivity;

public class PowerOff extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences share2 = context.getSharedPreferences(MainActivity.qingdao_push_set, Context.MODE_PRIVATE);
		String item = share2.getString("item", null);
		if (item == null||item.equals("yes")){
			MessageGet.ConnectStop();
		}
	}
}
