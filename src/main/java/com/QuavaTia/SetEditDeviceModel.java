/*
 * Editable device fields plus token and language. Only Language is set by the constructor, so the
 * other strings start null.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class SetEditDeviceModel {
	public int DeviceId;
	public String DeviceName;
	public String ContactPhone;
	public String Contact;
	public String SpeedLimit;
	public String PhoneNum;
	public String Avatar;
	public String Token;
	public String Language;
	
	public SetEditDeviceModel(){
		this.Language = new ToolsClass().GetLanguage();
	}
}
