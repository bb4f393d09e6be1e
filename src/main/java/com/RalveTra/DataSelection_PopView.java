/*
 * Builds a bottom-style popup that edits one of three saved settings, chosen by the type string:
 * monitor refresh time, tracking refresh time or fence radius. All values go through the private
 * "globalvariable" preferences in two stages. Each picker selection writes a pending "Current…"
 * key. Confirm copies the pending key for the active type into the saved key, and Cancel resets
 * every pending key from its saved key. The constructor fills and seeds only the active picker,
 * wraps the layout in a ViewFlipper, and flipping starts when the popup is shown.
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

import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow类，此类用于显示设置监控刷新时间间隔，跟踪时间间隔，围栏半径，使用结束后采用Shared存值的方式保存
 */
public class DataSelection_PopView extends PopupWindow {
    /**
     * 当前上下文
     */
    private Activity mContext;
    /**
     * 弹出整体界面
     */
    private View mMenuView;
    /**
     * 滚动视图加载
     */
    private ViewFlipper viewfipper;
    /**
     * 确定，取消
     */
    private Button Confirm, Cancel;
    /**
     * 监控界面刷新时间间隔相关界面
     */
    private LinearLayout MonitorRefreshTime_LinearLayout;
    private PickerView MonitorRefreshTime_Pv;
    /**
     * 跟踪界面刷新时间间隔相关界面
     */
    private LinearLayout TrackingRefreshTime_LinearLayout;
    private PickerView TrackingRefreshTime_Pv;
    /**
     * 围栏半径相关显示界面
     */
    private LinearLayout FenceRadius_LinearLayout;
    private PickerView FenceRadius_Pv;
    /**
     * 需要显示的设置类型
     */
    private String type = "";
    /**
     * Shared类
     */
    private SharedPreferences globalVariablesp;

