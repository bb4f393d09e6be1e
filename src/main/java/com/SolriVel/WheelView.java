package com.SolriVel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel view; the type that OnWheelScrollListener's callbacks receive.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
