package com.QuavaTia;

/**
 * Item stays null until a reply is parsed.
 */
public class GetDeviceInfoReturnModel {
	public GetDeviceInfoModel Item;
}
