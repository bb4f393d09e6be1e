/*
 * Sends a page request for the exception list as JSON and keeps the reply for later parsing. Call
 * ExcdeptionListWhitoutCode first. Then returnState and returnExcdeptionListWhitoutCodeReturnModel
 * each pass resultString, the one piece of state all three share, to a new ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ExcdeptionListWhitoutCodeModel;
import com.QuavaTia.ExcdeptionListWhitoutCodeReturnModel;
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

public class ExcdeptionListWhitoutCodeDAL {
	/**
	 * Stays null until a post returns. A post that throws leaves the previous reply here, so the
	 * parsers then read that older reply or null.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts one page request to Exception/ExcdeptionListWhitoutCode and keeps the raw reply in resultString.
	 * Returns "NetworkError" if the post throws.
	 */
	public String ExcdeptionListWhitoutCode(ExcdeptionListWhitoutCodeModel excdeptionListWhitoutCodeModel){
		// Built again on each call, with SQLDateSerializer registered for java.sql.Date fields.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "ExcdeptionListWhitoutCode:Json=" + gson.toJson(excdeptionListWhitoutCodeModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Exception/ExcdeptionListWhitoutCode", gson.toJson(excdeptionListWhitoutCodeModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ExcdeptionListWhitoutCode:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel(){
		return new ResolveData().returnExcdeptionListWhitoutCodeReturnModel(resultString);
	}
	
	/**
	 * Writes a java.sql.Date as the text of its toString, the yyyy-mm-dd form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
