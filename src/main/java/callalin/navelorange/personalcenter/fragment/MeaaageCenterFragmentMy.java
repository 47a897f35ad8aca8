/*
 * Lists the user's in-site messages from /information/instation in a pull-to-refresh list, paged
 * by maxId, which is empty for a first page and otherwise the id of the last loaded message. When
 * no user with a non-empty id is stored, initViews shows a login/register prompt and requests
 * nothing. Tapping an unread message posts /information/changeStatus, and when that reply arrives
 * in onSuccess the cursor is reset and the list reloads from the first page. A tap also opens the
 * message's link in ActionWebActivity when the message has one.
 */
package callalin.navelorange.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.ActionWebActivity;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.personalcenter.adapter.MyMessageCenterAdapter;
import callalin.navelorange.personalcenter.entity.FragmentMyMessageEntity;
import callalin.navelorange.personalcenter.entity.FragmentMyMessageListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * MyMessage
 */
public class MeaaageCenterFragmentMy extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListViewForScrollView lv_activity_my_message_center;
    private MyMessageCenterAdapter myMessageCenterAdapter;
    private RelativeLayout rl_fragment_message_login;
    private TextView tv_fragment_my_no_login_register;
    private TextView tv_fragment_my_no_login_login;
    private PullToRefreshScrollView ptrsv_activity_my_message_center;
    private LinearLayout ll_fragment_my_coupon_no_data;

    private String maxId = "";
    /**
     * Passed to the adapter at construction and only changed in place, so notifyDataSetChanged is
     * enough to show changes.
     */
    private List<FragmentMyMessageEntity> myMessageEntities = new ArrayList<>();//网络获取的消息
    /**
     * Collects the entries that setMessageState marks as read; each call appends every current
     * message again.
     */
    private List<FragmentMyMessageEntity> myMessageEntitiess = new ArrayList<>();


    public static MeaaageCenterFragmentMy newInstance() {
        MeaaageCenterFragmentMy fragment = new MeaaageCenterFragmentMy();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_my, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Marks every loaded message as read locally by setting status to "1", sends no request, and
     * redraws the list.
     */
    public void setMessageState() {
        if (myMessageEntities != null) {
            for (int i = 0; i < myMessageEntities.size(); i++) {
                myMessageEntities.get(i).status = "1";
                myMessageEntitiess.add(myMessageEntities.get(i));
            }
        }

        myMessageCenterAdapter.notifyDataSetChanged();
    }


    /**
     * 获取我的消息列表
     */
    private void getMessageList() {
        // Posts userId, userType "1" and the cursor, with no page size; the reply comes back under
        // API_INFORMATIION_INSTATION.
        RequestParams params = new RequestParams(getUrl("/information/instation"));
        params.addBodyParameter("userId", PreferenceUtils.getUser(mActivity).id);
        params.addBodyParameter("userType", "1");
        params.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_INFORMATIION_INSTATION, params, new FragmentMyMessageListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Completed before the tag check, so the refresh header stops on any successful reply,
        // including a status change.
        ptrsv_activity_my_message_center.onRefreshComplete();
        if (TagFinal.API_INFORMATIION_INSTATION == tag) {
            if (baseEntity instanceof FragmentMyMessageListEntity) {
                // An empty maxId means a first-page load, so stale messages are dropped before the
                // new page is added.
                if (Utils.isEmpty(maxId)) {
                    myMessageEntities.clear();
                }

                myMessageEntities.addAll(((FragmentMyMessageListEntity) baseEntity).fragmentNetworkEntities);
                myMessageCenterAdapter.notifyDataSetChanged();
                // On an empty list the cursor keeps its previous value and the empty view replaces
                // the list.
                if (Utils.isEmpty(myMessageEntities)) {
                    lv_activity_my_message_center.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                } else {
                    // Example: a page whose last message has id "88" sets maxId to "88", which the
                    // next pull-up sends.
                    maxId = myMessageEntities.get(myMessageEntities.size() - 1).id;
                    lv_activity_my_message_center.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                }
            }
        } else if (TagFinal.API_INFORMATIION_CHANGESTATUS == tag) {
            // After the change-status request succeeds, the cursor is reset and the first page
            // reloaded, so the statuses come from the fresh reply; the waiting dialog covers the
            // reload.
            myMessageCenterAdapter.notifyDataSetChanged();
            maxId = "";
            getMessageList();
            LoadingDialog.StartWaitingDialog(mActivity);
        }

    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Only the refresh header is stopped; the list and the empty view keep their current
        // visibility.
        ptrsv_activity_my_message_center.onRefreshComplete();
    }

    @Override
    public void initViews() {
        ptrsv_activity_my_message_center = (PullToRefreshScrollView) getView().findViewById(R.id.ptrsv_activity_my_message_center_my);
        ptrsv_activity_my_message_center.setMode(PullToRefreshBase.Mode.BOTH);
        ptrsv_activity_my_message_center.setOnRefreshListener(this);
        tv_fragment_my_no_login_register = (TextView) getView().findViewById(R.id.tv_fragment_my_no_login_register);
        tv_fragment_my_no_login_login = (TextView) getView().findViewById(R.id.tv_fragment_my_no_login_login);
        tv_fragment_my_no_login_register.setOnClickListener(this);
        tv_fragment_my_no_login_login.setOnClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);
        rl_fragment_message_login = (RelativeLayout) getView().findViewById(R.id.rl_fragment_message_login);
        // Logged in means a stored user with a non-empty id; only in that case is the first page
        // requested.
        UserEntity userEntity = PreferenceUtils.getUser(mActivity);
        if (userEntity != null && !Utils.isEmpty(userEntity.id)) {
            rl_fragment_message_login.setVisibility(View.GONE);
            getMessageList();
        } else {
            rl_fragment_message_login.setVisibility(View.VISIBLE);
        }
        lv_activity_my_message_center = (ListViewForScrollView) getView().findViewById(R.id.lv_activity_my_message_center_my);
        myMessageCenterAdapter = new MyMessageCenterAdapter(mActivity, myMessageEntities);
        lv_activity_my_message_center.setAdapter(myMessageCenterAdapter);
        lv_activity_my_message_center.setOnItemClickListener(this);

        onFocusable(ptrsv_activity_my_message_center.getRefreshableView(), lv_activity_my_message_center);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clears the cursor so the reply replaces the list.
        maxId = "";
        getMessageList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends the current maxId, and the reply is appended.
        getMessageList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Status "0" marks an unread message; tapping a read message sends no request.
        if ("0".equals(myMessageEntities.get(position).status)) {//未读
            getAmendmentStatusMessage(myMessageEntities.get(position).id);//修改消息状态
            LoadingDialog.StartWaitingDialog(mActivity);
            // Calls the host's getMessageReadStatus only when the host is a
            // MyMessageCenterActivity; any other host is skipped.
            if (mActivity instanceof MyMessageCenterActivity) {
                ((MyMessageCenterActivity) mActivity).getMessageReadStatus();
            }

        }
        // Runs after the unread branch, so one tap on an unread message with a link both sends the
        // status change and opens the page.
        if (!myMessageEntities.get(position).messageUrl.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", myMessageEntities.get(position).title);
            bundle.putString("url", myMessageEntities.get(position).messageUrl);
            ActionWebActivity.launchActivity(mActivity, bundle, "MeaaageCenterFragmentMy");
        }

    }

    /**
     * 阅读消息，修改消息状态
     *
     * @param stringId
     */
    private void getAmendmentStatusMessage(String stringId) {
        // The reply is handled under API_INFORMATIION_CHANGESTATUS, which triggers a full reload
        // in onSuccess.
        RequestParams params = new RequestParams(getUrl("/information/changeStatus"));
        params.addBodyParameter("messageId", stringId);
        params.addBodyParameter("userId", PreferenceUtils.getUser(mActivity).id);
        params.addBodyParameter("userType", "1");
        onRequestPost(TagFinal.API_INFORMATIION_CHANGESTATUS, params, new FragmentMyMessageListEntity());
    }

    @Override
    public void onClick(View view) {
        // Compares view identity, so only the two prompt buttons react to clicks.
        if (view == tv_fragment_my_no_login_register) {
            RegisterActivity.launchActivity(mActivity);
        } else if (view == tv_fragment_my_no_login_login) {
            LoginActivity.launchActivity(mActivity, "");
        }
    }


}
