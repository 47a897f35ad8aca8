/*
 * Draws a ring chart of three income shares. setData scales each income to degrees of the total
 * and triggers a redraw. onDraw stacks the investment, referral and event wedges clockwise from 12
 * o'clock, each starting at the end of the previous one, then covers the centre with a white disk
 * so only a band remains. When all three values are zero, a light gray full ring is shown instead.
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

public class AccountTotalStatisticsIncome extends View {
    private Paint paint;
    private RectF rectF;
    /**
     * Holds sweep angles in degrees, not money amounts, once setData has run.
     */
    private float invest; // 投资收益
    private float friends; // 好友推荐收益
    private float event; // 活动奖励
    private float paintWidth;

    public AccountTotalStatisticsIncome(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AccountTotalStatisticsIncome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AccountTotalStatisticsIncome(Context context, AttributeSet attrs,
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
        // Band width and bounds are set once, on the first draw; for example, a width of 435 px
        // gives a 50 px band.
        if (null == rectF) {
            paintWidth = getWidth() / 8.7f;
            paint.setStrokeWidth(paintWidth);
            rectF = new RectF(0, 0, getWidth(), getHeight());
        }

        // All three sweeps being exactly zero, as after a zero total, selects the gray full-circle
        // placeholder.
        if (0 == invest && 0 == friends && 0 == event) {
            paint.setColor(getResources().getColor(R.color.light_gray));
            canvas.drawArc(rectF, -90, 360, true, paint);
        } else {
            if (0 != invest) {
                paint.setColor(getResources().getColor(R.color.base_orange));
                canvas.drawArc(rectF, -90, invest, true, paint);
            }
            if (0 != friends) {
                paint.setColor(getResources().getColor(R.color.income_bg_friends));
                // Starts at invest - 90 so this wedge begins where the investment wedge ends,
                // counting from 12 o'clock.
                canvas.drawArc(rectF, invest - 90, friends, true, paint);
            }
            if (0 != event) {
                paint.setColor(getResources().getColor(R.color.income_bg_event));
                canvas.drawArc(rectF, invest + friends - 90, event,
                        true, paint);
            }
        }

        // Radius width/2 - paintWidth leaves a visible outer band paintWidth thick around the
        // white centre.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
                - paintWidth, paint);
    }

    /**
     * 设置各项收益值
     *
     * @param total   总收益
     * @param invest_income  投资收益
     * @param friends_income 好友推荐收益
     * @param event_income   活动奖励
     */
    public void setData(float total, float invest_income, float friends_income, float event_income) {
        // Guards the division below; a zero total leads onDraw to draw the gray placeholder.
        if (0 == total) {
            invest = 0;
            friends = 0;
            event = 0;
        } else {
            // Example: total 400 and investment 100 give 100 / 400 * 360 = 90 degrees.
            invest = invest_income / total * 360;
            friends = friends_income / total * 360;
            event = event_income / total * 360;
        }
        invalidate();
    }

}
