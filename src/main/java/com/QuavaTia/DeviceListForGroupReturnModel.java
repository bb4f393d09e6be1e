package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

/**
 * DeviceList starts empty, so it can be read before the first load.
 */
public class DeviceListForGroupReturnModel {
	public List<DeviceListForGroupReturnModelListModel> DeviceList = new ArrayList<DeviceListForGroupReturnModelListModel>();
}
