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
import android.widget.TimePicker;

import com.belmerix.dysh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * PopupWindow for picking a date and time. Confirm stores the pick in the shared preference
 * "DatePickerTime" as "yyyy-MM-dd HH:mm"; the key is cleared on opening, so it stays "" when the
 * popup is cancelled or dismissed. TimePicker_PopView is the same popup for a day alone.
 */
@SuppressWarnings("deprecation")
public class DatePicker_PopView extends PopupWindow {
	private View mMenuView;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button Confirm, Cancel;
	private SharedPreferences globalVariablesp;
	private SimpleDateFormat format;

	/**
	 * @param time the time shown at first, "yyyy-MM-dd HH:mm"; now if it does not parse
	 */
	public DatePicker_PopView(Activity context, String time) {
		this(context, time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * @param pattern the format of the time; without hours the popup picks a day alone
	 */
	protected DatePicker_PopView(Activity context, String time, String pattern) {
		super();
		format = new SimpleDateFormat(pattern);
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		globalVariablesp.edit().putString("DatePickerTime", "").commit();
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.datepicker_popview, null);
		datePicker = (DatePicker) mMenuView.findViewById(R.id.DatePicker_DatePicker);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timePicker = (TimePicker) mMenuView.findViewById(R.id.DatePicker_TimePicker);
		timePicker.setVisibility(pattern.contains("HH") ? View.VISIBLE : View.GONE);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		Confirm = (Button) mMenuView.findViewById(R.id.DatePicker_Ok_Btn);
		Cancel = (Button) mMenuView.findViewById(R.id.DatePicker_Cancel_Btn);
		Confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value typed into a spinner.
				datePicker.clearFocus();
				timePicker.clearFocus();
				Calendar picked = Calendar.getInstance();
				picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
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
