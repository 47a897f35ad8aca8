/*
 * Draws a horizontal bar that animates toward a target percentage, with a text label above the
 * bar's end and a two-tone round thumb on it. setProgress stores the target percent and clears the
 * pixel target; the next onDraw turns the percent into pixels, moves the drawn end 5 px per frame
 * and re-posts itself until it arrives. The label shows the time string when the target is 100 and
 * time is not empty, otherwise the integer percent reached so far. onMeasure and onDraw use the
 * same height formula, which getProgressHeight exposes.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import callalin.navelorange.R;
import callalin.navelorange.tools.Utils;

public class ProgressThumbView extends View {
    private Paint progressPaint, thumbPaint, textPaint;
    /**
     * cuProgress is the percent shown in the label and lastProgress the target percent;
     * lastActualProgress and cuActualProgress are the target and the current bar end in pixels.
     */
    private float cuProgress = 0,lastProgress,lastActualProgress,cuActualProgress;
    private String time = "";
    private int[] colors = new int[2];
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private float progressHeight = 0;

    public ProgressThumbView(Context context) {
        super(context);
        lastProgress = 0;
        lastActualProgress = 0;
        cuActualProgress = 0;
        init(context, null, -1);
    }

    public ProgressThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastProgress = 0;
        lastActualProgress = 0;
        cuActualProgress = 0;
        init(context, attrs, -1);
    }

    public ProgressThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastProgress = 0;
        lastActualProgress = 0;
        cuActualProgress = 0;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        displayMetrics = context.getResources().getDisplayMetrics();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(13 * displayMetrics.density);
        textPaint.setColor(this.getResources().getColor(R.color.bg_7));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(1.3f * displayMetrics.density);
        colors[0] = this.getResources().getColor(R.color.bg_10);
        colors[1] = this.getResources().getColor(R.color.white);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
    }

    /**
     * Delay in milliseconds used for the next frame when a frame took no measurable time.
     */
    private int duration = 1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long start = System.currentTimeMillis();
        // The target in pixels is fixed on the first draw after it is zero; setProgress clears
        // it so the next draw recomputes it.
        if(0 == lastActualProgress){
            lastActualProgress = getWidth() / 100f * lastProgress;
        }
        // Advance the animated position step by step towards the target
        if (cuActualProgress < lastActualProgress) {
            // Example: width 300 and target 50 give a target of 150 px; the end moves 5 px per
            // frame, about 30 frames, and the clamp below catches overshoot when the target is not
            // a multiple of 5.
            cuActualProgress += 5;
        }
        if (cuActualProgress > lastActualProgress) {
            cuActualProgress = lastActualProgress;
        }
        float progress = cuActualProgress;
        // The gradient runs from the first to the second color over 1.3 times the bar length, so
        // the bar's end never reaches the second color fully.
        Shader shader = new LinearGradient(0, 0, progress + 0.3f * progress, 0, colors, null, Shader.TileMode.MIRROR);
        progressPaint.setShader(shader);
        textPaint.getFontMetrics();
        String text;
        if ((int) lastProgress == 100 && !Utils.isEmpty(time)) {
            text = time;
        } else {
        		// Derives the shown percent from the pixel position; once the end reaches the
        		// target it uses lastProgress directly, so truncation cannot show one less than
        		// the target.
        		cuProgress = 100f / getWidth() * cuActualProgress;
        		if(cuActualProgress == lastActualProgress){
        			cuProgress = lastProgress;
        		}
            text = "已售" + (int) cuProgress + "%";
        }
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        float w = rect.width();
        float h = rect.height();
        // Centers the label over the bar end, clamped between the left edge and a 3 dp right
        // margin.
        float textX = progress - w / 2;
        if (textX < 0) {
            textX = 0;
        } else if (textX > getWidth() - w - 3 * displayMetrics.density) {
            textX = getWidth() - w - 3 * displayMetrics.density;
        }
        // The baseline sits at the text height, placing the label at the top of the view.
        canvas.drawText(text, textX, h, textPaint);
        // The bar runs below the label: stroke width plus text height plus an 8 dp gap.
        float marginTop = progressPaint.getStrokeWidth() + h + 8 * displayMetrics.density;
        canvas.drawLine(0, marginTop, progress, marginTop, progressPaint);

        thumbPaint.setColor(Color.parseColor("#ffb06f"));
        // The thumb is centered 3 dp left of the bar end: an outer circle of 3.2 dp radius with a
        // 1.5 dp inner dot.
        canvas.drawCircle(progress - 3 * displayMetrics.density, marginTop, 3.2f * displayMetrics.density, thumbPaint);
        thumbPaint.setColor(Color.parseColor("#f7e3b1"));
        canvas.drawCircle(progress - 3 * displayMetrics.density, marginTop, 1.5f * displayMetrics.density, thumbPaint);

        // Height reaches the thumb's bottom edge plus 1 px.
        progressHeight = marginTop + 3.2f * displayMetrics.density + 1;
        // Schedules the next frame only while the target is not reached; a frame that took 0 ms
        // waits duration ms instead of posting at once.
        if (cuActualProgress < lastActualProgress) {
            if (0 == System.currentTimeMillis() - start){
                postInvalidateDelayed(duration);
            }else{
                postInvalidate();
            }
        }
    }

    /**
     * cuActualProgress is not reset, so a larger new target animates on from the previous end and
     * a smaller one snaps straight to it.
     */
    public void setProgress(float progress, String time) {
        lastProgress = progress;
        lastActualProgress = 0;
        cuProgress = 0;
        this.time = time;
        invalidate();
    }

    public float getProgressHeight() {
        return progressHeight;
    }

    /**
     * Takes the offered width whatever the spec mode, and a height from the label's text bounds
     * using the onDraw formula, so the view is just tall enough for label, bar and thumb.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        String text;
        if ((int) lastProgress == 100 && !Utils.isEmpty(time)) {
            text = time;
        } else {
            text = "已售" + (int) cuProgress + "%";
        }
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        float w = rect.width();
        float h = rect.height();
        float marginTop = progressPaint.getStrokeWidth() + h + 8 * displayMetrics.density;
        progressHeight = marginTop + 3.2f * displayMetrics.density + 1;
        setMeasuredDimension(widthSpecSize, (int) progressHeight);
    }
}
