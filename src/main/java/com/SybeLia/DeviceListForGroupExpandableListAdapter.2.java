/*
 * Feeds an expandable list whose groups come from the list of group models and whose children are
 * each group's Items, each child showing a device name with an online or offline label and icon.
 * Both row types reuse recycled views through holder objects kept in the view tag. Tapping a
 * child's menu icon commits that device's Id, Status and DeviceName to the "globalvariable"
 * preferences and then opens a bottom popup of functions. The popup reads the name back from those
 * preferences, and each of its entries starts another screen, so the preferences carry the chosen
 * device from the row to the popup.
 */
package com.SybeLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SylaLia.AlarmListActivity;
import com.SylaLia.DeviceDetailsActivity;
import com.SylaLia.GeoFenceListActivity;
import com.SylaLia.HistoryActivity;
import com.SylaLia.SettingActivity;
import com.SylaLia.TrackingActivity;
import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.ToolsClass;
import com.thinkrace_Car_Machine_Google.R;

import java.util.List;

public class DeviceListForGroupExpandableListAdapter extends BaseExpandableListAdapter{
	
	public Context context;
	/**
	 * Kept by reference, not copied, and read directly by every getter, so the caller's later
	 * changes to it show after the next redraw.
	 */
	public List<DeviceListForGroupReturnModelListModel> list;
	/**
	 * Rebuilt on every ShowPopupWindow call; the blank-area listener dismisses whatever popup this
	 * field holds at the moment of the click.
	 */
	public PopupWindow SelectFunctionPopupWindow;
	public MyTextViw anchorView;
	/**
	 * Same "globalvariable" file that GeoFenceListAdapter opens, so values written here are
	 * visible there too.
	 */
	public SharedPreferences globalVariablesp;

	/** 
	 * @param context
	 * @param list
	 * @param anchorView
	 * @Description: 构造
	 */
	public DeviceListForGroupExpandableListAdapter(Context context,
			List<DeviceListForGroupReturnModelListModel> list, MyTextViw anchorView) {
		this.context = context;
		this.list = list;
		this.anchorView = anchorView;
		// Opened once here so the click listeners can write the chosen device later without
		// looking the preferences up again.
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}
	
	/* 获取组ID */
	public long getGroupId(int groupPosition) {
		// Positions double as IDs, so an ID names a slot rather than a group; reordering the list
		// changes which group an ID refers to.
		return groupPosition;
	}
	
