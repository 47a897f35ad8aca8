/*
 * Draws a sign-in progress track. Four reward bitmaps with point text sit along the top. Below
 * them runs a grey line with four dots labelled 1, 7, 15 and 30, and a marker animates along it up
 * to the signed day count. Every x position comes from getIstance, which multiplies mwidth
 * (recomputed in each onDraw) by 0, 7, 15 or 30. setNumberday stores the day count and rules,
 * resets currentIndex to 0 and requests a redraw. A draw that sees index 0 starts a worker thread
 * that moves currentIndex one pixel per step, switches the marker state and triggers redraws until
 * the target is reached.
 */
package callalin.navelorange.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.entity.SignlnAndIntegralEntity;
import callalin.navelorange.personalcenter.entity.SignlnRuleEntity;

public class SignlnView extends View {
    /**
     * mLinepaint strokes the track 20px wide, mDayPaint fills the dots, and mPaint draws text and
     * bitmaps. The two track paints get a new shader in both drawDay and drawAnimation on every
     * pass.
     */
    private Paint mLinepaint, mPaint, mDayPaint;
    public SignlnAndIntegralEntity SignlnAndIntegralEntity;
    /**
     * b is the reward background; its width and height offset the whole track, which lies at
     * b.getHeight() + 55.
     */
    private Bitmap b, openBitmap, closeBitmap;
    /**
     * Pixel length of one day along the track.
     */
    private int mwidth;
    private int mNumberday = 0;
    /**
     * Written by the worker thread and read in onDraw; a value of 0 is what makes drawAnimation
     * start a new worker.
     */
    private int currentIndex = 0; // 当前索引坐标
    public List<SignlnRuleEntity> mRuleEntities = new ArrayList<>();
    private State s;

    public SignlnView(Context context) {
        this(context, null);
    }

