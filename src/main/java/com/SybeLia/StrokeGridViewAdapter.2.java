/*
 * Binds StrokeModel entries to rows of five text views: total, start time and address, end time
 * and address. Field values are copied straight into the views without formatting. Rows are reused
 * through an ItemView holder kept in the view tag.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QuavaTia.StrokeModel;
import com.belmerix.dysh.R;

import java.util.List;

public class StrokeGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<StrokeModel> list;

	public StrokeGridViewAdapter(Context context, List<StrokeModel> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView holderView = null;
		// The holder is created only when a new view is inflated; a recycled view brings its
		// holder back through getTag.
		if (convertView == null) {
			holderView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.stroke_listview_item_view, null);
			holderView.TotalStroke = (TextView) convertView.findViewById(R.id.TotalStroke);
			holderView.StartTime = (TextView) convertView.findViewById(R.id.StartTime);
			holderView.StartAddress = (TextView) convertView.findViewById(R.id.StartAddress);
			holderView.EndTime = (TextView) convertView.findViewById(R.id.EndTime);
			holderView.EndAddress = (TextView) convertView.findViewById(R.id.EndAddress);
			convertView.setTag(holderView);
		} else {
			holderView = (ItemView) convertView.getTag();
		}
		// If any setText throws, the error is printed. Fields already set keep the new text, and
		// later fields keep whatever the recycled view showed.
		try {
			holderView.TotalStroke.setText(list.get(position).totalKm);
			holderView.StartTime.setText(list.get(position).strTime);
			holderView.StartAddress.setText(list.get(position).strAddress);
			holderView.EndTime.setText(list.get(position).endTime);
			holderView.EndAddress.setText(list.get(position).endAddress);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	final static class ItemView {
		TextView TotalStroke;
		TextView StartTime;
		TextView StartAddress;
		TextView EndTime;
		TextView EndAddress;
	}

}
