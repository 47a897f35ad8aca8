/*
 * Loads the user's unused coupons page by page using an id cursor, keeps only rate coupons, and
 * lets the user toggle selections by tapping rows. Pressing merge with at least two coupons
 * selected runs buildMerge, which fills the shared merge* fields and awardIds. A MergeDialog then
 * previews the merged coupon. Confirming posts awardIds to award/mergeAward. On success the
 * activity sets its result and shows the success dialog built from the same preview fields.
 * buildMerge must therefore run before either dialog. Pull-down resets the cursor and reloads;
 * pull-up continues after the last id seen.
 */
package callalin.navelorange.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.Constants;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyMergeRateCouponAdapter;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.personalcenter.entity.CouponListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.ListViewForScrollView;

/**
 * 合并加息券：列出未使用的加息券，选择两张或以上合并为一张。
 * 合并后的加息为所选之和，使用条件取所选券中最严的一档，有效期取最早到期的一张。
 * 以请求码 200 启动，合并成功时返回结果码 200，调用方据此刷新券列表。
 */
public class MyMergeRateCouponActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * Pull is enabled in both directions: pull-down reloads from the first page, and pull-up
     * fetches the next page.
     */
    private PullToRefreshScrollView plv_activity_my_merge_rate_coupon;
    /**
     * Click positions on this list index straight into couponEntities, because the adapter draws
     * that same list.
     */
    private ListViewForScrollView lv_activity_my_merge_rate_coupon;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private TextView tv_activity_my_merge_rate_coupon_merge;//合并
    /**
     * Built over couponEntities itself, so changes to the list only need notifyDataSetChanged to
     * show.
     */
    private MyMergeRateCouponAdapter mergeRateCouponAdapter;
    /**
     * Created once in initViews and reused for both the confirm and the success popup.
     */
    private MergeDialog mergeDialog;

    /**
     * Holds only coupons whose awardType is "2". It is cleared when a response arrives while the
     * cursor is empty, and appended to otherwise.
     */
    private List<CouponEntity> couponEntities = new ArrayList<>();//加息券
    /**
     * Paging cursor: empty means a first-page request; after each non-empty page it holds the id
     * of the last coupon returned, whether kept or filtered.
     */
    private String maxId = "";

    //合并后的券（预览，确认框与成功框共用）
    private String mergeInterest = "";
    /**
     * Condition wording for the merged amount limits, produced by the adapter's hint method.
     */
    private String mergeInvestMoney = "";
    private String mergeDeadline = "";
    private String mergeCreateTime = "";
    private String mergeEndTime = "";
    /**
     * Integer part of the merged minimum amount condition, passed to both dialogs.
     */
    private int mergeMinAmount = 0;
    /**
     * Comma-joined ids of the selected coupons, written by buildMerge and sent as awardIds when
     * the user confirms.
     */
    private String awardIds = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_my_merge_rate_coupon);
        setTitleName("合并加息券");
        // 有合并说明地址时才显示右上角入口
        if (PreferenceUtils.getInitData(this) != null && !Utils.isEmpty(PreferenceUtils.getInitData(this).coupon_merge_instructions_url)) {
            setTitleRightTv("合并说明");
        }
        // Must run before getCouponList, because the response handlers use the refresh view and
        // adapter created there.
        initViews();
        // The waiting dialog is started only for this first load; later loads come from pulls,
        // which show the pull indicator instead.
        LoadingDialog.StartWaitingDialog(this);
        getCouponList();
    }

    @Override
    protected void initViews() {
        mergeDialog = new MergeDialog(this);
        plv_activity_my_merge_rate_coupon = (PullToRefreshScrollView) findViewById(R.id.plv_activity_my_merge_rate_coupon);
        // BOTH routes pull-down to onPullDownToRefresh and pull-up to onPullUpToRefresh.
        plv_activity_my_merge_rate_coupon.setMode(PullToRefreshBase.Mode.BOTH);
        plv_activity_my_merge_rate_coupon.setOnRefreshListener(this);
        lv_activity_my_merge_rate_coupon = (ListViewForScrollView) findViewById(R.id.lv_activity_my_merge_rate_coupon);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_activity_my_merge_rate_coupon_merge = (TextView) findViewById(R.id.tv_activity_my_merge_rate_coupon_merge);
        // Handled in this activity's onClick, which also covers the title's right-hand text.
        tv_activity_my_merge_rate_coupon_merge.setOnClickListener(this);

        // The adapter gets the same list object, so the clear and add calls in onSuccess show up
        // after notifyDataSetChanged.
        mergeRateCouponAdapter = new MyMergeRateCouponAdapter(this, couponEntities);
        lv_activity_my_merge_rate_coupon.setAdapter(mergeRateCouponAdapter);
        lv_activity_my_merge_rate_coupon.setOnItemClickListener(this);
        onFocusable(plv_activity_my_merge_rate_coupon.getRefreshableView(), lv_activity_my_merge_rate_coupon);
    }

    /**
     * 未使用的券，一页 20 条；只保留加息券（awardType 2）
     */
    private void getCouponList() {
        RequestParams params = new RequestParams(getUrl("award/getMyAward"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // An empty maxId marks a first-page request, which makes onSuccess clear the list before
        // adding rows.
        params.addBodyParameter("maxId", maxId);
        params.addBodyParameter("pageSize", Constants.MAX_COUNT);
        params.addBodyParameter("status", "1");//1未使用
        // The reply comes back through onSuccess or onFailure with tag API_AWARD_GET_MY_AWARD,
        // parsed into a fresh CouponListEntity.
        onRequestPost(TagFinal.API_AWARD_GET_MY_AWARD, params, new CouponListEntity());
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (TagFinal.API_AWARD_GET_MY_AWARD == tag) {
            // Stopped for every reply on this tag, so the pull indicator does not stay spinning
            // after a load.
            plv_activity_my_merge_rate_coupon.onRefreshComplete();
            if (baseEntity instanceof CouponListEntity) {
                List<CouponEntity> page = ((CouponListEntity) baseEntity).couponEntities;
                // Checked before maxId is updated below, so an empty cursor here means this reply
                // answers a first-page or pull-down request.
                if (Utils.isEmpty(maxId)) {
                    // Clearing discards the old entity objects, so any isSelect flags the user had
                    // set are lost on a pull-down refresh.
                    couponEntities.clear();
                }
                for (CouponEntity couponEntity : page) {
                    // Only rate coupons are kept; for example, a page of 20 holding 5 rate coupons
                    // adds 5 rows.
                    if ("2".equals(couponEntity.awardType)) {
                        couponEntities.add(couponEntity);
                    }
                }
                // 游标取本页最后一张（含被过滤掉的券），下一页从它之后继续
                if (!Utils.isEmpty(page)) {
                    // Example: if a page ends with a filtered-out coupon of id 40, the next
                    // pull-up still continues after 40. An empty page leaves maxId unchanged, so
                    // pulling up again repeats the same request.
                    maxId = page.get(page.size() - 1).id;
                }
                mergeRateCouponAdapter.notifyDataSetChanged();
                // Re-evaluated after every load to switch between the list and the empty-state
                // view.
                showList();
            }
        } else if (TagFinal.API_AWARD_MERGE_AWARD == tag) {
            // The result is set before the dialog opens, so once the merge succeeds the caller is
            // told 200 however this page closes.
            setResult(200);
            // 关闭成功框时 MergeDialog 会结束本页
            mergeDialog.showMergePopupWindowSuccess(mergeInterest, mergeInvestMoney, mergeDeadline, mergeCreateTime, mergeEndTime, mergeMinAmount, true, new MergeDialog.OnHintDialogListening() {
                @Override
                public void onHint(boolean isOk) {
                }
            });
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Only list loads are handled here; a failed merge leaves the page open with the
        // selections unchanged.
        if (TagFinal.API_AWARD_GET_MY_AWARD == tag) {
            plv_activity_my_merge_rate_coupon.onRefreshComplete();
            // Run again so that a failed first load with no rows shows the empty-state view rather
            // than a blank list.
            showList();
        }
    }

    private void showList() {
        // Empty means no rate coupons were kept, even when the server returned other coupon types.
        if (Utils.isEmpty(couponEntities)) {
            lv_activity_my_merge_rate_coupon.setVisibility(View.GONE);
            ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
        } else {
            lv_activity_my_merge_rate_coupon.setVisibility(View.VISIBLE);
            ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击切换选中状态，适配器按 isSelect 换背景
        couponEntities.get(position).isSelect = !couponEntities.get(position).isSelect;
        // The flag is flipped on the shared entity, and this refresh makes the adapter redraw the
        // row; position indexes couponEntities directly because the adapter shows that same list.
        mergeRateCouponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_my_merge_rate_coupon_merge) {
            // Rebuilt on every press from the isSelect flags, in list order.
            List<CouponEntity> selectedList = new ArrayList<>();
            for (CouponEntity couponEntity : couponEntities) {
                if (couponEntity.isSelect) {
                    selectedList.add(couponEntity);
                }
            }
            // Zero or one selection shows the toast instead; two or more go on to build the
            // preview.
            if (selectedList.size() > 1) {
                // Must run before the dialog opens, because it fills the merge* fields and
                // awardIds that the dialog and the confirm request read.
                buildMerge(selectedList);
                mergeDialog.showMergePopupWindow(mergeInterest, mergeInvestMoney, mergeDeadline, mergeCreateTime, mergeEndTime, mergeMinAmount, true, new MergeDialog.OnHintDialogListening() {
                    @Override
                    public void onHint(boolean isOk) {
                        // Only a positive answer sends the merge request; isOk false sends
                        // nothing.
                        if (isOk) {
                            LoadingDialog.StartWaitingDialog(MyMergeRateCouponActivity.this);
                            RequestParams params = new RequestParams(getUrl("award/mergeAward"));
                            params.addBodyParameter("investorId", PreferenceUtils.getUser(MyMergeRateCouponActivity.this).id);
                            // This is the string buildMerge built for the current selection.
                            params.addBodyParameter("awardIds", awardIds);
                            // Parsed as a plain MsgEntity; success arrives in onSuccess under
                            // API_AWARD_MERGE_AWARD.
                            onRequestPost(TagFinal.API_AWARD_MERGE_AWARD, params, new MsgEntity());
                        }
                    }
                });
            } else {
                showToast("请选择两张或两张以上合并");
            }
        } else if (view == getRightViewTv()) {
            Bundle bundle = new Bundle();
            bundle.putString("url", PreferenceUtils.getInitData(this).coupon_merge_instructions_url);
            FunctionWebActivity.launchActivity(this, bundle);
        }
    }

    /**
     * 算出合并后的券：加息相加；最低金额/期限取最大值，最高金额/期限取非 0 的最小值；
     * 到期时间取最早的一张；ids 以逗号连接，如 "12,15"
     */
    private void buildMerge(List<CouponEntity> selectedList) {
        // amount sums from zero. minAmount and minPeriod start at 0 so max() ends on the largest
        // condition. maxAmount and maxPeriod start at 0, meaning no limit yet, for minNonZero.
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal minAmount = BigDecimal.ZERO, maxAmount = BigDecimal.ZERO;
        BigDecimal minPeriod = BigDecimal.ZERO, maxPeriod = BigDecimal.ZERO;
        // Seeded with the first coupon so the loop has something to compare against; endTime
        // values are compared as numbers through toDecimal.
        String endTime = selectedList.get(0).endTime;
        StringBuilder ids = new StringBuilder();
        for (CouponEntity couponEntity : selectedList) {
            // Example: amounts "0.5" and "1.0", minAmountCondition "1000" and "5000", and
            // maxAmountCondition "0" and "20000" give amount 1.5, minAmount 5000 and maxAmount
            // 20000.
            amount = amount.add(toDecimal(couponEntity.amount));
            minAmount = minAmount.max(toDecimal(couponEntity.minAmountCondition));
            maxAmount = minNonZero(maxAmount, toDecimal(couponEntity.maxAmountCondition));
            minPeriod = minPeriod.max(toDecimal(couponEntity.minPeriodCondition));
            maxPeriod = minNonZero(maxPeriod, toDecimal(couponEntity.maxPeriodCondition));
            // A strict less-than keeps the earlier-listed coupon when two end times are equal.
            if (toDecimal(couponEntity.endTime).compareTo(toDecimal(endTime)) < 0) {
                endTime = couponEntity.endTime;
            }
            // The separator goes before every id except the first, so no leading or trailing comma
            // appears.
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(couponEntity.id);
        }

        // A throwaway entity is built only so the adapter's hint methods word the merged
        // conditions the same way they word list rows.
        CouponEntity merged = new CouponEntity();
        merged.awardType = "2";
        merged.amount = plain(amount);
        merged.minAmountCondition = plain(minAmount);
        merged.maxAmountCondition = plain(maxAmount);
        merged.minPeriodCondition = plain(minPeriod);
        merged.maxPeriodCondition = plain(maxPeriod);
        // Period conditions of all selected coupons are compared as plain numbers, and the unit is
        // taken from the first coupon alone.
        merged.periodConditionUnit = selectedList.get(0).periodConditionUnit;

        awardIds = ids.toString();
        mergeInterest = merged.amount + "%";
        mergeInvestMoney = mergeRateCouponAdapter.getAmountConditionHint(merged);
        mergeDeadline = mergeRateCouponAdapter.getPeriodConditionHint(merged);
        // The issue date shown is the current time, not any coupon's own date.
        mergeCreateTime = Utils.doDateFormatt("yyyy.MM.dd", System.currentTimeMillis());
        // The raw endTime string chosen above is passed to doDateFormatt unchanged.
        mergeEndTime = Utils.doDateFormatt("yyyy.MM.dd", endTime);
        // intValue drops any fraction, so 5000.5 becomes 5000.
        mergeMinAmount = minAmount.intValue();
    }

    private BigDecimal toDecimal(String value) {
        // Empty input becomes zero and surrounding spaces are trimmed. Any other non-numeric text
        // makes new BigDecimal throw NumberFormatException, which ends the merge click.
        return Utils.isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    /**
     * 0 表示不限，所以 0 不参与取小
     */
    private BigDecimal minNonZero(BigDecimal current, BigDecimal value) {
        if (value.signum() == 0) {
            return current;
        }
        // Examples: (0, 300) gives 300, (500, 300) gives 300, and (500, 0) keeps 500.
        return current.signum() == 0 ? value : current.min(value);
    }

    /**
     * 去掉多余的 0，如 1.50 -> 1.5，5000.00 -> 5000
     */
    private String plain(BigDecimal value) {
        // Zero is returned as "0" directly, whatever its scale. toPlainString is needed because
        // 5000 stripped of trailing zeros is 5E+3, which it prints back as 5000.
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing the cursor makes the next onSuccess empty the list before adding rows, so the
        // list restarts from the first coupon.
        maxId = "";
        getCouponList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps maxId as it is, so the reply is appended after the current rows.
        getCouponList();
    }

    /**
     * 以请求码 200 启动；合并成功返回结果码 200
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, MyMergeRateCouponActivity.class);
        context.startActivityForResult(intent, 200);
    }
}
