/*
 * Shows the detail screen for one appointment-investment product whose fields arrive as a Map in
 * the launching intent, and lets the user start an investment from it. The header is filled from
 * that Map and from cached init data. Four RadioGroup tabs switch between a description list
 * copied from init data and three server lists (information, records, questions). The three server
 * lists are fetched page by page over POST, and each reply comes back in onSuccess or onFailure
 * keyed by its tag. Each list is paged with its own maxId cursor. The invest button runs login,
 * depository-activation and risk-assessment checks in turn, then opens the confirmation screen.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.entity.ActivateBankDepositoryEntity;
import callalin.navelorange.managemoney.adapter.AppointmentBidDetailsDescribeAdapter;
import callalin.navelorange.managemoney.adapter.AppointmentBidDetailsInformationAdapter;
import callalin.navelorange.managemoney.adapter.AppointmentBidDetailsIssueAdapter;
import callalin.navelorange.managemoney.adapter.AppointmentBidDetailsRecordAdapter;
import callalin.navelorange.managemoney.entity.AppointmentBidDetailsInformationListEntity;
import callalin.navelorange.managemoney.entity.AppointmentBidDetailsIssueListEntity;
import callalin.navelorange.managemoney.entity.AppointmentBidDetailsRecordListEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyRiskAssessActivity;
import callalin.navelorange.tools.CalculatorPopupWindow;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.CustomNestedScrollView;
import callalin.navelorange.widget.ScrollListeningListView;
import callalin.navelorange.widget.SplitScreenScrollView;

/**
 * 智能预约理财-详情
 */
public class AppointmentDetailsActyivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ScrollListeningListView.OnRefreshListener {
    // 项目描述
    private AppointmentBidDetailsDescribeAdapter bidDetailsDescribeAdapter;
    // 案例信息
    private AppointmentBidDetailsInformationAdapter bidDetailsInformationAdapter;
    // 投标记录
    private AppointmentBidDetailsRecordAdapter bidDetailsRecordAdapter;
    // 常见问题
    private AppointmentBidDetailsIssueAdapter bidDetailsIssueAdapter;

    /**
     * Outer scroll container; initViews hands it the scroll-status text view. The head and foot
     * sections inside it are resized once layout has run.
     */
    private CustomNestedScrollView nsv_activity_appointment_bid_details;
    /**
     * The head and foot sections are both given the same height: the content view's height minus
     * the bottom investment bar.
     */
    private SplitScreenScrollView sv_activity_appointment_bid_details_head;
    private LinearLayout ll_activity_appointment_bid_details_foot;
    /**
     * A single empty-state view shared by all four tabs; every load, success and failure path
     * switches it on or off for the tab that is showing.
     */
    private LinearLayout ll_fragment_my_coupon_no_data;
    // 标题
    private RadioGroup rg_activity_appointment_bid_details_title;
    // 描述
    private ListView lv_activity_appointment_bid_details_describe;
    // 案例信息
    private ScrollListeningListView lv_activity_appointment_bid_details_information;
    /**
     * The record and question lists both page through pull-up loading, which is routed back to
     * onPullUpRefresh.
     */
    private ScrollListeningListView lv_activity_appointment_bid_details_record;
    private ScrollListeningListView lv_activity_appointment_bid_details_issue;
    /**
     * Wraps the information list; its separate title row is shown only when that list has items.
     */
    private LinearLayout ll_activity_appointment_bid_details_information;

    private LinearLayout ll_activity_appointment_bid_details_information_title;
    /**
     * Handed to the scroll container in initViews.
     */
    private TextView tv_activity_appointment_bid_details_scroll_status;
    // 计算器
    private ImageView iv_activity_appointment_bid_details_calculator;
    // 投资金额
    private TextView tv_activity_appointment_bid_details_investment;
    // 预期年化回报率
    private TextView tv_activity_appointment_bid_details_rate;
    // 投资时长
    private TextView tv_activity_appointment_bid_details_period;
    /**
     * Filled from the periodUnit code in the intent Map; an unknown code leaves it empty.
     */
    private TextView tv_activity_appointment_bid_details_period_unit;
    // 开始计算
    private TextView tv_activity_appointment_bid_details_value_date;
    // 匹配的资产类别
    private TextView tv_activity_appointment_bid_details_assets_to_match;
    // 投资门槛
    private TextView tv_activity_appointment_bid_details_min_amount;
    // 固定锁定期
    private TextView tv_activity_appointment_bid_details_lock_time;

