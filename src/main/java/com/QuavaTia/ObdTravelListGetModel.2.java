/*
 * Holds a device id, Start and End strings, token and options for a trip list.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class ObdTravelListGetModel {
	public int DeviceId;
	public String Start;
	public String End;
	public String MapType;
	public String Token;
	public String Language;
	public String AppId;
	
	/**
	 * The constructor sets AppId to empty, MapType to Constant.MapType and Language from
	 * ToolsClass; other fields stay unset.
	 */
	public ObdTravelListGetModel(){
		AppId = "";
		MapType = Constant.MapType;
		this.Language = new ToolsClass().GetLanguage();
	}
}
