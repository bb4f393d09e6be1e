/*
 * Fetches user information by posting a JSON request to User/UserInfo and keeps the reply text for
 * parsing. UserInfo fills resultString. returnState and returnUserInfoReturnModel parse it afresh
 * on each call through ResolveData, so they reflect the last post that returned.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.SetUserInfoModel;
import com.QuavaTia.UserInfoReturnModel;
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

public class UserInfoDAL {
	/**
	 * Shared by the post and the parsers; null until the first post returns.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts to User/UserInfo and keeps the raw reply in resultString for the parsers below.
	 * Returns "NetworkError" if the post throws.
	 */
	public String UserInfo(SetUserInfoModel setUserInfoModel){
		// A new Gson on each call, with the java.sql.Date serializer below.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "UserInfo:Json=" + gson.toJson(setUserInfoModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/UserInfo", gson.toJson(setUserInfoModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "UserInfo:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public UserInfoReturnModel returnUserInfoReturnModel(){
		return new ResolveData().returnUserInfoReturnModel(resultString);
	}
	
	/**
	 * Sends java.sql.Date values as their toString text, yyyy-mm-dd.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
