/*
 * Shows the signed-in user's devices as markers on a Google map, with a panel for the selected
 * device and buttons that open other screens. onCreate builds the device-list request from shared
 * preferences and prepares the timer receiver, service intent and loading dialog. onCreateView
 * wires the views and requests the map, and onMapReady installs the map listeners and starts the
 * first fetch. Between onResume and onPause, broadcasts from TimeIntervalService trigger
 * refetches. Each successful fetch replaces deviceList and redraws the markers through
 * DrawableCarInformation, which then fills the panel, starts an address lookup and moves the
 * camera. deviceList, carMarkerList, marker titles and selectorPosition must stay aligned by
 * index.
 */
package com.QualeRo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.SylaLia.AlarmListActivity;
import com.SylaLia.CommandListActivity;
import com.SylaLia.DeviceDetailsActivity;
import com.SylaLia.DeviceListHostActivity;
import com.SylaLia.GeoFenceListActivity;
import com.SylaLia.HistoryActivity;
import com.SylaLia.MainActivity;
import com.SylaLia.StrokeActivity;
import com.SylaLia.TrackingGoogleActivity;
import com.EvvoNix.DeviceListForMapDAL;
import com.EvvoNix.GoogleAddressDAL;
import com.QuavaTia.DeviceListForMapModel;
import com.QuavaTia.DeviceListModel;
import com.QuavaTia.GoogleAddressModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.TimeIntervalService;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class HomeMainGoogleFragment extends Fragment {
    /**
     * Registered in startTimeIntervalService and unregistered in stopTimeIntervalService, so the
     * two calls must stay paired through onResume and onPause; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    private TimeIntervalReceiver timeIntervalReceiver;
    private IntentFilter intentFilter;
    /**
     * Starts TimeIntervalService with a "TimeInterval" extra in milliseconds, built in onCreate.
     */
    private Intent TimeIntervalIntent;

    private Context context;

    private Dialog progressDialog;
    private SharedPreferences globalVariablesp;
    private MapView mapView;
    private GoogleMap mGoogleMap;

    /**
     * True while the selected marker's info window should be open. A map click clears it, a marker
     * click sets it again, and setInfoWindow opens the window only while it is true.
     */
    boolean showPopupWindow = true;

    private DeviceListForMapDAL deviceListForMapDAL;
    private AsyncDeviceListForMap asyncDeviceListForMap;
    private DeviceListForMapModel deviceListForMapModel;
    private List<DeviceListModel> deviceList;

    private AsyncGoogleAddress asyncGoogleAddress;
    private GoogleAddressDAL googleAddressDAL;
    private GoogleAddressModel googleAddressModel;
    private String LocationAddress = "";

    private ImageView OnCar;//朝确定方向的车
    private ImageView NextCar;//朝确定方向的车

    /**
     * One view, inflated once, is returned as the info window for every marker, so its text views
     * always show the current selection.
     */
    private View CarInformationPopupWindow;
    private MyTextViw CarNo_TextView;//车牌号
    private MyTextViw LocationTime_TextView;//上报时间

    /**
     * Position of the marker at selectorPosition, set during each redraw and used as the camera
     * target. When deviceList is empty it keeps its previous value.
     */
    private LatLng selectorCarLatLng;
    /**
     * Index shared by deviceList, carMarkerList and the marker titles, so it must be a valid index
     * into all three before it is used.
     */
    private Integer selectorPosition = 0;
    private boolean isFirst = true;
    /**
     * latList and lonList are cleared and refilled with each marker's coordinates, in deviceList
     * order, on every redraw.
     */
    private List<Double> latList;
    private List<Double> lonList;
    private List<Marker> carMarkerList;

    /**
     * True while the title bar and bottom menu are visible; each long press in full-screen mode
     * flips it.
     */
    private boolean isFitstLognTouch = true;
    private View Title_layout;

    private ImageView main_title_button_left;
    private TextView main_title_textview_left;
    private ImageView main_title_button_right;
    private ImageView main_title_button_right2;
    private ImageView main_title_button_right3;

    private MyTextViw Home_DeviceName;
    private MyTextViw Home_Address;
    private MyTextViw Acc_TextView;
    private MyTextViw AccTextView;
    private MyTextViw Status_TextView;
    private MyTextViw StatusTextView;

    private ImageView Home_Down;

    /**
     * Set in onResume; once the list is non-empty, the receiver refetches only while this is true.
     */
    private boolean isOnResume = false;
    /**
     * True while the address line and bottom bar are shown; Home_Down flips it.
     */
    private boolean isShow = true;
    private LinearLayout Bottom_LinearLayout;
    private LinearLayout Home_LinearLayout;
    private LinearLayout Tracking_LinearLayout;
    private LinearLayout History_LinearLayout;
    private LinearLayout Stroke_LinearLayout;
    private LinearLayout Fence_LinearLayout;
    private LinearLayout Alarm_LinearLayout;
    private LinearLayout Setting_LinearLayout;

    /**
     * Key under which the MapView's own state is nested inside the fragment's saved bundle.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs after the fragment is attached, so getActivity() is non-null here and the
        // context stays valid for the dialog and the receiver.
        context = this.getActivity();

        globalVariablesp = this.getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        deviceListForMapModel = new DeviceListForMapModel();
        deviceListForMapDAL = new DeviceListForMapDAL();
        asyncDeviceListForMap = new AsyncDeviceListForMap();
        deviceList = new ArrayList<>();
        carMarkerList = new ArrayList<>();
        // UserID falls back to -1 when no user has been stored.
        deviceListForMapModel.UserId = globalVariablesp.getInt("UserID", -1);
        deviceListForMapModel.Keyword = "";
        deviceListForMapModel.Token = globalVariablesp.getString("Access_Token", "");
        deviceListForMapModel.MapType = Constant.MapType;
        deviceListForMapModel.Language = new ToolsClass().GetLanguage();
        //地址转换
        latList = new ArrayList<>();
        lonList = new ArrayList<>();
        asyncGoogleAddress = new AsyncGoogleAddress();
        googleAddressDAL = new GoogleAddressDAL();
        googleAddressModel = new GoogleAddressModel();
        //定时
        intentFilter = new IntentFilter();
        // The action is Constant.TimeIntervalService_Action followed by the package name;
        // TimeIntervalReceiver checks for exactly this string.
        intentFilter.addAction(Constant.TimeIntervalService_Action + new ToolsClass().GetPackageName(context));
        timeIntervalReceiver = new TimeIntervalReceiver();
        TimeIntervalIntent = new Intent(context, TimeIntervalService.class);
        // MonitorRefreshTime is in seconds, and the inner lookup only supplies the same default of
        // 10 to the outer one. A stored 30 gives 30000 ms, and a missing key gives 10000 ms.
        TimeIntervalIntent.putExtra("TimeInterval", globalVariablesp.getInt("MonitorRefreshTime", globalVariablesp.getInt("MonitorRefreshTime", 10)) * 1000);

        /**
         *　进度条
         */
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // Cancelling the dialog also cancels the running fetch; a task cancelled with cancel(true)
        // gets no onPostExecute call, so the list and map stay as they were.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncDeviceListForMap.cancel(true);
            }
        });

        // super.onCreate runs only after every field has been set up.
        super.onCreate(savedInstanceState);
    }

    /**
     * MapView 生命周期与 Activity 同步
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_main_google_fragment_view, container, false);
        // getView(View) is this class's own wiring method, an overload separate from
        // Fragment.getView(). It must run before initGoogleMap because the map listeners use the
        // views it assigns.
        getView(v);

        mapView = v.findViewById(R.id.Map_Google);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        // The MapView needs onCreate, with its nested saved state, before any other lifecycle call
        // is forwarded to it.
        mapView.onCreate(mapViewBundle);

        // The map arrives asynchronously; until onMapReady runs, mGoogleMap is null.
        initGoogleMap();

        return v;
    }

    public void getView(View view) {
        //Title
        Title_layout = view.findViewById(R.id.Title_layout);

        main_title_button_left = view.findViewById(R.id.main_title_button_left);
        // The menu button casts the host to MainActivity to open its drawer, so this fragment must
        // be hosted by MainActivity.
        main_title_button_left.setBackgroundResource(R.drawable.title_menu);
        main_title_button_left.setVisibility(View.VISIBLE);
        main_title_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) HomeMainGoogleFragment.this.getActivity()).drawerLayout.openDrawer(Gravity.START);
            }
        });
        main_title_textview_left = view.findViewById(R.id.main_title_textview_left);
        main_title_textview_left.setText(context.getResources().getString(R.string.Home_Title));
        main_title_textview_left.setVisibility(View.VISIBLE);
        main_title_button_right = view.findViewById(R.id.main_title_button_right);
        main_title_button_right.setBackgroundResource(R.drawable.title_list);
        main_title_button_right.setVisibility(View.VISIBLE);
        main_title_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToolsClass.startNewAcyivity(context, DeviceListHostActivity.class);
            }
        });
        main_title_button_right2 = view.findViewById(R.id.main_title_button_right2);
        main_title_button_right2.setBackgroundResource(R.drawable.title_alarm);
        main_title_button_right2.setVisibility(View.VISIBLE);
        main_title_button_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户实时报警
                globalVariablesp.edit()
                        .putString("AlarmListFromMark", "UserMessage")
                        .commit();
                ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
            }
        });
        main_title_button_right3 = view.findViewById(R.id.main_title_button_right3);
        main_title_button_right3.setBackgroundResource(R.drawable.title_all);
        main_title_button_right3.setVisibility(View.GONE);
        main_title_button_right3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //绘制车辆信息详情
        CarInformationPopupWindow = LayoutInflater.from(this.getActivity()).inflate(R.layout.car_information_popuwindow_view, null);
        CarNo_TextView = CarInformationPopupWindow.findViewById(R.id.CarNo_TextView);
        LocationTime_TextView = CarInformationPopupWindow.findViewById(R.id.LocationTime_TextView);

        //确定方向的车按钮
        OnCar = view.findViewById(R.id.OnCar);
        // Moves the selection forward and wraps from the last device to the first; with 3 devices,
        // position 2 goes to 0. With an empty list, get(0) throws and the exception is caught, so
        // nothing changes.
        OnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (deviceList.size() > 1) {
                        if (selectorPosition == deviceList.size() - 1) {
                            selectorPosition = 0;
                        } else {
                            selectorPosition++;
                        }
                    } else {
                        selectorPosition = 0;
                    }
                    Log.i("selectorPosition", "OnCar=" + String.valueOf(selectorPosition));
                    // Stores the selected device's fields in shared preferences before the markers
                    // and panel are redrawn; the marker click and the fetch write the same six
                    // keys.
                    globalVariablesp.edit()
                            .putInt("DeviceID", deviceList.get(selectorPosition).Id)
                            .putInt("Status", deviceList.get(selectorPosition).Status)
                            .putString("DeviceName", deviceList.get(selectorPosition).Name)
                            .putString("Latitude", deviceList.get(selectorPosition).Latitude)
                            .putString("Longitude", deviceList.get(selectorPosition).Longitude)
                            .putInt("DeviceModel", deviceList.get(selectorPosition).Model)
                            .commit();
                    DrawableCarInformation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //下一个车按钮
        NextCar = view.findViewById(R.id.NextCar);
        // Moves the selection backward and wraps from the first device to the last; with 3
        // devices, position 0 goes to 2, and a single device stays at 0.
        NextCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (selectorPosition != 0) {
                        selectorPosition--;
                    } else {
                        if (deviceList.size() > 1) {
                            selectorPosition = deviceList.size() - 1;
                        } else {
                            selectorPosition = 0;
                        }
                    }
                    Log.i("selectorPosition", "NextCar=" + String.valueOf(selectorPosition));
                    globalVariablesp.edit()
                            .putInt("DeviceID", deviceList.get(selectorPosition).Id)
                            .putInt("Status", deviceList.get(selectorPosition).Status)
                            .putString("DeviceName", deviceList.get(selectorPosition).Name)
                            .putString("Latitude", deviceList.get(selectorPosition).Latitude)
                            .putString("Longitude", deviceList.get(selectorPosition).Longitude)
                            .putInt("DeviceModel", deviceList.get(selectorPosition).Model)
                            .commit();
                    DrawableCarInformation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Home_DeviceName = view.findViewById(R.id.Home_DeviceName);
        Home_Address = view.findViewById(R.id.Home_Address);
        Acc_TextView = view.findViewById(R.id.Acc_TextView);
        AccTextView = view.findViewById(R.id.AccTextView);
        Status_TextView = view.findViewById(R.id.Status_TextView);
        StatusTextView = view.findViewById(R.id.StatusTextView);
        Bottom_LinearLayout = view.findViewById(R.id.Bottom_LinearLayout);
        Home_Down = view.findViewById(R.id.Home_Down);
        Home_Down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides or shows the address and bottom bar together and swaps the arrow icon to
                // match.
                if (isShow) {
                    Home_Address.setVisibility(View.GONE);
                    Bottom_LinearLayout.setVisibility(View.GONE);
                    Home_Down.setImageDrawable(getResources().getDrawable(R.drawable.up));
                } else {
                    Home_Address.setVisibility(View.VISIBLE);
                    Bottom_LinearLayout.setVisibility(View.VISIBLE);
                    Home_Down.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                isShow = !isShow;
            }
        });

        Home_LinearLayout = view.findViewById(R.id.Home_LinearLayout);

        Tracking_LinearLayout = view.findViewById(R.id.Tracking_LinearLayout);
        Tracking_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, TrackingGoogleActivity.class);
            }
        });
        History_LinearLayout = view.findViewById(R.id.History_LinearLayout);
        History_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, HistoryActivity.class);
            }
        });
        Stroke_LinearLayout = view.findViewById(R.id.Stroke_LinearLayout);
        Stroke_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, StrokeActivity.class);
            }
        });
        Fence_LinearLayout = view.findViewById(R.id.Fence_LinearLayout);
        Fence_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
            }
        });
        Alarm_LinearLayout = view.findViewById(R.id.Alarm_LinearLayout);
        Alarm_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //单车实时报警
                globalVariablesp.edit()
                        .putString("AlarmListFromMark", "DeviceMessage")
                        .commit();
                ToolsClass.startNewAcyivity(context, AlarmListActivity.class);
            }
        });
        Setting_LinearLayout = view.findViewById(R.id.Setting_LinearLayout);
        Setting_LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, CommandListActivity.class);
            }
        });

        // Makes the bottom menu entries visible once the views are wired.
        showFunctionMenu();
    }

    /**
     * 初始化地图
     */
    private void initGoogleMap() {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Callback code runs on the main thread, so the listeners below can touch views
                // directly.
                mGoogleMap = googleMap;
                mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                // getInfoWindow returns a non-null view for every marker, so the map never calls
                // getInfoContents.
                mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return CarInformationPopupWindow;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        ToolsClass.startNewAcyivity(context, DeviceDetailsActivity.class);
                    }
                });
                // A map click closes the selected marker's info window only once and clears the
                // flag. The empty catch covers an empty marker list or an out-of-range index.
                mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        try {
                            if (showPopupWindow) {
                                carMarkerList.get(selectorPosition).hideInfoWindow();
                                showPopupWindow = !showPopupWindow;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // Long presses do nothing unless the "IsFullScreen" preference is true; otherwise
                // each long press hides or restores the title bar and bottom menu.
                mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        if (globalVariablesp.getBoolean("IsFullScreen", false)) {
                            if (isFitstLognTouch) {
                                isFitstLognTouch = false;
                                Title_layout.setVisibility(View.GONE);
                                Home_LinearLayout.setVisibility(View.GONE);
                            } else {
                                isFitstLognTouch = true;
                                Title_layout.setVisibility(View.VISIBLE);
                                Home_LinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The tapped marker's title is its index in deviceList, so the tapped
                        // device becomes the selection. Returning false lets the map run its
                        // default marker-click handling after this.
                        if (!showPopupWindow) {
                            // Reopens the window and sets the flag only when the user had closed
                            // it with a map click.
                            marker.showInfoWindow();
                            showPopupWindow = !showPopupWindow;
                        }
                        // The title was set with i + "" in DrawableCarInformation, so it parses
                        // back to the index of the device in deviceList.
                        selectorPosition = Integer.valueOf(marker.getTitle());
                        globalVariablesp.edit()
                                .putInt("DeviceID", deviceList.get(selectorPosition).Id)
                                .putInt("Status", deviceList.get(selectorPosition).Status)
                                .putString("DeviceName", deviceList.get(selectorPosition).Name)
                                .putString("Latitude", deviceList.get(selectorPosition).Latitude)
                                .putString("Longitude", deviceList.get(selectorPosition).Longitude)
                                .putInt("DeviceModel", deviceList.get(selectorPosition).Model)
                                .commit();
                        DrawableCarInformation();
                        return false;
                    }
                });

                // An AsyncTask instance can run only once, so each fetch uses a new task, run
                // through its own cached pool instead of AsyncTask's shared serial executor.
                asyncDeviceListForMap = new AsyncDeviceListForMap();
                asyncDeviceListForMap.executeOnExecutor(Executors.newCachedThreadPool());

                // The loading dialog is shown for fetches that start while isFirst is true.
                if (isFirst) progressDialog.show();
            }
        });
    }

    /**
     * 设置模块是否显示
     */
    public void showFunctionMenu() {
        // Stroke_LinearLayout is not touched here and keeps the visibility set in its layout.
        Tracking_LinearLayout.setVisibility(View.VISIBLE);
        History_LinearLayout.setVisibility(View.VISIBLE);
        Fence_LinearLayout.setVisibility(View.VISIBLE);
        Alarm_LinearLayout.setVisibility(View.VISIBLE);
        Setting_LinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 将车辆信息以图标形式画在Map上
     */
    public void DrawableCarInformation() {
        try {
            // Clears the map markers and carMarkerList together and rebuilds them in deviceList
            // order. Index i in carMarkerList, index i in deviceList and marker title i then
            // always refer to the same device; setInfoWindow and the map-click handler rely on
            // this.
            mGoogleMap.clear();
            carMarkerList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Cleared in a separate try block, so a failure clearing the map does not stop these
            // lists from being reset.
            latList.clear();
            lonList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A latitude or longitude that is null or not numeric stays 0, so that device's marker is
        // placed at 0 on that axis rather than being skipped, which keeps indexes aligned.
        for (int i = 0; i < deviceList.size(); i++) {
            // 添加车辆信息
            double tmp_latitude = 0;
            try {
                tmp_latitude = Double.parseDouble(deviceList.get(i).Latitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            double tmp_longitude = 0;
            try {
                tmp_longitude = Double.parseDouble(deviceList.get(i).Longitude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LatLng point = new LatLng(tmp_latitude, tmp_longitude);
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            //MarkerOptions
            MarkerOptions markerOption = new MarkerOptions().position(point).icon(bitmap).title(i + "");
            // 在地图上添加Marker，并显示
            Marker marker = mGoogleMap.addMarker(markerOption);

            // Added in the same order as deviceList, so carMarkerList.get(i) is the marker for
            // deviceList.get(i).
            carMarkerList.add(marker);

            latList.add(point.latitude);
            lonList.add(point.longitude);
            // Picks the camera target for selectCar; if selectorPosition is outside the list, the
            // previous target is kept.
            if (selectorPosition == i) {
                selectorCarLatLng = point;
            }
        }
        // selectCar fills the panel, starts the address lookup, opens the info window and moves
        // the camera.
        selectCar();
    }

    /**
     * 选择其中一辆车
     */
    private void selectCar() {
        try {
            // When deviceList is empty, the first get throws and the outer catch skips the whole
            // panel update.
            Home_DeviceName.setText(deviceList.get(selectorPosition).Name);
            // Acc 0 and 1 each have a label; any other value leaves the previous text in place.
            if (deviceList.get(selectorPosition).Acc == 0) {
                Acc_TextView.setText(context.getResources().getString(R.string.Home_Acc0));
            } else if (deviceList.get(selectorPosition).Acc == 1) {
                Acc_TextView.setText(context.getResources().getString(R.string.Home_Acc1));
            }
            // Status 1 or 2 shows Home_Status1 in black, Status 4 shows Home_Status4 in red, and
            // any other value shows Home_Status3 in black; for example, Status 2 shows
            // Home_Status1 with black text.
            if (deviceList.get(selectorPosition).Status == 1 || deviceList.get(selectorPosition).Status == 2) {
                Status_TextView.setText(context.getResources().getString(R.string.Home_Status1));
                Acc_TextView.setTextColor(getResources().getColor(R.color.Color_Black));
                AccTextView.setTextColor(getResources().getColor(R.color.Color_Black));
                Status_TextView.setTextColor(getResources().getColor(R.color.Color_Black));
                StatusTextView.setTextColor(getResources().getColor(R.color.Color_Black));
            } else if (deviceList.get(selectorPosition).Status == 4) {
                Acc_TextView.setTextColor(getResources().getColor(R.color.Color_Red));
                AccTextView.setTextColor(getResources().getColor(R.color.Color_Red));
                Status_TextView.setTextColor(getResources().getColor(R.color.Color_Red));
                StatusTextView.setTextColor(getResources().getColor(R.color.Color_Red));
                Status_TextView.setText(context.getResources().getString(R.string.Home_Status4));
            } else {
                Acc_TextView.setTextColor(getResources().getColor(R.color.Color_Black));
                AccTextView.setTextColor(getResources().getColor(R.color.Color_Black));
                Status_TextView.setTextColor(getResources().getColor(R.color.Color_Black));
                StatusTextView.setTextColor(getResources().getColor(R.color.Color_Black));
                Status_TextView.setText(context.getResources().getString(R.string.Home_Status3));
            }

            try {
                // Cancels the previous lookup so that its onPostExecute will not run. On the first
                // call the task being cancelled is the one built in onCreate, which was never
                // started.
                asyncGoogleAddress.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            asyncGoogleAddress = new AsyncGoogleAddress();
            // Passes OLat and OLng, not the Latitude and Longitude used for the marker, as
            // strings[0] and strings[1] of the lookup.
            asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool(), deviceList.get(selectorPosition).OLat, deviceList.get(selectorPosition).OLng);

            // These run after the address lookup has started, so if either one throws, the lookup
            // still goes ahead.
            setInfoWindow();
            moveToPoint(selectorCarLatLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将地图中心移动到指定位置
     */
    private void moveToPoint(LatLng point) {
        // Zoom is always 14, and moveCamera jumps to it without animation.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(14).build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * 设置车辆信息Window
     */
    public void setInfoWindow() {
        try {
            //车牌号
            CarNo_TextView.setText(deviceList.get(selectorPosition).Name);
            //上报时间
            LocationTime_TextView.setText(new ToolsClass().getStringToCal(deviceList.get(selectorPosition).LastCommunication).subSequence(0, 16));

            // Uses the same index as deviceList, which holds because both lists are rebuilt
            // together in DrawableCarInformation.
            if (showPopupWindow) carMarkerList.get(selectorPosition).showInfoWindow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启定时
     */
    public void startTimeIntervalService() {
        // The receiver is registered before the service starts, so the service's first broadcast
        // can be received.
        this.getActivity().registerReceiver(timeIntervalReceiver, intentFilter);
        this.getActivity().startService(TimeIntervalIntent);//开启Service
    }

    /**
     * 停止定时
     */
    public void stopTimeIntervalService() {
        // The receiver is unregistered first, so a broadcast arriving while the service stops
        // cannot start another fetch.
        this.getActivity().unregisterReceiver(timeIntervalReceiver);
        this.getActivity().stopService(TimeIntervalIntent);
        try {
            // A fetch that is still running is cancelled, and its result is dropped without
            // calling onPostExecute.
            asyncDeviceListForMap.cancel(true);
        } catch (Exception e) {
        }
    }


    /**
     * MapViewd 生命周期与Activity 同步
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a nested bundle if one is already present; otherwise creates one and attaches it
        // before the MapView writes its state into it.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onResume() {
        // Set before the service starts, so the first broadcast already sees that the fragment is
        // resumed.
        isOnResume = true;
        startTimeIntervalService();
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Stopping the timer first keeps any further ticks from starting fetches while the
        // fragment is paused.
        stopTimeIntervalService();
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded after super, completing the MapView lifecycle that onCreateView started.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public class TimeIntervalReceiver extends BroadcastReceiver {// 作为TimeIntervalService的Broadcast
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Matches the action added to intentFilter in onCreate, so other broadcasts on the
            // same filter are ignored.
            if (action.equals(Constant.TimeIntervalService_Action + new ToolsClass().GetPackageName(context))) {
                // An empty list always triggers a new fetch, and the dialog is shown while isFirst
                // is true; a non-empty list is refetched only once isOnResume has been set.
                if (deviceList.size() == 0) {
                    asyncDeviceListForMap = new AsyncDeviceListForMap();
                    asyncDeviceListForMap.executeOnExecutor(Executors.newCachedThreadPool());
                    if (isFirst) progressDialog.show();
                } else {
                    if (isOnResume) {
                        asyncDeviceListForMap = new AsyncDeviceListForMap();
                        asyncDeviceListForMap.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }
            }
        }
    }

    /**
     * 获取车辆列表
     */
    class AsyncDeviceListForMap extends AsyncTask<String, String, String> {
        /**
         * This field shadows the fragment's field of the same name, so each task reads back only
         * its own request's state and list.
         */
        private DeviceListForMapDAL deviceListForMapDAL;

        @Override
        protected String doInBackground(String... arg0) {
            // A fresh DAL is stored in the task's own field, and onPostExecute reads its state
            // and list back from it, so a tick's task that overlaps another reads its own reply.
            deviceListForMapDAL = new DeviceListForMapDAL();
            return deviceListForMapDAL.DeviceListForMap(deviceListForMapModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // A "NetworkError" result only shows a toast; any other result is checked through the
            // DAL's return state.
            if (!"NetworkError".equals(result)) {
                // Any state other than State_0 leaves the list, map and panel unchanged, but the
                // dialog is still dismissed below.
                if (deviceListForMapDAL.returnState() == Constant.State_0.intValue()) {
                    try {
                        // The list is replaced only when the request succeeds with State_0. If the
                        // new list is empty, the map is redrawn without markers, and the panel
                        // keeps the last device.
                        deviceList.clear();
                        deviceList.addAll(deviceListForMapDAL.returnDeviceListReturnModel().DeviceList);
                        if (deviceListForMapDAL.returnDeviceListReturnModel().DeviceList.size() != 0) {
                            try {
                                // The flag is read and then reset to false, so SelectId is applied
                                // only to the first fetch after it was set.
                                boolean fromList = globalVariablesp.getBoolean("ExpandableListView", false);
                                globalVariablesp.edit()
                                        .putBoolean("ExpandableListView", false)
                                        .commit();

                                for (int i = 0; fromList && i < deviceList.size(); i++) {
                                    // Once after a pick in the device list, picks the device whose
                                    // Id equals the stored SelectId; if several match, the last one
                                    // wins. Otherwise selectorPosition keeps its previous value.
                                    if (globalVariablesp.getInt("SelectId", 0) == deviceList.get(i).Id) {
                                        selectorPosition = i;
                                    }
                                }
                                // A selection past the end of a shorter list goes back to the first device.
                                if (selectorPosition >= deviceList.size()) selectorPosition = 0;

                                // Publishes the final selection to shared preferences, using the
                                // same keys as the selection buttons.
                                globalVariablesp.edit()
                                        .putInt("DeviceID", deviceList.get(selectorPosition).Id)
                                        .putInt("Status", deviceList.get(selectorPosition).Status)
                                        .putString("DeviceName", deviceList.get(selectorPosition).Name)
                                        .putString("Latitude", deviceList.get(selectorPosition).Latitude)
                                        .putString("Longitude", deviceList.get(selectorPosition).Longitude)
                                        .putInt("DeviceModel", deviceList.get(selectorPosition).Model)
                                        .commit();
                                DrawableCarInformation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DrawableCarInformation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            // Reached on every non-cancelled result, so the dialog is closed after success,
            // failure or a network error.
            progressDialog.dismiss();
        }
    }

    /**
     * 谷歌地址转换
     */
    class AsyncGoogleAddress extends AsyncTask<String, String, Integer> {
        // The task's own DAL, so a cancelled lookup still running cannot hand its address to
        // the newer one.
        private GoogleAddressDAL googleAddressDAL;

        @Override
        protected Integer doInBackground(String... strings) {
            googleAddressDAL = new GoogleAddressDAL();
            // strings[0] and strings[1] are the OLat and OLng values that selectCar passes in.
            googleAddressDAL.GoogleAddress(strings[0], strings[1], new ToolsClass().GetLanguage());

            return googleAddressDAL.returnState();
        }

        @Override
        protected void onPostExecute(Integer state) {
            // Only state 0 updates the address; any other state keeps the previous address on
            // screen.
            if (state.intValue() == 0) {
                googleAddressModel = googleAddressDAL.returnGoogleAddressModel();
                LocationAddress = googleAddressModel.address;
                Home_Address.setText(LocationAddress);
            }
        }
    }
}
