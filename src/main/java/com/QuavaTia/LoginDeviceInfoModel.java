/*
 * Pairs a state, login type and access token with a DeviceInfoModel item, which stays null until
 * assigned.
 */
package com.QuavaTia;

public class LoginDeviceInfoModel {
	public int State;
	public int LoginType;
	public String AccessToken;
	public DeviceInfoModel Item;
	
	public LoginDeviceInfoModel(){
		State = -1;
		LoginType = -1;
		AccessToken = "";
	}
}
