package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SylaLia.LoginActivity;
import com.SylaLia.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void userLogsInAndSeesTheMap() {
        LoginActivity login = logIn("demo", "123456");
        waitUntil(login::isFinishing);
        MainActivity main = startNext(MainActivity.class);
        assertEquals(1, main.getSharedPreferences("globalvariable", 0).getInt("FirstID", -1));
        waitUntil(() -> screenText(main.getWindow().getDecorView()).contains("Van 1"));
        assertEquals("Demo Fleet", ((android.widget.TextView) main.findViewById(R.id.LeftMenu_Name)).getText().toString());
    }

    @Test
    public void unknownAccountIsToldSo() {
        LoginActivity login = logIn("nobody", "x");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.Login_AccountDoesNotExist), ShadowToast.getTextOfLatestToast());
    }
}
