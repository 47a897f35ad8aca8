/*
 * Shows a full-screen, non-cancelable promotional dialog with an image loaded from a URL, and
 * routes a tap on the image to a screen chosen by the entity's url or objectType. One static
 * instance is kept: getInstance builds it for the activity passed and returns that same object
 * until a click clears it. show stores the entity, builds the dialog and binds the image, sizing
 * it once it loads. onClick dismisses the dialog, drops the instance and sets DialogManageUtils'
 * isShowBankDepository flag.
 */
package callalin.navelorange.tools;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;

import org.xutils.common.Callback;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.DiscoverInformationDisclosureHomeActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.entity.DialogManageEntity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.personalcenter.activity.MyCouponActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentNewActivity;
import callalin.navelorange.personalcenter.activity.MyMedalActivity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.activity.MyRepaymentDateActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessResultActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageUpdateBankCardActivity;

public class ADDialog implements View.OnClickListener {

    /**
     * The activity passed to the getInstance call that built this instance; later calls with
     * another activity still get this one until a click resets adDialog.
     */
    private BaseActivity mActivity;
    private Dialog dialog;
    private ImageView iv_dialog_home_ad;
    private ImageView iv_dialog_home_close;

    /**
     * Shared instance, set back to null in onClick so the next getInstance binds to the caller's
     * activity.
     */
    private static ADDialog adDialog;
    /**
     * Stored by show and read by openActivity when the ad image is tapped.
     */
    private DialogManageEntity dialogManageEntity;

