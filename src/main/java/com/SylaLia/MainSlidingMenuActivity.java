package com.SylaLia;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.QualeRo.HomeMainGoogleFragment;

/**
 * 类描述：主框架界面
 */
public class MainSlidingMenuActivity extends Activity {
    private Fragment currentFragment;
    private Fragment menuFragment;
    /**
     * Both fields are built when the activity object is constructed, before onCreate.
     */
    public HomeMainGoogleFragment homeMainGoogleFragment = new HomeMainGoogleFragment();//首页
    public DeviceListHostActivity deviceListHostFragment = new DeviceListHostActivity();//我的设备
}
