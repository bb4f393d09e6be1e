package com.RalveTra;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Base activity that closes when the user swipes from the left edge to the right by more than a
 * third of the screen width.
 */
public class SwipeBackActivity extends Activity {
	/**
	 * Width of the left edge, in dp, where a swipe may start.
	 */
	private static final int EDGE_SIZE = 24;
	/**
	 * Where the gesture went down; downX is -1 when it did not start at the left edge.
	 */
	private float downX = -1, downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No content is set here: subclasses request window features before calling super.onCreate.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX() <= EDGE_SIZE * getResources().getDisplayMetrics().density ? ev.getX() : -1;
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				if (downX >= 0 && dx > getWindow().getDecorView().getWidth() / 3 && dx > Math.abs(ev.getY() - downY)) {
					downX = -1;
					finish();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
