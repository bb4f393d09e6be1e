/*
 * Plain data holder for one vehicle entry in a list response, with only public mutable fields and
 * no validation, defaults or behavior.
 */
package com.QuavaTia;

/**
 * 车辆列表-响应
 * Coordinates, course, speed and times are strings and must be parsed before arithmetic.
 */
public class DeviceListModel {
    public String Sim;
    public int Id;
    public String Name;
    public String SerialNumber;
    public String Latitude;
    public String Longitude;
    public int Status;
    public boolean IsOffSet;
    /**
     * IsStop, IsCarDevice and IsShowAcc are ints, not booleans, so callers compare numbers; only
     * IsOffSet is a real boolean.
     */
    public int IsStop;
    public int IsCarDevice;
    public String Speed;
    public int Acc;
    public String Icon;
    public String LastCommunication;
    public int DataType;
    public String OLat;
    public String OLng;
    public String Course;
    public String Logo;
    public int Model;
    public String Type;
    public int TypeValue;
    public String DeviceUtcTime;
    public int GroupId;
    public String CarNo;
    public int IsShowAcc;
}
