/*
 * Request for the device list on the map; only AppId has a default, so callers must set the other
 * fields.
 */
package com.QuavaTia;

import com.RalveTra.Constant;

/** 车辆列表-请求 */
public class DeviceListForMapModel {
    public int UserId;
    public String Token;
    public String Keyword;
    public String MapType;
    public String Language;
    public String AppId = Constant.APPID;
}
