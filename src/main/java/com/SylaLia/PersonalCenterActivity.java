/*
 * Shows and edits the signed-in user's profile: avatar, user name, email, phone number, a link to
 * password change, and unbinding of a third-party account. onCreate fills the fields from the
 * "globalvariable" SharedPreferences and then starts a background fetch, whose result replaces
 * userInfoModel and is painted by setView. Each edit popup writes the new value into the shared
 * userInfoModel and records the field in EditMark. AsyncTaskEditUserInfo then uploads the model
 * and, based on EditMark, either caches the new value in preferences or rolls it back. An avatar
 * change chains three activity results: gallery or camera, then cropping in ClipImageActivity,
 * then a Base64 upload.
 */
package com.SylaLia;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.EvvoNix.EditUserInfoDAL;
import com.EvvoNix.UnBindThirdPartyDAL;
import com.EvvoNix.UserInfoDAL;
import com.QuavaTia.SetUserInfoModel;
import com.QuavaTia.UserInfoModel;
import com.QuavaTia.ValidateThirdModel;
import com.RalveTra.CircularImage;
import com.RalveTra.Constant;
import com.RalveTra.SwipeBackActivity;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

/**
 * @ClassName: PersonalCenterActivity
 * @description: 个人中心界面
 */
public class PersonalCenterActivity extends SwipeBackActivity {

	/**
	 * Intent extra key under which the crop screen returns the cropped file path; it is read in
	 * the CUT branch of onActivityResult.
	 */
	public static final String RESULT_PATH = "result_path";
	/**
	 * Intent extra key under which startCropImageActivity passes the source image path to
	 * ClipImageActivity.
	 */
	public static final String PASS_PATH = "pass_path";
	/**
	 * The camera writes to this name in the external storage root. The CAMERA result rebuilds the
	 * same path, so the two places must stay in step.
	 */
	public static final String IMAGE_FILE_NAME = "dyshimage.jpg";

	/**
	 * Set to the newest instance in onCreate and never reset in this class, so after this screen
	 * closes it still points to the finished activity.
	 */
	public static PersonalCenterActivity instance = null;

	private Context context;
	/**
	 * Holds the login data (UserID, Access_Token, Third*) and the cached profile values that the
	 * edit task restores when a save fails.
	 */
	private SharedPreferences globalVariablesp;

	//标题
	private TextView TitleText;//标题
	private ImageView BackImageView;//返回键

	private RelativeLayout HeadImage_RelativeLayout;//头像
	private CircularImage HeadImage_ImageView;

	private RelativeLayout UserName_RelativeLayout;//用户名
	private TextView UserName_TextView;

	private RelativeLayout Email_RelativeLayout;//邮箱
	private TextView Email_TextView;

	private RelativeLayout PhoneNumber_RelativeLayout;//现绑定手机号
	private TextView PhoneNumber_TextView;

	private RelativeLayout ChangePassword_RelativeLayout;//修改密码

	private RelativeLayout Binding_RelativeLayout;//绑定QQ/微信
	private TextView Binding_TextView;
	private TextView BindingName_TextView;

	private Dialog progressDialog;//Loding框
	private FinalBitmap finalBitmap;
	/**
	 * Working copy of the profile. Popups write new values into it before uploading, and a
	 * successful fetch replaces the whole object with the server's copy.
	 */
	private UserInfoModel userInfoModel;
	/**
	 * Carries only Token and UserId. It is built once in onCreate and used only by the profile
	 * fetch.
	 */
	private SetUserInfoModel setUserInfoModel;
	private AsyncTaskUserInfo asyncTaskUserInfo;
	private UserInfoDAL userInfoDAL;
	private AsyncTaskEditUserInfo asyncTaskEditUserInfo;
	private EditUserInfoDAL editUserInfoDAL;
	/**
	 * Filled from preferences in onCreate; -1 and "" are the defaults when no value is stored.
	 */
	private ValidateThirdModel validateThirdModel; //第三方登录
	private AsyncTaskUnBindThirdParty asyncTaskUnBindThirdParty;	//解绑第三方账号
	private UnBindThirdPartyDAL unBindThirdPartyDAL;

	private PopupWindow SelectPicturePopupWindow;//上传头像
	private PopupWindow DialogPopupWindow;//修改信息

