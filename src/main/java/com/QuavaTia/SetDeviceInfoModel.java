/*
 * Device id and token, plus a language read from ToolsClass when the instance is constructed.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class SetDeviceInfoModel {
	public int DeviceId;
	public String Token;
	public String Language;
	
	public SetDeviceInfoModel(){
		this.Language = new ToolsClass().GetLanguage();
	}
}
