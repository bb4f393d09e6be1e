/*
 * Shows one tracked device's latest position on a Google map and refreshes it while the screen is
 * in the foreground. onResume registers TrackingReceiver and starts TrackingService, and onPause
 * undoes both. Each broadcast with a parsable reply replaces trackingReturnModel, starts an
 * AsyncGoogleAddress lookup that fills the address line, redraws the single car marker with its
 * info window, and centres the camera on it. The map arrives later through onMapReady, so updates
 * before then draw nothing. In full-screen mode a long press on the map toggles the title bar.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.GoogleAddressDAL;
import com.QuavaTia.GoogleAddressModel;
import com.QuavaTia.TrackingReturnModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ResolveData;
import com.RalveTra.ToolsClass;
import com.RalveTra.TrackingService;
import com.belmerix.dysh.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.Executors;

public class TrackingGoogleActivity extends Activity implements
		OnMapReadyCallback{
	private Context context=null;
	private SharedPreferences globalVariablesp=null;
	private Dialog progressDialog=null;
	private ImageView main_title_button_left=null;
	private MyTextViw main_title_textview_left=null;
	private View Title_layout=null;
	private MapFragment mapFragment=null;
	private GoogleMap mGoogleMap=null;
	private Marker carMarker=null;
	private LatLng carLatLng=null;
	private IntentFilter intentFilter=null;
	private TrackingReceiver trackingReceiver=null;
	private Intent TrackingIntent=null;
	/**
	 * Replaced on each accepted broadcast and read by DrawableCarInformation and setInfoWindow.
	 */
	private TrackingReturnModel trackingReturnModel=null;
	private ViewGroup CarInformationPopupWindow=null;
	private ImageView Tracking_DeviceDetails=null;
	private TextView Tracking_Acc=null;
	private TextView Tracking_Status=null;
	private TextView Tracking_Speed=null;
	private TextView Tracking_LocationType=null;
	private TextView Tracking_LocaiontTime=null;
	private TextView Tracking_CommunicationTime=null;
	private TextView Tracking_DeviceName=null;
	private MyTextViw Tracking_Address=null;
	private GoogleAddressModel googleAddressModel=null;
	private AsyncGoogleAddress asyncGoogleAddress=null;
	private GoogleAddressDAL googleAddressDAL=null;
	private String LocationAddress="";
	private ToolsClass toolClass=null;
	/**
	 * True while the title bar is showing in full-screen mode. When full-screen is on, onCreate
	 * sets it false because the bar starts hidden, so the first long press shows the bar again.
	 */
	private boolean isFitstLognTouch=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking_google_view);
		context=this;
		// The same preferences file also supplies IsFullScreen and DeviceName, read below.
		globalVariablesp=this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		toolClass=new ToolsClass();
		intentFilter =new IntentFilter();
		// The receiver accepts only broadcasts whose action is the app's package name followed by
		// TrackingService_Action, and onReceive checks the same string again.
		intentFilter.addAction(toolClass.GetPackageName(context)+"TrackingService_Action");
		trackingReceiver=new TrackingReceiver();
		// One intent is kept so startService and stopService address the same service.
		TrackingIntent = new Intent(context,TrackingService.class);								
		asyncGoogleAddress = new AsyncGoogleAddress();
		googleAddressDAL=new GoogleAddressDAL();
		googleAddressModel=new GoogleAddressModel();
		// Has to follow setContentView, since it looks up views in the inflated layout.
		getView();
		if(globalVariablesp.getBoolean("IsFullScreen", false)){
			isFitstLognTouch=false;
			Title_layout.setVisibility(View.GONE);
			Toast.makeText(context, context.getResources().getString(R.string.app_LongTouch), Toast.LENGTH_SHORT).show();
		}
	}
    private void getView(){
    	// The dialog is cancelable with a no-op listener, and onReceive dismisses it after each
    	// tracking broadcast.
    	progressDialog=new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
    	progressDialog.setCancelable(true);
    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
    	Title_layout=findViewById(R.id.Title_layout);
    	main_title_button_left=(ImageView)findViewById(R.id.main_title_button_left);
    	main_title_button_left.setBackgroundResource(R.drawable.title_return);
    	main_title_button_left.setVisibility(View.VISIBLE);
		
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}	
		});
		main_title_textview_left=(MyTextViw)findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(R.string.Tracking_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);
		Tracking_Address=(MyTextViw)findViewById(R.id.Tracking_Address);
		// Inflated with no parent, so it is not part of the screen layout. The map uses it as the
		// whole info window of the car marker, and setInfoWindow rewrites the child views looked
		// up here.
		CarInformationPopupWindow=(ViewGroup)getLayoutInflater().inflate(R.layout.tracking_car_information_popuwindow_view, null);
		Tracking_DeviceName=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_DeviceName);
		Tracking_DeviceDetails=(ImageView)CarInformationPopupWindow.findViewById(R.id.Tracking_DeviceDetails);
		Tracking_Acc=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_Acc);
    	Tracking_Status=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_Status);
    	Tracking_Speed=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_Speed);
    	Tracking_LocationType=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_LocationType);
    	Tracking_LocaiontTime=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_LocaiontTime);
    	Tracking_CommunicationTime=(TextView)CarInformationPopupWindow.findViewById(R.id.Tracking_CommunicationTime);
    	mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.GoogleMap);
    	// onMapReady is called later, and mGoogleMap stays null until it runs.
    	mapFragment.getMapAsync(this);

    }
	public void onMapReady(GoogleMap mMap) {
		mGoogleMap=mMap;
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			
			public void onMapLongClick(LatLng point) {
				// Toggling happens only when full-screen is on, and otherwise long presses do
				// nothing.
				if (globalVariablesp.getBoolean("IsFullScreen", false)) {
					if(isFitstLognTouch){
						isFitstLognTouch=false;
						Title_layout.setVisibility(View.GONE);
					}else{
						isFitstLognTouch=true;
						Title_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			// Returning a view here replaces the whole default frame, so getInfoContents is not
			// used.
			public View getInfoWindow(Marker marker) {
				return CarInformationPopupWindow;
			}
			
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		
		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			public void onInfoWindowClick(Marker marker) {
				// Any tap on the info window opens device details, and the marker argument is
				// ignored.
				ToolsClass.startNewAcyivity(context, DeviceDetailsActivity.class);
			}
		});
	}
    /**
     * 绘制车辆标注
     */
    public void DrawableCarInformation(){
    	// Each coordinate falls back to 0.0 on its own when missing or unparsable. For example, a
    	// Latitude of "22.5" with an unparsable Longitude puts the marker at (22.5, 0.0).
    	double carLatitude=0.0;
    	double carLongitude=0.0;
    	try {
			carLatitude=Double.parseDouble(trackingReturnModel.Item.Latitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	try {
			carLongitude=Double.parseDouble(trackingReturnModel.Item.Longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	carLatLng=new LatLng(carLatitude, carLongitude);
		BitmapDescriptor mBitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		
		// This is reached only from the receiver's try block. If the map is not ready yet,
		// mGoogleMap is null and the update is skipped by that catch. The car marker is the
		// only thing on this map, so clearing it takes off the previous update's marker.
		mGoogleMap.clear();
		// The anchor (0.5, 0.0) pins the info window to the top centre of the icon, so the window
		// sits above the car.
		carMarker=mGoogleMap.addMarker(new MarkerOptions()
		.position(carLatLng)
		.icon(mBitmapDescriptor)
		.infoWindowAnchor(0.5f,0.0f));
		// The fields are filled before showInfoWindow because the map draws the info window from
		// the view as it is at the moment it is shown.
		setInfoWindow();
		carMarker.showInfoWindow();
		moveToPoint(carLatLng);
	
		
    }
    /**
     * 绘制到车辆信息窗口
     */
    public void setInfoWindow() {
    	try {
		   Tracking_DeviceName.setText(globalVariablesp.getString("DeviceName", ""));
		  // Acc values other than 1 and 0 leave the text from the previous update in place.
		  if (trackingReturnModel.Item.Acc==1) {
			   Tracking_Acc.setText(
						context.getResources().getString(R.string.Tracking_Acc)+
						context.getResources().getString(R.string.Tracking_Acc1)); 
			} else if(trackingReturnModel.Item.Acc==0){
				   Tracking_Acc.setText(
							context.getResources().getString(R.string.Tracking_Acc)+
							context.getResources().getString(R.string.Tracking_Acc0)); 
			 }
		     // Status 1 and 2 share one label, and every other value, including 0, shows the
		     // Status3 text.
		     if(trackingReturnModel.Item.Status==1||
		    		 trackingReturnModel.Item.Status==2){
				   Tracking_Status.setText(context.getResources().getString(R.string.Tracking_Status)+
						   context.getResources().getString(R.string.Tracking_Status1));  
			   }else{
				   Tracking_Status.setText(context.getResources().getString(R.string.Tracking_Status)+
						   context.getResources().getString(R.string.Tracking_Status3));  
			   }
			   Tracking_Speed.setText(
						context.getResources().getString(R.string.Tracking_Speed)+
						trackingReturnModel.Item.Speed
						+context.getResources().getString(R.string.app_Speed));
			   // DataType 1 is labelled GPS, and any other value is labelled LBS.
			   if (trackingReturnModel.Item.DataType==1) {
				   Tracking_LocationType.setText(context.getResources().getString(R.string.Tracking_LocationType)+
						   context.getResources().getString(R.string.Tracking_GPS));
			   } else {
				   Tracking_LocationType.setText(context.getResources().getString(R.string.Tracking_LocationType)+
						   context.getResources().getString(R.string.Tracking_LBS));
			   }
			   
			   Tracking_LocaiontTime.setText(context.getResources().getString(R.string.Tracking_LocaiontTime)+
					   new ToolsClass().getStringToCal(trackingReturnModel.Item.DeviceUtcDate));
			   Tracking_CommunicationTime.setText(context.getResources().getString(R.string.Tracking_CommunicationTime)+
					   trackingReturnModel.Item.LastCommunication);
		} catch (Exception e) {
			// If any step fails, for example when Item is null, the remaining fields keep their
			// old text and the method returns early.
			e.printStackTrace();
			return;
		}
		
	   try {
		   getResources().getDrawable(R.drawable.icon_gcoding);
	} catch (Exception e) {
	}
   } 
    /**
     * 定位到地图中心
     * @param position
     */
    private void moveToPoint(LatLng position){
    	// The zoom is fixed at 14 and moveCamera jumps without animation, so each update resets
    	// any zoom or pan the user made.
    	CameraPosition cameraPosition = new CameraPosition.Builder().
    			target(position) 
    			.zoom(14).build();
    	mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }   
	
	/**
	 * Only receives while registered, which is between onResume and onPause.
	 */
	public class TrackingReceiver extends BroadcastReceiver{

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(toolClass.GetPackageName(context)+"TrackingService_Action")) {
			String TrackingString=intent.getStringExtra("TrackingString");
			Log.i("TrackingString", "TrackingString="+TrackingString);
			// A literal NetworkError reply only shows a toast and leaves the map as it was.
			if (TrackingString.equals("NetworkError")) {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			} else{
				// Replies whose state is not State_0 are dropped without a message.
				if (new ResolveData().returnState(TrackingString)==Constant.State_0) {
					trackingReturnModel=new ResolveData().returnTrackingReturnModel(TrackingString);
					try {						
						// A new task is made each time because an AsyncTask can execute only once.
						// It starts before drawing, so the address still updates if
						// DrawableCarInformation throws. Each call creates a new cached pool, so
						// lookups from successive broadcasts run in parallel.
						asyncGoogleAddress = new AsyncGoogleAddress();
						asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool(),trackingReturnModel.Item.OLat,trackingReturnModel.Item.OLng);
						DrawableCarInformation();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Runs for every matching broadcast, whether the reply succeeded, failed or was
			// dropped.
			progressDialog.dismiss();
		}			
	}
	}
	
	
	@Override
	protected void onResume() {
		// The receiver is registered before the service starts, so its first broadcast is not
		// missed.
		startTrackingService();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Exceptions from unregistering or stopping are swallowed so that super.onPause still
		// runs.
		try {
			stopTrackingService();
		} catch (Exception e) {
		}
		super.onPause();
	}

	public void startTrackingService(){
	  	this.registerReceiver(this.trackingReceiver, intentFilter);
	  	startService(TrackingIntent);
	 }
	
	public void stopTrackingService(){
     	this.unregisterReceiver(this.trackingReceiver);
     	stopService(TrackingIntent);
	 }
	

	
	/*
	 * 获取经度和纬度获取相对应的逻辑地址
	 */
	class AsyncGoogleAddress extends AsyncTask<String, String, Integer> {
		// Each lookup reads its own reply, not one a later broadcast's lookup started.
		private GoogleAddressDAL googleAddressDAL;
		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a worker thread, and the reply state is read only after the lookup call
			// returns.
			googleAddressDAL = new GoogleAddressDAL();
			googleAddressDAL.GoogleAddress(params[0], params[1],new ToolsClass().GetLanguage());
			return googleAddressDAL.returnState();
		}
		@Override   
		protected void onPostExecute(Integer result) {
			// A state of 0 means the DAL found an address. onPostExecute runs on the UI thread, so
			// the TextView can be set directly.
			if (result == 0) {
				googleAddressModel = googleAddressDAL.returnGoogleAddressModel();
				LocationAddress = googleAddressModel.address;
				Tracking_Address.setText(LocationAddress);
			} else {
				// Any other state shows a toast and keeps the previous address text.
				Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
				}
		}
	}	
}
