/*
 * Lists accounts so the user can choose which one the app works as. If the PacketFrom extra is
 * "DeviceListHostFragment", it shows one row built from FirstID, FirstName, Access_Token and
 * UserType in the "globalvariable" preferences. Otherwise AsyncSubUsers requests the sub-users of
 * the id stored as PacketID on a background thread and appends them. Tapping a row stops push,
 * saves that row's id, name, type and token as both current and first-level user, then opens
 * MainActivity and sets push again. The list feeds the adapter, and both paths change it on the UI
 * thread before calling notifyDataSetChanged.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.SybeLia.PacketAdapter;
import com.EvvoNix.SubUsersDAL;
import com.QuavaTia.SetSubUsersModel;
import com.QuavaTia.SubUsersModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.SysApplication;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PacketActivity extends Activity {

	/**
	 * 全局变量
	 */
	private SharedPreferences globalVariablesp;
	private Context context;
	private SetSubUsersModel setSubUsersModel; // 获取子用户MODEL
	/**
	 * The adapter is built from this list; both the single-row path and onPostExecute add to it
	 * and then notify the adapter.
	 */
	private List<SubUsersModel> subUsersModelList; // 子用户LIST
	private SubUsersDAL subUsersDAL;// 用户分组DAL
	private AsyncSubUsers asyncSubUsers;// ASYNCTASK
	private Dialog progressDialog; // 进度DIALOG
	// 标题DIV
	private MyTextViw TitleText; // 标题文本框
	private ImageView BackImageView; // 返回按钮
	private ListView Packet_ListView;
	private PacketAdapter packetAdapter;// LISTVIEW适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去头部
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packet_view);

		context = this;
		// 全局变量SP
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		// 初始化DAL、MODEL、ASYNCTASK
		subUsersDAL = new SubUsersDAL();
		setSubUsersModel = new SetSubUsersModel();
		asyncSubUsers = new AsyncSubUsers();
		subUsersModelList = new ArrayList<SubUsersModel>();

		// The parent account whose sub-users are fetched; -1 and "" when nothing was saved.
		setSubUsersModel.UserId = globalVariablesp.getInt("PacketID", -1);
		setSubUsersModel.Token = globalVariablesp.getString("Access_Token", "");

		// Must run before the branch below, which uses packetAdapter, TitleText and progressDialog
		// that getView creates.
		getView();

		// 如果从DeviceListHostFragment过来，只显示帐号第一级
		if ("DeviceListHostFragment".equals(getIntent().getExtras().getString("PacketFrom"))) {
			SubUsersModel subUsersModel = new SubUsersModel();
			subUsersModel.UserId = globalVariablesp.getInt("FirstID", -1);
			subUsersModel.Name = globalVariablesp.getString("FirstName", "");
			subUsersModel.AccessToken = globalVariablesp.getString("Access_Token", "");
			subUsersModel.SubUsersCount = 1;
			subUsersModel.UserType = globalVariablesp.getInt("UserType", -1);

			subUsersModelList.add(subUsersModel);
			// 更新LISTVIEW
			packetAdapter.notifyDataSetChanged();

			TitleText.setText(context.getResources().getString(R.string.Packet_FirstTitle));
		}
		// 显示多层的权限树
		else {
			TitleText.setText(context.getResources().getString(R.string.Packet_Title));
			// 开启多线程来执行ASYNCTASK
			asyncSubUsers = new AsyncSubUsers();
			// Runs on its own cached thread pool; the dialog shown next is the one getView built,
			// so a back press cancels this task.
			asyncSubUsers.executeOnExecutor(Executors.newCachedThreadPool());

			progressDialog.show();
		}
	}

	@SuppressWarnings("deprecation")
	private void getView() {
		// 进度DIALOG
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// 点击返回键，取消ASYNCTASK请求
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled AsyncTask skips onPostExecute, so the list is not filled and that
				// dismiss is not reached.
				asyncSubUsers.cancel(true);
			}
		});

		// 左边标题
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleText = (MyTextViw) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);

		Packet_ListView = (ListView) findViewById(R.id.Packet_ListView);

		packetAdapter = new PacketAdapter(context, subUsersModelList);
		Packet_ListView.setAdapter(packetAdapter);
		Packet_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logs the chosen row's id before any preference is changed.
				Log.i("PacketActivity", "UserID=" + subUsersModelList.get(position).UserId);
				// Push is stopped before the id and token change, and setPush runs only after the
				// new values are committed.
				SysApplication.getInstance().stopJPush();
				globalVariablesp.edit().
				// 存UserID
						putInt("UserID", subUsersModelList.get(position).UserId).
						// 存UserName
						putString("UserName", subUsersModelList.get(position).Name).
						// 存UserType
						putInt("UserType", subUsersModelList.get(position).UserType).
						// 存AccessToken
						putString("Access_Token", subUsersModelList.get(position).AccessToken).
						// 存第一次登陆的ID，用于判断是否是第一级
						putInt("FirstID", subUsersModelList.get(position).UserId).
						// 存第一次登陆的NAME，用于判断是否是第一级
						putString("FirstName", subUsersModelList.get(position).Name).
						// 存来源标志
						putString("From", "Packet").commit();

				// This activity is not finished, so it stays under the new MainActivity in the
				// back stack.
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);

				SysApplication.getInstance().setPush();
			}
		});
	}

	/**
	 * 功能描述:账号包括的子用户
	 */
	class AsyncSubUsers extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// A fresh DAL per run; onPostExecute reads the state and items from this same
			// instance.
			subUsersDAL = new SubUsersDAL();
			return subUsersDAL.SubUsers(setSubUsersModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 显示网络异常提示信息
			if ("NetworkError".equals(result)) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			else {
				if (subUsersDAL.returnState() == Constant.State_0) {
					// Appends to whatever the list already holds. On a state other than State_0
					// the list is left unchanged and only the dialog is dismissed.
					subUsersModelList.addAll(subUsersDAL.returnReturnSubUsersModel().Items);
					// 更新LISTVIEW
					packetAdapter.notifyDataSetChanged();
				}
			}
			// 隐藏进度提示框
			progressDialog.dismiss();
		}
	}
}
