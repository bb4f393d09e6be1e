/*
 * Draws one trip's per-sample speed and oil values as two line charts and shows the trip's total
 * oil, average oil and average speed as text. onCreateView inflates and binds the views. onResume
 * registers a listener with OBDActivity and passes the activity's singleTravelModel.TravelOilData
 * to setTravelOilData. setTravelOilData splits the detail items into two value lists, builds
 * LineData for each through getLineData and styles each chart in showChart. The type argument, 1
 * for speed and 2 for oil, keeps each chart's color and visible axis matched, and the listener
 * reloads the data when position 1 is reported.
 */
package com.QualeRo;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SylaLia.OBDActivity;
import com.QuavaTia.TravelOilDataModel;
import com.NorroRen.MyTextViw;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.thinkrace_Car_Machine_Google.R;

import java.util.ArrayList;
import java.util.List;

public class FuelConsumptionFragment extends Fragment {
	private LineChart LineChart,LineChart2;
	private MyTextViw TotalFuelConsumption_TextView,AverageFuelConsumption_TextView,AverageSpeed_TextView;
	/**
	 * Parallel lists rebuilt on each load: index i in both comes from the same detail item, so the
	 * two charts share x positions.
	 */
	private List<Float> lineCharList,lineCharList2;
	private TravelOilDataModel travelOilDataModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fuelconsumption_view, container, false);
		getView(view);
		return view;
	}
	
	private void getView(View view){
		TotalFuelConsumption_TextView=(MyTextViw) view.findViewById(R.id.TotalFuelConsumption_TextView);
		AverageFuelConsumption_TextView=(MyTextViw) view.findViewById(R.id.AverageFuelConsumption_TextView);
		AverageSpeed_TextView=(MyTextViw) view.findViewById(R.id.AverageSpeed_TextView);
		LineChart=(LineChart) view.findViewById(R.id.LineChart);
		LineChart2=(LineChart) view.findViewById(R.id.LineChart2);
	}
	
	private void setTravelOilData(TravelOilDataModel tod){
		Log.i("AsyncSingleTravel", "FuelConsumptionFragment");
		lineCharList = new ArrayList<Float>();
		lineCharList2 = new ArrayList<Float>();
		// An empty DetailItems list still runs through, giving two charts with no points while the
		// three texts are still set.
		for (int i = 0; i < tod.DetailItems.size(); i++) {
			lineCharList.add(tod.DetailItems.get(i).Speed);
			lineCharList2.add(tod.DetailItems.get(i).Oil);
		}
		// The count passed equals each list's size, which getLineData relies on when it reads
		// list.get(i).
		LineData mLineData=getLineData(tod.DetailItems.size(), lineCharList,1);
		LineData mLineData2=getLineData(tod.DetailItems.size(),lineCharList2,2);
		showChart(LineChart,mLineData,1);
		showChart(LineChart2,mLineData2,2);
		//设置数据
		TotalFuelConsumption_TextView.setText(tod.TotalOil);
		AverageFuelConsumption_TextView.setText(tod.AvgOil);
		AverageSpeed_TextView.setText(tod.AvgSpeed);
	}
	private void showChart(LineChart lineChart, LineData lineData,int type) {
		lineChart.setDescription("");// 数据描述

        // 是否显示表格颜色
        lineChart.setDrawGridBackground(false);
        // 表格的的颜色，在这里是是给颜色设置一个透明度
        lineChart.setGridBackgroundColor(Color.WHITE & 0x00FFFFFF);

        // 触摸
        lineChart.setTouchEnabled(false);
        // 拖拽
        lineChart.setDragEnabled(false);
        // 缩放
        lineChart.setScaleEnabled(false);

        // 禁止同时在x轴和y轴上进行缩放
        lineChart.setPinchZoom(false);

        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // type为1时只显示左边的轴线，否则只显示右边的轴线
        if(type==1)
        {
        	// The one visible axis takes the same color as its line in getLineData, so the speed
        	// chart's left axis and the oil chart's right axis match their curves.
        	lineChart.getAxisRight().setEnabled(false);
        	lineChart.getAxisLeft().setDrawGridLines(false); 
        	lineChart.getAxisLeft().setTextColor(Color.rgb(232, 107, 107));
        }else 
        {
        	lineChart.getAxisLeft().setEnabled(false);
        	lineChart.getAxisRight().setDrawGridLines(false); 
        	lineChart.getAxisRight().setTextColor(Color.rgb(130, 188, 130));
        }

        // 设置数据
        lineChart.setData(lineData);

        lineChart.getLegend().setEnabled(false);

        // Animates along x over 2500 ms on each load, so a reload from the listener replays the
        // animation.
        lineChart.animateX(2500);
	}
	 /**
	  * Builds one dataset, hence one line, with count empty x labels; e.g. speeds 40, 55, 60
	  * become entries (40, 0), (55, 1), (60, 2). A count above list.size() would throw
	  * IndexOutOfBoundsException.
	  */
	 private LineData getLineData(int count, List<Float> list,int type) {//CurrentItem=1//车速，2：瞬时耗油
	        
	        // x轴的标注
	        ArrayList<String> xValues = new ArrayList<String>();
	        for (int i = 0; i < count; i++) {
	            xValues.add("");
	        }
	        // y轴的数据
	        ArrayList<Entry> yValues = new ArrayList<Entry>();
	        for (int i = 0; i < count; i++) {
	            yValues.add(new Entry(list.get(i), i));
	        }
	        
	        // y轴的数据集合
	        LineDataSet lineDataSet = new LineDataSet(yValues, "测试折线图"/*显示在比例图上*/);
	        // 用y轴的集合来设置参数
	       
	        if (type==1) {
	        	 lineDataSet.setColor(Color.rgb(232, 107, 107));// 线条的颜色
	             lineDataSet.setDrawCircles(false);  //是否画园
	             lineDataSet.setDrawFilled(true);// 设置包含的范围区域填充颜色
	             lineDataSet.setFillColor(Color.rgb(232, 107, 107));// 设置包含的范围区域填充颜色
	             lineDataSet.setHighLightColor(Color.rgb(232, 107, 107));// 高亮的线的颜色
	             lineDataSet.setValueTextColor(Color.WHITE & 0x00FFFFFF);//填充字体颜色
			}else {
				 lineDataSet.setColor(Color.rgb(130, 188, 130));// 线条的颜色
	             lineDataSet.setDrawCircles(false);  //是否画园
	             lineDataSet.setDrawFilled(true);// 设置包含的范围区域填充颜色
	             lineDataSet.setFillColor(Color.rgb(130, 188, 130));// 设置包含的范围区域填充颜色
	             lineDataSet.setHighLightColor(Color.rgb(130, 188, 130));// 高亮的线的颜色
	             lineDataSet.setValueTextColor(Color.WHITE & 0x00FFFFFF);//填充字体颜色 
			}
	       
	       
	        
	        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
	        lineDataSets.add(lineDataSet); // add the datasets
	        // 一个数据集合，就是一条线
	        return new LineData(xValues, lineDataSets);
	    }
	@Override
	public void onResume() {
		 // Registered before loading so later position changes reported by OBDActivity reach this
		 // fragment.
		 OBDActivity.setonGetHearthDateListener(getHearthDateListener);
		 // A host that is not OBDActivity, a null model or null DetailItems throws here; the
		 // exception is only printed and nothing further is drawn.
		 try {
			 travelOilDataModel=((OBDActivity)getActivity()).singleTravelModel.TravelOilData;
			 setTravelOilData(travelOilDataModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("YJZFragment", "FuelConsumptionFragment....onActivityCreated="+getUserVisibleHint());
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("YJZFragment", "FuelConsumptionFragment....setUserVisibleHint,isVisibleToUser="+isVisibleToUser+",isVisible="+isVisible());
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private OBDActivity.GetHearthDateListener getHearthDateListener=new OBDActivity.GetHearthDateListener() {
		
		@Override
		public void onGetHearthDateListener(int selectPosition) {
			Log.i("GetHearthDateListener", "selectPosition="+selectPosition);
			// Position 1 selects this page; this path has no try block, so failures go to whoever
			// invokes the listener.
			if(selectPosition ==1){//用户当前所处第二个Fragment,也就是第二个Item
				travelOilDataModel=((OBDActivity)getActivity()).singleTravelModel.TravelOilData;
				setTravelOilData(travelOilDataModel);
			}
		}
	};
}
