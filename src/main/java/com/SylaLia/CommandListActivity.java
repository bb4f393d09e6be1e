/*
 * Lists the commands available for the device whose ID is stored in the "globalvariable"
 * preferences and lets the user send one of them with a value. On creation the list is filled from
 * a string cached under a per-device key. If nothing is cached, AsyncCommandList fetches the list
 * through CommandListDAL and stores the raw response as the new cache; pulling the list down runs
 * that fetch again. Tapping a row opens a popup whose controls depend on the command code, and
 * confirming runs AsyncSendCommandToDevices_Thinkrace, which sends through SendCommandDAL and on
 * success writes the sent value into the matching row. Both tasks share one progress dialog, and
 * either one dismisses it when it finishes.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.SybeLia.CommandListAdapter;
import com.EvvoNix.CommandListDAL;
import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandListModel;
import com.QuavaTia.CommandListRequestModel;
import com.QuavaTia.SendCommandModel;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CommandListActivity extends Activity {
	private Context context;
	private TextView TitleText;
	private ImageView BackBtn;
	/**
	 * Backing list of the adapter; it is filled only on the main thread (onCreate and
	 * onPostExecute), each time followed by notifyDataSetChanged.
	 */
	private List<CommandListModel> orderSetModelList;
	private CommandListAdapter orderSetListAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private Dialog progressDialog;
	private PopupWindow DialogPopupWindow;
	private CommandListDAL commandListDAL;
	private SendCommandDAL sendCommandDAL;
	/**
	 * Shared request object: DeviceId, DeviceModel and Token are set once in onCreate, while
	 * CmdCode and Params are overwritten by each send task and read back in its onPostExecute.
	 */
	private SendCommandModel sendCommandModel;
	private CommandListRequestModel commandListRequestModel;
	private SharedPreferences globalVariablesp;
	private AsyncCommandList asyncCommandList;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	/**
	 * Code of the most recently tapped row; onPostExecute of the send task checks it when the
	 * result state is State_1801.
	 */
	private String CommandCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.command_list_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		// Blanks the stored value of whichever command code is saved under "CmdCode", e.g. a saved
		// "0094" resets the key "0094CmdValue" to "".
		globalVariablesp
				.edit()
				.putString(
						globalVariablesp.getString(
								"CmdCode", "") + "CmdValue", "").commit();

		context = this;
		
		asyncSendCommandToDevices_Thinkrace=new AsyncSendCommandToDevices_Thinkrace();

		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID",
				-1);
		
		// DeviceModel is a String field, so the int is concatenated with "" (a missing value
		// becomes "-1").
		sendCommandModel.DeviceModel = globalVariablesp.getInt(
				"DeviceModel", -1) + "";
		sendCommandModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		
		asyncCommandList=new AsyncCommandList();
		commandListRequestModel=new CommandListRequestModel();
		commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID",
				-1);
		commandListRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		commandListDAL=new CommandListDAL();
		
		orderSetModelList = new ArrayList<CommandListModel>();

		// Must run before the list is filled, because it creates the adapter and the progress
		// dialog used below.
		getView();
		// The cache key is the device ID followed by "CommandListString", e.g. ID 12 gives
		// "12CommandListString". An empty value means no list has been fetched yet for this
		// device, so a network fetch starts.
		if(globalVariablesp.getString(globalVariablesp.getInt("DeviceID",
				-1) + "CommandListString", "").equals("")){
			asyncCommandList=new AsyncCommandList();
			asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
			
			progressDialog.show();
		}else{
			try {
				// If parsing the cached string throws, the exception is swallowed and the list
				// simply stays empty until the user pulls to refresh.
				orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel(globalVariablesp.getString(globalVariablesp.getInt("DeviceID",
						-1) + "CommandListString", "")).Items);
			} catch (Exception e) {
			}
			orderSetListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources()
				.getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog cancels both the list fetch and the latest send task.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncCommandList.cancel(true);
				asyncSendCommandToDevices_Thinkrace.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText
				.setText(context.getResources().getString(R.string.Command_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.title_return);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				finish();

			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Inverts the library's current scrolling-while-refreshing setting instead of setting a
		// fixed value.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());
		// 设置显示模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// 设置适配器
		orderSetListAdapter = new CommandListAdapter(context, orderSetModelList);
		mPullRefreshListView.setAdapter(orderSetListAdapter);

		// 设置监听器
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// 显示最后更新的时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Any running fetch is cancelled first, so only the newest task delivers
						// its result to the list.
						try {
							asyncCommandList.cancel(true);
						} catch (Exception e) {
						}
						asyncCommandList = new AsyncCommandList();
						asyncCommandList.executeOnExecutor(
								Executors.newCachedThreadPool(), new String[] {});

					}

				});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list places a header view at position 0, so row position 1
				// maps to list index 0.
				int currentPos = position - 1;
				    CommandCode=orderSetModelList.get(currentPos).Code;//指令Code

					AlertDialog(orderSetModelList.get(currentPos).Name,
							orderSetModelList.get(currentPos).Code,orderSetModelList.get(currentPos).CmdValue);
				
			}		
		});

	}
	/**
	 * Builds and shows a popup for one command. Codes "0006" and "0092" get a two-choice radio
	 * group, "0094" and "0095" get a text field, and any other code gets only the title and the
	 * Cancel and Confirm buttons.
	 */
	private void AlertDialog(String TitleName,final String CmdCode,String CmdValue){

		LayoutInflater mLayoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout0 = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null , true);
		TextView Dialog_Title=(TextView)layout0.findViewById(R.id.DialogTitle_TextView);
		Dialog_Title.setVisibility(View.VISIBLE);
		Dialog_Title.setText(TitleName);
		LinearLayout OrderSet_0006_LinearLayout=(LinearLayout)layout0.findViewById(R.id.OrderSet_0006_LinearLayout);
		RadioGroup RadioGroup=(RadioGroup)layout0.findViewById(R.id.OrderSet_0006_RadioGroup);
		RadioButton OrderSet_0006_Fortification_RadioButton=(RadioButton)layout0.findViewById(R.id.OrderSet_0006_Fortification_RadioButton);
		RadioButton OrderSet_0006_DisarmL_RadioButton=(RadioButton)layout0.findViewById(R.id.OrderSet_0006_DisarmL_RadioButton);

		LinearLayout EditText_LinearLayout=(LinearLayout)layout0.findViewById(R.id.EditText_LinearLayout);
		final EditText EditTextView=(EditText)layout0.findViewById(R.id.EditTextView);

        // "0092" reuses the "0006" radio layout with different labels. A stored CmdValue of "1"
        // preselects the first button and "0" the second; any other value leaves both unchecked.
        if("0006".equals(CmdCode)||"0092".equals(CmdCode)){
        	if("0092".equals(CmdCode)){
        		OrderSet_0006_Fortification_RadioButton.setText(getString(R.string.OrderSet_00920));
        		OrderSet_0006_DisarmL_RadioButton.setText(getString(R.string.OrderSet_00921));
        	}
			OrderSet_0006_LinearLayout.setVisibility(View.VISIBLE);
			if(!"".equals(CmdValue)){
				if("1".equals(CmdValue)){
					OrderSet_0006_Fortification_RadioButton.setChecked(true);
				}else if("0".equals(CmdValue)){
					OrderSet_0006_DisarmL_RadioButton.setChecked(true);
				}
			}
	     }else if("0094".equals(CmdCode)||"0095".equals(CmdCode)){
	    	 if("0094".equals(CmdCode)){
	    		 EditTextView.setHint(R.string.OrderSet_0094Hint);
	    	 }else if("0095".equals(CmdCode)){
	    		 EditTextView.setHint(R.string.OrderSet_0095Hint);
	    	 }
				EditText_LinearLayout.setVisibility(View.VISIBLE);
				// A previously sent value is prefilled so that the user can edit it.
				if(!"".equals(CmdValue)){
					EditTextView.setText(CmdValue);
				}
	     }
		
		
		TextView Cancel=(TextView)layout0.findViewById(R.id.Cancel_TextView);
		Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm=(TextView)layout0.findViewById(R.id.Confirm_TextView);
		Confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The first radio button sends "1" and the second sends "0"; with neither checked,
				// only a toast appears. Codes without a branch here do nothing on Confirm.
				if("0006".equals(CmdCode)||"0092".equals(CmdCode)){//0006,0092
					if(OrderSet_0006_Fortification_RadioButton.isChecked()||OrderSet_0006_DisarmL_RadioButton.isChecked()){
			    		 if(OrderSet_0006_Fortification_RadioButton.isChecked()){//设防
			    				asyncSendCommandToDevices_Thinkrace=new AsyncSendCommandToDevices_Thinkrace();
			    				asyncSendCommandToDevices_Thinkrace
			    						.executeOnExecutor(
			    								Executors.newCachedThreadPool(),
			    								new String[] {CmdCode,"1"});
			    				progressDialog.show();   	
			    		}else{//撤防
				    				asyncSendCommandToDevices_Thinkrace=new AsyncSendCommandToDevices_Thinkrace();
				    				asyncSendCommandToDevices_Thinkrace
				    						.executeOnExecutor(
				    								Executors.newCachedThreadPool(),
				    								new String[] {CmdCode,"0"});
				    				progressDialog.show();
			    		       		 }
					}else{
				    	 Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT)
	                     .show();
				      }
				}else if("0094".equals(CmdCode)){
					if(EditTextView.getText().toString().equals("")){
						 Toast.makeText(context, context.getResources().getString(R.string.OrderSet_EditTips), Toast.LENGTH_SHORT)
		                 .show();
						
					}else{
						// Accepts values from 10 to 60 inclusive, e.g. "30" is sent while "5" or
						// "75" only shows the tip toast.
						if(Double.valueOf(EditTextView.getText().toString())>=10&&Double.valueOf(EditTextView.getText().toString())<=60){
							asyncSendCommandToDevices_Thinkrace=new AsyncSendCommandToDevices_Thinkrace();
							asyncSendCommandToDevices_Thinkrace
									.executeOnExecutor(
											Executors.newCachedThreadPool(),
											new String[] {CmdCode,EditTextView.getText().toString()});
							progressDialog.show();
							
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.OrderSet_EditTips), Toast.LENGTH_SHORT)
				                 .show();
						}
					}
				}else if("0095".equals(CmdCode)){
					if(EditTextView.getText().toString().equals("")){
						 Toast.makeText(context, context.getResources().getString(R.string.OrderSet_EditTips), Toast.LENGTH_SHORT)
		                 .show();
						
					}else{
						// Accepts values from 60 to 3600 inclusive, e.g. "120" is sent while "30"
						// only shows the tip toast.
						if(Double.valueOf(EditTextView.getText().toString())>=60&&Double.valueOf(EditTextView.getText().toString())<=3600){
							asyncSendCommandToDevices_Thinkrace=new AsyncSendCommandToDevices_Thinkrace();
							asyncSendCommandToDevices_Thinkrace
									.executeOnExecutor(
											Executors.newCachedThreadPool(),
											new String[] {CmdCode,EditTextView.getText().toString()});
							progressDialog.show();
							
						}else{
							Toast.makeText(context, context.getResources().getString(R.string.OrderSet_EditTips), Toast.LENGTH_SHORT)
				                 .show();
						}
			   }
			}
			}});
		// The popup is focusable and takes WRAP_CONTENT size; it is dismissed by Cancel, by a
		// successful send, or by touching outside it.
		DialogPopupWindow = new PopupWindow(layout0, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Touches outside the popup are handled only when a background drawable is set.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);// 设置PopupWindow可触摸
		DialogPopupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

		// This setting is replaced by the ADJUST_RESIZE mode set just below, which keeps the
		// keyboard from covering the popup.
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 软键盘不会挡着popupwindow
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置popupwindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
		DialogPopupWindow.showAtLocation(this.TitleText, Gravity.CENTER, 0, 0);

		// update() is skipped on API level N only, where the popup stays exactly as shown.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			DialogPopupWindow.update();
		}

	}
	
	/**
	 * Sends one command. params[0] is the command code and params[1] is the value; both are stored
	 * on the shared sendCommandModel so that onPostExecute can match the code against the list
	 * rows.
	 */
	class AsyncSendCommandToDevices_Thinkrace extends
	AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params =params[1];
			// A fresh DAL per send; onPostExecute reads returnState() from this same instance.
			sendCommandDAL=new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {

			// "NetworkError" is the marker returned by SendCommand when the request fails; any
			// other result is judged by the state the DAL recorded.
			if (result.equals("NetworkError")) {

				Toast.makeText(context, context

				.getResources().getString(R.string.app_NetworkError),

				Toast.LENGTH_SHORT).show();
			} else {
				int state=sendCommandDAL.returnState();

				if (state == Constant.State_0) {
			        
					// Every row whose Code equals the sent code gets the sent value, so reopening
					// that row prefills it.
					for(int i=0;i<orderSetModelList.size();i++){
						if(sendCommandModel.CmdCode.equals(orderSetModelList.get(i).Code)){
							orderSetModelList.get(i).CmdValue=sendCommandModel.Params;
							Log.i("Select", "i="+i+",CmdValue="+sendCommandModel.Params);
						}
						
					}
					Toast.makeText(context, context
							.getResources().getString(R.string.OrderSet_Send), Toast.LENGTH_LONG).show();

					orderSetListAdapter.notifyDataSetChanged();
					DialogPopupWindow.dismiss();
				} else if (state == Constant.State_1800) {

					Toast.makeText(
							context,
							context
									.getResources()
									.getString(
											R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
				
					// For State_1801 the check uses CommandCode, the last tapped row, and not the
					// sent code. When it is "0048", the result is shown with the success message
					// and the popup closes.
					if(CommandCode.equals("0048")){
						Toast.makeText(context, context
								.getResources().getString(R.string.OrderSet_Send), Toast.LENGTH_LONG).show();

						DialogPopupWindow.dismiss();
					}else{
					Toast.makeText(
							context,
							context
									.getResources()
									.getString(
											R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();}
				} else if (state == Constant.State_1802) {

					Toast.makeText(
							context,
							context
									.getResources()
									.getString(
											R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(context, context

					.getResources().getString(

					R.string.OrderSet_SendFailure),

					Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every outcome, so the loading dialog never stays open after a send
			// completes.
			progressDialog.dismiss();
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

	/**
	 * Fetches the device's command list. On success it replaces the rows, clears each row's stored
	 * "<Code>CmdValue" preference, and caches the raw response under "<DeviceID>CommandListString"
	 * for the next onCreate.
	 */
	class AsyncCommandList extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
           
         	try {
		            // Waits 300 ms before the request; an interrupt, for example from
		            // cancel(true), only ends the wait early.
		            Thread.sleep(300L);
		        } catch (InterruptedException e) {
        }
                commandListDAL = new CommandListDAL();
            return commandListDAL.CommandList(commandListRequestModel);
        }
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("NetworkError")) {

                Toast.makeText(context, context

                .getResources().getString(R.string.app_NetworkError),

                Toast.LENGTH_SHORT).show();
            } else {
                int state=commandListDAL.returnState();

                // Both State_0 and State_100 count as success.
                if (state == Constant.State_0||state == Constant.State_100) {

                    // Clears the rows before adding the new ones, so a refresh replaces them
                    // instead of adding duplicates. If parsing throws, the list is left empty.
                    orderSetModelList.clear();
                    try {
                        orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel().Items);
					} catch (Exception e) {
					}
					 orderSetListAdapter.notifyDataSetChanged();
					 for(int i=0;i<orderSetModelList.size();i++){
                    	globalVariablesp
                    	.edit()
                    	.putString(
                    			orderSetModelList.get(i).Code
                    					+ "CmdValue", "").commit();
                    }
					// Stores the raw response string, which onCreate later parses with
					// returnCommandListReturnModel(String).
					globalVariablesp
					.edit()
					.putString(
							globalVariablesp.getInt("DeviceID",
									-1) + "CommandListString",  commandListDAL.returnGettingString()).commit();

                } else {

                    Toast.makeText(context, context

                    .getResources().getString(

                    R.string.app_LoadingFailure),

                    Toast.LENGTH_SHORT).show();
                }
            }
            // Wrapped because on the first load from onCreate no pull-to-refresh is in progress.
            try {
            	 mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
           
            progressDialog.dismiss();
        }
	} 
}
