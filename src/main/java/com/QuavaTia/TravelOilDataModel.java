package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

/**
 * Totals and averages are strings, shown as they come; DetailItems holds one sample per point.
 */
public class TravelOilDataModel {
	public String TotalOil;
	public String AvgOil;
	public String AvgSpeed;
	public List<SingleTravelFuelConsumptionModel> DetailItems = new ArrayList<SingleTravelFuelConsumptionModel>();
}
