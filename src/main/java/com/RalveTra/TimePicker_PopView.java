package com.RalveTra;

import android.app.Activity;

/**
 * PopupWindow for picking a day. Confirm stores the pick in the shared preference "DatePickerTime"
 * as "yyyy-MM-dd"; the key is cleared on opening, so it stays "" when the popup is cancelled or
 * dismissed.
 */
public class TimePicker_PopView extends DatePicker_PopView {

	/**
	 * @param date the day shown at first, "yyyy-MM-dd"; today if it does not parse
	 */
	public TimePicker_PopView(Activity context, String date) {
		super(context, date, "yyyy-MM-dd");
	}
}
