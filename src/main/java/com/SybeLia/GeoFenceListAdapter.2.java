/*
 * Binds a list of geofence models to list rows, each showing an alarm-type icon, the name, the
 * radius in whole metres, the address, the raw type number and an on/off checkbox. Toggling a
 * checkbox writes the new InUse value and the stored access token into the model. It then sends
 * that model to the server on a background AsyncTaskChangeFenceStatus while a cancelable spinner
 * is shown. When the task finishes, onPostExecute uses the shared selectPosition to find the
 * model, shows a toast, and flips InUse back unless the server reported State_0. It then refreshes
 * the list so the checkbox matches the model.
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
import com.belmerix.dysh.R;

import java.util.List;
import java.util.concurrent.Executors;

public class GeoFenceListAdapter extends BaseAdapter {
	private Context mContext;
	private List<GeoFenceModel> list = null;
	// False while the switch is being bound, so binding does not trigger a status change
	private Boolean isChange = false;
	/**
	 * Stays -1 until a checkbox listener fires; onPostExecute reads it to find which model to
	 * report on or revert.
	 */
	private int selectPosition = -1;
	private ChangeFenceStatusDAL changeFenceStatusDAL;
	/**
	 * A new instance is made for every toggle because an AsyncTask can run only once; the cancel
	 * listener always cancels whichever instance is stored here at that moment.
	 */
	private AsyncTaskChangeFenceStatus asyncTaskChangeFenceStatus;
	private ProgressDialog progressDialog;
	private SharedPreferences globalVariablesp;

	public GeoFenceListAdapter(Context context, List<GeoFenceModel> list) {
		mContext = context;
		this.list = list;
		// This preferences file supplies the Access_Token that is copied into the model before
		// each status request.
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
		changeFenceStatusDAL = new ChangeFenceStatusDAL();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
		// Back cancels the running task through the listener below; a cancelled AsyncTask skips
		// onPostExecute, so no toast or revert follows.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncTaskChangeFenceStatus.cancel(true);
			}
		});
	}

	public void updateListView(List<GeoFenceModel> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
		ItemView holderView = null;
		if (convertView == null) {
			holderView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.geofence_list_item_view, null);
			holderView.GeoFenceMark = (ImageView) convertView.findViewById(R.id.GeoFenceMark);
			holderView.GeoFenceName = (MyTextViw) convertView.findViewById(R.id.GeoFenceName);
			holderView.GeoFenceRadius = (MyTextViw) convertView.findViewById(R.id.GeoFenceRadius);
			holderView.GeoFenceAddress = (MyTextViw) convertView.findViewById(R.id.GeoFenceAddress);
			holderView.GeoFenceType = (MyTextViw) convertView.findViewById(R.id.GeoFenceType);
			holderView.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);
			convertView.setTag(holderView);
		} else {
			holderView = (ItemView) convertView.getTag();
		}

		// AlarmType 1, 2 and 3 pick the in, out and in-out marks; any other value, including 0,
		// gets the default mark.
		switch (list.get(position).AlarmType) {
		case 1:
			holderView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in);
			break;
		case 2:
			holderView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_out);
			break;
		case 3:
			holderView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in_out);
			break;
		default:
			holderView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_default);
			break;
		}
		holderView.GeoFenceName.setText(list.get(position).FenceName);
		holderView.GeoFenceRadius
				.setText(mContext.getResources().getString(R.string.Geofence_Radius) + (int) (list.get(position).Radius * 1d) + mContext.getResources().getString(R.string.Geofence_Meter));
		holderView.GeoFenceAddress.setText(list.get(position).Address);
		holderView.GeoFenceType.setText(list.get(position).AlarmType + "");
		// A recycled row still has the previous row's listener attached, and setChecked fires it
		// when the state changes; clearing the flag keeps binding from sending a request.
		isChange = false;
		holderView.Switch_CheckBox.setChecked(list.get(position).InUse);
		isChange = true;
		// The listener is replaced on every bind so it captures this row's position, not the
		// position of the row the view was recycled from.
		holderView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectPosition = position;
				if (isChange) {
					list.get(selectPosition).InUse = isChecked;
					list.get(selectPosition).Token = globalVariablesp.getString("Access_Token", "");
					asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
					// The model is the only parameter, and each toggle gets its own new cached
					// thread pool.
					asyncTaskChangeFenceStatus.executeOnExecutor(Executors.newCachedThreadPool(), list.get(selectPosition));
					progressDialog.show();
				}
			}
		});
		return convertView;
	}

	final static class ItemView {
		ImageView GeoFenceMark;
		MyTextViw GeoFenceName;
		MyTextViw GeoFenceRadius;
		MyTextViw GeoFenceAddress;
		MyTextViw GeoFenceType;
		CheckBox Switch_CheckBox;
	}

	class AsyncTaskChangeFenceStatus extends AsyncTask<GeoFenceModel, String, String> {
		@Override
		protected String doInBackground(GeoFenceModel... params) {
			changeFenceStatusDAL = new ChangeFenceStatusDAL();
			// The DAL instance is kept in the outer field so onPostExecute can read returnState
			// from the same call.
			return changeFenceStatusDAL.ChangeFenceStatus(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The string "NetworkError" means no usable reply; any other result is treated as a
			// reply whose state decides success.
			if (!result.equals("NetworkError")) {
				// On success InUse already holds the new value, so it chooses between the opened
				// and closed toast text.
				if (changeFenceStatusDAL.returnState() == Constant.State_0) {
					if (list.get(selectPosition).InUse) {
						Toast.makeText(mContext, list.get(selectPosition).FenceName + mContext.getResources().getString(R.string.Geofence_Open), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, list.get(selectPosition).FenceName + mContext.getResources().getString(R.string.Geofence_Close), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Revert the switch state on failure
					list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reverting here as well lets the refresh below redraw the checkbox in its old
				// position.
				list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Rebinding runs getView with isChange false around setChecked, so redrawing a
			// reverted checkbox does not start another request.
			GeoFenceListAdapter.this.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}
}
