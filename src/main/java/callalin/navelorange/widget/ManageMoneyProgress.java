/*
 * Draws a circular progress ring: a full light-gray circle as the track, then an orange arc over
 * it whose sweep in degrees is whatever setProgress last stored. Stroke width and the arc's oval
 * are computed once, on the first draw, from the view size, and each setProgress call requests a
 * redraw.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import callalin.navelorange.R;

public class ManageMoneyProgress extends View {
	
	/**
	 * psPaint strokes the progress arc with round caps; bgPaint strokes the full background
	 * circle.
	 */
	private Paint psPaint,bgPaint;
	private RectF rectF;
	/**
	 * currentProgress is a sweep angle in degrees passed straight to drawArc, so 360 closes the
	 * ring; progressWidth is replaced on the first draw.
	 */
	private float currentProgress = 0,progressWidth = 4;

	public ManageMoneyProgress(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ManageMoneyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ManageMoneyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		psPaint = new Paint();
		psPaint.setStyle(Paint.Style.STROKE);
		psPaint.setAntiAlias(true);
		psPaint.setColor(context.getResources().getColor(R.color.base_orange));
		psPaint.setStrokeCap(Paint.Cap.ROUND);
		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(context.getResources().getColor(R.color.light_gray));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs only once, so later size changes keep the first oval. getWidth()/23 is integer
		// division: a 230 px view gives a 10 px stroke and a 10 px inset on each side, keeping the
		// stroke inside the bounds.
		if(null==rectF){
			progressWidth = getWidth()/23;
			psPaint.setStrokeWidth(progressWidth);
			bgPaint.setStrokeWidth(progressWidth);
			rectF = new RectF(0 + progressWidth, 0 + progressWidth, getWidth() - progressWidth,getHeight() - progressWidth);
		}
		// Start angle -90 puts zero at twelve o'clock; the track goes first so the progress arc
		// paints over it.
		canvas.drawArc(rectF, -90, 360, false, bgPaint);
		canvas.drawArc(rectF, -90, currentProgress, false, psPaint);
		
	}

	public void setProgress(float progress) {
		this.currentProgress = progress;
		invalidate();
	}

}
