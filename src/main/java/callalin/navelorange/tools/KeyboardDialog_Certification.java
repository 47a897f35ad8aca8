/*
 * Shows an on-screen key panel built from the certification key layout at the bottom of the
 * activity's view, and types its keys into the EditText last passed to show. One instance is
 * cached per activity, and init builds the panel hidden. show slides the panel in, and the done
 * key, the hide button or hide (when isHide allows) slide it out. The key listener inserts or
 * deletes at the cursor, and clear detaches the panel and drops the cached instance.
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

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

/**
 * Describe:自定义认证键盘对话框
 */

public class KeyboardDialog_Certification implements View.OnClickListener {
    public BaseActivity context;
    private static KeyboardDialog_Certification keyboardDialog;
    private EditText editText;
    private View customKeyboardView_C;
    private KeyboardView kv_dialog_keyboard_C;
    private Keyboard certification_keyboard_C;
    private ImageView iv_dialog_keyboard_hide_C;
    private boolean isHide = true;
    private boolean iSupper;

    public static KeyboardDialog_Certification onKeyboay(BaseActivity context) {

        // A different activity replaces the cached instance, which inflates a new panel into that
        // activity's view.
        if (null == keyboardDialog || keyboardDialog.context != context) {
            keyboardDialog = new KeyboardDialog_Certification(context);
        }
        return keyboardDialog;
    }

    public void isHide(boolean isHide) {

        this.isHide = isHide;
    }

    private KeyboardDialog_Certification(BaseActivity context) {

        this.context = context;
        init();
    }

    private void init() {

        customKeyboardView_C = LayoutInflater.from(context).inflate(R.layout.dialog_keyboard, null);
        // The panel is added first, then given full-width, wrap-height params aligned to the
        // parent's bottom.
        context.getContextView().addView(customKeyboardView_C);

        RelativeLayout.LayoutParams LayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        customKeyboardView_C.setLayoutParams(LayoutParams1);
        kv_dialog_keyboard_C = (KeyboardView) customKeyboardView_C.findViewById(R.id.kv_dialog_keyboard);
        iv_dialog_keyboard_hide_C = (ImageView) customKeyboardView_C.findViewById(R.id.iv_dialog_keyboard_hide);
        iv_dialog_keyboard_hide_C.setOnClickListener(this);
        // Registering a listener makes the panel clickable, so taps on its background are absorbed
        // by onClick.
        customKeyboardView_C.setOnClickListener(this);
        certification_keyboard_C = new Keyboard(context, R.xml.certification_keyboard); // 得到xml中的键盘数据
        kv_dialog_keyboard_C.setKeyboard(certification_keyboard_C);
        kv_dialog_keyboard_C.setOnKeyboardActionListener(listener);
        // The panel starts GONE so that the first show call animates it in.
        customKeyboardView_C.setVisibility(View.GONE);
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

            // Key previews are turned off for every key press.
            kv_dialog_keyboard_C.setPreviewEnabled(false);
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            if (null != editText) {
                Editable editable = editText.getText();
                // Inserts and deletes happen at the selection start.
                int start = editText.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    // 完成

                    hideAnimation();

                } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // 删除
                    if (editable != null && editable.length() > 0) {
                        // With the cursor at 0, delete does nothing; with the cursor at 2 in
                        // "1234", it removes '2', leaving "134".
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                } else {
                    // Every other key inserts the character for its primary code, e.g. 49 inserts
                    // '1'.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

        }
    };

    public void show(EditText editText) {

        // Input is always retargeted to the given field, even if the panel is already visible.
        this.editText = editText;
        if (customKeyboardView_C != null && View.GONE == customKeyboardView_C.getVisibility()) {
            customKeyboardView_C.setVisibility(View.VISIBLE);
            Animation animatio = AnimationUtils.loadAnimation(context, R.anim.popwin_show);
            customKeyboardView_C.startAnimation(animatio);
        }

    }

    public void hide() {

        // Animates out only when the panel exists, is visible and isHide has not been set to
        // false.
        if (customKeyboardView_C != null && customKeyboardView_C.getVisibility() == View.VISIBLE && isHide) {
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

                // The null check covers clear running before the animation ends, since clear nulls
                // the panel.
                if (customKeyboardView_C != null) {
                    customKeyboardView_C.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        customKeyboardView_C.startAnimation(animatio);

    }

    private void clears() {

    }

    public void clear() {

        // After clear, show and hide skip this instance and onKeyboay builds a new one.
        if (customKeyboardView_C != null) {
            customKeyboardView_C.setVisibility(View.GONE);
            context.getContextView().removeView(customKeyboardView_C);
            customKeyboardView_C = null;
            keyboardDialog = null;
        }

    }

    @Override
    public void onClick(View view) {
        // The hide button ignores isHide.
        if (iv_dialog_keyboard_hide_C == view) {
            hideAnimation();
        } else if (customKeyboardView_C == view) {
        }
    }
}
