/*
 * Shows the detail page for one points-mall product and lets a logged-in user exchange points for
 * it. Each onResume requests the product details, plus the user's points info when someone is
 * logged in. onSuccess routes each reply by request code: details go to initDataView, which lays
 * out prices, the exchange button, the section chosen by the nameItem extra and the award display.
 * For flash-sale items, a Handler-driven runnable ticks a countdown through formatLongToTimeStr,
 * which sets timeStop once time runs out. A tap on the exchange button opens a MergeDialog, and
 * confirming it calls submitIndent, whose reply either opens the success screen or shows a message
 * and reloads the details.
 */
package callalin.navelorange.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.entity.DiscoverProductDetailsEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.IntegralInfoEntity;
import callalin.navelorange.tools.CustomImageView;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;

public class DiscoverProductDetails extends BaseActivity {

    private LinearLayout ll_activity_product_details_dis;
    private LinearLayout ll_products_details_exchange_merchandise_bt_gray;
    private MergeDialog mergeDialog;
    private RelativeLayout rl_activity_product_details;
    private RelativeLayout rl_activity_product_details_history_shop;
    private RelativeLayout rl_activity_product_details_history_shop_dis;
    private RelativeLayout rl_activity_product_details_coupon;
    private RelativeLayout rl_activity_product_details_cash;
    private RelativeLayout iv_activity_product_details_cash_withdraw;
    private CustomImageView iv_activity_product_details_cash;
    private TextView tv_activity_title;
    private TextView tv_activity_product_details_close;
    private TextView tv_activity_product_details_name;
    private TextView tv_activity_product_details_shop;
    private TextView tv_activity_product_details_history_shop;
    private TextView tv_activity_product_details_dis;
    private TextView tv_activity_product_details_history_shop_dis;
    private TextView tv_activity_product_details_dis_number;
    private TextView tv_activity_product_details_coupon_price;
    private TextView tv_activity_product_details_cash_price;
    private TextView tv_products_name_use_rule_content;
    private TextView tv_products_name_attention_matters_content;
    private TextView tv_products_name_exchange_rule_content;
    private TextView tv_products_details_exchange_merchandise_bt;
    private TextView tv_products_details_exchange_merchandise_bt_gray;
    private TextView tv_item_mall_homepage_lv_seckill_go;
    private TextView tv_hour_decade;
    private TextView tv_min_decade;
    private TextView tv_sec_decade;
    /**
     * Replaced by each details reply in onSuccess; the countdown, initDataView, the dialog and
     * submitIndent all read their product fields from here.
     */
    private DiscoverProductDetailsEntity discoverProductDetailsEntity=new DiscoverProductDetailsEntity();
    /**
     * Set by the points-info reply; onClick takes integralTotality from it for the dialog and
     * treats null as "not loaded yet".
     */
    private IntegralInfoEntity integralInfoEntity;
    /**
     * Set to "1" when an exchange confirmed while the product image is showing, else "0"; passed
     * to the success screen on a successful conversion.
     */
    private String exchangeType="";
    /**
     * Stays empty unless the points-info reply has non-empty receiving person, phone and address;
     * only the image-item dialog receives it, other exchanges pass "-1".
     */
    private String receivingAddress="";
    /**
     * Becomes 1 once formatLongToTimeStr sees no time left; reset to 0 in onResume, initViews and
     * after the ended-countdown dialog opens. onClick uses it to pick which price label feeds the
     * dialog.
     */
    public int timeStop=0;

