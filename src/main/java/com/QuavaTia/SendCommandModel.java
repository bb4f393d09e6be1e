/*
 * Request to send a command; both ids start at -1 and every string starts empty.
 */
package com.QuavaTia;

/** 发送指令-请求 */
public class SendCommandModel {
	public int DeviceId = -1;
	public int UserId = -1;
	public String DeviceModel = "";
	public String CmdCode = "";
	public String Params = "";
	public String Token = "";
}
