/*
 * Lists notices in pages inside a pull-to-refresh scroll view and opens a tapped notice in a web
 * screen. getNotificationList sends the maxId cursor and the page size. onSuccess replaces the
 * list when the cursor is empty and appends otherwise, then moves the cursor to the last row's id.
 * Both handlers switch between the list and the empty-state layout depending on whether any rows
 * are held. onItemClick picks the destination screen by whether the notice has a URL.
 */
package callalin.navelorange.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import callalin.navelorange.home.adapter.NotificationAdapter;
import callalin.navelorange.home.entity.NotificationEntity;
import callalin.navelorange.home.entity.NotificationListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * Description:网站公告公司公告列表界面<br/>
 */
public class NotificationActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private LinearLayout ll_fragment_my_coupon_no_data;//没得数据的情况下的  ll
    private PullToRefreshScrollView sv_activity_notification;
    private ListView lv_activity_notification;

    private NotificationAdapter notificationAdapter;
    private List<NotificationEntity> notificationEntities = new ArrayList<>();

    /**
     * Paging cursor: "" for the first page; otherwise the id of the last notice shown.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_notification);
        setTitleName("公告列表");
        initViews();

        LoadingDialog.StartWaitingDialog(NotificationActivity.this);
        getNotificationList();
    }

    @Override
    protected void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);//没得数据的情况下的  ll
        sv_activity_notification = (PullToRefreshScrollView) findViewById(R.id.sv_activity_notification);
        sv_activity_notification.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_notification.setOnRefreshListener(this);
        lv_activity_notification = (ListView) findViewById(R.id.lv_activity_notification);
        notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationEntities);
        lv_activity_notification.setAdapter(notificationAdapter);
        // onItemClick uses the tapped position directly as an index into notificationEntities, the
        // list handed to the adapter above.
        lv_activity_notification.setOnItemClickListener(this);
        onFocusable(sv_activity_notification.getRefreshableView(), lv_activity_notification);
    }


    /**
     * Unlike the invite screens, this request carries no user id, only the cursor and the page
     * size.
     */
    private void getNotificationList() {
        RequestParams requestParams;
        requestParams = new RequestParams(getUrl("article/noticList"));
        requestParams.addBodyParameter("maxId", maxId);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_ARTICLE_NOTIC_LIST, requestParams, new NotificationListEntity());
    }

    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);

        if (TagFinal.API_ARTICLE_NOTIC_LIST == tag) {
            // Ends the pull animation for every response with this tag, including the first load
            // started from init.
            sv_activity_notification.onRefreshComplete();
            if (result instanceof NotificationListEntity) {
                // An empty cursor marks a first load or a pull-down, so previous notices are
                // cleared before the new page is added.
                if (Utils.isEmpty(maxId)) {
                    notificationEntities.clear();
                }

                notificationEntities.addAll(((NotificationListEntity) result).notificationEntities);
                notificationAdapter.notifyDataSetChanged();

                if (!Utils.isEmpty(notificationEntities)) {
                    // Example: a page ending with notice id "30" sets maxId to "30", and the next
                    // pull-up requests what follows it. An empty later page leaves both the list
                    // and the cursor as they were.
                    maxId = notificationEntities.get(notificationEntities.size() - 1).id;
                    lv_activity_notification.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_activity_notification.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onFailure(MsgEntity msg, int tag) {
        // No tag check here. Existing notices stay visible on failure, and the empty-state layout
        // shows only when none were loaded.
        super.onFailure(msg, tag);
        sv_activity_notification.onRefreshComplete();

        if (!Utils.isEmpty(notificationEntities)) {
            lv_activity_notification.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lv_activity_notification.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes the next success clear the list.
        maxId = "";
        getNotificationList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the cursor, so the next page is appended.
        getNotificationList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();
        // A notice without a URL is opened in RequestDataWebActivity, using its article id and
        // title.
        if (Utils.isEmpty(notificationEntities.get(position).url)) {//不带链接家内容的跳转
            bundle.putString("articleId", notificationEntities.get(position).id);
            bundle.putString("title", notificationEntities.get(position).title);
            RequestDataWebActivity.launchActivity(NotificationActivity.this, bundle);
        } else {//带链接的跳转
            // A notice with a URL goes to FunctionWebActivity, which receives the title, the
            // sharing fields and the URL with the user id appended.
            bundle.putString("title", notificationEntities.get(position).title);//标题
            // Example: URL "u" and a stored user with id "42" give "u?investorId=42"; with no
            // stored user, or an empty id, the URL is passed unchanged.
            bundle.putString("url", notificationEntities.get(position).url + (PreferenceUtils.getUser(NotificationActivity.this)==null?"":PreferenceUtils.getUser(NotificationActivity.this).id.isEmpty()?"":("?investorId=" + PreferenceUtils.getUser(NotificationActivity.this).id)));//url
            bundle.putString("intro", notificationEntities.get(position).intro);//lei的内容介绍
            bundle.putString("shareIco", notificationEntities.get(position).shareIco);//分享的标志图标
            bundle.putString("shareTitle", notificationEntities.get(position).shareTitle);//分享的标题
            bundle.putString("url", notificationEntities.get(position).url + (null==PreferenceUtils.getUser(NotificationActivity.this)?"":(PreferenceUtils.getUser(NotificationActivity.this).id.isEmpty()?"":("?investorId="+ PreferenceUtils.getUser(NotificationActivity.this).id))));//url
            FunctionWebActivity.launchActivity(NotificationActivity.this, bundle);
        }
    }
}
