/*
 * Shows an account summary from a UserInfoEntity passed in the intent: the frozen, available, bid
 * and future-income amounts are summed, each value is shown comma-formatted, and the total and the
 * parts go to the chart widget. The activity closes at once when the extra is missing.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.math.BigDecimal;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.AccountTotalStatistics;

public class MyAccountTotalActivity extends BaseActivity {
    private UserInfoEntity userInfoEntity;
    private AccountTotalStatistics ats_activity_my_account_total;
    private TextView tv_activity_my_account_total_total;
    private TextView tv_activity_my_account_total_bid_amount;
    private TextView tv_activity_my_account_total_frozen_amount;
    private TextView tv_activity_my_account_total_income_future;
    private TextView tv_activity_my_account_total_available_amount;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_account_total);
        setTitleName("账户总览");
        initViews();
        userInfoEntity = (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity");
        // Without the entity there is nothing to show, so the activity finishes and initData is
        // never called.
        if (userInfoEntity == null) {
            finish();
        } else {
            initData();
        }
    }

    private void initData() {
        // BigDecimal adds the string amounts exactly; each must be a numeric string, or the
        // constructor throws NumberFormatException. Example: "100.50" + "200" + "0" + "0.25" gives
        // 300.75.
        BigDecimal totalAmount = new BigDecimal(userInfoEntity.frozenAmount).add(new BigDecimal(userInfoEntity.availableAmount)).add(new BigDecimal(userInfoEntity.bidAmount)).add(new BigDecimal(userInfoEntity.incomeFuture));
        // The total is shown without the "元" suffix that the four parts below get.
        tv_activity_my_account_total_total.setText(Utils.doCommaDecimalFormat("" + totalAmount));
        tv_activity_my_account_total_bid_amount.setText(Utils.doCommaDecimalFormat(userInfoEntity.bidAmount) + "元");
        tv_activity_my_account_total_frozen_amount.setText(Utils.doCommaDecimalFormat(userInfoEntity.frozenAmount) + "元");
        tv_activity_my_account_total_income_future.setText(Utils.doCommaDecimalFormat(userInfoEntity.incomeFuture) + "元");
        tv_activity_my_account_total_available_amount.setText(Utils.doCommaDecimalFormat(userInfoEntity.availableAmount) + "元");

        // The widget gets the total first, then bid, frozen, future income and available, an order
        // that differs from the sum above. Converting to float keeps only about 7 significant
        // digits, so large amounts are drawn slightly rounded.
        ats_activity_my_account_total.setData(Float.parseFloat("" + totalAmount), Float.parseFloat(userInfoEntity.bidAmount), Float.parseFloat(userInfoEntity.frozenAmount), Float.parseFloat(userInfoEntity.incomeFuture), Float.parseFloat(userInfoEntity.availableAmount));
    }

    @Override
    protected void initViews() {
        ats_activity_my_account_total = (AccountTotalStatistics) findViewById(R.id.ats_activity_my_account_total);
        tv_activity_my_account_total_total = (TextView) findViewById(R.id.tv_activity_my_account_total_total);
        tv_activity_my_account_total_bid_amount = (TextView) findViewById(R.id.tv_activity_my_account_total_bid_amount);
        tv_activity_my_account_total_frozen_amount = (TextView) findViewById(R.id.tv_activity_my_account_total_frozen_amount);
        tv_activity_my_account_total_income_future = (TextView) findViewById(R.id.tv_activity_my_account_total_income_future);
        tv_activity_my_account_total_available_amount = (TextView) findViewById(R.id.tv_activity_my_account_total_available_amount);
    }

    public static void launchActivity(Activity context, UserInfoEntity userInfoEntity) {
        Intent intent = new Intent(context, MyAccountTotalActivity.class);
        intent.putExtra("userInfoEntity", userInfoEntity);
        context.startActivity(intent);
    }
}
