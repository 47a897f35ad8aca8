/*
 * Tests the auto-lending settings screen against a local LendingServer. It covers saving a full
 * set of choices, reopening the screen to see them loaded back, changing one, switching the
 * feature off, and the messages shown when amounts break the rules. screen() opens a new activity
 * and waits for its settings request. pickTwo and SignedIn.pick work the wheel popups, and save
 * confirms the agreement dialog and waits for the success toast. Each reopen reads what the server
 * stored, so the checks cover the whole trip through the server and not only the form.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import callalin.navelorange.R;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAutoInvestmentActivityTest {

    private static final String PHONE = "13800008301";

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        SignedIn.logIn(app, server, PHONE, "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String toast() {
        // ShadowToast gives null until a toast has been shown. Returning "" lets await poll before
        // the first toast instead of calling SignedIn.toast with no toast there.
        return ShadowToast.getLatestToast() == null ? "" : SignedIn.toast();
    }

    /** The screen once the saved settings have loaded. */
    private Activity screen() {
        // The request count is taken before opening so the wait needs a new request; a
        // getAutoInvest call from an earlier screen would otherwise satisfy server.last at once.
        int asked = server.requests.size();
        Activity auto = Host.open(new Intent(app, MyAutoInvestmentActivity.class));
        Host.await(() -> server.requests.size() > asked && server.last("user/getAutoInvest") != null);
        // Lets the loaded response reach the views before the caller reads them.
        Host.settle();
        return auto;
    }

    /** Clicks a row that opens the two-column wheel and confirms the items at the indexes. */
    private void pickTwo(View row, int first, int second) {
        // The previous popup is remembered so the wait only passes once a different one is
        // showing; a popup left from an earlier pick would otherwise match.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        row.performClick();
        Host.await(() -> shadowOf(app).getLatestPopupWindow() != before && shadowOf(app).getLatestPopupWindow().isShowing());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView<?>) popup.findViewById(R.id.wv_popupwindow_select_two_1)).setSelection(first);
        ((WheelView<?>) popup.findViewById(R.id.wv_popupwindow_select_two_2)).setSelection(second);
        popup.findViewById(R.id.tv_popupwindow_select_two_confirm).performClick();
    }

    /** Switches auto-invest on and fills every setting but the amounts. */
    private Activity switchedOnWithPicks() {
        Activity auto = screen();
        // A new user starts with auto-lending off.
        assertEquals("未开启", text(auto, R.id.tv_activity_auto_investment_switches));
        auto.findViewById(R.id.ll_activity_auto_investment_switches).performClick();
        SignedIn.pick(app, auto.findViewById(R.id.ll_activity_auto_investment_authorization_deadline), 1);
        pickTwo(auto.findViewById(R.id.ll_activity_auto_investment_Interest_rate), 1, 2);
        pickTwo(auto.findViewById(R.id.ll_activity_auto_investment_investor_deadline), 1, 2);
        SignedIn.pick(app, auto.findViewById(R.id.ll_activity_auto_investment_repayment_type), 1);
        return auto;
    }

    /** Saves, confirming the authorisation dialog with its agreement ticked. */
    private void save(Activity auto) {
        auto.findViewById(R.id.tv_activity_auto_investment_save).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.cc_dialog_open_auto_investment_close)).setChecked(true);
        confirm.findViewById(R.id.tv_dialog_hint_confirm).performClick();
        // The same toast is awaited after the first save and after a change, since save is used
        // for both.
        Host.await(() -> "自动出借开启成功".equals(toast()));
    }

    @Test
    public void settingsSetChangedAndTurnedOffLoadBackAsSaved() {
        Activity auto = switchedOnWithPicks();
        SignedIn.pick(app, auto.findViewById(R.id.ll_activity_auto_investment_coupon), 0);
        SignedIn.type(auto, R.id.ev_activity_investment_money_min, "1000");
        SignedIn.type(auto, R.id.ev_activity_investment_money_max, "5000");
        SignedIn.type(auto, R.id.ev_activity_auto_investment_money, "20000");
        save(auto);
        // The rate wheel picks became 9%~11% (see the read-back below), and the request carries
        // the lower bound 9 as minRate.
        assertEquals("9", server.last("user/openAutoInvest").params.get("minRate"));
        // maxPeriod 90 is the upper end of the 30天~90天 picked on the period wheel.
        assertEquals("90", server.last("user/openAutoInvest").params.get("maxPeriod"));

        Activity saved = screen();
        assertEquals("修改出借设置", text(saved, R.id.tv_activity_auto_investment_save));
        // All eight settings are joined with " | " and compared in one assertion, so a failure
        // shows every field at once.
        assertEquals("6个月 | 9%~11% | 30天~90天 | 先息后本 | 1000 | 5000 | 奖励金额最大 | 20000",
                String.join(" | ", text(saved, R.id.tv_activity_auto_investment_authorization_deadline),
                        text(saved, R.id.tv_activity_auto_investment_Interest_rate), text(saved, R.id.tv_activity_auto_investment_investor_deadline),
                        text(saved, R.id.tv_activity_auto_investment_repayment_type), text(saved, R.id.ev_activity_investment_money_min),
                        text(saved, R.id.ev_activity_investment_money_max), text(saved, R.id.tv_activity_auto_investment_coupon),
                        text(saved, R.id.ev_activity_auto_investment_money)));

        // After a save the button reads 修改出借设置. It is clicked once before the new maximum is
        // typed, and save clicks it again to submit.
        saved.findViewById(R.id.tv_activity_auto_investment_save).performClick();
        SignedIn.type(saved, R.id.ev_activity_investment_money_max, "8000");
        save(saved);
        Activity changed = screen();
        assertEquals("8000", text(changed, R.id.ev_activity_investment_money_max));

        changed.findViewById(R.id.ll_activity_auto_investment_switches).performClick();
        // Switching off asks for confirmation in a dialog before the request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint_confirm).performClick();
        Host.await(() -> "自动出借关闭成功".equals(toast()));
        Activity off = screen();
        assertEquals("未开启", text(off, R.id.tv_activity_auto_investment_switches));
        // Switching off keeps the stored settings: the deadline and the 8000 maximum still load
        // back.
        assertEquals("6个月", text(off, R.id.tv_activity_auto_investment_authorization_deadline));
        assertEquals("8000", text(off, R.id.ev_activity_investment_money_max));
    }

    @Test
    public void amountsOutsideTheRulesGiveTheCodesMessageAndSaveNothing() {
        Activity auto = screen();
        // While auto-lending is still off, saving is refused before any field is checked.
        auto.findViewById(R.id.tv_activity_auto_investment_save).performClick();
        assertEquals("请先开启并完善出借信息，再保存设置", SignedIn.toast());
        auto = switchedOnWithPicks();
        // Each case is a minimum, a maximum and the expected toast: a minimum below 100, an empty
        // maximum, a maximum below the minimum, and valid amounts with no coupon priority picked.
        String[][] cases = {{"50", "", "最低出借金额不能低于100"}, {"1000", "", "请输入最高出借金额"},
                {"1000", "500", "最高出借金额不能低于最低出借金额"}, {"1000", "5000", "请选择优惠券的优先类型"}};
        for (String[] c : cases) {
            SignedIn.type(auto, R.id.ev_activity_investment_money_min, c[0]);
            SignedIn.type(auto, R.id.ev_activity_investment_money_max, c[1]);
            auto.findViewById(R.id.tv_activity_auto_investment_save).performClick();
            assertEquals(c[2], SignedIn.toast());
        }
        SignedIn.pick(app, auto.findViewById(R.id.ll_activity_auto_investment_coupon), 1);
        SignedIn.type(auto, R.id.ev_activity_auto_investment_money, "3000");
        auto.findViewById(R.id.tv_activity_auto_investment_save).performClick();
        // The monthly total of 3000 is below the 5000 maximum left by the last case, so this rule
        // is checked after the coupon rule.
        assertEquals("当月自动出借总额不能小于单笔出借最高金额", SignedIn.toast());
        // No attempt reached the save request.
        assertNull(server.last("user/openAutoInvest"));
    }
}
