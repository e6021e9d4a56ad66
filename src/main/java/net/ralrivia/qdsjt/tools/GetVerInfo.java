/*
 * Collects device and app details and appends them as query parameters to a URL in getUrl. These
 * details are the phone identifiers, model, OS release, app version and push setting. Every getter
 * reads static objects held by MainActivity (pushPreferences, pm, activity, mTelephonyMgr), so
 * those must be set before any getter or getUrl runs. Each getter refreshes its field and returns
 * it, turning a null source value into an empty string.
 */
package net.ralrivia.qdsjt.tools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.net.URLEncoder;

import net.ralrivia.qdsjt.activity.MainActivity;

public class GetVerInfo {
	private String deviceToken,push,os,sys,verCode,verName,uid,sid,imei,imsi,currVer;

	/**
	 * Returns the IMEI itself, so the deviceToken and imei parameters carry the same value.
	 */
	public String getDeviceToken() {
		return getImei();
	}
	
	public String getPush() {
	    String item = MainActivity.pushPreferences.getString("item", null);
	    // A missing "item" or "yes" gives "on", and anything else gives "off".
	    if (item == null||item.equals("yes")){
	    	push = "on";
	    }else{
	    	push = "off";
	    }
		return push;
	}
	
	public String getOs() {
		os = android.os.Build.MODEL;
		if (os==null){
			os = "";
		}
		return os;
	}
	
	public String getSys() {
		sys = android.os.Build.VERSION.RELEASE;
		if (sys==null){
			sys = "";
		}
		return sys;
	}
	
	public String getVerCode() {
		try {
			PackageInfo pi = MainActivity.pm.getPackageInfo(MainActivity.activity.getPackageName(), 0);
			// If the package lookup throws, the catch leaves the field at its last value, which is
			// null before the first success. getVerName and getCurrVer work the same way.
			verCode = pi.versionCode+"";
			if (verCode==null){
				verCode = "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	public String getVerName() {
		try {
			PackageInfo pi = MainActivity.pm.getPackageInfo(MainActivity.activity.getPackageName(), 0);
			verName = pi.versionName;
			if (verName==null){
				verName = "";
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	
	public String getUid() {
		uid = "";
		return uid;
	}
	
	public String getSid() {
		sid = "qdsjt";//青岛
		return sid;
	}
	
	public String getImei() {
		imei = MainActivity.mTelephonyMgr.getDeviceId();
		if (imei==null){
			imei = "";
		}
		return imei;
	}
	
	public String getImsi() {
		imsi = MainActivity.mTelephonyMgr.getSubscriberId(); 
		if (imsi==null){
			imsi = "";
		}
		return imsi;
	}
	
	public String getCurrVer() {
	try {
		PackageInfo pi = MainActivity.pm.getPackageInfo(MainActivity.activity.getPackageName(), 0);
		currVer = pi.versionName;
		if (currVer==null){
			currVer = "";
		}
	} catch (NameNotFoundException e) {
		e.printStackTrace();
	}
		return currVer;
	}
	public String getUrl(String url) {
		// Chooses the separator so imsi either opens the query or extends it: "a/b" becomes
		// "a/b?imsi=..." while "a/b?x=1" becomes "a/b?x=1&imsi=...". Only the version name, sys
		// and os are URL-encoded, and the other values are appended as returned.
		if(url.contains("?")){
			url += "&imsi="+this.getImsi() ;
		}else{
			url += "?imsi="+this.getImsi() ;
		}
			url += "&imei=" + this.getImei()
			+"&uid=" + this.getUid()
			+"&verCode=" + this.getVerCode()
			+"&currVer=" + URLEncoder.encode(this.getVerName())
			+"&verName=" + URLEncoder.encode(this.getVerName())
			+"&sys=" + URLEncoder.encode(this.getSys())
			+"&os=" + URLEncoder.encode(this.getOs())
			+"&sid=" + this.getSid()
			+"&push=" + this.getPush()
			+"&deviceToken="+this.getDeviceToken();
		Log.i("MainActivity", url+"");
		return url+"";
	}
	
}
