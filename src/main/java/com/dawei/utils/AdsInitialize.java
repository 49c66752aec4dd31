package com.dawei.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.dianjin.DianJinPlatform;

import wjs.adfiong.pedfg.AppConnect;

public class AdsInitialize {
	/**
	 * Reads the application meta-data "DJ_SWITCH": "ON" keeps only the DianJin wall, anything
	 * else also uses the Waps walls.
	 */
	public static void initDjSwitch(Context context) {
		try {
			String value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("DJ_SWITCH");
			// Any value other than exactly "ON", including a missing key, counts as "OFF".
			Constant.dj_switch_str = "ON".equals(value) ? "ON" : "OFF";
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, both walls stay in use.
			Constant.dj_switch_str = "OFF";
		}
	}
	public static void initDJ_Ads(Context context) {
		DianJinPlatform.initialize(context);
	}
	public static void initWP_Ads(Context context) {
		AppConnect.getInstance(context);
	}
}
