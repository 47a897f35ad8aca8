/*
 * Shows a paged list of flow records for one friend, whose id arrives as the "friendId" extra that
 * launchActivity sets. init shows a waiting dialog and requests the first page, and pulling down
 * or up on the scroll view calls getInviteCount again; results come back through onSuccess or
 * onFailure. The maxId cursor drives paging: when it is empty the next result replaces the list,
 * otherwise the result is appended, and after each non-empty result maxId becomes the id of the
 * last row. Both handlers then switch between the data layout and the empty-state layout by
 * whether the list holds any rows.
 */
package callalin.navelorange.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.adapter.InviteCountAdapter;
import callalin.navelorange.home.entity.InviteCountEntity;
import callalin.navelorange.home.entity.InviteCountListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * Description:邀请返现详情页<br/>
 */
public class InviteCountActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private LinearLayout ll_fragment_my_coupon_no_data;//没得数据的情况下的  ll
    private LinearLayout ll_fragment_my_coupon_you_data;//如果有数据的情况下的  ll
    private PullToRefreshScrollView prsv_invite_count_friend;
    private ListViewForScrollView lvfsv_invite_count_friend;

    private InviteCountAdapter inviteCountAdapter;
    private List<InviteCountEntity> inviteCountEntities = new ArrayList<>();

    /**
     * Paging cursor: "" asks for the first page; otherwise it holds the id of the last row shown,
     * and that id is sent back to fetch the rows after it.
     */
    private String maxId = "";


    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_invite_count);
        setTitleName("一度好友流水");
        initViews();

        LoadingDialog.StartWaitingDialog(InviteCountActivity.this);
        getInviteCount();
    }

    @Override
    protected void initViews() {
        prsv_invite_count_friend = (PullToRefreshScrollView) findViewById(R.id.prsv_invite_count_friend);
        lvfsv_invite_count_friend = (ListViewForScrollView) findViewById(R.id.lvfsv_invite_count_friend);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ll_fragment_my_coupon_you_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_you_data);

        // BOTH allows pull-down, which resets and reloads, and pull-up, which loads the next page;
        // each one lands in the OnRefreshListener2 callbacks at the end of the class.
        prsv_invite_count_friend.setMode(PullToRefreshBase.Mode.BOTH);
        prsv_invite_count_friend.setOnRefreshListener(this);
        onFocusable(prsv_invite_count_friend.getRefreshableView(), lvfsv_invite_count_friend);

        // The adapter gets the same list that onSuccess clears and appends to, and
        // notifyDataSetChanged follows each change.
        inviteCountAdapter = new InviteCountAdapter(InviteCountActivity.this, inviteCountEntities);
        lvfsv_invite_count_friend.setAdapter(inviteCountAdapter);
    }

    private void getInviteCount() {
        RequestParams requestParams;
        // The request body carries the stored user's id as investorId, the friend from the intent,
        // the paging cursor and the page size. The tag passed to onRequestPost is what onSuccess
        // matches to handle this response.
        requestParams = new RequestParams(getUrl("user/onceFriendFlow"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(InviteCountActivity.this).id);
        requestParams.addBodyParameter("friendId", getIntent().getStringExtra("friendId"));
        requestParams.addBodyParameter("maxId", maxId);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_USER_ONCEFRIENDFLOW, requestParams, new InviteCountListEntity());
    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);

        if (TagFinal.API_USER_ONCEFRIENDFLOW == tag) {
            // Ends the pull animation however the request started, including the first load from
            // init.
            prsv_invite_count_friend.onRefreshComplete();
            if (result instanceof InviteCountListEntity) {
                // An empty cursor means a first load or a pull-down, so old rows are dropped
                // before the new page is added; on a pull-up the page is appended.
                if (Utils.isEmpty(maxId)) {
                    inviteCountEntities.clear();
                }

                inviteCountEntities.addAll(((InviteCountListEntity) result).inviteCountEntities);
                inviteCountAdapter.notifyDataSetChanged();

                if (!Utils.isEmpty(inviteCountEntities)) {
                    // Example: if a first page ends with a row whose id is "57", maxId becomes
                    // "57" and the next pull-up asks for rows after it. If a later page comes back
                    // empty, the list is still non-empty and maxId keeps its old value.
                    maxId = inviteCountEntities.get(inviteCountEntities.size() - 1).id;
                    ll_fragment_my_coupon_you_data.setVisibility(View.VISIBLE);
                    lvfsv_invite_count_friend.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_fragment_my_coupon_you_data.setVisibility(View.GONE);
                    lvfsv_invite_count_friend.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onFailure(MsgEntity msg, int tag) {
        super.onFailure(msg, tag);
        prsv_invite_count_friend.onRefreshComplete();

        if (!Utils.isEmpty(inviteCountEntities)) {
            ll_fragment_my_coupon_you_data.setVisibility(View.VISIBLE);
            lvfsv_invite_count_friend.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            ll_fragment_my_coupon_you_data.setVisibility(View.GONE);
            lvfsv_invite_count_friend.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The friendId put here is the value that getInviteCount reads back from the intent on every
     * request.
     */
    public static void launchActivity(Context context, String friendId) {
        Intent intent = new Intent(context, InviteCountActivity.class);
        intent.putExtra("friendId", friendId);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor before the request makes onSuccess replace the list instead of
        // appending to it.
        maxId = "";
        getInviteCount();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the current cursor, so the response is appended after the rows already shown.
        getInviteCount();
    }
}
