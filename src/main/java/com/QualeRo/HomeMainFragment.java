/*
 * Shows the user's devices as clustered markers on a Baidu map, with a panel and an info window
 * for one selected device and buttons that open related screens. A device list is fetched on a
 * background thread when the view is created and again each time TimeIntervalReceiver gets the
 * timer broadcast. onPostExecute refills deviceList and calls DrawableCarInformation, which
 * rebuilds the cluster items and coordinate lists and then calls selectCar to fill the panel,
 * start the address lookup, place the info window and center the map. selectorPosition is the
 * shared index into deviceList and items; marker taps and the two step buttons move it, and each
 * move writes the chosen device to shared preferences before redrawing. onResume registers the
 * receiver and starts the timer service, and onPause undoes both and cancels the running fetch.
 */
package com.QualeRo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SylaLia.AlarmListActivity;
import com.SylaLia.DeviceDetailsActivity;
import com.SylaLia.GeoFenceListActivity;
import com.SylaLia.HistoryActivity;
import com.SylaLia.HtmlCommandListActivity;
import com.SylaLia.MainSlidingMenuActivity;
import com.SylaLia.StrokeActivity;
import com.SylaLia.TrackingActivity;
import com.EvvoNix.AddressDAL;
import com.EvvoNix.AddressDAL.GetAddressListener;
import com.EvvoNix.DeviceListForMapDAL;
import com.QuavaTia.DeviceListForMapModel;
import com.QuavaTia.DeviceListModel;
import com.QuavaTia.GetAddressByLatLngRequestModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ResolveData;
import com.RalveTra.TimeIntervalService;
import com.RalveTra.ToolsClass;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Call order: onCreate builds the request model, timer intent and loading dialog; onCreateView
 * builds every view and starts the first fetch; onResume and onPause attach and detach the
 * periodic refresh.
 */
public class HomeMainFragment extends Fragment {

	private Context context;

	/**
	 * Preferences file "globalvariable", which supplies UserID and Access_Token for requests and
	 * receives the selected device's fields on every selection change.
	 */
	private SharedPreferences globalVariablesp;

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private LocationClient mLocClient;

	public MyLocationListenner myListener = new MyLocationListenner();// 定位监听

	boolean isFirstLoc = true;// 是否首次定位

	boolean showPopupWindow = true;// 是否显示弹出框

	/**
	 * Last address string produced by the lookup callback in selectCar.
	 */
	private String LocationAddress = "";

	private ClusterManager<MyItem> mClusterManager;

	/**
	 * One entry per deviceList entry, in the same order, rebuilt by DrawableCarInformation; each
	 * item's index is its deviceList position, which the marker tap handler reads back.
	 */
	private List<MyItem> items;

	private Projection projection;

	private Point leftPoint;

	private Point RightPoint;

	private int allMark = 0;

	/**
	 * Markers found inside the visible map bounds by getMarkersInView; zoomToShowAllMarkers
	 * compares its size with allMark.
	 */
	private List<Marker> markList;

	/**
	 * Latitudes of every device, parallel to lonList and filled by DrawableCarInformation;
	 * setMapZoom reads the extremes of both lists.
	 */
	private List<Double> latList;

	private List<Double> lonList;

	private OverlayOptions carOverlay;

	private Marker carMarker;

	private LatLng myLocationLatLng;

	/**
	 * Position of the device at selectorPosition, set while DrawableCarInformation builds items;
	 * the info window anchors here and moveToPoint centers on it.
	 */
	private LatLng selectorCarLatLng;

	/**
	 * Rebuilt by setInfoWindow on every selection; marker taps show whichever instance is stored
	 * here.
	 */
	private InfoWindow CarInfoWindow;

	/**
	 * Inflated once in getView and reused as the content of every InfoWindow built afterwards.
	 */
	private View CarInformationPopupWindow;

	private MyTextViw CarNo_TextView;

	private MyTextViw LocationTime_TextView;

	private ImageView Track_ImageView;

	private View Title_layout;

	private ImageView main_title_button_left;// 标题栏，左边图片

	private ImageView main_title_button_right;// 标题栏，右边图片

	private ImageView main_title_button_right2;

	private ImageView main_title_button_right3;

	private TextView main_title_textview_left;// 标题栏，左边文字，居左显示

	private MyTextViw Home_DeviceName;

