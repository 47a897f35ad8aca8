/*
 * Binds a list of CouponEntity items to coupon-picking list rows through a BaseAdapter. Each row's
 * layout follows from the coupon's awardType via getItemViewType. It is inflated once, cached in a
 * HolderView stored as the view's tag, and refilled in getView on every bind. Row texts come from
 * three helpers: getAmountConditionHint and getPeriodConditionHint turn the coupon's min/max
 * string fields into range phrases, and getResource maps resourceType to a label through the
 * awardResourceTypes map read from PreferenceUtils init data in the constructor. The coupon's
 * isSelect flag chooses the background of the row's describe panel.
 */
package callalin.navelorange.managemoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.managemoney.entity.ManageMoneyDetailEntity;
import callalin.navelorange.personalcenter.entity.CouponEntity;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

public class CouponSelectAdapter extends BaseAdapter {

    private BaseActivity context;

    private List<CouponEntity> couponEntities = new ArrayList<>();

    private String selectType;

    private ManageMoneyDetailEntity moneyDetailEntity;
    /**
     * Maps a coupon's resourceType code to the text shown after the source label. It stays an
     * empty HashMap when the init data or its map is null, so the constructor never leaves it
     * null.
     */
    private Map<String, String> awardResourceTypes = new HashMap<>();
    private String money;

    /**
     * These four values (0 to 3) are the row types getView branches on. Each must stay below
     * getViewTypeCount, because the list keeps one recycle pool per type index.
     */
    private int typeOne = 0;
    private int typeTwo = 1;
    private int typeThree = 2;
    private int typeFour = 3;

    public CouponSelectAdapter(BaseActivity context, List<CouponEntity> couponEntities, ManageMoneyDetailEntity moneyDetailEntity) {
        this.context = context;
        // The list is kept by reference, not copied, so changes the caller makes to it appear here
        // once the adapter is told its data changed.
        this.couponEntities = couponEntities;
        this.moneyDetailEntity = moneyDetailEntity;
        // Init data is read again for each check and for the assignment. The map is replaced only
        // when both the data and its awardResourceTypes are present.
        if (PreferenceUtils.getInitData(context) != null && PreferenceUtils.getInitData(context).awardResourceTypes != null) {
            this.awardResourceTypes = PreferenceUtils.getInitData(context).awardResourceTypes;
        }
    }

