package com.SolriVel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel 视图  adapter 接口.
 *
 */
public interface WheelViewAdapter {

	/**
	 * 获取Wheel项目内容.
	 *
	 * @param index
	 *            项目编号.
	 *
	 * @return 边界不为空, 否则返回null.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 得到项目列表的数量.
	 *
	 * @return 物品数量.
	 */
	public int getItemsCount();


	/**
	 * Counterpart of getItem for an empty slot; it takes the same convertView and parent pair, so
	 * an implementation can reuse convertView the same way.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);


	/**
	 *
	 * 观察者.
	 *
	 * @param observer 观察者.
	 *
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 *
	 * 观察者.
	 *
	 * @param observer 观察者.
	 *
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
