/*
 * Adapter for the list of the user's experience projects, backed by a list of
 * DiscoverIntegralMallRecordEntity objects held by reference. getView inflates
 * item_experience_record when no recycled row is given and caches the money, title and date
 * TextViews in a HolderView stored as the row's tag. A recycled row gets its holder back from the
 * tag instead of searching the view tree again.
 */
package callalin.navelorange.experience.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.entity.DiscoverIntegralMallRecordEntity;

/**
 * 我的体验项目的adapter
 */
public class ExperienceRecordAdapter extends BaseAdapter {

    private BaseActivity context;
    /**
     * getCount reads the size of this list, so its length decides how many rows the list view asks
     * for.
     */
    private List<DiscoverIntegralMallRecordEntity> discoverIntegralMallRecordEntities=new ArrayList<>();

    public ExperienceRecordAdapter(BaseActivity context,List<DiscoverIntegralMallRecordEntity> discoverIntegralMallRecordEntities) {
        this.context=context;
        this.discoverIntegralMallRecordEntities=discoverIntegralMallRecordEntities;
    }

    @Override
    public int getCount() {
        return discoverIntegralMallRecordEntities.size();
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
        // Inflate and look up the three views only for a new row; recycled rows reuse the holder
        // stored by setTag.
        if (view == null) {
            holderView=new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_experience_record, null);

            holderView.tv_experience_record_money= (TextView) view.findViewById(R.id.tv_experience_record_money);
            holderView.tv_experience_record_title= (TextView) view.findViewById(R.id.tv_experience_record_title);
            holderView.tv_experience_record_data= (TextView) view.findViewById(R.id.tv_experience_record_data);

            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();

        }
        return view;
    }

    /**
     * Caches a row's TextViews so findViewById runs once per inflated row instead of on each bind.
     */
    class HolderView {

        //标题
        TextView tv_experience_record_title;

        //日期
        TextView tv_experience_record_data;

        //金钱
        TextView tv_experience_record_money;

    }
}
