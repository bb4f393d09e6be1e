/*
 * Binds sub-user models to rows with an icon chosen by UserType, the name, and a drill-down image
 * that is shown only when SubUsersCount is above zero. Tapping that image stores the row's UserId
 * in shared preferences under "PacketID" and then opens PacketActivity. The id travels through
 * preferences, not the intent; the intent carries only the PacketFrom marker.
 */
package com.SybeLia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.SylaLia.PacketActivity;
import com.QuavaTia.SubUsersModel;
import com.NorroRen.MyTextViw;
import com.belmerix.dysh.R;

import java.util.List;

public class PacketAdapter extends BaseAdapter {
	private Context mContext;
	private List<SubUsersModel> list;
	private SharedPreferences globalVariablesp;

	public PacketAdapter(Context context, List<SubUsersModel> list) {
		mContext = context;
		this.list = list;
		globalVariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.packet_item_view, null);
			holderView.Packet_Img = (ImageView) convertView.findViewById(R.id.Packet_Img);
			holderView.Packet_Name = (MyTextViw) convertView.findViewById(R.id.Packet_Name);
			holderView.Packet_ImageView = (ImageView) convertView.findViewById(R.id.Packet_ImageView);
			convertView.setTag(holderView);
		} else {
			holderView = (ItemView) convertView.getTag();
		}

		// UserType 1 gets the user icon; every other value gets the agents icon.
		if (list.get(position).UserType == 1) {
			holderView.Packet_Img.setImageResource(R.drawable.user);
		} else {
			holderView.Packet_Img.setImageResource(R.drawable.agents);
		}
		holderView.Packet_Name.setText(list.get(position).Name);
		// The image is visible only when the count is above zero; a recycled row hides it again.
		if (list.get(position).SubUsersCount > 0) {
			holderView.Packet_ImageView.setVisibility(View.VISIBLE);
		} else {
			holderView.Packet_ImageView.setVisibility(View.GONE);
		}

		// The click listener is reset on every bind so a recycled view acts on its current
		// position.
		holderView.Packet_ImageView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("PacketAdapter", "UserId=" + list.get(position).UserId);
						// commit writes synchronously, so the id is already saved when
						// startActivity is called.
						globalVariablesp.edit().putInt("PacketID", list.get(position).UserId)
								.commit();
						Intent intent = new Intent(mContext,
								PacketActivity.class);
						intent.putExtra("PacketFrom", "PacketActivity");
						mContext.startActivity(intent);
					}
				});
		return convertView;
	}

	final static class ItemView {
		ImageView Packet_Img;
		MyTextViw Packet_Name;
		ImageView Packet_ImageView;
	}
}
