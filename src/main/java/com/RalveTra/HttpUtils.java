package com.RalveTra;

/**
 * Posts JSON to the tracker server without checked exceptions.
 */
public class HttpUtils {

	/**
	 * Returns the reply body of Constant.Connection_URL + path, or "" when the post fails.
	 */
	public static String queryStringForPost(String path, String json) {
		try {
			return new HttpURLConnectionJson(path, json).doPost();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
