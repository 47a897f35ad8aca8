/*
 * Collects a payment password twice, then opens the account by posting the identity and bank-card
 * details that launchActivity put in the intent, together with the password. A successful
 * open-account reply records analytics, saves the cached user with status "3", and chains a second
 * request for awards with resource type "3". When that award reply arrives, its list is handed to
 * AccountResultActivity. The two replies are told apart by tag in onSuccess, so the award step
 * only runs after the account has been opened. Before any input, initRed fills four reward labels
 * from cached init data and hides the ones left empty.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.entity.BankListEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.KeyboardDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 设置支付密码
 */

public class PayPWSActivity extends BaseActivity {
    private EditText et_activity_pay_pws;
    private EditText et_activity_pay_pws_affirm;
    private TextView tv_activity_pay_pws;
    /**
     * Reward labels filled by initRed; each one stays visible only if it received an amount.
     */
    private TextView tv_activity_certification_register_red;
    private TextView tv_activity_certification_certification_red;
    private TextView tv_activity_certification_dd_bank_red;
    private TextView tv_activity_navigation_pay_content;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before initViews, which looks up its views in this layout.
        inflateLaout(R.layout.activity_pay_pws);
        setTitleName("设置支付密码");

        initViews();
    }

    @Override
    protected void initViews() {
        tv_activity_pay_pws = (TextView) findViewById(R.id.tv_activity_pay_pws);
        et_activity_pay_pws = (EditText) findViewById(R.id.et_activity_pay_pws);
        et_activity_pay_pws_affirm = (EditText) findViewById(R.id.et_activity_pay_pws_affirm);
        tv_activity_pay_pws.setOnClickListener(this);
        tv_activity_certification_register_red = (TextView) findViewById(R.id.tv_activity_certification_register_red);
        tv_activity_certification_certification_red = (TextView) findViewById(R.id.tv_activity_certification_certification_red);
        tv_activity_certification_dd_bank_red = (TextView) findViewById(R.id.tv_activity_certification_dd_bank_red);
        tv_activity_navigation_pay_content = (TextView) findViewById(R.id.tv_activity_navigation_pay_content);
        // Needs the four label fields assigned just above, since it both writes and reads them.
        initRed();
        KeyboardDialog.onKeyboay(this).isHide(false);
    }

    /**
     * Maps each cached award entry to one label by award_type ("1" register, "2" certification,
     * "3" dd_bank, "4" navigation pay content) and writes the amount plus "元". For example, an
     * entry of type "2" with amount "10" shows "10元". Other types are ignored, and a later entry
     * of the same type overwrites an earlier one.
     */
    private void initRed() {
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(this);
        // With no cached init data or an empty list, the loop is skipped and the labels keep
        // whatever text the layout gave them.
        if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty()) {
            for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                if ("1".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_certification_register_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("2".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_certification_certification_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("3".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_certification_dd_bank_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("4".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_navigation_pay_content.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                }
            }
        }
        // 如果每个红包都为空，全部隐藏
        if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red)) && Utils.isEmpty(Utils.getString(tv_activity_certification_certification_red))
                && Utils.isEmpty(Utils.getString(tv_activity_certification_dd_bank_red)) && Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
            // INVISIBLE rather than GONE keeps the space each label takes, so the layout does not
            // shift.
            findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_certification_dd_bank_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_certification_certification_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
        } else {
            // When at least one label has text, only the empty ones are hidden.
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red))) {
                findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_certification_red))) {
                findViewById(R.id.tv_activity_certification_certification_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_dd_bank_red))) {
                findViewById(R.id.tv_activity_certification_dd_bank_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
                findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the submit label triggers the request; the base handler called first sees every
        // click.
        if (view == tv_activity_pay_pws) {
            doPayPwd();
        }
    }

    /**
     * 设置支付密码
     */
    private void doPayPwd() {
        // The checks run in order and the first failure shows its toast and stops. For example,
        // "abc1234" (7 characters) fails the length test with the format message whatever
        // isCorrectPSW returns, while an 8-character value goes on to isCorrectPSW.
        if (Utils.isEmpty(et_activity_pay_pws)) {
            showToast("请输入支付密码");
        } else if (8 > Utils.getString(et_activity_pay_pws).length() || !Utils.isCorrectPSW(Utils.getString(et_activity_pay_pws))) {
            showToast("支付密码由8位及以上字母，数字组成");
        } else if (Utils.isEmpty(et_activity_pay_pws_affirm)) {
            showToast("请确认支付密码");
        } else if (!Utils.getString(et_activity_pay_pws).equals(Utils.getString(et_activity_pay_pws_affirm))) {
            showToast("支付密码两次输入不一致，请重新输入");
        } else {
            // Only investorId comes from the cached user. The other fields are read from the
            // extras set by launchActivity, so starting this screen without them sends null
            // values, because getStringExtra returns null for a missing key.
            UserEntity userEntity = PreferenceUtils.getUser(this);
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("user/openAccount"));
            params.addBodyParameter("investorId", userEntity.id);
            params.addBodyParameter("provinceNo", getIntent().getStringExtra("provinceNo"));
            params.addBodyParameter("cityNo", getIntent().getStringExtra("cityNo"));
            params.addBodyParameter("bankNo", getIntent().getStringExtra("bankNo"));
            params.addBodyParameter("cardNo", getIntent().getStringExtra("cardNo"));
            params.addBodyParameter("idCard", getIntent().getStringExtra("idCard"));
            params.addBodyParameter("realname", getIntent().getStringExtra("realname"));
            params.addBodyParameter("payPassword", Utils.getString(et_activity_pay_pws));
            // The tag API_USER_OPEN_ACCOUNT routes the reply to the first branch of onSuccess.
            onRequestPost(TagFinal.API_USER_OPEN_ACCOUNT, params, new BankListEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Unlike the award branch, this branch does not call super.onSuccess.
        if (TagFinal.API_USER_OPEN_ACCOUNT == tag) {
            MobclickAgent.onEvent(this, "user_pay_password");
            StatisticsUtils.getInstance().addSpoor("2", "user_pay_password");
            UserEntity userEntity = PreferenceUtils.getUser(this);
            // The change is written back through objectToString, so later reads of the cached user
            // see status "3".
            userEntity.status = "3";
            PreferenceUtils.saveUser(this, userEntity.objectToString());
            // The award request is chained here, so it is only sent after the account opens. Its
            // reply comes back with tag API_AWARD_GETAWARD.
            RequestParams params = new RequestParams(getUrl("award/getAward"));
            params.addBodyParameter("investorId", userEntity.id);
            params.addBodyParameter("resourceType", "3");
            onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
        } else if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            // Navigation happens only when the reply was parsed into an AwardListEntity.
            if (baseEntity instanceof AwardListEntity) {
                AccountResultActivity.launchActivity(this, (AwardListEntity) baseEntity, "PayPWSActivity");
            }
        }
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param realname  String 姓名
     * @param idCard    String 身份证
     * @param provinceNo String 省份
     * @param cityNo    String 城市
     * @param bankNo    String 银行
     * @param cardNo    String 卡号
     */
    public static void launchActivity(Activity context, String realname, String idCard, String provinceNo, String cityNo, String bankNo, String cardNo) {

        // The extra keys must match the names doPayPwd reads back. The argument order here differs
        // from the order of the request fields, which only matters to callers.
        Intent intent = new Intent(context, PayPWSActivity.class);
        intent.putExtra("provinceNo", provinceNo);
        intent.putExtra("cityNo", cityNo);
        intent.putExtra("bankNo", bankNo);
        intent.putExtra("cardNo", cardNo);
        intent.putExtra("realname", realname);   // 姓名
        intent.putExtra("idCard", idCard);   // 身份证号码
        context.startActivity(intent);

    }

}
