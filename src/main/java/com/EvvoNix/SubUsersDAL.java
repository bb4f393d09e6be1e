/*
 * Loads the sub-account list by posting a JSON request to User/SubUsers. SubUsers stores the reply
 * in resultString. returnState and returnReturnSubUsersModel parse that stored text when called,
 * each with its own ResolveData, so call them only after SubUsers.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.ReturnSubUsersModel;
import com.QuavaTia.SetSubUsersModel;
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

public class SubUsersDAL {
	/**
	 * Shared by the post and both parsers; keeps its old value when the post throws.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts to User/SubUsers and keeps the raw reply in resultString for the parsers below.
	 * Returns "NetworkError" if the post throws.
	 */
	public String SubUsers(SetSubUsersModel setSubUsersModel){
		// A new Gson on each call; the serializer below covers java.sql.Date fields.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "SubUsers:Json=" + gson.toJson(setSubUsersModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/SubUsers", gson.toJson(setSubUsersModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "SubUsers:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public ReturnSubUsersModel returnReturnSubUsersModel(){
		return new ResolveData().returnReturnSubUsersModel(resultString);
	}
	
	/**
	 * Writes a java.sql.Date as its toString text, yyyy-mm-dd.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
