/*
 * Supplies RecyclerView cells of checkbox-styled titles from a list of RecordTypeEntity, each
 * sized so three fit across the screen. The tick shown comes only from each entity's isChecked,
 * which this adapter never writes. Taps are forwarded to the OnItemClickListener set by the
 * caller, so a selection changes only if that caller updates the entities and refreshes.
 */
package callalin.navelorange.managemoney.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

public class ManageMoneyTitleAdapter extends RecyclerView.Adapter {
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    private int width;
    private BaseActivity baseActivity;

    public ManageMoneyTitleAdapter(BaseActivity baseActivity, List<RecordTypeEntity> recordTypes) {
        this.baseActivity = baseActivity;
        this.recordTypes = recordTypes;
        // Cell width is the screen width minus 45dp, split three ways; for example, 1080 px at
        // density 3 gives (1080 - 135) / 3 = 315 px.
        width = (int) ((baseActivity.getResources().getDisplayMetrics().widthPixels - 45 * baseActivity.getResources().getDisplayMetrics().density) / 3);
    }

    /**
     * Stays null until setOnItemClickListener is called, and until then clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.item_fragment_manage_money_title, parent, false);
        // The computed width overrides the layout's own width, and the height fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).cb_item_fragment_manage_money_title.setClickable(false);
        ((MyViewHolder) holder).cb_item_fragment_manage_money_title.setText(recordTypes.get(position).title);
        ((MyViewHolder) holder).cb_item_fragment_manage_money_title.setChecked(recordTypes.get(position).isChecked);

        // Making the CheckBox non-clickable lets taps reach this itemView listener and stops the
        // box from toggling itself, so it follows isChecked. The listener is replaced on each bind
        // and reports the holder along with the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordTypes.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_item_fragment_manage_money_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            cb_item_fragment_manage_money_title = (CheckBox) itemView.findViewById(R.id.cb_item_fragment_manage_money_title);
        }
    }
}
