/*
 * Hosts the main screen with a toolbar, a navigation drawer and the Navigation component, where
 * nav_home is the only top-level destination. The drawer menu opens the personal center, about and
 * setting screens, or logs out by clearing the saved account and password and returning to
 * LoginActivity. On creation it copies FirstID and Access_Token from the "globalvariable"
 * preferences into setUserInfoModel and runs AsyncUserInfoDAL on its own thread pool. When that
 * succeeds, the user name goes into the drawer header. On Android 6.0 and later it also asks for
 * storage and camera permissions when any of the three is missing.
 */
package com.SylaLia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.EvvoNix.UserInfoDAL;
import com.QuavaTia.SetUserInfoModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.SysApplication;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {

    private SharedPreferences globalVariablesp;
    public DrawerLayout drawerLayout;
    private Context context;
    /**
     * Built once in onCreate and reused by onSupportNavigateUp, so both see the same top-level
     * destination and drawer.
     */
    private AppBarConfiguration mAppBarConfiguration;
    private UserInfoDAL userInfoDAL;
    private SetUserInfoModel setUserInfoModel;
    /**
     * The instance created in onCreate is replaced before it is executed, because each AsyncTask
     * can run only once.
     */
    private AsyncUserInfoDAL asyncUserInfoDAL;
    /**
     * Drawer-header view that onPostExecute fills with the user name.
     */
    private MyTextViw LeftMenu_Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE); //全局变量SP
        setUserInfoModel = new SetUserInfoModel();
        userInfoDAL = new UserInfoDAL();
        asyncUserInfoDAL = new AsyncUserInfoDAL();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.activity_main_left);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home)
                .setDrawerLayout(drawerLayout)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        // The listener set on the next statement replaces the one installed here, so drawer items
        // are handled only by the branches below and not by the NavController.
        NavigationUI.setupWithNavController(navigationView, navController);

        /**
         * 左边菜单点击事件
         */
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // 个人中心
                if (menuItem.getItemId() == R.id.item_personal_center) {
                    // Each branch other than logout opens a separate activity and closes the
                    // drawer, leaving this activity in place.
                    ToolsClass.startNewAcyivity(context, PersonalCenterActivity.class);
                    drawerLayout.closeDrawers();
                }
                // 关于
                else if (menuItem.getItemId() == R.id.item_about) {
                    ToolsClass.startNewAcyivity(context, AboutActivity.class);
                    drawerLayout.closeDrawers();
                }
                //设置
                else if (menuItem.getItemId() == R.id.item_setting) {
                    ToolsClass.startNewAcyivity(context, SettingActivity.class);
                    drawerLayout.closeDrawers();
                }
                // 退出登录
                else if (menuItem.getItemId() == R.id.item_dropout) {
                    // 关闭推送
                    SysApplication.getInstance().stopJPush();

                    //退出登录就清除保存的账号密码
                    globalVariablesp.edit().putString("LoginAccount", "").putString("LoginPassword", "").commit();
                    // Only the saved account and password are emptied. Tokens and ids stay in the
                    // preferences, and the empty strings stop LoginActivity from logging in on its
                    // own.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    // finish() drops this screen so back from the login screen cannot return to
                    // the signed-in drawer.
                    finish();
                }
                // Returning false leaves the tapped item unselected in the drawer.
                return false;
            }
        });

        //头部
        LinearLayout linearLayout = (LinearLayout) navigationView.getHeaderView(0);
        // The header is the first header view. Tapping anywhere in it opens the personal center,
        // like the menu item.
        LeftMenu_Name = linearLayout.findViewById(R.id.LeftMenu_Name);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, PersonalCenterActivity.class);
                drawerLayout.closeDrawers();
            }
        });

        //获取名称
        setUserInfoModel.UserId = globalVariablesp.getInt("FirstID", -1);
        // Reads FirstID rather than UserID, so the header shows the first-level account.
        // PacketActivity overwrites FirstID when a row is picked. Missing values give -1 and "".
        setUserInfoModel.Token = globalVariablesp.getString("Access_Token", "");
        asyncUserInfoDAL = new AsyncUserInfoDAL();
        // A private cached thread pool keeps this request off the default serial AsyncTask
        // executor.
        asyncUserInfoDAL.executeOnExecutor(Executors.newCachedThreadPool());

        // Runtime permission checks apply only from Android 6.0 (M). The request fires if any one
        // of the three permissions is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request with code 1, so the rationale check does not
                // change what happens.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp opens the drawer on nav_home and pops the back stack elsewhere; if it does
        // nothing, the default up handling runs.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    class AsyncUserInfoDAL extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Replaces the field so that onPostExecute reads the state and model from the instance
            // that made this request.
            userInfoDAL = new UserInfoDAL();
            return userInfoDAL.UserInfo(setUserInfoModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // 显示网络异常提示信息
            if ("NetworkError".equals(result)) {
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            } else {
                if (userInfoDAL.returnState() == Constant.State_0) {
                    // Any exception while reading the nested UserInfo is printed, and the header
                    // keeps its previous text.
                    try {
                        LeftMenu_Name.setText(userInfoDAL.returnUserInfoReturnModel().UserInfo.Username);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
