/*
 * Shows the details of one appointment bid. init reads the entity that launchActivity put in the
 * intent and fills the header from it in initData. It then shows a loading dialog and posts a
 * detail request. When that request succeeds, onSuccess stores the response and calls fillData,
 * which rebuilds the record list, sets the cancel button, the to-match amount and the coupon text.
 * Confirming the cancel dialog posts a close request; when it succeeds, the activity sets result
 * 200 and loads the detail again, so the page shows the new state. The record list is shared with
 * the adapter, so it is only ever changed in place.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.home.activity.FunctionWebActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.adapter.MyAppointmentBidRecordAdapter;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidDetailsEntity;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidDetailsItemEntity;
import callalin.navelorange.personalcenter.entity.MyAppointmentBidEntity;
import callalin.navelorange.tools.HintDialog;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.Utils;

/**
 * 预约竞标详情
 */
public class MyAppointmentBidDetailsActivity extends BaseActivity{


    /**
     * Header fields, filled once by initData from the entity passed in the intent.
     */
    private TextView tv_my_appointment_bid_details_money,tv_my_appointment_bid_details_rate,tv_my_appointment_bid_details_period,tv_my_appointment_bid_details_date;
    private TextView tv_my_appointment_bid_period_details_unit,
            tv_my_appointment_bid_period_details_to_match,
            tv_my_appointment_bid_period_details_cancel;
    private TextView tv_my_appointment_bid_period_details_coupon;
    private TextView tv_my_appointment_bid_period_details_protocol;
    private LinearLayout ll_my_appointment_bid_period_details_record;
    private ListView lv_my_appointment_bid_period_details_record;



