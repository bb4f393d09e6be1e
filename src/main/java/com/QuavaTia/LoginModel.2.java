/*
 * Holds login name, password, app id and language; the strings start empty, and the language is
 * read from ToolsClass.
 */
package com.QuavaTia;

import com.RalveTra.ToolsClass;

public class LoginModel {
	public String Name;
	public String Pass;
	public String AppId;
	public String Language;
	
	public LoginModel(){
		this.Name = "";
		this.Pass = "";
		this.AppId = "";
		
		this.Language = new ToolsClass().GetLanguage();
	}
}
