/*
 * Lists the products of the second category from the cached init data in a ListView inside a
 * pull-to-refresh scroll view, loaded page by page with an id cursor. onActivityCreated builds the
 * views, shows a loading dialog and requests the first page. getManageMoneyList posts the category
 * id and the cursor. onSuccess or onFailure, matched by tag, then update the list shared with the
 * adapter and switch between the list and the empty view. Pulling down clears max_id and replaces
 * the rows; pulling up sends max_id and appends.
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

public class ProjectBFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView ptrsv_fragment_manage_money_project_b;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private ListView lv_fragment_manage_money_project_b;
    private ManageMoneyFragmentProjectAdapter manageMoneyFragmentProjectAdapter;
    /**
     * Backing list shared with the adapter by reference; it is only cleared and refilled, so the
     * adapter always sees the current rows.
     */
    private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();
    /**
     * Paging cursor holding the id of the last loaded product; empty means the next request is for
     * the first page.
     */
    private String max_id = "";

    /**
     * Takes no arguments; the category is read from the init data on each request, so nothing
     * needs saving across recreation.
     */
    public static ProjectBFragment newInstance() {
        ProjectBFragment fragment = new ProjectBFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_project_b, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The dialog covers the first load only; later pulls show the refresh spinner instead.
        LoadingDialog.StartWaitingDialog(mActivity);
        getManageMoneyList();
    }

    private void getManageMoneyList() {
        // The init data is fetched on every call rather than kept in a field.
        InitDataEntity initDataEntity = PreferenceUtils.getInitData(mActivity);
        // this tab lists the second product category
        if (initDataEntity != null && initDataEntity.dataProductCategoryEntities.size() > 1) {
            RequestParams requestParams = new RequestParams(getUrl("product/list"));
            if (!Utils.isEmpty(max_id)) {
                requestParams.addBodyParameter("maxId", max_id);
            }
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
            // Index 1 is valid because of the size check: with three categories, the id of the
            // second one is sent.
            requestParams.addBodyParameter("productCategoryId", initDataEntity.dataProductCategoryEntities.get(1).id);

            onRequestPost(TagFinal.API_PRODUCT_LIST, requestParams, new ManageMoneyListEntity());
        } else {
            // With no init data or fewer than two categories nothing is posted, so the spinner and
            // the loading dialog are stopped here rather than left running.
            ptrsv_fragment_manage_money_project_b.onRefreshComplete();
            LoadingDialog.stop_WaitingDialog();
        }

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_PRODUCT_LIST == tag) {
            ptrsv_fragment_manage_money_project_b.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyListEntity) {
                // An empty cursor marks a first load or a pull down, so the old rows are dropped
                // before the new page is added.
                if ("".equals(max_id))
                    manageMoneyEntities.clear();
                if (!Utils.isEmpty(((ManageMoneyListEntity) baseEntity).manageMoneyEntities)) {
                    manageMoneyEntities.addAll(((ManageMoneyListEntity) baseEntity).manageMoneyEntities);
                    // Moves the cursor to the last row's id for the next pull up; an empty page
                    // leaves it unchanged.
                    max_id = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                }
                manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
                // The view choice depends on all loaded rows, so an empty later page keeps the
                // earlier rows shown.
                if (!Utils.isEmpty(manageMoneyEntities)) {
                    max_id = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                    lv_fragment_manage_money_project_b.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_fragment_manage_money_project_b.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_PRODUCT_LIST == tag) {
            // A failure keeps the loaded rows; it only stops the spinner and picks the view from
            // what is already loaded.
            ptrsv_fragment_manage_money_project_b.onRefreshComplete();
            if (!Utils.isEmpty(manageMoneyEntities)) {
                lv_fragment_manage_money_project_b.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_fragment_manage_money_project_b.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_fragment_manage_money_project_b = (PullToRefreshScrollView) getView().findViewById(R.id.ptrsv_fragment_manage_money_project_b);

        ptrsv_fragment_manage_money_project_b.setMode(PullToRefreshBase.Mode.BOTH);
        // Registering the listener before the ListView is set up is harmless, because no refresh
        // can start until the view is shown.
        ptrsv_fragment_manage_money_project_b.setOnRefreshListener(this);
        lv_fragment_manage_money_project_b = (ListView) getView().findViewById(R.id.lv_fragment_manage_money_project_b);
        manageMoneyFragmentProjectAdapter = new ManageMoneyFragmentProjectAdapter(mActivity, manageMoneyEntities);
        lv_fragment_manage_money_project_b.setAdapter(manageMoneyFragmentProjectAdapter);
        lv_fragment_manage_money_project_b.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header row is added to this ListView here, so position indexes manageMoneyEntities
        // directly.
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
