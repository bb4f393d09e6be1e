/*
 * Shows a tracked device's latest position on a map screen, refreshed by broadcasts from a
 * background service. onResume registers a receiver and starts the service, and onPause tears both
 * down, so updates arrive only while the screen is in the foreground. Each successful broadcast is
 * parsed into trackingReturnModel, which DrawableCarInformation and setInfoWindow then read to
 * place one marker, recenter the map and fill a popup over the marker. A separate address lookup
 * fills the address bar from its listener. When the full-screen preference is set, a long press on
 * the map hides or shows the title bar.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.AddressDAL;
import com.QuavaTia.GetAddressByLatLngRequestModel;
import com.QuavaTia.TrackingReturnModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ResolveData;
import com.RalveTra.ToolsClass;
import com.RalveTra.TrackingService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.thinkrace_Car_Machine_Google.R;

/*
 * 实时定位界面
 */
public class TrackingActivity extends Activity {
	private Context context;

	private SharedPreferences globalVariablesp;
	private ToolsClass toolClass;

	private View Title_layout;
	private ImageView main_title_button_left;
	private MyTextViw main_title_textview_left;

	private Dialog progressDialog;// 进度条

	private MyTextViw Tracking_Address;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private OverlayOptions carOverlay;
	private Marker carMarker;
	/**
	 * Position of the latest marker; setInfoWindow anchors the popup here, so
	 * DrawableCarInformation must set it before calling setInfoWindow.
	 */
	private LatLng carLatLng;
	private InfoWindow CarInfoWindow;

	/**
	 * Popup layout inflated once in getView; each update rewrites its text views and wraps this
	 * same view in a new InfoWindow.
	 */
	private View CarInformationPopupWindow;
	private TextView Tracking_DeviceName, Tracking_Acc, Tracking_Status,
			Tracking_Speed, Tracking_LocationType, Tracking_LocaiontTime,
			Tracking_CommunicationTime;
	private ImageView Tracking_DeviceDetails;

	private TrackingReceiver trackingReceiver;
	private Intent TrackingIntent;

	private IntentFilter intentFilter;

	/**
	 * Last address text from the lookup listener; it stays empty until the first reply.
	 */
	private String LocationAddress = "";

