/*
 * Query values for one trip, identified by device id, trip id and a Start/End range.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class SingleTravelGetModel {
	public int DeviceId;
	public int TravelId;
	public String Start;
	public String End;
	public String MapType;
	public int MaxCount;
	public String Token;
	public String Language;
	public String AppId;
	
	/**
	 * The constructor sets an empty AppId, MapType from Constant.MapType, MaxCount to 50 and
	 * Language from ToolsClass.
	 */
	public SingleTravelGetModel() {
		AppId = "";
		MapType = Constant.MapType;
		MaxCount = 50;
		this.Language = new ToolsClass().GetLanguage();
	}
}
