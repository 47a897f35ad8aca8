/*
 * Hosts a row of title tabs above a ViewPager of child pages and keeps the two in step. The
 * "title" argument decides which page class fills the four tabs. "sanbiao" uses
 * MyInvestmentFragment with status codes -1, 2, 4 and 5. "zhaiquan" uses
 * MyInvestementZhaiQuanFragment with the matching RecordTypeEntity. Any other title builds the
 * four tabs but no pages. Selecting a page runs onUpdateTitle, which marks that tab as checked and
 * scrolls the row to it, while clicking a tab only changes the pager page. initViews must run
 * before initTitleData because it creates the title adapter and finds the ViewPager that
 * initTitleData uses.
 */
package callalin.navelorange.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import callalin.navelorange.tools.ScrollSpeedLinearLayoutManger;
import callalin.navelorange.widget.MyDecoration;

/**
 * description: 我的投资，按状态分页显示
 */

public class MyInvestementTitleFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ManageMoneyTitleAdapter.OnItemClickListener, View.OnClickListener {
    private LinearLayout ll_fragment_manage_money_title_nexts;
    private RecyclerView rv_fragment_manage_money_title;

    private ViewPager vp_fragment_manage_money_title;

    private RadioGroup rg_fragment_manage_money_new;
    private FragmentManager fragmentManager;
    private int cuIndex = -1;

    private ManageMoneyTitleAdapter manageMoneyTitleAdapter;

    /**
     * This default is kept when the arguments have no "title".
     */
    private String title = "sanbiao";

    /**
     * The two lists are filled in the same order, so tab i in recordTypes matches page i in
     * fragments.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();

    public static MyInvestementTitleFragment newInstance(String title) {
        MyInvestementTitleFragment myInvestementTitleFragment = new MyInvestementTitleFragment();
        myInvestementTitleFragment.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        myInvestementTitleFragment.setArguments(args);
        return myInvestementTitleFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_money_title,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so newInstance's value or "sanbiao" remains.
            title = getArguments().getString("title", title);
        }
        initViews();
        initTitleData();

    }

    /**
     * Builds the four tabs and their pages: all, bidding, repaying and completed. It then attaches
     * the pager adapter, selects the first page and refreshes the tab row.
     */
    public void initTitleData() {
        // Both lists are emptied first, so the tabs and pages are rebuilt rather than added a
        // second time.
        recordTypes.clear();
        fragments.clear();
        RecordTypeEntity allTypeEntity = new RecordTypeEntity();
        // The all tab starts checked to match page 0, which is selected at the end.
        allTypeEntity.id = "";
        allTypeEntity.title = "全部";
        allTypeEntity.isChecked = true;
        recordTypes.add(allTypeEntity);
        if("sanbiao".equals(title)){
            // The investment pages get their own status codes (-1, 2, 4, 5), separate from the tab
            // ids "", "0", "1" and "2". The assignment pages instead receive the tab entity
            // itself.
            fragments.add(MyInvestmentFragment.newInstance(-1));//全部
        }else if("zhaiquan".equals(title)){
            fragments.add(MyInvestementZhaiQuanFragment.newInstance(allTypeEntity));//全部
        }

        RecordTypeEntity tbzTypeEntity = new RecordTypeEntity();
        tbzTypeEntity.id = "0";
        tbzTypeEntity.title = "投标中";
        recordTypes.add(tbzTypeEntity);
        if("sanbiao".equals(title)){
            fragments.add(MyInvestmentFragment.newInstance(2));//投标中
        }else if("zhaiquan".equals(title)){
            fragments.add(MyInvestementZhaiQuanFragment.newInstance(tbzTypeEntity));//投标中
        }

        RecordTypeEntity hkzTypeEntity = new RecordTypeEntity();
        hkzTypeEntity.id = "1";
        hkzTypeEntity.title = "还款中";
        recordTypes.add(hkzTypeEntity);
        if("sanbiao".equals(title)){
            fragments.add(MyInvestmentFragment.newInstance(4));//还款中
        }else if("zhaiquan".equals(title)){
            fragments.add(MyInvestementZhaiQuanFragment.newInstance(hkzTypeEntity));//还款中
        }

        RecordTypeEntity hkyjsTypeEntity = new RecordTypeEntity();
        hkyjsTypeEntity.id = "2";
        hkyjsTypeEntity.title = "已完成";
        recordTypes.add(hkyjsTypeEntity);
        if("sanbiao".equals(title)){
            fragments.add(MyInvestmentFragment.newInstance(5));//已结束
        }else if("zhaiquan".equals(title)){
            fragments.add(MyInvestementZhaiQuanFragment.newInstance(hkyjsTypeEntity));//已结束
        }

        vp_fragment_manage_money_title.addOnPageChangeListener(this);
        // The child fragment manager is used because these pages live inside this fragment.
        vp_fragment_manage_money_title.setAdapter(new ManageMoneyContentAdapter(getChildFragmentManager(), fragments));
        vp_fragment_manage_money_title.setCurrentItem(0);//默认显示出第一个页面

        // The title adapter was built over recordTypes in initViews, so it must be notified after
        // the list is filled.
        manageMoneyTitleAdapter.notifyDataSetChanged();//更新Title
    }

    @Override
    public void initViews() {
        ll_fragment_manage_money_title_nexts = (LinearLayout)getView().findViewById(R.id.ll_fragment_manage_money_title_nexts);
        rv_fragment_manage_money_title = (RecyclerView)getView().findViewById(R.id.rv_fragment_manage_money_title);
        vp_fragment_manage_money_title = (ViewPager)getView().findViewById(R.id.vp_fragment_manage_money_title);
        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSpeedSlow();//设置为慢速滑动
        rv_fragment_manage_money_title.setLayoutManager(linearLayoutManager);
        rv_fragment_manage_money_title.addItemDecoration(new MyDecoration(mActivity));//添加自定义的装饰类
        // The adapter shares the recordTypes list. Later changes to isChecked and to the list
        // contents take effect after notifyDataSetChanged.
        manageMoneyTitleAdapter = new ManageMoneyTitleAdapter(mActivity, recordTypes);
        rv_fragment_manage_money_title.setAdapter(manageMoneyTitleAdapter);
        manageMoneyTitleAdapter.setOnItemClickListener(this);
        ll_fragment_manage_money_title_nexts.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        onUpdateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 根据当前位置，改变标题的选中状态
     *
     * @param position
     */
    private void onUpdateTitle(int position) {
        // After this loop exactly one tab is checked when the position is in range, and none when
        // it is not.
        for (int i = 0; i < recordTypes.size(); i++) {
            if (i == position) {
                recordTypes.get(i).isChecked = true;
            } else {
                recordTypes.get(i).isChecked = false;
            }
        }
        manageMoneyTitleAdapter.notifyDataSetChanged();
        // Scrolling keeps the selected tab visible when the row is wider than the screen.
        rv_fragment_manage_money_title.smoothScrollToPosition(position);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // The title row is not updated here. setCurrentItem triggers onPageSelected when the page
        // changes, and onPageSelected updates it. If the same tab is clicked again, that tab is
        // already checked.
        vp_fragment_manage_money_title.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_fragment_manage_money_title_nexts) {
            // For example, on page 1 the row scrolls toward position 4.
            rv_fragment_manage_money_title.smoothScrollToPosition(vp_fragment_manage_money_title.getCurrentItem() + 3);//滚动到当前位置后面的第三个item
        }
    }


}
