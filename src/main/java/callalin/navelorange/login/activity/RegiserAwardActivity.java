/*
 * Shows the reward result after a sign-up step, with its behavior chosen by the "activityName"
 * extra: "RegisterDetailsActivity" or "AddBankCardActivity". It joins the passed award list into
 * one "+"-separated line and picks the background images. It then sets a prompt using the amount
 * of the next reward, which getData reads from cached init data. For "AddBankCardActivity" it also
 * posts an award request with resource type "4" and rewrites the prompt when onSuccess receives
 * the reply. The main button moves on to adding a bank card or to recharging and then closes this
 * screen, and the back key is swallowed.
 */
package callalin.navelorange.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 注册奖励页面
 *
 */

public class RegiserAwardActivity extends BaseActivity {
    private TextView tv_activity_register_award_managemoney;
    private TextView tv_activity_register_award;
    private TextView tv_activity_register_award_detail;//领取内容
    private TextView tv_activity_register_award_name;
    private TextView tv_activity_register_award_bt;
    private RelativeLayout rl_activity_register_award_bt;
    private ImageView iv_activity_rigster_details_award_bg;
    private ImageView iv_activity_rigster_details_award_success;
    private MergeDialog mergeDialog;
    private String mData;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_regiser_award);
        hideTitle();
        // Views must be bound first because the extras block below writes to them.
        initViews();

        // The whole block, including the award request, runs only when the extra exists.
        // launchActivity attaches it only for a non-empty award list, so without awards the labels
        // keep their layout text.
        if (getIntent().getSerializableExtra("awardListEntity") != null) {
            AwardListEntity awardEntity = (AwardListEntity) getIntent().getSerializableExtra("awardListEntity");
            String contentStr = "";
            String contentStrList = "";
            // Each entry adds its amount with a unit chosen by awardType. For example, type "1"
            // with amount 10 and type "4" with amount 100 build "10元现金券+100积分+".
            for (int i = 0; i < awardEntity.awardEntities.size(); i++) {
                if ("1".equals(awardEntity.awardEntities.get(i).awardType)) {
                    //现金券
                    contentStr = awardEntity.awardEntities.get(i).amount + "元现金券";
                } else if ("2".equals(awardEntity.awardEntities.get(i).awardType)) {
                    //加息券
                    contentStr = awardEntity.awardEntities.get(i).amount + "加息券";

                } else if ("3".equals(awardEntity.awardEntities.get(i).awardType)) {
                    //现金
                    contentStr = awardEntity.awardEntities.get(i).amount + "元现金";
                } else if ("4".equals(awardEntity.awardEntities.get(i).awardType)) {
                    //积分
                    contentStr = awardEntity.awardEntities.get(i).amount + "积分";
                } else if ("5".equals(awardEntity.awardEntities.get(i).awardType)) {
                    // 5-体验金
                    contentStr = awardEntity.awardEntities.get(i).amount + "元体验金";
                }
                // A "+" follows every entry; the trailing one is cut off when the detail text is
                // set.
                contentStrList = contentStrList + contentStr + "+";
            }

            if ("RegisterDetailsActivity".equals(getIntent().getStringExtra("activityName"))) {
                iv_activity_rigster_details_award_bg.setImageResource(R.drawable.login_success_bg);
                iv_activity_rigster_details_award_success.setImageResource(R.drawable.login_success_img_btn);

                // getData("3") gives the amount for the next step. For example, "20" shows
                // "开通银行存管再送20", while null or empty shows the plain prompt.
                if (getData("3") != null && !getData("3").isEmpty()) {
                    tv_activity_register_award.setText("开通银行存管再送" + getData("3"));
                } else {
                    tv_activity_register_award.setText("开通银行存管");
                }

            } else if ("AddBankCardActivity".equals(getIntent().getStringExtra("activityName"))) {
                iv_activity_rigster_details_award_bg.setImageResource(R.drawable.bank_deposit_bg);
                iv_activity_rigster_details_award_success.setImageResource(R.drawable.bank_deposit_img_btn);
                // The reply to this request, with resource type "4", updates the prompt in
                // onSuccess.
                RequestParams params = new RequestParams(getUrl("award/getAward"));
                params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
                params.addBodyParameter("resourceType", "4");
                onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
            }

            tv_activity_register_award_managemoney.setText("逛逛出借专区>");
            // Drops the last "+", so "10元现金券+100积分+" becomes "10元现金券+100积分". This relies on the
            // list having at least one entry, which launchActivity ensures.
            tv_activity_register_award_detail.setText(contentStrList.substring(0, contentStrList.length() - 1));
            // The key "awardtilte" is spelled exactly as launchActivity writes it.
            tv_activity_register_award_name.setText(getIntent().getStringExtra("awardtilte"));

        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Only the award reply changes the prompt. It follows the same rule as before with type
        // "4": for example, "50" shows "充值再送50", and null or empty shows "前去充值".
        if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            if (baseEntity instanceof AwardListEntity) {
                if (getData("4") != null && !getData("4").isEmpty()) {
                    tv_activity_register_award.setText("充值再送" + getData("4"));
                } else {
                    tv_activity_register_award.setText("前去充值");
                }
            }
        }
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        iv_activity_rigster_details_award_bg = (ImageView) findViewById(R.id.iv_activity_rigster_details_award_bg);
        iv_activity_rigster_details_award_success = (ImageView) findViewById(R.id.iv_activity_rigster_details_award_success);
        tv_activity_register_award_managemoney = (TextView) findViewById(R.id.tv_activity_register_award_managemoney);
        tv_activity_register_award = (TextView) findViewById(R.id.tv_activity_register_award);
        tv_activity_register_award_detail = (TextView) findViewById(R.id.tv_activity_register_award_detail);
        tv_activity_register_award_name = (TextView) findViewById(R.id.tv_activity_register_award_name);
        tv_activity_register_award_bt = (TextView) findViewById(R.id.tv_activity_register_award_bt);
        rl_activity_register_award_bt = (RelativeLayout) findViewById(R.id.rl_activity_register_award_bt);
        rl_activity_register_award_bt.setOnClickListener(this);
        tv_activity_register_award_managemoney.setOnClickListener(this);
        tv_activity_register_award_bt.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // "RegisterDetailsActivity" leads to adding a bank card. "AddBankCardActivity" logs
        // analytics and opens recharge only when Utils.doUserJudgeNew returns true. finish runs in
        // every case.
        if (view == rl_activity_register_award_bt) {
            if ("RegisterDetailsActivity".equals(getIntent().getStringExtra("activityName"))) {
                AddBankCardActivity.launchActivity(this);
            } else if ("AddBankCardActivity".equals(getIntent().getStringExtra("activityName"))) {
                MobclickAgent.onEvent(this, "user_recharge");
                StatisticsUtils.getInstance().addSpoor("2", "user_recharge");

                if (Utils.doUserJudgeNew(this)) {
                    MyRechargeActivity.launchActivity(this, "RegiserAwardActivity");
                }
            }
            finish();
        } else if (view == tv_activity_register_award_managemoney) {
            // When the saved register flag is true, this opens the gesture screen and clears the
            // flag, so that path is taken once; otherwise it just closes.
            if (PreferenceUtils.getRegisterStates(this)) {
                GestureActivity.launchActivity(this, "");
                PreferenceUtils.saveRegisterStates(this, false);
            } else {
                finish();
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for the back key on key-up keeps the base handling from running, so the
        // screen is left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param awardListEntity
     * @param awardtilte
     * @param activityName    (从哪个页面跳转过来的)
     */
    public static void launchActivity(Context context, AwardListEntity awardListEntity, String awardtilte, String activityName) {
        Intent intent = new Intent(context, RegiserAwardActivity.class);
        // The bundle is attached only for a non-empty list, which keeps init from trimming an
        // empty detail string.
        if (!Utils.isEmpty(awardListEntity.awardEntities)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("awardListEntity", awardListEntity);
            intent.putExtras(bundle);
        }
        intent.putExtra("awardtilte", awardtilte);
        intent.putExtra("activityName", activityName);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * 根据类型取对应额度
     *
     * @param type
     * @return
     */
    public String getData(String type) {
        // Returns the amount of the first cached entry whose award_type equals type, cut before
        // its first "+". For example, "50+10" gives "50" and "30" gives "30". It returns null when
        // there is no init data or no match, and type must be non-null.
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(this);
        if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty()) {
            for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                if (type.equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    if (initDataEntity.dataAwardEntities.get(i).amount.contains("+")) {
                        int plusIndex = initDataEntity.dataAwardEntities.get(i).amount.indexOf("+");
                        return initDataEntity.dataAwardEntities.get(i).amount.substring(0, plusIndex);
                    } else {
                        return initDataEntity.dataAwardEntities.get(i).amount;
                    }
                }
            }
        }
        return null;
    }
}
