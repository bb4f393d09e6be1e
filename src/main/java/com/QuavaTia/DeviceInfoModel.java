package com.QuavaTia;

/**
 * The device that logged in, the Item of a device login.
 */
public class DeviceInfoModel {
	public int DeviceId;
	public String DeviceName;
	public String LoginName;
	public String Timezone;
}
