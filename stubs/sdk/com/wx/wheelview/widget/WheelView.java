// Stand-in for the WheelView library: a plain ListView that shows the adapter's rows and keeps a
// selected position (tapping a row selects it). A selection change calls the
// OnWheelItemSelectedListener and, when joined, gives the joined wheel its list for the new item.
// Skin, style and wheel size are only kept.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;
import java.util.Map;

public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public float textSize = -1;
        public float selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> wheelAdapter;
    private int selection;
    private int wheelSize = 3;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> selectedListener;
    private WheelView<?> joinedWheel;
    private Map<String, ? extends List<?>> joinedData;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        setAdapter(adapter);
    }

    /** Gives the wheel its items; the selection goes back to the first item (no listener call). */
    public void setWheelData(List<T> data) {
        if (wheelAdapter == null) {
            throw new IllegalStateException("setWheelAdapter must be called before setWheelData");
        }
        wheelAdapter.setData(data);
        selection = 0;
        super.setSelection(0);
    }

    public List<T> getWheelData() {
        return wheelAdapter == null ? null : wheelAdapter.getData();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public Skin getSkin() {
        return skin;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    public WheelViewStyle getStyle() {
        return style;
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
    }

    public int getWheelSize() {
        return wheelSize;
    }

    /** Selects an item; out-of-range positions are ignored. Calls the listener when it changes. */
    @Override
    public void setSelection(int position) {
        int count = wheelAdapter == null ? 0 : wheelAdapter.getCount();
        if (position < 0 || position >= count) {
            return;
        }
        boolean changed = position != selection;
        selection = position;
        super.setSelection(position);
        if (changed) {
            onSelectionChanged();
        }
    }

    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return selection;
    }

    public T getSelectionItem() {
        return wheelAdapter == null ? null : wheelAdapter.getItem(selection);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    /** The joined wheel's data follows this wheel's selection, looked up in joinDatas(). */
    public void join(WheelView<?> wheelView) {
        this.joinedWheel = wheelView;
    }

    /** Lists for the joined wheel, keyed by String.valueOf(this wheel's item). */
    public void joinDatas(Map<String, ? extends List<?>> data) {
        this.joinedData = data;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onSelectionChanged() {
        T item = getSelectionItem();
        if (joinedWheel != null && joinedData != null) {
            ((WheelView) joinedWheel).setWheelData((List) joinedData.get(String.valueOf(item)));
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(selection, item);
        }
    }
}
