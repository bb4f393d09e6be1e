/*
 * Retrieves the list of geofences: GeofenceList posts a GeofenceListRequestModel as JSON to
 * Geofence/GeofenceList and stores the reply. returnState and returnGeofenceListReturnModel then
 * read that one stored reply, each through its own ResolveData. The Gson built on each call uses
 * SQLDateSerializer for the request's java.sql.Date fields.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeofenceListRequestModel;
import com.QuavaTia.GeofenceListReturnModel;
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

public class GeofenceListDAL {
	//利用HttpURLConnectionJson取得JSON
	//利用ResolveData解析回傳數據
	private String resultString = null;
	private Gson gson;
	
	
	/**
	 * Returns the raw reply text on success. On any exception it returns NetworkError and leaves
	 * the stored reply as it was, so the readers below may see an older list.
	 */
	public String GeofenceList(GeofenceListRequestModel geofenceListRequestModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "GeofenceList:Json=" + gson.toJson(geofenceListRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/GeofenceList", gson.toJson(geofenceListRequestModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GeofenceList:result=" + resultString);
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
	 * Parses the same field as returnState; both depend on GeofenceList having run first on
	 * this instance.
	 */
	public GeofenceListReturnModel returnGeofenceListReturnModel(){
		return new ResolveData().returnGeofenceListReturnModel(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
