/*
 * Builds a tabbed product listing: a horizontal tab strip and a ViewPager of content pages, one
 * tab and one page per product category, taken from the locally stored init data. The title
 * argument picks which content fragment type each page gets. Page changes, from swiping or from a
 * tab click that sets the pager's current item, go through onPageSelected, which moves the checked
 * mark and scrolls the strip. initViews must run before initTitleData, which needs the pager and
 * the tab adapter. refreshData passes a refresh on to the page being shown.
 */
package callalin.navelorange.managemoney.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.managemoney.adapter.ManageMoneyContentAdapter;
import callalin.navelorange.managemoney.adapter.ManageMoneyTitleAdapter;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.ScrollSpeedLinearLayoutManger;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.MyDecoration;

/**
 * description：理财页面标题
 */
public class ManageMoneyTitleFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        ManageMoneyTitleAdapter.OnItemClickListener, View.OnClickListener {

    // 当前选中的标签下标
    private int cuIndex = -1;
    // title列表
    private RecyclerView rv_fragment_manage_money_title;
    // title状态适配器
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    /**
     * Built in initViews on the recordTypes list itself, so the clear and add calls in
     * initTitleData show after notifyDataSetChanged.
     */
    private ManageMoneyTitleAdapter manageMoneyTitleAdapter;
    // 内容
    private ViewPager vp_fragment_manage_money_title;
    private FragmentManager fragmentManager;
    /**
     * Pages are kept in the same order as recordTypes. refreshData casts them by title, so each
     * page must be of the type initTitleData chose for that title.
     */
    private List<Fragment> fragments = new ArrayList<>();
    // 展开标签选择下标
    private LinearLayout ll_fragment_manage_money_title_nexts;
    private RadioGroup rg_fragment_manage_money_new;
    /**
     * Used when no "title" argument exists. It is compared with "sanbiao" and "zhaiquan" to pick
     * the page type.
     */
    private String title = "sanbiao";

