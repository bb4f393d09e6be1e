/*
 * Lets the logged-in user or device change its password. onCreate fills a request model with the
 * login type, ID and token from the "globalvariable" preferences. The button handler checks the
 * three input fields and only then starts AsyncTaskChangePassword behind a loading dialog. On
 * success, the stored password and login flag are cleared, this screen and the personal-center
 * screen close, and the login screen opens. Any other result shows a toast.
 */
package com.SylaLia;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.ChangePasswordDAL;
import com.QuavaTia.ChangePasswordRequestModel;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.thinkrace_Car_Machine_Google.R;

import java.util.concurrent.Executors;

public class ChangePasswordActivity extends SwipeBackActivity {

	private Context context;
	private SharedPreferences globalVariablesp;

	private ImageView BackImageView;
	private TextView TitleText;

	private EditText OldPassword_EditText;
	private EditText NewPassword_EditText;
	private EditText ConfirmPassword_EditText;

	private Button ChangePassword_Button;

	private Dialog progressDialog;// 等待对话框
	private AsyncTaskChangePassword asyncTaskChangePassword;
	private ChangePasswordRequestModel changePasswordRequestModel;
	private ChangePasswordDAL changePasswordDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_view);
		context = this;
		globalVariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		asyncTaskChangePassword = new AsyncTaskChangePassword();
		changePasswordRequestModel = new ChangePasswordRequestModel();
		changePasswordRequestModel.LoginType= globalVariablesp.getInt("LoginType", -1);
		// The ID comes from UserID or DeviceID, depending on the stored LoginType; any other type
		// leaves Id at the model's default.
		if (globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User.intValue()) {
			changePasswordRequestModel.Id=globalVariablesp.getInt("UserID", -1);
		}else if (globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_Device.intValue()) {
			changePasswordRequestModel.Id=globalVariablesp.getInt("DeviceID", -1);
		}
		changePasswordRequestModel.Token=globalVariablesp.getString("Access_Token", "");
		changePasswordDAL = new ChangePasswordDAL();
		// The click handler reads the EditText fields, which are assigned only at the end of
		// getView. Clicks arrive after onCreate returns, so the fields are set by then.
		getView();
	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context,
				context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskChangePassword.cancel(true);
			}
		});
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.ChangePassword_Title));
		ChangePassword_Button = (Button) findViewById(R.id.ChangePassword_Button);
		ChangePassword_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: old, new, then confirm
				// must not be empty after trimming, and new must equal confirm after trimming. For
				// example, new "abc " and confirm "abc" pass.
				if ("".equals(OldPassword_EditText.getText().toString().trim())) {
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_OldPasswordEmpty), Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(NewPassword_EditText.getText().toString().trim())) {
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_NewPasswordEmpty), Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(ConfirmPassword_EditText.getText().toString().trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ConfirmPasswordEmpty), Toast.LENGTH_SHORT).show();
				} else if (!NewPassword_EditText.getText().toString().trim().equals(ConfirmPassword_EditText.getText().toString().trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ConfirmPasswordError), Toast.LENGTH_SHORT).show();
				} else {// 提交修改
					// A new task is made for each submit, because an AsyncTask can run only once;
					// the dialog's cancel listener then cancels this one.
					asyncTaskChangePassword = new AsyncTaskChangePassword();
					asyncTaskChangePassword.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
		});
		OldPassword_EditText = (EditText) findViewById(R.id.OldPassword_EditText);
		NewPassword_EditText = (EditText) findViewById(R.id.NewPassword_EditText);
		ConfirmPassword_EditText = (EditText) findViewById(R.id.ConfirmPassword_EditText);
	}

	class AsyncTaskChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			changePasswordDAL = new ChangePasswordDAL();
			// The old password is sent exactly as typed, while the new one is trimmed, the same
			// way it was compared to the confirmation.
			changePasswordRequestModel.OldPass=OldPassword_EditText.getText().toString();
			changePasswordRequestModel.NewPass=NewPassword_EditText.getText().toString().trim();
			return changePasswordDAL.ChangePassword(changePasswordRequestModel);
		}
		@Override
		protected void onPostExecute(String ResultString) {
			progressDialog.dismiss();
			// "NetworkError" marks a failed request; any other string means the DAL's state can be
			// read.
			if (!ResultString.equals("NetworkError")) {
				if (changePasswordDAL.returnState() == Constant.State_0.intValue()) {
					// On State_0 the saved password is blanked and LoginSuccess is set to false,
					// and commit writes this at once, before any screen closes.
					globalVariablesp.edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();
					// Closes the personal-center screen through its static instance, as well as
					// this screen, then opens the login screen.
					PersonalCenterActivity.instance.finish();
					ChangePasswordActivity.this.finish();
					Intent LoginIntent = new Intent(context, LoginActivity.class);
					startActivity(LoginIntent);
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordSuccess), Toast.LENGTH_SHORT).show();
				}else if (changePasswordDAL.returnState() == Constant.State_1004.intValue()) {
					// State_1004 means the old password was rejected; every other state gets the
					// generic failure toast.
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_OldPasswordError), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordFail), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
