/*
 * Response wrapping the command list; Items starts as an empty list, never null.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

/** 指令列表-响应 */
public class CommandListReturnModel {
	public List<CommandListModel> Items = new ArrayList<CommandListModel>();
}
