/*
 * Shows a device's stored position history on a Baidu map and replays it one point per timer tick.
 * The chosen range becomes StartDate and EndDate through ToolsClass: today, yesterday, the day
 * before, or a custom span of at most one day. AsyncHistoryDAL fetches the points off the main
 * thread and, for a first batch, starts a Timer. Each tick posts message 100 to handler, which
 * forwards it to UIChangedHandler on the main thread to draw one marker and extend the line. The
 * play box, speed popup, Confirm button and onDestroy all cancel or replace the same timer and
 * task pair.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.HistoryDAL;
import com.QuavaTia.HistoryListModel;
import com.QuavaTia.HistoryModel;
import com.QuavaTia.ReturnHistoryListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.DatePicker_PopView;
import com.RalveTra.ToolsClass;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.thinkrace_Car_Machine_Google.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/*** 设备轨迹查询**/
public class HistoryActivity extends Activity {

	private Context context;
	private SharedPreferences globalVariablesp;

	private View Title_layout;//全屏时隐藏标题栏
	private ImageView main_title_button_left;
	private ImageView main_title_button_right,main_title_button_right2;//查询选择框
	private MyTextViw main_title_textview_left;
	
	private RelativeLayout History_BottomRelativeLayout;
	
	private CheckBox Play_CheckBox;
	private TextView CurrentTime_TextView,TotalTime_TextView;
	private SeekBar Radius_SeekBar;
	/**
	 * Both popups are rebuilt each time their show method runs, and their own listeners dismiss
	 * them.
	 */
	public PopupWindow SelectDatePopupWindow,SelectSpeedPopupWindow;//日期和速度选择框

	private DatePicker_PopView datePicker_Pop;   //自定义时间选择框
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bitmapDescriptor;
	private Drawable drawable;

	private HistoryDAL historyDAL;     //获取设备一段时间内定位列表
	private AsyncHistoryDAL asyncHistoryDAL;
	private HistoryModel historyModel;
	/**
	 * Holds the latest fetched batch until UIChangedHandler merges it; onPostExecute swaps in the
	 * returned Items list rather than copying into this one.
	 */
	private List<HistoryListModel> GetDeviceHistoryList;         //历史数据列表
	/**
	 * The batch being replayed; timeCount is the index of the next point to draw from it.
	 */
	private List<HistoryListModel> CurrentDrawabledeviceHistoryList;   //当前画过点点的集合
	/**
	 * Grows by whole batches just before they are replayed, so a point's index here equals the
	 * pointCount it was drawn with; marker taps and setView look points up by that index.
	 */
	private List<HistoryListModel> AllDeviceHistoryList;   //所有画过点点的集合
	/**
	 * Every drawn position in order; the whole list goes to drawLine on each tick.
	 */
	private List<LatLng> latLngList;
	private InfoWindow infoWindow;
	
	private View mPopupW;
	private MyTextViw popHistoryTime,popHistorySpeed;
	
	/**
	 * Also acts as a state flag: 0 means nothing from the current batch has been drawn. That
	 * decides whether pausing starts a fetch and whether onPostExecute starts the timer.
	 */
	private int timeCount = 0;//画点次数
	/**
	 * Reset only when a new query or full replay clears the map; each marker's zIndex is set to
	 * this value so a tapped marker maps back to AllDeviceHistoryList.
	 */
	private int pointCount = 0;//使用0-1-2-3-4...作为点的唯一标识
	/**
	 * Cleared around each programmatic setChecked so the play box listener ignores it and does not
	 * pause, fetch or restart the timer.
	 */
	private boolean isUserCheck = true;//标识用户点击的，而不是setchecked()触发事件
	
	private int IsShowLBS = 1;//是否开启LBS定位查询 0：关闭 1：开启
	/**
	 * Sent with every request as the number of records to return.
	 */
	private int SelectCount = 100000;//设备历史轨迹每次取多少条数据
	private int DateTypeInt = 0;//日期选择结果 0：当天 1：昨天 2：前天 3：自定义
	/**
	 * Timer period per point; the elapsed and total labels are also point counts multiplied by
	 * this value.
	 */
	private int PlaySpeedGreed = 600;//历史轨迹回放速度 单位:毫秒
	private String StartDate = "";
	private String EndDate = "";
	private String TotalTime = "";
	private String CurrentTime = "";
	private boolean isCheckCustomize = false;
	private Handler UIChangedHandler;
	private Dialog progressDialog;
	
