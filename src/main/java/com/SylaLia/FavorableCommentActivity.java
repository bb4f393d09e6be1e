/*
 * Shows a fixed praise page in a WebView with JavaScript turned on, under a title bar whose back
 * button closes the screen. The loading dialog appears when getView starts and again whenever a
 * page starts loading, and it is dismissed when each page finishes. The setup matches the
 * help-page screen apart from the layout, the title string and the page address.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.NorroRen.MyTextViw;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.thinkrace_Car_Machine_Google.R;

public class FavorableCommentActivity extends SwipeBackActivity{

	private Context context;
	private ImageView main_title_button_left;
	private MyTextViw main_title_textview_left;
	private WebView WebView;
	/**
	 * Address of the page that is loaded once, at the end of getView.
	 */
	private String Url = "http://203.0.113.10:8081/Praise.html";
	private Dialog progressDialog;// 等待对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorablecomment_view);
		context = this;
		getView();
	}
	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Cancelling the dialog only closes it; the page goes on loading.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		progressDialog.show();
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavorableCommentActivity.this.finish();
			}
		});
		main_title_textview_left = (MyTextViw) findViewById(R.id.main_title_textview_left);
		main_title_textview_left.setText(context.getResources().getString(R.string.LeftMenu_FavorableComment));
		main_title_textview_left.setVisibility(View.VISIBLE);
		
		WebView = (WebView)findViewById(R.id.WebView);
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport together with overview mode lays the page out at its own width and zooms
		// out so it fits the screen.
		WebView.getSettings().setUseWideViewPort(true); 
		WebView.getSettings().setLoadWithOverviewMode(true);
		// The client keeps navigation inside this WebView and ties the dialog to each page load,
		// including links followed from the page.
		WebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// Any exception thrown while dismissing is caught and only its stack trace is
					// printed, so the superclass callback still runs.
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPageFinished(view, url);
			}
		});
		// Starting this load fires onPageStarted, which shows the dialog that getView already
		// opened.
		WebView.loadUrl(Url);
	}
}
