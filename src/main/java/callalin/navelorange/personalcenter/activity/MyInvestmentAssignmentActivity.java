/*
 * Shows an investment list and an assignment list as two fragments in one container, switched by a
 * two-button radio group under a custom title bar. initViews recovers or creates both fragments
 * and checks the first button. Because the listener is attached first, that check drives
 * switchoverFragment, which uses cuIndex to hide the previously shown fragment and show the chosen
 * one. The close icon may open HomeActivity, depending on the "form" extra passed to
 * launchActivity, before finishing.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.fragment.MyInvestmentAssignmentFragment;
import callalin.navelorange.tools.StatusBarSetting;

public class MyInvestmentAssignmentActivity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener {
    private  RadioGroup rg_fragment_manage_money;     // MenuBar RadioGroup
    private Fragment fragments[] = new Fragment[2]; // MenuBar Fragments Array
    /**
     * Index of the shown fragment, -1 until the first switch so that nothing is hidden then.
     */
    private  int cuIndex = -1;
    private  MyInvestmentAssignmentFragment investmentListFragment;
    private  MyInvestmentAssignmentFragment assignmentListFragment;
    private RelativeLayout rl_fragment_manage_money_list;
    private ImageView iv_activity_my_investment_assigment_title_left;



    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_my_investment_assignment);
        initViews();
    }

    @Override
    protected void initViews() {
        ImageView   tv_activity_my_assignment_investment_record_title_bar = (ImageView)findViewById(R.id.tv_activity_my_assignment_investment_record_title_bar);
        StatusBarSetting.setBarHeight(this,tv_activity_my_assignment_investment_record_title_bar);
        rg_fragment_manage_money = (RadioGroup) findViewById(R.id.rg_fragment_manage_money);
        rg_fragment_manage_money.setOnCheckedChangeListener(this);
        iv_activity_my_investment_assigment_title_left = (ImageView)findViewById(R.id.iv_activity_my_investment_assigment_title_left);
        iv_activity_my_investment_assigment_title_left.setOnClickListener(this);
        // Tags "0" and "1" match String.valueOf(tag) used when adding, so after recreation the
        // restored fragments are reused. Only a missing one is created, with type 1 for the
        // investment list and 2 for the assignment list.
        investmentListFragment = (MyInvestmentAssignmentFragment) getSupportFragmentManager().findFragmentByTag("0");
        if (null == investmentListFragment) {
            investmentListFragment = MyInvestmentAssignmentFragment.newInstance(1);
        }
        assignmentListFragment = (MyInvestmentAssignmentFragment) getSupportFragmentManager().findFragmentByTag("1");
        if (null == assignmentListFragment) {
            assignmentListFragment = MyInvestmentAssignmentFragment.newInstance(2);
        }
        fragments[0] = investmentListFragment;
        fragments[1] = assignmentListFragment;
        rl_fragment_manage_money_list = (RelativeLayout) findViewById(R.id.rl_fragment_manage_money_list);
        // The group's first child is taken as the first button, and it has to be a RadioButton for
        // the cast.
        RadioButton radioButton = (RadioButton) rg_fragment_manage_money.getChildAt(0);
        // The listener is already set, so checking the first tab shows its fragment
        if (null != radioButton) {
            radioButton.setChecked(true);
        }
    }
    private void switchoverFragment(int tag) {
        Fragment newFragment = fragments[tag];
        FragmentTransaction transaction =   getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            // The tag is the tab index as text, the same key initViews looks up.
            transaction.add(R.id.rl_fragment_manage_money_list, newFragment, String.valueOf(tag));
        }
        if (-1 != cuIndex) {
            transaction.hide(fragments[cuIndex]);
        }
        transaction.show(newFragment);
        transaction.commit();
        cuIndex = tag;
    }

    @Override
    public void onClick(View view) {
        super .onClick(view);
        // Navigation and finish run only when the tapped view is both the close icon and
        // getLeftView(); otherwise the tap goes only to the superclass.
        if (view == iv_activity_my_investment_assigment_title_left) {
         if ( view == getLeftView())
        {
            // Form "manageMoneySucceedActivity" passes 1 to HomeActivity and "myFragment" passes
            // 3; any other or missing value only finishes.
            if ("manageMoneySucceedActivity".equals(getIntent().getStringExtra("form")))
            {
                HomeActivity.launchActivity(this,1);
            }
            else if ("myFragment".equals(getIntent().getStringExtra("form")))
            {
                HomeActivity.launchActivity(this,3);
            }
            finish();
        }
       }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
      // Button a selects index 0 and button b selects index 1; other ids are ignored.
      if (i == R.id.rb_fragment_manage_money_a){

          switchoverFragment(0);
      }
      else if (i == R.id.rb_fragment_manage_money_b){
          switchoverFragment(1);
      }
    }
    public static  void  launchActivity(Activity context,String form)
    {
        Intent intent = new Intent(context,MyInvestmentAssignmentActivity.class);
        intent.putExtra("form",form);
        context.startActivity(intent);
    }
}
