/*
 * Follows one user opening a bank depository account, from BankDepositActivity through
 * AddBankCardActivity, then checks every place the result shows. The form gets a name, an id
 * number, region and bank picks by list position, a card number and a repeated payment password
 * before it is submitted. The test then reads the award screen's intent extras, the openAccount
 * request parameters, the stored user, a freshly opened deposit screen and the experience money
 * screen.
 */
package callalin.navelorange.login.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callalin.navelorange.R;
import callalin.navelorange.experience.activity.ExperienceMoneyMyActivity;
import callalin.navelorange.personalcenter.activity.BankDepositActivity;
import callalin.navelorange.personalcenter.activity.SignedIn;
import callalin.navelorange.personalcenter.entity.AwardListEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.pick;
import static callalin.navelorange.personalcenter.activity.SignedIn.pickBank;
import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest {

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

    @Test
    public void theAccountIsOpenedFromTheBankDepositScreenAndItsAwardsShown() {
        SignedIn.logIn(app, server, "13900000031", "0");
        Activity deposit = Host.open(new Intent(app, BankDepositActivity.class));
        // Before opening, the deposit screen shows the unopened label. The same screen opened
        // after submit shows the phone instead.
        assertEquals("银行存管账户: 未开通", text(deposit, R.id.tv_activity_bank_deposit_user));
        deposit.findViewById(R.id.tv_activity_bank_deposit_bank_card_submit).performClick();
        Activity add = Host.next(app);
        type(add, R.id.et_activity_certification_nick, "周七");
        type(add, R.id.et_activity_certification_id, "110105199003071239");
        // Region and bank are chosen by list position, not by name. The codes these positions
        // yield are checked against the openAccount parameters below.
        pick(app, add.findViewById(R.id.tv_activity_add_bank_card_province_and_city), 0);
        pick(app, add.findViewById(R.id.tv_activity_add_bank_card_districts_and_counties), 1);
        pickBank(app, add, add.findViewById(R.id.next_activity_my_user_manage_add_bank_card), 2);
        type(add, R.id.et_activity_add_bank_card_id, "6217000010012345678");
        type(add, R.id.et_activity_pay_pws, "pay12345");
        type(add, R.id.et_activity_pay_pws_affirm, "pay12345");

        add.findViewById(R.id.tv_activity_add_bank_card_submit).performClick();

        // The award screen gets its title and award list as extras. The list holding two entries
        // shows that both awards were passed on.
        Intent award = started(app);
        assertEquals(RegiserAwardActivity.class.getName(), award.getComponent().getClassName());
        assertEquals("开通银行存管奖励", award.getStringExtra("awardtilte"));
        assertEquals(2, ((AwardListEntity) award.getSerializableExtra("awardListEntity")).awardEntities.size());
        // Four openAccount parameters are joined into one string, so a single assertion checks
        // province, city, bank and card together.
        assertEquals("11 1001 0105 6217000010012345678", server.last("user/openAccount").params.get("provinceNo") + " "
                + server.last("user/openAccount").params.get("cityNo") + " " + server.last("user/openAccount").params.get("bankNo")
                + " " + server.last("user/openAccount").params.get("cardNo"));
        // Once the account is open, the stored real name is masked after its first character and
        // the status reads "3".
        assertEquals("3 周*", PreferenceUtils.getUser(app).status + " " + PreferenceUtils.getUser(app).realname);
        Activity opened = Host.open(new Intent(app, BankDepositActivity.class));
        assertEquals("银行存管账户: 13900000031", text(opened, R.id.tv_activity_bank_deposit_user));
        // Once the account is opened, the submit row is hidden, so the user is not offered the
        // account again.
        assertEquals(View.GONE, opened.findViewById(R.id.ll_tv_activity_bank_deposit_bank_card_submit).getVisibility());
        Activity experience = Host.open(new Intent(app, ExperienceMoneyMyActivity.class));
        // The experience money screen fetches its amount, so the test waits until it reads
        // 10000.00 instead of asserting at once.
        Host.await(() -> text(experience, R.id.tv_activity_experience_money_my_money).equals("10000.00"));
    }
}
