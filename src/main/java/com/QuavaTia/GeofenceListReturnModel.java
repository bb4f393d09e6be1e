/*
 * Holds a reply's geofences; Items starts as an empty list.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

public class GeofenceListReturnModel {
	public List<GeoFenceModel> Items = new ArrayList<GeoFenceModel>();
}
