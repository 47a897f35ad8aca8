/*
 * Confirms a completed points exchange and offers three ways out: back to the points mall, to the
 * address management screen, or close. The exchangeType extra decides whether the address link is
 * visible, and a statistics event is recorded each time the screen is created.
 */
package callalin.navelorange.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.activity.MyUserManageSiteaActivity;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;

public class DiscoverExchangeSuccessActivity extends BaseActivity {
    private ImageView iv_title_close;
    private TextView products_name_address_icon;
    private TextView tv_bg_orange_button;
    private TextView tv_title_name_exchange_success;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_discover_exchange_success);
        initViews();
        // Recorded after the views are bound, once per creation of the screen.
        StatisticsUtils.getInstance().addSpoor("2","convertibility_good_successful");
    }

    @Override
    protected void initViews() {
        ImageView tv_success_title_bar = (ImageView) findViewById(R.id.tv_success_title_bar);
        StatusBarSetting.setBarHeight(this, tv_success_title_bar);
        iv_title_close = (ImageView) findViewById(R.id.iv_title_close);
        products_name_address_icon = (TextView) findViewById(R.id.products_name_address_icon);
        tv_bg_orange_button = (TextView) findViewById(R.id.tv_bg_orange_button);
        tv_title_name_exchange_success= (TextView)findViewById(R.id.tv_title_name_exchange_success);
        // Type "0" hides the address link but keeps its space (INVISIBLE), and "1" shows it. Any
        // other value, including a missing extra, leaves the layout's default visibility.
        if("0".equals(getIntent().getStringExtra("exchangeType"))){
            products_name_address_icon.setVisibility(View.INVISIBLE);
        }else if("1".equals(getIntent().getStringExtra("exchangeType"))){
            products_name_address_icon.setVisibility(View.VISIBLE);
        }
        iv_title_close.setOnClickListener(this);
        products_name_address_icon.setOnClickListener(this);
        tv_bg_orange_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both navigation actions finish this screen after starting the next one, so Back does not
        // return here.
        if (view == tv_bg_orange_button) {
            DiscoverIntegralMall.launchActivity(this);
            finish();
        } else if (view == products_name_address_icon) {
            MyUserManageSiteaActivity.launchActivity(this);
            finish();
        } else if (view == iv_title_close) {
            finish();
        }
    }

    /**
     * exchangeType is read in initViews to decide whether the address link is shown.
     */
    public static void launchActivity(BaseActivity context, String name,String exchangeType) {
        Intent intent = new Intent(context, DiscoverExchangeSuccessActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("exchangeType",exchangeType);
        context.startActivity(intent);
    }
}
