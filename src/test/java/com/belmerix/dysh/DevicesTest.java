/*
 * Robolectric tests that drive the app the way a user would. Each test logs the demo account in
 * through mapHome and waits for the four device markers on the home map. It then clicks views, map
 * markers, drawer rows or popup rows and checks three things: the texts shown, the activity
 * started next, and the values stored in the "globalvariable" preferences. Changes made from
 * outside the app go straight to the server through EditDeviceDAL, and are expected on screen once
 * a timer service has run. The static Constant.MapType is shared with other tests, so any test
 * that changes it sets it back.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.EvvoNix.EditDeviceDAL;
import com.QuavaTia.SetEditDeviceModel;
import com.RalveTra.Constant;
import com.RalveTra.TimeIntervalService;
import com.RalveTra.TrackingService;
import com.SybeLia.DeviceListForGroupExpandableListAdapter;
import com.SylaLia.DeviceDetailsActivity;
import com.SylaLia.DeviceListHostActivity;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;
import com.SylaLia.SettingActivity;
import com.SylaLia.TrackingGoogleActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Home map, device picking, addresses, toggles, drawer, grouped device list, device popup, details and live tracking. */
public class DevicesTest extends AppTest {

    private static SharedPreferences prefs() {
        // Reads the preferences file where the app keeps the selected DeviceID, its Latitude and
        // the LoginPassword; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0);
    }

    /** Logs demo in from the start and waits for the home map to show the devices. */
    private static MainActivity mapHome() {
        // Every test starts from a fresh login, so the selection and stored preferences start from
        // what the login leaves.
        MainActivity main = logIn("demo", "123456", MainActivity.class);
        // Four markers, one per demo device (Van 1, Van 2, Truck 3, Scooter 4), show that the
        // device list has loaded and been drawn.
        waitUntil(() -> map(main).getMarkers().size() == 4);
        return main;
    }

    private static GoogleMap map(MainActivity main) {
        // A one-element array lets the lambda store the map, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.Map_Google)).getMapAsync(m -> map[0] = m);
        // Returns at once without waiting for the callback, so it is called only after mapHome has
        // waited for markers, when the map is already ready; otherwise it would return null.
        return map[0];
    }

