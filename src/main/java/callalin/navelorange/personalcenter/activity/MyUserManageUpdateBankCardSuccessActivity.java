/*
 * Shows the confirmation screen after a bank card change request, with a notice text and a back
 * control that finishes the activity. init inflates the layout, hides the title, binds the views
 * and then builds the notice. The support phone number inside the notice is turned into a tappable
 * span, and tapping it opens the dialer with that number.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;

public class MyUserManageUpdateBankCardSuccessActivity extends BaseActivity{
    private TextView tv_update_bank_card_success_photo,tv_update_bank_card_success_back;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_user_manage_update_bank_card_success);
        hideTitle();
        // initViews must run before initDate, because initDate writes to the text view that
        // initViews looks up.
        initViews();
        initDate();
    }
    @Override
    protected void initViews() {
        tv_update_bank_card_success_photo = findViewById(R.id.tv_update_bank_card_success_photo);
        tv_update_bank_card_success_back = findViewById(R.id.tv_update_bank_card_success_back);
        tv_update_bank_card_success_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back control is matched by reference, so any other view that reaches this handler is
        // ignored after the base class has handled it.
        if(tv_update_bank_card_success_back==v){
            finish();
        }
    }

    private void initDate() {
        tv_update_bank_card_success_photo.setVisibility(View.VISIBLE);
        // The support number from R.string.service_tel is joined into the message here, and the
        // span below looks for the same string, so the clickable range always lands on the number.
        String msg = "更换银行卡需要经过恒丰银行严格审查,审核时长为T+1个工作日(周一至周五)完成,如有问题请及时拨打客服电话"+getString(R.string.service_tel)+"咨询";
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan, and
        // the number would not respond to taps.
        tv_update_bank_card_success_photo.setMovementMethod(LinkMovementMethod.getInstance());
        // The range runs from the first occurrence of the number to its start plus its length, so
        // a 12-character number starting at offset 40 covers 40 to 52. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        builder.setSpan(new TextClick(), msg.indexOf(getString(R.string.service_tel)),
                msg.indexOf(getString(R.string.service_tel)) + getString(R.string.service_tel).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_update_bank_card_success_photo.setText(builder);

    }

    public static void launchActivity(Activity context){
        Intent intent = new Intent(context,MyUserManageUpdateBankCardSuccessActivity.class);
        context.startActivity(intent);
    }

    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            tv_update_bank_card_success_photo.setBackgroundResource(R.color.white);
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, and the user
            // still has to place the call.
            Intent intent_dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+getString(R.string.service_tel)));
            startActivity(intent_dial);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link underline is not applied and only the
            // orange colour changes.
            ds.setColor(getResources().getColor(R.color.base_orange));
        }
    }

}
