/*
 * Reads SIM and network identifiers from the TelephonyManager of Unity's current activity. It
 * returns them either as single raw strings or as one JSON object built by hand.
 */
package com.belleTec;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public  class PhoneInfoUtils {
	static TelephonyManager GetTelephonyManager() {
	    
		// Looked up again on every call, so it follows whatever activity Unity currently holds.
		return (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static  String GetIccid() {
		TelephonyManager tm = GetTelephonyManager();
		return tm.getSimSerialNumber();
	}
	public static  String GetNativePhoneNumber() {
		TelephonyManager tm = GetTelephonyManager();
		return tm.getLine1Number();
	}
	public static  String GetNetworkOperator() {
		TelephonyManager tm = GetTelephonyManager();
		return tm.getNetworkOperator();
	}
	public static   String GetPhoneInfo() {
		TelephonyManager tm = GetTelephonyManager();
		// Values are inserted without escaping, and a null value becomes the quoted text "null".
		String json = "{";
		json += "\"Line1Number\":\""+tm.getLine1Number()+"\",";
		json += "\"NetworkOperator\":\""+tm.getNetworkOperator()+"\",";
		json += "\"NetworkOperatorName\":\""+tm.getNetworkOperatorName()+"\",";
		json += "\"SimCountryIso\":\""+tm.getSimCountryIso()+"\",";
		json += "\"SimOperator\":\""+tm.getSimOperator()+"\",";
		json += "\"SimOperatorName\":\""+tm.getSimOperatorName()+"\",";
		json += "\"SimSerialNumber\":\""+tm.getSimSerialNumber()+"\",";
		json += "\"SubscriberId\":\""+tm.getSubscriberId()+"\"}";
		return json;
	}
}
