/*
 * Shows one device's details, lets the user edit the name, contact and phone and attach an avatar,
 * and links to the tracking, history, fence, alarm and command screens. onCreate reads the device
 * id and token from the "globalvariable" preferences, starts AsyncGetDeviceInfoDAL and shows the
 * loading dialog. When the load succeeds, setView copies the returned Item into the views. The
 * tick button copies the edited views and the Base64 avatar string into a new SetEditDeviceModel
 * and runs AsyncEditDeviceDAL. The avatar comes from a chain of startActivityForResult calls:
 * camera or gallery, then the crop screen, all handled in onActivityResult.
 */
package com.SylaLia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.EvvoNix.EditDeviceDAL;
import com.EvvoNix.GetDeviceInfoDAL;
import com.QuavaTia.GetDeviceInfoReturnModel;
import com.QuavaTia.SetDeviceInfoModel;
import com.QuavaTia.SetEditDeviceModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class DeviceDetailsActivity extends Activity{
	private Context context;
	private ImageView main_title_button_left;//左边按钮
	private MyTextViw main_title_textview_left;//标题
	private ImageView main_title_button_Right;
	private Dialog progressDialog;//加载动画
	private MyTextViw Devicedetails_CarNo;//车牌号码
	private MyTextViw Devicedetails_Time;
	private MyTextViw Devicedetails_Status;//设备状态
	private LinearLayout Tracking_LinearLayout;//车辆追踪
	private LinearLayout History_LinearLayout;//历史记录
	private LinearLayout Fence_LinearLayout;//电子围栏
	private LinearLayout Alarm_LinearLayout;//报警信息
	private LinearLayout Setting_LinearLayout;//车辆设置
	private EditDeviceDAL editDeviceDAL;
	private AsyncEditDeviceDAL asyncEditDeviceDAL;
	private SetEditDeviceModel setEditDeviceModel;
	private SetDeviceInfoModel setDeviceInfoModel;
	private GetDeviceInfoDAL getDeviceInfoDAL;
	private AsyncGetDeviceInfoDAL asyncGetDeviceInfoDAL;
	private GetDeviceInfoReturnModel getDeviceInfoReturnModel;
	private SharedPreferences globalVariablesp;
	private EditText Linkman_EditText;//联系人
	private EditText Phone_EditText;//联系电话；
	private FinalBitmap finalBitmap;
	private MyTextViw Imei_MyTextViw;
	private MyTextViw Model_MyTextViw;
	private MyTextViw DeviceName;
	private MyTextViw StartData_MyTextViw;
	private MyTextViw EndData_MyTextViw;
	
	
	/**
	 * Built each time SettingPopupWindow runs; the three popup buttons dismiss it through this
	 * field.
	 */
	private PopupWindow SelectPicturePopupWindow; //点击头像弹出 拍照或者选择图片
	/* 图片类型 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/* 请求码 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	private Uri imageUri;//uri
	private File picture;
	/**
	 * Stays "" until a crop result is encoded, and whatever it holds at tap time goes out as
	 * Avatar.
	 */
	private String ImageBase64String="";//头像base64
	/**
	 * A slash plus a timestamp plus ".jpg", so it can be joined straight onto the external storage
	 * path.
	 */
	private String ImageName="";//头像名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicedetails_view);
		context=this;
		// Shared with other screens. A missing DeviceID gives 0 and a missing token gives "", and
		// both still go into the request.
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		setDeviceInfoModel=new SetDeviceInfoModel();
		setDeviceInfoModel.DeviceId=globalVariablesp.getInt("DeviceID", 0);
		setDeviceInfoModel.Token=globalVariablesp.getString("Access_Token", "");
		getDeviceInfoDAL=new GetDeviceInfoDAL();
		asyncGetDeviceInfoDAL=new AsyncGetDeviceInfoDAL();
		getDeviceInfoReturnModel=new GetDeviceInfoReturnModel();
		setEditDeviceModel=new SetEditDeviceModel();
		editDeviceDAL=new EditDeviceDAL();
		asyncEditDeviceDAL=new AsyncEditDeviceDAL();
		// The loading and failure images are set inside try, so an exception from either call is
		// swallowed and onCreate continues.
		finalBitmap = FinalBitmap.create(context);
		try{
			finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
			finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		}catch(Exception e){
		}
		getView();
		// This replaces the task made a few lines above. The cancel listener reads the field when
		// it fires, so it cancels the task started here.
		asyncGetDeviceInfoDAL=new AsyncGetDeviceInfoDAL();
		asyncGetDeviceInfoDAL.executeOnExecutor(Executors.newCachedThreadPool());
		// The dialog is shown after the task starts, but onPostExecute runs on the main thread, so
		// it cannot dismiss the dialog before onCreate returns.
		progressDialog.show();
	}

	/**
	 * 初始化页面
	 */
	private void getView() {
		//加载动画
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		// Back closes the dialog and fires the listener below, which cancels the load; AsyncTask
		// then skips onPostExecute and setView never runs.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetDeviceInfoDAL.cancel(true);
			}
		});	
		main_title_button_left = (ImageView) findViewById(R.id.main_title_button_left);// 标题左边按钮
		main_title_button_left.setBackgroundResource(R.drawable.title_return);
		main_title_button_left.setVisibility(View.VISIBLE);
		main_title_button_left.setOnClickListener(new View.OnClickListener() {
			// 点击返回按钮
			@Override
			public void onClick(View v) {
				DeviceDetailsActivity.this.finish();
			}
		});
		main_title_textview_left=(MyTextViw) findViewById(R.id.main_title_textview_left);//标题
		main_title_button_Right = (ImageView) findViewById(R.id.main_title_button_Right);// 标题右边按钮
		main_title_button_Right.setBackgroundResource(R.drawable.app_tick);
		main_title_button_Right.setVisibility(View.VISIBLE);
		main_title_button_Right.setOnClickListener(new View.OnClickListener() {
			// 点击保存修改
			@Override
			public void onClick(View v) {
				// A fresh model on each tap fixes the values as they were at the tap. DeviceName
				// is read from the title, which setView filled with Item.Name.
				setEditDeviceModel=new SetEditDeviceModel();
				setEditDeviceModel.DeviceId=globalVariablesp.getInt("DeviceID", 0);
				setEditDeviceModel.DeviceName=main_title_textview_left.getText().toString();
				setEditDeviceModel.Contact=Linkman_EditText.getText().toString();
				setEditDeviceModel.ContactPhone=Phone_EditText.getText().toString();
				setEditDeviceModel.Avatar=ImageBase64String;
				setEditDeviceModel.Token=globalVariablesp.getString("Access_Token", "");
				// AsyncTask instances run only once, so each save makes a new task. It runs on its
				// own cached pool and shows no loading dialog.
				asyncEditDeviceDAL=new AsyncEditDeviceDAL();
				asyncEditDeviceDAL.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});
		Devicedetails_CarNo=(MyTextViw) findViewById(R.id.Devicedetails_CarNo);//车牌号
		Devicedetails_Time=(MyTextViw) findViewById(R.id.Devicedetails_Time);
		Devicedetails_Status=(MyTextViw) findViewById(R.id.Devicedetails_Status);//设备状态
		Linkman_EditText=(EditText) findViewById(R.id.Linkman_EditText);//联系人
		Phone_EditText=(EditText) findViewById(R.id.Phone_EditText);//联系电话
		Imei_MyTextViw=(MyTextViw) findViewById(R.id.Imei_MyTextViw);//设备编号
		Model_MyTextViw=(MyTextViw) findViewById(R.id.Model_MyTextViw);//设备型号
		DeviceName=(MyTextViw) findViewById(R.id.DeviceName);//设备名称
		StartData_MyTextViw=(MyTextViw) findViewById(R.id.StartData_MyTextViw);//开始时间
		EndData_MyTextViw=(MyTextViw) findViewById(R.id.EndData_MyTextViw);//结束时间
		Tracking_LinearLayout=(LinearLayout) findViewById(R.id.Tracking_LinearLayout);//车辆追踪
		Tracking_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,TrackingGoogleActivity.class);
			}
		});
		History_LinearLayout=(LinearLayout) findViewById(R.id.History_LinearLayout);//历史记录
		History_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,HistoryActivity.class);
			}
		});
		Fence_LinearLayout=(LinearLayout) findViewById(R.id.Fence_LinearLayout);//电子围栏
		Fence_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,GeoFenceListActivity.class);
			}
		});
		Alarm_LinearLayout=(LinearLayout) findViewById(R.id.Alarm_LinearLayout);//报警信息
		Alarm_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the marker is stored before the alarm list
				// screen starts and reads it.
				globalVariablesp.edit().putString("AlarmListFromMark", "DeviceMessage").commit();
				ToolsClass.startNewAcyivity(context,AlarmListActivity.class);
			}
		});
		Setting_LinearLayout=(LinearLayout) findViewById(R.id.Setting_LinearLayout);//车辆设置
		Setting_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,CommandListActivity.class);
			}
		});
	}
	
	/**
	 * Called only after a state-0 load, so getDeviceInfoReturnModel.Item holds the server's data.
	 */
	private void setView() {
		main_title_textview_left.setText(getDeviceInfoReturnModel.Item.Name);
		// Empties the disk cache of finalBitmap each time the details load.
		finalBitmap.clearDiskCache();
		Devicedetails_CarNo.setText(getDeviceInfoReturnModel.Item.CarNum);
		// The status comes from preferences, not from this response. Values 1 and 2 show
		// Tracking_Status1; any other value, or -1 when the key is missing, shows
		// Tracking_Status3.
		if(globalVariablesp.getInt("Status", -1)==1||globalVariablesp.getInt("Status", -1)==2){
			Devicedetails_Status.setText(context.getResources().getString(R.string.Tracking_Status1));
		}else{
			Devicedetails_Status.setText(context.getResources().getString(R.string.Tracking_Status3));
		}
		// CreateTime fills both this field and the start date field below.
		Devicedetails_Time.setText(getDeviceInfoReturnModel.Item.CreateTime);
		Linkman_EditText.setText(getDeviceInfoReturnModel.Item.CarUsername);
		Phone_EditText.setText(getDeviceInfoReturnModel.Item.CellPhone);
		Imei_MyTextViw.setText(getDeviceInfoReturnModel.Item.Sn);
		Model_MyTextViw.setText(getDeviceInfoReturnModel.Item.ModelName);
		DeviceName.setText(getDeviceInfoReturnModel.Item.Name);
		StartData_MyTextViw.setText(getDeviceInfoReturnModel.Item.CreateTime);
		EndData_MyTextViw.setText(getDeviceInfoReturnModel.Item.ExpireTime);
	}
	
	/**
	 * 设置弹出框
	 */
	public void SettingPopupWindow() {
		// 获取LayoutInflater实例
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 把xml布局转换成View对象
		View SelectPicturePopView = layoutInflater.inflate(R.layout.select_picture_popview, null, true);
		//拍照 
		Button Photograph_Button=(Button) SelectPicturePopView.findViewById(R.id.Photograph_Button);
		//选择照片
		Button SelectImage_Button=(Button) SelectPicturePopView.findViewById(R.id.SelectImage_Button);
		//取消
		Button Cancel_Button=(Button) SelectPicturePopView.findViewById(R.id.Cancel_Button);
		// The photo path is fixed here, before the camera opens, because onActivityResult rebuilds
		// it from ImageName.
		Photograph_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageName="/"+getStringToday()+".jpg";
				// The file sits at the root of external storage. EXTRA_OUTPUT asks the camera to
				// write the full image there.
				imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),ImageName));
				Intent intent =new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
				startActivityForResult(intent,PHOTOHRAPH);
				SelectPicturePopupWindow.dismiss();
			}
		});
		SelectImage_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back as PHOTOZOOM with the picked image's content URI in data.
				Intent intent=new Intent(Intent.ACTION_PICK,null); 
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent,PHOTOZOOM);
				SelectPicturePopupWindow.dismiss();
			}
		});
		Cancel_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicturePopupWindow.dismiss();
			}
		});
		// The final true makes the popup focusable, so it takes touches and the back key.
		SelectPicturePopupWindow = new PopupWindow(SelectPicturePopView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		//设置背景图片
		SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SelectPicturePopupWindow.setFocusable(true);
		SelectPicturePopupWindow.setTouchable(true);
		SelectPicturePopupWindow.setOutsideTouchable(true);
		//显示在底部
		SelectPicturePopupWindow.showAtLocation(main_title_textview_left, Gravity.BOTTOM, 0, 0);
		SelectPicturePopupWindow.update();
	}
	
	/**
	 * 处理拍照、相册和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera, picker or
		// crop leaves the current avatar unchanged.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ImageName)));
		}
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// Looks up the file path for the picked content URI and keeps it in imageUri, but the
			// crop is given the original content URI.
			Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			int image_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imageUri=Uri.parse(cursor.getString(image_index));
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// With return-data set to true, the crop screen returns the cropped bitmap under the
			// "data" extra instead of saving it to a file.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG,75, baos);
				ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
				// Only stores the Base64 string. Nothing is sent until the tick button is tapped.
				ImageBase64String=bitmaptoString(photo,80);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop: aspect 1:1 with a 100 by 100 pixel output. The result comes back
		// as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	//转化Bitmap为String
	public String bitmaptoString(Bitmap bitmap,int Quality){
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		/**
		 *PNG是无损压缩的  
		       所以读取出来的质量和原图是一样的  
		 **/
		bitmap.compress(Bitmap.CompressFormat.PNG, Quality, bStream);
		byte[]bytes=bStream.toByteArray();
		// DEFAULT encoding adds line breaks, so a 100 by 100 crop becomes a multi-line string.
		return Base64.encodeToString(bytes,Base64.DEFAULT);
	}
	
	/*获取当前日期*/
	public static String getStringToday() {
		Date date = new Date();
		// Fourteen digits: year, month, day, hour, minute and second. Two photos taken in the same
		// second would share a file name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}
	
	/**
     * 类描述：编辑设备信息
     */
	class AsyncEditDeviceDAL extends AsyncTask<Integer, String, String>{
		private EditDeviceDAL editDeviceDAL;
		/**
		 * Reads setEditDeviceModel as it was set at tap time. A new DAL per run, kept by this
		 * task, means returnState refers to this request.
		 */
		protected String doInBackground(Integer... params) {
			editDeviceDAL=new EditDeviceDAL();
			return editDeviceDAL.EditDevice(setEditDeviceModel);
		}
		protected void onPostExecute(String result) {
			// "NetworkError" is the only failure string recognised. A success toast shows only for
			// state 0, and any other state shows that the operation failed.
			if (!result.equals("NetworkError")) {
				if(editDeviceDAL.returnState()==Constant.State_0.intValue()){
					Toast.makeText(context, editDeviceDAL.returnMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context,  context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
     * 类描述：获取设备详情
     */
	class AsyncGetDeviceInfoDAL extends AsyncTask<Integer, String, String>{
		/**
		 * Stores the DAL in the activity field so onPostExecute can read its state and model after
		 * the request.
		 */
		protected String doInBackground(Integer... params) {
			getDeviceInfoDAL=new GetDeviceInfoDAL();
			return getDeviceInfoDAL.GetDeviceInfo(setDeviceInfoModel);
		}
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				// A non-zero state leaves the views as laid out and shows no message. Only a
				// "NetworkError" result shows a toast.
				if(getDeviceInfoDAL.returnState()==Constant.State_0.intValue()){
					getDeviceInfoReturnModel=getDeviceInfoDAL.returnGetDeviceInfoReturnModel();
					setView();
				}
			}else{
				Toast.makeText(context,  context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both branches, so the dialog closes whether the load worked or not.
			progressDialog.dismiss();
		}
	}
}
