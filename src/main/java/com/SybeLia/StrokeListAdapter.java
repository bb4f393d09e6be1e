/*
 * Binds trip records to list rows showing distance, start and end times and start and end
 * addresses, reusing rows through a holder kept in the view tag. Distance is parsed from text and
 * divided by 1000, and each time string goes through two ToolsClass helpers and is cut to its
 * first five characters. updateListView swaps in a new list and asks the list to redraw.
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
import com.thinkrace_Car_Machine_Google.R;

import java.util.List;

public class StrokeListAdapter extends BaseAdapter {

	private Context context;
	private List<ObdTravelListModel> list;

	/** 
	 * @Description: 构造
	 */
	public StrokeListAdapter(Context context,
			List<ObdTravelListModel> list) {
		this.context = context;
		this.list = list;
	}
	
	/** 
	 * @function 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<ObdTravelListModel> list) {
		// Replaces the reference rather than copying, so later changes to the passed list show
		// after the next redraw.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView=null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.stroke_expandablelist_childview, null);
			itemView = new ItemView();
			itemView.TotalStroke = (MyTextViw) convertView.findViewById(R.id.TotalStroke);
			itemView.StartTime = (MyTextViw) convertView.findViewById(R.id.StartTime);
			itemView.StartAddress = (MyTextViw) convertView.findViewById(R.id.StartAddress);
			itemView.EndTime = (MyTextViw) convertView.findViewById(R.id.EndTime);
			itemView.EndAddress = (MyTextViw) convertView.findViewById(R.id.EndAddress);
			
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		
		try {			
			// Worked example: a Distance of "12345" shows as 12.345; a non-numeric or null value
			// throws, and the catch below leaves this and every later field with the recycled
			// row's old text.
			itemView.TotalStroke.setText(Double.parseDouble(list.get(position).Distance)/1000+"");
			// Keeps only the first five characters of the text SplitGetTime returns; a shorter
			// result throws and skips the fields after it.
			itemView.StartTime.setText(new ToolsClass().SplitGetTime(new ToolsClass().getStringToCal(list.get(position).StartTime)).substring(0, 5));
			itemView.StartAddress.setText(list.get(position).StartAddress);
			itemView.EndTime.setText(new ToolsClass().SplitGetTime(new ToolsClass().getStringToCal(list.get(position).EndTime)).substring(0, 5));
			itemView.EndAddress.setText(list.get(position).EndAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	static class ItemView {
		MyTextViw TotalStroke;
		MyTextViw StartTime;
		MyTextViw StartAddress;
		MyTextViw EndTime;
		MyTextViw EndAddress;
	}

}
