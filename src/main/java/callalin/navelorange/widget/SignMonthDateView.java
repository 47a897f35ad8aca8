/*
 * Keeps the shown month in mSelYear and mSelMonth, and today's date, set at construction, in the
 * mCurr fields. onDraw places the days with getFirstColumn and getMonthDays and colours each one
 * from daysHasThingList, isFillable and today. The height is split into seven rows, the first for
 * week titles, and onDayTap reverses the same arithmetic to turn a tap into a day, stored in
 * mSelDay before the listener is told. Until setDaysHasThingList is called, no day is signed and,
 * with fillCount at 0, none is fillable.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.List;

import callalin.navelorange.R;

/**
 * 签到日历: one month (the current one, or the previous one after upMonth) drawn as a week-title
 * row over a 6x7 day grid, Sunday first. Signed-in days get an orange disc, days that can still be
 * filled in an orange ring, today orange text. Tapping a day of the month selects it and calls the
 * DateClick listener.
 */
public class SignMonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;
	private static final String[] WEEKDAYS = new String[]{"日", "一", "二", "三", "四", "五", "六"};

	/**
	 * 日期点击回调; the tapped day is read back with getmSelYear/getmSelMonth/getmSelDay.
	 */
	public interface DateClick {
		void onClickOnDate();
	}

	private Paint textPaint, circlePaint;
	/**
	 * The year and month shown (month 1 to 12) and the day last tapped; all start at today.
	 */
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * Set once in the constructor and not changed afterwards.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;
	private List<Integer> daysHasThingList;
	/**
	 * How many days can be filled in: for the current month the days just before today, for a
	 * past month its last days.
	 */
	private int fillCount = 0;
	private DateClick dateClick;
	private float downX, downY;
	private int touchSlop;
	private int orange, textColor, weekColor;

	public SignMonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// scaledDensity makes the text follow the user's font size setting.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		orange = getResources().getColor(R.color.base_orange);
		textColor = getResources().getColor(R.color.text_title);
		weekColor = getResources().getColor(R.color.text_hint_10);
		// How far in pixels a finger may move between down and up and still count as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH) + 1;
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		mSelYear = mCurrYear;
		mSelMonth = mCurrMonth;
		mSelDay = mCurrDay;
	}

	/**
	 * Switches the view to the month before the current one.
	 */
	public void upMonth() {
		if (mSelMonth == 1) {
			mSelYear--;
			mSelMonth = 12;
		} else {
			mSelMonth--;
		}
		// Resetting to 1 keeps the selected day valid, since a day 31 would not exist in a 30-day
		// month.
		mSelDay = 1;
		invalidate();
	}

	/**
	 * @param list  the days of the month that are signed in
	 * @param count how many days can be filled in (see fillCount)
	 */
	public void setDaysHasThingList(List<Integer> list, int count) {
		this.daysHasThingList = list;
		this.fillCount = count;
		invalidate();
	}

	public List<Integer> getHasThingList() {
		return daysHasThingList;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	/**
	 * @return the month shown, 1 to 12
	 */
	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	private int getMonthDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelYear, mSelMonth - 1, 1);
		// getActualMaximum gives that month's real length, for example 29 for February in a leap
		// year.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Column of the 1st of the month, 0 for Sunday.
	 */
	private int getFirstColumn() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mSelYear, mSelMonth - 1, 1);
		// A 1st on a Tuesday gives DAY_OF_WEEK 3 - 1 = 2, the third column.
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private boolean isFillable(int day) {
		if (mSelYear == mCurrYear && mSelMonth == mCurrMonth) {
			// In the current month, the fillable days are the fillCount days just before today:
			// today 10 with fillCount 3 makes 7, 8 and 9 fillable, but never today itself.
			return day < mCurrDay && day >= mCurrDay - fillCount;
		}
		// In any other month they are the last fillCount days: a 30-day month with fillCount 2
		// makes 29 and 30 fillable, and 0 makes none.
		return day > getMonthDays() - fillCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One title row plus six day rows share the height.
		float columnSize = getWidth() / (float) NUM_COLUMNS;
		float rowSize = getHeight() / (float) (NUM_ROWS + 1);
		float radius = Math.min(columnSize, rowSize) * 0.38f;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Ascent is negative, so half of ascent plus descent moves the baseline down until the
		// text is vertically centred on the given y.
		float textOffset = -(metrics.ascent + metrics.descent) / 2;

		textPaint.setColor(weekColor);
		for (int col = 0; col < NUM_COLUMNS; col++) {
			canvas.drawText(WEEKDAYS[col], columnSize * (col + 0.5f), rowSize / 2 + textOffset, textPaint);
		}

		int firstColumn = getFirstColumn();
		int monthDays = getMonthDays();
		boolean isCurrentMonth = mSelYear == mCurrYear && mSelMonth == mCurrMonth;
		for (int day = 1; day <= monthDays; day++) {
			int index = firstColumn + day - 1;
			// index counts cells from the top left of the day rows. First column 3 and day 10 give
			// index 12, so column 5 and row 1, and cy is rowSize * 2.5 because the extra 1 skips
			// the title row.
			float cx = columnSize * (index % NUM_COLUMNS + 0.5f);
			float cy = rowSize * (index / NUM_COLUMNS + 1.5f);
			boolean isSigned = daysHasThingList != null && daysHasThingList.contains(day);
			// A signed day is drawn filled even if it is also fillable, and its text is white even
			// when it is today.
			if (isSigned) {
				circlePaint.setStyle(Paint.Style.FILL);
				circlePaint.setColor(orange);
				canvas.drawCircle(cx, cy, radius, circlePaint);
				textPaint.setColor(Color.WHITE);
			} else {
				if (isFillable(day)) {
					circlePaint.setStyle(Paint.Style.STROKE);
					circlePaint.setColor(orange);
					canvas.drawCircle(cx, cy, radius, circlePaint);
				}
				// textPaint is shared, so its colour is set again for each day; otherwise a
				// previous signed day's white would carry over.
				textPaint.setColor(isCurrentMonth && day == mCurrDay ? orange : textColor);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Only a tap counts, so swiping the pager does not select a day.
				if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
					onDayTap(event.getX(), event.getY());
				}
				break;
		}
		// Returning true for every event, including ACTION_DOWN, is what lets the view receive the
		// matching ACTION_UP.
		return true;
	}

	private void onDayTap(float x, float y) {
		float columnSize = getWidth() / (float) NUM_COLUMNS;
		float rowSize = getHeight() / (float) (NUM_ROWS + 1);
		// Minus one skips the title row; a tap on the titles gives -1 and is dropped.
		int row = (int) (y / rowSize) - 1;
		int col = (int) (x / columnSize);
		if (row < 0 || col >= NUM_COLUMNS) {
			return;
		}
		// Reverses the index arithmetic in onDraw: row 1, column 5 and first column 3 give 7 + 5 -
		// 3 + 1 = 10.
		int day = row * NUM_COLUMNS + col - getFirstColumn() + 1;
		// Taps on the empty cells before the 1st or after the last day give out-of-range numbers
		// and change nothing.
		if (day >= 1 && day <= getMonthDays()) {
			mSelDay = day;
			if (dateClick != null) {
				dateClick.onClickOnDate();
			}
		}
	}
}