    /**
     * Opens the investorOrderAward page from init data, if that URL is set.
     */
    private LinearLayout ll_activity_appointment_bid_details_award;

    /**
     * Lives in the footer inflated in initViews, not in the activity layout, so it is looked up on
     * that inflated view.
     */
    private LinearLayout ll_view_investor_order_protocol_template;

    /**
     * Bottom bar whose measured height is subtracted when sizing the head and foot sections.
     */
    private LinearLayout ll_activity_appointment_bid_details_investment;

    // 项目描述
    private List<Map<String, String>> investorOrderDescs = new ArrayList<>();
    // 相关信息
    private List<Map<String, String>> appointmentBidDetailsInformation = new ArrayList<>();
    // 投资记录
    private List<Map<String, String>> appointmentBidDetailsRecord = new ArrayList<>();
    // 常见问题
    private List<Map<String, String>> appointmentBidDetailsIssue = new ArrayList<>();

    // 智能预约理财体验标标内容
    private Map<String, String> appointmentSelect;

    // 后续分页MAX
    private String recordMaxId = "";
    /**
     * Paging cursors, one per server list. An empty cursor means the first page, and onSuccess
     * clears the list before adding to it. After every non-empty result, the cursor is set to the
     * "id" of the list's last item and sent as maxId on the next request.
     */
    private String informationMaxId = "";
    private String issueMaxId = "";
    //开通存管综合 状态
    public ActivateBankDepositoryEntity mInvestor;

    /**
     * @param context           上下文
     * @param appointmentSelect 智能预约理财体验标内容
     */
    public static void launchActivity(Activity context, Map<String, String> appointmentSelect) {
        // The Map is cast to Serializable, so the caller must pass a Map whose runtime class
        // implements Serializable (for example HashMap); otherwise the cast throws
        // ClassCastException.
        Intent intent = new Intent(context, AppointmentDetailsActyivity.class);
        intent.putExtra("appointmentSelect", (Serializable) appointmentSelect);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters. The layout must be inflated before initViews looks up views, and
        // initViews must create the adapters before initDate writes to the views and calls
        // loadDescribe.
        inflateLaout(R.layout.activity_appointment_bid_details);
        initViews();
        initDate();
        // The activation lookup is only requested for a cached user with a non-null id whose
        // status is neither "1" nor "0". Otherwise mInvestor stays null, and the invest click
        // skips the activation dialog and goes straight to the risk check.
        if (PreferenceUtils.getUser(this) != null && PreferenceUtils.getUser(this).id != null
                && !"1".equals(PreferenceUtils.getUser(this).status)
                && !"0".equals(PreferenceUtils.getUser(this).status)) {
            getActivateBankDepository();
        }
    }

    @Override
    protected void initViews() {
        nsv_activity_appointment_bid_details = (CustomNestedScrollView) findViewById(R.id.nsv_activity_appointment_bid_details);
        sv_activity_appointment_bid_details_head = (SplitScreenScrollView) findViewById(R.id.sv_activity_appointment_bid_details_head);
        ll_activity_appointment_bid_details_foot = (LinearLayout) findViewById(R.id.ll_activity_appointment_bid_details_foot);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        rg_activity_appointment_bid_details_title = (RadioGroup) findViewById(R.id.rg_activity_appointment_bid_details_title);

        lv_activity_appointment_bid_details_describe = (ListView) findViewById(R.id.lv_activity_appointment_bid_details_describe);
        lv_activity_appointment_bid_details_information = (ScrollListeningListView) findViewById(R.id.lv_activity_appointment_bid_details_information);
        lv_activity_appointment_bid_details_record = (ScrollListeningListView) findViewById(R.id.lv_activity_appointment_bid_details_record);
        lv_activity_appointment_bid_details_issue = (ScrollListeningListView) findViewById(R.id.lv_activity_appointment_bid_details_issue);

        ll_activity_appointment_bid_details_information = (LinearLayout) findViewById(R.id.ll_activity_appointment_bid_details_information);
        ll_activity_appointment_bid_details_information_title = (LinearLayout) findViewById(R.id.ll_activity_appointment_bid_details_information_title);
        tv_activity_appointment_bid_details_scroll_status = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_scroll_status);

