package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;

import com.EvvoNix.LoginDAL;
import com.QuavaTia.LoginModel;

import org.junit.Test;

import trackerstub.TrackerServer;

/** The data layer's own rules, called as the screens call it, against the running server stand-in. */
public class DalTest extends AppTest {

    @Test
    public void nothingAnsweringIsANetworkError() {
        server.stop();
        try {
            LoginModel model = new LoginModel();
            assertEquals("NetworkError", new LoginDAL().Login(model));
        } finally {
            server = TrackerServer.start(80);
        }
    }
}
