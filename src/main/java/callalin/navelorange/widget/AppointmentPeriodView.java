/*
 * Slider for picking a lending period from a list of config maps. showData stores the list and
 * redraws. onDraw spaces tick marks evenly between the side margins and labels each one with its
 * "period" value plus the unit given by "periodUnit". It finds the selected index from the thumb
 * position, snaps the thumb to that tick unless a drag is under way, and calls the listener at the
 * end of every draw. onTouchEvent turns a horizontal drag that starts on the thumb into thumb
 * movement, and on release redraws so the thumb snaps. getInvestorOrderConfig returns the entry at
 * the index last computed in onDraw.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.tools.Utils;

/**
 * 约期选择
 */
public class AppointmentPeriodView extends View{

    private Bitmap background; // 基线背景
    private Bitmap thumb; // 游标
    private float backgroundWidth = 0; // 基线宽度
    /**
     * X of the thumb bitmap's left edge in px, not an index; during a drag it follows the finger.
     */
    private float cuPosition = 0; // 当前位置
    private int cuIndex = 0; // 当前选中值
    private float oldX = 0;
    private float oldY = 0;
    /**
     * Set on press when the touch lands on the thumb.
     */
    private boolean isDrag = false;
    /**
     * True once a press on the thumb has moved far enough sideways; while set, onDraw does not
     * snap the thumb to a tick.
     */
    private boolean isDragUnderway = false;
    private boolean isMeasure = false;
    /**
     * Distance in px from the first tick to the last, width - 2 * margin, computed on the first
     * draw.
     */
    private float circleScope; // 刻度分布宽度
    private float density;
    private List<Map<String, String>> investorOrderConfigs = new ArrayList<>();
    /**
     * X of the first tick, 34 dp in from the left; the last tick sits the same distance from the
     * right.
     */
    private float margin;

    private Bitmap hintLeft; // 提示-左侧图片
    private Bitmap hintRight; // 提示-右侧图片
    private Paint paint;
    private Paint textPaint;
    private Paint hintPaint;

    private OnAppointmentPeriodListening listening;
    public AppointmentPeriodView(Context context) {
        super(context);
        init(context);
    }

