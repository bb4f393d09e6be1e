/*
 * Handles broadcasts from the push library, choosing a branch by intent action. Each call first
 * logs every extra. For a received notification it parses the extra JSON through ResolveData to
 * read its data type and voice, and may play the default notification sound. For an opened
 * notification it stores a marker in preferences and starts AlarmListActivity. Registration,
 * custom messages, rich push callbacks and connection changes are only logged.
 */
package com.RalveTra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.SylaLia.AlarmListActivity;

import java.io.IOException;

/**
 * 自定义极光推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private ResolveData resolveData;
	private Context mContext;
	/**
	 * Opened afresh on each onReceive; the opened-notification branch writes AlarmListFromMark
	 * into it.
	 */
	private  SharedPreferences globalVariablesp;//存放变量
	/**
	 * Starts at -1, the same value returnDataType gives when the extra has no readable DataType;
	 * it is set from the extra in both notification branches.
	 */
	private int DataType=-1;
	@Override
	public void onReceive(Context context, Intent intent) {
	    Bundle bundle = intent.getExtras();
	    mContext=context;
	    resolveData=new ResolveData();
	    globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);//存放变量
	    Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
	    if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
	        String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
	        Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\ufffdRegistration Id : " + regId);
	    } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
	        Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2: " + bundle.getString("cn.jpush.android.MESSAGE"));
	    } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
	        Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa"+bundle.getString("cn.jpush.android.EXTRA"));
	        Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffdID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));	        
	        DataType=resolveData.returnDataType(bundle.getString("cn.jpush.android.EXTRA"));
	        Log.d(TAG, "[MyReceiver] \ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa"+DataType);
	        //通知公告的声音
	        if(!resolveData.returnVoice(bundle.getString("cn.jpush.android.EXTRA")).equalsIgnoreCase("")){
	        	if(resolveData.returnVoice(bundle.getString("cn.jpush.android.EXTRA")).equalsIgnoreCase("Default")){//如果推送来的数据是DEFAULT，则全部设置成默认的警报声
		        	Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		        	MediaPlayer player =new MediaPlayer();
		        	try {
						player.setDataSource(mContext,uri);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}	
		        	AudioManager audioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		        	// Playback is tried only when the notification stream volume is above zero; at
		        	// zero the player is released at once instead of being prepared.
		        	if(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)!=0){
		        		player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);	        		
			        	try {
							player.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
			            // The player is a local variable, so this listener is where it gets
			            // released once playback ends.
			            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			            	@Override
			            	public void onCompletion(MediaPlayer mp) {
			            		mp.release();
			            	}
			            });
			            player.start();
		        	}else{
		        		player.release();
		        	}
	        	}
	        }	        
	    } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
	    	/*点击通知即跳转到相应的界面*/
	        Log.d(TAG, "[MyReceiver] \ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0368\u05aa"+DataType);
	        DataType=resolveData.returnDataType(bundle.getString("cn.jpush.android.EXTRA"));
	        // commit writes synchronously, so the marker is already stored when the activity is
	        // launched on the next lines.
	        globalVariablesp.edit().putString("AlarmListFromMark", "UserMessage").commit();
	        //打开自定义的Activity
       		Intent i = new Intent(mContext, AlarmListActivity.class);
	        // NEW_TASK is required because a receiver's context is not an Activity; CLEAR_TOP
	        // brings an existing AlarmListActivity forward, closing the activities above it.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mContext.startActivity(i);
	    } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
	        Log.d(TAG, "[MyReceiver] \ufffd\u00fb\ufffd\ufffd\u0575\ufffd\ufffd\ufffdRICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
	    } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
	        boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
	        Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
	    } else {
	    	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
	    }
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
	    StringBuilder sb = new StringBuilder();
	    // Reads each extra with the getter matching its type: notification id as int, connection
	    // change as boolean, every other key as string, one line per key.
	    for (String key : bundle.keySet()) {
	        if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
	            sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	        }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
	            sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
	        }else {
	        	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	        	}
	    	}
	    return sb.toString();
	}
}
