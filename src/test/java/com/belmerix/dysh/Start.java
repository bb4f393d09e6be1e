package com.belmerix.dysh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.RalveTra.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as README describes it (not part of the test run): the tracker server stand-in runs, the
 * manifest's launcher activity is started under Robolectric, and what the screen shows is printed. With
 * -Daccount=.. -Dpassword=.. it also logs in and prints the screen that the app opens next (refused, the login
 * screen again with its toast); -DmapType=baidu runs the Baidu-map generation, as Constant.2.java builds it.
 */
public class Start extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Constant.MapType = System.getProperty("mapType", Constant.MapType);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        print(screen);
        String account = System.getProperty("account");
        if (account == null) return;
        ((EditText) screen.findViewById(R.id.Login_EMail)).setText(account);
        ((EditText) screen.findViewById(R.id.Login_Password)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.Login_LoginBtn).performClick();
        waitUntil(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            Activity main = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> System.currentTimeMillis() > end);
            print(main);
        } else {
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(screenText(screen.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
    }
}
