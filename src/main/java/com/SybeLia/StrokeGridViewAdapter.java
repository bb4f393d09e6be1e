/*
 * Binds a list of stroke models to grid cells, each showing total distance, start time and
 * address, and end time and address taken straight from the model's fields. Cells are recycled
 * through a holder kept in the view tag, and updates reach the grid only through the list passed
 * to the constructor.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QuavaTia.StrokeModel;
import com.thinkrace_Car_Machine_Google.R;

import java.util.List;

public class StrokeGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<StrokeModel> list;

	/** 
	 * @Description: 构造
	 */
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
		// The position serves as the ID, so IDs follow slots rather than particular strokes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView=null;
		// Lookups run only for a newly inflated cell; a recycled cell reuses the holder from its
		// tag.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.stroke_listview_item_view, null);
			itemView.TotalStroke = (TextView) convertView.findViewById(R.id.TotalStroke);
			itemView.StartTime = (TextView) convertView.findViewById(R.id.StartTime);
			itemView.StartAddress = (TextView) convertView.findViewById(R.id.StartAddress);
			itemView.EndTime = (TextView) convertView.findViewById(R.id.EndTime);
			itemView.EndAddress = (TextView) convertView.findViewById(R.id.EndAddress);
			
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		
		// An exception stops binding at the failing field and is only printed, so that field and
		// the later ones keep the recycled cell's old text.
		try {
			itemView.TotalStroke.setText(list.get(position).totalKm);
			itemView.StartTime.setText(list.get(position).strTime);
			itemView.StartAddress.setText(list.get(position).strAddress);
			itemView.EndTime.setText(list.get(position).endTime);
			itemView.EndAddress.setText(list.get(position).endAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	static final class ItemView {
		TextView TotalStroke;
		TextView StartTime;
		TextView StartAddress;
		TextView EndTime;
		TextView EndAddress;
	}

}
