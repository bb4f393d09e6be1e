/*
 * Robolectric tests that drive the account screens against the TrackerServer held by the AppTest
 * base, starting each time from a real login. A test logs in with logIn, moves between screens
 * with startNext or the drawer, taps views and popup buttons, and then checks shown text, toasts
 * and the "globalvariable" preferences the app itself reads. Popups are taken from the application
 * shadow's latest PopupWindow, so each popup helper has to run right after the tap that opens it.
 * Results that are not there as soon as the click returns are awaited with waitUntil or
 * waitForToast.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SylaLia.AboutActivity;
import com.SylaLia.AlarmListActivity;
import com.SylaLia.ChangePasswordActivity;
import com.SylaLia.ClipImageActivity;
import com.SylaLia.DeviceListHostActivity;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;
import com.SylaLia.PacketActivity;
import com.SylaLia.PersonalCenterActivity;
import com.SylaLia.SettingActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trackerstub.TrackerServer;

/** Profile, password, sub-accounts, push alarms, settings and about, each from the login screen on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {
    /**
     * Its shadow is where started activities, started services and popups are collected, and it
     * supplies the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the app keeps its session in, so tests can read saved values or
     * seed keys such as ThirdType before a screen opens.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

    // --- 28-32: profile, avatar, password, unbind ---

    @Test
    public void profileShowsTheAccount() {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        assertEquals("Demo Fleet", text(profile, R.id.UserName_TextView));
        assertEquals("demo@example.com", text(profile, R.id.Email_TextView));
        assertEquals("+31 20 555 0100", text(profile, R.id.PhoneNumber_TextView));
        // No third-party binding is stored for this account, so the unbind row stays hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.Binding_RelativeLayout).getVisibility());
    }

    @Test
    public void editedPhoneIsSaved() {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        edit(profile, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, "+31 6 1234 5678");
        waitForToast(profile.getString(R.string.PersonalCenter_SaveSucces));
        assertEquals("+31 6 1234 5678", text(profile, R.id.PhoneNumber_TextView));
        // A fresh login and a new profile screen reload the account, which shows that the phone
        // number reached the server and was not only drawn on screen.
        assertEquals("+31 6 1234 5678", text(openProfile(logIn("demo", "123456")), R.id.PhoneNumber_TextView));
    }

    @Test
    public void profileEditsAreCheckedAndRefusedOnesRolledBack() {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        edit(profile, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "demo@nowhere");
        // These checks are compared at once, without waiting, because the refusal happens locally
        // before anything is sent.
        assertEquals(profile.getString(R.string.app_EmailError_Tips), ShadowToast.getTextOfLatestToast());
        edit(profile, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, "");
        assertEquals(profile.getString(R.string.PersonalCenter_PhoneNumber_EnterTips), ShadowToast.getTextOfLatestToast());

        // the server refuses an email that another account holds (3800): the old one comes back in the next dialog
        edit(profile, R.id.Email_RelativeLayout, R.id.Dialog_Email_EditText, "driver@example.com");
        waitForToast(profile.getString(R.string.app_State_3800));
        // Reopening the email dialog shows the value the screen now holds, which must be the old
        // address again.
        profile.findViewById(R.id.Email_RelativeLayout).performClick();
        assertEquals("demo@example.com", ((EditText) popup().getContentView().findViewById(R.id.Dialog_Email_EditText)).getText().toString());
        // The refused address must not have been written to the stored session either.
        assertEquals("demo@example.com", prefs.getString("UserEmail", ""));
    }

    @Test
    public void phoneEditLostOnTheWayIsNotSentWithTheNextEdit() {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        // With the server stopped, the phone edit fails with a network error; the finally block
        // restarts it on port 80 so the rest of the test, and later tests, still have a server.
        server.stop();
        try {
            edit(profile, R.id.PhoneNumber_RelativeLayout, R.id.Dialog_PhoneNumber_EditText, "+31 6 1234 5678");
            waitForToast(profile.getString(R.string.app_NetworkError));
        } finally {
            server = TrackerServer.start(80);
        }
        // A later, successful edit of another field must not carry the lost phone value along with
        // it.
        edit(profile, R.id.UserName_RelativeLayout, R.id.Dialog_UserName_EditText, "Demo Fleet 2");
        waitForToast(profile.getString(R.string.PersonalCenter_SaveSucces));
        // The phone number kept on the server is still the original one.
        assertEquals("+31 20 555 0100", text(openProfile(logIn("demo", "123456")), R.id.PhoneNumber_TextView));
    }

    @Test
    public void photoFromTheCameraIsCroppedSentAndShown() throws IOException {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        Intent camera = pictureSource(profile, R.id.Photograph_Button, MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes a 400 x 200 JPEG to dyshimage.jpg in external storage, the file the camera result
        // is then read from.
        writePicture(new File(Environment.getExternalStorageDirectory(), "dyshimage.jpg"), 400, 200);
        // The camera returns no data intent, so the profile has to rely on that file path.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        crop(profile);
        waitForToast(profile.getString(R.string.PersonalCenter_SaveSucces));
        // The crop keeps the centred square min(400, 200) = 200; that is not over the 300 pixel
        // limit, so it is not scaled and the avatar is 200 pixels wide.
        assertEquals(200, shownBitmap(profile).getWidth());

        PersonalCenterActivity again = openProfile(logIn("demo", "123456"));
        // After the upload, the stored avatar is a URL on the server's host rather than a local
        // file.
        assertTrue(prefs.getString("UserHeadImage", "").startsWith("http://api.tracker.example/"));
        // The new profile screen loads that URL, so the test waits until the downloaded bitmap
        // appears.
        waitUntil(() -> shownBitmap(again) != null && shownBitmap(again).getWidth() == 200);
    }

    @Test
    public void galleryPictureGoesToTheCropAndACancelledCropSendsNothing() throws IOException {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        Intent gallery = pictureSource(profile, R.id.SelectImage_Button, Intent.ACTION_GET_CONTENT);
        File picture = new File(app.getFilesDir(), "holiday.jpg");
        writePicture(picture, 120, 160);
        // The gallery answers with a file Uri in the data intent.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        // The crop request carries the file path of the picked picture.
        assertEquals(picture.getPath(), cropIntent.getStringExtra(PersonalCenterActivity.PASS_PATH));
        shadowOf(profile).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A cancelled crop produces no toast at all, so nothing was uploaded or saved.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void galleryPictureWithNoFilePathColumnDoesNotCrash() {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        Intent gallery = pictureSource(profile, R.id.SelectImage_Button, Intent.ACTION_GET_CONTENT);
        Uri picture = Uri.parse("content://cloud.pictures/7");
        RoboCursor cursor = new RoboCursor();
        // The cursor offers only a display-name column, so no file path can be read from this
        // content Uri.
        cursor.setColumnNames(Collections.singletonList("_display_name"));
        cursor.setResults(new Object[][] {{"holiday.jpg"}});
        shadowOf(profile.getContentResolver()).setCursor(picture, cursor);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        // The test passes if receiveResult does not throw and the profile closed the cursor it
        // queried.
        assertTrue(cursor.isClosed());
    }

    @Test
    public void newPasswordSendsTheUserBackToLogIn() {
        PersonalCenterActivity profile = openProfile(logIn("demo", "123456"));
        ChangePasswordActivity change = openChangePassword(profile);
        changePassword(change, "123456", "secret7", "secret7");
        // After a successful change, both the change screen and the profile underneath it finish.
        waitUntil(change::isFinishing);
        assertTrue(profile.isFinishing());
        startNext(LoginActivity.class);
        // The default "x" tells a missing key apart from an empty one, so the stored password must
        // have been cleared to "" rather than removed.
        assertEquals("", prefs.getString("LoginPassword", "x"));
        // The new password is now the one the server accepts.
        logIn("demo", "secret7");
    }

    @Test
    public void passwordChangeIsChecked() {
        ChangePasswordActivity change = openChangePassword(openProfile(logIn("demo", "123456")));
        // A single space counts as an empty old password. The checks run in the order old, new,
        // confirm, then match, and each case fails only the step under test.
        changePassword(change, " ", "a", "a");
        assertEquals(change.getString(R.string.ChangePassword_Tips_OldPasswordEmpty), ShadowToast.getTextOfLatestToast());
        changePassword(change, "123456", "", "a");
        assertEquals(change.getString(R.string.ChangePassword_Tips_NewPasswordEmpty), ShadowToast.getTextOfLatestToast());
        changePassword(change, "123456", "a", "");
        assertEquals(change.getString(R.string.ChangePassword_Tips_ConfirmPasswordEmpty), ShadowToast.getTextOfLatestToast());
        changePassword(change, "123456", "a", "b");
        assertEquals(change.getString(R.string.ChangePassword_Tips_ConfirmPasswordError), ShadowToast.getTextOfLatestToast());
        // This input passes every local check, so it reaches the server, which refuses the old
        // password while the screen stays open.
        changePassword(change, "654321", "a", "a");
        waitForToast(change.getString(R.string.ChangePassword_OldPasswordError));
        assertFalse(change.isFinishing());
    }

    @Test
    public void thirdPartyAccountIsUnbound() {
        MainActivity main = logIn("driver", "654321");
        // as a QQ login leaves them (no such login in this app)
        prefs.edit().putInt("ThirdType", 1).putString("ThirdID", "third-2001").putString("ThirdName", "Driver QQ").commit();
        PersonalCenterActivity profile = openProfile(main);
        // With ThirdType set, the binding row becomes visible and its label follows the stored
        // type, here 1.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.Binding_RelativeLayout).getVisibility());
        assertEquals(profile.getString(R.string.PersonalCenter_Unbind_QQ), text(profile, R.id.Binding_TextView));
        profile.findViewById(R.id.Binding_RelativeLayout).performClick();
        popup().getContentView().findViewById(R.id.Confirm_TextView).performClick();
        // A successful unbind closes the profile and sends the user back to login with ThirdType
        // reset to -1.
        waitUntil(profile::isFinishing);
        startNext(LoginActivity.class);
        assertEquals(-1, prefs.getInt("ThirdType", 0));

        // the server no longer knows the binding
        MainActivity main2 = logIn("driver", "654321");
        // Only the type is seeded again; the server already dropped the binding, so the second
        // unbind fails.
        prefs.edit().putInt("ThirdType", 1).commit();
        PersonalCenterActivity again = openProfile(main2);
        again.findViewById(R.id.Binding_RelativeLayout).performClick();
        popup().getContentView().findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(again.getString(R.string.PersonalCenter_Unbind_Failure));
    }

    // --- 5: sub-accounts ---

    @Test
    public void pickedSubAccountOpensWithItsDevices() {
        MainActivity main = logIn("demo", "123456");
        main.findViewById(R.id.main_title_button_right).performClick();
        // The right title button opens the device list, whose packet row leads to the account
        // tree.
        DeviceListHostActivity list = startNext(DeviceListHostActivity.class);
        list.findViewById(R.id.Packet_RelativeLayout).performClick();

        PacketActivity top = startNext(PacketActivity.class);
        View own = row(top, 0);
        assertEquals("Demo Fleet", ((TextView) own.findViewById(R.id.Packet_Name)).getText().toString());
        // The first row is the logged-in account; its image button opens the list of its
        // sub-accounts.
        own.findViewById(R.id.Packet_ImageView).performClick();

        PacketActivity subs = startNext(PacketActivity.class);
        waitUntil(() -> ((ListView) subs.findViewById(R.id.Packet_ListView)).getAdapter().getCount() == 1);
        View driver = row(subs, 0);
        assertEquals("Driver Sub", ((TextView) driver.findViewById(R.id.Packet_Name)).getText().toString());
        // A sub-account with no sub-accounts of its own has no button for going down further.
        assertEquals(View.GONE, driver.findViewById(R.id.Packet_ImageView).getVisibility());
        ListView rows = subs.findViewById(R.id.Packet_ListView);
        rows.performItemClick(driver, 0, 0);

        MainActivity sub = startNext(MainActivity.class);
        // Picking the row switches the session to that sub-account, whose user id is 2, and opens
        // its home screen.
        assertEquals(2, prefs.getInt("UserID", -1));
        waitUntil(() -> screenText(sub.getWindow().getDecorView()).contains("Driver Car"));

        // the packet row now starts at the picked account, shown as a user
        sub.findViewById(R.id.main_title_button_right).performClick();
        startNext(DeviceListHostActivity.class).findViewById(R.id.Packet_RelativeLayout).performClick();
        View top2 = row(startNext(PacketActivity.class), 0);
        assertEquals("Driver Sub", ((TextView) top2.findViewById(R.id.Packet_Name)).getText().toString());
        ImageView icon = top2.findViewById(R.id.Packet_Img);
        // From now on the packet list starts at the picked account and draws it with the user
        // icon.
        assertEquals(R.drawable.user, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recycledRowOfAUserWithoutSubAccountsHidesTheSubAccountButton() {
        MainActivity main = logIn("demo", "123456");
        main.findViewById(R.id.main_title_button_right).performClick();
        startNext(DeviceListHostActivity.class).findViewById(R.id.Packet_RelativeLayout).performClick();
        View own = row(startNext(PacketActivity.class), 0);
        own.findViewById(R.id.Packet_ImageView).performClick();
        PacketActivity subs = startNext(PacketActivity.class);
        ListView rows = subs.findViewById(R.id.Packet_ListView);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // the sub-account list reuses the row of the account that has sub-accounts
        View driver = rows.getAdapter().getView(0, own, rows);
        assertEquals("Driver Sub", ((TextView) driver.findViewById(R.id.Packet_Name)).getText().toString());
        assertEquals(View.GONE, driver.findViewById(R.id.Packet_ImageView).getVisibility());
    }

    // --- 6: push alarms ---

    @Test
    public void openedAlarmNotificationShowsTheUsersAlarms() {
        // the last alarm list opened was the one of Truck 3
        MainActivity main = home();
        // The two taps on OnCar followed by the alarm row open an alarm list bound to one vehicle.
        main.findViewById(R.id.OnCar).performClick();
        main.findViewById(R.id.OnCar).performClick();
        main.findViewById(R.id.Alarm_LinearLayout).performClick();
        startNext(AlarmListActivity.class);
        // A notification-opened push with DataType 1 has to open the alarm list of the whole user,
        // not of the vehicle opened last.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"DataType\":1}");
        AlarmListActivity alarms = startNext(AlarmListActivity.class);
        waitUntil(() -> screenText(alarms.getWindow().getDecorView()).contains("Van 1"));
    }

    @Test
    public void alarmSoundPlaysWhenAskedUnlessMuted() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer the app creates is collected here, so the test can count players and
        // read their states.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 1000 ms clip for the default notification sound, so a player pointed at it
        // can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        String received = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
        // A push that asks for the Default voice creates one player and starts it.
        push(received, "{\"DataType\":1,\"Voice\":\"Default\"}");
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Without a Voice field, no new player is created.
        push(received, "{\"DataType\":1}");
        assertEquals(1, players.size());
        // With the notification volume at 0, the next request still creates a player, but it must
        // be released without playing.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
        push(received, "{\"DataType\":1,\"Voice\":\"Default\"}");
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState()); // released, never started
    }

    // --- 33, 34: settings and about ---

    @Test
    public void settingsTakeEffectWhereTheyAreRead() {
        MainActivity main = logIn("demo", "123456");
        SettingActivity settings = fromDrawer(main, R.id.item_setting, SettingActivity.class);
        settings.findViewById(R.id.FullScreen_CheckBox).performClick();
        settings.findViewById(R.id.MonitorRefreshTime_EditText).performClick();
        // Drags the refresh-time picker one row away from its current value before confirming.
        pickNext(R.id.MonitorRefreshTime_Pv);
        popup().getContentView().findViewById(R.id.Ok_Btn).performClick();
        assertEquals("30", text(settings, R.id.MonitorRefreshTime_EditText));
        settings.findViewById(R.id.FenceRadius_EditText).performClick();
        // Confirming the fence-radius picker without moving it keeps its value, 300.
        popup().getContentView().findViewById(R.id.Ok_Btn).performClick();
        assertEquals("300", text(settings, R.id.FenceRadius_EditText));
        assertEquals(300, prefs.getInt("FenceRadius", 0)); // where a new fence takes its radius from
        settings.finish();

        assertTrue(prefs.getBoolean("IsFullScreen", false)); // where the map's long press reads it

        // home refresh interval: the next start of the app polls every 30 s
        shadowOf(app).clearStartedServices();
        LoginActivity restart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved login, the login screen finishes by itself and goes on to the home screen.
        waitUntil(restart::isFinishing);
        startNext(MainActivity.class);
        // The home screen passes the interval in milliseconds, so the 30 s chosen above becomes 30
        // x 1000 = 30000.
        assertEquals(30000, shadowOf(app).getNextStartedService().getIntExtra("TimeInterval", 0));
    }

    @Test
    public void cancelledPickerKeepsTheSetting() {
        SettingActivity settings = fromDrawer(logIn("demo", "123456"), R.id.item_setting, SettingActivity.class);
        settings.findViewById(R.id.TrackingRefreshTime_EditText).performClick();
        pickNext(R.id.TrackingRefreshTime_Pv);
        // Cancel closes the picker without keeping the value it was dragged to.
        popup().getContentView().findViewById(R.id.Cancel_Btn).performClick();
        assertEquals("10", text(settings, R.id.TrackingRefreshTime_EditText));
        // nor does a later OK of another picker take the cancelled value
        settings.findViewById(R.id.FenceRadius_EditText).performClick();
        // The dragged value must not be saved when a different picker is later confirmed.
        popup().getContentView().findViewById(R.id.Ok_Btn).performClick();
        assertEquals(10, prefs.getInt("TrackingRefreshTime", 10)); // as TrackingService reads it
    }

    @Test
    public void pickerClosedWithoutCancelIsNotSavedByAnotherOk() {
        SettingActivity settings = fromDrawer(logIn("demo", "123456"), R.id.item_setting, SettingActivity.class);
        settings.findViewById(R.id.TrackingRefreshTime_EditText).performClick();
        // Closing the popup this way skips the Cancel button.
        popup().dismiss(); // the back key or a touch outside
        settings.findViewById(R.id.FenceRadius_EditText).performClick();
        popup().getContentView().findViewById(R.id.Ok_Btn).performClick();
        assertEquals(10, prefs.getInt("TrackingRefreshTime", 10)); // as TrackingService reads it
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = fromDrawer(logIn("demo", "123456"), R.id.item_about, AboutActivity.class);
        // The about screen shows the version name as plain text.
        assertEquals("1.6", text(about, R.id.version));
    }

    // --- helpers ---

    private MainActivity logIn(String account, String password) {
        // Every login in this class must land on the home screen.
        return logIn(account, password, MainActivity.class);
    }

    private <T extends Activity> T fromDrawer(MainActivity main, int item, Class<T> screen) {
        ((NavigationView) main.findViewById(R.id.activity_main_left)).getMenu().performIdentifierAction(item, 0);
        return startNext(screen);
    }

    private PersonalCenterActivity openProfile(MainActivity main) {
        PersonalCenterActivity profile = fromDrawer(main, R.id.item_personal_center, PersonalCenterActivity.class);
        // The profile shows a loading dialog while it fetches the account, so the test waits until
        // the latest dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return profile;
    }

    private ChangePasswordActivity openChangePassword(PersonalCenterActivity profile) {
        profile.findViewById(R.id.ChangePassword_RelativeLayout).performClick();
        return startNext(ChangePasswordActivity.class);
    }

    private static void changePassword(ChangePasswordActivity change, String old, String pass, String confirm) {
        ((EditText) change.findViewById(R.id.OldPassword_EditText)).setText(old);
        ((EditText) change.findViewById(R.id.NewPassword_EditText)).setText(pass);
        ((EditText) change.findViewById(R.id.ConfirmPassword_EditText)).setText(confirm);
        change.findViewById(R.id.ChangePassword_Button).performClick();
    }

    /** Opens the edit dialog of a profile row, types the value and confirms. */
    private void edit(PersonalCenterActivity profile, int row, int field, String value) {
        // Clears earlier toasts so that the checks afterwards see only what this edit caused.
        ShadowToast.reset();
        profile.findViewById(row).performClick();
        // The row's edit dialog is a PopupWindow, not a Dialog.
        View dialog = popup().getContentView();
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(R.id.Confirm_TextView).performClick();
    }

    /** Taps the avatar row and a button of its popup; returns the camera or gallery request that follows. */
    private Intent pictureSource(PersonalCenterActivity profile, int button, String action) {
        profile.findViewById(R.id.HeadImage_RelativeLayout).performClick();
        popup().getContentView().findViewById(button).performClick();
        // Takes the request off the started-activity queue, so the next read returns the activity
        // started after it.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(action, request.getAction());
        return request;
    }

    /** Lets ClipImageActivity crop what the profile screen hands it, and hands the result back. */
    private void crop(PersonalCenterActivity profile) {
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        // Builds and sets up the crop screen with the profile's own request intent, so it reads
        // the same PASS_PATH extra.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, cropIntent).setup().get();
        clip.findViewById(R.id.ClipImage_Ok_Btn).performClick();
        // Hands back the crop screen's result code and intent, as the system would on return.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    private void push(String action, String extra) {
        // The push payload is JSON carried in one string extra.
        app.sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
        // Runs the work posted on the main looper, so the broadcast's effects are in place when
        // push returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drags the picker up by one row, as a finger would. */
    private void pickNext(int picker) {
        View view = popup().getContentView().findViewById(picker);
        // One picker row is 40 dp; for example, at density 2 that is 80 pixels.
        float row = 40 * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down at y = 100, then a move and an up at 100 - row, all stamped with the same time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 - row, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 - row, 0));
    }

    private PopupWindow popup() {
        // Always the most recently shown popup, which may already have been dismissed.
        return shadowOf(app).getLatestPopupWindow();
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.Packet_ListView);
        // Idling lets the list lay out its rows; before that, getChildAt can return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static Bitmap shownBitmap(PersonalCenterActivity profile) {
        ImageView head = profile.findViewById(R.id.HeadImage_ImageView);
        // Returns null while the avatar is still a placeholder that is not a bitmap drawable.
        return head.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) head.getDrawable()).getBitmap() : null;
    }

    private static void writePicture(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour is enough; only the size of the picture matters to the tests.
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        // The parent directory may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void waitForToast(String text) {
        // Compares against the latest toast only, so an older toast with the same text also counts
        // unless toasts were reset first.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
