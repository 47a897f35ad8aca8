/*
 * Shows a paged, pull-to-refresh list of activities fetched from the "activity/list" endpoint.
 * init binds the views, shows a waiting dialog and requests the first page. Pulling down resets
 * the cursor max_id to empty and reloads; pulling up asks for the page after the last loaded id.
 * onSuccess replaces or appends items depending on whether max_id is empty at that moment, then
 * advances the cursor, and both callbacks end the refresh animation and toggle the empty-state
 * view.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.DiscoverActionListAdapter;
import callalin.navelorange.discover.entity.DiscoverHelpIssueEntity;
import callalin.navelorange.discover.entity.DiscoverHelpIssueListEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

public class DiscoverActionListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView ptrsv_activity_discover_action_list;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<DiscoverHelpIssueEntity> discoverHelpIssueEntities = new ArrayList<>();
    private DiscoverActionListAdapter discoverActionListAdapter;
    private LinearLayout ll_fragment_my_coupon_no_data;

    /**
     * 分页加载用的最后一条id，空表示从头加载
     */
    private String max_id = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_action_list);
        setTitleName("活动中心");
        initViews();

        LoadingDialog.StartWaitingDialog(this);
        getActionListList();
    }

    @Override
    protected void initViews() {
        ptrsv_activity_discover_action_list = (PullToRefreshListView) findViewById(R.id.ptrsv_activity_discover_action_list);
        // BOTH turns on pull-down for reload and pull-up for the next page.
        ptrsv_activity_discover_action_list.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv_activity_discover_action_list.setOnRefreshListener(this);

        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);


        discoverActionListAdapter = new DiscoverActionListAdapter(this, discoverHelpIssueEntities);
        ptrsv_activity_discover_action_list.setAdapter(discoverActionListAdapter);
    }

    /**
     * 获取活动列表
     */
    private void getActionListList() {
        RequestParams requestParams = new RequestParams(getUrl("activity/list"));
        // An empty maxId asks for the first page; otherwise it carries the id of the last item
        // already shown.
        requestParams.addBodyParameter("maxId", max_id);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        // The tag routes the response to the matching branch of onSuccess or onFailure, parsed
        // into a DiscoverHelpIssueListEntity.
        onRequestPost(TagFinal.API_ACTIVITY_LIST, requestParams, new DiscoverHelpIssueListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_ACTIVITY_LIST == tag) {
            // Ends the refresh indicator for this request whatever type the returned entity turns
            // out to be.
            ptrsv_activity_discover_action_list.onRefreshComplete();
            if (baseEntity instanceof DiscoverHelpIssueListEntity) {
                // An empty cursor means a first-page load, so old items are dropped; e.g. after a
                // pull-down, items a, b, c are replaced by the new page instead of having it
                // appended.
                if ("".equals(max_id)) {
                    discoverHelpIssueEntities.clear();
                }
                discoverHelpIssueEntities.addAll(((DiscoverHelpIssueListEntity) baseEntity).discoverHelpIssueEntities);
                discoverActionListAdapter.notifyDataSetChanged();

                if (!Utils.isEmpty(discoverHelpIssueEntities)) {
                    // The cursor becomes the last item's id; a list ending in id "57" makes the
                    // next pull-up send maxId=57. An empty page leaves it unchanged.
                    max_id = discoverHelpIssueEntities.get(discoverHelpIssueEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    // The empty-state view appears only when the whole list, not just the latest
                    // page, has no items.
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);

        // Items and cursor are kept on failure, so the next pull repeats the same page.
        ptrsv_activity_discover_action_list.onRefreshComplete();

        if (!Utils.isEmpty(discoverHelpIssueEntities)) {
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverActionListActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes the response replace the list rather than append to it.
        max_id = "";
        getActionListList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends the current max_id unchanged, fetching the items after the last one shown.
        getActionListList();
    }

}
