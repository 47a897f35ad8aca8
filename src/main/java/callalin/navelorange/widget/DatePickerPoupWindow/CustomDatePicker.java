/*
 * Builds the dialog in code, with no layout XML: a 取消/确定 bar above five NumberPickers. The
 * constructor parses the range and builds the views. show(time) then sets the wheels from year
 * down to minute, calling updateRanges after each so every wheel is clamped to what the wheels
 * before it allow. While the dialog is open, changing year, month, day or hour runs updateRanges
 * again, and 确定 reads all five wheels.
 */
package callalin.navelorange.widget.DatePickerPoupWindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择器: a bottom dialog with year, month, day, hour and minute wheels limited to the
 * range given as "yyyy-MM-dd HH:mm". 确定 hands the picked time to the ResultHandler as
 * "yyyy-MM-dd HH:mm"; with showSpecificTime(false) hour and minute are hidden and left as set.
 */
public class CustomDatePicker {

	/**
	 * 选择结果回调
	 */
	public interface ResultHandler {
		void handle(String time);
	}

	/**
	 * Used to parse both range strings; show() takes a shorter form and parses it by hand.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private ResultHandler handler;
	/**
	 * Replaced by the parsed range in the constructor. After parsing, seconds and milliseconds are
	 * 0, which keeps the comparisons in show exact.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();
	private Dialog dialog;
	private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
	private boolean isLoop = true;

	/**
	 * @param startDate earliest selectable time, "yyyy-MM-dd HH:mm"
	 * @param endDate   latest selectable time, "yyyy-MM-dd HH:mm"
	 */
	public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
		this.handler = handler;
		// A parse failure becomes IllegalArgumentException, so a bad range fails at construction,
		// not when the dialog opens.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
		try {
			startCalendar.setTime(sdf.parse(startDate));
			endCalendar.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式请用：yyyy-MM-dd HH:mm", e);
		}
		initDialog(context);
	}

	private void initDialog(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		// 取消 / 确定 bar
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		TextView cancel = createButton(context, "取消", Color.parseColor("#666666"), density);
		TextView confirm = createButton(context, "确定", Color.parseColor("#FF7A00"), density);
		bar.addView(cancel);
		// A zero-width spacer with weight 1 pushes 确定 to the right edge.
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(confirm);
		content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = createPicker(context, wheels, "年", density);
		monthPicker = createPicker(context, wheels, "月", density);
		dayPicker = createPicker(context, wheels, "日", density);
		hourPicker = createPicker(context, wheels, "时", density);
		minutePicker = createPicker(context, wheels, "分", density);
		content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// These starting ranges are wide; updateRanges narrows month through minute once a year is
		// set.
		yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
		yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
		monthPicker.setMaxValue(12);
		dayPicker.setMaxValue(31);
		hourPicker.setMaxValue(23);
		minutePicker.setMaxValue(59);
		monthPicker.setMinValue(1);
		dayPicker.setMinValue(1);

		// One listener serves four wheels, and any change recomputes all the narrower ranges.
		// Minute has no listener because no wheel depends on it. NumberPicker does not fire this
		// for setValue, which is why show calls updateRanges itself.
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateRanges();
			}
		};
		yearPicker.setOnValueChangedListener(changeListener);
		monthPicker.setOnValueChangedListener(changeListener);
		dayPicker.setOnValueChangedListener(changeListener);
		hourPicker.setOnValueChangedListener(changeListener);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hour and minute wheels are read even when hidden. With
				// showSpecificTime(false), the result carries whatever values show gave them.
				handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
						yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(),
						hourPicker.getValue(), minutePicker.getValue()));
				dialog.dismiss();
			}
		});

		dialog.setContentView(content);
		Window window = dialog.getWindow();
		// A transparent window background, BOTTOM gravity and full width make the dialog sit as a
		// sheet along the bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private TextView createButton(Context context, String text, int color, float density) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(15);
		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		button.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return button;
	}

	/**
	 * Adds a wheel with its unit label ("年", "月", ...) to the row; both hide together.
	 */
	private NumberPicker createPicker(Context context, LinearLayout parent, String unit, float density) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		NumberPicker picker = new NumberPicker(context);
		// Blocks focus on the picker's inner text field, so tapping a value does not open the
		// keyboard.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Pads to two digits, so 3 becomes 03; four-digit years print unchanged.
				return String.format(Locale.CHINA, "%02d", value);
			}
		});
		item.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView label = new TextView(context);
		label.setText(unit);
		label.setTextSize(14);
		label.setTextColor(Color.parseColor("#333333"));
		label.setPadding((int) (2 * density), 0, (int) (6 * density), 0);
		item.addView(label);
		parent.addView(item);
		return picker;
	}

	/**
	 * Narrows each wheel to what the range allows given the wheels before it, e.g. in the start
	 * year only the months from the start month on.
	 */
	private void updateRanges() {
		int year = yearPicker.getValue();
		// isStart and isEnd stay true only while every wheel so far equals the start or end of the
		// range. Once one differs, every later wheel gets its full range.
		boolean isStart = year == startCalendar.get(Calendar.YEAR);
		boolean isEnd = year == endCalendar.get(Calendar.YEAR);
		// Example: for the range 2020-03-15 10:30 to 2021-06-10 18:00, year 2020 gives months
		// 3–12. Month 3 then gives days 15–31, day 15 gives hours 10–23, and hour 10 gives minutes
		// 30–59. Calendar.MONTH is 0-based, hence the +1.
		setRange(monthPicker, isStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
				isEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12);

		int month = monthPicker.getValue();
		isStart = isStart && month == startCalendar.get(Calendar.MONTH) + 1;
		isEnd = isEnd && month == endCalendar.get(Calendar.MONTH) + 1;
		Calendar monthCalendar = Calendar.getInstance();
		// clear() zeroes every field first, so getActualMaximum reflects only this year and month,
		// e.g. 29 for February 2024.
		monthCalendar.clear();
		monthCalendar.set(year, month - 1, 1);
		setRange(dayPicker, isStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
				isEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

		int day = dayPicker.getValue();
		isStart = isStart && day == startCalendar.get(Calendar.DAY_OF_MONTH);
		isEnd = isEnd && day == endCalendar.get(Calendar.DAY_OF_MONTH);
		setRange(hourPicker, isStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
				isEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23);

		int hour = hourPicker.getValue();
		isStart = isStart && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
		isEnd = isEnd && hour == endCalendar.get(Calendar.HOUR_OF_DAY);
		setRange(minutePicker, isStart ? startCalendar.get(Calendar.MINUTE) : 0,
				isEnd ? endCalendar.get(Calendar.MINUTE) : 59);

		// The year wheel's range never changes here, so its loop setting is applied directly.
		yearPicker.setWrapSelectorWheel(isLoop);
	}

	/**
	 * Sets a wheel's range (its value is clamped into it) and reapplies the loop setting, which
	 * NumberPicker resets on every range change.
	 */
	private void setRange(NumberPicker picker, int min, int max) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setWrapSelectorWheel(isLoop);
	}

	/**
	 * 是否显示时和分
	 */
	public void showSpecificTime(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		((View) hourPicker.getParent()).setVisibility(visibility);
		((View) minutePicker.getParent()).setVisibility(visibility);
	}

	/**
	 * 是否允许循环滚动
	 */
	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
		// Reapplies the ranges so the new loop setting reaches every wheel at once.
		updateRanges();
	}

	/**
	 * Opens the picker on the given time, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm"; a time outside the
	 * range is moved to its nearest end.
	 */
	public void show(String time) {
		// Expects single spaces. A date without a time leaves hour and minute at 0 from clear().
		// Non-numeric parts throw NumberFormatException.
		String[] parts = time.trim().split(" ");
		String[] date = parts[0].split("-");
		Calendar selected = Calendar.getInstance();
		selected.clear();
		selected.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		if (parts.length > 1) {
			String[] clock = parts[1].split(":");
			selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock[0]));
			selected.set(Calendar.MINUTE, Integer.parseInt(clock[1]));
		}
		// A time outside the range is replaced by a copy of the nearest end, so the wheels never
		// hold a time outside it.
		if (selected.before(startCalendar)) {
			selected = (Calendar) startCalendar.clone();
		} else if (selected.after(endCalendar)) {
			selected = (Calendar) endCalendar.clone();
		}
		// Each wheel is set after the ones before it have narrowed its range.
		yearPicker.setValue(selected.get(Calendar.YEAR));
		updateRanges();
		monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
		updateRanges();
		dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
		updateRanges();
		hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
		updateRanges();
		minutePicker.setValue(selected.get(Calendar.MINUTE));
		// Minute is set last and needs no updateRanges, since no wheel depends on it.
		dialog.show();
	}
}