	private MyTextViw Home_Address;

	private MyTextViw Acc_TextView;

	private MyTextViw Status_TextView;

	private MyTextViw OilAndElectricity_TextView;// 车辆电量和油量

	private CheckBox Home_Down;

	private LinearLayout Bottom_LinearLayout;

	private CheckBox Map_Type_CheckBox;

	private CheckBox Location_Type_CheckBox;

	private ImageView OnCar;

	private ImageView NextCar;

	private LinearLayout Home_LinearLayout;

	private LinearLayout Tracking_LinearLayout;

	private LinearLayout History_LinearLayout;

	private LinearLayout Stroke_LinearLayout;

	private LinearLayout Fence_LinearLayout;

	private LinearLayout Alarm_LinearLayout;

	private LinearLayout Setting_LinearLayout;

	/**
	 * Request model filled once in onCreate and passed unchanged to every fetch.
	 */
	private DeviceListForMapModel deviceListForMapModel;

	private DeviceListForMapDAL deviceListForMapDAL;

	/**
	 * Current fetch task; an AsyncTask can execute only once, so every fetch stores a new one
	 * here, and both the dialog's cancel listener and stopTimeIntervalService cancel whatever this
	 * field holds at that moment.
	 */
	private AsyncDeviceListForMap asyncDeviceListForMap;

	/**
	 * Result of the last successful fetch, cleared and refilled in place so the same list object
	 * is always used.
	 */
	private List<DeviceListModel> deviceList;

	private TimeIntervalReceiver timeIntervalReceiver;

	private Intent TimeIntervalIntent;

	private IntentFilter intentFilter;

	/**
	 * Index of the selected device in deviceList; it starts at 0, survives refreshes, and
	 * onPostExecute resets it to 0 when it falls past the end of a shorter list.
	 */
	private Integer selectorPosition = 0;

	private boolean isFirst = true;

	/**
	 * True while the title bar and bottom menu are shown; each long press in full-screen mode
	 * flips it.
	 */
	private boolean isFitstLognTouch = true;

	private boolean isOnResume = false;

	/**
	 * True means the next tap on the third right-hand title button fits all devices; false means
	 * it returns to zoom 14.
	 */
	private boolean isMapZoom = true;

	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		globalVariablesp = getActivity().getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		deviceListForMapModel = new DeviceListForMapModel();
		deviceListForMapDAL = new DeviceListForMapDAL();
		// 建立异步线程
		asyncDeviceListForMap = new AsyncDeviceListForMap();
		deviceList = new ArrayList<DeviceListModel>();
		items = new ArrayList<MyItem>();

		// A missing UserID is sent as -1.
		deviceListForMapModel.UserId = globalVariablesp.getInt("UserID", -1);
		deviceListForMapModel.Keyword = "";
		deviceListForMapModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		deviceListForMapModel.MapType = Constant.MapType;
		deviceListForMapModel.Language = new ToolsClass().GetLanguage();

		markList = new ArrayList<Marker>();

		latList = new ArrayList<Double>();
		lonList = new ArrayList<Double>();

		intentFilter = new IntentFilter();
		// The action is the constant plus the package name, built the same way
		// TimeIntervalReceiver checks it, so only broadcasts carrying this app's package suffix
		// match.
		intentFilter.addAction(Constant.TimeIntervalService_Action
				+ new ToolsClass().GetPackageName(context));
		timeIntervalReceiver = new TimeIntervalReceiver();
		TimeIntervalIntent = new Intent(context, TimeIntervalService.class);
		// The service gets MonitorRefreshTime times 1000 as "TimeInterval"; the default of 10
		// gives 10000.
		TimeIntervalIntent
				.putExtra(
						"TimeInterval",
						globalVariablesp.getInt("MonitorRefreshTime",
								globalVariablesp.getInt("MonitorRefreshTime",
										10)) * 1000);

