/*
 * Lists the second-level friends of one friend, page by page, in a pull-to-refresh list. The
 * friend's account arrives as the "account" extra. Every request sends it together with the user's
 * id, the maxId cursor and the page size. Pulling down resets the cursor and reloads from the
 * first page; pulling up asks for the page after the last row shown. onSuccess and onFailure both
 * stop the refresh indicator and switch between the list sections and the no-data layout,
 * depending on whether any rows are held.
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
import callalin.navelorange.home.adapter.SecondInviteFriendsAdapter;
import callalin.navelorange.home.entity.SecondInviteFriendsEntity;
import callalin.navelorange.home.entity.SecondInviteFriendsListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class SecondInviteFriendsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private LinearLayout ll_fragment_my_coupon_you_data;//有数据
    private LinearLayout ll_fragment_my_coupon_no_data;//无数据
    private SecondInviteFriendsAdapter secondInviteFriendsAdapter;
    /**
     * Backing list shared with the adapter. It is cleared and appended in place, so the adapter
     * always sees the same list object.
     */
    private List<SecondInviteFriendsEntity> secondInviteFriendsEntities = new ArrayList<>();
    private PullToRefreshScrollView prsv_second_friend_awary;//刷新组件
    private ListViewForScrollView lvforsv_second_friend_awary;//列表
    /**
     * Empty means first page. After each successful load it holds the id of the last row held,
     * which the next request sends as maxId.
     */
    private String maxId = "";//光标
    private LinearLayout ll_second_friend_awary;//二级好友奖励

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_second_invite_friends);
        setTitleName("二级好友现金奖励");
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        getSecondFriendList();
    }

    @Override
    protected void initViews() {
        prsv_second_friend_awary = (PullToRefreshScrollView) findViewById(R.id.prsv_second_friend_awary);
        lvforsv_second_friend_awary = (ListViewForScrollView) findViewById(R.id.lvforsv_second_friend_awary);
        //二级好友奖励
        ll_second_friend_awary = (LinearLayout) findViewById(R.id.ll_second_friend_awary);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ll_fragment_my_coupon_you_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_you_data);
        // BOTH turns on pull-down and pull-up, which this class receives through
        // onPullDownToRefresh and onPullUpToRefresh.
        prsv_second_friend_awary.setMode(PullToRefreshBase.Mode.BOTH);
        prsv_second_friend_awary.setOnRefreshListener(this);
        onFocusable(prsv_second_friend_awary.getRefreshableView(), lvforsv_second_friend_awary);
        secondInviteFriendsAdapter = new SecondInviteFriendsAdapter(this, secondInviteFriendsEntities);
        lvforsv_second_friend_awary.setAdapter(secondInviteFriendsAdapter);
    }

    private void getSecondFriendList() {
        RequestParams params = new RequestParams(getUrl("/user/secondFriendList"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // The account passed to launchActivity is sent to the server under the name friendId.
        params.addBodyParameter("friendId", getIntent().getStringExtra("account"));
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_USER_SECONDFRIENDLIST, params, new SecondInviteFriendsListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int taskCode) {
        super.onSuccess(baseEntity, taskCode);
        if (TagFinal.API_USER_SECONDFRIENDLIST == taskCode) {
            // The indicator is stopped before the type check, so it stops for this task code
            // whatever entity arrives.
            prsv_second_friend_awary.onRefreshComplete();
            if (baseEntity instanceof SecondInviteFriendsListEntity) {
                // Only a first-page load, with an empty cursor, replaces the list; later pages are
                // appended. For example, if the first page ends with id "57", maxId becomes "57",
                // and pulling up sends maxId=57 and adds the returned rows below.
                if (Utils.isEmpty(maxId)) {
                    secondInviteFriendsEntities.clear();
                }
                secondInviteFriendsEntities.addAll(((SecondInviteFriendsListEntity) baseEntity).secondInviteFriendsEntities);
                secondInviteFriendsAdapter.notifyDataSetChanged();
                // If a later page returns no rows, the list and cursor stay as they were, so the
                // next pull-up sends the same request again.
                if (!Utils.isEmpty(secondInviteFriendsEntities)) {
                    maxId = secondInviteFriendsEntities.get(secondInviteFriendsEntities.size() - 1).id;
                    ll_second_friend_awary.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_you_data.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_second_friend_awary.setVisibility(View.GONE);
                    ll_fragment_my_coupon_you_data.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onFailure(MsgEntity msgEntity, int taskCode) {
        super.onFailure(msgEntity, taskCode);
        prsv_second_friend_awary.onRefreshComplete();
        // A failed request keeps the rows already loaded on screen. The no-data layout appears
        // only when nothing has been loaded.
        if (!Utils.isEmpty(secondInviteFriendsEntities)) {
            ll_second_friend_awary.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_you_data.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            ll_second_friend_awary.setVisibility(View.GONE);
            ll_fragment_my_coupon_you_data.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转页面
     *
     * @param context
     */
    public static void launchActivity(Context context, String account) {
        Intent intent = new Intent(context, SecondInviteFriendsActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes onSuccess replace the list rather than append to it.
        maxId = "";
        getSecondFriendList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // maxId is kept, so the request continues after the last row held.
        getSecondFriendList();
    }
}
