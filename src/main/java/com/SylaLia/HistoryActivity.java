/*
 * Plays back one device's stored track on a Google map, one point per timer tick, for a day or a
 * custom range of at most 24 hours that the user picks. AsyncHistoryDAL fetches a page of up to
 * SelectCount points into GetDeviceHistoryList. On each tick a Timer posts message 100 to handler,
 * which passes it on to UIChangedHandler on the main thread. There the waiting page is swapped
 * into CurrentDrawabledeviceHistoryList and appended to AllDeviceHistoryList, one marker is drawn,
 * and the camera, bottom panel and seek bar follow. Halfway through a full page the next page is
 * requested from the last point's time, so playback continues across pages. Any restart first
 * cancels the running timer and clears the counters, map and lists together, and code that sets
 * Play_CheckBox sets isUserCheck to false around the call so the box's listener ignores it.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.HistoryDAL;
import com.QuavaTia.HistoryListModel;
import com.QuavaTia.HistoryModel;
import com.QuavaTia.ReturnHistoryListModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.DatePicker_PopView;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class HistoryActivity extends Activity implements OnMapReadyCallback {
    /**
     * 滑動覆蓋圖視窗內容
     */
    private View mPopupW;

    private ImageView main_title_button_left, main_title_button_right, main_title_button_right2, HistorySetting_Btn;
    private MyTextViw main_title_textview_left;

    private MapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Icon for the next marker. Each tick sets it from the point's data type, and the start or end
     * icon can then replace it.
     */
    private BitmapDescriptor bitmapDescriptor;

    /**
     * The playback timer and its task are replaced with new instances each time playback starts,
     * because a cancelled Timer cannot schedule again. Calls to cancel them sit in try blocks
     * because both are null until the first playback.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * timeCount indexes the point within the page being played. pointCount counts points drawn
     * across all pages, so it indexes AllDeviceHistoryList, the marker titles and markerList.
     * Every reset sets both back to 0 together.
     */
    private int timeCount = 0, pointCount = 0;

    private Dialog progressDialog;

    private CheckBox Play_CheckBox;
    private TextView CurrentTime_TextView, TotalTime_TextView;
    private SeekBar Radius_SeekBar;
    private boolean isUserCheck = true;        //判断Play_CheckBox是否点击

    /**
     * An AsyncTask runs only once, so a new instance is created for every query. historyDAL is
     * also replaced in doInBackground, and its parsed result is read back in onPostExecute.
     */
    private AsyncHistoryDAL asyncHistoryDAL;
    private HistoryModel historyModel;
    private HistoryDAL historyDAL;

    /**
     * IsShowLBS is the 0/1 flag sent with each query. SelectCount is the page size requested, and
     * a page of exactly that size makes playback prefetch the next one. DateTypeInt is the date
     * choice: 0 today, 1 yesterday, 2 the day before, 3 custom. PlaySpeedGreed is the tick
     * interval in ms: 1000, 800, 600, 400 or 200.
     */
    private int IsShowLBS = 0, SelectCount = 200, DateTypeInt = 0, PlaySpeedGreed = 600;     //播放速度
    /**
     * Used only as the default when the PlayModeInt preference has not been written.
     */
    private int PlayMode = 0;

    private MyTextViw popHistoryTime, popHistorySpeed;
    private MyTextViw History_DeviceName, History_Time, History_Soeed, History_Direction;

    private PopupWindow SettingPopupWindow;             //SettingPopupWindow
    /**
     * ShowLBSCheck is the default for the ShowLBSCheck preference, which the settings popup
     * writes.
     */
    private Boolean InfoWindowCheck = true, ShowLBSCheck = true;                    //信息視窗讀取 LBS圖片

    /**
     * GetDeviceHistoryList holds the newest page fetched but not yet played.
     * CurrentDrawabledeviceHistoryList holds the page being played. AllDeviceHistoryList holds
     * every page swapped in so far, in order. A page moves out of the first list into the other
     * two only when the current page is used up.
     */
    private List<HistoryListModel> GetDeviceHistoryList, CurrentDrawabledeviceHistoryList, AllDeviceHistoryList;
    private Drawable drawable;

    /**
     * Set to true when a page is swapped in, when a query completes or fails, and when playback
     * ends or is reset. The first tick that draws a line clears it, so in line modes the track
     * line is drawn once per page rather than on every tick.
     */
    private Boolean FirstLinCount = false;
    /**
     * currentlatLngList collects the coordinates of AllDeviceHistoryList for the track line and is
     * emptied at each page swap.
     */
    private List<LatLng> latLngList, currentlatLngList;
    /**
     * One entry per marker, in the order drawn, so index n is the marker whose title is n.
     */
    private List<Marker> markerList;

    /**
     * The query range as converted by getStringToUTC. StartDate is the start of a new query only,
     * because prefetched pages pass the last point's time instead. EndDate bounds every page.
     */
    private String StartDate = "", EndDate = "";

    private boolean isCheckCustomize = false;   //判断用戶是否点击自定义日期

    /**
     * Holds DeviceID, DeviceName and Access_Token for queries and the panel, plus IsFullScreen,
     * PlayModeInt, ShowLBSCheck, and DatePickerTime, which is read after the date picker closes.
     */
    private SharedPreferences globalVariablesp;
    private Context context;

    private LatLng statrDrawLatLng, endDrawLatLng;
    private DatePicker_PopView datePicker_Pop;

    /**
     * True while the title bar is visible in full-screen mode. Each long press on the map flips
     * both the flag and the bar.
     */
    private boolean isFitstLognTouch = true;

    private View Title_layout, centerView;

    /**
     * Each show method builds a new popup and stores it here, so the Confirm, Cancel and speed
     * handlers dismiss the popup shown most recently.
     */
    public PopupWindow SelectDatePopupWindow, SelectSpeedPopupWindow;
    private AsyncSelectDatePopupWindow asyncSelectDatePopupWindow;

    /**
     * Runs one playback step per message. It is created in onCreate on the main thread, so its
     * steps can touch views and the map.
     */
    private Handler UIChangedHandler;
    /**
     * True until the first marker of the current track gets the start icon. Every clear of the
     * track sets it again.
     */
    private boolean isFirstDraw = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_view);

        context = this;

        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

        historyDAL = new HistoryDAL();
        asyncHistoryDAL = new AsyncHistoryDAL();
        historyModel = new HistoryModel();

        GetDeviceHistoryList = new ArrayList<HistoryListModel>();
        CurrentDrawabledeviceHistoryList = new ArrayList<HistoryListModel>();
        AllDeviceHistoryList = new ArrayList<HistoryListModel>();

        latLngList = new ArrayList<LatLng>();
        currentlatLngList = new ArrayList<LatLng>();

        markerList = new ArrayList<Marker>();

        try {
            // The default range is today from 00:00 to 23:59 local time, matching DateTypeInt 0.
            // If a conversion throws, any value not yet assigned stays empty.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = new Date(System.currentTimeMillis());
            StartDate = new ToolsClass().getStringToUTC(format.format(currentDate) + " 00:00");
            EndDate = new ToolsClass().getStringToUTC(format.format(currentDate) + " 23:59");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must exist before any timer starts, because every tick reaches it through handler.
        UIChangedHandler = new UIChangedHandler();

        getView();

        // With full screen set, the title bar starts hidden and the app_LongTouch text is shown as
        // a toast. isFitstLognTouch becomes false, so the next long press shows the bar again.
        if (globalVariablesp.getBoolean("IsFullScreen", false)) {
            isFitstLognTouch = false;
            Title_layout.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.app_LongTouch), Toast.LENGTH_SHORT).show();
        }

        // The date popup opens on its own about 500 ms later.
        new AsyncSelectDatePopupWindow().executeOnExecutor(Executors.newCachedThreadPool());

    }

    /**
     * Binds views and listeners and requests the map. onCreate calls it once, before any popup or
     * timer exists.
     */
    private void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the loading dialog, for example with the back key, cancels the current query
        // task, so its onPostExecute does not run.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                asyncHistoryDAL.cancel(true);
            }
        });

        Title_layout = findViewById(R.id.Title_layout);
        centerView = findViewById(R.id.centerView);
        //="" 頭部                        ="
        main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);
        main_title_button_left.setBackgroundResource(R.drawable.title_return);
        main_title_button_left.setVisibility(View.VISIBLE);
        main_title_button_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        main_title_textview_left = (MyTextViw) findViewById(R.id.main_title_textview_left);
        main_title_textview_left.setText(context.getResources().getString(R.string.DevicesHistory_Title));
        main_title_textview_left.setVisibility(View.VISIBLE);

        main_title_button_right = (ImageView) findViewById(R.id.main_title_button_right);
        main_title_button_right.setBackgroundResource(R.drawable.title_time);
        main_title_button_right.setVisibility(View.VISIBLE);
        main_title_button_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowDatePopupWindow();
            }

        });

        main_title_button_right2 = (ImageView) findViewById(R.id.main_title_button_right2);
        main_title_button_right2.setBackgroundResource(R.drawable.title_speed);
        main_title_button_right2.setVisibility(View.VISIBLE);
        main_title_button_right2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowSpeedPopupWindow();
            }

        });
        //="" 頭部                        ="

        //="Action按钮                        ="
        Play_CheckBox = (CheckBox) findViewById(R.id.Play_CheckBox);
        // Acts only on user taps. Unchecking pauses playback. Checking resumes it, or starts a new
        // query when the current page is played out or empty.
        Play_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("playCheckBox", isChecked + "=isChecked," + isUserCheck + "=isUserCheck");
                if (isUserCheck == true) {
                    if (isChecked == false) {
                        try {
                            timer.cancel();
                            task.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unchecking before any point of the current page has been played
                        // (timeCount 0) starts a query instead of only pausing.
                        if (timeCount == 0) {
                            asyncHistoryDAL = new AsyncHistoryDAL();
                            asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), StartDate);
                            progressDialog.show();
                        }
                    } else {
                        // Checking with nothing left to play, such as the first tap with an empty
                        // page (0 >= 0) or a tap after the end, clears the map, counters and lists
                        // and queries again from StartDate. Playback then starts in onPostExecute.
                        if (timeCount >= CurrentDrawabledeviceHistoryList.size()) {
                            timeCount = 0;
                            pointCount = 0;
                            isFirstDraw = true;
                            googleMap.clear();

                            latLngList.clear();
                            currentlatLngList.clear();
                            markerList.clear();
                            GetDeviceHistoryList.clear();
                            CurrentDrawabledeviceHistoryList.clear();
                            AllDeviceHistoryList.clear();

                            asyncHistoryDAL = new AsyncHistoryDAL();
                            asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), StartDate);
                            progressDialog.show();
                        } else {
                            // Otherwise playback resumes from timeCount with a new timer whose
                            // first tick fires at once.
                            try {
                                timer.cancel();
                                task.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            timer = new Timer();
                            // Ticks run on the Timer's own thread, so the task only posts message
                            // 100, and handler carries it to the main thread.
                            task = new TimerTask() {
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 100;
                                    handler.sendMessage(msg);

                                }
                            };
                            timer.schedule(task, 0, PlaySpeedGreed);
                        }
                    }
                }
            }
        });
        CurrentTime_TextView = (TextView) findViewById(R.id.CurrentTime_TextView);
        TotalTime_TextView = (TextView) findViewById(R.id.TotalTime_TextView);
        Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
        Radius_SeekBar.setEnabled(false);
        //="Action按钮                        ="

        //="SettingPopupWindow                        ="
        HistorySetting_Btn = (ImageView) findViewById(R.id.HistorySetting_Btn);
        HistorySetting_Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The timer is cancelled only while playing. cancel() on an already cancelled
                // timer has no effect, and a null timer throws into the catch.
                if (Play_CheckBox.isChecked()) {
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SettingPopupWindow();
            }
        });
        //="SettingPopupWindow                        ="

        //=" Popuview的initUI 初始化                        ="
        mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_history, null);
        popHistoryTime = (MyTextViw) mPopupW.findViewById(R.id.history_time);
        popHistorySpeed = (MyTextViw) mPopupW.findViewById(R.id.history_speed);
        //=" Popuview的initUI 初始化                        ="

        //="底部信息视窗                        ="
        History_DeviceName = (MyTextViw) findViewById(R.id.History_DeviceName);
        History_Time = (MyTextViw) findViewById(R.id.History_Time);
        History_Soeed = (MyTextViw) findViewById(R.id.History_Soeed);
        History_Direction = (MyTextViw) findViewById(R.id.History_Direction);
        //="底部信息视窗                        ="

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
        // onMapReady is called later on the main thread, and googleMap stays null until then.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Because getInfoWindow returns a view, that view is used as the whole window and
        // getInfoContents is not consulted.
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return mPopupW;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // A marker's title holds its point's index in AllDeviceHistoryList. A tap fills the panel
        // and info window for that point and centres the map on it.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int MarkerTitle = -1;
                try {
                    MarkerTitle = Integer.parseInt(marker.getTitle());
                    setView(MarkerTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LatLng currentlatLng = new LatLng(Double.parseDouble(AllDeviceHistoryList.get(MarkerTitle).Lat), Double.parseDouble(AllDeviceHistoryList.get(MarkerTitle).Lng));
                moveToPoint(currentlatLng);

                marker.showInfoWindow();
                // Returning false lets the map's default marker handling run after this listener.
                return false;
            }
        });

        this.googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng arg0) {
                // Only in full-screen mode, each long press toggles the title bar.
                if (globalVariablesp.getBoolean("IsFullScreen", false)) {
                    if (isFitstLognTouch == true) {
                        isFitstLognTouch = false;
                        Title_layout.setVisibility(View.GONE);
                    } else {
                        isFitstLognTouch = true;
                        Title_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds a new date popup on each call and restores the choice from DateTypeInt. While it is
     * open, only the custom choice writes StartDate and EndDate. Preset ranges are computed by
     * getDate when Confirm is pressed.
     */
    public void ShowDatePopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.select_date_popview, null, true);

        RadioGroup Date_RadioGroup = (RadioGroup) mView.findViewById(R.id.Date_RadioGroup);
        RadioButton Today_RadioButton = (RadioButton) mView.findViewById(R.id.Today_RadioButton);
        RadioButton Yesterday_RadioButton = (RadioButton) mView.findViewById(R.id.Yesterday_RadioButton);
        RadioButton BeforYesterday_RadioButton = (RadioButton) mView.findViewById(R.id.BeforYesterday_RadioButton);
        RadioButton Customize_RadioButton = (RadioButton) mView.findViewById(R.id.Customize_RadioButton);

        final TextView TimeFrom_TextView = (TextView) mView.findViewById(R.id.TimeFrom_TextView);
        final TextView TimeTo_TextView = (TextView) mView.findViewById(R.id.TimeTo_TextView);

        LinearLayout Confirm_LinearLayout = (LinearLayout) mView.findViewById(R.id.Confirm_LinearLayout);
        LinearLayout Cancel_LinearLayout = (LinearLayout) mView.findViewById(R.id.Cancel_LinearLayout);

        // The radio is checked before the group listener is attached, so restoring it does not
        // reset DateTypeInt or clear the fields.
        if (DateTypeInt == 0) {
            Today_RadioButton.setChecked(true);
            isCheckCustomize = false;
            TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
        } else if (DateTypeInt == 1) {
            Yesterday_RadioButton.setChecked(true);
            isCheckCustomize = false;
            TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
        } else if (DateTypeInt == 2) {
            BeforYesterday_RadioButton.setChecked(true);
            isCheckCustomize = false;
            TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
        } else if (DateTypeInt == 3) {
            Customize_RadioButton.setChecked(true);
            isCheckCustomize = true;
            TimeFrom_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
            TimeTo_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
            // The listener below is not attached yet, so the fields show the chosen range here.
            TimeFrom_TextView.setText(new ToolsClass().getStringToCal(StartDate).substring(0, 16));
            TimeTo_TextView.setText(new ToolsClass().getStringToCal(EndDate).substring(0, 16));
        }

        // Choosing a preset only records DateTypeInt and greys and empties the time fields.
        // Choosing custom fills today 00:00 up to the current minute, so a Confirm without
        // touching the fields queries that span.
        Date_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.Today_RadioButton) {
                    DateTypeInt = 0;
                    isCheckCustomize = false;
                    TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                    TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                    TimeFrom_TextView.setText("");
                    TimeTo_TextView.setText("");
                } else if (checkedId == R.id.Yesterday_RadioButton) {
                    DateTypeInt = 1;
                    isCheckCustomize = false;
                    TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                    TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                    TimeFrom_TextView.setText("");
                    TimeTo_TextView.setText("");
                } else if (checkedId == R.id.BeforYesterday_RadioButton) {
                    DateTypeInt = 2;
                    isCheckCustomize = false;
                    TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                    TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                    TimeFrom_TextView.setText("");
                    TimeTo_TextView.setText("");
                } else if (checkedId == R.id.Customize_RadioButton) {
                    DateTypeInt = 3;
                    isCheckCustomize = true;
                    TimeFrom_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
                    TimeTo_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date currentDate = new Date(System.currentTimeMillis());
                    TimeFrom_TextView.setText(format.format(currentDate) + " 00:00");

                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    TimeTo_TextView.setText(format.format(currentDate));

                    // Converted right away, so closing with Cancel or an outside tap still leaves
                    // this span in StartDate and EndDate.
                    StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
                    EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
                }
            }
        });

        // Editable only in custom mode. Opening the picker stops the playback timer, and Play
        // stays checked.
        TimeFrom_TextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateTypeInt == 3) {
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    datePicker_Pop = new DatePicker_PopView(HistoryActivity.this, TimeFrom_TextView.getText().toString());
                    datePicker_Pop.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);

                    // The pick is read from the DatePickerTime preference when the picker closes.
                    // An empty value changes nothing, and a value that fails to parse leaves its
                    // Calendar at the current time.
                    datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Log.i("HistoryActivity", "TimeFrom_TextView=" + globalVariablesp.getString("DatePickerTime", ""));
                            if (!globalVariablesp.getString("DatePickerTime", "").equals("")) {
                                try {
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                    Calendar pickTime = Calendar.getInstance();
                                    Calendar endTime = Calendar.getInstance();
                                    try {
                                        pickTime.setTime(format.parse(globalVariablesp.getString("DatePickerTime", "")));
                                        endTime.setTime(format.parse(TimeTo_TextView.getText().toString()));
                                    } catch (ParseException e) {
                                    }

                                    // The start may not be later than the end, nor more than a day
                                    // before it. A start equal to the end is accepted.
                                    if (pickTime.compareTo(endTime) > 0) {
                                        TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime));
                                    } else if (endTime.getTime().getTime() - pickTime.getTime().getTime() > 24 * 60 * 60 * 1000) {
                                        TipsAlertDialog(getResources().getString(R.string.DevicesHistory_TimeOut));
                                    } else {
                                        // Both texts are converted again, so after a successful
                                        // pick StartDate and EndDate match the two fields.
                                        TimeFrom_TextView.setText(globalVariablesp.getString("DatePickerTime", ""));

                                        StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
                                        EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    });


                }
            }
        });
        TimeTo_TextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateTypeInt == 3) {
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                    }

                    datePicker_Pop = new DatePicker_PopView(HistoryActivity.this, TimeTo_TextView.getText().toString());
                    datePicker_Pop.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
                    datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Log.i("HistoryActivity", "TimeTo_TextView=" + globalVariablesp.getString("DatePickerTime", ""));
                            if (!globalVariablesp.getString("DatePickerTime", "").equals("")) {
                                try {
                                    Date currentDate = new Date(System.currentTimeMillis());
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                    Calendar pickTime = Calendar.getInstance();
                                    Calendar startTime = Calendar.getInstance();
                                    Calendar currentTime = Calendar.getInstance();
                                    try {
                                        pickTime.setTime(format.parse(globalVariablesp.getString("DatePickerTime", "")));
                                        startTime.setTime(format.parse(TimeFrom_TextView.getText().toString()));
                                        // Formatting the current time and parsing it back drops
                                        // the seconds, so a pick within the current minute is not
                                        // later than now. At 10:15:42 the limit becomes 10:15:00,
                                        // and picking 10:15 passes.
                                        currentTime.setTime(format.parse(format.format(currentDate)));
                                    } catch (ParseException e) {
                                    }

                                    // The end may not be in the future, before the start or more than
                                    // a day after it. Only a time that passes the checks is stored and
                                    // converted.
                                    if (pickTime.compareTo(currentTime) > 0) {
                                        TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime));
                                    } else {
                                        if (pickTime.compareTo(startTime) < 0) {
                                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeLessThanStartTime));
                                        } else if (pickTime.getTime().getTime() - startTime.getTime().getTime() > 24 * 60 * 60 * 1000) {
                                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_TimeOut));
                                        } else {
                                            TimeTo_TextView.setText(globalVariablesp.getString("DatePickerTime", ""));

                                            StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
                                            EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });


                }
            }
        });

        //="確認按鈕                                                 ="
        Confirm_LinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDate fills StartDate and EndDate for presets. For the custom choice it leaves
                // the values the fields already set.
                getDate();

                // Stop the running playback, tick Play without running its listener, then reset
                // counters, map and every list so the new query starts from an empty track.
                try {
                    timer.cancel();
                    task.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isUserCheck = false;
                Play_CheckBox.setChecked(true);
                isUserCheck = true;
                FirstLinCount = true;

                timeCount = 0;
                pointCount = 0;
                isFirstDraw = true;
                googleMap.clear();

                latLngList.clear();
                currentlatLngList.clear();
                markerList.clear();
                GetDeviceHistoryList.clear();
                CurrentDrawabledeviceHistoryList.clear();
                AllDeviceHistoryList.clear();

                // The new query starts at StartDate. Because timeCount is now 0, its onPostExecute
                // starts the timer once points arrive.
                asyncHistoryDAL = new AsyncHistoryDAL();
                asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), StartDate);
                progressDialog.show();

                SelectDatePopupWindow.dismiss();
            }
        });
        //="確認按鈕                                                 ="

        //="取消按鈕                                                 ="
        Cancel_LinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDatePopupWindow.dismiss();
            }
        });
        //="取消按鈕                                                 ="

        SelectDatePopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // With a background, focus and outside touch, a tap outside closes the popup just as
        // Cancel does, and no query runs.
        SelectDatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectDatePopupWindow.setFocusable(true);
        SelectDatePopupWindow.setTouchable(true);
        SelectDatePopupWindow.setOutsideTouchable(true);
        SelectDatePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        SelectDatePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SelectDatePopupWindow.showAtLocation(centerView, Gravity.CENTER, 0, 0);
        // Shown centred over centerView. The extra update() call is skipped on API level 24.
        if (Build.VERSION.SDK_INT != 24) {
            SelectDatePopupWindow.update();
        }
    }

    /**
     * Maps five choices to tick intervals, from 1000 ms (very slow) to 200 ms (very fast). A
     * choice closes the popup and, if playback is on with points loaded, reschedules the timer at
     * once.
     */
    public void ShowSpeedPopupWindow() {

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.select_speed_popview, null, true);

        RadioGroup Speed_RadioGroup = (RadioGroup) mView.findViewById(R.id.Speed_RadioGroup);
        RadioButton VerySlow_RadioButton = (RadioButton) mView.findViewById(R.id.VerySlow_RadioButton);
        RadioButton Slow_RadioButton = (RadioButton) mView.findViewById(R.id.Slow_RadioButton);
        RadioButton Ordinary_RadioButton = (RadioButton) mView.findViewById(R.id.Ordinary_RadioButton);
        RadioButton Fast_RadioButton = (RadioButton) mView.findViewById(R.id.Fast_RadioButton);
        RadioButton VeryFast_RadioButton = (RadioButton) mView.findViewById(R.id.VeryFast_RadioButton);

        // Checked before the listener is attached, so restoring the current speed does not fire
        // it.
        if (PlaySpeedGreed == 1000) {
            VerySlow_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 800) {
            Slow_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 600) {
            Ordinary_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 400) {
            Fast_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 200) {
            VeryFast_RadioButton.setChecked(true);
        }

        Speed_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.VerySlow_RadioButton) {
                    PlaySpeedGreed = 1000;
                    SelectSpeedPopupWindow.dismiss();
                } else if (checkedId == R.id.Slow_RadioButton) {
                    PlaySpeedGreed = 800;
                    SelectSpeedPopupWindow.dismiss();
                } else if (checkedId == R.id.Ordinary_RadioButton) {
                    PlaySpeedGreed = 600;
                    SelectSpeedPopupWindow.dismiss();
                } else if (checkedId == R.id.Fast_RadioButton) {
                    PlaySpeedGreed = 400;
                    SelectSpeedPopupWindow.dismiss();
                } else if (checkedId == R.id.VeryFast_RadioButton) {
                    PlaySpeedGreed = 200;
                    SelectSpeedPopupWindow.dismiss();
                }

                // A running Timer keeps its old period, so it is cancelled and a new one
                // scheduled. The elapsed time that setView shows also scales with the new
                // interval.
                if (Play_CheckBox.isChecked() && AllDeviceHistoryList.size() > 0) {
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    timer = new Timer();
                    task = new TimerTask() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = 100;
                            handler.sendMessage(msg);

                        }
                    };

                    Log.i("PlaySpeedGreed", "PlaySpeedGreed=" + PlaySpeedGreed);
                    timer.schedule(task, 0, PlaySpeedGreed);
                }

            }
        });

        // Anchored below the speed button with a 20 px vertical offset.
        SelectSpeedPopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        SelectSpeedPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectSpeedPopupWindow.setFocusable(true);
        SelectSpeedPopupWindow.setTouchable(true);
        SelectSpeedPopupWindow.setOutsideTouchable(true);
        SelectSpeedPopupWindow.showAsDropDown(main_title_button_right2, 0, 20);
        SelectSpeedPopupWindow.update();
    }

    private void drawLine(List<LatLng> latLngList) {
        // Each call adds a new polyline, and earlier lines stay until googleMap.clear(). Colour
        // 0xaa00ff00 is green with alpha 0xaa, about two thirds opaque.
        googleMap.addPolyline(new PolylineOptions()
                .addAll(latLngList)
                .width(5)
                .color(0xaa00ff00)
                .geodesic(true));
    }

    /**
     * index points into AllDeviceHistoryList. Errors such as a bad index are logged, and the
     * panel keeps its previous text.
     */
    private void setView(int index) {
        try {
            History_DeviceName.setText(globalVariablesp.getString("DeviceName", ""));
            History_Time.setText(new ToolsClass().getStringToCal(AllDeviceHistoryList.get(index).Time) +",");
            History_Soeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed) + AllDeviceHistoryList.get(index).Speed + getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit) + ",");
            History_Direction.setText(getResources().getString(R.string.DevicesHistory_PopuView_Direction) + new ToolsClass().returnDirection(context, AllDeviceHistoryList.get(index).Course));
            // The marker's info window shows the time and speed of its point.
            popHistoryTime.setText(new ToolsClass().getStringToCal(AllDeviceHistoryList.get(index).Time));
            popHistorySpeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed) + AllDeviceHistoryList.get(index).Speed + getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
            // Elapsed time is the number of points played times the interval, not the points' own
            // timestamps. Index 99 at 600 ms gives 60,000 ms, shown as "01:00". Progress is the
            // 1-based point number.
            CurrentTime_TextView.setText(getTimeFromInt((index + 1) * PlaySpeedGreed));
            Radius_SeekBar.setProgress(index + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToPoint(LatLng currentlatLng) {
        // Jumps without animation and sets zoom 16 on every call, so a zoom the user chooses is
        // replaced at the next point.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentlatLng)      // Sets the center of the map to the given point
                .zoom(16)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder

        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * For choices 0 to 2, sets the whole local day, 00:00 to 23:59, of today, yesterday or the day
     * before, converted by getStringToUTC. Choice 3 keeps the custom values. Calendar.add crosses
     * month and year ends, so on the 1st "yesterday" is the last day of the previous month.
     */
    public void getDate() {
        if (DateTypeInt == 0) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = new Date(System.currentTimeMillis());
                StartDate = new ToolsClass().getStringToUTC(format.format(currentDate) + " 00:00");
                EndDate = new ToolsClass().getStringToUTC(format.format(currentDate) + " 23:59");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (DateTypeInt == 1) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                StartDate = new ToolsClass().getStringToUTC(format.format(cal.getTime()) + " 00:00");
                EndDate = new ToolsClass().getStringToUTC(format.format(cal.getTime()) + " 23:59");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (DateTypeInt == 2) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -2);
                StartDate = new ToolsClass().getStringToUTC(format.format(cal.getTime()) + " 00:00");
                EndDate = new ToolsClass().getStringToUTC(format.format(cal.getTime()) + " 23:59");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getTimeFromInt(int number) {
        // format() takes the int as milliseconds since the epoch. For example, 65000 gives "01:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 按时长格式化，不受本地时区偏移影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Minutes wrap after an hour. 4,000 points at 1000 ms is 4,000,000 ms, or 1 h 6 min 40 s,
        // shown as "06:40".
        String hms = format.format(number);
        Log.i("getTimeFromInt", "hms=" + hms);
        return hms;
    }

    /**
     * Shows a modal message titled with app_Tips. It is not cancelable, so the back key does not
     * close it, and the user closes it with the confirm button, whose listener does nothing else.
     */
    public void TipsAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(context.getResources().getString(R.string.app_Tips));
        builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.create().show();
        builder.create().dismiss();
    }

    /**
     * Appends and never clears, so callers empty currentlatLngList first or points repeat. A Lat
     * or Lng that is not a number throws NumberFormatException, which ends the current step in
     * handleMessage's catch.
     */
    private void getLatLngList(List<HistoryListModel> AllList) {
        for (int i = 0; i < AllList.size(); i++) {
            double Lat = Double.parseDouble(AllList.get(i).Lat);
            double Lng = Double.parseDouble(AllList.get(i).Lng);

            LatLng DrawableLatLng = new LatLng(Lat, Lng);
            currentlatLngList.add(DrawableLatLng);
        }
    }

    //="歷史Thread                        ="
    class AsyncHistoryDAL extends AsyncTask<String, String, String> {

        /**
         * params[0] is this page's start: StartDate for a new query, or the last played point's
         * Time when prefetching. EndDate always bounds the end. Runs on a pool thread, so it only
         * reads preferences and fields and calls History, and leaves views to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            // The LBS flag is read from preferences on every query, so a settings change applies
            // from the next page on.
            if (globalVariablesp.getBoolean("ShowLBSCheck", ShowLBSCheck)) {
                IsShowLBS = 1;
            } else {
                IsShowLBS = 0;
            }

            historyDAL = new HistoryDAL();
            // DeviceID is -1 when no device has been stored.
            historyModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
            historyModel.StartTime = params[0];
            historyModel.EndTime = EndDate;
            historyModel.MapType = Constant.MapType;
            historyModel.ShowLbs = IsShowLBS;
            historyModel.SelectCount = SelectCount;
            historyModel.Token = globalVariablesp.getString("Access_Token", "");

            // Returns History's raw string. Only "NetworkError" is checked against it, and the
            // parsed result is read back from historyDAL afterwards.
            return historyDAL.History(historyModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // A network failure unticks Play without running its listener and drops any waiting
            // page. Points already drawn stay on the map.
            if ("NetworkError".equals(result)) {
                isUserCheck = false;
                Play_CheckBox.setChecked(false);
                isUserCheck = true;
                FirstLinCount = true;

                try {
                    GetDeviceHistoryList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            } else {

                ReturnHistoryListModel returnHistoryListModel = historyDAL.returnReturnHistoryListModel();
                try {
                    if (returnHistoryListModel.State == Constant.State_0 || returnHistoryListModel.State == Constant.State_100) {
                        // The reference is taken, not a copy, so clearing GetDeviceHistoryList
                        // later also empties this result's Items.
                        GetDeviceHistoryList = returnHistoryListModel.Items;
                        // Total time is every point known so far × interval; each page that arrives
                        // adds to it. For example 200 points × 600 ms = 120,000 ms, shown as "02:00".
                        TotalTime_TextView.setText(getTimeFromInt((AllDeviceHistoryList.size() + GetDeviceHistoryList.size()) * PlaySpeedGreed));
                        Radius_SeekBar.setMax(AllDeviceHistoryList.size() + GetDeviceHistoryList.size());

                        if (timeCount == 0 && GetDeviceHistoryList.size() > 0) {
                            isUserCheck = false;
                            Play_CheckBox.setChecked(true);
                            isUserCheck = true;
                            FirstLinCount = true;

                            timer = new Timer();
                            task = new TimerTask() {
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 100;
                                    handler.sendMessage(msg);

                                }
                            };
                            timer.schedule(task, 0, PlaySpeedGreed);
                        } else if (timeCount == 0 && GetDeviceHistoryList.size() == 0) {
                            isUserCheck = false;
                            Play_CheckBox.setChecked(false);
                            isUserCheck = true;
                            FirstLinCount = true;

                            GetDeviceHistoryList.clear();
                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
                            CurrentTime_TextView.setText("00:00");
                        }
                    } else {
                        // Any other state is reported only if nothing has been played yet. A
                        // failed prefetch therefore lets the current page finish without a
                        // message, and playback then ends.
                        if (AllDeviceHistoryList.size() == 0) {
                            isUserCheck = false;
                            Play_CheckBox.setChecked(false);
                            isUserCheck = true;
                            FirstLinCount = true;

                            GetDeviceHistoryList.clear();
                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            progressDialog.dismiss();
        }
    }

    //="歷史Thread                        ="

    class UIChangedHandler extends Handler {

        /**
         * Each message runs one step in order: swap in the waiting page if the current one is used
         * up, draw the point at timeCount or end playback, draw the track line once per page,
         * prefetch at mid-page, then advance both counters. An exception skips the rest of the
         * step and the increments, so the same point is tried again on the next tick.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.i("HistoryActivity", "UIChangedHandler---timeCount=" + timeCount + ",size=" + CurrentDrawabledeviceHistoryList.size());

                // For example, after 200 points with a prefetched page of 200 waiting,
                // AllDeviceHistoryList grows from 200 to 400, the new page plays from timeCount 0,
                // and the waiting list is emptied. If nothing was fetched, the current page
                // becomes empty and the step ends playback below.
                if (CurrentDrawabledeviceHistoryList.size() == 0 || timeCount == CurrentDrawabledeviceHistoryList.size()) {
                    FirstLinCount = true;
                    currentlatLngList.clear();

                    AllDeviceHistoryList.addAll(GetDeviceHistoryList);

                    CurrentDrawabledeviceHistoryList.clear();
                    CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);

                    timeCount = 0;

                    GetDeviceHistoryList.clear();
                }

                if (timeCount < CurrentDrawabledeviceHistoryList.size()) {
                    HistoryListModel historyListModel = CurrentDrawabledeviceHistoryList.get(timeCount);

                    // DataType "1" gets the GPS icon, and any other value gets the LBS icon.
                    if (historyListModel.DataType.equals("1")) {
                        drawable = getResources().getDrawable(R.drawable.device_location_gps);
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_gps);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.device_location_lbs);
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_lbs);
                    }

                    double Lat = Double.parseDouble(historyListModel.Lat);
                    double Lng = Double.parseDouble(historyListModel.Lng);

                    LatLng DrawableLatLng = new LatLng(Lat, Lng);

                    // In mode 0, or any value other than 1 and 2, the previous marker is hidden
                    // once a new one is drawn. markerList must hold more than one entry, so marker
                    // 0, which has the start icon, stays visible. At pointCount 2, marker 1 is
                    // hidden.
                    if (globalVariablesp.getInt("PlayModeInt", PlayMode) != 1 && globalVariablesp.getInt("PlayModeInt", PlayMode) != 2) {
                        if (markerList.size() > 1) {
                            Log.i("HistoryActivity", "pointCount=" + pointCount + ",markerList.size()=" + markerList.size());

                            markerList.get(pointCount - 1).setVisible(false);
                        }
                    }

                    // isFirstDraw is set again whenever the track is cleared, so the first point of
                    // each query or replay gets the start icon.
                    if (isFirstDraw) {
                        if (timeCount == 0) {
                            isFirstDraw = false;
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
                            statrDrawLatLng = DrawableLatLng;
                        }
                    } else {
                        // Only a page shorter than 200, the full page size, puts the end icon on
                        // its last point. If the final page is a full 200 points, no end icon is
                        // drawn, and a one-point track gets only the start icon.
                        if (CurrentDrawabledeviceHistoryList.size() < 200) {
                            if (timeCount == CurrentDrawabledeviceHistoryList.size() - 1) {
                                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
                                endDrawLatLng = DrawableLatLng;
                            }
                        }
                    }

                    // The title is the global index, which the marker tap listener parses to look
                    // the point up in AllDeviceHistoryList.
                    Marker marker = googleMap.addMarker(new MarkerOptions().position(DrawableLatLng).icon(bitmapDescriptor).title(pointCount + ""));
                    markerList.add(marker);

                    // pointCount is used here, not timeCount, because AllDeviceHistoryList spans
                    // every page swapped in.
                    setView(pointCount);
                    moveToPoint(DrawableLatLng);
                } else {
                    // No point is left even after a swap, so playback has ended: Play is unticked
                    // through isUserCheck, the timer stops and the end tip is shown. Pressing Play
                    // afterwards runs the whole query again.
                    isUserCheck = false;
                    Play_CheckBox.setChecked(false);
                    isUserCheck = true;
                    FirstLinCount = true;
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TipsAlertDialog(getResources().getString(R.string.DevicesHistory_PlayEnd));

                }

                // Modes 0 and 2 draw the line. Because the new page was already appended to
                // AllDeviceHistoryList, the line runs through every point of that page before its
                // markers appear. Fewer than two points draw nothing.
                if ((globalVariablesp.getInt("PlayModeInt", PlayMode) == 2) || (globalVariablesp.getInt("PlayModeInt", PlayMode) == 0)) {
                    if (FirstLinCount) {
                        Log.i("HistoryActivity", "FirstLinCount=" + String.valueOf(FirstLinCount));
                        FirstLinCount = false;
                        getLatLngList(AllDeviceHistoryList);
                        if (currentlatLngList.size() >= 2) {
                            drawLine(currentlatLngList);
                        }
                    }
                }

                // Integer division truncates before Math.ceil, so a 200-point page triggers at
                // timeCount 100, the 101st point. Only a page of exactly SelectCount points
                // prefetches, and the new query starts at that page's last point's Time.
                if (timeCount == (int) Math.ceil(CurrentDrawabledeviceHistoryList.size() / 2)) {
                    if (CurrentDrawabledeviceHistoryList.size() > 0 && CurrentDrawabledeviceHistoryList.size() == SelectCount) {
                        asyncHistoryDAL = new AsyncHistoryDAL();
                        asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), CurrentDrawabledeviceHistoryList.get(CurrentDrawabledeviceHistoryList.size() - 1).Time);
                    }
                }

                timeCount++;
                pointCount++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /** Leaving the screen stops the playback timer, so no tick draws on a finished screen. */
    @Override
    protected void onDestroy() {
        try {
            timer.cancel();
            task.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Play mode and LBS choice, saved at once to the preferences the playback reads: "PlayModeInt"
     * 0 shows only the newest marker with the track line, 1 every marker without the line, 2 every
     * marker with the line; "ShowLBSCheck" takes LBS points into the next query. Closing the popup
     * resumes a playback that the settings button paused.
     */
    public void SettingPopupWindow() {
        View mView = LayoutInflater.from(context).inflate(R.layout.history_setting_popview, null);
        RadioGroup PlayMode_RadioGroup = (RadioGroup) mView.findViewById(R.id.PlayMode_RadioGroup);
        final int[] PlayModeIds = {R.id.PlayMode0_RadioButton, R.id.PlayMode1_RadioButton, R.id.PlayMode2_RadioButton};
        // A mode value is its index in PlayModeIds, so the stored mode 0 to 2 selects the matching
        // radio before the listener is attached.
        PlayMode_RadioGroup.check(PlayModeIds[globalVariablesp.getInt("PlayModeInt", PlayMode)]);
        PlayMode_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < PlayModeIds.length; i++) {
                    if (PlayModeIds[i] == checkedId) {
                        // commit() writes synchronously, so the next tick already reads the new
                        // mode.
                        globalVariablesp.edit().putInt("PlayModeInt", i).commit();
                    }
                }
            }
        });

        CheckBox ShowLBS_CheckBox = (CheckBox) mView.findViewById(R.id.ShowLBS_CheckBox);
        ShowLBS_CheckBox.setChecked(globalVariablesp.getBoolean("ShowLBSCheck", ShowLBSCheck));
        ShowLBS_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read by the next query's doInBackground. Points already loaded are not
                // refetched.
                globalVariablesp.edit().putBoolean("ShowLBSCheck", isChecked).commit();
            }
        });

        SettingPopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SettingPopupWindow.setOutsideTouchable(true);
        SettingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Playback resumes only if Play is still checked and points remain in the current
                // page. A new Timer is needed because the settings button cancelled the old one.
                if (Play_CheckBox.isChecked() && timeCount < CurrentDrawabledeviceHistoryList.size()) {
                    timer = new Timer();
                    task = new TimerTask() {
                        public void run() {
                            handler.sendEmptyMessage(100);
                        }
                    };
                    timer.schedule(task, 0, PlaySpeedGreed);
                }
            }
        });
        SettingPopupWindow.showAtLocation(centerView, Gravity.CENTER, 0, 0);
    }

    //=" 時間篩選查詢onPostExecute                        ="
    class AsyncSelectDatePopupWindow extends AsyncTask<String, String, String> {

        /**
         * Waits 500 ms on a pool thread, then opens the date popup from onPostExecute on the main
         * thread, where views may be touched.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            ShowDatePopupWindow();
        }
    }
    //=" 時間篩選查詢onPostExecute                        ="

    Handler handler = new Handler() {
        // Created with the activity on the main thread, so timer ticks posted here run there.
        // Message 100 is passed on as a new message to UIChangedHandler, and any other message is
        // only handed to the base class.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());
            }
            super.handleMessage(msg);
        }
    };

}
