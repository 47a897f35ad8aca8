/*
 * Lists the products of one category in a pull-to-refresh list, paging through "product/list" with
 * a `maxId` cursor and the category id. For category "0", when the saved init data enables it, an
 * appointment entrance is added as a list header. That header has a period picker whose choice
 * updates its rate and period labels, a button that opens appointment details, and an icon that
 * opens a description dialog. A tap on a product row is mapped back past the header rows to a list
 * index, which opens one of two detail screens. The first load and the public refreshData both
 * start a reload 500 ms after being called by showing the refresh indicator and calling the
 * pull-down handler.
 */
package callalin.navelorange.managemoney.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import callalin.navelorange.managemoney.activity.AppointmentDetailsActyivity;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyFragmentProjectAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.DescribeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.AppointmentPeriodView;

/**
 * 大家具体对应的的内容分类
 */

public class ManageMoneySanBaioContentFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, AppointmentPeriodView.OnAppointmentPeriodListening, View.OnClickListener {
    private PullToRefreshListView ptrsv_fragment_manage_money_project_a;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private LinearLayout ll_view_appointment_bid_entrance;
    private ImageView iv_view_appointment_bid_entrance_introduce;
    private AppointmentPeriodView apv_view_appointment_bid_entrance;
    /**
     * The header fields stay null unless initViews inflated the appointment header, which is why
     * the listener code checks them before use.
     */
    private TextView tv_view_appointment_bid_entrance_rate, tv_view_appointment_bid_entrance_period, tv_view_appointment_bid_entrance_period_unit, tv_view_appointment_bid_entrance_to;

    /**
     * Paging cursor: empty means the next reply replaces the list, and it is then left out of the
     * request.
     */
    private String maxId = "";
    private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();
    private ManageMoneyFragmentProjectAdapter manageMoneyFragmentProjectAdapter;

    /**
     * Its id is sent as the product category, decides whether the header is added and affects
     * position mapping, and its title is used in the statistics event.
     */
    private RecordTypeEntity recordTypeEntity;

