/*
 * Displays one trip's three bad-driving counts as a pie chart and as whole-number text.
 * onCreateView inflates the layout and getView binds the four text views and the chart. onResume
 * then registers a listener with OBDActivity and passes the activity's singleTravelModel.DabAction
 * to setBadData. setBadData builds the slice list, turns it into PieData through getPieData and
 * styles the chart in showChart. The listener repeats that load when the activity reports position
 * 3, and the views must already be bound because setBadData writes to all of them.
 */
package com.QualeRo;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SylaLia.OBDActivity;
import com.QuavaTia.SingleTravelBadActionModel;
import com.NorroRen.MyTextViw;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.List;

public class BadFragment extends Fragment {
	private MyTextViw Bad_Total,Bad_FastAccelerate,Bad_UrgentRefueling,Bad_FastLaneChanging;
	private PieChart Bad_PieChart;
	private SingleTravelBadActionModel singleTravelBadActionModel;
	/**
	 * Rebuilt on every setBadData call in the fixed order fast acceleration, urgent refueling,
	 * fast lane change, which is also the order the three slice colors are applied in getPieData.
	 */
	private List<Float> percentList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.bad_view, container, false);
		getView(view);
		return view;
	}
	public void getView(View view){
		Bad_Total=(MyTextViw) view.findViewById(R.id.Bad_Total);
		Bad_PieChart=(PieChart) view.findViewById(R.id.Bad_PieChart);
		Bad_FastAccelerate=(MyTextViw) view.findViewById(R.id.Bad_FastAccelerate);
		Bad_UrgentRefueling=(MyTextViw) view.findViewById(R.id.Bad_UrgentRefueling);
		Bad_FastLaneChanging=(MyTextViw) view.findViewById(R.id.Bad_FastLaneChanging);
	}
	
	private void setBadData(SingleTravelBadActionModel sb){
		Log.i("AsyncSingleTravel", "BadFragment");
		// These zero defaults stay in place if sb is null or a field read throws, so the chart and
		// texts are still filled and show 0 for every count.
		float fastAccelerate=0,urgentRefueling=0,fastLaneChanging=0,totalBadAction=0;
		try {
			fastAccelerate=sb.FastAccelerate;
			urgentRefueling=sb.UrgentRefueling;
			fastLaneChanging=sb.FastLaneChanging;
			totalBadAction=sb.TotalBadAction;
			Log.i("setBadData","fastAccelerate="+fastAccelerate+",urgentRefueling="+urgentRefueling+",fastLaneChanging="+fastLaneChanging+",totalBadAction="+totalBadAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
		percentList=new ArrayList<Float>();
		percentList.add(fastAccelerate);
		percentList.add(urgentRefueling);
		percentList.add(fastLaneChanging);
		//获取饼图的数据  
		PieData mPieData=getPieData(3,totalBadAction,percentList);	
		Float TotalBadAction= new Float(totalBadAction);
		Float FastAccelerate=new Float(fastAccelerate);
		Float UrgentRefueling=new Float(urgentRefueling);
		Float FastLaneChanging= new Float(fastLaneChanging);
		showChart(Bad_PieChart, mPieData);		
		//设置数据
		Bad_Total.setText(TotalBadAction.intValue()+"");
		Bad_FastAccelerate.setText(FastAccelerate.intValue()+"");
		Bad_UrgentRefueling.setText(UrgentRefueling.intValue()+"");
		Bad_FastLaneChanging.setText(FastLaneChanging.intValue()+"");
	}
	
	private void showChart(PieChart pieChart, PieData pieData) {						
		pieChart.setHoleColorTransparent(false);  

		// The hole and translucent ring radii are percentages of the chart radius, so the ring at
		// 64 sits just outside the hole at 60.
		pieChart.setHoleRadius(60f); //半径  

		pieChart.setTransparentCircleRadius(64f); // 半透明圈  

		pieChart.setDescription("");  

		pieChart.setDrawCenterText(true);  //饼状图中间可以添加文字  

		pieChart.setHighlightEnabled(false);//关闭高亮，默认为打开状态  
		pieChart.setDrawHoleEnabled(true);//默认为true，在饼状图的圆的中间画个小圆  

		pieChart.setRotationAngle(270); // 初始旋转角度  
		pieChart.setRotationEnabled(false); // 禁止手动旋转  

		// Each slice shows its value as a share of the sum of the three counts, e.g. 2, 1 and 1
		// give 50%, 25% and 25%.
		pieChart.setUsePercentValues(true);  //显示成百分比  
		pieChart.setCenterText("");  //饼状图中间的文字  

		//设置数据  
		pieChart.setData(pieData);  

		Legend mLegend = pieChart.getLegend();  //设置比例图  
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);  //最右边显示  
		mLegend.setXEntrySpace(7f);  
		mLegend.setYEntrySpace(5f); 
		// The legend is hidden, so the position and spacing set just above have no visible effect
		// while it stays disabled.
		mLegend.setEnabled(false);
		pieChart.animateXY(1000, 1000);  //设置动画  
	}
	
	/**
	 * count sets how many x labels are made and must match list.size(), since each Entry's x index
	 * i refers to one label; setBadData passes 3 for its three-element list.
	 */
	private PieData getPieData(int count, float range,List<Float> list) {


        ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容

        for (int i = 0; i < count; i++) {
            xValues.add("");  //饼块上不显示文字
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据

        // 饼块上的数据
        for (int i = 0; i < list.size(); i++) {
            yValues.add(new Entry(list.get(i), i));
        }

        //y轴的集合
         PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014"); //显示在比例图上  

        pieDataSet.setSliceSpace(0f); //设置饼块之间的距离  

        pieDataSet.setValueTextColor(this.getActivity().getResources().getColor(R.color.Color_TouMing));
        
        //饼图颜色  

        ArrayList<Integer> colors = new ArrayList<Integer>();  

        colors.add(Color.rgb(65, 164, 244));  
        colors.add(Color.rgb(130, 188, 130));  
        colors.add(Color.rgb(232, 107, 107));  

        pieDataSet.setColors(colors);  

        DisplayMetrics metrics = getResources().getDisplayMetrics();  
        // Converts 5 dp to pixels: at densityDpi 480 this is 5 * 3 = 15 px of extra outward shift
        // for a selected slice.
        float px = 5 * (metrics.densityDpi / 160f);  
        pieDataSet.setSelectionShift(px); // 选中态多出的长度  

        return new PieData(xValues, pieDataSet);  
    }
	 @Override
	public void onResume() {
		 // Registered on every resume, before the data load, so later position changes reported by
		 // OBDActivity reach this fragment.
		 OBDActivity.setonGetHearthDateListener(getHearthDateListener);
		 // A host that is not OBDActivity, a null model or unbound views throws here; the
		 // exception is only printed.
		 try {
			 singleTravelBadActionModel=((OBDActivity)getActivity()).singleTravelModel.DabAction;
			 setBadData(singleTravelBadActionModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("YJZFragment", "BadFragment....onActivityCreated="+getUserVisibleHint());
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("YJZFragment", "BadFragment....setUserVisibleHint,isVisibleToUser="+isVisibleToUser+",isVisible="+isVisible());
		super.setUserVisibleHint(isVisibleToUser);
	}
	private OBDActivity.GetHearthDateListener getHearthDateListener=new OBDActivity.GetHearthDateListener() {
		
		@Override
		public void onGetHearthDateListener(int selectPosition) {
			Log.i("GetHearthDateListener", "selectPosition="+selectPosition);
			// Reloads only for position 3; unlike onResume this path has no try block, so any
			// exception goes to whoever invokes the listener.
			if(selectPosition ==3){//用户当前所处第四个Fragment,也就是第四个Item
				singleTravelBadActionModel=((OBDActivity)getActivity()).singleTravelModel.DabAction;
				setBadData(singleTravelBadActionModel);
			}
		}
	};
}
