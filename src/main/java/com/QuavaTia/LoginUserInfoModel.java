/*
 * Wraps a UserInfoModel item with a state, login type and token; State and LoginType start at -1,
 * and the item starts null.
 */
package com.QuavaTia;

public class LoginUserInfoModel {
	public int State;
	public int LoginType;
	public String AccessToken;
	public UserInfoModel Item;
	
	public LoginUserInfoModel(){
		State = -1;
		LoginType = -1;
		AccessToken = "";
	}
}
