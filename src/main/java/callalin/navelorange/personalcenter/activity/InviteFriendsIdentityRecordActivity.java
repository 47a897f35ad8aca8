/*
 * Shows a paged list of identity change records for the stored user, fetched from the
 * "user/teamLog" endpoint. init builds the list and sends the first request with an empty maxId.
 * After that, the scroll listener asks for the next page when a downward-moving scroll stops at
 * the bottom. onSuccess and onFailure clear isLoad, then keep maxId pointing at the last shown
 * record so each request continues after it.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.InviteFriendsIdentityRecordAdapter;
import callalin.navelorange.personalcenter.entity.IdentityRecordEntity;
import callalin.navelorange.personalcenter.entity.IdentityRecordListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 身份变更记录
 */
public class InviteFriendsIdentityRecordActivity extends BaseActivity {

    private RecyclerView rv_activity_invite_friends_identity_record;
    private LinearLayout ll_fragment_my_coupon_no_data;
    /**
     * Set by onScrolled from the sign of dy, and read when scrolling stops.
     */
    boolean isSlidesUp;
    /**
     * True from the moment a bottom-of-list request is sent until onSuccess or onFailure handles
     * its tag. It blocks duplicate page requests.
     */
    private boolean isLoad;
    private InviteFriendsIdentityRecordAdapter identityRecordAdapter;
    /**
     * Backing list handed to the adapter, which is told to redraw after every change below.
     */
    private List<IdentityRecordEntity> recordEntities = new ArrayList<>();
    /**
     * Paging cursor. Empty means the first page; otherwise it holds the id of the last loaded
     * record.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_invite_friends_identity_record);
        setTitleName("身份变更记录");

        initViews();

        // maxId is still empty here, so onSuccess replaces the list instead of appending to it.
        getTeamLog();
    }

    @Override
    protected void initViews() {
        rv_activity_invite_friends_identity_record = (RecyclerView) findViewById(R.id.rv_activity_invite_friends_identity_record);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直显示
        rv_activity_invite_friends_identity_record.setLayoutManager(linearLayoutManager);
        identityRecordAdapter = new InviteFriendsIdentityRecordAdapter(this, linearLayoutManager, recordEntities);
        rv_activity_invite_friends_identity_record.setAdapter(identityRecordAdapter);

        rv_activity_invite_friends_identity_record.addOnScrollListener(scrollListener);
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A load only starts when the last movement had dy > 0, that is, towards the end of
            // the list.
            if (isSlidesUp) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView == rv_activity_invite_friends_identity_record) {
                        if (!isLoad) {
                            // canScrollVertically(1) returns false once nothing remains below the
                            // visible items.
                            if (!recyclerView.canScrollVertically(1)) {//滑至底部
                                // Set before the request so later idle events cannot send a second
                                // request while this one is pending.
                                isLoad = true;
                                getTeamLog();
                            }
                        }

                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {//向上
                isSlidesUp = true;
            } else {//向下
                isSlidesUp = false;
            }
        }
    };

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.USER_TEAMLOG == tag) {
            isLoad = false;
            // With an empty cursor this is the first page, so any old records are dropped. Later
            // pages are appended.
            if (Utils.isEmpty(maxId)) {
                recordEntities.clear();
            }

            // An empty page tells the adapter there is nothing more to load.
            if (Utils.isEmpty(((IdentityRecordListEntity) baseEntity).recordEntities)) {
                identityRecordAdapter.isNoMore(true);

            } else {
                identityRecordAdapter.isNoMore(false);
            }
            recordEntities.addAll(((IdentityRecordListEntity) baseEntity).recordEntities);

            if (!Utils.isEmpty(recordEntities)) {
                // For example, if the list now ends with a record whose id is "57", the next
                // request sends maxId "57".
                maxId = recordEntities.get(recordEntities.size() - 1).id;
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
            identityRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.USER_TEAMLOG == tag) {
            isLoad = false;
            // On failure the loaded records stay and the cursor is recomputed from the last one,
            // so the next attempt resumes after it.
            if (!Utils.isEmpty(recordEntities)) {
                maxId = recordEntities.get(recordEntities.size() - 1).id;
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
            identityRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //跳进界面
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, InviteFriendsIdentityRecordActivity.class);
        context.startActivity(intent);
    }

    // 请求数据
    private void getTeamLog() {
        // The waiting dialog appears for the first load and for every later page load.
        LoadingDialog.StartWaitingDialog(this);
        RequestParams requestParams = new RequestParams(getUrl("user/teamLog"));
        requestParams.addBodyParameter("maxId", maxId);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        // Sends an empty investorId when no user is stored or the stored user has an empty id.
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this) == null ? "" : Utils.isEmpty(PreferenceUtils.getUser(this).id) ? "" : PreferenceUtils.getUser(this).id);
        // The USER_TEAMLOG tag is how onSuccess and onFailure recognise this response, and the
        // reply is read as an IdentityRecordListEntity.
        onRequestPost(TagFinal.USER_TEAMLOG, requestParams, new IdentityRecordListEntity());
    }
}
