/*
 * Shows the page that follows binding an account to WeChat: an action button whose label comes
 * from the launching intent, and an underlined skip link. The button's label decides where a click
 * on it goes, either GestureActivity or AddBankCardActivity, and each route finishes this page.
 * The Back key is swallowed, so the page can only be left through these two controls.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;

/**
 * 绑定成功页面-微信登录
 *
 */
public class WeChatBindSuccessActivity extends BaseActivity {
    private TextView tv_activity_we_chat_bind_success_action;
    private TextView tv_activity_we_chat_bind_success_skip;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_we_chat_bind_success);
        hideTitle();
        initViews();
    }

    @Override
    protected void initViews() {
        tv_activity_we_chat_bind_success_action = (TextView) findViewById(R.id.tv_activity_we_chat_bind_success_action);
        tv_activity_we_chat_bind_success_skip = (TextView) findViewById(R.id.tv_activity_we_chat_bind_success_skip);

        tv_activity_we_chat_bind_success_action.setOnClickListener(this);
        tv_activity_we_chat_bind_success_skip.setOnClickListener(this);

        // Draws the skip link underlined by setting the underline flag on its paint.
        tv_activity_we_chat_bind_success_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //按钮文字由启动方传入
        tv_activity_we_chat_bind_success_action.setText(getIntent().getStringExtra("action"));
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (tv_activity_we_chat_bind_success_action == v) {
            // Routing compares the button's current text with the two labels a launcher may pass.
            // Any other label, or none, makes the click do nothing, and the page stays open.
            if ("去出借".equals(Utils.getString(tv_activity_we_chat_bind_success_action))) {
                GestureActivity.launchActivity(this, "WeChatBindSuccessActivityLC");
                finish();
            }else if ("去开通银行存管".equals(Utils.getString(tv_activity_we_chat_bind_success_action))) {
                // Records a statistics event before moving on to bank card binding.
                StatisticsUtils.getInstance().addSpoor("2", "user_binding_bank_card");
                AddBankCardActivity.launchActivity(this);
                finish();
            }
        } else if (tv_activity_we_chat_bind_success_skip == v) {
            // Skip always leads to GestureActivity, with a marker string that differs from the one
            // the action route passes.
            GestureActivity.launchActivity(this, "WeChatBindSuccessActivityTG");
            finish();
        }
    }

    /**
     * 拦截物理按键 Back 的返回事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the key-up of Back stops Activity's default handling, which would close the
        // page. Other keys still go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The action string becomes the button label, so callers must pass one of the two labels
     * checked in onClick for the button to do anything.
     */
    public static void launchActivity(Activity context, String action) {
        Intent intent = new Intent(context, WeChatBindSuccessActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }
}
