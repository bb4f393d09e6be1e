/*
 * One command entry in a command list; every field starts as an empty string rather than null.
 */
package com.QuavaTia;

/** 指令列表 */
public class CommandListModel {
	public String Code = "";
	public String Name = "";
	public String CmdValue = "";
	public String SMSType = "";
	public String SMSContent = "";
}