	/**
	 * Latest successful parse of a broadcast; every drawing method reads it, so it must be
	 * assigned before DrawableCarInformation runs.
	 */
	private TrackingReturnModel trackingReturnModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		toolClass = new ToolsClass();
		intentFilter = new IntentFilter();
		// The receiver compares incoming actions against this same package-prefixed string, so the
		// two must stay identical for updates to be handled.
		intentFilter.addAction(toolClass.GetPackageName(context)
				+ "TrackingService_Action");
		trackingReceiver = new TrackingReceiver();
		TrackingIntent = new Intent(context, TrackingService.class);
		getView();
		// In full-screen mode the title starts hidden and the flag is cleared, so the first long
		// press shows the title again.
		if (globalVariablesp.getBoolean("IsFullScreen", false)) {
			isFitstLognTouch = false;
			Title_layout.setVisibility(View.GONE);
			Toast.makeText(context,
					context.getResources().getString(R.string.app_LongTouch),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.Login_Loding));
		// The dialog can be cancelled by the user, and the receiver dismisses it after each
		// handled broadcast.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		Title_layout = this.findViewById(R.id.Title_layout);
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackingActivity.this.finish();
			}
		});
		main_title_textview_left = (MyTextViw) findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(
				R.string.Tracking_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);

		Tracking_Address = (MyTextViw) findViewById(R.id.Tracking_Address);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Zoom is set once here; moveToPoint later only recenters, so level 14 stays unless the
		// user zooms.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14.0f);// 地图缩放比例
		mBaiduMap.animateMapStatus(u);
		
		//从新定义当长按地图时的执行事件
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			public void onMapLongClick(LatLng arg0) {
				// The toggle acts only in full-screen mode; otherwise long presses change nothing.
				if (globalVariablesp.getBoolean("IsFullScreen", false)) {
					if (isFitstLognTouch) {
						isFitstLognTouch = false;
						Title_layout.setVisibility(View.GONE);
					} else {
						isFitstLognTouch = true;
						Title_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// 初始化车的信息
		CarInformationPopupWindow = LayoutInflater.from(context).inflate(
				R.layout.tracking_car_information_popuwindow_view, null);

		Tracking_DeviceName = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_DeviceName);
		Tracking_DeviceDetails = (ImageView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_DeviceDetails);
		Tracking_Acc = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_Acc);
		Tracking_Status = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_Status);
		Tracking_Speed = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_Speed);
		Tracking_LocationType = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_LocationType);
		Tracking_LocaiontTime = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_LocaiontTime);
		Tracking_CommunicationTime = (TextView) CarInformationPopupWindow
				.findViewById(R.id.Tracking_CommunicationTime);

		// 跳转到设备详细信息页面
		Tracking_DeviceDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						DeviceDetailsActivity.class);
			}
		});

	}

	/**
	 * Handles the service's broadcasts: a "NetworkError" payload shows a toast, a payload whose
	 * state is Constant.State_0 is drawn, and any other state is ignored. The loading dialog is
	 * dismissed in all three cases.
	 */
	public class TrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(toolClass.GetPackageName(context)
					+ "TrackingService_Action")) {
				String TrackingString = intent
						.getStringExtra("TrackingString");
				Log.i("TrackingString", "TrackingString="
						+ TrackingString);
				if (!TrackingString.equals("NetworkError")) {
					if (new ResolveData().returnState(TrackingString) == Constant.State_0) {
						trackingReturnModel = new ResolveData()
								.returnTrackingReturnModel(TrackingString);
						try {
							AddressDAL addressDAL = new AddressDAL(context);
							GetAddressByLatLngRequestModel getAddressByLatLngRequestModel = new GetAddressByLatLngRequestModel();
							// The address lookup uses the OLat and OLng fields, while the marker
							// is placed from Latitude and Longitude.
							getAddressByLatLngRequestModel.Lat = trackingReturnModel.Item.OLat;
							getAddressByLatLngRequestModel.Lng = trackingReturnModel.Item.OLng;
							getAddressByLatLngRequestModel.Token = globalVariablesp
									.getString("Access_Token", "");
							getAddressByLatLngRequestModel.Language = new ToolsClass()
									.GetLanguage();
							// The address comes back through the listener, and the drawing below
							// does not depend on it.
							addressDAL
									.getAddress(
											getAddressByLatLngRequestModel,
											new AddressDAL.GetAddressListener() {
												@Override
												public void onGetAddressListener(
														String result) {
													LocationAddress = new ResolveData()
															.returnAddressString(result);

													try {
														// The update of the address view is guarded so an
														// exception does not escape the listener.
														Tracking_Address
																.setText(LocationAddress);
													} catch (Exception e) {
													}

												}
											});
							
							// An exception from the lookup setup or from drawing is caught and
							// logged, and the dialog is still dismissed below.
							DrawableCarInformation();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_NetworkError),
							Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 绘制车的信息
	 */
	public void DrawableCarInformation() {
		// Each coordinate falls back to 0 on its own when its string does not parse: Latitude
		// "22.5" with Longitude "x" gives the point (22.5, 0).
		double latitude = 0;
		double longitude = 0;

		try {
			latitude = Double.parseDouble(trackingReturnModel.Item.Latitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			longitude = Double.parseDouble(trackingReturnModel.Item.Longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		carLatLng = new LatLng(latitude, longitude);
		OverlayOptions ooView = new MarkerOptions().position(
				carLatLng).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
		// The car has one marker: the one from the previous update is taken off first.
		if (carMarker != null) {
			carMarker.remove();
		}
		// The cast holds because the options passed to addOverlay are MarkerOptions.
		carMarker = (Marker) mBaiduMap.addOverlay(ooView);
		// The order matters: carLatLng is assigned above, and setInfoWindow anchors the popup to
		// it.
		moveToPoint(carLatLng);
		setInfoWindow();
	}

	/**
	 * 车的详细信息
	 */
	public void setInfoWindow() {
		try {
			Tracking_DeviceName.setText(globalVariablesp.getString(
					"DeviceName", ""));
			// An Acc value other than 1 or 0 leaves the text from the previous update in place.
			if (trackingReturnModel.Item.Acc == 1) {
				Tracking_Acc.setText(context.getResources().getString(
						R.string.Tracking_Acc)
						+ context.getResources().getString(
								R.string.Tracking_Acc1));
			} else if (trackingReturnModel.Item.Acc == 0) {
				Tracking_Acc.setText(context.getResources().getString(
						R.string.Tracking_Acc)
						+ context.getResources().getString(
								R.string.Tracking_Acc0));
			}

			// Status 1 and 2 share one label; every other value, such as 0 or 3, gets the Status3
			// label.
			if (trackingReturnModel.Item.Status == 1
					|| trackingReturnModel.Item.Status == 2) {
				Tracking_Status.setText(context.getResources().getString(
						R.string.Tracking_Status)
						+ context.getResources().getString(
								R.string.Tracking_Status1));
			} else {
				Tracking_Status.setText(context.getResources().getString(
						R.string.Tracking_Status)
						+ context.getResources().getString(
								R.string.Tracking_Status3));
			}

			Tracking_Speed.setText(context.getResources().getString(
					R.string.Tracking_Speed)
					+ trackingReturnModel.Item.Speed
					+ context.getResources().getString(R.string.app_Speed));

			// DataType 1 is labelled GPS; any other value is labelled LBS.
			if (trackingReturnModel.Item.DataType == 1) {
				Tracking_LocationType.setText(context.getResources().getString(
						R.string.Tracking_LocationType)
						+ context.getResources().getString(R.string.Tracking_GPS));
			} else {
				Tracking_LocationType.setText(context.getResources().getString(
						R.string.Tracking_LocationType)
						+ context.getResources().getString(R.string.Tracking_LBS));
			}
			Tracking_LocaiontTime
					.setText(context.getResources()
							.getString(R.string.Tracking_LocaiontTime)
							+ new ToolsClass()
									.getStringToCal(trackingReturnModel.Item.DeviceUtcDate));
			Tracking_CommunicationTime.setText(context.getResources()
					.getString(R.string.Tracking_CommunicationTime)
					+ trackingReturnModel.Item.LastCommunication);

			Drawable drawable = null;
			try {
				drawable = this.getResources().getDrawable(R.drawable.icon_gcoding);
			} catch (Exception e) {
			}
			// The negative icon height as the y-offset lifts the popup above the marker icon; a
			// 48-pixel-high icon gives an offset of -48.
			CarInfoWindow = new InfoWindow(
					CarInformationPopupWindow, carLatLng, -drawable.getIntrinsicHeight());
			mBaiduMap.showInfoWindow(CarInfoWindow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Animates the map center to ll and leaves the zoom level unchanged.
	 */
	private void moveToPoint(LatLng ll) {
		// 移动到某经纬度
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);

	}

	public void startTrackingService() {
		// The receiver is registered before the service starts, so it is in place once the service
		// runs.
		registerReceiver(trackingReceiver, intentFilter);
		startService(TrackingIntent);
	}

	public void stopTrackingService() {
		// unregisterReceiver throws if the receiver is not registered, and onPause catches that.
		unregisterReceiver(trackingReceiver);
		stopService(TrackingIntent);
	}

	@Override
	protected void onResume() {
		// Each resume registers and starts the service again, matching the teardown in onPause.
		startTrackingService();
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			stopTrackingService();
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Set when the activity is constructed, before onCreate runs; true means the next long press
	 * in full-screen mode hides the title bar, and false means it shows the title bar.
	 */
	private boolean isFitstLognTouch = true;

}
