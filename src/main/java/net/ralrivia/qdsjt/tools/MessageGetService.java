/*
 * Service that shows a notification for each message MessageGet polls. onCreate registers a
 * receiver for MessageGet's broadcast action, plus screen-off and screen-on receivers, and then
 * builds MessageGet. onStart, which follows onCreate, starts polling, and onDestroy stops polling
 * and unregisters all three receivers. Screen off stops the polling, and screen on starts the
 * service again, which runs onStart once more.
 */
package net.ralrivia.qdsjt.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

import net.ralrivia.qdsjt.activity.R;

public class MessageGetService extends Service {
	public static String path = "http://push.example/Common/GetAndroidPushXML.aspx";//路径
	public static NotificationManager myNotificationManager = null;
    public static Notification myNotification;
	/**
	 * Shared action string: MessageGet sends its broadcast with it, and updateReceiver is
	 * registered for it.
	 */
	public static String action = "QingDaoShouJiTaiFaSongGuangBo";
	String temp = "";
	/**
	 * Notification id, raised after each notify so every message gets its own entry instead of
	 * replacing the last one. The first notification uses 16.
	 */
	int id = 16;
	updateReceiver update;
	PowerOff mScreenOffReceiver;
	PowerOn mScreenOnReceiver;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("MainActivity", "service create");
		update = new updateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		this.registerReceiver(update, filter);
		
		IntentFilter filter_off = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mScreenOffReceiver = new PowerOff();
        registerReceiver(mScreenOffReceiver, filter_off);
		
		IntentFilter filter_on = new IntentFilter(Intent.ACTION_SCREEN_ON);
		mScreenOnReceiver = new PowerOn();
        registerReceiver(mScreenOnReceiver, filter_on);
		
		System.out.println("开启服务");
		new MessageGet(path,this);//创建定时拉取数据的任务
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("MainActivity", "destory");
		MessageGet.ConnectStop();
		unregisterReceiver(update);
		unregisterReceiver(mScreenOffReceiver);
		unregisterReceiver(mScreenOnReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("MainActivity", "start");
		MessageGet.ConnectStart();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("MainActivity", "ibinder");
		return null;
	}
	
////////////////////////////广播/////////////////////////
	
	class updateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("MainActivity", "发送广播");
			// Takes the message text that MessageGet put under "temp" and shows it as a
			// notification.
			String temp = intent.getStringExtra("temp");
			Log.i("Main", temp);
			notification(temp);
			
		}
	}
////////////////////////////通知栏/////////////////////////
	@SuppressWarnings("deprecation")
	public void notification(String message) {
		// Notification manager
		myNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intentsub = new Intent();
		// 设置目标组件
		intentsub.setComponent(new ComponentName(this.getPackageName(),this.getPackageName() + "." + "MainActivity"));
		intentsub.setAction(Intent.ACTION_VIEW);
		// Tapping opens the activity named by the package name plus ".MainActivity".
		// FLAG_AUTO_CANCEL below removes the notification once it is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentsub, 0);

		// create the new notification
		myNotification = new Notification();
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		myNotification.icon = R.drawable.icon;
		
		// A custom layout whose title, time and content views are filled in below.
		myNotification.contentView = new RemoteViews(this.getPackageName(),R.layout.notification_message);

		myNotification.defaults = Notification.DEFAULT_SOUND;
		// update the notification's message and title

		myNotification.contentView.setTextViewText(R.id.notification_title, "青岛手机台");

		myNotification.contentView.setTextViewText(R.id.notification_time, getSystemTime());

		myNotification.contentView.setTextViewText(R.id.notification_content, message);

		myNotification.contentIntent = pendingIntent;
		
		myNotificationManager.notify(id++, myNotification);
	}
	
	public String getSystemTime(){
		String time;
		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.MINUTE);
		// Only the minute is padded: 9:05 gives "9:05" and 14:30 gives "14:30", and the hour never
		// gets a leading zero.
		if (minute>=10){
			time = c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
		}else{
			time = c.get(Calendar.HOUR_OF_DAY)+":0"+c.get(Calendar.MINUTE);
		}
			return time; 
	}

}
