/*
 * Shows a paged, pull-to-refresh list of the user's usable coupons for one product and amount, and
 * hands the tapped coupon back to the screen that opened it. launchActivity starts this screen for
 * a result with the product, amount, preselected coupon id and source as extras. init reads those
 * extras and getCouponList posts the request, whose reply arrives in onSuccess or onFailure. The
 * shared couponEntities list and the maxId paging cursor tie each request to its reply. A tap
 * marks the selection on a worker thread, and handler then refreshes the list, sets result 200 and
 * closes the screen.
 */
package callalin.navelorange.managemoney.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.managemoney.adapter.CouponSelectAdapter;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.activity.MyMergeRateCouponActivity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.personalcenter.entity.CouponListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

/**
 * 投资券的选择 界面
 */
public class CouponSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView tv_fragment_my_coupon_merge;//优惠券使用规则
    private ImageView iv_fragment_my_coupon_close;//关闭
    private PullToRefreshListView lv_fragment_my_coupon;
    private LinearLayout ll_fragment_my_coupon_no_data;//没有数据
    private TextView tv_activity_my_coupon;//我的好利券
    /**
     * The adapter holds this same instance, so notifyDataSetChanged shows changes made here; the
     * field must be cleared and refilled, never reassigned.
     */
    private List<CouponEntity> couponEntities = new ArrayList<>();//优惠券集合
    private CouponSelectAdapter couponSelectAdapter;
    /**
     * Paging cursor holding the id of the last loaded coupon; an empty value means the next reply
     * is treated as a first page.
     */
    private String maxId = "";
    private ManageMoneyDetailEntity moneyDetailEntity;
    private String money;


    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.fragment_my_coupon);
        hideTitle();

        moneyDetailEntity = (ManageMoneyDetailEntity) getIntent().getSerializableExtra("moneyDetailEntity");
        // A missing, empty or "0" amount extra becomes "", so for example "0" is sent as an empty
        // money parameter.
        money = Utils.isEmpty(getIntent().getStringExtra("money")) || "0".equals(getIntent().getStringExtra("money")) ? "" : getIntent().getStringExtra("money");

        // Without the product entity getCouponList would fail on period, so the screen closes
        // before any view or request is set up.
        if (moneyDetailEntity == null) {
            finish();
        } else {
            initViews();
            StatisticsUtils.getInstance().addSpoor("2", "skip_coupon_select");
            LoadingDialog.StartWaitingDialog(this);
            getCouponList();
        }
    }

    @Override
    protected void initViews() {
        ImageView iv_fragment_my_coupon_title = (ImageView) findViewById(R.id.iv_fragment_my_coupon_title);
        StatusBarSetting.setBarHeight(this, iv_fragment_my_coupon_title);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_fragment_my_coupon_merge = (TextView) findViewById(R.id.tv_fragment_my_coupon_merge);
        tv_activity_my_coupon = (TextView) findViewById(R.id.tv_activity_my_coupon);
        iv_fragment_my_coupon_close = (ImageView) findViewById(R.id.iv_fragment_my_coupon_close);
        tv_fragment_my_coupon_merge.setOnClickListener(this);
        iv_fragment_my_coupon_close.setOnClickListener(this);
        tv_activity_my_coupon.setOnClickListener(this);
        lv_fragment_my_coupon = (PullToRefreshListView) findViewById(R.id.lv_fragment_my_coupon);
        // pull-down reloads from the first page, pull-up loads the next
        lv_fragment_my_coupon.setMode(PullToRefreshBase.Mode.BOTH);
        lv_fragment_my_coupon.setOnRefreshListener(this);
        couponSelectAdapter = new CouponSelectAdapter(this, couponEntities, moneyDetailEntity);
        lv_fragment_my_coupon.setAdapter(couponSelectAdapter);
        lv_fragment_my_coupon.setOnItemClickListener(this);
    }

    public void getCouponList() {
        RequestParams requestParams = new RequestParams(getUrl("award/getMyAward"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // Sending the last loaded id makes each pull-up request the page that follows what is
        // already shown.
        requestParams.addBodyParameter("maxId", maxId);
        requestParams.addBodyParameter("pageSize", Constants.MAX_COUNT);
        requestParams.addBodyParameter("status", "1");
        requestParams.addBodyParameter("period", moneyDetailEntity.period.trim());
        requestParams.addBodyParameter("periodUnit", moneyDetailEntity.periodUnit.trim());
        requestParams.addBodyParameter("money", money);
        onRequestPost(TagFinal.API_AWARD_GET_MY_AWARD, requestParams, new CouponListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Stops the refresh indicator for any reply, including ones with other tags.
        lv_fragment_my_coupon.onRefreshComplete();
        if (TagFinal.API_AWARD_GET_MY_AWARD == tag && baseEntity instanceof CouponListEntity) {
            // A first page replaces the list; later pages are appended to it.
            if (Utils.isEmpty(maxId)) {
                couponEntities.clear();
            }
            couponEntities.addAll(((CouponListEntity) baseEntity).couponEntities);

            // The preselection is reapplied after every load, so a coupon chosen earlier shows as
            // selected even when it arrives on a later page.
            if (!Utils.isEmpty(getIntent().getStringExtra("selectType"))) {
                updateSelect(-1, getIntent().getStringExtra("selectType"));
                couponSelectAdapter.notifyDataSetChanged();
            } else {
                couponSelectAdapter.notifyDataSetChanged();
            }

            if (Utils.isEmpty(couponEntities)) {
                lv_fragment_my_coupon.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            } else {
                // If a page adds nothing to a non-empty list, maxId stays the same and the next
                // pull-up repeats the same request.
                maxId = couponEntities.get(couponEntities.size() - 1).id;
                lv_fragment_my_coupon.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        lv_fragment_my_coupon.onRefreshComplete();
        // A failed load keeps whatever was already loaded and only picks the list or the empty
        // view.
        if (Utils.isEmpty(couponEntities)) {
            lv_fragment_my_coupon.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        } else {
            lv_fragment_my_coupon.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 200 identifies this screen when the caller reads the result that handler sets.
     */
    public static void launchActivity(Activity context, ManageMoneyDetailEntity moneyDetailEntity, String money, String selectType, String from) {
        Intent intent = new Intent(context, CouponSelectActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("moneyDetailEntity", moneyDetailEntity);
        intent.putExtra("money", money);
        intent.putExtra("selectType", selectType);
        context.startActivityForResult(intent, 200);
    }

    /**
     * The tapped coupon, shared by onItemClick, its worker thread and handler; handler sets it to
     * null when the tap deselects.
     */
    CouponEntity couponEntity1;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        couponEntity1 = couponEntities.get(i);
        if ("AppointmentBidAffirmActyivity".equals(getIntent().getStringExtra("from"))) {
            StatisticsUtils.getInstance().addSpoor("2","coupon_select_investor_order", "选择优惠券id:"+(couponEntity1 == null ? "无" : couponEntity1.id));
        } else {
            StatisticsUtils.getInstance().addSpoor("2","coupon_select", "选择优惠券id:"+(couponEntity1 == null ? "无" : couponEntity1.id));
        }
        // The worker updates the selection flags, has message 2 refresh the list on the main
        // thread, waits 300 ms so the new mark is visible, then sends message 1 to return the
        // result; message 1 is sent even if the sleep is interrupted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // clicking the already selected coupon deselects it
                    if (couponEntity1!=null&&getIntent().getStringExtra("selectType")!=null&&getIntent().getStringExtra("selectType").equals(couponEntity1.id)) {
                        // "-1" matches no entry unless a coupon has that id, so every coupon ends
                        // up unselected.
                        updateSelect(-1, "-1");
                    } else {
                        updateSelect(-1, couponEntity1.id);
                    }
                    handler.sendEmptyMessage(2);
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes onSuccess replace the list instead of appending.
        maxId = "";
        getCouponList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The cursor is kept, so the reply is appended after the current entries.
        getCouponList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_fragment_my_coupon_merge) {
            // Without init data or a rule URL the tap does nothing.
            if (PreferenceUtils.getInitData(this) == null || Utils.isEmpty(PreferenceUtils.getInitData(this).protocol_couponUsageRule)) {
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", PreferenceUtils.getInitData(this).protocol_couponUsageRule);
                FunctionWebActivity.launchActivity(this, bundle);
            }
        } else if (iv_fragment_my_coupon_close == view) {
            StatisticsUtils.getInstance().addSpoor("2","exit_coupon_select");
            finish();
        } else if (tv_activity_my_coupon == view) {
            MyMergeRateCouponActivity.launchActivity(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 200; the list then reloads from the first page with
        // the waiting dialog shown.
        if (200 == requestCode && 200 == resultCode) {
            LoadingDialog.StartWaitingDialog(this);
            maxId = "";
            getCouponList();
        }
    }

    /**
     * Sets isSelect on the entry at index select or with id selectId and clears it on all others;
     * callers pass -1, so only the id counts. For example, with ids A, B, C and selectId B the
     * flags become false, true, false.
     */
    private void updateSelect(int select, String selectId) {
        for (int j = 0; j < couponEntities.size(); j++) {
            if (j == select || couponEntities.get(j).id.equals(selectId)) {
                couponEntities.get(j).isSelect = true;
            } else {
                couponEntities.get(j).isSelect = false;
            }
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so its messages run there and
     * may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (1==msg.what) {
                Intent intent = new Intent();
                // Tapping the coupon that arrived as selectType returns no coupon, so the caller
                // sees the selection removed.
                if (couponEntity1!=null&&getIntent().getStringExtra("selectType")!=null&&getIntent().getStringExtra("selectType").equals(couponEntity1.id)) {
                    couponEntity1=null;
                }
                intent.putExtra("coupon_select", couponEntity1);
                // With no coupon chosen, the result carries the number of coupons loaded so far,
                // which counts only the pages fetched, not the server's total.
                if (couponEntity1==null){
                    intent.putExtra("awardCount",couponEntities.size());
                }
                setResult(200, intent);
                finish();
            }else if (2==msg.what){
                couponSelectAdapter.notifyDataSetChanged();
            }

        }

    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only records the back-key exit; the default handling below still runs and closes the
        // screen without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsUtils.getInstance().addSpoor("2","exit_coupon_select");
        }
        return super.onKeyUp(keyCode, event);
    }
}
