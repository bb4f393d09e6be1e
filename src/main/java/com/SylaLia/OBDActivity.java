/*
 * Shows one recorded trip for the selected device on four swipeable pages (map, fuel consumption,
 * stroke and bad) under a row of tabs. onCreate builds the request from the "globalvariable"
 * preferences, wires the tabs and pager through getView, then runs AsyncSingleTravel on a
 * background thread. When the result arrives with State_0, the trip is kept in the public
 * singleTravelModel and the static listener is told which page is showing. The pager adapter is
 * then replaced so every page is created again. Tab clicks and swipes both go through setTabView,
 * and selectPosition remembers the current page across that rebuild.
 */
package com.SylaLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.QualeRo.BadFragment;
import com.QualeRo.FuelConsumptionFragment;
import com.QualeRo.MapFragment;
import com.QualeRo.StrokeFragment;
import com.EvvoNix.SingleTravelDAL;
import com.QuavaTia.SingleTravelGetModel;
import com.QuavaTia.SingleTravelModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.Constant;
import com.thinkrace_Car_Machine_Google.R;

import java.util.concurrent.Executors;

public class OBDActivity extends FragmentActivity {
	private SharedPreferences globalVariablesp;
	private Context context;
	private SingleTravelDAL singleTravelDAL;
	private ImageView BackImageView;
	private MyTextViw TitleText;
	private RelativeLayout Map_RelativeLayout,FuelConsumption_RelativeLayout,
	Stroke_RelativeLayout,Bad_RelativeLayout;
	private MyTextViw Map_TextView,FuelConsumption_TextView,
	Stroke_TextView,Bad_TextView;
	private View Map_View,FuelConsumption_View,
	Stroke_View,Bad_View;
	private ViewPager OBD_ViewPager;
	private OBDFragmentPagerAdapter oBDFragmentPagerAdapter;
	private SingleTravelGetModel singleTravelGetModel;
	private AsyncSingleTravel asyncSingleTravel;
	/**
	 * Filled only after a successful load and null until then, so anything that reads it before
	 * AsyncSingleTravel finishes sees no trip.
	 */
	public SingleTravelModel singleTravelModel;
	public interface GetHearthDateListener {
		public void onGetHearthDateListener(int Position);
	}
	/**
	 * Static, so one listener is shared by every instance of this activity and stays set until it
	 * is replaced. It may be null, which onPostExecute checks before calling it.
	 */
	private static GetHearthDateListener getHearthDateListener;
	public static void setonGetHearthDateListener(
			GetHearthDateListener mGetHearthDateListener) {
		getHearthDateListener = mGetHearthDateListener;
	}
	/**
	 * Shared slot written by getItem. For a position outside 0 to 3, getItem returns whatever
	 * fragment it created last.
	 */
	private Fragment ft = null;
	/**
	 * Index of the page last reached through onPageSelected, starting at the first page. It is
	 * restored after the adapter is rebuilt.
	 */
	private int selectPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.obd_view);
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		context = this;
		singleTravelGetModel = new SingleTravelGetModel();
		// Missing keys fall back to -1 for the device, 0 for the trip and empty strings for the
		// time range and token, and are sent as they are.
		singleTravelGetModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		singleTravelGetModel.Start = globalVariablesp.getString("StartTime", "");
		singleTravelGetModel.End = globalVariablesp.getString("EndTime", "");
		singleTravelGetModel.TravelId = globalVariablesp.getInt("TravelId", 0);
		singleTravelGetModel.Token = globalVariablesp.getString("Access_Token", "");
		singleTravelDAL = new SingleTravelDAL();
		asyncSingleTravel = new AsyncSingleTravel();
		getView();
		asyncSingleTravel = new AsyncSingleTravel();
		// A fresh cached thread pool runs the task, so it does not wait behind other AsyncTasks on
		// the default serial executor.
		asyncSingleTravel.executeOnExecutor(Executors.newCachedThreadPool());
	}
	public void getView(){
		BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.title_return);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OBDActivity.this.finish();
			}
		});
		TitleText = (MyTextViw)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.OBD_Title));
		Map_RelativeLayout = (RelativeLayout)findViewById(R.id.Map_RelativeLayout);
		Map_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OBDActivity.this.setTabView(0);
			}
		});
		Map_TextView = (MyTextViw)findViewById(R.id.Map_TextView);
		Map_View = (View)findViewById(R.id.Map_View);
		FuelConsumption_RelativeLayout = (RelativeLayout)findViewById(R.id.FuelConsumption_RelativeLayout);
		FuelConsumption_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OBDActivity.this.setTabView(1);
			}
		});
		FuelConsumption_TextView = (MyTextViw)findViewById(R.id.FuelConsumption_TextView);
		FuelConsumption_View = (View)findViewById(R.id.FuelConsumption_View);
		Stroke_RelativeLayout = (RelativeLayout)findViewById(R.id.Stroke_RelativeLayout);
		Stroke_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OBDActivity.this.setTabView(2);
			}
		});
		Stroke_TextView = (MyTextViw)findViewById(R.id.Stroke_TextView);
		Stroke_View = (View)findViewById(R.id.Stroke_View);
		Bad_RelativeLayout = (RelativeLayout)findViewById(R.id.Bad_RelativeLayout);
		Bad_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OBDActivity.this.setTabView(3);
			}
		});
		Bad_TextView = (MyTextViw)findViewById(R.id.Bad_TextView);
		Bad_View = (View)findViewById(R.id.Bad_View);
		OBD_ViewPager = (ViewPager)findViewById(R.id.OBD_ViewPager);
		// Keeps one page on each side of the current one alive, so up to three pages exist at
		// once. Pages farther away are destroyed and later rebuilt by the state adapter.
		OBD_ViewPager.setOffscreenPageLimit(1);
		oBDFragmentPagerAdapter = new OBDFragmentPagerAdapter(getSupportFragmentManager());
		OBD_ViewPager.setAdapter(oBDFragmentPagerAdapter);
		OBD_ViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setTabView calls setCurrentItem with the page already shown, so here it only
				// repaints the tabs. A tab click reaches this point through that same call, so
				// selectPosition follows both clicks and swipes.
				OBDActivity.this.setTabView(position);
				selectPosition = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	// Switches to the given page and highlights its tab
	public void setTabView(int num) {
		OBD_ViewPager.setCurrentItem(num);
		// Each case paints one tab blue with its underline view visible and the other three gray
		// with their underlines hidden; for example, 2 highlights Stroke. A number outside 0 to 3
		// is still passed to setCurrentItem but leaves the tab colors as they were.
		switch (num) {
		case 0:
			Map_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Shallow));
			Map_View.setVisibility(View.VISIBLE);
			FuelConsumption_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			FuelConsumption_View.setVisibility(View.INVISIBLE);
			Stroke_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Stroke_View.setVisibility(View.INVISIBLE);
			Bad_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Bad_View.setVisibility(View.INVISIBLE);
			break;
		case 1:
			Map_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Map_View.setVisibility(View.INVISIBLE);
			FuelConsumption_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Shallow));
			FuelConsumption_View.setVisibility(View.VISIBLE);
			Stroke_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Stroke_View.setVisibility(View.INVISIBLE);
			Bad_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Bad_View.setVisibility(View.INVISIBLE);
			break;
		case 2:
			Map_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Map_View.setVisibility(View.INVISIBLE);
			FuelConsumption_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			FuelConsumption_View.setVisibility(View.INVISIBLE);
			Stroke_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Shallow));
			Stroke_View.setVisibility(View.VISIBLE);
			Bad_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Bad_View.setVisibility(View.INVISIBLE);
			break;
		case 3:
			Map_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Map_View.setVisibility(View.INVISIBLE);
			FuelConsumption_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			FuelConsumption_View.setVisibility(View.INVISIBLE);
			Stroke_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
			Stroke_View.setVisibility(View.INVISIBLE);
			Bad_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Shallow));
			Bad_View.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Each getItem call builds a new fragment instance. The state adapter calls it whenever a page
	 * has to be created or recreated, including after the whole adapter is replaced in
	 * onPostExecute.
	 */
	public class OBDFragmentPagerAdapter extends FragmentStatePagerAdapter{
		public OBDFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				ft = new MapFragment();
				break;
			case 1:
				ft = new FuelConsumptionFragment();
				break;
			case 2:
				ft = new StrokeFragment();
				break;
			case 3:
				ft = new BadFragment();
				break;
			default:
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			// Must match the four cases in getItem and setTabView.
			return 4;
		}
	}
	class AsyncSingleTravel extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Replaces the DAL built in onCreate. onPostExecute reads the state and model from
			// this same instance, which is the one that made the request.
			singleTravelDAL = new SingleTravelDAL();
			return singleTravelDAL.SingleTravel(singleTravelGetModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// The literal "NetworkError" result means the request failed and is reported with a
			// toast. Any other result is judged only by the DAL's state code, and codes other than
			// State_0 pass without a message.
			if("NetworkError".equals(result)){
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}else{
				if(singleTravelDAL.returnState() == Constant.State_0){
					singleTravelModel = singleTravelDAL.returnSingleTravelModel();
					// The listener hears the current page before the pager is rebuilt.
					if (getHearthDateListener != null) getHearthDateListener.onGetHearthDateListener(selectPosition);
					// Setting a new adapter discards the existing pages, so each fragment is
					// created again once singleTravelModel holds data. The pager returns to the
					// first page when its adapter is set, so setCurrentItem moves it back to
					// selectPosition.
					oBDFragmentPagerAdapter = new OBDFragmentPagerAdapter(getSupportFragmentManager());
					OBD_ViewPager.setAdapter(oBDFragmentPagerAdapter);
					OBD_ViewPager.setCurrentItem(selectPosition);
					// Logs the first track point's latitude only when the track has points, so
					// get(0) is never called on an empty list.
					if (singleTravelModel.TravelTrack.Items.size() > 0) Log.i("singleTravelModel", singleTravelModel.TravelTrack.Items.get(0).Lat+"");
				}
			}
		}
	}
}
