/*
 * Tests that reach the trip list from the home map's stroke tile and the trip detail screen,
 * logged in as demo. What the screens show is compared with the data the activities hold in their
 * list and singleTravelModel fields. openTrips is the shared start: it waits until two trips have
 * loaded. rows gives the ListView inside the pull-to-refresh list. The detail checks switch tabs
 * by clicking their layouts and wait for each tab's chart to exist before reading it. Expected
 * texts are derived from the model, for example metres divided by 1000 and seconds shown as
 * hh:mm:ss.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QuavaTia.SingleTravelModel;
import com.SylaLia.MainActivity;
import com.SylaLia.OBDActivity;
import com.SylaLia.StrokeActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** OBD trips: the trip list from the home map's stroke tile and the trip details in four tabs. */
public class ObdTripsTest extends AppTest {

    /** Logs in as the demo user and opens the trip list of the current device (Van 1, the OBD one) from the home map. */
    private static StrokeActivity openTrips() {
        MainActivity main = logIn("demo", "123456", MainActivity.class);
        waitUntil(() -> screenText(main.getWindow().getDecorView()).contains("Van 1"));
        View tile = main.findViewById(R.id.Stroke_LinearLayout);
        // Visibility is asserted first, because performClick fires on a hidden view as well.
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        StrokeActivity trips = startNext(StrokeActivity.class);
        // The list fills after the screen opens, so its size is polled.
        waitUntil(() -> trips.list.size() == 2);
        return trips;
    }

    private static ListView rows(StrokeActivity trips) {
        return ((PullToRefreshListView) trips.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void tripListShowsTodaysTripsAndRefreshes() {
        StrokeActivity trips = openTrips();
        String screen = screenText(trips.getWindow().getDecorView());
        assertTrue(screen, screen.contains(trips.list.get(0).StartAddress));
        // Distance is in metres. Dividing by 1000 and concatenating gives Java's double text, for
        // example "2500" becomes "2.5".
        assertTrue(screen, screen.contains(Double.parseDouble(trips.list.get(1).Distance) / 1000 + ""));

        // The list is emptied first so that the final wait passes only once a refresh reloads it.
        trips.list.clear();
        View list = trips.findViewById(R.id.pull_refresh_list);
        // Each number sets both the event and its y: 10 is the down, a negative value is the up at
        // its absolute value, and the rest are moves. With x fixed at 20, the list is dragged
        // straight down and released.
        for (int y : new int[] {10, 60, 100, 800, -800}) // down, three moves down the screen, up
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN
                    : y < 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 20, Math.abs(y), 0));
        waitUntil(() -> trips.list.size() == 2);
    }

    @Test
    public void tripRowOpensItsDetailsInFourTabs() {
        StrokeActivity trips = openTrips();
        ListView rows = rows(trips);
        // Row positions are offset by one: position 1 is list index 0, as the end-address check
        // below shows.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        OBDActivity obd = startNext(OBDActivity.class);
        // The map is drawn only after the model arrives, so the wait covers both.
        waitUntil(() -> obd.singleTravelModel != null && !map(obd).getOverlays().isEmpty());
        SingleTravelModel trip = obd.singleTravelModel;

        // map: the track as a line between a start and an end marker, with the row's start and end
        BaiduMap map = map(obd);
        // The three overlays are the start marker, the end marker and the track line, in the order
        // they were added.
        assertEquals(3, map.getOverlays().size());
        Marker start = (Marker) map.getOverlays().get(0), end = (Marker) map.getOverlays().get(1);
        assertEquals(Double.parseDouble(trip.TravelTrack.Items.get(0).Lat), start.getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(trip.TravelTrack.Items.get(trip.TravelTrack.Items.size() - 1).Lng),
                end.getPosition().longitude, 1e-9);
        assertEquals(trip.TravelTrack.Items.size(), ((Polyline) map.getOverlays().get(2)).getPoints().size());
        assertEquals(trips.list.get(0).EndAddress, text(obd, R.id.EndAddress_TextView));

        // fuel: speed and fuel charts, one point per sample, and the totals
        obd.findViewById(R.id.FuelConsumption_RelativeLayout).performClick();
        waitUntil(() -> obd.findViewById(R.id.LineChart2) != null);
        int samples = trip.TravelOilData.DetailItems.size();
        assertTrue(samples > 1);
        assertEquals(samples, ((LineChart) obd.findViewById(R.id.LineChart)).getData().getDataSets().get(0).getYVals().size());
        // The second sample's Oil must be the y of point 1 in the fuel chart. The float is
        // compared within 1e-6.
        assertEquals(trip.TravelOilData.DetailItems.get(1).Oil,
                ((LineChart) obd.findViewById(R.id.LineChart2)).getData().getDataSets().get(0).getYVals().get(1).getVal(), 1e-6);
        assertEquals(trip.TravelOilData.TotalOil, text(obd, R.id.TotalFuelConsumption_TextView));

        // stroke: the speed bands in the pie, distances in km and times
        obd.findViewById(R.id.Stroke_RelativeLayout).performClick();
        waitUntil(() -> obd.findViewById(R.id.PieChart) != null);
        assertEquals(5, ((PieChart) obd.findViewById(R.id.PieChart)).getData().getDataSets().get(0).getYVals().size());
        assertEquals(Double.parseDouble(trip.TravelInfo.TotalDistance) / 1000 + obd.getString(R.string.app_KM),
                text(obd, R.id.Total_Km));
        assertEquals(Double.parseDouble(trip.TravelInfo.MiddleDistance) / 1000 + obd.getString(R.string.app_KM),
                text(obd, R.id.Speed_Km));
        // TotalTime is in seconds: 3725 gives 3725/3600=1, 125/60=2 and 5, which shows as
        // "01:02:05".
        long seconds = Long.parseLong(trip.TravelInfo.TotalTime);
        assertEquals(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60),
                text(obd, R.id.Total_Time));

