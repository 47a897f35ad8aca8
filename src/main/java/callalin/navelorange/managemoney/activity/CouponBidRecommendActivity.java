/*
 * Shows one coupon in a list header and pages through the products that coupon can be used on. The
 * coupon comes from the Intent, and each onResume requests the user's info. That reply drives
 * initData, which fills the header and works out how much the user must still recharge to reach
 * the coupon minimum. Products load 500 ms after start and on each pull, keyed by maxId: an empty
 * maxId asks for the first page and clears the list on reply, otherwise the next page starts after
 * the last loaded id. Replies and failures arrive through onSuccess and onFailure, told apart by
 * request tag.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.ActivateBankDepositoryActivity;
import callalin.navelorange.login.entity.UserInfoEntity;
import callalin.navelorange.managemoney.adapter.CouponBidRecommendActivityAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyEntity;
import callalin.navelorange.managemoney.entity.ManageMoneyListEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyRechargeActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class CouponBidRecommendActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    //上拉加载更多
    private PullToRefreshListView ptrlv_activity_coupon_bid_recommend;
    /**
     * Built over manageMoneyEntities, so that list is only cleared and appended in place and the
     * adapter notified, never replaced.
     */
    private CouponBidRecommendActivityAdapter couponBidRecommendActivityAdapter;
    //投资产品列表
    private List<ManageMoneyEntity> manageMoneyEntities = new ArrayList<>();
    //无数据视图
    private LinearLayout ll_fragment_my_coupon_no_data;
    //有优惠券
    private LinearLayout ll_view_activity_coupon;
    //优惠券限额
    private LinearLayout ll_view_activity_coupon_bid_recommend_hint;
    //头部赋值
    private TextView tv_view_activity_coupon_awardType;
    private TextView tv_view_activity_coupon_award;
    private TextView tv_view_activity_coupon_award_type1;
    private TextView tv_view_activity_coupon_award_type2;
    private TextView tv_view_activity_coupon_rule;
    private TextView tv_view_activity_coupon_time;
    private TextView tv_view_activity_coupon_bid_recommend_title;
    private TextView tv_view_activity_coupon_bid_recommend_hint;
    private TextView tv_view_activity_coupon_bid_recommend_to_recharge;

    /**
     * Id of the last loaded product, sent as the paging cursor; "" means the next reply is a first
     * page.
     */
    private String maxId = "";
    //优惠券
    private CouponEntity couponEntity;
    /**
     * Null until the first user-info reply; initData does nothing until both this and the coupon
     * are set.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_coupon_bid_recommend);
        setTitleName("适用项目推荐");
        initViews();
        // Read before the delayed load fires, since getManageMoneyList sends couponEntity.id.
        couponEntity = (CouponEntity) getIntent().getSerializableExtra("couponEntity");
        //延迟自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Triggers the first load 500 ms after start only if nothing has loaded yet;
                // setRefreshing(true) shows the header, and onPullDownToRefresh loads.
                if (Utils.isEmpty(manageMoneyEntities)) {
                    ptrlv_activity_coupon_bid_recommend.onRefreshComplete();
                    ptrlv_activity_coupon_bid_recommend.setRefreshing(true);
                    onPullDownToRefresh(ptrlv_activity_coupon_bid_recommend);
                }
            }
        }, 500);
    }

    @Override
    protected void initViews() {
        ptrlv_activity_coupon_bid_recommend = (PullToRefreshListView) findViewById(R.id.ptrlv_activity_coupon_bid_recommend);
        ptrlv_activity_coupon_bid_recommend.setOnRefreshListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_activity_coupon_bid_recommend, null);
        tv_view_activity_coupon_awardType = (TextView) view.findViewById(R.id.tv_view_activity_coupon_awardType);
        tv_view_activity_coupon_award = (TextView) view.findViewById(R.id.tv_view_activity_coupon_award);
        tv_view_activity_coupon_award_type1 = (TextView) view.findViewById(R.id.tv_view_activity_coupon_award_type1);
        tv_view_activity_coupon_award_type2 = (TextView) view.findViewById(R.id.tv_view_activity_coupon_award_type2);
        tv_view_activity_coupon_rule = (TextView) view.findViewById(R.id.tv_view_activity_coupon_rule);
        tv_view_activity_coupon_time = (TextView) view.findViewById(R.id.tv_view_activity_coupon_time);
        tv_view_activity_coupon_bid_recommend_hint = (TextView) view.findViewById(R.id.tv_view_activity_coupon_bid_recommend_hint);
        tv_view_activity_coupon_bid_recommend_to_recharge = (TextView) view.findViewById(R.id.tv_view_activity_coupon_bid_recommend_to_recharge);
        tv_view_activity_coupon_bid_recommend_title = (TextView) view.findViewById(R.id.tv_view_activity_coupon_bid_recommend_title);
        ll_fragment_my_coupon_no_data = (LinearLayout) view.findViewById(R.id.ll_fragment_my_coupon_no_data);
        ll_view_activity_coupon = (LinearLayout) view.findViewById(R.id.ll_view_activity_coupon);
        ll_view_activity_coupon_bid_recommend_hint = (LinearLayout) view.findViewById(R.id.ll_view_activity_coupon_bid_recommend_hint);
        // Added before setAdapter, which older ListView versions require for header views.
        ptrlv_activity_coupon_bid_recommend.getRefreshableView().addHeaderView(view);
        ptrlv_activity_coupon_bid_recommend.setOnItemClickListener(this);
        couponBidRecommendActivityAdapter = new CouponBidRecommendActivityAdapter(this, manageMoneyEntities);
        ptrlv_activity_coupon_bid_recommend.setAdapter(couponBidRecommendActivityAdapter);
        tv_view_activity_coupon_bid_recommend_to_recharge.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // Runs on every user-info reply, so the header is rebuilt each time the screen resumes.
        if (null == userInfoEntity || null == couponEntity) {
            return;
        }
        //最小出借为0
        if (Utils.isEmpty(couponEntity.minAmountCondition) || 0 == Float.parseFloat(couponEntity.minAmountCondition)) {
            // An empty or zero minimum is replaced with 100 before the hint text is built, so the coupon
            // object itself is changed for the rest of this screen.
            couponEntity.minAmountCondition = "100";
        }
        //显示优惠券视图
        ll_view_activity_coupon.setVisibility(View.VISIBLE);
        // The minimum was just made non-empty and non-zero, so the first branch of
        // getAmountConditionHint cannot match and the hint is never empty here.
        String rule = getAmountConditionHint(couponEntity);
        // Type 1 is a cash coupon and type 2 an interest coupon; each shows one of the two
        // award-type labels and hides the other, while any other type leaves the layout text.
        if ("1".equals(couponEntity.awardType)) {  //现金券
            tv_view_activity_coupon_bid_recommend_title.setText("此现金券适用与以下项目:");
            tv_view_activity_coupon_awardType.setText("现金券");
            tv_view_activity_coupon_award.setText(couponEntity.amount);
            tv_view_activity_coupon_award_type1.setVisibility(View.VISIBLE);
            tv_view_activity_coupon_award_type2.setVisibility(View.GONE);
            if (!Utils.isEmpty(rule)) {
                tv_view_activity_coupon_rule.setVisibility(View.VISIBLE);
                tv_view_activity_coupon_rule.setText("适用：" + rule);
            }
        } else if ("2".equals(couponEntity.awardType)) {//加息券
            tv_view_activity_coupon_bid_recommend_title.setText("此加息券适用与以下项目:");
            tv_view_activity_coupon_award.setText(couponEntity.amount);
            tv_view_activity_coupon_award_type2.setVisibility(View.VISIBLE);
            tv_view_activity_coupon_award_type1.setVisibility(View.GONE);
            tv_view_activity_coupon_awardType.setText("加息券");
            if (!Utils.isEmpty(rule)) {
                tv_view_activity_coupon_rule.setVisibility(View.VISIBLE);
                tv_view_activity_coupon_rule.setText("加息：" + rule);
            }
        }
        // Validity runs from createTime to endTime, both shown as yyyy.MM.dd.
        tv_view_activity_coupon_time.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "-" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));
        //现金券
        if ("1".equals(couponEntity.awardType)) {
            // When the balance is below the minimum the hint shows the gap in orange: balance 50
            // and minimum 100 print 还需充值50.0, the float difference turned straight into text; cash
            // coupons show the recharge link only in that case.
            if (Float.parseFloat(userInfoEntity.availableAmount) < Float.parseFloat(couponEntity.minAmountCondition)) {
                tv_view_activity_coupon_bid_recommend_to_recharge.setVisibility(View.VISIBLE);
                tv_view_activity_coupon_bid_recommend_hint.setText(Html.fromHtml("最低出借" + couponEntity.minAmountCondition + "元,还需充值<font color='#ff4800'>" + (Float.parseFloat(couponEntity.minAmountCondition) - Float.parseFloat(userInfoEntity.availableAmount)) + "</font>元可使用该券"));
            } else {
                tv_view_activity_coupon_bid_recommend_to_recharge.setVisibility(View.GONE);
                tv_view_activity_coupon_bid_recommend_hint.setText(Html.fromHtml("最低出借" + couponEntity.minAmountCondition + "元可使用该券"));
            }

        } else if ("2".equals(couponEntity.awardType)) {//加息券
            // Interest coupons show or hide the whole hint row instead of only the recharge link,
            // using the same gap text.
            if (Float.parseFloat(userInfoEntity.availableAmount) < Float.parseFloat(couponEntity.minAmountCondition)) {
                ll_view_activity_coupon_bid_recommend_hint.setVisibility(View.VISIBLE);
                tv_view_activity_coupon_bid_recommend_hint.setText(Html.fromHtml("最低出借" + couponEntity.minAmountCondition + "元,还需充值<font color='#ff4800'>" + (Float.parseFloat(couponEntity.minAmountCondition) - Float.parseFloat(userInfoEntity.availableAmount)) + "</font>元可使用该券"));
            } else {
                ll_view_activity_coupon_bid_recommend_hint.setVisibility(View.GONE);
                tv_view_activity_coupon_bid_recommend_hint.setText(Html.fromHtml("最低出借" + couponEntity.minAmountCondition + "元可使用该券"));
            }
        }
    }

    //限额提示语
    private String getAmountConditionHint(CouponEntity item) {
        // An empty or zero bound counts as no limit, and with both unlimited the hint is empty.
        // Interest coupons name the cap when one exists, else the minimum. Other coupons show one
        // bound, a single amount when both parse to equal floats, or a range, so 100 and 1000 give
        // 出借金额100-1000元.
        String hint;
        if ((Utils.isEmpty(item.maxAmountCondition) || 0F == Float.parseFloat(item.maxAmountCondition))
                && (Utils.isEmpty(item.minAmountCondition) || 0F == Float.parseFloat(item.minAmountCondition))) {
            hint = "";
        } else if ("2".equals(item.awardType)) {
            if (Utils.isEmpty(item.maxAmountCondition) || 0F == Float.parseFloat(item.maxAmountCondition)) {
                hint = "最低出借" + item.minAmountCondition + "元可用";
            } else if (Utils.isEmpty(item.minAmountCondition) || 0F == Float.parseFloat(item.minAmountCondition)) {
                hint = "最高" + item.maxAmountCondition + "元出借额享受加息";
            } else {
                hint = "最高" + item.maxAmountCondition + "元出借额享受加息";
            }
        } else {
            if (Utils.isEmpty(item.maxAmountCondition) || 0F == Float.parseFloat(item.maxAmountCondition)) {
                hint = "最低出借金额" + item.minAmountCondition + "元";
            } else if (Utils.isEmpty(item.minAmountCondition) || 0F == Float.parseFloat(item.minAmountCondition)) {
                hint = "最高出借金额" + item.maxAmountCondition + "元";
            } else if (Float.parseFloat(item.minAmountCondition) == Float.parseFloat(item.maxAmountCondition)) {
                hint = "出借金额" + item.minAmountCondition + "元";
            } else {
                hint = "出借金额" + item.minAmountCondition + "-" + item.maxAmountCondition + "元";
            }
        }
        return hint;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handled only when Utils.doUserJudgeNew returns true; a stored status of "5" opens a
        // dialog whose confirm opens ActivateBankDepositoryActivity, and any other status opens
        // the recharge screen directly.
        if (v == tv_view_activity_coupon_bid_recommend_to_recharge) {
            if (Utils.doUserJudgeNew(this)) {
                if ("5".equals(PreferenceUtils.getUser(this).status)) {//老用户激活存管账户
                    HintDialog hintDialog = new HintDialog(this);
                    hintDialog.openBankDepositoryPopW("老用户激活存管账户", true, new HintDialog.OnHintDialogListening() {
                        @Override
                        public void onHint(boolean isConfirm) {
                            if (isConfirm) {
                                ActivateBankDepositoryActivity.launchActivity(CouponBidRecommendActivity.this, "");
                            }
                        }
                    });
                } else {//充值
                    MyRechargeActivity.launchActivity(this, "");
                }
            }
        }
    }

    @Override
    public void onSuccess(BaseEntity response, int tag) {
        super.onSuccess(response, tag);
        if (TagFinal.API_USER_INFO == tag) {
            if (response instanceof UserInfoEntity) {
                userInfoEntity = (UserInfoEntity) response;
                initData();
            }
        } else if (TagFinal.API_AWARD_GETPRODUCTLIST == tag) {
            // Ends the pull animation before the type check so a reply of any type still stops it.
            ptrlv_activity_coupon_bid_recommend.onRefreshComplete();
            if (response instanceof ManageMoneyListEntity) {
                // Only a first-page reply clears the list, so pull-down replaces the products and
                // pull-up appends to them.
                if ("".equals(maxId)) {
                    manageMoneyEntities.clear();
                }
                if (!Utils.isEmpty(((ManageMoneyListEntity) response).manageMoneyEntities)) {
                    manageMoneyEntities.addAll(((ManageMoneyListEntity) response).manageMoneyEntities);
                    // The last product's id becomes the cursor for the next pull-up; an empty page
                    // leaves maxId as it was.
                    maxId = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                }
                couponBidRecommendActivityAdapter.notifyDataSetChanged();
                // The no-data view shows only when the list is still empty after this reply, such
                // as an empty first page.
                if (!Utils.isEmpty(manageMoneyEntities)) {
                    maxId = manageMoneyEntities.get(manageMoneyEntities.size() - 1).id;
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity response, int tag) {
        super.onFailure(response, tag);
        // A failed page keeps whatever was loaded; the no-data view appears only if nothing is.
        if (TagFinal.API_AWARD_GETPRODUCTLIST == tag) {
            ptrlv_activity_coupon_bid_recommend.onRefreshComplete();
            if (!Utils.isEmpty(manageMoneyEntities)) {
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    //获取适用项目列表
    private void getManageMoneyList() {
        // maxId is sent only when non-empty, which makes an empty cursor a first-page request;
        // couponEntity must be set because its id is always sent.
        RequestParams params = new RequestParams(getUrl("award/getProductList"));
        if (!Utils.isEmpty(maxId)) {
            params.addBodyParameter("maxId", maxId);
        }
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        params.addBodyParameter("investorAwardId", couponEntity.id);
        onRequestPost(TagFinal.API_AWARD_GETPRODUCTLIST, params, new ManageMoneyListEntity());
    }


    public static void launchActivity(Activity activity, CouponEntity couponEntity) {
        Intent intent = new Intent(activity, CouponBidRecommendActivity.class);
        // Stored under "couponEntity", the key init reads back.
        intent.putExtra("couponEntity", couponEntity);
        activity.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor makes onSuccess clear the list before adding the reply.
        maxId = "";
        getManageMoneyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps the current maxId, so the reply is appended after the last loaded product.
        getManageMoneyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each return to the screen, so the balance and the recharge gap are worked out
        // again, for instance after the recharge screen closes.
        RequestParams params = new RequestParams(getUrl("user/info"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_USER_INFO, params, new UserInfoEntity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts two rows ahead of the first product, one of them the coupon header added
        // in initViews, so position 2 opens product 0 and the coupon is passed along.
        if (1 < position) {
            ManageMoneyScatteredDetailsActivity.launchActivity(this, manageMoneyEntities.get(position - 2).id, couponEntity);
        }
    }
}
