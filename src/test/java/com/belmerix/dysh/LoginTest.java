package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void userLogsInAndSeesTheMap() {
        MainActivity main = home();
        assertEquals(1, main.getSharedPreferences("globalvariable", 0).getInt("FirstID", -1));
        assertEquals("Demo Fleet", ((android.widget.TextView) main.findViewById(R.id.LeftMenu_Name)).getText().toString());
    }

    @Test
    public void unknownAccountIsToldSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.Login_EMail)).setText("nobody");
        ((EditText) login.findViewById(R.id.Login_Password)).setText("x");
        login.findViewById(R.id.Login_LoginBtn).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.Login_AccountDoesNotExist), ShadowToast.getTextOfLatestToast());
    }
}
