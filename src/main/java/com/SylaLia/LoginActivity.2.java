/*
 * Shows a login form and runs the login request off the UI thread through AsyncLogin. onCreate
 * builds the shared loginModel, then getView wires the widgets and LoadLoginInformation fills the
 * fields from the "globalvariable" preferences, starting a login on its own when both saved values
 * are non-empty. AsyncLogin passes loginModel to LoginDAL.Login. On success it writes user or
 * device details, the login type and the access token into the same preferences, then opens
 * MainActivity and finishes. Any other result shows a toast, and the progress dialog is dismissed
 * at the end of onPostExecute.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EvvoNix.LoginDAL;
import com.QuavaTia.LoginDeviceInfoModel;
import com.QuavaTia.LoginModel;
import com.QuavaTia.LoginUserInfoModel;
import com.RalveTra.Constant;
import com.RalveTra.SysApplication;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.util.concurrent.Executors;

public class LoginActivity extends Activity {

	private Context context;
	/**
	 * 全局变量
	 */
	private SharedPreferences globalVariablesp;
	private EditText Login_EMail, Login_Password;// 账号文本框，密码文本框
	private Button Login_LoginBtn;// 登录按钮
	private RelativeLayout Login_Experience, Login_Register; // 经验账号，注册账号
	/**
	 * Replaced by a new loading dialog each time a login starts; onPostExecute dismisses whichever
	 * instance this field holds at that moment.
	 */
	private Dialog progressDialog; // 进度DIALOG

	/**
	 * Holds Name and Pass for the next request; the background task reads it, so it is filled
	 * before the task is started.
	 */
	private LoginModel loginModel; // 登陆MODEL
	private LoginDAL loginDAL; // 登陆DAL
	/**
	 * Reassigned to a fresh task for every login because an AsyncTask instance can be executed
	 * only once; the cancel listener cancels whichever task this field holds.
	 */
	private AsyncLogin asyncLogin; // ASYNCTASK

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);

		context = this;
		// The same preferences name is opened by MainActivity and PacketActivity, so credentials,
		// tokens and ids written here are read on those screens.
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE); // 全局变量SP

		// 初始化MODEL、DAL、ASYNCTASK
		loginModel = new LoginModel();
		loginDAL = new LoginDAL();
		asyncLogin = new AsyncLogin();
		// getView has to run first, because LoadLoginInformation writes into the EditTexts that
		// getView looks up.
		getView();
		LoadLoginInformation();
	}

	private void getView() {
		// 进度DIALOG
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
		// Lets the back key cancel this dialog, which fires the cancel listener set just below.
		progressDialog.setCancelable(true);
		// 点击返回键，取消ASYNCTASK请求
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncLogin.cancel(true);
			}
		});

		Login_EMail = (EditText) findViewById(R.id.Login_EMail);
		Login_Password = (EditText) findViewById(R.id.Login_Password);
		Login_LoginBtn = (Button) findViewById(R.id.Login_LoginBtn);
		Login_LoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断账号是否为空
				if ("".equals(Login_EMail.getText().toString().trim())) {
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();
				}
				// 判断密码是否为空
				else if ("".equals(Login_Password.getText().toString().trim())) {
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
				}
				// 登录
				else {
					// The request gets trimmed values, so " abc " is sent as "abc". The untrimmed
					// text is what gets saved below, and that saved text is later put back into
					// the fields and into loginModel for an automatic login.
					loginModel.Name = Login_EMail.getText().toString().trim();
					loginModel.Pass = Login_Password.getText().toString().trim();
					// 记住账号密码
					globalVariablesp.edit().putString("LoginAccount", Login_EMail.getText().toString()).putString("LoginPassword", Login_Password.getText().toString()).commit();

					// 开启多线程来执行ASYNCTASK
					asyncLogin = new AsyncLogin();
					// Each login gets its own cached thread pool, so the task does not queue
					// behind other AsyncTasks on the default serial executor.
					asyncLogin.executeOnExecutor(Executors.newCachedThreadPool());

					// The dialog is built after the task is queued. onPostExecute runs on the UI
					// thread only after this handler returns, so its dismiss finds this instance.
					progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
					progressDialog.show();
				}
			}
		});
		Login_Experience = (RelativeLayout) findViewById(R.id.Login_Experience);
		Login_Experience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Login_Register = (RelativeLayout) findViewById(R.id.Login_Register);
		Login_Register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, RegisterActivity.class);
			}
		});
	}

	/**
	 * 加载账号和密码，存在已保存的账号密码时自动登录
	 */
	public void LoadLoginInformation() {
		Login_EMail.setText(globalVariablesp.getString("LoginAccount", ""));
		Login_Password.setText(globalVariablesp.getString("LoginPassword", ""));

		// The automatic login needs both saved strings non-empty. Logging out in MainActivity
		// writes empty strings for both, which stops it.
		if (!globalVariablesp.getString("LoginAccount", "").equals("") && !globalVariablesp.getString("LoginPassword", "").equals("")) {
			loginModel.Name = globalVariablesp.getString("LoginAccount", "");
			loginModel.Pass = globalVariablesp.getString("LoginPassword", "");

			// 开启多线程来执行ASYNCTASK
			asyncLogin = new AsyncLogin();
			asyncLogin.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
			progressDialog.show();
		}
	}

	/**
	 * 功能描述:登陆
	 */
	class AsyncLogin extends AsyncTask<String, String, String> {
		/**
		 * onPostExecute reads the state, login type, models and token from this instance, which
		 * doInBackground creates and fills.
		 */
		private LoginDAL loginDAL; // 每个任务用自己的DAL，同时进行的登录不会互相覆盖

		@Override
		protected String doInBackground(String... params) {
			loginDAL = new LoginDAL();
			// The returned string is only compared with "NetworkError"; for any other value the
			// outcome comes from the DAL's returnState.
			return loginDAL.Login(loginModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 显示网络异常提示信息
			if ("NetworkError".equals(result)) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			else {
				// 登录成功
				if (loginDAL.returnState() == Constant.State_0) {
					// 根据用户类型,保存数据
					if (loginDAL.returnloginType() == Constant.LoginType_User) {
						// For user accounts FirstID and FirstName are set to the same id and name;
						// MainActivity and PacketActivity read them later.
						LoginUserInfoModel loginUserInfoModel = loginDAL.returnLoginUserInfoModel();
						globalVariablesp.edit().
						// 登录成功，存储用户信息
								putInt("UserID", loginUserInfoModel.Item.UserId).
								putString("UserName", loginUserInfoModel.Item.Username).
								putString("LoginName", loginUserInfoModel.Item.LoginName).
								putString("UserHeadImage", loginUserInfoModel.Item.Avatar).
								putString("AppDownloadURL", loginUserInfoModel.Item.CodeUrl).
								putString("UserEmail", loginUserInfoModel.Item.Email).
								putString("TimeZone", loginUserInfoModel.Item.Timezone).
								putInt("DeviceCount", loginUserInfoModel.Item.DeviceCount).
								// 存储第一次登陆的ID，用于判断是否是第一级
								putInt("FirstID", loginUserInfoModel.Item.UserId).
								// 存储第一次登陆的NAME，用于判断是否是第一级
								putString("FirstName", loginUserInfoModel.Item.Username).commit();
					}
					// 设备账号
					else if (loginDAL.returnloginType() == Constant.LoginType_Device) {
						// The device branch writes DeviceID and DeviceName and leaves UserID and
						// FirstID as they were.
						LoginDeviceInfoModel loginDeviceInfoModel = loginDAL.returnLoginDeviceInfoModel();
						globalVariablesp.edit().
						// 登录成功，存储设备信息
								putInt("DeviceID", loginDeviceInfoModel.Item.DeviceId).
								putString("DeviceName", loginDeviceInfoModel.Item.DeviceName).
								putString("LoginName", loginDeviceInfoModel.Item.LoginName).
								putString("TimeZone", loginDeviceInfoModel.Item.Timezone).commit();
					}

					// Written after either branch. LoginType stores whatever type the DAL
					// returned, and ThirdType is reset to -1.
					globalVariablesp.edit().
					// 存储登陆类型
							putInt("LoginType", loginDAL.returnloginType()).
							// 存储ACCESS_TOKEN
							putString("Access_Token", loginDAL.returnAccessToken()).
							// 存储登录成功标志
							putBoolean("LoginSuccess", true).
							// 清空此前的第三方登陆标志
							putInt("ThirdType", -1).commit();

					// 设置PUSH
					SysApplication.getInstance().setPush();

					// finish() removes the login screen, so the back key from MainActivity does
					// not return here.
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				}
				// 登录失败，帐号不存在
				else if (loginDAL.returnState() == Constant.State_1000) {
					// State_1000 gets its own message; every other non-zero state falls through to
					// the generic failure toast.
					Toast.makeText(context, context.getResources().getString(R.string.Login_AccountDoesNotExist), Toast.LENGTH_SHORT).show();
				}
				// 登录失败，其他错误
				else {
					Toast.makeText(context, context.getResources().getString(R.string.Login_Failure), Toast.LENGTH_SHORT).show();
				}
			}
			// 隐藏进度提示框
			progressDialog.dismiss();
		}
	}
}
