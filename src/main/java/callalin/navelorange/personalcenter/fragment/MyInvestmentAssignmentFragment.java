/*
 * Hosts three child list fragments behind a three-button radio group and shows one of them at a
 * time. The status argument picks the set: 1 builds investment lists for statuses 2, 4 and 5, and
 * 2 builds assignment lists for 0, 1 and 2. initTitleData labels the buttons to match. A switch
 * hides the current child and shows the chosen one, adding it on first use, so each child keeps
 * its loaded data between switches. initViews must run before initTitleData, which uses the
 * buttons it looks up.
 */
package callalin.navelorange.personalcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseFragment;
import callalin.navelorange.personalcenter.activity.MyInvestmentActivity;

public class MyInvestmentAssignmentFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public static MyInvestmentAssignmentFragment newInstance(int status) {
        MyInvestmentAssignmentFragment fragment = new MyInvestmentAssignmentFragment();
        fragment.status = status;
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    private MyInvestmentFragment myInvestmentFragment1, myInvestmentFragment2, myInvestmentFragment3;
    private MyAssignmentFragment mAssignmentFragment1, mAssignmentFragment2, mAssignmentFragment3;
    /**
     * -1 means no status was given; only 1 and 2 fill the fragments array.
     */
    private int status = -1;
    private Fragment[] fragments = new Fragment[3];
    private RadioGroup rg_activity_my_investment;
    private FragmentTransaction transaction;
    private RadioButton rb_activity_my_investment_1, rb_activity_my_investment_2, rb_activity_my_investment_3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_investment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the current field value, which newInstance already set to the same
            // number.
            status = getArguments().getInt("status", status);
        }
        initViews();
        initTitleData();
    }

    @Override
    public void initViews() {
        rg_activity_my_investment = (RadioGroup) getView().findViewById(R.id.rg_activity_my_investment);
        rb_activity_my_investment_1 = (RadioButton) getView().findViewById(R.id.rb_activity_my_investment_1);
        rb_activity_my_investment_2 = (RadioButton) getView().findViewById(R.id.rb_activity_my_investment_2);
        rb_activity_my_investment_3 = (RadioButton) getView().findViewById(R.id.rb_activity_my_investment_3);
        if (status == 1) {
            myInvestmentFragment1 = MyInvestmentFragment.newInstance(2);
            myInvestmentFragment2 = MyInvestmentFragment.newInstance(4);
            myInvestmentFragment3 = MyInvestmentFragment.newInstance(5);
            fragments[0] = myInvestmentFragment1;
            fragments[1] = myInvestmentFragment2;
            fragments[2] = myInvestmentFragment3;
        } else if(status == 2){
            mAssignmentFragment1 = MyAssignmentFragment.newInstance(0);
            mAssignmentFragment2 = MyAssignmentFragment.newInstance(1);
            mAssignmentFragment3 = MyAssignmentFragment.newInstance(2);
            fragments[0] = mAssignmentFragment1;
            fragments[1] = mAssignmentFragment2;
            fragments[2] = mAssignmentFragment3;
        }
        // The first button is checked before the listener is attached, so the first child is shown
        // once, by the direct call below, and not again through onCheckedChanged.
        RadioButton button = (RadioButton) getView().findViewById(R.id.rb_activity_my_investment_1);
        if(null != button){
            button.setChecked(true);
            switchoverFragment(0);
        }
        rg_activity_my_investment.setOnCheckedChangeListener(this);
    }

    /**
     * Index of the child now shown. It is -1 until the first switch, so there is nothing to hide
     * then.
     */
    private int cuIndex = -1;
    private void switchoverFragment(int tag) {
        Fragment to = fragments[tag];
        FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        // Children are added once and afterwards only hidden or shown, so their views and lists
        // are kept. Example: going from tab 0 to tab 2 adds child 2 on first use, hides child 0
        // and shows child 2, leaving cuIndex at 2.
        if (!to.isAdded()) {
            trans.add(R.id.rl_activity_my_investment, to);
        }
        if (-1 != cuIndex) {
            trans.hide(fragments[cuIndex]);
        }
        trans.show(to);
        trans.commit();
        cuIndex = tag;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button id to its slot in fragments; other ids are ignored.
        if (checkedId == R.id.rb_activity_my_investment_1) {
            switchoverFragment(0);
        } else if (checkedId == R.id.rb_activity_my_investment_2) {
            switchoverFragment(1);
        } else if (checkedId == R.id.rb_activity_my_investment_3) {
            switchoverFragment(2);
        }
    }

    /**
     * Static helper that starts MyInvestmentActivity with the given value under the extra key
     * "form"; it does not touch this fragment.
     */
    public static void launchActivity(Activity context, String form) {
        Intent intent = new Intent(context, MyInvestmentActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    public void initTitleData() {
        // The labels follow the same status split as initViews; any other status keeps the
        // layout's own labels.
        if(status == 1){
            rb_activity_my_investment_1.setText("投标中");
            rb_activity_my_investment_2.setText("还款中");
            rb_activity_my_investment_3.setText("已还款");
        }else if(status == 2){
            rb_activity_my_investment_1.setText("可转让");
            rb_activity_my_investment_2.setText("转让中");
            rb_activity_my_investment_3.setText("已转让");
        }
    }
}
