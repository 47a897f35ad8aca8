/*
 * Shows a pageable, filterable list of products, plus an optional reservation entry header, and
 * opens a product's details when a row is tapped. The filter bar holds three controls: rate,
 * period, and "all". The rate and period controls open popups built from the cached init data. The
 * chosen filters live in the string fields all, period, periodUnit, minRate and maxRate, and maxId
 * acts as the paging cursor. getManageMoneyList posts these to product/list under
 * TagFinal.API_PRODUCT_LIST, and onSuccess and onFailure act only on that tag. onSuccess either
 * replaces or appends the shared manageMoneyEntities list that the adapter displays, and onResume
 * reloads the first page each time the fragment is shown.
 */
package callalin.navelorange.managemoney.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.managemoney.activity.AppointmentDetailsActyivity;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyFragmentProjectAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyListEntity;
import callalin.navelorange.managemoney.entity.RecordTypeRateEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.DescribeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.ProductPeriodPopupWindow;
import callalin.navelorange.tools.ProductPeriodRatePopupWindow;
import callalin.navelorange.tools.ScrollSpeedLinearLayoutManger;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.AppointmentPeriodView;

/**
 * One fragment acts as click, row-click, pull-to-refresh and reservation-period listener, so its
 * handlers all read and write the same filter fields.
 */
public class ManageMoneyTitleNewFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, AppointmentPeriodView.OnAppointmentPeriodListening {

    private RelativeLayout rl_pop_annual_lending_rate, rl_pop_loan_time_limit, rl_pop_all;
    private TextView tv_iv_pop_annual_lending_rate, tv_iv_pop_loan_time_limit, tv_rl_pop_all;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private ProductPeriodPopupWindow periodPopupWindow;
    private ProductPeriodRatePopupWindow ratePopupWindow;
    private PullToRefreshListView lv_activity_my_investment_record;
    private ManageMoneyFragmentProjectAdapter manageMoneyFragmentProjectAdapter;
    private FragmentManager fragmentManager;
    /**
     * maxId is the paging cursor. An empty string means "first page", which onSuccess treats as a
     * signal to clear the list; otherwise it holds the id of the last loaded product.
     */
    private String title = "sanbiao", flag = "", accountType = "0", maxId = "";
    private int cuIndex = -1; // 当前下标
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    /**
     * Index 0 of both popup lists is the "全部" (all) entry, so popup index n maps to init-data
     * entry n-1.
     */
    private List<RecordTypeRateEntity> recordTypesRate = new ArrayList<>();
    private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();
    private RadioGroup rg_fragment_manage_money_new;
    private InitDataEntity mInitDataEntity;
    /**
     * all is "0" when the all filter is active. In that case getManageMoneyList sends none of
     * period, periodUnit, minRate or maxRate.
     */
    private String all = "", period = "", periodUnit = "", minRate = "", maxRate = "";

    /**
     * These reservation-entry views are assigned only when initViews adds the entry header;
     * otherwise they stay null, which is why later handlers null-check them.
     */
    private LinearLayout ll_view_appointment_bid_entrance;
    private ImageView iv_view_appointment_bid_entrance_introduce;
    private TextView tv_view_appointment_bid_entrance_rate;
    private TextView tv_view_appointment_bid_entrance_period;
    private TextView tv_view_appointment_bid_entrance_period_unit;
    private TextView tv_view_appointment_bid_entrance_to;
    private AppointmentPeriodView apv_view_appointment_bid_entrance;

    /**
     * The title is written straight to the field; without this call it keeps its default
     * "sanbiao".
     */
    public static ManageMoneyTitleNewFragment newInstance(String title) {
        ManageMoneyTitleNewFragment manageMoneyTitleNewFragment = new ManageMoneyTitleNewFragment();
        manageMoneyTitleNewFragment.title = title;
        return manageMoneyTitleNewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_title_new, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because initTitleData colours tv_rl_pop_all, which initViews
        // looks up.
        initViews();
        initTitleData();
    }

