/*
 * Shows a screen titled "投标记录" that uses the product property layout, binds no views and adds
 * nothing to the base click handling.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

public class ManageMoneyProtocolActivity extends BaseActivity  {


    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_manage_money_property_details);
        setTitleName("投标记录");
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    /**
     * Starts the screen without any extras, since the screen reads none.
     */
    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, ManageMoneyProtocolActivity.class);
        context.startActivity(intent);
    }
}
