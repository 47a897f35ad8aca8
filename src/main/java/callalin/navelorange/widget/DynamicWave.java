/*
 * Draws the wave by rebuilding, every frame, a closed path that runs from the bottom-left corner
 * along a sine curve to the bottom-right corner, clipped to a circle. setProgress sets the level
 * and invalidates. onDraw shifts waveOffset and asks for the next frame itself, so the animation
 * runs as long as the view keeps drawing.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import callalin.navelorange.R;

/**
 * 波浪动画: a moving sine wave that fills the round view from the bottom up to the progress
 * level (0 to 100; values above 100 fill it completely, a negative value draws nothing).
 */
public class DynamicWave extends View {

	/**
	 * Horizontal shift of the wave per frame, in pixels.
	 */
	private static final float WAVE_SPEED = 2f;

	private Paint wavePaint;
	private Path wavePath = new Path();
	private Path clipPath = new Path();
	/**
	 * Starts negative, so nothing is drawn until setProgress is called.
	 */
	private float progress = -1;
	private float waveOffset = 0;

	public DynamicWave(Context context) {
		super(context);
		init(context);
	}

	public DynamicWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DynamicWave(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		wavePaint = new Paint();
		wavePaint.setAntiAlias(true);
		wavePaint.setStyle(Paint.Style.FILL);
		wavePaint.setColor(context.getResources().getColor(R.color.light_orange));
		// clipPath needs software drawing before API 18.
		if (Build.VERSION.SDK_INT < 18) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress < 0) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// The wave is kept inside the circle the view's background images draw.
		clipPath.reset();
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore limit the circular clip to the wave drawing only.
		canvas.save();
		canvas.clipPath(clipPath);

		// Example: height 200 and progress 50 give an amplitude of 10 and a level of 100, so the
		// surface swings between y 90 and y 110.
		float amplitude = height / 20f;
		// At 100 the troughs still dip below the top; 120 covers the whole circle.
		float level = height - height * progress / 100f;
		wavePath.reset();
		wavePath.moveTo(0, height);
		// Adds one lineTo per pixel column; the same Path objects are reset and reused every
		// frame.
		for (int x = 0; x <= width; x++) {
			// One full wave period across the view width, shifted by waveOffset each frame.
			double angle = 2 * Math.PI * (x + waveOffset) / width;
			wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
		}
		wavePath.lineTo(width, height);
		wavePath.close();
		canvas.drawPath(wavePath, wavePaint);
		canvas.restore();

		// Kept below width. Because one period spans the width, wrapping back to the start causes
		// no visible jump.
		waveOffset = (waveOffset + WAVE_SPEED) % width;
		// Asks for the next frame; drawing stops by itself while the view is hidden or detached.
		postInvalidateOnAnimation();
	}

	/**
	 * Sets the fill level in percent and redraws; a negative value hides the wave.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}
}
