/*
 * Shows one trip's breakdown from the host OBDActivity's singleTravelModel.TravelInfo. A pie chart
 * gets five distance slices, and text views get the time and kilometre figures for each speed band
 * plus the totals. onCreateView binds the widgets first. onResume then registers a listener with
 * OBDActivity and draws the current data. Later, whenever that listener reports position 2, the
 * data is read again and redrawn.
 */
package com.QualeRo;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SylaLia.OBDActivity;
import com.QuavaTia.SingleTravelTravelInfoModel;
import com.NorroRen.MyTextViw;
import com.RalveTra.ToolsClass;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.List;

public class StrokeFragment extends Fragment {
	/**
	 * Each band has a time label and a distance label. Speed_* shows the Middle values and
	 * OverSpeed_* shows the Speeding values.
	 */
	private MyTextViw Low_Time,Low_Km;
	private MyTextViw Speed_Time,Speed_Km;
	private MyTextViw HighSpeed_Time,HighSpeed_Km;
	private MyTextViw OverSpeed_Time,OverSpeed_Km;
	private MyTextViw Idling_Time,Idling_Km;
	private MyTextViw Total_Time,Total_Km;

	private PieChart pieChart;

	/**
	 * Holds the five slice values in the order low, middle, high, speeding, idling. It is cleared
	 * and refilled on each refresh.
	 */
	private List<Float> percentList;
	private SingleTravelTravelInfoModel singleTravelTravelInfoModel;
	private AsyncSingleTravel asyncSingleTravel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncSingleTravel=new AsyncSingleTravel();
		// Must exist before onResume, because setTravelInfoData clears and fills it.
		percentList =new ArrayList<Float>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stroke_view, container, false);
		getView(view);
		return view;
	}

	/**
	 * Binds all widgets. This must run before setTravelInfoData, because setTravelInfoData writes to
	 * every one of these fields.
	 */
	public void getView(View view) {
		Low_Time=(MyTextViw) view.findViewById(R.id.Low_Time);
		Low_Km=(MyTextViw) view.findViewById(R.id.Low_Km);
		Speed_Time=(MyTextViw) view.findViewById(R.id.Speed_Time);
		Speed_Km=(MyTextViw) view.findViewById(R.id.Speed_Km);
		HighSpeed_Time=(MyTextViw) view.findViewById(R.id.HighSpeed_Time);
		HighSpeed_Km=(MyTextViw) view.findViewById(R.id.HighSpeed_Km);
		OverSpeed_Time=(MyTextViw) view.findViewById(R.id.OverSpeed_Time);
		OverSpeed_Km=(MyTextViw) view.findViewById(R.id.OverSpeed_Km);
		Idling_Time=(MyTextViw) view.findViewById(R.id.Idling_Time);
		Idling_Km=(MyTextViw) view.findViewById(R.id.Idling_Km);
		Total_Km=(MyTextViw) view.findViewById(R.id.Total_Km);
		Total_Time=(MyTextViw) view.findViewById(R.id.Total_Time);
		pieChart=(PieChart) view.findViewById(R.id.PieChart);
	}

	class AsyncSingleTravel extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return null;

		}
		@Override
		protected void onPostExecute(String result) {
		}
	}

	@SuppressWarnings("deprecation")
	private void setTravelInfoData(SingleTravelTravelInfoModel singleTravelTravelInfoModel){
		Log.i(AsyncSingleTravel.class.getSimpleName(), StrokeFragment.class.getSimpleName());
		// Defaults of 0 cover parse failures. Because parsing stops at the first bad field, a bad
		// MiddleDistance keeps lowKm but leaves middle, high, speeding, idling and total at 0.
		float lowKm=0,middleKm=0,highKm=0,SpeedKm=0,IdlingKm=0,TotalKm=0;
		try {
			lowKm = Float.parseFloat(singleTravelTravelInfoModel.LowDistance);
			middleKm = Float.parseFloat(singleTravelTravelInfoModel.MiddleDistance);
			highKm = Float.parseFloat(singleTravelTravelInfoModel.HighDistance);
			SpeedKm = Float.parseFloat(singleTravelTravelInfoModel.SpeedingDistance);
			IdlingKm = Float.parseFloat(singleTravelTravelInfoModel.IdlingDistance);
			TotalKm = Float.parseFloat(singleTravelTravelInfoModel.TotalDistance);
		}catch (Exception e){
			e.printStackTrace();
		}
		// 每次刷新都重新填充五个扇形的数据
		percentList.clear();
		// The add order must match the colour order in getPieData: low gets the first blue and
		// idling gets the red.
		percentList.add(lowKm);
		percentList.add(middleKm);
		percentList.add(highKm);
		percentList.add(SpeedKm);
		percentList.add(IdlingKm);
		//设置饼图
		PieData mPieData = getPieData(5, TotalKm, percentList);
		showChart(pieChart, mPieData);
		//设置文字内容
		try {
			// Distances are divided by 1000 and suffixed with app_KM; for example, "2500" is shown
			// as "2.5" plus that string. Any exception stops the remaining labels, so the ones
			// already set show new text and the rest keep their old text.
			Low_Time.setText(new ToolsClass(). SecondToTime(singleTravelTravelInfoModel.LowTime));
			Low_Km.setText(String.valueOf(Double.parseDouble(singleTravelTravelInfoModel.LowDistance)/1000)+getActivity().getResources().getString(R.string.app_KM));
			Speed_Time.setText(new ToolsClass(). SecondToTime(singleTravelTravelInfoModel.MiddleTime));
			Speed_Km.setText(String.valueOf(Double.parseDouble(singleTravelTravelInfoModel.MiddleDistance)/1000)+getActivity().getResources().getString(R.string.app_KM));
			HighSpeed_Time.setText(new ToolsClass(). SecondToTime(singleTravelTravelInfoModel.HighTime));
			HighSpeed_Km.setText(String.valueOf(Double.parseDouble(singleTravelTravelInfoModel.HighDistance)/1000)+getActivity().getResources().getString(R.string.app_KM));
			OverSpeed_Time.setText(new ToolsClass(). SecondToTime(singleTravelTravelInfoModel.SpeedingTime));
			OverSpeed_Km.setText(String.valueOf(Double.parseDouble(singleTravelTravelInfoModel.SpeedingDistance)/1000)+getActivity().getResources().getString(R.string.app_KM));
			Idling_Time.setText(new ToolsClass(). SecondToTime(singleTravelTravelInfoModel.IdlingTime));
			Idling_Km.setText(String.valueOf(Double.parseDouble(singleTravelTravelInfoModel.IdlingDistance)/1000)+getActivity().getResources().getString(R.string.app_KM));
			Total_Km.setText(String.valueOf(Double.parseDouble(singleTravelTravelInfoModel.TotalDistance)/1000)+getActivity().getResources().getString(R.string.app_KM));
			Total_Time.setText(new ToolsClass().SecondToTime(singleTravelTravelInfoModel.TotalTime));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void showChart(PieChart pieChart, PieData pieData) {
		// Hole and transparent-circle radii of 0 give a solid pie even though the hole is enabled.
		// Percent mode shows each slice as a share of the five values' sum, not of TotalDistance.
		pieChart.setHoleColorTransparent(false);

		pieChart.setTransparentCircleRadius(0f);
		pieChart.setHoleRadius(0f); // 半径

		pieChart.setDescription(""); // 右下角注释

		pieChart.setDrawCenterText(true); // 绘制中心文字

		pieChart.setHighlightEnabled(false);
		pieChart.setDrawHoleEnabled(true);

		// An angle of 270 starts the first slice at the top of the chart.
		pieChart.setRotationAngle(270); // 初始旋转角度 设置第一个扇形的开始位置
		pieChart.setRotationEnabled(false); // 不可以手动旋转
		pieChart.setUsePercentValues(true);     // 使用百分比数值
		pieChart.setCenterText("");
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend(); // 设置比例图

		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART); // 最右边显示
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		// Disabling the legend makes the position and spacing settings above invisible.
		mLegend.setEnabled(false);
		pieChart.animateXY(1000, 1000); // 设置动画
	}

	/**
	 * count only sizes the blank x labels, and range is not read. Each list value becomes an Entry
	 * whose x-index is its position.
	 */
	private PieData getPieData(int count, float range, List<Float> list) {

		ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
		for (int i = 0; i < count; i++) {
			xValues.add("");
		}

		ArrayList<Entry> yValues = new ArrayList<Entry>(); // yVals用来表示封装每个饼块的实际数据
		ArrayList<Integer> colors = new ArrayList<Integer>(); // 饼图颜色
		for (int i = 0; i < list.size(); i++) {
			yValues.add(new Entry(list.get(i), i));
		}
		PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
		pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离
		// Slice value labels are drawn in the Color_TouMing colour resource.
		pieDataSet.setValueTextColor(getActivity().getResources().getColor(R.color.Color_TouMing));

		// 饼图颜色
		colors.add(Color.rgb(65, 164, 244));
		colors.add(Color.rgb(143, 201, 249));
		colors.add(Color.rgb(186, 221, 251));
		colors.add(Color.rgb(130, 188, 130));
		colors.add(Color.rgb(232, 107, 107));

		pieDataSet.setColors(colors);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 5 dp to pixels; at 480 dpi this is 5 × 3 = 15 px. Highlighting is turned off in
		// showChart, so this shift does not appear on touch.
		float px = 5 * (metrics.densityDpi / 160f);
		pieDataSet.setSelectionShift(px); // 选中态多出的长度

		return new PieData(xValues, pieDataSet);
	}
	@Override
	public void onResume() {
		// The listener is registered again on every resume, before the current data is drawn. The
		// catch covers a host that is not an OBDActivity and a null singleTravelModel or
		// TravelInfo.
		OBDActivity.setonGetHearthDateListener(getHearthDateListener);
		try {
			singleTravelTravelInfoModel=((OBDActivity)getActivity()).singleTravelModel.TravelInfo;
            setTravelInfoData(singleTravelTravelInfoModel);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("YJZFragment", "StrokeFragment....onActivityCreated="+getUserVisibleHint());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("YJZFragment", "StrokeFragment....setUserVisibleHint," +
				"isVisibleToUser="+isVisibleToUser+",isVisible="+isVisible());
		super.setUserVisibleHint(isVisibleToUser);
	}
	private  OBDActivity.GetHearthDateListener getHearthDateListener=new OBDActivity.GetHearthDateListener() {
		@Override
		public void onGetHearthDateListener(int selectPosition) {
			Log.i("GetHearthDateListener", "selectPosition="+selectPosition);
            // Only position 2 triggers a refresh, and it reads TravelInfo from the activity again
            // so that newer trip data is shown.
            if (selectPosition==2) {
				singleTravelTravelInfoModel = ((OBDActivity)getActivity()).singleTravelModel.TravelInfo;
				setTravelInfoData(singleTravelTravelInfoModel);
			}
		}
	};
}
