/*
 * Periodically fetches tracking data in the background and broadcasts each result. onCreate reads
 * the device id, token and interval from the "globalvariable" preferences into one
 * SetTrackingModel. onStart schedules a Timer whose task posts message 1 to the Handler. The
 * Handler cancels the previous AsyncTrackingDAL and runs a new one, whose result is broadcast with
 * an action built from ToolsClass.GetPackageName plus "TrackingService_Action".
 */
package com.RalveTra;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.EvvoNix.TrackingDAL;
import com.QuavaTia.SetTrackingModel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class TrackingService extends Service {

	private Context context;
	private SetTrackingModel setTrackingModel;
	private ToolsClass toolClass;
	private TrackingDAL trackingDAL;
	private AsyncTrackingDAL asyncTrackingDAL;
	private Timer timer;
	private TimerTask task;
	private SharedPreferences globalVariablesp;
	private int TimeInterval;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context=TrackingService.this;
		toolClass=new ToolsClass();
		setTrackingModel=new SetTrackingModel();	
		trackingDAL=new TrackingDAL();
		asyncTrackingDAL=new AsyncTrackingDAL();
		
		setTrackingModel.DeviceId=globalVariablesp.getInt("DeviceID", 0);
		setTrackingModel.Token=globalVariablesp.getString("Access_Token", "");
		// The value is in seconds; when the key is absent the fallback is 10.
		TimeInterval=globalVariablesp.getInt("TrackingRefreshTime",globalVariablesp.getInt("TrackingRefreshTime", 10));
	}
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A second start replaces the running timer, so the earlier one is stopped first.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Request tracking data every TimeInterval seconds

		task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// The timer thread does not start the AsyncTask itself; it hands off to the
				// Handler, which was created with the service.
				handler.sendMessage(message);
			}
		};

		// Delay 0 runs the first request at once; with TimeInterval 10 the period is 10000 ms.
		timer.schedule(task, 0, 1000 * TimeInterval);

	}
	@Override
	public void onDestroy() {
		asyncTrackingDAL.cancel(true);	
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {			
		}
		super.onDestroy();
	}
	
	
	public class AsyncTrackingDAL extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... params) {
			trackingDAL=new TrackingDAL();
			return trackingDAL.Tracking(setTrackingModel);
		}

		@Override
		protected void onPostExecute(String result) {
			Intent intent=new Intent();
			intent.putExtra("TrackingString", result);
			intent.setAction(toolClass.GetPackageName(context)+"TrackingService_Action");
			sendBroadcast(intent);
		}
			
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {

				// After cancel, onPostExecute is skipped, so a slow earlier request cannot
				// broadcast after a newer one has started.
				asyncTrackingDAL.cancel(true);
				asyncTrackingDAL = new AsyncTrackingDAL();
				asyncTrackingDAL.executeOnExecutor(Executors.newCachedThreadPool());
			
			}
			super.handleMessage(msg);
		};
	};
}
