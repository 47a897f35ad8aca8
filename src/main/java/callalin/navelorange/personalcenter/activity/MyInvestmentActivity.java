/*
 * Shows three investment lists as fragments in one container, switched by a radio group. Tapping
 * the title bar's left view may open HomeActivity before closing. Each tab's fragment is made with
 * its own type value, and switchoverFragment uses cuIndex to hide the shown fragment and show the
 * chosen one. The "form" extra set by launchActivity decides where the left view leads.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.personalcenter.fragment.MyInvestmentFragment;

public class MyInvestmentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private  RadioGroup rg_activity_my_investment;     // MenuBar RadioGroup
    private FragmentTransaction transaction;    // Fragment Transaction
    private Fragment fragments[] = new Fragment[3]; // MenuBar Fragments Array
    /**
     * Index of the shown fragment in fragments, -1 before the first switch.
     */
    private  int cuIndex = -1;
    private MyInvestmentFragment myInvestmentFragment1;
    private  MyInvestmentFragment myInvestmentFragment2;
    private  MyInvestmentFragment myInvestmentFragment3;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_investment);
        setTitleName("我的出借");
        initViews();
    }

    @Override
    protected void initViews() {
        rg_activity_my_investment = (RadioGroup) findViewById(R.id.rg_activity_my_investment);
        // Tab index to type: 0 to 2, 1 to 4, 2 to 5. The tab index also forms the
        // "investment_tab_" tag, so restored fragments are found again instead of being added
        // twice.
        myInvestmentFragment1 =  findOrCreateFragment(0, 2);
        myInvestmentFragment2 = findOrCreateFragment(1, 4);
        myInvestmentFragment3 =  findOrCreateFragment(2, 5);
        fragments[0] = myInvestmentFragment1;
        fragments[1] = myInvestmentFragment2;
        fragments[2] = myInvestmentFragment3;
        RadioButton radioButton = (RadioButton) findViewById(R.id.rb_activity_my_investment_1);
        // The button is checked before the listener is attached, so the first tab is shown by the
        // explicit call rather than by a callback.
        if (null != radioButton) {
            radioButton.setChecked(true);
            switchoverFragment(0);
        }
         rg_activity_my_investment.setOnCheckedChangeListener(this);
    }

    private MyInvestmentFragment findOrCreateFragment(int tag, int type) {
        Fragment found = getSupportFragmentManager().findFragmentByTag("investment_tab_" + tag);
        return found instanceof MyInvestmentFragment ? (MyInvestmentFragment) found : MyInvestmentFragment.newInstance(type);
    }

    private void switchoverFragment(int tag) {
        Fragment newFragment = fragments[tag];
        FragmentTransaction transaction =   getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            transaction.add(R.id.rl_activity_my_investment, newFragment, "investment_tab_" + tag);
        }
        // Only the previously shown fragment is hidden, and on the first switch nothing is hidden.
        // Example: cuIndex 1 and tag 0 hide fragment 1 and show 0.
        if (-1 != cuIndex) {
            transaction.hide(fragments[cuIndex]);
        }
        transaction.show(newFragment);
        transaction.commit();
        cuIndex = tag;

    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
           if (i == R.id.rb_activity_my_investment_1) {
            switchoverFragment(0);
        } else if (i == R.id.rb_activity_my_investment_2) {
            switchoverFragment(1);
        } else if (i == R.id.rb_activity_my_investment_3) {
            switchoverFragment(2);
       }
   }

public static    void    launchActivity(Activity context,String form)
{
    Intent   intent = new Intent(context,MyInvestmentActivity.class);
    intent.putExtra("form",form);
    context.startActivity(intent);
}

    @Override
    public void onClick(View view) {
        if (view == getLeftView())
        {
            // The constant is the receiver of equals, so a missing form extra matches neither case
            // and the screen only finishes.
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
