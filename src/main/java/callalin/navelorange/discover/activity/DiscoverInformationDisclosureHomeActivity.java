/*
 * Shows the information-disclosure grid with pull-down refresh and pages through the data by the
 * id of the last disclosure item loaded. init inflates the layout, wires the views and sends the
 * first request. getIssueList posts maxId and pageSize, and onSuccess merges the reply into two
 * lists: homeEntivities backs the grid adapter, and disclosureEntivities supplies the next maxId.
 * An empty maxId means a fresh load, so both lists are cleared before the new items are added.
 * Tapping a grid item either opens the disclosure detail screen, passing the last reply along, or
 * opens the item's sourceUrl in a web page.
 */
package callalin.navelorange.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.InformationDisclosureHomeAdapter;
import callalin.navelorange.discover.entity.InformationDisclosureEntivity;
import callalin.navelorange.discover.entity.InformationDisclosureListEntivity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.MyGridView;

/**
 * 信息披露界面
 */
public class DiscoverInformationDisclosureHomeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    //GridView
    private MyGridView mgv_activity_discover_informatio_disclosure_home;
    // 下拉刷新
    private PullToRefreshScrollView sv_activity_discover_informatio_disclosure_home;
    //信息披露 数据
    private InformationDisclosureListEntivity disclosureListEntivity;
    /**
     * Accumulates disclosure items across pages. Only its last element's id is read, as the next
     * maxId, and whether it is empty decides between showing the grid and the no-data view.
     */
    private List<InformationDisclosureEntivity> disclosureEntivities = new ArrayList<>();
    /**
     * Grid items handed to the adapter. The list is cleared and appended in place, and
     * notifyDataSetChanged follows each change.
     */
    private List<InformationDisclosureEntivity> homeEntivities = new ArrayList<>();
    //适配器
    private InformationDisclosureHomeAdapter disclosureHomeAdapter;
    //无消息展示界面
    private LinearLayout ll_fragment_my_coupon_no_data;
    //最大id值
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_discover_informatio_disclosure_home);
        setTitleName("信息披露");
        initViews();
        // The first page is requested while maxId is still empty, so the reply replaces the lists
        // rather than appending to them.
        getIssueList();
    }

    @Override
    protected void initViews() {
        sv_activity_discover_informatio_disclosure_home = (PullToRefreshScrollView) findViewById
                (R.id.sv_activity_discover_informatio_disclosure_home);
        // With PULL_FROM_START only the pull-down gesture is active, and it resets maxId and
        // reloads the first page.
        sv_activity_discover_informatio_disclosure_home.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sv_activity_discover_informatio_disclosure_home.setOnRefreshListener(this);
        // 初始化GridView，设置适配器
        mgv_activity_discover_informatio_disclosure_home = (MyGridView) findViewById(R.id.mgv_activity_discover_informatio_disclosure_home);
        disclosureHomeAdapter = new InformationDisclosureHomeAdapter(this, homeEntivities);
        mgv_activity_discover_informatio_disclosure_home.setAdapter(disclosureHomeAdapter);
        mgv_activity_discover_informatio_disclosure_home.setOnItemClickListener(this);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        onFocusable(sv_activity_discover_informatio_disclosure_home.getRefreshableView(), mgv_activity_discover_informatio_disclosure_home);
    }


    /**
     * 信息披露
     */
    private void getIssueList() {
        RequestParams params = new RequestParams(getUrl("information/disclosure"));
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        // The tag is matched in onSuccess to route this reply.
        onRequestPost(TagFinal.API_INFORMATION_DISCLOSURE, params, new InformationDisclosureListEntivity());
    }


    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            case TagFinal.API_INFORMATION_DISCLOSURE:
                // The spinner is stopped before the type check, so it stops even when the reply is
                // of another type.
                sv_activity_discover_informatio_disclosure_home.onRefreshComplete();
                if (baseEntity instanceof InformationDisclosureListEntivity) {
                    // An empty maxId marks a first-page load, either the initial one or a
                    // pull-down, so old items are dropped instead of appended to.
                    if (Utils.isEmpty(maxId)) {
                        disclosureEntivities.clear();
                        homeEntivities.clear();
                    }
                    disclosureListEntivity = ((InformationDisclosureListEntivity) baseEntity);
                    disclosureEntivities.addAll(disclosureListEntivity.disclosureEntivities);
                    homeEntivities.addAll(disclosureListEntivity.homeEntivities);
                    // When the grid count leaves remainder 1 when divided by 3, one blank entry
                    // with an empty imageUrl and no id is appended. For example, 7 items become 8,
                    // while 8 items stay 8. On later pages the blank entry stays in place and new
                    // items follow it.
                    if (homeEntivities.size() % 3 == 1) {
                        InformationDisclosureEntivity disclosureEntivity = new InformationDisclosureEntivity();
                        disclosureEntivity.imageUrl = "";
                        homeEntivities.add(disclosureEntivity);
                    }
                    disclosureHomeAdapter.notifyDataSetChanged();
                    if (!Utils.isEmpty(disclosureEntivities)) {
                        // The cursor moves to the id of the last disclosure item, which is not
                        // necessarily the last grid item.
                        maxId = disclosureEntivities.get(disclosureEntivities.size() - 1).id;
                        mgv_activity_discover_informatio_disclosure_home.setVisibility(View.VISIBLE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                    } else {
                        mgv_activity_discover_informatio_disclosure_home.setVisibility(View.GONE);
                        ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Failure leaves both lists untouched, so earlier data stays visible whenever any exists.
        sv_activity_discover_informatio_disclosure_home.onRefreshComplete();
        if (!Utils.isEmpty(disclosureEntivities)) {
            mgv_activity_discover_informatio_disclosure_home.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        } else {
            mgv_activity_discover_informatio_disclosure_home.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动当前界面
     *
     * @param context 上下文
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverInformationDisclosureHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items whose id is empty do nothing when tapped.
        if (!Utils.isEmpty(homeEntivities.get(position).id)) {
            // When isNext is "1", the detail screen opens with the item's id, its title and the
            // most recent reply object. Other items open only if they carry a sourceUrl.
            if ("1".equals(homeEntivities.get(position).isNext)) {
                DiscoverInformationDisclosureActivity.launchActivity(this, homeEntivities.get(position).id
                        , homeEntivities.get(position).title, disclosureListEntivity);
            } else if (!Utils.isEmpty(homeEntivities.get(position).sourceUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", homeEntivities.get(position).title);
                // When a user is stored, the url gets ?investorId= and the user id appended. For
                // example, a sourceUrl of /a becomes /a?investorId=42; with no stored user it
                // stays /a.
                bundle.putString("url", homeEntivities.get(position).sourceUrl + (PreferenceUtils.getUser(this) == null
                        ? "" : "?investorId=" + PreferenceUtils.getUser(this).id));
                bundle.putString("intro", homeEntivities.get(position).intro);
                bundle.putString("shareIco", homeEntivities.get(position).shareIco);
                bundle.putString("shareTitle", homeEntivities.get(position).shareTitle);
                bundle.putString("url", homeEntivities.get(position).sourceUrl + (PreferenceUtils.getUser(this) == null
                        ? "" : "?investorId=" + PreferenceUtils.getUser(this).id));
                FunctionWebActivity.launchActivity(this, bundle);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes onSuccess clear both lists before adding the first page.
        maxId = "";
        getIssueList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getIssueList();
    }
}
