package com.QuavaTia;

/**
 * Keyword filters the grouped device list; "" asks for every device.
 */
public class DeviceListForGroupModel {
	public int UserId = -1;
	public String Token = "";
	public String Keyword = "";
}
