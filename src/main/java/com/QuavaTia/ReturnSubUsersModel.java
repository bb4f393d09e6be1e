/*
 * Holds a reply's sub-accounts; Items starts as an empty list.
 */
package com.QuavaTia;

import java.util.ArrayList;
import java.util.List;

public class ReturnSubUsersModel {
	public List<SubUsersModel> Items = new ArrayList<SubUsersModel>();
}
