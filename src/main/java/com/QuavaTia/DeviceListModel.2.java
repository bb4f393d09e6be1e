package com.QuavaTia;

/**
 * Coordinates, course, speed and times are strings and must be parsed before arithmetic.
 */
public class DeviceListModel {
	public int Id;
	public String SerialNumber;
	public String Name;
	public int GroupId;
	public String CarNo;
	public int Status;
	public String Icon;
	public String Latitude;
	public String Longitude;
	public String Course;
	public int IsShowAcc;
	public int Acc;
	public String LastCommunication;
	/**
	 * IsOffSet is a boolean, while the other flags here are ints.
	 */
	public boolean IsOffSet;
	public int IsStop;
	public String Speed;
	public String DeviceUtcTime;
	public int DataType;
	public String Type;
	public int TypeValue;
	public int IsCarDevice;
	public String Logo;
	public String Sim;
	public int Model;
	public String OLat;
	public String OLng;
}
