/*
 * Fills one list row per medal entity with the required count, its unit, a condition label and the
 * medal name. It also switches the row between a coloured medal image for achieved medals and a
 * colourless one otherwise. Rows are recycled through a HolderView stored in each view's tag, so
 * child views are looked up only once per inflated row.
 */
package callalin.navelorange.personalcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.MyMedalEntity;

public class MyMedalAdapter extends BaseAdapter {
    /**
     * Holds the caller's list as passed, not a copy, so getCount and getView see any later changes
     * to it.
     */
    private List<MyMedalEntity> mEntities;
    private BaseActivity context;

    public MyMedalAdapter(BaseActivity context, List<MyMedalEntity> data) {
        super();
        this.context = context;

        mEntities = data;
    }

    @Override
    public int getCount() {
        return mEntities.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the layout params of the item XML root are not
            // resolved against the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.activity_my_medal_item, null);
            holderView.tv_my_medal_day = (TextView) view.findViewById(R.id.tv_my_medal_day);
            holderView.tv_my_medal_content = (TextView) view.findViewById(R.id.tv_my_medal_content);
            holderView.ll_my_medal_bg = (LinearLayout) view.findViewById(R.id.ll_my_medal_bg);
            holderView.tv_my_medal_day_unit = (TextView) view.findViewById(R.id.tv_my_medal_day_unit);
            holderView.tv_my_medal_hint = (TextView) view.findViewById(R.id.tv_my_medal_hint);
            holderView.tv_my_medal_bg = (TextView) view.findViewById(R.id.tv_my_medal_bg);
            view.setTag(holderView);
        }else{
            holderView = (HolderView) view.getTag();
        }
        holderView.tv_my_medal_day.setText(mEntities.get(i).minConditionValue);
        holderView.tv_my_medal_hint.setText(mEntities.get(i).name);
        // conditionType "3" counts times (次) and is labelled as share check-in. Any other value
        // counts days, with "1" meaning consecutive check-in and everything else meaning
        // cumulative. Calling equals on the literal means a null conditionType does not throw and
        // falls into the cumulative case.
        if("3".equals(mEntities.get(i).conditionType)){
            holderView.tv_my_medal_day_unit.setText("次");
            holderView.tv_my_medal_content.setText("分享签到");
        }else{
            holderView.tv_my_medal_day_unit.setText("天");
            if("1".equals(mEntities.get(i).conditionType)){
                holderView.tv_my_medal_content.setText("连续签到");
            }else{
                holderView.tv_my_medal_content.setText("累计签到");
            }
        }
        // Every branch below sets both the badge visibility and the background, because a recycled
        // row still carries the previous medal's state.
        if(mEntities.get(i).logAward != null){//达成条件
            holderView.tv_my_medal_bg.setVisibility(View.INVISIBLE);
            holderView.ll_my_medal_bg.setBackgroundResource(R.drawable.image_medal_colour);
        }else{//未达成
            // For a medal not yet achieved, the new-prize badge shows only when awardRuleDetails
            // is present.
            if(mEntities.get(i).awardRuleDetails != null){//是否显示有新奖品
                holderView.tv_my_medal_bg.setVisibility(View.VISIBLE);
            }else{
                holderView.tv_my_medal_bg.setVisibility(View.INVISIBLE);
            }
            holderView.ll_my_medal_bg.setBackgroundResource(R.drawable.image_medal_colourless);
        }
        return view;
    }

    /**
     * Caches the six child views of one inflated row.
     */
    class HolderView {
        TextView tv_my_medal_content;
        TextView tv_my_medal_day;
        LinearLayout ll_my_medal_bg;
        TextView tv_my_medal_day_unit;
        TextView tv_my_medal_bg;
        TextView tv_my_medal_hint;
    }
}
