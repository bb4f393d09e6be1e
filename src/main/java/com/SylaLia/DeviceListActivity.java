/*
 * Shows a single web page in a full-screen WebView under a title bar whose back arrow closes the
 * activity. A loading dialog is shown at creation and again each time a page starts, and it is
 * dismissed when the page finishes.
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
import com.belmerix.dysh.R;

public class DeviceListActivity extends SwipeBackActivity {
	/**
	 * Page loaded into the WebView when the activity opens.
	 */
	private String Url = "http://203.0.113.10:8081/About.html";
	private Context context;
	private WebView WebView;
	private Dialog progressDialog;
	private ImageView main_title_button_left;
	private MyTextViw main_title_textview_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		context = this;
	
		getView();
	}

	// 页面UI绑定
	private void getView() {

		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources()
				.getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling only closes the dialog; the page keeps loading.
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
				finish();// 关闭当前Activity,返回上一个Activity
			}
		});
		main_title_textview_left=(MyTextViw)findViewById(R.id.main_title_textview_left);
		main_title_textview_left
		.setText(context.getResources().getString(R.string.LeftMenu_About));
		main_title_textview_left.setVisibility(View.VISIBLE);
		
		WebView = (WebView) findViewById(R.id.WebView);

		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Together with overview mode, this fits wide pages to the screen width.
		WebView.getSettings().setUseWideViewPort(true);
		WebView.getSettings().setLoadWithOverviewMode(true);
		WebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Guarded because onPageFinished can run after the dialog's window is gone.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				super.onPageFinished(view, url);
			}
		});
		WebView.loadUrl(Url);

	}
}
