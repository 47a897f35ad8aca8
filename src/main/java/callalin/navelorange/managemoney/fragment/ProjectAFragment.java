/*
 * Lists the products of one category, given as cuId, in a ListView wrapped by a pull-to-refresh
 * scroll view, loaded page by page with an id cursor. onActivityCreated restores cuId when state
 * was saved, builds the views, shows a loading dialog and makes the first request.
 * getManageMoneyList posts only when the cached init data has product categories. onSuccess or
 * onFailure then fill the list the adapter reads and switch between the list and the empty view.
 * Pulling down resets max_id and replaces the rows; pulling up sends max_id and appends the next
 * page.
 */
package callalin.navelorange.managemoney.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.entity.InitDataEntity;
import callalin.navelorange.managemoney.activity.ManageMoneyDetailsActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyFragmentProjectAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class ProjectAFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView ptrsv_fragment_manage_money_project_a;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private ListView lv_fragment_manage_money_project_a;
    private ManageMoneyFragmentProjectAdapter manageMoneyFragmentProjectAdapter;
    private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();
    /**
     * Paging cursor holding the id of the last loaded product; while it is empty, the next request
     * is for the first page and its reply replaces the list.
     */
    private String max_id = "";
    /**
     * Category id sent as productCategoryId. newInstance sets it in the field rather than in the
     * arguments, so onSaveInstanceState and onActivityCreated carry it across recreation.
     */
    public String cuId = "";

    public static ProjectAFragment newInstance(String id) {
        ProjectAFragment fragment = new ProjectAFragment();
        fragment.cuId = id;
        return fragment;
    }

    private void getManageMoneyList() {
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(mActivity);
        // The init data only gates the request; its categories are not read here, and cuId alone
        // chooses the category.
        if (initDataEntity != null && !Utils.isEmpty(initDataEntity.dataProductCategoryEntities)) {
            RequestParams requestParams = new RequestParams(getUrl("product/list"));

            if (!Utils.isEmpty(max_id)) {
                requestParams.addBodyParameter("maxId", max_id);
            }
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
            requestParams.addBodyParameter("productCategoryId", cuId);

            onRequestPost(TagFinal.API_PRODUCT_LIST, requestParams, new ManageMoneyListEntity());
        } else {
            // With no init data or no categories nothing is posted, so the spinner and the loading
            // dialog started in onActivityCreated are stopped here rather than left running with
            // no request in flight.
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            LoadingDialog.stop_WaitingDialog();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved because cuId lives only in a field; onActivityCreated reads it back.
        outState.putString("cuId", cuId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);

        if (TagFinal.API_PRODUCT_LIST == tag) {
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyListEntity) {
                // An empty cursor means a first load or a pull down, so the old rows are dropped
                // first.
                if ("".equals(max_id))
                    manageMoneyEntities.clear();
                if (!Utils.isEmpty(((ManageMoneyListEntity) baseEntity).manageMoneyEntities)) {
                    manageMoneyEntities.addAll(((ManageMoneyListEntity) baseEntity).manageMoneyEntities);
                    // Moves the cursor to the last row's id: rows ending in id 120 make the next
                    // pull up send maxId=120. An empty page leaves it as it is.
                    max_id = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                }
                manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
                // Visibility follows the whole list, so an empty later page keeps earlier rows
                // shown; only a list with no rows at all shows the empty view.
                if (!Utils.isEmpty(manageMoneyEntities)) {
                    max_id = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                    lv_fragment_manage_money_project_a.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_fragment_manage_money_project_a.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_PRODUCT_LIST == tag) {
            // A failure keeps the loaded rows; it stops the spinner and picks the visible view
            // from what is already loaded.
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (!Utils.isEmpty(manageMoneyEntities)) {
                lv_fragment_manage_money_project_a.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_fragment_manage_money_project_a.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOutLogin(int tag) {
        // Ends the refresh before the base class handles the logout.
        ptrsv_fragment_manage_money_project_a.onRefreshComplete();
        super.onOutLogin(tag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_project_a, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the cuId set by newInstance only when state was saved; a missing key yields an
        // empty string.
        if (savedInstanceState != null) {
            cuId = savedInstanceState.getString("cuId", "");
        }
        initViews();
        // Shown before the first request so it is visible while page one loads; pulling to refresh
        // does not start it.
        LoadingDialog.StartWaitingDialog(mActivity);
        getManageMoneyList();
    }

    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_fragment_manage_money_project_a = (PullToRefreshScrollView) getView().findViewById(R.id.ptrsv_fragment_manage_money_project_a);
        // BOTH lets pulling down reload page one and pulling up fetch the next page.
        ptrsv_fragment_manage_money_project_a.setMode(PullToRefreshBase.Mode.BOTH);
        lv_fragment_manage_money_project_a = (ListView) getView().findViewById(R.id.lv_fragment_manage_money_project_a);
        manageMoneyFragmentProjectAdapter = new ManageMoneyFragmentProjectAdapter(mActivity, manageMoneyEntities);
        lv_fragment_manage_money_project_a.setAdapter(manageMoneyFragmentProjectAdapter);
        lv_fragment_manage_money_project_a.setOnItemClickListener(this);
        ptrsv_fragment_manage_money_project_a.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header row is added to this plain ListView here, so position indexes
        // manageMoneyEntities directly.
        ManageMoneyDetailsActivity.launchActivity(mActivity, manageMoneyEntities.get(position).id);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        max_id = "";
        getManageMoneyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getManageMoneyList();
    }
}
