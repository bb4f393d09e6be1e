/*
 * One track point with position, time, speed and stop data; coordinates and speed are strings,
 * while LocationId and IsStop are ints.
 */
package com.QuavaTia;

public class HistoryListModel {
	public int LocationId;
	public String Lat;
	public String Lng;
	public String Time;
	public String Speed;
	public String Icon;
	public String StopTime;
	public int IsStop;
	public String Course;
	public String DataType;
}