        // bad driving: trip 1 of the seed has 2 fast accelerations and 1 fast lane change
        obd.findViewById(R.id.Bad_RelativeLayout).performClick();
        waitUntil(() -> obd.findViewById(R.id.Bad_PieChart) != null);
        // 3 is the two fast accelerations plus the one lane change.
        assertEquals("3", text(obd, R.id.Bad_Total));
        assertEquals("2", text(obd, R.id.Bad_FastAccelerate));
        assertEquals(2f, ((PieChart) obd.findViewById(R.id.Bad_PieChart)).getData().getDataSets().get(0).getYVals().get(0).getVal(), 0);
    }

    @Test
    public void tripMapComingBackDrawsTheTripOnce() {
        StrokeActivity trips = openTrips();
        ListView rows = rows(trips);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The detail screen is built here with its own controller, so the test can pause and
        // resume it.
        ActivityController<OBDActivity> screen = Robolectric.buildActivity(OBDActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        OBDActivity obd = screen.get();
        waitUntil(() -> obd.singleTravelModel != null && !map(obd).getOverlays().isEmpty());
        Overlay start = map(obd).getOverlays().get(0);
        screen.pause().resume();
        // A new first overlay shows the trip was drawn again, and the count of three shows the old
        // overlays were removed rather than kept.
        waitUntil(() -> map(obd).getOverlays().get(0) != start);
        assertEquals(3, map(obd).getOverlays().size());
    }

    @Test
    public void futureDayIsRefusedAndPastDayIsQueriedWhole() {
        StrokeActivity trips = openTrips();
        TextView day = trips.findViewById(R.id.main_title_textview_center);
        String today = day.getText().toString();

        // Tomorrow is refused with a toast, and both the title and the list stay as they were.
        pickDay(trips, 1);
        assertEquals(trips.getString(R.string.app_ExceedDay), ShadowToast.getTextOfLatestToast());
        assertEquals(today, day.getText().toString());
        assertEquals(2, trips.list.size());

        // The toast is reset so the null check below sees only toasts raised after it.
        ShadowToast.reset();
        pickDay(trips, -3);
        waitUntil(() -> trips.list.isEmpty());
        // This comparison assumes the title text sorts in date order.
        assertTrue(day.getText().toString().compareTo(today) < 0);
        assertNull(ShadowToast.getLatestToast());
    }

    /** Picks the day this many days from today in the title's date popup and confirms it. */
    private static void pickDay(StrokeActivity trips, int days) {
        trips.findViewById(R.id.main_title_button_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, and Calendar.MONTH is zero-based like
        // DatePicker's month, so the two can be passed straight through.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) popup.getContentView().findViewById(R.id.DatePicker_DatePicker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.DatePicker_Ok_Btn).performClick();
    }

    private static BaiduMap map(OBDActivity obd) {
        return ((MapView) obd.findViewById(R.id.bmapView)).getMap();
    }
}