    /**
     * Builds the labels for the period and rate popups from the cached init data, then marks "all"
     * as the active filter.
     */
    public void initTitleData() {
        mInitDataEntity = PreferenceUtils.getInitData(mActivity);
        // When the init data is missing or has no periods, neither list is rebuilt, but the "all"
        // state below is still set.
        if (mInitDataEntity != null && !mInitDataEntity.mPeriodEntities.isEmpty()) {
            recordTypes.clear();
            RecordTypeEntity recordTypeEntityAll = new RecordTypeEntity();
            recordTypeEntityAll.id = "0";
            recordTypeEntityAll.title = "全部";
            recordTypes.add(recordTypeEntityAll);
            for (int i = 0; i < mInitDataEntity.mPeriodEntities.size(); i++) {
                RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
                recordTypeEntity.id = i + "";
                // The unit code picks the label suffix: period "30" with unit "0" gives "30天", and
                // "3" with "1" gives "3月". Any other unit leaves the title unset.
                if (mInitDataEntity.mPeriodEntities.get(i).periodUnit.equals("0")) {
                    recordTypeEntity.title = mInitDataEntity.mPeriodEntities.get(i).period + "天";
                } else if (mInitDataEntity.mPeriodEntities.get(i).periodUnit.equals("1")) {
                    recordTypeEntity.title = mInitDataEntity.mPeriodEntities.get(i).period + "月";
                }
                recordTypes.add(recordTypeEntity);
            }

            recordTypesRate.clear();
            RecordTypeRateEntity recordTypeEntityRate = new RecordTypeRateEntity();
            recordTypeEntityRate.id = "0";
            recordTypeEntityRate.title = "全部";
            recordTypesRate.add(recordTypeEntityRate);
            for (int i = 0; i < mInitDataEntity.mProductRateEntities.size(); i++) {
                RecordTypeRateEntity recordTypeEntity = new RecordTypeRateEntity();
                recordTypeEntity.id = i + "";
                // An empty minRate gives an upper-bound label, e.g. maxRate "8" gives "8%以下". An
                // empty maxRate gives "10%及以上" for minRate "10", and both set gives "8%-10%".
                if (Utils.isEmpty(mInitDataEntity.mProductRateEntities.get(i).minRate)) {
                    recordTypeEntity.title = mInitDataEntity.mProductRateEntities.get(i).maxRate + "%以下";
                } else if (Utils.isEmpty(mInitDataEntity.mProductRateEntities.get(i).maxRate)) {
                    recordTypeEntity.title = mInitDataEntity.mProductRateEntities.get(i).minRate + "%及以上";
                } else {
                    recordTypeEntity.title = mInitDataEntity.mProductRateEntities.get(i).minRate + "%-" + mInitDataEntity.mProductRateEntities.get(i).maxRate + "%";
                }
                recordTypesRate.add(recordTypeEntity);
            }
        }
        // The fragment starts in "all" mode, with no period or rate filter.
        all = "0";
        tv_rl_pop_all.setTextColor(getResources().getColor(R.color.base_orange));
    }

