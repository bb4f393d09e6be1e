/*
 * Bundles four parts of one trip: oil data, actions in DabAction, trip info and track.
 */
package com.QuavaTia;

public class SingleTravelModel {
	public TravelOilDataModel TravelOilData;
	public SingleTravelBadActionModel DabAction;
	public SingleTravelTravelInfoModel TravelInfo;
	public SingleTravelTrackModel TravelTrack;
}
