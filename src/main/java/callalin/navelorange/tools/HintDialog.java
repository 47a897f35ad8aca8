/*
 * Builds and shows modal Android dialogs on top of a BaseActivity and reports the user's choice
 * back as a single boolean. Each show method inflates its own layout into a new Dialog, sets the
 * texts and attaches click handlers, then stores that dialog and the caller's listener in shared
 * fields. The shared onClick routes a tap by comparing the tapped view with the stored button
 * fields, calls onHint(true) for confirm buttons and onHint(false) for cancel or close buttons,
 * then dismisses. Because every show call overwrites these fields, only the most recently shown
 * dialog is routed and closed by onClick and cancelDialog.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.home.activity.FunctionWebActivity;

/**
 * One instance can be reused for many dialogs in turn; it holds state only for the last one shown.
 */
public class HintDialog implements View.OnClickListener {

    /**
     * Serves as the inflater source, the Dialog context, the preferences context and the target
     * for the toast.
     */
    private BaseActivity mActivity;
    /**
     * Replaced by each show method, so a dialog shown earlier is no longer reachable from this
     * field.
     */
    private Dialog dialog;
    /**
     * Replaced by each show method and may be null; every callback checks it before calling
     * onHint.
     */
    private OnHintDialogListening listening;

    /**
     * Kept as fields so onClick can match the tapped view by identity. Values from an earlier
     * dialog stay set until a later call replaces them.
     */
    private TextView tv_dialog_hint_cancel, tv_dialog_hint_confirm, tv_dialog_fingerprint_cancel, tv_dialog_open_bank_depository_confirm, tv_dialog_open_bank_depository_close;

    public HintDialog(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Shows a plain message with a confirm button and an optional cancel button. Confirm reports
     * true and cancel reports false, and both close the dialog.
     */
    public void showPopupWindow(String hint, boolean isShowCancel, OnHintDialogListening listening) {
        this.listening = listening;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_hint, null);
        // The dialog takes its look from the loading_dialog style resource, and the inflated
        // layout is added as content filling the window.
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Both flags are off, so neither the back key nor a touch outside closes the dialog; it
        // closes only through its buttons or cancelDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        // Views are looked up on the inflated layout itself, so these lookups do not depend on the
        // dialog already being shown.
        TextView tv_dialog_hint_hint = (TextView) layout.findViewById(R.id.tv_dialog_hint_hint);
        tv_dialog_hint_cancel = (TextView) layout.findViewById(R.id.tv_dialog_hint_cancel);
        tv_dialog_hint_confirm = (TextView) layout.findViewById(R.id.tv_dialog_hint_confirm);
        // GONE removes the cancel button from the layout entirely. It keeps its click listener,
        // but a hidden view receives no taps.
        if (!isShowCancel) {
            tv_dialog_hint_cancel.setVisibility(View.GONE);
        }
        tv_dialog_hint_cancel.setOnClickListener(this);
        tv_dialog_hint_confirm.setOnClickListener(this);

        tv_dialog_hint_hint.setText(hint);
    }

    /**
     * Shows the bank depository prompt whose confirm button carries contentBt.
     * PreferenceUtils.savePup is set to true before the dialog appears. Close reports false and
     * confirm reports true.
     */
    public void openBankDepositoryPopW(String contentBt, boolean isShowCancel, OnHintDialogListening listening) {
        PreferenceUtils.savePup(mActivity, true);
        this.listening = listening;
        PreferenceUtils.savePup(mActivity, true);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_open_bank_depository, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        tv_dialog_open_bank_depository_close = (TextView) layout.findViewById(R.id.tv_dialog_open_bank_depository_close);
        tv_dialog_open_bank_depository_confirm = (TextView) layout.findViewById(R.id.tv_dialog_open_bank_depository_confirm);

        // Only the confirm label comes from the caller; the close button keeps the text defined in
        // the layout.
        tv_dialog_open_bank_depository_confirm.setText(contentBt);
        tv_dialog_open_bank_depository_close.setOnClickListener(this);
        tv_dialog_open_bank_depository_confirm.setOnClickListener(this);
    }

