/*
 * Shows three coupon lists as fragments in one container, switched by a radio group, with buttons
 * for the coupon usage rules, a merged-rate coupon screen and closing. init inflates the layout
 * and runs initViews, which builds or recovers the three fragments and shows the first. Only after
 * that may init show a guide, through the dialog that initViews creates. switchoverFragment and
 * cuIndex together track which fragment is visible, so each tab change hides the previous fragment
 * and shows the new one. When the screen was opened with isPush set to "1", closing it by button
 * or back key also starts LaunchActivity.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.login.activity.LaunchActivity;
import callalin.navelorange.personalcenter.fragment.MyCouponFragment;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

public class MyCouponActivity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener {
    private  RadioGroup rg_activity_my_coupon;     // MenuBar RadioGroup
    private FragmentTransaction transaction;    // Fragment Transaction
    private Fragment fragments[] = new Fragment[3]; // MenuBar Fragments Array
    /**
     * Index into fragments of the fragment now shown; -1 until the first switch, which makes
     * switchoverFragment hide every other added fragment instead of just one.
     */
    private  int cuIndex = -1;
    private MyCouponFragment myCouponFragment1;
    private  MyCouponFragment myCouponFragment2;
    private  MyCouponFragment myCouponFragment3;
    private MergeDialog mMergeDialog;
    private ImageView iv_activity_my_coupon_close;
    private TextView tv_activity_my_coupon_merge;
    private TextView tv_activity_my_coupon;
    @Override
    protected   void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_my_coupon);
        initViews();
       // Runs after initViews because mMergeDialog is only created there; the guide's listener
       // ignores the answer.
       if (PreferenceUtils.isSignlnwExperience(this,"MyCouponActivity"))
       {
           mMergeDialog.showCouponNewGuide(new MergeDialog.OnHintDialogListening() {
               @Override
               public void onHint(boolean isConfirm) {

               }
           });

       }
    }

    @Override
    protected void initViews() {
        ImageView iv_activity_my_coupon_title = (ImageView) findViewById(R.id.iv_activity_my_coupon_title);
        StatusBarSetting.setBarHeight(this,iv_activity_my_coupon_title);
        mMergeDialog =   new MergeDialog(this);
        iv_activity_my_coupon_close = (ImageView)findViewById(R.id.iv_activity_my_coupon_close);
        tv_activity_my_coupon_merge = (TextView)findViewById(R.id.tv_activity_my_coupon_merge);
        tv_activity_my_coupon = (TextView)findViewById(R.id.tv_activity_my_coupon);
        iv_activity_my_coupon_close.setOnClickListener(this);
        tv_activity_my_coupon_merge.setOnClickListener(this);
        tv_activity_my_coupon.setOnClickListener(this);
        rg_activity_my_coupon = (RadioGroup) findViewById(R.id.rg_activity_my_coupon);
        // Indexes 0 to 2 match the radio buttons and the "coupon" + index tags used when adding,
        // so a recreated activity reuses fragments the fragment manager restored instead of adding
        // duplicates.
        myCouponFragment1 =  findOrCreateFragment(0);
        myCouponFragment2 = findOrCreateFragment(1);
        myCouponFragment3 =  findOrCreateFragment(2);
        fragments[0] = myCouponFragment1;
        fragments[1] = myCouponFragment2;
        fragments[2] = myCouponFragment3;
        RadioButton radioButton = (RadioButton) findViewById(R.id.rb_activity_my_coupon_1);
        // The button is checked before the listener is attached, so no callback fires and the
        // first fragment has to be shown by the explicit call.
        if (null != radioButton) {
            radioButton.setChecked(true);
            switchoverFragment(0);
        }
        rg_activity_my_coupon.setOnCheckedChangeListener(this);
    }

    private MyCouponFragment findOrCreateFragment(int index) {
        // A tag that is found but holds another fragment type falls through to a new instance,
        // just like a missing one.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("coupon" + index);
        return restored instanceof MyCouponFragment ? (MyCouponFragment) restored : MyCouponFragment.newInstance(index);
    }

    private void switchoverFragment(int tag) {
        Fragment newFragment = fragments[tag];
        FragmentTransaction transaction =   getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            transaction.add(R.id.rl_activity_my_coupon, newFragment, "coupon" + tag);
        }

        // Example: cuIndex 0 and tag 2 add fragment 2 if needed, hide fragment 0, show 2 and leave
        // cuIndex at 2.
        if (-1 != cuIndex) {
            transaction.hide(fragments[cuIndex]);
        } else {
            // On the first switch, fragments restored earlier may still be added and visible, so
            // each added one except the target is hidden.
            for (Fragment fragment : fragments) {
                if (fragment != newFragment && fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.show(newFragment);
        transaction.commit();
        cuIndex = tag;

    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_activity_my_coupon_1) {
            switchoverFragment(0);
        } else if (i == R.id.rb_activity_my_coupon_2) {
            switchoverFragment(1);
        } else if (i == R.id.rb_activity_my_coupon_3) {
            switchoverFragment(2);
        }
    }

    public static    void    launchActivity(Activity context)
    {
        Intent   intent = new Intent(context,MyCouponActivity.class);
        context.startActivity(intent);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an Activity start the screen; isPush is
     * read back by the close button and the back key.
     */
    public  static  void  launchActivity(Context context,String isPush){
        Intent intent = new Intent(context,MyCouponActivity.class);
        intent.putExtra("isPush",isPush);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only to the first tab's fragment.
        if  (null != myCouponFragment1)
        {
            myCouponFragment1.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if  (view == tv_activity_my_coupon_merge)
        {
            // The rule page opens only when init data exists and its protocol_couponUsageRule url
            // is non-empty; otherwise the tap does nothing.
            if (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).protocol_couponUsageRule)) {
                Bundle bundle=new Bundle();
                bundle.putString("url", PreferenceUtils.getInitData(this).protocol_couponUsageRule);
                FunctionWebActivity.launchActivity(this,bundle);
            }
        }
        else if (view == iv_activity_my_coupon_close)
        {   if ( !Utils.isEmpty(getIntent().getStringExtra("isPush"))
                 && getIntent().getStringExtra("isPush").equals("1")){
                // Only an isPush extra equal to "1" leads to LaunchActivity; any other or missing
                // value just finishes.
                Intent  intent  = new Intent(this,LaunchActivity.class);
                startActivity(intent);
               }
            finish();
        }
        else  if (view == tv_activity_my_coupon)
        {
            MyMergeRateCouponActivity.launchActivity(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and handled like the close button; every other key
        // goes to the superclass.
        boolean ret = true;
        if (KeyEvent.KEYCODE_BACK == keyCode ) {
            if ( !Utils.isEmpty(getIntent().getStringExtra("isPush"))
                    && getIntent().getStringExtra("isPush").equals("1")){
                Intent  intent  = new Intent(this,LaunchActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;

    }
}