	/**
	 * In full-screen mode, true means the bars are showing and the next long press hides them.
	 */
	private boolean isFitstLognTouch = true;//是否是第一次长按地图
	
	/**
	 * The timer and task are replaced as a pair. They are null until playback first starts, so
	 * every cancel sits in a try/catch.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Built on the main thread, so it moves timer-thread ticks onto the UI thread, where views may
	 * be touched. Only what == 100 is forwarded; other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) {   
	            case 100:                     
	             Message msg1 = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg1);
	                break;   
	            default:   
	                break;   
	            }   
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
		setContentView(R.layout.history_view);

		context = this;
		// This preference file supplies DeviceID, Access_Token, IsFullScreen and the
		// DatePickerTime value read after a picker closes.
		globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);

		historyDAL = new HistoryDAL();
		asyncHistoryDAL = new AsyncHistoryDAL();
		historyModel = new HistoryModel();
		GetDeviceHistoryList = new ArrayList<HistoryListModel>();
		CurrentDrawabledeviceHistoryList = new ArrayList<HistoryListModel>();
		AllDeviceHistoryList = new ArrayList<HistoryListModel>();
		latLngList = new ArrayList<LatLng>();
		// Default range is today 00:00 to 23:59 local time, converted by ToolsClass; if that
		// throws, both strings stay empty.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			StartDate = new ToolsClass().getStringToUTC(formatter.format(curDate) + " 00:00");
			EndDate = new ToolsClass().getStringToUTC(formatter.format(curDate) + " 23:59");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Must exist before any timer tick, since handler forwards every tick to it.
		UIChangedHandler = new UIChangedHandler();

		getView();//初始化控件

		// Full-screen mode starts with both bars hidden and the flag false, so the first long
		// press brings them back.
		if (globalVariablesp.getBoolean("IsFullScreen", false)) {
			isFitstLognTouch = false;
			Title_layout.setVisibility(View.GONE);
			History_BottomRelativeLayout.setVisibility(View.GONE);
			Toast.makeText(context,context.getResources().getString(R.string.app_LongTouch),Toast.LENGTH_SHORT).show();
		}
	}

	private void getView() {

		// Cancelling the loading dialog cancels the running fetch; a cancelled AsyncTask skips
		// onPostExecute, so no playback starts from it.
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {      
            @Override        
            public void onCancel(DialogInterface arg0) {
            	asyncHistoryDAL.cancel(true);
            }        
        });
		
		Title_layout = findViewById(R.id.Title_layout);
		History_BottomRelativeLayout = (RelativeLayout)findViewById(R.id.History_BottomRelativeLayout); 
		
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main_title_textview_left = (MyTextViw) findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(R.string.DevicesHistory_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);

		main_title_button_right = (ImageView) findViewById(R.id.main_title_button_right);
		main_title_button_right.setBackgroundResource(R.drawable.title_time);
		main_title_button_right.setVisibility(View.VISIBLE);
		main_title_button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDatePopupWindow();
			}
		});
		
		main_title_button_right2 = (ImageView) findViewById(R.id.main_title_button_right2);
		main_title_button_right2.setBackgroundResource(R.drawable.title_speed);
		main_title_button_right2.setVisibility(View.VISIBLE);
		main_title_button_right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSpeedPopupWindow();
			}
		});
		
		Play_CheckBox = (CheckBox)findViewById(R.id.Play_CheckBox);
		Play_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("playCheckBox", isChecked+"=isChecked,"+isUserCheck+"=isUserCheck");
				// Programmatic changes stop here; only real taps pause, fetch or resume.
				if(isUserCheck)
				if(isChecked == false){
					// Pausing stops the ticks. If timeCount is still 0, nothing of the current
					// batch has been drawn, so a fresh fetch is started instead.
					try{
						timer.cancel();
						task.cancel();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					if(timeCount == 0){
						asyncHistoryDAL = new AsyncHistoryDAL();
						asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					}
				}else{//点击重新播放
					// Also true when the list is empty (0 >= 0). A finished or empty replay
					// therefore resets the counters, map and all lists, then fetches the same
					// range again.
					if(timeCount >= CurrentDrawabledeviceHistoryList.size()){
							timeCount = 0;
							pointCount = 0;
							mBaiduMap.clear();
							latLngList.clear();
							GetDeviceHistoryList.clear();
							CurrentDrawabledeviceHistoryList.clear();
							AllDeviceHistoryList.clear();
							asyncHistoryDAL = new AsyncHistoryDAL();
							asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool());
							progressDialog.show();
					}else{
						try{
							timer.cancel();
							task.cancel();
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// A cancelled Timer cannot be scheduled again, so resuming needs a new
						// Timer and task; playback continues from timeCount at the current speed.
						timer = new Timer();
						task = new TimerTask() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};
						// Delay 0 draws the next point at once, then one point every
						// PlaySpeedGreed ms.
						timer.schedule(task,0,PlaySpeedGreed);
					}
				}
			}
			
		});
		CurrentTime_TextView = (TextView)findViewById(R.id.CurrentTime_TextView);
		TotalTime_TextView = (TextView)findViewById(R.id.TotalTime_TextView);
		
		Radius_SeekBar = (SeekBar)findViewById(R.id.Radius_SeekBar);  
		// Display only; onPostExecute sets its maximum to the batch size and setView moves its
		// progress.
		Radius_SeekBar.setEnabled(false);

		mMapView = (MapView)findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 设置缩放级别
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
		// Starts at zoom level 14; moveToPoint later recentres without changing zoom.
		mBaiduMap.animateMapStatus(u);

		// 点击标注显示
		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_history, null);
		popHistoryTime = (MyTextViw) mPopupW.findViewById(R.id.history_time);
		popHistorySpeed = (MyTextViw) mPopupW.findViewById(R.id.history_speed);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				try{
					// The zIndex was set from pointCount when the marker was drawn, so it indexes
					// AllDeviceHistoryList.
					setView(marker.getZIndex());
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// 显示地图标注上的信息窗
				LatLng latLng = new LatLng(Double.parseDouble(AllDeviceHistoryList.get(marker.getZIndex()).Lat), Double.parseDouble(AllDeviceHistoryList.get(marker.getZIndex()).Lng));
				moveToPoint(latLng);
				// Offsets the window by the height of the most recently loaded icon, so it does
				// not cover the marker.
				infoWindow = new InfoWindow(mPopupW, latLng, -drawable.getIntrinsicHeight());
				mBaiduMap.showInfoWindow(infoWindow);
				return false;
			}
		});
		
		// Long press toggles the title and bottom bars only when IsFullScreen is set; otherwise it
		// does nothing.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener(){
			@Override
			public void onMapLongClick(LatLng arg0) {
				if(globalVariablesp.getBoolean("IsFullScreen", false)){
					if(isFitstLognTouch){
						isFitstLognTouch = false;
						Title_layout.setVisibility(View.GONE);
						History_BottomRelativeLayout.setVisibility(View.GONE);
					}else{
						isFitstLognTouch = true;
						Title_layout.setVisibility(View.VISIBLE);
						History_BottomRelativeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	 
	/***选择日期对话框**/
	public void ShowDatePopupWindow()
	{
		// A new view and listeners are built on each call, so the popup always reflects the
		// current DateTypeInt.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mLayoutInflater.inflate(R.layout.select_date_popview, null, true);
		
		RadioGroup Date_RadioGroup = (RadioGroup)view.findViewById(R.id.Date_RadioGroup);
		
		RadioButton Today_RadioButton = (RadioButton)view.findViewById(R.id.Today_RadioButton);
		RadioButton Yesterday_RadioButton = (RadioButton)view.findViewById(R.id.Yesterday_RadioButton);
		RadioButton BeforYesterday_RadioButton = (RadioButton)view.findViewById(R.id.BeforYesterday_RadioButton);
		RadioButton Customize_RadioButton = (RadioButton)view.findViewById(R.id.Customize_RadioButton);
		
		final TextView TimeFrom_TextView = (TextView)view.findViewById(R.id.TimeFrom_TextView);
		final TextView TimeTo_TextView = (TextView)view.findViewById(R.id.TimeTo_TextView);
		
		LinearLayout Confirm_LinearLayout = (LinearLayout)view.findViewById(R.id.Confirm_LinearLayout);
		LinearLayout Cancel_LinearLayout = (LinearLayout)view.findViewById(R.id.Cancel_LinearLayout);
		
		// Pre-selects the saved choice; only the custom choice gets the white backgrounds of the
		// editable time fields.
		if(DateTypeInt == 0){
			Today_RadioButton.setChecked(true);
			isCheckCustomize = false;
			TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
			TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
		}else if(DateTypeInt == 1){
			Yesterday_RadioButton.setChecked(true);
			isCheckCustomize = false;
			TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
			TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
		}else if(DateTypeInt == 2){
			BeforYesterday_RadioButton.setChecked(true);
			isCheckCustomize = false;
			TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
			TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
		}else if(DateTypeInt == 3){
			Customize_RadioButton.setChecked(true);
			isCheckCustomize = true;
			TimeFrom_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
			TimeTo_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
		}
		
		Date_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// DateTypeInt changes as soon as a button is picked, and Cancel does not revert
				// it. Preset ranges are only computed later by getDate on Confirm.
				if(checkedId == R.id.Today_RadioButton){
					DateTypeInt = 0;
					isCheckCustomize = false;
					TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
					TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
					TimeFrom_TextView.setText("");
					TimeTo_TextView.setText("");
				}else if(checkedId == R.id.Yesterday_RadioButton){
					DateTypeInt = 1;
					isCheckCustomize = false;
					TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
					TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
					TimeFrom_TextView.setText("");
					TimeTo_TextView.setText("");
				}else if(checkedId == R.id.BeforYesterday_RadioButton){
					DateTypeInt = 2;
					isCheckCustomize = false;
					TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
					TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
					TimeFrom_TextView.setText("");
					TimeTo_TextView.setText("");
				}else if(checkedId == R.id.Customize_RadioButton){
					DateTypeInt = 3;
					isCheckCustomize = true;
					TimeFrom_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
					TimeTo_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
				
					// Custom defaults to today from 00:00 up to the current minute. For example,
					// at 14:37 the fields read "yyyy-MM-dd 00:00" and "yyyy-MM-dd 14:37", and both
					// UTC strings are set at once.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());
					TimeFrom_TextView.setText(formatter.format(curDate) + " 00:00");
					
					SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
					TimeTo_TextView.setText(formatter1.format(curDate));
					StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
					EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
				}
			}});
		
		TimeFrom_TextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The start field opens a picker only in custom mode; playback is stopped first.
				if(DateTypeInt == 3){
					try{
						timer.cancel();
						task.cancel();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					datePicker_Pop = new DatePicker_PopView(HistoryActivity.this,TimeFrom_TextView.getText().toString());
					datePicker_Pop.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
					datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener(){

						@Override
						public void onDismiss() {
							// Reads the time stored under DatePickerTime when the picker closes;
							// an empty value leaves the field as it was.
							if(!globalVariablesp.getString("DatePickerTime", "").equals("")){
								try{
									DateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm");  
									Calendar selectdate = Calendar.getInstance();  
									Calendar enddate = Calendar.getInstance();  
									try {  
										// A parse failure is swallowed and leaves that Calendar at
										// the current time.
										selectdate.setTime(df.parse(globalVariablesp.getString("DatePickerTime", "")));  
										enddate.setTime(df.parse(TimeTo_TextView.getText().toString()));  
									} catch (ParseException e) {  
									}
									int result = selectdate.compareTo(enddate);
								//两个日期间隔不能选择超过一天
								 if (enddate.getTime().getTime() - selectdate.getTime().getTime() > 24 * 60 * 60 * 1000) {
									  TipsAlertDialog(getResources().getString(R.string.DevicesHistory_TimeOut));
								  }else if(result <= 0){
									   TimeFrom_TextView.setText(globalVariablesp.getString("DatePickerTime", ""));
										StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
										EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
								   }else{
									   TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime));
								   }
								}catch(Exception ex){}
							}}});}}});

		TimeTo_TextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The end field has the same custom-only guard. A picked end is rejected if it is
				// later than now, earlier than the start, or more than 24 hours after the start.
				if(DateTypeInt == 3){
					try{
						timer.cancel();
						task.cancel();
					}catch(Exception ex){
					}
					datePicker_Pop = new DatePicker_PopView(HistoryActivity.this,TimeTo_TextView.getText().toString());
					datePicker_Pop.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
					datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener(){

						@Override
						public void onDismiss() {
							if(!globalVariablesp.getString("DatePickerTime", "").equals("")){
								try{
								Date curDate = new Date(System.currentTimeMillis());
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
								//截止日期不能大于当天
								Calendar selectdate = Calendar.getInstance();  
								//开始日期不能大于截止日期
								Calendar startdate = Calendar.getInstance();  
								Calendar currentdate = Calendar.getInstance();  
								try {  
								selectdate.setTime(df.parse(globalVariablesp.getString("DatePickerTime", "")));  
								startdate.setTime(df.parse(TimeFrom_TextView.getText().toString()));  
								// Formatting and then parsing truncates "now" to the minute, so an
								// end equal to the current minute passes the first check.
								currentdate.setTime(df.parse(df.format(curDate))); 
								}catch (ParseException e) {  
								}
								if (selectdate.compareTo(currentdate) > 0) {
									TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime));
								}else if (selectdate.compareTo(startdate) < 0) {
								  TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeLessThanStartTime));
								}else if (selectdate.getTime().getTime() - startdate.getTime().getTime() > 24 * 60 * 60 * 1000) {
								  TipsAlertDialog(getResources().getString(R.string.DevicesHistory_TimeOut));
								}else{
								// Both UTC strings are recomputed from the two fields, so
								// StartDate always matches what is shown.
								TimeTo_TextView.setText(globalVariablesp.getString("DatePickerTime", ""));
								StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
								EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
							}}catch(Exception ex){}}}});}}});
		
		Confirm_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// getDate must run before the fetch because doInBackground reads StartDate and
				// EndDate; in custom mode it changes nothing and the picker values stand.
				getDate();
				isUserCheck = false;
				// The box is checked without triggering its listener, then counters, map overlays
				// and all lists are cleared so the new range draws from index 0.
				Play_CheckBox.setChecked(true);
				isUserCheck = true;
				timeCount = 0;
				pointCount = 0;
				mBaiduMap.clear();
				latLngList.clear();
				GetDeviceHistoryList.clear();
				CurrentDrawabledeviceHistoryList.clear();
				AllDeviceHistoryList.clear();
				
				asyncHistoryDAL = new AsyncHistoryDAL();
				asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
				SelectDatePopupWindow.dismiss();
			}});
		
		Cancel_LinearLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SelectDatePopupWindow.dismiss();
				}});
		
		// The background drawable and outside-touchable flag let a tap outside the focusable popup
		// dismiss it.
		SelectDatePopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		SelectDatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectDatePopupWindow.setFocusable(true);
		SelectDatePopupWindow.setTouchable(true);
		SelectDatePopupWindow.setOutsideTouchable(true);
		SelectDatePopupWindow.showAtLocation(main_title_textview_left, Gravity.CENTER, 0, 0);
		SelectDatePopupWindow.update();
	}
	
	/***选择速度对话框**/
	public void ShowSpeedPopupWindow()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mLayoutInflater.inflate(R.layout.select_speed_popview, null, true);
		
		RadioGroup Speed_RadioGroup = (RadioGroup)view.findViewById(R.id.Speed_RadioGroup);
		RadioButton VerySlow_RadioButton = (RadioButton)view.findViewById(R.id.VerySlow_RadioButton);
		RadioButton Slow_RadioButton = (RadioButton)view.findViewById(R.id.Slow_RadioButton);
		RadioButton Ordinary_RadioButton = (RadioButton)view.findViewById(R.id.Ordinary_RadioButton);
		RadioButton Fast_RadioButton = (RadioButton)view.findViewById(R.id.Fast_RadioButton);
		RadioButton VeryFast_RadioButton = (RadioButton)view.findViewById(R.id.VeryFast_RadioButton);
		
		// Maps the current period to a button: 1000, 800, 600, 400 or 200 ms per point.
		if(PlaySpeedGreed == 1000){
			VerySlow_RadioButton.setChecked(true);
		}else if(PlaySpeedGreed == 800){
			Slow_RadioButton.setChecked(true);
		}else if(PlaySpeedGreed == 600){
			Ordinary_RadioButton.setChecked(true);
		}else if(PlaySpeedGreed == 400){
			Fast_RadioButton.setChecked(true);
		}else if(PlaySpeedGreed == 200){
			VeryFast_RadioButton.setChecked(true);
		}
		
		Speed_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice stores its period and closes the popup.
				if(checkedId == R.id.VerySlow_RadioButton){
					PlaySpeedGreed = 1000;
					SelectSpeedPopupWindow.dismiss();
				}else if(checkedId == R.id.Slow_RadioButton){
					PlaySpeedGreed = 800;
					SelectSpeedPopupWindow.dismiss();
				}else if(checkedId == R.id.Ordinary_RadioButton){
					PlaySpeedGreed = 600;
					SelectSpeedPopupWindow.dismiss();
				}else if(checkedId == R.id.Fast_RadioButton){
					PlaySpeedGreed = 400;
					SelectSpeedPopupWindow.dismiss();
				}else if(checkedId == R.id.VeryFast_RadioButton){
					PlaySpeedGreed = 200;
					SelectSpeedPopupWindow.dismiss();
				}
				// Only while playing with data, the ticks are restarted at the new period from the
				// current position. At 400 ms, for example, 2.5 points are drawn per second.
				if(Play_CheckBox.isChecked() && AllDeviceHistoryList.size() > 0){
					try{
						timer.cancel();
						task.cancel();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
					    	  message.what = 100;  
					    	  handler.sendMessage(message);  
						}
					};
					Log.i("PlaySpeedGreed", "PlaySpeedGreed="+PlaySpeedGreed);
					timer.schedule(task,0,PlaySpeedGreed);
				}
			}});
		
		SelectSpeedPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		SelectSpeedPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectSpeedPopupWindow.setFocusable(true);
		SelectSpeedPopupWindow.setTouchable(true);
		SelectSpeedPopupWindow.setOutsideTouchable(true);
		// Drops below the speed button, 20 px lower.
		SelectSpeedPopupWindow.showAsDropDown(main_title_button_right2, 0, 20);
		SelectSpeedPopupWindow.update();
	}
	
	/**
	 * Each message draws at most one point, or ends playback when nothing is left.
	 */
	class UIChangedHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {  
			try{
				/** 当前集合画完后，把新取到的数据并入全部集合并作为新的当前集合，然后逐点画标注并连线**/
				if(CurrentDrawabledeviceHistoryList.size() == 0 || timeCount == CurrentDrawabledeviceHistoryList.size()){
					AllDeviceHistoryList.addAll(GetDeviceHistoryList);
					CurrentDrawabledeviceHistoryList.clear();
					CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);
					timeCount = 0;
					GetDeviceHistoryList.clear();
				}
				if(timeCount < CurrentDrawabledeviceHistoryList.size()){
					HistoryListModel historyListModel = CurrentDrawabledeviceHistoryList.get(timeCount);
					// DataType "1" uses the GPS icon; any other value uses the LBS icon. drawable
					// keeps the same icon for offsetting info windows.
					if(historyListModel.DataType.equals("1")){
						drawable = getResources().getDrawable(R.drawable.device_location_gps);
						bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_gps);
					}else{
						drawable = getResources().getDrawable(R.drawable.device_location_lbs);
						bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_lbs);
					}
					double latitude = Double.parseDouble(historyListModel.Lat);
					double longitude = Double.parseDouble(historyListModel.Lng);
					LatLng latLng = new LatLng(latitude, longitude);
					OverlayOptions markerOverlay = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(pointCount);
					mBaiduMap.addOverlay(markerOverlay);
					// The batch was already appended to AllDeviceHistoryList, so pointCount is a
					// valid index there.
					setView(pointCount);
					infoWindow = new InfoWindow(mPopupW, latLng, -drawable.getIntrinsicHeight());
					mBaiduMap.showInfoWindow(infoWindow);
					moveToPoint(latLng);
					latLngList.add(latLng);
					// A polyline needs at least two points. Each tick adds a new overlay covering
					// every point so far.
					if (latLngList.size() >= 2)
						drawLine(latLngList);
				}else{
					// Playback end: the box is unchecked without side effects, the ticks stop, and
					// an end tip is shown.
					isUserCheck = false;
					Play_CheckBox.setChecked(false);
					isUserCheck = true;
					try{
						timer.cancel();
						task.cancel();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					TipsAlertDialog(getResources().getString(R.string.DevicesHistory_PlayEnd));
				}
				// Both counters advance in either branch; after the end branch timeCount is 1
				// against an empty list, so the next tap on play takes the full replay path.
				timeCount++;
				pointCount++;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	private void drawLine(List<LatLng> points) {
		OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAA00FF00).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}

	private void setView(int index) {
		try{
			// The elapsed label is (index+1) times the period, e.g. index 9 at 600 ms gives 6000
			// ms, shown as "00:06"; the seek bar moves to index+1.
			popHistoryTime.setText(new ToolsClass().getStringToCal(AllDeviceHistoryList.get(index).Time));
			popHistorySpeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed)+ AllDeviceHistoryList.get(index).Speed+ getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
			CurrentTime_TextView.setText(getTimeFromInt((index+1)*PlaySpeedGreed));
			Radius_SeekBar.setProgress(index+1);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void moveToPoint(LatLng ll) {
		// Animates the map centre to the point and keeps the current zoom.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/***获取历史轨迹数据**/
	class AsyncHistoryDAL extends AsyncTask<String, String, String> {
	    /**
	     * Runs off the main thread and builds the request from the saved range and preferences.
	     * DeviceID falls back to -1 and the token to an empty string. The raw result string is
	     * passed to onPostExecute.
	     */
	    @Override
	    protected String doInBackground(String... params) {
	    	// A new HistoryDAL per run; onPostExecute reads the parsed model from this same
	    	// instance after History returns.
	    	historyDAL = new HistoryDAL();
	    	historyModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
	    	historyModel.StartTime = StartDate;
	    	historyModel.EndTime = EndDate;
	    	historyModel.MapType = Constant.MapType;
	    	historyModel.ShowLbs = IsShowLBS;
			historyModel.SelectCount = SelectCount;
	    	historyModel.Token = globalVariablesp.getString("Access_Token", "");
	        return historyDAL.History(historyModel);
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// A network failure unchecks the box without side effects, drops any pending batch and
	    	// shows a toast.
	    	if ("NetworkError".equals(result)) {
	    		isUserCheck = false;
		    	Play_CheckBox.setChecked(false);
		    	isUserCheck = true;
	    		try{
	    			GetDeviceHistoryList.clear();
	    		}catch(Exception ex){
	    			ex.printStackTrace();
	    		}
	    		Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else {
				ReturnHistoryListModel returnHistoryListModel = new ReturnHistoryListModel();
				returnHistoryListModel = historyDAL.returnReturnHistoryListModel();
				try{
					// Only these two states count as success; others fall to the branch below.
					if(returnHistoryListModel.State == Constant.State_0 || returnHistoryListModel.State == Constant.State_100){
						GetDeviceHistoryList = returnHistoryListModel.Items;
						// Playback starts only when nothing from a batch is being drawn. Total
						// time is size times period: 50 points at 600 ms gives 30000 ms, shown as
						// "00:30". The seek bar maximum is the point count.
						if(timeCount == 0 && GetDeviceHistoryList.size() > 0){//加载数据大于0条时，开始定时画点
							isUserCheck = false;
					    	Play_CheckBox.setChecked(true);
					    	isUserCheck = true;
							timer = new Timer();
							task = new TimerTask() {
								
							@Override
							public void run() {
								Message message = new Message();
								message.what = 100;  
								 handler.sendMessage(message);  
								}  
							};  
							timer.schedule(task,0,PlaySpeedGreed);
							try{
								TotalTime_TextView.setText(getTimeFromInt(GetDeviceHistoryList.size()*PlaySpeedGreed));
								Radius_SeekBar.setMax(GetDeviceHistoryList.size());
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}else if(timeCount == 0 && GetDeviceHistoryList.size() == 0){//加载数据等于0条时，显示加载数据失败
							isUserCheck = false;
					    	Play_CheckBox.setChecked(false);
					    	isUserCheck = true;
							GetDeviceHistoryList.clear();
							TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
							TotalTime = "00:00";
							CurrentTime = "00:00";
							TotalTime_TextView.setText(TotalTime);
							CurrentTime_TextView.setText(CurrentTime);
						}
						}else{
							// Other states show the failure tip only if nothing has been drawn
							// yet.
							if(AllDeviceHistoryList.size() == 0){
								isUserCheck = false;
						    	Play_CheckBox.setChecked(false);
						    	isUserCheck = true;
								GetDeviceHistoryList.clear();
								TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
							}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				// The dialog is dismissed on every path that reaches onPostExecute.
				progressDialog.dismiss();
		 }
	 }
	
	public void getDate(){
		// Handles only the preset choices; for custom (3) the values set by the pickers stand.
		// Each day runs 00:00 to 23:59 local time before UTC conversion.
		if(DateTypeInt == 0){
			try{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				StartDate = new ToolsClass().getStringToUTC(formatter.format(curDate) + " 00:00");
				EndDate = new ToolsClass().getStringToUTC(formatter.format(curDate) + " 23:59");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if(DateTypeInt == 1){
			try{
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			  Calendar ca = Calendar.getInstance(); 
			  // Calendar.add rolls across month and year boundaries, so yesterday on the first of
			  // a month is the last day of the previous one.
			  ca.add(Calendar.DATE, -1);
			  StartDate = new ToolsClass().getStringToUTC(formatter.format(ca.getTime())+ " 00:00");
			  EndDate = new ToolsClass().getStringToUTC(formatter.format(ca.getTime())+ " 23:59");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else if(DateTypeInt == 2){
			try{
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			  Calendar ca = Calendar.getInstance(); 
			  ca.add(Calendar.DATE, -2);
			  StartDate = new ToolsClass().getStringToUTC(formatter.format(ca.getTime())+ " 00:00");
			  EndDate = new ToolsClass().getStringToUTC(formatter.format(ca.getTime())+ " 23:59");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	 /**把毫秒数转换成mm:ss**/
    public String getTimeFromInt(int time){
    // The millisecond count is formatted as a time since the epoch in UTC as minutes and seconds.
    // An hour or more wraps: 3,660,000 ms (61 minutes) shows as "01:00".
    SimpleDateFormat  formatter = new SimpleDateFormat("mm:ss");  
    // 按时长格式化，不受本地时区偏移影响
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    // DateFormat.format(Object) accepts the boxed int as milliseconds.
    String hms = formatter.format(time);
    Log.i("getTimeFromInt", "hms="+hms);
	return hms;
    }
    
	/**提示框**/
	public void TipsAlertDialog(String TipsString) {
		// The dialog cannot be dismissed by back or outside touch; the confirm button only closes
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(TipsString);
		builder.setTitle(context.getResources().getString(R.string.app_Tips));
		builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm),new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}});
		builder.create().show();
		builder.create().dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Leaving the screen stops the playback timer, so no tick draws on a finished screen. */
	@Override
	protected void onDestroy() {
		// The try/catch covers the case where playback never started and timer is still null.
		try{
			timer.cancel();
			task.cancel();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.onDestroy();
	}
}
