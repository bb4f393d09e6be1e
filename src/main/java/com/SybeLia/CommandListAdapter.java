/*
 * Lists a device's command entries and lets the user switch some of them on or off straight from
 * the row, sending the new value to the device in a background task. getView binds each row: code
 * "0009" shows its value in a label, the listed switch codes show a checkbox instead of the arrow,
 * and other rows show just the name. A user check change builds a parameter string and starts an
 * AsyncSendCommandToDevices_Thinkrace. That task fills the shared sendCommandModel and calls
 * SendCommandDAL, then on the UI thread copies the sent value into the matching list entries,
 * refreshes the list and hides the progress dialog. The device id, model and token are read once
 * from the "globalvariable" preferences when the adapter is built.
 */
package com.SybeLia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandListModel;
import com.QuavaTia.SendCommandModel;
import com.RalveTra.Constant;
import com.belmerix.dysh.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * @Description 命令适配器
 * 
 */
public class CommandListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<CommandListModel> list = null;
	/**
	 * Set false around each programmatic setChecked so that only user taps send a command; it is
	 * one field shared by every row, not one per checkbox.
	 */
	private Boolean isChange = false;// 状态改变的标记

	private SharedPreferences globalVariablesp;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	private SendCommandDAL sendCommandDAL;
	/**
	 * Shared by every send: the device fields are fixed in the constructor, each task overwrites
	 * CmdCode and Params, and onPostExecute reads them back to find which entries to update.
	 */
	private SendCommandModel sendCommandModel;
	private ProgressDialog progressDialog;

	public CommandListAdapter(Context context, List<CommandListModel> list) {
		this.mContext = context;
		this.list = list;
		globalVariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		// 异步任务创建
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// A missing DeviceID or DeviceModel falls back to -1, so DeviceModel becomes the string
		// "-1"; a missing token becomes an empty string.
		sendCommandModel.DeviceId = globalVariablesp
				.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getInt(
				"DeviceModel", -1) + "";
		sendCommandModel.Token = globalVariablesp.getString("Access_Token",
				"");
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources()
				.getString(R.string.app_Loding));
		// With back-key cancelling off, the listener below runs only if cancel() is called on the
		// dialog, and it stops whichever task the field holds at that moment.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendCommandToDevices_Thinkrace.cancel(true);
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final ItemView itemView;
		// A new row inflates the layout once and caches its four widgets in an ItemView tag, while
		// a recycled row reuses the tag; every visibility and listener below is set on each call
		// to replace what the previous row left.
		if (convertView == null) {
			itemView = new ItemView();
			// 装载布局
			view = LayoutInflater.from(mContext).inflate(
					R.layout.command_list_item_view, null);
			// 实例化布局中的组件
			itemView.OrderName = (TextView) view.findViewById(R.id.OrderName);
			itemView.Number_TextView = (TextView) view
					.findViewById(R.id.Number_TextView);
			itemView.RightArrow_ImageView = (ImageView) view
					.findViewById(R.id.RightArrow_ImageView);
			itemView.Switch_CheckBox = (CheckBox) view
					.findViewById(R.id.Switch_CheckBox);
			view.setTag(itemView);
		} else {
			view = convertView;
			itemView = (ItemView) view.getTag();
		}

		/** 对象的成员赋值和逻辑判断 **/
		if (list.get(position).Code.equals("0009")) {
			// Only code "0009" shows its CmdValue here; every other row sets the label to GONE so
			// a recycled view does not keep old text visible.
			itemView.Number_TextView.setVisibility(View.VISIBLE);
			itemView.Number_TextView.setText(list.get(position).CmdValue);
		} else {
			itemView.Number_TextView.setVisibility(View.GONE);
		}

		// 开关按钮的显示隐藏
		if (list.get(position).Code.equals("0052")
				|| list.get(position).Code.equals("0056")
				|| list.get(position).Code.equals("0079")
				|| list.get(position).Code.equals("0087")
				|| list.get(position).Code.equals("0123")
				|| list.get(position).Code.equals("0115")
				|| list.get(position).Code.equals("0108")
				|| list.get(position).Code.equals("1021")
				|| list.get(position).Code.equals("1203")// 总开关
				|| list.get(position).Code.equals("1502")
				|| list.get(position).Code.equals("1802")
				|| list.get(position).Code.equals("1803")
				|| list.get(position).Code.equals("1804")
				|| list.get(position).Code.equals("2005")
				|| list.get(position).Code.equals("2006")
				|| list.get(position).Code.equals("1605")
				|| list.get(position).Code.equals("1509")
				|| list.get(position).Code.equals("1505")
				|| list.get(position).Code.equals("2606")
		) {
			itemView.Switch_CheckBox.setVisibility(View.VISIBLE);
			itemView.RightArrow_ImageView.setVisibility(View.GONE);
			// split on an empty CmdValue still yields one empty element, so this log line does not
			// throw for "".
			Log.i("Contacts", "TotalSwitch:"
					+ list.get(position).CmdValue.split(",")[0]);

			// For these two codes CmdValue is a comma list whose first character holds the switch
			// state.
			if (list.get(position).Code.equals("1203")
					|| list.get(position).Code.equals("2606")) {// 总开关
				// An empty CmdValue skips the assignment and leaves whatever check state the row
				// view already had.
				if (!list.get(position).CmdValue.equals("")) {
					// For example "1,0,1" starts with "1" and checks the box; any other first
					// character unchecks it.
					if (list.get(position).CmdValue.substring(0, 1).equals("1")) {
						// setChecked can fire a listener that an earlier bind attached to this
						// recycled view; clearing isChange first keeps that call from sending a
						// command.
						isChange = false;// 赋值前，先取消事件监听
						itemView.Switch_CheckBox.setChecked(true);
						isChange = true;// 赋值完成后，重新启动事件监听
					} else {
						isChange = false;// 赋值前，先取消事件监听
						itemView.Switch_CheckBox.setChecked(false);
						isChange = true;// 赋值完成后，重新启动事件监听
					}
				}

				// 总开关状态改变事件
				itemView.Switch_CheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChange) {// 用于判断是否在程序中赋值
									String TotalParams = list.get(position).CmdValue;
									// The first value is replaced: "1,1,0" becomes "0,1,0".
									// An empty CmdValue sends the switch state alone.
									try {
										// The state is also saved as "TotalSwitch" in preferences
										// before the send, whatever its result; if building the
										// string throws, the catch swallows it and the unchanged
										// CmdValue is sent.
										if (isChecked) {
											TotalParams = "1"
													+ list.get(position).CmdValue
															.substring(Math.min(1, list.get(position).CmdValue.length()));
											globalVariablesp.edit()
													.putString("TotalSwitch",
															"1").commit();
										} else {
											TotalParams = "0"
													+ list.get(position).CmdValue
															.substring(Math.min(1, list.get(position).CmdValue.length()));
											globalVariablesp.edit()
													.putString("TotalSwitch",
															"0").commit();
										}
									} catch (Exception e) {
									}
									// 发送状态
									asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
									// A fresh task is created because an AsyncTask instance can
									// execute only once; each send also gets its own new cached
									// thread pool.
									asyncSendCommandToDevices_Thinkrace
											.executeOnExecutor(
													Executors
															.newCachedThreadPool(),
													list.get(position).Code,
													TotalParams);
									// The dialog is dismissed in onPostExecute once the reply is
									// handled.
									progressDialog.show();
								}
							}
						});
			} else {// 其它开关
				// 初始化设置状态
				if (list.get(position).CmdValue.equals("1")) {
					// These codes treat CmdValue "1" as on and anything else, empty included, as
					// off.
					isChange = false;// 赋值前，先取消事件监听
					itemView.Switch_CheckBox.setChecked(true);
					isChange = true;// 赋值完成后，重新启动事件监听
				} else {
					isChange = false;// 赋值前，先取消事件监听
					itemView.Switch_CheckBox.setChecked(false);
					isChange = true;// 赋值完成后，重新启动事件监听
				}

				// 状态改变事件
				itemView.Switch_CheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChange) {// 用于判断是否在程序中赋值
									// Only "1" or "0" is sent for these codes, with no other
									// fields.
									String Params = "0";
									if (isChecked) {
										Params = "1";
									}
									// 发送状态
									asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
									asyncSendCommandToDevices_Thinkrace
											.executeOnExecutor(
													Executors
															.newCachedThreadPool(),
													list.get(position).Code,
													Params);
									progressDialog.show();
								}
							}
						});
			}
		} else {// 其它按钮隐藏开关
			// The checkbox is hidden, but any listener attached to it by an earlier bind stays
			// attached.
			itemView.Switch_CheckBox.setVisibility(View.GONE);
		}

		// 命令名称
		itemView.OrderName.setText(list.get(position).Name);
		return view;
	}

	// ===================子线程(异步任务)=======================
	class AsyncSendCommandToDevices_Thinkrace extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the command code and params[1] the value, in the order the listeners
			// pass them.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			// The field is replaced here, and onPostExecute calls returnState on this same
			// instance, so the state it reads belongs to this send.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" marks a failed request; any other result means a reply came back and
			// its state is checked.
			if (!result.equals("NetworkError")) {// 异常的判断
				int State = sendCommandDAL.returnState();

				// On State_0 every entry whose Code matches the sent code takes the sent Params as
				// its CmdValue; for example sending "0,1,0" for "1203" stores "0,1,0", so the next
				// bind shows that row unchecked.
				if (State == Constant.State_0) {// 命令执行成功
					for (int i = 0; i < list.size(); i++) {
						if (sendCommandModel.CmdCode.equals(list.get(i).Code)) {
							list.get(i).CmdValue = sendCommandModel.Params;
						}
					}
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
				} else if (State == Constant.State_1800) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (State == Constant.State_1801) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();
				} else if (State == Constant.State_1802) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// The refresh runs on every outcome, so after a failure rows are rebound from their
			// unchanged CmdValue and the checkbox returns to the stored state.
			notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

	static final class ItemView {
		TextView OrderName, Number_TextView;
		ImageView RightArrow_ImageView;
		CheckBox Switch_CheckBox;
	}
}
