/*
 * Shows the flow records for one second-degree friend, fetched in pages from user/secondFriendFlow
 * into a pull-to-refresh list. The friend comes from the "friendId" extra set by launchActivity
 * and is sent with the user's id, the maxId cursor and the page size. An empty cursor loads the
 * first page and replaces the list; a filled cursor appends the next page. Both result callbacks
 * stop the refresh indicator and show either the list or the no-data layout.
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
import callalin.navelorange.home.adapter.SecondSecondFriendsAdapter;
import callalin.navelorange.home.entity.SecondSecondFriendEntity;
import callalin.navelorange.home.entity.SecondSecondFriendListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

public class SecondInviteRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView prsv_invite_count_friend;//刷新组件
    private ListViewForScrollView lvfsv_invite_count_friend;//列表
    private SecondSecondFriendsAdapter secondSecondFriendsAdapter;
    /**
     * Same list object handed to the adapter; it is only cleared and appended, never replaced, so
     * notifyDataSetChanged reflects its contents.
     */
    private List<SecondSecondFriendEntity> secondSecondFriendEntities = new ArrayList<>();
    private LinearLayout ll_fragment_my_coupon_you_data;//有数据
    private LinearLayout ll_fragment_my_coupon_no_data;//无数据
    /**
     * Empty asks for the first page. Otherwise it holds the id of the last record held, sent as
     * maxId to get the records after it.
     */
    private String maxId = "";//光标


    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_invite_count);
        setTitleName("二度好友流水");
        initViews();
        LoadingDialog.StartWaitingDialog(this);
        getSecondFriendList();
    }

    @Override
    protected void initViews() {
        prsv_invite_count_friend = (PullToRefreshScrollView) findViewById(R.id.prsv_invite_count_friend);
        lvfsv_invite_count_friend = (ListViewForScrollView) findViewById(R.id.lvfsv_invite_count_friend);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        ll_fragment_my_coupon_you_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_you_data);
        // Both pull directions are enabled: down reloads from the start, up loads the next page.
        prsv_invite_count_friend.setMode(PullToRefreshBase.Mode.BOTH);
        prsv_invite_count_friend.setOnRefreshListener(this);
        onFocusable(prsv_invite_count_friend.getRefreshableView(), lvfsv_invite_count_friend);
        secondSecondFriendsAdapter = new SecondSecondFriendsAdapter(this, secondSecondFriendEntities);
        lvfsv_invite_count_friend.setAdapter(secondSecondFriendsAdapter);
    }

    private void getSecondFriendList() {
        RequestParams params = new RequestParams(getUrl("user/secondFriendFlow"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // Read from the intent on each request, so every page is fetched for the same friend
        // passed to launchActivity.
        params.addBodyParameter("friendId", getIntent().getStringExtra("friendId"));
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_USER_SECONDFRIENDFLOW, params, new SecondSecondFriendListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int taskCode) {
        super.onSuccess(baseEntity, taskCode);
        if (TagFinal.API_USER_SECONDFRIENDFLOW == taskCode) {
            // The indicator is stopped for this task code before the entity type is checked.
            prsv_invite_count_friend.onRefreshComplete();
            if (baseEntity instanceof SecondSecondFriendListEntity) {
                // For example, pulling down clears maxId, so this branch empties the list and the
                // new first page replaces it. If that page ends with id "120", maxId becomes "120"
                // for the next pull-up.
                if (Utils.isEmpty(maxId)) {
                    secondSecondFriendEntities.clear();
                }
                secondSecondFriendEntities.addAll(((SecondSecondFriendListEntity) baseEntity).secondSecondFriendEntities);
                secondSecondFriendsAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(secondSecondFriendEntities)) {
                    maxId = secondSecondFriendEntities.get(secondSecondFriendEntities.size() - 1).id;
                    // This screen also hides or shows the list view itself along with the data and
                    // no-data layouts.
                    lvfsv_invite_count_friend.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_you_data.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lvfsv_invite_count_friend.setVisibility(View.GONE);
                    ll_fragment_my_coupon_you_data.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int taskCode) {
        super.onFailure(msgEntity, taskCode);
        prsv_invite_count_friend.onRefreshComplete();
        // On failure the records already shown stay visible; the no-data layout is shown only if
        // none were loaded.
        if (!Utils.isEmpty(secondSecondFriendEntities)) {
            lvfsv_invite_count_friend.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_you_data.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lvfsv_invite_count_friend.setVisibility(View.GONE);
            ll_fragment_my_coupon_you_data.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转页面
     *
     * @param context
     */
    public static void launchActivity(Context context, String friendId
    ) {
        Intent intent = new Intent(context, SecondInviteRecordActivity.class);
        intent.putExtra("friendId", friendId);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes onSuccess clear the list before adding the reloaded first
        // page.
        maxId = "";
        getSecondFriendList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The cursor is left as is, so the server returns the records after the last one held, and
        // they are appended.
        getSecondFriendList();

    }
}
