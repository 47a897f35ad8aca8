/*
 * Lists the signed-in investor's investments for one status, loading them one page at a time into
 * a list inside a pull-to-refresh scroll view. If nothing is loaded, the first load starts half a
 * second after the view is ready. That load and a pull down both clear maxId, so the reply
 * replaces the list, while a pull up sends the id of the last loaded entry to fetch the following
 * page. onSuccess and onFailure, reached through the base fragment's request callbacks, stop the
 * refresh header and switch between the list and the empty-state layout. A tap opens a detail
 * screen chosen by product type.
 */
package callalin.navelorange.personalcenter.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyInvestmentBondActivity;
import callalin.navelorange.personalcenter.activity.MyInvestmentRepaymentActivity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentdapter;
import callalin.navelorange.personalcenter.entity.InvestmenEntity;
import callalin.navelorange.personalcenter.entity.InvestmentListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyInvestmentFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * status is kept in the arguments, so it survives when the fragment is recreated.
     */
    public static MyInvestmentFragment newInstance(int status) {
        MyInvestmentFragment fragment = new MyInvestmentFragment();
        fragment.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared with the adapter, so it is only cleared or appended to, each time followed by
     * notifyDataSetChanged.
     */
    private List<InvestmenEntity> investmenEntities = new ArrayList<>();
    private PullToRefreshScrollView sv_fragment_my_invesment_list;
    private ListView lv_fragment_my_invesment;
    private MyInvestmentdapter myInvestmentdapter;
    /**
     * -1 means no status filter; it is then sent as an empty string.
     */
    private int status = -1;
    /**
     * Paging cursor. It is empty for a first page, otherwise the id of the last loaded entry.
     */
    private String maxId = "";
    private LinearLayout ll_fragment_my_coupon_no_data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_invesment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Reads status back from the arguments so a recreated fragment keeps its filter; -1 if
            // the key is absent.
            status = getArguments().getInt("status", -1);
        }
        initViews();
        // After the short delay, the first load runs only while the list is still empty, showing
        // the refresh header as if the user had pulled down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(investmenEntities)) {
                    sv_fragment_my_invesment_list.setRefreshing(true);
                    onPullDownToRefresh(sv_fragment_my_invesment_list);
                }
            }
        },500);
    }

    @Override
    public void initViews() {
        sv_fragment_my_invesment_list = (PullToRefreshScrollView) getView().findViewById(R.id.sv_fragment_my_invesment_list);
        // BOTH lets a pull down reload and a pull up fetch the next page; the scroll view, not the
        // list, owns the refresh gestures.
        sv_fragment_my_invesment_list.setMode(PullToRefreshBase.Mode.BOTH);
        sv_fragment_my_invesment_list.setOnRefreshListener(this);
        lv_fragment_my_invesment = (ListView) getView().findViewById(R.id.lv_fragment_my_invesment);
        myInvestmentdapter = new MyInvestmentdapter(mActivity, investmenEntities);
        lv_fragment_my_invesment.setAdapter(myInvestmentdapter);
        // This ListView has no header rows, so onItemClick uses the position directly as the list
        // index.
        lv_fragment_my_invesment.setOnItemClickListener(this);
        ll_fragment_my_coupon_no_data= (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_INVESTOR_PRODUCT_LIST == tag) {
            sv_fragment_my_invesment_list.onRefreshComplete();
            if (baseEntity instanceof InvestmentListEntity) {
                // An empty cursor means the reply answers a pull down, so the old rows are removed
                // before the page is appended.
                if (Utils.isEmpty(maxId)) {
                    investmenEntities.clear();
                }
                investmenEntities.addAll(((InvestmentListEntity) baseEntity).investmenEntities);
                myInvestmentdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(investmenEntities)) {
                    // Advances the cursor to the last loaded id; a page with no rows leaves it on
                    // the same last entry.
                    maxId = investmenEntities.get(investmenEntities.size() - 1).id;
                    lv_fragment_my_invesment.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                }else{
                    // With nothing loaded, the list is hidden and the empty-state layout takes its
                    // place.
                    lv_fragment_my_invesment.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_INVESTOR_PRODUCT_LIST == tag) {
            // On failure the loaded rows stay; only the refresh header and the list or empty-state
            // visibility change.
            sv_fragment_my_invesment_list.onRefreshComplete();
            if (!Utils.isEmpty(investmenEntities)) {
                lv_fragment_my_invesment.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            }else{
                lv_fragment_my_invesment.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取投资列表
     */
    private void getInvestmentList() {
        RequestParams params = new RequestParams(getUrl("investorProduct/list"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        // Sent even when empty, which asks for the first page.
        params.addBodyParameter("maxId", maxId);
        // Example: status 4 is sent as "4", while -1 becomes an empty string.
        params.addBodyParameter("status", -1 == status ? "" : "" + status);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_INVESTOR_PRODUCT_LIST, params, new InvestmentListEntity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Product type "0" opens the bond screen with only the entry id; every other type opens
        // the repayment screen with the whole entry.
        if ("0".equals(investmenEntities.get(position).productCategoryType)) {
            MyInvestmentBondActivity.launchActivity(mActivity, investmenEntities.get(position).id);
        } else {
            MyInvestmentRepaymentActivity.launchActivity(mActivity,investmenEntities.get(position));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes the request start over and tells onSuccess to replace the
        // list.
        maxId = "";
        getInvestmentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps maxId, so the request continues after the last loaded entry.
        getInvestmentList();
    }
}
