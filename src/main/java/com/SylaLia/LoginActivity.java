/*
 * Logs a user or a device in with an account and password, then opens the main screen. A button
 * press or saved credentials fill loginModel, store the credentials in shared preferences and
 * start an AsyncLogin task on a new thread pool behind a loading dialog. On state 0 the task
 * stores the user or device details, login type and access token for the other screens, sets up
 * push and replaces this activity with the main screen. Other states and network errors show a
 * toast. onCreate calls getView before LoadLoginInformation because the automatic login reads and
 * fills the text fields found there.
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
import android.view.Window;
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
import com.thinkrace_Car_Machine_Google.R;

import java.util.concurrent.Executors;

public class LoginActivity extends Activity {
	private Context context;
	private EditText Login_EMail,Login_Password;
	private RelativeLayout Login_Register,Login_Experience;
	private Button Login_LoginBtn;
	private SharedPreferences globalVariablesp;
	/**
	 * Shared by every login task, which reads it on a background thread, so Name and Pass are set
	 * before each task is executed.
	 */
	private LoginModel loginModel;
	private LoginDAL loginDAL;
	private Dialog progressDialog;
	private AsyncLogin asyncLogin;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_view);
		context=this;
		globalVariablesp = getSharedPreferences("globalvariable", context.MODE_PRIVATE);
		loginModel=new LoginModel();
		loginDAL=new LoginDAL();
		asyncLogin=new AsyncLogin();
		getView();
		LoadLoginInformation();
	}
	private void getView(){
		progressDialog =new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.Login_Loding));
		progressDialog.setCancelable(true);//设置是否可以通过点击Back键取消   
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				asyncLogin.cancel(true);
			}
		});

		Login_EMail=(EditText)findViewById(R.id.Login_EMail);

		Login_Password=(EditText)findViewById(R.id.Login_Password);
		Login_LoginBtn=(Button) findViewById(R.id.Login_LoginBtn);		
		Login_LoginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The account is checked first, then the password, both after trimming; only when
				// both are non-empty are they stored and the login started.
				if("".equals(Login_EMail.getText().toString().trim())) {
					Toast.makeText(context, R.string.Login_Account_Empty, Toast.LENGTH_SHORT).show();		
				}else if("".equals(Login_Password.getText().toString().trim())) {
					Toast.makeText(context, R.string.Login_Password_Empty, Toast.LENGTH_SHORT).show();
				} 
				else{
					loginModel.Name=Login_EMail.getText().toString().trim();
					loginModel.Pass=Login_Password.getText().toString().trim();
					// The saved values are what LoadLoginInformation reads back on the next launch
					// to log in automatically.
					globalVariablesp.edit()
					.putString("LoginAccount", Login_EMail.getText().toString())
					.putString("LoginPassword", Login_Password.getText().toString())
					.commit();

					// A fresh task is needed for each press because an AsyncTask runs only once;
					// the field then points to the newest task, the one the dialog cancel listener
					// cancels.
					asyncLogin=new AsyncLogin();
					asyncLogin.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog =new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.Login_Loding));
					progressDialog.show();
				}
			}
		});

		Login_Experience=(RelativeLayout)findViewById(R.id.Login_Experience);
		Login_Experience.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		Login_Register=(RelativeLayout)findViewById(R.id.Login_Register);
		Login_Register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, RegisterActivity.class);
			}
		});
	}
	class AsyncLogin extends AsyncTask<String,String,String>{
		private LoginDAL loginDAL;//每个任务用自己的DAL，同时进行的登录不会互相覆盖
		@Override
		protected String doInBackground(String...params ) {
			loginDAL=new LoginDAL();
			return loginDAL.Login(loginModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// The constant-first comparison makes a null result go to the state checks instead of
			// throwing.
			if("NetworkError".equals(result))
			{
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			else{ 
				// Only state 0 logs in. The login type decides which identity keys are stored; a
				// device login sets UserID and FirstID to -1, which other screens can use to tell
				// the two kinds apart.
				if(loginDAL.returnState()==Constant.State_0){
					if(loginDAL.returnloginType()==Constant.LoginType_User){//用户	
						LoginUserInfoModel loginUserInfoModel=loginDAL.returnLoginUserInfoModel();
						globalVariablesp.edit()
						.putInt("UserID", loginUserInfoModel.Item.UserId)
						.putString("UserName", loginUserInfoModel.Item.Username)
						.putString("LoginName", loginUserInfoModel.Item.LoginName)
						.putString("UserHeadImage", loginUserInfoModel.Item.Avatar)
						.putString("AppDownloadURL", loginUserInfoModel.Item.CodeUrl)
						.putString("UserEmail", loginUserInfoModel.Item.Email)
						.putString("TimeZone", loginUserInfoModel.Item.Timezone)
						.putInt("DeviceCount", loginUserInfoModel.Item.DeviceCount)
						// 存储第一次登陆的ID和NAME，用于判断是否是第一级
						.putInt("FirstID", loginUserInfoModel.Item.UserId)
						.putString("FirstName", loginUserInfoModel.Item.Username)
						.commit();
					}else if(loginDAL.returnloginType()==Constant.LoginType_Device){//设备
						LoginDeviceInfoModel loginDeviceInfoModel=loginDAL.returnLoginDeviceInfoModel();
						globalVariablesp.edit()
						.putInt("DeviceID", loginDeviceInfoModel.Item.DeviceId)
						.putString("DeviceName", loginDeviceInfoModel.Item.DeviceName)
						.putString("LoginName", loginDeviceInfoModel.Item.LoginName)
						.putString("TimeZone", loginDeviceInfoModel.Item.Timezone)
						.putInt("UserID", -1)
						.putInt("FirstID", -1)
						.commit();
					} 
					// These keys are common to both login types and are committed after the
					// type-specific ones.
					globalVariablesp.edit()
					.putInt("LoginType", loginDAL.returnloginType())
					.putString("Access_Token", loginDAL.returnAccessToken())
					.putBoolean("LoginSuccess", true)
					.putInt("ThirdType", -1)
					.commit();
					// 设置PUSH
					SysApplication.getInstance().setPush();
					// MapType "baidu" opens MainSlidingMenuActivity and any other value opens
					// MainActivity; finish keeps the login screen out of the back stack.
					Intent intent=new Intent(context,"baidu".equals(Constant.MapType)?MainSlidingMenuActivity.class:MainActivity.class);
					startActivity(intent);
					finish();
				}
				else if(loginDAL.returnState()==Constant.State_1000){
					Toast.makeText(context, context.getResources().getString(R.string.Login_AccountDoesNotExist), Toast.LENGTH_SHORT).show();			
				}
				else {
					Toast.makeText(context, context.getResources().getString(R.string.Login_Failure), Toast.LENGTH_SHORT).show();						
				}
			}
			// Reached on every result that arrives here; a cancelled task gets onCancelled
			// instead, so this line does not run for it.
			progressDialog.dismiss();
		}
	}
	/**
	 * Fills the fields from the saved credentials and starts the same login flow as the button
	 * when both saved strings are non-empty. Unlike the button, it does not trim or recheck them.
	 */
	public void LoadLoginInformation(){
		Login_EMail.setText(globalVariablesp.getString("LoginAccount", ""));
		Login_Password.setText(globalVariablesp.getString("LoginPassword", ""));

		// 存在已保存的账号密码时自动登录
		if (!globalVariablesp.getString("LoginAccount", "").equals("") && !globalVariablesp.getString("LoginPassword", "").equals("")) {
			loginModel.Name = globalVariablesp.getString("LoginAccount", "");
			loginModel.Pass = globalVariablesp.getString("LoginPassword", "");
			asyncLogin = new AsyncLogin();
			asyncLogin.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.Login_Loding));
			progressDialog.show();
		}
	}
}
