/*
 * Shows a static About screen: a back button that closes the activity, a fixed title and the app
 * version read through ToolsClass. Everything is set up once in onCreate, and the screen reads no
 * state from other screens.
 */
package com.SylaLia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorroRen.MyTextViw;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

public class AboutActivity extends SwipeBackActivity{
	private Context context;
	private TextView version;
	private ImageView main_title_button_left;//左边按钮
	private MyTextViw main_title_textview_left;//标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, so this call
		// stays ahead of the layout line.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		// getView reads strings and the version through context, so context must be set before
		// getView runs.
		context=this;
		getView();
	}

	/**
	 * 初始化页面
	 */
	private void getView() {
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);// 标题左边按钮
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			// 点击返回按钮
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		main_title_textview_left=(MyTextViw) findViewById(R.id.main_title_textview_left);//标题
		main_title_textview_left.setText(context.getResources().getString(R.string.LeftMenu_About));
		main_title_textview_left.setVisibility(View.VISIBLE);
		version=(TextView) findViewById(R.id.version);//版本号
		version.setText(new ToolsClass().getVersionName(context));
	}
}
