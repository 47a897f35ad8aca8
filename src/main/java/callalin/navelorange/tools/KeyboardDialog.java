/*
 * Shows an on-screen key panel, inflated from a layout and attached to the activity's content
 * view, and types its keys into the EditText last passed to show. The static factory keeps one
 * instance per activity, and init builds the panel hidden. show slides the panel in, and the done
 * key, the hide button or hide (when isHide allows) slide it out. The shared key listener edits
 * the target field at the cursor, and the shift key flips letter keys between cases by rewriting
 * their labels and codes in place. clear detaches the panel and drops the cached instance.
 */
package callalin.navelorange.tools;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * Describe:自定义键盘对话框
 */

public class KeyboardDialog implements View.OnClickListener {
    public BaseActivity context;
    /**
     * Cached instance, reused while the same activity asks for it and reset to null by clear.
     */
    private static KeyboardDialog keyboardDialog;
    private EditText editText;
    private View customKeyboardView;
    private KeyboardView kv_dialog_keyboard;
    private Keyboard custom_keyboard;
    private ImageView iv_dialog_keyboard_hide;
    /**
     * Gates only hide(); the done key and the hide button call hideAnimation directly and ignore
     * it.
     */
    private boolean isHide = true;
    /**
     * Current case of the letter keys, starting as lower case and flipped by changeKey on each
     * shift press.
     */
    private boolean iSupper;

    public static KeyboardDialog onKeyboay(BaseActivity context) {

        // A different activity gets a fresh instance, which inflates a second panel into that
        // activity's view.
        if (null == keyboardDialog || keyboardDialog.context != context) {
            keyboardDialog = new KeyboardDialog(context);
        }
        return keyboardDialog;
    }

    public void isHide(boolean isHide) {

        this.isHide = isHide;
    }

    private KeyboardDialog(BaseActivity context) {

        this.context = context;
        init();
    }

    private void init() {

        customKeyboardView = LayoutInflater.from(context).inflate(R.layout.dialog_keyboard, null);
        // The panel is added first; the params set next stretch it to full width, wrap its height
        // and align it to the parent's bottom.
        context.getContextView().addView(customKeyboardView);

        RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        customKeyboardView.setLayoutParams(LayoutParams1);
        kv_dialog_keyboard = (KeyboardView) customKeyboardView.findViewById(R.id.kv_dialog_keyboard);
        iv_dialog_keyboard_hide = (ImageView) customKeyboardView.findViewById(R.id.iv_dialog_keyboard_hide);
        iv_dialog_keyboard_hide.setOnClickListener(this);
        // Registering a listener makes the panel clickable, so taps on its empty areas are
        // consumed by onClick instead of reaching views behind it.
        customKeyboardView.setOnClickListener(this);
        custom_keyboard = new Keyboard(context, R.xml.custom_keyboard); // 得到xml中的键盘数据
        kv_dialog_keyboard.setKeyboard(custom_keyboard);
        kv_dialog_keyboard.setOnKeyboardActionListener(listener);
        customKeyboardView.setVisibility(View.GONE);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onPress(int primaryCode) {

            // Key previews pop up only for character keys; the done, delete and shift keys show
            // none.
            if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == Keyboard.KEYCODE_SHIFT) {
                kv_dialog_keyboard.setPreviewEnabled(false);
            } else {
                kv_dialog_keyboard.setPreviewEnabled(true);
            }

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            if (null != editText) {
                Editable editable = editText.getText();
                // All edits happen at the selection start, so any selected range is left in place.
                int start = editText.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    // 完成
                    hideAnimation();

                } else if (primaryCode == Keyboard.KEYCODE_DELETE) {

                    // 删除
                    if (editable != null && editable.length() > 0) {
                        // With the cursor at 0 there is nothing before it, so delete does nothing;
                        // with the cursor at 3 in "abcd" it removes 'c', leaving "abd".
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }

                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    // 转换大小写
                    changeKey();
                    // Setting the same keyboard again makes the view redraw the keys whose labels
                    // and icons changeKey just rewrote.
                    kv_dialog_keyboard.setKeyboard(custom_keyboard);

                } else {
                    // Any other key inserts the character whose code is its primary code, e.g.
                    // code 97 inserts 'a'.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

        }
    };

    // 转换大小写
    private void changeKey() {

        List<Keyboard.Key> keylist = custom_keyboard.getKeys();
        if (iSupper) {// 大写切换小写
            iSupper = false;
            for (Keyboard.Key key : keylist) {
                // Sticky keys only get their shift icon swapped, letter keys get their label and
                // code changed, and all other keys are left alone.
                if (true == key.sticky) {
                    key.icon = context.getResources().getDrawable(R.drawable.virtual_keyboard_shift);
                } else if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    // Lower and upper case ASCII letters are 32 apart, so 'A' (65) becomes 'a'
                    // (97).
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {// 小写切换大写
            iSupper = true;
            for (Keyboard.Key key : keylist) {
                if (true == key.sticky) {
                    key.icon = context.getResources().getDrawable(R.drawable.virtual_keyboard_shift_click);
                } else if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    // E.g. 'a' (97) becomes 'A' (65), which onKey then inserts.
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    // 判断是否字母
    private boolean isword(String str) {

        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        // True when the lower-cased label occurs in the alphabet string, so a one-letter label
        // such as "Q" counts while digits and symbols do not.
        return wordstr.indexOf(str.toLowerCase()) > -1;

    }

    public void show(EditText editText) {

        // The target field is replaced on every call, even while the panel is showing, so later
        // keys go to the new field without re-animating.
        this.editText = editText;
        if (customKeyboardView != null && View.GONE == customKeyboardView.getVisibility()) {
            customKeyboardView.setVisibility(View.VISIBLE);
            Animation animatio = AnimationUtils.loadAnimation(context, R.anim.popwin_show);
            customKeyboardView.startAnimation(animatio);
        }

    }

    public void hide() {

        // Does nothing when the panel is already hidden or cleared, or when isHide has been set to
        // false.
        if (customKeyboardView != null && customKeyboardView.getVisibility() == View.VISIBLE && isHide) {
            hideAnimation();
        }

    }

    private void hideAnimation() {

        Animation animatio = AnimationUtils.loadAnimation(context, R.anim.popwin_hide);
        animatio.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The panel stays VISIBLE until the slide-out animation finishes.
                customKeyboardView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        customKeyboardView.startAnimation(animatio);

    }

    private void clears() {

    }

    public void clear() {

        // After clear, the null checks make show and hide no-ops on this instance, and the next
        // onKeyboay call builds a new one.
        if (customKeyboardView != null) {
            customKeyboardView.setVisibility(View.GONE);
            context.getContextView().removeView(customKeyboardView);
            customKeyboardView = null;
            keyboardDialog = null;
        }

    }

    @Override
    public void onClick(View view) {
        // The hide button slides the panel out regardless of isHide; clicks on the panel itself
        // are absorbed with no action.
        if (iv_dialog_keyboard_hide == view) {
            hideAnimation();
        } else if (customKeyboardView == view) {

        }
    }
}
