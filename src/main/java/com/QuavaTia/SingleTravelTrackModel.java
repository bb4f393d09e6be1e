package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

/**
 * The track points of one trip.
 */
public class SingleTravelTrackModel {
	public List<TravelTrackModel> Items = new ArrayList<TravelTrackModel>();
}
