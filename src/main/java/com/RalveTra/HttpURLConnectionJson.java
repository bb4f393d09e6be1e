/*
 * The constructor only stores the path and the body. All network work happens in doPost, which
 * opens the connection, writes the body, checks the status, reads the reply and disconnects, in
 * that order.
 */
package com.RalveTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to Constant.Connection_URL + path and returns the reply body. Any failure,
 * a non-2xx status included, is thrown to the caller.
 */
public class HttpURLConnectionJson {
	private String path;
	private String json;

	public HttpURLConnectionJson(String path, String json) {
		this.path = path;
		this.json = json;
	}

	public String doPost() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(Constant.Connection_URL + path).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// Waits up to 15 s to connect and 30 s for a read before throwing.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// Encodes the body as UTF-8 to match the charset named in the header.
			out.write(json.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " for " + path);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies the reply in 4096-byte chunks until read returns -1 at end of stream.
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on both return and throw, so the connection is released either way.
			connection.disconnect();
		}
	}
}
