package com.RalveTra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belmerix.dysh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: locale and package facts, UTC/local time conversion, activity start and the
 * loading dialog. Times are "yyyy-MM-dd HH:mm:ss"; the server works in UTC.
 */
public class ToolsClass {

	/**
	 * Language tag of the device locale, such as "en-US" or "zh-CN".
	 */
	public String GetLanguage() {
		return Locale.getDefault().toLanguageTag();
	}

	public String GetPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Time zone id of the device, such as "Asia/Shanghai".
	 */
	public String GetTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Local "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" to UTC "yyyy-MM-dd HH:mm:ss"; "" if it
	 * does not parse.
	 */
	public String getStringToUTC(String localTime) {
		if (localTime.length() == 16) {
			localTime = localTime + ":00";
		}
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return utc.format(local.parse(localTime));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * UTC "yyyy-MM-dd HH:mm:ss" to local "yyyy-MM-dd HH:mm:ss"; "" if it does not parse.
	 */
	public String getStringToCal(String utcTime) {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return local.format(utc.parse(utcTime));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Now, local time, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The time part, after the space, of "yyyy-MM-dd HH:mm:ss".
	 */
	public String SplitGetTime(String dateTime) {
		return dateTime.substring(dateTime.indexOf(" ") + 1);
	}

	/**
	 * True when the day of firstDate comes after the day of secondDate. Both start with
	 * "yyyy-MM-dd".
	 */
	public boolean DateCompare(String firstDate, String secondDate) throws ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		return day.parse(firstDate).after(day.parse(secondDate));
	}

	/**
	 * A count of seconds as "HH:mm:ss".
	 */
	public String SecondToTime(String seconds) {
		long total = Long.parseLong(seconds);
		return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
	}

	/**
	 * Name of the compass direction of a course in degrees, 0 being north, in eight sectors.
	 */
	public String returnDirection(Context context, String course) {
		int[] directions = { R.string.DevicesHistory_PopuView_North, R.string.DevicesHistory_PopuView_NorthEast,
				R.string.DevicesHistory_PopuView_East, R.string.DevicesHistory_PopuView_SouthEast,
				R.string.DevicesHistory_PopuView_South, R.string.DevicesHistory_PopuView_SouthWest,
				R.string.DevicesHistory_PopuView_West, R.string.DevicesHistory_PopuView_NorthWest };
		double degrees = (Double.parseDouble(course) % 360 + 360) % 360;
		return context.getResources().getString(directions[(int) ((degrees + 22.5) / 45) % 8]);
	}

	public static void startNewAcyivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * A dialog showing msg, not shown yet; callers set cancelling, show and dismiss it.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		TextView text = (TextView) view.findViewById(R.id.LoadingDialog_Text);
		text.setText(msg);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}
}
