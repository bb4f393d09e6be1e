/*
 * Posts a password-change request as JSON to User/ChangePassword and keeps the server's raw reply
 * for later parsing. ChangePassword builds the Gson, posts the request and stores the reply.
 * returnState reads that stored reply, so it only reflects a call that has already finished.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ChangePasswordRequestModel;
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

public class ChangePasswordDAL {
	private Gson gson;
	private String resultString = null;
	
	public String ChangePassword(ChangePasswordRequestModel changePasswordRequestModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		// The request body holds passwords, so it is not written to the log
		Log.i("HttpURLConnection", "ChangePassword:request sent");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/ChangePassword", gson.toJson(changePasswordRequestModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ChangePassword:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, not just a network one, is reported as the string NetworkError, and
			// resultString keeps whatever it held before.
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		// java.sql.Date.toString gives the yyyy-mm-dd form, so dates in the request carry no time
		// of day.
		return new JsonPrimitive(src.toString());}
		}

}
