package com.QuavaTia;

/**
 * The User part of a register reply.
 */
public class RegisterUserModel {
	public UserInfoModel User;
}
