/*
 * Shows the result screen after a purchase, filled from a PaySucceedEntity that launchActivity
 * passes as the "succeedEntity" serializable extra. init lays out the screen without a title bar,
 * wires the views and fills them through initData, then records an analytics event. initData may
 * show a one-time praise dialog per version name and joins the award items into one line. It also
 * shows the lottery row when there are draws and fills the name, amount, ad image, bonus and
 * earnings. onClick routes the two buttons to HomeActivity, the lottery row to a web page, and the
 * ad image to a target chosen by objectType.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.activity.DiscoverHelpIssueActivity;
import callalin.navelorange.discover.activity.MyNewbieTaskActivity;
import callalin.navelorange.home.activity.ActionWebActivity;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.home.activity.RequestDataWebActivity;
import callalin.navelorange.login.activity.RegisterActivity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.managemoney.entity.PaySucceedEntity;
import callalin.navelorange.managemoney.entity.PaySucceedItemEntity;
import callalin.navelorange.personalcenter.activity.MyMessageCenterActivity;
import callalin.navelorange.tools.PraiseDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

public class ManageMoneySucceedActivity extends BaseActivity {
    private TextView tv_success_investment_name, tv_success_investment_money, tv_success_investment_preferential_n,
            tv_success_investment_preferential, tv_success_investment_earnings, tv_activity_manage_money_succeed_my,
            my_tv_investment_incentive, tv_activity_manage_money_succeed_continue, tv_activity_manage_money_succeed_lottery;
    private ManageMoneyDetailEntity moneyDetailEntity;
    private PaySucceedEntity mSucceedEntity;
    /**
     * Award items of the entity, set only when that list is non-empty; awardsType reads from it,
     * so it must be assigned before any awardsType call.
     */
    private List<PaySucceedItemEntity> mSucceedItemEntityList;
    private LinearLayout lv_my_tv_investment_incentive, ll_activity_manage_money_succeed_lottery;
    private ImageView iv_success_Ad_Image;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_manage_money_succeed);
        hideTitle();
        hideTitleLeft();
        initViews();
        initData();
        MobclickAgent.onEvent(this, "goods_buy_succeed");
        StatisticsUtils.getInstance().addSpoor("2", "goods_buy_succeed");
    }

    @Override
    protected void initViews() {
        ImageView iv_investment_bar = (ImageView) findViewById(R.id.iv_investment_bar);
        StatusBarSetting.setBarHeight(this, iv_investment_bar);
        tv_success_investment_name = (TextView) findViewById(R.id.tv_success_investment_name);
        tv_success_investment_money = (TextView) findViewById(R.id.tv_success_investment_money);
        tv_success_investment_preferential_n = (TextView) findViewById(R.id.tv_success_investment_preferential_n);
        tv_success_investment_preferential = (TextView) findViewById(R.id.tv_success_investment_preferential);
        tv_success_investment_earnings = (TextView) findViewById(R.id.tv_success_investment_earnings);
        lv_my_tv_investment_incentive = (LinearLayout) findViewById(R.id.lv_my_tv_investment_incentive);
        my_tv_investment_incentive = (TextView) findViewById(R.id.my_tv_investment_incentive);
        iv_success_Ad_Image = (ImageView) findViewById(R.id.iv_success_Ad_Image);
        tv_activity_manage_money_succeed_my = (TextView) findViewById(R.id.tv_activity_manage_money_succeed_my);
        tv_activity_manage_money_succeed_continue = (TextView) findViewById(R.id.tv_activity_manage_money_succeed_continue);
        ll_activity_manage_money_succeed_lottery = (LinearLayout) findViewById(R.id.ll_activity_manage_money_succeed_lottery);
        tv_activity_manage_money_succeed_lottery = (TextView) findViewById(R.id.tv_activity_manage_money_succeed_lottery);
        iv_success_Ad_Image.setOnClickListener(this);
        tv_activity_manage_money_succeed_my.setOnClickListener(this);
        tv_activity_manage_money_succeed_continue.setOnClickListener(this);
        ll_activity_manage_money_succeed_lottery.setOnClickListener(this);
    }

    private void initData() {
        // The dialog is shown only when the flag stored for the current versionName equals "0".
        // The flag is saved as "1" first, so the dialog appears once per version.
        if ("0".equals(PreferenceUtils.getInitPraise(this, Utils.getBDVersions(this, "versionName")))) {
            PreferenceUtils.savePraise(this, Utils.getBDVersions(this, "versionName"), "1");
            PraiseDialog praiseDialog = new PraiseDialog(this);
            praiseDialog.showPraisePopupWindow();
        }
        if (this.getIntent().getSerializableExtra("succeedEntity") != null) {
            if (((PaySucceedEntity) this.getIntent().getSerializableExtra("succeedEntity")).paySucceedItemEntities.isEmpty()) {
                lv_my_tv_investment_incentive.setVisibility(View.GONE);
            } else {
                mSucceedItemEntityList = ((PaySucceedEntity) this.getIntent().getSerializableExtra("succeedEntity")).paySucceedItemEntities;
                String awardId = "";
                // Joins the award texts with "+". For example, items of type "1" with amount "10"
                // and type "2" with amount "0.5" give "奖励现金券10元+奖励加息券0.5%".
                for (int i = 0; i < mSucceedItemEntityList.size(); i++) {
                    if (i == 0) {
                        awardId = awardsType(i);
                    } else {
                        awardId = awardId + "+" + awardsType(i);
                    }
                    awardsType(i);
                }
                my_tv_investment_incentive.setText(awardId);
            }
        } else {
            lv_my_tv_investment_incentive.setVisibility(View.GONE);
        }

        // mSucceedEntity is read from the extra here so this condition sees it on first load; the
        // lottery row stays hidden when there is no entity.
        mSucceedEntity = (PaySucceedEntity) this.getIntent().getSerializableExtra("succeedEntity");
        if (mSucceedEntity != null && !Utils.isEmpty(mSucceedEntity.lotteryCount) && !"0".equals(mSucceedEntity.lotteryCount)) {
            ll_activity_manage_money_succeed_lottery.setVisibility(View.VISIBLE);
            tv_activity_manage_money_succeed_lottery.setText("您获得" + mSucceedEntity.lotteryCount + "次抽奖机会");
        }
        // The name, amount, image, bonus and earnings views are filled only when the extra exists;
        // otherwise they keep whatever the layout gives them.
        if (this.getIntent().getSerializableExtra("succeedEntity") != null) {
            tv_success_investment_name.setText(mSucceedEntity.productName);
            tv_success_investment_money.setText(mSucceedEntity.amount + "元");
            // The ad image is made visible and loaded only when imageURL is non-empty.
            if (!Utils.isEmpty(mSucceedEntity.imageURL)) {
                iv_success_Ad_Image.setVisibility(View.VISIBLE);
                x.image().bind(iv_success_Ad_Image, mSucceedEntity.imageURL, Utils.getSImageOptions(this));
            }

            // awardType "1" and "2" get different texts built from awardIncome. Any other
            // non-empty value still shows both views but sets no text.
            if (!Utils.isEmpty(mSucceedEntity.awardType)) {
                tv_success_investment_preferential_n.setVisibility(View.VISIBLE);
                tv_success_investment_preferential.setVisibility(View.VISIBLE);
                if ("1".equals(mSucceedEntity.awardType)) {
                    tv_success_investment_preferential_n.setText(mSucceedEntity.awardIncome + "元红包返现");
                } else if ("2".equals(mSucceedEntity.awardType)) {
                    tv_success_investment_preferential_n.setText("加息" + mSucceedEntity.awardIncome + "元");
                }
            } else {
                tv_success_investment_preferential_n.setVisibility(View.GONE);
                tv_success_investment_preferential.setVisibility(View.GONE);
            }

            // Earnings are income plus awardIncome added as BigDecimal, so decimal strings add
            // without binary rounding; for example "12.34" + "1.5" gives 13.84 before
            // Utils.doDecimalFormat. Both fields must parse as numbers, since the BigDecimal
            // constructor throws NumberFormatException otherwise.
            tv_success_investment_earnings.setText(Utils.doDecimalFormat(new BigDecimal(mSucceedEntity.income).add(new BigDecimal(mSucceedEntity.awardIncome)) + "") + "元");
        }

    }

    /**
     * Maps the item's awardType code "1" to "5" to a title and a unit around its amount; for
     * example type "4" with amount "200" gives "奖励积分200分". An unknown code leaves both empty, so
     * only the amount is returned.
     */
    private String awardsType(int awardsTypeInt) {
        String awardTypeTitle = "", units = "";
        if ("1".equals(mSucceedItemEntityList.get(awardsTypeInt).awardType)) {
            awardTypeTitle = "奖励现金券";
            units = "元";
        } else if ("2".equals(mSucceedItemEntityList.get(awardsTypeInt).awardType)) {
            awardTypeTitle = "奖励加息券";
            units = "%";
        } else if ("3".equals(mSucceedItemEntityList.get(awardsTypeInt).awardType)) {
            awardTypeTitle = "奖励现金";
            units = "元";
        } else if ("4".equals(mSucceedItemEntityList.get(awardsTypeInt).awardType)) {
            awardTypeTitle = "奖励积分";
            units = "分";
        } else if ("5".equals(mSucceedItemEntityList.get(awardsTypeInt).awardType)) {
            awardTypeTitle = "奖励体验金";
            units = "元";
        }
        return awardTypeTitle + mSucceedItemEntityList.get(awardsTypeInt).amount + units;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both buttons open HomeActivity and differ only in the number passed: 3 for one and 1 for
        // the other.
        if (view == tv_activity_manage_money_succeed_my) {
            HomeActivity.launchActivity(this, 3);
        } else if (view == tv_activity_manage_money_succeed_continue) {
            HomeActivity.launchActivity(this, 1);
        } else if (view == ll_activity_manage_money_succeed_lottery) {
            if (this.getIntent().getSerializableExtra("succeedEntity") != null) {
                Bundle bundle = new Bundle();
                // A missing lottery title is sent as an empty string, while lotteryUrl is passed
                // on unchanged.
                bundle.putString("title", Utils.isEmpty(mSucceedEntity.lotteryTitle) ? "" : mSucceedEntity.lotteryTitle);
                bundle.putString("url", mSucceedEntity.lotteryUrl);
                ActionWebActivity.launchActivity(this, bundle, "ManageMoneySucceedActivity");
            }
        } else if (view == iv_success_Ad_Image) {
            Bundle bundle = new Bundle();
            if (mSucceedEntity != null) {
                if (!Utils.isEmpty(mSucceedEntity.objectType)) {
                    // Types "1" and "6" also pass objectType to the web screen. The url put here
                    // is replaced by jumpWeb, which writes the key again.
                    if (mSucceedEntity.objectType.equals("1") || mSucceedEntity.objectType.equals("6")) {
                        if (!Utils.isEmpty(mSucceedEntity.url)) {
                            bundle.putString("objectType", mSucceedEntity.objectType);
                            bundle.putString("url", mSucceedEntity.url);
                            jumpWeb(bundle);
                        }
                    } else if (mSucceedEntity.objectType.equals("2")) {
                        if (!Utils.isEmpty(mSucceedEntity.url)) {
                            bundle.putString("url", mSucceedEntity.url);
                            jumpWeb(bundle);
                        } else {
                            DiscoverHelpIssueActivity.launchActivity(ManageMoneySucceedActivity.this, mSucceedEntity.id);
                        }
                    } else if (mSucceedEntity.objectType.equals("3")) {
                        if (Utils.isEmpty(mSucceedEntity.url)) {
                            bundle.putString("articleId", mSucceedEntity.id);
                            bundle.putString("title", mSucceedEntity.title);
                            RequestDataWebActivity.launchActivity(ManageMoneySucceedActivity.this, bundle);
                        } else {
                            bundle.putString("title", mSucceedEntity.title);
                            bundle.putString("url", mSucceedEntity.url + (PreferenceUtils.getUser(this) == null ? "" : (PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id))));
                            jumpWeb(bundle);
                        }
                    } else if (mSucceedEntity.objectType.equals("4")) {// 我的活动
                        if (mSucceedEntity.url.isEmpty()) {
                            bundle.putString("articleId", mSucceedEntity.id);
                            bundle.putString("title", mSucceedEntity.title);
                            bundle.putString("from", "DiscoverActionListActivity");
                            RequestDataWebActivity.launchActivity(ManageMoneySucceedActivity.this, bundle);
                        } else {
                            bundle.putString("title", mSucceedEntity.title);
                            bundle.putString("url", mSucceedEntity.url + (PreferenceUtils.getUser(this) == null ? "" : (PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id))));
                            jumpWeb(bundle);
                        }
                    } else if (mSucceedEntity.objectType.equals("5")) {
                        ManageMoneyScatteredDetailsActivity.launchActivity(this, mSucceedEntity.id);
                    } else if ("7".equals(mSucceedEntity.objectType)) {//新手任务
                        MyNewbieTaskActivity.launchActivity(this, "1");
                    } else if ("8".equals(mSucceedEntity.objectType)) {// 消息中心
                        // The message center opens only when a stored user with a non-empty id
                        // exists; otherwise the click does nothing.
                        if (PreferenceUtils.getUser(this) == null || Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
                            return;
                        }
                        MyMessageCenterActivity.launchActivity(this, "1", "1", "1");
                    } else if ("9".equals(mSucceedEntity.objectType)) {// 注册
                        RegisterActivity.launchActivity(this);
                    }
                }
            }
        }
    }

    /**
     * Adds the share fields and the url to the bundle and opens FunctionWebActivity, doing nothing
     * when the url is empty. The url gets "?investorId=<id>" only for a stored user with a
     * non-empty id; for example url "u" with id "42" becomes "u?investorId=42".
     */
    private void jumpWeb(Bundle bundle) {
        if (!Utils.isEmpty(mSucceedEntity.url)) {
            bundle.putString("intro", mSucceedEntity.intro);
            bundle.putString("shareIco", mSucceedEntity.shareIco);
            bundle.putString("shareTitle", mSucceedEntity.shareTitle);
            bundle.putString("url", mSucceedEntity.url + (PreferenceUtils.getUser(this) == null ? "" : (PreferenceUtils.getUser(this).id.isEmpty() ? "" : ("?investorId=" + PreferenceUtils.getUser(this).id))));
            FunctionWebActivity.launchActivity(this, bundle);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true for the back key keeps its key-up event from reaching the base class
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * activityName and moneyDetailEntity go in as plain extras, while succeedEntity goes through a
     * Bundle under the "succeedEntity" key that the rest of this screen reads.
     */
    public static void launchActivity(Activity context, String activityName, ManageMoneyDetailEntity moneyDetailEntity, PaySucceedEntity succeedEntity) {
        Intent intent = new Intent(context, ManageMoneySucceedActivity.class);
        intent.putExtra("activityName", activityName);
        intent.putExtra("moneyDetailEntity", moneyDetailEntity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("succeedEntity", succeedEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
