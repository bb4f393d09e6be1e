package com.QuavaTia;

import java.util.List;

/**
 * Total and Page come with one page of Items; Items stays null until assigned.
 */
public class ExcdeptionListWhitoutCodeReturnModel {
    public int Total;
    public int Page;
	public List<ExcdeptionListModel> Items;
}
