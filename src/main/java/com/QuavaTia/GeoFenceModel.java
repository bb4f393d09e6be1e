/*
 * Serializable fence description whose constructor gives every field a default, so a new fence has
 * no null strings or flags.
 */
package com.QuavaTia;

import java.io.Serializable;

public class GeoFenceModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as this value stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 500025804280633190L;

	public int FenceId;
	public String FenceName;
	public String Latitude;
	public String Longitude;
	public double Radius;//范围
	public int FenceType;
	public int AlarmType;
	/**
	 * Boxed Boolean fields can hold null if assigned; the constructor sets them to false.
	 */
	public Boolean IsDeviceFence;
	public String Address;
	public String StartTime;
	public String EndTime;
	public Boolean InUse;
	public int DeviceId;
	public String Token;
	
	public GeoFenceModel() {
		FenceId = 0;
		FenceName = "";
		// Coordinates are kept as strings and default to "0.0".
		Latitude = "0.0";
		Longitude = "0.0";
		Radius = 1;
		FenceType = 1;
		AlarmType = 3;
		IsDeviceFence = false;
		Address = "";
		StartTime = "";
		EndTime = "";
		InUse = false;
		// DeviceId defaults to -1, while FenceId defaults to 0.
		DeviceId =  -1;
		Token = "";	
	}
    
}
