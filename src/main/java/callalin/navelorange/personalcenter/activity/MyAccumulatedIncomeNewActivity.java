/*
 * Shows a breakdown of the user's accumulated interest. On start it posts the investor id to the
 * user/incomeInfo endpoint, and onSuccess hands the returned list to initData, which fills three
 * category rows, a grand total and the AccountTotalStatisticsIncome chart. The list is read by
 * position: entries 0, 1 and 2 feed the invest, friends and event rows. A popup text taken from
 * the third entry is shown only from its query row, and clicks on any other registered view hide
 * it.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.personalcenter.entity.IncomeEntity;
import callalin.navelorange.personalcenter.entity.IncomeListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.AccountTotalStatisticsIncome;

public class MyAccumulatedIncomeNewActivity extends BaseActivity {

    /**
     * Views for the title, the total and the three rows. All are bound in initViews, which must
     * run before any response reaches initData.
     */
    private TextView tv_my_accumulated_income_new_title, tv_my_accumulated_income_new_total, tv_my_accumulated_income_new_invest,
            tv_my_accumulated_income_new_friends, tv_my_accumulated_income_new_event,
            tv_my_accumulated_income_new_friends_title, tv_my_accumulated_income_new_event_title, tv_my_accumulated_income_new_invest_title, tv_event_pop;
    private LinearLayout ll_my_accumulated_income_new_invest, ll_my_accumulated_income_new_friends, ll_my_accumulated_income_new_event, ll_all;
    private RelativeLayout rl_my_accumulated_income_new_event_query;
    private AccountTotalStatisticsIncome ats_activity_my_account_total;
    /**
     * Holds the latest list from the server; each successful response replaces it rather than
     * merging into it.
     */
    private List<IncomeEntity> incomeEntities = new ArrayList<>();
    /**
     * Stays empty until a response supplies a title, and initData writes the heading only when it
     * is non-empty.
     */
    private String title = "";

    /**
     * Order matters here: the layout is inflated before initViews looks up its views, and the
     * request is sent last so that onSuccess finds every view bound.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_accumulated_income_new_activity);
        setTitleName("\u7d2f\u8ba1\u5229\u606f");
        initViews();
        requestData();
    }

    /**
     * 获取数据
     */
    private void requestData() {
        RequestParams params = new RequestParams(getUrl("user/incomeInfo"));
        // The investor id comes from the stored logged-in user, and the request is tagged
        // API_USER_INCOMEINFO so that onSuccess can pick out its response.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_INCOMEINFO, params, new IncomeListEntity());
    }

    @Override
    public void onSuccess(BaseEntity entity, int requestID) {
        super.onSuccess(entity, requestID);
        // The base class sees every response first; responses with another request id or entity
        // type are ignored here.
        if (TagFinal.API_USER_INCOMEINFO == requestID && entity instanceof IncomeListEntity) {
            incomeEntities = ((IncomeListEntity) entity).incomeEntities;
            title = ((IncomeListEntity) entity).title;

            // On an empty list nothing is drawn, not even the title, because the title is set only
            // inside initData.
            if (!Utils.isEmpty(incomeEntities)) {
                initData(incomeEntities);
            }
        }
    }

    /**
     * Needs at least three entries, each with a numeric amount string. Index 0 fills the invest
     * views, 1 the friends views, and 2 the event views and the popup.
     */
    private void initData(List<IncomeEntity> incomeEntities) {
        if (!Utils.isEmpty(title)){
            tv_my_accumulated_income_new_title.setText("\u7d2f\u8ba1\u5229\u606f=" + title);
        }
        // The total is the sum of the three amounts, returned as a float. For amounts "1.5", "2"
        // and "3.25" it is 1.5 + 2 + 3.25 = 6.75; that value is shown with comma grouping below
        // and also passed to the chart.
        float total = new BigDecimal(Float.parseFloat(incomeEntities.get(0).amount))
                .add(new BigDecimal(Float.parseFloat(incomeEntities.get(1).amount))).add(new BigDecimal(incomeEntities.get(2).amount)).floatValue();

        // Each row title is the category name, with the desc appended in parentheses only when
        // desc is non-empty, as in name + "(" + desc + ")".
        tv_my_accumulated_income_new_invest_title.setText(incomeEntities.get(0).categoryName + (Utils.isEmpty(incomeEntities.get(0).desc) ? "" : "(" + incomeEntities.get(0).desc + ")"));
        tv_my_accumulated_income_new_friends_title.setText(incomeEntities.get(1).categoryName + (Utils.isEmpty(incomeEntities.get(1).desc) ? "" : "(" + incomeEntities.get(1).desc + ")"));
        tv_my_accumulated_income_new_event_title.setText(incomeEntities.get(2).categoryName + (Utils.isEmpty(incomeEntities.get(2).desc) ? "" : "(" + incomeEntities.get(2).desc + ")"));
        // The popup text comes only from the third entry's comment.
        tv_event_pop.setText(incomeEntities.get(2).comment);
        tv_my_accumulated_income_new_total.setText(Utils.doCommaDecimalFormat(total + ""));
        tv_my_accumulated_income_new_invest.setText(Utils.doCommaDecimalFormat(incomeEntities.get(0).amount) + "\u5143");
        tv_my_accumulated_income_new_friends.setText(Utils.doCommaDecimalFormat(incomeEntities.get(1).amount) + "\u5143");
        tv_my_accumulated_income_new_event.setText(Utils.doCommaDecimalFormat(incomeEntities.get(2).amount) + "\u5143");
        // The chart gets the total first, then the three parsed amounts in the same order as the
        // rows.
        ats_activity_my_account_total.setData(total, Float.parseFloat(incomeEntities.get(0).amount), Float.parseFloat(incomeEntities.get(1).amount), Float.parseFloat(incomeEntities.get(2).amount));
    }

    /**
     * Only the event query row shows the popup. Each of the other four registered views hides it,
     * so a tap anywhere on ll_all dismisses it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ll_my_accumulated_income_new_invest) {
            tv_event_pop.setVisibility(View.GONE);
        } else if (v == ll_my_accumulated_income_new_friends) {
            tv_event_pop.setVisibility(View.GONE);
        } else if (v == ll_my_accumulated_income_new_event) {
            tv_event_pop.setVisibility(View.GONE);
        } else if (v == rl_my_accumulated_income_new_event_query) {
            tv_event_pop.setVisibility(View.VISIBLE);
        } else if (v == ll_all) {
            tv_event_pop.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view that initData and onClick use, and registers this activity as the click
     * listener for the five clickable layouts.
     */
    @Override
    protected void initViews() {
        ats_activity_my_account_total = (AccountTotalStatisticsIncome) findViewById(R.id.atstv_my_accumulated_income_new_view);
        tv_my_accumulated_income_new_invest_title = (TextView) findViewById(R.id.tv_my_accumulated_income_new_invest_title);
        tv_my_accumulated_income_new_friends_title = (TextView) findViewById(R.id.tv_my_accumulated_income_new_friends_title);
        tv_my_accumulated_income_new_event_title = (TextView) findViewById(R.id.tv_my_accumulated_income_new_event_title);
        tv_my_accumulated_income_new_title = (TextView) findViewById(R.id.tv_my_accumulated_income_new_title);
        tv_my_accumulated_income_new_total = (TextView) findViewById(R.id.tv_my_accumulated_income_new_total);
        tv_my_accumulated_income_new_invest = (TextView) findViewById(R.id.tv_my_accumulated_income_new_invest);
        tv_my_accumulated_income_new_friends = (TextView) findViewById(R.id.tv_my_accumulated_income_new_friends);
        tv_my_accumulated_income_new_event = (TextView) findViewById(R.id.tv_my_accumulated_income_new_event);
        tv_event_pop = (TextView) findViewById(R.id.tv_event_pop);
        rl_my_accumulated_income_new_event_query = (RelativeLayout) findViewById(R.id.rl_my_accumulated_income_new_event_query);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_my_accumulated_income_new_invest = (LinearLayout) findViewById(R.id.ll_my_accumulated_income_new_invest);
        ll_my_accumulated_income_new_friends = (LinearLayout) findViewById(R.id.ll_my_accumulated_income_new_friends);
        ll_my_accumulated_income_new_event = (LinearLayout) findViewById(R.id.ll_my_accumulated_income_new_event);
        rl_my_accumulated_income_new_event_query.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_my_accumulated_income_new_invest.setOnClickListener(this);
        ll_my_accumulated_income_new_friends.setOnClickListener(this);
        ll_my_accumulated_income_new_event.setOnClickListener(this);


    }

    /**
     * Starts this screen and stores the given string under the "money" extra.
     */
    public static void launchActivity(Activity activity, String money) {
        Intent intent = new Intent(activity, MyAccumulatedIncomeNewActivity.class);
        intent.putExtra("money", money);
        activity.startActivity(intent);
    }

}