    /**
     * Posts the countdown ticks; onDestroy, the close button and a successful conversion clear
     * every pending callback on it.
     */
    Handler handler=new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            //格式化带回来的时间毫秒数-把它转成00:00:00 这种格式给时分秒
            Long timeData=Long.parseLong(discoverProductDetailsEntity.activityDownCreateTime);
            Long nowTime=timeData-System.currentTimeMillis();
            formatLongToTimeStr(nowTime);
            // Rescheduling stops by itself once the remaining time reaches zero, after
            // formatLongToTimeStr has written 00:00:00 and set timeStop.
            if (nowTime>0){//判断时间是否大于0
                handler.postDelayed(this,1000);
            }


        }
    };

    /**
     * 初始化，屏幕设置
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated before initViews, since every findViewById there searches
        // it.
        hideTitle();
        inflateLaout(R.layout.activity_discover_product_details);
        initViews();
    }

    /**
     * 刷新页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Records a visit to this page with the statistics helper on every resume, not just the
        // first.
        StatisticsUtils.getInstance().addSpoor("2","integtal_product_details");
        // Resetting here means an ended countdown from a previous visit does not carry over before
        // the new details arrive.
        timeStop=0;
        // Details are re-requested on every resume, so coming back from login or another screen
        // refreshes stock and prices.
        initData();
        LoadingDialog.StartWaitingDialog(this);
        // Point balance and address are fetched only for a logged-in user. For a guest,
        // integralInfoEntity stays unset.
        if (PreferenceUtils.getUser(this)!=null){
            getMyIntegral();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the runnable no longer updates views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requires a logged-in user because it reads the user id directly; both callers check the
     * login or the points reply first. The reply arrives in onSuccess under the points-info
     * request code.
     */
    private void getMyIntegral() {
        RequestParams params = new RequestParams(getUrl("integral/getIntegralInfo"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_GETINTEGRALINFO, params, new IntegralInfoEntity());

    }
    /**
     * 商品详情接口
     */
    private void initData() {
        // The product id comes from the "dataId" extra that launchActivity sets.
        RequestParams params = new RequestParams(getUrl("integralgoods/getIntegralGoodsDetails"));
        params.addBodyParameter("id", getIntent().getStringExtra("dataId"));
        onRequestPost(TagFinal.API_INTERGRALGOODS_GETINTEGRALGOODSDETAILS, params, new DiscoverProductDetailsEntity());
    }

    /**
     * 请求成功回调
     *
     * @param requestCode
     */
    @Override
    public void onSuccess(BaseEntity entityData, int requestCode) {
        super.onSuccess(entityData, requestCode);
        // Each reply is matched to its request by the code passed to onRequestPost; the instanceof
        // checks guard against a reply of another type.
        if (TagFinal.API_INTERGRALGOODS_GETINTEGRALGOODSDETAILS == requestCode) {
            if (entityData instanceof DiscoverProductDetailsEntity) {
                discoverProductDetailsEntity = (DiscoverProductDetailsEntity) entityData;
                initDataView();

            }
        }else if (TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS==requestCode){
            // A successful conversion opens the success screen with the product name and
            // exchangeType, then stops the countdown.
            DiscoverExchangeSuccessActivity.launchActivity(this,discoverProductDetailsEntity.name,exchangeType);
            handler.removeCallbacksAndMessages(null);
        }else if (TagFinal.API_INTEGRAL_GETINTEGRALINFO==requestCode&&entityData instanceof IntegralInfoEntity) {
            integralInfoEntity = (IntegralInfoEntity) entityData;
            // Only a complete set of receiving person, phone and address counts; if any one is
            // empty, the dialog gets an empty address.
            if (integralInfoEntity.receivingPerson.isEmpty() || integralInfoEntity.receivingPhone.isEmpty() || integralInfoEntity.receivingAddress.isEmpty()){
                receivingAddress = "";
            }else {
                receivingAddress = integralInfoEntity.receivingAddress;
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int requestCode) {
        super.onFailure(msgEntity, requestCode);
        // Only failed conversions are handled here; the message says stock ran out, and the
        // details are reloaded so inventory and button state are redrawn.
        if (TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS==requestCode){
            showToast("库存不足");
            initData();
            LoadingDialog.StartWaitingDialog(this);
        }
    }

    private void initDataView() {
        // Without a positive current price, the original cost is the price shown and the
        // crossed-out rows are hidden. Example: currentMarketPrice "0" shows originalCost in both
        // price labels; "80" with originalCost "100" shows 80 and puts 100 in the history rows.
        if (discoverProductDetailsEntity.currentMarketPrice.isEmpty() || 0>=Float.parseFloat(discoverProductDetailsEntity.currentMarketPrice)) {
            tv_activity_product_details_shop.setText(discoverProductDetailsEntity.originalCost);
            rl_activity_product_details_history_shop.setVisibility(View.GONE);
                tv_activity_product_details_dis.setText(discoverProductDetailsEntity.originalCost);

                rl_activity_product_details_history_shop_dis.setVisibility(View.GONE);

        }else {
            tv_activity_product_details_shop.setText(discoverProductDetailsEntity.currentMarketPrice);
            rl_activity_product_details_history_shop.setVisibility(View.VISIBLE);
            tv_activity_product_details_history_shop.setText(discoverProductDetailsEntity.originalCost);
            tv_activity_product_details_dis.setText(discoverProductDetailsEntity.currentMarketPrice);
            rl_activity_product_details_history_shop_dis.setVisibility(View.VISIBLE);
            tv_activity_product_details_history_shop_dis.setText(discoverProductDetailsEntity.originalCost);
        }
        tv_activity_title.setText("商品详情");
        tv_activity_product_details_name.setText(discoverProductDetailsEntity.name);
        tv_products_name_use_rule_content.setText(discoverProductDetailsEntity.useRule.trim());
        tv_products_name_attention_matters_content.setText(discoverProductDetailsEntity.notice.trim());
        tv_products_name_exchange_rule_content.setText(discoverProductDetailsEntity.conversionRule.trim());
        // The stock count shown in the discount section; the flash-sale section gets its own copy
        // further down.
        tv_activity_product_details_dis_number.setText("剩余"+discoverProductDetailsEntity.inventory+"份");

        //积分账户余额（当前用户积分总数）小于所显示的商品积分时，按钮为灰色
        if (PreferenceUtils.getUser(this)!=null){
            // The balance comes from the "integralTotality" extra, not the points reply. It is
            // compared with the discount price when that section is not GONE (8) or with the
            // flash-sale price when that section is not GONE. Example: balance "500", price "800",
            // discount section visible, so the button turns gray. The section visibilities read
            // here are the ones in place before the nameItem block below runs. When neither branch
            // matches, the button keeps its earlier state.
            if (!getIntent().getStringExtra("integralTotality").isEmpty()&&Float.parseFloat(getIntent().getStringExtra("integralTotality"))<Float.parseFloat(tv_activity_product_details_dis.getText().toString())&&8!=ll_activity_product_details_dis.getVisibility()||!getIntent().getStringExtra("integralTotality").isEmpty()&&Float.parseFloat(getIntent().getStringExtra("integralTotality"))<Float.parseFloat(tv_activity_product_details_shop.getText().toString())&&8!=rl_activity_product_details.getVisibility()){
                //积分不足，按钮变灰色
                ll_products_details_exchange_merchandise_bt_gray.setVisibility(View.VISIBLE);
                // Showing the gray hint text is what blocks the tap: onClick proceeds only while
                // that hint is GONE.
                ll_products_details_exchange_merchandise_bt_gray.setBackgroundResource(R.color.line_gray_border);
                tv_products_details_exchange_merchandise_bt_gray.setVisibility(View.VISIBLE);

            }else if (!getIntent().getStringExtra("integralTotality").isEmpty()&&Float.parseFloat(getIntent().getStringExtra("integralTotality"))>=Float.parseFloat(tv_activity_product_details_dis.getText().toString())&&8!=ll_activity_product_details_dis.getVisibility()||!getIntent().getStringExtra("integralTotality").isEmpty()&&Float.parseFloat(getIntent().getStringExtra("integralTotality"))>=Float.parseFloat(tv_activity_product_details_shop.getText().toString())&&8!=rl_activity_product_details.getVisibility()){
                //可兑换
                ll_products_details_exchange_merchandise_bt_gray.setVisibility(View.VISIBLE);
                // Hiding the hint enables the exchange path in onClick, provided stock remains.
                ll_products_details_exchange_merchandise_bt_gray.setBackgroundResource(R.color.base_orange);
                tv_products_details_exchange_merchandise_bt_gray.setVisibility(View.GONE);
            }
        }else {
            //未登录
            ll_products_details_exchange_merchandise_bt_gray.setVisibility(View.VISIBLE);
            // Guests see an active-looking button; onClick sends them to the login screen instead
            // of opening the dialog.
            ll_products_details_exchange_merchandise_bt_gray.setBackgroundResource(R.color.base_orange);
        }
        // The nameItem extra must equal one of these three section labels exactly; any other value
        // leaves the section visibilities untouched.
        if ("限时秒杀".equals(getIntent().getStringExtra("nameItem"))) {
            tv_item_mall_homepage_lv_seckill_go.setText("剩余"+discoverProductDetailsEntity.inventory+"份");
            rl_activity_product_details.setVisibility(View.VISIBLE);
            ll_activity_product_details_dis.setVisibility(View.GONE);
            // The first countdown value is drawn at once, and the runnable takes over a second
            // later with its own once-per-second rescheduling.
            Long timeData=Long.parseLong(discoverProductDetailsEntity.activityDownCreateTime);
            Long nowTime=timeData-System.currentTimeMillis();
            formatLongToTimeStr(nowTime);
            handler.postDelayed(runnable,1000);

        }else if ("折扣专区".equals(getIntent().getStringExtra("nameItem"))){
            ll_activity_product_details_dis.setVisibility(View.VISIBLE);
            rl_activity_product_details.setVisibility(View.GONE);
        }else if ("商城礼品".equals(getIntent().getStringExtra("nameItem"))){
            ll_activity_product_details_dis.setVisibility(View.VISIBLE);
            // Mall gifts use the discount section but hide its original-price row.
            rl_activity_product_details_history_shop_dis.setVisibility(View.GONE);
            rl_activity_product_details.setVisibility(View.GONE);
        }
        // awardType decides the award display. type "1" shows the withdraw view only when
        // awardType is neither "1" nor "2".
        if ("1".equals(discoverProductDetailsEntity.awardType)){//1--现金，2--券
            iv_activity_product_details_cash.setVisibility(View.GONE);
            rl_activity_product_details_coupon.setVisibility(View.GONE);
            rl_activity_product_details_cash.setVisibility(View.VISIBLE);
            tv_activity_product_details_cash_price.setText(discoverProductDetailsEntity.amount);
        }else if ("2".equals(discoverProductDetailsEntity.awardType)) {
            iv_activity_product_details_cash.setVisibility(View.GONE);
            rl_activity_product_details_cash.setVisibility(View.GONE);
            rl_activity_product_details_coupon.setVisibility(View.VISIBLE);
            tv_activity_product_details_coupon_price.setText(discoverProductDetailsEntity.amount);
        }else if ("1".equals(discoverProductDetailsEntity.type)) {//需要提现
            iv_activity_product_details_cash_withdraw.setVisibility(View.VISIBLE);
            iv_activity_product_details_cash.setVisibility(View.GONE);
            rl_activity_product_details_cash.setVisibility(View.GONE);
            rl_activity_product_details_coupon.setVisibility(View.GONE);
        }
         // This check runs independently of the chain above, so type "3" overrides whatever it
         // showed. Visibility of this image is later what onClick uses to tell an item exchange
         // from a normal one.
         if ("3".equals(discoverProductDetailsEntity.type)){//显示商品图片
            iv_activity_product_details_cash.setVisibility(View.VISIBLE);
            rl_activity_product_details_cash.setVisibility(View.GONE);
            rl_activity_product_details_coupon.setVisibility(View.GONE);
            iv_activity_product_details_cash_withdraw.setVisibility(View.GONE);

            x.image().bind(iv_activity_product_details_cash, discoverProductDetailsEntity.imgUrl, Utils.getSImageOptions(this));
        }
        // With no stock left, the button gets the message_content color and the hint is hidden.
        // onClick still refuses the tap because it checks inventory too.
        if (Integer.parseInt(discoverProductDetailsEntity.inventory) <= 0) {
            ll_products_details_exchange_merchandise_bt_gray.setVisibility(View.VISIBLE);
            tv_products_details_exchange_merchandise_bt_gray.setVisibility(View.GONE);
            ll_products_details_exchange_merchandise_bt_gray.setBackgroundResource(R.color.message_content);
        }
    }

    /**
     * Splits the remaining milliseconds into hours, minutes and seconds, folding whole days into
     * hours, and pads each value below 10 with a zero. Example: 90,061,000 ms gives day 1, hour 1,
     * minute 1, second 1, so the labels read "25", "01", "01". The hour label can grow past two
     * digits for countdowns of 100 hours or more.
     */
    public void formatLongToTimeStr(Long millisecond) {
        if (millisecond>0){
            long day = millisecond / (1000 * 60 * 60 * 24);
            long hour = (millisecond - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minute = (millisecond - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
            // Seconds are taken from the whole-second count with the days, hours and minutes
            // already counted subtracted back out.
            long second = millisecond / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
            String strHour;
            if (day > 0) {
                hour = hour + day * 24;
            }
            if (hour < 10) {
                strHour = "0" + hour ;
            } else {
                strHour = hour + "" ;
            }
            String strMinute;
            if (minute < 10) {
                strMinute = "0" + minute;
            } else {
                strMinute = minute + "";
            }
            String strSecond;
            if (second < 10) {
                strSecond = "0" + second ;
            } else {
                strSecond = second + "" ;
            }
            tv_hour_decade.setText(strHour);
            tv_min_decade.setText(strMinute);
            tv_sec_decade.setText(strSecond);

        }else {
            // Zero or negative time marks the countdown as ended for onClick and shows 00:00:00.
            timeStop=1;
            tv_hour_decade.setText("00");
            tv_min_decade.setText("00");
            tv_sec_decade.setText("00");
        }

    }

    /**
     * 控件初始化
     */
    @Override
    protected void initViews() {
        tv_hour_decade=(TextView)findViewById(R.id.tv_hour_decade);
        tv_min_decade=(TextView)findViewById(R.id.tv_min_decade);
        tv_sec_decade=(TextView)findViewById(R.id.tv_sec_decade);
        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        // A single dialog helper is created here and reused for every exchange tap.
        mergeDialog=new MergeDialog(this);
        tv_products_details_exchange_merchandise_bt = (TextView) findViewById(R.id.tv_products_details_exchange_merchandise_bt);
        tv_activity_product_details_close = (TextView) findViewById(R.id.tv_activity_product_details_close);
        ImageView iv_activity_product_details_bar=(ImageView)findViewById(R.id.iv_activity_product_details_bar);
        // Sizes the spacer image to the status bar height.
        StatusBarSetting.setBarHeight(this,iv_activity_product_details_bar);
        tv_activity_product_details_name = (TextView) findViewById(R.id.tv_activity_product_details_name);
        tv_activity_product_details_shop = (TextView) findViewById(R.id.tv_activity_product_details_shop);
        tv_activity_product_details_history_shop_dis = (TextView) findViewById(R.id.tv_activity_product_details_history_shop_dis);
        tv_products_name_exchange_rule_content = (TextView) findViewById(R.id.tv_products_name_exchange_rule_content);
        tv_products_name_attention_matters_content = (TextView) findViewById(R.id.tv_products_name_attention_matters_content);
        tv_products_name_use_rule_content = (TextView) findViewById(R.id.tv_products_name_use_rule_content);
        tv_activity_product_details_dis = (TextView) findViewById(R.id.tv_activity_product_details_dis);
        tv_activity_product_details_history_shop = (TextView) findViewById(R.id.tv_activity_product_details_history_shop);
        tv_products_details_exchange_merchandise_bt_gray = (TextView) findViewById(R.id.tv_products_details_exchange_merchandise_bt_gray);
        rl_activity_product_details_history_shop_dis = (RelativeLayout) findViewById(R.id.rl_activity_product_details_history_shop_dis);
        rl_activity_product_details = (RelativeLayout) findViewById(R.id.rl_activity_product_details);
        ll_activity_product_details_dis = (LinearLayout) findViewById(R.id.ll_activity_product_details_dis);
        ll_products_details_exchange_merchandise_bt_gray = (LinearLayout) findViewById(R.id.ll_products_details_exchange_merchandise_bt_gray);
        tv_item_mall_homepage_lv_seckill_go = (TextView) findViewById(R.id.tv_item_mall_homepage_lv_seckill_go);
        tv_activity_product_details_dis_number = (TextView) findViewById(R.id.tv_activity_product_details_dis_number);
        iv_activity_product_details_cash_withdraw = (RelativeLayout) findViewById(R.id.iv_activity_product_details_cash_withdraw);
        rl_activity_product_details_history_shop = (RelativeLayout) findViewById(R.id.rl_activity_product_details_history_shop);
        rl_activity_product_details_cash = (RelativeLayout) findViewById(R.id.rl_activity_product_details_cash);
        tv_activity_product_details_cash_price = (TextView) findViewById(R.id.tv_activity_product_details_cash_price);
        rl_activity_product_details_coupon = (RelativeLayout) findViewById(R.id.rl_activity_product_details_coupon);
        tv_activity_product_details_coupon_price = (TextView) findViewById(R.id.tv_activity_product_details_coupon_price);
        iv_activity_product_details_cash = (CustomImageView) findViewById(R.id.iv_activity_product_details_cash);
        // Only the exchange button container and the close text get this activity as click
        // listener; onClick compares the view against these two fields.
        ll_products_details_exchange_merchandise_bt_gray.setOnClickListener(this);
        tv_activity_product_details_close.setOnClickListener(this);
        // Starts each new view setup with the countdown marked as running.
        timeStop=0;

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the checks below only react to this screen's two
        // views.
        super.onClick(v);
        if (v == ll_products_details_exchange_merchandise_bt_gray) {
            if (PreferenceUtils.getUser(this)!=null){
                // The button responds only when the "not enough points" hint is GONE (8) and stock
                // remains. integralInfoEntity is read below; until the points-info reply (request 78)
                // has arrived, the tap asks for it again and opens no dialog.
                if (8 == tv_products_details_exchange_merchandise_bt_gray.getVisibility()&& Integer.parseInt(discoverProductDetailsEntity.inventory) > 0) {
                    if (integralInfoEntity==null){
                        getMyIntegral();
                        return;
                    }
                    if (timeStop==1){//倒计时已结束
                        if (iv_activity_product_details_cash.getVisibility()==View.VISIBLE) {//兑换商品
                            // After the countdown ends, the price passed to the dialog is the text
                            // of the original-price row in the discount section. Item exchanges
                            // also pass the receiving address.
                            mergeDialog.showSeckillOrderPopupWindow(receivingAddress, discoverProductDetailsEntity.name,
                                    discoverProductDetailsEntity.inventory, tv_activity_product_details_history_shop_dis.getText().toString(), integralInfoEntity.integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                        @Override
                                        public void onHint(boolean result, String quantity) {
                                            //true---确认兑换
                                            if (result){
                                                exchangeType="1";
                                                // The quantity picked in the dialog is sent as the
                                                // exchange count; the result comes back through
                                                // onSuccess or onFailure.
                                                submitIndent(discoverProductDetailsEntity.id,quantity);
                                            } else {
                                                //cancel
                                                initData();
                                                LoadingDialog.StartWaitingDialog(DiscoverProductDetails.this);
                                            }
                                        }
                                    });
                        }else{
                            //普通兑换
                            exchangeType="0";
                            // Non-item exchanges pass "-1" in place of an address.
                            mergeDialog.showSeckillOrderPopupWindow("-1", discoverProductDetailsEntity.name,
                                    discoverProductDetailsEntity.inventory, tv_activity_product_details_history_shop_dis.getText().toString(), integralInfoEntity.integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                @Override
                                public void onHint(boolean result, String quantity) {
                                    //true---确认兑换
                                    if (result){
                                        submitIndent(discoverProductDetailsEntity.id,quantity);
                                    } else {
                                        //cancel
                                        initData();
                                        LoadingDialog.StartWaitingDialog(DiscoverProductDetails.this);
                                    }
                                }
                            });
                        }
                        // Cleared once the dialog is shown, so the next tap uses the discount
                        // price label unless a countdown tick sets it again.
                        timeStop=0;
                    }else {
                        if (iv_activity_product_details_cash.getVisibility()==View.VISIBLE){//兑换商品
                            // While the countdown has not ended, the dialog gets the price from
                            // the discount-section price label.
                            mergeDialog.showSeckillOrderPopupWindow(receivingAddress, discoverProductDetailsEntity.name,
                                    discoverProductDetailsEntity.inventory, tv_activity_product_details_dis.getText().toString(), integralInfoEntity.integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                @Override
                                public void onHint(boolean result, String quantity) {
                                    //true---确认兑换
                                    if (result){
                                        exchangeType="1";
                                        submitIndent(discoverProductDetailsEntity.id,quantity);
                                    } else {
                                        initData();
                                        LoadingDialog.StartWaitingDialog(DiscoverProductDetails.this);

                                    }
                                }
                            });
                        }else {
                            exchangeType="0";
                            mergeDialog.showSeckillOrderPopupWindow("-1", discoverProductDetailsEntity.name,
                                    discoverProductDetailsEntity.inventory, tv_activity_product_details_dis.getText().toString(), integralInfoEntity.integralTotality, true, new MergeDialog.OnAffirmDialogListening() {
                                @Override
                                public void onHint(boolean result, String quantity) {
                                    //true---确认兑换
                                    if (result){
                                        submitIndent(discoverProductDetailsEntity.id,quantity);
                                    } else {
                                        initData();
                                        LoadingDialog.StartWaitingDialog(DiscoverProductDetails.this);

                                    }
                                }
                            });
                        }
                    }
                }
            }else {
                // Guests are sent to login with "DiscoverIntegralMall" as the source tag; the page
                // refreshes in onResume when they return.
                LoginActivity.launchActivity(this,"DiscoverIntegralMall");
            }

        } else if (v == tv_activity_product_details_close) {
            // 返回
            handler.removeCallbacksAndMessages(null);
            // Pending countdown ticks are removed before the page closes.
            finish();
        }
    }
    /**
     * 积分兑换商品提交
     *
     * @param id
     */

    public void submitIndent(String id,String quantity) {
        // Requires a logged-in user, since the user id is read directly. The reply is parsed as a
        // plain message entity and is handled under the conversion request code.
        RequestParams params = new RequestParams(getUrl("integralgoods/conversionIntegralGoods"));
        params.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        params.addBodyParameter("id", id);
        // The dialog's quantity string is trimmed before it is sent as the exchange count.
        params.addBodyParameter("count", quantity.trim());
        onRequestPost(TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS, params, new MsgEntity());
    }
    /**
     * Starts this page. dataId picks the product, message must be one of the three section labels
     * checked in initDataView, and balance is parsed as a number by the button logic when a user
     * is logged in.
     */
    public static void launchActivity(BaseActivity activity, String dataId, String message,String balance,String receivingAddress) {
        Intent intent = new Intent(activity, DiscoverProductDetails.class);
        intent.putExtra("dataId", dataId);
        intent.putExtra("nameItem", message);
        intent.putExtra("integralTotality", balance);
        intent.putExtra("receivingAddress", receivingAddress);
        activity.startActivity(intent);
    }
}
