/*
 * Tests that drive the login and registration screens under Robolectric, through the AppTest
 * helpers. Results are checked through toasts, the activity started next, and the "globalvariable"
 * shared preferences written by the login flow. Tests that need a logged-in state begin with
 * logIn. The auto-login test relies on that call leaving saved credentials behind. Answers that
 * come back later are awaited with waitUntil, while the empty-field checks assert right after the
 * click.
 */
package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;
import com.SylaLia.PersonalCenterActivity;
import com.SylaLia.RegisterActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: log in (user or device account), auto-login, register. */
public class LoginTest extends AppTest {

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, and the file name must match the one the app writes, or
        // every read returns its default.
        return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0);
    }

    @Test
    public void userLogsInAndSeesTheMap() {
        MainActivity main = logIn("demo", "123456", MainActivity.class);
        // The default of -1 tells "never written" apart from a stored value.
        assertEquals(1, prefs().getInt("FirstID", -1));
        waitUntil(() -> screenText(main.getWindow().getDecorView()).contains("Van 1"));
    }

    @Test
    public void deviceAccountAfterAUserSeesItsDevice() {
        MainActivity user = logIn("demo", "123456", MainActivity.class);
        ((NavigationView) user.findViewById(R.id.activity_main_left)).getMenu().performIdentifierAction(R.id.item_dropout, 0);
        // After the drop-out menu action, startNext is given LoginActivity as the screen expected
        // next.
        startNext(LoginActivity.class);
        // A fifteen-digit account logs in as a device, so LoginType and DeviceID are then checked
        // in place of a user's ids.
        MainActivity main = logIn("358880000000101", "123456", MainActivity.class);
        assertEquals(1, prefs().getInt("LoginType", -1));
        assertEquals(101, prefs().getInt("DeviceID", -1));
        // For a device login the left menu header shows the device's name.
        waitUntil(() -> "Van 1".equals(text(main, R.id.LeftMenu_Name)));
        ((NavigationView) main.findViewById(R.id.activity_main_left)).getHeaderView(0).performClick();
        PersonalCenterActivity profile = startNext(PersonalCenterActivity.class);
        waitUntil(() -> "Van 1".equals(text(profile, R.id.UserName_TextView)));
    }

    @Test
    public void refusedLoginsAreToldWhy() {
        LoginActivity login = typeLogin("nobody", "x");
        // The test waits for any toast and only then compares its text, so a wrong message fails
        // the assert rather than timing out.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.Login_AccountDoesNotExist), ShadowToast.getTextOfLatestToast());

        LoginActivity again = typeLogin("demo", "wrong");
        // The text is part of the wait here, because the first attempt's toast is still the latest
        // and a plain non-null wait would pass at once.
        waitUntil(() -> again.getString(R.string.Login_Failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnythingIsSent() {
        LoginActivity login = typeLogin("", "123456");
        // There is no wait, since empty fields are refused on the click itself, before any
        // request.
        assertEquals(login.getString(R.string.Login_Account_Empty), ShadowToast.getTextOfLatestToast());
        // A password of a single space counts as empty.
        typeLogin("demo", " ");
        assertEquals(login.getString(R.string.Login_Password_Empty), ShadowToast.getTextOfLatestToast());
        // No login took place, so no account was saved.
        assertEquals("", prefs().getString("LoginAccount", ""));
    }

    @Test
    public void savedCredentialsLogInAutomatically() {
        logIn("demo", "123456", MainActivity.class);
        // Credentials saved by the logIn above make a fresh login screen finish by itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(login::isFinishing);
        startNext(MainActivity.class);
    }

    private static void register(RegisterActivity register, String name, String password, String again, String email) {
        ((EditText) register.findViewById(R.id.Register_UserName)).setText(name);
        ((EditText) register.findViewById(R.id.Register_Password)).setText(password);
        ((EditText) register.findViewById(R.id.Register_ConfirmPassword)).setText(again);
        ((EditText) register.findViewById(R.id.Register_EMail)).setText(email);
        // The click comes after all four fields are set, so each case fully replaces the previous
        // input.
        register.findViewById(R.id.Register_RegisterBtn).performClick();
    }

    @Test
    public void newAccountRegistersAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.Login_Register).performClick();
        RegisterActivity register = startNext(RegisterActivity.class);
        register(register, "newcomer", "secret", "secret", "new@example.com");
        waitUntil(() -> register.getString(R.string.Register_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newcomer", prefs().getString("LoginName", ""));
        logIn("newcomer", "secret", MainActivity.class);
    }

    @Test
    public void registerChecksItsFieldsAndTakenNames() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds name, password, confirmation, email and the name of the string resource
        // expected as the toast. Rows five and six cover a mismatched confirmation and a malformed
        // email.
        String[][] cases = {
                {"", "a", "a", "a@b.cc", "Register_UserName_Empty"},
                {"n", "", "a", "a@b.cc", "Register_Password_Empty"},
                {"n", "a", "", "a@b.cc", "Register_PasswordAgain_Empty"},
                {"n", "a", "a", "", "Register_Email_Empty"},
                {"n", "a", "b", "a@b.cc", "Register_PasswordError_Tips"},
                {"n", "a", "a", "not-mail", "app_EmailError_Tips"}};
        for (String[] c : cases) {
            register(register, c[0], c[1], c[2], c[3]);
            // The resource is found by name at run time, and the name is also the assertion
            // message, so a failure says which case broke.
            int id = register.getResources().getIdentifier(c[4], "string", register.getPackageName());
            assertEquals(c[4], register.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // "demo" already exists, so this refusal comes back from the server and has to be awaited.
        register(register, "demo", "a", "a", "a@b.cc");
        waitUntil(() -> register.getString(R.string.Register_UserNameExist).equals(ShadowToast.getTextOfLatestToast()));
        register(register, "n", "a", "a", "demo@example.com");
        waitUntil(() -> register.getString(R.string.app_State_3800).equals(ShadowToast.getTextOfLatestToast()));
    }
}
