/*
 * Runs the withdrawal screen. Each resume requests the user's account info and withdrawal limits,
 * and whichever response arrives fills in the balance, card, limit, free-withdrawal and voucher
 * labels through initData. A text watcher keeps the amount to two decimals and shows the net
 * amount from getReality, and the voucher checkbox switches that net amount between fee-free and
 * fee-deducted. Confirm validates the amount against the loaded balance and limit, then posts for
 * payment parameters. The reply is turned into an auto-submitting HTML form and handed to
 * FunctionWebActivity.
 */
package callalin.navelorange.personalcenter.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.personalcenter.entity.RechargeWithdrawInfoEntity;
import callalin.navelorange.personalcenter.entity.WithdrawEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 账户提现
 */
public class MyWithdrawActivity extends BaseActivity {

    private ScrollView sv_activity_my_withdraw;// 滚动布局
    private LinearLayout ll_activity_my_withdraw;// 控制键盘布局
    private EditText et_activity_my_withdraw_money;
    private ImageView iv_activity_my_withdraw_cancel;
    private TextView tv_activity_my_withdraw_money_hint, tv_activity_my_withdraw_affirm;// 按钮
    private TextView tv_activity_my_withdraw_availableAmount;// 可用金额
    private TextView tv_activity_my_withdraw_bank, tv_activity_my_withdraw_limit;// 单笔限额
    private TextView tv_activity_my_withdraw_max_count, tv_activity_my_withdraw_factorage, tv_activity_my_withdraw_reality;// 本月还有（提现手续费）实际到账
    private TextView tv_activity_my_withdraw_carry_cash;// 提现券张数
    private CheckBox cb_activity_my_withdraw_carry_cash;// 提现券消耗
    /**
     * Fee charged when withdrawCount is exactly "0"; with any other count no fee is shown or
     * deducted.
     */
    private String factorage = "2.00";// 提现手续费
    /**
     * Null until the user/info response arrives; its availableAmount caps the withdrawal.
     */
    private UserInfoEntity userInfoEntity;// 用户信息（可用金额）
    /**
     * Null until the user/withdrawLimit response arrives. getReality and the checkbox listener
     * read its counts, so callers check it first.
     */
    private WithdrawEntity withdrawEntity;// 单笔限额，银行卡（银行、卡号）、免费提现次数、提现券

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_withdraw);
        setTitleName("提现");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The waiting dialog shows only while either entity is still missing, so later resumes
        // refresh the data without it.
        if (null == userInfoEntity || null == withdrawEntity)
            LoadingDialog.StartWaitingDialog(this);
        // 个人中心信息
        RequestParams requestParams = new RequestParams(getUrl("user/info"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // Both requests go out on every resume and may answer in either order. onSuccess stores
        // each result and calls initData, which copes with the other entity still being null.
        onRequestPost(TagFinal.API_USER_INFO, requestParams, new UserInfoEntity());
        // 获取提现条件
        RequestParams withdrawEntityrequestParams = new RequestParams(getUrl("user/withdrawLimit"));
        withdrawEntityrequestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_WITHDRAW_LIMIT, withdrawEntityrequestParams, new WithdrawEntity());
    }

    private void initData() {
        // Each part is filled only when its entity is present, because this runs once per
        // response.
        if (null != userInfoEntity)
            tv_activity_my_withdraw_availableAmount.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount));
        if (null != withdrawEntity) {
            String bankNo = withdrawEntity.cardNo;
            // Keeps the last four characters, e.g. cardNo "6222001234567890" becomes "7890". A
            // card number of four or fewer characters is shown whole.
            if (4 < bankNo.length())
                bankNo = bankNo.substring(bankNo.length() - 4, bankNo.length());
            tv_activity_my_withdraw_bank.setText(withdrawEntity.bankName + "(尾号" + bankNo + ")");// 银行卡号
            tv_activity_my_withdraw_limit.setText("单笔提现额度" + Utils.doCommaDecimalFormat(withdrawEntity.maxWithdrawAmount) + "元");// 提现限额
            // invest "0" shows the text about earning free withdrawals and "1" shows the remaining
            // count. An empty or other value leaves the label unchanged.
            if (!Utils.isEmpty(withdrawEntity.invest) && withdrawEntity.invest.equals("0")) {
                tv_activity_my_withdraw_max_count.setText("投标后每月享受免费提现(投新手标、体验标不享受)");// 免费提现次数
            } else if (!Utils.isEmpty(withdrawEntity.invest) && withdrawEntity.invest.equals("1")) {
                tv_activity_my_withdraw_max_count.setText("您本月还有" + withdrawEntity.withdrawCount + "次免费提现机会");// 免费提现次数
            }
            // Matches getReality: with withdrawCount "0" the fee reads "2.00元", otherwise "0.00元".
            tv_activity_my_withdraw_factorage.setText(("0".equals(withdrawEntity.withdrawCount) ? factorage : "0.00") + "元");// 提现手续费
            // Shows the full voucher count; the checkbox listener shows one less while the box is
            // checked.
            tv_activity_my_withdraw_carry_cash.setText(withdrawEntity.withdrawAwardCount + "张");
        }
    }

    @Override
    protected void initViews() {
        sv_activity_my_withdraw = (ScrollView) findViewById(R.id.sv_activity_my_withdraw);
        ll_activity_my_withdraw = (LinearLayout) findViewById(R.id.ll_activity_my_withdraw);
        et_activity_my_withdraw_money = (EditText) findViewById(R.id.et_activity_my_withdraw_money);
        iv_activity_my_withdraw_cancel = (ImageView) findViewById(R.id.iv_activity_my_withdraw_cancel);
        tv_activity_my_withdraw_money_hint = (TextView) findViewById(R.id.tv_activity_my_withdraw_money_hint);
        tv_activity_my_withdraw_affirm = (TextView) findViewById(R.id.tv_activity_my_withdraw_affirm);
        tv_activity_my_withdraw_availableAmount = (TextView) findViewById(R.id.tv_activity_my_withdraw_availableAmount);
        tv_activity_my_withdraw_bank = (TextView) findViewById(R.id.tv_activity_my_withdraw_bank);
        tv_activity_my_withdraw_limit = (TextView) findViewById(R.id.tv_activity_my_withdraw_limit);
        tv_activity_my_withdraw_max_count = (TextView) findViewById(R.id.tv_activity_my_withdraw_max_count);
        tv_activity_my_withdraw_factorage = (TextView) findViewById(R.id.tv_activity_my_withdraw_factorage);
        tv_activity_my_withdraw_reality = (TextView) findViewById(R.id.tv_activity_my_withdraw_reality);
        // The net amount starts at zero until an amount is typed.
        tv_activity_my_withdraw_reality.setText("0.00元");
        tv_activity_my_withdraw_carry_cash = (TextView) findViewById(R.id.tv_activity_my_withdraw_carry_cash);
        cb_activity_my_withdraw_carry_cash = (CheckBox) findViewById(R.id.cb_activity_my_withdraw_carry_cash);
        iv_activity_my_withdraw_cancel.setOnClickListener(this);
        tv_activity_my_withdraw_affirm.setOnClickListener(this);
        et_activity_my_withdraw_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field restores the hint, hides the clear icon and resets the net
                // amount.
                if (s.length() == 0) {
                    tv_activity_my_withdraw_money_hint.setVisibility(View.VISIBLE);
                    iv_activity_my_withdraw_cancel.setVisibility(View.INVISIBLE);
                    tv_activity_my_withdraw_reality.setText("0.00元");
                } else {
                    String money = s.toString();
                    // A lone "." is replaced by "0." and the cursor is moved back to the end.
                    // setText fires this watcher again with "0.", which then takes the normal
                    // branch.
                    if (".".equals(money.trim())) {// 输入框只有小数点
                        et_activity_my_withdraw_money.setText("0.");
                        et_activity_my_withdraw_money.setSelection(Utils.getString(et_activity_my_withdraw_money).length());
                    } else {
                        String[] moneys = money.split("\\.");
                        // Splits on a literal dot: "12.345" gives ["12","345"], and since the
                        // fraction has more than two digits the last character is dropped, giving
                        // "12.34". setText re-runs this watcher, so a longer paste is trimmed one
                        // character per pass until two decimals remain. "12." splits into one part
                        // and is left alone.
                        if (2 == moneys.length && 2 < moneys[1].length()) {// 最多保留两位小数
                            et_activity_my_withdraw_money.setText(money.substring(0, money.length() - 1));
                            et_activity_my_withdraw_money.setSelection(et_activity_my_withdraw_money.length());
                        }
                        tv_activity_my_withdraw_money_hint.setVisibility(View.GONE);
                        iv_activity_my_withdraw_cancel.setVisibility(View.VISIBLE);
                        // getReality reads withdrawEntity, so the net amount is computed only once
                        // both entities are loaded.
                        if (null != userInfoEntity && null != withdrawEntity)// （提现手续费）实际到账
                            tv_activity_my_withdraw_reality.setText(Utils.doCommaDecimalFormat("" + getReality()) + "元");
                    }
                }
            }
        });
        cb_activity_my_withdraw_carry_cash.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the limits load, any check is undone, so the voucher can't be chosen
                // without counts to check against.
                if (null == withdrawEntity) {// 提现条件尚未加载
                    if (isChecked)
                        cb_activity_my_withdraw_carry_cash.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // Setting the state the box already has does not fire this listener again.
                    cb_activity_my_withdraw_carry_cash.setChecked(true);
                    // Vouchers are refused while free withdrawals remain. Unchecking here
                    // re-enters this listener with false, so the else branch restores the net
                    // amount and the voucher count.
                    if (null != withdrawEntity && 0 < Integer.parseInt(withdrawEntity.withdrawCount)) {// 本月是否有免费次数
                        cb_activity_my_withdraw_carry_cash.setChecked(false);
                        showToast("您本月还有" + withdrawEntity.withdrawCount + "次免费提现机会");
                    } else {
                        // With a voucher the fee is waived. The count shows one less as a preview,
                        // e.g. 3 becomes "2张", and the net amount equals the typed amount.
                        if (0 < Integer.parseInt(withdrawEntity.withdrawAwardCount)) {// 是否有提现券
                            String s = "" + (Integer.parseInt(withdrawEntity.withdrawAwardCount) - 1);
                            tv_activity_my_withdraw_carry_cash.setText((Integer.parseInt(withdrawEntity.withdrawAwardCount) - 1) + "张");
                            if (!et_activity_my_withdraw_money.getText().toString().isEmpty())
                                tv_activity_my_withdraw_reality.setText(Utils.doCommaDecimalFormat(Utils.getString(et_activity_my_withdraw_money)) + "元");
                        } else {// 提现券不足
                            // Unchecking re-enters this listener with false, which resets the
                            // labels.
                            cb_activity_my_withdraw_carry_cash.setChecked(false);
                            showToast("您的提现券不足");
                        }
                    }
                } else {
                    // On uncheck the net amount is recomputed with the fee rule and the full
                    // voucher count is shown again.
                    cb_activity_my_withdraw_carry_cash.setChecked(false);
                    if (!et_activity_my_withdraw_money.getText().toString().isEmpty())
                        tv_activity_my_withdraw_reality.setText(Utils.doCommaDecimalFormat("" + getReality()) + "元");
                    tv_activity_my_withdraw_carry_cash.setText(withdrawEntity.withdrawAwardCount + "张");
                }
            }
        });
        // 监听键盘的显示与隐藏
        getBodyView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout pass goes through the check.
            private int usableHeightPrevious;
            // Set on the first layout that shows the keyboard and cleared when it hides, so the
            // scroll runs once per keyboard opening.
            private boolean isShow;// 键盘显示标识

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getBodyView().getWindowVisibleDisplayFrame(r);
                // Visible window height, which shrinks while the soft keyboard covers part of the
                // window.
                int usableHeightNow = r.bottom - r.top;
                if (usableHeightNow != usableHeightPrevious) {
                    int usableHeightSansKeyboard = getBodyView().getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                    // The keyboard counts as shown when more than a quarter of the root height is
                    // hidden. For example, a root of 1920 px and a visible height of 1100 px give
                    // a difference of 820, which is more than 480.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {// 键盘显示
                        if (!isShow) {
                            isShow = true;
                            // Animates the ScrollView's scrollY over 300 ms so the input block
                            // sits 5 px below the top of the visible area.
                            ObjectAnimator yTranslate = ObjectAnimator.ofInt(sv_activity_my_withdraw, "scrollY", ll_activity_my_withdraw.getTop() - 5);
                            yTranslate.setDuration(300);
                            yTranslate.start();
                        }
                    } else {// 键盘隐藏
                        if (isShow) isShow = false;
                    }
                    getBodyView().requestLayout();
                    // Remembering the height means later layouts with an unchanged height skip the
                    // work.
                    usableHeightPrevious = usableHeightNow;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_activity_my_withdraw_affirm) {// 提现
            // Validates the entry and, if it passes, requests the withdrawal parameters.
            getRechargeInfo();
        } else if (v == iv_activity_my_withdraw_cancel) {
            // The clear icon empties the field only while it is shown, which the watcher ties to
            // the field having text.
            if (v.getVisibility() == View.VISIBLE)
                et_activity_my_withdraw_money.setText("");
        }
    }

    /**
     * 获取提现参数
     */
    private void getRechargeInfo() {
        // Ignored without a message until both entities are loaded, because the checks below read
        // them.
        if (null == userInfoEntity || null == withdrawEntity)
            return;
        // Rejects an empty field or one that parses to zero, such as "0" or "0.00".
        if (Utils.isEmpty(et_activity_my_withdraw_money) || 0 == Float.parseFloat(Utils.getString(et_activity_my_withdraw_money).trim())) {
            showToast("请输入提现金额");
            return;
        }
        // A zero net amount means the amount does not exceed the fee; e.g. 1.50 minus 2.00 is
        // clamped to 0.
        if (0 == getReality()) {
            showToast("提现金额需大于提现手续费");
            return;
        }
        // Compares the amount as a float against the balance from user/info.
        if (Float.parseFloat(userInfoEntity.availableAmount) < Float.parseFloat(Utils.getString(et_activity_my_withdraw_money))) {// 可用金额校验
            showToast("超过可提现金额，请重新输入提现金额");
            return;
        }
        // Then compares it against the single-withdrawal limit from user/withdrawLimit.
        if (Float.parseFloat(Utils.getString(et_activity_my_withdraw_money)) > Float.parseFloat(withdrawEntity.maxWithdrawAmount)) {// 单笔限额校验
            showToast("超过单笔最大金额，请重新输入提现金额");
            return;
        }
        LoadingDialog.StartWaitingDialog(this);// 加载样式
        RequestParams requestParams = new RequestParams(getUrl("fuiou/withdrawParam"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // Tells the server whether a voucher is used: "1" when checked, "0" when not.
        if (cb_activity_my_withdraw_carry_cash.isChecked()) {
            requestParams.addBodyParameter("isUseWithdrawAward", "1");
        } else {
            requestParams.addBodyParameter("isUseWithdrawAward", "0");
        }
        // The amount is sent in fen as a whole number. "12.34" times 100 is about 1234.0, and
        // Math.round gives 1234, which absorbs float error.
        requestParams.addBodyParameter("amt", "" + Math.round(new BigDecimal(Float.parseFloat(Utils.getString(et_activity_my_withdraw_money))).floatValue() * 100));// 单位：分
        onRequestPost(TagFinal.API_FUIOU_WITHDRAW_PARAM, requestParams, new RechargeWithdrawInfoEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int requestCode) {
        super.onSuccess(entity, requestCode);
        // Responses are told apart by request code, and each branch checks the entity type before
        // casting.
        if (TagFinal.API_FUIOU_WITHDRAW_PARAM == requestCode) {
            if (entity instanceof RechargeWithdrawInfoEntity) {
                Bundle bundle = new Bundle();
                // The payment parameters become an HTML page, passed under the key "content" for
                // the web screen to load.
                bundle.putString("content", getForm((RechargeWithdrawInfoEntity) entity));
                FunctionWebActivity.launchActivity(this, bundle);
            }
        } else if (TagFinal.API_USER_INFO == requestCode) {
            if (entity instanceof UserInfoEntity) {
                userInfoEntity = (UserInfoEntity) entity;
                // initData runs after each of the two loads, so the labels fill in as the data
                // arrives.
                initData();
            }
        } else if (TagFinal.API_USER_WITHDRAW_LIMIT == requestCode) {
            if (entity instanceof WithdrawEntity) {
                withdrawEntity = (WithdrawEntity) entity;
                initData();
            }
        }
    }

    /**
     * 拼接HTML代码
     */
    private String getForm(RechargeWithdrawInfoEntity infoEntity) {
        try {
            // The signature arrives URL-encoded and is decoded before it goes into the form. If
            // decoding fails, a toast is shown and the form is still built with the undecoded
            // value.
            infoEntity.signature = URLDecoder.decode(infoEntity.signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showToast("充值失败");
        }
        // Builds a page whose hidden form POSTs the payment fields to infoEntity.url. The script
        // at the end submits it as soon as the page loads, so the user sees only the processing
        // text.
        String content = "<html>" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" pageEncoding=\"utf-8\" />" +
                "<title>loading</title>" +
                "<style type=\"text/css\">body{margin:200px auto;font-family: \"宋体\", Arial;font-size: 12px;color: #369;text-align: center;}" +
                "#1{height:auto; width:78px; margin:0 auto;}" +
                "#2{height:auto; width:153px; margin:0 auto;}vertical-align: bottom;}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div id=\"3\">交易处理中...</div>" +
                "<form name=\"forwardForm\" action=\"" + infoEntity.url + "\" method=\"POST\">" +
                "  <input type=\"hidden\" name=\"mchnt_cd\" value=\"" + infoEntity.mchnt_cd + "\"/>" +
                "  <input type=\"hidden\" name=\"mchnt_txn_ssn\" value=\"" + infoEntity.mchnt_txn_ssn + "\"/>" +
                "  <input type=\"hidden\" name=\"login_id\" value=\"" + infoEntity.login_id + "\"/>" +
                "  <input type=\"hidden\" name=\"amt\" value=\"" + infoEntity.amt + "\"/>" +
                "  <input type=\"hidden\" name=\"page_notify_url\" value=\"" + infoEntity.page_notify_url + "\"/>" +
                "  <input type=\"hidden\" name=\"back_notify_url\" value=\"" + infoEntity.back_notify_url + "\"/>" +
                "<input type=\"hidden\" name=\"signature\" value=\"" + infoEntity.signature + "\"/>" +
                "</form>" +
                "<SCRIPT LANGUAGE=\"Javascript\">document.forwardForm.submit();</SCRIPT>" +
                "</body>" +
                "</html>";
        return content;
    }

    /**
     * 计算实际到账
     */
    private float getReality() {
        float reality;
        // With the voucher checked the fee is waived, so the net amount is the typed amount.
        if (cb_activity_my_withdraw_carry_cash.isChecked()) {
            reality = Float.parseFloat(Utils.getString(et_activity_my_withdraw_money));
        } else {
            // Otherwise the fee is deducted only when no free withdrawals remain. With
            // withdrawCount "0", 100 becomes 100 - 2.00 = 98.0; any other count subtracts 0.
            reality = (new BigDecimal(Float.parseFloat(Utils.getString(et_activity_my_withdraw_money)))
                    .subtract(new BigDecimal(Float.parseFloat("0".equals(withdrawEntity.withdrawCount) ? factorage : "0")))).floatValue();
        }
        // Amounts at or below the fee give zero instead of a negative value, and getRechargeInfo
        // treats zero as too small.
        if (0 > reality)
            reality = 0;
        return reality;
    }

    public static void launchActivity(Activity context) {
        // Opened without extras, because all data is fetched in onResume.
        Intent intent = new Intent(context, MyWithdrawActivity.class);
        context.startActivity(intent);
    }
}