    private static String text(View root, int id) {
        // The id must name a TextView or a subclass such as EditText; any other view type fails
        // with ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the service of that class that the app started, as Android would, until the condition holds. */
    @Test
    public void homeMapShowsTheDevicesAndRefreshesOnTheTimer() {
        MainActivity main = mapHome();
        GoogleMap map = map(main);
        assertEquals("Van 1", text(main, R.id.Home_DeviceName));
        assertEquals(main.getString(R.string.Home_Acc1), text(main, R.id.Acc_TextView));
        assertEquals(main.getString(R.string.Home_Status1), text(main, R.id.Status_TextView));
        assertEquals("Van 1", text(map.getInfoWindow(), R.id.CarNo_TextView));
        // Only the length is checked, so the assertion holds whatever time the server reports for
        // the location.
        assertEquals(16, text(map.getInfoWindow(), R.id.LocationTime_TextView).length());
        assertEquals(52.3467, map.getCameraPosition().target.latitude, 1e-4);
        // The default 0 makes the check fail if no device was stored; 101 is Van 1, the first
        // device.
        assertEquals(101, prefs().getInt("DeviceID", 0));

        // peekNextStartedService reads the started intent without taking it off Robolectric's
        // queue.
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(10000, timer.getIntExtra("TimeInterval", 0));
        // The rename is made on the server directly, so only a reload triggered by the timer can
        // bring the new name to the screen.
        new EditDeviceDAL().EditDevice(rename(101, "Van One"));
        // The wait ends only when the home title shows "Van One", which proves the timer's refresh
        // re-reads the devices.
        runService(TimeIntervalService.class, () -> "Van One".equals(text(main, R.id.Home_DeviceName)));
    }

    /** Renames a device on the server, as another client of the account would. */
    private static SetEditDeviceModel rename(int id, String name) {
        SetEditDeviceModel m = new SetEditDeviceModel();
        m.DeviceId = id;
        m.DeviceName = name;
        // Uses the demo session's token, the same one GeofenceTest uses when it creates fences
        // directly.
        m.Token = "tok-demo";
        return m;
    }

    @Test
    public void nextPreviousAndMarkerTapPickTheDevice() {
        MainActivity main = mapHome();
        // From Van 1, one OnCar click selects Van 2, and the selection is written to DeviceID at
        // once.
        main.findViewById(R.id.OnCar).performClick();
        assertEquals("Van 2", text(main, R.id.Home_DeviceName));
        assertEquals(102, prefs().getInt("DeviceID", 0));
        main.findViewById(R.id.NextCar).performClick();
        // Two NextCar clicks from Van 2 land on Scooter 4, the last of the four devices.
        main.findViewById(R.id.NextCar).performClick();
        assertEquals("Scooter 4", text(main, R.id.Home_DeviceName));
        assertEquals(main.getString(R.string.Home_Status4), text(main, R.id.Status_TextView));

        GoogleMap map = map(main);
        // The markers are in device order, so index 2 is Truck 3.
        map.performMarkerClick(map.getMarkers().get(2));
        assertEquals("Truck 3", text(main, R.id.Home_DeviceName));
        assertEquals(103, prefs().getInt("DeviceID", 0));
        // Latitude is stored as a string; only its first seven characters ("52.3105") are
        // compared, so the digits beyond four decimals may vary.
        assertEquals("52.3105", prefs().getString("Latitude", "").substring(0, 7));
        assertEquals("Truck 3", text(map.getInfoWindow(), R.id.CarNo_TextView));
    }

    @Test
    public void addressOfTheSelectedDeviceComesFromTheGeocoder() {
        MainActivity main = mapHome();
        // The address comes from an asynchronous geocoder lookup, so the test waits for it; only
        // the place name before " (" is checked.
        waitUntil(() -> text(main, R.id.Home_Address).startsWith("Amstel Station ("));
        main.findViewById(R.id.OnCar).performClick();
        waitUntil(() -> text(main, R.id.Home_Address).startsWith("Dam Square ("));
    }

    @Test
    public void panelAndFullScreenToggles() {
        MainActivity main = mapHome();
        GoogleMap map = map(main);
        // Home_Down toggles the bottom panel and the address line together; the second click
        // restores the panel.
        main.findViewById(R.id.Home_Down).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.Bottom_LinearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Home_Address).getVisibility());
        main.findViewById(R.id.Home_Down).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Bottom_LinearLayout).getVisibility());

        // A tap on empty map closes the open info window; tapping marker 0 opens Van 1's window
        // again.
        map.performMapClick(new LatLng(52.3, 4.8));
        assertNull(map.getInfoWindowMarker());
        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals("Van 1", text(map.getInfoWindow(), R.id.CarNo_TextView));

        // Without the full-screen setting a long press changes nothing.
        map.performMapLongClick(new LatLng(52.3, 4.8));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Title_layout).getVisibility());
        ((NavigationView) main.findViewById(R.id.activity_main_left)).getMenu().performIdentifierAction(R.id.item_setting, 0);
        // Ticking FullScreen in the settings screen changes what the next long press on the
        // already open home map does.
        startNext(SettingActivity.class).findViewById(R.id.FullScreen_CheckBox).performClick();
        map.performMapLongClick(new LatLng(52.3, 4.8));
        assertEquals(View.GONE, main.findViewById(R.id.Title_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Home_LinearLayout).getVisibility());
        // A second long press shows the home layout again, so the long press toggles.
        map.performMapLongClick(new LatLng(52.3, 4.8));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Home_LinearLayout).getVisibility());

        // Live tracking opens full screen, says so, and a long press brings the title back.
        main.findViewById(R.id.Tracking_LinearLayout).performClick();
        TrackingGoogleActivity tracking = startNext(TrackingGoogleActivity.class);
        // The tracking screen opens with its title hidden and a toast explaining the long press.
        assertEquals(View.GONE, tracking.findViewById(R.id.Title_layout).getVisibility());
        assertEquals(tracking.getString(R.string.app_LongTouch), ShadowToast.getTextOfLatestToast());
        trackingMap(tracking).performMapLongClick(new LatLng(52.3, 4.8));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.Title_layout).getVisibility());
    }

    private static GoogleMap trackingMap(TrackingGoogleActivity tracking) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) tracking.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
        // Unlike map, this waits for the callback, because a freshly started activity's
        // MapFragment may deliver the map later.
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void drawerOpensItsScreensAndLogsOut() {
        MainActivity main = mapHome();
        // The drawer header's account name loads asynchronously; waiting keeps it from changing
        // while the drawer is checked.
        waitUntil(() -> "Demo Fleet".equals(text(main, R.id.LeftMenu_Name)));
        main.findViewById(R.id.main_title_button_left).performClick();
        for (int i = 0; i < 10; i++) { // the drawer slides in as frames are drawn
            // Ten steps of 100 ms give one second of main-looper time; computeScroll is called by
            // hand to advance the drawer's slide between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        NavigationView nav = main.findViewById(R.id.activity_main_left);
        int[] rows = {R.id.item_personal_center, R.id.item_about, R.id.item_setting};
        String[] screens = {"PersonalCenterActivity", "AboutActivity", "SettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            // getNextStartedActivity takes each intent off the queue, so each assertion sees only
            // the intent started by that row.
            nav.getMenu().performIdentifierAction(rows[i], 0);
            assertEquals("com.SylaLia." + screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The header view also opens the personal centre, like its menu row.
        nav.getHeaderView(0).performClick();
        assertEquals("com.SylaLia.PersonalCenterActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.item_dropout, 0);
        assertTrue(main.isFinishing());
        // The default "x" makes the check fail if the key were absent, so the password must be
        // stored as an empty string.
        assertEquals("", prefs().getString("LoginPassword", "x"));
        LoginActivity login = startNext(LoginActivity.class);
        // After logout the login form starts with an empty e-mail field.
        assertEquals("", ((EditText) login.findViewById(R.id.Login_EMail)).getText().toString());
    }

    private static ExpandableListView lv(DeviceListHostActivity list) {
        // Clicks and adapter calls go to the inner ExpandableListView held by the pull-to-refresh
        // wrapper, not to the wrapper itself.
        return ((PullToRefreshExpandableListView) list.findViewById(R.id.pull_refresh_expandable_list)).getRefreshableView();
    }

    private static DeviceListHostActivity deviceList(MainActivity main) {
        // The title's right button opens the grouped device list.
        main.findViewById(R.id.main_title_button_right).performClick();
        DeviceListHostActivity list = startNext(DeviceListHostActivity.class);
        // Three groups are expected; group 2 is the default group for devices without one.
        waitUntil(() -> lv(list).getExpandableListAdapter().getGroupCount() == 3);
        return list;
    }

    /** A finger pulling the list down from its top, as the user refreshes it. */
    private static void pullDown(View v) {
        // All events share this down time; event i is stamped t + 20·i ms, so the gesture spans
        // 160 ms.
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 10 to y 600 in steps that grow; the last two positions match, so
        // the UP comes where the last MOVE ended.
        float[] ys = {10, 40, 42, 50, 80, 150, 300, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the ninth (index 8) is UP, and all others are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 50, ys[i], 0);
            v.dispatchTouchEvent(e);
            // Each obtained event is recycled after dispatch, returning it to the MotionEvent
            // pool.
            e.recycle();
        }
    }

    @Test
    public void groupedListFiltersSearchesRefreshesAndPicksForTheMap() {
        MainActivity main = mapHome();
        DeviceListHostActivity list = deviceList(main);
        assertEquals("Demo Fleet", text(list, R.id.Packet_Name));
        assertEquals(List.of("Van 1", "Van 2", "Truck 3", "Scooter 4"), listed(lv(list)));
        // Checks the on-screen order: the group header "Vans", then each of its devices followed
        // by its status line.
        assertTrue(screenText(list.getWindow().getDecorView()).contains("Vans\nVan 1\nOnline\nVan 2\n"));
        // Asks the adapter for group 2's header directly, with a null convertView, so a fresh
        // header is inflated.
        View noGroup = lv(list).getExpandableListAdapter().getGroupView(2, false, null, lv(list));
        assertEquals(list.getString(R.string.DeviceList_DefaultGroup), text(noGroup, R.id.groupName));
        list.findViewById(R.id.Online_LinearLayout).performClick();
        // The Online filter keeps Van 1 and Van 2; Offline keeps the other two; All restores the
        // four before the search.
        assertEquals(List.of("Van 1", "Van 2"), listed(lv(list)));
        list.findViewById(R.id.Offline_LinearLayout).performClick();
        assertEquals(List.of("Truck 3", "Scooter 4"), listed(lv(list)));
        list.findViewById(R.id.All_LinearLayout).performClick();

        ((EditText) list.findViewById(R.id.Devicelisthost_SearchEditText)).setText("TR-103");
        // "TR-103" is not in the name "Truck 3", so the search matches on another device field.
        waitUntil(() -> listed(lv(list)).equals(List.of("Truck 3")));
        // A keyword no device has leaves the list empty.
        ((EditText) list.findViewById(R.id.Devicelisthost_SearchEditText)).setText("nothing");
        waitUntil(() -> listed(lv(list)).isEmpty());
        pullDown(list.findViewById(R.id.pull_refresh_expandable_list));
        // The pull refreshes the list and all four devices come back, even though "nothing" is
        // still in the search box.
        waitUntil(() -> listed(lv(list)).size() == 4);

        ExpandableListView lv = lv(list);
        // The group must be expanded before its child has a flat position.
        lv.expandGroup(1);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        // getFlatListPosition does not count header views, but performItemClick positions do, so
        // the header count is added; child (1, 0) is Truck 3.
        lv.performItemClick(null, flat + lv.getHeaderViewsCount(), 0);
        // Picking a device finishes the list and starts MainActivity with Truck 3 selected.
        assertTrue(list.isFinishing());
        MainActivity back = startNext(MainActivity.class);
        waitUntil(() -> "Truck 3".equals(text(back, R.id.Home_DeviceName)));
        assertEquals(103, prefs().getInt("DeviceID", 0));

        // A later next/previous stands through the timer's refresh: the list's pick is taken once.
        back.findViewById(R.id.OnCar).performClick();
        new EditDeviceDAL().EditDevice(rename(104, "Scooter Four"));
        // After OnCar from Truck 3 the title shows Scooter 4. If the refresh went back to the
        // list's pick, the wait would end on "Truck 3" and the next assertion would fail.
        runService(TimeIntervalService.class, () -> !"Scooter 4".equals(text(back, R.id.Home_DeviceName)));
        assertEquals("Scooter Four", text(back, R.id.Home_DeviceName));
    }

    @Test
    public void devicePopupOpensEachFunctionForThatDevice() {
        MainActivity main = mapHome();
        DeviceListHostActivity list = deviceList(main);
        ExpandableListView lv = lv(list);
        DeviceListForGroupExpandableListAdapter adapter = (DeviceListForGroupExpandableListAdapter) lv.getExpandableListAdapter();
        // Child 1 of group 0 is Van 2; its menu button both selects it (DeviceID 102) and shows
        // the function popup.
        adapter.getChildView(0, 1, false, null, lv).findViewById(R.id.deviceMenu).performClick();
        assertEquals(102, prefs().getInt("DeviceID", 0));
        View popup = adapter.SelectFunctionPopupWindow.getContentView();
        assertTrue(adapter.SelectFunctionPopupWindow.isShowing());
        assertEquals("Van 2", text(popup, R.id.Function_DeviceName));
        // rows, google and baidu are parallel arrays: the popup row at index i must start the
        // screen at index i for that map type.
        int[] rows = {R.id.Info_LinearLayout, R.id.Tracking_LinearLayout, R.id.History_LinearLayout,
                R.id.Fence_LinearLayout, R.id.Alarm_LinearLayout, R.id.Setting_LinearLayout};
        String[] google = {"DeviceDetailsActivity", "TrackingGoogleActivity", "HistoryActivity", "GeoFenceListActivity",
                "AlarmListActivity", "CommandListActivity"};
        String[] baidu = {"DeviceDetailsActivity", "TrackingActivity", "HistoryActivity", "GeoFenceListActivity",
                "AlarmListActivity", "SettingActivity"};
        try {
            for (String[] screens : new String[][]{google, baidu}) {
                // Compares array identity on purpose: the first pass runs with "google", the
                // second with "baidu". Only the tracking and settings rows start different
                // screens.
                Constant.MapType = screens == google ? "google" : "baidu";
                for (int i = 0; i < rows.length; i++) {
                    popup.findViewById(rows[i]).performClick();
                    assertEquals("com.SylaLia." + screens[i],
                            shadowOf(list).getNextStartedActivity().getComponent().getClassName());
                }
            }
        } finally {
            // MapType is static and outlives this test, so it is reset to "google" even when an
            // assertion fails.
            Constant.MapType = "google";
        }
        // The Alarm row leaves this mark so the alarm list knows it was opened for one device's
        // messages.
        assertEquals("DeviceMessage", prefs().getString("AlarmListFromMark", ""));
    }

    @Test
    public void detailsShowTheDeviceAndKeepAnEditedContact() {
        MainActivity main = mapHome();
        // Tapping Van 1's info window opens its details.
        map(main).performInfoWindowClick();
        DeviceDetailsActivity details = startNext(DeviceDetailsActivity.class);
        // The contact "Anna" is the last field to load, so the wait ends only once the details
        // have arrived.
        waitUntil(() -> "Anna".equals(text(details, R.id.Linkman_EditText)));
        assertEquals("Van 1", text(details, R.id.main_title_textview_left));
        assertEquals("VN-101-A", text(details, R.id.Devicedetails_CarNo));
        assertEquals("358880000000101", text(details, R.id.Imei_MyTextViw));
        assertEquals("OBD-100", text(details, R.id.Model_MyTextViw));
        assertEquals("2030-03-01 00:00:00", text(details, R.id.EndData_MyTextViw));
        assertEquals(details.getString(R.string.Tracking_Status1), text(details, R.id.Devicedetails_Status));

        ((EditText) details.findViewById(R.id.Linkman_EditText)).setText("Bert");
        ((EditText) details.findViewById(R.id.Phone_EditText)).setText("+31 6 3000 0003");
        details.findViewById(R.id.main_title_button_Right).performClick();
        // The toast names the device, so it is this device's save that succeeded.
        waitUntil(() -> "Van 1 saved".equals(ShadowToast.getTextOfLatestToast()));

        // A new details screen is built with no intent extras; the edited contact and phone can
        // only come back from the server's saved copy.
        DeviceDetailsActivity again = Robolectric.buildActivity(DeviceDetailsActivity.class).setup().get();
        waitUntil(() -> "Bert".equals(text(again, R.id.Linkman_EditText)));
        assertEquals("+31 6 3000 0003", text(again, R.id.Phone_EditText));
    }

    @Test
    public void liveTrackingPollsTheSelectedDevice() {
        MainActivity main = mapHome();
        // Van 2 is selected first, so live tracking must follow Van 2 at Dam Square (latitude
        // 52.3731), not Van 1.
        main.findViewById(R.id.OnCar).performClick();
        main.findViewById(R.id.Tracking_LinearLayout).performClick();
        TrackingGoogleActivity tracking = startNext(TrackingGoogleActivity.class);
        GoogleMap map = trackingMap(tracking);
        runService(TrackingService.class, () -> text(tracking, R.id.Tracking_Address).startsWith("Dam Square ("));
        // Live tracking shows one marker, the polled device.
        assertEquals(1, map.getMarkers().size());
        assertEquals(52.3731, map.getCameraPosition().target.latitude, 1e-4);
        View info = map.getInfoWindow();
        assertEquals("Van 2", text(info, R.id.Tracking_DeviceName));
        // Status and Acc texts carry a label before the value, so only their endings are compared.
        assertTrue(text(info, R.id.Tracking_Status).endsWith(tracking.getString(R.string.Tracking_Status1)));
        assertTrue(text(info, R.id.Tracking_Acc).endsWith(tracking.getString(R.string.Tracking_Acc0)));
        map.performInfoWindowClick();
        assertEquals(DeviceDetailsActivity.class.getName(),
                shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackingBackOnScreenShowsOneCarMarker() {
        MainActivity main = mapHome();
        main.findViewById(R.id.Tracking_LinearLayout).performClick();
        TrackingGoogleActivity tracking = startNext(TrackingGoogleActivity.class);
        GoogleMap map = trackingMap(tracking);
        // Waits for the first poll to draw the car marker.
        runService(TrackingService.class, () -> map.getMarkers().size() == 1);
        Marker first = map.getMarkers().get(0);
        DeviceScreenTest.resume(tracking);
        // After the screen comes back, it waits until a later poll has drawn a new last marker;
        // the count of one then shows the old marker was replaced, not kept beside it.
        runService(TrackingService.class, () -> map.getMarkers().get(map.getMarkers().size() - 1) != first);
        assertEquals(1, map.getMarkers().size());
    }

    /** A timer service started twice and then stopped leaves no timer thread running. */
    @Test
    public void timerServicesStartedTwiceStopAllTheirTimers() {
        int before = timerThreads();
        // startCommand(flags, startId) is called twice before destroy, as when the app starts a
        // running service again.
        Robolectric.buildService(TimeIntervalService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        // Counting against the threads present before the test keeps timers started by earlier
        // tests from failing it.
        waitUntil(() -> timerThreads() <= before);
    }

    private static int timerThreads() {
        int n = 0;
        // "Timer-" is the prefix java.util.Timer gives its thread's name; only live threads are
        // counted.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-") && t.isAlive()) n++;
        return n;
    }
}
