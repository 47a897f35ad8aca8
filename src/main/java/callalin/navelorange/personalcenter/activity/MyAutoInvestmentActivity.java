/*
 * Shows and edits a lender's automatic lending settings: a switch, pickers for authorization
 * period, rate range, term range, repayment type and coupon priority, amount fields, and a save
 * button. On start, the picker lists are filled on a background thread, the views are bound and
 * locked, and the current settings are fetched; fillData turns the server entity into display
 * strings. The user unlocks editing from the switch row or the save button. Saving goes through
 * openAutoInvest's checks and a confirm dialog, then submit parses the display strings back into
 * request parameters. The save button's text acts as the mode flag, and investmentEntity holds the
 * latest server response.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.personalcenter.entity.AutoInvestmentEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.SelectOnePopupWindow;
import callalin.navelorange.tools.SelectTwoPopupWindow;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/***
 * 自动出借
 */

public class MyAutoInvestmentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    // 自动出借
    private LinearLayout ll_activity_auto_investment_switches;
    private TextView tv_activity_auto_investment_switches;
    /**
     * Its checked state is what the save branch of onClick tests before allowing a save.
     */
    private CheckBox cb_activity_auto_investment_switches;
    // 出借设置
    // 授权有效期
    private LinearLayout ll_activity_auto_investment_authorization_deadline;
    private TextView tv_activity_auto_investment_authorization_deadline_title;
    private TextView tv_activity_auto_investment_authorization_deadline;
    /**
     * Options for the single-column authorization-period picker, filled by initData.
     */
    private List<String> authorizationsDeadlines = new ArrayList<>();
    //年化出借利率
    private LinearLayout ll_activity_auto_investment_Interest_rate;
    private TextView tv_activity_auto_investment_Interest_rate_title;
    private TextView tv_activity_auto_investment_Interest_rate;
    /**
     * Lower-bound rate choices ("8%" to "15%") for the first column of the rate picker.
     */
    private List<String> investorRate1 = new ArrayList<>();
    /**
     * Maps each lower-bound rate to the upper-bound choices allowed with it, so the upper bound is
     * never below the lower one.
     */
    private HashMap<String, List<String>> investorRate2 = new HashMap<>();
    // 出借期限
    private LinearLayout ll_activity_auto_investment_investor_deadline;
    private TextView tv_activity_auto_investment_investor_deadline_title;
    private TextView tv_activity_auto_investment_investor_deadline;
    /**
     * Lower-bound term choices for the first column of the term picker.
     */
    private List<String> investorDeadline1 = new ArrayList<>();
    /**
     * Maps each lower-bound term to the terms from that one upward, used as the second picker
     * column.
     */
    private HashMap<String, List<String>> investorDeadline2 = new HashMap<>();
    // 还款方式
    private LinearLayout ll_activity_auto_investment_repayment_type;
    private TextView tv_activity_auto_investment_repayment_type_title;
    private TextView tv_activity_auto_investment_repayment_type;
    /**
     * Repayment labels; submit and fillData translate these to and from the codes "1,2,3", "1",
     * "2" and "3".
     */
    private List<String> repaymentTypes = new ArrayList<>();
    // 借款金额
    private TextView tv_activity_investment_money_title;
    private EditText ev_activity_investment_money_min;
    private TextView ev_activity_investment_money_line;
    private EditText ev_activity_investment_money_max;
    // 出借优惠券
    private LinearLayout ll_activity_auto_investment_coupon;
    private TextView tv_activity_auto_investment_coupon_title;
    private TextView tv_activity_auto_investment_coupon;
    /**
     * Coupon priority labels; submit sends "1" for the first label and "2" for anything else.
     */
    private List<String> coupons = new ArrayList<>();

    // 当月自动出借总额
    private TextView tv_activity_auto_investment_money_title;
    private EditText ev_activity_auto_investment_money;

    /**
     * Its text doubles as the mode marker: "修改出借设置" means the screen is in view mode, while any
     * other text means edit mode.
     */
    private TextView tv_activity_auto_investment_save;

    /**
     * Visible whenever lending is off, expired or being edited; hidden after a successful open or
     * when an enabled record is loaded.
     */
    private TextView tv_activity_auto_investment_hint;

    /**
     * Latest response from the get, open or close request, replaced on each success; it stays null
     * until the first fetch returns, and its status ("0", "1", "2") drives fillData and the switch
     * handler.
     */
    private AutoInvestmentEntity investmentEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The picker lists are filled on a separate thread while the layout is built; pickers read
        // them only when a row is clicked, and the rows start out not clickable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();

        // The layout must be inflated before initViews looks up its views.
        inflateLaout(R.layout.activity_auto_investment);

        setTitleName("自动出借");
        setTitleRightTvR("规则", R.drawable.autonomous_investment_icon_explain_min);

        // Views must be bound here, before updateEditStatus, because that method dereferences
        // every field set by initViews.
        initViews();

        // The screen starts locked: greyed text, no arrows, picker rows not clickable and amount
        // fields disabled, until the user chooses to edit.
        updateEditStatus(false);

        // The response comes back through onSuccess under the get tag, which calls fillData.
        getAutoInvest();

    }

    @Override
    protected void initViews() {
        // 自动出借
        ll_activity_auto_investment_switches = (LinearLayout) findViewById(R.id.ll_activity_auto_investment_switches);
        tv_activity_auto_investment_switches = (TextView) findViewById(R.id.tv_activity_auto_investment_switches);
        cb_activity_auto_investment_switches = (CheckBox) findViewById(R.id.cb_activity_auto_investment_switches);

        // 出借设置
        // 授权有效期
        ll_activity_auto_investment_authorization_deadline = (LinearLayout) findViewById(R.id.ll_activity_auto_investment_authorization_deadline);
        tv_activity_auto_investment_authorization_deadline_title = (TextView) findViewById(R.id.tv_activity_auto_investment_authorization_deadline_title);
        tv_activity_auto_investment_authorization_deadline = (TextView) findViewById(R.id.tv_activity_auto_investment_authorization_deadline);
        //年化出借利率
        ll_activity_auto_investment_Interest_rate = (LinearLayout) findViewById(R.id.ll_activity_auto_investment_Interest_rate);
        tv_activity_auto_investment_Interest_rate_title = (TextView) findViewById(R.id.tv_activity_auto_investment_Interest_rate_title);
        tv_activity_auto_investment_Interest_rate = (TextView) findViewById(R.id.tv_activity_auto_investment_Interest_rate);
        // 出借期限
        ll_activity_auto_investment_investor_deadline = (LinearLayout) findViewById(R.id.ll_activity_auto_investment_investor_deadline);
        tv_activity_auto_investment_investor_deadline_title = (TextView) findViewById(R.id.tv_activity_auto_investment_investor_deadline_title);
        tv_activity_auto_investment_investor_deadline = (TextView) findViewById(R.id.tv_activity_auto_investment_investor_deadline);
        // 还款方式
        ll_activity_auto_investment_repayment_type = (LinearLayout) findViewById(R.id.ll_activity_auto_investment_repayment_type);
        tv_activity_auto_investment_repayment_type_title = (TextView) findViewById(R.id.tv_activity_auto_investment_repayment_type_title);
        tv_activity_auto_investment_repayment_type = (TextView) findViewById(R.id.tv_activity_auto_investment_repayment_type);
        // 借款金额
        ev_activity_investment_money_min = (EditText) findViewById(R.id.ev_activity_investment_money_min);
        ev_activity_investment_money_max = (EditText) findViewById(R.id.ev_activity_investment_money_max);
        ev_activity_investment_money_line = (TextView) findViewById(R.id.ev_activity_investment_money_line);
        tv_activity_investment_money_title = (TextView) findViewById(R.id.tv_activity_investment_money_title);
        // 出借优惠券
        ll_activity_auto_investment_coupon = (LinearLayout) findViewById(R.id.ll_activity_auto_investment_coupon);
        tv_activity_auto_investment_coupon_title = (TextView) findViewById(R.id.tv_activity_auto_investment_coupon_title);
        tv_activity_auto_investment_coupon = (TextView) findViewById(R.id.tv_activity_auto_investment_coupon);
        // 当月自动出借总额
        tv_activity_auto_investment_money_title = (TextView) findViewById(R.id.tv_activity_auto_investment_money_title);
        ev_activity_auto_investment_money = (EditText) findViewById(R.id.ev_activity_auto_investment_money);
        // 保存出借设置
        tv_activity_auto_investment_save = (TextView) findViewById(R.id.tv_activity_auto_investment_save);

        tv_activity_auto_investment_hint = (TextView) findViewById(R.id.tv_activity_auto_investment_hint);
        // Every click is routed to onClick, which picks a branch by comparing the clicked view's
        // identity against these fields.
        ll_activity_auto_investment_authorization_deadline.setOnClickListener(this);
        ll_activity_auto_investment_Interest_rate.setOnClickListener(this);
        ll_activity_auto_investment_investor_deadline.setOnClickListener(this);
        ll_activity_auto_investment_repayment_type.setOnClickListener(this);
        ll_activity_auto_investment_coupon.setOnClickListener(this);
        tv_activity_auto_investment_save.setOnClickListener(this);
        ll_activity_auto_investment_switches.setOnClickListener(this);
    }

    /**
     * Switches the whole settings form between editable and locked: it swaps title and value
     * colours, adds or removes the arrow icon on the picker rows, toggles whether those rows are
     * clickable, and enables or disables the three amount inputs.
     */
    private void updateEditStatus(boolean isEdit) {
        int textColor1 = 0;
        int textColor2 = 0;
        int nexts = 0;

        if (isEdit) {
            textColor1 = getResources().getColor(R.color.text_title);
            textColor2 = getResources().getColor(R.color.text_hint_11);
            nexts = R.drawable.nexts;
        } else {
            textColor1 = getResources().getColor(R.color.ccc);
            textColor2 = getResources().getColor(R.color.ccc);
            // A drawable id of 0 clears the right-hand icon, so locked rows show no arrow.
            nexts = 0;
        }

        tv_activity_auto_investment_authorization_deadline_title.setTextColor(textColor1);
        tv_activity_auto_investment_Interest_rate_title.setTextColor(textColor1);
        tv_activity_auto_investment_investor_deadline_title.setTextColor(textColor1);
        tv_activity_auto_investment_repayment_type_title.setTextColor(textColor1);
        tv_activity_investment_money_title.setTextColor(textColor1);
        tv_activity_auto_investment_coupon_title.setTextColor(textColor1);
        tv_activity_auto_investment_money_title.setTextColor(textColor1);

        tv_activity_auto_investment_authorization_deadline.setTextColor(textColor2);
        tv_activity_auto_investment_Interest_rate.setTextColor(textColor2);
        tv_activity_auto_investment_investor_deadline.setTextColor(textColor2);
        tv_activity_auto_investment_repayment_type.setTextColor(textColor2);
        ev_activity_investment_money_min.setTextColor(textColor2);
        ev_activity_investment_money_max.setTextColor(textColor2);
        ev_activity_investment_money_line.setTextColor(textColor2);
        ev_activity_auto_investment_money.setTextColor(textColor2);
        tv_activity_auto_investment_coupon.setTextColor(textColor2);

        tv_activity_auto_investment_authorization_deadline.setCompoundDrawablesWithIntrinsicBounds(0, 0, nexts, 0);
        tv_activity_auto_investment_Interest_rate.setCompoundDrawablesWithIntrinsicBounds(0, 0, nexts, 0);
        tv_activity_auto_investment_investor_deadline.setCompoundDrawablesWithIntrinsicBounds(0, 0, nexts, 0);
        tv_activity_auto_investment_repayment_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, nexts, 0);
        tv_activity_auto_investment_coupon.setCompoundDrawablesWithIntrinsicBounds(0, 0, nexts, 0);

        // Only the picker rows are toggled; the switch row and save button stay clickable so the
        // user can always unlock the form.
        ll_activity_auto_investment_authorization_deadline.setClickable(isEdit);
        ll_activity_auto_investment_Interest_rate.setClickable(isEdit);
        ll_activity_auto_investment_investor_deadline.setClickable(isEdit);
        ll_activity_auto_investment_repayment_type.setClickable(isEdit);
        ll_activity_auto_investment_coupon.setClickable(isEdit);

        ev_activity_investment_money_min.setEnabled(isEdit);
        ev_activity_investment_money_max.setEnabled(isEdit);
        ev_activity_auto_investment_money.setEnabled(isEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ll_activity_auto_investment_authorization_deadline) {// 授权有效期
            // The chosen string is written to the row as is, and submit later parses that text, so
            // the option wording and the parsing must match.
            SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, authorizationsDeadlines, new SelectOnePopupWindow.OnSelectItemClickListener() {
                @Override
                public void onSelectClick(int select_Index, String select_1_String) {
                    tv_activity_auto_investment_authorization_deadline.setText(select_1_String);
                }
            });
            selectOnePopupWindow.showPopupWindow();
        } else if (v == ll_activity_auto_investment_Interest_rate) {// 年化出借利率
            // The second column is looked up in investorRate2 by the first choice, and the result
            // is written as "8%~12%", the form that submit splits on "~".
            SelectTwoPopupWindow selectTwoPopupWindow = new SelectTwoPopupWindow(this, investorRate1, investorRate2, new SelectTwoPopupWindow.OnSelectItemClickListener() {
                @Override
                public void onSelectClick(int select_1_Index, int select_2_Index, String select_1_String, String select_2_String) {
                    tv_activity_auto_investment_Interest_rate.setText(select_1_String + "~" + select_2_String);
                }
            });
            selectTwoPopupWindow.showPopupWindow();
        } else if (v == ll_activity_auto_investment_investor_deadline) {// 出借期限
            // This produces text such as "30天~180天", which submit strips of "天" and splits on "~".
            SelectTwoPopupWindow selectTwoPopupWindow = new SelectTwoPopupWindow(this, investorDeadline1, investorDeadline2, new SelectTwoPopupWindow.OnSelectItemClickListener() {
                @Override
                public void onSelectClick(int select_1_Index, int select_2_Index, String select_1_String, String select_2_String) {
                    tv_activity_auto_investment_investor_deadline.setText(select_1_String + "~" + select_2_String);
                }
            });
            selectTwoPopupWindow.showPopupWindow();
        } else if (v == ll_activity_auto_investment_repayment_type) {// 还款方式
            SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, repaymentTypes, new SelectOnePopupWindow.OnSelectItemClickListener() {
                @Override
                public void onSelectClick(int select_Index, String select_1_String) {
                    tv_activity_auto_investment_repayment_type.setText(select_1_String);
                }
            });
            selectOnePopupWindow.showPopupWindow();
        } else if (v == ll_activity_auto_investment_coupon) {// 出借优惠券
            SelectOnePopupWindow selectOnePopupWindow = new SelectOnePopupWindow(this, coupons, new SelectOnePopupWindow.OnSelectItemClickListener() {
                @Override
                public void onSelectClick(int select_Index, String select_1_String) {
                    tv_activity_auto_investment_coupon.setText(select_1_String);
                }
            });
            selectOnePopupWindow.showPopupWindow();
        } else if (v == tv_activity_auto_investment_save) {// 保存出借设置
            // In view mode, this click only switches to edit mode. Because the text changes, the
            // next click falls through to the save path.
            if ("修改出借设置".equals(Utils.getString(tv_activity_auto_investment_save))) {
                tv_activity_auto_investment_save.setTextColor(getResources().getColor(R.color.white));
                tv_activity_auto_investment_save.setText("保存出借设置");
                tv_activity_auto_investment_save.setBackgroundResource(R.drawable.bg_orange_button);
                tv_activity_auto_investment_hint.setVisibility(View.VISIBLE);
                updateEditStatus(true);
            } else {
                // Saving needs the switch turned on; turning it on happens in the switch-row
                // branch.
                if (!cb_activity_auto_investment_switches.isChecked()) {
                    showToast("请先开启并完善出借信息，再保存设置");
                } else {
                    // 风险测评
                    if (PreferenceUtils.getInitData(this) != null && "1".equals(PreferenceUtils.getInitData(this).risk_evaluation_first)
                            && !(Calendar.getInstance().get(Calendar.YEAR) + "").equals(Utils.doDateFormatt("yyyy", PreferenceUtils.getUser(this).reportTimeLong))) {
                        // Shown only when init data exists, its risk_evaluation_first flag is "1",
                        // and the year of the user's last report time differs from the current
                        // year. Confirming opens the risk assessment, and the save does not go
                        // ahead.
                        final HintDialog hintDialog = new HintDialog(this);
                        hintDialog.showTitleClosePopupWindow("请完成风险评估后操作", "您尚未完成风险评测，应监管要求请完成个人风险能力测评后再出借"
                                , "去评测", new HintDialog.OnHintDialogListening() {
                                    @Override
                                    public void onHint(boolean result) {
                                        if (result) {
                                            MyRiskAssessActivity.launchActivity(MyAutoInvestmentActivity.this, "ManageMoneyScatteredDetailsActivity");
                                        }
                                    }
                                });
                    } else {
                        // With no risk prompt needed, the form is checked and, if it passes,
                        // confirmed before submitting.
                        openAutoInvest();
                    }
                }
            }
        } else if (v == getRightViewTv()) {
            // The "规则" title action opens a web page whose address comes from the stored init
            // data.
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.web_title_automatic));
            bundle.putString("url", PreferenceUtils.getInitData(this).automatic_repayment_instructions_url);
            FunctionWebActivity.launchActivity(this, bundle);
        }

        // 自动出借开关
        else if (v == ll_activity_auto_investment_switches) {
            // Turning off: a server call is needed only when a saved record exists with a status
            // other than "0"; otherwise the switch is reset locally.
            if (cb_activity_auto_investment_switches.isChecked()) {
                if (investmentEntity != null && !"0".equals(investmentEntity.status)) {
                    // Closing goes to the server only after the user confirms. The visible switch
                    // is updated later, in the close branch of onSuccess.
                    final HintDialog hintDialog = new HintDialog(this);
                    hintDialog.showTitleCustomPopupWindow("确认关闭自动出借", "是否确认关闭自动出借", "取消关闭", "确认关闭", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean result) {
                            if (result) {
                                closeAutoInvest();
                            }
                        }
                    });
                } else {
                    // No record, or status "0": nothing is enabled on the server, so the switch is
                    // turned off and the form locked without any request.
                    cb_activity_auto_investment_switches.setChecked(false);
                    tv_activity_auto_investment_switches.setText("未开启");
                    tv_activity_auto_investment_hint.setVisibility(View.VISIBLE);
                    updateEditStatus(false);
                }
            } else {
                // When Utils.doUserJudgeNew returns false, the click does nothing here.
                if (Utils.doUserJudgeNew(this, "MyAutoInvestmentActivity")) {
                    // 如果用户状态为“5-老用户未激活存管账户”，则弹框提示开通账户
                    if ("5".equals(PreferenceUtils.getUser(this).status)) {
                        // Users with status "5" are sent to activate their depository account
                        // instead of enabling auto lending.
                        HintDialog hintDialog = new HintDialog(this);
                        hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                            @Override
                            public void onHint(boolean result) {
                                if (result) {
                                    ActivateBankDepositoryActivity.launchActivity(MyAutoInvestmentActivity.this, "");
                                }
                            }
                        });
                    } else {
                        // Enters edit mode: the save button becomes the filled orange "保存出借设置" and
                        // the switch shows as on.
                        tv_activity_auto_investment_save.setTextColor(getResources().getColor(R.color.white));
                        tv_activity_auto_investment_save.setText("保存出借设置");
                        tv_activity_auto_investment_save.setBackgroundResource(R.drawable.bg_orange_button);

                        cb_activity_auto_investment_switches.setChecked(true);
                        tv_activity_auto_investment_switches.setText("");

                        // Prefills the authorization period from the stored record unless it is
                        // empty or "0"; for example, "12" is shown as "12个月".
                        if (investmentEntity != null) {
                            if (!Utils.isEmpty(investmentEntity.validePeriod)) {
                                if (!"0".equals(investmentEntity.validePeriod)) {
                                    tv_activity_auto_investment_authorization_deadline.setText(getValidePeriod(investmentEntity.validePeriod));
                                }
                            }
                        }

                        updateEditStatus(true);
                    }
                }
            }
        }
    }

    /**
     * 开启自动出借
     */
    private void openAutoInvest() {
        // Checks run in order, and the first failure shows a toast and stops. The monthly total is
        // the only optional field.
        if (Utils.isEmpty(tv_activity_auto_investment_authorization_deadline)) {
            showToast("请选择授权有效期");
        } else if (Utils.isEmpty(tv_activity_auto_investment_Interest_rate)) {
            showToast("请选择年出借利率");
        } else if (Utils.isEmpty(tv_activity_auto_investment_investor_deadline)) {
            showToast("请选择出借期限");
        } else if (Utils.isEmpty(tv_activity_auto_investment_repayment_type)) {
            showToast("请选择还款方式");
        } else if (Utils.isEmpty(ev_activity_investment_money_min)) {
            showToast("请输入最低出借金额");
        } else if (100 > Float.parseFloat(Utils.getString(ev_activity_investment_money_min))) {
            showToast("最低出借金额不能低于100");
        } else if (Utils.isEmpty(ev_activity_investment_money_max)) {
            showToast("请输入最高出借金额");
        } else if (Float.parseFloat(Utils.getString(ev_activity_investment_money_min))
                > Float.parseFloat(Utils.getString(ev_activity_investment_money_max))) {
            // For example, a minimum of 500 with a maximum of 300 is rejected, while equal values
            // pass.
            showToast("最高出借金额不能低于最低出借金额");
        } else if (Utils.isEmpty(tv_activity_auto_investment_coupon)) {
            showToast("请选择优惠券的优先类型");
        } else if (!Utils.isEmpty(ev_activity_auto_investment_money)
                && Float.parseFloat(Utils.getString(ev_activity_auto_investment_money))
                < Float.parseFloat(Utils.getString(ev_activity_investment_money_max))) {
            // The monthly total is checked only when filled. A maximum of 5000 with a monthly
            // total of 3000 is rejected; an empty monthly total skips this check.
            showToast("当月自动出借总额不能小于单笔出借最高金额");
        } else {
            HintDialog hintDialog = new HintDialog(this);
            // The confirm dialog shows the selected authorization period, and submit runs only if
            // the user confirms.
            hintDialog.showOpenAutoInvestmentClosePopupWindow("确认开启自动出借",
                    Utils.getString(tv_activity_auto_investment_authorization_deadline),
                    new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean result) {
                            if (result) {
                                // 请求自动出借开启接口
                                submit();
                            }
                        }
                    });
        }
    }

    /**
     * 开启或修改自动出借
     */
    private void submit() {
        // Records an analytics event before the request is sent.
        StatisticsUtils.getInstance().addSpoor("2", "alter_auto_invest");
        // 年出借利率
        String minRate = "";
        String maxRate = "";
        // "8%~12%" becomes "8~12" and then ["8", "12"].
        String[] rate = Utils.getString(tv_activity_auto_investment_Interest_rate).replace("%", "").split("~");
        // When the text does not split into exactly two parts, both rates stay as empty strings
        // and are sent that way.
        if (rate != null && 2 == rate.length) {
            minRate = rate[0];
            maxRate = rate[1];
        }
        // 出借期限
        String minPeriod = "";
        String maxPeriod = "";
        // "30天~180天" becomes "30~180" and then ["30", "180"]; as with the rates, any other shape
        // leaves both values empty.
        String[] period = Utils.getString(tv_activity_auto_investment_investor_deadline).replace("天", "").split("~");
        if (period != null && 2 == period.length) {
            minPeriod = period[0];
            maxPeriod = period[1];
        }
        // 还款方式
        String repayType = "";
        // The inverse of fillData's mapping. Text that matches none of the four labels sends an
        // empty repayType.
        if ("不限".equals(Utils.getString(tv_activity_auto_investment_repayment_type))) {
            repayType = "1,2,3";
        } else if ("先息后本".equals(Utils.getString(tv_activity_auto_investment_repayment_type))) {
            repayType = "1";
        } else if ("等额本息".equals(Utils.getString(tv_activity_auto_investment_repayment_type))) {
            repayType = "2";
        } else if ("到期还本息".equals(Utils.getString(tv_activity_auto_investment_repayment_type))) {
            repayType = "3";
        }
        // 授权过期时间
        String validePeriod = Utils.getString(tv_activity_auto_investment_authorization_deadline);
        // The inverse of getValidePeriod: "长期" is sent as "-1", and "6个月" as "6".
        if ("长期".equals(validePeriod)) {
            validePeriod = "-1";
        } else {
            validePeriod = validePeriod.replace("个月", "");
        }

        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("user/openAutoInvest"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("validePeriod", validePeriod);
        // Only "奖励金额最大" maps to "1"; any other coupon text, including "优惠券有效期优先", sends "2".
        requestParams.addBodyParameter("awardType", "奖励金额最大".equals(Utils.getString(tv_activity_auto_investment_coupon)) ? "1" : "2");
        requestParams.addBodyParameter("minAmount", Utils.getString(ev_activity_investment_money_min));
        requestParams.addBodyParameter("maxAmount", Utils.getString(ev_activity_investment_money_max));
        // Sent as typed, which may be an empty string because the monthly total is optional.
        requestParams.addBodyParameter("maxAmountMonth", Utils.getString(ev_activity_auto_investment_money));
        requestParams.addBodyParameter("minRate", minRate);
        requestParams.addBodyParameter("maxRate", maxRate);
        requestParams.addBodyParameter("minPeriod", minPeriod);
        requestParams.addBodyParameter("maxPeriod", maxPeriod);
        // periodUnit is always sent as "0".
        requestParams.addBodyParameter("periodUnit", "0");
        requestParams.addBodyParameter("repayType", repayType);
        // The response is handled in the open branch of onSuccess, which switches the screen to
        // view mode.
        onRequestPost(TagFinal.API_USER_OPEN_AUTO_INVEST, requestParams, new AutoInvestmentEntity());
    }

    /**
     * 关闭自动出借
     */
    private void closeAutoInvest() {
        // Sends only the investor id. On success, the close branch of onSuccess turns the switch
        // off and locks the form.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("user/closeAutoInvest"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_CLOSE_AUTO_INVEST, requestParams, new AutoInvestmentEntity());
    }

    /**
     * 获取用户自动出借设置详情
     */
    private void getAutoInvest() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("user/getAutoInvest"));
        // The investor id comes from the stored user.
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_GET_AUTO_INVEST, requestParams, new AutoInvestmentEntity());
    }

    @Override
    public void onSuccess(BaseEntity data, int tag) {
        // The base handling runs first, then the branch for the request tag.
        super.onSuccess(data, tag);
        if (TagFinal.API_USER_GET_AUTO_INVEST == tag) {
            // Only the fetch branch checks the response type; if it is not an
            // AutoInvestmentEntity, the stored entity and the form are left unchanged.
            if (data instanceof AutoInvestmentEntity) {
                investmentEntity = (AutoInvestmentEntity) data;
                // 填充页面
                fillData();
            }
        } else if (TagFinal.API_USER_OPEN_AUTO_INVEST == tag) {// 开启或修改自动出借
            // A successful open or modify switches to view mode: the save button becomes the
            // hollow "修改出借设置", the hint is hidden and the form is locked, while the switch stays
            // checked.
            investmentEntity = (AutoInvestmentEntity) data;
            StatisticsUtils.getInstance().addSpoor("2", "open_auto_invest");
            showToast("自动出借开启成功");
            tv_activity_auto_investment_switches.setText("");
            // 按钮，隐藏提示
            tv_activity_auto_investment_save.setTextColor(getResources().getColor(R.color.base_orange));
            tv_activity_auto_investment_save.setText("修改出借设置");
            tv_activity_auto_investment_save.setBackgroundResource(R.drawable.bg_orange_button_hollow);
            tv_activity_auto_investment_hint.setVisibility(View.GONE);
            updateEditStatus(false);
        } else if (TagFinal.API_USER_CLOSE_AUTO_INVEST == tag) {// 关闭自动出借
            // A successful close resets the switch to "未开启", shows the hint, locks the form and
            // restores the filled save button, ready to turn on again.
            investmentEntity = (AutoInvestmentEntity) data;
            StatisticsUtils.getInstance().addSpoor("2", "close_auto_invest");
            showToast("自动出借关闭成功");
            cb_activity_auto_investment_switches.setChecked(false);
            tv_activity_auto_investment_switches.setText("未开启");
            tv_activity_auto_investment_hint.setVisibility(View.VISIBLE);
            updateEditStatus(false);
            tv_activity_auto_investment_save.setTextColor(getResources().getColor(R.color.white));
            tv_activity_auto_investment_save.setText("保存出借设置");
            tv_activity_auto_investment_save.setBackgroundResource(R.drawable.bg_orange_button);
        }
    }

    /**
     * Copies the fetched settings into the form, choosing the switch and button state from status
     * and converting the stored codes back into the picker labels that submit later parses.
     */
    private void fillData() {
        // No record, or a record with an empty id, is treated as never enabled; only the switch
        // and hint are set, and the other fields keep their current text.
        if (investmentEntity == null || Utils.isEmpty(investmentEntity.id)) {// 还未开启自动出借
            cb_activity_auto_investment_switches.setChecked(false);
            tv_activity_auto_investment_switches.setText("未开启");
            tv_activity_auto_investment_hint.setVisibility(View.VISIBLE);
        } else {
            // Status "0" fills the form but leaves lending off; the rest of the fields are still
            // filled below.
            if ("0".equals(investmentEntity.status)) {// 未开启 - 默认
                cb_activity_auto_investment_switches.setChecked(false);
                tv_activity_auto_investment_switches.setText("未开启");
                tv_activity_auto_investment_hint.setVisibility(View.VISIBLE);
                // 授权有效期
                tv_activity_auto_investment_authorization_deadline.setText(getValidePeriod(investmentEntity.validePeriod));
            } else if ("1".equals(investmentEntity.status)) {// 开启
                // Status "1" is the enabled view mode, with the save button offering "修改出借设置".
                cb_activity_auto_investment_switches.setChecked(true);
                tv_activity_auto_investment_switches.setText("");
                // 按钮，隐藏提示
                tv_activity_auto_investment_save.setTextColor(getResources().getColor(R.color.base_orange));
                tv_activity_auto_investment_save.setText("修改出借设置");
                tv_activity_auto_investment_save.setBackgroundResource(R.drawable.bg_orange_button_hollow);
                // 授权有效期
                tv_activity_auto_investment_authorization_deadline.setText(getValidePeriod(investmentEntity.validePeriod));
                tv_activity_auto_investment_hint.setVisibility(View.GONE);
            } else if ("2".equals(investmentEntity.status)) {// 失效 - 授权过期
                // Status "2" means the authorization expired: the switch is off and the period row
                // shows "授权过期" in orange instead of a period. Any other status leaves the switch
                // as it was but still fills the fields below.
                cb_activity_auto_investment_switches.setChecked(false);
                tv_activity_auto_investment_switches.setText("已失效");
                // 授权有效期
                tv_activity_auto_investment_authorization_deadline.setText("授权过期");
                tv_activity_auto_investment_hint.setVisibility(View.VISIBLE);
                tv_activity_auto_investment_authorization_deadline.setTextColor(getResources().getColor(R.color.base_orange));
            }
            // 年出借利率
            tv_activity_auto_investment_Interest_rate.setText(investmentEntity.minRate + "%~" + investmentEntity.maxRate + "%");
            // 出借期限
            tv_activity_auto_investment_investor_deadline.setText(investmentEntity.minPeriod + "天~" + investmentEntity.maxPeriod + "天");
            // 还款方式
            String repayType = "";
            // The rate and term texts above are rebuilt as "8%~12%" and "30天~180天", the forms
            // submit splits. An unknown repayType code leaves the repayment row empty, which
            // openAutoInvest then rejects.
            if ("1,2,3".equals(investmentEntity.repayType)) {
                repayType = "不限";
            } else if ("1".equals(investmentEntity.repayType)) {
                repayType = "先息后本";
            } else if ("2".equals(investmentEntity.repayType)) {
                repayType = "等额本息";
            } else if ("3".equals(investmentEntity.repayType)) {
                repayType = "到期还本息";
            }
            tv_activity_auto_investment_repayment_type.setText(repayType);
            // 出借金额
            ev_activity_investment_money_min.setText(investmentEntity.minAmount);
            ev_activity_investment_money_max.setText(investmentEntity.maxAmount);
            // 出借优惠券
            String awardType = "";
            if ("1".equals(investmentEntity.awardType)) {
                awardType = "奖励金额最大";
            } else if ("2".equals(investmentEntity.awardType)) {
                awardType = "优惠券有效期优先";
            }
            // An unknown awardType leaves the coupon row empty. The monthly total below is shown
            // empty when the server sends "0", so it is treated as not set.
            tv_activity_auto_investment_coupon.setText(awardType);
            // 当月自动出借总额
            ev_activity_auto_investment_money.setText(("0".equals(investmentEntity.maxAmountMonth)) ? "" : investmentEntity.maxAmountMonth);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on the auto-lending switch. When the user check fails or no settings have been
        // fetched, the switch is forced off.
        if (cb_activity_auto_investment_switches == buttonView) {
            if (Utils.doUserJudgeNew(this, "MyAutoInvestmentActivity") && investmentEntity != null) {// 点击开启/关闭
                final HintDialog hintDialog = new HintDialog(this);
                // A status "5" user is forced off and shown the depository activation prompt.
                if ("5".equals(PreferenceUtils.getUser(this).status)) {
                    cb_activity_auto_investment_switches.setChecked(false);
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean result) {
                            if (result) {
                                ActivateBankDepositoryActivity.launchActivity(MyAutoInvestmentActivity.this, "");
                            }
                        }
                    });
                } else {
                    // Turning on only shows the save button. Turning off hides it and sends the
                    // close request at once, without a confirm dialog.
                    if (isChecked) {
                        tv_activity_auto_investment_switches.setText("开启");
                        tv_activity_auto_investment_save.setVisibility(View.VISIBLE);
                    } else {
                        tv_activity_auto_investment_switches.setText("关闭");
                        tv_activity_auto_investment_save.setVisibility(View.GONE);
                        closeAutoInvest();
                    }
                }
            } else {
                cb_activity_auto_investment_switches.setChecked(false);
            }
        }
    }

    /**
     * Converts a stored period code into its picker label: "-1" becomes "长期", "0" becomes an empty
     * string, and any other value n becomes "n个月" (for example, "6" becomes "6个月").
     */
    private String getValidePeriod(String validePeriod) {
        String valideString = "";
        if ("-1".equals(validePeriod)) {
            valideString = "长期";
        } else if ("0".equals(validePeriod)) {
            valideString = "";
        } else {
            valideString = validePeriod + "个月";
        }
        return valideString;
    }

    /***
     * 初始化数据
     */
    private void initData() {
        // These labels must match what submit strips: "长期", or a number followed by "个月".
        authorizationsDeadlines.add("3个月");
        authorizationsDeadlines.add("6个月");
        authorizationsDeadlines.add("12个月");
        authorizationsDeadlines.add("长期");

        // i runs from 7 to 14, giving lower bounds "8%" to "15%". For "8%", the upper list is "8%"
        // to "15%" (8 items); for "15%", it is just "15%".
        for (int i = 7; i < 15; i++) {
            investorRate1.add((i + 1) + "%");

            List<String> investorRate3 = new ArrayList<>();
            for (int j = i; j < 15; j++) {
                investorRate3.add((j + 1) + "%");
            }
            investorRate2.put((i + 1) + "%", investorRate3);
        }

        List<String> investorDeadline3 = new ArrayList<>();
        investorDeadline3.add("1天");
        investorDeadline3.add("30天");
        investorDeadline3.add("60天");
        investorDeadline3.add("90天");
        investorDeadline3.add("180天");
        investorDeadline3.add("360天");

        // Each term maps to itself and the longer terms; for example, "90天" maps to "90天", "180天"
        // and "360天", and "360天" maps only to itself.
        for (int i = 0; i < investorDeadline3.size(); i++) {
            investorDeadline1.add(investorDeadline3.get(i));

            List<String> investorDeadline4 = new ArrayList<>();
            for (int j = i; j < investorDeadline3.size(); j++) {
                investorDeadline4.add(investorDeadline3.get(j));
            }
            investorDeadline2.put(investorDeadline3.get(i), investorDeadline4);
        }

        // These labels must equal the strings that submit and fillData compare against.
        repaymentTypes.add("不限");
        repaymentTypes.add("先息后本");
        repaymentTypes.add("等额本息");
        repaymentTypes.add("到期还本息");

        // The first label is the one submit sends as awardType "1".
        coupons.add("奖励金额最大");
        coupons.add("优惠券有效期优先");

    }


    /**
     * Starts this screen with no extras; everything it shows comes from the fetch in init.
     */
    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MyAutoInvestmentActivity.class);
        activity.startActivity(intent);
    }
}
