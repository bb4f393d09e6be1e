/*
 * Sends the user's edited profile, a UserInfoModel, as JSON to User/EditUserInfo and stores the
 * raw reply. returnState parses that stored reply with ResolveData, so it reports on the most
 * recent EditUserInfo call whose post completed, not on one that failed with NetworkError.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.UserInfoModel;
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

public class EditUserInfoDAL {
	private String resultString = null;
	private Gson gson;
	
	public String EditUserInfo(UserInfoModel userInfoModel){
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "EditUserInfo:Json=" + gson.toJson(userInfoModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/EditUserInfo", gson.toJson(userInfoModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditUserInfo:result=" + resultString);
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
