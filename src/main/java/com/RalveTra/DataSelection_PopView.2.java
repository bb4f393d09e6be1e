/*
 * Shows a popup where the user picks one of three integer settings, chosen by the type string:
 * monitor refresh time, tracking refresh time or fence radius. The constructor inflates the
 * layout, fills only the matching picker, shows its row and stages a start value under a Current*
 * key in the "globalvariable" preferences. Each picker selection overwrites that staged key.
 * Confirm copies the staged value of the shown type into its live key, and Cancel keeps the live
 * keys as they are. The content sits inside a ViewFlipper whose flipping starts when the popup is
 * shown with showAtLocation.
 */
package com.RalveTra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.belmerix.dysh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据弹出框类
 */
public class DataSelection_PopView extends PopupWindow{
    private Activity mContext;
    private View mMenuView;
    private ViewFlipper viewfipper;
    private LinearLayout MonitorRefreshTime_LinearLayout,TrackingRefreshTime_LinearLayout,FenceRadius_LinearLayout;//监控刷新时间,跟踪刷新时间，围栏半径
    private PickerView MonitorRefreshTime_Pv,TrackingRefreshTime_Pv,FenceRadius_Pv;//监控刷新时间,跟踪刷新时间，围栏半径
    private Button Confirm,Cancel;
    /**
     * Expected to be "MonitorRefreshTime", "TrackingRefreshTime" or "FenceRadius"; any other value
     * shows no row, fills no picker and makes Confirm only dismiss.
     */
    private String type="";//数据类型
    /**
     * Same preferences file the push receiver and the interval service open; here it holds both
     * the staged Current* keys and the live keys.
     */
    private SharedPreferences globalVariablesp;
    public DataSelection_PopView(Activity context,String type) {
    	this.mContext=context;
    	globalVariablesp=mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    	this.type=type;
    	//加载布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView=inflater.inflate(R.layout.dataselection_popview,null);
        //动画
        viewfipper=new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //初始化控件
        Confirm=(Button) mMenuView.findViewById(R.id.Ok_Btn);
        Cancel=(Button) mMenuView.findViewById(R.id.Cancel_Btn);
        //监控刷新时间
        MonitorRefreshTime_LinearLayout=(LinearLayout) mMenuView.findViewById(R.id.MonitorRefreshTime_LinearLayout);
        MonitorRefreshTime_Pv=(PickerView) mMenuView.findViewById(R.id.MonitorRefreshTime_Pv);
        MonitorRefreshTime_Pv.setOnSelectListener(new PickerView.onSelectListener() {			
			@Override
			public void onSelect(String text) {
				try {
					// The picker text is parsed as an int and staged; a non-numeric text throws
					// NumberFormatException, which is caught and printed, so the staged value
					// stays as it was.
					globalVariablesp.edit().putInt("CurrentMonitorRefreshTime", Integer.parseInt(text)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        //跟踪刷新时间
        TrackingRefreshTime_LinearLayout=(LinearLayout) mMenuView.findViewById(R.id.TrackingRefreshTime_LinearLayout);
        TrackingRefreshTime_Pv=(PickerView) mMenuView.findViewById(R.id.TrackingRefreshTime_Pv);
        TrackingRefreshTime_Pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				try {
					globalVariablesp.edit().putInt("CurrentTrackingRefreshTime", Integer.parseInt(text)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        //围栏半径
        FenceRadius_LinearLayout=(LinearLayout) mMenuView.findViewById(R.id.FenceRadius_LinearLayout);
        FenceRadius_Pv=(PickerView) mMenuView.findViewById(R.id.FenceRadius_Pv);
        FenceRadius_Pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				try {
					globalVariablesp.edit().putInt("CurrentFenceRadius", Integer.parseInt(text)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        //确定,取消
        Confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the staged value of the shown type is copied. The other two settings are
				// left as they are.
				if("MonitorRefreshTime".equals(type)){
					// Falls back to 10 only if nothing was staged; since showView stages 20 first,
					// confirming without touching the picker stores 20.
					globalVariablesp.edit().putInt("MonitorRefreshTime", globalVariablesp.getInt("CurrentMonitorRefreshTime", 10)).commit();
				} else if("TrackingRefreshTime".equals(type)){
					globalVariablesp.edit().putInt("TrackingRefreshTime", globalVariablesp.getInt("CurrentTrackingRefreshTime", 10)).commit();
				} else if("FenceRadius".equals(type)){
					// Fallback here is 100, but showView stages 300, so confirming an untouched
					// picker stores 300.
					globalVariablesp.edit().putInt("FenceRadius", globalVariablesp.getInt("CurrentFenceRadius", 100)).commit();
				}
				dismiss();
			}
		});
        Cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each live key is written back with its own stored value, so existing settings
				// stay the same; a key never set before is created with its default, 10 for both
				// times and 100 for the radius. Staged Current* values are not used.
				globalVariablesp.edit().putInt("MonitorRefreshTime", globalVariablesp.getInt("MonitorRefreshTime",10)).commit();
				globalVariablesp.edit().putInt("TrackingRefreshTime", globalVariablesp.getInt("TrackingRefreshTime", 10)).commit();
				globalVariablesp.edit().putInt("FenceRadius", globalVariablesp.getInt("FenceRadius",100)).commit();
				dismiss();
			}
		});
        // Both calls need the picker and row fields found above; setData fills the picker's list,
        // then showView reveals the row and stages its start value.
        setData();
        showView();
        viewfipper.addView(mMenuView);
        // 100*60*1000 = 6,000,000 ms, so once started the flipper advances every 100 minutes.
        viewfipper.setFlipInterval(100*60*1000);
        this.setContentView(viewfipper);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置是否能点击
        this.setFocusable(true);        
        //设置背景色
        ColorDrawable dw=new ColorDrawable(0x00000000);
        //设置背景
        this.setBackgroundDrawable(dw);
        //更新
        update();
	}

	
	
	
	
    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only through this override; showing the popup any other way leaves the
		// flipper stopped.
		viewfipper.startFlipping();	
	}
	/**
     * 描述：显示对话框
     */
    private void showView(){
    	// Stages 20 for either refresh time and 300 for the radius, whatever the picker shows at
    	// first; the staged value changes only when the picker reports onSelect.
    	if("MonitorRefreshTime".equals(type)){
    		MonitorRefreshTime_LinearLayout.setVisibility(LinearLayout.VISIBLE);    		
    		globalVariablesp.edit().putInt("CurrentMonitorRefreshTime",20).commit();
    	} else if("TrackingRefreshTime".equals(type)){
    		TrackingRefreshTime_LinearLayout.setVisibility(LinearLayout.VISIBLE);
    		globalVariablesp.edit().putInt("CurrentTrackingRefreshTime", 20).commit();
    	} else if("FenceRadius".equals(type)){
    		FenceRadius_LinearLayout.setVisibility(LinearLayout.VISIBLE);
    		globalVariablesp.edit().putInt("CurrentFenceRadius", 300).commit();
    	}
    }
    //设置数据   
    private void setData(){
    	if("MonitorRefreshTime".equals(type)){
    		List<String> data=new ArrayList<String>();
    		// Produces "10", "20", "30": the loop stops before 40.
    		for(int i=10;i<40;i=i+10){
    			data.add(""+i);
    		}
    		MonitorRefreshTime_Pv.setData(data);
    	} else if("TrackingRefreshTime".equals(type)){
    		List<String> data=new ArrayList<String>();
    		for(int i=10;i<40;i=i+10){
    			data.add(""+i);
    		}
    		TrackingRefreshTime_Pv.setData(data);
    	} else if("FenceRadius".equals(type)){
    		List<String> data=new ArrayList<String>();
    		// Produces five entries, "100" through "500" in steps of 100; 600 is excluded.
    		for(int i=100;i<600;i=i+100){
    			data.add(""+i);
    		}
    		FenceRadius_Pv.setData(data);
    	}
    }	
}
