/*
 * Posts a history query as JSON to "Location/History", waits for the reply and keeps it in
 * resultString for returnReturnHistoryListModel to parse through ResolveData. Values of type
 * java.sql.Date are written with toString by the nested serializer.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.HistoryModel;
import com.QuavaTia.ReturnHistoryListModel;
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

public class HistoryDAL {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //History 获取历史轨迹
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String resultString = null;
    private Gson gson ;
    /**
     * The model is serialized twice with the same Gson, once for the log and once for the request
     * body.
     */
    public String History(HistoryModel historyModel){
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new SQLDateSerializer())
                .setDateFormat(DateFormat.LONG)
                .create();// 对日期格式进行序列化
        Log.i("HttpURLConnection\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd", "Json="+gson.toJson(historyModel));
        HttpURLConnectionJson helper = new HttpURLConnectionJson("Location/History", gson.toJson(historyModel));
        try
        {
            resultString = helper.doPost();
            Log.i("HttpURLConnection\ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd", "result="+resultString);
            return resultString;
        } catch (Exception e){
            e.printStackTrace();
        }
        // An exception leaves resultString holding the previous reply, or null, and this sentinel
        // is returned instead.
        return "NetworkError";
    }
    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(date.toString());
        }
    }
    public ReturnHistoryListModel returnReturnHistoryListModel(){
        // Parses the last stored reply; unlike CommandListDAL's parser there is no catch here, so
        // any exception from ResolveData reaches the caller.
        return new ResolveData().returnReturnHistoryListModel(resultString);
    }
}
