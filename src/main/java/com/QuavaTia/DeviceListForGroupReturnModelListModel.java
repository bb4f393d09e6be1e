/*
 * Groups a list of DeviceListForGroupListModel entries under one group id and name.
 */
package com.QuavaTia;

import java.util.List;

public class DeviceListForGroupReturnModelListModel {
	public int GroupId;
	public String GroupName;
	public List<DeviceListForGroupListModel> Items; 
}
