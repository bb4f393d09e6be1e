/*
 * Settings screen for a full-screen flag and three numbers (monitor refresh time, tracking refresh
 * time, fence radius), all kept in the "globalvariable" preferences file. The checkbox writes its
 * flag as soon as it changes. Each number field opens a DataSelection_PopView keyed by the
 * preference name, and when that popup closes, the field is refreshed from the stored preference.
 * getView wires the listeners and setView then fills the fields, with defaults of 10, 10 and 100
 * when nothing is stored.
 */
package com.SylaLia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.NorroRen.MyButton;
import com.NorroRen.MyTextViw;
import com.RalveTra.DataSelection_PopView;
import com.belmerix.dysh.R;

public class SettingActivity extends Activity{

    private Context context;
    private SharedPreferences globalVariablesp;

    private MyTextViw main_title_textview_left;
    private ImageView main_title_button_left;
    private CheckBox FullScreen_CheckBox;//全屏
    private MyTextViw MonitorRefreshTime_EditText,TrackingRefreshTime_EditText,FenceRadius_EditText;//刷新时间、电子围栏半径
    private MyButton Setting_SaveBtn;

    private DataSelection_PopView dataSelection_PopView;

    private boolean isFullScreen=false;
    private int MonitorRefreshTime,TrackingRefreshTime,FenceRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view);
        context=this;
        globalVariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
        getView();
        // Must follow getView, since it writes into the views that getView looks up.
        setView();
    }

    /**
     * 获取控件组件
     */
    private void getView(){
        //公共头部
        main_title_button_left= (ImageView)findViewById(R.id.main_title_button_left);
        main_title_button_left.setBackgroundResource(R.drawable.title_return);
        main_title_button_left.setVisibility(View.VISIBLE);
        main_title_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        main_title_textview_left=(MyTextViw) findViewById(R.id.main_title_textview_left);
        main_title_textview_left.setText(context.getResources().getString(R.string.Setting_Title));
        main_title_textview_left.setVisibility(View.VISIBLE);

        FullScreen_CheckBox=(CheckBox) findViewById(R.id.FullScreen_CheckBox);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not write back to preferences.
        FullScreen_CheckBox.setChecked(globalVariablesp.getBoolean("IsFullScreen", false));
        FullScreen_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle is committed immediately, independent of the save button.
                globalVariablesp
                        .edit()
                        .putBoolean("IsFullScreen",isChecked)
                        .commit();
            }
        });

        MonitorRefreshTime_EditText=(MyTextViw) findViewById(R.id.MonitorRefreshTime_EditText);
        MonitorRefreshTime_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click; the key string tells it which setting it is
                // for, and the field keeps only the latest popup.
                dataSelection_PopView=new DataSelection_PopView(SettingActivity.this,"MonitorRefreshTime");
                // The title view only supplies the window to attach to; Gravity.BOTTOM with zero
                // offsets places the popup at the bottom of the screen.
                dataSelection_PopView.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The outer default is itself a lookup of the same key defaulting to 10,
                        // so the result is the stored value or 10; with nothing stored, the field
                        // shows "10".
                        MonitorRefreshTime_EditText.setText(globalVariablesp.getInt("MonitorRefreshTime",globalVariablesp.getInt("MonitorRefreshTime", 10))+"");
                    }
                });
            }
        });

        TrackingRefreshTime_EditText=(MyTextViw) findViewById(R.id.TrackingRefreshTime_EditText);
        TrackingRefreshTime_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the monitor field, using the "TrackingRefreshTime" key.
                dataSelection_PopView=new DataSelection_PopView(SettingActivity.this,"TrackingRefreshTime");
                dataSelection_PopView.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        TrackingRefreshTime_EditText.setText(globalVariablesp.getInt("TrackingRefreshTime",globalVariablesp.getInt("TrackingRefreshTime", 10))+"");
                    }
                });
            }
        });

        FenceRadius_EditText=(MyTextViw) findViewById(R.id.FenceRadius_EditText);
        FenceRadius_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow, using the "FenceRadius" key, with a fallback of 100 instead of 10.
                dataSelection_PopView=new DataSelection_PopView(SettingActivity.this,"FenceRadius");
                dataSelection_PopView.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        FenceRadius_EditText.setText(globalVariablesp.getInt("FenceRadius",globalVariablesp.getInt("FenceRadius", 100))+"");
                    }
                });
            }
        });

        Setting_SaveBtn=(MyButton) findViewById(R.id.Setting_SaveBtn);
        // Hidden from the layout; the click handler below stays attached.
        Setting_SaveBtn.setVisibility(View.GONE);
        Setting_SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and the first empty field stops the save with its own
                // toast.
                if("".equals(MonitorRefreshTime_EditText.getText().toString())){
                    Toast.makeText(context,context.getResources().getString(R.string.Setting_MonitorRefreshTime_Toast), Toast.LENGTH_SHORT).show();
                    return;
                }

                if("".equals(TrackingRefreshTime_EditText.getText().toString())){
                    Toast.makeText(context,context.getResources().getString(R.string.Setting_TrackingRefreshTime_Toast), Toast.LENGTH_SHORT).show();
                    return;
                }

                if("".equals(FenceRadius_EditText.getText().toString())){
                    Toast.makeText(context,context.getResources().getString(R.string.Setting_FenceRadius_Toast), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Integer.parseInt throws NumberFormatException if a field holds non-numeric text.
                MonitorRefreshTime=Integer.parseInt(MonitorRefreshTime_EditText.getText().toString());
                TrackingRefreshTime=Integer.parseInt(TrackingRefreshTime_EditText.getText().toString());
                FenceRadius=Integer.parseInt(FenceRadius_EditText.getText().toString());

                // Writes all four values in one edit, so they are committed together.
                globalVariablesp
                        .edit()
                        .putBoolean("IsFullScreen",isFullScreen)
                        .putInt("MonitorRefreshTime", MonitorRefreshTime)
                        .putInt("TrackingRefreshTime", TrackingRefreshTime)
                        .putInt("FenceRadius", FenceRadius)
                        .commit();
                Toast.makeText(context,context.getResources().getString(R.string.app_SaveSuccess), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //设置视图
    private void setView(){
        // The checkbox was already set from the same preference in getView; setChecked with an
        // unchanged value does not fire the change listener.
        if(globalVariablesp.getBoolean("IsFullScreen", false)){
            FullScreen_CheckBox.setChecked(true);
        }
        // Same fallback pattern as the dismiss listeners: the stored value, or 10 (100 for the
        // fence radius) when the key is absent.
        MonitorRefreshTime_EditText.setText(globalVariablesp.getInt("MonitorRefreshTime",globalVariablesp.getInt("MonitorRefreshTime", 10))+"");
        TrackingRefreshTime_EditText.setText(globalVariablesp.getInt("TrackingRefreshTime",globalVariablesp.getInt("TrackingRefreshTime", 10))+"");
        FenceRadius_EditText.setText(globalVariablesp.getInt("FenceRadius",globalVariablesp.getInt("FenceRadius", 100))+"");
    }
}
