/*
 * Posts a registration model as JSON to "User/Register" and keeps the raw response in
 * resultString. The accessor methods each parse that cached string with a new ResolveData,
 * returning the state, user id, access token or the full registered-user model. Register must
 * therefore run before any accessor. On an exception, Register returns the literal "NetworkError"
 * and leaves the cached response unchanged.
 */
package com.EvvoNix;

import com.QuavaTia.RegisterModel;
import com.QuavaTia.RegisterUserModel;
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

public class RegisterDAL {

	private Gson gson;

	/**
	 * Emits a java.sql.Date as its toString() text, for example 2020-01-31. java.sql.Date fields
	 * do not get the DateFormat.LONG style.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}

	}
	private String resultString = null;

	public String Register(RegisterModel mRegisterModel) {
		// Gson is rebuilt on each call so that the adapter is registered before serializing.
		gson  = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG)
				.create();

		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/Register", gson.toJson(mRegisterModel));
		try {
			// On failure this assignment never happens, so the accessors keep reading the previous
			// response, or null if none arrived.
			resultString = Connection.doPost();
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
	}

	/**
	 * Reads the response cached by the last successful Register; it does not send a new request.
	 */
	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public int returnUserId(){
		return new ResolveData().returnUserId(resultString);
	}

	public String returnAccessToken(){
		return new ResolveData().returnAccessToken(resultString);
	}

	/**返回注册用户信息*/
	public RegisterUserModel returnRegisterUserModel() {
		return new ResolveData().returnRegisterUserModel(resultString);
	}

}
