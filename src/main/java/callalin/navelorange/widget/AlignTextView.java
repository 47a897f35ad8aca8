/*
 * Draws its text by hand in fixed-size chunks instead of using TextView's own layout. Each line
 * holds as many characters as fit when each character is taken to be one text size wide, and the
 * lines are stacked one text size apart from the top padding.
 */
package callalin.navelorange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

public class AlignTextView extends AppCompatTextView {

    public static final String TWO_CHINESE_BLANK = " ";

    private int mViewWidth;

    private int mLineY;

    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.onDraw is not called, so only the chunks drawn below appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        CharSequence text = getText();
        // Example: 300 px of content width and a 30 px text size give 10 characters per line.
        int number = (int) Math.floor(((double) getWidth()-getPaddingLeft()-getPaddingRight()) / textPaint.getTextSize());//计算一行显示的个数
        // Example: 25 characters at 10 per line give 3 lines, and the last line draws the
        // remaining 5.
        int lines = (int) Math.ceil(text.length()/(double)number);//一共需要多少行展示
        // Baseline of the first line; each later line sits one text size lower.
        float firstLineY = getPaddingTop() + textPaint.getTextSize();//计算第一个字到上边距的值
        Log.i("panther", lines+"==="+number);
        Log.i("panther", "原始："+text);
        for(int i=0;i<lines;i++){
            if(i == (lines-1)){
                canvas.drawText(text, number*i,text.length(), getPaddingLeft(),firstLineY+textPaint.getTextSize()*i, textPaint);
            }else {
                canvas.drawText(text, number*i,number*i+number, getPaddingLeft(),firstLineY+textPaint.getTextSize()*i, textPaint);
            }
        }
    }
}
