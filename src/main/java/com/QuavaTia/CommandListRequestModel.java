/*
 * Request for one device's command list; DeviceId starts at -1 and the constructor fills Language
 * from ToolsClass.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

/** 指令列表-请求 */
public class CommandListRequestModel {
	public int DeviceId = -1;
	public String Language = "";
	public String Token = "";

	public CommandListRequestModel() {
		Language = new ToolsClass().GetLanguage();
	}
}
