/*
 * Runs as a started service that sends a broadcast at a fixed interval. Each start reads
 * TimeInterval in milliseconds from the intent, defaulting to 1000, and schedules a Timer task
 * that fires at once and then every interval. The task posts a message to a Handler, which sends a
 * broadcast whose action is "TimeIntervalService_Action" followed by the text
 * ToolsClass.GetPackageName gives for this service.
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
 * 按时间间隔发送广播的服务
 *
 */
public class TimeIntervalService extends Service{
	private SharedPreferences globalVariablesp;
	//申明变量
	private int TimeInterval=1000; //时间间隔
	private Timer timer; //计时器
	private TimerTask task; //定时任务
	private Context context; //上下文
	
	public TimeIntervalService(){}
	
	

	@Override
	public void onCreate() {
		super.onCreate();
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context=this;
	}



	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// If the intent is null this throws, and the empty catch leaves any timer from an
			// earlier start in place.
			TimeInterval=intent.getIntExtra("TimeInterval", 1000);
			// A second start replaces the running timer, so the earlier one is stopped first.
			if(timer!=null){
				timer.cancel();
			}
			timer=new Timer();
			task=new wTimerTask();
			timer.schedule(task, 0, TimeInterval); //定时TimeInterval循环执行
		} catch (Exception e) {
		}		
	}

	//定时任务
	class wTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so the broadcast is handed to the Handler rather
			// than sent from here.
			Message msg=new Message();
			msg.what=1;
			handler.sendMessage(msg);	
		}		
	}	
	//异步任务
	Handler handler = new Handler(){
		// The handler is built together with the service object, so it uses that thread's Looper,
		// the main thread for a service, and the broadcast is sent from there.
		@Override
		public void handleMessage(Message message){				
			if(message.what==1){
				Intent intent=new Intent();			
				intent.setAction("TimeIntervalService_Action"+new ToolsClass().GetPackageName(context));
				sendBroadcast(intent);						
			}
			super.handleMessage(message);	
		}
	};	
	@Override
	public void onDestroy() {
		try {
			//关闭timer
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}		
		super.onDestroy();	
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