    public SignlnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignlnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // The marker starts in the OPEN pose.
        s = State.OPEN;
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(30);
        mPaint.setColor(Color.WHITE);
        b = BitmapFactory.decodeResource(this.getResources(), R.drawable.sign_gold_bg);
        closeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.qicheng_close_signln);
        openBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sign_qicheng_open);
        mDayPaint = new Paint();
        mDayPaint.setAntiAlias(true);
        mDayPaint.setColor(Color.parseColor("#D4D4D4"));
        mLinepaint = new Paint();
        mLinepaint.setAntiAlias(true);
        mLinepaint.setStrokeWidth(20);
        mLinepaint.setColor(Color.parseColor("#D4D4D4"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content width becomes 500 when the height is also wrap_content, and 300
        // otherwise. A wrap_content height alone becomes 300. When neither spec is AT_MOST, the
        // size from super is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得测量宽度的测量模式和大小
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // 获得测量高度的测量模式和大小
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // 宽或高为wrap_content时使用默认值
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(500, heightSpecSize);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, 300);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division; for example, width 1000 and bitmap width 100 give mwidth 30, so the
        // dots sit at 0, 210, 450 and 900 plus half the bitmap width.
        mwidth = (getWidth() - b.getWidth()) / 30;
        // Drawn in layers: rewards first, then the grey track, then the yellow progress over it.
        drawIntegral(canvas);
        drawDay(canvas); // 画灰色圆点和线
        drawAnimation(canvas);// 画工作流动画
    }

    /**
     * 过程以圆心为坐标轴,通过动画现实白色果子,黄色线,黄色果子,白色果子
     *
     * @param canvas
     */
    private void drawAnimation(Canvas canvas) {
        // 黄色果子在线的下边,所以先画线
        LinearGradient lg = new LinearGradient(40, 40, currentIndex, 0,
                getResources().getColor(R.color.light_yellow), getResources()
                .getColor(R.color.light_yellow), Shader.TileMode.MIRROR);
        // Both gradient colours are the same, so the progress is plain light yellow.
        mLinepaint.setShader(lg);
        mDayPaint.setShader(lg);
        // With zero days the line has zero length. Otherwise it runs from the first dot's centre
        // to currentIndex + 7.
        if (mNumberday == 0) {
            canvas.drawLine(b.getWidth() / 2, b.getHeight() + 55, b.getWidth() / 2, b.getHeight() + 55, mLinepaint);
        } else {
            canvas.drawLine(b.getWidth() / 2, b.getHeight() + 55, currentIndex + 7, b.getHeight() + 55, mLinepaint);
        }
        /**
         *  签到份数变色,也就是黄色果子
         */
        for (int i = 0; i < 4; i++) {
            // A dot turns yellow once the marker reaches its x. Its label is drawn again so it
            // stays above the yellow fill.
            if (mNumberday > 0 && currentIndex >= (int) getIstance(i)) {
                canvas.drawCircle(getIstance(i) + b.getWidth() / 2, b.getHeight() + 55, 20, mDayPaint);
            }
            canvas.drawText(getDayText(i), getIstance(i) + b.getWidth() / 2 - getFontHeight(mPaint) / 2, b.getHeight() / 2 - getFontHeight(mPaint) / 2 + b.getHeight() + 45, mPaint);
        }
        /**
         * 工作流动画
         */
        if (mNumberday > 1) {
            if (s == State.OPEN) { // 工作上行
                canvas.drawBitmap(openBitmap, currentIndex, b.getHeight() + 45 - openBitmap.getHeight() / 2 + 10, mPaint);// 更改图片(上行,是工作流后退了10像素的距离,吧黄色果子露出来了,)
            } else if (s == State.CLOSE) {  // 工作下行
                canvas.drawBitmap(closeBitmap, currentIndex, b.getHeight() + 45 - closeBitmap.getHeight() / 2, mPaint);// 更改图片 (下行,是工作流与黄色果子重合,看不见,)
            } else if (s == State.STOP) { // 工作停止
                int width = 0; // 上下offset差值
                int offset = 0;
                // The end bitmap is drawn only once the index has reached its target. offset
                // places it within the segment that holds the day count. Example: 4 days with
                // mwidth 30 gives (210 − 20 − 50) / 5 = 28, so offset = 3 × 28 + 30 = 114. Counts
                // of exactly 7 or 15, and counts of 30 or more, fall through to mNumberday ×
                // mwidth.
                if (currentIndex == mNumberday * mwidth) { // 首先最后结束工作画面,是在中间的
                    if (mNumberday > 1 && mNumberday < 7) {
                        offset = (mNumberday - 1) * ((7 * mwidth - 20 - (mwidth + 20)) / 5) + mwidth;
                    } else if (mNumberday > 7 && mNumberday < 15) {
                        offset = (mNumberday - 7) * ((15 * mwidth - 40 - 7 * mwidth) / 8) + 8 * mwidth;
                    } else if (mNumberday > 15 && mNumberday < 30) {
                        offset = (mNumberday - 15) * ((30 * mwidth - 40 - 15 * mwidth) / 15) + 16 * mwidth + 5;
                    } else {
                        offset = mNumberday * mwidth;
                    }
                    // width keeps its 0 unless the end bitmap was drawn in this pass, and the text
                    // offsets below use width.
                    width = mwidth;
                    canvas.drawBitmap(closeBitmap, offset, b.getHeight() + 45 - closeBitmap.getHeight() / 2, mPaint);// 终点
                }

                String tex;
                // Pads one-digit counts so they line up with two-digit ones.
                if (mNumberday < 10) { // 个位数前补空格
                    tex = " " + mNumberday;
                } else {
                    tex = mNumberday + "";
                }

                if (mNumberday > 1 && mNumberday < 7) {
                    offset = (mNumberday - 1) * ((7 * width - 20 - (width + 20)) / 5) + width;
                } else if (mNumberday > 7 && mNumberday < 15) {
                    offset = (mNumberday - 7) * ((15 * width - 40 - 7 * width) / 8) + 8 * width;
                } else if (mNumberday > 15 && mNumberday < 30) {
                    offset = (mNumberday - 15) * ((30 * width - 40 - 15 * width) / 15) + 16 * width + 5;
                } else {
                    offset = mNumberday * width;
                }
                canvas.drawText(tex, offset + closeBitmap.getWidth() / 2 - getFontHeight(mPaint) / 2, b.getHeight() / 2 - getFontHeight(mPaint) / 2 + b.getHeight() + 45, mPaint);
            }
        }

        /**
         * 签到天数
         */

        if (mNumberday == 1) { // 签到为一天特殊处理
            // A single day gets a fixed placement: the marker sits at mwidth − 12 and its text is
            // shifted 10px left.
            canvas.drawBitmap(closeBitmap, mNumberday * mwidth - 12, b.getHeight() + 45 - closeBitmap.getHeight() / 2, mPaint);
            String tex;
            if (mNumberday < 10) {
                tex = " " + mNumberday; // 个位数前补空格
            } else {
                tex = mNumberday + "";
            }
            canvas.drawText(tex, mNumberday * mwidth + closeBitmap.getWidth() / 2 - getFontHeight(mPaint) / 2 - 10, b.getHeight() / 2 - getFontHeight(mPaint) / 2 + b.getHeight() + 45, mPaint);
        }

        // Any draw pass that sees index 0 starts a worker. If the target mNumberday × mwidth is 0,
        // the loop exits at once.
        if (currentIndex == 0) { //开辟子线程
            mThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (currentIndex < mNumberday * mwidth) {
                        try {
                            // Moves one pixel per step; for example, 4 days at mwidth 30 take 120
                            // steps, roughly 480 ms plus scheduling.
                            Thread.sleep(4);// 这里数字越小越快
                        } catch (InterruptedException e) {
                            // An interrupt from setNumberday ends the worker here.
                            return;
                        }
                        currentIndex++;
                        // The state switches on exact pixel matches: CLOSE once the marker is half
                        // an open-bitmap width past a dot, and OPEN when it is half a close-bitmap
                        // width short of the next dot. getIstance returns whole multiples of
                        // mwidth, so equality can hit.
                        if (currentIndex - getIstance(0) == openBitmap.getWidth() / 2) {
                            s = State.CLOSE;
                        } else if (currentIndex + closeBitmap.getWidth() / 2 == getIstance(1)) {
                            s = State.OPEN;
                        } else if (currentIndex - getIstance(1) == openBitmap.getWidth() / 2) {
                            s = State.CLOSE;
                        } else if (currentIndex + closeBitmap.getWidth() / 2 == getIstance(2)) {
                            s = State.OPEN;
                        } else if (currentIndex - getIstance(2) == openBitmap.getWidth() / 2) {
                            s = State.CLOSE;
                        } else if (currentIndex + closeBitmap.getWidth() / 2 == getIstance(3)) {
                            s = State.OPEN;
                        } else if (currentIndex == getIstance(3)) {
                            s = State.CLOSE;
                        }

                        // Checked after the switches so that STOP wins on the final step.
                        if (currentIndex == mNumberday * mwidth) { // 最后结束工作画面
                            s = State.STOP;
                        }
                        ((Activity) getContext())
                                .runOnUiThread(new Runnable() {
                                    // The cast requires the view's context to be an Activity.
                                    public void run() {
                                        postInvalidate();
                                    }
                                });
                    }
                }
            });
            mThread.start();// 开启线程
        }
    }

    /**
     * Holds the latest worker so setNumberday can interrupt it.
     */
    private Thread mThread;

    /**
     * 画灰色圆点和线
     *
     * @param canvas
     */
    private void drawDay(Canvas canvas) {
        LinearGradient lg = new LinearGradient(40, 40, getIstance(3)
                + b.getWidth() / 2, 0, getResources().getColor(R.color.light_signln), getResources().getColor(R.color.light_signln), Shader.TileMode.MIRROR);
        mLinepaint.setShader(lg);
        mDayPaint.setShader(lg);
        // 画连线
        canvas.drawLine(b.getWidth() / 2, b.getHeight() + 55, getIstance(3)
                + b.getWidth() / 2, b.getHeight() + 55, mLinepaint);

        // Four grey dots of radius 20, each with its day label.
        for (int i = 0; i < 4; i++) { // 画灰色圆点
            canvas.drawCircle(getIstance(i) + b.getWidth() / 2, b.getHeight() + 55, 20, mDayPaint);
            canvas.drawText(getDayText(i), getIstance(i) + b.getWidth() / 2 - getFontHeight(mPaint) / 2, b.getHeight() / 2 - getFontHeight(mPaint) / 2 + b.getHeight() + 45, mPaint);
        }
    }

    /**
     * 画积分(分4个)
     */
    public void drawIntegral(Canvas canvas) {
        int mNum = 0;
        // Draws one reward bitmap at getIstance(i), with its points text, for each rule entry.
        // getIstance maps indices above 3 to x 0.
        for (int i = 0; i < mRuleEntities.size(); i++) {
            if (mNum == 0) {
                canvas.drawBitmap(b, getIstance(i), 0, mPaint);
                canvas.drawText(getIstanceText(i), getIstance(i) + b.getWidth() / 2 - getFontHeight(mPaint) / 2, b.getHeight() - getFontHeight(mPaint) / 2 - 18, mPaint);
                if (i == mRuleEntities.size() - 1) {
                    mNum = 1;
                }
            } else {
                if (Integer.parseInt(mRuleEntities.get(i).minDay) <= Integer.parseInt(SignlnAndIntegralEntity.signNum) && Integer.parseInt(mRuleEntities.get(i).maxDay) > Integer.parseInt(SignlnAndIntegralEntity.signNum)) {
                    canvas.drawBitmap(b, getIstance(i), 0, mPaint);
                    canvas.drawText(getIstanceText(i), getIstance(i) + b.getWidth() / 2 - getFontHeight(mPaint) / 2, b.getHeight() - getFontHeight(mPaint) / 2 - 18, mPaint);
                }
            }
        }
    }

    /**
     * 转化积分图片x坐标 (1,7,15,30位置)
     *
     * @param i 哪个位置
     */
    private float getIstance(int i) {
        // Any index other than 1 to 3 yields 0.
        float a = 0;
        switch (i) {
            case 0:
                break;
            case 1:
                a = mwidth * 7;
                break;
            case 2:
                a = mwidth * 15;
                break;
            case 3:
                a = mwidth * 30;
                break;
        }
        return a;
    }

    /**
     * 获取对应位置的积分文字 (1,7,15,30位置)
     *
     * @param i 哪个位置
     */
    private String getIstanceText(int i) {
        // Returns "10" when the list is null; an index past the end of the list throws.
        return mRuleEntities != null ? mRuleEntities.get(i).integral : "10";
    }

    /**
     * 签到文字(1,7,15,30位置)
     *
     * @param i
     */
    private String getDayText(int i) {
        // One-digit labels get a leading space so they look centred beside "15" and "30".
        String a = 1 + "";
        switch (i) {
            case 0:
                a = " " + 1; // 这里加空格是保中间视觉居中
                break;
            case 1:
                a = " " + 7;
                break;
            case 2:
                a =  15 + "";
                break;
            case 3:
                a = 30 + "";
                break;
        }
        return a;
    }

    /**
     * 获取传入画笔的文字高度
     *
     * @param mPaint
     */
    public float getFontHeight(Paint mPaint) {
        // Text height as descent − ascent; callers also use it as a horizontal centring offset.
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    enum State {
        CLOSE, OPEN, STOP
    }

    /**
     * The entity must be non-null, because its rule list is read directly.
     */
    public void setNumberday(int myNumberday, SignlnAndIntegralEntity SignlnAndIntegralEntity) {
        // Interrupting ends the old loop at its next sleep, before the index is reset to 0.
        if (mThread != null) {
            mThread.interrupt();
        }
        this.mNumberday = myNumberday;
        // Resetting to 0 makes the next draw pass start a fresh worker for the new count.
        currentIndex = 0;
        this.mRuleEntities = SignlnAndIntegralEntity.mRuleEntities;
        this.SignlnAndIntegralEntity = SignlnAndIntegralEntity;
        postInvalidate();
    }
}