    @Override
    public int getCount() {
        // One row per list entry, null entries included; a null list would throw here.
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
    public int getViewTypeCount() {
        // Must be at least one more than the largest type value (3), or the list view rejects the
        // type index when it recycles rows.
        return 4;
    }

    // awardType "1" uses the first layout, every other coupon the third
    @Override
    public int getItemViewType(int position) {
        if ("1".equals(couponEntities.get(position).awardType)) {
            return typeOne;
        }
        return typeThree;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The type is computed first so that both the inflate branch and the fill branch use the
        // same layout choice.
        int type = getItemViewType(i);

        HolderView holderView;
        // A recycled view always comes from the pool of the same type, so the tag cast below
        // yields a holder whose fields for this type are already looked up.
        if (view == null) {
            holderView = new HolderView();
            if (typeOne == type) {
                // Each branch fills only the holder fields of its own layout; the rest of the
                // holder stays null.
                view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_one, null);
                holderView.tv_item_fragment_my_coupon_one_money = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_money);
                holderView.tv_item_fragment_my_coupon_one_rule = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_rule);
                holderView.item_fragment_my_coupon_one_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_one_rule_2);
                holderView.tv_item_fragment_my_coupon_one_validity_date = (TextView) view.findViewById(R.id.tv_item_fragment_my_coupon_one_validity_date);
                holderView.item_fragment_my_coupon_one_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_one_resource);
                holderView.ll_item_fragment_my_coupon_one_describe = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_one_describe);
                holderView.ll_tv_item_fragment_my_coupon_one = (LinearLayout) view.findViewById(R.id.ll_tv_item_fragment_my_coupon_one);


            } else if (typeTwo == type) {
                view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_two, null);
                holderView.item_fragment_my_coupon_two_money = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_money);
                holderView.item_fragment_my_coupon_two_rule = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_rule);
                holderView.item_fragment_my_coupon_two_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_rule_2);
                holderView.item_fragment_my_coupon_two_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_validity_date);
                holderView.item_fragment_my_coupon_two_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_two_resource);


            } else if (typeThree == type) {
                view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_three, null);
                holderView.item_fragment_my_coupon_three_money = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_money);
                holderView.item_fragment_my_coupon_three_rule_1 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_rule_1);
                holderView.item_fragment_my_coupon_three_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_rule_2);
                holderView.item_fragment_my_coupon_three_rule_3 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_rule_3);
                holderView.item_fragment_my_coupon_three_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_validity_date);
                holderView.item_fragment_my_coupon_three_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_three_resource);
                holderView.ll_item_fragment_my_coupon_three_describe = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_three_describe);
                holderView.ll_item_fragment_my_coupon_three = (LinearLayout) view.findViewById(R.id.ll_item_fragment_my_coupon_three);

            } else if (typeFour == type) {
                view = LayoutInflater.from(context).inflate(R.layout.item_fragment_my_coupon_four, null);
                holderView.item_fragment_my_coupon_four_money = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_money);
                holderView.item_fragment_my_coupon_four_rule_1 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_rule_1);
                holderView.item_fragment_my_coupon_four_rule_2 = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_rule_2);
                holderView.item_fragment_my_coupon_four_validity_date = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_validity_date);
                holderView.item_fragment_my_coupon_four_resource = (TextView) view.findViewById(R.id.item_fragment_my_coupon_four_resource);
            }

            // The holder is stored as the tag so later binds of this recycled view skip the
            // findViewById lookups.
            view.setTag(holderView);
        } else {
            // Reuse path: no inflation, only the cached views are refilled below.
            holderView = (HolderView) view.getTag();
        }
        CouponEntity couponEntity = couponEntities.get(i);
        // For a null entry the row is returned as inflated or recycled, with no text set.
        if (couponEntity != null) {
            // Both branches set a background because a recycled row keeps whatever background its
            // previous coupon gave it.
            if (couponEntity.isSelect) {
                setselectBg(holderView, type);
            } else {
                setselectOldBg(holderView, type);
            }

            if (typeOne == type) {
                // The amount string is shown as stored, with no number formatting.
                holderView.tv_item_fragment_my_coupon_one_money.setText(couponEntity.amount);
                String rule = getAmountConditionHint(couponEntity);
                // Visibility is set in both branches so that a row recycled from a coupon with a
                // rule does not keep showing the old text.
                if (!Utils.isEmpty(rule)) {
                    holderView.tv_item_fragment_my_coupon_one_rule.setVisibility(View.VISIBLE);
                    holderView.tv_item_fragment_my_coupon_one_rule.setText("适用：" + rule);
                } else {
                    holderView.tv_item_fragment_my_coupon_one_rule.setVisibility(View.GONE);
                }
                String rule2 = getPeriodConditionHint(couponEntity);
                if (!Utils.isEmpty(rule2)) {
                    holderView.item_fragment_my_coupon_one_rule_2.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_one_rule_2.setText("项目：" + rule2);
                } else {
                    holderView.item_fragment_my_coupon_one_rule_2.setVisibility(View.GONE);
                }
                holderView.item_fragment_my_coupon_one_resource.setText(getResource(couponEntity));
                // Validity reads as the formatted createTime, then 至, then the formatted endTime,
                // both formatted with the pattern yyyy.MM.dd.
                holderView.tv_item_fragment_my_coupon_one_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));


            } else if (typeTwo == type) {
                holderView.item_fragment_my_coupon_two_money.setText(couponEntity.amount);
                if (!Utils.isEmpty(getAmountConditionHint(couponEntity))) {
                    holderView.item_fragment_my_coupon_two_rule.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_two_rule.setText(getAmountConditionHint(couponEntity));
                } else {
                    // INVISIBLE keeps the text's space in the layout, unlike the GONE used for the
                    // first row type, so this layout keeps its height when a rule is absent.
                    holderView.item_fragment_my_coupon_two_rule.setVisibility(View.INVISIBLE);
                }
                // The period rule shows only when the hint is non-empty and a unit code is set. A
                // hint built with an unknown unit still prints if the unit field is non-empty.
                if (Utils.isEmpty(getPeriodConditionHint(couponEntity)) || Utils.isEmpty(couponEntity.periodConditionUnit)) {
                    holderView.item_fragment_my_coupon_two_rule_2.setVisibility(View.INVISIBLE);
                } else {
                    holderView.item_fragment_my_coupon_two_rule_2.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_two_rule_2.setText(getPeriodConditionHint(couponEntity));
                }
                holderView.item_fragment_my_coupon_two_resource.setText(getResource(couponEntity));
                holderView.item_fragment_my_coupon_two_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));


            } else if (typeThree == type) {
                holderView.item_fragment_my_coupon_three_money.setText(couponEntity.amount);
                // minAmountCondition must parse as a float, or Float.parseFloat throws
                // NumberFormatException. For example "1000" shows 适用：最低出借金额1000元, while "0" or a
                // negative value hides the line.
                if (!Utils.isEmpty(couponEntity.minAmountCondition) && Float.parseFloat(couponEntity.minAmountCondition) > 0) {
                    holderView.item_fragment_my_coupon_three_rule_1.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_three_rule_1.setText("适用：最低出借金额" + couponEntity.minAmountCondition + "元");
                } else {
                    holderView.item_fragment_my_coupon_three_rule_1.setVisibility(View.GONE);
                }
                String rule2 = getPeriodConditionHint(couponEntity);
                if (!Utils.isEmpty(rule2)) {
                    holderView.item_fragment_my_coupon_three_rule_2.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_three_rule_2.setText("项目：" + rule2);
                } else {
                    holderView.item_fragment_my_coupon_three_rule_2.setVisibility(View.GONE);
                }

                // The same amount hint used as the 适用 line in the first layout is shown here under
                // the 加息 prefix.
                String rule = getAmountConditionHint(couponEntity);
                if (!Utils.isEmpty(rule)) {
                    holderView.item_fragment_my_coupon_three_rule_3.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_three_rule_3.setText("加息：" + rule);
                } else {
                    holderView.item_fragment_my_coupon_three_rule_3.setVisibility(View.GONE);
                }
                holderView.item_fragment_my_coupon_three_resource.setText(getResource(couponEntity));
                // Same validity format as the other row types.
                holderView.item_fragment_my_coupon_three_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));


            } else if (typeFour == type) {
                holderView.item_fragment_my_coupon_four_money.setText(couponEntity.amount);
                if (!Utils.isEmpty(getAmountConditionHint(couponEntity))) {
                    holderView.item_fragment_my_coupon_four_rule_1.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_four_rule_1.setText(getAmountConditionHint(couponEntity));
                } else {
                    holderView.item_fragment_my_coupon_four_rule_1.setVisibility(View.INVISIBLE);
                }
                if (Utils.isEmpty(getPeriodConditionHint(couponEntity)) || Utils.isEmpty(couponEntity.periodConditionUnit)) {
                    holderView.item_fragment_my_coupon_four_rule_2.setVisibility(View.INVISIBLE);
                } else {
                    holderView.item_fragment_my_coupon_four_rule_2.setVisibility(View.VISIBLE);
                    holderView.item_fragment_my_coupon_four_rule_2.setText(getPeriodConditionHint(couponEntity));
                }
                holderView.item_fragment_my_coupon_four_resource.setText(getResource(couponEntity));
                holderView.item_fragment_my_coupon_four_validity_date.setText("时效：" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.createTime) + "至" + Utils.doDateFormatt("yyyy.MM.dd", couponEntity.endTime));

            }
        }

        return view;
    }

    /**
     * Only layouts one and three have a describe panel in the holder; for any other type this
     * method changes nothing.
     */
    private void setselectBg(HolderView holderView, int type) {

        if (typeOne == type) {
            holderView.ll_item_fragment_my_coupon_one_describe.setBackgroundResource(R.drawable.image_selected);
        } else if (typeThree == type) {
            holderView.ll_item_fragment_my_coupon_three_describe.setBackgroundResource(R.drawable.image_selected);
        }
    }

    /**
     * Restores the unselected drawable. It must run on every unselected bind so a recycled row
     * does not stay highlighted.
     */
    private void setselectOldBg(HolderView holderView, int type) {
        if (typeOne == type) {
            holderView.ll_item_fragment_my_coupon_one_describe.setBackgroundResource(R.drawable.image_xjq_right);
        } else if (typeThree == type) {
            holderView.ll_item_fragment_my_coupon_three_describe.setBackgroundResource(R.drawable.image_xjq_right);
        }

    }

    /**
     * Caches the child views of one inflated row. Only the group matching the row's type is
     * filled, so code must read just that group.
     */
    class HolderView {
        LinearLayout ll_item_fragment_my_coupon_one_describe;
        LinearLayout ll_item_fragment_my_coupon_three_describe;
        LinearLayout ll_item_fragment_my_coupon_three;
        LinearLayout ll_tv_item_fragment_my_coupon_one;

        TextView tv_item_fragment_my_coupon_one_money;
        TextView tv_item_fragment_my_coupon_one_rule;
        TextView item_fragment_my_coupon_one_rule_2;
        TextView tv_item_fragment_my_coupon_one_validity_date;
        TextView item_fragment_my_coupon_one_resource;

        TextView item_fragment_my_coupon_two_money;
        TextView item_fragment_my_coupon_two_rule;
        TextView item_fragment_my_coupon_two_rule_2;
        TextView item_fragment_my_coupon_two_validity_date;
        TextView item_fragment_my_coupon_two_resource;

        TextView item_fragment_my_coupon_three_money;
        TextView item_fragment_my_coupon_three_rule_1;
        TextView item_fragment_my_coupon_three_rule_2;
        TextView item_fragment_my_coupon_three_rule_3;
        TextView item_fragment_my_coupon_three_validity_date;
        TextView item_fragment_my_coupon_three_resource;

        TextView item_fragment_my_coupon_four_money;
        TextView item_fragment_my_coupon_four_rule_1;
        TextView item_fragment_my_coupon_four_rule_2;
        TextView item_fragment_my_coupon_four_validity_date;
        TextView item_fragment_my_coupon_four_resource;
    }


    /**
     * Returns an empty string when neither bound is a nonzero number, otherwise one phrase.
     * Examples: awardType "2" with min "1000" and max empty gives 最低出借1000元可用; another awardType
     * with min "1000" and max "5000" gives 出借金额1000-5000元.
     */
    private String getAmountConditionHint(CouponEntity entity) {
        String rule = "";
        // && binds tighter than ||, so this reads as (max set and nonzero) or (min set and
        // nonzero). Any non-numeric, non-empty bound makes Float.parseFloat throw.
        if (!Utils.isEmpty(entity.maxAmountCondition) && 0 != Float.parseFloat(entity.maxAmountCondition) || (!Utils.isEmpty(entity.minAmountCondition) && 0 != Float.parseFloat(entity.minAmountCondition))) {
            // For awardType "2", once max is set, the text names only the max, both when min is
            // zero and when both bounds are set.
            if ("2".equals(entity.awardType)) {
                if (Utils.isEmpty(entity.maxAmountCondition) || 0 == Float.parseFloat(entity.maxAmountCondition)) {
                    rule = "最低出借" + entity.minAmountCondition + "元可用";

                } else if (Utils.isEmpty(entity.minAmountCondition) || 0 == Float.parseFloat(entity.minAmountCondition)) {
                    rule = "最高" + entity.maxAmountCondition + "元出借额享受加息奖励";

                } else {
                    rule = "最高" + entity.maxAmountCondition + "元出借额享受加息奖励";

                }
            } else {
                // For other award types, a zero or empty max gives a minimum-only phrase and a
                // zero or empty min gives a maximum-only phrase.
                if (Utils.isEmpty(entity.maxAmountCondition) || 0 == Float.parseFloat(entity.maxAmountCondition)) {
                    rule = "最低出借金额" + entity.minAmountCondition + "元";
                } else if (Utils.isEmpty(entity.minAmountCondition) || 0 == Float.parseFloat(entity.minAmountCondition)) {
                    rule = "最高出借金额" + entity.maxAmountCondition + "元";

                } else {
                    // Equal bounds collapse to one amount: min "5000" and max "5000.0" both parse
                    // to 5000, giving 出借金额5000元 with min's original text.
                    if (Float.parseFloat(entity.minAmountCondition) == Float.parseFloat(entity.maxAmountCondition)) {
                        rule = "出借金额" + entity.minAmountCondition + "元";

                    } else {
                        rule = "出借金额" + entity.minAmountCondition + "-" + entity.maxAmountCondition + "元";
                    }
                }

            }
        }
        return rule;
    }

    /**
     * Builds the term-range phrase from minPeriodCondition and maxPeriodCondition plus a unit
     * word, and returns an empty string when both are empty or zero.
     */
    private String getPeriodConditionHint(CouponEntity entity) {
        String rules = "";
        String unit = "";
        // Unit codes "0", "1" and "2" map to 天, 个月 and 年. Any other code, or null, leaves the unit
        // empty, and the number prints with no unit.
        if ("0".equals(entity.periodConditionUnit)) {
            unit = "天";
        } else if ("1".equals(entity.periodConditionUnit)) {
            unit = "个月";
        } else if ("2".equals(entity.periodConditionUnit)) {
            unit = "年";
        }


        // Same grouping as the amount check: the range is shown if either bound is a nonzero
        // number.
        if (!Utils.isEmpty(entity.maxPeriodCondition) && 0 != Float.parseFloat(entity.maxPeriodCondition) || (!Utils.isEmpty(entity.minPeriodCondition) && 0 != Float.parseFloat(entity.minPeriodCondition))) {

            if (Utils.isEmpty(entity.maxPeriodCondition) || 0 == Float.parseFloat(entity.maxPeriodCondition)) {
                // Only a minimum gives a ≥ phrase, for example min "3" with unit "1" gives
                // ≥3个月期限标的.
                rules = "\u2265" + entity.minPeriodCondition + unit + "期限标的";


            } else if (Utils.isEmpty(entity.minPeriodCondition) || 0 == Float.parseFloat(entity.minPeriodCondition)) {

                // Only a maximum gives a ≤ phrase.
                rules = "\u2264" + entity.maxPeriodCondition + unit + "期限标的";

            } else {
                // Both bounds set: equal values print once; otherwise min "3", max "12" and unit
                // "1" give 3-12个月期限标的.
                if (Float.parseFloat(entity.minPeriodCondition) == Float.parseFloat(entity.maxPeriodCondition)) {

                    rules = entity.minPeriodCondition + unit + "期限标的";
                } else {
                    rules = entity.minPeriodCondition + "-" + entity.maxPeriodCondition + unit + "期限标的";

                }
            }
        }

        return rules;
    }

    /**
     * Prefixes the mapped source name with 来源: and a space.
     */
    private String getResource(CouponEntity entity) {

        String resource = "";

        // An empty resourceType skips the lookup, and the label then ends in an empty string.
        if (awardResourceTypes != null && !Utils.isEmpty(entity.resourceType)) {
            resource = awardResourceTypes.get(entity.resourceType);
        }
        return "来源: " + resource;
    }
}
