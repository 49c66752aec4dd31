/*
 * Static fields that AdsInitialize and UnpackRom write and other classes read, shared by the whole
 * process.
 */
package com.dawei.utils;

public class Constant {
	//积分墙开关，"ON"时只用点金，"OFF"时也用万普
	public static String dj_switch_str = "OFF";
	//点金M币余额
	public static int customer_balance = 0;
	//万普积分余额
	public static int customer_balance_wp = 0;
	//解包后的rom文件路径，null表示没有游戏文件
	public static String ROMPATH = null;
}