        iv_activity_appointment_bid_details_calculator = (ImageView) findViewById(R.id.iv_activity_appointment_bid_details_calculator);
        tv_activity_appointment_bid_details_investment = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_investment);
        tv_activity_appointment_bid_details_rate = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_rate);
        tv_activity_appointment_bid_details_period = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_period);
        tv_activity_appointment_bid_details_period_unit = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_period_unit);
        tv_activity_appointment_bid_details_value_date = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_value_date);
        tv_activity_appointment_bid_details_assets_to_match = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_assets_to_match);
        tv_activity_appointment_bid_details_min_amount = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_min_amount);
        tv_activity_appointment_bid_details_lock_time = (TextView) findViewById(R.id.tv_activity_appointment_bid_details_lock_time);

        ll_activity_appointment_bid_details_award = (LinearLayout) findViewById(R.id.ll_activity_appointment_bid_details_award);


        ll_activity_appointment_bid_details_investment = (LinearLayout) findViewById(R.id.ll_activity_appointment_bid_details_investment);

        // Plain text footer for the description list. The padding converts 15dp to pixels with the
        // display density; for example, density 3 gives 45 px above and below.
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.text_content));
        textView.setText("市场有风险，出借需谨慎");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (int) (15 * getResources().getDisplayMetrics().density), 0, (int) (15 * getResources().getDisplayMetrics().density));

        bidDetailsDescribeAdapter = new AppointmentBidDetailsDescribeAdapter(this, investorOrderDescs);

        // Inflated with no parent; the ListView applies its own layout params when the view is
        // added as a footer.
        View view = LayoutInflater.from(this).inflate(R.layout.view_investor_order_protocol_template, null);
        ll_view_investor_order_protocol_template = (LinearLayout) view.findViewById(R.id.ll_view_investor_order_protocol_template);

        // Footers are added before setAdapter because older Android versions reject addFooterView
        // after an adapter is set. The protocol row is added first, so it sits above the risk
        // text.
        lv_activity_appointment_bid_details_describe.addFooterView(view);
        lv_activity_appointment_bid_details_describe.addFooterView(textView);
        lv_activity_appointment_bid_details_describe.setAdapter(bidDetailsDescribeAdapter);

        bidDetailsInformationAdapter = new AppointmentBidDetailsInformationAdapter(this, appointmentBidDetailsInformation);
        lv_activity_appointment_bid_details_information.setAdapter(bidDetailsInformationAdapter);
        // Turns on pull-up loading; the listener set next is this activity, which picks the list
        // by view identity in onPullUpRefresh.
        lv_activity_appointment_bid_details_information.addPullUp();
        lv_activity_appointment_bid_details_information.setOnRefreshListener(this);

        bidDetailsRecordAdapter = new AppointmentBidDetailsRecordAdapter(this, appointmentBidDetailsRecord);
        lv_activity_appointment_bid_details_record.setAdapter(bidDetailsRecordAdapter);
        lv_activity_appointment_bid_details_record.addPullUp();
        lv_activity_appointment_bid_details_record.setOnRefreshListener(this);

        bidDetailsIssueAdapter = new AppointmentBidDetailsIssueAdapter(this, appointmentBidDetailsIssue);
        lv_activity_appointment_bid_details_issue.setAdapter(bidDetailsIssueAdapter);
        lv_activity_appointment_bid_details_issue.addPullUp();
        lv_activity_appointment_bid_details_issue.setOnRefreshListener(this);

        rg_activity_appointment_bid_details_title.setOnCheckedChangeListener(this);

        // All four click targets go to this activity's onClick override, which calls super.onClick
        // first and then compares the view against each field.
        iv_activity_appointment_bid_details_calculator.setOnClickListener(this);
        tv_activity_appointment_bid_details_investment.setOnClickListener(this);
        ll_activity_appointment_bid_details_award.setOnClickListener(this);
        ll_view_investor_order_protocol_template.setOnClickListener(this);

        nsv_activity_appointment_bid_details.setTvScrollStatusView(tv_activity_appointment_bid_details_scroll_status);

        // 测量底部投资金额的高度，让上半部分等于全屏幕的高度再减去底部高度，这样才好让NestedScrollView滑动
        ll_activity_appointment_bid_details_investment.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when both heights are measured. For example, a
                // 1920 px content view and a 150 px bar give 1770 px for both the head and the
                // foot. A zero result leaves the existing layout params untouched.
                float contextHeight = getContextView().getHeight() - ll_activity_appointment_bid_details_investment.getHeight();
                if (contextHeight != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) contextHeight);
                    // Both sections get the same LayoutParams object; the null checks guard
                    // against either view being absent from the layout.
                    if (sv_activity_appointment_bid_details_head != null) {
                        sv_activity_appointment_bid_details_head.setLayoutParams(layoutParams);
                    }
                    if (ll_activity_appointment_bid_details_foot != null) {
                        ll_activity_appointment_bid_details_foot.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    private void initDate() {
        // With no Map extra, appointmentSelect stays null and the header stays unfilled, but the
        // description tab still loads. Later code guards on Utils.isEmpty(appointmentSelect)
        // before using the Map.
        if (getIntent().getSerializableExtra("appointmentSelect") != null) {
            // Unchecked cast; the extra is assumed to be the Map that launchActivity stored.
            appointmentSelect = (Map<String, String>) getIntent().getSerializableExtra("appointmentSelect");
            setTitleName(appointmentSelect.get("title"));

            tv_activity_appointment_bid_details_rate.setText(Utils.doDecimalFormat(appointmentSelect.get("repayRate")));

            // Maps periodUnit "0", "1" and "2" to day, month and year labels; any other value
            // leaves the unit blank.
            String period_unit = "";
            if ("0".equals(appointmentSelect.get("periodUnit"))) {
                period_unit = "天";
            } else if ("1".equals(appointmentSelect.get("periodUnit"))) {
                period_unit = "个月";
            } else if ("2".equals(appointmentSelect.get("periodUnit"))) {
                period_unit = "年";
            }

            tv_activity_appointment_bid_details_period.setText(appointmentSelect.get("period"));
            tv_activity_appointment_bid_details_period_unit.setText(period_unit);
            // The minimum amount is formatted as an integer with the yuan suffix appended, so a
            // minAmount of 1000 is shown as that number followed by 元.
            tv_activity_appointment_bid_details_min_amount.setText(Utils.doIntegerFormat(appointmentSelect.get("minAmount")) + "元");

            // The value date, asset category and lock time come from cached init data, not from
            // the intent Map, so they are the same for every product.
            if (PreferenceUtils.getInitData(this) != null) {
                tv_activity_appointment_bid_details_value_date.setText(PreferenceUtils.getInitData(this).investorOrderStartTime);
                tv_activity_appointment_bid_details_assets_to_match.setText(PreferenceUtils.getInitData(this).investorOrderCategory);
                tv_activity_appointment_bid_details_lock_time.setText(PreferenceUtils.getInitData(this).investorOrderLockTime);
            }
        }
        // The description tab is the default, so it is loaded directly without waiting for a
        // RadioGroup change.
        loadDescribe();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab branch hides the other tabs' views. A server request is made only when that
        // tab's list is empty, so returning to a tab reuses the rows and cursor already loaded.
        if (checkedId == R.id.rb_activity_appointment_bid_details_1) {
            loadDescribe();
        } else if (checkedId == R.id.rb_activity_appointment_bid_details_2) {
            lv_activity_appointment_bid_details_describe.setVisibility(View.GONE);
            ll_activity_appointment_bid_details_information.setVisibility(View.VISIBLE);
            lv_activity_appointment_bid_details_record.setVisibility(View.GONE);
            lv_activity_appointment_bid_details_issue.setVisibility(View.GONE);
            // On a first load, the title row stays hidden until onSuccess finds data; when items
            // are already cached, it is shown right away.
            if (Utils.isEmpty(appointmentBidDetailsInformation)) {
                LoadingDialog.StartWaitingDialog(this);
                loadInformation();
            } else {
                ll_activity_appointment_bid_details_information_title.setVisibility(View.VISIBLE);
            }
        } else if (checkedId == R.id.rb_activity_appointment_bid_details_3) {
            lv_activity_appointment_bid_details_describe.setVisibility(View.GONE);
            ll_activity_appointment_bid_details_information.setVisibility(View.GONE);
            lv_activity_appointment_bid_details_record.setVisibility(View.VISIBLE);
            ll_activity_appointment_bid_details_information_title.setVisibility(View.GONE);
            if (Utils.isEmpty(appointmentBidDetailsRecord)) {
                LoadingDialog.StartWaitingDialog(this);
                loadRecord();
            }
            lv_activity_appointment_bid_details_issue.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_activity_appointment_bid_details_4) {
            lv_activity_appointment_bid_details_describe.setVisibility(View.GONE);
            ll_activity_appointment_bid_details_information.setVisibility(View.GONE);
            lv_activity_appointment_bid_details_record.setVisibility(View.GONE);
            lv_activity_appointment_bid_details_issue.setVisibility(View.VISIBLE);
            ll_activity_appointment_bid_details_information_title.setVisibility(View.GONE);
            if (Utils.isEmpty(appointmentBidDetailsIssue)) {
                LoadingDialog.StartWaitingDialog(this);
                loadIssue();
            }
        }
    }

    /**
     * Not a network call: the cached init-data list is copied into investorOrderDescs. Clearing
     * and refilling keeps the same list instance the adapter was built with. With no init data or
     * an empty list, the empty-state view is shown instead.
     */
    private void loadDescribe() {
        if (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).investorOrderDescs)) {
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            lv_activity_appointment_bid_details_describe.setVisibility(View.VISIBLE);
            investorOrderDescs.clear();
            investorOrderDescs.addAll(PreferenceUtils.getInitData(this).investorOrderDescs);
            bidDetailsDescribeAdapter.notifyDataSetChanged();
        } else {
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            lv_activity_appointment_bid_details_describe.setVisibility(View.GONE);
        }

        // Runs on both branches, so choosing this tab always hides the other three tabs and the
        // information title.
        ll_activity_appointment_bid_details_information.setVisibility(View.GONE);
        lv_activity_appointment_bid_details_record.setVisibility(View.GONE);
        lv_activity_appointment_bid_details_issue.setVisibility(View.GONE);
        ll_activity_appointment_bid_details_information_title.setVisibility(View.GONE);
    }

    /**
     * Sends period and periodUnit only when the Map is present, plus the current cursor and page
     * size. The parsed entity returns to onSuccess or onFailure under the
     * ORDER_INVESTOR_ORDER_PRODUCT tag.
     */
    private void loadInformation() {
        RequestParams params = new RequestParams(getUrl("order/investorOrderProduct"));
        if (!Utils.isEmpty(appointmentSelect)) {
            params.addBodyParameter("period", appointmentSelect.get("period"));
            params.addBodyParameter("periodUnit", appointmentSelect.get("periodUnit"));
        }
        params.addBodyParameter("maxId", informationMaxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.ORDER_INVESTOR_ORDER_PRODUCT, params, new AppointmentBidDetailsInformationListEntity());
    }

    private void loadRecord() {
        RequestParams params = new RequestParams(getUrl("order/investorOrders"));
        if (!Utils.isEmpty(appointmentSelect)) {
            params.addBodyParameter("period", appointmentSelect.get("period"));
            params.addBodyParameter("periodUnit", appointmentSelect.get("periodUnit"));
        }
        params.addBodyParameter("maxId", recordMaxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.ORDER_INVESTOR_ORDERS, params, new AppointmentBidDetailsRecordListEntity());
    }

    private void loadIssue() {
        RequestParams params = new RequestParams(getUrl("order/getQuestionList"));
        // Fixed category id sent with every question request; unlike the other two lists, this one
        // does not depend on the product Map.
        params.addBodyParameter("categaryId", "11");
        params.addBodyParameter("maxId", issueMaxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.ORDER_INVESTOR_ORDERS_QUESTION, params, new AppointmentBidDetailsIssueListEntity());
    }

    //用户是否开通存管、综合业务
    private void getActivateBankDepository() {
        // Only called after init or onNewIntent has checked that the cached user and its id are
        // non-null.
        RequestParams params = new RequestParams(getUrl("/user/getActivateInfo"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this)
                .id);
        onRequestPost(TagFinal.API_USER_GETACTIVATEINFO, params, new ActivateBankDepositoryEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // The base handler runs first; the branches below only update this screen's lists and
        // views.
        super.onSuccess(baseEntity, tag);
        if (tag == TagFinal.ORDER_INVESTOR_ORDER_PRODUCT) {
            // Resets the pull-up footer whether or not the page had items.
            lv_activity_appointment_bid_details_information.onRefreshComplete();
            // An empty cursor marks a first-page load, so the old rows are replaced rather than
            // appended to.
            if (Utils.isEmpty(informationMaxId)) {
                appointmentBidDetailsInformation.clear();
            }
            // An empty page marks the list as finished; rows already loaded stay, and the cursor
            // below keeps its previous value.
            if (Utils.isEmpty(((AppointmentBidDetailsInformationListEntity) baseEntity).appointmentBidDetailsInformation)) {
                lv_activity_appointment_bid_details_information.isNoMoreData();
            } else {
                appointmentBidDetailsInformation.addAll(((AppointmentBidDetailsInformationListEntity) baseEntity).appointmentBidDetailsInformation);
            }
            if (!Utils.isEmpty(appointmentBidDetailsInformation)) {
                // Cursor example: if the last item's "id" is "21", the next pull-up sends
                // maxId=21. When the list is still empty after merging, the empty-state view is
                // shown instead.
                informationMaxId = appointmentBidDetailsInformation.get(appointmentBidDetailsInformation.size() - 1).get("id");
                ll_activity_appointment_bid_details_information.setVisibility(View.VISIBLE);
                ll_activity_appointment_bid_details_information_title.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                bidDetailsInformationAdapter.notifyDataSetChanged();
            } else {
                ll_activity_appointment_bid_details_information_title.setVisibility(View.GONE);
                ll_activity_appointment_bid_details_information.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        } else if (tag == TagFinal.ORDER_INVESTOR_ORDERS) {
            // Same merge and cursor rules as the information branch, applied to the record list
            // and recordMaxId.
            lv_activity_appointment_bid_details_record.onRefreshComplete();
            if (Utils.isEmpty(recordMaxId)) {
                appointmentBidDetailsRecord.clear();
            }
            if (Utils.isEmpty(((AppointmentBidDetailsRecordListEntity) baseEntity).appointmentBidDetailsRecord)) {
                lv_activity_appointment_bid_details_record.isNoMoreData();
            } else {
                appointmentBidDetailsRecord.addAll(((AppointmentBidDetailsRecordListEntity) baseEntity).appointmentBidDetailsRecord);
            }
            if (!Utils.isEmpty(appointmentBidDetailsRecord)) {
                recordMaxId = appointmentBidDetailsRecord.get(appointmentBidDetailsRecord.size() - 1).get("id");
                lv_activity_appointment_bid_details_record.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                bidDetailsRecordAdapter.notifyDataSetChanged();
            } else {
                lv_activity_appointment_bid_details_record.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        } else if (tag == TagFinal.ORDER_INVESTOR_ORDERS_QUESTION) {
            // Same merge and cursor rules, applied to the question list and issueMaxId.
            lv_activity_appointment_bid_details_issue.onRefreshComplete();
            if (Utils.isEmpty(issueMaxId)) {
                appointmentBidDetailsIssue.clear();
            }
            if (Utils.isEmpty(((AppointmentBidDetailsIssueListEntity) baseEntity).appointmentBidDetailsIssue)) {
                lv_activity_appointment_bid_details_issue.isNoMoreData();
            } else {
                appointmentBidDetailsIssue.addAll(((AppointmentBidDetailsIssueListEntity) baseEntity).appointmentBidDetailsIssue);
            }
            if (!Utils.isEmpty(appointmentBidDetailsIssue)) {
                issueMaxId = appointmentBidDetailsIssue.get(appointmentBidDetailsIssue.size() - 1).get("id");
                lv_activity_appointment_bid_details_issue.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                bidDetailsIssueAdapter.notifyDataSetChanged();
            } else {
                lv_activity_appointment_bid_details_issue.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        } else if (TagFinal.API_USER_GETACTIVATEINFO == tag) {
            // Type check before the cast; only a matching entity replaces mInvestor, which the
            // invest click reads later.
            if (baseEntity instanceof ActivateBankDepositoryEntity) {
                mInvestor = (ActivateBankDepositoryEntity) baseEntity;
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // On failure, the cursor is not changed, so the next pull-up asks for the same page again.
        // Rows already loaded stay visible, and the empty-state view appears only when the list is
        // empty.
        if (tag == TagFinal.ORDER_INVESTOR_ORDER_PRODUCT) {
            lv_activity_appointment_bid_details_information.onRefreshComplete();
            if (!Utils.isEmpty(appointmentBidDetailsInformation)) {
                ll_activity_appointment_bid_details_information.setVisibility(View.VISIBLE);
                ll_activity_appointment_bid_details_information_title.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_activity_appointment_bid_details_information.setVisibility(View.GONE);
                ll_activity_appointment_bid_details_information_title.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        } else if (tag == TagFinal.ORDER_INVESTOR_ORDERS) {
            lv_activity_appointment_bid_details_record.onRefreshComplete();
            if (!Utils.isEmpty(appointmentBidDetailsRecord)) {
                lv_activity_appointment_bid_details_record.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_activity_appointment_bid_details_record.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        } else if (tag == TagFinal.ORDER_INVESTOR_ORDERS_QUESTION) {
            lv_activity_appointment_bid_details_issue.onRefreshComplete();
            if (!Utils.isEmpty(appointmentBidDetailsIssue)) {
                lv_activity_appointment_bid_details_issue.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_activity_appointment_bid_details_issue.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch matches one clicked view by reference; a view that matches none does nothing
        // beyond super.onClick.
        if (v == iv_activity_appointment_bid_details_calculator) {
            // 进入计算
            if (!Utils.isEmpty(appointmentSelect)) {
                // Builds the calculator input from the Map; activityRate is fixed at "0", so only
                // the base rate repayRate enters the calculation.
                ManageMoneyDetailEntity moneyDetailEntity = new ManageMoneyDetailEntity();
                moneyDetailEntity.minAmount = appointmentSelect.get("minAmount");
                moneyDetailEntity.repayRate = appointmentSelect.get("repayRate");
                moneyDetailEntity.activityRate = "0";
                moneyDetailEntity.period = appointmentSelect.get("period");
                moneyDetailEntity.periodUnit = appointmentSelect.get("periodUnit");

                CalculatorPopupWindow popupWindow = new CalculatorPopupWindow(this, moneyDetailEntity, "");
                popupWindow.showPopupWindow();
            }
        } else if (v == ll_view_investor_order_protocol_template) {
            // The protocol and award rows open a web page only when init data exists and holds a
            // non-empty URL; otherwise the click has no effect.
            if (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).investorOrderProtocol)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", PreferenceUtils.getInitData(this).investorOrderProtocol);
                FunctionWebActivity.launchActivity(this, bundle);
            }
        } else if (v == ll_activity_appointment_bid_details_award) {
            if (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).investorOrderAward)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", PreferenceUtils.getInitData(this).investorOrderAward);
                FunctionWebActivity.launchActivity(this, bundle);
            }
        } else if (v == tv_activity_appointment_bid_details_investment) {
            // Stops here when Utils.doUserJudgeNew returns false or no product Map was passed in.
            if (!Utils.doUserJudgeNew(this,AppointmentDetailsActyivity.class.getSimpleName()) || Utils.isEmpty(appointmentSelect)) {
                return;
            }
            // A fetched activation status of "5" shows the activation dialog instead of
            // continuing. Confirming logs the event to both analytics sinks and opens the
            // activation screen; cancelling does nothing.
            if (mInvestor != null&&"5".equals(mInvestor.status)) {//老用户开通存管账户
                HintDialog hintDialog = new HintDialog(this);
                hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean confirm) {
                        if (confirm) {// 开通银行相关
                            MobclickAgent.onEvent(AppointmentDetailsActyivity.this, "buy_activation_account");
                            StatisticsUtils.getInstance().addSpoor("2", "buy_activation_account");
                            ActivateBankDepositoryActivity.launchActivity(AppointmentDetailsActyivity.this, "");
                        }
                    }
                });

            }else {
                // The risk prompt appears only when init data has risk_evaluation_first set to "1"
                // and the year of the user's reportTimeLong, formatted as "yyyy", differs from the
                // current calendar year. For example, an assessment dated in the previous calendar
                // year triggers the prompt.
                if (null != PreferenceUtils.getInitData(this) &&"1".equals(PreferenceUtils.getInitData(this).risk_evaluation_first)&&
                        !((Calendar.getInstance().get(Calendar.YEAR))+"").equals(Utils.doDateFormatt("yyyy",PreferenceUtils.getUser(this).reportTimeLong))) {//投资的时候判断风险评估是否过期
                    HintDialog hintDialog = new HintDialog(this);
                    hintDialog.showTitleClosePopupWindow("请完成风险评估后操作", "您尚未完成风险测评，应监管要求请完成个人风险能力测评后再出借", "去评测", new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean confirm) {
                            if (confirm) {
                                MyRiskAssessActivity.launchActivity(AppointmentDetailsActyivity.this, "ManageMoneyScatteredDetailsActivity");
                            }
                        }
                    });
                } else {
                    // Every check has passed: the same product Map is forwarded to the
                    // confirmation screen and the step is recorded.
                    AppointmentBidAffirmActyivity.launchActivity(this, appointmentSelect);
                    StatisticsUtils.getInstance().addSpoor("2","investor_order_detail");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the activation lookup from init with the same user conditions, so mInvestor is
        // refreshed whenever the activity receives a new intent.
        if (PreferenceUtils.getUser(this) != null && PreferenceUtils.getUser(this).id != null
                && !"1".equals(PreferenceUtils.getUser(this).status)
                && !"0".equals(PreferenceUtils.getUser(this).status)) {
            getActivateBankDepository();
        }
    }

    @Override
    public void onPullUpRefresh(View refresh_view) {
        // Identifies the list by view identity; each load call sends that list's own cursor, so
        // the next page follows its last loaded item.
        if (lv_activity_appointment_bid_details_record == refresh_view) {
            loadRecord();
        } else if (refresh_view == lv_activity_appointment_bid_details_information) {
            loadInformation();
        } else if (refresh_view == lv_activity_appointment_bid_details_issue) {
            loadIssue();
        }
    }
}