    @Override
    public void initViews() {

        lv_activity_my_investment_record = (PullToRefreshListView) getView().findViewById(R.id.lv_activity_my_investment_record);
        lv_activity_my_investment_record.setMode(PullToRefreshBase.Mode.BOTH);
        // The no-data view is added as a list footer and shown or hidden by onSuccess and
        // onFailure, rather than replacing the list.
        View all_no_data = LayoutInflater.from(mActivity).inflate(R.layout.all_no_data_2, null);
        ll_fragment_my_coupon_no_data = (LinearLayout) all_no_data.findViewById(R.id.ll_fragment_my_coupon_no_data);
        lv_activity_my_investment_record.getRefreshableView().addFooterView(all_no_data);

        // The reservation entry appears only when the init data has a non-empty
        // investorOrderConfigs and investorOrderEntrySwitch is "1".
        if (PreferenceUtils.getInitData(mActivity) != null
                && !Utils.isEmpty(PreferenceUtils.getInitData(mActivity).investorOrderConfigs)
                && "1".equals(PreferenceUtils.getInitData(mActivity).investorOrderEntrySwitch)) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_appointment_bid_entrance, null);
            ll_view_appointment_bid_entrance = (LinearLayout) view.findViewById(R.id.ll_view_appointment_bid_entrance);
            iv_view_appointment_bid_entrance_introduce = (ImageView) view.findViewById(R.id.iv_view_appointment_bid_entrance_introduce);
            tv_view_appointment_bid_entrance_rate = (TextView) view.findViewById(R.id.tv_view_appointment_bid_entrance_rate);
            tv_view_appointment_bid_entrance_period = (TextView) view.findViewById(R.id.tv_view_appointment_bid_entrance_period);
            tv_view_appointment_bid_entrance_period_unit = (TextView) view.findViewById(R.id.tv_view_appointment_bid_entrance_period_unit);
            tv_view_appointment_bid_entrance_to = (TextView) view.findViewById(R.id.tv_view_appointment_bid_entrance_to);
            apv_view_appointment_bid_entrance = (AppointmentPeriodView) view.findViewById(R.id.apv_view_appointment_bid_entrance);
            apv_view_appointment_bid_entrance.setOnAppointmentPeriodListening(this);
            tv_view_appointment_bid_entrance_to.setOnClickListener(this);
            iv_view_appointment_bid_entrance_introduce.setOnClickListener(this);
            ll_view_appointment_bid_entrance.setVisibility(View.VISIBLE);
            apv_view_appointment_bid_entrance.showData(PreferenceUtils.getInitData(mActivity).investorOrderConfigs);
            // Adding this header shifts row positions by one, which onItemClick corrects for.
            lv_activity_my_investment_record.getRefreshableView().addHeaderView(view);
        }

        lv_activity_my_investment_record.setOnItemClickListener(this);
        lv_activity_my_investment_record.setOnRefreshListener(this);
        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSpeedSlow();
        rl_pop_annual_lending_rate = (RelativeLayout) getView().findViewById(R.id.rl_pop_annual_lending_rate);
        rl_pop_loan_time_limit = (RelativeLayout) getView().findViewById(R.id.rl_pop_loan_time_limit);
        rl_pop_all = (RelativeLayout) getView().findViewById(R.id.rl_pop_all);

        tv_iv_pop_annual_lending_rate = (TextView) getView().findViewById(R.id.tv_iv_pop_annual_lending_rate);
        tv_iv_pop_loan_time_limit = (TextView) getView().findViewById(R.id.tv_iv_pop_loan_time_limit);
        tv_rl_pop_all = (TextView) getView().findViewById(R.id.tv_rl_pop_all);

        rl_pop_annual_lending_rate.setOnClickListener(this);
        rl_pop_loan_time_limit.setOnClickListener(this);
        rl_pop_all.setOnClickListener(this);
        // The adapter is given the same list that onSuccess fills, so notifyDataSetChanged is
        // enough to show new data.
        manageMoneyFragmentProjectAdapter = new ManageMoneyFragmentProjectAdapter(mActivity, manageMoneyEntities);
        lv_activity_my_investment_record.setAdapter(manageMoneyFragmentProjectAdapter);
    }


    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Only product-list responses are handled here; the refresh indicator is stopped first so
        // it ends even when the body is not a ManageMoneyListEntity.
        if (TagFinal.API_PRODUCT_LIST == tag) {
            lv_activity_my_investment_record.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyListEntity) {
                // An empty maxId means this was a first-page load, so the old rows are dropped
                // before the new ones are appended.
                if ("".equals(maxId)) {
                    manageMoneyEntities.clear();
                }
                manageMoneyEntities.addAll(((ManageMoneyListEntity) baseEntity).manageMoneyEntities);
                if (!Utils.isEmpty(manageMoneyEntities)) {
                    // The next pull-up uses the last item's id as its cursor; e.g. if the page
                    // ends with id "57", the next request sends maxId=57.
                    maxId = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
                manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // On failure the rows already loaded are kept, and the no-data footer shows only if there
        // are none.
        if (TagFinal.API_PRODUCT_LIST == tag) {
            lv_activity_my_investment_record.onRefreshComplete();
            if (!Utils.isEmpty(manageMoneyEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Selecting a rate or period filter clears "all" mode and greys its label, so
        // getManageMoneyList will send the chosen filters.
        if (v == rl_pop_annual_lending_rate) {
            tv_rl_pop_all.setTextColor(getResources().getColor(R.color.text_1));
            all = "";
            ratePopupWindow = new ProductPeriodRatePopupWindow(mActivity, tv_iv_pop_annual_lending_rate.getText().toString(), tv_iv_pop_loan_time_limit.getText().toString(),
                    recordTypesRate, new ProductPeriodRatePopupWindow.OnTypeItemClickListener() {
                @Override
                public void onTypeClick(int index, final String title) {
                    accountType = recordTypesRate.get(index).id;
                    tv_iv_pop_annual_lending_rate.setText(title);
                    tv_iv_pop_annual_lending_rate.setTextColor(getResources().getColor(R.color.base_orange));
                    // The request is sent only when the init data has rate entries; otherwise the
                    // label changes but the list is not reloaded.
                    if (mInitDataEntity != null && !mInitDataEntity.mProductRateEntities.isEmpty()) {
                        maxId = "";
                        if (title.equals("全部")) {
                            minRate = "";
                            maxRate = "";
                        } else {
                            for (int i = 0; i < mInitDataEntity.mProductRateEntities.size(); i++) {
                                // The loop matches entry index-1 because popup entry 0 is "全部".
                                // For example, index 2 takes the second rate range's minRate and
                                // maxRate.
                                if (index - 1 == i) {
                                    minRate = mInitDataEntity.mProductRateEntities.get(i).minRate;
                                    maxRate = mInitDataEntity.mProductRateEntities.get(i).maxRate;
                                }
                            }
                        }
                        // The period filter, kept from the period popup, is sent together with the
                        // new rate range, so the two filters combine.
                        getManageMoneyList(all, period, periodUnit, minRate, maxRate);
                        manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
                    }
                }
            });
            ratePopupWindow.showPopupWindow();
        } else if (v == rl_pop_loan_time_limit) {
            tv_rl_pop_all.setTextColor(getResources().getColor(R.color.text_1));
            all = "";
            periodPopupWindow = new ProductPeriodPopupWindow(mActivity, tv_iv_pop_annual_lending_rate.getText().toString(), tv_iv_pop_loan_time_limit.getText().toString(),
                    recordTypes, new ProductPeriodPopupWindow.OnTypeItemClickListener() {
                @Override
                public void onTypeClick(int index, final String title) {
                    accountType = recordTypes.get(index).id;
                    tv_iv_pop_loan_time_limit.setText(title);
                    tv_iv_pop_loan_time_limit.setTextColor(getResources().getColor(R.color.base_orange));
                    // The cursor is reset so that onSuccess replaces the list instead of appending
                    // filtered results to the old rows.
                    maxId = "";
                    if (title.equals("全部")) {
                        period = "";
                        periodUnit = "";
                    } else {
                        if (mInitDataEntity != null && !mInitDataEntity.mPeriodEntities.isEmpty()) {
                            for (int i = 0; i < mInitDataEntity.mPeriodEntities.size(); i++) {
                                if (index - 1 == i) {
                                    period = mInitDataEntity.mPeriodEntities.get(i).period;
                                    periodUnit = mInitDataEntity.mPeriodEntities.get(i).periodUnit;
                                }
                            }
                        }
                    }
                    getManageMoneyList(all, period, periodUnit, minRate, maxRate);
                    manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
                }
            });
            periodPopupWindow.showPopupWindow();
        } else if (v == rl_pop_all) {
            // This clears every filter and the cursor, restores the default labels, and reloads
            // the first page unfiltered.
            all = "0";
            maxId = "";
            minRate = "";
            maxRate = "";
            period = "";
            periodUnit = "";
            tv_iv_pop_annual_lending_rate.setTextColor(getResources().getColor(R.color.text_1));
            tv_iv_pop_annual_lending_rate.setText("年出借利率");
            tv_iv_pop_loan_time_limit.setTextColor(getResources().getColor(R.color.text_1));
            tv_iv_pop_loan_time_limit.setText("出借期限");
            tv_rl_pop_all.setTextColor(getResources().getColor(R.color.base_orange));
            getManageMoneyList(all, period, periodUnit, minRate, maxRate);
            manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
        } else if (v == tv_view_appointment_bid_entrance_to) {
            if (apv_view_appointment_bid_entrance == null) {
                return;
            }
            Map<String, String> map = apv_view_appointment_bid_entrance.getInvestorOrderConfig();
            if (map == null) {
                return;
            }
            AppointmentDetailsActyivity.launchActivity(mActivity, map);
            StatisticsUtils.getInstance().addSpoor("2", "my_invest_investor_order");
        } else if (v == iv_view_appointment_bid_entrance_introduce) {
            if (PreferenceUtils.getInitData(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getInitData(mActivity).orderDialogMap)) {
                DescribeDialog.getInstance(mActivity).show(PreferenceUtils.getInitData(mActivity).orderDialogMap.get("dataKey"), PreferenceUtils.getInitData(mActivity).orderDialogMap.get("dataValue"), 0, null);
            }
        }
    }

    /**
     * Builds and posts one page request. maxId is sent only when non-empty, so an empty cursor
     * asks for the first page, and each filter is added only when set. Results arrive through
     * onSuccess or onFailure under TagFinal.API_PRODUCT_LIST.
     */
    private void getManageMoneyList(String all, String period, String periodUnit, String minRate, String maxRate) {
        RequestParams requestParams = new RequestParams(getUrl("product/list"));
        if (!Utils.isEmpty(maxId)) {
            requestParams.addBodyParameter("maxId", maxId);
        }
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
        // Non-empty all means "all" mode, so only the category is sent; otherwise the non-empty
        // filters follow it.
        if (!Utils.isEmpty(all)) {
            requestParams.addBodyParameter("productCategoryId", "0");
        } else {
            requestParams.addBodyParameter("productCategoryId", "0");
            if (!Utils.isEmpty(period)) {
                requestParams.addBodyParameter("period", period);
            }
            if (!Utils.isEmpty(periodUnit)) {
                requestParams.addBodyParameter("periodUnit", periodUnit);
            }
            if (!Utils.isEmpty(minRate)) {
                requestParams.addBodyParameter("minRate", minRate);
            }
            if (!Utils.isEmpty(maxRate)) {
                requestParams.addBodyParameter("maxRate", maxRate);
            }
        }
        onRequestPost(TagFinal.API_PRODUCT_LIST, requestParams, new ManageMoneyListEntity());
    }

    /**
     * Reloads the first page with the current filters; called from onResume.
     */
    public void refreshData() {
        maxId = "";
        getManageMoneyList(all, period, periodUnit, minRate, maxRate);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header rows, so the data index is position minus one, minus one
        // more when the reservation entry is visible. With the entry shown, position 2 maps to
        // index 0, and results below zero are ignored.
        if (!Utils.isEmpty(manageMoneyEntities)) {
            int cuPosition = position;
            if (ll_view_appointment_bid_entrance != null && ll_view_appointment_bid_entrance.getVisibility() == View.VISIBLE) {
                cuPosition--;
            }
            cuPosition--;
            if (cuPosition < 0) return;
            // productCategoryType "0" opens ManageMoneyDetailsActivity; any other value opens the
            // scattered details screen.
            if ("0".equals(manageMoneyEntities.get(cuPosition).productCategoryType)) {
                ManageMoneyDetailsActivity.launchActivity(mActivity, manageMoneyEntities.get(cuPosition).id);
            } else {
                ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, manageMoneyEntities.get(cuPosition).id);
            }
        }
    }

    @Override
    public void onAppointmentSelect() {
        if (apv_view_appointment_bid_entrance == null) {
            return;
        }
        Map<String, String> map = apv_view_appointment_bid_entrance.getInvestorOrderConfig();
        if (map == null) {
            return;
        }
        if (tv_view_appointment_bid_entrance_rate != null) {
            tv_view_appointment_bid_entrance_rate.setText(Utils.doDecimalFormat(map.get("repayRate")));
        }
        if (tv_view_appointment_bid_entrance_period == null || tv_view_appointment_bid_entrance_period_unit == null) {
            return;
        }
        String unit = "";
        // Unit codes map "0" to 天, "1" to 个月 and "2" to 年; any other code leaves the unit label
        // blank.
        if ("0".equals(map.get("periodUnit"))) {
            unit = "天";
        } else if ("1".equals(map.get("periodUnit"))) {
            unit = "个月";
        } else if ("2".equals(map.get("periodUnit"))) {
            unit = "年";
        }
        tv_view_appointment_bid_entrance_period.setText(map.get("period"));
        tv_view_appointment_bid_entrance_period_unit.setText(unit);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the cursor so the response replaces the list.
        maxId = "";
        getManageMoneyList(all, period, periodUnit, minRate, maxRate);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up keeps maxId, so the request continues after the last loaded item and onSuccess
        // appends the new rows.
        flag = "up";
        getManageMoneyList(all, period, periodUnit, minRate, maxRate);
    }

    /**
     * Passes the flag straight to the adapter, which decides how rows are displayed.
     */
    public void onMakeZero(boolean isMakeZero) {
        manageMoneyFragmentProjectAdapter.onMakeZero(isMakeZero);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
