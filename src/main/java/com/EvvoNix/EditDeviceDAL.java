/*
 * Saves edits to a device by posting a SetEditDeviceModel as JSON to Device/EditDevice. The reply
 * is kept in resultString, and returnState and returnMessage read the status and the message text
 * out of it through ResolveData. Both belong after a finished EditDevice call.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SetEditDeviceModel;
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

public class EditDeviceDAL {
	private String resultString = null;
	private Gson gson;
	
	public String EditDevice(SetEditDeviceModel setEditDeviceModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "EditDevice:Json=" + gson.toJson(setEditDeviceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/EditDevice", gson.toJson(setEditDeviceModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditDevice:result=" + resultString);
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
	 * Reads from the same stored reply as returnState; a new ResolveData is made per call, so no
	 * parsed state is shared between the two.
	 */
	public String returnMessage(){
		return new ResolveData().returnMessage(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}

}
