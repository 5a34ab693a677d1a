/*
 * Builds an AlertDialog that holds five NumberPicker wheels in a row, with separator text between
 * them. Changing the year or month limits the day wheel to that month's length. OK reads the
 * wheels back into a Date through Calendar. The wheels start at the current time and setDate can
 * move them. The title, cancel and show calls all act on the one dialog made in the constructor.
 */
package app.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog of five wheels, year-month-day hour:minute. OK hands the chosen time, at second 0, to
 * the OnDateSelectedListener.
 */
public class DateTimePicker {

	// the fields the picker shows; ALL is year to minute
	public enum PickerMode {
		ALL
	}

	/**
	 * Called only from the OK button, with the time the wheels show at that moment.
	 */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	/**
	 * Created in the constructor, so the setters that act on it can run any time after
	 * construction.
	 */
	public AlertDialog dialog;
	public NumberPicker yearPicker;
	public NumberPicker monthPicker;
	public NumberPicker dayPicker;
	public NumberPicker hourPicker;
	public NumberPicker minutePicker;
	public OnDateSelectedListener onDateSelectedListener;

	public DateTimePicker(Context context, PickerMode mode) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		yearPicker = addPicker(layout, 1970, 2100, "-");
		monthPicker = addPicker(layout, 1, 12, "-");
		// The day wheel starts at 31 and is narrowed by updateDayRange whenever the year or month
		// is set.
		dayPicker = addPicker(layout, 1, 31, "  ");
		hourPicker = addPicker(layout, 0, 23, ":");
		// A null separator adds no text after the minute wheel.
		minutePicker = addPicker(layout, 0, 59, null);
		// the day wheel follows the length of the chosen month
		NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		// The year wheel needs the listener too, because February's length depends on it: 2024-02
		// gives 29 days, 2023-02 gives 28.
		yearPicker.setOnValueChangedListener(monthChange);
		monthPicker.setOnValueChangedListener(monthChange);

		dialog = new AlertDialog.Builder(context).setView(layout).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Cancel has no listener and only dismisses; OK also just dismisses when
						// no listener is set.
						if (onDateSelectedListener != null) {
							onDateSelectedListener.onDateSelected(getDate());
						}
					}
				}).create();
		// Starts at the current time, so the wheels don't open at their minimum values.
		setDate(new Date());
	}

	public final NumberPicker addPicker(LinearLayout layout, int min, int max, String separator) {
		NumberPicker picker = new NumberPicker(layout.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Pads to two digits, so 5 shows as "05"; four-digit years are unchanged.
				return String.format("%02d", value);
			}
		});
		// Keeps the wheel's text field from taking focus, so values change by scrolling rather
		// than typing.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		layout.addView(picker);
		if (separator != null) {
			TextView text = new TextView(layout.getContext());
			text.setText(separator);
			layout.addView(text);
		}
		return picker;
	}

	public final void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day set here count;
		// Calendar months are 0-based, hence the -1.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// A smaller maximum pulls a larger chosen day down to it: 31 in January becomes 28 after
		// switching to February 2023.
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		// After clear() the milliseconds are zero and the seconds are set to 0, so the result
		// falls on a whole minute in the default time zone.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
				hourPicker.getValue(), minutePicker.getValue(), 0);
		return calendar.getTime();
	}

	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		// Must run between the month and the day: with a range left at 28 from an earlier month,
		// setting day 31 would be cut to 28.
		updateDayRange();
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(calendar.get(Calendar.MINUTE));
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		onDateSelectedListener = listener;
	}

	public void show() {
		dialog.show();
	}
}
