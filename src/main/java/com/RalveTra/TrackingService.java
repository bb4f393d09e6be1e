/*
 * Polls tracking data for the saved device and broadcasts each result within this app. onCreate
 * reads DeviceID, Access_Token and TrackingRefreshTime (in seconds) from "globalvariable" once, so
 * later changes take effect only after the service is recreated. Each Timer tick reaches the
 * main-thread Handler, which cancels the previous AsyncTrackingDAL and starts a new one. That
 * task's onPostExecute puts the returned string under "TrackingString" in a broadcast.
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

/**
 * Service类，此类用于后台任务处理，完成跟踪功能，并向外抛出广播
 */
public class TrackingService extends Service {
    /**
     * 当前上下文
     */
    private Context context;
    /**
     * 工具类
     */
    private ToolsClass toolClass;
    /**
     * Shared类
     */
    private SharedPreferences globalVariablesp;
    /**
     * 逻辑层参数类
     */
    private SetTrackingModel setTrackingModel;
    /**
     * 逻辑层
     */
    private TrackingDAL trackingDAL;
    /**
     * 异步内部类
     */
    private AsyncTrackingDAL asyncTrackingDAL;
    /**
     * 跟踪刷新时间间隔(秒)
     */
    private int TimeInterval;

    private Timer timer;
    private TimerTask task;

    @Override
    public void onCreate() {
        super.onCreate();
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;
        toolClass = new ToolsClass();
        setTrackingModel = new SetTrackingModel();
        trackingDAL = new TrackingDAL();
        asyncTrackingDAL = new AsyncTrackingDAL();
        setTrackingModel.DeviceId = globalVariablesp.getInt("DeviceID", 0);
        setTrackingModel.Token = globalVariablesp.getString("Access_Token", "");
        // The inner getInt uses the same key as its fallback, so the effective default when the
        // key is missing is 10 seconds. DataSelection_PopView writes this key on Confirm.
        TimeInterval = globalVariablesp.getInt("TrackingRefreshTime", globalVariablesp.getInt("TrackingRefreshTime", 10));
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
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        //定时器，每隔TimeInterval秒请求一次服务获取跟踪数据
        timer.schedule(task, 0, TimeInterval * 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling the in-flight task means AsyncTask calls onCancelled instead of
        // onPostExecute, so no result is broadcast after the service is destroyed.
        asyncTrackingDAL.cancel(true);
        try {
            timer.cancel();
            task.cancel();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * 定时触发，取消上一次请求并重新发起跟踪请求
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // cancel(true) interrupts a request still running from the previous tick, so
                    // its onPostExecute never runs. This guarantees that a late response cannot be
                    // broadcast after a newer request has started. An AsyncTask runs only once, so
                    // a new instance is needed for every tick, and each tick also creates a new
                    // cached thread pool to run it.
                    asyncTrackingDAL.cancel(true);
                    asyncTrackingDAL = new AsyncTrackingDAL();
                    asyncTrackingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 内部类,异步请求跟踪数据并广播结果
     */

    public class AsyncTrackingDAL extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Every run uses the shared setTrackingModel, which holds the DeviceId and Token
            // captured in onCreate.
            trackingDAL = new TrackingDAL();
            return trackingDAL.Tracking(setTrackingModel);
        }

        @Override
        protected void onPostExecute(String result) {
            Intent intent = new Intent();
            intent.putExtra("TrackingString", result);
            // The package name comes first here, while TimeIntervalService puts its constant
            // first. Receivers must match each order exactly.
            intent.setAction(toolClass.GetPackageName(context) + "TrackingService_Action");
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            sendBroadcast(intent);
        }

    }

}
