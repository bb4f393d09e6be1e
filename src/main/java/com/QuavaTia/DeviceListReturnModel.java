/*
 * Holds a reply's device list, which starts empty rather than null.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

public class DeviceListReturnModel {
	public List<DeviceListModel> DeviceList = new ArrayList<DeviceListModel>();
}
