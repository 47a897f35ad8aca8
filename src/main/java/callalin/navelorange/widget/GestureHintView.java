/*
 * Draws a static 3x3 preview. setData or clear replaces the selected grid and calls invalidate,
 * and onDraw then paints all nine circles from that grid, filled with selectPaint where a cell is
 * set and ringed with normalPaint otherwise. Only membership is kept, not a point list, so the
 * order and any repeats in the input never show.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import callalin.navelorange.R;

/**
 * 手势图案提示: a small 3x3 preview of the pattern being drawn in GestureView. Points given by
 * setData ({row, column} each) are filled orange, the others drawn as gray rings.
 */
public class GestureHintView extends View {

	/**
	 * Indexed [row][column]. It is replaced with a new array rather than cleared, so onDraw always
	 * reads a complete grid.
	 */
	private boolean[][] selected = new boolean[3][3];
	private Paint normalPaint, selectPaint;

	public GestureHintView(Context context) {
		super(context);
		init(context);
	}

	public GestureHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureHintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setStyle(Paint.Style.STROKE);
		// One pixel per dp, so the ring stroke is 1dp on any screen.
		normalPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		normalPaint.setColor(context.getResources().getColor(R.color.ccc));
		selectPaint = new Paint();
		selectPaint.setAntiAlias(true);
		selectPaint.setStyle(Paint.Style.FILL);
		selectPaint.setColor(context.getResources().getColor(R.color.base_orange));
	}

	/**
	 * Shows the given points, each {row, column}, as selected.
	 */
	public void setData(List<float[]> lines) {
		selected = new boolean[3][3];
		for (float[] point : lines) {
			// The floats are cast to int, so each value must be 0 to 2 or the array index throws.
			selected[(int) point[0]][(int) point[1]] = true;
		}
		invalidate();
	}

	/**
	 * 清除图案
	 */
	public void clear() {
		selected = new boolean[3][3];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The grid is the largest square that fits, centred: in a 300x200 view the cell is 66.7,
		// left is 50, top is 0 and the radius is 20.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float left = (getWidth() - cell * 3) / 2;
		float top = (getHeight() - cell * 3) / 2;
		float radius = cell * 0.3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = left + cell * (column + 0.5f);
				float cy = top + cell * (row + 0.5f);
				if (selected[row][column]) {
					canvas.drawCircle(cx, cy, radius, selectPaint);
				} else {
					canvas.drawCircle(cx, cy, radius, normalPaint);
				}
			}
		}
	}
}
