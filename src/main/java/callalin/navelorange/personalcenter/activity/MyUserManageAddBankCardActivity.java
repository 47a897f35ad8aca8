/*
 * Collects the details needed to open a bank custody account (name, ID number, branch province and
 * district, bank, card number, reserved phone and payment password), checks them in a fixed order
 * and posts them to "user/openAccount". The province and district pickers call doAddress, whose
 * response arrives in onSuccess under one of two tags and fills a popup that sets provinceNo and
 * cityNo. The next button opens BankCardSelectActivity, and its result comes back through
 * onActivityResult to set bankNo and bankListEntity. After a successful open-account post the
 * stored user is updated and an award request is posted, and only that award response shows the
 * success toast and finishes the screen. The fields provinceNo, cityNo, bankNo and bankListEntity
 * are shared by the click handler, the response handler and the submission check, and an empty
 * string (or null) means nothing has been chosen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.login.activity.BankCardSelectActivity;
import callalin.navelorange.login.entity.AreaEntity;
import callalin.navelorange.login.entity.AreaListEntity;
import callalin.navelorange.login.entity.BankEntity;
import callalin.navelorange.login.entity.BankListEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.KeyboardDialog_Certification;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SelectOnePopupWindow;
import callalin.navelorange.tools.SoftHideKeyBoardUtil;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 我的-账户管理-开通银行存管账户
 *
 */

public class MyUserManageAddBankCardActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Shows the chosen province name; tapping it loads the province list through doAddress("0").
     */
    private TextView tv_activity_my_user_manage_add_bank_card_province_and_city;
    /**
     * Shows the chosen district name, and is cleared whenever a new province is picked.
     */
    private TextView tv_activity_my_user_manage_add_bank_card_districts_and_counties;
    /**
     * Prompt shown while no bank is selected; it swaps with the name and limit views below when a
     * bank comes back.
     */
    private TextView tv_activity_my_user_manage_add_bank_card_bank;
    private EditText tv_activity_my_user_manage_add_bank_card_bank_card_number;
    private ImageView tv_activity_my_user_manage_add_bank_card_bank_card_number_clear;
    private TextView tv_activity_my_user_manage_add_bank_card_qd;
    private LinearLayout next_activity_my_user_manage_add_bank_card;
    private TextView tv_activity_my_user_manage_add_bank_card_name;
    private TextView tv_activity_my_user_manage_add_bank_card_limit;

    private EditText et_activity_my_user_manage_certification_name;//姓名
    private EditText et_activity_my_user_manage_certification_id;//身份证号码

    private EditText et_activity_my_user_manage_add_bank_card_bank_card_mobileNo;//银行卡预留手机号
    private ImageView iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo;

    /**
     * Link that opens the account-opening protocol page; the checkbox below must be checked for
     * submission to go ahead.
     */
    TextView tv_activity_bank_card_protocol;
    CheckBox cb_activity_bank_card_protocol;

    /**
     * Payment password and its confirmation; doCertification requires both to be equal, then sends
     * the confirmation's text.
     */
    private EditText et_activity_user_bank_card_pws;
    private EditText et_activity_user_bank_card_pws_success;

    /**
     * Last province list from the server; a popup index is used to look up the areaNo here, so the
     * list must match what the popup displayed.
     */
    private List<AreaEntity> provinceAndCitys = new ArrayList<>();
    /**
     * Empty until a province is chosen; the district picker, next button and submission all refuse
     * to go on while it is empty.
     */
    private String provinceNo = "";
    /**
     * Last district list for the chosen province, indexed the same way as provinceAndCitys.
     */
    private List<AreaEntity> districtsAndCounties = new ArrayList<>();
    private String cityNo = "";

    private List<BankEntity> bankEntities = new ArrayList<>();
    /**
     * Bank number of the bank returned by the selector, or empty when none is selected or the
     * selection was cleared.
     */
    private String bankNo = "";
    /**
     * Selected bank with its limits; null until a bank is returned, and reset to null when the
     * selector reports result 201.
     */
    BankEntity bankListEntity;


    /**
     * The layout must be inflated before initViews, because every findViewById there depends on
     * it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_add_bank_card);
        setTitleName("开通恒丰银行资金存管账户");
        initViews();
        SoftHideKeyBoardUtil.assistActivity(this);
        // Records entry to this screen with StatisticsUtils.
        StatisticsUtils.getInstance().addSpoor("2", "user_binding_bank_card");
    }

    @Override
    protected void initViews() {
        tv_activity_my_user_manage_add_bank_card_province_and_city = (TextView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_province_and_city);
        tv_activity_my_user_manage_add_bank_card_districts_and_counties = (TextView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_districts_and_counties);
        tv_activity_my_user_manage_add_bank_card_bank = (TextView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_bank);
        tv_activity_my_user_manage_add_bank_card_bank_card_number = (EditText) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_bank_card_number);
        tv_activity_my_user_manage_add_bank_card_bank_card_number_clear = (ImageView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_bank_card_number_clear);
        tv_activity_my_user_manage_add_bank_card_qd = (TextView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_qd);
        next_activity_my_user_manage_add_bank_card = (LinearLayout) findViewById(R.id.next_activity_my_user_manage_add_bank_card);
        tv_activity_my_user_manage_add_bank_card_name = (TextView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_name);
        tv_activity_my_user_manage_add_bank_card_limit = (TextView) findViewById(R.id.tv_activity_my_user_manage_add_bank_card_limit);
        cb_activity_bank_card_protocol = (CheckBox) findViewById(R.id.cb_activity_bank_card_protocol);
        // Starts checked, so the protocol check in doCertification passes unless the user unchecks
        // it.
        cb_activity_bank_card_protocol.setChecked(true);
        tv_activity_bank_card_protocol = (TextView) findViewById(R.id.tv_activity_bank_card_protocol);
        et_activity_my_user_manage_add_bank_card_bank_card_mobileNo = (EditText) findViewById(R.id.et_activity_my_user_manage_add_bank_card_bank_card_mobileNo);
        iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo = (ImageView) findViewById(R.id.iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo);
        et_activity_my_user_manage_certification_name = (EditText) findViewById(R.id.et_activity_my_user_manage_certification_name);
        et_activity_my_user_manage_certification_id = (EditText) findViewById(R.id.et_activity_my_user_manage_certification_id);

        et_activity_user_bank_card_pws_success = (EditText) findViewById(R.id.et_activity_user_bank_card_pws_success);
        et_activity_user_bank_card_pws = (EditText) findViewById(R.id.et_activity_user_bank_card_pws);

        // Initial state before any bank is chosen: only the prompt is visible, while the name and
        // limit stay hidden until onActivityResult fills them.
        tv_activity_my_user_manage_add_bank_card_bank.setVisibility(View.VISIBLE);
        tv_activity_my_user_manage_add_bank_card_name.setVisibility(View.GONE);
        tv_activity_my_user_manage_add_bank_card_limit.setVisibility(View.GONE);

        tv_activity_my_user_manage_add_bank_card_qd.setOnClickListener(this);
        tv_activity_my_user_manage_add_bank_card_province_and_city.setOnClickListener(this);
        tv_activity_my_user_manage_add_bank_card_districts_and_counties.setOnClickListener(this);
        tv_activity_my_user_manage_add_bank_card_bank.setOnClickListener(this);
        tv_activity_bank_card_protocol.setOnClickListener(this);
        next_activity_my_user_manage_add_bank_card.setOnClickListener(this);
        tv_activity_my_user_manage_add_bank_card_bank_card_number_clear.setOnClickListener(this);

        // Only the ID field listens for focus, so the age check in onFocusChange runs when the
        // user leaves it.
        et_activity_my_user_manage_certification_id.setOnFocusChangeListener(this);
        iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo.setOnClickListener(this);
        tv_activity_my_user_manage_add_bank_card_bank_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the card number has text; INVISIBLE keeps its
                // space so the row does not shift, and onClick clears only when the icon is
                // visible.
                if (editable.length() != 0) {
                    tv_activity_my_user_manage_add_bank_card_bank_card_number_clear.setVisibility(View.VISIBLE);
                } else {
                    tv_activity_my_user_manage_add_bank_card_bank_card_number_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_activity_my_user_manage_add_bank_card_bank_card_mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule for the phone field's clear icon.
                if (editable.length() != 0) {
                    iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo.setVisibility(View.VISIBLE);
                } else {
                    iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo.setVisibility(View.INVISIBLE);
                }
            }
        });
        // When the input method reports active, the custom certification keyboard dialog is hidden
        // so that the two are not shown together.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        final boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            KeyboardDialog_Certification.onKeyboay(MyUserManageAddBankCardActivity.this).hide();
        }

        // Prefills the reserved phone with the stored account, but only when a user with a
        // non-empty id is stored; the user may still edit it.
        if (PreferenceUtils.getUser(MyUserManageAddBankCardActivity.this) != null && !Utils.isEmpty(PreferenceUtils.getUser(MyUserManageAddBankCardActivity.this).id)) {
            et_activity_my_user_manage_add_bank_card_bank_card_mobileNo.setText(PreferenceUtils.getUser(MyUserManageAddBankCardActivity.this).account);
        }

    }

    /**
     * Handles the bank selector's reply on request code 200: result 200 carries a BankEntity under
     * "bank_card_select", while result 201 clears the selection back to the prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200) {
            bankListEntity = (BankEntity) data.getSerializableExtra("bank_card_select");
            tv_activity_my_user_manage_add_bank_card_bank.setVisibility(View.GONE);
            tv_activity_my_user_manage_add_bank_card_name.setVisibility(View.VISIBLE);
            tv_activity_my_user_manage_add_bank_card_limit.setVisibility(View.VISIBLE);
            // bankNo is copied out separately because doCertification tests bankNo, not
            // bankListEntity.
            bankNo = bankListEntity.bankNo;
            tv_activity_my_user_manage_add_bank_card_name.setText(bankListEntity.bankName);
            tv_activity_my_user_manage_add_bank_card_limit.setText(getLimit());
        } else if (requestCode == 200 && resultCode == 201) {
            bankListEntity = null;
            bankNo = "";
            tv_activity_my_user_manage_add_bank_card_bank.setVisibility(View.VISIBLE);
            tv_activity_my_user_manage_add_bank_card_name.setVisibility(View.GONE);
            tv_activity_my_user_manage_add_bank_card_limit.setVisibility(View.GONE);

        }
    }

    /**
     * 获取限额拼接字符串
     *
     * @return
     */
    private String getLimit() {
        // Builds the limit line from the three limits of the selected bank, each converted to 万.
        // For example, 50000, 200000 and 1000000 give "每笔限额5万  每日限额20万  每月限额100万". It needs
        // bankListEntity to be set, which onActivityResult does just before calling it.
        String maxRechargeTime = conversion(bankListEntity.maxRechargeTime);
        String maxRechargeDay = conversion(bankListEntity.maxRechargeDay);
        String maxRechargeMonth = conversion(bankListEntity.maxRechargeMonth);
        return "每笔限额" + maxRechargeTime + "  每日限额" + maxRechargeDay + "  每月限额" + maxRechargeMonth;
    }

    /**
     * 元为单位转换成万
     */
    public static String conversion(String num) {
        String unit = "万";
        // The division is exact, so "50000" gives "5万", "15000" gives "1.5万" and "5000" gives
        // "0.5万". A null or non-numeric limit throws NumberFormatException out of onActivityResult.
        String newNum = new BigDecimal(num).divide(new BigDecimal(10000)).toPlainString();
        return newNum + unit;
    }

    /**
     * Finds the tapped view by comparing it with each field and runs the first branch that
     * matches.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (tv_activity_my_user_manage_add_bank_card_province_and_city == view) {
            KeyboardDialog_Certification.onKeyboay(MyUserManageAddBankCardActivity.this).hide();
            // Parent number "0" makes doAddress request the top-level list under the API_USER_AREA
            // tag.
            doAddress("0");
        } else if (view == tv_activity_my_user_manage_add_bank_card_bank_card_number_clear) {
            KeyboardDialog_Certification.onKeyboay(MyUserManageAddBankCardActivity.this).hide();
            // The visibility check stops a tap on a hidden clear icon from wiping the text.
            if (view.getVisibility() == View.VISIBLE) {
                tv_activity_my_user_manage_add_bank_card_bank_card_number.setText("");
            }
        } else if (view == iv_activity_my_user_manage_add_bank_card_bank_card_mobileNo) {
            if (view.getVisibility() == View.VISIBLE) {
                et_activity_my_user_manage_add_bank_card_bank_card_mobileNo.setText("");
            }
        } else if (tv_activity_my_user_manage_add_bank_card_districts_and_counties == view) {
            KeyboardDialog_Certification.onKeyboay(MyUserManageAddBankCardActivity.this).hide();
            // Districts are requested with the chosen province as parent, so a province must be
            // chosen first.
            if (Utils.isEmpty(provinceNo)) {
                showToast("请选择开户行省市");
            } else {
                doAddress(provinceNo);
            }
        } else if (next_activity_my_user_manage_add_bank_card == view) {
            // The bank can be chosen only after both province and district are set; the current
            // bankNo is passed to the selector, or an empty string when none is selected.
            if (Utils.isEmpty(provinceNo)) {
                showToast("请选择开户行省市");
            } else if (Utils.isEmpty(cityNo)) {
                showToast("请选择开户行区县");
            } else if (bankListEntity == null) {
                BankCardSelectActivity.launchActivity(MyUserManageAddBankCardActivity.this, "");
            } else {
                BankCardSelectActivity.launchActivity(MyUserManageAddBankCardActivity.this, bankListEntity.bankNo);
            }
        } else if (tv_activity_my_user_manage_add_bank_card_qd == view) {
            doBindBank();
        } else if (tv_activity_my_user_manage_add_bank_card_bank_card_number_clear == view) {
            tv_activity_my_user_manage_add_bank_card_bank_card_number.setText("");
        } else if (tv_activity_bank_card_protocol == view) {
            Bundle bundle = new Bundle();
            // The protocol page URL comes from the init data kept in PreferenceUtils.
            bundle.putString("url", PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).protocol_openAccountProtocol);
            FunctionWebActivity.launchActivity(MyUserManageAddBankCardActivity.this, bundle);
        }
    }


    /**
     * Binding the bank is done entirely by the certification submission below.
     */
    private void doBindBank() {
        doCertification();
    }

    //实名认证
    private void doCertification() {

        // Checks the form in a fixed order and shows a toast for the first rule that fails, then
        // stops. The post is sent only when every check passes.
        if (Utils.isEmpty(et_activity_my_user_manage_certification_name)) {
            showToast("请输入姓名");
            // Both the name and ID branches reset the name field to plain text input.
            et_activity_my_user_manage_certification_name.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (Utils.isEmpty(et_activity_my_user_manage_certification_id)) {
            et_activity_my_user_manage_certification_name.setInputType(InputType.TYPE_CLASS_TEXT);
            showToast("请输入身份证号码");
        } else if (Utils.isEmpty(provinceNo)) {
            showToast("请选择开户行省市");
        } else if (Utils.isEmpty(cityNo)) {
            showToast("请选择开户行区县");
        } else if (Utils.isEmpty(bankNo)) {
            showToast("请选择开户银行");
        } else if (Utils.isEmpty(tv_activity_my_user_manage_add_bank_card_bank_card_number)) {
            showToast("请输入银行卡号");
        } else if (10 <= Utils.getString(tv_activity_my_user_manage_add_bank_card_bank_card_number).length() && 28 >= Utils.getString(tv_activity_my_user_manage_add_bank_card_bank_card_number).length()) {
            if (Utils.isEmpty(et_activity_my_user_manage_add_bank_card_bank_card_mobileNo)) {
                showToast("请输入银行卡预留手机号");
            } else if (Utils.isEmpty(et_activity_user_bank_card_pws)) {
                showToast("请输入支付密码");
            } else if (8 <= Utils.getString(et_activity_user_bank_card_pws).length() && Utils.isCorrectPSW(Utils.getString(et_activity_user_bank_card_pws))) {
                if (Utils.isEmpty(et_activity_user_bank_card_pws_success)) {
                    showToast("请确认支付密码");
                } else if (!Utils.getString(et_activity_user_bank_card_pws).equals(Utils.getString(et_activity_user_bank_card_pws_success))) {
                    showToast("支付密码两次输入不一致，请重新输入");
                } else if (!cb_activity_bank_card_protocol.isChecked()) {
                    showToast("请阅读并同意开户协议");
                }else {
                    // Every check has passed at this point.
                    MobclickAgent.onEvent(this, "user_binding_bank_card");
                    // The stored user is updated with bank, masked card, name and ID, and saved
                    // before the request is sent, so these values are in preferences even if the
                    // post fails.
                    UserEntity userEntity = PreferenceUtils.getUser(MyUserManageAddBankCardActivity.this);
                    userEntity.bankName = Utils.getString(tv_activity_my_user_manage_add_bank_card_name);
                    // Passes the range 0 to length - 4 to doAsteriskFormat; for a 16-digit card
                    // that is 0 to 12, which leaves the last four digits outside the range.
                    userEntity.bankNo = Utils.doAsteriskFormat(Utils.getString(tv_activity_my_user_manage_add_bank_card_bank_card_number), 0, Utils.getString(tv_activity_my_user_manage_add_bank_card_bank_card_number).length() - 4);
                    userEntity.realname = Utils.getString(et_activity_my_user_manage_certification_name);
                    userEntity.idCard = Utils.getString(et_activity_my_user_manage_certification_id);
                    PreferenceUtils.saveUser(MyUserManageAddBankCardActivity.this, userEntity.objectToString());
                    LoadingDialog.StartWaitingDialog(MyUserManageAddBankCardActivity.this);
                    // All body parameters come from the validated fields and shared selections;
                    // investorId is the stored user's id.
                    RequestParams params = new RequestParams(getUrl("user/openAccount"));
                    params.addBodyParameter("investorId", userEntity.id);
                    params.addBodyParameter("provinceNo", provinceNo);
                    params.addBodyParameter("cityNo", cityNo);
                    params.addBodyParameter("bankNo", bankNo);
                    params.addBodyParameter("mobileNo", Utils.getString(et_activity_my_user_manage_add_bank_card_bank_card_mobileNo));
                    params.addBodyParameter("cardNo", Utils.getString(tv_activity_my_user_manage_add_bank_card_bank_card_number));
                    params.addBodyParameter("idCard", Utils.getString(et_activity_my_user_manage_certification_id));
                    params.addBodyParameter("realname", Utils.getString(et_activity_my_user_manage_certification_name));
                    // Sends the confirmation field, which the earlier check proved equal to the
                    // first password field.
                    params.addBodyParameter("payPassword", Utils.getString(et_activity_user_bank_card_pws_success));
                    // The API_USER_OPEN_ACCOUNT tag routes the reply to the matching branch of
                    // onSuccess.
                    onRequestPost(TagFinal.API_USER_OPEN_ACCOUNT, params, new BankListEntity());
                }
            } else {
                showToast("支付密码由8位及以上字母，数字组成");
            }
        } else {
            showToast("银行卡信息填写错误，请重新核实");
        }
    }

    /**
     * Dispatches each successful response by its request tag: the two area lists, the open-account
     * result and the award result.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_USER_AREA == tag) {
            if (baseEntity instanceof AreaListEntity) {
                AreaListEntity areaListEntity = (AreaListEntity) baseEntity;
                // The list is replaced on every response so that the popup's indexes line up with
                // the entries it shows.
                provinceAndCitys.clear();
                provinceAndCitys.addAll(areaListEntity.areaEntities);
                List<String> select1 = new ArrayList<>();
                for (int i = 0; i < provinceAndCitys.size(); i++) {
                    select1.add(provinceAndCitys.get(i).name);
                }
                SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(MyUserManageAddBankCardActivity.this, select1, new SelectOnePopupWindow.OnSelectItemClickListener() {
                    @Override
                    public void onSelectClick(int select_Index, String select_1_String) {
                        tv_activity_my_user_manage_add_bank_card_province_and_city.setText(select_1_String);
                        // Choosing a province also clears the district text and cityNo, so a
                        // district from the previous province cannot be submitted.
                        provinceNo = provinceAndCitys.get(select_Index).areaNo;
                        tv_activity_my_user_manage_add_bank_card_districts_and_counties.setText("");
                        cityNo = "";
                    }
                });
                selectOnePopupWindow.showPopupWindow();
            }
        } else if (TagFinal.API_USER_AREA_1 == tag) {
            if (baseEntity instanceof AreaListEntity) {
                AreaListEntity areaListEntity = (AreaListEntity) baseEntity;
                districtsAndCounties.clear();
                districtsAndCounties.addAll(areaListEntity.areaEntities);
                List<String> select1 = new ArrayList<>();
                for (int i = 0; i < districtsAndCounties.size(); i++) {
                    select1.add(districtsAndCounties.get(i).name);
                }
                SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(MyUserManageAddBankCardActivity.this, select1, new SelectOnePopupWindow.OnSelectItemClickListener() {
                    @Override
                    public void onSelectClick(int select_Index, String select_1_String) {
                        tv_activity_my_user_manage_add_bank_card_districts_and_counties.setText(select_1_String);
                        // The popup index maps straight into districtsAndCounties to get the
                        // district's areaNo.
                        cityNo = districtsAndCounties.get(select_Index).areaNo;
                    }
                });
                selectOnePopupWindow.showPopupWindow();
            }
        }else if (TagFinal.API_USER_OPEN_ACCOUNT == tag) {
            //统计 客户端发放优惠券
            MobclickAgent.onEvent(this, "user_pay_password");
            StatisticsUtils.getInstance().addSpoor("2", "user_pay_password");
            // Marks the stored user with status "3" and investStatus "0", saves it, and then asks
            // for the account-opening award.
            UserEntity userEntity = PreferenceUtils.getUser(MyUserManageAddBankCardActivity.this);

            userEntity.status = "3";
            userEntity.investStatus = "0";
            PreferenceUtils.saveUser(MyUserManageAddBankCardActivity.this, userEntity.objectToString());
            RequestParams params = new RequestParams(getUrl("award/getAward"));
            params.addBodyParameter("investorId", userEntity.id);
            params.addBodyParameter("resourceType", "3");// 3：存管账户开户成功
            onRequestPost(TagFinal.API_AWARD_GETAWARD, params, new AwardListEntity());
        }else if (TagFinal.API_AWARD_GETAWARD == tag) {
            super.onSuccess(baseEntity, tag);
            showToast("开通银行存管成功");
            finish();
        }
    }

    /*地址选择*/
    private void doAddress(String parentNo) {
        // Both pickers use the same "area" endpoint with a different parentNo. The tag chosen
        // below decides which onSuccess branch, and so which picker, receives the list.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("area"));
        params.addBodyParameter("type", "");
        params.addBodyParameter("parentNo", parentNo);
        params.addBodyParameter("status", "1");
        // "0" means the top-level province list; any other value is treated as a province number
        // and returns its districts.
        if ("0".equals(parentNo)) {
            onRequestPost(TagFinal.API_USER_AREA, params, new AreaListEntity());
        } else {
            onRequestPost(TagFinal.API_USER_AREA_1, params, new AreaListEntity());
        }
    }

    /**
     * Starts this screen with the given string stored under the "action" extra.
     */
    public static void launchActivity(Activity context, String action) {
        Intent intent = new Intent(context, MyUserManageAddBankCardActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    /**
     * Runs the age check on the ID number each time the ID field loses focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == et_activity_my_user_manage_certification_id) {
            if (!hasFocus) {
                // Runs only when the ID field has text and init data is stored; otherwise nothing
                // is checked.
                if (!Utils.isEmpty(et_activity_my_user_manage_certification_id) && PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this) != null) {
                    {
                        // The minimum age is checked first, with an empty string passed for the
                        // maximum. Only when that check passes is the maximum age checked, so at
                        // most one toast is shown.
                        if (!Utils.isEmpty(PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).min_age) && !Utils.isConformAge(Utils.getString(et_activity_my_user_manage_certification_id), PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).min_age, "")) {
                            showToast("不满" + PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).min_age + "岁，无法开通银行资金存管帐户");
                        } else {
                            // The maximum age is checked with an empty string for the minimum.
                            // Both age checks only show a toast, and their result is not stored.
                            if (!Utils.isEmpty(PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).max_age) && !Utils.isConformAge(Utils.getString(et_activity_my_user_manage_certification_id), "", PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).max_age)) {
                                showToast("超过" + PreferenceUtils.getInitData(MyUserManageAddBankCardActivity.this).max_age + "岁，无法开通银行资金存管帐户");
                            }
                        }
                    }

                }
            }
        }

    }
}
