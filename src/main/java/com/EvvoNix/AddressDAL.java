/*
 * Sends a latitude/longitude request model as JSON to the server's "Location/Address" endpoint on
 * a background thread and hands the raw reply string to a listener on the main thread. Each call
 * cancels the task in flight and starts a new one, so at most one request per instance stays live.
 * The listener is read when the reply arrives, so it may be set before or after sending.
 */
package com.EvvoNix;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.QuavaTia.GetAddressByLatLngRequestModel;
import com.RalveTra.HttpUtils;
import com.google.gson.Gson;

import java.util.concurrent.Executors;

public class AddressDAL {
    private Context context;
    private AsyncAddress asyncAddress;
    private GetAddressListener mGetAddressListener;

    public interface GetAddressListener{
        void onGetAddressListener(String address);
    }

    public AddressDAL(Context context) {
        super();
        this.context = context;
    }

    public void getAddress(GetAddressByLatLngRequestModel requestModel){
        // On the first call asyncAddress is still null; the empty catch absorbs that, as well as
        // any failure while cancelling an earlier task.
        try{asyncAddress.cancel(true);}catch(Exception e){}
        asyncAddress= new AsyncAddress();
        asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(), requestModel);
    }

    /**
     * Sets the listener before sending. Like the other overload it cancels the previous request,
     * so a late earlier reply cannot reach the listener after the newer one.
     */
    public void getAddress(GetAddressByLatLngRequestModel requestModel, GetAddressListener l){
        mGetAddressListener = l;
        try{asyncAddress.cancel(true);}catch(Exception e){}
        asyncAddress= new AsyncAddress();
        asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(), requestModel);
    }

    public void setOnGetAddressListener(GetAddressListener l){
        mGetAddressListener = l;
    }

    private class AsyncAddress extends AsyncTask<GetAddressByLatLngRequestModel, Integer, String>{
        @Override
        protected String doInBackground(GetAddressByLatLngRequestModel... params) {
            Gson gson = new Gson();
            Log.i("WebServiceObject", gson.toJson(params[0]));
            String address = HttpUtils.queryStringForPost("Location/Address", gson.toJson(params[0]));
            Log.i("WebServiceObject", address);
            return address;
        }

        @Override
        protected void onPostExecute(String result) {
            // With no listener set the reply is dropped; the string is passed on unparsed.
            if(mGetAddressListener!=null)
                mGetAddressListener.onGetAddressListener(result);
            super.onPostExecute(result);
        }
    }
}
