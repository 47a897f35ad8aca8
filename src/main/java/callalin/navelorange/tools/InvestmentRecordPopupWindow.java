/*
 * Shows a full-screen drop-down that lists investment record types and reports the one the user
 * picks. showPopupWindow builds the window, binds the shared recordTypes list to the adapter and
 * starts enterAnimator, which grows the list from zero height while darkening the backdrop. A tap
 * on the list or on the backdrop runs exitAnimator, which plays the reverse and dismisses the
 * window when it ends. A pick also moves the single checked flag in recordTypes and passes the
 * position and title to the OnTypeItemClickListener. showPopupWindow must run before any other
 * method, since it creates every view the others use.
 */
package callalin.navelorange.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.personalcenter.adapter.MyInvestmentRecordPopupWindowAdapter;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;

/**
 * 投资记录点击标题显示的下拉框
 */
public class InvestmentRecordPopupWindow implements AdapterView.OnItemClickListener{

    private PopupWindow mPopupWindow;
    private ListView lv_popupwindow_investment_record;
    private LinearLayout ll_popupwindow_investment_record;//最外层的根布局

    /**
     * The constructor replaces this list with the caller's list, so onItemClick's isChecked
     * changes reach the caller's entities.
     */
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();

    private BaseActivity mActivity;
    private MyInvestmentRecordPopupWindowAdapter recordPopupWindowAdapter;
    /**
     * Holds the title of the last picked item and is passed to the listener.
     */
    private String title;
    private OnTypeItemClickListener listener;

    /**
     * The listener may be null; onItemClick then only updates the list and closes.
     */
    public InvestmentRecordPopupWindow(BaseActivity activity,List<RecordTypeEntity> recordTypes, OnTypeItemClickListener listener) {
        this.mActivity = activity;
        this.recordTypes = recordTypes;
        this.listener = listener;
    }

    public void showPopupWindow() {
        //自定义的布局
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the PopupWindow's MATCH_PARENT size sets the content's size.
        View popupWindow = layoutInflater.inflate(R.layout.popupwindow_investment_record, null);
        ll_popupwindow_investment_record = (LinearLayout) popupWindow.findViewById(R.id.ll_popupwindow_investment_record);
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //添加这两行点击Back键和点击外部消失掉PopupWindow
        mPopupWindow.setFocusable(true);
        // A fully transparent background lets the window close on Back and outside touches; the
        // visible dim comes from the animated root background instead.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(0x00000000));
        mPopupWindow.update();
        // Anchors the popup to the activity's body view, centred with no offset.
        View bodyView = mActivity.getBodyView();

        mPopupWindow.showAtLocation(bodyView, Gravity.CENTER, 0, 0);
        // Taps on the inflated root, outside the list, close the popup through the exit animation.
        popupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAnimator();
            }
        });

        assert popupWindow != null;
        lv_popupwindow_investment_record = (ListView) popupWindow.findViewById(R.id.lv_popupwindow_investment_record);
        // The adapter shares recordTypes, so notifyDataSetChanged in onItemClick shows the new
        // checked state.
        recordPopupWindowAdapter = new MyInvestmentRecordPopupWindowAdapter(mActivity,recordTypes,"");
        lv_popupwindow_investment_record.setAdapter(recordPopupWindowAdapter);
        lv_popupwindow_investment_record.setOnItemClickListener(this);

        enterAnimator();

    }

    private void enterAnimator(){
        // Posted so it runs after layout, when getHeight returns the list's measured height rather
        // than 0.
        lv_popupwindow_investment_record.post(new Runnable() {
            @Override public void run() {

                // 获取ListView的高度
                final int lastHeight = lv_popupwindow_investment_record.getHeight();
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0,lastHeight);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int oldH = 0;
                    @Override public void onAnimationUpdate(ValueAnimator animation) {
                        int h =Integer.valueOf(animation.getAnimatedValue()+"");
                        oldH = h;
                        // Alpha scales from 0 up to 0x70 (112) with the current height; with
                        // lastHeight 400 and h 200, a = (int)(112 / 400f * 200) = 56.
                        int a = (int)(0x70/(float)lastHeight*h);
                        // Width -1 is MATCH_PARENT, and height follows the animated value, so the
                        // list unrolls from the top.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,h);
                        lv_popupwindow_investment_record.setLayoutParams(layoutParams);
                        ll_popupwindow_investment_record.setBackgroundColor(Color.argb(a,0,0,0));
                    }
                });
                valueAnimator.start();
            }
        });
    }

    /**
     * Reads the current height at call time, shrinks the list to 0 over 300 ms while fading the
     * backdrop, and dismisses the window only when the animation ends.
     */
    private void exitAnimator(){

        // 获取ListView的高度
        final int lastHeight = lv_popupwindow_investment_record.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(lastHeight, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int h = Integer.valueOf(animation.getAnimatedValue() + "");
                int a = (int) (0x70 / (float) lastHeight * h);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, h);
                lv_popupwindow_investment_record.setLayoutParams(layoutParams);
                ll_popupwindow_investment_record.setBackgroundColor(Color.argb(a, 0, 0, 0));

            }
        });
        // Dismissing here rather than straight away lets the collapse play in full before the
        // window goes.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPopupWindow.dismiss();
            }
        });
        valueAnimator.start();

    }

    /**
     * Leaves only the tapped row checked and stores its title; a position outside the list clears
     * every flag and keeps the earlier title.
     */
    @Override public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
        for (int i = 0;i < recordTypes.size();i++) {
            if (i == position) {
                recordTypes.get(i).isChecked = true;
                this.title = recordTypes.get(i).title.toString();
            } else {
                recordTypes.get(i).isChecked = false;
            }
        }
        recordPopupWindowAdapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onTypeClick(position,title);
        }
        // Closes after notifying the listener, so the caller gets the choice before the collapse
        // starts.
        exitAnimator();
    }

    public interface OnTypeItemClickListener{
        public void onTypeClick(int position,String title);
    }
}
