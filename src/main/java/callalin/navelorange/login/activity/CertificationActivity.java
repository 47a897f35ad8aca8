/*
 * Runs the real-name verification step. When opened with a non-empty award list, it first shows
 * the registration rewards in a MergeDialog popup. initRed fills four reward labels from the
 * stored init data and hides any label that stays empty. The verify button checks the name and ID
 * locally, then posts them to user/identity. On success, a masked copy of the name and ID and
 * status "1" are written into the stored user, and the certification award is requested with
 * resourceType "2". When that reply arrives as an AwardListEntity, the flow moves on to
 * AddBankCardActivity. Skip leads to GestureActivity instead.
 */
package callalin.navelorange.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.KeyboardDialog_Certification;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 文件描述：实名认证页面
 */
public class CertificationActivity extends BaseActivity {

    private TextView tv_activity_certification_certification, tv_activity_certification_skip, tv_activity_certification_register_red, tv_activity_certification_certification_red, tv_activity_navigation_cal_content, tv_activity_navigation_pay_content;
    private ImageView iv_activity_certification_nick_clear, iv_activity_certification_id_clear;
    private MergeDialog mergeDialog;
    private EditText et_activity_certification_nick, et_activity_certification_id;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_certification);
        setTitleName("实名认证");
        initViews();

        // The extra is only attached by launchActivity when Utils.isEmpty reports the award list
        // as non-empty.
        if (getIntent().getSerializableExtra("awardListEntity") != null) {
            AwardListEntity awardEntity = (AwardListEntity) getIntent().getSerializableExtra("awardListEntity");


            // One award shows its type label and amount separately. Otherwise the else branch
            // joins every award into one line.
            if (awardEntity.awardEntities.size() == 1) {
                String contentStr = "";
                // Type codes "1" to "5" map to label texts; any other code leaves the label empty.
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

                // A null listener means closing the popup triggers nothing further on this screen.
                mergeDialog.showBbinPopupWindow("注册成功", contentStr, awardEntity.awardEntities.get(0).amount,true, null);
            } else {
                String contentStr = "";
                String contentStrList = "";
                for (int i = 0; i < awardEntity.awardEntities.size(); i++) {
                    if ("1".equals(awardEntity.awardEntities.get(i).awardType)) {
                        // Each entry becomes amount plus unit. For example, amounts 10 (type "1")
                        // and 5 (type "4") build "10元现金券+5积分+".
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

                // Cutting the last character drops the trailing "+". This relies on the list
                // holding at least one entry, which the launchActivity check provides.
                mergeDialog.showRedPacketPopupWindow("注册成功", contentStrList.substring(0, contentStrList.length() - 1),true, null);
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // Created first because init uses the dialog right after initViews returns.
        mergeDialog = new MergeDialog(this);
        tv_activity_certification_certification = (TextView) findViewById(R.id.tv_activity_certification_certification);
        tv_activity_certification_skip = (TextView) findViewById(R.id.tv_activity_certification_skip);
        tv_activity_certification_certification.setOnClickListener(this);
        tv_activity_certification_skip.setOnClickListener(this);
        et_activity_certification_nick = (EditText) findViewById(R.id.et_activity_certification_nick);
        et_activity_certification_id = (EditText) findViewById(R.id.et_activity_certification_id);
        iv_activity_certification_nick_clear = (ImageView) findViewById(R.id.iv_activity_certification_nick_clear);
        iv_activity_certification_id_clear = (ImageView) findViewById(R.id.iv_activity_certification_id_clear);
        iv_activity_certification_nick_clear.setOnClickListener(this);
        iv_activity_certification_id_clear.setOnClickListener(this);

        tv_activity_certification_register_red = (TextView) findViewById(R.id.tv_activity_certification_register_red);
        tv_activity_certification_certification_red = (TextView) findViewById(R.id.tv_activity_certification_certification_red);
        tv_activity_navigation_cal_content = (TextView) findViewById(R.id.tv_activity_navigation_cal_content);
        tv_activity_navigation_pay_content = (TextView) findViewById(R.id.tv_activity_navigation_pay_content);
        // Called only after all four reward labels have been looked up, since initRed writes to
        // and reads from them.
        initRed();
        et_activity_certification_id = (EditText) findViewById(R.id.et_activity_certification_id);
        // Each clear icon follows whether its field has text. INVISIBLE keeps the icon's layout
        // space, so the field does not shift as text appears or disappears.
        et_activity_certification_nick.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() != 0) {
                    iv_activity_certification_nick_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_certification_nick_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_activity_certification_id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() != 0) {
                    iv_activity_certification_id_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_certification_id_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * The stored init data maps award_type "1" to "4" onto four labels, each showing amount plus
     * "元". For example, type "2" with amount 20 shows "20元" on the certification label. A later
     * entry of the same type overwrites an earlier one, and any other type is ignored.
     */
    private void initRed() {
        final InitDataEntity initDataEntity = PreferenceUtils.getInitData(this);
        if (initDataEntity != null && !initDataEntity.dataAwardEntities.isEmpty()) {
            for (int i = 0; i < initDataEntity.dataAwardEntities.size(); i++) {
                if ("1".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_certification_register_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("2".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_certification_certification_red.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("3".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_navigation_cal_content.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                } else if ("4".equals(initDataEntity.dataAwardEntities.get(i).award_type)) {
                    tv_activity_navigation_pay_content.setText(initDataEntity.dataAwardEntities.get(i).amount + "元");
                }
            }
        }

        // Whichever branch runs, a label that received an amount stays as laid out and each label
        // still empty is set INVISIBLE. If the init data is missing or empty, all four end up
        // hidden.
        if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red)) &&
                Utils.isEmpty(Utils.getString(tv_activity_certification_certification_red)) &&
                Utils.isEmpty(Utils.getString(tv_activity_navigation_cal_content)) &&
                Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
            findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_certification_certification_red).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_navigation_cal_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
        } else {
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_register_red))) {
                findViewById(R.id.tv_activity_certification_register_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_certification_certification_red))) {
                findViewById(R.id.tv_activity_certification_certification_red).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_navigation_cal_content))) {
                findViewById(R.id.tv_activity_navigation_cal_content).setVisibility(View.INVISIBLE);
            }
            if (Utils.isEmpty(Utils.getString(tv_activity_navigation_pay_content))) {
                findViewById(R.id.tv_activity_navigation_pay_content).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_certification_certification) {
            // 实名认证
            doCertification();
            // Runs after doCertification whether or not validation passed.
            KeyboardDialog_Certification.onKeyboay(this).isHide(false);
        } else if (view == tv_activity_certification_skip) {
            // 跳过实名认证
            GestureActivity.launchActivity(this, "PayPWSActivity");
        } else if (view == iv_activity_certification_nick_clear) {
            // The visibility check means a tap only clears the field while the icon is shown,
            // which is when the field has text.
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_certification_nick.setText("");
            }
        } else if (view == iv_activity_certification_id_clear) {
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_certification_id.setText("");
            }
        }
    }

    /**
     * 实名认证
     */
    private void doCertification() {
        // Checks run in order: name present, ID present, ID format, then age. The first failure
        // shows a toast and sends nothing. The format check and the request both use the
        // uppercased ID, while isAdult receives the text as typed.
        if (Utils.isEmpty(et_activity_certification_nick)) {
            showToast("请输入姓名");
        } else if (Utils.isEmpty(et_activity_certification_id)) {
            showToast("请输入身份证号码");
        } else if (!Utils.isIDCard(Utils.getString(et_activity_certification_id).toUpperCase())) {
            showToast("姓名与身份证不一致");
        } else if (!Utils.isAdult(et_activity_certification_id.getText().toString())) {
            showToast("出借用户需年满18周岁");
        } else {
            // The stored user supplies the investorId, so a user must already be saved.
            UserEntity userEntity = PreferenceUtils.getUser(this);
            // 开启等待框
            LoadingDialog.StartWaitingDialog(this);
            // 请求接口，上传数据进行实名认证
            RequestParams params = new RequestParams(getUrl("user/identity"));
            params.addBodyParameter("investorId", userEntity.id);
            params.addBodyParameter("realname", Utils.getString(et_activity_certification_nick));
            params.addBodyParameter("idCard", Utils.getString(et_activity_certification_id).toUpperCase());
            // The reply returns to onSuccess under TagFinal.API_USER_IDENTITY.
            onRequestPost(TagFinal.API_USER_IDENTITY, params, new MsgEntity());
        }
    }

    /**
     * 请求成功
     *
     * @param baseEntity 请求到的内容
     * @param tag        请求成功的标签
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // super.onSuccess is only called in the award branch; the identity branch skips it and
        // goes straight to the award request.
        if (TagFinal.API_USER_IDENTITY == tag) {
            MobclickAgent.onEvent(this, "user_certification");
            StatisticsUtils.getInstance().addSpoor("2", "user_certification");
            // 实名认证成功，获取本地存储的用户信息，将UserEntity的数据转换成String，保存在本地偏好设置，覆盖旧数据
            UserEntity userEntity = PreferenceUtils.getUser(this);
            // The masking ranges are 1 to length for the name and 0 to length-4 for the ID. For an
            // 18-character ID, that range is 0 to 14.
            userEntity.realname = Utils.doAsteriskFormat(Utils.getString(et_activity_certification_nick), 1, Utils.getString(et_activity_certification_nick).length());
            userEntity.idCard = Utils.doAsteriskFormat(Utils.getString(et_activity_certification_id), 0, Utils.getString(et_activity_certification_id).length() - 4);
            // Status "1" is written locally as soon as the identity call succeeds.
            userEntity.status = "1";
            // The whole user is saved as its string form, replacing the stored copy.
            PreferenceUtils.saveUser(this, userEntity.objectToString());

            // 请求接口，获取实名认证奖励
            RequestParams params = new RequestParams(getUrl("award/getAward"));
            params.addBodyParameter("investorId", userEntity.id);
            // resourceType "2" is what this screen sends when asking award/getAward for the
            // certification reward.
            params.addBodyParameter("resourceType", "2");
            onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
            Utils.updateTag(CustomApplication.getInstance(), "certification");
        } else if (TagFinal.API_AWARD_GETAWARD == tag) {
            // The next step, adding a bank card, only opens when the reply is an AwardListEntity.
            super.onSuccess(baseEntity, tag);
            if (baseEntity instanceof AwardListEntity) {
                AddBankCardActivity.launchActivity(this);
            }
        }
    }

    /**
     * 提供一个外部访问本Activity的方法
     *
     * @param context 上下文
     */
    public static void launchActivity(Context context, AwardListEntity awardListEntity) {
        Intent intent = new Intent(context, CertificationActivity.class);
        if (!Utils.isEmpty(awardListEntity.awardEntities)) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("awardListEntity", awardListEntity);
            intent.putExtras(mBundle);
        }
        context.startActivity(intent);
    }
}
