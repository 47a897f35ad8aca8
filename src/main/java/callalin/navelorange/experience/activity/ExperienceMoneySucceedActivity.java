/*
 * Shows the outcome of lending experience money, with the image and text chosen from the boolean
 * extra "isSucceed" that launchActivity sets. Three buttons lead to the home screen, the merge
 * screen or the user's experience-money screen, and the back key is consumed, so those buttons are
 * the only way to leave.
 */
package callalin.navelorange.experience.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.CloseMe;

/**
 * 出借结果页面
 */
public class ExperienceMoneySucceedActivity extends BaseActivity {

    private ImageView iv_activity_experience_money_succeed;

    private TextView tv_activity_experience_money_succeed;
    private TextView tv_activity_experience_money_succeed_check;
    private TextView tv_activity_experience_money_succeed_my;
    private TextView iv_activity_experience_money_succeed_finish;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_experience_money_succeed);
        hideTitleLeft();
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        iv_activity_experience_money_succeed = (ImageView) findViewById(R.id.iv_activity_experience_money_succeed);
        tv_activity_experience_money_succeed = (TextView) findViewById(R.id.tv_activity_experience_money_succeed);
        tv_activity_experience_money_succeed_check = (TextView) findViewById(R.id.tv_activity_experience_money_succeed_check);
        tv_activity_experience_money_succeed_my = (TextView) findViewById(R.id.tv_activity_experience_money_succeed_my);
        iv_activity_experience_money_succeed_finish = (TextView) findViewById(R.id.iv_activity_experience_money_succeed_finish);
        tv_activity_experience_money_succeed_check.setOnClickListener(this);
        tv_activity_experience_money_succeed_my.setOnClickListener(this);
        iv_activity_experience_money_succeed_finish.setOnClickListener(this);
    }

    private void initData() {
        // true：成功 false: 失败
        if (getIntent().getBooleanExtra("isSucceed", false)) {
            iv_activity_experience_money_succeed.setImageResource(R.drawable.experience_money_icon_investment_success);
            tv_activity_experience_money_succeed.setText("出借成功");
            // The button for checking the user's experience money is shown only on success.
            tv_activity_experience_money_succeed_check.setVisibility(View.VISIBLE);
        } else {
            iv_activity_experience_money_succeed.setImageResource(R.drawable.experience_money_icon_investment_failure);
            tv_activity_experience_money_succeed.setText("出借失败");
            tv_activity_experience_money_succeed_check.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_experience_money_succeed_my) {
            // Opens the home screen with index 3 and leaves this activity open beneath it.
            HomeActivity.launchActivity(this, 3);
        } else if (view == iv_activity_experience_money_succeed_finish) {
            ExperienceMergeActivity.launchActivity(this);
            finish();
        } else if (view == tv_activity_experience_money_succeed_check) {
            ExperienceMoneyMyActivity.launchActivity(this);
            // Passes the details activity's full class name to CloseMe as a literal string, so
            // renaming that class means changing this string too.
            CloseMe.close("callalin.navelorange.experience.activity.ExperienceMoneyDetailsActivity");
            finish();
        }
    }

    public static void launchActivity(Activity context, boolean isSucceed) {
        Intent intent = new Intent(context, ExperienceMoneySucceedActivity.class);
        intent.putExtra("isSucceed", isSucceed);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true swallows the back key, so the user cannot leave the result screen that
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
