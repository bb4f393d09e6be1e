package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.SylaLia.AlarmListActivity;
import com.SylaLia.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Job 25: the alarm list, of the user (title button of the home map) or of the device it shows (Alarm tile). */
public class AlarmListTest extends DeviceScreenTest {

    @Test
    public void userAlarmsComeTenAtATime() {
        MainActivity main = home();
        main.findViewById(R.id.main_title_button_right2).performClick();
        AlarmListActivity alarms = startNext(AlarmListActivity.class);
        PullToRefreshListView list = alarms.findViewById(R.id.newpull_refresh_list);
        waitUntil(() -> rows(list) == 10);
        assertTrue(screenText(row(list, 0)).contains("Van 1"));

        pull(list, true);
        waitUntil(() -> rows(list) == 12);
        pull(list, false);
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void aDeviceWithoutAlarmsShowsNoData() {
        MainActivity main = home();
        main.findViewById(R.id.NextCar).performClick(); // Scooter 4, which has no alarms
        main.findViewById(R.id.Alarm_LinearLayout).performClick();
        AlarmListActivity alarms = startNext(AlarmListActivity.class);
        waitUntil(() -> alarms.getString(R.string.app_Data_Empty).equals(toast()));
        assertEquals(0, rows(alarms.findViewById(R.id.newpull_refresh_list)));
    }

    /** Drags the list by hand, up from its end or down from its top, and lets go. */
    private static void pull(PullToRefreshListView list, boolean up) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(up ? lv.getCount() - 1 - lv.getFooterViewsCount() : 0);
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = up ? -20 : 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // a first step starts the drag, a second pulls a little, the last past the loading row
        for (float d : new float[] {step, 2 * step, 50 * step})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + d, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + 50 * step, 0));
    }
}