	/**
	 * Names the field the pending edit task changes: "UserName", "Email", "PhoneNumber" or
	 * "HeadImage". It is set before the task starts and read in onPostExecute, so a second edit
	 * started before the first returns overwrites it.
	 */
	private String EditMark = "";
	private String ImageBase64String = "";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int LOCAL = 1;
	private final int CAMERA = 2;
	private final int CUT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView; Android throws if the window
		// content already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_center_view);

		instance = this;
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncTaskUserInfo = new AsyncTaskUserInfo();
		userInfoDAL = new UserInfoDAL();

		asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
		unBindThirdPartyDAL = new UnBindThirdPartyDAL();
		validateThirdModel = new ValidateThirdModel();
		validateThirdModel.UserID = globalVariablesp.getInt("UserID",-1);
		validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID","");
		validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType",-1);

		asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
		editUserInfoDAL = new EditUserInfoDAL();
		userInfoModel = new UserInfoModel();
		setUserInfoModel = new SetUserInfoModel();
		setUserInfoModel.Token = globalVariablesp.getString("Access_Token", "");//Token
		setUserInfoModel.UserId = globalVariablesp.getInt("UserID",-1);//UserID

		// getView must come first: it creates progressDialog, which is shown right below, and the
		// views that setView fills when the fetch returns.
		getView();
		// An AsyncTask can execute only once, so a fresh instance is made for this run.
		asyncTaskUserInfo = new AsyncTaskUserInfo();
		asyncTaskUserInfo.executeOnExecutor(Executors.newCachedThreadPool());//开启线程
		progressDialog.show();//打开进度条
	}

	/**
	 * @Description: 初始化界面
	 */
	private void getView() {
		//加载提示框
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// The back key cancels only the current edit task; a running profile fetch or unbind task
		// goes on and still updates the screen.
		progressDialog.setCancelable(true); // 可用“返回键”取消
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			//监听取消
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskEditUserInfo.cancel(true);//取消线程任务
			}
		});

		//标题
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出Activity
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.PersonalCenter_Title));

		//获取头像View
		HeadImage_RelativeLayout = (RelativeLayout) findViewById(R.id.HeadImage_RelativeLayout);
		HeadImage_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//上传头像
				SettingPopupWindow();
			}
		});
		//FinalBitmap
		finalBitmap = FinalBitmap.create(context);
		// With the same image for loading and failure, an empty or unreachable UserHeadImage value
		// shows the default avatar.
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		//获取头像ImageView控件
		HeadImage_ImageView = (CircularImage) findViewById(R.id.HeadImage_ImageView);
		//图片加载
		finalBitmap.display(HeadImage_ImageView, globalVariablesp.getString("UserHeadImage", ""));

		//获取用户名View
		UserName_RelativeLayout = (RelativeLayout) findViewById(R.id.UserName_RelativeLayout);
		UserName_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//修改用户名
				showDialogPopupWindow("UserName", context.getResources().getString(R.string.PersonalCenter_UserName));
			}
		});
		//获取用户名控件TextView
		UserName_TextView = (TextView) findViewById(R.id.UserName_TextView);
		// Cached values are shown at once so the screen is not blank while the fetch runs. They
		// are copied into userInfoModel so a popup opened early starts with them.
		UserName_TextView.setText(globalVariablesp.getString("UserName", ""));
		userInfoModel.Username = globalVariablesp.getString("UserName", "");

		//获取邮箱View
		Email_RelativeLayout = (RelativeLayout) findViewById(R.id.Email_RelativeLayout);
		Email_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//修改邮箱
				showDialogPopupWindow("Email", context.getResources().getString(R.string.PersonalCenter_Email));
			}
		});
		//获取邮箱控件TextView
		Email_TextView = (TextView) findViewById(R.id.Email_TextView);
		Email_TextView.setText(globalVariablesp.getString("UserEmail", ""));
		userInfoModel.Email = globalVariablesp.getString("UserEmail", "");

		//获取现绑定手机号View
		PhoneNumber_RelativeLayout = (RelativeLayout) findViewById(R.id.PhoneNumber_RelativeLayout);
		PhoneNumber_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//绑定新手机号
				showDialogPopupWindow("PhoneNumber", context.getResources().getString(R.string.PersonalCenter_PhoneNumber));
			}
		});
		//获取现绑定手机号TextView
		PhoneNumber_TextView = (TextView) findViewById(R.id.PhoneNumber_TextView);

		//修改密码界面
		ChangePassword_RelativeLayout = (RelativeLayout) findViewById(R.id.ChangePassword_RelativeLayout);
		ChangePassword_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//修改密码界面
				ToolsClass.startNewAcyivity(context, ChangePasswordActivity.class);
			}
		});

		//绑定第三方账号
		Binding_RelativeLayout = (RelativeLayout) findViewById(R.id.Binding_RelativeLayout);
		Binding_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "Binding" mark opens the same popup with only a title, as a confirmation
				// before unbinding.
				showDialogPopupWindow("Binding",context.getResources().getString(R.string.PersonalCenter_Unbind_Tips));
			}
		});
		Binding_TextView = (TextView) findViewById(R.id.Binding_TextView);
		//绑定第三方昵称
		BindingName_TextView = (TextView) findViewById(R.id.BindingName_TextView);
		BindingName_TextView.setText(globalVariablesp.getString("ThirdName",""));
		//绑定第三方类型
		int thirdType = globalVariablesp.getInt("ThirdType",-1);
		// -1 means no binding, so the row is hidden. Types 1, 2 and 3 pick the QQ, WeiXin and Sina
		// labels; any other value keeps the layout's default text.
		if (thirdType != -1) {
			switch (thirdType) {
				case 1:
					Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_QQ));
					break;
				case 2:
					Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_WeiXin));
					break;
				case 3:
					Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_Sina));
					break;
			}
		} else {
			Binding_RelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Bitmap and file path of the last cropped avatar, set in the CUT branch. After a successful
	 * upload the path is stored as UserHeadImage.
	 */
	private Bitmap photo;
	private String path;

	/**
	 * An empty Avatar means no local avatar is pending, so the cached UserHeadImage is displayed.
	 * A non-empty Avatar holds the just-uploaded Base64 image, so the cropped bitmap in photo is
	 * shown instead. Exceptions from the avatar step are swallowed so the text fields below still
	 * update.
	 */
	public void setView(){
		//显示图片
		try{
			if(userInfoModel.Avatar.equals("")){
				finalBitmap.display(HeadImage_ImageView,globalVariablesp.getString("UserHeadImage",""));
			}else{
				HeadImage_ImageView.setImageBitmap(photo);
			}
		}catch(Exception ignored){
		}

		UserName_TextView.setText(userInfoModel.Username);//用户名

		Email_TextView.setText(userInfoModel.Email);//邮箱

		PhoneNumber_TextView.setText(userInfoModel.CellPhone);//现手机号
	}

	/**
	 * @Title: showDialogPopupWindow
	 * @param mark 标记，对应修改的值
	 * @param Title 弹窗标题
	 * @return void
	 */
	public void showDialogPopupWindow(final String mark, String Title) {
		// Each call inflates the shared dialog layout, shows only the input that matches mark, and
		// stores a new PopupWindow in DialogPopupWindow, which the edit task dismisses on success.
		// Confirm writes into userInfoModel before uploading, so a failed save relies on the
		// rollback in AsyncTaskEditUserInfo.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);

		TextView DialogTitle_TextView = (TextView) popupView.findViewById(R.id.DialogTitle_TextView);//标题Title
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(Title);

		final EditText Dialog_UserName_EditText = (EditText) popupView.findViewById(R.id.Dialog_UserName_EditText);//用户名输入框
		final EditText Dialog_Email_EditText = (EditText) popupView.findViewById(R.id.Dialog_Email_EditText);//邮箱输入框
		final EditText Dialog_PhoneNumber_EditText = (EditText) popupView.findViewById(R.id.Dialog_PhoneNumber_EditText);//手机框

		// Each input stays hidden unless its mark matches; "Binding" makes none visible.
		if (mark.equals("UserName")) {
			Dialog_UserName_EditText.setVisibility(View.VISIBLE);
			Dialog_UserName_EditText.setText(userInfoModel.Username);
		} else if (mark.equals("Email")) {
			Dialog_Email_EditText.setVisibility(View.VISIBLE);
			Dialog_Email_EditText.setText(userInfoModel.Email);
		} else if (mark.equals("PhoneNumber")) {
			Dialog_PhoneNumber_EditText.setVisibility(View.VISIBLE);
			Dialog_PhoneNumber_EditText.setText(userInfoModel.CellPhone);
		}else if(mark.equals("Binding")){
			//解绑，只显示标题
		}

		TextView Cancel_TextView = (TextView) popupView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//取消
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = (TextView) popupView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//确定
				if (mark.equals("UserName")) {
					// Unlike email and phone, the user name is sent as typed with no check.
					EditMark = "UserName";
					userInfoModel.Username = Dialog_UserName_EditText.getText().toString();//用户名
					asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
					asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());//开启线程
					progressDialog.show();//打开进度条
				} else if (mark.equals("Email")) {
					EditMark = "Email";
					// An address that fails the check never reaches the model; the popup stays
					// open after the toast so it can be corrected.
					if (isEmail(Dialog_Email_EditText.getText().toString())) {
						userInfoModel.Email = Dialog_Email_EditText.getText().toString();//检验邮箱
						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());//开启线程
						progressDialog.show();//打开进度条
					} else {
						Toast.makeText(context, context.getString(R.string.app_EmailError_Tips), Toast.LENGTH_SHORT).show();
					}
				} else if (mark.equals("PhoneNumber")) {
					EditMark = "PhoneNumber";
					// For the phone number only emptiness is checked; the format is not.
					if (!Dialog_PhoneNumber_EditText.getText().toString().equals("")) {
						userInfoModel.CellPhone = Dialog_PhoneNumber_EditText.getText().toString();//手机
						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());//开启线程
						progressDialog.show();//打开进度条
					} else {
						Toast.makeText(context, context.getString(R.string.PersonalCenter_PhoneNumber_EnterTips), Toast.LENGTH_SHORT).show();
					}
				}else if(mark.equals("Binding")){
					asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
					asyncTaskUnBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());//开启线程
					progressDialog.show();//打开进度条
				}
			}
		});

		// 创建一个PopuWidow对象
		DialogPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置此参数获得焦点，否则无法点击
		DialogPopupWindow.setFocusable(true);
		// 设置可触摸
		DialogPopupWindow.setTouchable(true);
		// 设置点击窗口外边窗口消失
		DialogPopupWindow.setOutsideTouchable(true);
		// 设置软键盘不会挡住弹窗控件
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// 设置软键盘的模式，SOFT_INPUT_ADJUST_RESIZE
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 显示PopupWindow
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		// Applies the popup settings made above to the window now on screen.
		DialogPopupWindow.update();
	}

	/**
	 * @Title: isEmail
	 * @param strEmail
	 * @return boolean
	 */
	public boolean isEmail(String strEmail) {
		// Accepts a local part of letters, digits, _, - or ., then @. The domain is either a
		// bracket followed by three dot-ended groups of 1 to 3 digits, or one or more dot-ended
		// labels. It must end in 2 to 4 letters or 1 to 3 digits, with an optional closing
		// bracket. matches() requires the whole string to fit, so a five-letter ending or a domain
		// with no dot fails.
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]"
				+ "{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * @Title: SettingPopupWindow
	 * @return void
	 */
	public void SettingPopupWindow() {
		// Shows a bottom sheet offering camera, gallery or cancel; every button dismisses it after
		// acting.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.select_picture_popview, null, true);

		Button Photograph_Button = (Button) popupView.findViewById(R.id.Photograph_Button);
		Button SelectImage_Button = (Button) popupView.findViewById(R.id.SelectImage_Button);
		Button Cancel_Button = (Button) popupView.findViewById(R.id.Cancel_Button);
		// 拍照
		Photograph_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
				SelectPicturePopupWindow.dismiss();
			}
		});
		// 从相册选择
		SelectImage_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The picker's result arrives as LOCAL with a Uri in data, which onActivityResult
				// resolves to a file path.
				startActivityForResult(intent, LOCAL);
				SelectPicturePopupWindow.dismiss();
			}
		});
		// 取消
		Cancel_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectPicturePopupWindow.dismiss();
			}
		});
		// 创建一个PopuWidow对象
		SelectPicturePopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置此参数获得焦点，否则无法点击
		SelectPicturePopupWindow.setFocusable(true);
		// 设置可触摸
		SelectPicturePopupWindow.setTouchable(true);
		// 设置点击窗口外边窗口消失
		SelectPicturePopupWindow.setOutsideTouchable(true);
		// 显示PopupWindow
		SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
		// Only API level 24 equals N; all other levels, including 25, still call update.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			//Android 7.0 上不调用update
			SelectPicturePopupWindow.update();
		}
	}

	/**
	 * @Title: takePhoto
	 * @param path
	 *            照相图片文件路径名
	 * @return void
	 */
	private void takePhoto(String path) {
		File mCurrentPhotoFile = new File(path);
		Uri uri = null;
		if (Build.VERSION.SDK_INT > 23) {
			uri = FileProvider.getUriForFile(PersonalCenterActivity.this, getPackageName() + ".fileprovider", mCurrentPhotoFile);
		} else {
			uri = Uri.fromFile(mCurrentPhotoFile);
		}
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intentCamera, CAMERA);
	}

	/**
	 * @Title: getStringToday
	 * @return String;
	 */
	public static String getStringToday() {
		// Returns a 14-digit timestamp down to seconds, in the device's default time zone.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outer switch is on resultCode, so a cancelled picker, camera or crop skips every
		// branch and nothing is uploaded.
		Log.i("onActivityResult", "onActivityResult=" + requestCode);
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case LOCAL: // 本地图片
						if (resultCode == RESULT_OK) {
							// From API 19 the picker can return DocumentsContract Uris, which need
							// the document-id handling.
							if (Build.VERSION.SDK_INT >= 19) {
								// 4.4及以上系统使用这个方法处理图片
								startCropImageActivity(handleImageOnKitKat(data));
							} else {
								// 4.4以下系统使用这个方法处理图片
								startCropImageActivity(handleImageBeforeKitKat(data));
							}
						}
						break;
					case CAMERA: // 照相
						// The camera wrote the full image to the EXTRA_OUTPUT file and data is not
						// used, so the same path is rebuilt here.
						startCropImageActivity(Environment.getExternalStorageDirectory() + "/"
								+ IMAGE_FILE_NAME);
						break;
					case CUT:
						// 拿到剪切数据
						path = data.getStringExtra(RESULT_PATH);
						photo = BitmapFactory.decodeFile(path);

						ImageBase64String = bitmaptoString(photo,80);
						userInfoModel.Avatar = ImageBase64String;
						EditMark = "HeadImage";
						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());//开启线程
						progressDialog.show();//打开进度条
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// super runs for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @Title: startCropImageActivity
	 * @param path
	 * @return void
	 */
	private void startCropImageActivity(String path) {
		// The crop screen reports back as CUT, with its output path under RESULT_PATH.
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra(PASS_PATH, path);
		intent.putExtra("CropImageFrom","PersonalCenter");
		startActivityForResult(intent, CUT);
	}

	/**
	 * @Title: getFilePath
	 * @param uri
	 * @return String;
	 */
	public String getFilePath(Uri uri) {
		// A file scheme gives the path directly and any other scheme is queried. null comes back
		// only when FileNotFoundException is caught.
		try {
			String scheme = uri.getScheme();
			if (scheme.equals("file")) {
				return uri.getPath();
			}
			return getFilePathByUri(uri);
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * @Title: getFilePathByUri
	 * @param uri
	 * @return
	 * @throws FileNotFoundException
	 * @return String;
	 */
	private String getFilePathByUri(Uri uri) throws FileNotFoundException {
		// Reads column index 1 of the first row by position, not by name, so which value it is
		// depends on the provider's column order.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(1);
	}

	/**
	 * 将Bitmap转化成String类型
	 * @param bitmap
	 * @param bitmapQuality 压缩质量
	 * @return
	 */
	public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		// 将Bitmap转换成字符串
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 80 does not change the output.
		// Base64.DEFAULT also inserts line breaks every 76 characters.
		bitmap.compress(CompressFormat.PNG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * @Title: handleImageOnKitKat
	 * @param data
	 * @return String;
	 */
	@TargetApi(19)
	private String handleImageOnKitKat(Intent data) {
		// Document Uris from the media provider are looked up by image _ID, and those from the
		// downloads provider by download id. Plain content Uris are queried directly and file Uris
		// give their path. Any other Uri returns null.
		String imagePath = null;
		Uri uri = data.getData();
		if (DocumentsContract.isDocumentUri(this, uri)) {
			// 如果是document类型的uri，则通过document id处理
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// 解析出数字格式的id
				String id = docId.split(":")[1];
				String selection = MediaStore.Images.Media._ID + "=" + id;
				imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// A downloads document id is parsed as a plain number; an id that is not numeric
				// throws NumberFormatException here.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				imagePath = getImagePath(contentUri, null);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// 如果是content类型的uri，则使用普通方式处理
			imagePath = getImagePath(uri, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// 如果是file类型的uri，直接获取图片路径即可
			imagePath = uri.getPath();
		}
		return imagePath;
	}

	/**
	 * @Title: handleImageBeforeKitKat
	 * @param data
	 * @return String;
	 */
	private String handleImageBeforeKitKat(Intent data) {
		// Before API 19 the picker returns a content Uri that can be queried directly.
		Uri uri = data.getData();
		return getImagePath(uri, null);
	}

	/**
	 * @Title: getImagePath
	 * @param uri
	 * @param selection
	 * @return String;
	 */
	@SuppressLint("Range")
	private String getImagePath(Uri uri, String selection) {
		String path = null;
		// 通过Uri和selection来获取真实的图片路径
		Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
		if (cursor != null) {
			// getColumnIndex returns -1 when the provider has no DATA column; then no path is read.
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && column != -1) {
				path = cursor.getString(column);
			}
			cursor.close();
		}
		// Returns null when the query gives no cursor, no rows or no DATA column. The caller still
		// passes that null on to the crop screen.
		return path;
	}

	/**
	 * @ClassName: AsyncTaskUserInfo
	 * @Description 获取用户信息异步线程
	 * 任务执行的顺序：onPreExecute（）→doInBackground（）→publishProgress（）→onProgressUpdate（）→onPostExecute（）
	 */
	class AsyncTaskUserInfo extends AsyncTask<String, Integer, String> {
		//此方法在后台线程执行，任务执行的入口
		@Override
		protected String doInBackground(String... params) {
			// The DAL field is replaced on each run. onPostExecute reads returnState from the same
			// field, so it must not be swapped between the two calls.
			userInfoDAL = new UserInfoDAL();
			return userInfoDAL.UserInfo(setUserInfoModel);
		}

		//doInBackground得到的结果处理，此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the sentinel the DAL returns when the request could not be made.
			if (!result.equals("NetworkError")) {
				int istate = userInfoDAL.returnState();
				if (istate == Constant.State_0) {
					// This replaces the whole model, including the cached email and the edits held
					// in it. Only the avatar, name and login name are cached below, so UserEmail
					// is not updated by a fetch.
					userInfoModel = userInfoDAL.returnUserInfoReturnModel().UserInfo;
					//绑定到界面
					globalVariablesp.edit()
							.putString("UserHeadImage", userInfoModel.Avatar)
							.putString("UserName", userInfoModel.Username)
							.putString("LoginName", userInfoModel.LoginName)
							.commit();
					// Clearing Avatar after caching the server URL makes setView display that URL
					// rather than a local bitmap.
					userInfoModel.Avatar = "";//获取到服务器头像则清空本地头像
					setView();//加载界面
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_GetFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The loading dialog is closed on every path, success or failure.
			progressDialog.dismiss();//关闭进度条
		}
	}

	/**
	 * @ClassName: AsyncTaskEditUserInfo
	 * @Description 修改用户信息异步线程
	 * 任务执行的顺序：onPreExecute（）→doInBackground（）→publishProgress（）→onProgressUpdate（）→onPostExecute（）
	 */
	class AsyncTaskEditUserInfo extends AsyncTask<String, Integer, String> {
		//此方法在后台线程执行，任务执行的入口
		@Override
		protected String doInBackground(String... params) {
			editUserInfoDAL = new EditUserInfoDAL();
			// The task receives the whole userInfoModel; EditMark is not passed, so the DAL gets
			// every field whichever one was edited.
			return editUserInfoDAL.EditUserInfo(userInfoModel);
		}

		//doInBackground得到的结果处理，此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int istate = editUserInfoDAL.returnState();
				if (istate == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_SaveSucces), Toast.LENGTH_SHORT)
							.show();
					//更新全局变量
					if (EditMark.equals("HeadImage")) {
						// Stores the local cropped file path, which setView displays when Avatar
						// is later emptied.
						globalVariablesp.edit().putString("UserHeadImage", path).commit();
					} else if (EditMark.equals("UserName")) {
						globalVariablesp.edit().putString("UserName", userInfoModel.Username).commit();
						// Text popups are dismissed only on success, so after a failure the popup
						// stays open for another try. The avatar flow has no popup to close.
						DialogPopupWindow.dismiss();
					} else if (EditMark.equals("Email")) {
						globalVariablesp.edit().putString("UserEmail", userInfoModel.Email).commit();
						DialogPopupWindow.dismiss();
					} else if (EditMark.equals("PhoneNumber")) {
						DialogPopupWindow.dismiss();
					}
					setView();//修改界面显示
				} else if(istate == Constant.State_3800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
					if (EditMark.equals("HeadImage")) {
						// The model is rolled back without calling setView, so the screen keeps
						// showing the old values.
						userInfoModel.Avatar = "";
					} else if (EditMark.equals("UserName")) {
						userInfoModel.Username = globalVariablesp.getString("UserName", "");
					} else if (EditMark.equals("Email")) {
						userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
					} else if (EditMark.equals("PhoneNumber")) {
						// The phone number is not cached in preferences. Its rollback reads the
						// TextView, which setView updates only after a successful save.
						userInfoModel.CellPhone = PhoneNumber_TextView.getText().toString();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_SaveFailure), Toast.LENGTH_SHORT)
							.show();
					//恢复修改前的值
					if (EditMark.equals("HeadImage")) {
						userInfoModel.Avatar = "";
					} else if (EditMark.equals("UserName")) {
						userInfoModel.Username = globalVariablesp.getString("UserName", "");
					} else if (EditMark.equals("Email")) {
						userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
					} else if (EditMark.equals("PhoneNumber")) {
						userInfoModel.CellPhone = PhoneNumber_TextView.getText().toString();
					}
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				//恢复修改前的值
				if (EditMark.equals("HeadImage")) {
					userInfoModel.Avatar = "";
				} else if (EditMark.equals("UserName")) {
					userInfoModel.Username = globalVariablesp.getString("UserName", "");
				} else if (EditMark.equals("Email")) {
					userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
				} else if (EditMark.equals("PhoneNumber")) {
					userInfoModel.CellPhone = PhoneNumber_TextView.getText().toString();
				}
			}
			// The loading dialog is closed after every result, whether success, failure or network
			// error.
			progressDialog.dismiss();//关闭进度条
		}
	}

	/**
	 * @ClassName: AsyncTaskUnBindThirdParty
	 * @Description 解绑第三方账号异步线程
	 * 任务执行的顺序：onPreExecute（）→doInBackground（）→publishProgress（）→onProgressUpdate（）→onPostExecute（）
	 */
	class AsyncTaskUnBindThirdParty extends AsyncTask<String, Integer, String> {
		//此方法在后台线程执行，任务执行的入口
		@Override
		protected String doInBackground(String... params) {
			unBindThirdPartyDAL = new UnBindThirdPartyDAL();
			// Sends the UserID, ThirdID and ThirdType loaded in onCreate.
			return unBindThirdPartyDAL.UnBindThirdParty(validateThirdModel);
		}

		//doInBackground得到的结果处理，此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int istate = unBindThirdPartyDAL.returnState();
				if (istate == Constant.State_0) {
					//清空第三方类型
					globalVariablesp.edit().putInt("ThirdType",-1).commit();
					DialogPopupWindow.dismiss();
					// After a successful unbind the screen closes and the login screen opens.
					finish();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_Unbind_Failure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The loading dialog is closed after both success and failure.
			progressDialog.dismiss();//关闭进度条
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
