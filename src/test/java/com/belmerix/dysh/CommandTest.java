/*
 * Tests the remote-command list of the device shown on the home map. It uses DeviceScreenTest's
 * helpers, which skip the list header. open clicks the Setting tile, starts CommandListActivity
 * and waits for the seven commands. send fills a row's popup, confirms it, closes it and returns
 * the latest toast. Row indexes follow the class comment's order: row 1 is 0094, row 2 is 0095,
 * rows 4 and 5 are the switches 0056 and 1203, and row 6 is the number command 0009.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.SylaLia.CommandListActivity;
import com.SylaLia.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 26: the remote commands of the device the home map shows. Van 1 (model 1, online) has 0006, 0094 (10-60),
 * 0095 (60-3600), the switches 0052, 0056 and 1203 (master, "1,1,0") and 0009 (a number), in this order.
 */
public class CommandTest extends DeviceScreenTest {

    @Test
    public void sendsCommandsFromPopupsAndSwitches() {
        MainActivity main = home();
        CommandListActivity commands = open(main);
        PullToRefreshListView list = list(commands);
        // Row 6, command 0009, shows its stored number as the row text.
        assertEquals("12480", ((TextView) row(list, 6).findViewById(R.id.Number_TextView)).getText().toString());

        clickRow(list, 1);
        EditText value = latestPopup().getContentView().findViewById(R.id.EditTextView);
        // The 0094 popup opens with the current value, 30, which is inside its 10 to 60 range.
        assertEquals("30", value.getText().toString());
        value.setText("45");
        latestPopup().getContentView().findViewById(R.id.Confirm_TextView).performClick();
        waitUntil(() -> commands.getString(R.string.OrderSet_Send).equals(toast()));
        assertFalse(latestPopup().isShowing());
        // Reopening the popup shows 45, so the sent value was kept for the row.
        clickRow(list, 1);
        assertEquals("45", ((EditText) latestPopup().getContentView().findViewById(R.id.EditTextView)).getText().toString());
        latestPopup().dismiss();

        row(list, 4).findViewById(R.id.Switch_CheckBox).performClick();
        waitUntil(() -> commands.getString(R.string.OrderSet_SendSuccess).equals(toast()));
        assertTrue(((CheckBox) row(list, 4).findViewById(R.id.Switch_CheckBox)).isChecked());
        // The second switch gives the same success text. Clearing the toast stops the next wait
        // from matching the first one.
        ShadowToast.reset();
        row(list, 5).findViewById(R.id.Switch_CheckBox).performClick();
        waitUntil(() -> commands.getString(R.string.OrderSet_SendSuccess).equals(toast()));
        // Row 5 is the master switch, 1203, and it ends unchecked after the click.
        assertFalse(((CheckBox) row(list, 5).findViewById(R.id.Switch_CheckBox)).isChecked());

        // the list of each device is kept: opened again, it is there at once
        main.findViewById(R.id.Setting_LinearLayout).performClick();
        assertEquals(7, rows(list(startNext(CommandListActivity.class))));
    }

    @Test
    public void popupsCheckTheirValuesAndAnOfflineDeviceIsToldSo() {
        MainActivity main = home();
        CommandListActivity commands = open(main);
        // Command 0094 takes 10 to 60. An empty value and 9 both give only the tip.
        assertEquals(commands.getString(R.string.OrderSet_EditTips), send(commands, 1, ""));
        assertEquals(commands.getString(R.string.OrderSet_EditTips), send(commands, 1, "9"));

        // Truck 3, two devices on, is offline
        main.findViewById(R.id.OnCar).performClick();
        main.findViewById(R.id.OnCar).performClick();
        CommandListActivity truck = open(main);
        clickRow(list(truck), 0);
        View popup = latestPopup().getContentView();
        popup.findViewById(R.id.OrderSet_0006_Fortification_RadioButton).performClick();
        popup.findViewById(R.id.Confirm_TextView).performClick();
        // The offline toast comes back, and the popup stays open.
        waitUntil(() -> truck.getString(R.string.app_State_1800).equals(toast()));
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void aNumberTooLargeForAnIntOnlyShowsTheTip() {
        CommandListActivity commands = open(home());
        // Row 2 is 0095. The value 99999999999 is above the int maximum of 2147483647, and the
        // result is still just the tip.
        assertEquals(commands.getString(R.string.OrderSet_EditTips), send(commands, 2, "99999999999"));
    }

    /** Home map, Setting tile; waits for the seven commands of model 1. */
    private static CommandListActivity open(MainActivity main) {
        main.findViewById(R.id.Setting_LinearLayout).performClick();
        CommandListActivity commands = startNext(CommandListActivity.class);
        waitUntil(() -> rows(list(commands)) == 7);
        return commands;
    }

    private static PullToRefreshListView list(CommandListActivity commands) {
        return commands.findViewById(R.id.pull_refresh_list);
    }

    /** Opens the popup of a row, types the value, confirms, and returns the toast; closes the popup. */
    private static String send(CommandListActivity commands, int row, String value) {
        clickRow(list(commands), row);
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.EditTextView)).setText(value);
        popup.findViewById(R.id.Confirm_TextView).performClick();
        // A failed check leaves the popup open, so it is closed here before the next row is
        // clicked.
        latestPopup().dismiss();
        return toast();
    }
}
