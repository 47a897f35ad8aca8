/*
 * Shows a paged, pull-to-refresh grid of points-mall goods for one store section, chosen by the
 * launching intent's nameDiscount extra and filtered by a type picked from a popup. storeList
 * posts the goods query with the shared filter string and the maxId cursor. onSuccess then
 * replaces or appends to discoverDiscountStoreEntivities, moves maxId to the last item's id, and
 * calls getData to rebuild the adapter and its click listeners. For a signed-in user an
 * integral-info request runs alongside, and its reply also rebuilds the adapter. Tapping exchange
 * on an item posts a conversion through submitIndent, and a successful reply opens the
 * exchange-success screen with the remembered name and exchange type.
 */
package callalin.navelorange.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseActivity;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.discover.adapter.DiscoverDiscountStoreAdapter;
import callalin.navelorange.discover.entity.DiscoverDiscountStoreEntivity;
import callalin.navelorange.discover.entity.DiscoverDiscountStoreListEntivity;
import callalin.navelorange.discover.entity.MyIntegralMessageEntity;
import callalin.navelorange.finals.TagFinal;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.personalcenter.entity.IntegralInfoEntity;
import callalin.navelorange.personalcenter.entity.RecordTypeEntity;
import callalin.navelorange.tools.DiscountStorePopupWindow;
import callalin.navelorange.tools.LoadingDialog;
import callalin.navelorange.tools.PreferenceUtils;
import callalin.navelorange.tools.StatusBarSetting;
import callalin.navelorange.tools.Utils;
import callalin.navelorange.widget.MyGridView;

