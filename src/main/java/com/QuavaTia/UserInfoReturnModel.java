/*
 * Holds a reply's user record; UserInfo stays null until it is assigned.
 */
package com.QuavaTia;

public class UserInfoReturnModel {
	public UserInfoModel UserInfo;
}
