package com.belmerix.dysh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import trackerstub.TrackerServer;

/** Base of the app's tests: the tracker server stand-in on port 80 (reseeded before each test) and small waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static TrackerServer server;

    @BeforeClass
    public static void startServer() {
        server = TrackerServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reseed() {
        server.reset();
    }

    /** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Logs in as the demo user and waits for the home map with its first device, Van 1. */
    static MainActivity home() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.Login_EMail)).setText("demo");
        ((EditText) login.findViewById(R.id.Login_Password)).setText("123456");
        login.findViewById(R.id.Login_LoginBtn).performClick();
        waitUntil(login::isFinishing);
        MainActivity main = startNext(MainActivity.class);
        waitUntil(() -> screenText(main.findViewById(R.id.Home_DeviceName)).contains("Van 1"));
        return main;
    }

    /** Starts the activity that the app last asked for, as Android would. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getName() + " but got " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of the visible views below the root, one line each, as the screen shows them. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
