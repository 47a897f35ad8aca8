/*
 * Shows the experience-money usage rules: init inflates a fixed layout and sets the title bar
 * text, and launchActivity opens the screen from any BaseActivity.
 */
package callalin.navelorange.experience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.experience.adapter.ExperienceEarningsAdapter;
import callalin.navelorange.widget.ListViewForScrollView;

public class ExperienceMoneyRuleActivity extends BaseActivity {
    private PullToRefreshScrollView plv_activity_experience_earnings;
    private ListViewForScrollView lv_activity_experience_earnings;
    private ExperienceEarningsAdapter earningsAdapter;
    private List list = new ArrayList<>();
    private LinearLayout ll_fragment_my_coupon_no_data;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_money_rule);
        setTitleName("体验金使用规则");
        initViews();
    }

    @Override
    protected void initViews() {
    }

    /**
     * Starts the screen with a plain Intent and no extras, since nothing in this class reads any.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ExperienceMoneyRuleActivity.class);
        context.startActivity(intent);
    }
}