    public static ManageMoneySanBaioContentFragment newInstance(RecordTypeEntity recordTypeEntity) {
        ManageMoneySanBaioContentFragment fragment = new ManageMoneySanBaioContentFragment();
        fragment.recordTypeEntity = recordTypeEntity;
        // kept in the arguments too, so that a recreated fragment still has it
        Bundle args = new Bundle();
        args.putSerializable("recordType", recordTypeEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_sanbaio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // A fragment rebuilt by the system does not pass through newInstance, so the category
            // is read back here before initViews needs it.
            recordTypeEntity = (RecordTypeEntity) getArguments().getSerializable("recordType");
        }
        initViews();
        // The first load is started after 500 ms by showing the refresh indicator and calling
        // onPullDownToRefresh; it is skipped if products were already loaded in that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(manageMoneyEntities)) {
                    ptrsv_fragment_manage_money_project_a.onRefreshComplete();
                    ptrsv_fragment_manage_money_project_a.setRefreshing(true);
                    onPullDownToRefresh(ptrsv_fragment_manage_money_project_a);
                }
            }
        }, 500);
    }

    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_fragment_manage_money_project_a = (PullToRefreshListView) getView().findViewById(R.id.ptrsv_fragment_manage_money_project_a);
        // Both directions are enabled: pulling down reloads from the first page, and pulling up
        // fetches the next page after maxId.
        ptrsv_fragment_manage_money_project_a.setMode(PullToRefreshBase.Mode.BOTH);

        // The header is built only when all of these hold: the category id is "0", init data
        // exists, its investorOrderConfigs is non-empty and investorOrderEntrySwitch is "1".
        if (recordTypeEntity != null && "0".equals(recordTypeEntity.id) && PreferenceUtils.getInitData(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getInitData(mActivity).investorOrderConfigs) && "1".equals(PreferenceUtils.getInitData(mActivity).investorOrderEntrySwitch)) {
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
            ptrsv_fragment_manage_money_project_a.getRefreshableView().addHeaderView(view);
        }

        manageMoneyFragmentProjectAdapter = new ManageMoneyFragmentProjectAdapter(mActivity, manageMoneyEntities);
        ptrsv_fragment_manage_money_project_a.setAdapter(manageMoneyFragmentProjectAdapter);
        ptrsv_fragment_manage_money_project_a.setOnItemClickListener(this);
        ptrsv_fragment_manage_money_project_a.setOnRefreshListener(this);
    }

    /**
     * 获取产品列表
     */
    private void getManageMoneyList() {
        if (recordTypeEntity != null) {
            RequestParams requestParams = new RequestParams(getUrl("product/list"));
            // The first page omits maxId entirely, while later pages send the id of the last
            // loaded product.
            if (!Utils.isEmpty(maxId))
                requestParams.addBodyParameter("maxId", maxId);
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
            requestParams.addBodyParameter("productCategoryId", recordTypeEntity.id);

            onRequestPost(TagFinal.API_PRODUCT_LIST, requestParams, new ManageMoneyListEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        //产品列表
        if (TagFinal.API_PRODUCT_LIST == tag) {
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyListEntity) {
                // An empty cursor means this reply is a fresh first page, so previous products are
                // discarded.
                if ("".equals(maxId))
                    manageMoneyEntities.clear();

                // An empty or missing page leaves both the list and the cursor unchanged, so a
                // later pull-up repeats the same request.
                if (!Utils.isEmpty(((ManageMoneyListEntity) baseEntity).manageMoneyEntities)) {
                    manageMoneyEntities.addAll(((ManageMoneyListEntity) baseEntity).manageMoneyEntities);
                    maxId = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                }
                manageMoneyFragmentProjectAdapter.notifyDataSetChanged();

                // Visibility is decided from the whole accumulated list, so an empty later page
                // keeps earlier products visible.
                if (!Utils.isEmpty(manageMoneyEntities)) {
                    maxId = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_PRODUCT_LIST == tag) {
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            // On failure the products already loaded stay visible, and the no-data view appears
            // only if there are none.
            if (!Utils.isEmpty(manageMoneyEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOutLogin(int tag) {
        // The indicator is stopped first, so it does not stay spinning when the base class handles
        // the logout.
        ptrsv_fragment_manage_money_project_a.onRefreshComplete();
        super.onOutLogin(tag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts leading list rows, so one is always subtracted and one more
        // when the header exists; with the header, position 2 maps to index 0, and positions 0 and
        // 1 become negative and are ignored.
        int cuPosition = position;
        if ("0".equals(recordTypeEntity.id) && ll_view_appointment_bid_entrance != null) {
            cuPosition--;
        }
        cuPosition--;
        if (cuPosition >= 0) {
            // A productCategoryType of "0" opens the regular details screen, and any other value
            // opens the scattered details screen.
            if ("0".equals(manageMoneyEntities.get(cuPosition).productCategoryType)) {
                ManageMoneyDetailsActivity.launchActivity(mActivity, manageMoneyEntities.get(cuPosition).id);
            } else {
                ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, manageMoneyEntities.get(cuPosition).id);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The cursor is cleared so that getManageMoneyList omits it and onSuccess replaces the
        // list.
        maxId = "";
        getManageMoneyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The statistics event is recorded before the request, so its name carries the category
        // title and the cursor of the page being asked for.
        StatisticsUtils.getInstance().addSpoor("2", "home_bidCategoryId_maxid" + recordTypeEntity.title + maxId);
        getManageMoneyList();
    }

    /**
     * Returns to the first page after 500 ms by clearing the cursor, showing the refresh
     * indicator and starting the reload.
     */
    public void refreshData() {
        // Unlike the first load in onActivityCreated, this reload runs even when products are
        // already shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                maxId = "";
                ptrsv_fragment_manage_money_project_a.onRefreshComplete();
                ptrsv_fragment_manage_money_project_a.setRefreshing(true);
                onPullDownToRefresh(ptrsv_fragment_manage_money_project_a);
            }
        }, 500);
    }

    @Override
    public void onAppointmentSelect() {
        if (apv_view_appointment_bid_entrance != null) {
            // The picker's current selection is read as a string map, with keys "repayRate",
            // "periodUnit" and "period" used here.
            Map<String, String> map = apv_view_appointment_bid_entrance.getInvestorOrderConfig();
            if (map != null) {
                if (tv_view_appointment_bid_entrance_rate != null) {
                    tv_view_appointment_bid_entrance_rate.setText(Utils.doDecimalFormat(map.get("repayRate")));
                }

                if (tv_view_appointment_bid_entrance_period != null && tv_view_appointment_bid_entrance_period_unit != null) {
                    String unit = "";
                    // Unit codes "0", "1" and "2" map to day, month and year labels, and any other
                    // code leaves the unit blank.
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
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Both header views share this listener and are told apart by identity, and a click on any
        // other view does nothing.
        if (v == tv_view_appointment_bid_entrance_to) {
            if (apv_view_appointment_bid_entrance != null) {
                Map<String, String> map = apv_view_appointment_bid_entrance.getInvestorOrderConfig();
                if (map != null) {
                    // The selected config map is passed to the appointment details screen, and a
                    // statistics event is recorded only when a selection exists.
                    AppointmentDetailsActyivity.launchActivity(mActivity, map);
                    StatisticsUtils.getInstance().addSpoor("2", "my_invest_investor_order");

                }
            }
        } else if (v == iv_view_appointment_bid_entrance_introduce) {
            // The dialog is shown only when init data has a non-empty orderDialogMap, whose
            // "dataKey" and "dataValue" entries supply the two texts.
            if (PreferenceUtils.getInitData(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getInitData(mActivity).orderDialogMap)) {
                DescribeDialog.getInstance(mActivity).show(PreferenceUtils.getInitData(mActivity).orderDialogMap.get("dataKey"), PreferenceUtils.getInitData(mActivity).orderDialogMap.get("dataValue"), 0, null);
            }
        }
    }
}
