package com.QuavaTia;

/**
 * Lat and Lng are the device's original coordinates (OLat/OLng).
 */
public class GetAddressByLatLngRequestModel {
	public String Lat = "";
	public String Lng = "";
	public String Token = "";
	public String Language = "";
}
