/*
 * Runs the Baidu-map build of the app through its side-menu home, map controls, command page, live
 * tracking and geofence screens, against the tracker server that AppTest reseeds before each test.
 * Each test logs in to MainSlidingMenuActivity, clicks a view, opens the activity the app then
 * asked for with startNext, and uses waitUntil until the asynchronous result appears. The small
 * private helpers find the Baidu map, the WebView's last URL, the latest popup and fence rows, and
 * they take the header row into account. Constant.MapType is set to "baidu" before each test and
 * set back to "google" after it.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.EvvoNix.RegisterDAL;
import com.QuavaTia.GeoFenceModel;
import com.QuavaTia.RegisterModel;
import com.RalveTra.Constant;
import com.RalveTra.TrackingService;
import com.SylaLia.AboutActivity;
import com.SylaLia.ExplanationActivity;
import com.SylaLia.FavorableCommentActivity;
import com.SylaLia.GeoFenceEditActivity;
import com.SylaLia.GeoFenceListActivity;
import com.SylaLia.HelpActivity;
import com.SylaLia.HtmlCommandListActivity;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainSlidingMenuActivity;
import com.SylaLia.PersonalCenterActivity;
import com.SylaLia.ServiceProviderActivity;
import com.SylaLia.SettingActivity;
import com.SylaLia.TrackingActivity;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Baidu-map generation: the side-menu frame and its screens, with Constant.MapType "baidu". */
public class BaiduTest extends AppTest {

    /**
     * Runs before any login, so every screen a test builds reads the map type as "baidu".
     */
    @Before
    public void baiduBuild() {
        Constant.MapType = "baidu";
    }

    /**
     * Constant.MapType is static, so without this reset "baidu" would carry over into later tests
     * in the same JVM.
     */
    @After
    public void googleBuild() {
        Constant.MapType = "google";
    }

    /**
     * This overload has two parameters and always expects the sliding-menu home, so it does not
     * clash with the three-argument AppTest.logIn.
     */
    private static MainSlidingMenuActivity logIn(String account, String password) {
        return logIn(account, password, MainSlidingMenuActivity.class);
    }

