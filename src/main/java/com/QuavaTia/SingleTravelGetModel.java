package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

/**
 * Request for one travel, chosen by TravelId, between Start and End. The constructor copies
 * Constant.MapType and fills Language and AppId.
 */
public class SingleTravelGetModel {
    public int DeviceId;
    public String Start;
    public String End;
    public String MapType;
    public int TravelId;
    public int MaxCount;
    public String Token;
    public String Language;
    public String AppId;

    public SingleTravelGetModel() {
        MapType = Constant.MapType;
        // Default of 50, kept unless the caller overwrites it before sending.
        MaxCount = 50;
        Language = new ToolsClass().GetLanguage();
        AppId = Constant.APPID;
    }
}
