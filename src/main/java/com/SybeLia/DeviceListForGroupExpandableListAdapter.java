/*
 * Shows devices grouped by group name in an expandable list and opens a bottom popup of device
 * functions when a device's menu icon is tapped. Groups come from list and children from each
 * group's Items; an empty GroupName shows the default group label. Tapping the menu icon stores
 * that device's id, status and name in the "globalvariable" preferences, then ShowPopupWindow
 * builds the popup. Each popup entry starts an activity given only the context, so the stored
 * values are the only device selection they receive from here. Constant.MapType picks between two
 * tracking screens and between two settings screens.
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
import com.SylaLia.CommandListActivity;
import com.SylaLia.DeviceDetailsActivity;
import com.SylaLia.GeoFenceListActivity;
import com.SylaLia.HistoryActivity;
import com.SylaLia.SettingActivity;
import com.SylaLia.TrackingActivity;
import com.SylaLia.TrackingGoogleActivity;
import com.QuavaTia.DeviceListForGroupReturnModelListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.util.List;

public class DeviceListForGroupExpandableListAdapter extends BaseExpandableListAdapter {
	public Context context;
	public List<DeviceListForGroupReturnModelListModel> list;
	public MyTextViw anchorView;
	public PopupWindow SelectFunctionPopupWindow;
	/**
	 * Holds the "globalvariable" preferences, written when a device menu is tapped and read back
	 * for the popup title.
	 */
	public SharedPreferences globalVariablesp;
	
	public DeviceListForGroupExpandableListAdapter(Context context, List<DeviceListForGroupReturnModelListModel> list, MyTextViw anchorView) {
		this.context = context;
		this.list = list;
		this.anchorView = anchorView;
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 子项的数量
		return list.get(groupPosition).Items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole Items list of the group rather than one device; childPosition is not
		// used.
		return list.get(groupPosition).Items;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are indexes within their group, so the same id appears in different groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView groupView;
		// A new group row is inflated once and its name view cached in a GroupView tag; recycled
		// rows reuse that tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.devicelistforgroup_expandablelist_groupview, null);
			groupView = new GroupView();
			groupView.groupName = (MyTextViw) convertView.findViewById(R.id.groupName);
			
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}
		
		// Any exception while reading the group is printed and the row keeps whatever text it
		// already had.
		try {
			//写入数据
			if("".equals(list.get(groupPosition).GroupName)){//默认分组
				groupView.groupName.setText(R.string.DeviceList_DefaultGroup);
			}
			else{
				groupView.groupName.setText(list.get(groupPosition).GroupName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView childView;
		// Child rows cache their four views in a ChildView tag the same way group rows do.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.devicelistforgroup_expandablelist_childview,
							null);
			childView = new ChildView();
			childView.deviceLogo = (ImageView) convertView
					.findViewById(R.id.deviceLogo);
			childView.deviceMenu = (ImageView) convertView
					.findViewById(R.id.deviceMenu);
			childView.deviceName = (MyTextViw) convertView
					.findViewById(R.id.deviceName);
			childView.deviceStatus = (MyTextViw) convertView
					.findViewById(R.id.deviceStatus);
			convertView.setTag(childView);
		} else {
			childView = (ChildView) convertView.getTag();
		}

		try {
			//车载设备名称
			childView.deviceName.setText(list.get(groupPosition).Items.get(
					childPosition).DeviceName);
			
			//在线状态
			if (list.get(groupPosition).Items.get(
					childPosition).Status == 1 || list.get(groupPosition).Items.get(
							childPosition).Status == 2) {// 状态（1、2=在线，其它=离线）
				// Status 1 or 2 gives the online text and icon; any other value, for example 0 or
				// 3, gives the offline ones.
				childView.deviceStatus.setText(context.getResources().getString(
						R.string.DeviceList_Status1));
				childView.deviceLogo.setBackgroundResource(R.drawable.online);
			} else {
				childView.deviceStatus.setText(context.getResources().getString(
						R.string.DeviceList_Status3));
				childView.deviceLogo.setBackgroundResource(R.drawable.offline);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//车载设备选项按钮
		childView.deviceMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the popup title that reads DeviceName back from
				// these preferences sees this device's name.
				globalVariablesp
				.edit()
				.putInt("DeviceID",list.get(groupPosition).
					Items.get(childPosition).Id)
				.putInt("Status",list.get(groupPosition).Items.get(
								childPosition).Status)
				.putString("DeviceName",
						list.get(groupPosition).Items.get(
								childPosition).DeviceName)
				.commit();
				ShowPopupWindow();
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
	
	static class GroupView
	{
		MyTextViw groupName;
	}
	
	static class ChildView
	{
		ImageView deviceLogo;
		MyTextViw deviceName;
		MyTextViw deviceStatus;
		ImageView deviceMenu;
	}
	
	//点击选择车辆弹出的功能窗口
	public void ShowPopupWindow()
	{
		//获取布局文件
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attachToRoot flag has no effect, so the view is returned unattached
		// and sized by the PopupWindow.
		View popview = inflater.inflate(R.layout.select_function_popview, null,true);
			
		RelativeLayout relativeLayout = (RelativeLayout) popview.findViewById(R.id.PopuWindow_RelativeLayout);
		
		TextView Function_DeviceName = (TextView) popview.findViewById(R.id.Function_DeviceName);
		LinearLayout Info_LinearLayout = (LinearLayout) popview.findViewById(R.id.Info_LinearLayout);
		LinearLayout Tracking_LinearLayout = (LinearLayout) popview.findViewById(R.id.Tracking_LinearLayout);
		LinearLayout History_LinearLayout = (LinearLayout) popview.findViewById(R.id.History_LinearLayout);
		LinearLayout Fence_LinearLayout = (LinearLayout) popview.findViewById(R.id.Fence_LinearLayout);
		LinearLayout Alarm_LinearLayout = (LinearLayout) popview.findViewById(R.id.Alarm_LinearLayout);		
		LinearLayout Setting_LinearLayout = (LinearLayout) popview.findViewById(R.id.Setting_LinearLayout);
		
		Function_DeviceName.setText(globalVariablesp.getString("DeviceName", ""));
		
		//窗体点击事件(点击消失)
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The field is assigned further down before the popup is shown, so it is set by
				// the time this tap can arrive.
				SelectFunctionPopupWindow.dismiss();
			}
		});
		
		//信息（车载设备详情）
		Info_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context, DeviceDetailsActivity.class);
			}
		});
		
		//跟踪
		Tracking_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A MapType of "baidu" opens TrackingActivity; any other value, null included,
				// opens TrackingGoogleActivity.
				ToolsClass.startNewAcyivity(context, "baidu".equals(Constant.MapType)?TrackingActivity.class:TrackingGoogleActivity.class);
			}
		});
		
		//历史
		History_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context, HistoryActivity.class);
			}
		});
		
		//电子围栏
		Fence_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
			}
		});
		
		//报警
		Alarm_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				//点击车辆，模块标记
				globalVariablesp.edit().putString("AlarmListFromMark", "DeviceMessage")
				.commit();
				
				// The "DeviceMessage" marker is committed under AlarmListFromMark before the alarm
				// list activity is started.
				ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
			}
		});
		
		//设置
		Setting_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// As with tracking, "baidu" selects SettingActivity and any other map type selects
				// CommandListActivity.
				ToolsClass.startNewAcyivity(context, "baidu".equals(Constant.MapType)?SettingActivity.class:CommandListActivity.class);
			}
		});
		
		// Each call builds a new popup and replaces the field; the popup the field held before is
		// not dismissed here.
		SelectFunctionPopupWindow = new PopupWindow(popview,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// A background drawable together with setOutsideTouchable(true) lets a touch outside the
		// window dismiss it.
		SelectFunctionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectFunctionPopupWindow.setFocusable(true);
		SelectFunctionPopupWindow.setTouchable(true);
		SelectFunctionPopupWindow.setOutsideTouchable(true);
		
		// anchorView only supplies the window token. The window is placed at the bottom of the
		// screen at full width.
		SelectFunctionPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		SelectFunctionPopupWindow.update();
	}
}
