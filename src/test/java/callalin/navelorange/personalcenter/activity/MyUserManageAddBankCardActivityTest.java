/*
 * These tests cover opening a bank depository account. A status "0" user fills in name, ID,
 * region, bank, card number and payment password, then submits. myTab opens a fresh HomeActivity
 * on the My tab each time, so it always shows the current stored user. The first test follows the
 * whole path from the My tab banner to the request parameters, the stored user and the updated
 * tab. The second test checks the client-side messages in the order they fire. It also shows that
 * the age warning on the ID field does not stop a submission, and that the server refuses it
 * instead.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.pick;
import static callalin.navelorange.personalcenter.activity.SignedIn.pickBank;
import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageAddBankCardActivityTest {

    private Application app;
    private LendingServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * settle runs the tab switch's queued work before the caller reads views.
     */
    private Activity myTab() {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.ll_activity_home_my).performClick();
        Host.settle();
        return home;
    }

    @Test
    public void opensTheDepositoryAccountFromTheMyTab() {
        SignedIn.logIn(app, server, "13900000001", "0");
        myTab().findViewById(R.id.tv_new_my_bank_bt).performClick();
        Activity add = Host.next(app);
        type(add, R.id.et_activity_my_user_manage_certification_name, "张三");
        type(add, R.id.et_activity_my_user_manage_certification_id, "110105199003071239");
        // Index 1 in both region wheels produces provinceNo "44" and cityNo "5840" in the request
        // below.
        pick(app, add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_province_and_city), 1);
        pick(app, add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_districts_and_counties), 1);
        // Bank index 3 is the one whose limits are shown next and whose bankNo "0308" is sent.
        pickBank(app, add, add.findViewById(R.id.next_activity_my_user_manage_add_bank_card), 3);
        assertEquals("每笔限额1万  每日限额5万  每月限额30万",
                ((TextView) add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_limit)).getText().toString());
        type(add, R.id.tv_activity_my_user_manage_add_bank_card_bank_card_number, "6225880112345678");
        type(add, R.id.et_activity_user_bank_card_pws, "pay12345");
        type(add, R.id.et_activity_user_bank_card_pws_success, "pay12345");

        add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_qd).performClick();

        Host.await(add::isFinishing);
        assertEquals("开通银行存管成功", toast());
        Map<String, String> sent = server.last("user/openAccount").params;
        // The five parameters are joined with "/" so a single assertion reports all of them at
        // once.
        assertEquals("44/5840/0308/13900000001/pay12345", sent.get("provinceNo") + "/" + sent.get("cityNo") + "/"
                + sent.get("bankNo") + "/" + sent.get("mobileNo") + "/" + sent.get("payPassword"));
        UserEntity user = PreferenceUtils.getUser(app);
        assertEquals("3", user.status);
        // After opening, the stored status is "3" and the card number keeps only its last four
        // digits.
        assertEquals("招商银行 ************5678", user.bankName + " " + user.bankNo);
        Activity home = myTab();
        assertEquals("已开户", ((TextView) home.findViewById(R.id.tv_my_in_list_bank_deposit_hint)).getText().toString());
        // A new My tab shows the account as opened and hides the open-account banner.
        assertEquals(View.GONE, home.findViewById(R.id.ll_new_my_bank).getVisibility());
    }

    @Test
    public void theAgeRangeOfTheInitDataAndEmptyFieldsAreChecked() {
        SignedIn.logIn(app, server, "13900000002", "0");
        Activity add = Host.open(new Intent(app, MyUserManageAddBankCardActivity.class));
        EditText id = add.findViewById(R.id.et_activity_my_user_manage_certification_id);
        id.setText("110105201503071235");
        // The age check runs when the ID field loses focus, so the listener is called directly.
        // The first number has a 2015 birth date and is under 18. The second has a 1940 birth date
        // and is over 75.
        id.getOnFocusChangeListener().onFocusChange(id, false);
        assertEquals("不满18岁，无法开通银行资金存管帐户", toast());
        id.setText("110105194003071236");
        id.getOnFocusChangeListener().onFocusChange(id, false);
        assertEquals("超过75岁，无法开通银行资金存管帐户", toast());
        View open = add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_qd);
        // Submit checks fields in order. The name is checked first, then the province and city, so
        // each fix exposes the next message.
        open.performClick();
        assertEquals("请输入姓名", toast());
        // the name can still be typed on the soft keyboard
        assertTrue(add.findViewById(R.id.et_activity_my_user_manage_certification_name).onCheckIsTextEditor());
        type(add, R.id.et_activity_my_user_manage_certification_name, "张三");
        open.performClick();
        assertEquals("请选择开户行省市", toast());

        // the age warning doesn't stop a submission: the server refuses it
        pick(app, add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_province_and_city), 0);
        pick(app, add.findViewById(R.id.tv_activity_my_user_manage_add_bank_card_districts_and_counties), 0);
        pickBank(app, add, add.findViewById(R.id.next_activity_my_user_manage_add_bank_card), 0);
        type(add, R.id.tv_activity_my_user_manage_add_bank_card_bank_card_number, "6222020200112233445");
        type(add, R.id.et_activity_user_bank_card_pws, "pay12345");
        type(add, R.id.et_activity_user_bank_card_pws_success, "pay12345");
        open.performClick();
        // The server refuses the account with the same over-75 message. settle lets the reply
        // finish, and the stored status must stay "0".
        Host.await(() -> "超过75岁，无法开通银行资金存管帐户".equals(toast()) && server.last("user/openAccount") != null);
        Host.settle();
        assertEquals("0", PreferenceUtils.getUser(app).status);
    }
}
