/*
 * Shows the bid records of one product in a pull-to-refresh list, loaded page by page from the
 * product/investRecordList request. newInstance sets the product id, and onActivityCreated binds
 * the views and then asks for the first page. Pulling down resets the maxId cursor so the next
 * reply replaces the list, while pulling up keeps it so the reply is appended. onSuccess and
 * onFailure change the record list the adapter also reads, then show either the list or the
 * no-data layout depending on whether any records are held.
 */
package callalin.navelorange.managemoney.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import callalin.navelorange.managemoney.activity.ManageMoneyTBJLActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyTBJLAdapter;
import callalin.navelorange.managemoney.entity.TBJLEntity;
import callalin.navelorange.managemoney.entity.TBJLListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * description：投标记录
 */
public class ManageMoneyTBJLFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * The adapter is built on this same list instance, so the list is filled and cleared in place
     * and notifyDataSetChanged is enough to redraw it.
     */
    private List<TBJLEntity> tbjlEntities = new ArrayList<>();
    public String productId;
    /**
     * Paging cursor sent as maxId. Empty asks for the first page and tells onSuccess to replace
     * the list rather than append. After each non-empty reply it holds the id of the last record
     * held.
     */
    private String maxId = "";
    private LinearLayout ll_fragment_my_coupon_no_data;
    // 滚动视图
    private PullToRefreshScrollView ptrsv_activity_manage_money_tbjl;
    // 投标记录
    private ListViewForScrollView lvfsv_activity_manage_money_tbjl;
    // adapter
    private ManageMoneyTBJLAdapter manageMoneyTBJLAdapter;

    /**
     * productId is set only on the field, not in the fragment arguments.
     */
    public static ManageMoneyTBJLFragment newInstance(String productId) {
        ManageMoneyTBJLFragment manageMoneyTBJLFragment = new ManageMoneyTBJLFragment();
        manageMoneyTBJLFragment.productId = productId;
        return manageMoneyTBJLFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_manage_money_tbjl, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before the first request because getTBJL may call onRefreshComplete on
        // the scroll view straight away.
        initViews();
        getTBJL();
    }

    private void getTBJL() {
        // With no productId no request is sent, so the list stays as it is and the pull spinner is
        // stopped here.
        if (!Utils.isEmpty(productId)) {
            RequestParams requestParams = new RequestParams(getUrl("product/investRecordList"));
            requestParams.addBodyParameter("productId", productId);
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
            requestParams.addBodyParameter("maxId", maxId);
            // The reply is matched by this tag in onSuccess or onFailure.
            onRequestPost(TagFinal.API_PRODUNT_INVEST_RECORD_LIST, requestParams, new TBJLListEntity());
        } else {
            ptrsv_activity_manage_money_tbjl.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Only this request's tag is handled. The spinner is stopped before the type check, so it
        // also stops when the body is not a TBJLListEntity.
        if (tag == TagFinal.API_PRODUNT_INVEST_RECORD_LIST) {
            ptrsv_activity_manage_money_tbjl.onRefreshComplete();
            if (baseEntity instanceof TBJLListEntity) {
                // An empty cursor means a first-page or pull-down request, so old records are
                // dropped. For example, after a pull-down the 20 records shown are cleared and
                // replaced by the new page, while a pull-up reply is added after those 20.
                if (Utils.isEmpty(maxId)) {
                    tbjlEntities.clear();
                }
                tbjlEntities.addAll(((TBJLListEntity) baseEntity).tbjlEntities);
                manageMoneyTBJLAdapter.notifyDataSetChanged();

                if (!Utils.isEmpty(tbjlEntities)) {
                    // The id of the last record held becomes the cursor that the next pull-up
                    // sends as maxId.
                    maxId = tbjlEntities.get(tbjlEntities.size() - 1).id;
                    // 能刷出来,说明还有接着刷的可能性
                    lvfsv_activity_manage_money_tbjl.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    // When no records are held, even after a first-page reply, the no-data layout
                    // replaces the list.
                    lvfsv_activity_manage_money_tbjl.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_PRODUNT_INVEST_RECORD_LIST == tag) {
            ptrsv_activity_manage_money_tbjl.onRefreshComplete();
            // On failure the records already shown are kept and maxId is unchanged, so a later
            // pull-up sends the same cursor again.
            if (!Utils.isEmpty(tbjlEntities)) {
                lvfsv_activity_manage_money_tbjl.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lvfsv_activity_manage_money_tbjl.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrsv_activity_manage_money_tbjl = (PullToRefreshScrollView) getView().findViewById
                (R.id.ptrsv_activity_manage_money_tbjl);
        // BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        ptrsv_activity_manage_money_tbjl.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv_activity_manage_money_tbjl.setOnRefreshListener(this);
        lvfsv_activity_manage_money_tbjl = (ListViewForScrollView) getView().findViewById(R.id
                .lvfsv_activity_manage_money_tbjl);
        manageMoneyTBJLAdapter = new ManageMoneyTBJLAdapter(mActivity, tbjlEntities);
        lvfsv_activity_manage_money_tbjl.setAdapter(manageMoneyTBJLAdapter);
        onFocusable(ptrsv_activity_manage_money_tbjl.getRefreshableView(), lvfsv_activity_manage_money_tbjl);
    }

    /**
     * Opens ManageMoneyTBJLActivity with the product id under the "productId" extra. It does not
     * create this fragment itself.
     */
    public static void launchActivity(Activity activity, String productId) {
        Intent intent = new Intent(activity, ManageMoneyTBJLActivity.class);
        intent.putExtra("productId", productId);
        activity.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes the request ask for the first page and makes onSuccess replace
        // the list.
        maxId = "";
        getTBJL();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // maxId is kept, so the reply is appended after the records already held.
        getTBJL();
    }
}
