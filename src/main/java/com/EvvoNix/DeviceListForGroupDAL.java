/*
 * Fetches the devices of a group: DeviceListForGroup posts the request model as JSON to
 * Device/DeviceListForGroup and saves the reply in resultString. Two readers then parse that same
 * saved reply through fresh ResolveData objects: returnState for the status and
 * returnDeviceListForGroupReturnModel for the list. Both must be called after the fetch and on the
 * same instance.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.DeviceListForGroupModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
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

public class DeviceListForGroupDAL {
	private String resultString = null;
	private Gson gson;
	
	public String DeviceListForGroup(DeviceListForGroupModel deviceListForGroupModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "DeviceListForGroup:Json=" + gson.toJson(deviceListForGroupModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/DeviceListForGroup", gson.toJson(deviceListForGroupModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeviceListForGroup:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	/**
	 * Parses the stored reply again on every call instead of caching the model, so each repeated
	 * call does a full parse.
	 */
	public DeviceListForGroupReturnModel returnDeviceListForGroupReturnModel(){
		return new ResolveData().returnDeviceListForGroupReturnModel(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
