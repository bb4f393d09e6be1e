/*
 * Shows a pull-to-refresh list of alarm records for either the logged-in user or a device, chosen
 * by a mark stored in the shared preferences. onCreate builds the request model from those
 * preferences, getView sets up the title bar, loading dialog and list, and then an AsyncTask loads
 * one page in the background. The task's onPostExecute fills the list that the adapter reads,
 * moves the page number on or back, and ends the refresh and the dialog. Pulling down resets
 * paging to page 1, cancels any running load and starts a new task.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.AlarmListAdapter;
import com.EvvoNix.ExcdeptionListWhitoutCodeDAL;
import com.QuavaTia.ExcdeptionListModel;
import com.QuavaTia.ExcdeptionListWhitoutCodeModel;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AlarmListActivity extends Activity {

	private Context context;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView main_title_button_left;
	private ImageView main_title_button_right;
	private TextView main_title_textview_left;
	private SharedPreferences globalVariablesp;
	/**
	 * Request model reused by every load. onRefresh and onPostExecute both change its PageNo, so
	 * it carries the paging position from one load to the next.
	 */
	private ExcdeptionListWhitoutCodeModel excdeptionListWhitoutCodeModel;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and never
	 * reassigned.
	 */
	private List<ExcdeptionListModel> excdeptionListModelList;
	private ExcdeptionListWhitoutCodeDAL excdeptionListWhitoutCodeDAL;
	private Dialog progressDialog;
	private AlarmListAdapter alarmListAdapter;
	private AsyncExcdeptionListWhitoutCode asyncExcdeptionListWhitoutCode;
	/**
	 * Cleared only after a load returns State_0. onResume uses it to keep showing the dialog until
	 * the first good page arrives.
	 */
	private boolean IsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmlist_view);

		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		excdeptionListModelList = new ArrayList<ExcdeptionListModel>();
		excdeptionListWhitoutCodeModel = new ExcdeptionListWhitoutCodeModel();
		excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
		asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();

		// 根据进入来源选择查询用户还是设备的报警
		if (globalVariablesp.getString("AlarmListFromMark", "").equals(
				"UserMessage")) {
			excdeptionListWhitoutCodeModel.Id = globalVariablesp.getInt(
					"UserID", -1);
			excdeptionListWhitoutCodeModel.TypeID = Constant.LoginType_User;
		} else if (globalVariablesp.getString("AlarmListFromMark", "").equals(
				"DeviceMessage")) {
			excdeptionListWhitoutCodeModel.Id = globalVariablesp.getInt(
					"DeviceID", -1);
			excdeptionListWhitoutCodeModel.TypeID = Constant.LoginType_Device;
		}

		// UserID is sent in every request, even when Id holds the device ID. If the mark matches
		// neither value, Id and TypeID keep the model's defaults.
		excdeptionListWhitoutCodeModel.UserID = globalVariablesp.getInt(
				"UserID", -1);

		excdeptionListWhitoutCodeModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		getView();

		// An AsyncTask can run only once, so each load uses a fresh instance. Each load also gets
		// its own new cached thread pool instead of the default serial executor.
		asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
		asyncExcdeptionListWhitoutCode.executeOnExecutor(
				Executors.newCachedThreadPool(), new Integer[0]);
		// Shown after the task starts. onPostExecute runs later on the main thread and dismisses
		// it.
		progressDialog.show();
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled AsyncTask skips onPostExecute, so the list, page number and refresh
				// header are left as they were.
				asyncExcdeptionListWhitoutCode.cancel(true);

			}
		});
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmListActivity.this.finish();
			}
		});

		main_title_textview_left = (TextView) findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(
				R.string.AlarmList_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);

		main_title_button_right = (ImageView) findViewById(R.id.main_title_button_right);
		main_title_button_right.setBackgroundResource(R.drawable.title_set);
		main_title_button_right.setVisibility(View.GONE);
		main_title_button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.newpull_refresh_list);
		// Inverts whatever the library's current setting is, rather than setting a fixed value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
				.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 下拉刷新
		// The adapter reads excdeptionListModelList directly, so onPostExecute only has to call
		// notifyDataSetChanged after changing it.
		alarmListAdapter = new AlarmListAdapter(context,
				excdeptionListModelList);
		mPullRefreshListView.setAdapter(alarmListAdapter);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新上次更新日期
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The mode is set to PULL_DOWN_TO_REFRESH above, so this resets paging to
						// 1. The next successful load then clears the list before adding the first
						// page.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
							// 下拉刷新
							excdeptionListWhitoutCodeModel.PageNo = 1;
						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
							// 上拉刷新
						}

						// The previous task is cancelled so that its late result is not added to
						// the list alongside the new one.
						try {
							asyncExcdeptionListWhitoutCode.cancel(true);
						} catch (Exception e) {
							// 如果加载未执行的时候退出
						}
						asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
						asyncExcdeptionListWhitoutCode
								.executeOnExecutor(Executors
										.newCachedThreadPool(), new Integer[0]);
					}
				});
	}

	class AsyncExcdeptionListWhitoutCode extends
			AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Short pause before the request. An interrupt from cancel(true) is swallowed and
				// the request still runs, but its result is discarded because the task is
				// cancelled.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			// A new DAL is made on each run. onPostExecute later reads returnState and the return
			// model from this field.
			excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
			return excdeptionListWhitoutCodeDAL
					.ExcdeptionListWhitoutCode(excdeptionListWhitoutCodeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// On NetworkError only a toast is shown, and the list and PageNo stay unchanged.
			if (!result.equals("NetworkError")) {
				if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_0) {
					IsFirst = false;
					if (excdeptionListWhitoutCodeModel.PageNo == 1) {
						excdeptionListModelList.clear();
					}

					excdeptionListModelList
							.addAll(excdeptionListWhitoutCodeDAL
									.returnExcdeptionListWhitoutCodeReturnModel().Items);

					// A full page of 10 items advances PageNo so that the next load fetches the
					// following page. For example, page 1 with 10 items sets PageNo to 2, while 7
					// items leave it at 1, so the same page is requested again.
					if (excdeptionListWhitoutCodeDAL
							.returnExcdeptionListWhitoutCodeReturnModel().Items
							.size() == 10) {
						excdeptionListWhitoutCodeModel.PageNo += 1;
					}
				} else if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_100) {
					// State_100 is treated as no data: the list is emptied, paging restarts at 1
					// and an empty-data toast is shown. Any other state changes nothing but still
					// refreshes the adapter.
					excdeptionListModelList.clear();
					excdeptionListWhitoutCodeModel.PageNo = 1;
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_Data_Empty),
							Toast.LENGTH_SHORT).show();
				}
				alarmListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
				// 退出的时候如果刷新，会抛异常
			}

			// Dismissed on every completed load, network errors included. Pull-down refreshes
			// never show the dialog again.
			progressDialog.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// onResume also runs right after onCreate, so show() is called again on a dialog that is
		// already showing. It is not shown once the load has ended, as nothing would dismiss it.
		if (IsFirst && asyncExcdeptionListWhitoutCode.getStatus() != AsyncTask.Status.FINISHED) {
			progressDialog.show();
		}

		super.onResume();
	}
}