    /** Logs in as the demo user and waits for the home map to show the first device with its address. */
    private static MainSlidingMenuActivity slidingHome() {
        // The address is filled in after login completes, so the helper waits for it before any
        // test reads the home map.
        MainSlidingMenuActivity main = logIn("demo", "123456");
        waitUntil(() -> text(main, R.id.Home_Address).length() > 0);
        return main;
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * The shadow records the URL passed to the WebView without loading anything, so the tests can
     * compare the exact string each screen built.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.WebView)).getLastLoadedUrl();
    }

    @Test
    public void sideMenuFrameTogglesAndSwitchesBetweenMapAndDeviceList() {
        MainSlidingMenuActivity main = slidingHome();
        DrawerLayout drawer = main.findViewById(R.id.MainSlidingMenu_Drawer);
        assertEquals("Van 1", text(main, R.id.Home_DeviceName));
        assertTrue(text(main, R.id.Home_Address).contains("52.34670, 4.91770"));
        assertEquals(4, map(main).getOverlays().size());

        // The left title button both opens and closes the drawer. The email is waited for because
        // it arrives later than the drawer opens.
        main.findViewById(R.id.main_title_button_left).performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        waitUntil(() -> text(main, R.id.LeftMenu_Email).equals("demo@example.com"));
        assertEquals("Demo Fleet", text(main, R.id.LeftMenu_Name));
        main.findViewById(R.id.main_title_button_left).performClick();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The right title button replaces the map with the device list. The null check covers the
        // moment before the list is attached.
        main.findViewById(R.id.main_title_button_right).performClick();
        waitUntil(() -> main.findViewById(R.id.pull_refresh_expandable_list) != null
                && screenText(main.findViewById(R.id.pull_refresh_expandable_list)).contains("Van 2"));
        ExpandableListView list = ((PullToRefreshExpandableListView) main.findViewById(R.id.pull_refresh_expandable_list))
                .getRefreshableView();
        // each group lists its own online or offline devices
        main.findViewById(R.id.Online_LinearLayout).performClick();
        assertEquals(List.of("Van 1", "Van 2"), listed(list));
        main.findViewById(R.id.Offline_LinearLayout).performClick();
        assertEquals(List.of("Truck 3", "Scooter 4"), listed(list));
        main.findViewById(R.id.All_LinearLayout).performClick();
        // getPackedPositionForChild(0, 1) packs group 0, child 1. getFlatListPosition turns that
        // into the ListView position, which also counts group header rows. With all devices shown,
        // that child is Van 2.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        waitUntil(() -> main.findViewById(R.id.Home_DeviceName) != null && text(main, R.id.Home_DeviceName).equals("Van 2"));
        // The chosen device is saved in the "globalvariable" preferences as DeviceID 102, and the
        // drawer closes after the choice.
        assertEquals(102, main.getSharedPreferences("globalvariable", 0).getInt("DeviceID", -1));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void sideMenuRowsOpenTheirScreensAndPages() {
        MainSlidingMenuActivity main = slidingHome();
        int[] rows = {R.id.LeftMenu_UserLinearLayout, R.id.PersonalCenter_RelativeLayout, R.id.About_RelativeLayout,
                R.id.Setting_RelativeLayout};
        Class<?>[] screens = {PersonalCenterActivity.class, PersonalCenterActivity.class, AboutActivity.class,
                SettingActivity.class};
        // Only the intent's class is checked here. getNextStartedActivity consumes the intent, so
        // each click's request is read on its own, and two different rows both lead to
        // PersonalCenterActivity.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        int[] pageRows = {R.id.ServiceProvider_RelativeLayout, R.id.Help_RelativeLayout,
                R.id.FavorableComment_RelativeLayout, R.id.Explanation_RelativeLayout};
        // startNext needs a Class<T extends Activity>. Java cannot create an array of Class<?
        // extends Activity>, so a list holds the classes instead.
        List<Class<? extends Activity>> pages = new ArrayList<>();
        pages.add(ServiceProviderActivity.class);
        pages.add(HelpActivity.class);
        pages.add(FavorableCommentActivity.class);
        pages.add(ExplanationActivity.class);
        String[] urls = {"ServiceProvider.html", "Help.html", "Praise.html", "Explain.html"};
        // Unlike the loop above, each page activity is started here, so its WebView has loaded the
        // URL built from the server base and the page name.
        for (int i = 0; i < pageRows.length; i++) {
            main.findViewById(pageRows[i]).performClick();
            assertEquals("http://203.0.113.10:8081/" + urls[i], loadedUrl(startNext(pages.get(i))));
        }
    }

    @Test
    public void logOutFromTheSideMenuForgetsTheAccount() {
        MainSlidingMenuActivity main = slidingHome();
        // Logging out finishes the home screen and opens the login screen with an empty account
        // field. The saved LoginPassword is set to "", not removed.
        main.findViewById(R.id.DropOut_RelativeLayout).performClick();
        assertTrue(main.isFinishing());
        LoginActivity login = startNext(LoginActivity.class);
        assertEquals("", text(login, R.id.Login_EMail));
        assertEquals("", main.getSharedPreferences("globalvariable", 0).getString("LoginPassword", null));
    }

    @Test
    public void satelliteSwitchAndFollowMe() {
        MainSlidingMenuActivity main = slidingHome();
        BaiduMap map = map(main);
        CheckBox satellite = main.findViewById(R.id.Map_Type_CheckBox);
        // setChecked fires the checkbox listener, so the map type follows the box with no click
        // needed.
        satellite.setChecked(true);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        satellite.setChecked(false);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

        // Sets the position that the location client reports before follow-me is turned on.
        LocationClient.setLocation(52.09, 5.12, 20);
        CheckBox followMe = main.findViewById(R.id.Location_Type_CheckBox);
        followMe.setChecked(true);
        // Exact == works because the same double 52.09 travels from setLocation to the map target
        // unchanged.
        waitUntil(() -> map.getMapStatus().target.latitude == 52.09);
        assertTrue(map.isMyLocationEnabled());
        followMe.setChecked(false);
        assertFalse(map.isMyLocationEnabled());
        // Turning follow-me off moves the map back to the shown device, Van 1 at 52.3467.
        assertEquals(52.3467, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void followMeStopsWhenTheHomeMapIsLeft() {
        MainSlidingMenuActivity main = slidingHome();
        BaiduMap map = map(main);
        LocationClient.setLocation(52.09, 5.12, 20);
        ((CheckBox) main.findViewById(R.id.Location_Type_CheckBox)).setChecked(true);
        waitUntil(() -> map.getMapStatus().target.latitude == 52.09);
        main.findViewById(R.id.main_title_button_right).performClick();
        // The home map view leaves the hierarchy once the device list replaces it. The map object
        // kept above is still readable.
        waitUntil(() -> main.findViewById(R.id.bmapView) == null);
        LocationClient.setLocation(52.20, 5.00, 20);
        // Moves the paused main looper's clock 4 seconds ahead and runs any delayed location
        // updates. The target staying at 52.09 shows that the updates stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(52.09, map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void fitAllOnAnAccountWithoutCars() {
        RegisterModel account = new RegisterModel();
        account.LoginName = "nocars";
        account.Email = "nocars@example.com";
        account.Password = "123456";
        // Registers an account with no devices directly through the data layer, before any screen
        // exists.
        new RegisterDAL().Register(account);
        MainSlidingMenuActivity main = logIn("nocars", "123456");
        main.findViewById(R.id.main_title_button_right3).performClick();
        main.findViewById(R.id.main_title_button_right3).performClick();
        // With no cars there are no bounds to fit. After two taps on the button, the zoom must be
        // exactly 14.
        assertEquals(14f, map(main).getMapStatus().zoom, 0);
    }

    @Test
    public void commandPageUrlIsBuiltFromThePrefs() {
        MainSlidingMenuActivity main = slidingHome();
        // Overlay 1 is Van 2's marker. Clicking it makes Van 2 the device shown, which sets
        // DeviceID 102 in the command URL.
        map(main).performMarkerClick((Marker) map(main).getOverlays().get(1));
        assertEquals("Van 2", text(main, R.id.Home_DeviceName));
        main.findViewById(R.id.Setting_LinearLayout).performClick();
        String url = loadedUrl(startNext(HtmlCommandListActivity.class));
        // Language depends on the device locale, so only the start and end of the URL are checked.
        assertTrue(url, url.startsWith("http://cmd.example/Cmd/CmdView?UserID=1&DeviceID=102&DeviceModel=2&Language="));
        assertTrue(url, url.endsWith("&Bak=1.6"));
    }

    @Test
    public void deviceAccountCommandPageSendsNoUser() {
        // With a device account, the URL carries UserID=0 and the device's own ID, 101.
        MainSlidingMenuActivity main = logIn("358880000000101", "123456");
        main.findViewById(R.id.Setting_LinearLayout).performClick();
        String url = loadedUrl(startNext(HtmlCommandListActivity.class));
        assertTrue(url, url.startsWith("http://cmd.example/Cmd/CmdView?UserID=0&DeviceID=101&"));
    }

    @Test
    public void liveTrackingOnTheBaiduMap() {
        MainSlidingMenuActivity main = slidingHome();
        main.findViewById(R.id.Tracking_LinearLayout).performClick();
        TrackingActivity tracking = startNext(TrackingActivity.class);
        // runService reads the TrackingService start request the screen made, runs the service
        // until the address appears, and then destroys it.
        runService(TrackingService.class, () -> text(tracking, R.id.Tracking_Address).length() > 0);
        assertTrue(text(tracking, R.id.Tracking_Address).contains("52.34670, 4.91770"));
        // The first overlay on the tracking map is the car marker, placed at Van 1's latitude.
        Marker car = (Marker) map(tracking).getOverlays().get(0);
        assertEquals(52.3467, car.getPosition().latitude, 1e-6);
        assertTrue(screenText(tracking.getWindow().getDecorView()).contains("Van 1"));
    }

    @Test
    public void trackingBackOnScreenShowsOneCarOnTheBaiduMap() {
        MainSlidingMenuActivity main = slidingHome();
        main.findViewById(R.id.Tracking_LinearLayout).performClick();
        TrackingActivity tracking = startNext(TrackingActivity.class);
        // The first pass stops at the first marker. The next pass is checked against the object it
        // left behind.
        runService(TrackingService.class, () -> map(tracking).getOverlays().size() == 1);
        Object first = map(tracking).getOverlays().get(0);
        DeviceScreenTest.resume(tracking);
        // The second runService depends on the resume having asked for the service again. If no
        // new start request exists, getNextStartedService returns null and the loop fails. The
        // wait ends when the last overlay is a new object.
        runService(TrackingService.class, () -> map(tracking).getOverlays().get(map(tracking).getOverlays().size() - 1) != first);
        // Still one overlay, so the new marker replaced the old one instead of being added next to
        // it.
        assertEquals(1, map(tracking).getOverlays().size());
    }

    /** Opens the fence list from the home map, waiting for the given number of fences. */
    private static PullToRefreshListView fenceList(MainSlidingMenuActivity main, int fences) {
        main.findViewById(R.id.Fence_LinearLayout).performClick();
        // The list lives in the newly started GeoFenceListActivity, not in the home screen passed
        // in.
        PullToRefreshListView list = startNext(GeoFenceListActivity.class).findViewById(R.id.pull_refresh_list);
        // The list adds a header and a footer row around the fences.
        waitUntil(() -> list.getRefreshableView().getAdapter().getCount() == fences + 2);
        return list;
    }

    /** The edit screen that the fence list asked for, with the extras it gave (FromMark, GeoFenceModel). */
    private static GeoFenceEditActivity fenceEdit() {
        GeoFenceEditActivity edit = startNext(GeoFenceEditActivity.class);
        // The radius text and the address are both filled after the screen starts. Tests read
        // them, so the helper waits for both.
        waitUntil(() -> text(edit, R.id.CurrentRadiusText).length() > 0 && text(edit, R.id.Address_TextView).length() > 0);
        return edit;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static GeoFenceModel fence(PullToRefreshListView list, int index) {
        ListAdapter rows = list.getRefreshableView().getAdapter();
        // Adds 1 to skip the header row that fenceList's count includes. For example, fence 0 is
        // adapter item 1.
        return (GeoFenceModel) rows.getItem(index + 1);
    }

    @Test
    public void createFenceOnTheBaiduMap() {
        MainSlidingMenuActivity main = slidingHome();
        // getRootView reaches the fence list's window, where the title button that adds a fence is
        // found.
        fenceList(main, 2).getRootView().findViewById(R.id.main_title_button_right).performClick();
        GeoFenceEditActivity edit = fenceEdit();
        ((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(4);
        edit.findViewById(R.id.main_title_button_right).performClick();
        View dialog = popup();
        // Confirming with an empty name only shows the name tip, and the same popup stays open for
        // the name to be typed.
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        assertEquals(edit.getString(R.string.Geofence_Name_NULL), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.GeofenceName_EditText)).setText("Office");
        dialog.findViewById(R.id.AlarmTypeIn_RadioButton).performClick();
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.Geofence_AddGeofenceSuccess), ShadowToast.getTextOfLatestToast());

        // The new fence is third, at index 2. Its latitude is saved as the string "52.3467", the
        // position of the device shown.
        GeoFenceModel office = fence(fenceList(main, 3), 2);
        assertEquals("Office", office.FenceName);
        assertEquals(400, office.Radius, 0);
        // The "in" radio button is saved as AlarmType 1.
        assertEquals(1, office.AlarmType);
        assertEquals("52.3467", office.Latitude);
    }

    @Test
    public void editFenceOnTheBaiduMap() {
        MainSlidingMenuActivity main = slidingHome();
        // Position 1 is the first fence, Depot, because the header takes position 0.
        fenceList(main, 2).getRefreshableView().performItemClick(null, 1, 0);
        GeoFenceEditActivity edit = fenceEdit();
        assertEquals("Depot", text(edit, R.id.main_title_textview_left));
        assertEquals("300" + edit.getString(R.string.Geofence_Meter), text(edit, R.id.CurrentRadiusText));
        ((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(5);
        edit.findViewById(R.id.main_title_button_right).performClick();
        ((EditText) popup().findViewById(R.id.GeofenceName_EditText)).setText("Depot North");
        popup().findViewById(R.id.Confirm_TextView).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.Geofence_ModifyGeofenceSuccess), ShadowToast.getTextOfLatestToast());

        GeoFenceModel depot = fence(fenceList(main, 2), 0);
        assertEquals("Depot North", depot.FenceName);
        assertEquals(500, depot.Radius, 0);
    }

    @Test
    public void deleteFenceOnTheBaiduMap() {
        MainSlidingMenuActivity main = slidingHome();
        // Position 2 is the second fence. The second title button deletes it after the popup is
        // confirmed.
        fenceList(main, 2).getRefreshableView().performItemClick(null, 2, 0);
        GeoFenceEditActivity edit = fenceEdit();
        edit.findViewById(R.id.main_title_button_right2).performClick();
        popup().findViewById(R.id.Confirm_TextView).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.Geofence_DeleteGeofenceSuccess), ShadowToast.getTextOfLatestToast());
        // One fence remains, and it is Depot.
        assertEquals("Depot", fence(fenceList(main, 1), 0).FenceName);
    }
}
