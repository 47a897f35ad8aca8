/*
 * Turns touches into a pattern on a 3x3 grid. onTouchEvent records the finger position,
 * ACTION_DOWN resets the state, and both down and move events go to selectPointAt, which adds the
 * circle under the finger. lines keeps the order and selected keeps membership; addPoint keeps the
 * two in step, and clear or a new touch resets both. onDraw reads them, together with touchX,
 * touchY and isDrawing, to draw the connecting lines, the trailing line and the circles. Listeners
 * always get a copy of lines, so later drawing never changes a list they hold.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;

/**
 * 手势密码绘制view: a 3x3 pattern lock. The pattern is the list of points the finger passed, in
 * order, each as {row, column} (0 to 2) so the same drawing always gives the same values whatever
 * the view size. The listener gets the points while drawing and once more when the finger lifts.
 */
public class GestureView extends View {

	/**
	 * 手势回调
	 */
	public interface OnGestureViewListening {
		/**
		 * @param isFinish true when the finger has lifted, false while still drawing
		 * @param lines    the points connected so far, each {row, column}
		 */
		void onGesture(boolean isFinish, List<float[]> lines);
	}

	private OnGestureViewListening onGestureViewListening;
	/**
	 * Points in the order they were connected, each a float[] of {row, column} with whole-number
	 * values.
	 */
	private List<float[]> lines = new ArrayList<float[]>();
	/**
	 * Mirrors lines by cell, so a point is never added twice in one drawing.
	 */
	private boolean[][] selected = new boolean[3][3];
	private Paint normalPaint, selectPaint, linePaint;
	/**
	 * Last touch position in view pixels, used only for the trailing line to the finger.
	 */
	private float touchX, touchY;
	/**
	 * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the trailing line is drawn only while
	 * it is true.
	 */
	private boolean isDrawing = false;

	public GestureView(Context context) {
		super(context);
		init(context);
	}

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setStyle(Paint.Style.STROKE);
		normalPaint.setStrokeWidth(1.5f * density);
		normalPaint.setColor(context.getResources().getColor(R.color.ccc));
		selectPaint = new Paint();
		selectPaint.setAntiAlias(true);
		selectPaint.setStrokeWidth(1.5f * density);
		selectPaint.setColor(context.getResources().getColor(R.color.base_orange));
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(context.getResources().getColor(R.color.base_orange));
	}

	public void setOnGestureViewListening(OnGestureViewListening onGestureViewListening) {
		this.onGestureViewListening = onGestureViewListening;
	}

	/**
	 * 清除绘制的手势
	 */
	public void clear() {
		lines.clear();
		selected = new boolean[3][3];
		isDrawing = false;
		invalidate();
	}

	/**
	 * Side of one of the nine cells; the grid is the largest centred square in the view.
	 */
	private float getCellSize() {
		// Padding is taken off first: a 300x400 view with 15px padding on each side gives min(270,
		// 370) / 3 = 90.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float getCenterX(int column) {
		float cell = getCellSize();
		// Centres the square in the padded width. With the numbers above, left is 15 + (270 - 270)
		// / 2 = 15, so column 1 sits at 15 + 90 * 1.5 = 150.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - cell * 3) / 2;
		return left + cell * (column + 0.5f);
	}

	private float getCenterY(int row) {
		float cell = getCellSize();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cell * 3) / 2;
		return top + cell * (row + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is the same radius selectPointAt uses as its hit area, so a point lights up exactly
		// when the finger enters its drawn circle.
		float radius = getCellSize() * 0.3f;
		// Lines between the connected points, then from the last point to the finger.
		for (int i = 1; i < lines.size(); i++) {
			float[] from = lines.get(i - 1);
			float[] to = lines.get(i);
			canvas.drawLine(getCenterX((int) from[1]), getCenterY((int) from[0]),
					getCenterX((int) to[1]), getCenterY((int) to[0]), linePaint);
		}
		if (isDrawing && !lines.isEmpty()) {
			float[] last = lines.get(lines.size() - 1);
			canvas.drawLine(getCenterX((int) last[1]), getCenterY((int) last[0]), touchX, touchY, linePaint);
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = getCenterX(column);
				float cy = getCenterY(row);
				if (selected[row][column]) {
					// selectPaint is shared by the ring and the centre dot, so its style is
					// switched between the two draws.
					selectPaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(cx, cy, radius, selectPaint);
					selectPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, radius / 3, selectPaint);
				} else {
					canvas.drawCircle(cx, cy, radius, normalPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new drawing always starts from an empty pattern.
				lines.clear();
				selected = new boolean[3][3];
				isDrawing = true;
				selectPointAt(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				selectPointAt(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDrawing = false;
				if (onGestureViewListening != null) {
					// The final report is sent even when no point was hit, so the listener can
					// receive an empty list.
					onGestureViewListening.onGesture(true, new ArrayList<float[]>(lines));
				}
				break;
		}
		// Every event redraws, which makes the trailing line follow the finger.
		invalidate();
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Adds the point under the finger, if any and not yet used, and reports the pattern so far.
	 */
	private void selectPointAt(float x, float y) {
		float radius = getCellSize() * 0.3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Only unused circles are hit-tested, and the method returns after the first hit,
				// so one event adds at most one point plus its middle point.
				if (!selected[row][column]
						&& Math.hypot(x - getCenterX(column), y - getCenterY(row)) <= radius) {
					// The first point of a drawing has no previous point, so no middle point can
					// apply.
					if (!lines.isEmpty()) {
						// A straight move over an unused middle point (e.g. row 0 to row 2 in the
						// same column) connects that point too, as the line crosses it.
						float[] last = lines.get(lines.size() - 1);
						int lastRow = (int) last[0];
						int lastColumn = (int) last[1];
						// Both sums are even only when the rows and the columns each differ by 0
						// or 2. So {0,0} to {2,2} adds {1,1}, while {0,0} to {1,2} has an odd row
						// sum and adds nothing.
						if ((lastRow + row) % 2 == 0 && (lastColumn + column) % 2 == 0) {
							int midRow = (lastRow + row) / 2;
							int midColumn = (lastColumn + column) / 2;
							if (!selected[midRow][midColumn]) {
								addPoint(midRow, midColumn);
							}
						}
					}
					addPoint(row, column);
					if (onGestureViewListening != null) {
						onGestureViewListening.onGesture(false, new ArrayList<float[]>(lines));
					}
					return;
				}
			}
		}
	}

	private void addPoint(int row, int column) {
		selected[row][column] = true;
		lines.add(new float[]{row, column});
	}
}
