package com.RalveTra;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the Baidu map SDK and JPush at start; push is resumed after a login and
 * stopped on logout or before an account switch.
 */
public class SysApplication extends Application {
	private static SysApplication instance;

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before any layout with a Baidu MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.init(this);
	}

	/**
	 * Turns push on (after a login or an account switch).
	 */
	public void setPush() {
		JPushInterface.resumePush(getApplicationContext());
	}

	/**
	 * Turns push off (on logout or before an account switch).
	 */
	public void stopJPush() {
		JPushInterface.stopPush(getApplicationContext());
	}
}
