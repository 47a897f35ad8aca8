/*
 * Shows a full-screen, single-choice list of record types over the activity's body view and
 * reports the chosen row. The constructor only stores the caller's list, listener and title.
 * showPopupWindow builds a new window, adapter and set of views each time it runs. A tap on a row
 * rewrites every entity's isChecked flag in the shared list, so the caller sees the selection on
 * its own entities. It then reports the index and title and closes. Closing through the background
 * or the close text gives no callback.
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
import callalin.navelorange.discover.adapter.IntegralReordPopupWindowAdapter;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

/**
 * 积分记录 / 体验金记录的类型筛选弹框（单选）
 */
public class IntegralRecordPopupWindow implements AdapterView.OnItemClickListener {

    private PopupWindow mPopupWindow;
    private ListView lv_popupwindow_integral_record;
    private TextView tv_popupwindow_integral_record_title;
    private TextView tv_popupwindow_integral_record_close;
    private BaseActivity mActivity;
    private IntegralReordPopupWindowAdapter recordPopupWindowAdapter;
    /** 调用处的列表，选中状态直接写回其中的实体 */
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    private OnTypeItemClickListener listener;
    private String titleName = "";

    /**
     * @param activity    Activity
     * @param recordTypes 类型
     * @param listener    类型监听
     * @param titleName   标题
     */
    public IntegralRecordPopupWindow(BaseActivity activity, List<RecordTypeEntity> recordTypes, OnTypeItemClickListener listener, String titleName) {
        this.mActivity = activity;
        this.recordTypes = recordTypes;
        this.listener = listener;
        this.titleName = titleName;
    }

    /**
     * 显示弹框
     */
    public void showPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout root's own layout params are not applied, so the
        // PopupWindow's MATCH_PARENT size on the next line decides the size.
        View layout = layoutInflater.inflate(R.layout.popupwindow_integral_record, null);
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 获得焦点并设置透明背景，返回键和点击弹框外都能关闭
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        mPopupWindow.update();
        // getBodyView must already be attached for showAtLocation to work. Being MATCH_PARENT in
        // both directions, the centered popup covers the whole window.
        mPopupWindow.showAtLocation(mActivity.getBodyView(), Gravity.CENTER, 0, 0);

        // 点击半透明的空白处关闭
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        lv_popupwindow_integral_record = (ListView) layout.findViewById(R.id.lv_popupwindow_integral_record);
        tv_popupwindow_integral_record_title = (TextView) layout.findViewById(R.id.tv_popupwindow_integral_record_title);
        tv_popupwindow_integral_record_close = (TextView) layout.findViewById(R.id.tv_popupwindow_integral_record_close);

        tv_popupwindow_integral_record_title.setText(titleName);

        recordPopupWindowAdapter = new IntegralReordPopupWindowAdapter(mActivity, recordTypes);
        lv_popupwindow_integral_record.setAdapter(recordPopupWindowAdapter);
        // Row taps go to onItemClick below, which is the only path that calls the listener.
        lv_popupwindow_integral_record.setOnItemClickListener(this);

        tv_popupwindow_integral_record_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 单选：只有点中的一项 isChecked 为 true，回调该项的下标和标题后关闭弹框
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with three types and position 1, the flags become false, true, false whatever
        // they were before, so exactly one entry is checked.
        for (int i = 0; i < recordTypes.size(); i++) {
            recordTypes.get(i).isChecked = i == position;
        }
        // The adapter holds the same list, so this refresh redraws the new check marks before the
        // window closes.
        recordPopupWindowAdapter.notifyDataSetChanged();
        if (listener != null) {
            // position indexes recordTypes directly because no header rows are added to the
            // ListView here.
            listener.onTypeClick(position, recordTypes.get(position).title);
        }
        mPopupWindow.dismiss();
    }

    /**
     * Receives the chosen row's index in the caller's list and its title. It is called once per
     * selection, just before the window is dismissed.
     */
    public interface OnTypeItemClickListener {
        void onTypeClick(int position, String title);
    }
}