	/* 获取子项ID */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/* 指定位置上的子项是否可选中 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/* 组是否持有稳定的ID */
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).Items;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The list asks for this count before binding children, so each childPosition given to
		// getChildView is below Items.size() at that moment.
		return list.get(groupPosition).Items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupView GroupView = null;
		// Only a freshly inflated row gets a new holder and runs the findViewById lookup; a
		// recycled row already carries its holder in the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.devicelistforgroup_expandablelist_groupview, null);
			GroupView = new GroupView();
			
			GroupView.groupName = (MyTextViw) convertView.findViewById(R.id.groupName);
			convertView.setTag(GroupView);
		} else {
			GroupView = (GroupView) convertView.getTag();
		}
		// Any exception while binding is printed and swallowed, leaving the row with whatever text
		// the recycled view already showed.
		try {
			// An empty GroupName stands for the default group and shows the localized default
			// label; any other value, even whitespace, is shown as it is.
			if ("".equals(list.get(groupPosition).GroupName)) {
				GroupView.groupName.setText(R.string.DeviceList_DefaultGroup);	
			} else {
				GroupView.groupName.setText(list.get(groupPosition).GroupName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildView childView = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.devicelistforgroup_expandablelist_childview, null);
			childView = new ChildView();
			
			childView.deviceLogo = (ImageView) convertView.findViewById(R.id.deviceLogo);
			childView.deviceMenu = (ImageView) convertView.findViewById(R.id.deviceMenu);
			childView.deviceName = (MyTextViw) convertView.findViewById(R.id.deviceName);
			childView.deviceStatus = (MyTextViw) convertView.findViewById(R.id.deviceStatus);
			
			convertView.setTag(childView);
		} else {
			childView = (ChildView) convertView.getTag();
		}
		
		try {
			childView.deviceName.setText(list.get(groupPosition).Items.get(childPosition).DeviceName);
			// Status 1 and 2 both give the DeviceList_Status1 text and the online icon; every
			// other value, for example 0 or 3, gives DeviceList_Status3 and the offline icon.
			if (list.get(groupPosition).Items.get(childPosition).Status == 1) {
				childView.deviceStatus.setText(context.getResources().getString(R.string.DeviceList_Status1));
				childView.deviceLogo.setBackgroundResource(R.drawable.online);
			} else if (list.get(groupPosition).Items.get(childPosition).Status == 2) {
				childView.deviceStatus.setText(context.getResources().getString(R.string.DeviceList_Status1));
				childView.deviceLogo.setBackgroundResource(R.drawable.online);
			} else {
				childView.deviceStatus.setText(context.getResources().getString(R.string.DeviceList_Status3));
				childView.deviceLogo.setBackgroundResource(R.drawable.offline);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new listener replaces the old one on every bind, so a recycled row always acts on the
		// device it now shows; the positions are captured as finals.
		childView.deviceMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so DeviceName is already stored when
				// ShowPopupWindow reads it on the next line.
				globalVariablesp.edit().putInt("DeviceID", list.get(groupPosition).Items.get(childPosition).Id)
						.putInt("Status", list.get(groupPosition).Items.get(childPosition).Status)
						.putString("DeviceName", list.get(groupPosition).Items.get(childPosition).DeviceName).commit();

				ShowPopupWindow();
			}
		});
		

		return convertView;
	}
	
	/**
	 * Holder cached in the group row's tag so the name view is looked up only once per row view.
	 */
	static class GroupView {
		MyTextViw groupName;
	}
	
	static class ChildView {
		ImageView deviceLogo;
		ImageView deviceMenu;
		MyTextViw deviceName;
		MyTextViw deviceStatus;
	}
	
	/**
	 * @function 弹出功能窗口
	 */
	public void ShowPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view tree and fresh listeners are built on every call; nothing from an earlier
		// popup is kept except the field that gets replaced.
		View view = mLayoutInflater.inflate(R.layout.select_function_popview, null, true);
		RelativeLayout PopuWindow_RelativeLayout = (RelativeLayout) view.findViewById(R.id.PopuWindow_RelativeLayout);
		TextView Function_DeviceName = (TextView) view.findViewById(R.id.Function_DeviceName);
		LinearLayout Info_LinearLayout = (LinearLayout) view.findViewById(R.id.Info_LinearLayout);
		LinearLayout Tracking_LinearLayout = (LinearLayout) view.findViewById(R.id.Tracking_LinearLayout);
		LinearLayout History_LinearLayout = (LinearLayout) view.findViewById(R.id.History_LinearLayout);
		LinearLayout Fence_LinearLayout = (LinearLayout) view.findViewById(R.id.Fence_LinearLayout);
		LinearLayout Alarm_LinearLayout = (LinearLayout) view.findViewById(R.id.Alarm_LinearLayout);
		LinearLayout Setting_LinearLayout = (LinearLayout) view.findViewById(R.id.Setting_LinearLayout);

		//显示设备名
		Function_DeviceName.setText(globalVariablesp.getString("DeviceName", ""));
		
		//点击空白处PopupWindow消失
		PopuWindow_RelativeLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// Dismisses the popup held in the field, which is the one built by the latest
				// call.
				SelectFunctionPopupWindow.dismiss();
			}
		});
		
		//点击设备信息
		Info_LinearLayout.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				//跳转设备信息页面
				ToolsClass.startNewAcyivity(context, DeviceDetailsActivity.class);	
			}		
		});
		
		//点击轨迹追踪
		Tracking_LinearLayout.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				//跳转轨迹追踪页面
				ToolsClass.startNewAcyivity(context, TrackingActivity.class);		
			}
		});
		
		//点击历史轨迹
		History_LinearLayout.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				//跳转历史轨迹页面
				ToolsClass.startNewAcyivity(context, HistoryActivity.class);			
			}
		});
		
		//点击电子围栏
		Fence_LinearLayout.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				//跳转电子围栏页面
				ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
			}
		});
		
		//点击最新的报警信息
		Alarm_LinearLayout.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				// Committed before the start call so the marker is already stored when the alarm
				// screen starts; the other entries write nothing to the preferences.
				globalVariablesp.edit().putString("AlarmListFromMark", "DeviceMessage").commit();
				//跳转报警信息页面
				ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
			}
		});
		
		//点击设置
		Setting_LinearLayout.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				//跳转设置页面
				ToolsClass.startNewAcyivity(context, SettingActivity.class);
			}
		});
		
		// The last argument already makes the window focusable; the setFocusable call below sets
		// the same value again.
		SelectFunctionPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that, together with setOutsideTouchable, outside touches and the
		// back key can dismiss the popup on platform versions that need a background for that.
		SelectFunctionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//设置PopupWindow是否可获取焦点
		SelectFunctionPopupWindow.setFocusable(true);
		//设置PopupWindow是否能响应点击事件 
		SelectFunctionPopupWindow.setTouchable(true);
		//设置PopupWindow是否能响应外部点击事件
		SelectFunctionPopupWindow.setOutsideTouchable(true);
		// anchorView only supplies the window token; Gravity.BOTTOM with zero offsets puts the
		// popup at the bottom of the screen.
		SelectFunctionPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		SelectFunctionPopupWindow.update();
	}
		
}
