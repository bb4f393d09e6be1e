package com.RalveTra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll picker. The item in the middle is the selected one; dragging moves the list by
 * whole rows, and on release the listener gets the selected text.
 */
public class PickerView extends View {
	/**
	 * Rows shown when the height is wrap_content.
	 */
	private static final int VISIBLE_ROWS = 5;
	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mRowHeight, mMaxTextSize, mMinTextSize;
	private float mLastDownY;
	/**
	 * Distance the list has been dragged beyond the selected row.
	 */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRowHeight = 40 * density;
		mMaxTextSize = 22 * density;
		mMinTextSize = 14 * density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * Sets the items; the middle one starts selected.
	 */
	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRowHeight * VISIBLE_ROWS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		for (int i = 0; i < mDataList.size(); i++) {
			float y = center + (i - mCurrentSelected) * mRowHeight + mMoveLen;
			// Rows shrink and fade with their distance from the middle.
			float scale = Math.max(0, 1 - Math.abs(y - center) / center);
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setAlpha((int) (75 + 180 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += event.getY() - mLastDownY;
				mLastDownY = event.getY();
				while (mMoveLen > mRowHeight / 2 && mCurrentSelected > 0) {
					mCurrentSelected--;
					mMoveLen -= mRowHeight;
				}
				while (mMoveLen < -mRowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
					mCurrentSelected++;
					mMoveLen += mRowHeight;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMoveLen = 0;
				invalidate();
				if (mSelectListener != null && !mDataList.isEmpty()) {
					mSelectListener.onSelect(mDataList.get(mCurrentSelected));
				}
				break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
