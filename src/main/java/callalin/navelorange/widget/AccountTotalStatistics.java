/*
 * Draws a ring chart of four asset shares. setData turns each amount into a sweep angle relative
 * to the total, stores it and requests a redraw. onDraw stacks filled pie wedges clockwise from
 * the top in a fixed order, each starting where the previous one ended, then paints a white disk
 * over the centre so only an outer band shows. When all four angles are zero, a single light gray
 * full disk is drawn instead.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import callalin.navelorange.R;

public class AccountTotalStatistics extends View {
    private Paint paint;
    private RectF rectF;
    private float balanceAngle; // 余额
    private float freezeAngle; // 冻结余额
    private float dueInAngle; // 应收本金
    private float usableAngle; // 可用余额
    /**
     * Thickness of the visible ring in px, taken as width / 8.7 on the first draw; for example, a
     * 870 px wide view gives a 100 px band.
     */
    private float paintWidth;

    public AccountTotalStatistics(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AccountTotalStatistics(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AccountTotalStatistics(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds and band width are computed only on the first draw, so a later size change keeps
        // the first values.
        if (null == rectF) {
            paintWidth = getWidth() / 8.7f;
            paint.setStrokeWidth(paintWidth);
            rectF = new RectF(0, 0, getWidth(), getHeight());
        }

        // Exact zero test: a zero total, or all parts zero, shows a full gray disk rather than an
        // empty ring.
        if (0 == balanceAngle && 0 == freezeAngle && 0 == dueInAngle && 0 == usableAngle) {
            paint.setColor(getResources().getColor(R.color.light_gray));
            canvas.drawArc(rectF, -90, 360, true, paint);
        } else {
            if (0 != balanceAngle) {
                paint.setColor(getResources().getColor(R.color.base_orange));
                canvas.drawArc(rectF, -90, balanceAngle, true, paint);
            }
            if (0 != freezeAngle) {
                paint.setColor(getResources().getColor(R.color.text_light_yellow));
                // Canvas angles count clockwise from 3 o'clock, so -90 is 12 o'clock; adding the
                // earlier sweeps starts this wedge where the balance wedge ended.
                canvas.drawArc(rectF, balanceAngle - 90, freezeAngle, true, paint);
            }
            if (0 != dueInAngle) {
                paint.setColor(getResources().getColor(R.color.yellow));
                canvas.drawArc(rectF, balanceAngle + freezeAngle - 90, dueInAngle,
                        true, paint);
            }
            if (0 != usableAngle) {
                paint.setColor(getResources().getColor(R.color.jacinth));
                canvas.drawArc(rectF, balanceAngle + freezeAngle + dueInAngle - 90,
                        usableAngle, true, paint);
            }
        }

        // The white disk has radius width/2 - paintWidth and hides the wedges' inner part, leaving
        // a band paintWidth thick.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
                - paintWidth, paint);
    }

    /**
     * 设置各项资产值
     *
     * @param total       总资产
     * @param balance     余额
     * @param freeze      冻结余额
     * @param dueIn       应收本金
     * @param usable      可用余额
     */
    public void setData(float total, float balance, float freeze, float dueIn, float usable) {
        // A zero total would divide by zero, so all angles are zeroed, which makes onDraw show the
        // gray placeholder.
        if (0 == total) {
            balanceAngle = 0;
            freezeAngle = 0;
            dueInAngle = 0;
            usableAngle = 0;
        } else {
            // Example: total 1000 and balance 250 give 250 / 1000 * 360 = 90 degrees; if the parts
            // do not add up to total, the wedges leave a gap or run past a full turn.
            balanceAngle = balance / total * 360;
            freezeAngle = freeze / total * 360;
            dueInAngle = dueIn / total * 360;
            usableAngle =usable / total * 360;
        }
        invalidate();
    }

}
