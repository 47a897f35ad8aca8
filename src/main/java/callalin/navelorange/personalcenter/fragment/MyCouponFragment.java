/*
 * Lists the user's coupons for one use state (unused, used or expired) in a pull-to-refresh list,
 * using the same maxId cursor paging as the other personal-center lists. The use state comes from
 * newInstance through the arguments and is read back before initViews, because the adapter is
 * built with it and initViews itself starts the first request. getCouponList sends the state
 * shifted by one. onSuccess replaces the list or appends to it depending on whether the cursor is
 * empty. A pull-down, or a result where both the request code and the result code are 200, clears
 * the cursor and reloads from the first page.
 */
package callalin.navelorange.personalcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyCouponAdapter;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.personalcenter.entity.CouponListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * description: 我的优惠券列表
 */

public class MyCouponFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView sv_fragment_my_coupon;
    private MyCouponAdapter myCouponAdapter;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private List<CouponEntity> couponEntities = new ArrayList<>();


    /**
     * These are the values newInstance expects and that the adapter is given; the request sends
     * them plus one.
     */
    public static final int COUPN_USE_STATE_WSY = 0;
    public static final int COUPN_USE_STATE_YSY = 1;
    public static final int COUPN_USE_STATE_YGQ = 2;

    public int cuUseState = -1;//标识我的 0未使用 1已使用 2已过期

    /**
     * 最大id
     */
    private String maxId = "";

    public static MyCouponFragment newInstance(int useState) {
        MyCouponFragment myCouponFragment = new MyCouponFragment();
        myCouponFragment.cuUseState = useState;
        Bundle args = new Bundle();
        args.putInt("useState", useState);
        myCouponFragment.setArguments(args);
        return myCouponFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_coupon_select,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The default here is -1, not the field value. Since newInstance always puts
            // "useState" in the arguments, the two agree in normal use. A -1 here would send
            // status "0".
            cuUseState = getArguments().getInt("useState", -1);
        }
        initViews();
    }

    @Override
    public void initViews() {
        sv_fragment_my_coupon = (PullToRefreshListView) getView().findViewById(R.id.sv_fragment_my_coupon);
        sv_fragment_my_coupon.setMode(PullToRefreshBase.Mode.BOTH);
        sv_fragment_my_coupon.setOnRefreshListener(this);
        // The adapter gets cuUseState only at construction, which is why onActivityCreated
        // restores the state before calling initViews.
        myCouponAdapter = new MyCouponAdapter(mActivity, couponEntities, cuUseState);
        sv_fragment_my_coupon.setAdapter(myCouponAdapter);
        sv_fragment_my_coupon.setOnItemClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout)getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        // The first load starts here rather than in onActivityCreated, so every call to initViews
        // also sends a request.
        LoadingDialog.StartWaitingDialog(mActivity);
        getCouponList();
    }

    private void getCouponList() {
        RequestParams params = new RequestParams(getUrl("award/getMyAward"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(mActivity).id);
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        // For example, cuUseState 2 sends status "3".
        params.addBodyParameter("status", "" + (cuUseState + 1));//1未使用 2已使用 3已过期
        onRequestPost(TagFinal.API_AWARD_GET_MY_AWARD, params, new CouponListEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int flag) {
        super.onSuccess(entity, flag);
        // The indicator is stopped before the flag is checked, so it stops for any request this
        // fragment receives a result for.
        sv_fragment_my_coupon.onRefreshComplete();
        switch (flag) {
            case TagFinal.API_AWARD_GET_MY_AWARD:
                if (entity instanceof CouponListEntity) {
                    // An empty cursor means the page replaces the list; otherwise the page is
                    // appended.
                    if(Utils.isEmpty(maxId)){
                        couponEntities.clear();
                    }
                    couponEntities.addAll(((CouponListEntity) entity).couponEntities);
                    myCouponAdapter.notifyDataSetChanged();
                    if (Utils.isEmpty(couponEntities)) {
                        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                    } else {
                        // The cursor becomes the id of the last coupon and is sent by the next
                        // pull-up.
                        maxId = couponEntities.get(couponEntities.size() - 1).id;
                        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(MsgEntity entity, int flag) {
        super.onFailure(entity, flag);
        sv_fragment_my_coupon.onRefreshComplete();
        // Failures of any flag leave the list and cursor untouched and only refresh the empty
        // view.
        if(Utils.isEmpty(couponEntities)){
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }else{
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes onSuccess clear the old coupons before adding the new ones.
        maxId = "";
        getCouponList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getCouponList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads from the first page only when both codes are 200.
        if (200 == requestCode && 200 == resultCode) {
            maxId = "";
            getCouponList();
        }
    }


}
