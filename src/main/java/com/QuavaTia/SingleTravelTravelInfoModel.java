/*
 * Trip totals split into idling, low, middle, high and speeding bands; each band has a distance
 * and a time, and all are kept as strings.
 */
package com.QuavaTia;

public class SingleTravelTravelInfoModel {
	public String TotalDistance;
	public String TotalTime;
	public String IdlingDistance;
	public String IdlingTime;
	public String LowDistance;
	public String LowTime;
	public String MiddleDistance;
	public String MiddleTime;
	public String HighDistance;
	public String HighTime; 
	public String SpeedingDistance;
	public String SpeedingTime;
}
