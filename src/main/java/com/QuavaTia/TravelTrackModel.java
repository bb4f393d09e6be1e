/*
 * One track point holding OLng/OLat and Lng/Lat pairs as strings.
 */
package com.QuavaTia;

public class TravelTrackModel {
	public String OLng;
	public String OLat;
	public String Lng;
	public String Lat;
}
