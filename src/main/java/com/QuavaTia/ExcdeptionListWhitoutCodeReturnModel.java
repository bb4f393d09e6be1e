/*
 * One page of exception records: the Items list plus Page and Total ints.
 */
package com.QuavaTia;

import java.util.List;

public class ExcdeptionListWhitoutCodeReturnModel {
    public List<ExcdeptionListModel> Items;
    public int Page;
    public int Total;
}
