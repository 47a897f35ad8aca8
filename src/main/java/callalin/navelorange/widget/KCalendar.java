/*
 * Builds a month grid out of plain views in init: one title row of seven TextViews, then six rows
 * of seven cells whose TextViews are kept in dayViews. setCalendarDate refills those views from
 * calendarYear, calendarMonth, both maps and today's date, and stores each cell's date in dates
 * for tap lookup. Every method that changes the month or a map calls it again. Touches go only to
 * a GestureDetector, which turns taps into onDayTap and horizontal flings into lastMonth or
 * nextMonth. Only those two methods notify the date-changed listener.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件: a week-title row over a 6x7 grid of days (Sunday first), days of the neighbouring
 * months in gray. Dates are "yyyy-MM-dd" strings. Days can be marked with a small dot, given a
 * background drawable, tapped, and the month steps with lastMonth/nextMonth or a horizontal swipe.
 */
public class KCalendar extends LinearLayout {

	/**
	 * Six rows are always enough: a 31-day month starting on a Saturday puts day 31 at cell 36,
	 * which is in the sixth row.
	 */
	private static final int ROWS_TOTAL = 6;
	private static final int COLS_TOTAL = 7;
	private static final String[] WEEKDAYS = new String[]{"日", "一", "二", "三", "四", "五", "六"};

	private static final int COLOR_TX_WEEK_TITLE = Color.parseColor("#999999");
	private static final int COLOR_TX_THIS_MONTH_DAY = Color.parseColor("#333333");
	private static final int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#CCCCCC");
	private static final int COLOR_TX_THIS_DAY = Color.parseColor("#FF7A00");

	/**
	 * 日期点击回调
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * 月份改变回调, month 1 to 12
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * 滑动翻页回调: called after a swipe has changed the month, with state 0 (the month shown is
	 * the new one).
	 */
	public interface OnScrollClickListener {
		void mOnScrollClickListener(int state);
	}

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;
	private OnScrollClickListener onScrollClickListener;

