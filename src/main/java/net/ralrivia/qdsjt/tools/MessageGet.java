/*
 * Polls a server on a repeating schedule and rebroadcasts any message found in its XML reply. The
 * constructor builds the request URL from the saved IMEI, OS release, model and app version. When
 * push is on, it also creates one shared Runnable, which ConnectStart and ConnectStop schedule and
 * cancel on a static Handler. All state is static, so a later construction replaces the URL and
 * Context that the existing Runnable reads on its next run.
 */
package net.ralrivia.qdsjt.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivia.qdsjt.activity.MainActivity;

import org.xml.sax.InputSource;

public class MessageGet {
	@SuppressWarnings("unused")
	TelephonyManager tm;
	static Context _context;
	static String 	_message = "";
	static String imei = "";
	static InputStream input = null;
	static ParseXML parse = null;
	/**
	 * Delay between polls in milliseconds, so 360000 is six minutes. The Runnable reads it each
	 * time it reposts, so set_time takes effect from the next scheduling.
	 */
	private static int _time = 360000;
	public static String _path = "";
	public static Timer timer = null;
	public static TimerTask temerTask = null;
	/**
	 * Created when the class is first initialised, so it posts to the Looper of that thread.
	 */
	private static Handler handler = new Handler();
	static Runnable runnable = null;

	public static void set_time(int _time) {
		MessageGet._time = _time;
	}

	public MessageGet(String path, Context context) {
		_context = context;
		Log.i("MainActivity", "启动了");
        SharedPreferences imeiPreferences = _context.getSharedPreferences(MainActivity.qingdao_save_imei, Context.MODE_PRIVATE);
        imei = imeiPreferences.getString("imei", null);
		int verCode = getApkVerCode();
		String verName = getApkVerName();
		String mobileSystemNo = android.os.Build.VERSION.RELEASE;
		String mobileType = android.os.Build.MODEL;//手机型号
		// The query starts with "?imei=", so path must not already carry a query string. Here
		// currVer holds the numeric version code.
		_path = path+ "?imei="+URLEncoder.encode(imei)+"&sys="+URLEncoder.encode(mobileSystemNo)+"&os="+URLEncoder.encode(mobileType)+"&currVer="+verCode+"&verName="+URLEncoder.encode(verName)+"&sid="+new GetVerInfo().getSid();
		Log.i("MainActivity", path+"");
		//青岛
        SharedPreferences pushPreferences = _context.getSharedPreferences(MainActivity.qingdao_push_set, Context.MODE_PRIVATE);
        String item = pushPreferences.getString("item", null);
        Log.i("MainActivity", "item========="+item+"       ");
		if (item == null||item.equals("yes")){
		parse = new ParseXML();
		// Built only once, so later constructions keep the first Runnable, which picks up the new
		// _path through the static field.
		if (runnable==null){
				runnable = new Runnable() {
					@Override
					public void run() {
						// The fetch and parse run on a new thread while the Runnable reposts
						// itself at once. Each run therefore starts _time after the previous
						// start, not after the previous fetch ends.
						new Thread() {
							@Override
							public void run() {
								// A random number is appended as par so each request URL differs.
								input = parse.getFile(_path+"&par="+(Math.random() * 1000));
								Log.i("MainActivity", _path+"&par="+(Math.random() * 1000));
								if (input != null) {
									// Both message holders are cleared before parsing so a reply
									// without a message is not taken for the previous one. A blank
									// result sends no broadcast.
									_message = "";
									ParseMessageXML.message = "";
									parse.parseXml(new ParseMessageXML(),new InputSource(new BufferedInputStream(input)));
									Log.i("MainActivity", "message     "+_message);
									_message = ParseMessageXML.message;
									Log.i("MainActivity", "`````````````````时间"+_time+"信息"+_message);
									if (_message.trim().length() != 0) {
										Intent intent = new Intent();
										intent.setAction(MessageGetService.action);
										intent.putExtra("temp",_message);
										_context.sendBroadcast(intent);
									}
								}
							}
						}.start();
						handler.postDelayed(this,_time);
						
					}
				};
		}
		}
		
	}

	/**
	 * Reads the whole stream in 1024-char chunks with the platform default charset. It returns
	 * null if an IOException occurs.
	 */
	public  String readToString(InputStream inputStream) {  
		  String re = null;  
		  Reader reader = new BufferedReader(new InputStreamReader(inputStream));  
		  try {  
		   StringBuilder sb = new StringBuilder();  
		   char[] rchar = new char[1024];  
		   int n = -1;  
		   while ((n = reader.read(rchar)) != -1) {  
		     sb.append(rchar,0,n);  
		   }  
		   re = sb.toString();  
		  } catch (IOException e) {  
		   e.printStackTrace();  
		  }  
		  return re;  
		 }

	public static void ConnectStop() {
		handler.removeCallbacks(runnable);
	}

	public static void ConnectStart() {
		// Removing first keeps at most one pending chain, so repeated starts do not run parallel
		// polling loops. The first run is posted with no delay.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 0);
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getApkVerCode() {
		int verCode = 0;
		try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 0);
			verCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public String getApkVerName() {
		String verName = "";
		try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(_context.getPackageName(),0);
			verName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

}
