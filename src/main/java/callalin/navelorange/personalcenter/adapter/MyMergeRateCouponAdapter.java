/*
 * Binds coupon entities to rows showing the amount, the selected state, a minimum lending
 * condition, period and amount hints, the validity range and the source. getView builds its text
 * through getPeriodConditionHint, getAmountConditionHint and getResource. The two hint methods
 * return an empty string when neither bound is set, and getView uses that to hide the matching
 * line. The source label comes from an awardResourceTypes map, which the constructor reads once
 * from PreferenceUtils init data.
 */
package callalin.navelorange.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class MyMergeRateCouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponEntity> couponEntities = new ArrayList<>();

    public static HashSet sDeleteSet;
    int i = 0;
    /**
     * Maps resourceType codes to display names. It starts as an empty map, so lookups still work
     * when the init data has no map.
     */
    private Map<String, String> awardResourceTypes = new HashMap<String, String>();

    public MyMergeRateCouponAdapter(Context context, List<CouponEntity> couponEntities) {
        super();
        this.context = context;
        this.couponEntities = couponEntities;
        this.inflater = LayoutInflater.from(context);
        // Every construction replaces the static sDeleteSet with a new empty set, so a set taken
        // from an earlier adapter is no longer the shared one.
        sDeleteSet =  new HashSet<String>();

        // Both the init data and its map must be non-null; otherwise the empty default is kept.
        if(PreferenceUtils.getInitData(context) != null && PreferenceUtils.getInitData(context).awardResourceTypes != null){
            awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
        }
    }

    @Override
    public int getCount() {
        return couponEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            // Inflated with the parent but attachToRoot false, so the root's layout params are
            // resolved against the ListView, while the ListView itself adds the row.
            view = LayoutInflater.from(context).inflate(R.layout.activity_my_merge_rate_coupon_item, viewGroup, false);
            holderView.item_fragment_my_merge_coupon_three_money = (TextView) view.findViewById(R.id.item_activity_my_merge_coupon_three_money);
            holderView.item_fragment_my_merge_coupon_three_rule_1 = (TextView) view.findViewById(R.id.item_activity_my_merge_coupon_three_rule_1);
            holderView.item_fragment_my_merge_coupon_three_rule_2 = (TextView) view.findViewById(R.id.item_activity_my_merge_coupon_three_rule_2);
            holderView.item_activity_my_merge_coupon_three_rule_3 = (TextView) view.findViewById(R.id.item_activity_my_merge_coupon_three_rule_3);
            holderView.item_fragment_my_merge_coupon_three_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_merge_coupon_three_validity_date);
            holderView.ll_activity_my_merge_coupon_button = (LinearLayout) view.findViewById(R.id.ll_activity_my_merge_coupon_button);
            holderView.ll_activity_my_merge_coupon = (LinearLayout) view.findViewById(R.id.ll_activity_my_merge_coupon);
            holderView.item_activity_my_merge_coupon_three_resource = (TextView)view.findViewById(R.id.item_activity_my_merge_coupon_three_resource);
            view.setTag(holderView);
        }else{
            holderView = (HolderView) view.getTag();
        }
        CouponEntity couponEntity = couponEntities.get(i);
        //金额
        holderView.item_fragment_my_merge_coupon_three_money.setText(couponEntity.amount);
        //选中状态与适用条件
        if(couponEntity.isSelect){
            // Both branches set a background, so a recycled row never keeps another coupon's
            // highlight.
            holderView.ll_activity_my_merge_coupon.setBackgroundResource(R.drawable.image_selected);
        }else{
            holderView.ll_activity_my_merge_coupon.setBackgroundResource(R.drawable.image_xjq_right);
        }
        // The isEmpty check runs first, so parseFloat only sees non-empty text. For example, "500"
        // shows the rule_1 line with 500 yuan, while "0" or an empty value hides it with GONE.
        if(!Utils.isEmpty(couponEntity.minAmountCondition) && Float.parseFloat(couponEntity.minAmountCondition) > 0){
            holderView.item_fragment_my_merge_coupon_three_rule_1.setVisibility(View.VISIBLE);
            holderView.item_fragment_my_merge_coupon_three_rule_1.setText("适用：最低出借金额"+couponEntity.minAmountCondition+"元");
        }else{
            holderView.item_fragment_my_merge_coupon_three_rule_1.setVisibility(View.GONE);
        }
        //项目
        String rules_2 = getPeriodConditionHint(couponEntity);
        if(!Utils.isEmpty(rules_2)){
            holderView.item_fragment_my_merge_coupon_three_rule_2.setVisibility(View.VISIBLE);
            holderView.item_fragment_my_merge_coupon_three_rule_2.setText("项目："+rules_2);
        }else{
            // Hidden with INVISIBLE rather than GONE, so the period line keeps its space in the
            // layout, unlike rule_1 and rule_3.
            holderView.item_fragment_my_merge_coupon_three_rule_2.setVisibility(View.INVISIBLE);
        }
        //加息
        String rules_3 = getAmountConditionHint(couponEntity);
        if(!Utils.isEmpty(rules_3)){
            holderView.item_activity_my_merge_coupon_three_rule_3.setVisibility(View.VISIBLE);
            holderView.item_activity_my_merge_coupon_three_rule_3.setText("加息："+rules_3);
        }else{
            holderView.item_activity_my_merge_coupon_three_rule_3.setVisibility(View.GONE);
        }
        //有效期时间
        holderView.item_fragment_my_merge_coupon_three_validity_date.setText("时效："+ Utils.doDateFormatt("yyyy.MM.dd",couponEntity.createTime)+"至"+Utils.doDateFormatt("yyyy.MM.dd",couponEntity.endTime));
        //来源
        holderView.item_activity_my_merge_coupon_three_resource.setText(getResource(couponEntity));

        return view;
    }

    class HolderView {
        public TextView item_fragment_my_merge_coupon_three_money;
        public TextView item_fragment_my_merge_coupon_three_rule_1;
        public TextView item_fragment_my_merge_coupon_three_rule_2;
        public TextView item_activity_my_merge_coupon_three_rule_3;
        public TextView item_fragment_my_merge_coupon_three_validity_date;
        public TextView item_activity_my_merge_coupon_three_resource;
        LinearLayout ll_activity_my_merge_coupon_button;
        LinearLayout ll_activity_my_merge_coupon;

    }

    /**
     * A bound counts as set only when its string is non-empty and parses to a non-zero float. When
     * neither bound is set, the empty string is returned and getView hides rule_3.
     */
    public String getAmountConditionHint(CouponEntity couponEntity){
        String amountConditionHint = "";
        if((Utils.isEmpty(couponEntity.maxAmountCondition) || 0.0 == Float.parseFloat(couponEntity.maxAmountCondition)) && (
                Utils.isEmpty(couponEntity.minAmountCondition) || 0.0 == Float.parseFloat(couponEntity.minAmountCondition))){
            return amountConditionHint;
        }

        // For awardType "2", a set maximum decides the text whether or not a minimum is set. For
        // example, max "10000" with min "100" gives the 最高10000元 text. With only a minimum, the
        // text reads as usable from that lending amount.
        if("2".equals(couponEntity.awardType)){
            if (!Utils.isEmpty(couponEntity.maxAmountCondition) && 0.0 != Float.parseFloat(couponEntity.maxAmountCondition)){//最大值不空
                if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0.0 != Float.parseFloat(couponEntity.minAmountCondition)) {//最小值也不为空
                    amountConditionHint = "最高" + couponEntity.maxAmountCondition + "元出借额享受加息奖励";
                }else{//最大值不为空，最小值为空
                    amountConditionHint = "最高" + couponEntity.maxAmountCondition + "元出借额享受加息奖励";
                }
            } else if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0.0 != Float.parseFloat(couponEntity.minAmountCondition)){//最大值为空，最小值不为空
                amountConditionHint = "最低出借" + couponEntity.minAmountCondition + "元可用";
            }
        }else{
            if (!Utils.isEmpty(couponEntity.maxAmountCondition) && 0.0 != Float.parseFloat(couponEntity.maxAmountCondition)){//最大值不空
                if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0.0 != Float.parseFloat(couponEntity.minAmountCondition)) {//最小值也不为空
                    // Other award types describe a range. Bounds that are equal as floats print
                    // the minimum once, so "1000" and "1000.0" give 出借金额1000元. Different bounds
                    // print "min-max", for example 100-5000元. A maximum alone gives an upper-bound
                    // text, and a minimum alone gives a lower-bound text.
                    if(Float.parseFloat(couponEntity.minAmountCondition) == Float.parseFloat(couponEntity.maxAmountCondition)){
                        amountConditionHint = "出借金额" + couponEntity.minAmountCondition +"元";
                    }else{
                        amountConditionHint = "出借金额" + couponEntity.minAmountCondition + "-" + couponEntity.maxAmountCondition +"元";
                    }
                }else{//最大值不为空，最小值为空
                    amountConditionHint = "最高出借金额" + couponEntity.maxAmountCondition +"元";
                }
            } else if (!Utils.isEmpty(couponEntity.minAmountCondition) && 0.0 != Float.parseFloat(couponEntity.minAmountCondition)){//最大值为空，最小值不为空
                amountConditionHint = "最低出借金额" + couponEntity.minAmountCondition +"元";
            }
        }
        return amountConditionHint;
    }

    /**
     * Period unit codes 0, 1 and 2 map to days, months and years. Any other code leaves the unit
     * empty, so the hint shows bare numbers.
     */
    public String getPeriodConditionHint(CouponEntity couponEntity){
        String periodConditionHint = "";
        String periodConditionUnit = "";//0(天) 1(月) 2(年)
        if("0".equals(couponEntity.periodConditionUnit)){
            periodConditionUnit = "天";
        }else if("1".equals(couponEntity.periodConditionUnit)){
            periodConditionUnit = "个月";
        }else if("2".equals(couponEntity.periodConditionUnit)){
            periodConditionUnit = "年";
        }
        // Uses the same rule as the amount hint: with no non-zero bound, an empty hint is returned
        // and getView hides rule_2.
        if((Utils.isEmpty(couponEntity.maxPeriodCondition) || 0.0 == Float.parseFloat(couponEntity.maxPeriodCondition)) && (
                Utils.isEmpty(couponEntity.minPeriodCondition) || 0.0 == Float.parseFloat(couponEntity.minPeriodCondition))){
            return periodConditionHint;
        }
        if(!Utils.isEmpty(couponEntity.maxPeriodCondition) && 0.0 != Float.parseFloat(couponEntity.maxPeriodCondition)){//最大值不空
            if(!Utils.isEmpty(couponEntity.minPeriodCondition) && 0.0 != Float.parseFloat(couponEntity.minPeriodCondition)) {//最小值也不为空
                // With unit "1", min "3" and max "12" give 3-12个月期限标的, while min and max both "6"
                // give 6个月期限标的. A maximum alone is prefixed with ≤, and a minimum alone with ≥.
                if(Float.parseFloat(couponEntity.minPeriodCondition) == Float.parseFloat(couponEntity.maxPeriodCondition)){
                    periodConditionHint = couponEntity.minPeriodCondition + periodConditionUnit + "期限标的";
                }else{
                    periodConditionHint = couponEntity.minPeriodCondition + "-" + couponEntity.maxPeriodCondition + periodConditionUnit + "期限标的";
                }
            }else{//最大值不为空，最小值为空
                periodConditionHint = "≤"+couponEntity.maxPeriodCondition+periodConditionUnit+"期限标的";
            }
        }else if(!Utils.isEmpty(couponEntity.minPeriodCondition) && 0.0 != Float.parseFloat(couponEntity.minPeriodCondition)){//最大值为空，最小值不为空
            periodConditionHint = "≥"+couponEntity.minPeriodCondition+periodConditionUnit+"期限标的";
        }
        return periodConditionHint;
    }

    /**
     * With an empty resourceType, no lookup is made and the label is just the 来源 prefix.
     */
    private String getResource(CouponEntity conupon){
        String resource = "";
        if(awardResourceTypes != null){
            if(!Utils.isEmpty(conupon.resourceType)){
                resource = awardResourceTypes.get(conupon.resourceType) ;
            }
        }
        return "来源: "+resource;
    }
}
