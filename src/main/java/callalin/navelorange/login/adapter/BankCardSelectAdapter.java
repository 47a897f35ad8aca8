/*
 * Renders a list of bank choices as rows showing each bank's icon, its name and its
 * per-transaction, daily and monthly limits in units of 万, and highlights a row when its
 * BankEntity has isSelect set. getView reuses recycled rows through a HolderView kept in the
 * view's tag, then fills every widget from the entity at that position. getLimit builds the limits
 * line by passing each raw limit string through conversion, which divides it by 10000. Row state
 * comes only from the entities, so the highlight follows whatever isSelect values the list holds
 * when a row is drawn.
 */
package callalin.navelorange.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.login.entity.BankEntity;
import callalin.navelorange.tools.Utils;

public class BankCardSelectAdapter extends BaseAdapter {
    private List<BankEntity> mBankEntities = new ArrayList<>();
    private BaseActivity context;
    private String selectId;
    private OnCheckedChangeListener onCheckedChangeListener;

    public BankCardSelectAdapter(BaseActivity context, List<BankEntity> bankEntities,
            String selectId) {
        this.context = context;
        // The list passed in replaces the empty default and is kept by reference, so getCount and
        // getView see later changes the caller makes to it.
        mBankEntities = bankEntities;
        this.selectId = selectId;
    }

    @Override
    public int getCount() {
        return mBankEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holderView;
        // Only a fresh row inflates the layout and looks up its six child views; a recycled row
        // gets them back from the tag set below, which avoids repeated findViewById calls.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card_select,
                    null);
            holderView.tv_item_bank_card_select_name = (TextView) convertView
                    .findViewById(R.id.tv_item_bank_card_select_name);
            holderView.tv_item_bank_card_select_month = (TextView) convertView
                    .findViewById(R.id.tv_item_bank_card_select_month);
            holderView.iv_item_bank_card_select_icon = (ImageView) convertView
                    .findViewById(R.id.iv_item_bank_card_select_icon);
            holderView.rl_item_bank_card_select_bg = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item_bank_card_select_bg);
            holderView.tv_item_bank_card_select_choose = (TextView) convertView
                    .findViewById(R.id.tv_item_bank_card_select_choose);
            holderView.tv_item_bank_card_select_bg = (TextView) convertView
                    .findViewById(R.id.tv_item_bank_card_select_bg);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv_item_bank_card_select_name
                .setText(mBankEntities.get(position).bankName);
        holderView.tv_item_bank_card_select_month
                .setText(getLimit(mBankEntities.get(position)));
        // The icon string goes to the xUtils image loader, which loads it into the row's ImageView
        // using the options from Utils.getSImageOptions.
        x.image().bind(holderView.iv_item_bank_card_select_icon,
                mBankEntities.get(position).icon, Utils.getSImageOptions(context));
        // Both branches set the background and the visibility of both labels, because a recycled
        // row may still show the other state from its last position.
        if (mBankEntities.get(position).isSelect) {
            holderView.tv_item_bank_card_select_bg.setVisibility(View.INVISIBLE);
            holderView.rl_item_bank_card_select_bg.setBackgroundResource(R.drawable.bg_bank_card_border);
            holderView.tv_item_bank_card_select_choose.setVisibility(View.VISIBLE);
        } else {
            holderView.rl_item_bank_card_select_bg.setBackgroundResource(R.color.white);
            holderView.tv_item_bank_card_select_bg.setVisibility(View.VISIBLE);
            holderView.tv_item_bank_card_select_choose.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private String getLimit(BankEntity bankEntity) {
        String maxRechargeTime = conversion(bankEntity.maxRechargeTime);
        String maxRechargeDay = conversion(bankEntity.maxRechargeDay);
        String maxRechargeMonth = conversion(bankEntity.maxRechargeMonth);
        // With limits "50000", "200000" and "1000000" this yields "每笔限额5万  每日限额20万  每月限额100万",
        // with two spaces between the parts.
        return "每笔限额" + maxRechargeTime + "  " + "每日限额" + maxRechargeDay + "  " + "每月限额" + maxRechargeMonth;
    }

    /**
     * The division is exact, so "50000" gives "5万" and "9999" gives "0.9999万". A null, empty or
     * non-numeric string makes the BigDecimal constructor throw.
     */
    public static String conversion(String num) {
        String unit = "万";
        String newNum = new BigDecimal(num).divide(new BigDecimal(10000)).toPlainString();
        return newNum+unit;
    }



    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    class HolderView {
        TextView tv_item_bank_card_select_name;
        TextView tv_item_bank_card_select_month;
        ImageView iv_item_bank_card_select_icon;
        RelativeLayout rl_item_bank_card_select_bg;
        TextView tv_item_bank_card_select_choose;
        TextView tv_item_bank_card_select_bg;
    }

    public interface OnCheckedChangeListener {
        void onBankSelected(BankEntity bankEntity);
    }


}
