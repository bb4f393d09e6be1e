/*
 * Four float values, three kinds of action plus a total, all starting at zero.
 */
package com.QuavaTia;

public class SingleTravelBadActionModel {
	public float FastAccelerate;
	public float FastLaneChanging;
	public float UrgentRefueling;
	public float TotalBadAction;
}
