/*
 * Wraps a list of HistoryListModel points with a state, the last date and the last location id.
 */
package com.QuavaTia;

import java.util.List;

public class ReturnHistoryListModel {
	public int State;
	public String LastDeviceUtcDate;
	public int LastLocationId;
	public List<HistoryListModel> Items;
}
