/*
 * Shows the signed-in user's devices in groups in a pull-to-refresh expandable list, with All,
 * Online and Offline tabs and a keyword search. onCreate builds the request model from saved
 * preferences. onCreateView wires the views through getView and starts the first load. Each load
 * runs an AsyncDeviceListForGroup task. Its onPostExecute fills three reply models: all devices,
 * online devices and offline devices. The tabs, search box, pull-down refresh and task completion
 * all clear and refill one shared display list, which is the list handed to the adapter, and
 * stateType records which tab is active.
 */
package com.QualeRo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.SylaLia.AlarmListActivity;
import com.SylaLia.MainSlidingMenuActivity;
import com.SybeLia.DeviceListForGroupExpandableListAdapter;
import com.EvvoNix.DeviceListForGroupDAL;
import com.QuavaTia.DeviceListForGroupListModel;
import com.QuavaTia.DeviceListForGroupModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListHostFragment extends Fragment{
	private Context context;
	/**
	 * Preferences named "globalvariable" supply the user id and access token, and receive the
	 * values read elsewhere: the tapped device id and the alarm-list source mark.
	 */
	private SharedPreferences globalVariablesp;
	private ImageView main_title_button_left,main_title_button_right,main_title_button_right2;
	private MyTextViw main_title_textview_left;
	private LinearLayout All_LinearLayout,Online_LinearLayout,Offline_LinearLayout;
	private EditText Devicelisthost_SearchEditText;
	private ImageView Devicelisthost_Search;
	private MyTextViw All_TextView,Online_TextView,Offline_TextView;

	private PullToRefreshExpandableListView deviceExpandableListView;
	private DeviceListForGroupExpandableListAdapter deviceListForGroupExpandableListAdapter;
	private AsyncDeviceListForGroup asyncDeviceListForGroup;
	private DeviceListForGroupDAL deviceListForGroupDAL;


	/**
	 * Request model shared by every load task. UserId and Token are set once in onCreate, and
	 * Keyword is rewritten by search, typing and pull-down refresh before each new task starts.
	 */
	private DeviceListForGroupModel deviceListForGroupModel;
	private DeviceListForGroupReturnModel deviceListForGroupReturnModel;

	/**
	 * Per-group copies of the reply that keep only online devices. onPostExecute refills them on
	 * each successful load, and the Online tab shows them.
	 */
	private DeviceListForGroupReturnModel  onlineDeviceListForGroupReturnModel;
	private DeviceListForGroupReturnModel  offlineDeviceListForGroupReturnModel;

	/**
	 * The exact list instance passed to the adapter. Every view change clears and refills it in
	 * place rather than reassigning it, so the same instance given to the adapter is the one that
	 * changes.
	 */
	private List<DeviceListForGroupReturnModelListModel> deviceListForGroupReturnModelListModelList;//当前显示的分组数据
	private List<DeviceListForGroupListModel> onlineItems;//在线数据
	private List<DeviceListForGroupListModel> offlineItems;//离线数据


	
	/**
	 * Active tab: 1 is All, 2 is Online, 3 is Offline. onPostExecute reads it to decide which of
	 * the three models to display after a reload.
	 */
	private int stateType=1;
	
	/**
	 * Created in getView and shown in onCreateView, so getView must run first. Cancelling it
	 * cancels the current load task, and onPostExecute dismisses it.
	 */
	private Dialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		globalVariablesp=getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE); 
		
		// Gives the dialog's cancel listener a non-null task to cancel even before the first load
		// starts.
		asyncDeviceListForGroup=new AsyncDeviceListForGroup();
		deviceListForGroupDAL=new DeviceListForGroupDAL();
		deviceListForGroupModel=new DeviceListForGroupModel();
		deviceListForGroupReturnModel=new DeviceListForGroupReturnModel();

		onlineDeviceListForGroupReturnModel=new DeviceListForGroupReturnModel();
		offlineDeviceListForGroupReturnModel=new DeviceListForGroupReturnModel();

		deviceListForGroupReturnModelListModelList=new ArrayList<DeviceListForGroupReturnModelListModel>();

		onlineItems=new ArrayList<DeviceListForGroupListModel>();
		offlineItems=new ArrayList<DeviceListForGroupListModel>();
		
		// When no id is saved, the request carries -1 and an empty token.
		deviceListForGroupModel.UserId=globalVariablesp.getInt("UserID", -1);
		deviceListForGroupModel.Token=globalVariablesp.getString("Access_Token", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view=inflater.inflate(R.layout.devicelisthost_frament_view, container,false);
		getView(view);
		 // An AsyncTask instance can execute only once, so every load creates a fresh task. Each
		 // new cached thread pool makes that task run on its own thread instead of AsyncTask's
		 // shared serial executor.
		 asyncDeviceListForGroup=new AsyncDeviceListForGroup();
		 asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
		 // onCreateView runs on the main thread, and onPostExecute is also posted there. The
		 // dismiss in onPostExecute therefore cannot run before this show.
		 progressDialog.show();
		return view;
	}
	
	
	/**
	 * Looks up and wires every view in the inflated layout. It also builds the adapter last,
	 * around the shared display list, so the list exists before any load result arrives.
	 */
	public void getView(View view){
		progressDialog=new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
					// cancel(true) may interrupt the background request. A cancelled AsyncTask
					// skips onPostExecute, so its result never reaches the list.
					asyncDeviceListForGroup.cancel(true);
			}
		});
		
		main_title_button_left=(ImageView)view.findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_menu);
		main_title_button_left.setVisibility(View.VISIBLE);
		
		main_title_button_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The cast assumes the hosting activity is a MainSlidingMenuActivity. Any other
				// host throws ClassCastException here.
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
	            mainActivity.toggle();
			}
		});
		
		main_title_textview_left=(MyTextViw)view.findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(R.string.DeviceList_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);
		
		
		main_title_button_right=(ImageView)view.findViewById(R.id.main_title_button_right);
		main_title_button_right.setBackgroundResource(R.drawable.title_map);
		main_title_button_right.setVisibility(View.VISIBLE);
		
		main_title_button_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the map screen without writing a SelectId, unlike a child click.
				Fragment homeMainFragment=new HomeMainFragment();
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
	            mainActivity.switchContent(homeMainFragment, "");
			}
		});
		
		main_title_button_right2=(ImageView)view.findViewById(R.id.main_title_button_right2);
		main_title_button_right2.setBackgroundResource(R.drawable.title_alarm);
		main_title_button_right2.setVisibility(View.VISIBLE);
		
		main_title_button_right2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// commit writes the mark synchronously, so it is stored before the alarm activity
				// is launched.
				globalVariablesp.edit().putString("AlarmListFromMark", "DeviceMessage").commit();
				ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
			}
		});
		
		
		All_LinearLayout=(LinearLayout)view.findViewById(R.id.All_LinearLayout);
		All_LinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tab handler repeats the same steps: highlight the tab, record stateType,
				// and copy that tab's groups into the display list. Later reloads reuse the
				// recorded tab.
				setBackgroundColor(1);
				stateType=1;

				deviceListForGroupReturnModelListModelList.clear();
				// Shows the last loaded reply unchanged. Before any successful load this is the
				// empty model created in onCreate.
				deviceListForGroupReturnModelListModelList.addAll(deviceListForGroupReturnModel.DeviceList);
				deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
				try {
					// The first group is opened after each change. Any exception from expanding it
					// is printed and ignored, so an empty result does not stop the handler.
					deviceExpandableListView.getRefreshableView().expandGroup(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		Online_LinearLayout=(LinearLayout)view.findViewById(R.id.Online_LinearLayout);
		Online_LinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setBackgroundColor(2);
				stateType=2;

				deviceListForGroupReturnModelListModelList.clear();
				// Online groups were already filtered by the last onPostExecute, so switching tabs
				// needs no new request.
				deviceListForGroupReturnModelListModelList.addAll(onlineDeviceListForGroupReturnModel.DeviceList);
				deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
				try {
					deviceExpandableListView.getRefreshableView().expandGroup(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		Offline_LinearLayout=(LinearLayout)view.findViewById(R.id.Offline_LinearLayout);
		Offline_LinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setBackgroundColor(3);
				stateType=3;

				deviceListForGroupReturnModelListModelList.clear();
				deviceListForGroupReturnModelListModelList.addAll(offlineDeviceListForGroupReturnModel.DeviceList);
				deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
				try {
					deviceExpandableListView.getRefreshableView().expandGroup(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		Devicelisthost_SearchEditText=(EditText)view.findViewById(R.id.Devicelisthost_SearchEditText);
		Devicelisthost_Search=(ImageView)view.findViewById(R.id.Devicelisthost_Search);
		Devicelisthost_Search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.i("Devicelisthost_Search", "Devicelisthost_Search");
				
				try {
					// Both cached lists are emptied before the new search. setOnline and
					// setOffline build fresh lists for each group anyway.
					if(onlineItems.size()>0){
						onlineItems.clear();//清除原缓存
					}
					if(offlineItems.size()>0){
						offlineItems.clear();//清除原缓存
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The keyword is copied into the shared request model before the task starts,
				// because doInBackground reads the model only when it runs.
				deviceListForGroupModel.Keyword=Devicelisthost_SearchEditText.getText().toString();
				asyncDeviceListForGroup=new AsyncDeviceListForGroup();
				 // Unlike the text watcher, this handler does not cancel a task that is still
				 // running first.
				 asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
				
			}
		});


		Devicelisthost_SearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if(onlineItems.size()>0){
						onlineItems.clear();//清除原缓存
					}
					if(offlineItems.size()>0){
						offlineItems.clear();//清除原缓存
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				deviceListForGroupModel.Keyword=s.toString();

					try {
						// The previous task is cancelled so that only the newest keyword's result
						// is applied. The try block guards this call on the outgoing task.
						asyncDeviceListForGroup.cancel(true);
					} catch (Exception e) {
						
						e.printStackTrace();
					}

				asyncDeviceListForGroup=new AsyncDeviceListForGroup();
				 asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		All_TextView=(MyTextViw)view.findViewById(R.id.All_TextView);
		Online_TextView=(MyTextViw)view.findViewById(R.id.Online_TextView);
		Offline_TextView=(MyTextViw)view.findViewById(R.id.Offline_TextView);
		
		deviceExpandableListView=(PullToRefreshExpandableListView)view.findViewById(R.id.pull_refresh_expandable_list);
		// Only pulling down is enabled. The mode check in onRefresh selects that gesture.
		deviceExpandableListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// A null group indicator removes the default expand arrow drawn by ExpandableListView.
		deviceExpandableListView.getRefreshableView().setGroupIndicator(null);//去调默认箭头
		deviceExpandableListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				 if (refreshView.getCurrentMode() == Mode.PULL_DOWN_TO_REFRESH) {  
					   //下拉时清空关键字并重新加载数据
					 deviceListForGroupModel.Keyword="";
					 try {
							if(onlineItems.size()>0){
								onlineItems.clear();//清除原缓存
							}
							if(offlineItems.size()>0){
								offlineItems.clear();//清除原缓存
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					 
					 asyncDeviceListForGroup=new AsyncDeviceListForGroup();
					 asyncDeviceListForGroup.executeOnExecutor(Executors.newCachedThreadPool());
					 
			        }  
			}
		});
		deviceExpandableListView.getRefreshableView().setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The position is resolved against the display list, so under the Online tab it
				// picks from the online groups. Example: group 1, child 0 stores the id of the
				// first device in the second shown group. The flag and id are committed before the
				// map fragment is opened.
				globalVariablesp.edit().putBoolean("ExpandableListView", true).putInt("SelectId", deviceListForGroupReturnModelListModelList.get(groupPosition).Items.get(childPosition).Id).commit();
				Fragment homeMainFragment=new HomeMainFragment();
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
	            mainActivity.switchContent(homeMainFragment, "");
				
				Log.i("deviceExpandableListView", "groupPosition="+groupPosition+",childPosition="+childPosition);
				// Returning false reports the click as not handled to ExpandableListView.
				return false;
			}
		});
		
		deviceListForGroupExpandableListAdapter=new DeviceListForGroupExpandableListAdapter(context, deviceListForGroupReturnModelListModelList,  main_title_textview_left);
		deviceExpandableListView.getRefreshableView().setAdapter(deviceListForGroupExpandableListAdapter);
		
	}
	
	/**
	 * The parameter shadows the stateType field. The chosen tab gets a deep blue background with
	 * white text, and the other two get white backgrounds with black text. A value outside 1 to 3
	 * changes no colours.
	 */
	private void setBackgroundColor(int stateType){
		
		if(stateType==1){
			All_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_Blue_Deep));
			All_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
			
			Online_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			
			Offline_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
		}else if(stateType==2) {
			All_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			
			Online_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_Blue_Deep));
			Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
			
			Offline_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
		}else if(stateType==3) {
			All_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			
			Online_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			
			Offline_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_Blue_Deep));
			Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
		}
	}
	/**
	 * 筛选在线设备数据并显示
	 */
	public void setOnline(){
		//判断状态，把数据加入临时列表
		// Here only Status 1 or 2 counts as online, while onPostExecute treats every status other
		// than 0, 3 or 4 as online. For example, a Status 5 device is online there but is not
		// collected here.
		for (int i = 0; i <onlineDeviceListForGroupReturnModel.DeviceList.size(); i++) {
			onlineItems=new ArrayList<DeviceListForGroupListModel>();
			for (int j = 0; j < onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.size(); j++) {
				if(onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==1||onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==2){
					onlineItems.add(onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j));
				}
			}
			try {
				// The group's old item list is emptied before the filtered list replaces it.
				onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items=onlineItems;

			Log.i("onlineItems", "onlineItems="+onlineItems.size());

		}
		try {
			deviceListForGroupReturnModelListModelList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceListForGroupReturnModelListModelList.addAll(onlineDeviceListForGroupReturnModel.DeviceList);
		deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
		try {
			deviceExpandableListView.getRefreshableView().expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 筛选离线设备数据并显示
	 */
	public void setOffline(){
		//判断状态，把数据加入临时列表
		// Status 0, 3 or 4 counts as offline, the same rule onPostExecute uses.
		for (int i = 0; i <offlineDeviceListForGroupReturnModel.DeviceList.size(); i++) {
			offlineItems=new ArrayList<DeviceListForGroupListModel>();
			for (int j = 0; j < offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.size(); j++) {
				if(offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==0||offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==3||offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==4){
					offlineItems.add(offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.get(j));
				}
			}
			try {
				offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items=offlineItems;

			Log.i("offlineItems", "offlineItems="+offlineItems.size());

		}
		try {
			deviceListForGroupReturnModelListModelList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceListForGroupReturnModelListModelList.addAll(offlineDeviceListForGroupReturnModel.DeviceList);
		deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
		try {
			deviceExpandableListView.getRefreshableView().expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the grouped device list for the current request model off the main thread. It then
	 * rebuilds the all, online and offline models on the main thread and refreshes the display for
	 * the active tab.
	 */
	class AsyncDeviceListForGroup extends AsyncTask<String, String, String>{
		// The task's own DAL, so tasks that overlap do not read each other's reply.
		private DeviceListForGroupDAL deviceListForGroupDAL;
		
		@Override
		protected String doInBackground(String... params) {
			deviceListForGroupDAL=new DeviceListForGroupDAL();
			// The returned string is checked only against "NetworkError". The outcome of a
			// successful call is read back from this task's DAL.
			return deviceListForGroupDAL.DeviceListForGroup(deviceListForGroupModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// Any result other than "NetworkError" goes on to check the DAL's state. If the state
			// is not Constant.State_0, the list is left as it was, but the refresh spinner and
			// dialog are still closed below.
			if(!"NetworkError".equals(result)){
				if(deviceListForGroupDAL.returnState()==Constant.State_0){
					deviceListForGroupReturnModelListModelList.clear();
					// All three models are taken from the same DAL reply. The display list is
					// refilled from the full model first, which is what the All tab shows.
					deviceListForGroupReturnModel=deviceListForGroupDAL.returnDeviceListForGroupReturnModel();
					onlineDeviceListForGroupReturnModel=deviceListForGroupDAL.returnDeviceListForGroupReturnModel();
					offlineDeviceListForGroupReturnModel=deviceListForGroupDAL.returnDeviceListForGroupReturnModel();
					deviceListForGroupReturnModelListModelList.addAll(deviceListForGroupReturnModel.DeviceList);


					// Each group's devices are sorted into its own offline list (Status 0, 3 or 4)
					// and online list (any other Status).
					for (int i = 0; i < deviceListForGroupReturnModel.DeviceList.size(); i++) {
						List<DeviceListForGroupListModel> groupOfflineItems=new ArrayList<DeviceListForGroupListModel>();
						List<DeviceListForGroupListModel> groupOnlineItems=new ArrayList<DeviceListForGroupListModel>();
						// Example: a group whose devices have Status [0, 1, 3, 5] gets offline
						// items [0, 3] and online items [1, 5]. The online and offline models are
						// indexed by the same group index i as the full model.
						for (int j = 0; j < deviceListForGroupReturnModel.DeviceList.get(i).Items.size(); j++) {
							//状态为0、3、4的设备归为离线，其余归为在线
							if(deviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==0||deviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==3||deviceListForGroupReturnModel.DeviceList.get(i).Items.get(j).Status==4){
								groupOfflineItems.add(deviceListForGroupReturnModel.DeviceList.get(i).Items.get(j));
							}else{
								groupOnlineItems.add(deviceListForGroupReturnModel.DeviceList.get(i).Items.get(j));
							}
						}
						// Each group receives newly built lists instead of being filtered in
						// place, so every group's items are replaced on each load.
						offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items=groupOfflineItems;
						onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items=groupOnlineItems;
					}
					
					try {
						// get(0) throws when no groups came back. The catch keeps that from
						// aborting the update.
						Log.i("deviceListForGroupReturnModel", "DeviceList="+deviceListForGroupReturnModel.DeviceList.size()+",Items="+deviceListForGroupReturnModel.DeviceList.get(0).Items.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					//判断界面状态
					if(stateType==2){
						deviceListForGroupReturnModelListModelList.clear();
						//把数据转成在线设备数据
						deviceListForGroupReturnModelListModelList.addAll(onlineDeviceListForGroupReturnModel.DeviceList);
					}else if(stateType==3){
						deviceListForGroupReturnModelListModelList.clear();
						//把数据转成离线设备数据
						deviceListForGroupReturnModelListModelList.addAll(offlineDeviceListForGroupReturnModel.DeviceList);
					}
					deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
					try {
						deviceExpandableListView.getRefreshableView().expandGroup(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{//等于网络错误
				Toast.makeText(context,R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome: network error, a state other than State_0, or success. This
			// always stops the pull-down spinner and closes the loading dialog.
			deviceExpandableListView.onRefreshComplete();
			progressDialog.dismiss();
		}
		
		
		
	};
	

	

}
