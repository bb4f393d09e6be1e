/*
 * TextView subclass that adds no behaviour; its one constructor passes XML layout attributes
 * straight through.
 */
package com.NorroRen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViw extends TextView {

	public MyTextViw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