public class DiscoverDiscountStoreActivity extends BaseActivity implements DiscountStorePopupWindow.OnTypeItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView sv_activity_discover_store_content;
    private TextView tv_discount_store_title_close;
    private LinearLayout ll_fragment_my_coupon_no_data;
    private ImageView tv_discount_store_title_bar;
    private MyGridView gv_activity_discover_store_content;
    private TextView tv_discount_store_type_bt;
    private DiscountStorePopupWindow storePopupWindow;
    private TextView tv_title_name_risk;
    /**
     * Popup filter entries, built once by initData and handed to every DiscountStorePopupWindow
     * created in onClick, so the checked state lives in these objects across popups.
     */
    private List<RecordTypeEntity> recordTypes = new ArrayList<>();
    /**
     * Backing list handed to each adapter that getData creates. It is cleared and appended in
     * place, so the grid shows changes only after notifyDataSetChanged.
     */
    public List<DiscoverDiscountStoreEntivity> discoverDiscountStoreEntivities = new ArrayList<>();
    private IntegralInfoEntity mIntegralInfoEntity;
    private DiscoverDiscountStoreAdapter storeAdapter;
    /**
     * Paging cursor sent as maxId. Empty means a first-page load; otherwise it holds the id of the
     * last loaded item. onSuccess clears the list only while this is empty, so resetting it before
     * storeList is what turns a request into a reload.
     */
    private String maxId = "";
    private MyIntegralMessageEntity messageEntity;
    /**
     * Name and exchange type of the item last submitted for exchange. The adapter listener sets
     * them just before submitIndent, and they are read when the conversion succeeds.
     */
    private String namePup = "";
    /**
     * Current type filter, sent as the type parameter and set in onTypeClick: empty for the first
     * popup entry, "3" or "0" for the other two.
     */
    String string = "";
    String exchangeType = "";
    /**
     * Set from the integral-info reply: the address only when receiver person, phone and address
     * are all non-empty, otherwise an empty string.
     */
    String receivingAddress = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_discover_discount_store);
        LoadingDialog.StartWaitingDialog(this);
        // initData must run before any popup opens, because the popup is built from recordTypes.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page with the current filter on every resume, so returning from
        // another screen replaces the list.
        maxId = "";
        storeList(string);
        // Integral info is requested only for a stored user, because getMyIntegral reads that
        // user's id.
        if (PreferenceUtils.getUser(this) != null) {
            getMyIntegral();
        }
    }

    private void getMyIntegral() {
        RequestParams requestParams = new RequestParams(getUrl("integral/getIntegralInfo"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        // The reply is routed by this tag in onSuccess, which rebuilds the adapter once it
        // arrives.
        onRequestPost(TagFinal.API_INTEGRAL_GETINTEGRALINFO, requestParams, new IntegralInfoEntity());
    }

    /**
     * Posts one goods page request. The prefecture comes from the nameDiscount extra: 商城礼品 sends
     * gift, 折扣专区 sends cuffed, and any other title sends an empty string. The maxId field is read
     * at call time, so callers must set it first.
     */
    private void storeList(String typeIid) {
        String store = "";
        if ("商城礼品".equals(getIntent().getStringExtra("nameDiscount"))) {
            store = "gift";
        } else if ("折扣专区".equals(getIntent().getStringExtra("nameDiscount"))) {
            store = "cuffed";
        }
        RequestParams requestParams = new RequestParams(getUrl("integralgoods/getIntegralGoods"));
        requestParams.addBodyParameter("prefecture", store);
        requestParams.addBodyParameter("type", typeIid);
        requestParams.addBodyParameter("maxId", maxId);
        onRequestPost(TagFinal.API_INTERGRALGOODS_GETINTEGRALGOODS, requestParams, new DiscoverDiscountStoreListEntivity());
    }

    /**
     * Builds three entries with ids "0", "1" and "2", titled 全部, 实物 and 虚拟物品. Only "0" starts
     * checked, matching the empty initial filter.
     */
    private void initData() {
        for (int i = 0; i < 3; i++) {
            RecordTypeEntity recordTypeEntity = new RecordTypeEntity();
            recordTypeEntity.id = i + "";
            if ("0".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "全部";
                recordTypeEntity.isChecked = true;
            }
            if ("1".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "实物";
            }
            if ("2".equals(recordTypeEntity.id)) {
                recordTypeEntity.title = "虚拟物品";
            }
            recordTypes.add(recordTypeEntity);
        }
    }

    /**
     * Posts an exchange of count units of goods id for the user from PreferenceUtils. The count is
     * trimmed first, so " 2 " is sent as "2".
     */
    public void submitIndent(String id, String count) {
        RequestParams requestParams = new RequestParams(getUrl("integralgoods/conversionIntegralGoods"));
        requestParams.addBodyParameter("investorId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("id", id);
        requestParams.addBodyParameter("count", count.trim());
        onRequestPost(TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS, requestParams, new MsgEntity());
    }

    @Override
    protected void initViews() {
        sv_activity_discover_store_content = (PullToRefreshScrollView) findViewById(R.id.sv_activity_discover_store_content);
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
        // the next page, through the OnRefreshListener2 callbacks at the end.
        sv_activity_discover_store_content.setMode(PullToRefreshBase.Mode.BOTH);
        sv_activity_discover_store_content.setOnRefreshListener(this);
        tv_title_name_risk = (TextView) findViewById(R.id.tv_title_name_risk);
        // The same nameDiscount extra also chooses the prefecture in storeList.
        tv_title_name_risk.setText(getIntent().getStringExtra("nameDiscount"));
        tv_discount_store_title_close = (TextView) findViewById(R.id.tv_discount_store_title_close);
        ll_fragment_my_coupon_no_data = (LinearLayout) findViewById(R.id.ll_fragment_my_coupon_no_data);
        tv_discount_store_title_bar = (ImageView) findViewById(R.id.tv_discount_store_title_bar);
        StatusBarSetting.setBarHeight(this, tv_discount_store_title_bar);
        gv_activity_discover_store_content = (MyGridView) findViewById(R.id.gv_activity_discover_store_content);
        tv_discount_store_type_bt = (TextView) findViewById(R.id.tv_discount_store_type_bt);
        tv_discount_store_type_bt.setOnClickListener(this);
        tv_discount_store_title_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_discount_store_title_close) {
            finish();
        } else if (view == tv_discount_store_type_bt) {
            // A new popup is built on every tap, with this activity as its
            // OnTypeItemClickListener, so the selection comes back through onTypeClick.
            storePopupWindow = new DiscountStorePopupWindow(this, recordTypes,
                    getIntent().getStringExtra("nameDiscount"), this);
            storePopupWindow.showPopupWindow();
        }
    }

    @Override
    public void onTypeClick(int index, String title) {
        // Maps the popup index to the filter: 0 gives "", 1 gives "3", 2 gives "0". Any other
        // index keeps the previous filter.
        if (index == 0) {
            string = "";
        } else if (index == 1) {
            string = "3";
        } else if (index == 2) {
            string = "0";
        }
        // With the cursor reset, the reply is treated as a first page and replaces the list.
        maxId = "";
        storeList(string);
        tv_discount_store_type_bt.setText(title);
        // The request is asynchronous, so clearing here hides the old filter's items before the
        // new reply is handled.
        discoverDiscountStoreEntivities.clear();
        // storeAdapter is only set by getData after a list or integral reply has arrived, so it
        // may still be null here.
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetChanged();
        }
        sv_activity_discover_store_content.onRefreshComplete();
        LoadingDialog.StartWaitingDialog(this);
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // Every reply ends the refresh spinner, whichever request it answers.
        sv_activity_discover_store_content.onRefreshComplete();
        if (TagFinal.API_INTERGRALGOODS_GETINTEGRALGOODS == tag) {
            if (baseEntity instanceof DiscoverDiscountStoreListEntivity) {
                // An empty cursor marks a first-page reply, so earlier items are dropped;
                // otherwise the page is appended.
                if ("".equals(maxId)) {
                    discoverDiscountStoreEntivities.clear();
                }
                discoverDiscountStoreEntivities.addAll(((DiscoverDiscountStoreListEntivity)
                        baseEntity).discoverDiscountStoreEntivities);
                if (!Utils.isEmpty(discoverDiscountStoreEntivities)) {
                    // The cursor becomes the id of the last item across all loaded pages. For
                    // example, a list ending with items whose ids are 9 and 7 gives maxId "7",
                    // which the next pull-up sends.
                    maxId = discoverDiscountStoreEntivities.get(discoverDiscountStoreEntivities.size() - 1).id;
                    gv_activity_discover_store_content.setVisibility(View.VISIBLE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
                } else {
                    gv_activity_discover_store_content.setVisibility(View.GONE);
                    ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
                }
                // getData creates a fresh adapter over the same list on each reply, so the grid
                // and its listeners are replaced every time.
                getData();
                storeAdapter.notifyDataSetChanged();
            }
        } else if (TagFinal.API_INTEGRALGOODS_CONVERSIONINTEGRALGOODS == tag) {
            // The name and type come from the fields the adapter listener stored before
            // submitIndent, because this reply is only a MsgEntity.
            DiscoverExchangeSuccessActivity.launchActivity(this, namePup, exchangeType);
        } else if (TagFinal.API_INTEGRAL_GETINTEGRALINFO == tag) {
            if (baseEntity instanceof IntegralInfoEntity) {
                mIntegralInfoEntity = (IntegralInfoEntity) baseEntity;
                if (mIntegralInfoEntity.receivingPerson.isEmpty() ||
                        mIntegralInfoEntity.receivingPhone.isEmpty() ||
                        mIntegralInfoEntity.receivingAddress.isEmpty()) {
                    receivingAddress = "";
                } else {
                    receivingAddress = mIntegralInfoEntity.receivingAddress;
                }
            }
            // The adapter is also rebuilt after integral info arrives, not only after a goods
            // reply.
            getData();
            storeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a new adapter on each call. Grid taps open product details, and the adapter's
     * exchange callback goes to submitIndent. With a stored user, the points total and address
     * come from the launching intent's extras; without one, "0" and "-1" are passed in their
     * place.
     */
    private void getData() {
        if (PreferenceUtils.getUser(this) != null) {
            storeAdapter = new DiscoverDiscountStoreAdapter(
                    this, discoverDiscountStoreEntivities, getIntent().getStringExtra("nameDiscount"),
                    getIntent().getStringExtra("integralTotality"), getIntent().getStringExtra("receivingAddress"));
            gv_activity_discover_store_content.setAdapter(storeAdapter);
            gv_activity_discover_store_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the shared list, the same one the adapter displays.
                    DiscoverProductDetails.launchActivity(DiscoverDiscountStoreActivity.this, discoverDiscountStoreEntivities.get(position).id, getIntent().getStringExtra("nameDiscount"), getIntent().getStringExtra("integralTotality"), getIntent().getStringExtra("receivingAddress"));
                }
            });
            storeAdapter.setOnClickListener(new DiscoverDiscountStoreAdapter.OnDiscountStoreClickListener() {
                @Override
                public void mClickListener(String id, String count, String name, String exchanges) {
                    // Saved before the request because onSuccess reads them when the conversion
                    // reply arrives.
                    namePup = name;
                    exchangeType = exchanges;
                    submitIndent(id, count);
                }
            });
        } else {
            storeAdapter = new DiscoverDiscountStoreAdapter(
                    this, discoverDiscountStoreEntivities, getIntent().getStringExtra("nameDiscount"),
                    "0", "-1");
            gv_activity_discover_store_content.setAdapter(storeAdapter);
            gv_activity_discover_store_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DiscoverProductDetails.launchActivity(DiscoverDiscountStoreActivity.this, discoverDiscountStoreEntivities.get(position).id, getIntent().getStringExtra("nameDiscount"), "0", "-1");
                }
            });
            storeAdapter.setOnClickListener(new DiscoverDiscountStoreAdapter.OnDiscountStoreClickListener() {
                @Override
                public void mClickListener(String id, String count, String name, String exchanges) {
                    namePup = name;
                    exchangeType = exchanges;
                    submitIndent(id, count);

                }
            });
        }
        storeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        if (TagFinal.API_INTERGRALGOODS_GETINTEGRALGOODS == tag) {
            sv_activity_discover_store_content.onRefreshComplete();
            if (!Utils.isEmpty(discoverDiscountStoreEntivities)) {
                gv_activity_discover_store_content.setVisibility(View.VISIBLE);
                ll_fragment_my_coupon_no_data.setVisibility(View.GONE);
            } else {
                gv_activity_discover_store_content.setVisibility(View.GONE);
                ll_fragment_my_coupon_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * nameDiscount sets the title and the prefecture. integralTotality and receivingAddress are
     * passed on to the adapter and the details screen when a user is stored.
     */
    public static void launchActivity(BaseActivity context, String nameDiscount, String integralTotality, String receivingAddress) {
        Intent intent = new Intent(context, DiscoverDiscountStoreActivity.class);
        intent.putExtra("nameDiscount", nameDiscount);
        intent.putExtra("integralTotality", integralTotality);
        intent.putExtra("receivingAddress", receivingAddress);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the cursor to reload from the first page; pull-up below keeps it so the
        // next page is appended.
        maxId = "";
        storeList(string);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        storeList(string);
    }
}
