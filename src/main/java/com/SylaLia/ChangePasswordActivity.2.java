/*
 * Lets a logged-in user or device change its password. onCreate builds the request model from
 * shared preferences (login type, the matching ID and the token), and getView sets up the title
 * bar, loading dialog and change button. A click checks the three fields, then runs an AsyncTask
 * that fills in the passwords and calls the DAL off the main thread. On success the stored
 * password and login flag are cleared, this screen and the personal center close and the login
 * screen opens. Any other result shows a toast.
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
import com.belmerix.dysh.R;

import java.util.concurrent.Executors;

public class ChangePasswordActivity extends SwipeBackActivity {

	private Context context;
	private EditText OldPassword_EditText;
	private EditText NewPassword_EditText;
	private EditText ConfirmPassword_EditText;
	private Button ChangePassword_Button;
	private ImageView BackImageView;
	private TextView TitleText;
	private Dialog progressDialog;
	private SharedPreferences globalVariablesp;
	private AsyncTaskChangePassword asyncTaskChangePassword;
	/**
	 * Built once in onCreate. Each task run overwrites only OldPass and NewPass, so the ID, type
	 * and token carry over to retries.
	 */
	private ChangePasswordRequestModel changePasswordRequestModel;
	private ChangePasswordDAL changePasswordDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		asyncTaskChangePassword = new AsyncTaskChangePassword();

		changePasswordRequestModel = new ChangePasswordRequestModel();
		// LoginType is sent as read and also picks which ID fills Id. Any other value, including
		// the -1 default, leaves Id at the model's default.
		changePasswordRequestModel.LoginType = globalVariablesp.getInt(
				"LoginType", -1);
		// 如果是等于0就用用户ID，登陆类型1就用设备ID
		if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User) {
			changePasswordRequestModel.Id = globalVariablesp.getInt("UserID",
					-1);
		} else if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device) {
			changePasswordRequestModel.Id = globalVariablesp.getInt("DeviceID",
					-1);
		}

		changePasswordRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		changePasswordDAL = new ChangePasswordDAL();
		getView();
	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the dialog cancels the task, so onPostExecute is skipped and there is no
		// result toast and no navigation.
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
			@Override
			public void onClick(View v) {// 返回
				ChangePasswordActivity.this.finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.ChangePassword_Title));

		ChangePassword_Button = (Button) findViewById(R.id.ChangePassword_Button);
		ChangePassword_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is shown. Each check uses the
				// trimmed text, so a field holding only spaces counts as empty.
				if ("".equals(OldPassword_EditText.getText().toString().trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_OldPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(NewPassword_EditText.getText().toString()
						.trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_NewPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(ConfirmPassword_EditText.getText()
						.toString().trim())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ConfirmPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if (!NewPassword_EditText.getText().toString().trim()
						.equals(
								ConfirmPassword_EditText.getText().toString()
										.trim())) {
					// Reached when the new and confirm passwords differ after trimming, for
					// example "abc" against "abd".
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ConfirmPasswordError),
							Toast.LENGTH_SHORT).show();
				} else {

					// An AsyncTask runs only once, so each valid click makes a new one. The dialog
					// shown after it is dismissed first thing in onPostExecute.
					asyncTaskChangePassword = new AsyncTaskChangePassword();
					asyncTaskChangePassword.executeOnExecutor(
							Executors.newCachedThreadPool(), new Integer[0]);
					progressDialog.show();
				}
			}
		});
		// These fields are assigned after the click listener is set. The listener reads them only
		// when clicked, by which point they are set.
		OldPassword_EditText = (EditText) findViewById(R.id.OldPassword_EditText);
		NewPassword_EditText = (EditText) findViewById(R.id.NewPassword_EditText);
		ConfirmPassword_EditText = (EditText) findViewById(R.id.ConfirmPassword_EditText);
	}

	class AsyncTaskChangePassword extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// The EditText contents are read here on the background thread. OldPass is sent
			// untrimmed, so " abc" passes the blank check and is sent with its leading space.
			changePasswordDAL = new ChangePasswordDAL();
			// The new password is sent trimmed, as validation compared it. For example, "abc "
			// matches a confirm of "abc" and is sent as "abc".
			changePasswordRequestModel.OldPass = OldPassword_EditText.getText()
					.toString();
			changePasswordRequestModel.NewPass = NewPassword_EditText.getText()
					.toString().trim();
			return changePasswordDAL
					.ChangePassword(changePasswordRequestModel);

		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result.equals("NetworkError")) {
				Toast.makeText(
						context,
						context.getResources()
								.getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			} else {
				// State_0 means success. The saved password is blanked and LoginSuccess is set to
				// false before leaving, so the stored login data no longer holds the old password.
				if (changePasswordDAL.returnState() == Constant.State_0) {
					globalVariablesp.edit().putString("LoginPassword", "")
							.putBoolean("LoginSuccess", false).commit();
					// Closes the personal center through its static instance field, which must be
					// set at this point. This activity then finishes and the login screen starts.
					PersonalCenterActivity.instance.finish();
					ChangePasswordActivity.this.finish();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.ChangePassword_Tips_ChangePasswordSuccess),
							Toast.LENGTH_SHORT).show();
				} else if (changePasswordDAL.returnState() == Constant.State_1004) {
					// State_1004 is reported as a wrong old password. Every other state gets the
					// general failure toast.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_OldPasswordError),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.ChangePassword_Tips_ChangePasswordFail),
							Toast.LENGTH_SHORT).show();
				}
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
