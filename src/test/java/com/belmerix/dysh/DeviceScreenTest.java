package com.belmerix.dysh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests of the per-device screens, which the home map's tiles open for the device it shows. */
public abstract class DeviceScreenTest extends AppTest {

    /** Back on a screen that another one covered, as Android resumes it. */
    static void resume(Activity activity) {
        new android.app.Instrumentation().callActivityOnPause(activity);
        new android.app.Instrumentation().callActivityOnResume(activity);
    }

    /** The map of a screen's map fragment, once the screen has it. */
    static GoogleMap map(Activity screen, int fragment) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(fragment)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows the app's adapter gives, without the list's pull header. */
    static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    static void clickRow(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        lv.performItemClick(row(list, index), index + lv.getHeaderViewsCount(), 0);
    }
}
