/*
 * One trip summary: distance, times, and start and end points, each with Lat/Lng and OLat/OLng
 * strings plus an address.
 */
package com.QuavaTia;

public class ObdTravelListModel {
	public int TravelId;
	public String Distance;
	public String StartTime;
	public String EndTime;
	public String StartLat;
	public String StartLng;
	public String StartOLat;
	public String StartOLng;
	public String StartAddress;
	public String EndLat;
	public String EndLng;
	public String EndOLat;
	public String EndOLng;
	public String EndAddress;

}
