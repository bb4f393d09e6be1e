/*
 * Collects a user name, password, confirmation and email, and checks them on the UI thread. It
 * then submits them through RegisterDAL on a background task while a loading dialog is shown. On
 * State_0 the new account's credentials, profile and token are written to the "globalvariable"
 * preferences as a user login. Known failure codes and network failure each show their own toast.
 * The dialog is dismissed when the task completes, and cancelling the dialog cancels the running
 * task.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EvvoNix.RegisterDAL;
import com.QuavaTia.RegisterModel;
import com.NorroRen.MyButton;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.thinkrace_Car_Machine_Google.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends SwipeBackActivity {
	private Context context;
	private EditText Register_UserName,Register_Password,Register_ConfirmPassword,Register_EMail;
	private MyButton Register_RegisterBtn;
	private RelativeLayout Register_LoginBtn;
	private SharedPreferences globalVariablesp;
	private RegisterModel registerModel;
	private RegisterDAL registerDAL;
	private AsyncTaskRegister asyncTaskRegister;
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		getView();
	}
	private void getView(){
		// The dialog is shown only after asyncTaskRegister has been assigned on the register
		// click, so the cancel listener has a task to cancel.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) { 
				asyncTaskRegister.cancel(true);
			}
		});
		Register_UserName = (EditText)findViewById(R.id.Register_UserName);
		Register_Password = (EditText)findViewById(R.id.Register_Password);
		Register_ConfirmPassword = (EditText)findViewById(R.id.Register_ConfirmPassword);
		Register_EMail = (EditText)findViewById(R.id.Register_EMail);
		Register_RegisterBtn = (MyButton)findViewById(R.id.Register_RegisterBtn);
		Register_RegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, and the first failure shows its toast and stops. The order
				// is empty user name, empty password, empty confirmation, empty email, mismatched
				// passwords, then email format. Empty means exactly the empty string, so a field
				// of spaces passes the emptiness check.
				if("".equals(Register_UserName.getText().toString())){
					Toast.makeText(context, context.getString(R.string.Register_UserName_Empty),
							Toast.LENGTH_SHORT).show();
				}else if("".equals(Register_Password.getText().toString())){
					Toast.makeText(context, context.getString(R.string.Register_Password_Empty),
							Toast.LENGTH_SHORT).show();
				}else if("".equals(Register_ConfirmPassword.getText().toString())){
					Toast.makeText(context, context.getString(R.string.Register_PasswordAgain_Empty),
							Toast.LENGTH_SHORT).show();
				}else if("".equals(Register_EMail.getText().toString())){
					Toast.makeText(context, context.getString(R.string.Register_Email_Empty),
							Toast.LENGTH_SHORT).show();
				}else if(!Register_Password.getText().toString().
						equals(Register_ConfirmPassword.getText().toString())){
					Toast.makeText(context, context.getString(R.string.Register_PasswordError_Tips),
							Toast.LENGTH_SHORT).show();
				}else if(!isEmail(Register_EMail.getText().toString())){
					Toast.makeText(context, context.getString(R.string.app_EmailError_Tips),
							Toast.LENGTH_SHORT).show();
				}else{
					asyncTaskRegister = new AsyncTaskRegister();
					// Each submission gets a new task on its own cached thread pool.
					asyncTaskRegister.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		Register_LoginBtn = (RelativeLayout)findViewById(R.id.Register_LoginBtn);
		Register_LoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
	}
	public boolean isEmail(String email){  
		String regex ="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		// The pattern is compiled on every call.
		Pattern p = Pattern.compile(regex);  
		Matcher m = p.matcher(email);  
		return m.matches();  
	} 
	class AsyncTaskRegister extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			registerDAL = new RegisterDAL();
			registerModel = new RegisterModel();
			registerModel.Username = Register_UserName.getText().toString();
			// The typed user name fills both Username and LoginName.
			registerModel.LoginName = Register_UserName.getText().toString();
			registerModel.Password = Register_Password.getText().toString();
			registerModel.Email = Register_EMail.getText().toString();
			return registerDAL.Register(registerModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// The literal "NetworkError" result means the request failed. Otherwise the outcome is
			// read from the state code of the DAL instance created in doInBackground.
			if(result.equals("NetworkError")){
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}else{
				if(registerDAL.returnState() == Constant.State_0){
					Toast.makeText(context, R.string.Register_Success, Toast.LENGTH_SHORT).show();
					// Stores the typed credentials together with the server's user record and
					// access token. It marks the session as coming from registration with no
					// devices, and uses commit so the values are written before the method goes
					// on. The activity stays open after success.
					globalVariablesp.edit().putString("LoginAccount", Register_UserName.getText().toString()).
					putString("LoginPassword", Register_Password.getText().toString()).
					putInt("UserID", registerDAL.returnRegisterUserModel().User.UserId).
					putString("UserName", registerDAL.returnRegisterUserModel().User.Username).
					putString("LoginName", registerDAL.returnRegisterUserModel().User.LoginName).
					putString("UserHeadImage", registerDAL.returnRegisterUserModel().User.Avatar).
					putString("UserEmail", registerDAL.returnRegisterUserModel().User.Email).
					putString("TimeZone", registerDAL.returnRegisterUserModel().User.Timezone).
					putString("RoleFormMark", "Register").
					putString("DeviceInformationFormMark", "Register").
					putInt("DeviceCount", 0).
					putInt("LoginType", Constant.LoginType_User).
					putString("Access_Token", registerDAL.returnAccessToken()).
					putInt("ThirdType", -1).
					commit();
				}else if(registerDAL.returnState() == Constant.State_1001){
					Toast.makeText(context, context.getResources().getString(R.string.Register_UserNameExist),
							Toast.LENGTH_SHORT).show();
				}else if(registerDAL.returnState() == Constant.State_3800){
					Toast.makeText(context, context.getResources().getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.Register_Error),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Reached on every completed path, failures included. A cancelled task skips
			// onPostExecute, and its dialog was already closed by the cancel.
			progressDialog.dismiss();
		}
	}
}
