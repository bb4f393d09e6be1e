/*
 * Shows a fixed web page inside a WebView below the common title bar, with a back arrow that
 * closes the screen. The loading dialog is shown once before loading begins and again each time a
 * page starts loading, and is dismissed when a page finishes, so navigation inside the page
 * re-shows it.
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

public class ServiceProviderActivity extends SwipeBackActivity {

    /**
     * Loaded once, at the end of getView.
     */
    private String Url = "http://203.0.113.10:8081/ServiceProvider.html";

    private Context context;

    private Dialog progressDialog;

    private MyTextViw main_title_textview_left;
    private ImageView main_title_button_left;//图像带向左箭头

    private WebView WebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serviceprovider_view);
        context=this;
        getView();
    }

    /**
     * 获取控件
     */
    private void getView() {
        progressDialog=new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // The dialog can be cancelled, but this listener does nothing, so cancelling only hides
        // the dialog while the page keeps loading.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Shown before the WebView is set up, so it already covers the first page load.
        progressDialog.show();

        //公共头部
        main_title_button_left= (ImageView)findViewById(R.id.main_title_button_left);
        main_title_button_left.setBackgroundResource(R.drawable.title_return);
        main_title_button_left.setVisibility(View.VISIBLE);
        main_title_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        main_title_textview_left=(MyTextViw) findViewById(R.id.main_title_textview_left);
        main_title_textview_left.setText(context.getResources().getString(R.string.LeftMenu_ServiceProvider));
        main_title_textview_left.setVisibility(View.VISIBLE);

        //加载网页
        WebView=(WebView) findViewById(R.id.WebView);
        // JavaScript is enabled, and scripts may open windows without a user gesture.
        WebView.getSettings().setJavaScriptEnabled(true);
        WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with overview mode, the page is laid out at its viewport width and zoomed out
        // to fit the screen width.
        WebView.getSettings().setUseWideViewPort(true);//能够适应屏幕
        WebView.getSettings().setLoadWithOverviewMode(true);//缩小内容以适应屏幕宽度
        WebView.setWebViewClient(new WebViewClient(){
            //当Web视图页面开始加载时调用此回调函数。
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start re-shows the same dialog, including pages reached through links
                // inside the WebView.
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            //当Web视图页面加载完成后被调用的此回调函数。
            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception thrown while dismissing is printed rather than propagated, so the
                // base callback below still runs.
                try{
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
