/*
 * Posts a command-list request as JSON to "Command/CommandList", waits for the reply and keeps it
 * in resultString; the return methods then parse that stored reply through ResolveData.
 * CommandList must therefore run before returnState, returnGettingString or the no-argument
 * returnCommandListReturnModel; until then they see null.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.CommandListRequestModel;
import com.QuavaTia.CommandListReturnModel;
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

public class CommandListDAL {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //CommandList
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String resultString = null;
    private Gson gson ;
    public String CommandList(CommandListRequestModel commandListRequestModel){
        // The registered serializer writes java.sql.Date values with toString, in the yyyy-mm-dd
        // form; the LONG style applies to other java.util.Date values.
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new SQLDateSerializer())
                .setDateFormat(DateFormat.LONG)
                .create();// 对日期格式进行序列化
        Log.i("HttpURLConnection", "CommandList:Json="+gson.toJson(commandListRequestModel));
        HttpURLConnectionJson helper = new HttpURLConnectionJson("Command/CommandList", gson.toJson(commandListRequestModel));
        try
        {
            resultString = helper.doPost();
            Log.i("HttpURLConnection", "CommandList:result="+resultString);
            return resultString;
        } catch (Exception e){
            e.printStackTrace();
        }
        // On an exception resultString is not overwritten, so the return methods still read the
        // previous reply, or null; callers tell failure apart by this sentinel string.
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
    public String returnGettingString(){
        return resultString;
    }
    public CommandListReturnModel returnCommandListReturnModel(){
        try {
            return new ResolveData().returnCommandListReturnModel(resultString);
        }catch (Exception e)
        {
            // A reply that fails to parse yields an empty model rather than an exception.
            return new CommandListReturnModel();
        }
    }
    /**
     * Parses the given string instead of the stored reply, with the same empty-model fallback.
     */
    public CommandListReturnModel returnCommandListReturnModel(String str){
        try {
            return new ResolveData().returnCommandListReturnModel(str);
        }catch (Exception e)
        {
            return new CommandListReturnModel();
        }
    }
}
