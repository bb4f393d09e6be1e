/*
 * Plain holder of a device's id, names, serial number and status, with no behaviour.
 */
package com.QuavaTia;

public class DeviceListForGroupListModel {
	public int Id;
	public String DeviceName;
	public String LicensePlateNo;
	public String Serialnumber;
	public int Status;
}
