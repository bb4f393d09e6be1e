/*
 * Shows one device's trips for a day in a pull-to-refresh list, and opens the trip playback screen
 * when a row is tapped. onCreate builds a request model from shared preferences (device id, token,
 * UTC start and end), builds the views, then starts an AsyncObdTravelList. The task fetches
 * through ObdTravelListDAL off the UI thread. Its onPostExecute refills the shared list, refreshes
 * the adapter, ends the pull animation and hides the loading dialog. The date picker and pull-down
 * reuse or rewrite the request model and start a new task, which the asyncObdTravelList field then
 * points to.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.SybeLia.StrokeListAdapter;
import com.EvvoNix.ObdTravelListDAL;
import com.QuavaTia.ObdTravelListGetModel;
import com.QuavaTia.ObdTravelListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.TimePicker_PopView;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class StrokeActivity extends SwipeBackActivity {
	private ImageView BackImageView,RightImageView;// 返回，时间选择按钮
	private MyTextViw TitleText,TimeText;// 标题,时间
	private Context context;// 上下文
	private SharedPreferences globalVariablesp;// 全局变量
	/**
	 * Request model read by every task; the date picker rewrites Start and End before reloading,
	 * and a row tap copies them into preferences.
	 */
	private ObdTravelListGetModel obdTravelListGetModel;// 源数据
	/**
	 * Same instance handed to the adapter; results are cleared and added into it rather than
	 * replacing it, so the adapter keeps the right reference.
	 */
	public List<ObdTravelListModel> list;// 接收数据
	private AsyncObdTravelList asyncObdTravelList;// 异步
	private ObdTravelListDAL obdTravelListDAL;// 类DAL
	private Dialog progressDialog;// 加载
	private PullToRefreshListView strokeListView;// 列表
	private StrokeListAdapter strokeListAdapter;// adapter
	private TimePicker_PopView timePicker_PopView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stroke_list_view);
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);// 存储在手机里面的一些公用数据
		context = StrokeActivity.this;
		obdTravelListGetModel = new ObdTravelListGetModel();
		obdTravelListGetModel.DeviceId = globalVariablesp.getInt("DeviceID", 0);
		// Start is the text before the first space of the current time plus 00:00:00, and End is
		// now, so the first load covers today up to this moment.
		obdTravelListGetModel.Start = new ToolsClass().getStringToUTC(ToolsClass.getCurrentTime().split(" ")[0] + " 00:00:00");
		obdTravelListGetModel.End = new ToolsClass().getStringToUTC(ToolsClass.getCurrentTime());
		obdTravelListGetModel.Token = globalVariablesp.getString("Access_Token", "");
		obdTravelListDAL = new ObdTravelListDAL();
		asyncObdTravelList = new AsyncObdTravelList();
		list = new ArrayList<ObdTravelListModel>();
		// Must run after list is created, because the adapter wraps it, and before
		// progressDialog.show(), because it creates the dialog.
		getView();
		asyncObdTravelList = new AsyncObdTravelList();
		// Each run gets its own new cached thread pool.
		asyncObdTravelList.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 加载动画关闭时事件
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reads the field at cancel time, so it stops the newest task; a cancelled
				// AsyncTask skips onPostExecute, leaving the list as it was.
				asyncObdTravelList.cancel(true);
			}
		});
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		TitleText = (MyTextViw) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Stroke_Title));
		TimeText = (MyTextViw) findViewById(R.id.main_title_textview_center);
		TimeText.setVisibility(View.VISIBLE);
		TimeText.setText(new ToolsClass().getCurrentTime().split(" ")[0]);
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.title_time);
		RightImageView.setVisibility(View.VISIBLE);
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The picker is opened on today's date in yyyy-MM-dd form.
				SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(System.currentTimeMillis());
                String data = sim.format(date);
				timePicker_PopView = new TimePicker_PopView(StrokeActivity.this, data);
				timePicker_PopView.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
				timePicker_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Relies on the picker having saved its choice under DatePickerTime; with
						// nothing stored, dismissing does nothing.
						if (!globalVariablesp.getString("DatePickerTime", "").equals("")) {
							try {
								// When DateCompare returns true, only a toast is shown and the
								// range and list stay unchanged.
								if (new ToolsClass().DateCompare(globalVariablesp.getString("DatePickerTime", ""), new ToolsClass().getCurrentTime())) {
									Toast.makeText(context, context.getResources().getString(R.string.app_ExceedDay), Toast.LENGTH_SHORT).show();
								} else {
									// A picked day D becomes the whole day, D 00:00:00 to D
									// 23:59:59, each turned into a UTC string before the new task
									// reads the model.
									obdTravelListGetModel.Start = new ToolsClass().getStringToUTC(globalVariablesp.getString("DatePickerTime", "") + " 00:00:00");
									obdTravelListGetModel.End = new ToolsClass().getStringToUTC(globalVariablesp.getString("DatePickerTime", "") + " 23:59:59");
									TimeText.setText(globalVariablesp.getString("DatePickerTime", ""));
									asyncObdTravelList = new AsyncObdTravelList();
									asyncObdTravelList.executeOnExecutor(Executors.newCachedThreadPool());
									progressDialog.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
		strokeListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 允许在刷新的时候滚动UI
		strokeListView.setScrollingWhileRefreshingEnabled(!strokeListView.isScrollingWhileRefreshingEnabled());
		strokeListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		strokeListAdapter = new StrokeListAdapter(context, list);
		strokeListView.setAdapter(strokeListAdapter);
		strokeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// Positions are offset by one because the refresh header holds position 0; tapping
				// position 1 reads list[0]. The saved range and trip fields are what OBDActivity
				// is started with.
				globalVariablesp
						.edit()
						.putInt("TravelId",
                                list.get(index - 1).TravelId)
						.putString("StartTime", obdTravelListGetModel.Start)
						.putString("EndTime", obdTravelListGetModel.End)
						// 初始化轨迹回放数据
						.putString(
								"TravelStartTime",
                                list.get(index - 1).StartTime)
						.putString("TravelEndTime",
                                list.get(index - 1).EndTime)
						.putString(
								"TravelStartAddress",
                                list.get(index - 1).StartAddress)
						.putString(
								"TravelEndAddress",
                                list.get(index - 1).EndAddress)
						.commit();
				ToolsClass.startNewAcyivity(context, OBDActivity.class);
			}

		});
		// 下拉刷新
		strokeListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Label shows the date and time of this refresh in abbreviated form.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						try {
							// Stops the running task so its late result cannot overwrite the new
							// one; any failure here is ignored.
							asyncObdTravelList.cancel(true);
						} catch (Exception e) {
						}
						asyncObdTravelList = new AsyncObdTravelList();
						asyncObdTravelList
								.executeOnExecutor(Executors.newCachedThreadPool());
					}
				});
	}

	/**
	 * Takes no parameters; the result is the raw string returned by the DAL, which onPostExecute
	 * checks before using the DAL's parsed state.
	 */
	class AsyncObdTravelList extends AsyncTask<String, String, String> {
		// Each task reads the reply of its own request, not one a newer task started.
		private ObdTravelListDAL obdTravelListDAL;

		@Override
		protected String doInBackground(String... params) {
			// Assigned here and read again in onPostExecute to get the state and items for this
			// same request.
			obdTravelListDAL = new ObdTravelListDAL();
			return obdTravelListDAL.ObdTravelList(obdTravelListGetModel);

		}

		@Override
		protected void onPostExecute(String result) {
			// The "NetworkError" result only shows a toast and leaves the current list untouched.
			if ("NetworkError".equals(result) == false) {
				// Both state 0 and state 100 count as success, and their Items replace the list
				// contents.
				if (obdTravelListDAL.returnState() == Constant.State_0.intValue()
						|| obdTravelListDAL.returnState() == Constant.State_100.intValue()) {
					list.clear();
					list.addAll(obdTravelListDAL
							.returnObdTravelListResultModel().Items);
					strokeListAdapter.updateListView(list);
				} else {
					// 加载出错
					list.clear();
					strokeListAdapter.updateListView(list);
				}
			} else {
				// 提示出错
				Toast.makeText(context, R.string.app_NetworkError,
						Toast.LENGTH_SHORT).show();
			}
			try {
				// Stops the pull-down animation; wrapped so a failure there cannot keep the dialog
				// from closing.
				strokeListView.onRefreshComplete();
			} catch (Exception e) {
			}
			// Runs for every outcome, both for the first load and for pull or date reloads.
			progressDialog.dismiss();
		}
	}
}
