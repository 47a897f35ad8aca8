/*
 * Follows the discount store opened from the mall page's more link. It covers the first page of
 * four goods, a pull-up that fetches one more by passing on a maxId, a type filter from a popup
 * that restarts paging, and a toast on a buy button. Request parameters are checked through the
 * server's last recorded call to integralgoods/getIntegralGoods.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.discover.activity.DiscoverDiscountStoreActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.discover.DiscoverSteps.text;
import static callalin.navelorange.discover.DiscoverSteps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverDiscountStoreActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.clearUser(app);
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStorePagesOnByMaxIdAndFiltersByType() {
        Activity mall = DiscoverSteps.grid(app, DiscoverSteps.open(app), 0);
        // The more link is used only after the mall's discount section has loaded and become
        // visible.
        Host.await(() -> mall.findViewById(R.id.ll_list_mall_zk).getVisibility() == View.VISIBLE);
        mall.findViewById(R.id.tv_activity_discover_mall_more).performClick();
        Activity store = Host.next(app);
        assertTrue(store instanceof DiscoverDiscountStoreActivity);
        AdapterView<?> goods = store.findViewById(R.id.gv_activity_discover_store_content);
        Host.await(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 4);
        assertEquals("cuffed", server.last("integralgoods/getIntegralGoods").params.get("prefecture"));

        ((PullToRefreshBase.OnRefreshListener2<?>) store).onPullUpToRefresh(store.findViewById(R.id.sv_activity_discover_store_content));
        // The activity itself is the pull-to-refresh listener, so calling onPullUpToRefresh
        // directly loads the next page, taking the count from 4 to 5.
        Host.await(() -> goods.getAdapter().getCount() == 5);
        // The follow-up request carries maxId 24, continuing after the first page instead of
        // repeating it.
        assertEquals("24", server.last("integralgoods/getIntegralGoods").params.get("maxId"));
        assertEquals("定制雨伞", titles(goods, R.id.tv_activity_product_details_name).get(4));

        store.findViewById(R.id.tv_discount_store_type_bt).performClick();
        PopupWindow types = shadowOf(app).getLatestPopupWindow();
        // Choosing popup row 1 sends type 3 with an empty maxId. The list therefore restarts from
        // the first page and is replaced, not appended, leaving two goods.
        DiscoverSteps.click(types.getContentView().findViewById(R.id.lv_popupwindow_discount_store), 1);
        Host.await(() -> goods.getAdapter().getCount() == 2);
        Map<String, String> sent = server.last("integralgoods/getIntegralGoods").params;
        assertEquals("3", sent.get("type"));
        assertEquals("", sent.get("maxId"));
        assertEquals("实物", text(store, R.id.tv_discount_store_type_bt));
        assertEquals(Arrays.asList("蓝牙耳机", "定制雨伞"), titles(goods, R.id.tv_activity_product_details_name));

        // Tapping the buy button on the first filtered good ends in a toast.
        DiscoverSteps.row(goods, 0).findViewById(R.id.bv_activity_discover_mall_seckill).performClick();
        assertEquals("商品不足", ShadowToast.getTextOfLatestToast());
    }
}
