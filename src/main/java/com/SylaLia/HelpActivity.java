/*
 * Shows the help page in a WebView behind a back button and a title. The loading dialog is shown
 * before the first load and again each time a page starts. It is closed when a page finishes.
 * JavaScript is enabled, and the page is scaled to fit the screen width.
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

public class HelpActivity extends SwipeBackActivity{
	private Context context;
	private ImageView main_title_button_left;//左边按钮
	private MyTextViw main_title_textview_left;//标题
	private Dialog progressDialog;//加载动画
	private WebView WebView;
	private String Url="http://203.0.113.10:8081/Help.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_view);
		context=this;
		getView();
	}
	/**
	 * 初始化
	 */
	private void getView(){
		//加载动画
		progressDialog=new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));//加载动画
		progressDialog.setCancelable(true);
		// The listener does nothing, so back only hides the dialog while the page keeps loading.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface Dialog) {
			}
		});	
		progressDialog.show();
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);// 标题左边按钮
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			// 点击返回按钮
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		main_title_textview_left=(MyTextViw) findViewById(R.id.main_title_textview_left);//标题
		main_title_textview_left.setText(context.getResources().getString(R.string.LeftMenu_Help));
		main_title_textview_left.setVisibility(View.VISIBLE);
		//WebView
		WebView = (WebView) findViewById(R.id.WebView);
		WebView.getSettings().setJavaScriptEnabled(true);//启用支持javascript
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许页面内js打开新窗口
		// Together with overview mode below, this makes the page use its own viewport width and
		// zoom out to fit the screen.
		WebView.getSettings().setUseWideViewPort(true);//自适应分辨率
		WebView.getSettings().setLoadWithOverviewMode(true);
		WebView.setWebViewClient(new WebViewClient(){
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Also fires for links followed inside the WebView, so each new page shows the
				// dialog again.
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
            }
			@Override
			public void onPageFinished(WebView view, String url) {
				try{
					// The dismiss call is wrapped in try, so an exception thrown here is only
					// logged and does not stop the page-finished handling.
					progressDialog.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
				super.onPageFinished(view, url);
			}
		});
		WebView.loadUrl(Url);
	}
}
