/*
 * Holds a reply's OBD trips; Items starts as an empty list.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

public class ObdTravelListResultModel {
	public List<ObdTravelListModel> Items = new ArrayList<ObdTravelListModel>();
}
