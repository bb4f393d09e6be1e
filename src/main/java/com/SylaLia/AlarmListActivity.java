/*
 * Shows a pull-to-refresh list of alarm records, loaded page by page through a data-access call on
 * a background task. onCreate builds one request model from the "globalvariable" preferences, sets
 * up the views in getView, then starts the first task while a loading dialog is shown. Each task
 * calls the DAL with that shared model. Its onPostExecute merges the returned items into the list
 * the adapter shares, and moves PageNo on after a full page of 10. A pull-down resets PageNo to 1
 * and restarts the task; cancelling the dialog cancels the running task.
 */
package com.SylaLia;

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
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AlarmListActivity extends SwipeBackActivity {
	private Context context;
	private SharedPreferences globalVariablesp;

	private ImageView main_title_button_left, main_title_button_right;
	private TextView main_title_textview_left;

	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Backing list shared with alarmListAdapter. onPostExecute changes it in place and then
	 * notifies the adapter, so it must keep being the same list object.
	 */
	private List<ExcdeptionListModel> excdeptionListModelList;

	private AlarmListAdapter alarmListAdapter;

	/**
	 * One request model is reused by every task run; its PageNo field carries the paging state
	 * from one run to the next.
	 */
	private ExcdeptionListWhitoutCodeModel excdeptionListWhitoutCodeModel;
	private ExcdeptionListWhitoutCodeDAL excdeptionListWhitoutCodeDAL;
	private AsyncExcdeptionListWhitoutCode asyncExcdeptionListWhitoutCode;

	/**
	 * Stays true until the first load that returns State_0; onResume checks it to decide whether
	 * to show the loading dialog again.
	 */
	private boolean IsFirst = true;
	private Dialog progressDialog;// 等待对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmlist_view);
		context = this;
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		excdeptionListModelList = new ArrayList<ExcdeptionListModel>();
		excdeptionListWhitoutCodeModel = new ExcdeptionListWhitoutCodeModel();
		excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
		asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
		// Whose alarms are asked for depends on "AlarmListFromMark": user messages query by user
		// ID, device messages by device ID. Any other value leaves Id and TypeID at the model's
		// defaults.
		if (globalVariablesp.getString("AlarmListFromMark", "").equals("UserMessage")) {
			excdeptionListWhitoutCodeModel.Id = globalVariablesp.getInt("UserID", -1);
			excdeptionListWhitoutCodeModel.TypeID = Constant.LoginType_User;
		} else if (globalVariablesp.getString("AlarmListFromMark", "").equals("DeviceMessage")) {
			excdeptionListWhitoutCodeModel.Id = globalVariablesp.getInt("DeviceID", -1);
			excdeptionListWhitoutCodeModel.TypeID = Constant.LoginType_Device;
		}
		// The user ID and token are sent whichever mark is set; -1 and an empty string are used
		// when the preferences lack them.
		excdeptionListWhitoutCodeModel.UserID = globalVariablesp.getInt("UserID", -1);
		excdeptionListWhitoutCodeModel.Token = globalVariablesp.getString("Access_Token", "");
		// getView must run before the task starts, because it creates progressDialog, which the
		// next lines and onPostExecute use.
		getView();
		asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
		// Each run is given a new cached thread pool instead of the default serial executor.
		asyncExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the dialog cancels whichever task object the field holds at that moment.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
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
		main_title_textview_left.setText(context.getResources().getString(R.string.AlarmList_Title));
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
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		// Starts with pull-down only; onPostExecute switches to BOTH after a full page, so that
		// pulling up becomes possible.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		alarmListAdapter = new AlarmListAdapter(context, excdeptionListModelList);
		mPullRefreshListView.setAdapter(alarmListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down starts again from page 1, so onPostExecute clears the list before
				// adding. A pull-up keeps the PageNo already moved on by the last full page, so
				// the next page is appended.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
					excdeptionListWhitoutCodeModel.PageNo = 1;
				} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {

				}
				;
				// A task that is still running is cancelled before a new one takes its place in
				// the field, since an AsyncTask instance can run only once.
				try {
					asyncExcdeptionListWhitoutCode.cancel(true);
				} catch (Exception e) {
				}
				asyncExcdeptionListWhitoutCode = new AsyncExcdeptionListWhitoutCode();
				asyncExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
		
	}

	class AsyncExcdeptionListWhitoutCode extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... str) {
			try {
				Thread.sleep(300);// 短暂休眠
			} catch (InterruptedException e) {}
			excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
			// Returns the raw response string. The state and items are read afterwards from this
			// same DAL instance, which this line stores in the field that onPostExecute reads.
			return excdeptionListWhitoutCodeDAL.ExcdeptionListWhitoutCode(excdeptionListWhitoutCodeModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The string "NetworkError" marks a failed request; in that case the list is left
			// untouched and only a toast is shown.
			if (!result.equals("NetworkError")) {
				// State_0 means data came back. Example: 10 items on page 1 clear the list, fill
				// it, raise PageNo to 2 and allow pulling up. A next page of 4 items is appended,
				// PageNo stays at 2 and the mode goes back to pull-down only.
				if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_0.intValue()) {
					IsFirst = false;
					if (excdeptionListWhitoutCodeModel.PageNo == 1) {
						excdeptionListModelList.clear();
					}
					excdeptionListModelList.addAll(excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items);
					if (excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items.size() == 10) {
						excdeptionListWhitoutCodeModel.PageNo++;
					}
					// A full page may have a next one: pulling up then asks for it.
					mPullRefreshListView.setMode(excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items.size() == 10 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_100.intValue()) {
					// State_100 empties the list, resets paging and shows a no-data toast. Any
					// other state leaves the list as it was, but the adapter is still notified.
					excdeptionListModelList.clear();
					excdeptionListWhitoutCodeModel.PageNo = 1;
					Toast.makeText(context, context.getResources().getString(R.string.app_Data_Empty), Toast.LENGTH_SHORT).show();
				}
				alarmListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so the refresh header always closes and the loading dialog is
			// dismissed.
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// Shows the dialog again on resume only while no load has returned State_0 yet and the
		// current task has not finished.
		if (IsFirst && asyncExcdeptionListWhitoutCode.getStatus() != AsyncTask.Status.FINISHED) {
			progressDialog.show();
		}
		super.onResume();
	}
}
