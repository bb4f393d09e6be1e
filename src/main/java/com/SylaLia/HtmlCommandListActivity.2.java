/*
 * Shows a command page in a WebView, with a loading dialog and a title bar whose back button
 * closes the screen. getView enables JavaScript and wide-viewport scaling, picks the request
 * parameters by the stored LoginType, and attaches a WebViewClient that shows the dialog when a
 * page starts and dismisses it when it finishes. getUrl appends the user, device, model, language,
 * time zone and app version to the base address as query parameters.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.thinkrace_Car_Machine_Google.R;

public class HtmlCommandListActivity extends SwipeBackActivity {
	private Context context;
	private WebView WebView;

	private SharedPreferences globalVariablesp;
	/**
	 * Ends with "?" so getUrl can append "UserID=..." directly.
	 */
	private String Url="http://cmd.tracking.example/Cmd/CmdView?";
	private Dialog progressDialog;
	private ImageView main_title_button_left;
	private MyTextViw main_title_textview_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlcommandaist_view);
		context=this;
		globalVariablesp =  getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		getView();
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Shown before the first load; onPageStarted shows it again for each later navigation
		// inside the page.
		progressDialog.show();

		main_title_button_left=(ImageView)findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		main_title_textview_left = (MyTextViw)findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(R.string.HtmlCommandList_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);

		WebView=(WebView)findViewById(R.id.WebView);
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebView.getSettings().setUseWideViewPort(true);
		WebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// A user login sends its own UserID; a device login sends UserID 0; a LoginType matching
		// neither constant leaves requestUrl as the empty string.
		String requestUrl="";
		if(globalVariablesp.getInt("LoginType", 0)==Constant.LoginType_User){
			requestUrl=getUrl(globalVariablesp.getInt("UserID", 0),globalVariablesp.getInt("DeviceID", 0));
		}
		else if(globalVariablesp.getInt("LoginType", 0)==Constant.LoginType_Device) 
		{
			requestUrl=getUrl(0,globalVariablesp.getInt("DeviceID", 0));
		}
		WebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {
				// Exceptions from dismissing are only printed, so a failure here does not stop the
				// page-finished callback.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPageFinished(view, url);
			}
		});
		WebView.loadUrl(requestUrl);
	}
	/**
	 * Values are concatenated as returned, in a fixed order: for UserID 12 and DeviceID 34 the
	 * result starts with the base address followed by "UserID=12&DeviceID=34&DeviceModel=". The
	 * full URL is written to the log under the tag "Test".
	 */
	private String getUrl(int UserID,int DeviceID){
		String returnUrl		=
				Url
				+"UserID="+UserID
				+"&DeviceID="+DeviceID
				+"&DeviceModel="+globalVariablesp.getInt("DeviceModel", 0)
				+"&Language="+new ToolsClass().GetLanguage()
				+"&TimeZone="+new ToolsClass().GetTimeZone()
				+"&Bak="+new ToolsClass().getVersionName(context);
		Log.i("Test", returnUrl);
		return returnUrl;
	}
}