    /**
     * Type should be "MonitorRefreshTime", "TrackingRefreshTime" or "FenceRadius". Any other
     * string fills no picker, seeds no pending value, and makes Confirm write nothing before it
     * dismisses the popup.
     */
    public DataSelection_PopView(Activity context, String Type) {
        super();
        this.mContext = context;
        // TrackingService reads the "TrackingRefreshTime" key from this same file, which is how a
        // confirmed tracking interval reaches it.
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        this.type = Type;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dataselection_popview, null);
        //创建滚动视图加载
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //加载控件
        Confirm = (Button) mMenuView.findViewById(R.id.Ok_Btn);
        Cancel = (Button) mMenuView.findViewById(R.id.Cancel_Btn);
        MonitorRefreshTime_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.MonitorRefreshTime_LinearLayout);
        MonitorRefreshTime_Pv = (PickerView) mMenuView.findViewById(R.id.MonitorRefreshTime_Pv);
        // A selection is parsed and stored at once as the pending value. If the text is not an
        // integer, NumberFormatException is caught and printed, and the pending key keeps its
        // previous value.
        MonitorRefreshTime_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    globalVariablesp.edit().putInt("CurrentMonitorRefreshTime", Integer.parseInt(text)).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TrackingRefreshTime_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.TrackingRefreshTime_LinearLayout);
        TrackingRefreshTime_Pv = (PickerView) mMenuView.findViewById(R.id.TrackingRefreshTime_Pv);
        TrackingRefreshTime_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    //更新shared中当前刷新间隔设置的值
                    globalVariablesp.edit().putInt("CurrentTrackingRefreshTime", Integer.parseInt(text)).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FenceRadius_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.FenceRadius_LinearLayout);
        FenceRadius_Pv = (PickerView) mMenuView.findViewById(R.id.FenceRadius_Pv);
        FenceRadius_Pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                try {
                    //更新shared中当前围栏设置的值
                    globalVariablesp.edit().putInt("CurrentFenceRadius", Integer.parseInt(text)).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //按钮点击事件监听
        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认后，保存数据，并退出弹框
                if ("MonitorRefreshTime".equals(type)) {
                    // Only the pending key that matches type is promoted. The fallbacks of 10, 10
                    // and 100 apply only if that key was never written, and showView always writes
                    // it for a known type before the popup can be used.
                    globalVariablesp.edit().putInt("MonitorRefreshTime", globalVariablesp.getInt("CurrentMonitorRefreshTime", 10)).commit();
                } else if ("TrackingRefreshTime".equals(type)) {
                    globalVariablesp.edit().putInt("TrackingRefreshTime", globalVariablesp.getInt("CurrentTrackingRefreshTime", 10)).commit();
                } else if ("FenceRadius".equals(type)) {
                    globalVariablesp.edit().putInt("FenceRadius", globalVariablesp.getInt("CurrentFenceRadius", 100)).commit();
                }
                dismiss();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three pending keys are reset, not just the one for the active type. This
                // stops a value picked in an earlier, cancelled popup from being saved by a later
                // Confirm. If nothing was saved yet, they fall back to 10, 10 and 100.
                globalVariablesp.edit().putInt("CurrentMonitorRefreshTime", globalVariablesp.getInt("MonitorRefreshTime", 10)).commit();
                globalVariablesp.edit().putInt("CurrentTrackingRefreshTime", globalVariablesp.getInt("TrackingRefreshTime", 10)).commit();
                globalVariablesp.edit().putInt("CurrentFenceRadius", globalVariablesp.getInt("FenceRadius", 100)).commit();
                //取消后，保留原有数据，并退出弹框
                dismiss();
            }
        });
        // setData and showView both branch on the same type string. setData fills the picker's
        // items, and showView then reveals the layout and seeds the pending key.
        setData();
        //设置当前需要显示的界面
        showView();
        viewfipper.addView(mMenuView);
        // 6,000,000 ms is 100 minutes between flips.
        viewfipper.setFlipInterval(6000000);
        // 设置弹出窗体的View
        this.setContentView(viewfipper);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 刷新状态
        this.update();

    }

    /**
     * 显示弹框，并开始滚动
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Flipping starts only when the popup is actually shown through this overload, not in the
        // constructor.
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
    }

    /**
     * 根据界面传入的类型显示对应控件并设置默认值
     */
    private void showView() {
        // The seed is a fixed 20, 20 or 300, not the previously saved value. For example, if
        // FenceRadius is saved as 100 and the user opens the fence popup and presses Confirm
        // without scrolling, 300 is saved. If the user scrolls to 200 first, the listener
        // overwrites the seed and 200 is saved.
        if ("MonitorRefreshTime".equals(type)) {
            MonitorRefreshTime_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putInt("CurrentMonitorRefreshTime", 20).commit();
        } else if ("TrackingRefreshTime".equals(type)) {
            TrackingRefreshTime_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putInt("CurrentTrackingRefreshTime", 20).commit();
        } else if ("FenceRadius".equals(type)) {
            FenceRadius_LinearLayout.setVisibility(View.VISIBLE);
            globalVariablesp.edit().putInt("CurrentFenceRadius", 300).commit();
        }
    }

    /**
     * 设置不同控件需要显示的数据形式
     */
    private void setData() {
        if ("MonitorRefreshTime".equals(type)) {
            List<String> MonitorRefreshTime = new ArrayList<>();
            // With i < 40 and a step of 10, this yields "10", "20" and "30". The same list is
            // built for the tracking picker below.
            for (int i = 10; i < 40; i += 10) {
                MonitorRefreshTime.add(i + "");
            }
            MonitorRefreshTime_Pv.setData(MonitorRefreshTime);
        } else if ("TrackingRefreshTime".equals(type)) {
            List<String> TrackingRefreshTime = new ArrayList<>();
            for (int i = 10; i < 40; i += 10) {
                TrackingRefreshTime.add(i + "");
            }
            TrackingRefreshTime_Pv.setData(TrackingRefreshTime);
        } else if ("FenceRadius".equals(type)) {
            List<String> FenceRadius = new ArrayList<>();
            // With i < 600 and a step of 100, this yields the radii "100" through "500", five
            // items in total.
            for (int i = 100; i < 600; i += 100) {
                FenceRadius.add(i + "");
            }
            FenceRadius_Pv.setData(FenceRadius);
        }
    }
}
