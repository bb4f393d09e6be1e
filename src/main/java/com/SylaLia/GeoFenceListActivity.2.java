/*
 * Shows the geofences of the device saved in shared preferences as a pull-to-refresh list, and
 * opens GeoFenceEditActivity to add a fence or edit a tapped one. onCreate builds one request
 * model from the stored DeviceID, Access_Token and Constant.MapType, then getView wires the list,
 * title bar and handlers. Each onResume starts a fresh AsyncTaskGetGeoFenceList, and onPause
 * cancels it, so the list reloads every time the user returns from the edit screen. The task waits
 * briefly, calls GeofenceListDAL off the UI thread, then refills the list shared with the adapter
 * and ends the refresh and the loading dialog.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.GeoFenceListAdapter;
import com.EvvoNix.GeofenceListDAL;
import com.QuavaTia.GeoFenceModel;
import com.QuavaTia.GeofenceListRequestModel;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GeoFenceListActivity extends SwipeBackActivity {
	private Context context ;
	private SharedPreferences globalVariablesp;
	/**
	 * Stays true until a response with state 0 or 100 arrives; while true, onResume shows the
	 * loading dialog, so later reloads run silently.
	 */
	private boolean IsFirst=true;
	private ImageView BackImageView,RightImageView;
	private TextView TitleText;
	private Dialog progressDialog;
	private PullToRefreshListView mPullRefreshListView;
	private GeoFenceListAdapter geoFenceListAdapter;
	/**
	 * This single instance is given to the adapter and indexed by the item click handler, so
	 * results must be copied into it with clear and addAll, never by assigning a new list.
	 */
	private ArrayList<GeoFenceModel> geoFenceModelList ;
	/**
	 * Holds the latest fetch task so onPause and the refresh listener can cancel it; the one built
	 * in onCreate is never executed and only keeps these cancel calls off null.
	 */
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList; 
	private GeofenceListRequestModel geofenceListRequestModel;
	/**
	 * Replaced inside doInBackground; onPostExecute reads returnState and the items from this
	 * field, which is the same instance that just ran GeofenceList.
	 */
	private GeofenceListDAL geofenceListDAL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geofencelist_view);
		globalVariablesp =  getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		context=this;
		geoFenceModelList = new ArrayList<GeoFenceModel>();
		asyncTaskGetGeoFenceList=new AsyncTaskGetGeoFenceList();
		geofenceListDAL=new GeofenceListDAL();
		geofenceListRequestModel=new GeofenceListRequestModel();
		// A missing DeviceID is sent as -1.
		geofenceListRequestModel.DeviceId=globalVariablesp.getInt("DeviceID",-1);
		geofenceListRequestModel.MapType=Constant.MapType;
		geofenceListRequestModel.Token=globalVariablesp.getString("Access_Token", "");
		getView();
	}
		public void getView(){
			progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
			progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
				}
			});
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			// Flips whatever the current setting is rather than setting a fixed value.
			mPullRefreshListView.setScrollingWhileRefreshingEnabled( !mPullRefreshListView.isScrollingWhileRefreshingEnabled() );
			// 注意设置Mode，要不然拉不出header
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH); 
			geoFenceListAdapter=new GeoFenceListAdapter(context, geoFenceModelList);
			mPullRefreshListView.setAdapter(geoFenceListAdapter);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					try {
						// Cancelling a task that is still in its 300 ms wait interrupts it, so a
						// quick repeat pull sends only the newest request; any exception here is
						// ignored.
						asyncTaskGetGeoFenceList.cancel(true);
					} catch (Exception e) {
					}
					// An AsyncTask runs only once, so every refresh needs a new instance, each on
					// its own new cached thread pool.
					asyncTaskGetGeoFenceList=new AsyncTaskGetGeoFenceList();
					asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
				}
				});
			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					// position-1：列表带有一个下拉刷新的headView
					Intent intent = new Intent(context,GeoFenceEditActivity.class);
					intent.putExtra("FromMark", "Edit");
					intent.putExtra("GeoFenceModel",geoFenceModelList.get(position-1));
					startActivity(intent);
				}
			});
			BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
			BackImageView.setImageResource(R.drawable.title_return);
			BackImageView.setVisibility(View.VISIBLE);
			BackImageView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					finish();
				}
			});
			TitleText = (TextView)findViewById(R.id.main_title_textview_left);
			TitleText.setVisibility(View.VISIBLE);
			TitleText.setText(context.getResources().getString(R.string.Geofence_Title));
			RightImageView=(ImageView)findViewById(R.id.main_title_button_right);
			RightImageView.setImageResource(R.drawable.app_add);
			RightImageView.setVisibility(View.VISIBLE);
			RightImageView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					// Adding is allowed only below five fences: with 4 loaded the editor opens
					// with an empty model in "Add" mode; with 5 or more only the limit toast
					// appears.
					if(geoFenceModelList.size() >=5){
						Toast.makeText(context,getResources().getString(R.string.Geofence_NumberLimit), Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(context,GeoFenceEditActivity.class);
						intent.putExtra("FromMark", "Add");
						intent.putExtra("GeoFenceModel", new GeoFenceModel());
						startActivity(intent);
					}
				}
			});
		}
	class AsyncTaskGetGeoFenceList extends AsyncTask<Integer,String,String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			try {
				// The delay gives onPause or a new pull time to cancel this task before any
				// network call is made.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Only cancel(true) interrupts the wait: the cancelled task sends no request.
				return "";
			}
			geofenceListDAL = new GeofenceListDAL();
			return geofenceListDAL.GeofenceList(geofenceListRequestModel);
		}
		@Override
		protected void onPostExecute(String resultString) {
			// "NetworkError" is the DAL's failure string. A cancelled task gets onCancelled
			// instead of this method, so the "" from the interrupt path never reaches it.
			if(!resultString.equals("NetworkError")){
				// States 0 and 100 are both taken as success; any other state keeps the old rows,
				// though the adapter is still notified.
				if(geofenceListDAL.returnState()==Constant.State_0 || geofenceListDAL.returnState()==Constant.State_100){
					IsFirst=false;
					geoFenceModelList.clear();
					geoFenceModelList.addAll(geofenceListDAL.returnGeofenceListReturnModel().Items);
				}
				geoFenceListAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs for every result, after which the dialog is dismissed, so both spinners stop
			// even on a network error.
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();	
		}		
	}
	@Override
	protected void onPause() {
		// Cancelling before leaving keeps a late result from being applied while another screen is
		// in front.
		asyncTaskGetGeoFenceList.cancel(true);
		super.onPause();
	}
	@Override
	protected void onResume() {
		asyncTaskGetGeoFenceList=new AsyncTaskGetGeoFenceList();
		asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
		// Only the first load blocks the screen with the dialog; after a successful load the list
		// shows its old rows while it refreshes.
		if(IsFirst){
			progressDialog.show();
		}
		super.onResume();
	}
}
