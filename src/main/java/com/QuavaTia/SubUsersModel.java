package com.QuavaTia;

/**
 * One sub-account; UserType 1 is a user, other values an agent.
 */
public class SubUsersModel {
	public int UserId;
	public String Name;
	public String AccessToken;
	public int SubUsersCount;
	public int UserType;
}
