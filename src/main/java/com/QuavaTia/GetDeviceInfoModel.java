/*
 * Plain holder of a device's descriptive data. Every value except the id is a string, including
 * the times and SpeedLimit, and nothing is initialised.
 */
package com.QuavaTia;

public class GetDeviceInfoModel {
	public int DeviceId;
    public String Sn;
    public String Name;
    public String Avatar;
    public String ModelName;
    public String PhoneNum;
    public String Address;
    public String CarUsername;
    public String CreateTime;
    public String ExpireTime;
    public String Model;
    public String DataContext;
    public String CarNum;
    public String CellPhone;
    public String SpeedLimit;
}
