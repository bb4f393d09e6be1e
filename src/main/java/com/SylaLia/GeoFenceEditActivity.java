/*
 * Lets the user place a circular geofence on a Baidu map, size it, name it and pick an alarm type,
 * then create, update or delete it on the server. As the map moves or is tapped, the map's center
 * is copied into the shared GeoFenceModel as the fence center. The seek bar sets the radius in 100
 * m steps, and a grey image is resized to show that radius at the current zoom. The "FromMark"
 * extra chooses add or edit mode; the save and delete buttons open a popup whose confirm button
 * starts one of three AsyncTasks that send the model through a data-access class and close the
 * screen on success. Each resume runs a delayed task that syncs the seek bar, shows or looks up
 * the address, and draws the car marker.
 */
package com.SylaLia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.EvvoNix.CreateGeofenceDAL;
import com.EvvoNix.DeleteGeofenceDAL;
import com.EvvoNix.EditGeofenceDAL;
import com.QuavaTia.GeoFenceModel;
import com.QuavaTia.GeofenceRequestModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.thinkrace_Car_Machine_Google.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;

public class GeoFenceEditActivity extends Activity implements OnGetGeoCoderResultListener{
	/**
	 * Assigned in onCreate before getView runs, because getView uses it to build the loading
	 * dialog.
	 */
	private Context context;
	/**
	 * Preferences named "globalvariable" that supply the device id, access token, car coordinates,
	 * fence radius, device status and position type.
	 */
	private SharedPreferences globalVariablesp;
	
	private ImageView BackImageView;
	private MyTextViw TitleText;
	
	private ImageView SaveImageView;
	private ImageView DeleteImageView;
	
	private SeekBar Radius_SeekBar;
	private MyTextViw CurrentRadiusText,Address_TextView;
	/**
	 * Resized by Circle() so its width and height equal the fence diameter in screen pixels.
	 */
	private ImageView CircleGrey_ImageView;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	
	/**
	 * Created in getView; used by the map-status listener and the delayed task, and released in
	 * onDestroy.
	 */
	private GeoCoder mSearch = null;
	
	private OverlayOptions carOverlay;//车辆覆盖物	
	private Overlay carMarker;
	/**
	 * The car position parsed from the stored string coordinates; both default to 0.0 when absent.
	 */
	private LatLng carLatLng;
	
	/**
	 * The one object that every listener, the popup and all three server tasks read and write; it
	 * arrives as a serializable intent extra.
	 */
	private GeoFenceModel geoFenceModel;//围栏对象
	private PopupWindow DialogPopupWindow;
	private String FromMark="";//是从添加围栏进入编辑页，还是从编辑点进入
	/**
	 * "Delete" selects the delete branch of the popup; any other value, including "", means save.
	 */
	private String ClickMark="";//是删除还是提交
	
	private AsyncTaskCreateGeofence asyncTaskCreateGeofence;//创建围栏异步任务
	private CreateGeofenceDAL createGeofenceDAL;//创建围栏数据请求层
	private GeofenceRequestModel geofenceRequestModel;//电子围栏请求对象
	
	private AsyncTaskEditGeofence asyncTaskEditGeofence;//编辑异步任务
	private EditGeofenceDAL editGeofenceDAL;//编辑数据请求层

	private AsyncTaskDeleteGeofence asyncTaskDeleteGeofence;//删除异步任务
	private DeleteGeofenceDAL deleteGeofenceDAL;//删除数据请求层
	
	private Dialog progressDialog;
	/**
	 * Replaced with a new instance on every resume.
	 */
	private AsyncTaskCircle asyncTaskCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除Title的实现方法一
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title bar must be removed before setContentView, or Android throws when the window
		// feature is requested.
		setContentView(R.layout.geofence_edit_view);
		
		globalVariablesp = getSharedPreferences("globalvariable",Activity.MODE_PRIVATE);
		
		// These first instances mainly give the cancel listener something to cancel; DialogMenu
		// creates fresh tasks because an AsyncTask instance can execute only once.
		asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
		deleteGeofenceDAL = new DeleteGeofenceDAL();
		asyncTaskEditGeofence = new AsyncTaskEditGeofence();
		editGeofenceDAL = new EditGeofenceDAL();
		asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
		createGeofenceDAL = new CreateGeofenceDAL();
		geofenceRequestModel = new GeofenceRequestModel();
		context = this;
		FromMark=getIntent().getStringExtra("FromMark");//获得名字
		// Must run before the mode branches below, because it assigns the title and delete views
		// and sets their defaults, which edit and add mode then override.
		getView();
		