    private ADDialog(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * If an instance is already held it is returned and the argument is ignored.
     */
    public static ADDialog getInstance(BaseActivity mActivity) {
        if (adDialog == null) {
            adDialog = new ADDialog(mActivity);
        }
        return adDialog;
    }

    /**
     * show assigns the two image views that onClick compares against, so clicks can only be
     * handled after show has run.
     */
    @SuppressWarnings("ConstantConditions")
    public void show(DialogManageEntity dialogManageEntity) {
        this.dialogManageEntity = dialogManageEntity;

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_home, null);
        dialog = new Dialog(mActivity, R.style.loading_dialog);
        dialog.addContentView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // With both turned off, back presses and outside touches cannot dismiss the dialog; only
        // the two image clicks in onClick close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        assert view != null;

        iv_dialog_home_ad = (ImageView) view
                .findViewById(R.id.iv_dialog_home_ad);
        iv_dialog_home_close = (ImageView) view
                .findViewById(R.id.iv_dialog_home_close);

        // isClose "0" hides the close button, which leaves a tap on the ad as the only way to
        // close the dialog.
        if ("0".equals(dialogManageEntity.isClose)) {
            iv_dialog_home_close.setVisibility(View.GONE);
        }

        // The image loads asynchronously; the layout params are set only in onCache or onSuccess,
        // so on error or cancel the view keeps its layout size.
        x.image().bind(iv_dialog_home_ad, dialogManageEntity.contentPath, Utils.getAnimImageOptions(mActivity), new Callback.CacheCallback<Drawable>() {
            @Override
            public boolean onCache(Drawable result) {
                // Scales the width by the image's intrinsic width over 1242, then keeps the aspect
                // ratio. Example: an 828 x 400 image on a 1080-pixel-wide screen gives scale
                // 828/1242 ≈ 0.667, width 720, height 400 × 720/828 ≈ 347.8, cast down to 347.
                float xml_width = 1242;
                // getIntrinsicWidth returns an int but xml_width is a float, so this is float
                // division rather than integer division.
                float scale = result.getIntrinsicWidth() / xml_width;
                float width = mActivity.getResources().getDisplayMetrics().widthPixels * scale;
                LayoutParams lp = new LayoutParams((int) width, (int) (result.getIntrinsicHeight() * (width / result.getIntrinsicWidth())));
                iv_dialog_home_ad.setLayoutParams(lp);
                iv_dialog_home_ad.setScaleType(ScaleType.FIT_XY);
                return false;
            }

            @Override
            public void onSuccess(Drawable result) {
                // Same sizing as onCache, so the view is sized whether the image arrives from
                // cache or from a finished load.
                float xml_width = 1242;
                float scale = result.getIntrinsicWidth() / xml_width;
                float width = mActivity.getResources().getDisplayMetrics().widthPixels * scale;
                LayoutParams lp = new LayoutParams((int) width, (int) (result.getIntrinsicHeight() * (width / result.getIntrinsicWidth())));
                iv_dialog_home_ad.setLayoutParams(lp);
                iv_dialog_home_ad.setScaleType(ScaleType.FIT_XY);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });

        // The listeners are attached right after bind starts the load, so taps work before the
        // image has arrived.
        iv_dialog_home_ad.setOnClickListener(this);
        iv_dialog_home_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss, clear the static instance and set the shared flag; only the ad
        // branch routes first, reading dialogManageEntity before the dismiss.
        if (v == iv_dialog_home_ad) {
            openActivity();
            dialog.dismiss();
            adDialog = null;
            DialogManageUtils.getInstance().isShowBankDepository = true;
        } else if (v == iv_dialog_home_close) {
            dialog.dismiss();
            adDialog = null;
            DialogManageUtils.getInstance().isShowBankDepository = true;
        }
    }

    /**
     * Routes a tapped ad. A blank objectType stops it even when url is set, and a non-empty url
     * then wins over objectType. Compared with JGPushReceiver, types 8, 13 to 16, 18 and 19 do
     * nothing without a stored user with an id. Type 20 sends such users to LoginActivity, and
     * types 10, 11 and 12 open HomeActivity at indices 0, 3 and 1.
     */
    private void openActivity() {
        if (dialogManageEntity == null || Utils.isEmpty(dialogManageEntity.objectType)) {
            return;
        }
        if (!Utils.isEmpty(dialogManageEntity.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", dialogManageEntity.title);
            // Appends the stored user's id, e.g. url "page" with user id "42" becomes
            // "page?investorId=42"; with no user or an empty id the url is used unchanged.
            bundle.putString("url", dialogManageEntity.url + (PreferenceUtils.getUser(mActivity) == null ? ""
                    : PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(mActivity).id));
            // Only types 1 and 6 pass their objectType to the web screen.
            if ("1".equals(dialogManageEntity.objectType) || "6".equals(dialogManageEntity.objectType)) {
                bundle.putString("objectType", dialogManageEntity.objectType);
            }
            // The share description goes into the bundle under "intro", the same key
            // JGPushReceiver fills from its entity's intro.
            bundle.putString("intro", dialogManageEntity.shareDesc);
            bundle.putString("shareIco", dialogManageEntity.shareIco);
            bundle.putString("shareTitle", dialogManageEntity.shareTitle);
            FunctionWebActivity.launchActivity(mActivity, bundle);
        } else {
            if (dialogManageEntity.objectType.equals("2")) {
                DiscoverHelpIssueActivity.launchActivity(mActivity, dialogManageEntity.id);
            } else if (dialogManageEntity.objectType.equals("3") || dialogManageEntity.objectType.equals("4")) {
                Bundle bundle = new Bundle();
                bundle.putString("articleId", dialogManageEntity.id);
                bundle.putString("title", dialogManageEntity.title);
                if (dialogManageEntity.objectType.equals("4")) {
                    bundle.putString("from", "DiscoverActionListActivity");
                }
                RequestDataWebActivity.launchActivity(mActivity, bundle);
            } else if (dialogManageEntity.objectType.equals("5")) {
                ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, dialogManageEntity.id);
            } else if ("7".equals(dialogManageEntity.objectType)) {
                MyNewbieTaskActivity.launchActivity(mActivity);
            } else if ("8".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyMessageCenterActivity.launchActivity(mActivity, "1", "1", "1");
                }
            } else if ("9".equals(dialogManageEntity.objectType)) {
                RegisterActivity.launchActivity(mActivity);
            } else if ("10".equals(dialogManageEntity.objectType)) {
                HomeActivity.launchActivity(mActivity, 0);
            } else if ("11".equals(dialogManageEntity.objectType)) {
                HomeActivity.launchActivity(mActivity, 3);
            } else if ("12".equals(dialogManageEntity.objectType)) {
                HomeActivity.launchActivity(mActivity, 1);
            } else if ("13".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyRepaymentDateActivity.launchActivity(mActivity);
                }
            } else if ("14".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyCouponActivity.launchActivity(mActivity);
                }
            } else if ("15".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    // Type 15 passes this class-name string as the launch argument, where
                    // JGPushReceiver passes "isPush".
                    MyInvestmentNewActivity.launchActivity(mActivity, "ManageMoneyCteditAssignmentBuyAffirmActivity");
                }
            } else if ("16".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyUserManageUpdateBankCardActivity.launchActivity(mActivity);
                }
            } else if ("18".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    MyMedalActivity.launchActivity(mActivity);
                }
            } else if ("19".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    DiscoverInformationDisclosureHomeActivity.launchActivity(mActivity);
                }
            } else if ("20".equals(dialogManageEntity.objectType)) {
                if (PreferenceUtils.getUser(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getUser(mActivity).id)) {
                    // An empty reportResult opens the risk assessment; any other value opens its
                    // result screen.
                    if (PreferenceUtils.getUser(mActivity).reportResult.isEmpty()) {
                        MyRiskAssessActivity.launchActivity(mActivity, "");
                    } else {
                        MyRiskAssessResultActivity.launchActivity(mActivity, "");
                    }
                } else {
                    LoginActivity.launchActivity(mActivity, "");
                }
            }
        }
    }
}
