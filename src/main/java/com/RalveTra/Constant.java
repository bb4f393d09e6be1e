/*
 * Shared settings for requests and services. These are a broadcast action name, the API base
 * address, the app id, login types and numeric state codes, plus two settings that can be changed
 * at run time. Request models copy APPID and MapType into their own fields when they are
 * constructed. Because of that, changing MapType affects only objects built afterwards.
 */
package com.RalveTra;

public class Constant {
	public static final String TimeIntervalService_Action = "TimeIntervalService_Action";// 服务标记返回广播标记

	// 连接地址
	public static final String Connection_URL = "http://api.tracker.example/api/";
	/**
	 * A String rather than an int, because request models assign it directly to their String AppId
	 * fields.
	 */
	public static final String APPID = "53";

	// 登录类型 0=用户登录 1=设备登录
	public static final Integer LoginType_User = 0;
	/**
	 * These are boxed Integers, so compare them with equals or unbox them first. Here == happens
	 * to work because 0 and 1 fall in Java's cached Integer range.
	 */
	public static final Integer LoginType_Device = 1;

	// 信息状态码
	public static final Integer State_0 = 0;
	public static final Integer State_10 = 10;
	public static final Integer State_100 = 100;
	/**
	 * From 1000 upward the values lie outside the Integer cache (-128 to 127), so == between two
	 * boxed 1000s compares references and can be false.
	 */
	public static final Integer State_1000 = 1000;
	public static final Integer State_1001 = 1001;
	public static final Integer State_1002 = 1002;
	public static final Integer State_1003 = 1003;
	public static final Integer State_1004 = 1004;
	public static final Integer State_1005 = 1005;
	public static final Integer State_1100 = 1100;
	public static final Integer State_1101 = 1101;
	public static final Integer State_1102 = 1102;
	public static final Integer State_1103 = 1103;
	public static final Integer State_1105 = 1105;
	public static final Integer State_1106 = 1106;
	public static final Integer State_1107 = 1107;
	public static final Integer State_1108 = 1108;
	public static final Integer State_1500 = 1500;
	public static final Integer State_1501 = 1501;
	public static final Integer State_1300 = 1300;
	public static final Integer State_1700 = 1700;
	public static final Integer State_1702 = 1702;
	public static final Integer State_1800 = 1800;
	public static final Integer State_1801 = 1801;
	public static final Integer State_1802 = 1802;
	public static final Integer State_2001 = 2001;
	public static final Integer State_2002 = 2002;
	public static final Integer State_2200 = 2200;
	public static final Integer State_3800 = 3800;
	public static final Integer State_3900 = 3900;
	public static final Integer State_4000 = 4000;

	/**
	 * Not final, and request constructors read it just once. A change made here only affects
	 * models created afterwards.
	 */
	public static String MapType = "google";
	/**
	 * Not final, like MapType, so any reader sees whatever value was last assigned.
	 */
	public static String DeviceType = "OBD";
}
