/*
 * Geofence list request; DeviceId defaults to -1 and the strings to empty.
 */
package com.QuavaTia;

public class GeofenceListRequestModel {
	public int DeviceId = -1;
	public String MapType = "";
	public String Token = "";
}
