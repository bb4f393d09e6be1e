/*
 * Reverse-geocodes a coordinate through the public Google geocoding web service. GoogleAddress
 * builds the query URL, performs a blocking HTTP GET on the calling thread, and records a state
 * code and the response body in fields. returnState reports 0 after a 200 reply and -1 otherwise,
 * and returnGoogleAddressModel parses the stored body through ResolveData, so both read whatever
 * the last GoogleAddress call left.
 */
package com.EvvoNix;

import android.util.Log;

import com.QuavaTia.GoogleAddressModel;
import com.RalveTra.ResolveData;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GoogleAddressDAL {
    //谷歌地址解析
    private String Latitude;
    private String Longitude;
    private String Language;
    /**
     * Starts at -1, so returnState reports failure before any request has run.
     */
    private int state = -1; //-1代表出错。0代表成功
    /**
     * Holds the body of the last 200 reply; it is not cleared when a later request fails.
     */
    private String result;
    private String resultStr;

    public void GoogleAddress(String Latitude, String Longitude, String Language) {
        try {
            // String.valueOf turns a null argument into the text "null"; URLEncoder leaves digits,
            // '.' and '-' unchanged, so a value like -33.5 passes through as is.
            this.Latitude = URLEncoder.encode(String.valueOf(Latitude), "utf-8");
            this.Longitude = URLEncoder.encode(String.valueOf(Longitude), "utf-8");
            this.Language = URLEncoder.encode(String.valueOf(Language), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String addresspath = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+this.Latitude+","+this.Longitude+"&language="+this.Language+"&sensor=false";
            Log.i("addresspath", "path="+addresspath);
            // 新建HttpGet对象
            HttpGet httpget = new HttpGet(addresspath);
            // 获取HttpClient对象
            HttpClient httpclient = new DefaultHttpClient();
            // 获取HttpResponse实例
            HttpResponse httpresponse = httpclient.execute(httpget);
            // 判断是够请求成功
            if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 获取返回的数据
                state = 0;
                // state becomes 0 before the body is read; a failed read sets it back to -1 below.
                result = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
                Log.i("HttpClient", "HttpGet\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00a3\ufffd");
                Log.i("HttpClient", result);
            } else {
                // A non-200 reply, like an exception (no network, a failed read), sets state -1.
                state = -1;
                Log.i("HttpClient", "HttpGet\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            state = -1;
            e.printStackTrace();
        }
    }
    //-1：请求的时候出现错误，可能是网络不通、地址错误、服务器没有响应
    public int returnState() {
        return state;
    }
    //返回GoogleAddressModel
    public GoogleAddressModel returnGoogleAddressModel() {
        GoogleAddressModel googleAddressModel = new GoogleAddressModel();
        try {
            // If parsing throws, the empty model made above is returned instead.
            googleAddressModel = new ResolveData().returnGoogleAddressModel(result);
        } catch (Exception e) {
        }
        return googleAddressModel;
    }
}
