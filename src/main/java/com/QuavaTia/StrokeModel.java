/*
 * Start and end times and addresses with a total distance, all kept as strings.
 */
package com.QuavaTia;

public class StrokeModel {
	public String strTime;
	public String endTime;
	public String strAddress;
	public String endAddress;
	public String totalKm;
	
}
