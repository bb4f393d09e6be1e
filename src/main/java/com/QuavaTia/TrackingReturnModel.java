package com.QuavaTia;

/**
 * Item is the latest fix of the tracked device.
 */
public class TrackingReturnModel {
	public TrackingModel Item;
}
