/*
 * A started service that emits a heartbeat broadcast. A Timer thread posts message 1 to a Handler
 * every TimeInterval milliseconds, and the Handler sends a broadcast whose action is
 * Constant.TimeIntervalService_Action followed by the package name from ToolsClass. onCreate
 * stores the context used to build that action, onStart replaces any running timer, and onDestroy
 * cancels it.
 */
package com.RalveTra;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service类，此类按固定时间间隔向外抛出广播，实现Android各个页面数据的自动加载
 */
public class TimeIntervalService extends Service {
    /**
     * 当前上下文
     */
    private Context context;
    private Timer timer;
    private TimerTask task;
    /**
     * 服务刷新间隔
     */
    private int TimeInterval = 1000;//设置内部跳动时间间隔
    /**
     * Shared类
     */
    private SharedPreferences globalVariablesp;

    @Override
    public void onCreate() {
        super.onCreate();
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;
    }

    //启动服务时执行
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // The interval is in milliseconds from the start Intent and defaults to 1000. A null
            // intent, or a zero or negative interval rejected by schedule, throws into the empty
            // catch, and no new heartbeat is scheduled.
            TimeInterval = intent.getIntExtra("TimeInterval", 1000);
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
            // A delay of 0 sends the first broadcast immediately, then one every TimeInterval ms.
            timer.schedule(task, 0, TimeInterval);
        } catch (Exception e) {

        }
    }

    //销毁服务时执行
    @Override
    public void onDestroy() {
        try {
            // This is wrapped in try because timer and task are still null if onStart never ran.
            timer.cancel();
            task.cancel();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 广播地址定义，此处需要在项目中定义相应广播接收器并接收
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    intent.setAction(Constant.TimeIntervalService_Action + new ToolsClass().GetPackageName(context));
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
