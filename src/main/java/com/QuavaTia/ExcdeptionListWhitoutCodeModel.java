/*
 * Holds paging and filter values, and the constructor gives every field a starting value.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class ExcdeptionListWhitoutCodeModel {
	public int Id;
	public int PageNo;
	public int PageCount;
	public int TypeID;
	public String DataCode;
	public int UserID;
	public String Token;
	public String Language;

	public ExcdeptionListWhitoutCodeModel(){
		// Ids and type start at -1, and paging starts at page 1 with 10 items per page.
		this.Id = -1;
		this.PageNo = 1;
		this.PageCount = 10;
		this.TypeID = -1;
		this.DataCode = "";
		this.UserID = -1;
		this.Token = "";
		// Language is read from ToolsClass each time a new instance is built.
		this.Language = new ToolsClass().GetLanguage();
	}
}
