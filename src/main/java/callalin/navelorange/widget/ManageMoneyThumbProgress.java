/*
 * Draws a circular progress ring with a knob at its end: a thin light-orange track circle, an
 * orange arc swept clockwise from twelve o'clock by currentProgress degrees, and a two-layer
 * circle marking where the arc ends. The knob is always drawn at the top center while the canvas
 * is rotated about the view's center by the same angle, so it lands on the arc's end. Sizes are
 * fixed from the width on the first draw; setProgress stores the angle and requests a redraw.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import callalin.navelorange.R;

public class ManageMoneyThumbProgress extends View {
	
	/**
	 * barPaint fills the inner knob circle and barYPaint the outer one; bgPaint strokes the track.
	 */
	private Paint psPaint,bgPaint,barPaint,barYPaint;
	private RectF rectF;
	private float progressWidth,currentProgress = 0,progressBar;
	
	public ManageMoneyThumbProgress(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ManageMoneyThumbProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ManageMoneyThumbProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		psPaint = new Paint();
		psPaint.setStyle(Paint.Style.STROKE);
		psPaint.setAntiAlias(true);
		psPaint.setStrokeCap(Paint.Cap.ROUND);
		psPaint.setColor(context.getResources().getColor(R.color.base_orange));

		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		barPaint.setAntiAlias(true);
		barPaint.setColor(context.getResources().getColor(R.color.base_orange));
		
		barYPaint = new Paint();
		barYPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		barYPaint.setAntiAlias(true);
		barYPaint.setColor(context.getResources().getColor(R.color.light_orange));
		
		
		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(context.getResources().getColor(R.color.light_orange));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Computed once. Example: width 400 gives progressWidth 10 (integer division) and
		// progressBar 15, so the oval is inset 10 + 11.25 = 21.25 px on each side, near the knob's
		// center, which sits 22.5 px from the top with an outer radius of 22.5.
		if(null==rectF){
			progressWidth = getWidth()/40;
			progressBar = (float) (progressWidth*1.5);
			
			psPaint.setStrokeWidth(progressWidth);
			// The track stroke is two thirds of the progress stroke, so the arc looks thicker than
			// the ring under it.
			bgPaint.setStrokeWidth(progressWidth/1.5f);
			rectF = new RectF(0 + progressWidth + progressBar/2*1.5f, 0 + progressWidth + progressBar/2*1.5f, getWidth() - progressWidth - progressBar/2*1.5f,getHeight() - progressWidth - progressBar/2*1.5f);
		}
		canvas.drawArc(rectF, -90, 360, false, bgPaint);
		
		// save and restore confine the rotation to the knob, so the arc drawn afterwards is not
		// rotated.
		canvas.save();
		canvas.rotate(currentProgress, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
		// Outer circle has radius 1.5 × progressBar and the inner one radius progressBar, both on
		// the same center, giving a ringed knob.
		canvas.drawCircle(getWidth()/2,  (float) (progressBar*1.5), (float) (progressBar*1.5), barYPaint);
		canvas.drawCircle(getWidth()/2,  (float) (progressBar*1.5), progressBar, barPaint);
		canvas.restore();
		
		canvas.drawArc(rectF, -90, currentProgress, false, psPaint);
		
	}

	public void setProgress(float progress) {
		this.currentProgress = progress;
		invalidate();
	}
	
}