		// 创建‘等待框’
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// The listener reads the field when it fires rather than holding one task, so it cancels
		// the fetch started later in onCreateView or by the receiver.
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						asyncDeviceListForMap.cancel(true);
					}
				});
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_main_fragment_view,
				container, false);
		getView(view);
		// A new task is needed for each run; executing on its own cached thread pool keeps the
		// fetch from queuing behind other AsyncTasks on the default serial executor.
		asyncDeviceListForMap = new AsyncDeviceListForMap();
		// 改变默认的单线程为多线程并发
		asyncDeviceListForMap.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] {});
		if (isFirst) {
			progressDialog.show();
		}
		Log.i("HomeMainFragment", "onCreateView");
		return view;
	}

	public void getView(View view) {
		Title_layout = view.findViewById(R.id.Title_layout);
		main_title_button_left = (ImageView) view
				.findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_menu);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the hosting activity to be a MainSlidingMenuActivity; any
				// other host throws ClassCastException here.
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
				mainActivity.toggle();
			}
		});
		main_title_textview_left = (TextView) view
				.findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(
				R.string.Home_Title));
		main_title_textview_left
				.setVisibility(android.view.View.VISIBLE);
		main_title_button_right = (ImageView) view
				.findViewById(R.id.main_title_button_right);
		main_title_button_right.setBackgroundResource(R.drawable.title_list);
		main_title_button_right.setVisibility(android.view.View.VISIBLE);
		main_title_button_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment deviceListHostFragment = new DeviceListHostFragment();
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
				mainActivity.switchContent(deviceListHostFragment, "");
			}
		});
		main_title_button_right2 = (ImageView) view
				.findViewById(R.id.main_title_button_right2);
		main_title_button_right2.setBackgroundResource(R.drawable.title_alarm);
		main_title_button_right2.setVisibility(View.VISIBLE);
		main_title_button_right2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The alarm list opened from the title bar gets AlarmListFromMark set to
				// "UserMessage"; the bottom menu's alarm entry writes "DeviceMessage" instead.
				globalVariablesp.edit().putString("AlarmListFromMark", "UserMessage")
						.commit();
				ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
			}
		});
		main_title_button_right3 = (ImageView) view
				.findViewById(R.id.main_title_button_right3);
		main_title_button_right3.setBackgroundResource(R.drawable.title_all);
		main_title_button_right3.setVisibility(View.VISIBLE);
		main_title_button_right3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps alternate: the first fits every device through setMapZoom, the second
				// animates back to zoom 14, and so on.
				if (isMapZoom) {
					setMapZoom();
				} else {
					MapStatus u = new MapStatus.Builder().zoom(14f).build();
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(u));
				}
				isMapZoom = !isMapZoom;
			}
		});

		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				MapStatus u = new MapStatus.Builder().zoom(14.0f).build();
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(u));
			}
		});
		// Zoom 14 is requested now and again in onMapLoaded, so the level is set whether or not
		// the map has finished loading.
		MapStatus u = new MapStatus.Builder().zoom(14f).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(u));

		// Registering the cluster manager as the status listener lets it regroup markers whenever
		// the map is zoomed or panned.
		mClusterManager = new ClusterManager<HomeMainFragment.MyItem>(
				getActivity(), mBaiduMap);
		// 定义点聚合管理类ClusterManager
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);

		// ================================定位========================================================
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		// GPS on, bd09ll coordinates, a fix every 3000 ms, with address and direction requested;
		// the client only runs while Location_Type_CheckBox is checked.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		// ================================定位========================================================

		// ================================车辆信息弹出框========================================================
		CarInformationPopupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.car_information_popuwindow_view, null);
		CarNo_TextView = (MyTextViw) CarInformationPopupWindow
				.findViewById(R.id.CarNo_TextView);
		LocationTime_TextView = (MyTextViw) CarInformationPopupWindow
				.findViewById(R.id.LocationTime_TextView);
		Track_ImageView = (ImageView) CarInformationPopupWindow
				.findViewById(R.id.Track_ImageView);
		Track_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, DeviceDetailsActivity.class);
			}
		});

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// showPopupWindow records whether the info window is on screen; a map tap hides it
				// and clears the flag, so setInfoWindow won't reopen it until a marker tap sets
				// the flag again.
				if (showPopupWindow) {
					mBaiduMap.hideInfoWindow();
					showPopupWindow = !showPopupWindow;
				}
				Log.i("mBaiduMap", "onMapClick");
			}
		});
		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng arg0) {
				// Only acts in full-screen mode, where successive long presses alternately hide
				// and show the title bar and the bottom menu.
				if (globalVariablesp.getBoolean("IsFullScreen", false)) {
					if (isFitstLognTouch) {
						isFitstLognTouch = false;
						Title_layout.setVisibility(View.GONE);
						Home_LinearLayout.setVisibility(View.GONE);
					} else {
						isFitstLognTouch = true;
						Title_layout.setVisibility(View.VISIBLE);
						Home_LinearLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// A marker tap reopens the info window if it was hidden; it is still the one for
				// the previous selection until DrawableCarInformation rebuilds it below.
				if (!showPopupWindow) {
					mBaiduMap.showInfoWindow(CarInfoWindow);
					showPopupWindow = !showPopupWindow;
				}
				Log.i("mBaiduMap",
						"OnMarkerClick" + marker.getZIndex() + ",items="
								+ items.get(marker.getZIndex()).getIndex());
				// The tapped marker is matched to an item by position, and that item's index
				// becomes the selection; with no match selectorPosition keeps its value.
				for (int i = 0; i < items.size(); i++) {
					if (marker.getPosition() == items.get(i).getPosition()) {
						selectorPosition = items.get(i).getIndex();
					}
				}
				Log.i("selectorPosition", "mBaiduMap=" + selectorPosition);
				// The selected device's fields are written to preferences before the redraw, which
				// refreshes the panel and info window and recenters the map.
				globalVariablesp
						.edit()
						.putInt("DeviceID", deviceList.get(selectorPosition).Id)
						.putInt("Status",
								deviceList.get(selectorPosition).Status)
						.putString("DeviceName",
								deviceList.get(selectorPosition).Name)
						.putString("Latitude",
								deviceList.get(selectorPosition).Latitude)
						.putString("Longitude",
								deviceList.get(selectorPosition).Longitude)
						.putInt("DeviceModel",
								deviceList.get(selectorPosition).Model)
						.commit();
				DrawableCarInformation();
				return false;
			}
		});
		Map_Type_CheckBox = (CheckBox) view.findViewById(R.id.Map_Type_CheckBox);
		Map_Type_CheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});
		Location_Type_CheckBox = (CheckBox) view
				.findViewById(R.id.Location_Type_CheckBox);
		Location_Type_CheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking resets isFirstLoc so the next fix zooms to 14, starts the
						// location client and puts the map in following mode; unchecking stops it
						// and moves back to the selected device if there is one.
						if (isChecked) {
							isFirstLoc = true;
							mLocClient.start();// 开启定位SDK
							mBaiduMap.setMyLocationEnabled(true);
							mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
									LocationMode.FOLLOWING, true, null));
						} else {
							mLocClient.stop();
							mBaiduMap.setMyLocationEnabled(false);
							if (deviceList.size() > 0) {
								moveToPoint(selectorCarLatLng);
							}
						}
					}
				});
		OnCar = (ImageView) view.findViewById(R.id.OnCar);
		OnCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Steps the selection forward with wraparound: with 3 devices it goes 0→1→2→0,
					// and with one device it stays 0. With an empty list get(0) throws, the catch
					// logs it, and nothing is written.
					if (deviceList.size() > 1) {
						if (selectorPosition == (deviceList.size() - 1)) {
							selectorPosition = 0;
						} else {
							selectorPosition = selectorPosition + 1;
						}
					} else {
						selectorPosition = 0;
					}
					Log.i("selectorPosition", "OnCar=" + selectorPosition);
					globalVariablesp
							.edit()
							.putInt("DeviceID",
									deviceList.get(selectorPosition).Id)
							.putInt("Status",
									deviceList.get(selectorPosition).Status)
							.putString("DeviceName",
									deviceList.get(selectorPosition).Name)
							.putString("Latitude",
									deviceList.get(selectorPosition).Latitude)
							.putString("Longitude",
									deviceList.get(selectorPosition).Longitude)
							.putInt("DeviceModel",
									deviceList.get(selectorPosition).Model)
							.commit();
					DrawableCarInformation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		NextCar = (ImageView) view.findViewById(R.id.NextCar);
		NextCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Steps the selection backward with wraparound: with 3 devices it goes
					// 2→1→0→2.
					if (selectorPosition != 0) {
						selectorPosition = selectorPosition - 1;
					} else {
						if (deviceList.size() > 1) {
							selectorPosition = deviceList.size() - 1;
						} else {
							selectorPosition = 0;
						}
					}
					Log.i("selectorPosition", "NextCar=" + selectorPosition);
					globalVariablesp
							.edit()
							.putInt("DeviceID",
									deviceList.get(selectorPosition).Id)
							.putInt("Status",
									deviceList.get(selectorPosition).Status)
							.putString("DeviceName",
									deviceList.get(selectorPosition).Name)
							.putString("Latitude",
									deviceList.get(selectorPosition).Latitude)
							.putString("Longitude",
									deviceList.get(selectorPosition).Longitude)
							.putInt("DeviceModel",
									deviceList.get(selectorPosition).Model)
							.commit();
					DrawableCarInformation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Home_DeviceName = (MyTextViw) view.findViewById(R.id.Home_DeviceName);
		Home_Address = (MyTextViw) view.findViewById(R.id.Home_Address);
		Acc_TextView = (MyTextViw) view.findViewById(R.id.Acc_TextView);
		Status_TextView = (MyTextViw) view.findViewById(R.id.Status_TextView);
		OilAndElectricity_TextView = (MyTextViw) view
				.findViewById(R.id.OilAndElectricity_TextView);
		Home_Down = (CheckBox) view.findViewById(R.id.Home_Down);
		Bottom_LinearLayout = (LinearLayout) view
				.findViewById(R.id.Bottom_LinearLayout);
		Home_Down.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked collapses the address line and the bottom menu row; unchecked shows them
				// again.
				if (isChecked) {
					Home_Address.setVisibility(View.GONE);
					Bottom_LinearLayout.setVisibility(View.GONE);
				} else {
					Home_Address.setVisibility(View.VISIBLE);
					Bottom_LinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		Home_LinearLayout = (LinearLayout) view.findViewById(R.id.Home_LinearLayout);
		Tracking_LinearLayout = (LinearLayout) view
				.findViewById(R.id.Tracking_LinearLayout);
		Tracking_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, TrackingActivity.class);
			}
		});
		History_LinearLayout = (LinearLayout) view
				.findViewById(R.id.History_LinearLayout);
		History_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, HistoryActivity.class);
			}
		});
		Stroke_LinearLayout = (LinearLayout) view
				.findViewById(R.id.Stroke_LinearLayout);
		Stroke_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, StrokeActivity.class);
			}
		});
		Fence_LinearLayout = (LinearLayout) view
				.findViewById(R.id.Fence_LinearLayout);
		Fence_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
			}
		});
		Alarm_LinearLayout = (LinearLayout) view
				.findViewById(R.id.Alarm_LinearLayout);
		Alarm_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				globalVariablesp.edit()
						.putString("AlarmListFromMark", "DeviceMessage")
						.commit();
				ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
			}
		});
		Setting_LinearLayout = (LinearLayout) view
				.findViewById(R.id.Setting_LinearLayout);
		Setting_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						HtmlCommandListActivity.class);
			}
		});
		showFunctionMenu();
	}

	/**
	 * Shows the Tracking, Fence, Alarm and Setting entries; with device type "OBD" it shows
	 * Stroke, otherwise History, and leaves the other one as the layout sets it.
	 */
	public void showFunctionMenu() {
		Tracking_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		if ("OBD".equals(Constant.DeviceType)) {
			Stroke_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			History_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		}
		Fence_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		Alarm_LinearLayout.setVisibility(LinearLayout.VISIBLE);
		Setting_LinearLayout.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * 画车辆标记
	 */
	public void DrawableCarInformation() {
		// Old items are removed from both the list and the cluster manager first, so a refresh
		// doesn't stack new markers on the previous ones.
		if (items.size() > 0) {
			items.clear();
			mClusterManager.clearItems();
		}
		try {
			latList.clear();
			lonList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < deviceList.size(); i++) {
			// A null or unparsable coordinate stays 0.0 because the parse exception is caught, so
			// that device still gets an item at (0, 0) and item indexes stay aligned with
			// deviceList.
			double latitude = 0.0;
			double longitude = 0.0;
			try {
				latitude = Double.parseDouble(deviceList.get(i).Latitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				longitude = Double.parseDouble(deviceList.get(i).Longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LatLng carLatLng = new LatLng(latitude, longitude);
			latList.add(carLatLng.latitude);
			lonList.add(carLatLng.longitude);
			items.add(new MyItem(carLatLng, i));
			// If selectorPosition matches no index, selectorCarLatLng keeps its previous value.
			if (selectorPosition == i) {
				selectorCarLatLng = carLatLng;
			}
		}
		// allMark is the total number of cars. zoomToShowAllMarkers compares it with the count of
		// markers that are visible.
		allMark = items.size();
		Log.i("items", "items=" + items.size());
		mClusterManager.addItems(items);
		selectCar();
	}

	/**
	 * Any exception, for example get on an empty deviceList, skips the remaining steps, including
	 * the address lookup, the info window and the map move, and is only logged.
	 */
	private void selectCar() {
		try {
			Home_DeviceName.setText(deviceList.get(selectorPosition).Name);
			// Acc values other than 0 and 1 leave the previous text in place.
			if (deviceList.get(selectorPosition).Acc == 0) {
				Acc_TextView.setText(context.getResources().getString(
						R.string.Home_Acc0));
			} else if (deviceList.get(selectorPosition).Acc == 1) {
				Acc_TextView.setText(context.getResources().getString(
						R.string.Home_Acc1));
			}
			// Status 1 and 2 share the Home_Status1 label; every other value shows Home_Status3.
			if ((deviceList.get(selectorPosition).Status == 1)
					|| (deviceList.get(selectorPosition).Status == 2)) {
				Status_TextView.setText(context.getResources().getString(
						R.string.Home_Status1));
			} else {
				Status_TextView.setText(context.getResources().getString(
						R.string.Home_Status3));
			}
			// The lookup sends OLat and OLng, not Latitude and Longitude, and the result arrives
			// later in the callback, where ResolveData extracts the address; a failing setText
			// there is swallowed.
			AddressDAL addressDAL = new AddressDAL(context);
			GetAddressByLatLngRequestModel getAddressByLatLngRequestModel = new GetAddressByLatLngRequestModel();
			getAddressByLatLngRequestModel.Lat = deviceList.get(
					selectorPosition).OLat;
			getAddressByLatLngRequestModel.Lng = deviceList.get(
					selectorPosition).OLng;
			getAddressByLatLngRequestModel.Token = globalVariablesp.getString(
					"Access_Token", "");
			getAddressByLatLngRequestModel.Language = new ToolsClass()
					.GetLanguage();

			addressDAL
					.getAddress(
							getAddressByLatLngRequestModel,
							new GetAddressListener() {

								@Override
								public void onGetAddressListener(String result) {
									LocationAddress = new ResolveData()
											.returnAddressString(result);
									try {
										Home_Address.setText(LocationAddress);
									} catch (Exception e) {
									}
								}
							});

			setInfoWindow();
			// While the map follows the user's own location, selecting a device doesn't pull the
			// map away.
			if (!Location_Type_CheckBox.isChecked()) {
				moveToPoint(selectorCarLatLng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveToPoint(LatLng ll) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	private void setZoom(float f) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Converts the map view's on-screen top-left corner and its right and bottom edges into map
	 * coordinates through the projection, builds bounds from the two points, and stores the
	 * markers inside them in markList.
	 */
	private void getMarkersInView() {
		// 获取地图的可视区域
		int[] location = new int[2];
		mMapView.getLocationOnScreen(location);

		int lx, ly, rx, ry;

		lx = location[0];
		ly = location[1];
		rx = mMapView.getRight();
		ry = mMapView.getBottom();

		Point lPoint = new Point(lx, ly);
		Point rPoint = new Point(rx, ry);

		projection = mBaiduMap.getProjection();
		LatLng lef = projection.fromScreenLocation(lPoint);
		LatLng rig = projection.fromScreenLocation(rPoint);

		LatLngBounds latLngBounds = new LatLngBounds.Builder().include(lef)
				.include(rig).build();

		markList = mBaiduMap.getMarkersInBounds(latLngBounds);
		Log.i("MarkList",
				"lef=" + lef + ",rig=" + rig + ",MarkList="
						+ mBaiduMap.getMarkersInBounds(latLngBounds).size()
						+ ",allMark=" + allMark);
	}
	/**
	 * Collections.min and max throw NoSuchElementException on an empty list, so callers must check
	 * first, as setMapZoom does.
	 */
	public double getMin(List<Double> list){     
	    return Collections.min(list);
	}
	public double getMax(List<Double> list){     
		return Collections.max(list);
	}
	/**
	 * Fits the camera to every car in latList and lonList, filled by DrawableCarInformation.
	 */
	public void setMapZoom(){
		// With no cars there is nothing to fit; Collections.min and max throw on an empty list.
		if(latList.size() == 0){
			return ;
		}
		// The loop picks the first entry smaller than the spread jl: for jl = 30000, entries 0 to
		// 5 (2000000 down to 50000) are not smaller, entry 6 (25000) is, so i = 6.
		int[] zoomLevel = new int[] { 2000000, 1000000, 500000, 200000, 100000,
				50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100,
				50, 20 };
		double midlat=(getMax(latList)+getMin(latList))/2;//计算出中心纬度
		double midlon=(getMax(lonList)+getMin(lonList))/2;//计算出中心经度
		LatLng ll=new LatLng(midlat,midlon);
		// The spread is the DistanceUtil distance between the bounding box corners (max lat, max
		// lon) and (min lat, min lon), truncated to int.
		int jl=(int) DistanceUtil.getDistance(new LatLng(getMax(latList),getMax(lonList)), new LatLng(getMin(latList),getMin(lonList)));
		int i=0;
		for (i = 0; i < zoomLevel.length; i++) {
			if (zoomLevel[i] < jl) {
				Log.i("zoomLevel","zoomLevel="+zoomLevel[i]+",jl="+jl+",i="+i);
				break;
			}
		}
		// Zoom is i + 4, so jl = 30000 gives 10; a spread above 2000000 gives 4, and one below 20,
		// such as a single device with jl = 0, runs past the table to i = 17 and gives 21.
		float zoom=i+4;
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, zoom);
		mBaiduMap.setMapStatus(u);
	}
	/**
	 * Tries zoom 14 down to 4 and returns true at the first level where the visible marker count
	 * equals allMark, or false if none matches.
	 */
	private boolean zoomToShowAllMarkers() {
		// 计算车辆图标放大比例
		for (int i = 14; i > 3; i--) {
			setZoom(i);
			getMarkersInView();
			if (markList.size() == allMark) {
				return true;
			}
		}
		return false;
	}

	public void setInfoWindow() {
		try {
			// 设置车辆信息弹出框
			CarNo_TextView.setText(deviceList.get(selectorPosition).Name);
			// The communication time from getStringToCal is cut to its first 16 characters; a
			// shorter string throws here and the outer catch leaves the previous info window in
			// place.
			LocationTime_TextView.setText(new ToolsClass().getStringToCal(
					deviceList.get(selectorPosition).LastCommunication)
					.subSequence(0, 16));

			Drawable drawable = null;
			try {
				// The window's y offset is minus the marker icon's height, so it sits above the
				// icon instead of over it.
				drawable = getResources().getDrawable(R.drawable.icon_gcoding);
			} catch (Exception e) {
			}
			CarInfoWindow = new InfoWindow(CarInformationPopupWindow,
					selectorCarLatLng, -drawable.getIntrinsicHeight());
			// When the window is marked hidden it is only rebuilt here, and the next marker tap
			// shows it.
			if (showPopupWindow) {
				mBaiduMap.hideInfoWindow();
				mBaiduMap.showInfoWindow(CarInfoWindow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 车辆标记
	public class MyItem implements ClusterItem {
		/**
		 * Cluster item for one device, holding its map position and its index in deviceList.
		 */
		private final LatLng mPosition;

		private final int index;

		public MyItem(LatLng latLng, int i) {
			mPosition = latLng;
			// 可根据具体项目加其他属性
			index = i;
		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			// Every item uses the same icon, also used by setInfoWindow for the window offset.
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are ignored when null or before the map view exists.
			if (location == null || mMapView == null) {
				return;
			}
			// The direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			myLocationLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			// Only the first fix after the location client starts zooms to 14; later fixes just
			// update the location layer, which following mode keeps centered.
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatus u = new MapStatus.Builder().zoom(14f).build();
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(u));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	class AsyncDeviceListForMap extends
			AsyncTask<String, String, String> {
		// The task's own DAL, so tasks that overlap do not read each other's reply.
		private DeviceListForMapDAL deviceListForMapDAL;

		@Override
		protected String doInBackground(String... params) {
			// Runs the blocking request off the main thread with the shared request model and
			// returns the raw reply; the parsed state and list stay in this task's DAL for
			// onPostExecute.
			deviceListForMapDAL = new DeviceListForMapDAL();
			return deviceListForMapDAL.DeviceListForMap(deviceListForMapModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" shows a toast; a state other than State_0 leaves deviceList
			// untouched. The dialog is dismissed on every path.
			if (!("NetworkError".equals(result))) {
				if (deviceListForMapDAL.returnState() == Constant.State_0) {
					try {
						deviceList.clear();
						deviceList.addAll(deviceListForMapDAL
								.returnDeviceListReturnModel().DeviceList);
						// A successful but empty reply clears deviceList and redraws the map
						// without markers; the panel keeps the last car.
						if (deviceListForMapDAL.returnDeviceListReturnModel().DeviceList
								.size() != 0) {
							try {
								// ExpandableListView is a one-shot flag: it is cleared, then the
								// device whose Id equals SelectId becomes the selection, the last
								// match winning and no match keeping the current position.
								if (globalVariablesp.getBoolean(
										"ExpandableListView", false)) {
									globalVariablesp.edit()
											.putBoolean("ExpandableListView",
													false).commit();
									for (int i = 0; i < deviceList.size(); i++) {
										if (globalVariablesp.getInt(
												"SelectId", 0) == deviceList
												.get(i).Id) {
											selectorPosition = i;
										}
									}
								}
								// A selection past the end of a shorter list goes back to the first car.
								if (selectorPosition >= deviceList.size()) selectorPosition = 0;
								globalVariablesp
										.edit()
										.putInt("DeviceID",
												deviceList.get(selectorPosition).Id)
										.putInt("Status",
												deviceList.get(selectorPosition).Status)
										.putString("DeviceName",
												deviceList.get(selectorPosition).Name)
										.putString("Latitude",
												deviceList.get(selectorPosition).Latitude)
										.putString("Longitude",
												deviceList.get(selectorPosition).Longitude)
										.putInt("DeviceModel",
												deviceList.get(selectorPosition).Model)
										.commit();
								DrawableCarInformation();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							DrawableCarInformation();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(context, R.string.app_NetworkError,
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	public class TimeIntervalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the same action string built in onCreate.
			String action = intent.getAction();
			if (action.equals(Constant.TimeIntervalService_Action
					+ new ToolsClass().GetPackageName(context))) {
				// With no devices yet the broadcast starts a fetch, showing the dialog while
				// isFirst is set; with devices loaded it fetches only once isOnResume is set.
				if (deviceList.size() == 0) {
					asyncDeviceListForMap = new AsyncDeviceListForMap();
					// 改变默认的单线程为多线程并发
					asyncDeviceListForMap
							.executeOnExecutor(Executors.newCachedThreadPool(),
									new String[] {});
					if (isFirst) {
						progressDialog.show();
					}
				} else {
					if (isOnResume) {
						asyncDeviceListForMap = new AsyncDeviceListForMap();
						// 改变默认的单线程为多线程并发
						asyncDeviceListForMap
								.executeOnExecutor(Executors.newCachedThreadPool(),
										new String[] {});
					}
				}
			}
		}

	}

	/**
	 * The receiver is registered before the service starts so it is in place for the first
	 * broadcast; each call must be matched by stopTimeIntervalService, which onResume and onPause
	 * keep paired.
	 */
	public void startTimeIntervalService() {
		getActivity().registerReceiver(timeIntervalReceiver, intentFilter);// 注册广播
		getActivity().startService(TimeIntervalIntent);
	}

	public void stopTimeIntervalService() {
		getActivity().unregisterReceiver(timeIntervalReceiver);
		getActivity().stopService(TimeIntervalIntent);
		try {
			// A task canceled here gets onCancelled instead of onPostExecute, so this task won't
			// redraw the map or dismiss the dialog.
			asyncDeviceListForMap.cancel(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		isOnResume = true;
		startTimeIntervalService();
		Log.i("HomeMainFragment",
				"onResume"
						+ ",ExpandableListView="
						+ globalVariablesp
								.getBoolean("ExpandableListView", false));
		super.onResume();
	}

	@Override
	public void onPause() {
		stopTimeIntervalService();
		Log.i("HomeMainFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i("HomeMainFragment", "onDestroy");
		// The location client is stopped before the map view is destroyed so no fix arrives for a
		// destroyed map.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}

}
