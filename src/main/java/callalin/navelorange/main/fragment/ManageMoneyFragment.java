/*
 * Shows a paged product list filtered by category, with pull-to-refresh in both directions. Once
 * the activity exists, the list and refresh listeners are wired, then filter entries are built
 * from stored init data and the first page is requested. Two fields hold the paging state: max_id
 * is the cursor, where empty means first page, and cuId is the category sent with every request.
 * Pull-down and a category pick reset the cursor, and pull-up keeps it. Replies reach onSuccess or
 * onFailure tagged API_PRODUCT_LIST, which replace or append rows, advance the cursor and toggle
 * the empty-data view.
 */
package callalin.navelorange.main.fragment;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.managemoney.activity.ManageMoneyScatteredDetailsActivity;
import callalin.navelorange.managemoney.adapter.ManageMoneyFragmentProjectAdapter;
import callalin.navelorange.managemoney.adapter.MyManageMoneyPopupWindowAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

/**
 * 理财页
 */
public class ManageMoneyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Filter entries shown in the popup, with exactly one marked isChecked after a pick; the popup
     * adapter is built over this same list.
     */
    private List<RecordTypeEntity> recordTypes = new ArrayList<>(); // 分类筛选

    private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();

    /**
     * True from onResume until onDestroy; it stays true while the fragment is paused.
     */
    public boolean isInit = false;

    /**
     * Id of the last loaded item, sent as maxId to fetch the following page; empty means the next
     * reply replaces the list.
     */
    private String max_id = "";

    /**
     * Category id sent as productCategoryId; "0" until a filter entry is picked.
     */
    public String cuId = "0";

    public static ManageMoneyFragment newInstance() {
        ManageMoneyFragment fragment = new ManageMoneyFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_money, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initTitleData();
    }

    public void initTitleData() {
        cuId = "0";
        // Runs only when init data has at least one category; otherwise no request is made and
        // recordTypes keeps its previous entries.
        if (PreferenceUtils.getInitData(mActivity) != null && !Utils.isEmpty(PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities)) {
            recordTypes.clear();
            for (int i = 0; i < PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities.size(); i++) {
                RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
                recordTypeEntity.id = PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities.get(i).id;
                recordTypeEntity.title = PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities.get(i).name;
                // The first category starts as the checked filter entry.
                if (i == 0) {
                    recordTypeEntity.isChecked = true;
                }
                recordTypes.add(recordTypeEntity);
            }
            // The waiting dialog is shown before the request; closing it is left to the request
            // path.
            LoadingDialog.StartWaitingDialog(mActivity);
            getManageMoneyList();
        }
    }

    private TextView tv_fragment_manage_money_classify;
    private PullToRefreshListView ptrsv_fragment_manage_money_project_a; // 项目组件
    private ListView lv_fragment_manage_money_project_a;// 项目列表
    private ManageMoneyFragmentProjectAdapter manageMoneyFragmentProjectAdapter; // 项目适配器

    private LinearLayout ll_fragment_my_coupon_no_data; // 暂无数据

    @Override
    public void initViews() {
        ImageView tv_title_bar = (ImageView) getView().findViewById(R.id.tv_title_bar);
        StatusBarSetting.setBarHeight(mActivity, tv_title_bar);

        tv_fragment_manage_money_classify = (TextView) getView().findViewById(R.id.tv_fragment_manage_money_classify);
        tv_fragment_manage_money_classify.setOnClickListener(this);

        ll_fragment_my_coupon_no_data = (LinearLayout) getView().findViewById(R.id.ll_fragment_my_coupon_no_data);

        ptrsv_fragment_manage_money_project_a = (PullToRefreshListView) getView().findViewById(R.id.ptrsv_fragment_manage_money_project_a);
        // BOTH enables pull-down (reload from the start) and pull-up (next page), handled by the
        // two callbacks below.
        ptrsv_fragment_manage_money_project_a.setMode(PullToRefreshBase.Mode.BOTH);
        lv_fragment_manage_money_project_a = ptrsv_fragment_manage_money_project_a.getRefreshableView();
        // The adapter reads manageMoneyEntities directly, so rows change only when onSuccess edits
        // that list and calls notifyDataSetChanged.
        manageMoneyFragmentProjectAdapter = new ManageMoneyFragmentProjectAdapter(mActivity, manageMoneyEntities);
        lv_fragment_manage_money_project_a.setAdapter(manageMoneyFragmentProjectAdapter);
        lv_fragment_manage_money_project_a.setOnItemClickListener(this);

        ptrsv_fragment_manage_money_project_a.setOnRefreshListener(this);
    }

    private ListView lv_popupwindow_manage_money; // 筛选列表
    private PopupWindow mPopupWindow;
    private MyManageMoneyPopupWindowAdapter manageMoneyPopupWindowAdapter; // 筛选适配器

    public void showPopupWindow() {
        final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popupwindow_managemoney, null);
        // Full-screen and focusable so it takes key input; tapping the root view outside the list
        // closes it through the click listener set below.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(0));
        mPopupWindow.update();
        mPopupWindow.showAtLocation(mActivity.getBodyView(), Gravity.CENTER, 0, 0);
        assert view != null;
        lv_popupwindow_manage_money = (ListView) view.findViewById(R.id.lv_popupwindow_managemoney);
        // A new adapter is built for each popup over the shared recordTypes, so the check marks
        // show the last pick.
        manageMoneyPopupWindowAdapter = new MyManageMoneyPopupWindowAdapter(mActivity, recordTypes);
        lv_popupwindow_manage_money.setAdapter(manageMoneyPopupWindowAdapter);
        lv_popupwindow_manage_money.setOnItemClickListener(this);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both the filter list and the product list, told apart by the parent
        // view.
        if (parent == lv_popupwindow_manage_money) {
            for (int i = 0; i < recordTypes.size(); i++) {
                if (i == position) {
                    recordTypes.get(i).isChecked = true;
                } else {
                    recordTypes.get(i).isChecked = false;
                }
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            LoadingDialog.StartWaitingDialog(mActivity);
            // Clearing the cursor before the request makes onSuccess replace the rows instead of
            // appending the new category's items.
            max_id = "";
            cuId = recordTypes.get(position).id;
            getManageMoneyList();
        } else if (parent == lv_fragment_manage_money_project_a) {
            // List positions count header views, so the header count is subtracted to index
            // manageMoneyEntities; with one header, tapping position 3 opens entry 2.
            ManageMoneyScatteredDetailsActivity.launchActivity(mActivity, manageMoneyEntities.get(position - lv_fragment_manage_money_project_a.getHeaderViewsCount()).id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isInit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInit = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Empty cursor means this reply replaces the list.
        max_id = "";
        getManageMoneyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps max_id, so the request asks for items after the last loaded one.
        getManageMoneyList();
    }

    @Override
    public void onClick(View v) {
        if (v == tv_fragment_manage_money_classify) {
            // Opens the popup only if none is showing, so taps don't stack popups.
            if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                showPopupWindow();
            }
        }
    }

    private void getManageMoneyList() {
        RequestParams requestParams = new RequestParams(this.getUrl("product/list"));
        // maxId is left out on a first-page request and sent on later pages.
        if (!Utils.isEmpty(max_id)) {
            requestParams.addBodyParameter("maxId", max_id);
        }
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT_MIN);
        requestParams.addBodyParameter("productCategoryId", cuId);
        this.onRequestPost(TagFinal.API_PRODUCT_LIST, requestParams, new ManageMoneyListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_PRODUCT_LIST == tag) {
            // Ends the refresh spinner for every reply with this tag, even when the entity type
            // doesn't match.
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            if (baseEntity instanceof ManageMoneyListEntity) {
                // Empty cursor marks a first-page reply, so old rows are dropped; e.g. after a
                // category pick the list holds only that category's items.
                if ("".equals(max_id)) {
                    manageMoneyEntities.clear();
                }
                // An empty page changes nothing, so max_id stays put and the next pull-up sends
                // the same cursor.
                if (!Utils.isEmpty(((ManageMoneyListEntity) baseEntity).manageMoneyEntities)) {
                    manageMoneyEntities.addAll(((ManageMoneyListEntity) baseEntity).manageMoneyEntities);
                    max_id = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                }
                manageMoneyFragmentProjectAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(manageMoneyEntities)) {
                    // Cursor becomes the id of the last row; if rows end with ids 7, 8, 9, the
                    // next pull-up sends maxId 9.
                    max_id = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_PRODUCT_LIST == tag) {
            ptrsv_fragment_manage_money_project_a.onRefreshComplete();
            // A failed request keeps the rows already loaded; the empty view appears only when
            // nothing has been loaded.
            if (!Utils.isEmpty(manageMoneyEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOutLogin(int tag) {
        // Ends the refresh spinner before the base class handles the logout.
        ptrsv_fragment_manage_money_project_a.onRefreshComplete();
        super.onOutLogin(tag);
    }
}
