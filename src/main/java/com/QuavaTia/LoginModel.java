/*
 * Login request whose constructor fills AppId and Language, so callers supply only Name and Pass.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

/** 登录-请求 */
public class LoginModel {
	public String Name = "";
	public String Pass = "";
	public String AppId = "";
	public String Language = "";

	public LoginModel() {
		AppId = Constant.APPID;
		Language = new ToolsClass().GetLanguage();
	}
}
