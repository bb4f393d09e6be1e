/*
 * Shows a side menu with the signed-in user's login name and email, and opens a separate screen
 * for each menu row. onCreate reads the user id and access token from the "globalvariable"
 * preferences into a SetUserInfoModel. onCreateView inflates the layout, wires the rows in
 * GetView, then starts AsyncUserInfoDAL, which sends that model to UserInfoDAL.UserInfo off the
 * main thread and fills the name and email views on success. The logout row opens the login screen
 * and finishes the hosting MainSlidingMenuActivity.
 */
package com.QualeRo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SylaLia.AboutActivity;
import com.SylaLia.ExplanationActivity;
import com.SylaLia.FavorableCommentActivity;
import com.SylaLia.HelpActivity;
import com.SylaLia.LoginActivity;
import com.SylaLia.MainSlidingMenuActivity;
import com.SylaLia.PersonalCenterActivity;
import com.SylaLia.ServiceProviderActivity;
import com.SylaLia.SettingActivity;
import com.EvvoNix.UserInfoDAL;
import com.QuavaTia.SetUserInfoModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.ToolsClass;
import com.thinkrace_Car_Machine_Google.R;

import java.util.concurrent.Executors;

public class LeftMenuFragment extends Fragment{
	
	/**
	 * Host activity, set in onCreate; every click handler and the network-error toast use it to
	 * start activities or show messages.
	 */
	private Context context;
	private SharedPreferences globalVariablesp;
	private LinearLayout LeftMenu_UserLinearLayout;
	private MyTextViw LeftMenu_Name,LeftMenu_Email;
	private RelativeLayout ServiceProvider_RelativeLayout,MessageCenter_RelativeLayout,Help_RelativeLayout,FavorableComment_RelativeLayout,
						   Explanation_RelativeLayout,About_RelativeLayout,Setting_RelativeLayout,DropOut_RelativeLayout;
	
	/**
	 * Read by the task's background thread; its fields are written only in onCreate, before any
	 * task is started.
	 */
	private SetUserInfoModel setUserInfoModel;
	private UserInfoDAL userInfoDAL;
	private AsyncUserInfoDAL asyncUserInfoDAL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		globalVariablesp = getActivity().getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		
		setUserInfoModel = new SetUserInfoModel();
		userInfoDAL = new UserInfoDAL();
		asyncUserInfoDAL = new AsyncUserInfoDAL();
		
		// Without stored login values the request still goes out, carrying -1 and an empty token.
		setUserInfoModel.UserId = globalVariablesp.getInt("UserID", -1);
		setUserInfoModel.Token = globalVariablesp.getString("Access_Token", "");
	}
	
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_menu_view, null);
		GetView(view);
		
		// An AsyncTask can be executed only once, so each new view gets a new task instance.
		asyncUserInfoDAL = new AsyncUserInfoDAL();
		// A new cached thread pool per call lets this task run in parallel instead of queueing on
		// AsyncTask's default serial executor.
		asyncUserInfoDAL.executeOnExecutor(Executors.newCachedThreadPool());
		return view;
	}
	
	/**
	 * Must run before the task finishes, because onPostExecute writes to the LeftMenu_Name and
	 * LeftMenu_Email views assigned here; onCreateView keeps that order.
	 */
	public void GetView(View view) {
		LeftMenu_UserLinearLayout = (LinearLayout)view.findViewById(R.id.LeftMenu_UserLinearLayout);
		LeftMenu_UserLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,PersonalCenterActivity.class);
			}
		});
		
		LeftMenu_Name = (MyTextViw)view.findViewById(R.id.LeftMenu_Name);
		LeftMenu_Email = (MyTextViw)view.findViewById(R.id.LeftMenu_Email);
		
		ServiceProvider_RelativeLayout = (RelativeLayout)view.findViewById(R.id.ServiceProvider_RelativeLayout);
		ServiceProvider_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,ServiceProviderActivity.class);
			}
		});
		
		MessageCenter_RelativeLayout = (RelativeLayout)view.findViewById(R.id.MessageCenter_RelativeLayout);
		MessageCenter_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		Help_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Help_RelativeLayout);
		Help_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,HelpActivity.class);
			}
		});
		
		FavorableComment_RelativeLayout = (RelativeLayout)view.findViewById(R.id.FavorableComment_RelativeLayout);
		FavorableComment_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,FavorableCommentActivity.class);
			}
		});
		
		Explanation_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Explanation_RelativeLayout);
		Explanation_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,ExplanationActivity.class);
			}
		});
		
		About_RelativeLayout = (RelativeLayout)view.findViewById(R.id.About_RelativeLayout);
		About_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,AboutActivity.class);
			}
		});
		
		Setting_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Setting_RelativeLayout);
		Setting_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,SettingActivity.class);
			}
		});
		
		DropOut_RelativeLayout = (RelativeLayout)view.findViewById(R.id.DropOut_RelativeLayout);
		DropOut_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login screen is started before the host finishes; the cast throws
				// ClassCastException if the host is any other activity type.
				Intent intent=new Intent(context,LoginActivity.class);
				context.startActivity(intent);
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity)getActivity();
				mainActivity.finish();
			}
		});

	}
	
	
	/**
	 * Uses the outer setUserInfoModel as its request and the outer text views as its output; the
	 * String result is either the "NetworkError" marker or another reply from UserInfo.
	 */
	class AsyncUserInfoDAL extends AsyncTask<String, String, String> {
		private UserInfoDAL userInfoDAL;

		@Override
		protected String doInBackground(String... params) {
			// Builds a fresh DAL per request in the task's own field, so onPostExecute reads the
			// state and model left by this call.
			userInfoDAL = new UserInfoDAL();
			return userInfoDAL.UserInfo(setUserInfoModel);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only the exact "NetworkError" string triggers the toast; any other result goes on to
			// the state check.
			if(!"NetworkError".equals(result)){
				// A state other than Constant.State_0 leaves both views unchanged with no message.
				if(userInfoDAL.returnState() == Constant.State_0){
					// A null return model or UserInfo throws here; the exception is printed and
					// the views keep their previous text.
					try {
						LeftMenu_Name.setText(userInfoDAL.returnUserInfoReturnModel().UserInfo.LoginName);
						LeftMenu_Email.setText(userInfoDAL.returnUserInfoReturnModel().UserInfo.Email);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
		}
	}
}
