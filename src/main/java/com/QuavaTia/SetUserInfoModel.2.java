/*
 * Third-party identity and user fields. UserId and ThirdType start at -1, the strings start empty,
 * and the language comes from ToolsClass.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class SetUserInfoModel {
	public int UserId;
	public String Token;
	public String ThirdID;
	public int ThirdType;
	public String Language;
	
	public SetUserInfoModel(){
		UserId = -1;
		Token = "";
		ThirdID = "";
		ThirdType = -1;
		
		this.Language = new ToolsClass().GetLanguage();
	}
}
