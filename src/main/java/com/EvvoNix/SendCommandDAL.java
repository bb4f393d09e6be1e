/*
 * Sends a device command by posting it as JSON to Command/SendCommand and keeps the reply text.
 * The only parser here, returnState, reads that stored reply, so SendCommand must run before it.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SendCommandModel;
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

public class SendCommandDAL {
	/**
	 * Holds the reply of the last post that did not throw; null before any such post.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts the command to Command/SendCommand and keeps the raw reply in resultString.
	 * Returns "NetworkError" if the post throws.
	 */
	public String SendCommand(SendCommandModel sendCommandModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "SendCommand:Json=" + gson.toJson(sendCommandModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Command/SendCommand", gson.toJson(sendCommandModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "SendCommand:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			// The fixed text is returned in place of a reply. resultString is not touched, so
			// returnState would read an older reply.
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	/**
	 * Gives java.sql.Date values as their toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
