/*
 * Registration fields, each initialised to an empty string so that none is null on creation.
 */
package com.QuavaTia;

public class RegisterModel {
	public String Username;
	public String LoginName;
	public String Email;
	public String Password;
	
	public RegisterModel(){
		Username = "";
		LoginName = "";
		Email = "";
		Password = "";
	}
}
