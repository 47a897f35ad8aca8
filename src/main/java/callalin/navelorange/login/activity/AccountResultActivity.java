/*
 * Shows the result after the custody account is opened. init reads the award list passed by
 * launchActivity, builds a summary and shows it through MergeDialog, then records the opening in
 * several statistics channels. The from extra controls both the label set in initViews and where
 * the button leads in onClick.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.CustomApplication;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * @类描述：开户结果界面
 */
public class AccountResultActivity extends BaseActivity {
    private TextView tv_activity_account_result;
    /**
     * initViews creates this dialog, and init runs initViews before reading the award extra, so
     * the dialog exists when an award summary is shown.
     */
    private MergeDialog mergeDialog;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_account_result);
        hideTitle();
        initViews();

        // The extra is present only when launchActivity's Utils.isEmpty check on the award list
        // passed.
        if (getIntent().getSerializableExtra("awardListEntity") != null) {
            AwardListEntity awardEntity = (AwardListEntity) getIntent().getSerializableExtra("awardListEntity");
            // A single award passes its type name and amount as separate dialog arguments. For
            // example, awardType "1" gives "现金券" with the amount alongside, and an unlisted type
            // leaves the name empty.
            if (awardEntity.awardEntities.size() == 1)
            {
                String contentStr="";
                if ("1".equals(awardEntity.awardEntities.get(0).awardType)) {
                    contentStr = "现金券";
                } else if ("2".equals(awardEntity.awardEntities.get(0).awardType)) {
                    contentStr = "加息券";
                } else if ("3".equals(awardEntity.awardEntities.get(0).awardType)) {
                    contentStr = "现金";
                } else if ("4".equals(awardEntity.awardEntities.get(0).awardType)) {
                    contentStr = "积分";
                } else if ("5".equals(awardEntity.awardEntities.get(0).awardType)) {
                    contentStr = "体验金";
                }
                mergeDialog.showBbinPopupWindow("成功开通第三方资金托管账户",contentStr,awardEntity.awardEntities.get(0).amount,true,null);
            }
            else
            {
                // With several awards, each amount gets its unit appended and the pieces are
                // joined with "+". For example, types 1 and 4 with amounts 10 and 50 build
                // "10元现金券+50积分+".
                String contentStr="";
                String contentStrList="";
                for (int i = 0; i < awardEntity.awardEntities.size(); i++) {
                    if ("1".equals(awardEntity.awardEntities.get(i).awardType)) {
                        contentStr = awardEntity.awardEntities.get(i).amount + "元现金券";
                    } else if ("2".equals(awardEntity.awardEntities.get(i).awardType)) {
                        contentStr = awardEntity.awardEntities.get(i).amount + "加息券";
                    } else if ("3".equals(awardEntity.awardEntities.get(i).awardType)) {
                        contentStr = awardEntity.awardEntities.get(i).amount + "元现金" ;
                    } else if ("4".equals(awardEntity.awardEntities.get(i).awardType)) {
                        contentStr = awardEntity.awardEntities.get(i).amount + "积分";
                    } else if ("5".equals(awardEntity.awardEntities.get(i).awardType)) {
                        contentStr = awardEntity.awardEntities.get(i).amount + "元体验金";
                    }
                    contentStrList+=contentStr+ "+";
                }
                // Dropping the last character removes the trailing "+", so the example above shows
                // "10元现金券+50积分".
                mergeDialog.showRedPacketPopupWindow("成功开通第三方资金托管账户",contentStrList.substring(0,contentStrList.length()-1),true,null);
            }
        }
        // closeLaunchReceiver from BaseActivity is called only when the account was opened from
        // PayPWSActivity.
        if ("PayPWSActivity".equals(getIntent().getStringExtra("from"))){
            closeLaunchReceiver();
        }


        //渠道开户量统计
        Utils.updateTag(CustomApplication.getInstance(),"open_account");
        // Each run of init logs the opening three ways: a tag update, a MobclickAgent event and an
        // entry through StatisticsUtils.
        MobclickAgent.onEvent(this, "user_account_successful");
        StatisticsUtils.getInstance().addSpoor("2", "user_account_successful");
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(AccountResultActivity.this);
        tv_activity_account_result = (TextView)findViewById(R.id.tv_activity_account_result);
        // Only an explicitly empty from changes the label; a missing extra gives null, which keeps
        // the layout's text.
        if ("".equals(getIntent().getStringExtra("from"))){
            tv_activity_account_result.setText("去我的账户");
        }
        tv_activity_account_result.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        if (view == tv_activity_account_result){
            // When from is PayPWSActivity, the button continues to GestureActivity with that
            // entrance; any other from, null included, opens HomeActivity with 3.
            if ("PayPWSActivity".equals(getIntent().getStringExtra("from"))){
                GestureActivity.launchActivity(this,"PayPWSActivity");
            } else {
                HomeActivity.launchActivity(this,3);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-up is consumed without calling super, so back does not close this screen; other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * @param context 当前 activity
     * @param from 来自哪个界面
     */
    public static void launchActivity(Activity context , AwardListEntity awardListEntity ,String from){
        // awardListEntity must be non-null because its list is read directly; from is stored even
        // when it is null.
        Intent intent = new Intent(context,AccountResultActivity.class);
        intent.putExtra("from",from);
        if (!Utils.isEmpty(awardListEntity.awardEntities)){
            Bundle bundle = new Bundle();
            bundle.putSerializable("awardListEntity",awardListEntity);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
