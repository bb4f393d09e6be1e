/*
 * Fetches one trip by posting its request as JSON to OBD/SingleTravel and keeps the reply text.
 * SingleTravel stores resultString. returnState and returnSingleTravelModel each build a
 * ResolveData to parse it, so both depend on the post having run and reflect the last post that
 * returned.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SingleTravelGetModel;
import com.QuavaTia.SingleTravelModel;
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

public class SingleTravelDAL {
	/**
	 * null until a post returns; a post that throws leaves the old value.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts the trip request to OBD/SingleTravel and keeps the raw reply in resultString.
	 * Returns "NetworkError" if the post throws.
	 */
	public String SingleTravel(SingleTravelGetModel singleTravelGetModel){
		// Rebuilt on every call, with SQLDateSerializer registered for java.sql.Date fields.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "SingleTravel:Json=" + gson.toJson(singleTravelGetModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("OBD/SingleTravel", gson.toJson(singleTravelGetModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "SingleTravel:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public SingleTravelModel returnSingleTravelModel(){
		return new ResolveData().returnSingleTravelModel(resultString);
	}
	
	/**
	 * Emits a java.sql.Date as its yyyy-mm-dd toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
