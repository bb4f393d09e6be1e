/*
 * Lists the geofences of the stored device in a pull-to-refresh list, fetching them on a
 * background task. onCreate reads the device id and token from the "globalvariable" preferences
 * into one request model that every fetch reuses, then getView wires the list, its adapter and the
 * title bar buttons. Each onResume and each pull starts a new fetch, and onPause cancels the
 * running one. onPostExecute replaces the list contents in place and notifies the adapter. Tapping
 * a row opens an editor in edit mode with that entry, and the right button opens it in add mode
 * unless five or more entries exist.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belmerix.dysh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class GeoFenceListActivity extends SwipeBackActivity {

	private Context context;
	private Dialog progressDialog;
	private ImageView BackImageView;
	private ImageView RightImageView;
	private TextView TitleText;
	private GeofenceListDAL geofenceListDAL;
	/**
	 * Stays true until a result with state 0 or 100 arrives; while true, onResume shows the
	 * loading dialog, so later resumes refresh without it.
	 */
	private boolean IsFirst=true;
	/**
	 * Shared with the adapter and only changed through clear and addAll, never reassigned, so the
	 * adapter keeps seeing the current entries.
	 */
	private ArrayList<GeoFenceModel>geoFenceModelList;
	private GeoFenceListAdapter geoFenceListAdapter;
	private SharedPreferences globalVariablesp;
	private GeofenceListRequestModel geofenceListRequestModel;
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;

	private PullToRefreshListView mPullRefreshListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geofencelist_view);
		globalVariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
		context=this;
		geoFenceModelList=new ArrayList<GeoFenceModel>();
		// Gives the field a task object so the cancel call in onRefresh finds one; onResume
		// replaces it before any fetch runs.
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		geofenceListDAL=new GeofenceListDAL();
		
		geofenceListRequestModel=new GeofenceListRequestModel();
		// A missing DeviceID becomes -1 and a missing token becomes an empty string.
		geofenceListRequestModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		geofenceListRequestModel.MapType=Constant.MapType;
		geofenceListRequestModel.Token=globalVariablesp.getString("Access_Token", "");
		
		getView();
	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips the scrolling-while-refreshing flag to the opposite of its current value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		geoFenceListAdapter=new GeoFenceListAdapter(context, geoFenceModelList);
		mPullRefreshListView.setAdapter(geoFenceListAdapter);

		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current date and time in abbreviated form, shown as the last-updated label in
				// the pull header.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Stops the previous fetch before a new one starts; any exception from cancel is
				// ignored.
				try {
					asyncTaskGetGeoFenceList.cancel(true);
				} catch (Exception e) {
				}
				asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
				// Each fetch runs on a newly created cached thread pool; the empty array is passed
				// because doInBackground uses no parameters.
				asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] { });
				
			}
		});

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The "baidu" map type picks one editor, and any other value picks the Google map
				// editor.
				Intent startintent = new Intent(context, "baidu".equals(Constant.MapType) ? GeoFenceEditActivity.class : GeoFenceEdit_GoogleMapActivity.class);
				startintent.putExtra("FromMark", "Edit");
				// The index is the clicked position minus one, so position 1 reads element 0.
				startintent.putExtra("GeoFenceModel", geoFenceModelList.get(position-1));
				startActivity(startintent);
			}
		});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Geofence_Title));
		
		RightImageView=(ImageView)findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add limit is five: with 5 entries the toast appears and no editor opens, and
				// with 4 the add screen opens.
				if (geoFenceModelList.size() >= 5) {
					Toast.makeText(context, getResources().getString(R.string.Geofence_NumberLimit),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent startintent = new Intent(context, "baidu".equals(Constant.MapType) ? GeoFenceEditActivity.class : GeoFenceEdit_GoogleMapActivity.class);
					startintent.putExtra("FromMark", "Add");
					// Add mode gets a new empty model for the editor to fill.
					startintent.putExtra("GeoFenceModel", new GeoFenceModel());
					startActivity(startintent);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// cancel(true) interrupts the 300 ms wait, and a cancelled AsyncTask does not call
		// onPostExecute, so the list is not changed after pausing.
		asyncTaskGetGeoFenceList.cancel(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		// A fetch starts on every resume, so returning from the editor reloads the list.
		asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] { });
		if (IsFirst) {
			progressDialog.show();
		}
		super.onResume();
	}
	
	class AsyncTaskGetGeoFenceList extends AsyncTask<Integer, String, String> {
		
		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				// Only cancel(true) interrupts the wait: the cancelled task sends no request.
				return "";
			}
			// The field is replaced by the instance that sends this request, because onPostExecute
			// reads the state and items from the field.
			geofenceListDAL = new GeofenceListDAL();
			return geofenceListDAL.GeofenceList(geofenceListRequestModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the only result checked by value; any other string is handled
			// through the DAL state.
			if(!result.equals("NetworkError")){
				if (geofenceListDAL.returnState() == Constant.State_0) {
					IsFirst=false;
					geoFenceModelList.clear();
					geoFenceModelList.addAll(geofenceListDAL.returnGeofenceListReturnModel().Items);
				}else if(geofenceListDAL.returnState() == Constant.State_100){
					IsFirst=false;
					geoFenceModelList.clear();
					geoFenceModelList.addAll(geofenceListDAL.returnGeofenceListReturnModel().Items);
				}
				geoFenceListAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(context, 	context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Called on every result, including fetches started from onResume, so a pull header
			// never stays spinning; exceptions are ignored.
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			// Runs for every outcome, so the first-load dialog also closes after a network error.
			progressDialog.dismiss();
		}
	}

}
