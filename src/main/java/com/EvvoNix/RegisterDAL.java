/*
 * Sends a registration model as JSON to "User/Register", waits for the reply and stores it in
 * resultString. Each return method parses that stored reply afresh through ResolveData to give the
 * state, user id, access token or user model. They read null until Register has run, and none of
 * them catches a parse failure.
 */
package com.EvvoNix;

import android.util.Log;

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
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Register
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String resultString = null;
    private Gson gson ;
    public String Register(RegisterModel registerModel){
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new SQLDateSerializer())
                .setDateFormat(DateFormat.LONG)
                .create();// 对日期格式进行序列化
        // Only a marker is logged here, so the serialized registration model does not appear in
        // the log.
        Log.i("HttpURLConnection", "Register:request");
        HttpURLConnectionJson helper = new HttpURLConnectionJson("User/Register", gson.toJson(registerModel));
        try
        {
            resultString = helper.doPost();
            Log.i("HttpURLConnection", "Register:result="+resultString);
            return resultString;
        } catch (Exception e){
            e.printStackTrace();
        }
        // On an exception resultString keeps its previous value, so the return methods still parse
        // the earlier reply; callers detect failure by this string.
        return "NetworkError";
    }
    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(date.toString());
        }
    }
    public int returnState(){
        return new ResolveData().returnState(resultString);
    }
    public int returnUserId(){
        return new ResolveData().returnUserId(resultString);
    }
    public String returnAccessToken(){
        return new ResolveData().returnAccessToken(resultString);
    }
    public RegisterUserModel returnRegisterUserModel(){
        return new ResolveData().returnRegisterUserModel(resultString);
    }

}
