/*
 * Shows a points mall screen with one flash-sale item and its countdown, a discount grid, a gift
 * grid and the user's points balance, and lets a logged-in user exchange goods for points.
 * onResume requests the goods list and, when a user is stored, the points info. Both responses
 * arrive in onSuccess, which stores them in fields and calls initDataView to rebuild the sections
 * and grid adapters. The points total and receiving address are passed on to adapters, detail
 * screens and list screens, and a guest gets "" and "-1" instead. A Handler reposts a runnable
 * every second to redraw the countdown, and onDestroy removes it.
 */
package callalin.navelorange.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.DiscoverIntegralMallGridAdapter;
import callalin.navelorange.discover.entity.DiscoverIntergralMallEntity;
import callalin.navelorange.discover.entity.DiscoverIntergralMallItemEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.login.activity.LoginActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.IntegralInfoEntity;
import callalin.navelorange.tools.CustomImageView;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.MergeDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatisticsUtils;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.MyGridView;

/**
 * 积分商城
 */
public class DiscoverIntegralMall extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Pull-to-refresh container wrapping the whole page; onSuccess and onFailure both call
     * onRefreshComplete on it, whatever the request tag.
     */
    private PullToRefreshScrollView activity_discover_integral_mall;
    // 秒杀商品
    private LinearLayout ll_activity_discover_product_details, ll_list_mall_zk, ll_list_mall_gv,
            ll_activity_discover_mall_my_integral_name;
    private TextView tv_activity_discover_mall_my_integral_now, tv_activity_discover_mall_my_integral_history,
            tv_activity_discover_mall_my_cash_price, tv_activity_discover_mall_my_coupon_price,  tv_item_mall_homepage_lv_seckill_inventory,
    // 我的剩余积分
    tv_activity_discover_mall_my_integral,
// 小时 十位
    tv_hour_decade,
// 分钟 十位
    tv_min_decade,
// 秒 十位
    tv_sec_decade,
// 折扣专区全部
    tv_activity_discover_mall_more,
// 礼品专区全部
    tv_activity_discover_mall_gift_more,
// 我的积分名称 +"："
    tv_activity_discover_mall_my_integral_name,
// 登陆/注册
    tv_activity_discover_mall_my_integral_login,
// 去兑换
    tv_item_mall_homepage_lv_seckill_go;
    private RelativeLayout rl_activity_discover_mall_my_coupon, rl_activity_discover_mall_my_cash, rl_activity_discover_mall_my_integral_history,
