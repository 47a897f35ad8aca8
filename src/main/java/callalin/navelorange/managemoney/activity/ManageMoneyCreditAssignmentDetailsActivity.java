/*
 * Shows one transfer listing: the transferId extra drives a details request, and its response
 * fills the header, sets the action button and then triggers a second request for the underlying
 * asset. Below the header, three tabs driven by two mirrored radio groups switch between asset
 * information, the repayment plan and the record list. Each tab fetches its data only when it is
 * shown while still empty, and every fetch first needs the details entity to be loaded. All
 * responses arrive in onSuccess or onFailure, are told apart by request tag, and write into fields
 * and lists that the adapters share by reference. A pull-down reloads the details, a pull-up pages
 * the record list by the last seen id, and a minute-tick receiver registered in init and removed
 * in onDestroy keeps the deadline countdown current.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.managemoney.adapter.ManageMoneyScattereRepaymentScheduleAdapter;
import callalin.navelorange.managemoney.adapter.ManageMoneyScattereTBJLAdapter;
import callalin.navelorange.managemoney.adapter.ManageMoneyScatteredDetailsAdapter;
import callalin.navelorange.managemoney.adapter.PneumaticRiskAdapter;
import callalin.navelorange.managemoney.adapter.ProperProveAdapter;
import callalin.navelorange.managemoney.entity.AssetDetailsEntity;
import callalin.navelorange.managemoney.entity.CreditAssignmentDetailsEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleEntity;
import callalin.navelorange.managemoney.entity.RepaymentScheduleListEntity;
import callalin.navelorange.managemoney.entity.TBJLEntity;
import callalin.navelorange.managemoney.entity.ZQTBJLListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.CalculatorPopupWindow;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;
import callalin.navelorange.widget.MyGridView;
import callalin.navelorange.widget.ProgressThumbView;
import callalin.navelorange.widget.PullToRefreshScrollView;
import callalin.navelorange.widget.TitleScrollView;

/**
 * Description : 债权转让项目详情
 */
