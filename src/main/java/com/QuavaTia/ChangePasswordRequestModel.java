package com.QuavaTia;

/**
 * Id is the UserID when LoginType is 0 and the DeviceID when it is 1.
 */
public class ChangePasswordRequestModel {
	public int Id = -1;
	public int LoginType = -1;
	public String OldPass = "";
	public String NewPass = "";
	public String Token = "";
}
