/*
 * Plain data holder for one exception record, with public fields and no behavior, naming its
 * device by DeviceID, DeviceName and SerialNumber.
 */
package com.QuavaTia;

public class ExcdeptionListModel {
    public int ExceptionID;
    public int DeviceID;
    public String DeviceName;
    public String SerialNumber;
    public String ModelName;
    public int NotificationType;
    public String ExceptionName;
    public String Message;
    public String DeviceDate;
    /**
     * Lat, Lng, OLat and OLng are strings and need parsing before arithmetic.
     */
    public String Lat;
    public String Lng;
    public String OLat;
    public String OLng;
    public String Address;
    public int Deleted;
    public String CreateDate;
    public String GeoName;
    public int GeoFenceID;	//围栏id
    public String Avatar;
    public String Nickname;
    public int FenceNo;
}
