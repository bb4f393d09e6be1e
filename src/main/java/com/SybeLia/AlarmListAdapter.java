/*
 * Adapts a list of ExcdeptionListModel records to the rows of an alarm ListView. getView inflates
 * R.layout.alarmlist_item_view only when it gets no recycled row, caches that row's five MyTextViw
 * fields in an ItemView stored as the row's tag, and then fills them from the model at the
 * requested position. The constructor keeps the caller's list itself, so count, item and id index
 * straight into whatever the owner holds at that moment.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.QuavaTia.ExcdeptionListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.util.List;

/**
 * Alarm list rows: device, alarm type, local time of the device report, message and address.
 */
public class AlarmListAdapter extends BaseAdapter {

	private Context context;
	private List<ExcdeptionListModel> list;

	public AlarmListAdapter(Context context, List<ExcdeptionListModel> list) {
		this.context = context;
		this.list = list;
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
		// The row id is just the position, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View-holder pattern: a recycled convertView already carries its ItemView tag, so only a
		// brand-new row pays for inflation and the five findViewById lookups.
		ItemView itemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alarmlist_item_view, null);
			itemView = new ItemView();
			itemView.DeviceName = (MyTextViw) convertView.findViewById(R.id.AlarmList_DeviceName);
			itemView.ExceptionName = (MyTextViw) convertView.findViewById(R.id.AlarmList_ExceptionName);
			itemView.Time = (MyTextViw) convertView.findViewById(R.id.AlarmList_Time);
			itemView.Message = (MyTextViw) convertView.findViewById(R.id.AlarmList_Message);
			itemView.Address = (MyTextViw) convertView.findViewById(R.id.AlarmList_Address);
			// Without this tag, the else branch would cast null and the next call would fail on a
			// recycled row.
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		ExcdeptionListModel model = list.get(position);
		// Every field is set on each call, so a recycled row never keeps text from the record it
		// showed before.
		itemView.DeviceName.setText(model.DeviceName);
		itemView.ExceptionName.setText(model.ExceptionName);
		itemView.Message.setText(model.Message);
		itemView.Address.setText(model.Address);
		// DeviceDate is UTC.
		itemView.Time.setText(new ToolsClass().getStringToCal(model.DeviceDate));
		return convertView;
	}

	/**
	 * Holds the five text views of one row; it exists only as the tag set in getView.
	 */
	static class ItemView {
		MyTextViw DeviceName;
		MyTextViw ExceptionName;
		MyTextViw Time;
		MyTextViw Message;
		MyTextViw Address;
	}
}
