/*
 * One sample pairing a time string with float speed and oil values.
 */
package com.QuavaTia;

public class SingleTravelFuelConsumptionModel {
	public String Time;
	public float Speed;
	public float Oil;
}
