/*
 * Shows a result message passed in the "result" extra. The icon is swapped when that message is
 * the recharge-failed text "充值失败". The single button opens HomeActivity with the argument 3.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.main.activity.HomeActivity;

public class MyUserManageUpdatePayPWSResultActivity extends BaseActivity{
    private TextView tv_activity_my_user_manage_update_pws;
    private ImageView iv_activity_my_user_manage_update_pay_pws_result;
    private TextView tv_activity_my_user_manage_update_pay_pws_result;
    /**
     * The message from the launching intent. It is shown as-is and also decides which icon
     * appears.
     */
    private String cuResult;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_pay_pws_result);
        hideTitle();
        // The views are bound before the extra is read, because setText below needs the result
        // TextView to exist.
        initViews();
        cuResult = getIntent().getStringExtra("result");
        tv_activity_my_user_manage_update_pay_pws_result.setText(cuResult);
        // Calling equals on the literal still works when the extra is missing and cuResult is
        // null. Any other message keeps the icon set in the layout.
        if("充值失败".equals(cuResult)){
            iv_activity_my_user_manage_update_pay_pws_result.setImageResource(R.drawable.dialog_red_packet_close);
        }
    }
    @Override
    protected void initViews() {
        tv_activity_my_user_manage_update_pws = findViewById(R.id.tv_activity_my_user_manage_update_pws);
        iv_activity_my_user_manage_update_pay_pws_result = findViewById(R.id.iv_activity_my_user_manage_update_pay_pws_result);
        tv_activity_my_user_manage_update_pay_pws_result = findViewById(R.id.tv_activity_my_user_manage_update_pay_pws_result);
        tv_activity_my_user_manage_update_pws.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(tv_activity_my_user_manage_update_pws==v){
            // The button only opens HomeActivity and does not finish this screen itself.
            HomeActivity.launchActivity(this,3);
        }
    }

    /**
     * The result text travels in the "result" extra, which init reads back.
     */
    public static void launchActivity(Activity context, String result){
        Intent intent = new Intent(context,MyUserManageUpdatePayPWSResultActivity.class);
        intent.putExtra("result",result);
        context.startActivity(intent);
    }
}
