package com.QuavaTia;

import java.util.List;

public class ExcdeptionListWhitoutCodeReturnModel {
    public List<ExcdeptionListModel> Items;
    public int Page;
    public int Total;
}
