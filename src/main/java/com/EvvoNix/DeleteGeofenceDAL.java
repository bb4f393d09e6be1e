/*
 * Deletes a geofence by posting a GeoFenceModel as JSON to Geofence/DeleteGeofence and saving the
 * reply. The body is built by a Gson whose SQLDateSerializer writes java.sql.Date values as plain
 * text. returnState then parses the saved reply, so it is meaningful only after DeleteGeofence has
 * returned something other than NetworkError.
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

public class DeleteGeofenceDAL {
	private String resultString = null;
	private Gson gson;
	
	public String DeleteGeofence(GeoFenceModel geofenceModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "DeleteGeofence:Json=" + gson.toJson(geofenceModel));
		// The body is serialized again here, separately from the string written to the log above.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/DeleteGeofence", gson.toJson(geofenceModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeleteGeofence:result=" + resultString);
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
