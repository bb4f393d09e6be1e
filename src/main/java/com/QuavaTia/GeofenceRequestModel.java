package com.QuavaTia;

/**
 * Item is the fence to create or edit; it stays null until assigned.
 */
public class GeofenceRequestModel {
	public String Token = "";
	public GeoFenceModel Item;
}