// 我的积分 提交订单页 可提现
    rl_activity_discover_mall_my_withdraw;
    private CustomImageView rl_activity_discover_mall_my_grid;
    /**
     * Filled from the latest goods-list response; only element 0 of the flash-sale list is ever
     * read, while the other two lists back the two grids by position.
     */
    private List<DiscoverIntergralMallItemEntity> discoverIntergralMallSeckillItemEntities, discoverIntergralMallCuffedEntities, discoverIntergralMallGiftEntities;
    /**
     * Kept whole because onClick reads the flash-sale id from it rather than from the list field.
     */
    private DiscoverIntergralMallEntity intergralMallEntity;
    //  折扣专区
    private MyGridView gv_activity_discover_mall, gv_activity_discover_mall_gift;
    /**
     * Rebuilt on every initDataView call, so each holds the points total and address current at
     * that moment, not later updates.
     */
    private DiscoverIntegralMallGridAdapter gridAdapter, gridAdapterGift;
    //  弹窗
    private MergeDialog hintDialog;
    // 我可用的积分总额
    private IntegralInfoEntity integralInfoEntity;
    // 兑换商品的名称
    private String namePup = "";
    // 分页查询 加载下一页数据
    private String maxId = "";
    // 用来存储我的积分总数
    String integralTotalitys = "0";
    // 用来存储我的积分地址 为空显示收获地址 不为空显示去兑换
    String receivingAddress = "0";
    // 根据类型传值替换最后一页 积分总数
    String exchangeType = "0";

    @Override
    protected void init(Bundle savedInstanceState) {

        inflateLaout(R.layout.activity_discover_integral_mall);
        setTitleName("积分商城");
        initViews();

    }

    // 得到积分商城列表
    private void getIntergralList() {
        RequestParams requestParams = new RequestParams(getUrl("integralgoods/index"));
        // 非必填
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_INTERGRALGOODS_INDEX, requestParams, new DiscoverIntergralMallEntity());
    }

    // 个人积分总额
    private void getMyIntegral() {
        RequestParams requestParams = new RequestParams(getUrl("integral/getIntegralInfo"));
        // Reads the id from the stored user, so every caller checks first that a user is stored.
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        onRequestPost(TagFinal.API_INTEGRAL_GETINTEGRALINFO, requestParams, new IntegralInfoEntity());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so inventory and prices are reloaded after coming back from a
        // detail or success screen.
        getIntergralList();
        // 判断是否再登陆中
        if (PreferenceUtils.getUser(this) != null) {
            // Logged in: label and balance are shown, and the balance text is filled in later when
            // the points response arrives.
            tv_activity_discover_mall_my_integral_name.setVisibility(View.VISIBLE);
            tv_activity_discover_mall_my_integral_name.setText("我的积分:");

            tv_activity_discover_mall_my_integral.setVisibility(View.VISIBLE);
            getMyIntegral();

        }else{
            // Guest: the label shows "--" and the balance is hidden in favour of the
            // login/register prompt.
            tv_activity_discover_mall_my_integral_name.setText("--");

            tv_activity_discover_mall_my_integral.setVisibility(View.GONE);

            tv_activity_discover_mall_my_integral_login.setVisibility(View.VISIBLE);
        }
        // Shown after the requests have been started, whether or not the user is logged in.
        LoadingDialog.StartWaitingDialog(this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        activity_discover_integral_mall.onRefreshComplete();
        if (TagFinal.API_INTERGRALGOODS_INDEX == tag) {
            if (baseEntity instanceof DiscoverIntergralMallEntity) {
                intergralMallEntity = (DiscoverIntergralMallEntity) baseEntity;
                discoverIntergralMallSeckillItemEntities = intergralMallEntity.discoverIntergralMallSeckillItemEntities;
                discoverIntergralMallCuffedEntities = intergralMallEntity.discoverIntergralMallCuffedItemEntities;
                discoverIntergralMallGiftEntities = intergralMallEntity.discoverIntergralMallGiftItemEntities;

                // An empty or missing discount list hides the whole discount section; the gift
                // section below follows the same rule.
                if (Utils.isEmpty(discoverIntergralMallCuffedEntities)) {
                    ll_list_mall_zk.setVisibility(View.GONE);
                } else {
                    ll_list_mall_zk.setVisibility(View.VISIBLE);
                }
                if (Utils.isEmpty(discoverIntergralMallGiftEntities)) {
                    ll_list_mall_gv.setVisibility(View.GONE);
                } else {
                    ll_list_mall_gv.setVisibility(View.VISIBLE);
                }
                // initDataView also runs after the points response, so whichever reply comes
                // second rebuilds the adapters with the latest points and address.
                initDataView();

            }

        } else if (TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS == tag) {
            // Reached only after submitIndent, and it uses the name and type saved by the click
            // that sent the order.
            DiscoverExchangeSuccessActivity.launchActivity(this, namePup, exchangeType);
        } else if (TagFinal.API_INTEGRAL_GETINTEGRALINFO == tag) {
            if (baseEntity instanceof IntegralInfoEntity) {
                integralInfoEntity = (IntegralInfoEntity) baseEntity;
                // 得到我可用的积分总额
                integralTotalitys = integralInfoEntity.integralTotality;
                // 假如我收获地址 手机 姓名 有为空的就传空字符串 否则传我真实填写的地址
                if (!integralInfoEntity.receivingPerson.isEmpty() && !integralInfoEntity.receivingPhone.isEmpty() && !integralInfoEntity.receivingAddress.isEmpty()) {
                    receivingAddress = integralInfoEntity.receivingAddress;
                } else {
                    receivingAddress = "";
                }
                tv_activity_discover_mall_my_integral.setText(integralInfoEntity.integralTotality);
                tv_activity_discover_mall_my_integral_login.setVisibility(View.GONE);
                // Rebuilds the page so the adapters and click targets pick up the new balance and
                // address.
                initDataView();
            }

        }

    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        activity_discover_integral_mall.onRefreshComplete();
        if (TagFinal.API_INTEGRAL_GETINTEGRALINFO == tag) {
                // A failed points request leaves these as "" and " ", which are then handed to the
                // adapters and screens like real values.
                integralTotalitys = "";
                receivingAddress = " ";
        } else if (TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS == tag) {

            // After a failed exchange, both the goods list and the balance are fetched again so
            // stock and points on screen match the server.
            getIntergralList();
            getMyIntegral();
            LoadingDialog.StartWaitingDialog(this);

        }

    }

    /**
     * Redraws the flash-sale block from element 0 of its list, then builds both grid adapters and
     * their click handlers, with one branch for logged-in users and one for guests.
     */
    private void initDataView() {

        if (!Utils.isEmpty(discoverIntergralMallSeckillItemEntities)) {
            ll_activity_discover_product_details.setVisibility(View.VISIBLE);

            // 现价大于0 假如为空走else
            if (!discoverIntergralMallSeckillItemEntities.get(0).currentMarketPrice.isEmpty() && !(Float.parseFloat(discoverIntergralMallSeckillItemEntities.get(0).currentMarketPrice) <= 0)) {
                tv_activity_discover_mall_my_integral_now.setText(discoverIntergralMallSeckillItemEntities.get(0).currentMarketPrice);
                tv_activity_discover_mall_my_integral_history.setText(discoverIntergralMallSeckillItemEntities.get(0).originalCost);
            } else {
                tv_activity_discover_mall_my_integral_now.setText(discoverIntergralMallSeckillItemEntities.get(0).originalCost);

                rl_activity_discover_mall_my_integral_history.setVisibility(View.GONE);
            }
            tv_item_mall_homepage_lv_seckill_inventory.setText("剩余" + discoverIntergralMallSeckillItemEntities.get(0).inventory + "份");
            // type "3" shows the image block and type "1" shows the withdraw block; otherwise
            // awardType "1" selects the cash coupon and "2" the rate coupon. If none matches, the
            // four blocks keep their earlier visibility.
            if ("3".equals(discoverIntergralMallSeckillItemEntities.get(0).type)) {// 网格
                rl_activity_discover_mall_my_grid.setVisibility(View.VISIBLE);
                rl_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
                rl_activity_discover_mall_my_cash.setVisibility(View.GONE);
                rl_activity_discover_mall_my_coupon.setVisibility(View.GONE);
                x.image().bind(rl_activity_discover_mall_my_grid, discoverIntergralMallSeckillItemEntities.get(0).imgUrl, Utils.getSImageOptions(this));
            } else if ("1".equals(discoverIntergralMallSeckillItemEntities.get(0).type)) {// 提现金额
                rl_activity_discover_mall_my_withdraw.setVisibility(View.VISIBLE);
                rl_activity_discover_mall_my_grid.setVisibility(View.GONE);
                rl_activity_discover_mall_my_cash.setVisibility(View.GONE);
                rl_activity_discover_mall_my_coupon.setVisibility(View.GONE);
            } else if ("1".equals(discoverIntergralMallSeckillItemEntities.get(0).awardType)) { // 现金券
                rl_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
                rl_activity_discover_mall_my_grid.setVisibility(View.GONE);
                rl_activity_discover_mall_my_coupon.setVisibility(View.GONE);
                rl_activity_discover_mall_my_cash.setVisibility(View.VISIBLE);
                tv_activity_discover_mall_my_cash_price.setText(discoverIntergralMallSeckillItemEntities.get(0).amount);
            } else if ("2".equals(discoverIntergralMallSeckillItemEntities.get(0).awardType)) { // 加息券
                rl_activity_discover_mall_my_withdraw.setVisibility(View.GONE);
                rl_activity_discover_mall_my_cash.setVisibility(View.GONE);
                rl_activity_discover_mall_my_grid.setVisibility(View.GONE);
                rl_activity_discover_mall_my_coupon.setVisibility(View.VISIBLE);
                tv_activity_discover_mall_my_coupon_price.setText(discoverIntergralMallSeckillItemEntities.get(0).amount);
            }


            // activityDownCreateTime is read as an epoch time in milliseconds, and the time left
            // is that deadline minus now, drawn at once and then again each second by the
            // runnable.
            Long timeData = Long.parseLong(discoverIntergralMallSeckillItemEntities.get(0).activityDownCreateTime);
            Long remaining = timeData - System.currentTimeMillis();
            formatLongToTimeStr(remaining);
            handler.postDelayed(runnable, 1000);
        } else {
            // 不显示秒杀
            ll_activity_discover_product_details.setVisibility(View.GONE);
        }

        // Logged-in users give the adapters their real points and address; guests give "" and
        // "-1".
        if (PreferenceUtils.getUser(this) != null) {

            gridAdapter = new DiscoverIntegralMallGridAdapter(this, discoverIntergralMallCuffedEntities, "折扣专区", integralTotalitys, receivingAddress);
            gridAdapterGift = new DiscoverIntegralMallGridAdapter(this, discoverIntergralMallGiftEntities, "商城礼品", integralTotalitys, receivingAddress);
        } else {
            gridAdapter = new DiscoverIntegralMallGridAdapter(this, discoverIntergralMallCuffedEntities, "折扣专区", "", "-1");

            gridAdapterGift = new DiscoverIntegralMallGridAdapter(this, discoverIntergralMallGiftEntities, "商城礼品", "", "-1");
        }


        if (PreferenceUtils.getUser(this) != null) {

            // Logged-in branch: an item tap opens its detail screen with the same points and
            // address values that the adapters received.
            gv_activity_discover_mall.setAdapter(gridAdapter);
            gv_activity_discover_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list that was handed to this grid's adapter.
                    DiscoverProductDetails.launchActivity(DiscoverIntegralMall.this, discoverIntergralMallCuffedEntities.get(position).id, "折扣专区", integralTotalitys, receivingAddress);
                }
            });


            gv_activity_discover_mall_gift.setAdapter(gridAdapterGift);
            gv_activity_discover_mall_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DiscoverProductDetails.launchActivity(DiscoverIntegralMall.this, discoverIntergralMallGiftEntities.get(position).id, "商城礼品", integralTotalitys, receivingAddress);
                }
            });


            // Saves the name and exchange type before sending, so onSuccess can show them. The
            // user is checked again at tap time because login state can change after the adapter
            // was built.
            gridAdapter.setlistOnClickListener(new DiscoverIntegralMallGridAdapter.OnClickListener() {
                @Override
                public void mClickListener(String id, String count, String name, String exchange) {
                    namePup = name;
                    exchangeType = exchange;

                    if (PreferenceUtils.getUser(DiscoverIntegralMall.this) != null) {
                        submitIndent(id, count);
                    } else {
                        showToast("未登录");
                    }
                }
            });

            gridAdapterGift.setlistOnClickListener(new DiscoverIntegralMallGridAdapter.OnClickListener() {
                @Override
                public void mClickListener(String id, String count, String name, String exchangeTpy) {
                    namePup = name;
                    exchangeType = exchangeTpy;
                    if (PreferenceUtils.getUser(DiscoverIntegralMall.this) != null) {
                        submitIndent(id, count);

                    } else {
                        showToast("未登录");
                    }
                }
            });
        } else {
            // 游客模式进入
            gv_activity_discover_mall.setAdapter(gridAdapter);
            gv_activity_discover_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DiscoverProductDetails.launchActivity(DiscoverIntegralMall.this, discoverIntergralMallCuffedEntities.get(position).id, "折扣专区", "", "-1");
                }
            });


            gv_activity_discover_mall_gift.setAdapter(gridAdapterGift);
            gv_activity_discover_mall_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DiscoverProductDetails.launchActivity(DiscoverIntegralMall.this, discoverIntergralMallGiftEntities.get(position).id, "商城礼品", "", "-1");
                }
            });


            gridAdapter.setlistOnClickListener(new DiscoverIntegralMallGridAdapter.OnClickListener() {
                @Override
                public void mClickListener(String id, String count, String name, String exchange) {
                    namePup = name;
                    exchangeType = exchange;

                    if (PreferenceUtils.getUser(DiscoverIntegralMall.this) != null) {
                        submitIndent(id, count);
                    } else {
                        showToast("未登录");
                    }
                }
            });

            gridAdapterGift.setlistOnClickListener(new DiscoverIntegralMallGridAdapter.OnClickListener() {
                @Override
                public void mClickListener(String id, String count, String name, String exchangeTpy) {
                    namePup = name;
                    exchangeType = exchangeTpy;
                    if (PreferenceUtils.getUser(DiscoverIntegralMall.this) != null) {

                        submitIndent(id, count);

                    } else {
                        showToast("未登录");
                    }
                }
            });

        }

    }


    /**
     * 提交订单
     */
    public void submitIndent(String id, String count) {
        // Sends the order under the conversion tag, so the reply goes to onSuccess or onFailure;
        // count is trimmed and needs a stored user for the investor id.
        RequestParams requestParams = new RequestParams(getUrl("integralgoods/conversionIntegralGoods"));

        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("id", id);
        requestParams.addBodyParameter("count", count.trim());
        onRequestPost(TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS, requestParams, new MsgEntity());
    }

    /**
     * 格式化时间
     */
    public void formatLongToTimeStr(Long million) {

        if (million > 0) {
            long day = million / (24 * 60 * 60 * 1000);
            long hour = (million - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long minute = (million - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
            long second = million / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

            if (day > 0)
                hour = hour + day * 24;

            String hourStr;
            // Values below 10 get a leading zero; hours are not capped, so 100 or more shows three
            // digits.
            if (hour < 10)
                hourStr = "0" + hour;
            else
                hourStr = hour + "";

            String minuteStr;
            if (minute < 10)
                minuteStr = "0" + minute;
            else
                minuteStr = minute + "";

            String secondStr;
            if (second < 10)
                secondStr = "0" + second;
            else
                secondStr = second + "";

            tv_hour_decade.setText(hourStr);
            tv_min_decade.setText(minuteStr);
            tv_sec_decade.setText(secondStr);
            // The go button needs inventory parsed as a whole number above zero: with stock it
            // gets the order listener, otherwise a gray background. This runs every tick, and each
            // new listener replaces the previous one.
            if (Integer.parseInt(discoverIntergralMallSeckillItemEntities.get(0).inventory) > 0)
                tv_item_mall_homepage_lv_seckill_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a stored user the tap opens the login screen instead of the
                        // order dialog.
                        if (PreferenceUtils.getUser(DiscoverIntegralMall.this) != null) {
                            // integralInfoEntity is set only by a successful response 78; until then
                            // the tap asks for it again and opens no dialog.
                            if (integralInfoEntity == null) {
                                getMyIntegral();
                                return;
                            }

                            // When the image block is not GONE, as set for type "3", the dialog
                            // gets the real receiving address and a confirmed order uses exchange
                            // type "1". Otherwise it gets "-1" and type "0".
                            if (rl_activity_discover_mall_my_grid.getVisibility() != View.GONE) {

                                hintDialog.showSeckillOrderPopupWindow(integralInfoEntity.receivingAddress,
                                        discoverIntergralMallSeckillItemEntities.get(0).name,
                                        discoverIntergralMallSeckillItemEntities.get(0).inventory,
                                        discoverIntergralMallSeckillItemEntities.get(0).currentMarketPrice,
                                        integralTotalitys,
                                        true, new MergeDialog.OnAffirmDialogListening() {
                                            @Override
                                            public void onHint(boolean confirmed, String num) {

                                                if (confirmed) {
                                                    exchangeType = "1";
                                                    // 提交订单
                                                    submitIndent(discoverIntergralMallSeckillItemEntities.get(0).id, num);


                                                }

                                            }
                                        });
                            } else {
                                hintDialog.showSeckillOrderPopupWindow("-1",
                                        discoverIntergralMallSeckillItemEntities.get(0).name,
                                        discoverIntergralMallSeckillItemEntities.get(0).inventory,
                                        discoverIntergralMallSeckillItemEntities.get(0).currentMarketPrice,
                                        integralTotalitys,
                                        true, new MergeDialog.OnAffirmDialogListening() {
                                            @Override
                                            public void onHint(boolean confirmed, String num) {

                                                if (confirmed) {
                                                    exchangeType = "0";
                                                    // 提交订单
                                                    submitIndent(discoverIntergralMallSeckillItemEntities.get(0).id, num);


                                                }

                                            }
                                        });
                            }
                        } else {
                            LoginActivity.launchActivity(DiscoverIntegralMall.this, "DiscoverIntegralMall");
                        }
                    }
                });
            else
                tv_item_mall_homepage_lv_seckill_go.setBackgroundResource(R.drawable.bg_dull_gray_button);
        } else {
            // Once the deadline has passed all three fields read "00", and no click listener is
            // attached in this branch.
            tv_hour_decade.setText("00");
            tv_min_decade.setText("00");
            tv_sec_decade.setText("00");
        }
    }

    /**
     * 时间 倒计时
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops without reposting if the flash-sale list is missing or empty.
            if (Utils.isEmpty(discoverIntergralMallSeckillItemEntities)) {
                return;
            }
            //  得到倒计时截止时间
            Long timeData = Long.parseLong(discoverIntergralMallSeckillItemEntities.get(0).activityDownCreateTime);
            Long remaining = timeData - System.currentTimeMillis();

            formatLongToTimeStr(remaining);
            // Reposts only while time remains, so the last run draws "00" and the loop ends.
            if (remaining > 0) {
                handler.postDelayed(this, 1000);// 1秒后执行runnable
            }


        }
    };


    @Override
    protected void onDestroy() {
        // Drops any pending countdown runnable so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Binds every view and registers the activity as click listener for the go button, the
        // flash-sale block, both "more" links and the balance row.
        tv_hour_decade = (TextView) findViewById(R.id.tv_hour_decade);
        tv_min_decade = (TextView) findViewById(R.id.tv_min_decade);
        tv_sec_decade = (TextView) findViewById(R.id.tv_sec_decade);

        activity_discover_integral_mall = (PullToRefreshScrollView) findViewById(R.id.activity_discover_integral_mall);
        // Only pull-down is enabled; the pull-up callback just ends the refresh animation.
        activity_discover_integral_mall.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        activity_discover_integral_mall.setOnRefreshListener(this);
        hintDialog = new MergeDialog(this);
        tv_activity_discover_mall_my_integral_name = (TextView) findViewById(R.id.tv_activity_discover_mall_my_integral_name);

        tv_activity_discover_mall_my_integral_login = (TextView) findViewById(R.id.tv_activity_discover_mall_my_integral_login);


        tv_activity_discover_mall_my_integral = (TextView) findViewById(R.id.tv_activity_discover_mall_my_integral);
        tv_item_mall_homepage_lv_seckill_go = (TextView) findViewById(R.id.tv_item_mall_homepage_lv_seckill_go);

        ll_activity_discover_product_details = (LinearLayout) findViewById(R.id.ll_activity_discover_product_details);
        ll_activity_discover_mall_my_integral_name = (LinearLayout) findViewById(R.id.ll_activity_discover_mall_my_integral_name);
        tv_activity_discover_mall_my_integral_now = (TextView) findViewById(R.id.tv_activity_discover_mall_my_integral_now);
        tv_activity_discover_mall_my_integral_history = (TextView) findViewById(R.id.tv_activity_discover_mall_my_integral_history);

        tv_activity_discover_mall_my_cash_price = (TextView) findViewById(R.id.tv_activity_discover_mall_my_cash_price);
        tv_activity_discover_mall_my_coupon_price = (TextView) findViewById(R.id.tv_activity_discover_mall_my_coupon_price);
        tv_item_mall_homepage_lv_seckill_inventory = (TextView) findViewById(R.id.tv_item_mall_homepage_lv_seckill_inventory);

        rl_activity_discover_mall_my_coupon = (RelativeLayout) findViewById(R.id.rl_activity_discover_mall_my_coupon);
        rl_activity_discover_mall_my_cash = (RelativeLayout) findViewById(R.id.rl_activity_discover_mall_my_cash);
        rl_activity_discover_mall_my_integral_history = (RelativeLayout) findViewById(R.id.rl_activity_discover_mall_my_integral_history);
        rl_activity_discover_mall_my_withdraw = (RelativeLayout) findViewById(R.id.rl_activity_discover_mall_my_withdraw);
        rl_activity_discover_mall_my_grid = (CustomImageView) findViewById(R.id.rl_activity_discover_mall_my_grid);

        tv_item_mall_homepage_lv_seckill_go.setOnClickListener(this);
        ll_activity_discover_product_details.setOnClickListener(this);
        // 折扣专区 gv
        gv_activity_discover_mall = (MyGridView) findViewById(R.id.gv_activity_discover_mall);
        tv_activity_discover_mall_more = (TextView) findViewById(R.id.tv_activity_discover_mall_more);


        // 礼品专区 gv
        gv_activity_discover_mall_gift = (MyGridView) findViewById(R.id.gv_activity_discover_mall_gift);
        tv_activity_discover_mall_gift_more = (TextView) findViewById(R.id.tv_activity_discover_mall_gift_more);

        ll_list_mall_zk = (LinearLayout) findViewById(R.id.ll_list_mall_zk);
        ll_list_mall_gv = (LinearLayout) findViewById(R.id.ll_list_mall_gv);

        tv_activity_discover_mall_more.setOnClickListener(this);
        tv_activity_discover_mall_gift_more.setOnClickListener(this);

        ll_activity_discover_mall_my_integral_name.setOnClickListener(this);

        // Both grid sections stay hidden until a goods-list reply shows that their lists have
        // items.
        ll_list_mall_zk.setVisibility(View.GONE);
        ll_list_mall_gv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // A flash-sale tap reads element 0 from the stored response, so it relies on a list having
        // loaded with at least one item.
        if (view == ll_activity_discover_product_details) {
            if (PreferenceUtils.getUser(this) != null) {
                if (!intergralMallEntity.discoverIntergralMallSeckillItemEntities.get(0).id.isEmpty())
                    DiscoverProductDetails.launchActivity(this, intergralMallEntity.discoverIntergralMallSeckillItemEntities.get(0).id, "限时秒杀", integralTotalitys, receivingAddress);
            } else {
                LoginActivity.launchActivity(this, "DiscoverIntegralMall");
            }
        }
        // 导航栏返回
        else if (view == getLeftView()) {
            // The countdown callbacks are removed before finishing when the back arrow is used.
            handler.removeCallbacksAndMessages(null);

            finish();
        }
        // 礼品专区更多
        else if (view == tv_activity_discover_mall_gift_more) {
            // The "more" screens get the real points and address for a logged-in user, and "" and
            // "-1" for a guest.
            if (PreferenceUtils.getUser(this) != null)
                DiscoverDiscountStoreActivity.launchActivity(this, "商城礼品", integralTotalitys, receivingAddress);
            else
                DiscoverDiscountStoreActivity.launchActivity(this, "商城礼品", "", "-1");
        }
        // 折扣专区更多
        else if (view == tv_activity_discover_mall_more) {
            if (PreferenceUtils.getUser(this) != null)
                DiscoverDiscountStoreActivity.launchActivity(this, "折扣专区", integralTotalitys, receivingAddress);
            else
                DiscoverDiscountStoreActivity.launchActivity(this, "折扣专区", "", "-1");
        }else if (view == ll_activity_discover_mall_my_integral_name) {
            //用户积分商城点击总量
            StatisticsUtils.getInstance().addSpoor("2", "integtal_mall");
        if (PreferenceUtils.getUser(this) != null && !Utils.isEmpty(PreferenceUtils.getUser(this).id)) {
            DiscoverIntegralMallRecord.launchActivity(this);
                //记录用户在积分商城历史总量 （包含点击总量）
                StatisticsUtils.getInstance().addSpoor("2", "integtal_record");
        } else {
            LoginActivity.launchActivity(this, "DiscoverIntegralMall");
        }
        }
    }


    /**
     * 启动积分商城界面
     *
     * @param context 父activity
     */
    public static void launchActivity(BaseActivity context) {
        // Starts this screen from any BaseActivity with no extras.
        Intent intent = new Intent(context, DiscoverIntegralMall.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resets paging and reloads only the goods list; the points balance is not requested again
        // here.
        maxId = "";
        getIntergralList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Nothing is loaded on pull-up; the refresh state is just cleared.
        activity_discover_integral_mall.onRefreshComplete();
    }

}
