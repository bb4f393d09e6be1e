/*
 * Looks up an address for a latitude/longitude request by posting it as JSON to "Location/Address"
 * on a background AsyncTask, then hands the raw response string to a listener on the UI thread.
 * The listener lives in one field that both getAddress overloads and the setter write to, and it
 * is read only when a result arrives. The single-argument overload cancels the previous task
 * before starting a new one. The two-argument overload sets the listener and starts a task without
 * cancelling anything.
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

	/**
	 * Read in onPostExecute when the result arrives, not when the request starts; if it is null
	 * there, the result is dropped.
	 */
	private GetAddressListener mGetAddressListener;
	/**
	 * Holds the most recently started task. It stays null until the first getAddress call.
	 */
	private AsyncAddress asyncAddress;
	private Context context;
		/**
		 * 初始化类
		 * */
		public AddressDAL(Context context){
			super();
			this.context=context;
		}

		/**
		 * 获得地址
		 *
		 * @param getAddressByLatLngRequestModel
		 *            地址实体类
		 * */
		public void getAddress(GetAddressByLatLngRequestModel getAddressByLatLngRequestModel) {
			try {
				// On the first call asyncAddress is null, so the empty catch absorbs the
				// NullPointerException. Once an earlier task is cancelled, AsyncTask skips its
				// onPostExecute, so only the newest request reaches the listener.
				asyncAddress.cancel(true);
			} catch (Exception e) {
			}
			asyncAddress = new AsyncAddress();
			asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(),
					getAddressByLatLngRequestModel);
		}
		/**
		 * 获得地址
		 * */
		public void getAddress(GetAddressByLatLngRequestModel getAddressByLatLngRequestModel,
							   GetAddressListener getAddressListener) {
			// The previous task is not cancelled here, so an older request still running will also
			// deliver its result to this newly set listener.
			mGetAddressListener = getAddressListener;
			asyncAddress = new AsyncAddress();
			asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(),
					getAddressByLatLngRequestModel);
		}

		/**
		 * 设置获得地址接口的方法
		 * */
		public void setOnGetAddressListener(
				GetAddressListener mGetAddressListener) {
			this.mGetAddressListener = mGetAddressListener;
		}

		/**
		 * 获得地址接口
		 * */
		public interface GetAddressListener {
			public void onGetAddressListener(String result);
		}

		/**
		 * 异步获得地址
		 * */
		private class AsyncAddress extends
				AsyncTask<GetAddressByLatLngRequestModel, Integer, String> {
			@Override
			protected String doInBackground(
					GetAddressByLatLngRequestModel... params) {

				Gson gson=new Gson();
				// Only params[0] is used; any further request models passed to executeOnExecutor
				// are ignored.
				Log.i("WebServiceObject", gson.toJson(params[0]));
				String result = HttpUtils.queryStringForPost(
						"Location/Address",gson.toJson(params[0]));
				Log.i("WebServiceObject", result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread, so the listener may touch views directly.
				if (mGetAddressListener != null) {
					mGetAddressListener.onGetAddressListener(result);
				}
				super.onPostExecute(result);
			}
}

}
