/*
 * Binds trip models to rows showing distance, start and end times, and start and end addresses.
 * Distance text is converted from metres to kilometres. Times are parsed and reformatted through
 * ToolsClass, then cut to their first five characters. updateListView swaps in a new list and
 * redraws the rows.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.QuavaTia.ObdTravelListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.util.List;

public class StrokeListAdapter extends BaseAdapter {
	private Context context;
	private List<ObdTravelListModel> list;

	public StrokeListAdapter(Context context, List<ObdTravelListModel> list) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<ObdTravelListModel> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		ItemView groupView;
		if (view == null) {
			// Fetching the inflater from the system service gives the same inflater as
			// LayoutInflater.from.
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.stroke_expandablelist_childview, null);
			groupView = new ItemView();
			groupView.TotalStroke = (MyTextViw) view.findViewById(R.id.TotalStroke);
			groupView.StartTime = (MyTextViw) view.findViewById(R.id.StartTime);
			groupView.StartAddress = (MyTextViw) view.findViewById(R.id.StartAddress);
			groupView.EndTime = (MyTextViw) view.findViewById(R.id.EndTime);
			groupView.EndAddress = (MyTextViw) view.findViewById(R.id.EndAddress);
			view.setTag(groupView);
		} else {
			groupView = (ItemView) view.getTag();
		}
		try {
			// Distance is given in metres, shown in kilometres
			groupView.TotalStroke.setText((Double.parseDouble(list.get(position).Distance) / 1000.00) + "");
			// Only the first five characters of the formatted time are kept; a shorter string
			// throws StringIndexOutOfBoundsException, which the catch below handles.
			groupView.StartTime.setText(new ToolsClass().SplitGetTime(new ToolsClass().getStringToCal(list.get(position).StartTime)).substring(0, 5));
			groupView.StartAddress.setText(list.get(position).StartAddress);
			groupView.EndTime.setText(new ToolsClass().SplitGetTime(new ToolsClass().getStringToCal(list.get(position).EndTime)).substring(0, 5));
			groupView.EndAddress.setText(list.get(position).EndAddress);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	static class ItemView {
		MyTextViw TotalStroke;
		MyTextViw StartTime;
		MyTextViw StartAddress;
		MyTextViw EndTime;
		MyTextViw EndAddress;
	}
}