public class ManageMoneyCreditAssignmentDetailsActivity extends BaseActivity implements TitleScrollView.OnTitleScrollViewScrollListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Protocol row; onClick opens a web page whose URL is the credit assignment protocol template
     * taken from the stored init data.
     */
    private LinearLayout ll_fragment_proper_protocol;
    /**
     * 出借时长
     */
    private TextView tv_activity_manage_money_scattered_details_transfersDeadline;
    /**
     * 出借时长天
     */
    private TextView tv_activity_manage_money_scattered_details_transfersDeadline_unit;
    /**
     * 出借时长月单位
     */
    private TextView tv_activity_manage_money_scattered_details_transfersDeadline_month_unit;
    /**
     * 出借时长月
     */
    private TextView tv_activity_manage_money_scattered_details_transfersDeadline_month;
    /**
     * 出借条件和优势
     */
    private LinearLayout ll_manage_money_scattered_details_condition;
    //出借时长布局
    private LinearLayout ll_manage_money_scattered_details_transfersDeadline;
    private TextView tv_activity_manage_money_scattered_details_rate;
    /**
     * Remaining amount, computed in fillData as releaseAmount minus cuAmount and clamped at zero.
     */
    private TextView tv_activity_manage_money_scattered_details_surplus;
    private TextView tv_activity_manage_money_scattered_details_total;
    private TextView tv_activity_manage_money_scattered_details_start_amount;
    private TextView tv_activity_manage_money_scattered_details_value_date;
    private TextView tv_activity_manage_money_scattered_details_repayment_type;
    private TextView tv_activity_manage_money_scattered_details_investment;
    private ImageView iv_activity_manage_money_scattered_details_calculator;
    /**
     * Progress bar whose percentage fillData sets; upProgressView later resizes it to its own
     * reported height.
     */
    private ProgressThumbView ptv_activity_manage_money_scattered_details_progress;
    /**
     * The scroll view held inside the pull-to-refresh container; it reports through isBeyond
     * whether the in-page tab group has scrolled out of sight.
     */
    private TitleScrollView tsv_activity_manage_money_scattered_details;
    /**
     * In-page tab group; onCheckedChanged keeps it and the floating group below holding the same
     * selection.
     */
    private RadioGroup rg_activity_my_investment;
    private RadioButton rb_activity_manage_money_scattered_details_1;
    private RadioButton rb_activity_manage_money_scattered_details_2;
    private RadioButton rb_activity_manage_money_scattered_details_3;
    /**
     * Floating copy of the tab group, made visible only while isBeyond reports true.
     */
    private RadioGroup rg_activity_my_investment_f;
    private RadioButton rb_activity_manage_money_scattered_details_1_f;
    private RadioButton rb_activity_manage_money_scattered_details_2_f;
    private RadioButton rb_activity_manage_money_scattered_details_3_f;
    private ViewPager vp_activity_manage_money_scattered_details;
    private List<BaseFragment> fragments = new ArrayList<>();
    private ManageMoneyScatteredDetailsAdapter scatteredDetailsAdapter;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private ListViewForScrollView lvfsv_activity_manage_money_scattered_details_tbjl;
    private ManageMoneyScattereTBJLAdapter manageMoneyScattereTBJLAdapter;
    /**
     * Record list handed to its adapter in initViews and changed in place afterwards, so every
     * change must be followed by notifyDataSetChanged on that adapter.
     */
    private List<TBJLEntity> tbjlEntities = new ArrayList<>();
    /**
     * Paging cursor for the record list: empty means the next response starts a fresh list,
     * otherwise it holds the id of the last loaded entry and is sent as maxId.
     */
    private String tbjlMaxId = "";
    /**
     * Filled in init before initViews runs, because initViews uses it to size the three tab
     * panels.
     */
    private DisplayMetrics displayMetrics;
    private TextView tv_fragment_proper_bid_type;
    private LinearLayout ll_activity_manage_money_scattered_details_property;
    private TextView tv_fragment_proper_use;
    private TextView tv_fragment_proper_safeguard;
    private LinearLayout ll_fragment_proper_prove;
    private LinearLayout ll_fragment_proper_borrower_company;
    private LinearLayout ll_fragment_proper_borrower;
    private TextView tv_fragment_proper_borrower_age;
    private TextView tv_fragment_proper_borrower_gender;
    private LinearLayout ll_fragment_proper_borrower_gender;
    private TextView tv_fragment_proper_borrower_ID_card;
    private LinearLayout ll_fragment_proper_borrower_ID_card;
    private TextView tv_fragment_proper_borrower_native_place;
    private LinearLayout ll_fragment_proper_borrower_native_place;
    private TextView tv_fragment_proper_borrower_company_address;
    private LinearLayout ll_fragment_proper_borrower_company_address;
    private TextView tv_fragment_proper_borrower_company_industry;
    private LinearLayout ll_fragment_proper_borrower_company_industry;
    private TextView tv_fragment_proper_borrower_company_create_date;
    private LinearLayout ll_fragment_proper_borrower_company_create_date;
    private TextView tv_fragment_proper_borrower_company_business_scope;
    private LinearLayout ll_fragment_proper_borrower_company_business_scope;
    private TextView tv_fragment_proper_borrower_company_operating_conditions;
    private LinearLayout ll_fragment_proper_borrower_company_operating_conditions;
    private TextView tv_fragment_proper_borrower_company_name;
    private LinearLayout ll_fragment_proper_borrower_company_name;
    private LinearLayout ll_fragment_proper_borrower_name;
    private TextView tv_fragment_proper_borrower_name;
    private LinearLayout ll_fragment_proper_borrower_age;
    private LinearLayout ll_fragment_proper_borrower_marital_status;
    private TextView tv_fragment_proper_borrower_marital_status;
    private LinearLayout ll_activity_manage_money_scattered_details_tbjl;
    private TextView tv_fragment_proper_borrower_credit_standing;
    private TextView tv_fragment_proper_involved;
    private LinearLayout ll_fragment_proper_borrower_credit_standing;
    private LinearLayout ll_fragment_proper_involved;
    private LinearLayout ll_fragment_proper_car;
    private TextView tv_fragment_proper_car_brand;
    private TextView tv_fragment_proper_car_number;
    private TextView tv_fragment_proper_car_road_haul;
    private TextView tv_fragment_proper_car_appraisement;
    private TextView tv_fragment_proper_borrower_house_status;
    private TextView tv_fragment_proper_borrower_car_status;
    private TextView tv_fragment_proper_borrower_house_loan;
    private TextView tv_fragment_proper_borrower_car_loan;
    private TextView tv_fragment_proper_borrower_earning;
    private LinearLayout ll_fragment_proper_borrower_credit;
    /**
     * Activation info for the logged-in user, set only when that request succeeds; onClick checks
     * its status before allowing a purchase.
     */
    public ActivateBankDepositoryEntity mInvestor;
    private TextView tv_fragment_proper_house_property_address;
    private TextView tv_fragment_proper_house_property_area;
    private TextView tv_fragment_proper_house_property_appraisement;
    private LinearLayout ll_fragment_proper_house_property;
    private TextView tv_fragment_proper_borrower_company;
    private LinearLayout ll_fragment_proper_pneumatic_control;
    private MyGridView gv_fragment_proper_pneumatic_control;
    private PneumaticRiskAdapter pneumaticRiskAdapter;
    private MyGridView gv_fragment_proper_prove;
    private ProperProveAdapter properProveAdapter;
    private TextView tv_view_activity_manage_money_zhaiquan_details_property_productRate;
    private TextView tv_view_activity_manage_money_zhaiquan_details_property_period;
    private TextView tv_view_activity_manage_money_zhaiquan_details_property_transferPerson;
    private LinearLayout ll_view_activity_manage_money_scattered_details_repayment;
    private LinearLayout ll_view_activity_manage_money_scattered_details_repayment_schedule;
    private ListViewForScrollView lvfsv_view_activity_manage_money_scattered_details_repayment_schedule;
    private ManageMoneyScattereRepaymentScheduleAdapter moneyScattereRepaymentScheduleAdapter;
    /**
     * Repayment plan rows shared by reference with their adapter; each successful response
     * replaces the whole content.
     */
    private List<RepaymentScheduleEntity> scheduleEntities = new ArrayList<>();
    private LinearLayout ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data;
    private PullToRefreshScrollView ptrsv_activity_manage_money_scattered_details;
    /**
     * Minute-tick receiver; non-null exactly while it is registered, which lets init and onDestroy
     * register and unregister it only once.
     */
    private TimeTickReceiver timeTickReceiver;
    /**
     * Shows the time left until the deadline, refreshed by updateIndate on load and on every
     * minute tick.
     */
    private TextView tv_activity_manage_money_scattered_details_indate;
    private ImageView iv_manage_money_scattered_details_transfersDeadline;

    /**
     * The transferId extra is required: getManageMoney finishes the screen at once when it is
     * missing or empty.
     */
    public static void launchActivity(Activity context, String transferId) {
        Intent intent = new Intent(context, ManageMoneyCreditAssignmentDetailsActivity.class);
        intent.putExtra("transferId", transferId);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters here: the display metrics must be read before initViews, which uses
        // them for panel heights, and views must exist before any response can arrive to fill
        // them.
        inflateLaout(R.layout.activity_manage_money_credit_details);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setTitleName("产品详情");
        initViews();
        // Guarded so a second call cannot register a second receiver that onDestroy would never
        // remove.
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(timeTickReceiver, intentFilter);
        }
        LoadingDialog.StartWaitingDialog(this);
        getManageMoney();
        // The activation info is fetched only for a stored user with an id whose status is "5";
        // other users never get mInvestor set.
        if (PreferenceUtils.getUser(ManageMoneyCreditAssignmentDetailsActivity.this) != null && PreferenceUtils.getUser(ManageMoneyCreditAssignmentDetailsActivity.this).id != null) {
            // 资金托管需要
            if ("5".equals(PreferenceUtils.getUser(ManageMoneyCreditAssignmentDetailsActivity.this).status)) {
                getActivateBankDepository();
            }
        }
    }

    /**
     * 获取用户激活信息
     */
    private void getActivateBankDepository() {
        // Asks for the user's activation info by investor id; the response is stored in mInvestor
        // by onSuccess.
        RequestParams params = new RequestParams(getUrl("/user/getActivateInfo"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(ManageMoneyCreditAssignmentDetailsActivity.this).id);
        onRequestPost(TagFinal.API_USER_GETACTIVATEINFO, params, new ActivateBankDepositoryEntity());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stays null until the asset response arrives; switchover treats null as "not yet loaded" and
     * the calculator button does nothing while it is null.
     */
    private AssetDetailsEntity assetDetailsEntity;

    /**
     * Stays null until the first details response; getTBJL, getPropertyDetails, getSchedule and
     * updateIndate all do nothing while it is null, so the tabs cannot load before this arrives.
     */
    private CreditAssignmentDetailsEntity assignmentDetailsEntity;

    /**
     * 获取转让项目详细信息
     */
    private void getManageMoney() {
        // Reads the id from the current intent on each call, so onNewIntent must call setIntent
        // before this runs if the id is to change.
        if (!Utils.isEmpty(getIntent().getStringExtra("transferId"))) {
            RequestParams requestParams = new RequestParams(getUrl("transferrAcceptance/getTransferrAcceptanceDetails"));
            requestParams.addBodyParameter("transferId", getIntent().getStringExtra("transferId"));
            onRequestPost(TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCEDETAILS, requestParams, new CreditAssignmentDetailsEntity());
        } else {
            // Without an id there is nothing to show, so the waiting dialog opened in init is
            // closed here before the screen finishes.
            LoadingDialog.stop_WaitingDialog();
            finish();
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Called for every tag, so the refresh indicator stops whichever request finished,
        // including a page of records after a pull-up.
        ptrsv_activity_manage_money_scattered_details.onRefreshComplete();
        if (TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRACCEPTANCEDETAILS == tag) {
            if (baseEntity instanceof CreditAssignmentDetailsEntity) {
                // Asset details are requested before the header is filled, and again on every
                // details reload such as a pull-down, so the asset tab is refreshed too.
                assignmentDetailsEntity = (CreditAssignmentDetailsEntity) baseEntity;
                getPropertyDetails();
                fillData();
            } else {
                // A response of the wrong type under this tag closes the screen instead of showing
                // empty data.
                finish();
            }
        } else if (tag == TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRINVESTORRECORD) {
            if (baseEntity instanceof ZQTBJLListEntity) {
                // An empty cursor marks a first page, so old rows are dropped; with a cursor set,
                // the new page is appended to what is already shown.
                if (Utils.isEmpty(tbjlMaxId)) {
                    tbjlEntities.clear();
                }
                tbjlEntities.addAll(((ZQTBJLListEntity) baseEntity).tbjlEntities);
                manageMoneyScattereTBJLAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(tbjlEntities)) {
                    // Moves the cursor to the last row now held; for example, a page whose last
                    // entry has id "120" makes the next pull-up send maxId "120". An empty page
                    // leaves the cursor where it was.
                    tbjlMaxId = tbjlEntities.get(tbjlEntities.size() - 1).id;
                    lvfsv_activity_manage_money_scattered_details_tbjl.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lvfsv_activity_manage_money_scattered_details_tbjl.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (tag == TagFinal.API_ASSET_GETASSETDETAILS) {
            if (baseEntity instanceof AssetDetailsEntity) {
                assetDetailsEntity = (AssetDetailsEntity) baseEntity;
                fillDataProper();
            }
        } else if (tag == TagFinal.API_PRODUNT_REPAY_PLAN_LIST) {
            if (baseEntity instanceof RepaymentScheduleListEntity) {
                // The plan is fetched as one page, so each response replaces the list rather than
                // appending to it.
                scheduleEntities.clear();
                scheduleEntities.addAll(((RepaymentScheduleListEntity) baseEntity).scheduleEntities);
                moneyScattereRepaymentScheduleAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(scheduleEntities)) {
                    ll_view_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.VISIBLE);
                    ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data.setVisibility(View.GONE);
                } else {
                    ll_view_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
                    ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data.setVisibility(View.VISIBLE);
                }
            }
        } else if (TagFinal.API_USER_GETACTIVATEINFO == tag) {
            if (baseEntity instanceof ActivateBankDepositoryEntity) {
                mInvestor = (ActivateBankDepositoryEntity) baseEntity;
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        ptrsv_activity_manage_money_scattered_details.onRefreshComplete();
        if (TagFinal.API_PRODUCT_FETAIL == tag) {
            finish();
        } else if (tag == TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRINVESTORRECORD) {
            if (!Utils.isEmpty(tbjlEntities)) {
                lvfsv_activity_manage_money_scattered_details_tbjl.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lvfsv_activity_manage_money_scattered_details_tbjl.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        } else if (TagFinal.API_PRODUNT_REPAY_PLAN_LIST == tag) {
            if (!Utils.isEmpty(scheduleEntities)) {
                ll_view_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.VISIBLE);
                ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data.setVisibility(View.GONE);
            } else {
                ll_view_activity_manage_money_scattered_details_repayment_schedule.setVisibility(View.GONE);
                ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void fillData() {
        // The analytics event and the trace are recorded each time the header is filled, so a
        // pull-down reload counts again.
        MobclickAgent.onEvent(ManageMoneyCreditAssignmentDetailsActivity.this, "goods_details");//统计点击次数
        StatisticsUtils.getInstance().addSpoor("2", "goods_details");
        setTitleName(assignmentDetailsEntity.name);
        tv_activity_manage_money_scattered_details_total.setText(Utils.doIntegerFormat(assignmentDetailsEntity.releaseAmount));
        tv_activity_manage_money_scattered_details_start_amount.setText(Utils.doIntegerFormat(assignmentDetailsEntity.minAmount) + "元起认购");
        tv_activity_manage_money_scattered_details_rate.setText(Utils.doDecimalFormat(assignmentDetailsEntity.rate));
        // Days and months are shown independently, each only when non-empty and not "0"; for
        // example, day "0" with month "3" shows only "3个月". When both are "0" the whole duration
        // row and its icon are hidden.
        if (!assignmentDetailsEntity.deadlineDay.isEmpty() && !assignmentDetailsEntity.deadlineDay.equals("0")) {
            tv_activity_manage_money_scattered_details_transfersDeadline.setText(assignmentDetailsEntity.deadlineDay);
            tv_activity_manage_money_scattered_details_transfersDeadline_unit.setText("天");
        } if (!assignmentDetailsEntity.deadlineMonth.isEmpty() && !assignmentDetailsEntity.deadlineMonth.equals("0") ) {
            tv_activity_manage_money_scattered_details_transfersDeadline_month.setText(assignmentDetailsEntity.deadlineMonth);
            tv_activity_manage_money_scattered_details_transfersDeadline_month_unit.setText("个月");
        } if (assignmentDetailsEntity.deadlineDay.equals("0") && assignmentDetailsEntity.deadlineMonth.equals("0") ) {
            ll_manage_money_scattered_details_transfersDeadline.setVisibility(View.GONE);
            iv_manage_money_scattered_details_transfersDeadline.setVisibility(View.GONE);
        }
        // Base rate and activity rate are added as doubles before formatting; for example, "8.5"
        // and "1.5" give the string "10.0", which is then formatted and suffixed with a percent
        // sign.
        tv_view_activity_manage_money_zhaiquan_details_property_productRate.setText(Utils.doDecimalFormat("" + (Double.parseDouble(assignmentDetailsEntity.productRate) + Double.parseDouble(assignmentDetailsEntity.productActivityRate))) + "%");
        // A partial bar is drawn only for status "2" with money still left; every other case shows
        // a full bar.
        if ("2".equals(assignmentDetailsEntity.status) && (Float.parseFloat(assignmentDetailsEntity.cuAmount) < Float.parseFloat(assignmentDetailsEntity.releaseAmount))) {
            // Percent sold, raised to 1 when it is above 0 but below 1 so a small sale still
            // shows; for example, 50 of 10000 gives 0.5, drawn as 1.
            float f = (Float.parseFloat(assignmentDetailsEntity.cuAmount) / Float.parseFloat(assignmentDetailsEntity.releaseAmount)) * 100;
            if (f > 0 && f < 1) {
                f = 1f;
            }
            ptv_activity_manage_money_scattered_details_progress.setProgress(f, "");
        } else {
            ptv_activity_manage_money_scattered_details_progress.setProgress(100, "");
        }

        // Unit codes "0", "1" and "2" map to day, month and year; any other code leaves the unit
        // empty and shows the bare period.
        String periodUnit = "";
        if ("0".equals(assignmentDetailsEntity.periodUnit))
            periodUnit = "天";
        else if ("1".equals(assignmentDetailsEntity.periodUnit))
            periodUnit = "月";
        else if ("2".equals(assignmentDetailsEntity.periodUnit))
            periodUnit = "年";
        tv_view_activity_manage_money_zhaiquan_details_property_period.setText(assignmentDetailsEntity.period + periodUnit);
        tv_view_activity_manage_money_zhaiquan_details_property_transferPerson.setText(assignmentDetailsEntity.transferPerson);
        // Only status "2" with cuAmount below releaseAmount makes the button clickable; the other
        // listed codes set a disabled label, and a code not listed leaves the button as it was.
        if ("2".equals(assignmentDetailsEntity.status)) {
            if (Float.parseFloat(assignmentDetailsEntity.cuAmount) >= Float.parseFloat(assignmentDetailsEntity.releaseAmount)) {
                setStatus("已投满", false);
            } else
                setStatus("立即出借", true);
        } else if ("0".equals(assignmentDetailsEntity.status)) {
            setStatus("放款中", false);
        } else if ("3".equals(assignmentDetailsEntity.status)) {
            setStatus("已投满", false);
        } else if ("0".equals(assignmentDetailsEntity.status)) {
            setStatus("已投满", false);
        } else if ("4".equals(assignmentDetailsEntity.status)) {
            setStatus("还款中", false);
        } else if ("5".equals(assignmentDetailsEntity.status)) {
            setStatus("已完成", false);
        }

        // A code outside the listed three leaves the repayment type text empty.
        String repayType = "";
        //标还款方式： 1：先息后本; 2：等额本息; 3：到期还本息
        if ("1".equals(assignmentDetailsEntity.repayType)) {
            repayType = "先息后本";
        } else if ("2".equals(assignmentDetailsEntity.repayType)) {
            repayType = "等额本息";
        } else if ("3".equals(assignmentDetailsEntity.repayType)) {
            repayType = "到期还本息";
        }
        tv_activity_manage_money_scattered_details_repayment_type.setText(repayType);
        // Both amounts are parsed as integers, so they must be whole-number strings; a value over
        // the release amount clamps to zero, e.g. 10000 released and 12000 sold shows 0.
        int surplus = Integer.parseInt(assignmentDetailsEntity.releaseAmount) - Integer.parseInt(assignmentDetailsEntity.cuAmount);
        if (surplus < 0)
            surplus = 0;
        tv_activity_manage_money_scattered_details_surplus.setText(Utils.doIntegerFormat("" + surplus));
        // Runs after the button is set, so a passed deadline or any status other than "2"
        // overrides the button with a disabled label.
        updateIndate();
        upProgressView();
    }

    /**
     * 填充抵质押物信息
     */
    private void fillDataProper() {
        // Borrower type "1" fills the personal block and hides the company block; any other type
        // fills the company block instead.
        if ("1".equals(assetDetailsEntity.borrower.type)) {// 借款人信息 个人
            ll_fragment_proper_borrower.setVisibility(View.VISIBLE);
            ll_fragment_proper_borrower_company.setVisibility(View.GONE);
            tv_fragment_proper_borrower_name.setText(assetDetailsEntity.borrower.realname);
            tv_fragment_proper_borrower_native_place.setText(assetDetailsEntity.borrower.nativePlace);
            // isMarried "0" shows unmarried and any other value married; sex "1" shows male and
            // any other value female.
            tv_fragment_proper_borrower_marital_status.setText("0".equals(assetDetailsEntity.borrower.isMarried) ? "未婚" : "已婚");
            tv_fragment_proper_borrower_age.setText(assetDetailsEntity.borrower.age + "岁");
            tv_fragment_proper_borrower_gender.setText("1".equals(assetDetailsEntity.borrower.sex) ? "男" : "女");
            tv_fragment_proper_borrower_ID_card.setText(assetDetailsEntity.borrower.idCard);

            // Each personal row whose value is empty is hidden; rows with values keep the
            // visibility they already have.
            if (assetDetailsEntity.borrower.nativePlace.isEmpty())
                ll_fragment_proper_borrower_native_place.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.realname.isEmpty())
                ll_fragment_proper_borrower_name.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.age.isEmpty())
                ll_fragment_proper_borrower_age.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.sex.isEmpty())
                ll_fragment_proper_borrower_gender.setVisibility(View.GONE);
            if ((assetDetailsEntity.borrower.isMarried).isEmpty())
                ll_fragment_proper_borrower_marital_status.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.idCard.isEmpty())
                ll_fragment_proper_borrower_ID_card.setVisibility(View.GONE);
        } else { // 借款公司信息 企业
            ll_fragment_proper_borrower.setVisibility(View.GONE);
            ll_fragment_proper_borrower_company.setVisibility(View.VISIBLE);
            tv_fragment_proper_borrower_company_name.setText(assetDetailsEntity.borrower.company);
            tv_fragment_proper_borrower_company_address.setText(assetDetailsEntity.borrower.address);
            tv_fragment_proper_borrower_company_industry.setText(assetDetailsEntity.borrower.trade);
            tv_fragment_proper_borrower_company_create_date.setText(assetDetailsEntity.borrower.regDate);
            tv_fragment_proper_borrower_company_business_scope.setText(assetDetailsEntity.borrower.businessScope);
            tv_fragment_proper_borrower_company_operating_conditions.setText(assetDetailsEntity.borrower.businessCondition);
            // Each company row whose value is empty is hidden, in the same way as the personal
            // rows.
            if (assetDetailsEntity.borrower.company.isEmpty())
                ll_fragment_proper_borrower_company_name.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.address.isEmpty())
                ll_fragment_proper_borrower_company_address.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.trade.isEmpty())
                ll_fragment_proper_borrower_company_industry.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.regDate.isEmpty())
                ll_fragment_proper_borrower_company_create_date.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.businessScope.isEmpty())
                ll_fragment_proper_borrower_company_business_scope.setVisibility(View.GONE);
            if (assetDetailsEntity.borrower.businessCondition.isEmpty())
                ll_fragment_proper_borrower_company_operating_conditions.setVisibility(View.GONE);
        }
        // The same borrower type decides which of the two credit rows is shown and which one
        // receives the credit text below.
        if ("1".equals(assetDetailsEntity.borrower.type)) {// 1 个人
            ll_fragment_proper_borrower_credit_standing.setVisibility(View.VISIBLE);
            ll_fragment_proper_involved.setVisibility(View.GONE);
        } else {
            ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
            ll_fragment_proper_involved.setVisibility(View.VISIBLE);
        }
        // Asset kinds are checked in the order house, car, credit; the first non-null one fills
        // its block and the other two blocks are hidden.
        if (assetDetailsEntity.assetHouse != null) {
            ll_fragment_proper_car.setVisibility(View.GONE);
            ll_fragment_proper_house_property.setVisibility(View.VISIBLE);
            ll_fragment_proper_borrower_credit.setVisibility(View.GONE);
            tv_fragment_proper_house_property_address.setText(assetDetailsEntity.assetHouse.address);
            tv_fragment_proper_house_property_area.setText(assetDetailsEntity.assetHouse.square + "平米");
            // An appraisal of "0" shows a market reference text instead of an amount; any other
            // value is shown followed by the unit 万元.
            tv_fragment_proper_house_property_appraisement.setText("0".equals(assetDetailsEntity.assetHouse.assetValue) ? "以市场基准价为准" : assetDetailsEntity.assetHouse.assetValue + "万元");
            if ("1".equals(assetDetailsEntity.borrower.type))
                tv_fragment_proper_borrower_credit_standing.setText(assetDetailsEntity.assetHouse.credit);
            else
                tv_fragment_proper_involved.setText(assetDetailsEntity.assetHouse.credit);
        } else if (assetDetailsEntity.assetCar != null) {
            ll_fragment_proper_car.setVisibility(View.VISIBLE);
            ll_fragment_proper_house_property.setVisibility(View.GONE);
            ll_fragment_proper_borrower_credit.setVisibility(View.GONE);
            tv_fragment_proper_car_brand.setText(assetDetailsEntity.assetCar.brand);
            tv_fragment_proper_car_number.setText(assetDetailsEntity.assetCar.licenseNo);
            tv_fragment_proper_car_road_haul.setText(assetDetailsEntity.assetCar.mileage + "公里");
            // Same appraisal rule as for a house: "0" shows the market reference text, otherwise
            // the value with the unit 万元.
            tv_fragment_proper_car_appraisement.setText("0".equals(assetDetailsEntity.assetCar.assetValue) ? "以市场基准价为准" : assetDetailsEntity.assetCar.assetValue + "万元");
            if ("1".equals(assetDetailsEntity.borrower.type))
                tv_fragment_proper_borrower_credit_standing.setText(assetDetailsEntity.assetCar.credit);
            else
                tv_fragment_proper_involved.setText(assetDetailsEntity.assetCar.credit);
        } else if (assetDetailsEntity.assetCredit != null) {
            ll_fragment_proper_car.setVisibility(View.GONE);
            ll_fragment_proper_house_property.setVisibility(View.GONE);
            ll_fragment_proper_borrower_credit.setVisibility(View.VISIBLE);
            // Each credit flag reads "0" as none and any other value as present.
            tv_fragment_proper_borrower_house_status.setText("0".equals(assetDetailsEntity.assetCredit.houseAsset) ? "无" : "有");
            tv_fragment_proper_borrower_car_status.setText("0".equals(assetDetailsEntity.assetCredit.carAsset) ? "无" : "有");
            tv_fragment_proper_borrower_house_loan.setText("0".equals(assetDetailsEntity.assetCredit.houseLoan) ? "无" : "有");
            tv_fragment_proper_borrower_car_loan.setText("0".equals(assetDetailsEntity.assetCredit.carLoan) ? "无" : "有");
            tv_fragment_proper_borrower_car_loan.setText("0".equals(assetDetailsEntity.assetCredit.carLoan) ? "无" : "有");
            tv_fragment_proper_borrower_earning.setText(assetDetailsEntity.assetCredit.incomeCertificate + "万元");
            if ("1".equals(assetDetailsEntity.borrower.type))
                tv_fragment_proper_borrower_credit_standing.setText(assetDetailsEntity.assetCredit.credit);
            else
                tv_fragment_proper_involved.setText(assetDetailsEntity.assetCredit.credit);
        } else {
            // With no asset of any kind, both credit rows and all three asset blocks are hidden.
            ll_fragment_proper_borrower_credit_standing.setVisibility(View.GONE);
            ll_fragment_proper_involved.setVisibility(View.GONE);

            ll_fragment_proper_car.setVisibility(View.GONE);
            ll_fragment_proper_house_property.setVisibility(View.GONE);
            ll_fragment_proper_borrower_credit.setVisibility(View.GONE);
        }


        tv_fragment_proper_use.setText(assetDetailsEntity.reason);
        tv_fragment_proper_safeguard.setText(assetDetailsEntity.repayGuarantee);
        // Category name comes from the details entity, which is always set here because the asset
        // request is only sent after details have loaded.
        tv_fragment_proper_bid_type.setText(assignmentDetailsEntity.categoryName);

        // An empty picture list hides the whole proof section; otherwise the grid receives the
        // same list that onItemClick indexes into.
        if (Utils.isEmpty(assetDetailsEntity.pics)) {
            ll_fragment_proper_prove.setVisibility(View.GONE);
        } else
            properProveAdapter.setData(assetDetailsEntity.pics);
        // Risk items are handled like pictures: an empty list hides the section, otherwise the
        // grid adapter gets the list.
        if (Utils.isEmpty(assetDetailsEntity.riskControl)) {
            ll_fragment_proper_pneumatic_control.setVisibility(View.GONE);
        } else
            pneumaticRiskAdapter.setData(assetDetailsEntity.riskControl);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == ll_fragment_proper_protocol) {
            // 跳到协议详情
            Bundle bundle = new Bundle();
            bundle.putString("url", PreferenceUtils.getInitData(this).protocol_creditAssignmentProtocolTemplate);
            FunctionWebActivity.launchActivity(this, bundle);
        } else if (view == tv_activity_manage_money_scattered_details_investment) {
            HintDialog hintDialog = new HintDialog(ManageMoneyCreditAssignmentDetailsActivity.this);
            // 新存管
            if (Utils.doUserJudgeNew(this, "ManageMoneyCreditAssignmentDetailsActivity") && assignmentDetailsEntity != null) {
                if ((mInvestor != null && "5".equals(mInvestor.status)) || ("5".equals(PreferenceUtils.getUser(ManageMoneyCreditAssignmentDetailsActivity.this).status))) {
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean result) {
                            // Only a positive choice in the dialog records the event and opens
                            // account activation; dismissing it does nothing further.
                            if (result) {
                                MobclickAgent.onEvent(ManageMoneyCreditAssignmentDetailsActivity.this, "manage_money_details");
                                StatisticsUtils.getInstance().addSpoor("2", "manage_money_details");
                                ActivateBankDepositoryActivity.launchActivity(ManageMoneyCreditAssignmentDetailsActivity.this,"");
                            }
                        }
                    });
                } else {
                    ManageMoneyCteditAssignmentBuyAffirmActivity.launchActivity(this, assignmentDetailsEntity);

                }
            }
        } else if (view == iv_activity_manage_money_scattered_details_calculator) {
            // Works only once the asset details have loaded, which also guarantees the details
            // entity is set. The calculator gets the transfer's rate and deadlines, with activity
            // rate and period unit fixed to "0".
            if (this.assetDetailsEntity != null) {
                ManageMoneyDetailEntity moneyDetailEntity = new ManageMoneyDetailEntity();
                moneyDetailEntity.activityRate = "0";
                moneyDetailEntity.period = assignmentDetailsEntity.transfersDeadline;
                moneyDetailEntity.deadlineDay = assignmentDetailsEntity.deadlineDay;
                moneyDetailEntity.deadlineMonth = assignmentDetailsEntity.deadlineMonth;
                moneyDetailEntity.periodUnit = "0";
                moneyDetailEntity.repayRate = assignmentDetailsEntity.rate;
                CalculatorPopupWindow calculatorPopupWindow = new CalculatorPopupWindow(this, moneyDetailEntity, "zhaizhuan");
                calculatorPopupWindow.showPopupWindow();
            }
        } else if (view == ll_manage_money_scattered_details_condition) {
            //点击出借条件和优势
            Bundle bundle = new Bundle();
            // Opens the rules page whose URL comes from the stored init data.
            bundle.putString("url", PreferenceUtils.getInitData(this).protocol_creditAssignmentRule);
            FunctionWebActivity.launchActivity(this, bundle);
        }
    }

    /**
     * 设置按钮内容
     */
    private void setStatus(String text, boolean clickable) {
        // The button text and its clickability are set together. The calculator only changes its
        // background; its click listener stays active either way.
        if (clickable) {
            tv_activity_manage_money_scattered_details_investment.setBackgroundResource(R.color.base_orange);
            iv_activity_manage_money_scattered_details_calculator.setBackgroundResource(R.color.dark_orange);
        } else {
            tv_activity_manage_money_scattered_details_investment.setBackgroundColor(Color.parseColor("#99999999"));
            iv_activity_manage_money_scattered_details_calculator.setBackgroundResource(R.color.text_light_gray);
        }
        tv_activity_manage_money_scattered_details_investment.setText(text);
        tv_activity_manage_money_scattered_details_investment.setClickable(clickable);
    }

    @Override
    protected void initViews() {
        // Binds every view and adapter. Must run after the layout is inflated and after
        // displayMetrics is filled, both of which init does first.
        tv_activity_manage_money_scattered_details_transfersDeadline = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_transfersDeadline);
        tv_activity_manage_money_scattered_details_transfersDeadline_unit = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_transfersDeadline_unit);
        tv_activity_manage_money_scattered_details_transfersDeadline_month_unit = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_transfersDeadline_month_unit);
        tv_activity_manage_money_scattered_details_transfersDeadline_month = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_transfersDeadline_month);
        ll_manage_money_scattered_details_transfersDeadline = (LinearLayout) findViewById(R.id.ll_manage_money_scattered_details_transfersDeadline);
        iv_manage_money_scattered_details_transfersDeadline = (ImageView)findViewById(R.id.iv_manage_money_scattered_details_transfersDeadline);
        //出借条件和优势
        ll_manage_money_scattered_details_condition = (LinearLayout) findViewById(R.id.ll_manage_money_scattered_details_condition);
        ll_manage_money_scattered_details_condition.setOnClickListener(this);

        tv_activity_manage_money_scattered_details_rate = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_rate);
        tv_activity_manage_money_scattered_details_surplus = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_surplus);
        tv_activity_manage_money_scattered_details_total = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_total);
        tv_activity_manage_money_scattered_details_start_amount = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_start_amount);
        tv_activity_manage_money_scattered_details_value_date = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_value_date);
        tv_activity_manage_money_scattered_details_repayment_type = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_repayment_type);
        tv_activity_manage_money_scattered_details_investment = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_investment);
        iv_activity_manage_money_scattered_details_calculator = (ImageView) findViewById(R.id.iv_activity_manage_money_scattered_details_calculator);
        ptv_activity_manage_money_scattered_details_progress = (ProgressThumbView) findViewById(R.id.ptv_activity_manage_money_scattered_details_progress);
        rg_activity_my_investment = (RadioGroup) findViewById(R.id.rg_activity_my_investment);
        rb_activity_manage_money_scattered_details_1 = (RadioButton) findViewById(R.id.rb_activity_manage_money_scattered_details_1);
        rb_activity_manage_money_scattered_details_2 = (RadioButton) findViewById(R.id.rb_activity_manage_money_scattered_details_2);
        rb_activity_manage_money_scattered_details_3 = (RadioButton) findViewById(R.id.rb_activity_manage_money_scattered_details_3);
        rg_activity_my_investment_f = (RadioGroup) findViewById(R.id.rg_activity_my_investment_f);
        rb_activity_manage_money_scattered_details_1_f = (RadioButton) findViewById(R.id.rb_activity_manage_money_scattered_details_1_f);
        rb_activity_manage_money_scattered_details_2_f = (RadioButton) findViewById(R.id.rb_activity_manage_money_scattered_details_2_f);
        rb_activity_manage_money_scattered_details_3_f = (RadioButton) findViewById(R.id.rb_activity_manage_money_scattered_details_3_f);
        vp_activity_manage_money_scattered_details = (ViewPager) findViewById(R.id.vp_activity_manage_money_scattered_details);
        ptrsv_activity_manage_money_scattered_details = (PullToRefreshScrollView) findViewById(R.id.ptrsv_activity_manage_money_scattered_details);
        tv_activity_manage_money_scattered_details_indate = (TextView) findViewById(R.id.tv_activity_manage_money_scattered_details_indate);
        // Starts with pull-down only; switchover enables pull-up just for the record tab.
        ptrsv_activity_manage_money_scattered_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrsv_activity_manage_money_scattered_details.setOnRefreshListener(this);
        // The pull-to-refresh container wraps the title scroll view. Init hands it the in-page tab
        // group so it can report through isBeyond when that group scrolls out of view.
        tsv_activity_manage_money_scattered_details = (TitleScrollView) ptrsv_activity_manage_money_scattered_details.getRefreshableView();
        tsv_activity_manage_money_scattered_details.init(rg_activity_my_investment, false, false, this);
        rg_activity_my_investment.setOnCheckedChangeListener(this);
        rg_activity_my_investment_f.setOnCheckedChangeListener(this);
        tv_activity_manage_money_scattered_details_investment.setOnClickListener(this);
        iv_activity_manage_money_scattered_details_calculator.setOnClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ll_activity_manage_money_scattered_details_tbjl = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_tbjl);
        lvfsv_activity_manage_money_scattered_details_tbjl = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_manage_money_scattered_details_tbjl);
        // The adapters get the activity's lists themselves, which is why onSuccess edits those
        // lists in place instead of replacing them.
        manageMoneyScattereTBJLAdapter = new ManageMoneyScattereTBJLAdapter(this, tbjlEntities);
        lvfsv_activity_manage_money_scattered_details_tbjl.setAdapter(manageMoneyScattereTBJLAdapter);
        ll_activity_manage_money_scattered_details_property = (LinearLayout) findViewById(R.id.ll_activity_manage_money_scattered_details_property);
        gv_fragment_proper_prove = (MyGridView) findViewById(R.id.gv_fragment_proper_prove);
        properProveAdapter = new ProperProveAdapter(ManageMoneyCreditAssignmentDetailsActivity.this);
        gv_fragment_proper_prove.setAdapter(properProveAdapter);
        gv_fragment_proper_prove.setOnItemClickListener(this);
        tv_fragment_proper_use = (TextView) findViewById(R.id.tv_fragment_proper_use);
        tv_fragment_proper_borrower_company = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company);
        ll_fragment_proper_prove = (LinearLayout) findViewById(R.id.ll_fragment_proper_prove);

        ll_fragment_proper_borrower = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower);
        //个人借款人信息
        tv_fragment_proper_borrower_name = (TextView) findViewById(R.id.tv_fragment_proper_borrower_name);
        tv_fragment_proper_borrower_native_place = (TextView) findViewById(R.id.tv_fragment_proper_borrower_native_place);
        tv_fragment_proper_borrower_marital_status = (TextView) findViewById(R.id.tv_fragment_proper_borrower_marital_status);
        ll_fragment_proper_house_property = (LinearLayout) findViewById(R.id.ll_fragment_proper_house_property);
        tv_fragment_proper_house_property_address = (TextView) findViewById(R.id.tv_fragment_proper_house_property_address);
        tv_fragment_proper_house_property_area = (TextView) findViewById(R.id.tv_fragment_proper_house_property_area);
        tv_fragment_proper_house_property_appraisement = (TextView) findViewById(R.id.tv_fragment_proper_house_property_appraisement);
        ll_fragment_proper_car = (LinearLayout) findViewById(R.id.ll_fragment_proper_car);
        tv_fragment_proper_car_brand = (TextView) findViewById(R.id.tv_fragment_proper_car_brand);
        tv_fragment_proper_car_number = (TextView) findViewById(R.id.tv_fragment_proper_car_number);
        tv_fragment_proper_car_road_haul = (TextView) findViewById(R.id.tv_fragment_proper_car_road_haul);
        tv_fragment_proper_car_appraisement = (TextView) findViewById(R.id.tv_fragment_proper_car_appraisement);
        tv_fragment_proper_safeguard = (TextView) findViewById(R.id.tv_fragment_proper_safeguard);
        tv_fragment_proper_bid_type = (TextView) findViewById(R.id.tv_fragment_proper_bid_type);
        ll_fragment_proper_protocol = (LinearLayout) findViewById(R.id.ll_fragment_proper_protocol);
        //企业借款人信息
        ll_fragment_proper_borrower_company = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company);
        tv_fragment_proper_borrower_age = (TextView) findViewById(R.id.tv_fragment_proper_borrower_age);
        tv_fragment_proper_borrower_gender = (TextView) findViewById(R.id.tv_fragment_proper_borrower_gender);
        tv_fragment_proper_borrower_ID_card = (TextView) findViewById(R.id.tv_fragment_proper_borrower_ID_card);
        tv_fragment_proper_borrower_company_name = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_name);
        tv_fragment_proper_borrower_company_address = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_address);
        tv_fragment_proper_borrower_company_industry = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_industry);
        tv_fragment_proper_borrower_company_create_date = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_create_date);
        tv_fragment_proper_borrower_company_business_scope = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_business_scope);
        tv_fragment_proper_borrower_company_operating_conditions = (TextView) findViewById(R.id.tv_fragment_proper_borrower_company_operating_conditions);
        tv_fragment_proper_borrower_credit_standing = (TextView) findViewById(R.id.tv_fragment_proper_borrower_credit_standing);
        tv_fragment_proper_involved = (TextView) findViewById(R.id.tv_fragment_proper_involved);
        //个人借款人 担保人
        ll_fragment_proper_borrower_credit_standing = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_credit_standing);
        ll_fragment_proper_involved = (LinearLayout) findViewById(R.id.ll_fragment_proper_involved);
        tv_fragment_proper_borrower_house_status = (TextView) findViewById(R.id.tv_fragment_proper_borrower_house_status);
        tv_fragment_proper_borrower_car_status = (TextView) findViewById(R.id.tv_fragment_proper_borrower_car_status);
        tv_fragment_proper_borrower_house_loan = (TextView) findViewById(R.id.tv_fragment_proper_borrower_house_loan);
        tv_fragment_proper_borrower_car_loan = (TextView) findViewById(R.id.tv_fragment_proper_borrower_car_loan);
        tv_fragment_proper_borrower_earning = (TextView) findViewById(R.id.tv_fragment_proper_borrower_earning);
        //个人信用
        ll_fragment_proper_borrower_credit = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_credit);
        //风险控制
        ll_fragment_proper_pneumatic_control = (LinearLayout) findViewById(R.id.ll_fragment_proper_pneumatic_control);
        gv_fragment_proper_pneumatic_control = (MyGridView) findViewById(R.id.gv_fragment_proper_pneumatic_control);
        tv_view_activity_manage_money_zhaiquan_details_property_productRate = (TextView) findViewById(R.id.tv_view_activity_manage_money_zhaiquan_details_property_productRate);
        tv_view_activity_manage_money_zhaiquan_details_property_period = (TextView) findViewById(R.id.tv_view_activity_manage_money_zhaiquan_details_property_period);
        tv_view_activity_manage_money_zhaiquan_details_property_transferPerson = (TextView) findViewById(R.id.tv_view_activity_manage_money_zhaiquan_details_property_transferPerson);
        pneumaticRiskAdapter = new PneumaticRiskAdapter(ManageMoneyCreditAssignmentDetailsActivity.this);
        gv_fragment_proper_pneumatic_control.setAdapter(pneumaticRiskAdapter);

        ll_fragment_proper_protocol.setOnClickListener(this);

        // 还款计划
        ll_view_activity_manage_money_scattered_details_repayment = (LinearLayout) findViewById(R.id.ll_view_activity_manage_money_scattered_details_repayment);
        ll_view_activity_manage_money_scattered_details_repayment_schedule = (LinearLayout) findViewById(R.id.ll_view_activity_manage_money_scattered_details_repayment_schedule);
        ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data = (LinearLayout) findViewById(R.id.ll_view_activity_manage_money_scattered_details_repayment_schedule_no_data);
        lvfsv_view_activity_manage_money_scattered_details_repayment_schedule = (ListViewForScrollView) findViewById(R.id.lvfsv_view_activity_manage_money_scattered_details_repayment_schedule);
        moneyScattereRepaymentScheduleAdapter = new ManageMoneyScattereRepaymentScheduleAdapter(ManageMoneyCreditAssignmentDetailsActivity.this, scheduleEntities);
        lvfsv_view_activity_manage_money_scattered_details_repayment_schedule.setAdapter(moneyScattereRepaymentScheduleAdapter);
        // Each tab panel is made at least the screen height minus 170 dp tall, so switching tabs
        // keeps the page height steady; for example, 1920 px at density 3 gives 1920 - 510 = 1410
        // px.
        ll_activity_manage_money_scattered_details_tbjl.setMinimumHeight((int) (displayMetrics.heightPixels - 170 * displayMetrics.density));
        ll_activity_manage_money_scattered_details_property.setMinimumHeight((int) (displayMetrics.heightPixels - 170 * displayMetrics.density));
        ll_view_activity_manage_money_scattered_details_repayment.setMinimumHeight((int) (displayMetrics.heightPixels - 170 * displayMetrics.density));

        ll_fragment_proper_borrower_native_place = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_native_place);
        ll_fragment_proper_borrower_name = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_name);
        ll_fragment_proper_borrower_age = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_age);
        ll_fragment_proper_borrower_gender = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_gender);
        ll_fragment_proper_borrower_marital_status = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_marital_status);
        ll_fragment_proper_borrower_ID_card = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_ID_card);

        ll_fragment_proper_borrower_company_name = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_name);
        ll_fragment_proper_borrower_company_address = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_address);
        ll_fragment_proper_borrower_company_industry = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_industry);
        ll_fragment_proper_borrower_company_create_date = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_create_date);
        ll_fragment_proper_borrower_company_business_scope = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_business_scope);
        ll_fragment_proper_borrower_company_operating_conditions = (LinearLayout) findViewById(R.id.ll_fragment_proper_borrower_company_operating_conditions);
    }

    @Override
    public void isBeyond(boolean isBeyond) {
        if (isBeyond) {
            rg_activity_my_investment_f.setVisibility(View.VISIBLE);
        } else {
            rg_activity_my_investment_f.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScale(float scale) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == rb_activity_manage_money_scattered_details_1.getId() && !rb_activity_manage_money_scattered_details_1_f.isChecked()) {
            rb_activity_manage_money_scattered_details_1_f.setChecked(true);
            switchover(0);
        } else if (checkedId == rb_activity_manage_money_scattered_details_2.getId() && !rb_activity_manage_money_scattered_details_2_f.isChecked()) {
            rb_activity_manage_money_scattered_details_2_f.setChecked(true);
            switchover(1);
        } else if (checkedId == rb_activity_manage_money_scattered_details_3.getId() && !rb_activity_manage_money_scattered_details_3_f.isChecked()) {
            rb_activity_manage_money_scattered_details_3_f.setChecked(true);
            switchover(2);
        } else if (checkedId == rb_activity_manage_money_scattered_details_1_f.getId() && !rb_activity_manage_money_scattered_details_1.isChecked()) {
            rb_activity_manage_money_scattered_details_1.setChecked(true);
            switchover(0);
        } else if (checkedId == rb_activity_manage_money_scattered_details_2_f.getId() && !rb_activity_manage_money_scattered_details_2.isChecked()) {
            rb_activity_manage_money_scattered_details_2.setChecked(true);
            switchover(1);
        } else if (checkedId == rb_activity_manage_money_scattered_details_3_f.getId() && !rb_activity_manage_money_scattered_details_3.isChecked()) {
            rb_activity_manage_money_scattered_details_3.setChecked(true);
            switchover(2);
        }
    }

    private int[] locations = new int[3];
    private int cuPosition = 0;

    /**
     * 切换项目信息、还款计划和投标记录
     */
    private void switchover(int position) {
        if (position == 0) {
            ptrsv_activity_manage_money_scattered_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ll_activity_manage_money_scattered_details_property.setVisibility(View.VISIBLE);
            ll_view_activity_manage_money_scattered_details_repayment.setVisibility(View.GONE);
            ll_activity_manage_money_scattered_details_tbjl.setVisibility(View.GONE);
            if (assetDetailsEntity == null) {
                LoadingDialog.StartWaitingDialog(this);
                getPropertyDetails();
            }
        } else if (1 == position) {
            ptrsv_activity_manage_money_scattered_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ll_view_activity_manage_money_scattered_details_repayment.setVisibility(View.VISIBLE);
            ll_activity_manage_money_scattered_details_property.setVisibility(View.GONE);
            ll_activity_manage_money_scattered_details_tbjl.setVisibility(View.GONE);
            if (Utils.isEmpty(scheduleEntities)) {
                LoadingDialog.StartWaitingDialog(this);
                getSchedule();
            }
        } else if (2 == position) {
            // Only the record tab allows pull-up, since it is the only list that pages.
            ptrsv_activity_manage_money_scattered_details.setMode(PullToRefreshBase.Mode.BOTH);
            ll_view_activity_manage_money_scattered_details_repayment.setVisibility(View.GONE);
            ll_activity_manage_money_scattered_details_property.setVisibility(View.GONE);
            ll_activity_manage_money_scattered_details_tbjl.setVisibility(View.VISIBLE);
            if (Utils.isEmpty(tbjlEntities)) {
                LoadingDialog.StartWaitingDialog(this);
                tbjlMaxId = "";
                getTBJL();
            }
        }
    }

    /**
     * 获取转让投标记录
     */
    private void getTBJL() {
        // Uses the id from the loaded details, not the intent extra. Each call asks for one page
        // of Constants.MAX_COUNT rows after the current cursor.
        if (this.assignmentDetailsEntity != null) {
            if (!Utils.isEmpty(assignmentDetailsEntity.id)) {
                RequestParams requestParams = new RequestParams(getUrl("transferrAcceptance/getTransferrInvestorRecord"));
                requestParams.addBodyParameter("transferId", assignmentDetailsEntity.id);
                requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
                requestParams.addBodyParameter("maxId", tbjlMaxId);
                onRequestPost(TagFinal.API_TRANSFERRACCEPTANCE_GETTRANSFERRINVESTORRECORD, requestParams, new ZQTBJLListEntity());
            }
        }
    }

    /**
     * 获取项目信息
     */
    private void getPropertyDetails() {
        // Keyed by the bid id from the details; a missing bid id sends nothing and leaves the
        // asset tab empty.
        if (assignmentDetailsEntity != null) {
            if (!Utils.isEmpty(assignmentDetailsEntity.bidId)) {
                LoadingDialog.StartWaitingDialog(this);
                RequestParams requestParams = new RequestParams(getUrl("asset/getAssetDetails"));
                requestParams.addBodyParameter("bidId", assignmentDetailsEntity.bidId);
                onRequestPost(TagFinal.API_ASSET_GETASSETDETAILS, requestParams, new AssetDetailsEntity());
            }
        }

    }

    /**
     * 获取还款计划
     */
    private void getSchedule() {
        // Keyed by product id and fetched as a single page of up to 40 rows, with no cursor.
        if (assignmentDetailsEntity != null) {
            if (!Utils.isEmpty(assignmentDetailsEntity.productId)) {
                RequestParams requestParams = new RequestParams(getUrl("product/repayPlanList"));
                requestParams.addBodyParameter("productId", assignmentDetailsEntity.productId);
                requestParams.addBodyParameter("pageSize", "40");
                onRequestPost(TagFinal.API_PRODUNT_REPAY_PLAN_LIST, requestParams, new RepaymentScheduleListEntity());
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid shows the same picture list, so the tapped position indexes straight into it
        // for the image path.
        PhotoViewActivity.launchActivity(this, assetDetailsEntity.pics.get(position).get("path"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new transfer replaces the one shown; a relaunch that names none (as after logging in)
        // reloads the one shown.
        if (!Utils.isEmpty(intent.getStringExtra("transferId"))) {
            // setIntent must come before getManageMoney, which reads the id from the current
            // intent.
            setIntent(intent);
        }
        getManageMoney();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getManageMoney();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getTBJL();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a repeated call from unregistering twice,
        // which would throw.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * 用于时间变化监听
     */
    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the time-tick action updates the countdown; any other intent reaching this
            // receiver is ignored.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateIndate();
            }
        }

    }

    /**
     * 更新投标截止时间
     */
    private void updateIndate() {
        // The countdown runs only for status "2" while the current time in milliseconds is before
        // indate. Otherwise the countdown shows zero and the button is disabled with the 放款中
        // label; for example, an indate already passed yields 00天00小时00分 on the next tick.
        if (assignmentDetailsEntity != null) {
            if ("2".equals(assignmentDetailsEntity.status) && System.currentTimeMillis() < Long.parseLong(assignmentDetailsEntity.indate)) {
                tv_activity_manage_money_scattered_details_indate.setText(Utils.getTimeRemaining(assignmentDetailsEntity.indate, ""));
            } else {
                tv_activity_manage_money_scattered_details_indate.setText("00天00小时00分");
                setStatus("放款中", false);
            }
        }

    }

    /**
     * 更新进度条
     */
    private void upProgressView() {
        // Gives the progress view full width and a height equal to the view's own reported
        // progress height, replacing whatever layout params it had.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                (int) ptv_activity_manage_money_scattered_details_progress.getProgressHeight());
        ptv_activity_manage_money_scattered_details_progress.setLayoutParams(layoutParams);

    }

}
