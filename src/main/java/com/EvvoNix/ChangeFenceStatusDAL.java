/*
 * Sends a geofence model to the server's Geofence/ChangeFenceStatus endpoint as JSON and keeps the
 * raw reply so its status can be read afterwards. ChangeFenceStatus must run first: it serializes
 * the model, posts it through HttpURLConnectionJson and stores the reply in resultString, which
 * returnState then hands to ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GeoFenceModel;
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

public class ChangeFenceStatusDAL {
	/**
	 * Holds only the last successful reply; a failed post leaves it at its earlier value, which is
	 * null on a fresh instance.
	 */
	private String resultString = null;
	private Gson gson;
	
	public String ChangeFenceStatus(GeoFenceModel geofenceModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "ChangeFenceStatus:Json=" + gson.toJson(geofenceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/ChangeFenceStatus", gson.toJson(geofenceModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ChangeFenceStatus:result=" + resultString);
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