    /**
     * Same flow as showPopupWindow with an added title line. It uses the same dialog_title_hint
     * layout as showTitleCustomPopupWindow.
     */
    public void showTitlePopupWindow(String title, String hint, boolean isShowCancel, OnHintDialogListening listening) {
        this.listening = listening;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_title_hint, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        TextView tv_dialog_title_hint_title = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_title);
        TextView tv_dialog_title_hint_hint = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_hint);
        tv_dialog_hint_cancel = (TextView) layout.findViewById(R.id.tv_dialog_hint_cancel);
        tv_dialog_hint_confirm = (TextView) layout.findViewById(R.id.tv_dialog_hint_confirm);
        if (!isShowCancel) {
            tv_dialog_hint_cancel.setVisibility(View.GONE);
        }
        tv_dialog_hint_cancel.setOnClickListener(this);
        tv_dialog_hint_confirm.setOnClickListener(this);

        tv_dialog_title_hint_title.setText(title);
        tv_dialog_title_hint_hint.setText(hint);
    }

    /**
     * Title and message dialog whose confirm label is the button argument. The cancel button is
     * never hidden here and reports false like the other cancel buttons.
     */
    public void showTitleClosePopupWindow(String title, String hint, String button, OnHintDialogListening listening) {
        this.listening = listening;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_title_hint_close, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        // Screen size is read from the application's resources, not the activity's.
        DisplayMetrics dm = CustomApplication.getInstance().getResources().getDisplayMetrics();

        LinearLayout ll_dialog_title_hint_close = (LinearLayout) layout.findViewById(R.id.ll_dialog_title_hint_close);
        // The box width is the screen width minus 50 dp. For example, widthPixels 1080 at density
        // 3 gives 1080 - 150 = 930 px, and the cast drops any fraction. Height follows the
        // content.
        LinearLayout.LayoutParams linearParamsTw = new LinearLayout.LayoutParams(
                (int) (dm.widthPixels - 50 * dm.density),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog_title_hint_close.setLayoutParams(linearParamsTw);

        TextView tv_dialog_title_hint_title = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_title);
        TextView tv_dialog_title_hint_hint = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_hint);
        tv_dialog_hint_cancel = (TextView) layout.findViewById(R.id.tv_dialog_hint_cancel);
        tv_dialog_hint_confirm = (TextView) layout.findViewById(R.id.tv_dialog_hint_confirm);

        tv_dialog_hint_cancel.setOnClickListener(this);
        tv_dialog_hint_confirm.setOnClickListener(this);

        tv_dialog_hint_confirm.setText(button);

        tv_dialog_title_hint_title.setText(title);
        tv_dialog_title_hint_hint.setText(hint);
    }

    /**
     * 开启自动出借关闭
     */
    public void showOpenAutoInvestmentClosePopupWindow(String title, String hint, OnHintDialogListening listening) {
        // Shows the auto-investment prompt. Confirm reports true only after the agreement checkbox
        // is ticked, cancel reports false, and the agreement text opens the protocol page.
        this.listening = listening;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_open_auto_investment_close, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        DisplayMetrics dm = CustomApplication.getInstance().getResources().getDisplayMetrics();

        LinearLayout ll_dialog_title_hint_close = (LinearLayout) layout.findViewById(R.id.ll_dialog_title_hint_close);
        LinearLayout.LayoutParams linearParamsTw = new LinearLayout.LayoutParams(
                (int) (dm.widthPixels - 50 * dm.density),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog_title_hint_close.setLayoutParams(linearParamsTw);

        TextView tv_dialog_title_hint_title = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_title);
        TextView tv_dialog_title_hint_hint = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_hint);
        tv_dialog_hint_cancel = (TextView) layout.findViewById(R.id.tv_dialog_hint_cancel);
        tv_dialog_hint_confirm = (TextView) layout.findViewById(R.id.tv_dialog_hint_confirm);
        // Declared final so the anonymous click listener below can read it.
        final CheckBox cc_dialog_open_auto_investment_close = (CheckBox) layout.findViewById(R.id.cc_dialog_open_auto_investment_close);
        TextView tv_dialog_open_auto_investment_close = (TextView) layout.findViewById(R.id.tv_dialog_open_auto_investment_close);
        tv_dialog_hint_cancel.setOnClickListener(this);
        // confirming requires the agreement checkbox to be ticked
        tv_dialog_hint_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is unticked, a toast is shown while the dialog stays open and the
                // listener is not called.
                if (!cc_dialog_open_auto_investment_close.isChecked()) {
                    mActivity.showToast("请阅读并同意《出借授权协议》");
                } else {
                    // HintDialog.this is needed because the code runs inside an anonymous class.
                    // The listener is read at tap time, so a later show call on this instance
                    // changes who is notified.
                    if (HintDialog.this.listening != null)
                        HintDialog.this.listening.onHint(true);
                    dialog.dismiss();
                }
            }
        });
        // The agreement link does not close the dialog; it only launches the web page on top of
        // it.
        tv_dialog_open_auto_investment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The init data is fetched anew up to three times. If it is null or its protocol
                // URL is empty, the tap does nothing.
                if (PreferenceUtils.getInitData(mActivity) != null)
                    if (!Utils.isEmpty(PreferenceUtils.getInitData(mActivity).protocol_auto_investor_authorization)) {
                        // The web activity gets an empty title and the protocol URL under the url
                        // key.
                        Bundle b = new Bundle();
                        b.putString("title", "");
                        b.putString("url", PreferenceUtils.getInitData(mActivity).protocol_auto_investor_authorization);
                        FunctionWebActivity.launchActivity(mActivity, b);
                    }
            }
        });

        tv_dialog_title_hint_title.setText(title);
        tv_dialog_title_hint_hint.setText(hint);
    }

    /**
     * Same as showTitlePopupWindow, but both button labels come from the caller.
     */
    public void showTitleCustomPopupWindow(String title, String hint, String cancel, String confirm, boolean isShowCancel, OnHintDialogListening listening) {
        this.listening = listening;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_title_hint, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        TextView tv_dialog_title_hint_title = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_title);
        TextView tv_dialog_title_hint_hint = (TextView) layout.findViewById(R.id.tv_dialog_title_hint_hint);
        tv_dialog_hint_cancel = (TextView) layout.findViewById(R.id.tv_dialog_hint_cancel);
        tv_dialog_hint_confirm = (TextView) layout.findViewById(R.id.tv_dialog_hint_confirm);
        if (!isShowCancel) {
            tv_dialog_hint_cancel.setVisibility(View.GONE);
        }
        tv_dialog_hint_cancel.setOnClickListener(this);
        tv_dialog_hint_confirm.setOnClickListener(this);

        tv_dialog_title_hint_title.setText(title);
        tv_dialog_title_hint_hint.setText(hint);
        // The cancel label is set even when that button has just been hidden.
        tv_dialog_hint_cancel.setText(cancel);
        tv_dialog_hint_confirm.setText(confirm);
    }

    /**
     * Fingerprint notice with one button labelled btText. That button reports false and closes the
     * dialog.
     */
    public void fingerPrintShowPopupWindow(String titleDialog, String contentDialog, String btText, boolean isShowCancel, OnHintDialogListening listening) {
        this.listening = listening;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_fingerprint, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert layout != null;
        // When isShowCancel is false, the only button is hidden, and since the dialog cannot be
        // cancelled by back key or outside touch, only cancelDialog can close it.
        if (!isShowCancel) {
            layout.findViewById(R.id.tv_dialog_fingerprint_cancel).setVisibility(View.GONE);
        }
        TextView tv_dialog_fingerprint_title = (TextView) layout.findViewById(R.id.tv_dialog_fingerprint_title);
        TextView tv_dialog_fingerprint_content = (TextView) layout.findViewById(R.id.tv_dialog_fingerprint_content);
        // The field is still assigned when the button is hidden, so onClick matching is
        // unaffected.
        tv_dialog_fingerprint_cancel = (TextView) layout.findViewById(R.id.tv_dialog_fingerprint_cancel);
        tv_dialog_fingerprint_cancel.setText(btText);
        tv_dialog_fingerprint_title.setText(titleDialog);
        tv_dialog_fingerprint_content.setText(contentDialog);
        tv_dialog_fingerprint_cancel.setOnClickListener(this);
    }

    /**
     * Handles the buttons registered with this instance. A view that matches none of the stored
     * fields is ignored and leaves the dialog open.
     */
    @Override
    public void onClick(View view) {
        // The match is by reference, so only buttons from the latest inflated layout match. The
        // listener call comes before dismiss.
        if (view == tv_dialog_hint_cancel) {
            if (listening != null)
                listening.onHint(false);
            dialog.dismiss();
        } else if (view == tv_dialog_hint_confirm) {
            if (listening != null)
                listening.onHint(true);
            dialog.dismiss();
        } else if (view == tv_dialog_fingerprint_cancel) {
            if (listening != null)
                listening.onHint(false);
            dialog.dismiss();
        } else if (tv_dialog_open_bank_depository_confirm == view) {
            if (listening != null)
                listening.onHint(true);
            dialog.dismiss();
        } else if (tv_dialog_open_bank_depository_close == view) {
            if (listening != null)
                listening.onHint(false);
            dialog.dismiss();
        }
    }

    /**
     * Closes the last dialog shown without calling the listener. It does nothing if no dialog has
     * been shown yet.
     */
    public void cancelDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Callback for the user's choice: true comes from confirm-style buttons and false from cancel,
     * close or fingerprint buttons.
     */
    public interface OnHintDialogListening {
        void onHint(boolean confirm);
    }
}
