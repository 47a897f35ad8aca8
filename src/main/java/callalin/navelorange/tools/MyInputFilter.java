/*
 * Input filter that drops every character of an edit that is not listed in digits and keeps the
 * rest in order.
 */
package callalin.navelorange.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：只保留 digits 中列出的字符（如密码框只允许数字和字母）。
 */
public class MyInputFilter implements InputFilter {

    private String digits;

    public MyInputFilter(String digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Example: with digits "abc123", typed text "a-1" sets changed and returns "a1".
            // Pasting "ab" leaves changed false and returns null, so the text goes in unchanged.
            if (digits.indexOf(c) >= 0) {
                builder.append(c);
            } else {
                changed = true;
            }
        }
        // null keeps the input as typed; otherwise only the allowed characters go in.
        return changed ? builder.toString() : null;
    }
}
