/*
 * Builds the side menu from left_menu_view, wiring each row to open its activity through
 * ToolsClass, and on each resume loads the user's profile on a background task. The user id and
 * access token come from the "globalvariable" SharedPreferences, the same store the sign-out row
 * blanks. The views found in GetView are written later by the task's onPostExecute, so they must
 * exist before onResume; the fragment lifecycle runs onCreateView first.
 */
package com.QualeRo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.SylaLia.AboutActivity;
import com.SylaLia.ExplanationActivity;
import com.SylaLia.FavorableCommentActivity;
import com.SylaLia.HelpActivity;
import com.SylaLia.LoginActivity;
import com.SylaLia.PersonalCenterActivity;
import com.SylaLia.ServiceProviderActivity;
import com.SylaLia.SettingActivity;
import com.EvvoNix.UserInfoDAL;
import com.QuavaTia.SetUserInfoModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.RalveTra.SysApplication;
import com.RalveTra.ToolsClass;
import com.belmerix.dysh.R;

import java.util.concurrent.Executors;

/**
 * Side menu that shows the signed-in user's name and email, refreshed on every resume; each row
 * opens its screen, and the last one signs out.
 */
public class LeftMenuFragment extends Fragment {
    /**
     * The hosting activity, captured in onCreate and used to start every screen and to show the
     * toast.
     */
    private Context context;

    private LinearLayout LeftMenu_UserLinearLayout;                   //用户信息布局
    private MyTextViw LeftMenu_Name;                                  //名称
    private MyTextViw LeftMenu_Email;                                 //邮箱
    private RelativeLayout PersonalCenter_RelativeLayout;             //个人中心布局
    private RelativeLayout ServiceProvider_RelativeLayout;            //服务供应商布局
    private RelativeLayout MessageCenter_RelativeLayout;              //消息中心布局
    private RelativeLayout Help_RelativeLayout;                       //帮助布局
    private RelativeLayout FavorableComment_RelativeLayout;           //好评布局
    private RelativeLayout Explanation_RelativeLayout;                //功能说明布局
    private RelativeLayout About_RelativeLayout;                      //关于布局
    private RelativeLayout Setting_RelativeLayout;                    //设置布局
    private RelativeLayout DropOut_RelativeLayout;                    //退出布局
    private SharedPreferences globalVariablesp;
    /**
     * One request model shared by every resume; onResume rewrites its id and token just before
     * each task starts.
     */
    private SetUserInfoModel setUserInfoModel;  //用户信息Model
    private UserInfoDAL userInfoDAL;            //用户信息DAL;
    private AsyncUserInfoDAL asyncUserInfoDAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（参数１：存储节点文件名称，参数２：运行权限）
        setUserInfoModel = new SetUserInfoModel();
        userInfoDAL = new UserInfoDAL();
        asyncUserInfoDAL = new AsyncUserInfoDAL();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root element's layout_ attributes are not resolved against a
        // container; the fragment manager attaches the returned view itself.
        View convertView = inflater.inflate(R.layout.left_menu_view, null);
        GetView(convertView);
        return convertView;
    }

    /**
     * Every id looked up here must exist in left_menu_view; a missing one gives null and the
     * following setOnClickListener throws.
     */
    public void GetView(View view){
        LeftMenu_UserLinearLayout = (LinearLayout)view.findViewById(R.id.LeftMenu_UserLinearLayout);
        LeftMenu_UserLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user header opens the same screen as the personal-center row below.
                ToolsClass.startNewAcyivity(context, PersonalCenterActivity.class);
            }
        });
        LeftMenu_Name = (MyTextViw)view.findViewById(R.id.LeftMenu_Name);
        LeftMenu_Email = (MyTextViw)view.findViewById(R.id.LeftMenu_Email);
        PersonalCenter_RelativeLayout = (RelativeLayout)view.findViewById(R.id.PersonalCenter_RelativeLayout);
        PersonalCenter_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, PersonalCenterActivity.class);
            }
        });
        ServiceProvider_RelativeLayout = (RelativeLayout)view.findViewById(R.id.ServiceProvider_RelativeLayout);
        ServiceProvider_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, ServiceProviderActivity.class);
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
                ToolsClass.startNewAcyivity(context, HelpActivity.class);
            }
        });
        FavorableComment_RelativeLayout = (RelativeLayout)view.findViewById(R.id.FavorableComment_RelativeLayout);
        FavorableComment_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, FavorableCommentActivity.class);
            }
        });
        Explanation_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Explanation_RelativeLayout);
        Explanation_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, ExplanationActivity.class);
            }
        });
        About_RelativeLayout = (RelativeLayout)view.findViewById(R.id.About_RelativeLayout);
        About_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, AboutActivity.class);
            }
        });
        Setting_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Setting_RelativeLayout);
        Setting_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsClass.startNewAcyivity(context, SettingActivity.class);
            }
        });
        DropOut_RelativeLayout = (RelativeLayout)view.findViewById(R.id.DropOut_RelativeLayout);
        // Sign-out: push is stopped first, then the stored account and password are blanked before
        // the login screen opens and the main frame closes.
        DropOut_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysApplication.getInstance().stopJPush();
                // commit writes synchronously, so the blanks are stored before the login screen
                // starts; the keys are kept with empty values rather than removed.
                globalVariablesp.edit().putString("LoginAccount", "").putString("LoginPassword", "").commit();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                // Finishing the host activity takes it off the back stack, so Back from the login
                // screen does not return to the menu.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Missing keys give -1 for the id and an empty token; the request is still sent with them.
        setUserInfoModel.UserId = globalVariablesp.getInt("FirstID", -1);
        setUserInfoModel.Token = globalVariablesp.getString("Access_Token", "");
        // A fresh task each resume is needed because an AsyncTask instance can execute only once;
        // running the one made in onCreate a second time would throw.
        asyncUserInfoDAL = new AsyncUserInfoDAL();
        // Each resume creates a new cached thread pool and runs the task on it, so tasks from
        // quick resumes can overlap and finish in any order.
        asyncUserInfoDAL.executeOnExecutor(Executors.newCachedThreadPool());
        super.onResume();
    }

    //获取用户信息
    class AsyncUserInfoDAL extends AsyncTask<String, String, String> {
        private UserInfoDAL userInfoDAL;

        @Override
        protected String doInBackground(String... params) {
            // onPostExecute reads the state and the model from this task's own field, not from
            // the returned string, so tasks of quick resumes each read their own reply.
            userInfoDAL = new UserInfoDAL();
            // Runs off the main thread and returns the raw reply string, which onPostExecute
            // compares with the "NetworkError" sentinel.
            return userInfoDAL.UserInfo(setUserInfoModel); //获取用户信息
        }
        @Override
        protected void onPostExecute(String result) {
            // Only the exact "NetworkError" string shows the toast; any other reply whose state is
            // not State_0 leaves the name and email unchanged without a message.
            if (!"NetworkError".equals(result)) {
                if (userInfoDAL.returnState() == Constant.State_0) {
                    try {
                        // Each call parses the stored reply again; if the parsed model or its
                        // UserInfo is null, the resulting exception is caught below and the old
                        // text stays.
                        LeftMenu_Name.setText(userInfoDAL.returnUserInfoReturnModel().UserInfo.Username);
                        LeftMenu_Email.setText(userInfoDAL.returnUserInfoReturnModel().UserInfo.Email);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
