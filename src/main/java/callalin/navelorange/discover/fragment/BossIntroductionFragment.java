/*
 * Shows a profile text in which two phrases can be tapped. Tapping either one fills the remark
 * panel with a matching string resource and reveals the panel. A close icon hides the panel again.
 * The span handlers and the close handler share the remark text view and its container.
 */
package callalin.navelorange.discover.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseFragment;

/**
 * 老板介绍
 */

public class BossIntroductionFragment extends BaseFragment implements View.OnClickListener{

    private TextView tv_fragment_boss_introduction_boss_one;
    /**
     * Remark container; either span opens it when it is GONE, and the close icon sets it back to
     * GONE.
     */
    private LinearLayout ll_fragment_boss_introduction_boss_one_remark;
    private TextView tv_fragment_boss_introduction_boss_one_remark;
    private ImageView iv_fragment_boss_introduction_boss_one_remark;

    /**
     * 获得Fragment实例
     */
    public static BossIntroductionFragment newInstance() {
        BossIntroductionFragment fragment = new BossIntroductionFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_boss_introduction, container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView because initViews looks up views through getView(), which
        // is null before the view exists.
        initViews();
    }

    @Override
    public void initViews() {
        tv_fragment_boss_introduction_boss_one = (TextView) getView().findViewById(R.id.tv_fragment_boss_introduction_boss_one);
        ll_fragment_boss_introduction_boss_one_remark = (LinearLayout) getView().findViewById(R.id.ll_fragment_boss_introduction_boss_one_remark);
        tv_fragment_boss_introduction_boss_one_remark = (TextView) getView().findViewById(R.id.tv_fragment_boss_introduction_boss_one_remark);
        iv_fragment_boss_introduction_boss_one_remark = (ImageView) getView().findViewById(R.id.iv_fragment_boss_introduction_boss_one_remark);
        // The close icon is the only view registered with this fragment's onClick.
        iv_fragment_boss_introduction_boss_one_remark.setOnClickListener(this);

        setHyperlink();
    }

    /**
     * 设置点击事件
     */
    private void setHyperlink() {
        String s = "毕业于华中师范大学，现担任沔商总会副会长、北京湖北企业商会理事。";
        SpannableString sp = new SpannableString(s);
        // The string is 32 characters long, so indices 13 to 17 cover positions 13 to 16.
        // s.length() - 3 is 29, so the second range covers positions 21 to 28 and stops before the
        // last three characters. Any change to the text means recomputing these offsets.
        sp.setSpan(new MSURLSpan(), 13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new HBURLSpan(), 21, s.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color spans reuse the same ranges.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_orange)),13, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_orange)),21, s.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_fragment_boss_introduction_boss_one.setText(sp);
        // Without LinkMovementMethod, the TextView does not route touches to
        // ClickableSpan.onClick.
        tv_fragment_boss_introduction_boss_one.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class MSURLSpan extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            SpannableString spannableString = new SpannableString(getString(R.string.mianshang));
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_orange)),0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_fragment_boss_introduction_boss_one_remark.setText(spannableString);
            // 8 is the value of View.GONE, so the panel is shown only when it is GONE; an
            // INVISIBLE panel would stay hidden.
            if (8 == ll_fragment_boss_introduction_boss_one_remark.getVisibility()) {
                ll_fragment_boss_introduction_boss_one_remark.setVisibility(View.VISIBLE);
            }
        }
    }

    private class HBURLSpan extends ClickableSpan {

        @Override
        public void onClick(View v) {
            SpannableString spannableString = new SpannableString(getString(R.string.beijinghubei));
            // Same flow as MSURLSpan, but with the second remark string and its first eight
            // characters colored.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_orange)),0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_fragment_boss_introduction_boss_one_remark.setText(spannableString);
            if (8 == ll_fragment_boss_introduction_boss_one_remark.getVisibility()) {
                ll_fragment_boss_introduction_boss_one_remark.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Hiding with GONE rather than INVISIBLE is what lets the span handlers' visibility check
        // reopen the panel.
        if (view == iv_fragment_boss_introduction_boss_one_remark) {
            ll_fragment_boss_introduction_boss_one_remark.setVisibility(View.GONE);
        }
    }
}
