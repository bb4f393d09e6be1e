package com.belmerix.dysh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import trackerstub.TrackerServer;

/** Base of the app's tests: the tracker server stand-in on port 80 (reseeded before each test) and small waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static TrackerServer server;
    private TimeZone zone;

    static {
        // A lookup whose AsyncTask is cancelled (interrupted) reads the hosts file as empty: keep the JVM from
        // caching that miss for the lookups after it.
        java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
    }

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

    /** Local time about noon, so that "today" holds the seed's tracks and trips whenever the tests run. */
    @Before
    public void middayZone() {
        zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (12 - hour + 36) % 24 - 12)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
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
        MainActivity main = logIn("demo", "123456", MainActivity.class);
        waitUntil(() -> screenText(main.findViewById(R.id.Home_DeviceName)).contains("Van 1"));
        return main;
    }

    /** Runs the service the app last asked for, as Android would, until the condition holds; then stops it. */
    public static void runService(Class<? extends Service> cls, BooleanSupplier until) {
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!cls.getName().equals(intent.getComponent().getClassName()));
        ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        try {
            waitUntil(until);
        } finally {
            service.destroy();
        }
    }

    /** Starts the activity that the app last asked for, as Android would. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getName() + " but got " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in on the launcher screen as a user would and returns the home screen the app then opens. */
    public static <T extends Activity> T logIn(String account, String password, Class<T> home) {
        LoginActivity login = typeLogin(account, password);
        waitUntil(login::isFinishing);
        return startNext(home);
    }

    /** Types the account and password into a new login screen and taps the login button. */
    public static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.Login_EMail)).setText(account);
        ((EditText) login.findViewById(R.id.Login_Password)).setText(password);
        login.findViewById(R.id.Login_LoginBtn).performClick();
        return login;
    }

    /** The device names a grouped device list shows, group by group, as its rows show them. */
    static List<String> listed(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                names.add(((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.deviceName)).getText().toString());
        return names;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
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
        else if (v instanceof TextView && ((TextView) v).getHint() != null)
            out.append('[').append(((TextView) v).getHint()).append("]\n");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
