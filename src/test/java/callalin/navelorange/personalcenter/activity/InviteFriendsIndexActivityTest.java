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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callalin.navelorange.R;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Accounts;
import standin.Host;
import standin.LendingServer;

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
        JSONObject user = (JSONObject) server.part(Accounts.class).route("user/login",
                Map.of("account", PHONE, "password", "abc12345"));
        UserEntity entity = new UserEntity();
        entity.initWithJson(new JSONObject().put("data", user));
        PreferenceUtils.saveUser(app, entity.objectToString());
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
        Host.await(() -> text(index.getWindow().getDecorView(), R.id.tv_activity_invite_friends_index_count).equals("2"));
        assertEquals("154.50", text(index.getWindow().getDecorView(), R.id.tv_activity_invite_friends_index_received_total));
        return index;
    }

    @Test
    public void theSharePanelsQrCodeDecodesBackToTheInviteLink() throws Exception {
        Activity index = openIndex();
        index.findViewById(R.id.tv_activity_invite_friends_index_share).performClick();
        Host.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.ll_popupwindow_invite_friends_ewm).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_popupwindow_invite_friends_2).getVisibility());

        Bitmap code = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.iv_popupwindow_invite_friends_ewm)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("https://www.lending-app.example/invite?inviter=" + PHONE, link);
    }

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
        assertEquals("65.00", text(income.getWindow().getDecorView(), R.id.tv_activity_invite_friends_income_firstMonth));
        RecyclerView months = income.findViewById(R.id.rv_activity_invite_friends_income_first_month);
        Host.await(() -> months.getAdapter().getItemCount() == 3);
        View april = months.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024年04月", text(april, R.id.tv_item_activity_invite_friends_income_date));
        april.performClick();

        Activity month = Host.next(app);
        assertEquals("2024-04", text(month.getWindow().getDecorView(), R.id.tv_activity_invite_friends_income_date));
        RecyclerView details = month.findViewById(R.id.rv_activity_invite_friends_month_income_details);
        Host.await(() -> details.getAdapter().getItemCount() == 3);

        income.findViewById(R.id.ll_activity_invite_friends_income_to_other).performClick();
        RecyclerView later = income.findViewById(R.id.rv_activity_invite_friends_income_other);
        Host.await(() -> later.getAdapter().getItemCount() == 4);
        income.findViewById(R.id.tv_activity_invite_friends_income_date_start).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        View confirm = null;
        for (View view : all(picker.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            } else if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                confirm = view;
            }
        }
        wheels.get(0).setValue(2024);
        wheels.get(1).setValue(3);
        wheels.get(2).setValue(1);
        confirm.performClick();
        assertEquals("2024-03-01", text(income.getWindow().getDecorView(), R.id.tv_activity_invite_friends_income_date_start));
        income.findViewById(R.id.tv_activity_invite_friends_income_query).performClick();
        Host.await(() -> later.getAdapter().getItemCount() == 3);
        assertEquals("2024-03-01", server.last("user/friendAwardFlow").params.get("startTime"));
    }

    @Test
    public void showsTheTeamLevelsAndTheIdentityChanges() {
        Activity index = openIndex();
        index.findViewById(R.id.tv_activity_invite_friends_index_to_upgrade).performClick();
        Activity team = Host.next(app);
        View page = team.getWindow().getDecorView();
        Host.await(() -> text(page, R.id.tv_activity_invite_friends_details_identity).equals("青橙团长"));
        assertEquals("3", text(page, R.id.tv_activity_invite_friends_details_count));
        assertEquals("青橙", text(page, R.id.tv_activity_invite_friends_details_qingcheng_sj_name));

        team.findViewById(R.id.tv_activity_invite_friends_details_to_identity_record).performClick();
        Activity record = Host.next(app);
        RecyclerView changes = record.findViewById(R.id.rv_activity_invite_friends_identity_record);
        Host.await(() -> changes.getAdapter().getItemCount() == 3);
        assertEquals("青橙", text(changes.findViewHolderForAdapterPosition(0).itemView,
                R.id.tv_item_activity_invite_friends_identity_record_after_the_change));
    }
}
