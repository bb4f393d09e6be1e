package com.belmerix.dysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.EvvoNix.DeviceListForMapDAL;
import com.EvvoNix.GoogleAddressDAL;
import com.EvvoNix.LoginDAL;
import com.QuavaTia.DeviceListForMapModel;
import com.QuavaTia.LoginModel;
import com.RalveTra.Constant;
import com.RalveTra.HttpUtils;

import org.junit.Test;

import trackerstub.TrackerServer;

/** The data layer's own rules, called as the screens call it, against the running server stand-in. */
public class DalTest extends AppTest {

    private static LoginDAL login(String name, String pass) {
        LoginModel model = new LoginModel();
        model.Name = name;
        model.Pass = pass;
        LoginDAL dal = new LoginDAL();
        dal.Login(model);
        return dal;
    }

    @Test
    public void loginRepliesParseIntoTheModelOfTheirAccountType() {
        LoginDAL user = login("demo", "123456");
        assertEquals(0, user.returnState());
        assertEquals((int) Constant.LoginType_User, user.returnloginType());
        assertEquals("Demo Fleet", user.returnLoginUserInfoModel().Item.Username);
        LoginDAL device = login("358880000000101", "123456");
        assertEquals((int) Constant.LoginType_Device, device.returnloginType());
        assertEquals(101, device.returnLoginDeviceInfoModel().Item.DeviceId);
        assertEquals((int) Constant.State_1000, login("nobody", "x").returnState());
    }

    @Test
    public void deviceListCarriesTheTokenAndParsesTheDevices() {
        DeviceListForMapModel model = new DeviceListForMapModel();
        model.UserId = 1;
        model.Token = login("demo", "123456").returnAccessToken();
        model.MapType = "Google";
        DeviceListForMapDAL dal = new DeviceListForMapDAL();
        dal.DeviceListForMap(model);
        assertEquals(0, dal.returnState());
        assertEquals("Van 1", dal.returnDeviceListReturnModel().DeviceList.get(0).Name);
        model.Token = "not-a-token";
        dal.DeviceListForMap(model);
        assertTrue(dal.returnState() != 0);
    }

    @Test
    public void googleGeocodeAnswersWithTheAddressOfThePosition() {
        GoogleAddressDAL dal = new GoogleAddressDAL();
        dal.GoogleAddress("52.34670", "4.91770", "en");
        assertEquals(0, dal.returnState());
        assertTrue(dal.returnGoogleAddressModel().address.length() > 0);
    }

    @Test
    public void nothingAnsweringIsANetworkError() {
        server.stop();
        try {
            LoginModel model = new LoginModel();
            assertEquals("NetworkError", new LoginDAL().Login(model));
            assertEquals("", HttpUtils.queryStringForPost1("Location/Address", "{}"));
        } finally {
            server = TrackerServer.start(80);
        }
    }
}
