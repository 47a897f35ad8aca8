/*
 * Draws a static horizontal bar whose length is cuProgress percent of the width, with a gradient
 * and a percent label centered above its end. setProgress stores the percent and requests a
 * redraw, with no animation; getProgressHeight returns the height computed by the last draw, 0
 * before the first.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import callalin.navelorange.R;

public class ProgressView extends View {
    private Paint progressPaint,textPaint;
    private float cuProgress=0;
    private int[] colors = new int[2];
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private float progressHeight = 0;

    public ProgressView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        displayMetrics = context.getResources().getDisplayMetrics();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(14 * displayMetrics.density);
        textPaint.setColor(this.getResources().getColor(R.color.white));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(1.5f*displayMetrics.density);
        colors[0] = this.getResources().getColor(R.color.yellow);
        colors[1] = this.getResources().getColor(R.color.white);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 300 and cuProgress 40 give a bar 120 px long, with the label centered
        // near x 120.
        float progress = getWidth()/100f*cuProgress;
        // The gradient spans 1.3 times the bar length, so the bar ends before reaching the second
        // color fully.
        Shader shader = new LinearGradient(0, 0, progress+0.3f*progress,0,colors, null, Shader.TileMode.MIRROR);
        progressPaint.setShader(shader);
        textPaint.getFontMetrics();
        String text = "已售"+(int)cuProgress+"%";
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        float w  = rect.width();
        float h = rect.height();
        // Centers the label over the bar end, clamped between the left edge and a 3 dp right
        // margin.
        float textX = progress-w/2;
        if(textX < 0){
            textX = 0;
        }else if(textX >getWidth() - w - 3 * displayMetrics.density){
            textX = getWidth() - w - 3 * displayMetrics.density;
        }
        canvas.drawText(text, textX, h, textPaint);
        // The bar runs below the label: stroke width plus text height plus an 8 dp gap.
        float marginTop = progressPaint.getStrokeWidth() + h + 8 * displayMetrics.density;
        canvas.drawLine(0, marginTop, progress, marginTop, progressPaint);
        // Only updated while drawing, so it reflects the last frame's text height and is 0 until
        // the first draw.
        progressHeight = marginTop + progressPaint.getStrokeWidth()/2;
    }

    public void setProgress(float progress){
        cuProgress=progress;
        invalidate();
    }

    public float getProgressHeight() {
        return progressHeight;
    }
}
