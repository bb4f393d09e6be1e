/*
 * Updates an existing geofence by posting a GeofenceRequestModel as JSON to Geofence/EditGeofence,
 * the same model type used for creation. The reply is kept in resultString until the next
 * successful call, and returnState parses it with ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeofenceRequestModel;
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

public class EditGeofenceDAL {
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Returns the raw reply, or NetworkError if the post threw.
	 */
	public String EditGeofence(GeofenceRequestModel geofenceRequestModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "EditGeofence:Json=" + gson.toJson(geofenceRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/EditGeofence", gson.toJson(geofenceRequestModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditGeofence:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		// Because java.sql.Date.toString prints only year, month and day, any time part of the
		// value is not sent.
		return new JsonPrimitive(src.toString());}
		} 
}
