/*
 * Posts a history query as JSON to "Location/History" and caches the raw response in a field.
 * returnReturnHistoryListModel then parses that cached string through ResolveData, so History must
 * be called first. If the request throws, History returns the literal "NetworkError" instead of a
 * response.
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

	private Gson gson;
	/**
	 * Writes a java.sql.Date as its toString() text, for example 2020-01-31, rather than the LONG
	 * date style set on the builder.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}

	}
	private String resultString = null;

	/**获取历史信息*/
	public String History(HistoryModel historyModel){
		// A new Gson is built on every call, with the java.sql.Date adapter registered before
		// create().
		gson  = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection请求的参数","Json=" + gson.toJson(historyModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Location/History", gson.toJson(historyModel));
		try {
			// If doPost throws, resultString keeps its earlier value: null before any success,
			// otherwise the previous response.
			resultString = Connection.doPost();
			Log.i("HttpURLConnection返回的数据","result=" + resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}

	}
	/**
	 * Parses whatever History last stored. Called after a failed request, it sees the older
	 * response or null, not "NetworkError".
	 */
	public ReturnHistoryListModel returnReturnHistoryListModel(){
		return new ResolveData().returnReturnHistoryListModel(resultString);
	}

}
