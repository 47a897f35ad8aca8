/*
 * Loads and shows the bonds behind one investor product, either as a list with a formatted total
 * or as a no-data panel. init sets up the views and adapter before sending the request, so the
 * reply has views to fill. getInvestmentBondList posts the user id and the investorProductId extra
 * from launchActivity under TagFinal.API_BID_INVESTOR_BID_LIST. onSuccess and onFailure act only
 * on replies carrying that tag.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentBondAdapter;
import callalin.navelorange.personalcenter.entity.InvestmentBondEntity;
import callalin.navelorange.personalcenter.entity.InvestmentBondListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyInvestmentBondActivity extends BaseActivity {
private TextView tv_activity_my_investment_bond_money;
private ListView lv_activity_my_investment_bond;
private ScrollView sv_activity_my_investment_bond;
private LinearLayout ll_fragment_my_coupon_no_data;
private LinearLayout   ll_activity_my_investment_bond_you_data;
    private MyInvestmentBondAdapter investmentBondAdapter;
    /**
     * Filled in place by onSuccess; this list instance is the one handed to the adapter at setup.
     */
    private List<InvestmentBondEntity> bondEntities = new ArrayList<>();
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_investment_bond);
        setTitleName("债权详情");
        initViews();
        getInvestmentBondList();
    }

    @Override
    protected void initViews() {
        tv_activity_my_investment_bond_money = (TextView)findViewById(R.id.tv_activity_my_investment_bond_money);
        lv_activity_my_investment_bond = (ListView)findViewById(R.id.lv_activity_my_investment_bond);
        investmentBondAdapter=   new MyInvestmentBondAdapter(this,bondEntities);
        lv_activity_my_investment_bond.setAdapter(investmentBondAdapter);
        sv_activity_my_investment_bond = (ScrollView)findViewById(R.id.sv_activity_my_investment_bond);
        ll_fragment_my_coupon_no_data = (LinearLayout)findViewById(R.id.ll_fragment_my_coupon_no_data);
        ll_activity_my_investment_bond_you_data = (LinearLayout)findViewById(R.id.ll_activity_my_investment_bond_you_data);
        // The scroll view and the list view are passed together to onFocusable from the base
        // class.
        onFocusable(sv_activity_my_investment_bond,lv_activity_my_investment_bond);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // 36: request tag of the bond list
        if (TagFinal.API_BID_INVESTOR_BID_LIST == tag) {
            if (baseEntity instanceof InvestmentBondListEntity) {
                // totalMoeny is shown through Utils.doIntegerFormat.
                tv_activity_my_investment_bond_money.setText(  Utils.doIntegerFormat(((InvestmentBondListEntity) baseEntity).totalMoeny));
               // The list is cleared and refilled rather than replaced, keeping the instance given
               // to the adapter, and then the adapter is notified.
               bondEntities.clear();
               bondEntities.addAll(((InvestmentBondListEntity) baseEntity).bondEntities);
                investmentBondAdapter.notifyDataSetChanged();
                // The no-data panel shows when the list is empty or the total parses to zero. For
                // example, two bonds with totalMoeny "0.00" still show the no-data panel.
                // totalMoeny has to parse as a float here.
                if (Utils.isEmpty(bondEntities) || 0 == Float.parseFloat(((InvestmentBondListEntity) baseEntity).totalMoeny)) {
                    ll_activity_my_investment_bond_you_data.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
                else
                {
                    ll_activity_my_investment_bond_you_data.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_BID_INVESTOR_BID_LIST == tag) {
                    // A failed request shows the no-data panel and hides the list area.
                    ll_activity_my_investment_bond_you_data.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
    }

    private void getInvestmentBondList() {
        RequestParams params = new RequestParams(getUrl("bid/investorBidList"));
        // The investor id comes from the stored user, so a user record must exist before this
        // screen loads.
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("investorProductId", getIntent().getStringExtra("investorProductId"));
        // The empty InvestmentBondListEntity is passed as the result type; onSuccess checks that
        // the reply arrived as this type before using it.
        onRequestPost(TagFinal.API_BID_INVESTOR_BID_LIST, params, new InvestmentBondListEntity());
    }

    public static    void    launchActivity(Activity context,String investorProductId)
    {
        Intent  intent = new Intent(context,MyInvestmentBondActivity.class);
        intent.putExtra("investorProductId",investorProductId);
        context.startActivity(intent);
    }

}
