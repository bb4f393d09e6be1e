/*
 * Tests history playback of Van 1, the device shown on the home map. open goes from the home map
 * to the history screen and waits for its date popup. playToday confirms the default Today range,
 * and playLast confirms a custom range ending now. Playback runs in real time, so the tests sleep
 * 1.5 s of wall time to show no marker is added after a pause or stop, and waitLong retries
 * waitUntil for longer runs. open stores the screen in the static shown so that pause can untick
 * Play after each test.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.SylaLia.HistoryActivity;
import com.SylaLia.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Job 18: history playback of the device the home map shows (Van 1, whose track ends two minutes ago). */
public class HistoryTest extends DeviceScreenTest {
    /**
     * Static because open is static; each call to open replaces it.
     */
    private static HistoryActivity shown;
    /** Playback runs on its own timer, which only the end of the screen stops: pauses it for the next test. */
    @After
    public void pause() {
        CheckBox play = shown.findViewById(R.id.Play_CheckBox);
        // Clicking a ticked Play box unticks it, which pauses; an unticked box is left alone.
        if (play.isChecked()) play.performClick();
    }

    @Test
    public void playsTodaysTrackPageByPage() throws Exception {
        HistoryActivity history = open();
        GoogleMap map = playToday(history);
        // The first marker carries the start icon.
        assertEquals(R.drawable.icon_st, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(2, visible(map));
        // The polyline holds 200 points, the first page of the track, and the total time reads
        // "02:00".
        assertEquals(200, map.getPolylines().get(0).getPoints().size());
        assertEquals("Van 1", text(history, R.id.History_DeviceName));
        assertEquals("02:00", text(history, R.id.TotalTime_TextView));
        assertTrue(text(history, R.id.History_Soeed).startsWith("Speed: "));

        // very fast: half-way through the first page the next one is asked for and adds to the total
        history.findViewById(R.id.main_title_button_right2).performClick();
        // The speed popup is reached through the second title button.
        history.SelectSpeedPopupWindow.getContentView().findViewById(R.id.VeryFast_RadioButton).performClick();
        waitLong(() -> !"02:00".equals(text(history, R.id.TotalTime_TextView)));
        // 200 × 0.2 gives 40, so the new total must exceed 40 seconds.
        assertTrue(seconds(text(history, R.id.TotalTime_TextView)) > 200 * 0.2);

        int shown = pauseAndHold(history, map);
        // Each marker shown stands for 200 ms of current time, with integer division: 50 markers
        // give 50 × 200 / 1000 = 10 seconds.
        assertEquals(shown * 200 / 1000, seconds(text(history, R.id.CurrentTime_TextView)));
    }

    @Test
    public void aNewRangeStopsThePlaybackBefore() throws Exception {
        HistoryActivity history = open();
        GoogleMap map = playToday(history);
        // The first title button reopens the date popup; confirming Today again must stop the
        // first playback, which is checked on the same map.
        history.findViewById(R.id.main_title_button_right).performClick();
        playToday(history);
        pauseAndHold(history, map);
    }

    @Test
    public void backStopsThePlayback() throws Exception {
        HistoryActivity history = open();
        GoogleMap map = playToday(history);
        history.findViewById(R.id.main_title_button_left).performClick();
        // Robolectric does not destroy a finished activity by itself, so onDestroy is called here
        // by hand.
        new android.app.Instrumentation().callActivityOnDestroy(history);
        waitUntil(() -> true); // ticks posted before
        int shown = map.getMarkers().size();
        // Sleeps in real time, because the playback timer counts wall time, not looper time.
        Thread.sleep(1500);
        waitUntil(() -> true);
        assertEquals(shown, map.getMarkers().size());
    }

    /** Confirms Today in the open date popup and waits for three markers of its track; returns the map. */
    private static GoogleMap playToday(HistoryActivity history) {
        // Confirms the popup with its default choice, Today.
        history.SelectDatePopupWindow.getContentView().findViewById(R.id.Confirm_LinearLayout).performClick();
        GoogleMap map = map(history, R.id.GoogleMap);
        // Three markers mean playback has begun drawing the track.
        waitUntil(() -> map.getMarkers().size() >= 3);
        return map;
    }

    /** Unticks Play and checks that no marker comes after it; returns the markers shown. */
    private static int pauseAndHold(HistoryActivity history, GoogleMap map) throws InterruptedException {
        history.findViewById(R.id.Play_CheckBox).performClick();
        waitUntil(() -> true); // ticks posted before the pause
        // Counted after idling, so ticks already posted before the pause do not make the check
        // fail.
        int shown = map.getMarkers().size();
        Thread.sleep(1500);
        waitUntil(() -> true);
        assertEquals(shown, map.getMarkers().size());
        return shown;
    }

    @Test
    public void datePopupChecksTheRange() {
        HistoryActivity history = open();
        View popup = history.SelectDatePopupWindow.getContentView();
        // The day before yesterday has no data for Van 1, so a GetDataFailure tip is shown instead
        // of a track.
        popup.findViewById(R.id.BeforYesterday_RadioButton).performClick();
        popup.findViewById(R.id.Confirm_LinearLayout).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(history.getString(R.string.DevicesHistory_Tips_GetDataFailure), alert());

        history.findViewById(R.id.main_title_button_right).performClick();
        popup = history.SelectDatePopupWindow.getContentView();
        // Customize shows the From and To fields; From starts at today's midnight.
        popup.findViewById(R.id.Customize_RadioButton).performClick();
        TextView from = popup.findViewById(R.id.TimeFrom_TextView), to = popup.findViewById(R.id.TimeTo_TextView);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertEquals(today + " 00:00", from.getText().toString());

        // A start two minutes ahead lies after the end.
        pick(from, minutes(2));
        assertEquals(history.getString(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime), alert());
        // A start 25 hours back makes the range too long and gives the TimeOut tip.
        pick(from, minutes(-25 * 60));
        assertEquals(history.getString(R.string.DevicesHistory_TimeOut), alert());
        // An end 24 hours ahead lies after the current time.
        pick(to, minutes(24 * 60));
        assertEquals(history.getString(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime), alert());
        Calendar beforeStart = minutes(0);
        // Only the hour is reset, so the minutes stay: at 14:37 this gives today 00:37, and minus
        // 60 minutes gives yesterday 23:37, which is before the From of today 00:00.
        beforeStart.set(Calendar.HOUR_OF_DAY, 0);
        beforeStart.add(Calendar.MINUTE, -60);
        pick(to, beforeStart);
        assertEquals(history.getString(R.string.DevicesHistory_Tips_EndTimeLessThanStartTime), alert());
        // Refused picks leave the From field as it was.
        assertEquals(today + " 00:00", from.getText().toString());

        Calendar hourAgo = minutes(-60);
        pick(from, hourAgo);
        // An accepted pick is written back in "yyyy-MM-dd HH:mm" form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(hourAgo.getTime()), from.getText().toString());
    }

    @Test
    public void settingsChoosePlayModeAndLeaveLbsOut() {
        HistoryActivity history = playLast(20);
        GoogleMap map = map(history, R.id.GoogleMap);
        waitUntil(() -> map.getMarkers().size() >= 3);
        // The total of a 20-minute range, taken with LBS points still included.
        int withLbs = seconds(text(history, R.id.TotalTime_TextView));

        history.findViewById(R.id.HistorySetting_Btn).performClick();
        View settings = latestPopup().getContentView();
        // PlayMode1 is chosen and LBS left out; dismissing the popup lets playback go on, so the
        // marker count must keep growing.
        settings.findViewById(R.id.PlayMode1_RadioButton).performClick();
        ((CheckBox) settings.findViewById(R.id.ShowLBS_CheckBox)).setChecked(false);
        latestPopup().dismiss();
        int paused = map.getMarkers().size();
        waitUntil(() -> map.getMarkers().size() > paused);

        history.findViewById(R.id.main_title_button_right).performClick();
        // The popup keeps the custom range from before.
        assertTrue(((RadioButton) history.SelectDatePopupWindow.getContentView().findViewById(R.id.Customize_RadioButton)).isChecked());
        history.SelectDatePopupWindow.getContentView().findViewById(R.id.Confirm_LinearLayout).performClick();
        waitUntil(() -> map.getMarkers().size() >= 3);
        // Leaving LBS points out must shorten the total time.
        assertTrue(seconds(text(history, R.id.TotalTime_TextView)) < withLbs);
        assertEquals(R.drawable.icon_st, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(map.getMarkers().size(), visible(map));
        // In this play mode every marker stays visible and no line is drawn.
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void playsAShortRangeToItsEndAndReplays() {
        HistoryActivity history = playLast(3);
        GoogleMap map = map(history, R.id.GoogleMap);
        // A three-minute range plays to its end within the long wait.
        waitLong(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(history.getString(R.string.DevicesHistory_PlayEnd), alert());
        int points = map.getMarkers().size();
        // The last marker carries the end icon, and Play is unticked at the end.
        assertEquals(R.drawable.icon_en, map.getMarkers().get(points - 1).getIcon().getResourceId());
        assertFalse(((CheckBox) history.findViewById(R.id.Play_CheckBox)).isChecked());

        map.performMarkerClick(map.getMarkers().get(points - 1));
        // A tapped track point's info window shows its speed.
        assertTrue(screenText(map.getInfoWindow()).contains("Speed: "));

        history.findViewById(R.id.Play_CheckBox).performClick();
        // Play after the end starts over: the map is cleared back to two markers, with the start
        // icon first.
        waitUntil(() -> map.getMarkers().size() == 2);
        assertEquals(R.drawable.icon_st, map.getMarkers().get(0).getIcon().getResourceId());
    }

    /** Home map, History tile; the date popup opens by itself. */
    private static HistoryActivity open() {
        MainActivity main = home();
        main.findViewById(R.id.History_LinearLayout).performClick();
        HistoryActivity history = shown = startNext(HistoryActivity.class);
        // The screen opens its date popup on its own after start, so the field is null until then.
        waitUntil(() -> history.SelectDatePopupWindow != null);
        return history;
    }

    /** Plays the custom range from that many minutes ago to now. */
    private static HistoryActivity playLast(int minutes) {
        HistoryActivity history = open();
        View popup = history.SelectDatePopupWindow.getContentView();
        popup.findViewById(R.id.Customize_RadioButton).performClick();
        // Only From is changed; To keeps its default.
        pick(popup.findViewById(R.id.TimeFrom_TextView), minutes(-minutes));
        popup.findViewById(R.id.Confirm_LinearLayout).performClick();
        return history;
    }

    private static int visible(GoogleMap map) {
        int n = 0;
        for (Marker m : map.getMarkers()) if (m.isVisible()) n++;
        return n;
    }

    private static int seconds(String mmss) {
        // Parses "mm:ss": "02:00" gives 2 × 60 + 0 = 120; the seconds start after the colon at
        // index 3.
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    private static Calendar minutes(int fromNow) {
        Calendar c = Calendar.getInstance();
        // A negative fromNow moves the time into the past.
        c.add(Calendar.MINUTE, fromNow);
        return c;
    }

    /** Taps a time field of the custom range and confirms the time in the picker that opens. */
    private static void pick(TextView field, Calendar at) {
        field.performClick();
        View picker = latestPopup().getContentView();
        ((DatePicker) picker.findViewById(R.id.DatePicker_DatePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.DatePicker_TimePicker)).setHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) picker.findViewById(R.id.DatePicker_TimePicker)).setMinute(at.get(Calendar.MINUTE));
        // Confirming runs the screen's checks, which may raise a tip that alert then reads.
        picker.findViewById(R.id.DatePicker_Ok_Btn).performClick();
    }

    /** The message of the last tip the screen showed, if it is still open; closes it. */
    private static String alert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no tip is open, so a stale dialog from an earlier step is never read.
        if (dialog == null || !dialog.isShowing()) return null;
        // The dialog is closed before the message is returned, so the next alert call sees only a
        // new tip.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Playback runs in real time: waits up to forty seconds. */
    private static void waitLong(BooleanSupplier condition) {
        // Four attempts, i from 0 to 3; the fourth timeout is thrown on to the test.
        for (int i = 0; ; i++) {
            try {
                waitUntil(condition);
                return;
            } catch (AssertionError e) {
                if (i == 3) throw e;
            }
        }
    }
}
