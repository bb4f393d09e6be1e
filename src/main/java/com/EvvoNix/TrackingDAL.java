/*
 * Posts a tracking request as JSON to Location/Tracking and gives back the reply text. The class
 * has no parser, so no other method reads the stored resultString, and the value Tracking returns
 * is the whole result.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SetTrackingModel;
import com.RalveTra.HttpURLConnectionJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class TrackingDAL {
	/**
	 * Written by each post that returns; nothing in this class reads it back.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts to Location/Tracking and returns the raw reply, which the caller broadcasts unparsed.
	 * Returns "NetworkError" if the post throws.
	 */
	public String Tracking(SetTrackingModel setTrackingModel){
		// SQLDateSerializer writes java.sql.Date fields as yyyy-mm-dd text.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "Tracking:Json=" + gson.toJson(setTrackingModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Location/Tracking", gson.toJson(setTrackingModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "Tracking:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
