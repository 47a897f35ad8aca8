/*
 * Lists the user's appointment bids in a pull-to-refresh list that pages by cursor. maxId holds
 * the id of the last loaded entry. Pulling down resets it to empty and refetches, while pulling up
 * sends it so that the server returns the following page. onSuccess clears the rows only when
 * maxId is empty, then appends the new items and moves maxId to the new last id. A first load
 * starts on its own shortly after the views are set up, a return from another screen with code 200
 * reloads from the start, and tapping an item opens its details screen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyAppointmentBidAdapter;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidEntity;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 我的约标页面
 */
public class MyAppointmentBidActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private PullToRefreshListView ptrlv_actyivity_my_appointment_bid;
    private MyAppointmentBidAdapter myAppointmentBidAdapter;
    private LinearLayout ll_fragment_my_coupon_no_data;
    /**
     * Paging cursor: empty means first page; otherwise it is the id of the last entry currently
     * shown.
     */
    private String maxId = "";
    /**
     * The adapter shares this list, so it is changed in place by clearing and appending, never
     * replaced; notifyDataSetChanged then redraws it.
     */
    private List<MyAppointmentBidEntity> myAppointmentBidEntities = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitleName("\u6211\u7684\u7ea6\u6807");
        inflateLaout(R.layout.actyivity_my_appointment_bid);
        initViews();

    }

    @Override
    protected void initViews() {
        ptrlv_actyivity_my_appointment_bid = (PullToRefreshListView) findViewById(R.id.ptrlv_actyivity_my_appointment_bid);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ptrlv_actyivity_my_appointment_bid.setMode(PullToRefreshBase.Mode.BOTH);
        myAppointmentBidAdapter = new MyAppointmentBidAdapter(this, myAppointmentBidEntities);
        ptrlv_actyivity_my_appointment_bid.setAdapter(myAppointmentBidAdapter);
        ptrlv_actyivity_my_appointment_bid.setOnRefreshListener(this);
        ptrlv_actyivity_my_appointment_bid.setOnItemClickListener(this);
        // After 500 ms, if nothing has loaded yet, this starts the refresh animation, and
        // onPullDownToRefresh fetches the first page. The delay lets the list finish attaching
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(myAppointmentBidEntities)) {
                    // Ends any current refresh state before forcing the refreshing indicator on.
                    ptrlv_actyivity_my_appointment_bid.onRefreshComplete();
                    ptrlv_actyivity_my_appointment_bid.setRefreshing(true);
                    onPullDownToRefresh(ptrlv_actyivity_my_appointment_bid);
                }
            }
        }, 500);
    }

    @Override
    public void onSuccess(BaseEntity entity, int requestID) {
        super.onSuccess(entity, requestID);
        // Stops the refresh indicator for every response, before the request id is checked.
        ptrlv_actyivity_my_appointment_bid.onRefreshComplete();
        if (requestID == TagFinal.ORDER_MY_INVESTOR_ORDER && entity instanceof MyAppointmentBidListEntity) {

                // An empty cursor marks a fresh load, so the old rows are dropped before this page
                // is added. A pull-up on an empty list also arrives here with an empty cursor and
                // acts as a full reload.
                if ("".equals(maxId)){
                    myAppointmentBidEntities.clear();
                }
            // An empty page leaves the rows and the cursor unchanged, so the next pull-up asks for
            // the same position again.
            if (!Utils.isEmpty(((MyAppointmentBidListEntity) entity).myAppointmentBidEntities)) {
                myAppointmentBidEntities.addAll(((MyAppointmentBidListEntity) entity).myAppointmentBidEntities);
                maxId = myAppointmentBidEntities.get(myAppointmentBidEntities.size() - 1).id;
            }
            myAppointmentBidAdapter.notifyDataSetChanged();
            // Shows the no-data layout only when the whole list is empty, not when just the latest
            // page came back empty.
            if (!Utils.isEmpty(myAppointmentBidEntities)) {
                maxId = myAppointmentBidEntities.get(myAppointmentBidEntities.size() - 1).id;
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int requestID) {
        super.onFailure(msgEntity, requestID);
        // On failure the rows already loaded stay in place; only the refresh indicator and the
        // empty-state layout are updated.
        if (TagFinal.ORDER_MY_INVESTOR_ORDER == requestID) {
            ptrlv_actyivity_my_appointment_bid.onRefreshComplete();
            if (!Utils.isEmpty(myAppointmentBidEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取约标列表
     */
    private void getAppointmentList() {
        RequestParams params = new RequestParams(getUrl("order/myInvestorOrder"));
        // The cursor is sent only once a page has loaded; without it the request asks for the
        // first page.
        if (!Utils.isEmpty(maxId)) {
            params.addBodyParameter("maxId", maxId);
        }
        params.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.ORDER_MY_INVESTOR_ORDER, params, new MyAppointmentBidListEntity());
    }

    /**
     * A result with request code 200 and result code 200 reloads from the first page and shows a
     * waiting dialog while the request runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (200 == requestCode && 200 == resultCode) {
            LoadingDialog.StartWaitingDialog(this);
            maxId = "";
            getAppointmentList();

        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, MyAppointmentBidActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes onSuccess clear the old rows before adding the fresh page.
        maxId = "";
        getAppointmentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the current cursor, so the next page follows the last loaded entry.
        getAppointmentList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one ahead of the data list because the pull-to-refresh list places
        // its header row at position 0. The entity at the corrected index is passed to the details
        // screen.
        MyAppointmentBidDetailsActivity.launchActivity(this, myAppointmentBidEntities.get(position - 1));
    }
}
