/*
 * Builds, in code, a dialog pinned to the bottom of the screen with five PickerView wheels, and
 * keeps one Calendar, selected, as the chosen time. The constructor parses the start and end
 * times, and only when both parse does it build the dialog; every public method returns early
 * otherwise. show parses the initial time, then fill(YEAR) clamps selected into start..end and
 * rebuilds every wheel. Each wheel's listener writes its field into selected and refills only the
 * wheels to its right, and the confirm button formats selected as it stands.
 */
package com.gs.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with year, month, day (and, when shown, hour and minute) wheels between a start and
 * an end time. "确定" hands the chosen time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	/**
	 * One pattern is used to parse the start, end and initial times and to format the result, so
	 * all of them must use it; for example, a string without the minutes fails to parse.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final ResultHandler handler;
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();
	/**
	 * The time currently shown by the wheels; both the listeners and fill write it, and show
	 * clears its seconds and milliseconds so only whole minutes remain.
	 */
	private final Calendar selected = Calendar.getInstance();
	private Dialog dialog;
	private PickerView year_pv, month_pv, day_pv, hour_pv, minute_pv;
	private final ArrayList<String> year = new ArrayList<String>(), month = new ArrayList<String>(),
			day = new ArrayList<String>(), hour = new ArrayList<String>(), minute = new ArrayList<String>();
	/**
	 * Set only when both start and end parse; while it is false the dialog and wheels are never
	 * created, so each public method checks it before touching them.
	 */
	private boolean canAccess = false;

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.handler = resultHandler;
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
		try {
			startCalendar.setTime(sdf.parse(startDate));
			endCalendar.setTime(sdf.parse(endDate));
			canAccess = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (canAccess) {
			initDialog(context);
		}
	}

	private void initDialog(Context context) {
		// Converts the dp sizes below (12 dp padding, 200 dp wheel height) to pixels; for example,
		// at density 2 the padding is 24 px.
		float density = context.getResources().getDisplayMetrics().density;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (12 * density);
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextColor(Color.DKGRAY);
		cancel.setPadding(pad, pad, pad, pad);
		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setTextColor(0xFF1C81BC);
		ok.setPadding(pad, pad, pad, pad);
		View space = new View(context);
		bar.addView(cancel);
		// A zero-width view with weight 1 takes up the leftover width, which pushes the confirm
		// text to the right end of the bar.
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(ok);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		// The wheels go left to right in year, month, day, hour, minute order, each with weight 1,
		// so they share the width equally; when hour and minute are GONE, the other three widen.
		year_pv = addWheel(context, wheels);
		month_pv = addWheel(context, wheels);
		day_pv = addWheel(context, wheels);
		hour_pv = addWheel(context, wheels);
		minute_pv = addWheel(context, wheels);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (200 * density)));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
				handler.handle(sdf.format(selected.getTime()));
				dialog.dismiss();
			}
		});
		year_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Year and month go through setKeepingDay so that a change such as 31 March to
				// February does not roll over into March; the wheels after this one are then
				// rebuilt for the new value.
				setKeepingDay(Calendar.YEAR, Integer.parseInt(text));
				fill(MONTH);
			}
		});
		month_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The wheel shows months 1..12 while Calendar counts months from 0, hence the
				// minus one.
				setKeepingDay(Calendar.MONTH, Integer.parseInt(text) - 1);
				fill(DAY);
			}
		});
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The day needs no clamping of its own because the day wheel lists only days that
				// exist in the selected month and inside start..end.
				selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
				fill(HOUR);
			}
		});
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
				fill(MINUTE);
			}
		});
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Minute is the last wheel, so nothing is refilled after it.
				selected.set(Calendar.MINUTE, Integer.parseInt(text));
			}
		});

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// Bottom gravity together with a MATCH_PARENT width makes the dialog a full-width sheet
		// along the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	/** Changes year or month, keeping the day when the new month has it (else its last day). */
	private void setKeepingDay(int field, int value) {
		// Example: with 31 Jan 2021 selected and the month set to February, the day first becomes
		// 1 so that changing the month cannot overflow into March; it then becomes min(31, 28) =
		// 28.
		int d = selected.get(Calendar.DAY_OF_MONTH);
		selected.set(Calendar.DAY_OF_MONTH, 1);
		selected.set(field, value);
		selected.set(Calendar.DAY_OF_MONTH, Math.min(d, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private PickerView addWheel(Context context, LinearLayout parent) {
		PickerView pv = new PickerView(context);
		parent.addView(pv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return pv;
	}

	/**
	 * Wheel positions passed to fill; a smaller value refills more wheels, and YEAR refills all
	 * five.
	 */
	private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;

	/** Refills the wheels from the given one down, keeping the selection inside start..end. */
	private void fill(int from) {
		// Clamping happens first so that every range below is computed from a time inside
		// start..end.
		if (selected.before(startCalendar)) {
			selected.setTime(startCalendar.getTime());
		}
		if (selected.after(endCalendar)) {
			selected.setTime(endCalendar.getTime());
		}
		if (from <= YEAR) {
			range(year, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year_pv, selected.get(Calendar.YEAR));
		}
		// atStart and atEnd stay true only while every field so far equals the start or end time;
		// only then is the next wheel bounded by that limit. Example: with a start of 2020-05-10
		// 08:30 and May 2020 selected, the month wheel is 05..12 and the day wheel is 10..31,
		// while in June 2020 the day wheel is 01..30.
		boolean atStart = selected.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR);
		boolean atEnd = selected.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);
		if (from <= MONTH) {
			range(month, atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
					atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12, month_pv, selected.get(Calendar.MONTH) + 1);
		}
		atStart &= selected.get(Calendar.MONTH) == startCalendar.get(Calendar.MONTH);
		atEnd &= selected.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH);
		if (from <= DAY) {
			// Without the end bound, the last day comes from the selected month's actual length,
			// for example 29 for February 2024.
			range(day, atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
					atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
					day_pv, selected.get(Calendar.DAY_OF_MONTH));
		}
		atStart &= selected.get(Calendar.DAY_OF_MONTH) == startCalendar.get(Calendar.DAY_OF_MONTH);
		atEnd &= selected.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH);
		if (from <= HOUR) {
			range(hour, atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
					atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour_pv, selected.get(Calendar.HOUR_OF_DAY));
		}
		atStart &= selected.get(Calendar.HOUR_OF_DAY) == startCalendar.get(Calendar.HOUR_OF_DAY);
		atEnd &= selected.get(Calendar.HOUR_OF_DAY) == endCalendar.get(Calendar.HOUR_OF_DAY);
		// Minute is refilled on every call, because every wheel constant passed as from is at most
		// MINUTE.
		range(minute, atStart ? startCalendar.get(Calendar.MINUTE) : 0,
				atEnd ? endCalendar.get(Calendar.MINUTE) : 59, minute_pv, selected.get(Calendar.MINUTE));
	}

	/**
	 * Fills list with zero-padded numbers from min to max, hands that same list to the wheel and
	 * selects value. Because PickerView keeps the list it is given, clearing and refilling this
	 * field changes the wheel's data in place.
	 */
	private void range(ArrayList<String> list, int min, int max, PickerView pv, int value) {
		list.clear();
		for (int i = min; i <= max; i++) {
			list.add(two(i));
		}
		pv.setData(list);
		pv.setShow(two(value));
		// the wheel may have fallen back to its first row
		String shown = pv.getmCurrentSelected();
		// The length check skips an empty range (min greater than max), where getmCurrentSelected
		// returns an empty string; otherwise the shown number is written back so that the fields
		// filled after this wheel see what the wheel shows.
		if (shown.length() > 0 && Integer.parseInt(shown) != value) {
			// Comparing by identity picks the Calendar field that matches the wheel.
			if (pv == year_pv) {
				selected.set(Calendar.YEAR, Integer.parseInt(shown));
			} else if (pv == month_pv) {
				selected.set(Calendar.MONTH, Integer.parseInt(shown) - 1);
			} else if (pv == day_pv) {
				selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(shown));
			} else if (pv == hour_pv) {
				selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shown));
			} else {
				selected.set(Calendar.MINUTE, Integer.parseInt(shown));
			}
		}
	}

	private static String two(int i) {
		// Pads single digits, for example 7 to "07", so that setShow finds rows by exact text;
		// numbers of two or more digits pass through unchanged.
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	/** Whether the hour and minute wheels are shown; without them the time part is 00:00. */
	public void showSpecificTime(boolean show) {
		if (!canAccess) {
			return;
		}
		// show reads the hour wheel's visibility, so this choice takes effect on the next show.
		hour_pv.setVisibility(show ? View.VISIBLE : View.GONE);
		minute_pv.setVisibility(show ? View.VISIBLE : View.GONE);
		if (!show) {
			// When the time is hidden, start and end move to 00:00 of their days, matching the
			// 00:00 that show gives selected, so the day bounds in fill still compare equal.
			startCalendar.set(Calendar.HOUR_OF_DAY, 0);
			startCalendar.set(Calendar.MINUTE, 0);
			endCalendar.set(Calendar.HOUR_OF_DAY, 0);
			endCalendar.set(Calendar.MINUTE, 0);
		}
	}

	public void setIsLoop(boolean isLoop) {
		if (!canAccess) {
			return;
		}
		// With looping off, each wheel stops at its first and last rows instead of wrapping
		// around.
		year_pv.setLoop(isLoop);
		month_pv.setLoop(isLoop);
		day_pv.setLoop(isLoop);
		hour_pv.setLoop(isLoop);
		minute_pv.setLoop(isLoop);
	}

	/** Opens the dialog at the given "yyyy-MM-dd HH:mm" time (kept inside start..end). */
	public void show(String time) {
		if (!canAccess) {
			return;
		}
		try {
			selected.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
		} catch (ParseException e) {
			// An unparsable time falls back to the start time; a parsed time outside start..end is
			// clamped later by fill.
			selected.setTime(startCalendar.getTime());
		}
		if (hour_pv.getVisibility() != View.VISIBLE) {
			selected.set(Calendar.HOUR_OF_DAY, 0);
			selected.set(Calendar.MINUTE, 0);
		}
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
		// Rebuilds all five wheels from the clamped selection before the dialog appears.
		fill(YEAR);
		dialog.show();
	}
}
