/*
 * Lists the supported banks returned by the "bank" endpoint, marks one as selected, and returns
 * the tapped bank to the caller. The caller starts it with request code 200 and receives result
 * code 200, with the chosen BankEntity in the "bank_card_select" extra. On open, the bank whose
 * bankNo equals the "selectId" extra is pre-marked. A tap marks the new row, stores the entity in
 * bankEntitys, and waits about 100 ms on a background thread. It then posts message 1 to the
 * main-thread handler, which waits another 50 ms, sets the result and finishes.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.adapter.BankCardSelectAdapter;
import callalin.navelorange.login.entity.BankEntity;
import callalin.navelorange.login.entity.BankListEntity;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.Utils;

/**
 * 文件描述：选择支持银行页面
 */
public class BankCardSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The adapter receives this same list instance, so changes to isSelect show up after
     * notifyDataSetChanged. onSuccess appends to the list rather than replacing it.
     */
    private List<BankEntity> mBankEntities = new ArrayList<>();
    private BankCardSelectAdapter mBankCardSelectAdapter;
    private ListView lv_activity_back_card_select;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_bank_card_select);
        setTitleName("支持银行及限额");
        setData();
        initViews();
    }

    /**
     * 设置数据
     */
    private void setData() {
        LoadingDialog.StartWaitingDialog(this);
        RequestParams params = new RequestParams(getUrl("bank"));
        onRequestPost(TagFinal.API_USER_BANK, params, new BankListEntity());

    }

    /**
     * 网络请求成功的回调方法
     *
     * @param baseEntity 实体内容
     * @param tag        标记
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Both the tag and the entity type must match before the list is filled.
        if (TagFinal.API_USER_BANK == tag && baseEntity instanceof BankListEntity) {
            mBankEntities.addAll(((BankListEntity) baseEntity).bankEntities);
            mBankCardSelectAdapter = new BankCardSelectAdapter(this, mBankEntities, getIntent().getStringExtra("selectId"));
            lv_activity_back_card_select.setAdapter(mBankCardSelectAdapter);
            lv_activity_back_card_select.setOnItemClickListener(this);
            // Passing -1 as the position matches no row, so only the bankNo comparison decides
            // which row starts selected. Without a selectId, the adapter is simply refreshed.
            if (!Utils.isEmpty(getIntent().getStringExtra("selectId"))) {
                updateSelect(-1, getIntent().getStringExtra("selectId"));
            } else {
                mBankCardSelectAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 改变用户选择item
     *
     * @param select
     */
    private void updateSelect(int select, String selectId) {
        for (int j = 0; j < mBankEntities.size(); j++) {
            if (j != select && !mBankEntities.get(j).bankNo.equals(selectId)) {
                mBankEntities.get(j).isSelect = false;
            } else {
                mBankEntities.get(j).isSelect = true;
            }
        }
        mBankCardSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        lv_activity_back_card_select = (ListView) findViewById(R.id.lv_activity_back_card_select);
    }

    /**
     * 提供一个外部访问本Activity的方法
     *
     * @param context  上下文
     * @param selectId 当前选择的银行卡id
     */
    public static void launchActivity(Activity context, String selectId) {
        Intent intent = new Intent(context, BankCardSelectActivity.class);
        intent.putExtra("selectId", selectId);
        // The result is read by the caller's onActivityResult under request code 200.
        context.startActivityForResult(intent, 200);
    }

    /**
     * 监听
     *
     * @param adapterView 控件
     * @param view        控件
     * @param position    监听位置
     * @param id          item id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        updateSelect(position, "-1");
        // Kept in a field because the handler, not this method, builds the result intent.
        bankEntitys = mBankEntities.get(position);
        // notifyDataSetChanged has been called by this point, so the new mark has about 150 ms to
        // appear on screen before finish().
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    BankEntity bankEntitys;

    /**
     * The no-argument Handler is created during field initialisation on the UI thread, so it is
     * bound to the main looper. The 50 ms sleep inside it therefore blocks the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (1 == msg.what) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // This putExtra overload compiles only if BankEntity is Serializable or
                // Parcelable.
                intent.putExtra("bank_card_select", bankEntitys);
                setResult(200, intent);
                finish();
            }
        }
    };

    /**
     * 监听返回的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started from here with request code 200 returns 200, the list is requested
        // again and this screen's result becomes 201.
        if (200 == requestCode && 200 == resultCode) {
            LoadingDialog.StartWaitingDialog(BankCardSelectActivity.this);
            setData();
            setResult(201);
        }
    }
}
