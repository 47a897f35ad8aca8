/*
 * Shows the accumulated interest passed in the intent and a paged list of income records loaded
 * from "user/incomeFlow". Paging uses maxId as a cursor: empty asks for the first page, and after
 * each successful load it becomes the id of the last record held. Pulling down clears the cursor
 * and reloads, and pulling up asks for the page after the cursor. onSuccess and onFailure act only
 * on this request's tag: they end the refresh animation and switch between the list and the empty
 * view.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyAccumulatedIncomeAdapter;
import callalin.navelorange.personalcenter.entity.IncomeEntity;
import callalin.navelorange.personalcenter.entity.IncomeListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyAccumulatedIncomeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private LinearLayout ll_activity_my_accumulated_income;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private TextView tv_activity_my_accumulated_income_money;
    private ListView lv_activity_my_accumulated_income;
    private PullToRefreshScrollView sv_activity_my_accumulated_income;
    private List<IncomeEntity> incomeEntities = new ArrayList<>();
    private MyAccumulatedIncomeAdapter myAccumulatedIncomeAdapter;

    /**
     * An empty value means the next response replaces the list rather than extending it.
     */
    private String maxId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_accumulated_income);
        setTitleName("累计利息");
        initViews();
        getIncomeList();
        tv_activity_my_accumulated_income_money.setText(Utils.doCommaDecimalFormat(getIntent().getStringExtra("money")));
    }

    @Override
    protected void initViews() {
        ll_activity_my_accumulated_income = (LinearLayout) findViewById(R.id.ll_activity_my_accumulated_income);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_activity_my_accumulated_income_money = (TextView) findViewById(R.id.tv_activity_my_accumulated_income_money);
        lv_activity_my_accumulated_income = (ListView) findViewById(R.id.lv_activity_my_accumulated_income);
        // The adapter holds this same list object, which is changed in place and announced with
        // notifyDataSetChanged, so the field must not be given a new list.
        myAccumulatedIncomeAdapter = new MyAccumulatedIncomeAdapter(this, incomeEntities);
        lv_activity_my_accumulated_income.setAdapter(myAccumulatedIncomeAdapter);
        sv_activity_my_accumulated_income = (PullToRefreshScrollView) findViewById(R.id.sv_activity_my_accumulated_income);
        // BOTH turns on pull-down refresh and pull-up loading, which go to the two listener
        // methods below.
        sv_activity_my_accumulated_income.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_my_accumulated_income.setOnRefreshListener(MyAccumulatedIncomeActivity.this);
        onFocusable(sv_activity_my_accumulated_income.getRefreshableView(), lv_activity_my_accumulated_income);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Responses for other tags are left to the base class.
        if (TagFinal.API_USER_INCOME_FLOW == tag) {
            // Ends the refresh indicator on both success and failure, so a pull never leaves it
            // spinning.
            sv_activity_my_accumulated_income.onRefreshComplete();
            if (baseEntity instanceof IncomeListEntity) {
                // maxId is still the value sent with the request, so an empty value marks a
                // first-page or pull-down load and clears the old rows. Example: the first page
                // returns 10 records, the list is cleared and filled, and maxId becomes the tenth
                // record's id, which the next pull-up sends.
                if (Utils.isEmpty(maxId)) {
                    incomeEntities.clear();
                }
                incomeEntities.addAll(((IncomeListEntity) baseEntity).incomeEntities);
                myAccumulatedIncomeAdapter.notifyDataSetChanged();
                if (!Utils.isEmpty(incomeEntities)) {
                    // If a later page comes back empty, maxId keeps the last id, so further
                    // pull-ups send the same cursor again.
                    maxId = incomeEntities.get(incomeEntities.size() - 1).id;
                    lv_activity_my_accumulated_income.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    lv_activity_my_accumulated_income.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_USER_INCOME_FLOW == tag) {
            sv_activity_my_accumulated_income.onRefreshComplete();
            // A failed load keeps the rows already shown; the empty view appears only when nothing
            // has been loaded.
            if (!Utils.isEmpty(incomeEntities)) {
                lv_activity_my_accumulated_income.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                lv_activity_my_accumulated_income.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getIncomeList() {
        RequestParams requestParams = new RequestParams(getUrl("user/incomeFlow"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // An empty value asks for the first page; otherwise the server is given the id of the last
        // record held.
        requestParams.addBodyParameter("maxId", maxId);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);                  //分页条数
        onRequestPost(TagFinal.API_USER_INCOME_FLOW, requestParams, new IncomeListEntity());
    }

    public static void launchActivity(Activity context, String money) {
        Intent intent = new Intent(context, MyAccumulatedIncomeActivity.class);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor first makes the next successful response replace the list.
        maxId = "";
        getIncomeList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends the current cursor, so the response is appended after the records already shown.
        getIncomeList();
    }
}
