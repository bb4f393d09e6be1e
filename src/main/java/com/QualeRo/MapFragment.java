/*
 * Shows one trip on a map: start and end times and addresses from the "globalvariable"
 * preferences, a start and an end marker, a polyline through the track points, and a pan to the
 * centre of their bounding box. Track points come from the hosting OBDActivity's
 * singleTravelModel. onResume, and the listener registered with OBDActivity for position 0, point
 * travelTrackList at its TravelTrack.Items and start AsyncSingleTravel. That task's doInBackground
 * returns null at once, so its onPostExecute fills the texts and calls drawMap on the main thread.
 * getView must have run first, since it sets mBaiduMap and the text views.
 */
package com.QualeRo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SylaLia.OBDActivity;
import com.QuavaTia.SingleTravelModel;
import com.QuavaTia.TravelTrackModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.ToolsClass;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class MapFragment extends Fragment{
	private SharedPreferences globalVariablesp;
	private Context context;
	private MyTextViw StartTime_TextView,StartAddress_TextView,EndTime_TextView,EndAddress_TextView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Both icons are built again on every pass of the drawMap loop.
	 */
	private BitmapDescriptor strBitmapDescriptor,endBitmapDescriptor;
	
	private SingleTravelModel singleTravelModel;
	
	/**
	 * Assigned by reference from the activity's model, so it is the same list object as
	 * TravelTrack.Items.
	 */
	private List<TravelTrackModel> travelTrackList;
	private List<LatLng> latLngList;
	/**
	 * Parallel lists of the plotted coordinates, used only for the min and max that setMapPoint
	 * centres on.
	 */
	private List<Double> latList,lonList;
	
	private AsyncSingleTravel asyncSingleTravel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalVariablesp = getActivity().getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		context=getActivity();
		asyncSingleTravel = new AsyncSingleTravel();
		latLngList = new ArrayList<LatLng>();
		
		latList = new ArrayList<Double>();
		lonList = new ArrayList<Double>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_view, container,
				false);
		getView(view);
		
		return view;
	}
	
	private void getView(View view){
		
		StartTime_TextView = (MyTextViw)view.findViewById(R.id.StartTime_TextView);
		StartAddress_TextView = (MyTextViw)view.findViewById(R.id.StartAddress_TextView);
		EndTime_TextView = (MyTextViw)view.findViewById(R.id.EndTime_TextView);
		EndAddress_TextView = (MyTextViw)view.findViewById(R.id.EndAddress_TextView);
		mMapView = (MapView)view.findViewById(R.id.bmapView);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 改变地图状态
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.animateMapStatus(u);
	}
	
	public void drawMap(){
		// Each draw shows only the current trip: the overlays and points of an earlier draw go.
		mBaiduMap.clear();
		latLngList.clear();
		latList.clear();
		lonList.clear();
		// With no points the map stays empty and setMapPoint is skipped, since Collections.min and
		// max throw NoSuchElementException on empty lists.
		if(travelTrackList.size() == 0){
			return ;
		}
		
		for(int i = 0 ; i < travelTrackList.size() ; i++){
			// A null Lat or Lng throws NullPointerException and a non-numeric one
			// NumberFormatException; neither is caught in drawMap or onPostExecute.
			double latitude = Double.parseDouble(travelTrackList.get(i).Lat);
			double longitude = Double.parseDouble(travelTrackList.get(i).Lng);
			
			LatLng latLng = new LatLng(latitude, longitude);
			latLngList.add(latLng);
			latList.add(latLng.latitude);
			lonList.add(latLng.longitude);
			strBitmapDescriptor = BitmapDescriptorFactory
				      .fromResource(R.drawable.icon_st);
			endBitmapDescriptor = BitmapDescriptorFactory
				      .fromResource(R.drawable.icon_en);
		
			// 定义Maker坐标点
			if(i == 0){
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions()
				    .position(latLng)
				    .icon(strBitmapDescriptor).zIndex(i);

				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
			}
			
			// For a one-point trip index 0 is also the last, so both markers land on the same
			// spot; otherwise the end marker gets the higher zIndex.
			if(i == travelTrackList.size() - 1){
				
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions()
				    .position(latLng)
				    .icon(endBitmapDescriptor).zIndex(i);

				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
			}
			
		}
		
		// A polyline needs two points; a single-point trip gets markers only.
		if(latLngList.size() >= 2)
			drawLine(latLngList);
		
		// 定位到指定点
		setMapPoint();
	}
	
	private void moveToPoint(LatLng ll){
		
    	// 改变地图状态
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}
	
	public void setMapPoint() {
		double midlat,midlon;
		LatLng ll;
		// Centre of the bounding box, not the mean: latitudes 30.0, 30.2 and 30.1 give (30.2 +
		// 30.0) / 2 = 30.1 whatever the order or count of points.
		midlat = (getMax(latList) + getMin(latList))/2;
		midlon = (getMax(lonList) + getMin(lonList))/2;
		ll= new LatLng(midlat,midlon);
		// 定位到指定点
		moveToPoint(ll);
	}
	
	/**
	 * Only reached through drawMap after its empty check, so the list here always has at least one
	 * value.
	 */
	public double getMin(List<Double> list){
		return Collections.min(list);
	}
	
	public double getMax(List<Double> list){
		return Collections.max(list);
	}
	
	/**
	 * 绘制线路
	 * @param points
	 */
	private void drawLine(List<LatLng> points){
		// Six-pixel line in a partly transparent ARGB colour (alpha 0xAA).
		OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xAA00A800).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}
	
	@Override
    public void onResume() {
		// Registered again on every resume, before the model is read.
		OBDActivity.setonGetHearthDateListener(getHearthDateListener);
        
        // The try covers the cast to OBDActivity and null model parts; on any exception no task
        // starts and the previous travelTrackList stays.
        try {
        	singleTravelModel = ((OBDActivity)getActivity()).singleTravelModel;
        	travelTrackList = singleTravelModel.TravelTrack.Items;
        	asyncSingleTravel = new AsyncSingleTravel();
        	asyncSingleTravel.executeOnExecutor(Executors.newCachedThreadPool());
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onResume();
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("YJZFragment","MapFragment....onActivityCreated="+getUserVisibleHint());
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("YJZFragment", "MapFragment....setUserVisibleHint,isVisibleToUser="+isVisibleToUser+",isVisible="+isVisible());
		super.setUserVisibleHint(isVisibleToUser);
	}

	class AsyncSingleTravel extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.i("AsyncSingleTravel", "MapFragment");
			StartTime_TextView.setText(new ToolsClass().SplitGetTime(
					new ToolsClass().getStringToCal(globalVariablesp.getString("TravelStartTime", ""))).substring(0,5));
			StartAddress_TextView.setText(globalVariablesp.getString("TravelStartAddress", ""));
			EndTime_TextView.setText(new ToolsClass().SplitGetTime(
					new ToolsClass().getStringToCal(globalVariablesp.getString("TravelEndTime", ""))).substring(0,5));
			EndAddress_TextView.setText(globalVariablesp.getString("TravelEndAddress", ""));
			
			drawMap();
		}
	}
	
	private OBDActivity.GetHearthDateListener getHearthDateListener = new OBDActivity.GetHearthDateListener() {
		
		@Override
		public void onGetHearthDateListener(int selectPosition) {
			Log.i("GetHearthDateListener", "selectPosition="+selectPosition);
			// Only position 0 reloads the trip; other positions are logged and ignored.
			if(selectPosition == 0){
				singleTravelModel = ((OBDActivity)getActivity()).singleTravelModel;
	        	travelTrackList = singleTravelModel.TravelTrack.Items;
	        	asyncSingleTravel = new AsyncSingleTravel();
	        	asyncSingleTravel.executeOnExecutor(Executors.newCachedThreadPool());
			}
		}
	};
}
