/*
 * Builds a horizontal minus / count / plus control in code, with a light grey border, and keeps
 * value between MIN_VALUE and maxValue. Clicks and setMaxValue both route changes through
 * setValue. setValue updates the text, greys out any button at its limit and notifies the
 * listener.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：“-”、数量、“+”，数量在 1 到最大值之间，每次变化通知 OnAddSubClickListener。
 */
public class AddSubView extends LinearLayout implements View.OnClickListener {

    private TextView tv_sub, tv_value, tv_add;
    private int value = 1;
    private static final int MIN_VALUE = 1;
    /**
     * The count is unbounded until setMaxValue is called.
     */
    private int maxValue = Integer.MAX_VALUE;
    private OnAddSubClickListener listener;

    public AddSubView(Context context) {
        super(context);
        init(context);
    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // The buttons are 28 dp squares and the count is 44 dp wide, for example 56 px and 88 px
        // at density 2.
        int size = (int) (28 * density);

        GradientDrawable border = new GradientDrawable();
        // The stroke is one dp in pixels but never below 1 px, so low-density screens still draw a
        // border.
        border.setStroke(Math.max(1, (int) density), Color.parseColor("#E5E5E5"));
        border.setColor(Color.WHITE);
        setBackground(border);

        tv_sub = makeText(context, "-", size, size);
        tv_value = makeText(context, String.valueOf(value), (int) (44 * density), size);
        tv_add = makeText(context, "+", size, size);
        tv_value.setTextColor(Color.parseColor("#333333"));
        addView(tv_sub);
        addView(tv_value);
        addView(tv_add);
        tv_sub.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        // Greys out the minus button from the start, since value begins at MIN_VALUE; the listener
        // is not told about the initial 1.
        updateButtons();
    }

    private TextView makeText(Context context, String text, int width, int height) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(width, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setText(text);
        return textView;
    }

    /**
     * 最大可选数量；当前数量超过时改为最大值
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // This only lowers value: for example, value 5 with max 3 sets 3 and notifies the
        // listener. A max below 1 is stored without moving value, and then both buttons are grey
        // while value is 1.
        if (value > maxValue && maxValue >= MIN_VALUE) {
            setValue(maxValue);
        }
        updateButtons();
    }

    public int getValue() {
        return value;
    }

    private void setValue(int value) {
        this.value = value;
        tv_value.setText(String.valueOf(value));
        updateButtons();
        // Called on every change, whether it comes from a click or from a clamp in setMaxValue.
        if (listener != null) {
            listener.onNumberChange(value);
        }
    }

    /** 到了上下限的按钮变灰 */
    private void updateButtons() {
        tv_sub.setTextColor(Color.parseColor(value > MIN_VALUE ? "#333333" : "#CCCCCC"));
        tv_add.setTextColor(Color.parseColor(value < maxValue ? "#333333" : "#CCCCCC"));
    }

    @Override
    public void onClick(View v) {
        // Clicks at a limit are ignored, so the buttons never move value out of range.
        if (v == tv_sub && value > MIN_VALUE) {
            setValue(value - 1);
        } else if (v == tv_add && value < maxValue) {
            setValue(value + 1);
        }
    }

    public void setOnAddSubClickListener(OnAddSubClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddSubClickListener {
        /** 数量变化后的值 */
        void onNumberChange(int value);
    }
}
