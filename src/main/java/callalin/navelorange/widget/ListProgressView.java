/*
 * Draws the ring in onDraw from currentCount alone: the full gray circle first, then an orange arc
 * over it sized by the percentage. setCurrentCount clamps the value, updates the TextView linked
 * by setText and redraws. A TextView linked after a setCurrentCount call shows nothing until the
 * next call.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import callalin.navelorange.R;

/**
 * Ring progress for list rows: a light-gray ring with an orange arc from twelve o'clock,
 * clockwise. The progress is a percentage (0 to 100, larger values draw a full ring); a linked
 * TextView, if any, shows it as "N%".
 */
public class ListProgressView extends View {

	private Paint bgPaint, progressPaint;
	private RectF rectF = new RectF();
	/**
	 * Kept within 0 to 100 by setCurrentCount.
	 */
	private float currentCount = 0;
	private TextView textView;

	public ListProgressView(Context context) {
		super(context);
		init(context);
	}

	public ListProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setColor(context.getResources().getColor(R.color.light_gray));
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(context.getResources().getColor(R.color.base_orange));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// 3dp ring, inset by half the stroke so it stays inside the view.
		float strokeWidth = 3 * getResources().getDisplayMetrics().density;
		bgPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeWidth(strokeWidth);
		// For a 100x80 view at density 2, size is 80, the stroke is 6, left is 10 + 3 = 13 and top
		// is 3. The oval runs from 13 to 87, so the outer edge of the stroke spans exactly 10 to
		// 90.
		float left = (getWidth() - size) / 2 + strokeWidth / 2;
		float top = (getHeight() - size) / 2 + strokeWidth / 2;
		rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
		// In Canvas angles 0 is three o'clock and angles grow clockwise, so -90 starts at twelve
		// o'clock.
		canvas.drawArc(rectF, -90, 360, false, bgPaint);
		if (currentCount > 0) {
			// The sweep is a share of 360: a count of 25 sweeps 90 degrees and ends at three
			// o'clock.
			canvas.drawArc(rectF, -90, 360 * currentCount / 100f, false, progressPaint);
		}
	}

	/**
	 * Sets the percentage shown (values above 100 draw a full ring) and updates the linked text.
	 */
	public void setCurrentCount(float currentCount) {
		// Negative values become 0 and values over 100 become 100. The text is cut to a whole
		// number, so 66.7 shows "66%".
		this.currentCount = Math.max(0, Math.min(100, currentCount));
		if (textView != null) {
			textView.setText((int) this.currentCount + "%");
		}
		invalidate();
	}

	/**
	 * Links the TextView that setCurrentCount keeps showing the percentage in.
	 */
	public void setText(TextView textView) {
		this.textView = textView;
	}
}
