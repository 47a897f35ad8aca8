/*
 * Shows full-screen onboarding overlays in a PopupWindow over an activity's decor view. There is
 * one for the home screen with a one-shot frame animation, one for the "My" page and one for
 * appointment confirmation. Each sizes and places a highlight and a hint from the screen position
 * of an anchor view. A tap dismisses the popup and drops the shared instance, so the next
 * getInstance starts fresh. Each show call replaces popupWindow, and dismissal acts only on the
 * latest one.
 */
package callalin.navelorange.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

public class GuidanceDialog implements View.OnClickListener {
    /**
     * Roots of the last inflated "My" and confirmation overlays, kept so onClick can match the
     * clicked view by reference.
     */
    private View guidance_appointment_bid_affirm, guidance_my;
    private BaseActivity mActivity;
    private PopupWindow popupWindow;
    private static GuidanceDialog instance;

    private TextView tv_guidance_dialog_appointment_bid_animation_to;
    /**
     * Last tag passed for each overlay key: "Home", "My" or "AppointmentBidAffirm".
     */
    private Map<String, Integer> tags = new HashMap<>();

    private GuidanceDialog() {
    }

    public static GuidanceDialog getInstance() {
        if (null == instance) {
            instance = new GuidanceDialog();
        }
        return instance;
    }

    //**************************主页***********************************//
    @SuppressLint("InflateParams")
    public void showHome(BaseActivity mActivity, int tag, View view) {
        tags.put("Home", tag);
        this.mActivity = mActivity;
        View guidance = LayoutInflater.from(mActivity).inflate(R.layout.guidance_home, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clipping off lets the popup window extend past the screen bounds.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(guidance);
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assert guidance != null;

        ImageView iv_guidance_dialog_appointment_bid_animation = (ImageView) guidance.findViewById(R.id.iv_guidance_dialog_appointment_bid_animation);
        tv_guidance_dialog_appointment_bid_animation_to = (TextView) guidance.findViewById(R.id.tv_guidance_dialog_appointment_bid_animation_to);
        LinearLayout ll_guidance_dialog_appointment_bid_animation_text_hint = (LinearLayout) guidance.findViewById(R.id.ll_guidance_dialog_appointment_bid_animation_text_hint);
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        // 根据屏幕大小调整图片的大小
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.guidance_dialog_appointment_bid_1);
        // Height keeps the image's aspect ratio at full screen width: a 750x1334 bitmap on a
        // 1080-wide screen scales by 1.44 to 1920 px; the bitmap is decoded only to read its size,
        // then recycled.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int) (((float) displayMetrics.widthPixels / bitmap.getWidth()) * bitmap.getHeight()));
        iv_guidance_dialog_appointment_bid_animation.setLayoutParams(param);
        bitmap.recycle();

        if (view != null) {
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            // Hint area runs from the anchor's top to the screen bottom: screen height 1920 with
            // the anchor at y 1500 gives 420 px.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - locations[1]);
            ll_guidance_dialog_appointment_bid_animation_text_hint.setLayoutParams(param1);
        }

        tv_guidance_dialog_appointment_bid_animation_to.setOnClickListener(this);
        // Casts the ImageView background to AnimationDrawable; one-shot makes it play once and
        // stop on the last frame.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_guidance_dialog_appointment_bid_animation.getBackground();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    //**************************我的***********************************//
    public void showMy(BaseActivity mActivity, int tag, View view) {
        tags.put("My", tag);
        this.mActivity = mActivity;
        guidance_my = LayoutInflater.from(mActivity).inflate(R.layout.guidance_my, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(guidance_my);
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assert guidance_my != null;
        ImageView iv_guidance_my = (ImageView) guidance_my.findViewById(R.id.iv_guidance_my);
        LinearLayout ll_guidance_my_hint = (LinearLayout) guidance_my.findViewById(R.id.ll_guidance_my_hint);
        ImageView iv_guidance_my_hint_line = (ImageView) guidance_my.findViewById(R.id.iv_guidance_my_hint_line);

        if (view != null) {
            DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the anchor height plus half of (width − height − 7dp): a 200x100 px anchor at
            // density 3 gives 50 + 39.5, so 89 after the int cast.
            param1.rightMargin = (int) (view.getHeight() / 2 + (view.getWidth() - view.getHeight() - 7 * displayMetrics.density) / 2F);
            iv_guidance_my_hint_line.setLayoutParams(param1);

            // Square of anchor height plus 14dp, placed at the anchor's x and 7dp above its top:
            // height 100 at density 3 gives 142 px with topMargin y − 21.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (view.getHeight() + 14 * displayMetrics.density), (int) (view.getHeight() + 14 * displayMetrics.density));
            param.leftMargin = locations[0];
            param.topMargin = (int) (locations[1] - 7 * displayMetrics.density);
            iv_guidance_my.setLayoutParams(param);

        }
        guidance_my.setOnClickListener(this);
    }

    //**************************确认预约***********************************//
    public void showAppointmentBidAffirm(BaseActivity mActivity, int tag, View view) {
        tags.put("AppointmentBidAffirm", tag);
        this.mActivity = mActivity;
        guidance_appointment_bid_affirm = LayoutInflater.from(mActivity).inflate(R.layout.guidance_appointment_bid_affirm, null);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(guidance_appointment_bid_affirm);
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assert guidance_appointment_bid_affirm != null;
        ImageView iv_guidance_appointment_bid_affirm = (ImageView) guidance_appointment_bid_affirm.findViewById(R.id.iv_guidance_appointment_bid_affirm);
        LinearLayout ll_guidance_appointment_bid_affirm_hint = (LinearLayout) guidance_appointment_bid_affirm.findViewById(R.id.ll_guidance_appointment_bid_affirm_hint);

        if (view != null) {
            DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Hint starts 32dp left of the anchor's horizontal centre: x 100, width 300, density 3
            // gives 100 + 150 − 96 = 154.
            param1.leftMargin = (int) (locations[0] + view.getWidth() / 2 - 32 * displayMetrics.density);
            ll_guidance_appointment_bid_affirm_hint.setLayoutParams(param1);

            // Highlight takes the anchor's exact size and screen position.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(view.getWidth(), view.getHeight());
            param.leftMargin = locations[0];
            param.topMargin = locations[1];
            iv_guidance_appointment_bid_affirm.setLayoutParams(param);

        }
        guidance_appointment_bid_affirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The home overlay closes only through its button, the only view given this listener
        // there; the other two close on a tap anywhere on their root.
        if (view == tv_guidance_dialog_appointment_bid_animation_to) {
            dismissPopupWindow();
        } else if (view == guidance_my) {
            dismissPopupWindow();
        } else if (view == guidance_appointment_bid_affirm) {
            dismissPopupWindow();
        }
    }

    private OnGuidanceDialogClickListener listener;

    public interface OnGuidanceDialogClickListener {
        void onGuidanceDialogClick(int tag, boolean show);
    }

    /**
     * 隐藏PopupWindow
     */
    private void dismissPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        // Clearing the instance makes the next getInstance return a new object with an empty tag
        // map.
        instance = null;
    }
}
