/*
 * Lets the user place a circular geofence around the map's camera target, size it with a seek bar
 * in steps of 100 meters, name it, pick an alarm type, and then create, edit or delete it on the
 * server. The intent extra FromMark selects Add or Edit mode, and the GeoFenceModel extra is the
 * one model that the listeners and tasks read and write. Each camera move copies the target into
 * the model, redraws the car marker and fence circle, and starts a fresh reverse-address lookup.
 * Save and Delete open a popup whose Confirm button starts a create, edit or delete task, showing
 * a cancelable progress dialog while it runs; a successful reply closes the activity.
 */
package com.SylaLia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.CreateGeofenceDAL;
import com.EvvoNix.DeleteGeofenceDAL;
import com.EvvoNix.EditGeofenceDAL;
import com.EvvoNix.GoogleAddressDAL;
import com.QuavaTia.GeoFenceModel;
import com.QuavaTia.GeofenceRequestModel;
import com.QuavaTia.GoogleAddressModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.Executors;

/**
 * Implements OnMapReadyCallback so getView can pass the activity to getMapAsync; all setup that
 * needs the map waits for onMapReady.
 */
public class GeoFenceEdit_GoogleMapActivity extends Activity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    private SeekBar Radius_SeekBar;
    private Context context;
    private SharedPreferences globalVariablesp;
    /**
     * Fence being added or edited; the camera listener, seek bar, popup and every request task
     * share this single instance, and the create and edit requests send it as Item.
     */
    private GeoFenceModel geoFenceModel;
    /**
     * Zoom used by moveToPoint; starts at 14 and then follows the user's zoom through the camera
     * listener, so repositioning keeps the current zoom.
     */
    private float zoomlevel = 14;
    private AsyncTaskDeleteGeofence asyncTaskDeleteGeofence;
    private DeleteGeofenceDAL deleteGeofenceDAL;
    private AsyncTaskCreateGeofence asyncTaskCreateGeofence;
    private AsyncTaskEditGeofence asyncTaskEditGeofence;
    private CreateGeofenceDAL createGeofenceDAL;
    private EditGeofenceDAL editGeofenceDAL;
    private GeofenceRequestModel geofenceRequestModel;
    private ProgressDialog progressDialog;
    /**
     * geoFenceLatLng is the last camera target and the circle's center; carLatLng is the device
     * position read from preferences in onMapReady, where the car marker is placed.
     */
    private LatLng geoFenceLatLng,  carLatLng;
    private GoogleAddressModel googleAddressModel;
    /**
     * Current reverse-address task; it is replaced by a new instance for each lookup because an
     * AsyncTask can be executed only once.
     */
    private AsyncGoogleAddress asyncGoogleAddress;
    private GoogleAddressDAL googleAddressDAL;
    private MyTextViw Address_TextView, CurrentRadiusText;
    /**
     * FromMark is the mode from the intent, "Add" or "Edit"; ClickMark is "Delete" when the popup
     * was opened by the delete button and "" when it was opened by save.
     */
    private String FromMark = "", ClickMark = "";
    private PopupWindow DialogPopupWindow;
    private ImageView SaveImageView, DeleteImageView, centerImage, BackImageView;
    private TextView TitleText;
    private Marker carMarker;
    private MapFragment mapFragment;

    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geofence_edit_googlemap_view);

        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
        deleteGeofenceDAL = new DeleteGeofenceDAL();
        asyncTaskEditGeofence = new AsyncTaskEditGeofence();
        editGeofenceDAL = new EditGeofenceDAL();
        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
        createGeofenceDAL = new CreateGeofenceDAL();
        geofenceRequestModel = new GeofenceRequestModel();
        asyncGoogleAddress = new AsyncGoogleAddress();
        googleAddressDAL = new GoogleAddressDAL();
        googleAddressModel = new GoogleAddressModel();
        context = this;
        // The launching intent must carry both extras: FromMark is later compared with equals and
        // geoFenceModel is dereferenced right away.
        FromMark = getIntent().getStringExtra("FromMark");
        geoFenceModel = (GeoFenceModel) getIntent().getSerializableExtra("GeoFenceModel");
        // DeviceId and Token come from preferences rather than from the extra, with -1 and "" when
        // absent; the delete task sends this model as is.
        geoFenceModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        geoFenceModel.Token = globalVariablesp.getString("Access_Token", "");
        Log.i("geoFenceModel", "Latitude=" + geoFenceModel.Latitude + ",Longitude=" + geoFenceModel.Longitude
                + ",Radius=" + geoFenceModel.Radius
        );
        // getView assigns the views and requests the map; onMapReady later relies on TitleText and
        // DeleteImageView from it.
        getView();
    }

    // Invoked when the map is ready to be used.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Every camera move, by the user or by moveToPoint, makes the camera target the new fence
        // center.
        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Position is kept as strings in the model; these strings are what the address
                // lookup and the save requests send.
                geoFenceModel.Latitude = position.target.latitude + "";
                geoFenceModel.Longitude = position.target.longitude + "";
                geoFenceLatLng = position.target;
                // Stored so the next moveToPoint keeps the zoom the user chose.
                zoomlevel = position.zoom;
                Log.i("CameraChange", "geoFenceLatLng=" + geoFenceLatLng + ",\ufffd\ubfb6=" + geoFenceModel.Radius);
                drawCircle(geoFenceLatLng, geoFenceModel.Radius);
                // Cancelling the previous lookup means its onPostExecute is skipped, so only the
                // address of the latest position reaches the text view.
                asyncGoogleAddress.cancel(true);
                asyncGoogleAddress = new AsyncGoogleAddress();
                asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        // Preferences hold the car position as strings; "0.0" is used when a key is missing, which
        // places the car at latitude 0, longitude 0.
        carLatLng = new LatLng(Double.parseDouble(globalVariablesp.getString("Latitude", "0.0")),
                Double.parseDouble(globalVariablesp.getString("Longitude", "0.0")));
        // In Add mode the fence starts at the car position with the stored radius (100, as the
        // settings show it, when missing), and there is nothing to delete. moveToPoint fires the
        // camera listener, which then overwrites Latitude and Longitude with the camera target.
        if (FromMark.equals("Add")) {
            geoFenceModel.Radius = globalVariablesp.getInt("FenceRadius", 100);
            geoFenceModel.Latitude = globalVariablesp.getString("Latitude", "0.0");
            geoFenceModel.Longitude = globalVariablesp.getString("Longitude", "0.0");
            DeleteImageView.setVisibility(View.GONE);
            moveToPoint(carLatLng);
        } else if (FromMark.equals("Edit")) {
            // Edit mode shows the fence name as the title instead of the default title set in
            // getView, centers on the stored fence, and keeps the delete button visible.
            TitleText.setText(geoFenceModel.FenceName);
            LatLng future = new LatLng(Double.parseDouble(geoFenceModel.Latitude),
                    Double.parseDouble(geoFenceModel.Longitude));
            moveToPoint(future);
        }
        // Started after the camera move, so its delayed step sees the radius chosen above in Add
        // mode.
        new AsyncTaskCircle().executeOnExecutor(Executors.newCachedThreadPool());
    }

    //获取View并做相应的设置
    @SuppressLint("CutPasteId")
    public void getView() {
        // Cancelling with back calls cancel on all three request tasks; a cancelled AsyncTask
        // skips onPostExecute, so no toast or finish follows, and tasks that are not running are
        // only marked cancelled.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new Dialog.OnCancelListener() {
                                               @Override
                                               public void onCancel(DialogInterface dialog) {
                                                   asyncTaskCreateGeofence.cancel(true);
                                                   asyncTaskEditGeofence.cancel(true);
                                                   asyncTaskDeleteGeofence.cancel(true);
                                               }
                                           }
        );

        centerImage = (ImageView) findViewById(R.id.centerImage);
        CurrentRadiusText = (MyTextViw) findViewById(R.id.CurrentRadiusText);
        Address_TextView = (MyTextViw) findViewById(R.id.Address_TextView);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.gmapView);
        mapFragment.getMapAsync(this);
        Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
        Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("metersToRadius", "onProgressChanged");
                // Progress 0 is not allowed: it is pushed back to 1 and the radius floors at 100
                // m. Otherwise each step is 100 m, for example progress 5 gives 500 m.
                if (progress < 1) {
                    Radius_SeekBar.setProgress(1);
                    geoFenceModel.Radius = 100;
                } else {
                    geoFenceModel.Radius = progress * 100;
                }
                CurrentRadiusText.setText((int) (geoFenceModel.Radius * 1.0)+ getResources().getString(R.string.Geofence_Meter));
                Log.i("Radius_SeekBar", "geoFenceLatLng=" + geoFenceLatLng + ",\ufffd\ubfb6=" + geoFenceModel.Radius);
                // Redraws around the current fence center so the circle follows the slider while
                // it is dragged.
                drawCircle(geoFenceLatLng, geoFenceModel.Radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.title_return);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything; the changes exist only in this activity's copy
                // of the model.
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);

        TitleText.setText(context.getResources().getString(R.string.Geofence_Title));

        SaveImageView = (ImageView) findViewById(R.id.main_title_button_right);
        SaveImageView.setImageResource(R.drawable.app_tick);
        SaveImageView.setVisibility(View.VISIBLE);
        // ClickMark must be set before DialogMenu runs, since DialogMenu reads it to choose the
        // settings form over the delete prompt.
        SaveImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickMark = "";
                DialogMenu();
            }
        });

        DeleteImageView = (ImageView) findViewById(R.id.main_title_button_right2);
        DeleteImageView.setImageResource(R.drawable.app_delete);
        DeleteImageView.setVisibility(View.VISIBLE);
        DeleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same popup as save, but "Delete" makes it show only the confirmation text and
                // makes Confirm start the delete task.
                ClickMark = "Delete";
                DialogMenu();
            }
        });
    }

    //弹出窗口
    @SuppressLint("ServiceCast")
    public void DialogMenu() {
        // Builds a fresh popup on each call; its Confirm handler reads ClickMark and FromMark to
        // choose among delete, create and edit.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        final MyTextViw DialogTitle_TextView;
        final LinearLayout GeofenceSetting_LinearLayout;
        final EditText GeofenceName_EditText;
        final RadioGroup AlarmType_RadioGroup;
        final RadioButton AlarmTypeIn_RadioButton, AlarmTypeOut_RadioButton, AlarmTypeInOut_RadioButton;
        DialogTitle_TextView = (MyTextViw) popupView.findViewById(R.id.DialogTitle_TextView);
        GeofenceSetting_LinearLayout = (LinearLayout) popupView.findViewById(R.id.GeofenceSetting_LinearLayout);
        GeofenceName_EditText = (EditText) popupView.findViewById(R.id.GeofenceName_EditText);
        AlarmType_RadioGroup = (RadioGroup) popupView.findViewById(R.id.AlarmType_RadioGroup);
        AlarmTypeIn_RadioButton = (RadioButton) popupView.findViewById(R.id.AlarmTypeIn_RadioButton);
        AlarmTypeOut_RadioButton = (RadioButton) popupView.findViewById(R.id.AlarmTypeOut_RadioButton);
        AlarmTypeInOut_RadioButton = (RadioButton) popupView.findViewById(R.id.AlarmTypeInOut_RadioButton);

        // Prefills the form from the model; an AlarmType outside 1 to 3 leaves every radio button
        // unchecked.
        GeofenceName_EditText.setText(geoFenceModel.FenceName);
        switch (geoFenceModel.AlarmType) {
            case 1:
                geoFenceModel.AlarmType = 1;
                AlarmTypeIn_RadioButton.setChecked(true);
                break;
            case 2:
                geoFenceModel.AlarmType = 2;
                AlarmTypeOut_RadioButton.setChecked(true);
                break;
            case 3:
                geoFenceModel.AlarmType = 3;
                AlarmTypeInOut_RadioButton.setChecked(true);
                break;
        }

        // Writes the choice into the model at once, so it stays even if the popup is then
        // cancelled; only the name waits for Confirm.
        AlarmType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.AlarmTypeIn_RadioButton:
                        geoFenceModel.AlarmType = 1;
                        break;
                    case R.id.AlarmTypeOut_RadioButton:
                        geoFenceModel.AlarmType = 2;
                        break;
                    case R.id.AlarmTypeInOut_RadioButton:
                        geoFenceModel.AlarmType = 3;
                        break;
                }
            }
        });

        // Delete shows only the prompt text, while save shows the name and alarm type form.
        if (ClickMark.equals("Delete")) {
            DialogTitle_TextView.setVisibility(View.VISIBLE);
            DialogTitle_TextView.setText(context.getString(R.string.Geofence_DeleteGeofence_Tips));
        } else {
            GeofenceSetting_LinearLayout.setVisibility(View.VISIBLE);
        }

        MyTextViw Cancel_TextView = (MyTextViw) popupView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });

        MyTextViw Confirm_TextView = (MyTextViw) popupView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new task is built on each confirm because an AsyncTask instance runs only
                // once; the progress dialog stays up until the task's onPostExecute dismisses it
                // or the user cancels it.
                if (ClickMark.equals("Delete")) {
                    asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
                    asyncTaskDeleteGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                } else {
                    // An empty name blocks saving: a toast is shown and the popup stays open so
                    // the user can type one.
                    if (GeofenceName_EditText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        geoFenceModel.FenceName = GeofenceName_EditText.getText().toString();
                    }

                    // Add creates a new fence and Edit updates the existing one; both send the
                    // model with the current camera position, radius, name and alarm type.
                    if (FromMark.equals("Add")) {
                        asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
                        asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else if (FromMark.equals("Edit")) {
                        asyncTaskEditGeofence = new AsyncTaskEditGeofence();
                        asyncTaskEditGeofence.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    }
                }
            }
        });


        // 创建PopupWindow对象
        DialogPopupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true); // 获取焦点
        DialogPopupWindow.setTouchable(true); // 设置PopupWindow可触摸
        DialogPopupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This call replaces the mode set just above, so ADJUST_RESIZE is the mode in effect.
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // showAtLocation uses centerImage for its window token; Gravity.CENTER with zero offsets
        // centers the popup on screen.
        DialogPopupWindow.showAtLocation(centerImage, Gravity.CENTER, 0, 0);

        // update() is called on every SDK level except N (API 24).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            DialogPopupWindow.update();
        }
    }

    /***
     * 绘制车辆图标和围栏圆
     * @param circleCenter 圆点
     * @param radiusMeters 半径
     */
    public void drawCircle(LatLng circleCenter, double radiusMeters) {
        // clear removes every marker and circle, so the car marker is re-added on each redraw. The
        // inner try blocks let the circle still be drawn if the marker fails; the outer catch
        // drops the whole redraw silently, for example while googleMap is still null.
        try{
            googleMap.clear();
            BitmapDescriptor mCurrentMarker = null;
            int Status = globalVariablesp.getInt("Status", -1);
            int PositionType = globalVariablesp.getInt("PositionType", -1);
            // Status 1 or 2 picks an online icon, the LBS one when PositionType is 2 and the GPS
            // one otherwise; any other Status, including -1 when unset, shows the offline icon.
            if (Status == 1 || Status == 2) {
                if (PositionType == 2) {
                    mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.device_location_lbs);
                } else {
                    mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.device_location_gps);
                }
            } else {
                mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.device_location_offline);
            }
            try{
                carMarker=googleMap.addMarker(new MarkerOptions()
                        .position(carLatLng)
                        .icon(mCurrentMarker));
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // Fill and stroke use the same gray at alpha 50 of 255 with stroke width 0, so the
                // fence appears as a translucent disc with no outline.
                CircleOptions circleOptions = new CircleOptions()
                        .center(circleCenter)
                        .radius(radiusMeters) // In meters
                        .fillColor(Color.argb(50, 53, 53, 53))
                        .strokeColor(Color.argb(50, 53, 53, 53))
                        .strokeWidth(0);
                googleMap.addCircle(circleOptions);
            }catch(Exception e){
                e.printStackTrace();
            }

        }catch(Exception e ){

        }

    }

    /**
     * 将纬度转换为指定缩放级别下的像素Y坐标
     *
     * @param latitude 纬度
     * @param zoom 缩放级别
     * @return 像素Y坐标
     */
    public static int latToPixel(double latitude, int zoom) {
        // Applies the spherical Mercator projection to a world 256 pixels tall at zoom 0 that
        // doubles with each zoom step, with s the sine of the latitude. Latitude 0 gives s = 0, a
        // log of 0 and y = 128 * 2^zoom, the vertical middle, for example 128 at zoom 0; northern
        // latitudes give smaller y.
        double y;
        y = Math.sin(latitude * Math.PI / 180);
        y = 128 * (1 << zoom) * (1 - (Math.log((1 + y) / (1 - y)) / (2 * Math.PI)));
        return (int) y;
    }

    /**
     * Moves the camera without animation to future at the current zoomlevel; any exception, such
     * as one from a null googleMap, is swallowed and the camera stays where it was.
     */
    private void moveToPoint(LatLng future) {
        try{
            CameraPosition cameraPosition = new CameraPosition.Builder().target(future).zoom(zoomlevel).build();// 初始化目标位置、缩放级别
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }catch(Exception e){

        }
    }

    /**
     * onPause and onResume only forward to Activity; nothing is saved or restored here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs once after onMapReady: it sleeps 800 ms on a background thread, then on the main thread
     * syncs the seek bar to the model's radius, shows or fetches the address, and adds the car
     * marker.
     */
    class AsyncTaskCircle extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... arg) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String str_result) {
            try{
                // The integer cast and division turn the radius into a step, so a stored 250
                // becomes progress 2; when that differs from the current progress, the seek bar
                // listener sets Radius to 200 and redraws.
                Radius_SeekBar.setProgress((int) geoFenceModel.Radius / 100);
            }catch(Exception e ){
                e.printStackTrace();
            }

            // An empty stored address triggers a lookup for the model's current position;
            // otherwise the stored text is shown as is.
            if (geoFenceModel.Address.equals("")) {
                asyncGoogleAddress.cancel(true);
                asyncGoogleAddress = new AsyncGoogleAddress();
                asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                Address_TextView.setText(geoFenceModel.Address);
            }

            /************设置车的当前位置图标****************************/
            int carlocationRes;
            int Status = globalVariablesp.getInt("Status", -1);
            int PositionType = globalVariablesp.getInt("PositionType", -1);
            if (Status == 1 || Status == 2) {
                if (PositionType == 2) {
                    carlocationRes = R.drawable.device_location_lbs;
                } else {
                    carlocationRes = R.drawable.device_location_gps;
                }
            } else {
                carlocationRes = R.drawable.device_location_offline;
            }

            // A failure to add the marker is logged and ignored; the seek bar and address steps
            // above have already run.
            try{
                carMarker=googleMap.addMarker(new MarkerOptions()
                        .position(carLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(carlocationRes)));
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    // 网络请求返回谷歌地址
    class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer> {
        private GoogleAddressDAL googleAddressDAL;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Each lookup has its own DAL, so a cancelled one still running cannot replace the one
            // this lookup fills and reads. returnState() 0 means the address is available in
            // onPostExecute.
            googleAddressDAL = new GoogleAddressDAL();
            // Looks up the address of the model's Latitude and Longitude strings, which the camera
            // listener last wrote.
            googleAddressDAL.GoogleAddress(geoFenceModel.Latitude, geoFenceModel.Longitude, new ToolsClass().GetLanguage());
            return googleAddressDAL.returnState();
        }

        @Override
        protected void onPostExecute(Integer state) {
            // On success the address is stored in the model that the save tasks send as well as
            // shown; any other state shows a toast and leaves the previous address in place.
            if (state == 0) {
                googleAddressModel = googleAddressDAL.returnGoogleAddressModel();
                geoFenceModel.Address = googleAddressModel.address;
                Log.i("Address", "googleAddressModel=" + googleAddressModel.address + "geoFenceModel=" + geoFenceModel.Address);
                Address_TextView.setText(geoFenceModel.Address);
            } else {
                Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
            }
        }
    }

    //发送请求删除电子围栏
    class AsyncTaskDeleteGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... arg) {
            // Sends the model as is, with the DeviceId and Token set in onCreate; a new DAL on
            // each run lets onPostExecute read this run's state.
            deleteGeofenceDAL = new DeleteGeofenceDAL();
            return deleteGeofenceDAL.DeleteGeofence(geoFenceModel);
        }

        @Override
        protected void onPostExecute(String str_result) {
            // The string NetworkError marks a failed request; any other reply is judged by
            // returnState, where Constant.State_0 means success, after which the popup is closed
            // and the activity finishes.
            if (!str_result.equals("NetworkError")) {
                if (deleteGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    try {
                        DialogPopupWindow.dismiss();
                    } catch (Exception e) {
                    }
                    finish();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every path through this method, whether the delete succeeded, failed or
            // hit a network error.
            progressDialog.dismiss();
        }
    }

    //发送请求修改电子围栏
    class AsyncTaskEditGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... arg) {
            // The token is read again at send time, and Item points at the shared model, so the
            // request carries the current position, radius, name and alarm type.
            geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
            geofenceRequestModel.Item = geoFenceModel;
            editGeofenceDAL = new EditGeofenceDAL();
            return editGeofenceDAL.EditGeofence(geofenceRequestModel);
        }

        @Override
        protected void onPostExecute(String str_result) {
            // Same result handling as the delete task: NetworkError first, then returnState
            // against Constant.State_0; on failure the popup stays open so the user can retry.
            if (!str_result.equals("NetworkError")) {
                if (editGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    DialogPopupWindow.dismiss();
                    finish();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on all three outcomes so the spinner does not stay over the popup.
            progressDialog.dismiss();
        }
    }

    //发送请求创建电子围栏
    class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... arg) {
            // Builds the same request as the edit task, reusing the shared geofenceRequestModel,
            // but passes it to the create call.
            geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
            geofenceRequestModel.Item = geoFenceModel;
            createGeofenceDAL = new CreateGeofenceDAL();
            return createGeofenceDAL.CreateGeofence(geofenceRequestModel);
        }

        @Override
        protected void onPostExecute(String str_result) {
            // Success closes the popup and finishes the activity; a failure or network error only
            // shows a toast and leaves the popup open for another try.
            if (!str_result.equals("NetworkError")) {
                if (createGeofenceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    DialogPopupWindow.dismiss();
                    finish();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed whatever the outcome, matching the edit and delete tasks.
            progressDialog.dismiss();
        }
    }

}
