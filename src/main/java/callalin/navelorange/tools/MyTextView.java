/*
 * TextView that inserts its own line breaks so each line is filled character by character up to
 * the available width. setText records the caller's text as rawText, except while the view is
 * writing its own wrapped copy. onMeasure wraps rawText for the measured width and, if the result
 * differs from what is shown, sets it before the normal measure runs. Spans in the original are
 * lost, because wrapping works on the plain toString output.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按字符换行的 TextView：中英文、数字混排时系统按单词换行会让行尾参差不齐，
 * 这里按可用宽度逐字排满每一行再换行。
 */
public class MyTextView extends TextView {

    /** 外部设置的原文（未插入换行） */
    private CharSequence rawText;
    /** 正在写入自己排好的文字，不当作原文 */
    private boolean wrapping;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!wrapping) {
            rawText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Wrapping is skipped when the width is unconstrained or not positive. In that case the
        // last wrapped text stays as it is.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && rawText != null) {
            String wrapped = wrap(rawText.toString(), width);
            // The equality check stops the same wrapped text from being set again on every measure
            // pass, which would request another layout each time.
            if (!wrapped.contentEquals(getText())) {
                wrapping = true;
                setText(wrapped);
                wrapping = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 每段文字按宽度逐字断行，段内的断点处插入换行符
     */
    private String wrap(String text, int width) {
        TextPaint paint = getPaint();
        // 留 1px 余量，免得系统排版因测量误差再把行尾的字挤到下一行
        float maxWidth = width - 1;
        StringBuilder builder = new StringBuilder();
        // A limit of -1 keeps trailing empty parts, so "a\n\n" yields three paragraphs and blank
        // lines survive.
        String[] paragraphs = text.replace("\r", "").split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            int start = 0;
            while (start < paragraph.length()) {
                // breakText counts how many characters fit in maxWidth. max(1, ...) forces
                // progress when even one character is wider than the line, so the loop always
                // advances.
                int count = Math.max(1, paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null));
                builder.append(paragraph, start, start + count);
                start += count;
                if (start < paragraph.length()) {
                    builder.append('\n');
                }
            }
            if (p < paragraphs.length - 1) {
                builder.append('\n');
            }
        }
        return builder.toString();
    }
}
