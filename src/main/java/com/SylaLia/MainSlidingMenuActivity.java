/*
 * Hosts the main screen as a drawer layout, with a fixed left menu fragment and a swappable
 * content fragment. onCreate puts LeftMenuFragment into the menu container and HomeMainFragment
 * into the content. Other code then calls switchContent to replace the content, and toggle to open
 * or close the menu. All drawer moves use no animation.
 */
package com.SylaLia;

import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.QualeRo.HomeMainFragment;
import com.QualeRo.HomeMainGoogleFragment;
import com.QualeRo.LeftMenuFragment;
import com.thinkrace_Car_Machine_Google.R;

/**
 * 类描述：主框架界面
 */
public class MainSlidingMenuActivity extends FragmentActivity {
    private Fragment currentFragment;
    private Fragment menuFragment;
    private DrawerLayout drawerLayout;
    public HomeMainGoogleFragment homeMainGoogleFragment = new HomeMainGoogleFragment();//首页
    public DeviceListHostActivity deviceListHostActivity = new DeviceListHostActivity();//我的设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sliding_menu_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.MainSlidingMenu_Drawer);
        menuFragment = new LeftMenuFragment();
        // commit schedules the transaction rather than running it at once, so the menu fragment
        // attaches after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.MainSlidingMenu_Menu, menuFragment).commit();
        switchContent(new HomeMainFragment(), "");
    }

    /**
     * 打开或关闭左边菜单
     */
    public void toggle() {
        // Only the start-edge drawer is checked, so a drawer on the other edge is ignored.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        } else {
            drawerLayout.openDrawer(GravityCompat.START, false);
        }
    }

    /**
     * 切换内容页面，并关闭左边菜单
     */
    public void switchContent(Fragment fragment, String tag) {
        currentFragment = fragment;
        // replace removes whatever fragment is in the content container. The tag lets it be found
        // later; the first page passes "".
        getSupportFragmentManager().beginTransaction().replace(R.id.MainSlidingMenu_Content, fragment, tag).commit();
        // Closing with no animation means the new content appears with the menu already gone.
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }
}
