/*
 * Request keyed by UserId and Token; the constructor fills Language and AppId, and UserId starts
 * at zero.
 */
package com.QuavaTia;

import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;

public class SetSubUsersModel {
    public int UserId;
    public String Token;
    public String Language;
    public String AppId;

    public SetSubUsersModel() {
        Language = new ToolsClass().GetLanguage();
        AppId = Constant.APPID;
    }
}