	/**
	 * Created once in init and reused on every refresh; only their text, colours and drawables
	 * change.
	 */
	private TextView[][] dayViews = new TextView[ROWS_TOTAL][COLS_TOTAL];
	/**
	 * Parallel to dayViews, holding the "yyyy-MM-dd" date each cell shows, including the gray days
	 * of other months; onDayTap reads it.
	 */
	private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];
	private LinearLayout weekTitle;

	private int calendarYear;
	/**
	 * 1 to 12
	 */
	private int calendarMonth;

	/**
	 * Keyed by strings in the form format produces, so only keys in exactly that form ever match.
	 * An entry for a date outside the shown weeks is kept and appears once its month is shown.
	 */
	private Map<String, Integer> marksMap = new HashMap<String, Integer>();
	private Map<String, Integer> dayBgMap = new HashMap<String, Integer>();

	/**
	 * Only the fling handler checks these flags; direct calls to lastMonth and nextMonth ignore
	 * them.
	 */
	private boolean isLeftScroll = true;
	private boolean isRightScroll = true;
	private GestureDetector gestureDetector;

	public KCalendar(Context context) {
		super(context);
		init(context);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		float density = context.getResources().getDisplayMetrics().density;

		weekTitle = new LinearLayout(context);
		weekTitle.setOrientation(HORIZONTAL);
		for (int col = 0; col < COLS_TOTAL; col++) {
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setText(WEEKDAYS[col]);
			title.setTextSize(13);
			title.setTextColor(COLOR_TX_WEEK_TITLE);
			// Zero width with weight 1 splits the row into seven equal columns, matching the day
			// rows below.
			weekTitle.addView(title, new LayoutParams(0, (int) (30 * density), 1));
		}
		addView(weekTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < ROWS_TOTAL; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			for (int col = 0; col < COLS_TOTAL; col++) {
				LinearLayout cell = new LinearLayout(context);
				cell.setGravity(Gravity.CENTER);
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				day.setTextSize(14);
				day.setCompoundDrawablePadding((int) (2 * density));
				// The day text sits in a 34dp square centred in a 40dp-high cell, so a background
				// resource shows at a fixed size instead of filling the whole cell.
				cell.addView(day, new LayoutParams((int) (34 * density), (int) (34 * density)));
				rowLayout.addView(cell, new LayoutParams(0, (int) (40 * density), 1));
				dayViews[row][col] = day;
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here makes onTouchEvent return true for ACTION_DOWN, so the view
				// receives the rest of the gesture and taps and flings can be detected.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onDayTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				// A fling counts only when it is more horizontal than vertical and longer than
				// 30dp. At density 2, a fling 50px sideways and 20px down is ignored, while 80px
				// sideways and 20px down is taken.
				if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > 30 * getResources().getDisplayMetrics().density) {
					// Moving the finger right (dx > 0) goes back a month; moving it left goes
					// forward.
					if (dx > 0 && isLeftScroll) {
						lastMonth();
					} else if (dx < 0 && isRightScroll) {
						nextMonth();
					} else {
						// A blocked direction returns before the scroll listener, so that listener
						// is called only when the month actually changed.
						return true;
					}
					if (onScrollClickListener != null) {
						onScrollClickListener.mOnScrollClickListener(0);
					}
				}
				return true;
			}
		});

		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is 0-based; the view's months are 1 to 12.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Finds the day cell under a tap on this view and reports it.
	 */
	private void onDayTap(float x, float y) {
		// Rows are measured from the bottom of the title row, so taps on the titles are dropped
		// and the remaining height is split into six rows. With the title bottom at 60 and a
		// height of 540, a tap at y 300 gives 240 / 80 = 3, the fourth row.
		float top = weekTitle.getBottom();
		if (y < top || onCalendarClickListener == null) {
			return;
		}
		int row = (int) ((y - top) / ((getHeight() - top) / ROWS_TOTAL));
		// The width is split into seven columns: with a width of 700, x 250 gives column 2.
		int col = (int) (x / ((float) getWidth() / COLS_TOTAL));
		// A tap on the very bottom or right edge can compute 6 or 7, which this check drops.
		if (row >= 0 && row < ROWS_TOTAL && col >= 0 && col < COLS_TOTAL) {
			onCalendarClickListener.onCalendarClick(row, col, dates[row][col]);
		}
	}

	/**
	 * Shows the given month (1 to 12) without telling the date-changed listener.
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		setCalendarDate();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/**
	 * @return the month shown, 1 to 12
	 */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 上一月
	 */
	public void lastMonth() {
		// January wraps to December of the previous year, just as nextMonth wraps December to
		// January of the next year.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
		// The listener is called after showCalendar, so it receives the new year and month.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/**
	 * 下一月
	 */
	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/**
	 * Whether a swipe to the right may go back to the previous month.
	 */
	public void isLeftScroll(boolean isLeftScroll) {
		this.isLeftScroll = isLeftScroll;
	}

	/**
	 * Whether a swipe to the left may go on to the next month.
	 */
	public void isRightScroll(boolean isRightScroll) {
		this.isRightScroll = isRightScroll;
	}

	/**
	 * Marks the given dates with a small image below the number; 0 draws an orange dot.
	 */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			// A date that is already marked is overwritten, so the latest call wins.
			marksMap.put(date, id);
		}
		setCalendarDate();
	}

	/**
	 * Gives one date a background drawable resource.
	 */
	public void setCalendarDayBgColor(String date, int resId) {
		dayBgMap.put(date, resId);
		setCalendarDate();
	}

	/**
	 * Gives each of the dates a background drawable resource.
	 */
	public void setCalendarDaysBgColor(List<String> dates, int resId) {
		for (String date : dates) {
			dayBgMap.put(date, resId);
		}
		setCalendarDate();
	}

	/**
	 * 清除所有日期背景
	 */
	public void removeAllBgColor() {
		dayBgMap.clear();
		setCalendarDate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	public void setOnScrollListener(OnScrollClickListener onScrollClickListener) {
		this.onScrollClickListener = onScrollClickListener;
	}

	/**
	 * Fills the grid for the month shown: the first row starts on the Sunday on or before the 1st.
	 */
	private void setCalendarDate() {
		Calendar today = Calendar.getInstance();
		String todayFormat = format(today);
		Calendar day = Calendar.getInstance();
		// clear() drops the current time fields, so set gives the 1st with no time of day left
		// over from getInstance.
		day.clear();
		day.set(calendarYear, calendarMonth - 1, 1);
		// Steps back to the Sunday on or before the 1st. A 1st on a Wednesday (DAY_OF_WEEK 4,
		// SUNDAY 1) goes back 3 days; a 1st on a Sunday stays put. The grid then covers 42
		// consecutive days from there.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		float density = getResources().getDisplayMetrics().density;
		for (int row = 0; row < ROWS_TOTAL; row++) {
			for (int col = 0; col < COLS_TOTAL; col++) {
				String date = format(day);
				dates[row][col] = date;
				TextView view = dayViews[row][col];
				view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// The other-month check comes before the today check, so today shown in a
				// neighbouring month's gray days stays gray.
				if (day.get(Calendar.MONTH) != calendarMonth - 1) {
					view.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
				} else if (date.equals(todayFormat)) {
					view.setTextColor(COLOR_TX_THIS_DAY);
				} else {
					view.setTextColor(COLOR_TX_THIS_MONTH_DAY);
				}
				Integer bg = dayBgMap.get(date);
				if (bg != null) {
					view.setBackgroundResource(bg);
				} else {
					// Resource 0 removes any background left on this reused view by the date it
					// showed before.
					view.setBackgroundResource(0);
				}
				Integer mark = marksMap.get(date);
				if (mark == null) {
					// Every branch sets all four compound drawables, so a mark from the cell's
					// previous date never stays behind.
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else if (mark != 0) {
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark);
				} else {
					// setCompoundDrawables, unlike the IntrinsicBounds form above, needs the
					// drawable to have bounds, which setBounds gives as a 4dp square.
					GradientDrawable dot = new GradientDrawable();
					dot.setShape(GradientDrawable.OVAL);
					dot.setColor(COLOR_TX_THIS_DAY);
					int size = (int) (4 * density);
					dot.setBounds(0, 0, size, size);
					view.setCompoundDrawables(null, null, null, dot);
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	private static String format(Calendar calendar) {
		// A fixed locale and zero padding keep keys the same on every device; month 3 and day 5
		// become "-03-05".
		return String.format(Locale.CHINA, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}
}
