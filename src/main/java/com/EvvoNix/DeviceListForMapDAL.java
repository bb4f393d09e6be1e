/*
 * Loads the device list for the map: DeviceListForMap posts a DeviceListForMapModel to
 * Device/DeviceListForMap and keeps the raw JSON reply. returnState and
 * returnDeviceListReturnModel each hand that reply to a new ResolveData, one for the status and
 * one for the device list. Both see only the result of the latest successful call.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.DeviceListForMapModel;
import com.QuavaTia.DeviceListReturnModel;
import com.RalveTra.HttpURLConnectionJson;
import com.RalveTra.ResolveData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class DeviceListForMapDAL {
	private String resultString = null;
	private Gson gson;
	
	public String DeviceListForMap(DeviceListForMapModel deviceListForMapModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "DeviceListForMap:Json=" + gson.toJson(deviceListForMapModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/DeviceListForMap", gson.toJson(deviceListForMapModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeviceListForMap:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			// On any exception the method returns NetworkError without touching resultString, so
			// the two readers still see the previous reply, or null if none has arrived.
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public DeviceListReturnModel returnDeviceListReturnModel(){
		return new ResolveData().returnDeviceListReturnModel(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
