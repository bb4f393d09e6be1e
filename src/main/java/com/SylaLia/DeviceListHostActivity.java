/*
 * Shows the signed-in account's devices in a pull-to-refresh expandable list, grouped by device
 * group, with All, Online and Offline tabs and a keyword search. onCreate reads the user id and
 * token from the "globalvariable" preferences into a request model, wires the views in getView,
 * and starts an AsyncDeviceListForGroup task. That task's onPostExecute rebuilds the shown list
 * from the reply and splits each group's items by Status into the online and offline models. Tab
 * clicks, searches, pulls and onResume either swap the contents of one shared list and notify the
 * adapter, or start a new task. Tapping a device or the map button writes flags to preferences and
 * returns to MainActivity with the back stack above it cleared.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SybeLia.DeviceListForGroupExpandableListAdapter;
import com.QualeRo.HomeMainGoogleFragment;
import com.EvvoNix.DeviceListForGroupDAL;
import com.QuavaTia.DeviceListForGroupModel;
import com.QuavaTia.DeviceListForGroupReturnModel;
import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListHostActivity extends Activity {

	/**
	 * The "globalvariable" preferences file. It is read for UserID, Access_Token, UserName,
	 * UserType, From and the home-display flags, and written for PacketID, SelectId,
	 * IsPolymerization, AlarmListFromMark and From.
	 */
	private SharedPreferences globalVariablesp;
	/**
	 * Request sent by every load. UserId and Token are set in onCreate and onResume, and Keyword
	 * is set by the search box and search button and cleared by pull-to-refresh.
	 */
	private DeviceListForGroupModel deviceListForGroupModel;
	private ImageView Packet_ImageView;
	private ImageView Devicelisthost_Search;

	private ImageView main_title_button_left, main_title_button_right,
			main_title_button_right2;
	private Context context;
	private DeviceListForGroupDAL deviceListForGroupDAL;
	/**
	 * Reply models behind the All, Online and Offline tabs. onPostExecute reassigns all three from
	 * the DAL and then rewrites the per-group Items of the online and offline ones.
	 */
	private DeviceListForGroupReturnModel deviceListForGroupReturnModel,
			onlineDeviceListForGroupReturnModel,
			offlineDeviceListForGroupReturnModel;
	private DeviceListForGroupExpandableListAdapter deviceListForGroupExpandableListAdapter;
	private PullToRefreshExpandableListView deviceExpandableListView;
	private AsyncDeviceListForGroup asyncDeviceListForGroup;
	private MyTextViw main_title_textview_left;
	private RelativeLayout Packet_RelativeLayout;
	private LinearLayout All_LinearLayout, Online_LinearLayout,
			Offline_LinearLayout;
	private MyTextViw All_TextView, Online_TextView, Offline_TextView;
	private MyTextViw Packet_Name;
	/**
	 * The list handed to the adapter. Every view change clears it and refills it from one of the
	 * three models, then calls notifyDataSetChanged, rather than assigning a new list.
	 */
	private List<DeviceListForGroupReturnModelListModel> deviceListForGroupReturnModelListModelList = new ArrayList<DeviceListForGroupReturnModelListModel>();
	private EditText Devicelisthost_SearchEditText;

	private Dialog progressDialog;

	/**
	 * Selected tab: 1 All, 2 Online, 3 Offline. onPostExecute reads it so that a reload keeps
	 * showing the tab the user picked.
	 */
	private int stateType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.devicelisthost_frament_view);
		context = DeviceListHostActivity.this;

		globalVariablesp = context.getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);

		// Runs after context is assigned because it builds the loading dialog and reads resources
		// from it. The listeners it installs use the models created below only when they fire
		// later.
		getView();

		asyncDeviceListForGroup = new AsyncDeviceListForGroup();

		deviceListForGroupDAL = new DeviceListForGroupDAL();
		deviceListForGroupModel = new DeviceListForGroupModel();
		deviceListForGroupReturnModel = new DeviceListForGroupReturnModel();
		onlineDeviceListForGroupReturnModel = new DeviceListForGroupReturnModel();
		offlineDeviceListForGroupReturnModel = new DeviceListForGroupReturnModel();
		// Reassigned before the adapter is built below, so the adapter receives this instance, the
		// one all later clear and addAll calls act on.
		deviceListForGroupReturnModelListModelList = new ArrayList<DeviceListForGroupReturnModelListModel>();

		deviceListForGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
		deviceListForGroupModel.Token = globalVariablesp.getString(
				"Access_Token", "");

		// PacketID starts out equal to the user's own id, or -1 when no UserID is stored.
		globalVariablesp.edit()
				.putInt("PacketID", globalVariablesp.getInt("UserID", -1))
				.commit();
		Packet_Name.setText(globalVariablesp.getString("UserName", ""));
		// A missing UserType counts as 1 and gets the user icon; any other value gets the agents
		// icon.
		if (globalVariablesp.getInt("UserType", 1) == 1) {
			// 设置用户图标
			Packet_ImageView.setImageResource(R.drawable.user);
		} else {
			// 设置代理商图标
			Packet_ImageView.setImageResource(R.drawable.agents);
		}

		deviceListForGroupExpandableListAdapter = new DeviceListForGroupExpandableListAdapter(
				context, deviceListForGroupReturnModelListModelList,
				main_title_textview_left);
		deviceExpandableListView.getRefreshableView().setAdapter(
				deviceListForGroupExpandableListAdapter);

		// An AsyncTask instance can run only once, so this load and every later one builds a fresh
		// task. Each call also creates a new cached thread pool to run it on.
		asyncDeviceListForGroup = new AsyncDeviceListForGroup();
		asyncDeviceListForGroup.executeOnExecutor(Executors
				.newCachedThreadPool());
		// Shown after the task starts; onPostExecute dismisses it whether the load succeeded or
		// not.
		progressDialog.show();

	}

	public void getView() {
		ToolsClass toolsClass = new ToolsClass();
		progressDialog = toolsClass.createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// The listener reads the field when the dialog is cancelled, so it cancels whichever task
		// is newest at that moment, not the one that existed at setup.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncDeviceListForGroup.cancel(true);
			}
		});

		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);
		main_title_button_left
				.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main_title_textview_left = (MyTextViw) findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(
				R.string.DeviceList_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);

		main_title_button_right = (ImageView) findViewById(R.id.main_title_button_right);
		main_title_button_right
				.setBackgroundResource(R.drawable.title_map);
		// Map button: sets IsPolymerization to true, reopens MainActivity with CLEAR_TOP and
		// NEW_TASK, and closes this screen.
		main_title_button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalVariablesp.edit()
						.putBoolean("IsPolymerization", true).commit();
				Intent it = new Intent(context, MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}
		});

		main_title_button_right2 = (ImageView) findViewById(R.id.main_title_button_right2);
		main_title_button_right2
				.setBackgroundResource(R.drawable.title_alarm);
		main_title_button_right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets AlarmListFromMark to "UserMessage" before opening AlarmListActivity,
				// without closing this screen.
				globalVariablesp
						.edit()
						.putString("AlarmListFromMark",
								"UserMessage").commit();
				ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
			}
		});

		Packet_RelativeLayout = (RelativeLayout) findViewById(R.id.Packet_RelativeLayout);
		Packet_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, PacketActivity.class);
				// The PacketFrom extra tells PacketActivity which screen opened it.
				it.putExtra("PacketFrom", "DeviceListHostFragment");
				startActivity(it);
			}
		});

		Packet_Name = (MyTextViw) findViewById(R.id.Packet_Name);
		Packet_ImageView = (ImageView) findViewById(R.id.Packet_ImageView);

		All_LinearLayout = (LinearLayout) findViewById(R.id.All_LinearLayout);
		// All tab: highlights the tab, remembers the choice, and refills the shared list from the
		// full reply's groups.
		All_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundColor(1);
				stateType = 1;

				deviceListForGroupReturnModelListModelList.clear();
				deviceListForGroupReturnModelListModelList
						.addAll(deviceListForGroupReturnModel.DeviceList);
				deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
				// Wrapped so that a failure to expand the first group, for example when there are
				// no groups, is only printed and the tab switch still finishes.
				try {
					deviceExpandableListView.getRefreshableView().expandGroup(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Online_LinearLayout = (LinearLayout) findViewById(R.id.Online_LinearLayout);
		// Online tab: same steps as All, but the groups come from the online model, whose items
		// are those onPostExecute classed as online.
		Online_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundColor(2);
				stateType = 2;

				deviceListForGroupReturnModelListModelList.clear();
				deviceListForGroupReturnModelListModelList
						.addAll(onlineDeviceListForGroupReturnModel.DeviceList);
				deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
				try {
					deviceExpandableListView.getRefreshableView().expandGroup(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Offline_LinearLayout = (LinearLayout) findViewById(R.id.Offline_LinearLayout);
		// Offline tab: same steps, with groups from the offline model.
		Offline_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackgroundColor(3);
				stateType = 3;

				deviceListForGroupReturnModelListModelList.clear();
				deviceListForGroupReturnModelListModelList
						.addAll(offlineDeviceListForGroupReturnModel.DeviceList);
				deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
				try {
					deviceExpandableListView.getRefreshableView().expandGroup(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Devicelisthost_SearchEditText = (EditText) findViewById(R.id.Devicelisthost_SearchEditText);

		Devicelisthost_Search = (ImageView) findViewById(R.id.Devicelisthost_Search);
		Devicelisthost_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("Devicelisthost_Search", "Devicelisthost_Search");

				// The search button uses the box's current text as the keyword and starts a new
				// load. It does not cancel a running task and does not show the loading dialog.
				deviceListForGroupModel.Keyword = Devicelisthost_SearchEditText
						.getText().toString();

				asyncDeviceListForGroup = new AsyncDeviceListForGroup();
				asyncDeviceListForGroup.executeOnExecutor(Executors
						.newCachedThreadPool());
			}
		});

		Devicelisthost_SearchEditText
				.addTextChangedListener(new TextWatcher() {
					// 输入字符之前调用
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					// 输入字符的时候调用
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Every edit sets the keyword, cancels the previous task and starts
						// another, so typing "ab" sends two requests. A cancelled AsyncTask gets
						// onCancelled instead of onPostExecute, so only the uncancelled reply
						// updates the list.
						deviceListForGroupModel.Keyword = s.toString();
						try {
							asyncDeviceListForGroup.cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						asyncDeviceListForGroup = new AsyncDeviceListForGroup();
						asyncDeviceListForGroup.executeOnExecutor(Executors
								.newCachedThreadPool());
					}

					// 输入字符完成后调用
					public void afterTextChanged(Editable s) {
					}
				});
		All_TextView = (MyTextViw) findViewById(R.id.All_TextView);
		Online_TextView = (MyTextViw) findViewById(R.id.Online_TextView);
		Offline_TextView = (MyTextViw) findViewById(R.id.Offline_TextView);

		deviceExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.pull_refresh_expandable_list);
		// Only pull-down refresh is enabled, and the default group arrow is removed from the list.
		deviceExpandableListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		deviceExpandableListView.getRefreshableView().setGroupIndicator(null);
		deviceExpandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
							// A pull clears the keyword, so the refresh loads the unfiltered list
							// even if the search box still holds text.
							deviceListForGroupModel.Keyword = "";
							asyncDeviceListForGroup = new AsyncDeviceListForGroup();
							asyncDeviceListForGroup
									.executeOnExecutor(Executors
											.newCachedThreadPool());
						}
					}

				});

		deviceExpandableListView.getRefreshableView()
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Positions index the shared list, which holds the current tab's groups.
						// On the Online tab, for example, childPosition counts only online items.
						int Id = deviceListForGroupReturnModelListModelList
								.get(groupPosition).Items.get(childPosition).Id;
						// Records the chosen device and the list origin for MainActivity, then
						// replaces this screen. Returning false leaves the click unconsumed.
						globalVariablesp.edit().putBoolean("ExpandableListView", true)
								.putInt("SelectId", Id)
								.putBoolean("IsPolymerization", false).commit();
						Intent it = new Intent(context, MainActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						finish();
						return false;
					}
				});
	}

	/**
	 * The parameter shadows the stateType field, so callers set the field separately. The chosen
	 * tab gets a deep blue background with white text, and the other two get white with black
	 * text. Values other than 1 to 3 change nothing.
	 */
	private void setBackgroundColor(int stateType) {
		if (stateType == 1) {
			All_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_Blue_Deep));
			All_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
			Online_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			Offline_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
		} else if (stateType == 2) {
			All_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			Online_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_Blue_Deep));
			Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
			Offline_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
		} else if (stateType == 3) {
			All_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			All_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			Online_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_White));
			Online_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
			Offline_LinearLayout.setBackgroundColor(context.getResources().getColor(R.color.Color_Blue_Deep));
			Offline_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
		}
	}

	/**
	 * Loads one reply on a worker thread and applies it to the models and the list on the UI
	 * thread.
	 */
	class AsyncDeviceListForGroup extends
			AsyncTask<String, String, String> {
		private DeviceListForGroupDAL deviceListForGroupDAL;

		@Override
		protected String doInBackground(String... params) {// 后台线程
			// A new DAL is created for each run in the task's own field, and onPostExecute reads
			// its state and model through it, so overlapping loads each read their own reply.
			deviceListForGroupDAL = new DeviceListForGroupDAL();
			return deviceListForGroupDAL
					.DeviceListForGroup(deviceListForGroupModel);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {// 完成事件
			// A "NetworkError" result only shows a toast and leaves the list unchanged. Any other
			// result updates the list only when returnState equals Constant.State_0.
			if (!"NetworkError".equals(result)) {
				if (deviceListForGroupDAL.returnState() == Constant.State_0) {
					// The list is first cleared and refilled with the All groups; tabs 2 and 3
					// replace that content further down.
					deviceListForGroupReturnModelListModelList.clear();
					deviceListForGroupReturnModel = deviceListForGroupDAL
							.returnDeviceListForGroupReturnModel();
					onlineDeviceListForGroupReturnModel = deviceListForGroupDAL
							.returnDeviceListForGroupReturnModel();
					offlineDeviceListForGroupReturnModel = deviceListForGroupDAL
							.returnDeviceListForGroupReturnModel();

					deviceListForGroupReturnModelListModelList
							.addAll(deviceListForGroupReturnModel.DeviceList);

					// Split each group's devices into online and offline lists
					for (int i = 0; i < deviceListForGroupReturnModel.DeviceList
							.size(); i++) {
						List onlineCarInfoModelList = new ArrayList();
						List offlineCarInfoModelList = new ArrayList();
						for (int j = 0; j < deviceListForGroupReturnModel.DeviceList
								.get(i).Items.size(); j++) {
							// Status 0, 3 and 4 count as offline, and every other value counts as
							// online. A group with statuses 1, 0, 2, 4 gives online [1, 2] and
							// offline [0, 4], kept in reply order.
							if (deviceListForGroupReturnModel.DeviceList.get(i).Items
									.get(j).Status == 0
									|| deviceListForGroupReturnModel.DeviceList
											.get(i).Items.get(j).Status == 3
									|| deviceListForGroupReturnModel.DeviceList
											.get(i).Items.get(j).Status == 4) {
								offlineCarInfoModelList
										.add(deviceListForGroupReturnModel.DeviceList
												.get(i).Items.get(j));
							} else {
								onlineCarInfoModelList
										.add(deviceListForGroupReturnModel.DeviceList
												.get(i).Items.get(j));
							}
						}
						// Index i of the full reply's groups is also used to address the offline
						// and online models, whose group i each receives a fresh Items list.
						offlineDeviceListForGroupReturnModel.DeviceList
								.get(i).Items = offlineCarInfoModelList;
						onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items = onlineCarInfoModelList;
					}

					// With stateType 1, the All groups added above stay in place.
					if (stateType == 2) {
						deviceListForGroupReturnModelListModelList.clear();
						deviceListForGroupReturnModelListModelList
								.addAll(onlineDeviceListForGroupReturnModel.DeviceList);
					} else if (stateType == 3) {
						deviceListForGroupReturnModelListModelList.clear();
						deviceListForGroupReturnModelListModelList
								.addAll(offlineDeviceListForGroupReturnModel.DeviceList);
					}
					deviceListForGroupExpandableListAdapter
							.notifyDataSetChanged();
					try {
						deviceExpandableListView.getRefreshableView().expandGroup(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(context, R.string.app_NetworkError,
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, so the pull spinner stops and the dialog closes even after a
			// network error or a non-zero state.
			deviceExpandableListView.onRefreshComplete();
			progressDialog.dismiss();
		}
	}

	/**
	 * Empties the item list of every group in the online model, then shows those groups in the
	 * shared list and expands the first one.
	 */
	public void setOnline() {
		for (int i = 0; i < onlineDeviceListForGroupReturnModel.DeviceList
				.size(); i++) {
			for (int j = 0; j < onlineDeviceListForGroupReturnModel.DeviceList
					.get(i).Items.size(); j++) {
				if (onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items
						.get(j).Status != 1) {
					int Status = onlineDeviceListForGroupReturnModel.DeviceList
							.get(i).Items.get(j).Status;
				}
			}
			try {
				onlineDeviceListForGroupReturnModel.DeviceList.get(i).Items
						.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			deviceListForGroupReturnModelListModelList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceListForGroupReturnModelListModelList
				.addAll(onlineDeviceListForGroupReturnModel.DeviceList);
		deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
		try {
			deviceExpandableListView.getRefreshableView().expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the item list of every group in the offline model, then shows those groups in the
	 * shared list and expands the first one.
	 */
	public void setOffline() {
		for (int i = 0; i < offlineDeviceListForGroupReturnModel.DeviceList
				.size(); i++) {
			for (int j = 0; j < offlineDeviceListForGroupReturnModel.DeviceList
					.get(i).Items.size(); j++) {
				if (offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items
						.get(j).Status != 0
						&& offlineDeviceListForGroupReturnModel.DeviceList
								.get(i).Items.get(j).Status != 3) {
					int Status = offlineDeviceListForGroupReturnModel.DeviceList
							.get(i).Items.get(j).Status;
				}
			}
			try {
				offlineDeviceListForGroupReturnModel.DeviceList.get(i).Items
						.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			deviceListForGroupReturnModelListModelList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceListForGroupReturnModelListModelList
				.addAll(offlineDeviceListForGroupReturnModel.DeviceList);
		deviceListForGroupExpandableListAdapter.notifyDataSetChanged();
		try {
			deviceExpandableListView.getRefreshableView().expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// When From is empty, no reload happens here. Only the IsHomeDisplays flag is reset to
		// false, on both HomeDisplays branches.
		if ("".equals(globalVariablesp.getString("From", ""))) {
			if (globalVariablesp.getBoolean("IsHomeDisplays", false)) {
				if ((globalVariablesp.getString("HomeDisplays", "Map")).equals("Map")){
					globalVariablesp.edit().putBoolean("IsHomeDisplays", false).commit();
					new HomeMainGoogleFragment();
				}
				else {
					globalVariablesp.edit().putBoolean("IsHomeDisplays", false).commit();
				}
			}
		} else {
			// When From is set, the user info, icon and token are reread, since they may have
			// changed, and a fresh load starts with the dialog shown.
			deviceListForGroupModel.UserId = globalVariablesp.getInt("UserID",
					-1);
			deviceListForGroupModel.Token = globalVariablesp.getString(
					"Access_Token", "");

			globalVariablesp.edit()
					.putInt("PacketID", globalVariablesp.getInt("UserID", -1))
					.commit();
			Packet_Name.setText(globalVariablesp.getString("UserName", ""));
			if (globalVariablesp.getInt("UserType", 1) == 1) {
				// 设置用户图标
				Packet_ImageView.setImageResource(R.drawable.user);
			} else {
				// 设置代理商图标
				Packet_ImageView.setImageResource(R.drawable.agents);
			}

			asyncDeviceListForGroup = new AsyncDeviceListForGroup();
			asyncDeviceListForGroup.executeOnExecutor(Executors
					.newCachedThreadPool());
			progressDialog.show();
		}
		// From is cleared on every resume, so a reload happens once each time it is set. onResume
		// also runs right after onCreate, so a non-empty From then starts a second load.
		globalVariablesp.edit().putString("From", "").commit();
		super.onResume();
	}
}
