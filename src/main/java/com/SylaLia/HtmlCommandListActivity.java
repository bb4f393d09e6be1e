/*
 * Shows a server-side command page in a WebView, with the URL's query built from values stored at
 * login. onCreate opens the "globalvariable" preferences and calls getView. getView creates the
 * loading dialog, sets the title bar, sets up the WebView, picks the user id by login type, and
 * loads the URL that getUrl builds. The client shows the dialog when each page starts and
 * dismisses it when it finishes.
 */
package com.SylaLia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

public class HtmlCommandListActivity extends SwipeBackActivity {

	private Context context;
	private String Url = "http://cmd.example/Cmd/CmdView?";
	private WebView WebView;

	private ImageView main_title_button_left;
	private MyTextViw main_title_textview_left;
	private Dialog progressDialog;
	private SharedPreferences globalVariablesp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmlcommandaist_view);
		context=this;
		// Opened before getView, which reads login type, ids and device model from it.
		globalVariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
		getView();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Shown before loading so the screen is covered until the client's callbacks take over.
		progressDialog.show();

		main_title_button_left=(ImageView) findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main_title_textview_left=(MyTextViw)findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(R.string.HtmlCommandList_Title));
		main_title_textview_left.setVisibility(View.VISIBLE);

		WebView=(WebView) findViewById(R.id.WebView);
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebView.getSettings().setUseWideViewPort(true);
		WebView.getSettings().setLoadWithOverviewMode(true);
		
		// Login type 0 sends the user id, login type 1 sends 0 instead
		String MyUrl="";
		// A LoginType that matches neither constant leaves MyUrl empty, and that empty string is
		// what gets loaded.
		if(globalVariablesp.getInt("LoginType", 0)==Constant.LoginType_User){
			MyUrl=getUrl(globalVariablesp.getInt("UserID", 0),globalVariablesp.getInt("DeviceID", 0));
		}else if(globalVariablesp.getInt("LoginType", 0)==Constant.LoginType_Device){
			MyUrl=getUrl(0, globalVariablesp.getInt("DeviceID", 0));
		}
		WebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// A dismiss failure is printed and the callback still completes.
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPageFinished(view, url);
			}
		});
		WebView.loadUrl(MyUrl);
	}
	/**
	 * Adds the query parameters directly after the base Url, which already ends with "?". For
	 * example UserID 12 and DeviceID 34 give "...?UserID=12&DeviceID=34&DeviceModel=..." followed
	 * by Language, TimeZone and Bak. A missing DeviceModel is sent as 0.
	 */
	private String getUrl(int UserID,int DeviceID) {
		String newUrl="";
		newUrl=Url+"UserID="+UserID+"&"+"DeviceID="+DeviceID+"&"+"DeviceModel="+globalVariablesp.getInt("DeviceModel", 0)+"&"+"Language="+new ToolsClass().GetLanguage()+"&"+"TimeZone="+new ToolsClass().GetTimeZone()+"&"+"Bak="+new ToolsClass().getVersionName(context);
		// Logs the full URL under the tag "Test".
		Log.i("Test", newUrl);
		return newUrl;
	}
}
