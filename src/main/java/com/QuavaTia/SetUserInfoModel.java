/*
 * Request carrying UserId, Token and a ThirdID/ThirdType pair; the constructor sets AppId and
 * Language, and both ints start at -1.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

/** 设置用户信息-请求 */
public class SetUserInfoModel {
	public String AppId = "";
	public int UserId = -1;
	public String ThirdID = "";
	public int ThirdType = -1;
	public String Token = "";
	public String Language = "";

	public SetUserInfoModel() {
		AppId = Constant.APPID;
		Language = new ToolsClass().GetLanguage();
	}
}
