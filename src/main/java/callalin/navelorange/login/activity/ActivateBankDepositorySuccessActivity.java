/*
 * Shows the result screen after bank-depository activation or a recharge, with the heading and
 * button text taken from the "type" and "btContent" extras. The "activityName" extra drives two
 * things. When it is "MySpeedyRechargeFirst", the screen asks the server for the first-recharge
 * award and shows it in a MergeDialog popup. It also decides where the button leads before this
 * screen finishes. The popup reports back through onHint, which opens ExperienceMoneyMyActivity
 * and closes the two recharge screens by class name. The back key is swallowed, so the button or
 * the popup is the way out.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.experience.activity.ExperienceMoneyMyActivity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageActivity;
import callalin.navelorange.tools.CloseMe;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;

/**
 * 文件描述：开通银行存管成功页面
 */
public class ActivateBankDepositorySuccessActivity extends BaseActivity implements MergeDialog.OnHintDialogListening {

    /**
     * Built in initViews, which init runs before setAward, so the dialog exists by the time the
     * award reply reaches onSuccess.
     */
    private MergeDialog mergeDialog;
    private TextView tv_success_type, tv_activate_bank_depository_view_account;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_activate_bank_depository_success);
        hideTitle();
        initViews();
        // Only the first-recharge caller triggers the award request; for every other caller the
        // screen just shows its texts and waits for the button.
        if (getIntent().getStringExtra("activityName").equals("MySpeedyRechargeFirst")) {
            setAward();
        }
    }

    /**
     * 请求接口，获取首次充值奖励
     */
    private void setAward() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("award/getAward"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // resourceType "4" is the value this screen sends to award/getAward, while
        // CertificationActivity sends "2" to the same endpoint.
        params.addBodyParameter("resourceType", "4");
        // The reply comes back to onSuccess as an AwardListEntity.
        onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        tv_success_type = (TextView) findViewById(R.id.tv_success_type);
        tv_activate_bank_depository_view_account = (TextView) findViewById(R.id.tv_activate_bank_depository_view_account);
        tv_success_type.setText(getIntent().getStringExtra("type"));
        tv_activate_bank_depository_view_account.setText(getIntent().getStringExtra("btContent"));
        // Clicks reach this class's onClick override, which compares the view against this field.
        tv_activate_bank_depository_view_account.setOnClickListener(this);
    }

    /**
     * 请求成功
     *
     * @param baseEntity 请求到的内容
     * @param tag        请求成功的标签
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // The type check alone selects the award reply; the tag is not compared.
        if (baseEntity instanceof AwardListEntity) {
            AwardListEntity awardEntity = (AwardListEntity) baseEntity;


            if (awardEntity != null) {
                // A single award shows the type label and amount separately in one popup; two or
                // more go to the combined list branch below, and zero shows no popup.
                if (awardEntity.awardEntities.size() == 1) {
                    String contentStr = "";
                    // awardType "1" to "5" map to five label texts; any other code leaves the
                    // label as the empty string.
                    if ("1".equals(awardEntity.awardEntities.get(0).awardType)) {
                        contentStr = "现金券";

                    } else if ("2".equals(awardEntity.awardEntities.get(0).awardType)) {
                        contentStr = "加息券";

                    } else if ("3".equals(awardEntity.awardEntities.get(0).awardType)) {
                        contentStr = "现金";

                    } else if ("4".equals(awardEntity.awardEntities.get(0).awardType)) {
                        contentStr = "积分";
                    } else if ("5".equals(awardEntity.awardEntities.get(0).awardType)) {
                        contentStr = "体验金";
                    }

                    // Passing this as the listener makes closing the popup call onHint below.
                    mergeDialog.showBbinPopupWindow("首次充值成功", contentStr, awardEntity.awardEntities.get(0).amount,true, this);
                } else if (awardEntity.awardEntities.size() > 1) {
                    String contentStr = "";
                    String contentStrList = "";
                    for (int i = 0; i < awardEntity.awardEntities.size(); i++) {
                        if ("1".equals(awardEntity.awardEntities.get(i).awardType)) {
                            // In the list form, each entry is its amount followed by a unit. For
                            // example, type "1" with amount 10 gives "10元现金券", and type "4" with
                            // amount 5 gives "5积分".
                            contentStr = awardEntity.awardEntities.get(i).amount + "元现金券";

                        } else if ("2".equals(awardEntity.awardEntities.get(i).awardType)) {
                            contentStr = awardEntity.awardEntities.get(i).amount + "加息券";

                        } else if ("3".equals(awardEntity.awardEntities.get(i).awardType)) {
                            contentStr = awardEntity.awardEntities.get(i).amount + "元现金";

                        } else if ("4".equals(awardEntity.awardEntities.get(i).awardType)) {
                            contentStr = awardEntity.awardEntities.get(i).amount + "积分";
                        } else if ("5".equals(awardEntity.awardEntities.get(i).awardType)) {
                            contentStr = awardEntity.awardEntities.get(i).amount + "元体验金";
                        }
                        contentStrList = contentStrList + contentStr + "+";
                    }

                    // Dropping the last character removes the trailing "+", e.g. "10元现金券+5积分+"
                    // becomes "10元现金券+5积分". This branch only runs with at least one award,
                    // so the string is never empty.
                    mergeDialog.showRedPacketPopupWindow("首次充值成功", contentStrList.substring(0, contentStrList.length() - 1),true, this);
                }
            }
        }
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The routing works like this: "ActivateBankDepositoryActivity" opens HomeActivity tab 3,
        // both recharge callers open tab 1, and "MyUserManageActivity" opens that screen. Any
        // other name opens nothing.
        if (tv_activate_bank_depository_view_account == view) {
            if (getIntent().getStringExtra("activityName").equals("ActivateBankDepositoryActivity")) {
                //开通资金存管成功
                HomeActivity.launchActivity(this, 3);
            } else if (getIntent().getStringExtra("activityName").equals("MySpeedyRechargeActivity")) {
                //快捷支付充值成功
                HomeActivity.launchActivity(this, 1);
            } else if (getIntent().getStringExtra("activityName").equals("MyUserManageActivity")) {
                MyUserManageActivity.launchActivity(this);
            } else if (getIntent().getStringExtra("activityName").equals("MySpeedyRechargeFirst")) {

                HomeActivity.launchActivity(this, 1);
            }
            // This runs after every branch, including an unmatched name, so the screen always
            // closes when the button is tapped.
            finish();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key-up, so the base class never handles it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 提供一个外部访问本Activity的方法
     *
     * @param context 上下文
     */
    public static void launchActivity(Activity context, String type, String btContent, String activityName) {
        Intent intent = new Intent(context, ActivateBankDepositorySuccessActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("btContent", btContent);
        intent.putExtra("activityName", activityName);
        context.startActivity(intent);
    }

    /**
     * 提醒框的回调
     *
     * @param isConfirm 是否点击确定
     */
    @Override
    public void onHint(boolean isConfirm) {
        ExperienceMoneyMyActivity.launchActivity(this);
        CloseMe.close("callalin.navelorange.personalcenter.activity.MyRechargeActivity");
        CloseMe.close("callalin.navelorange.personalcenter.activity.MySpeedyRechargeActivity");
        finish();
    }
}
