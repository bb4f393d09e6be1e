/*
 * Token, device id, language and map type; the constructor takes the map type from
 * Constant.MapType and the language from ToolsClass.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class SetTrackingModel {
	public String Token;
	public int DeviceId;
	public String Language;
	public String MapType;
	
	public SetTrackingModel() {
		MapType = Constant.MapType;
		this.Language = new ToolsClass().GetLanguage();
	}
	
}
