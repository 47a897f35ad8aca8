/*
 * Tests the invite-friends screens against a local LendingServer seeded with a two-level referral
 * tree. The screens covered are the index totals, the QR code in the share panel, monthly rewards
 * with their per-month details, a date-filtered list of later rewards, and the team level with its
 * record of changes. setUp signs in by calling the server's login route directly and saving the
 * returned user, then adds friends and investments whose rewards the setUp comment adds up. Every
 * test starts from openIndex, which waits for the friend count before reading any totals.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsIndexActivityTest {

    private static final String PHONE = "13800000015";
    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser(PHONE, "abc12345", "2");
        // Signs in without the login screen: the route's user JSON is wrapped under "data", the
        // shape initWithJson reads, and the serialized entity is saved as the current user.
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", PHONE, "password", "abc12345"));
        UserEntity entity = new UserEntity();
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
        // Five friends registered with the user's phone as referrer (four lent at least 10000), one friend of theirs;
        // the user lent 10000: a first-level team. All lent for 12 months, so the rewards are 0.5% (0.2% from the
        // friend's friend) of the amounts: first month 50 (3 months ago), 50 (2 ago), 10 (1 ago), 50 + 50 (this
        // month); later 30 (1 ago), 20 (this month).
        Accounts accounts = server.part(Accounts.class);
        Money money = server.part(Money.class);
        int[] registered = {3, 2, 0, 0, 0};
        for (int i = 0; i < 5; i++) {
            accounts.addFriend("1390000002" + i, PHONE, registered[i]);
        }
        // This account's referrer is the first direct friend, which makes it the second-level
        // friend behind the 0.2% reward.
        accounts.addFriend("13900000030", "13900000020", 1);
        money.seedInvestment(PHONE, "3103", 10000, "4", 3);
        money.seedInvestment("13900000020", "3103", 10000, "4", 3);
        money.seedInvestment("13900000020", "3103", 6000, "4", 1);
        money.seedInvestment("13900000021", "3103", 10000, "4", 2);
        money.seedInvestment("13900000021", "3103", 4000, "2", 0);
        money.seedInvestment("13900000022", "3103", 10000, "2", 0);
        money.seedInvestment("13900000023", "3103", 10000, "2", 0);
        money.seedInvestment("13900000030", "3103", 5000, "4", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Activity openIndex() {
        Activity index = Host.open(new Intent(app, InviteFriendsIndexActivity.class));
        // Five is the number of direct friends; the second-level friend is not counted. Waiting
        // for it means the data has loaded before the totals are read.
        Host.await(() -> text(index.getWindow().getDecorView(), R.id.tv_activity_invite_friends_index_count).equals("5"));
        // 260.00 is the sum of every reward in the setUp comment: 50 + 50 + 10 + 50 + 50 + 30 +
        // 20.
        assertEquals("260.00", text(index.getWindow().getDecorView(), R.id.tv_activity_invite_friends_index_received_total));
        // 100.00 is this month's first-month rewards, 50 + 50.
        assertEquals("100.00", text(index.getWindow().getDecorView(), R.id.tv_activity_invite_friends_index_first_month));
        return index;
    }

    @Test
    public void theSharePanelsQrCodeDecodesBackToTheInviteLink() throws Exception {
        Activity index = openIndex();
        index.findViewById(R.id.tv_activity_invite_friends_index_share).performClick();
        // The share panel is a PopupWindow, so the test waits until the application has shown one.
        Host.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.ll_popupwindow_invite_friends_ewm).performClick();
        Host.settle();
        // Clicking the QR entry makes the panel's second section visible, and that section holds
        // the code image.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_popupwindow_invite_friends_2).getVisibility());

        // The bitmap's pixels are decoded with ZXing's QRCodeReader, so the test checks the image
        // as drawn, not only the string given to the encoder.
        Bitmap code = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.iv_popupwindow_invite_friends_ewm)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded link has to carry the signed-in user's phone as the inviter parameter.
        assertEquals("https://www.lending-app.example/invite?inviter=" + PHONE, link);
    }

    /**
     * Adds view and then all its descendants to found, depth first in child order. It finds the
     * date picker's wheels and confirm button without knowing their ids.
     */
    private static List<View> all(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void showsTheRewardsByMonthTheirDetailsAndTheLaterRewardsBetweenTwoDates() {
        Activity index = openIndex();
        index.findViewById(R.id.ll_activity_invite_friends_index_Income).performClick();
        Activity income = Host.next(app);
        // 210.00 is all the first-month rewards: 50 + 50 + 10 from earlier months plus 100 this
        // month.
        assertEquals("210.00", text(income.getWindow().getDecorView(), R.id.tv_activity_invite_friends_income_firstMonth));
        RecyclerView months = income.findViewById(R.id.rv_activity_invite_friends_income_first_month);
        Host.await(() -> months.getAdapter().getItemCount() == 5);
        // Position 0 is the current month, so the months are listed newest first.
        View thisMonth = months.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(thisMonth, R.id.tv_item_activity_invite_friends_income_date));
        assertEquals("100.00元", text(thisMonth, R.id.tv_item_activity_invite_friends_income_award));
        thisMonth.performClick();

        Activity month = Host.next(app);
        // The month screen shows the month as yyyy-MM, a different format from the list's
        // yyyy年MM月.
        assertEquals(YearMonth.now().toString(), text(month.getWindow().getDecorView(), R.id.tv_activity_invite_friends_income_date));
        RecyclerView details = month.findViewById(R.id.rv_activity_invite_friends_month_income_details);
        // Three entries match this month in the setUp comment: the two first-month rewards of 50
        // and the later reward of 20.
        Host.await(() -> details.getAdapter().getItemCount() == 3);

        income.findViewById(R.id.ll_activity_invite_friends_income_to_other).performClick();
        RecyclerView later = income.findViewById(R.id.rv_activity_invite_friends_income_other);
        Host.await(() -> later.getAdapter().getItemCount() == 3);
        income.findViewById(R.id.tv_activity_invite_friends_income_date_start).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        // Wheels are collected in layout order, and the code then sets them as year, month and
        // day.
        for (View view : all(picker.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            } else if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                confirm = view;
            }
        }
        // Sets the start date to the first day of the current month.
        wheels.get(0).setValue(LocalDate.now().getYear());
        wheels.get(1).setValue(LocalDate.now().getMonthValue());
        wheels.get(2).setValue(1);
        confirm.performClick();
        String first = YearMonth.now().atDay(1).toString();
        assertEquals(first, text(income.getWindow().getDecorView(), R.id.tv_activity_invite_friends_income_date_start));
        income.findViewById(R.id.tv_activity_invite_friends_income_query).performClick();
        Host.await(() -> later.getAdapter().getItemCount() == 2);
        // With the start at this month's first day, the first row is the later reward of 20 that
        // the setUp comment places in this month.
        assertEquals("20.00元", text(later.findViewHolderForAdapterPosition(0).itemView, R.id.tv_item_activity_invite_friends_income_other_award));
        // The query sends the start date in the same yyyy-MM-dd form that the field shows.
        assertEquals(first, server.last("user/friendAwardFlow").params.get("startTime"));
    }

    @Test
    public void showsTheTeamLevelsAndTheIdentityChanges() {
        Activity index = openIndex();
        index.findViewById(R.id.tv_activity_invite_friends_index_to_upgrade).performClick();
        Activity team = Host.next(app);
        View page = team.getWindow().getDecorView();
        // The identity text is filled in once the team data loads. The count of 4 matches the four
        // friends the setUp comment says lent at least 10000.
        Host.await(() -> text(page, R.id.tv_activity_invite_friends_details_identity).equals("青橙团长"));
        assertEquals("4", text(page, R.id.tv_activity_invite_friends_details_count));
        assertEquals("青橙", text(page, R.id.tv_activity_invite_friends_details_qingcheng_sj_name));

        team.findViewById(R.id.tv_activity_invite_friends_details_to_identity_record).performClick();
        Activity record = Host.next(app);
        RecyclerView changes = record.findViewById(R.id.rv_activity_invite_friends_identity_record);
        Host.await(() -> changes.getAdapter().getItemCount() == 2);
        View change = changes.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 of the record is the change from 未成团 to 青橙.
        assertEquals("未成团", text(change, R.id.tv_item_activity_invite_friends_identity_record_before_the_change));
        assertEquals("青橙", text(change, R.id.tv_item_activity_invite_friends_identity_record_after_the_change));
    }
}
