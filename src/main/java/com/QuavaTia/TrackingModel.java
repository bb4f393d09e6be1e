/*
 * Current state of one device: position given as two coordinate pairs, speed, battery, course,
 * stop and status flags, times, icon and distance.
 */
package com.QuavaTia;

public class TrackingModel {
	public int DeviceId;
	public String DeviceName;
	public String Latitude;
	public String Longitude;
	public String OLat;
	public String OLng;
	public String Speed;
	/**
	 * ShowSpeed, ShowDataType and ShowBattery are int fields kept separately from the values they
	 * sit beside.
	 */
	public int ShowSpeed;
	public int Battery;
	public String Course;
	public int IsStop;
	public int Acc;
	public int Status;
	public String DeviceUtcDate;
	public String LastCommunication;
	public int ShowDataType;
	public int DataType;
	public String Icon;
	public String Distance;
	public int ShowBattery;
}
