/*
 * Requests one device's details: GetDeviceInfo posts a SetDeviceInfoModel as JSON to
 * Device/GetDeviceInfo and saves the reply. returnState and returnGetDeviceInfoReturnModel parse
 * that saved reply through ResolveData, so callers check that GetDeviceInfo did not return
 * NetworkError before using them.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GetDeviceInfoReturnModel;
import com.QuavaTia.SetDeviceInfoModel;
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

public class GetDeviceInfoDAL {
	private String resultString = null;
	private Gson gson;
	
	public String GetDeviceInfo(SetDeviceInfoModel setDeviceInfoModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		// The log text says DeviceInfo while the endpoint is Device/GetDeviceInfo, so search the
		// logs for DeviceInfo.
		Log.i("HttpURLConnection", "DeviceInfo:Json=" + gson.toJson(setDeviceInfoModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/GetDeviceInfo", gson.toJson(setDeviceInfoModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeviceInfo:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public GetDeviceInfoReturnModel returnGetDeviceInfoReturnModel(){
		return new ResolveData().returnGetDeviceInfoReturnModel(resultString);
	}
	
	/**
	 * A non-static inner class, so it can only be created through an instance of GetDeviceInfoDAL,
	 * as the builder call above does.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}

}
