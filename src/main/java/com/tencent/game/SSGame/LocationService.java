package com.tencent.game.SSGame;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

class LocationService{
	/**
	 * Reads the wifi access points that the device sees and logs each one.
	 */
	public static void Init(Activity activity){
		WifiManager wm = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = wm.getScanResults();
		if(results == null){
			return;
		}
		for(ScanResult sr : results){
			WifiInfo info = new WifiInfo();
			info.mac = sr.BSSID;
			info.rssi = sr.level;
			Log.d("====", info.toString());
		}
	}
}
