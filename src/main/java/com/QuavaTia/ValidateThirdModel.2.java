/*
 * Third-party identity and login fields for one user.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class ValidateThirdModel {
	public String ThirdID;
	public int ThirdType;
	public String ThirdName;
	public String ThirdImg;
	public int UserID;
	public String LoginName;
	public String Password;
	public String AppId;
	public String Language;
	
	/**
	 * The constructor sets every string to empty and ThirdType and UserID to -1, then reads
	 * Language from ToolsClass.
	 */
	public ValidateThirdModel(){
		ThirdID = "";
		ThirdType = -1;
		ThirdName = "";
		ThirdImg = "";
		UserID = -1;
		LoginName = "";
		Password = "";
		AppId = "";
		
		this.Language = new ToolsClass().GetLanguage();
	}
}
