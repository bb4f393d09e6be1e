/*
 * Plain holder of a user id, map type, token, language and keyword; the class sets no defaults.
 */
package com.QuavaTia;

public class DeviceListForMapModel {
	public int UserId;
	public String MapType;
	public String Token;
	public String Language;
	public String Keyword;
}
