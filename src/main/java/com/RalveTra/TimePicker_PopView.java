package com.RalveTra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.belmerix.dysh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * PopupWindow for picking a day. Confirm stores the pick in the shared preference "DatePickerTime"
 * as "yyyy-MM-dd"; the key is cleared on opening, so it stays "" when the popup is cancelled or
 * dismissed.
 */
public class TimePicker_PopView extends PopupWindow {
	private View mMenuView;
	private DatePicker datePicker;
	private Button Confirm, Cancel;
	private SharedPreferences globalVariablesp;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * @param date the day shown at first, "yyyy-MM-dd"; today if it does not parse
	 */
	public TimePicker_PopView(Activity context, String date) {
		super();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		globalVariablesp.edit().putString("DatePickerTime", "").commit();
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.timepicker_popview, null);
		datePicker = (DatePicker) mMenuView.findViewById(R.id.TimePicker_DatePicker);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		Confirm = (Button) mMenuView.findViewById(R.id.TimePicker_Ok_Btn);
		Cancel = (Button) mMenuView.findViewById(R.id.TimePicker_Cancel_Btn);
		Confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value typed into a spinner.
				datePicker.clearFocus();
				Calendar picked = Calendar.getInstance();
				picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				globalVariablesp.edit().putString("DatePickerTime", format.format(picked.getTime())).commit();
				dismiss();
			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A background lets a touch outside the popup dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