    public AppointmentPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppointmentPeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 初始化
    private void init(final Context context) {
        // Pixels per dp, used to scale every offset and text size below.
        density = getResources().getDisplayMetrics().density;
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_pic_yuebiao);
        thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_button_yuebiao);
        hintLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_icon_yuebiao_left);
        hintRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_icon_yuebiao_right);

        margin = 34.0f * density;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f * density);
        paint.setColor(getResources().getColor(R.color.base_orange));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.text_hint_10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12.0f * density);

        hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(getResources().getColor(R.color.text_hint_13));
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(11.0f * density);
    }

    /**
     * 显示数据
     */
    public void showData(List<Map<String, String>> investorOrderConfigs){
        // Stores the caller's list itself; cuIndex and cuPosition keep their old values until the
        // next draw recomputes them.
        this.investorOrderConfigs = investorOrderConfigs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Utils.isEmpty(investorOrderConfigs)) return;

        // A zero width marks the background as not yet scaled; it is stretched once to the view
        // width less 10 dp on each side.
        if (0 == backgroundWidth) {
            backgroundWidth = getWidth() - density * 10.0f * 2.0f;
            background = Bitmap.createScaledBitmap(background, (int) backgroundWidth, background.getHeight(), true);
        }
        canvas.drawBitmap(background, density * 10.0f, 0, paint);
        canvas.drawLine(0, background.getHeight(), getWidth(), background.getHeight(), paint);
        if (0 == circleScope) circleScope = getWidth() - margin * 2;

        // The drag hint and its arrows appear only when there is more than one entry; the arrows
        // sit six hint text sizes either side of centre.
        if (1 != investorOrderConfigs.size()) {
            canvas.drawBitmap(hintLeft, getWidth() / 2 - hintPaint.getTextSize() * 6 - hintLeft.getWidth() - density * 10.0f, background.getHeight() + thumb.getWidth() / 2 + hintPaint.getTextSize() / 2 - hintLeft.getHeight() / 2 + 1.0f * density, paint);
            canvas.drawBitmap(hintRight, getWidth() / 2 + hintPaint.getTextSize() * 6 + density * 10.0f, background.getHeight() + thumb.getWidth() / 2 + hintPaint.getTextSize() / 2 - hintRight.getHeight() / 2 + 1.0f * density, paint);
            canvas.drawText("左右拖动滑块选择出借期限", getWidth() / 2, background.getHeight() + thumb.getWidth() / 2 + hintPaint.getTextSize(), hintPaint);
        }

        int springbackPosition = -1;

        for (int i = 0; i < investorOrderConfigs.size(); i++){

            String unit = "";
            // "0" maps to days (天), "1" to months (月) and "2" to years (年); any other value leaves
            // the label with no unit.
            if ("0".equals(investorOrderConfigs.get(i).get("periodUnit"))){
                unit = "天";
            }else if ("1".equals(investorOrderConfigs.get(i).get("periodUnit"))){
                unit = "月";
            }else if ("2".equals(investorOrderConfigs.get(i).get("periodUnit"))){
                unit = "年";
            }

            if (1 != investorOrderConfigs.size()) {
                // Tick x is margin + circleScope / (n - 1) * i; for example, width 1080 at density
                // 3 gives margin 102 and circleScope 876, so four entries put the ticks at 102,
                // 394, 686 and 978.
                canvas.drawCircle(margin + circleScope/(investorOrderConfigs.size() - 1) * i, background.getHeight(), 2.5f * density, paint);
                canvas.drawText(investorOrderConfigs.get(i).get("period") + unit, margin + circleScope / (investorOrderConfigs.size() - 1) * i, background.getHeight() + 12.0f * density + 11.0f * density + thumb.getWidth() / 2 + 7.0f * density, textPaint);

                // 计算当前选中项及回弹位置
                if (cuPosition >= margin + circleScope / (investorOrderConfigs.size() - 1) * i - thumb.getWidth() / 2){
                    // Because i rises, this ends on the last tick whose thumb-left position is at
                    // or before cuPosition; with a 60 px thumb and the ticks above, cuPosition 500
                    // passes the thresholds 72 and 364 but not 656, giving index 1. If no
                    // threshold is passed, cuIndex keeps its earlier value.
                    cuIndex = i;
                    if (!isDragUnderway){
                        springbackPosition = i;
                    }
                }
            }else {
                canvas.drawCircle(margin + circleScope, background.getHeight(), 2.5f * density, paint);
                canvas.drawText(investorOrderConfigs.get(i).get("period") + unit, margin + circleScope, background.getHeight() + 12.0f * density + 11.0f * density + thumb.getWidth() / 2 + 7.0f * density, textPaint);

                // 计算当前选中项及回弹位置
                springbackPosition = i;
            }
        }

        // When not dragging, the thumb jumps so it is centred on the chosen tick; when no tick was
        // passed, the clamp below puts it at the first tick.
        if (-1 != springbackPosition) {
            if (!isDragUnderway) {
                if (1 != investorOrderConfigs.size()) {
                    cuPosition = margin + circleScope / (investorOrderConfigs.size() - 1) * springbackPosition - thumb.getWidth() / 2;
                }else {
                    cuPosition = margin + circleScope - thumb.getWidth() / 2;
                }
            }
        }

        // Keeps the thumb centre between the first and the last tick, so a drag past either end
        // stops there.
        if (cuPosition < margin - thumb.getWidth() / 2){
            cuPosition = margin - thumb.getWidth() / 2;
        }else if (cuPosition > getWidth() - margin - thumb.getWidth() / 2){
            cuPosition = getWidth() - margin - thumb.getWidth() / 2;
        }
        canvas.drawBitmap(thumb, cuPosition, background.getHeight() - thumb.getWidth() / 2, paint);

        // Fires on every draw, including each move during a drag, not only when the selection
        // changes.
        if (null != listening) listening.onAppointmentSelect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a single entry there is nothing to choose, so every touch is consumed and ignored.
        if (1 == investorOrderConfigs.size()) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
            isDrag = false;
            oldX = event.getX();
            oldY = event.getY();
            // 判断点击位置是否在滑块范围内
            if (oldY > background.getHeight() - thumb.getWidth() / 2 &&
                    oldY < background.getHeight() - thumb.getWidth() / 2 + thumb.getWidth()) {
                // The hit area is the thumb's horizontal span inside a band one thumb width tall,
                // centred on the baseline.
                if (oldX > cuPosition &&
                        oldX < cuPosition + thumb.getWidth()) {
                    isDrag = true;
                }
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (isDrag && !isDragUnderway) {
                // The drag starts only after more than 20 px of horizontal travel that exceeds the
                // vertical travel, so vertical scrolling of a parent still works until then.
                if (Math.abs(event.getX() - oldX) > 20 &&
                        Math.abs(event.getY() - oldY) < Math.abs(event.getX() - oldX)) {
                    // 禁止父view拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isDragUnderway = true;
                }
            }

            if (isDragUnderway) {
                // The finger x becomes the thumb's left edge, so the thumb sits to the right of
                // the finger.
                cuPosition = event.getX();
                invalidate();
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // Clearing this before the redraw lets the next onDraw snap the thumb to the tick it
            // has passed.
            isDragUnderway = false;
            if (isDrag) invalidate();
            // 允许父view拦截触摸事件
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = 0;
        int widthSize = 0;
        int heightMode = 0;
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width is 400 px whenever the width spec is AT_MOST, otherwise the given size; the height
        // spec is only read here, not used.
        int w = widthSize;
        if (widthMode ==MeasureSpec.AT_MOST&&heightMode ==MeasureSpec.AT_MOST)
    {
        w = 400;
    }
    else if (widthMode ==MeasureSpec.AT_MOST) {
        w = 400;
    } else if (heightMode ==MeasureSpec.AT_MOST) {
        w = widthSize;
    }
        // Height fits the background, half the thumb and the label spacing in dp, whatever the
        // height spec says.
        int h = (int) (background.getHeight() + 13.0f * density + thumb.getWidth() / 2.0f + 7.0f * density + 12.0f * density);
        setMeasuredDimension(w, h);
    }

    /**
     * 获取出借期限配置信息
     */
    public Map<String, String> getInvestorOrderConfig(){
        // cuIndex is only refreshed in onDraw, so before the first draw after new data this may
        // use the previous index, limited to the last item of a shorter list.
        return !Utils.isEmpty(investorOrderConfigs)? investorOrderConfigs.get(Math.min(cuIndex, investorOrderConfigs.size() - 1)) : null;
    }

    /**
     * 期限选中回调
     */
    public void setOnAppointmentPeriodListening(OnAppointmentPeriodListening listening){
        this.listening = listening;
    }

    /**
     * The callback carries no data, so the current choice has to be fetched with
     * getInvestorOrderConfig.
     */
    public interface OnAppointmentPeriodListening{
        void onAppointmentSelect();
    }
}
