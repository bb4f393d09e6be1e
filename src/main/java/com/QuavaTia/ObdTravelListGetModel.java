/*
 * Request for a device's travel list between Start and End. The constructor copies
 * Constant.MapType once, so later changes to it don't reach instances already built.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class ObdTravelListGetModel {
    public int DeviceId;
    public String Start;
    public String End;
    public String MapType;
    public String Token;
    public String Language;
    public String AppId;

    public ObdTravelListGetModel() {
        MapType = Constant.MapType;
        Language = new ToolsClass().GetLanguage();
        AppId = Constant.APPID;
    }
}
