/*
 * Holds a MAC string and RSSI value, printable through toString.
 */
package com.tencent.game.SSGame;

class WifiInfo{
	public String mac;
	public int rssi;
	
	public WifiInfo(){
		
	}
	
	public String toString(){
		String result = "mac = " + this.mac + ", rssi = " + this.rssi;
		return result;
	}
}
