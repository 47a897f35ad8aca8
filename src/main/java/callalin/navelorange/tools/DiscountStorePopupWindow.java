/*
 * Shows a full-screen popup that lists record types as choices. The caller's list is kept by
 * reference, so the isChecked flags set on a click stay in the caller's objects and the adapter
 * shows them. A click checks only the chosen item, passes its position and title to the listener
 * and closes the popup. Taps received by the root layout itself, and taps on the close text, also
 * close it without calling the listener.
 */
package callalin.navelorange.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.discover.adapter.DiscountStorePopupWindowAdapter;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

/**
 * 优惠券类型的弹框
 */
public class DiscountStorePopupWindow implements AdapterView.OnItemClickListener {

    //结果列表
    private ListView lv_popupwindow_discount_store;
    private BaseActivity mActivity;
    private DiscountStorePopupWindowAdapter storePopupWindowAdapter;
    //标题title
    private TextView tv_title_name_discount;
    private TextView tv_discount_store_title_close;
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    // 定义 PopupWindow
    private PopupWindow mPopupWindow;
    private String titleName = "";
    private OnTypeItemClickListener listener;
    /**
     * Title of the last chosen item, kept across clicks.
     */
    private String title;

    /**
     * @param mActivity    Activity
     * @param recordTypes  类型
     * @param titleName    标题
     * @param listener     类型监听
     */
    public DiscountStorePopupWindow(BaseActivity mActivity, List<RecordTypeEntity> recordTypes, String titleName, OnTypeItemClickListener listener) {
        this.mActivity = mActivity;
        this.recordTypes = recordTypes;
        this.titleName = titleName;
        this.listener = listener;
    }

    /**
     * 显示弹框
     */
    public void showPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popupwindow_discount_store, null);

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 获得焦点，否则无法点击
        mPopupWindow.setFocusable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        mPopupWindow.update();

        // Shown before the views are filled in; the texts and adapter set below still appear
        // because they change the same inflated layout.
        mPopupWindow.showAtLocation(mActivity.getBodyView(), Gravity.CENTER, 0, 0);

        // Taps on the root that no child consumes close the popup without any choice reaching the
        // listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        assert layout != null;
        lv_popupwindow_discount_store = (ListView) layout.findViewById(R.id.lv_popupwindow_discount_store);
        tv_title_name_discount = (TextView) layout.findViewById(R.id.tv_title_name_discount);
        tv_discount_store_title_close = (TextView) layout.findViewById(R.id.tv_discount_store_title_close);

        tv_title_name_discount.setText(titleName);

        // The adapter gets the same list, so the flags set in onItemClick appear after
        // notifyDataSetChanged.
        storePopupWindowAdapter = new DiscountStorePopupWindowAdapter(mActivity, recordTypes);
        lv_popupwindow_discount_store.setAdapter(storePopupWindowAdapter);
        lv_popupwindow_discount_store.setOnItemClickListener(this);

        tv_discount_store_title_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with three items and position 1, items 0 and 2 become unchecked, item 1 becomes
        // checked, and title takes item 1's title.
        for (int i = 0; i < recordTypes.size(); i++) {
            if (i == position) {
                recordTypes.get(i).isChecked = true;
                title = recordTypes.get(i).title.toString();
            } else {
                recordTypes.get(i).isChecked = false;
            }
        }
        storePopupWindowAdapter.notifyDataSetChanged();
        // Without a listener, the selection still updates and the popup still closes.
        if (listener != null) {
            listener.onTypeClick(position, title);
        }
        // Closed after every choice, so picking again needs a new showPopupWindow call.
        mPopupWindow.dismiss();
    }

    public interface OnTypeItemClickListener {
        void onTypeClick(int position, String title);
    }

}
