/*
 * Shows a drawable through an image matrix built from two parts: a fit matrix recomputed when the
 * drawable or view size changes, and a user matrix that collects pinch zoom and drags. Touch
 * events feed both the scale detector and the drag tracker. Every change goes through applyMatrix,
 * which combines the two, pulls the result back to cover or centre the view, and hands it to the
 * ImageView.
 */
package callalin.navelorange.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for viewing a picture: the image is fitted to the view, can be zoomed with two
 * fingers (1x to 4x) and dragged while zoomed, and never leaves a gap at an edge it could cover.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	/**
	 * baseMatrix fits the drawable, suppMatrix holds zoom and pan on top of it, and drawMatrix is
	 * their product, reused on each apply.
	 */
	private Matrix baseMatrix = new Matrix();
	private Matrix suppMatrix = new Matrix();
	private Matrix drawMatrix = new Matrix();
	private RectF displayRect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private int lastPointerCount;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Calls the superclass directly, since this class's own setScaleType ignores every value.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Keeps the total zoom within 1x (fitted) and MAX_SCALE.
				if (scale * factor < 1f) {
					factor = 1f / scale;
				} else if (scale * factor > MAX_SCALE) {
					// A scale of 3.5 with factor 1.5 would give 5.25, so the factor becomes 4 /
					// 3.5, about 1.14, landing exactly on 4.
					factor = MAX_SCALE / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * The view always scales by its own matrix; scale types set from outside (e.g. by an image
	 * loader) are ignored.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set an android:src before the matrices exist.
		if (baseMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/**
	 * Fits the drawable to the view, centred, and drops any zoom.
	 */
	private void resetMatrix() {
		Drawable drawable = getDrawable();
		suppMatrix.reset();
		baseMatrix.reset();
		// With no drawable, a zero view size or an unknown intrinsic size, baseMatrix stays
		// identity.
		if (drawable != null && getWidth() > 0 && getHeight() > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// A 2000 by 1000 drawable in a 1000 by 1000 view is scaled by 0.5 and shifted down 250
			// pixels.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only the X scale of suppMatrix. All scaling here is uniform, so it stands for both
		// axes, with 1 meaning fitted.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drags follow the centre of all fingers; it is reset whenever a finger is added or lifted.
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// Without this, lifting one of two fingers would make the centre jump and the image move
		// with it.
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// While pinching, the pan is skipped but the anchor still moves, so the drag
				// resumes without a jump after the pinch.
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(x - lastX, y - lastY);
					applyMatrix();
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
		// this view.
		return true;
	}

	/**
	 * Moves the zoomed image back so it covers the view where it can (or is centred where it is
	 * smaller than the view), then shows it.
	 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(displayRect);
			float dx = 0, dy = 0;
			if (displayRect.width() <= getWidth()) {
				// For a rect 800 wide with left 50 in a 1000-wide view, dx is 100 - 50 = 50, which
				// centres it.
				dx = (getWidth() - displayRect.width()) / 2 - displayRect.left;
			} else if (displayRect.left > 0) {
				dx = -displayRect.left;
			} else if (displayRect.right < getWidth()) {
				dx = getWidth() - displayRect.right;
			}
			if (displayRect.height() <= getHeight()) {
				dy = (getHeight() - displayRect.height()) / 2 - displayRect.top;
			} else if (displayRect.top > 0) {
				dy = -displayRect.top;
			} else if (displayRect.bottom < getHeight()) {
				dy = getHeight() - displayRect.bottom;
			}
			// The correction also goes into suppMatrix, so the next gesture starts from the
			// corrected position. drawMatrix gets the same shift instead of being rebuilt.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}
}
