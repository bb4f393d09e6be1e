/*
 * Logs in by posting account data as JSON to User/Login and keeps the reply so its parts can be
 * read afterwards. Login must run first. The five getters each parse the same resultString with a
 * new ResolveData, so they all describe the last post that returned.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.LoginDeviceInfoModel;
import com.QuavaTia.LoginModel;
import com.QuavaTia.LoginUserInfoModel;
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

public class LoginDAL {
	/**
	 * null before the first post returns, and unchanged when a post throws.
	 */
	private String resultString = null;
	private Gson gson;
	
	/**
	 * Posts the account and password to User/Login. The body holds the password, so it is not logged.
	 * Returns "NetworkError" if the post throws.
	 */
	public String Login(LoginModel loginModel){
		// A new Gson on each call, with SQLDateSerializer for java.sql.Date fields.
		gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		
		Log.i("HttpURLConnection", "Login:request sent");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/Login", gson.toJson(loginModel));
		try{
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "Login:result=" + resultString);
		}catch(Exception e){
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
	public int returnloginType(){
		return new ResolveData().returnloginType(resultString);
	}
	
	/**
	 * Nothing is cached: each getter parses resultString again on every call.
	 */
	public LoginUserInfoModel returnLoginUserInfoModel(){
		return new ResolveData().returnLoginUserInfoModel(resultString);
	}
	
	public LoginDeviceInfoModel returnLoginDeviceInfoModel(){
		return new ResolveData().returnLoginDeviceInfoModel(resultString);
	}
	
	public String returnAccessToken(){
		return new ResolveData().returnAccessToken(resultString);
	}
	
	/**
	 * Turns a java.sql.Date into a JSON string in its yyyy-mm-dd toString form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());}
		}
}
