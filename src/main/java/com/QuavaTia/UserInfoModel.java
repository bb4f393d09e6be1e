/*
 * User profile whose constructor sets every string to empty and UserId, DeviceCount and ThirdType
 * to -1, so a new instance has no nulls.
 */
package com.QuavaTia;

public class UserInfoModel {
	public int UserId;
	public String Username;
	public String LoginName;
	public String Timezone;
	public String Avatar;
	public String Email;
	public String CellPhone;
	public String Token;
	public String CodeUrl;
	public int DeviceCount;
	public String ThirdID;
	public int ThirdType;
	
	public UserInfoModel(){
		UserId = -1;
		Username = "";
		LoginName = "";
		Timezone = "";
		Avatar = "";
		Email = "";
		CellPhone = "";
		Token = "";
		CodeUrl = "";
		// DeviceCount starts at -1 rather than 0, keeping an unset value apart from a count of
		// zero.
		DeviceCount = -1;
		ThirdID = "";
		ThirdType = -1;
	}
}
