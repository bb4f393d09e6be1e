/*
 * Request carrying a third-party identity with a LoginName and Password. The constructor fills
 * AppId and Language, both ids start at -1, and every string starts empty.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class ValidateThirdModel {
	public String ThirdID = "";
	public int ThirdType = -1;
	public String ThirdName = "";
	public String ThirdImg = "";
	public int UserID = -1;
	public String LoginName = "";
	public String Password = "";
	public String AppId = "";
	public String Language = "";

	public ValidateThirdModel() {
		AppId = Constant.APPID;
		Language = new ToolsClass().GetLanguage();
	}
}
