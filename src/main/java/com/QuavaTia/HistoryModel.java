package com.QuavaTia;

public class HistoryModel {
	public int DeviceId;
	public String StartTime;
	public String EndTime;
	public int ShowLbs;
	public int SelectCount;
	public String MapType;
	public String Token;
	
	/**
	 * Only SelectCount gets a default of -1; the other fields keep Java's zero and null defaults.
	 */
	public HistoryModel() {
		super();
		SelectCount = -1;
	}
}