    /**
     * title is set on the field and also kept in arguments, so a recreated instance reads it
     * back.
     */
    public static ManageMoneyTitleFragment newInstance(String title) {
        ManageMoneyTitleFragment manageMoneyTitleFragment = new ManageMoneyTitleFragment();
        manageMoneyTitleFragment.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        manageMoneyTitleFragment.setArguments(args);
        return manageMoneyTitleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_title, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("title")) {
            title = getArguments().getString("title");
        }
        // initViews goes first because initTitleData uses the pager and the tab adapter that
        // initViews creates.
        initViews();
        // 最开始初始化是从本地初始化
        initTitleData();
    }

    // 刷新title数据
    public void initTitleData() {
        // If the stored init data is null or has no categories, the current tabs and pages stay as
        // they are.
        if (PreferenceUtils.getInitData(mActivity) != null) {
            if (!Utils.isEmpty(PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities)) {
                // Both the tab list and the pages are cleared here before being rebuilt. Tab i
                // and page i come from the same category.
                recordTypes.clear();
                fragments.clear();
                for (int i = 0; i < PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities.size(); i++) {
                    RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
                    recordTypeEntity.id = PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities
                            .get(i).id;
                    recordTypeEntity.title = PreferenceUtils.getInitData(mActivity).dataProductCategoryEntities
                            .get(i).name;
                    recordTypes.add(recordTypeEntity);
                    // If title matches neither value, a tab is still added but no page is, so the
                    // pager ends up with fewer pages than the strip has tabs.
                    if ("sanbiao".equals(title)) {
                        fragments.add(ManageMoneySanBaioContentFragment.newInstance(recordTypeEntity));
                    } else if ("zhaiquan".equals(title)) {
                        fragments.add(ManageMoneyZhaiQuanContentFragment.newInstance(recordTypeEntity));
                    }
                    // Only the first tab starts checked, matching the setCurrentItem(0) call
                    // below.
                    if (i == 0) {
                        recordTypeEntity.isChecked = true;
                    }
                }
                vp_fragment_manage_money_title.addOnPageChangeListener(this);
                // A new content adapter on the child fragment manager is set on each call, so the
                // pages are child fragments of this one.
                vp_fragment_manage_money_title.setAdapter(new ManageMoneyContentAdapter(getChildFragmentManager(),
                        fragments));
                vp_fragment_manage_money_title.setCurrentItem(0);
                manageMoneyTitleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initViews() {
        ll_fragment_manage_money_title_nexts = (LinearLayout) getView().findViewById(R.id
                .ll_fragment_manage_money_title_nexts);
        rv_fragment_manage_money_title = (RecyclerView) getView().findViewById(R.id
                .rv_fragment_manage_money_title);
        vp_fragment_manage_money_title = (ViewPager) getView().findViewById(R.id
                .vp_fragment_manage_money_title);
        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSpeedSlow();
        rv_fragment_manage_money_title.setLayoutManager(linearLayoutManager);
        rv_fragment_manage_money_title.addItemDecoration(new MyDecoration(mActivity));
        // 没有更新数据列表之前先生成默认列表
        manageMoneyTitleAdapter = new ManageMoneyTitleAdapter(mActivity, recordTypes);
        rv_fragment_manage_money_title.setAdapter(manageMoneyTitleAdapter);
        // Tab clicks arrive in onItemClick. Clicks on the nexts layout arrive in onClick.
        manageMoneyTitleAdapter.setOnItemClickListener(this);
        ll_fragment_manage_money_title_nexts.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 正在滑动
    }

    @Override
    public void onPageSelected(int position) {
        onUpdateTitle(position);
    }

    /**
     * 设置状态
     *
     * @param position 当前选中的下标
     */
    private void onUpdateTitle(int position) {
        // 刷新
        for (int i = 0; i < recordTypes.size(); i++) {
            // Exactly one tab ends up checked. A position outside the list leaves every tab
            // unchecked.
            if (i == position) {
                recordTypes.get(i).isChecked = true;
            } else {
                recordTypes.get(i).isChecked = false;
            }
        }
        manageMoneyTitleAdapter.notifyDataSetChanged();
        // Scrolling the strip brings the newly selected tab into view. For example, selecting page
        // 6 scrolls until tab 6 is visible.
        rv_fragment_manage_money_title.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑动状态改变
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // Setting the current item runs onPageSelected when the page actually changes, and that
        // updates the tab marks. The statistics event name carries the position, so tab 2 gives
        // home_bidCategoryId2.
        vp_fragment_manage_money_title.setCurrentItem(position);
        // 打点
        StatisticsUtils.getInstance().addSpoor("2", "home_bidCategoryId" + position);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_fragment_manage_money_title_nexts) {
            // Scrolls the strip to three tabs past the page being shown. For example, while page 1
            // is shown, tab 4 is brought into view.
            rv_fragment_manage_money_title.smoothScrollToPosition(vp_fragment_manage_money_title.getCurrentItem() + 3);
        }
    }

    /**
     * Refreshes only the page being shown. It does nothing before the views exist, when there are
     * no pages, or when the current index is past the end of the page list.
     */
    public void refreshData() {
        if (!Utils.isEmpty(fragments)) {
            if (vp_fragment_manage_money_title != null) {
                if (-1 == vp_fragment_manage_money_title.getCurrentItem()) {
                                /* 当前没有选中的 */
                } else {
                    if (fragments.size() > vp_fragment_manage_money_title.getCurrentItem()) {
                        // The cast follows title, which matches the type created for that title in
                        // initTitleData.
                        if ("sanbiao".equals(title)) {
                            ((ManageMoneySanBaioContentFragment) fragments.get
                                    (vp_fragment_manage_money_title.getCurrentItem
                                            ())).refreshData();
                        } else if ("zhaiquan".equals(title)) {
                            ((ManageMoneyZhaiQuanContentFragment) fragments.get
                                    (vp_fragment_manage_money_title.getCurrentItem
                                            ())).refreshData();
                        }
                    }
                }
            }
        }
    }
}
