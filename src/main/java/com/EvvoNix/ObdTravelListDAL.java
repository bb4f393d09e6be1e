/*
 * Requests the OBD trip list for a time range as JSON and keeps the reply text. ObdTravelList
 * posts and stores resultString. returnState and returnObdTravelListResultModel read it through
 * ResolveData, so they are meaningful only after the post has run.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ObdTravelListGetModel;
import com.QuavaTia.ObdTravelListResultModel;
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

public class ObdTravelListDAL {
	/**
	 * Holds the last reply that returned; a post that throws does not overwrite it.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts the time range to OBD/ObdTravelList and keeps the raw reply in resultString.
	 * Returns "NetworkError" if the post throws.
	 */
	public String ObdTravelList(ObdTravelListGetModel obdTravelListGetModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		// Serializes the model once for the log and again for the body sent on the next line.
		Log.i("HttpURLConnection", "ObdTravelList:Json=" + gson.toJson(obdTravelListGetModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("OBD/ObdTravelList", gson.toJson(obdTravelListGetModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ObdTravelList:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public ObdTravelListResultModel returnObdTravelListResultModel(){
		return new ResolveData().returnObdTravelListResultModel(resultString);
	}
	
	/**
	 * Writes java.sql.Date fields as the yyyy-mm-dd text from toString.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
