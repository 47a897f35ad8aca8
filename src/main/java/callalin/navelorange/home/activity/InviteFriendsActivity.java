/*
 * Shows the signed-in user's friends as a paged list: pull down to reload, pull up to load more.
 * Every request goes through getFriendList, which first checks that a user with an id is stored
 * and closes the screen if not. onSuccess replaces or appends rows depending on whether maxId is
 * empty, then moves maxId to the last row's id. onSuccess and onFailure both show either the list
 * or the empty-state layout, depending on whether any rows are held.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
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
import callalin.navelorange.home.adapter.InviteFriendsAdapter;
import callalin.navelorange.home.entity.InvityFriendsEntity;
import callalin.navelorange.home.entity.InvityFriendsListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * Description:邀请好友界面<br/>
 */
public class InviteFriendsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private LinearLayout ll_fragment_my_coupon_no_data;//没得数据的情况下的  ll
    private PullToRefreshScrollView sv_activity_invite_friends;
    private ListViewForScrollView lv_activity_invite_friends;

    private InviteFriendsAdapter inviteFriendsAdapter;
    private List<InvityFriendsEntity> invityFriendsEntities = new ArrayList<>();

    /**
     * Paging cursor: "" requests the first page; otherwise it carries the id of the last row
     * already shown.
     */
    private  String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_invite_friends);
        setTitleName("好友现金奖励");
        initViews();
        LoadingDialog.StartWaitingDialog(InviteFriendsActivity.this);
        getFriendList();
    }

    @Override
    protected void initViews() {
        sv_activity_invite_friends = (PullToRefreshScrollView) findViewById(R.id.sv_activity_invite_friends);
        lv_activity_invite_friends = (ListViewForScrollView) findViewById(R.id.lv_activity_invite_friends);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);

        sv_activity_invite_friends.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_invite_friends.setOnRefreshListener(this);
        onFocusable(sv_activity_invite_friends.getRefreshableView(),lv_activity_invite_friends);

        // The adapter gets the list that onSuccess clears and appends to, and notifyDataSetChanged
        // follows each change.
        inviteFriendsAdapter = new InviteFriendsAdapter(InviteFriendsActivity.this,invityFriendsEntities);
        lv_activity_invite_friends.setAdapter(inviteFriendsAdapter);
    }

    private void getFriendList() {
        // If no user is stored, or the user id is empty, no request is sent and the activity
        // finishes. This check runs on every call, including pull-down and pull-up.
        if (null==PreferenceUtils.getUser(InviteFriendsActivity.this)|| Utils.isEmpty(PreferenceUtils.getUser(InviteFriendsActivity.this).id)){
            finish();
        }else{
            RequestParams requestParams = new RequestParams(getUrl("user/friendList"));
            requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(InviteFriendsActivity.this).id);
            requestParams.addBodyParameter("maxId", maxId);
            requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
            // The tag passed here is the one onSuccess checks before treating the result as a
            // friend list.
            onRequestPost(TagFinal.API_USER_FRIEND_LIST, requestParams, new InvityFriendsListEntity());
        }

    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);

        if (TagFinal.API_USER_FRIEND_LIST == tag) {
            sv_activity_invite_friends.onRefreshComplete();

            if (result instanceof InvityFriendsListEntity) {

                // An empty cursor means a first load or a pull-down, so earlier rows are removed
                // before the new page is added.
                if (Utils.isEmpty(maxId)) {
                    invityFriendsEntities.clear();
                }

                invityFriendsEntities.addAll(((InvityFriendsListEntity) result).invityFriendsEntities);
                inviteFriendsAdapter.notifyDataSetChanged();

                if (!Utils.isEmpty(invityFriendsEntities)) {
                    // Example: if the page ends with a row whose id is "12", the next pull-up
                    // sends maxId "12". An empty later page leaves both the list and the cursor
                    // unchanged.
                    maxId = invityFriendsEntities.get(invityFriendsEntities.size() - 1).id;
                    lv_activity_invite_friends.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_activity_invite_friends.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msg, int tag) {
        super.onFailure(msg, tag);
        // Called without a tag check. On failure the rows already shown are kept, and the
        // empty-state view appears only if there were none.
        sv_activity_invite_friends.onRefreshComplete();

        if (!Utils.isEmpty(invityFriendsEntities)) {
            lv_activity_invite_friends.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lv_activity_invite_friends.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor here makes the next onSuccess clear the list before adding rows.
        maxId = "";
        getFriendList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Reuses the current cursor, so the response extends the list.
        getFriendList();
    }
}
