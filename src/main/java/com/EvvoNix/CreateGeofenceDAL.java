/*
 * Creates a geofence on the server by posting a GeofenceRequestModel as JSON to
 * Geofence/CreateGeofence. returnState then reads a status out of the stored reply through
 * ResolveData. The reply lives in resultString, so returnState must follow a completed
 * CreateGeofence on the same instance.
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

public class CreateGeofenceDAL {
	private String resultString = null;
	private Gson gson;
	
	public String CreateGeofence(GeofenceRequestModel geofenceRequestModel){
		// A new Gson is built on every call and the field is read nowhere else in the class, so
		// nothing carries over between calls.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "CreateGeofence:Json=" + gson.toJson(geofenceRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/CreateGeofence", gson.toJson(geofenceRequestModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "CreateGeofence:result=" + resultString);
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
		return new JsonPrimitive(src.toString());}
		}

}
