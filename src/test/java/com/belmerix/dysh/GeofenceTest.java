/*
 * Tests the geofence screens of Van 1, reached from the home map's Fence tile; open waits until
 * the list holds its two fences, "Depot" and "Station". Changes made through the list or the edit
 * screen are checked twice: by the toast they raise, and by resuming the list and waiting for its
 * rows to reload. Server-side conditions are set up outside the UI. CreateGeofenceDAL adds fences
 * directly to reach the limit, and overwriting Access_Token in the preferences makes the next
 * request fail as if the session had expired.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.EvvoNix.CreateGeofenceDAL;
import com.QuavaTia.GeoFenceModel;
import com.QuavaTia.GeofenceRequestModel;
import com.SylaLia.GeoFenceEdit_GoogleMapActivity;
import com.SylaLia.GeoFenceListActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 21-24: the geofences of the device the home map shows (Van 1: "Depot" on, "Station" off). */
public class GeofenceTest extends DeviceScreenTest {

    @Test
    public void switchesAFenceOnAndARefusedChangeSwitchesBack() {
        GeoFenceListActivity fences = open();
        PullToRefreshListView list = list(fences);
        // Row 1 is "Station", which starts switched off.
        CheckBox station = row(list, 1).findViewById(R.id.Switch_CheckBox);
        assertFalse(station.isChecked());
        station.performClick();
        // The toast joins the fence name and the Geofence_Open text with no space, e.g. "Station"
        // followed by that string.
        waitUntil(() -> ("Station" + fences.getString(R.string.Geofence_Open)).equals(toast()));
        // The row is looked up again instead of reusing station, so the check sees the list as it
        // stands after the reply.
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.Switch_CheckBox)).isChecked());

        // the session has expired: the server refuses and the switch goes back on
        fences.getSharedPreferences("globalvariable", 0).edit().putString("Access_Token", "expired").commit();
        // Row 0 is "Depot", which is on; this click asks to switch it off.
        row(list, 0).findViewById(R.id.Switch_CheckBox).performClick();
        waitUntil(() -> fences.getString(R.string.app_OperationFailed).equals(toast()));
        // After the refusal the switch must show Depot on again.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.Switch_CheckBox)).isChecked());
    }

    @Test
    public void aChangeCancelledBeforeItIsSentSwitchesBack() {
        GeoFenceListActivity fences = open();
        PullToRefreshListView list = list(fences);
        // the user cancels the spinner before the request goes out
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        row(list, 0).findViewById(R.id.Switch_CheckBox).performClick();
        // Passing null restores the default executor, so later tasks in this and other tests run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper runs the cancel listener before the switch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.Switch_CheckBox)).isChecked());
    }

    @Test
    public void createsAFenceWithItsNameRadiusAndAlarm() {
        GeoFenceListActivity fences = open();
        fences.findViewById(R.id.main_title_button_right).performClick();
        GeoFenceEdit_GoogleMapActivity edit = startNext(GeoFenceEdit_GoogleMapActivity.class);
        // A new fence has nothing to delete, so the second title button is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.main_title_button_right2).getVisibility());
        // the map is moved to Dam Square, and the slider to 400 m
        GoogleMap map = map(edit, R.id.gmapView);
        // Centres the map on Dam Square at zoom 14; the screen then looks up the address of the
        // new centre.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(52.3731, 4.8926)).zoom(14).build()));
        waitUntil(() -> screenText(edit.findViewById(R.id.Address_TextView)).contains("Dam Square"));
        ((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(4);
        // Progress 4 gives a 400 m circle here, i.e. 100 m per step in this case.
        assertEquals(400, map.getCircles().get(0).getRadius(), 0);
        // The circle is centred on the camera target to within 1e-9 degrees.
        assertEquals(52.3731, map.getCircles().get(0).getCenter().latitude, 1e-9);
        edit.findViewById(R.id.main_title_button_right).performClick();
        View dialog = latestPopup().getContentView();
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        // Confirming with an empty name only shows Geofence_Name_NULL; the dialog stays open for
        // the next try.
        assertEquals(edit.getString(R.string.Geofence_Name_NULL), toast());

        ((EditText) dialog.findViewById(R.id.GeofenceName_EditText)).setText("Home");
        dialog.findViewById(R.id.AlarmTypeOut_RadioButton).performClick();
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        // The edit screen finishes when the server has accepted the fence.
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.Geofence_AddGeofenceSuccess), toast());
        // Resuming the list makes it reload, so the new fence appears as a third row, at index 2.
        resume(fences);
        waitUntil(() -> rows(list(fences)) == 3);
        String home = screenText(row(list(fences), 2));
        // The row text is passed as the message, so a failure shows what the row held.
        assertTrue(home, home.contains("Home") && home.contains("400") && home.contains("Dam Square"));
    }

    @Test
    public void editsAFence() {
        GeoFenceListActivity fences = open();
        // Row 0 opens Depot in the edit screen, whose name dialog is pre-filled with "Depot".
        clickRow(list(fences), 0);
        GeoFenceEdit_GoogleMapActivity edit = startNext(GeoFenceEdit_GoogleMapActivity.class);
        assertTrue(screenText(edit.getWindow().getDecorView()).contains("Depot"));
        edit.findViewById(R.id.main_title_button_right).performClick();
        View dialog = latestPopup().getContentView();
        EditText name = dialog.findViewById(R.id.GeofenceName_EditText);
        assertEquals("Depot", name.getText().toString());
        name.setText("Depot North");
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.Geofence_ModifyGeofenceSuccess), toast());
        resume(fences);
        waitUntil(() -> screenText(row(list(fences), 0)).contains("Depot North"));
    }

    @Test
    public void deletesAFenceAfterConfirming() {
        GeoFenceListActivity fences = open();
        // Row 1 is Station; its edit screen shows the delete button, and the delete asks for
        // confirmation first.
        clickRow(list(fences), 1);
        GeoFenceEdit_GoogleMapActivity edit = startNext(GeoFenceEdit_GoogleMapActivity.class);
        edit.findViewById(R.id.main_title_button_right2).performClick();
        View dialog = latestPopup().getContentView();
        assertTrue(screenText(dialog).contains(edit.getString(R.string.Geofence_DeleteGeofence_Tips)));
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.Geofence_DeleteGeofenceSuccess), toast());
        resume(fences);
        // Only Depot is left after the delete.
        waitUntil(() -> rows(list(fences)) == 1);
        assertTrue(screenText(row(list(fences), 0)).contains("Depot"));
    }

    @Test
    public void aSixthFenceIsNotOffered() {
        GeoFenceListActivity fences = open();
        // Adds three fences for device 101 straight on the server, bringing Van 1 to five.
        for (int i = 0; i < 3; i++) {
            GeofenceRequestModel request = new GeofenceRequestModel();
            request.Token = "tok-demo";
            request.Item = new GeoFenceModel();
            request.Item.DeviceId = 101;
            request.Item.FenceName = "Spare " + i;
            request.Item.Latitude = "52.37";
            request.Item.Longitude = "4.89";
            request.Item.Radius = 100;
            new CreateGeofenceDAL().CreateGeofence(request);
        }
        resume(fences);
        waitUntil(() -> rows(list(fences)) == 5);
        fences.findViewById(R.id.main_title_button_right).performClick();
        // With five fences, the add button only shows the limit toast.
        assertEquals(fences.getString(R.string.Geofence_NumberLimit), toast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Accepts either no started intent or one with no component, so no screen was opened.
        assertTrue(next == null || next.getComponent() == null);
    }

    /** Home map, Fence tile; waits for the two fences of Van 1. */
    private static GeoFenceListActivity open() {
        home().findViewById(R.id.Fence_LinearLayout).performClick();
        GeoFenceListActivity fences = startNext(GeoFenceListActivity.class);
        // Two rows mean Van 1's two fences have loaded.
        waitUntil(() -> rows(list(fences)) == 2);
        return fences;
    }

    private static PullToRefreshListView list(GeoFenceListActivity fences) {
        // The generic findViewById infers PullToRefreshListView from the return type.
        return fences.findViewById(R.id.pull_refresh_list);
    }
}