		carLatLng = new LatLng(Double.parseDouble(globalVariablesp.getString("Latitude", "0.0")), Double.parseDouble(globalVariablesp.getString("Longitude", "0.0")));

		geoFenceModel = (GeoFenceModel) getIntent().getSerializableExtra("GeoFenceModel");
		// Device id and token are stamped on the model here; the delete task sends the model as
		// is, so it relies on these values (-1 and "" when the preferences lack them).
		geoFenceModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		geoFenceModel.Token=globalVariablesp.getString("Access_Token", "");
		if (FromMark.equals("Add"))
		{
			// A new fence starts at the car's stored position with the stored radius (100 m, as
			// the settings show it, until one is chosen there), and Delete is hidden because
			// nothing exists on the server yet.
			geoFenceModel.Radius = globalVariablesp.getInt("FenceRadius", 100);
			geoFenceModel.Latitude=globalVariablesp.getString("Latitude", "0.0");
			geoFenceModel.Longitude=globalVariablesp.getString("Longitude", "0.0");
			DeleteImageView.setVisibility(View.GONE);
			moveToPoint(carLatLng);//定位到车辆的坐标
		}
		else if (FromMark.equals("Edit"))
		{
			// Edit mode keeps the passed radius, name, alarm type and address, and only replaces
			// the default title with the fence name.
			TitleText.setText(geoFenceModel.FenceName);
			// Centering the map on the stored center lets the map-status listener keep the model's
			// coordinates in step with the map from then on.
			moveToPoint(new LatLng(Double.parseDouble(geoFenceModel.Latitude),Double.parseDouble(geoFenceModel.Longitude)));//定位到围栏中心点
		}
	}
	
	public void getView()
	{
        // One loading dialog is reused by every task; each onPostExecute dismisses it whatever the
        // outcome.
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog cancels the create, edit or delete task.
				asyncTaskCreateGeofence.cancel(true);
				asyncTaskEditGeofence.cancel(true);
				asyncTaskDeleteGeofence.cancel(true);
			}
		});//监听 关闭
		
		CurrentRadiusText = (MyTextViw) findViewById(R.id.CurrentRadiusText);
		Address_TextView = (MyTextViw) findViewById(R.id.Address_TextView);
		CircleGrey_ImageView = (ImageView) findViewById(R.id.CircleGrey_ImageView);
		
		//获取地图控件
		mMapView = (MapView) findViewById(R.id.bmapView);
		//隐藏放大缩小按钮
		mMapView.showZoomControls(false);
		//获取地图对象（百度）
		mBaiduMap = mMapView.getMap();
		//设置地图标准尺寸
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// While the map moves, the model's center follows the map target and the circle is
		// recomputed; when movement ends, the final center is reverse-geocoded and the answer
		// arrives in onGetReverseGeoCodeResult.
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			
			/** 地图状态改变开始*/
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			
			/** 地图状态改变结束*/
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(arg0.target.latitude, arg0.target.longitude)));
			}
			
			/** 地图状态改变*/
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// Coordinates are kept as strings, built by string concatenation and parsed back
				// in Circle().
				geoFenceModel.Latitude=arg0.target.latitude+"";
				geoFenceModel.Longitude=arg0.target.longitude+"";
				// Redrawn on every change because zooming changes how many pixels a meter covers.
				Circle();
			} 
		});

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// A tap stores the new center at once, then animates the map there.
				geoFenceModel.Latitude=arg0.latitude+"";
				geoFenceModel.Longitude=arg0.longitude+"";
				moveToPoint(arg0);
			}
		});
		
		//初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Both geocoding callbacks of this activity receive the results.
        mSearch.setOnGetGeoCodeResultListener(this);
		
		Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
		Radius_SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				Log.i("metersToRadius", "onProgressChanged");
	            if (progress < 1) {
	            	// Progress 0 is pushed back to 1, so the radius never drops below 100 m; this
	            	// call re-enters the listener with progress 1.
	            	Radius_SeekBar.setProgress(1);
	            	geoFenceModel.Radius = 100;
				}
	            else {
	            	geoFenceModel.Radius = progress * 100.00;
				}
	            // The int cast drops the fractional part of the double radius for display.
	            CurrentRadiusText.setText(""+(int)(1.00*geoFenceModel.Radius)+getResources().getString(R.string.Geofence_Meter));
	            Circle();
	         }//onProgressChanged
		});
		
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without saving; changes made on the map are discarded with the activity.
				finish();
			}
		});
		
		TitleText = (MyTextViw) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		// The default title, replaced by the fence name in edit mode.
		TitleText.setText(context.getResources().getString(R.string.Geofence_Title));
		
		SaveImageView = (ImageView) findViewById(R.id.main_title_button_right);
		SaveImageView.setImageResource(R.drawable.app_tick);
		SaveImageView.setVisibility(View.VISIBLE);
		SaveImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//提交新建或编辑的围栏
				ClickMark = "";
				DialogMenu();
			}
		});
		
		DeleteImageView = (ImageView) findViewById(R.id.main_title_button_right2);
		DeleteImageView.setImageResource(R.drawable.app_delete);
		DeleteImageView.setVisibility(View.VISIBLE);
		DeleteImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickMark = "Delete";
				DialogMenu();
			}
		});
	}//getView
	
	/**
	 * 弹出删除确认或围栏设置对话框
	 */
	public void DialogMenu()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null,true);
		
		MyTextViw DialogTitle_TextView = (MyTextViw) DialogView.findViewById(R.id.DialogTitle_TextView);
		LinearLayout GeofenceSetting_LinearLayout=(LinearLayout) DialogView.findViewById(R.id.GeofenceSetting_LinearLayout);
		final EditText GeofenceName_EditText = (EditText) DialogView.findViewById(R.id.GeofenceName_EditText);
		RadioGroup AlarmType_RadioGroup= (RadioGroup) DialogView.findViewById(R.id.AlarmType_RadioGroup);
		RadioButton AlarmTypeIn_RadioButton= (RadioButton) DialogView.findViewById(R.id.AlarmTypeIn_RadioButton);
		RadioButton AlarmTypeOut_RadioButton= (RadioButton) DialogView.findViewById(R.id.AlarmTypeOut_RadioButton);
		RadioButton AlarmTypeInOut_RadioButton= (RadioButton) DialogView.findViewById(R.id.AlarmTypeInOut_RadioButton);

		// Pre-fills the name so that an edit keeps its current name unless the user changes it.
		GeofenceName_EditText.setText(geoFenceModel.FenceName);
		
		//报警类型
		switch (geoFenceModel.AlarmType) {
		case 1:
			geoFenceModel.AlarmType = 1;
			AlarmTypeIn_RadioButton.setChecked(true);
			break;
		case 2:
			geoFenceModel.AlarmType = 2;
			AlarmTypeOut_RadioButton.setChecked(true);
			break;
		case 3:
			geoFenceModel.AlarmType = 3;
			AlarmTypeInOut_RadioButton.setChecked(true);
			break;
		}
		
		// Each change of selection is written straight into the model, so the chosen code goes to
		// the server with the next save.
		AlarmType_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			/**
			 * @param group 那个RadioGroup
			 * @param checkedId 点击RadioButton的Id
			 */
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
	            case R.id.AlarmTypeIn_RadioButton:
	            	geoFenceModel.AlarmType = 1;
	                break;
	            case R.id.AlarmTypeOut_RadioButton:
	            	geoFenceModel.AlarmType = 2;
	                break;
	            case R.id.AlarmTypeInOut_RadioButton:
	            	geoFenceModel.AlarmType = 3;
	                break;
	            default:
	                break;
	            }
			}
		});
		
		// Delete mode shows only the warning title; save mode shows the settings section.
		if (ClickMark.equals("Delete")) 
		{
			DialogTitle_TextView.setVisibility(View.VISIBLE);
			DialogTitle_TextView.setText(context.getString(R.string.Geofence_DeleteGeofence_Tips));
		}
		else 
		{GeofenceSetting_LinearLayout.setVisibility(View.VISIBLE);}
		
		MyTextViw Cancel_TextView = (MyTextViw) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		
		MyTextViw Confirm_TextView = (MyTextViw) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		        // A delete is sent without checking the name field.
		        if (ClickMark.equals("Delete")) 
		        {
		        	//删除围栏
		        	asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
		        	// Each confirm creates a new cached thread pool to run the task, and the
		        	// loading dialog is shown after the task starts.
		        	asyncTaskDeleteGeofence.executeOnExecutor(Executors.newCachedThreadPool());
		            progressDialog.show();
				}
		        else 
		        {
		        	// An empty name shows a toast, sends nothing and leaves the popup open.
		        	if (GeofenceName_EditText.getText().toString().equals("")) 
					{Toast.makeText(context, context.getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();}
					else 
					{
						// The name is copied into the model only after it passes the empty check.
						geoFenceModel.FenceName=GeofenceName_EditText.getText().toString();
	                    if (FromMark.equals("Add"))
						{
							//添加围栏
	                    	asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
	                    	asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
							progressDialog.show();
						}
	                    else if (FromMark.equals("Edit"))
						{
	                    	//编辑围栏
	                    	asyncTaskEditGeofence = new AsyncTaskEditGeofence();
		                	asyncTaskEditGeofence.executeOnExecutor(Executors.newCachedThreadPool());
		                    progressDialog.show();
						}
					}
				}
			}
		});
		
		//1 定义一个PopupWindow对象（先定义才能实例化）填充内容为上面的布局文件
		//2&3 定义宽和高,如果过大的都以满屏，最好是自己适当设置宽和高
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		//设置点击屏幕其它地方让POP消失
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());  // 还要设置一个模式（背景），否则点击屏幕其它地方不会消失
		// Focusable is needed so the name field can receive keyboard input.
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This second call replaces the mode set on the line above, so only the resize mode stays
		// in effect.
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//使软键盘不挡住对话框
		//4 设置POP的显示及位置
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();	
	}
	
	/**
	 * 根据围栏半径和地图缩放调整圆形图片的大小
	 */
	public void Circle()
	{
		Log.i("metersToRadius", "Circle");
        LatLng geoFenceLatLng = new LatLng(Double.parseDouble(geoFenceModel.Latitude),Double.parseDouble(geoFenceModel.Longitude));
        
        // The diameter goes through String into Float, so 600.0 becomes 600.0f.
        int size= metersToRadius(Float.valueOf(String.valueOf(geoFenceModel.Radius*2)), mMapView, geoFenceLatLng.latitude);
        
		Log.i("metersToRadius", "size="+size);

        ViewGroup.LayoutParams para;
        para = CircleGrey_ImageView.getLayoutParams();
		para.height = size;
		para.width = size;
		// Setting the changed params back on the view makes it lay out again at the new size.
		CircleGrey_ImageView.setLayoutParams(para);
	}
	
	/**
	 * 米转为屏幕像素
	 * @param meters
	 * @param map
	 * @param latitude
	 * @return
	 */
	public static int metersToRadius(float meters, MapView map, double latitude) {
		
		Log.i("metersToRadius", "meters="+meters+",latitude="+latitude);

		try {
			return (int) (map.getMap().getProjection()
			        .metersToEquatorPixels(meters) / Math.cos(Math
			                .toRadians(latitude)));
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * 移动到某个点
	 * @param latlng
	 */
	private void moveToPoint(LatLng latlng){
		// Only the center moves; the zoom level stays as it is.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
	}
	
	/**
	 * 创建围栏
	 */
	class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// The token is re-read from the preferences on every run and sent with the model
			// inside a request wrapper.
			geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
			geofenceRequestModel.Item =geoFenceModel;
			// A new DAL on each run makes returnState in onPostExecute reflect this request only.
			createGeofenceDAL=new CreateGeofenceDAL();
			return createGeofenceDAL.CreateGeofence(geofenceRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// The string "NetworkError" marks a failed transport; otherwise success means the DAL
			// reports Constant.State_0, and then the popup and the screen are closed.
			if (!resultString.equals("NetworkError")) 
			{
				if (createGeofenceDAL.returnState()==Constant.State_0) 
				{
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				}
				else 
				{Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();}
			}
			else 
			{Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();}
			progressDialog.dismiss();
		}
	}

	/**
	 * 编辑围栏
	 */
	class AsyncTaskEditGeofence extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Mirrors the create task, but sends the request through the edit data-access class.
			geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
			geofenceRequestModel.Item = geoFenceModel;
			editGeofenceDAL = new EditGeofenceDAL();
			return editGeofenceDAL.EditGeofence(geofenceRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) 
			{
				// Success closes the popup and the screen; a failure toast leaves both open.
				if (editGeofenceDAL.returnState()==Constant.State_0) 
				{
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess), Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				}
				else 
				{Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure), Toast.LENGTH_SHORT).show();}
			}
			else
			{Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();}
			progressDialog.dismiss();
		}
	}

	/**
	 * 延时后初始化半径、地址和车辆标记
	 */
	class AsyncTaskCircle extends AsyncTask<Integer, String, String> {
		
		@Override
		protected String doInBackground(Integer... params) {
			// Sleeping 800 ms on a worker thread delays the UI work that follows; an interrupt
			// from cancel(true) ends the sleep early, and a cancelled task skips onPostExecute.
			try 
			{Thread.sleep(800);} 
			catch (InterruptedException e) {}
			return "";
		}

		@Override
		protected void onPostExecute(String resultString) {
			// The cast happens before the integer division, so a 250 m radius gives progress 2.
			// This call fires onProgressChanged (the bar starts at 0, so a radius under 100 m
			// would not), which rewrites Radius and redraws the circle.
			Radius_SeekBar.setProgress((int)geoFenceModel.Radius/100);
			// With no stored address, the car position is looked up, not the fence center.
			if (geoFenceModel.Address.equals("")) 
			{
				//搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(carLatLng.latitude, carLatLng.longitude)));
			}
			else 
			{
				Address_TextView.setText(geoFenceModel.Address);
			}
			
			// Status 1 or 2 picks a live icon, which is the LBS icon when PositionType is 2 and
			// the GPS icon otherwise; any other status, including a missing one, picks the offline
			// icon.
			int IconId = -1;
			if (globalVariablesp.getInt("Status", -1)==1||globalVariablesp.getInt("Status", -1)==2) 
			{
				if (globalVariablesp.getInt("PositionType", -1)==2) 
				{IconId = R.drawable.device_location_lbs;}
				else 
				{IconId =R.drawable.device_location_gps;}
			}
			else 
			{IconId =R.drawable.device_location_offline;}
			
			//构建Marker图标
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(IconId);
			
			//在地图是添加车辆位置
			carOverlay = new MarkerOptions().position(carLatLng)
					.icon(bitmapDescriptor);
			// A resume reruns this task, so the marker of the last run is replaced, not doubled.
			if (carMarker != null) carMarker.remove();
			// The overlay returned here is kept so the next run can remove it.
			carMarker = mBaiduMap.addOverlay(carOverlay);
		
		}
	}

	/**
	 * 删除围栏
	 */
	class AsyncTaskDeleteGeofence extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceDAL = new DeleteGeofenceDAL();
			// Unlike create and edit, delete sends the model itself, carrying the device id and
			// token set in onCreate.
			return deleteGeofenceDAL.DeleteGeofence(geoFenceModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) 
			{
				if (deleteGeofenceDAL.returnState()==Constant.State_0) 
				{
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess), Toast.LENGTH_SHORT).show();
					// Any exception from dismissing the popup is ignored so that finish still
					// runs.
					try 
					{DialogPopupWindow.dismiss();} 
					catch (Exception e) {}
					finish();
				}
				else 
				{Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure), Toast.LENGTH_SHORT).show();}
			}
			else
			{Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();}
			// The loading dialog is dismissed on every path, success or failure.
			progressDialog.dismiss();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有找到检索结果
        	Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
        }
	}

	/**
	 * 根据反向地理编码结果更新围栏地址
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //错误
        	Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
            // On failure the model keeps its previous address.
            return;
        }
        // The address joins province, city, district, street and street number with no separator
        // between them.
        geoFenceModel.Address=result.getAddressDetail().province+""+result.getAddressDetail().city+""+result.getAddressDetail().district+
        ""+result.getAddressDetail().street+""+result.getAddressDetail().streetNumber;
        Address_TextView.setText(geoFenceModel.Address);
	}

    /**用户统计 */
    protected void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent.
        MobclickAgent.onPause(this);
    }
    @SuppressLint("NewApi")
	protected void onResume() {
        // Each resume starts a new delayed task, so the radius, the address and the car marker are
        // refreshed after coming back to the screen.
        asyncTaskCircle = new AsyncTaskCircle();
        asyncTaskCircle.executeOnExecutor(Executors.newCachedThreadPool());
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The delayed task must not reach the map or geocoder once they are released.
        asyncTaskCircle.cancel(true);
        // The geocoder and the map view are released before super.onDestroy, after the delayed
        // task is cancelled.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

}//GeoFenceEditActivity
