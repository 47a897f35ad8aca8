/*
 * Shows announcements and system notices from article/noticList in a pull-to-refresh list paged by
 * maxId, which is empty for a first page and otherwise the id of the last loaded entry. The first
 * page is requested as soon as the views are set up, and no user data is sent with it. Each
 * successful load stores the id of the top entry through PreferenceUtils.saveMessageMaxId. A tap
 * opens an entry with no url as an article by id in RequestDataWebActivity, and any other entry as
 * a shareable page in FunctionWebActivity.
 */
package callalin.navelorange.personalcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.NotificationActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.home.adapter.NotificationAdapter;
import callalin.navelorange.home.entity.NotificationEntity;
import callalin.navelorange.home.entity.NotificationListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 公告/系统通知
 */
public class MeaaageCenterFragmentNetwork extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private NotificationAdapter notificationAdapter;
    private PullToRefreshScrollView sv_activity_notification;
    private ListView lv_activity_notification;
    private LinearLayout ll_fragment_my_coupon_no_data;
    /**
     * Passed to the adapter once and only changed in place.
     */
    private List<NotificationEntity> notificationEntities = new ArrayList<>();
    /**
     * Paging cursor: when it is empty, onSuccess replaces the list; otherwise it holds the id of
     * the last loaded entry and the reply is appended.
     */
    private String maxId = "";


    public static MeaaageCenterFragmentNetwork newInstance() {
        MeaaageCenterFragmentNetwork fragment = new MeaaageCenterFragmentNetwork();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_notification, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Sent after initViews, because onSuccess and onFailure use the views and the adapter that
        // it binds.
        getNotificationList();
        LoadingDialog.StartWaitingDialog(mActivity);
    }


    @Override
    public void initViews() {
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        sv_activity_notification = (PullToRefreshScrollView) getView().findViewById(R.id.sv_activity_notification);
        sv_activity_notification.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_notification.setOnRefreshListener(this);
        lv_activity_notification = (ListView) getView().findViewById(R.id.lv_activity_notification);
        notificationAdapter = new NotificationAdapter(mActivity, notificationEntities);
        lv_activity_notification.setAdapter(notificationAdapter);
        lv_activity_notification.setOnItemClickListener(this);

        onFocusable(sv_activity_notification.getRefreshableView(), lv_activity_notification);

    }

    /**
     * 获取公告/系统通知列表
     */
    private void getNotificationList() {
        // Posts only the cursor and the page size; the reply is matched by API_ARTICLE_NOTIC_LIST.
        RequestParams params = new RequestParams(getUrl("article/noticList"));
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        onRequestPost(TagFinal.API_ARTICLE_NOTIC_LIST, params, new NotificationListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_ARTICLE_NOTIC_LIST == tag) {
            sv_activity_notification.onRefreshComplete();
            if (baseEntity instanceof NotificationListEntity) {
                // A first-page load drops the previous entries, while a pull-up keeps them.
                if (Utils.isEmpty(maxId))
                    notificationEntities.clear();
                notificationEntities.addAll(((NotificationListEntity) baseEntity).notificationEntities);
                // Saves the id of the top entry. After a pull-up the list is not cleared, so this
                // is still the first page's top id. The guard avoids calling get(0) on an empty
                // list.
                if (!notificationEntities.isEmpty())
                    PreferenceUtils.saveMessageMaxId(mActivity, notificationEntities.get(0).id);
                notificationAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(notificationEntities)) {
                    // Example: a page ending with id "30" sets maxId to "30" for the next pull-up;
                    // an empty result leaves maxId unchanged.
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
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Unlike onSuccess, this checks no tag, so any failed request stops the refresh header and
        // re-applies the visibility rule, keeping already loaded entries on screen.
        sv_activity_notification.onRefreshComplete();
        if (!Utils.isEmpty(notificationEntities)) {
            lv_activity_notification.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            lv_activity_notification.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens NotificationActivity from the given activity with no extras; it uses no state of this
     * fragment.
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset so that the reply replaces the list.
        maxId = "";
        getNotificationList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the cursor so that the reply is appended.
        getNotificationList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // An entry without a url is opened by articleId in RequestDataWebActivity; an entry with a
        // url goes to FunctionWebActivity together with its intro and share fields.
        if (notificationEntities.get(position).url.isEmpty()) {
            bundle.putString("articleId", notificationEntities.get(position).id);
            bundle.putString("title", notificationEntities.get(position).title);
            RequestDataWebActivity.launchActivity(mActivity, bundle);
        } else {
            bundle.putString("title", notificationEntities.get(position).title);
            // The user's id is appended as a query string only when a user is stored and its id is
            // non-empty: url "a/b" with id "42" becomes "a/b?investorId=42"; in every other case
            // the url is passed unchanged.
            bundle.putString("url", notificationEntities.get(position).url + (PreferenceUtils.getUser(mActivity) == null ? "" : (PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(mActivity).id)));
            bundle.putString("intro", notificationEntities.get(position).intro);
            bundle.putString("shareIco", notificationEntities.get(position).shareIco);
            bundle.putString("shareTitle", notificationEntities.get(position).shareTitle);
            bundle.putString("url", notificationEntities.get(position).url + (PreferenceUtils.getUser(mActivity) == null ? "" : (PreferenceUtils.getUser(mActivity).id.isEmpty() ? "" : "?investorId=" + PreferenceUtils.getUser(mActivity).id)));
            FunctionWebActivity.launchActivity(mActivity, bundle);
        }

    }
}
