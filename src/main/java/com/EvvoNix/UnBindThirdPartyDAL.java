/*
 * Unbinds a third-party login by posting a JSON request to User/UnBindThirdParty and keeps the
 * reply. UnBindThirdParty must run before returnState, which parses the stored resultString with a
 * new ResolveData.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ValidateThirdModel;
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

public class UnBindThirdPartyDAL {
	/**
	 * null before a post returns, and left as it was when a post throws.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts to User/UnBindThirdParty. The model carries a password field, so the body is not logged.
	 * Returns "NetworkError" if the post throws.
	 */
	public String UnBindThirdParty(ValidateThirdModel validateThirdModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "UnBindThirdParty:request sent");
		// The body is serialized only here, because the log line above does not print it.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/UnBindThirdParty", gson.toJson(validateThirdModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "UnBindThirdParty:result=" + resultString);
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
	 * Produces the yyyy-mm-dd toString text for java.sql.Date values.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
