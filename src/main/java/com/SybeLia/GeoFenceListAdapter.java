/*
 * Lists geofences with an icon for the alarm type, name, radius, address and an on/off checkbox.
 * Toggling a checkbox changes InUse in the model at once, copies the stored Access_Token into it
 * and sends it to the server on a new AsyncTask while a cancellable spinner dialog is shown. When
 * the task ends, the model stays toggled only if the request succeeded; otherwise InUse is flipped
 * back and notifyDataSetChanged redraws the checkbox, with a toast for the outcome. Cancelling the
 * dialog cancels the latest task, whose onCancelled applies the same rollback rule.
 */
package com.SybeLia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.EvvoNix.ChangeFenceStatusDAL;
import com.QuavaTia.GeoFenceModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.thinkrace_Car_Machine_Google.R;

import java.util.List;
import java.util.concurrent.Executors;

public class GeoFenceListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<GeoFenceModel> list=null;
	private SharedPreferences globalVariablesp;
	/**
	 * Guards the checkbox listener: false while getView sets the checkbox from the model, so that
	 * programmatic check changes send no request.
	 */
	private Boolean isChange = false;
	private ChangeFenceStatusDAL changeFenceStatusDAL;
	private AsyncTaskChangeFenceStatus asyncTaskChangeFenceStatus;
	private ProgressDialog progressDialog;
	/**
	 * Row of the most recent switch change; each task takes it when it is made, to report on and
	 * roll back that row. It stays -1 until the first change.
	 */
	private int selectPosition = -1;
	
	public GeoFenceListAdapter(Context mContext, List<GeoFenceModel> list) {
		this.mContext = mContext;
		this.list = list;
		
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		// Until the first toggle this holds a task that is never executed; the dialog's cancel
		// listener always targets whichever task is held here.
		asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
		changeFenceStatusDAL = new ChangeFenceStatusDAL();
		//等待的提示框
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		/* 设置提示内的文字内容 */
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// 监听取消按钮事件
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Only the latest task is cancelled; earlier ones still running keep their
						// own row and go on to onPostExecute.
						asyncTaskChangeFenceStatus.cancel(true);
					}
				});
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<GeoFenceModel> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ItemView itemView=null;
		if (view == null) {
			itemView = new ItemView();
			view = LayoutInflater.from(mContext).inflate(R.layout.geofence_list_item_view, null);
			itemView.GeoFenceMark = (ImageView) view.findViewById(R.id.GeoFenceMark);
			itemView.GeoFenceName = (MyTextViw) view.findViewById(R.id.GeoFenceName);
			itemView.GeoFenceRadius = (MyTextViw) view.findViewById(R.id.GeoFenceRadius);
			itemView.GeoFenceAddress = (MyTextViw) view.findViewById(R.id.GeoFenceAddress);
			itemView.GeoFenceType = (MyTextViw) view.findViewById(R.id.GeoFenceType);
			itemView.Switch_CheckBox = (CheckBox) view.findViewById(R.id.Switch_CheckBox);
			
			view.setTag(itemView);
		} else {
			itemView = (ItemView) view.getTag();
		}
				
		//电子围栏标识,1=进入提醒,2=离开提醒,3=进出提醒
		switch (list.get(position).AlarmType) {
			case 1:
				itemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in);
				break;
			case 2:
				itemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_out);
				break;	
			case 3:
				itemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in_out);
				break;
			default:
				itemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_default);
				break;
		}
		
		itemView.GeoFenceName.setText(list.get(position).FenceName);
		// Multiplying by 1.0 and casting to int drops any fractional part, so a radius of 150.7
		// would show as 150.
		itemView.GeoFenceRadius.setText(mContext.getResources().getString(R.string.Geofence_Radius)+(int)(list.get(position).Radius*1.0) + mContext.getResources().getString(R.string.Geofence_Meter));
		itemView.GeoFenceAddress.setText(list.get(position).Address);
		// Appending "" turns the int into text; passing the int itself to setText would be taken
		// as a string resource ID.
		itemView.GeoFenceType.setText(list.get(position).AlarmType+"");
		//启用状态,True代表启用
		isChange = false;
		itemView.Switch_CheckBox.setChecked(list.get(position).InUse);
		isChange=true;
		
		itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Set before the guard, so it changes even when no request is sent; the task
				// created below copies it at construction.
				selectPosition = position;
				if (isChange) {
					// The model changes before the server answers, so each rollback path can
					// restore it by negating InUse.
					list.get(selectPosition).InUse = isChecked;
					list.get(selectPosition).Token=globalVariablesp.getString("Access_Token", "");
					//AsyncTask只能执行一次,所以重新new
					asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
					// Each toggle gets its own new cached thread pool, so requests from quick
					// successive toggles run at the same time instead of one after another.
					asyncTaskChangeFenceStatus.executeOnExecutor(Executors.newCachedThreadPool(), list.get(selectPosition));
					progressDialog.show();
				}
			}
		});
		
		return view;
	}
	
	
	class AsyncTaskChangeFenceStatus extends AsyncTask<GeoFenceModel, String, String> {
		// Its own row and DAL: a cancelled request still running cannot change what a newer one
		// reports on or rolls back.
		private final int selectPosition = GeoFenceListAdapter.this.selectPosition;
		/**
		 * Created inside doInBackground, so it is still null if the task is cancelled before that
		 * method runs.
		 */
		private ChangeFenceStatusDAL changeFenceStatusDAL;

		@Override
		protected String doInBackground(GeoFenceModel... params) {
			changeFenceStatusDAL = new ChangeFenceStatusDAL();
			return changeFenceStatusDAL.ChangeFenceStatus(params[0]);			
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Worked case: a fence switched on whose call returns "NetworkError" goes back to
			// InUse false with the network toast; any other result with returnState equal to
			// Constant.State_0 keeps it on and toasts its name plus the open text.
			if (!result.equals("NetworkError")) {
				if (changeFenceStatusDAL.returnState() == Constant.State_0) {
					if (list.get(selectPosition).InUse) {
						Toast.makeText(mContext, list.get(selectPosition).FenceName+mContext.getResources().getString(R.string.Geofence_Open), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, list.get(selectPosition).FenceName+mContext.getResources().getString(R.string.Geofence_Close), Toast.LENGTH_SHORT).show();	
					}
				} else {
					list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
				}
			} else {
				list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}

			// Redraws rows so a rolled-back checkbox shows the restored value; getView sets it
			// with the flag false, so no new request starts.
			notifyDataSetChanged();
			// The dialog is shared by all tasks, so the first task to finish dismisses it even
			// while another is still running.
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled(String result) {
			// The user stopped waiting: the change stays only if the server confirmed it.
			if (result == null || result.equals("NetworkError") || changeFenceStatusDAL.returnState() != Constant.State_0) {
				list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
				notifyDataSetChanged();
			}
		}
	}
	
	static final class ItemView {
		ImageView GeoFenceMark;
		MyTextViw GeoFenceName;
		MyTextViw GeoFenceRadius;
		MyTextViw GeoFenceAddress;
		MyTextViw GeoFenceType;
		CheckBox  Switch_CheckBox;
	}
}