    /**
     * Holds the latest detail response and stays null until the first successful load; the
     * protocol click and fillData both check it first.
     */
    private MyAppointmentBidDetailsEntity appointmentBidDetailsEntity;
    /**
     * Set only when the intent carries the extra; while it is null, initData and
     * getAppointmentList do nothing.
     */
    private MyAppointmentBidEntity myAppointmentBidEntity;
    /**
     * The adapter gets this same instance in initViews, so the list must be changed in place with
     * clear, addAll and add; a new list assigned here would never reach the adapter.
     */
    private List<MyAppointmentBidDetailsItemEntity> myAppointmentBidDetailsItemEntities = new ArrayList<>();
    private MyAppointmentBidRecordAdapter appointmentBidRecordAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitleName("约标详情");
        inflateLaout(R.layout.actyivity_my_appointment_bid_details);
        // Views must be bound before initData writes the header into them.
        initViews();
        if(getIntent().getSerializableExtra("myAppointmentBidEntity") != null){
            myAppointmentBidEntity =  (MyAppointmentBidEntity)getIntent().getSerializableExtra("myAppointmentBidEntity");
        }
        initData();
        LoadingDialog.StartWaitingDialog(this);
        getAppointmentList();

    }

    @Override
    protected void initViews() {
        tv_my_appointment_bid_details_date = (TextView)findViewById(R.id.tv_my_appointment_bid_details_date);
        tv_my_appointment_bid_details_money = (TextView) findViewById(R.id.tv_my_appointment_bid_details_money);
        tv_my_appointment_bid_details_rate = (TextView) findViewById(R.id.tv_my_appointment_bid_details_rate);
        tv_my_appointment_bid_details_period = (TextView)findViewById(R.id.tv_my_appointment_bid_details_period);

        tv_my_appointment_bid_period_details_unit = (TextView)findViewById(R.id.tv_my_appointment_bid_period_details_unit);
        tv_my_appointment_bid_period_details_to_match = (TextView)findViewById(R.id.tv_my_appointment_bid_period_details_to_match);
        tv_my_appointment_bid_period_details_cancel = (TextView)findViewById(R.id.tv_my_appointment_bid_period_details_cancel);
        tv_my_appointment_bid_period_details_protocol = (TextView) findViewById(R.id.tv_my_appointment_bid_period_details_protocol);

        ll_my_appointment_bid_period_details_record = (LinearLayout) findViewById(R.id.ll_my_appointment_bid_period_details_record);

        lv_my_appointment_bid_period_details_record = (ListView)findViewById(R.id.lv_my_appointment_bid_period_details_record);

        tv_my_appointment_bid_period_details_coupon = (TextView)findViewById(R.id.tv_my_appointment_bid_period_details_coupon);

        // The adapter keeps a reference to the shared list; fillData calls notifyDataSetChanged
        // after changing it.
        appointmentBidRecordAdapter = new MyAppointmentBidRecordAdapter(this,myAppointmentBidDetailsItemEntities);
        lv_my_appointment_bid_period_details_record.setAdapter(appointmentBidRecordAdapter);

        tv_my_appointment_bid_period_details_protocol.setOnClickListener(this);
        tv_my_appointment_bid_period_details_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == tv_my_appointment_bid_period_details_protocol){
            // The link from the detail response comes first; without it, the page falls back to
            // the init-data protocol address with "?investorOrderId=" and the order id appended.
            if (appointmentBidDetailsEntity != null) {
            if (!Utils.isEmpty(appointmentBidDetailsEntity.previewPath)){
                Bundle bundle = new Bundle();
                bundle.putString("url",appointmentBidDetailsEntity.previewPath);
                FunctionWebActivity.launchActivity(MyAppointmentBidDetailsActivity.this,bundle);
            }else {
                if(PreferenceUtils.getInitData(this) != null
                        && !Utils.isEmpty(PreferenceUtils.getInitData(MyAppointmentBidDetailsActivity.this).investorOrderProtocol)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",PreferenceUtils.getInitData(MyAppointmentBidDetailsActivity.this).investorOrderProtocol + "?investorOrderId=" + myAppointmentBidEntity.id);
                    FunctionWebActivity.launchActivity(MyAppointmentBidDetailsActivity.this,bundle);
                }
            }
            }

        }else if(view == tv_my_appointment_bid_period_details_cancel){
            // Acts only while the button is visible, which fillData sets from closeMark "0".
            if(tv_my_appointment_bid_period_details_cancel.getVisibility() == View.VISIBLE){
                if(myAppointmentBidEntity != null){
                    HintDialog hintDialog = new HintDialog(MyAppointmentBidDetailsActivity.this);
                    hintDialog.showTitlePopupWindow("确认取消",
                            "取消后，再次预约需重新排队，会延长您的等待时间",
                            true,
                            new HintDialog.OnHintDialogListening() {
                                @Override
                                public void onHint(boolean isConfirm) {
                                    // Nothing is sent unless the user confirms; the close request
                                    // carries the order id and the stored user's id, and onSuccess
                                    // handles its ORDER_CLOSE_INVESTOR_ORDER tag.
                                    if(isConfirm){
                                        LoadingDialog.StartWaitingDialog(MyAppointmentBidDetailsActivity.this);
                                        RequestParams requestParams = new RequestParams(getUrl("order/closeInvestorOrder"));
                                        requestParams.addBodyParameter("investorOrderId",myAppointmentBidEntity.id);
                                        requestParams.addBodyParameter("investorId",PreferenceUtils.getUser(MyAppointmentBidDetailsActivity.this).id);
                                        onRequestPost(TagFinal.ORDER_CLOSE_INVESTOR_ORDER,requestParams,new MsgEntity());
                                    }
                                }
                            });
                }

            }

        }
    }

    /**
     * Builds the record section from appointmentBidDetailsEntity, and does nothing while that
     * entity is null.
     */
    private void fillData(){
        if (appointmentBidDetailsEntity != null) {
            // Appends to the list, so it depends on onSuccess having cleared it first; without
            // that, each reload would duplicate the rows.
            myAppointmentBidDetailsItemEntities.addAll(appointmentBidDetailsEntity.myAppointmentBidDetailsItemEntities);

            //设置取消按钮是否可见
            if("0".equals(appointmentBidDetailsEntity.closeMark)){
                // A closeMark other than "0" or "1" leaves the cancel button's visibility as it
                // was.
                tv_my_appointment_bid_period_details_cancel.setVisibility(View.VISIBLE);
            }else if("1".equals(appointmentBidDetailsEntity.closeMark)){
                tv_my_appointment_bid_period_details_cancel.setVisibility(View.INVISIBLE);
            }

            //未匹配新增一条记录
            if("2".equals(appointmentBidDetailsEntity.status) || "3".equals(appointmentBidDetailsEntity.status)){
                // Status "2" or "3" adds a synthetic unmatched row marked isCancel 1. For example,
                // closeAmount "0" and toMatchAmount "5000" give a row of 5000.
                MyAppointmentBidDetailsItemEntity myAppointmentBidDetailsItemEntity = new MyAppointmentBidDetailsItemEntity();
                myAppointmentBidDetailsItemEntity.productName = "未匹配";
                if(0 == Double.parseDouble(appointmentBidDetailsEntity.closeAmount)){
                    // This writes into the stored response entity, so the fallback amount stays
                    // there after this call.
                    appointmentBidDetailsEntity.closeAmount = appointmentBidDetailsEntity.toMatchAmount;
                }
                myAppointmentBidDetailsItemEntity.investAmount = appointmentBidDetailsEntity.closeAmount;
                myAppointmentBidDetailsItemEntity.compenAmount = appointmentBidDetailsEntity.closeInvestorOrderSubsidy;
                myAppointmentBidDetailsItemEntity.isCancel = 1;
                myAppointmentBidDetailsItemEntities.add(myAppointmentBidDetailsItemEntity);
                // Zeroed after its amount moves into the row, so the to-match label below shows 0,
                // not the same sum again.
                appointmentBidDetailsEntity.toMatchAmount = "0";
            }


            //待匹配
            tv_my_appointment_bid_period_details_to_match.setText(Utils.doIntegerFormat(appointmentBidDetailsEntity.toMatchAmount) + "元");

            //加息券
            String couponMsg = "";
            // The coupon text needs both a type and an amount, and shows "未使用" otherwise. Any type
            // other than "2" shows a cash-back text.
            if(!Utils.isEmpty(appointmentBidDetailsEntity.PawardType) && !Utils.isEmpty(appointmentBidDetailsEntity.Pamount)){
                if("2".equals(appointmentBidDetailsEntity.PawardType)){
                    // Type "2" caps the boosted sum at PmaxAmountCondition. Amount 10000 with cap
                    // 5000 and Pamount 1 gives "5000元享受1%加息"; with cap 20000 it gives
                    // "10000元享受1%加息".
                    if (Double.parseDouble(appointmentBidDetailsEntity.PmaxAmountCondition) > Double.parseDouble(myAppointmentBidEntity.amount)) {
                        couponMsg = myAppointmentBidEntity.amount + "元享受" + appointmentBidDetailsEntity.Pamount + "%加息";
                    }else{
                        couponMsg = appointmentBidDetailsEntity.PmaxAmountCondition + "元享受" + appointmentBidDetailsEntity.Pamount + "%加息";
                    }
                }else{
                    couponMsg = appointmentBidDetailsEntity.Pamount + "元出借返现";
                }
            }else{
                couponMsg = "未使用";
            }
            tv_my_appointment_bid_period_details_coupon.setText(couponMsg);

            // Counts the added unmatched row as well, so a bid with no server records but status
            // "2" still shows the section.
            if(!Utils.isEmpty(myAppointmentBidDetailsItemEntities)){
                ll_my_appointment_bid_period_details_record.setVisibility(View.VISIBLE);
                appointmentBidRecordAdapter.notifyDataSetChanged();
            }else{
                ll_my_appointment_bid_period_details_record.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Fills the header from the intent entity; a periodUnit outside "0" to "2" leaves the unit
     * label empty.
     */
    private void initData(){
        if(myAppointmentBidEntity != null){
            tv_my_appointment_bid_details_date.setText(Utils.doDateFormatt("yyyy.MM.dd",myAppointmentBidEntity.createTime));
            tv_my_appointment_bid_details_money.setText(Utils.doIntegerFormat(myAppointmentBidEntity.amount));
            tv_my_appointment_bid_details_period.setText(myAppointmentBidEntity.period);
            String periodUnit = "";
            if("0".equals(myAppointmentBidEntity.periodUnit)){
                periodUnit = "天";
            }else if("1".equals(myAppointmentBidEntity.periodUnit)){
                periodUnit = "个月";
            }else if("2".equals(myAppointmentBidEntity.periodUnit)){
                periodUnit = "年";
            }
            tv_my_appointment_bid_period_details_unit.setText(periodUnit);
            tv_my_appointment_bid_details_rate.setText(Utils.doDecimalFormat(myAppointmentBidEntity.repayRate));
        }

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if(tag == TagFinal.ORDER_INVESTOR_ORDER_DETAIL){
            // Clears the list so that fillData's addAll replaces the rows rather than adding to
            // them.
            myAppointmentBidDetailsItemEntities.clear();
            appointmentBidDetailsEntity = (MyAppointmentBidDetailsEntity)baseEntity;
            fillData();
        }else if(tag == TagFinal.ORDER_CLOSE_INVESTOR_ORDER){
            //取消成功刷新预约竞标列表页面
            setResult(200);
            getAppointmentList();
        }
    }

    private void getAppointmentList(){
        // Posts the detail request for the intent entity's order id, and skips it when there is no
        // entity; the reply reaches onSuccess under ORDER_INVESTOR_ORDER_DETAIL.
        if(myAppointmentBidEntity != null){
            RequestParams requestParams = new RequestParams(getUrl("order/investorOrderDetail"));
            requestParams.addBodyParameter("investorOrderId",myAppointmentBidEntity.id);
            onRequestPost(TagFinal.ORDER_INVESTOR_ORDER_DETAIL,requestParams,new MyAppointmentBidDetailsEntity());
        }
    }

    public static void launchActivity(Activity activity, MyAppointmentBidEntity myAppointmentBidEntity){
        Intent intent = new Intent(activity,MyAppointmentBidDetailsActivity.class);
        intent.putExtra("myAppointmentBidEntity",myAppointmentBidEntity);
        // Started for a result, so the caller receives the 200 that a successful cancel sets; the
        // entity travels as a Serializable extra that init reads back.
        activity.startActivityForResult(intent,200);
    }

}
