package com.QuavaTia;

/**
 * Coordinates and dates are strings; with no constructor, strings start null and ints at zero.
 */
public class ExcdeptionListModel {
	public int ExceptionID;
	public String ModelName;
	public String SerialNumber;
	public int DeviceID;
	public String DeviceName;
	public int NotificationType;
	public String GeoName;
	public String Avatar;
	public String Nickname;
	public String ExceptionName;
	public String Message;
	public String Address;
	public String CreateDate;
	public String Lat;
	public String Lng;
	public int Deleted;
	public int GeoFenceID;	//围栏id
	public String DeviceDate;
	public String OLat;
	public String OLng;
	public int FenceNo;
}
