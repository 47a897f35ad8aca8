/*
 * Drives the bank-card change flow end to end under Robolectric, against a local lending server
 * that setUp starts and tearDown stops. setUp registers a user, gives that user an account with an
 * existing card and stores the login, so every test starts signed in. The main test goes from the
 * user-management screen to the card screen and then to the details form. It fills the form
 * through the SignedIn helpers and the photo helper, then checks the request the server received
 * and the card screen after it resumes. The second test answers the photo permission request with
 * refusals.
 */
package callalin.navelorange.personalcenter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import callalin.navelorange.R;
import standin.Host;
import standin.Identity;
import standin.LendingServer;

import static callalin.navelorange.personalcenter.activity.SignedIn.pick;
import static callalin.navelorange.personalcenter.activity.SignedIn.pickBank;
import static callalin.navelorange.personalcenter.activity.SignedIn.started;
import static callalin.navelorange.personalcenter.activity.SignedIn.text;
import static callalin.navelorange.personalcenter.activity.SignedIn.toast;
import static callalin.navelorange.personalcenter.activity.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyUserManageUpdateBankCardActivityTest {

    private static final String PHONE = "13900000041";
    private Application app;
    private LendingServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.serveStandby(app);
        server.addUser(PHONE, "abc12345", "0");
        // Gives the user an existing card, so the card screen has an old number to show before any
        // change.
        server.part(Identity.class).seedAccount(PHONE, "3", "李四", "440306198506124514", "5840", "0308", "6225880112345678");
        SignedIn.logIn(app, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks a photo from the gallery through the image manager a photo button opens, and waits for its compression. */
    private void photo(Activity details, int button, File image) {
        // Each click opens the image-manager dialog anew, so the latest dialog is the one this
        // button just opened.
        details.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_image_manager_gallery).performClick();
        Intent gallery = started(app);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(details).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Taken right after the result is delivered, so the latest dialog is the compression
        // progress; waiting for it to hide means the compressed photo is ready before the next
        // step.
        Dialog compressing = ShadowDialog.getLatestDialog();
        Host.await(() -> !compressing.isShowing());
    }

    @Test
    public void theCardIsChangedWithTwoPhotosAndShownInReview() throws Exception {
        Activity manage = Host.open(new Intent(app, MyUserManageActivity.class));
        manage.findViewById(R.id.ll_activity_my_user_manage_update_bank_card).performClick();
        // Built through a controller rather than Host.open, so the test can later pause and resume
        // this same screen to make it reload.
        ActivityController<MyUserManageUpdateBankCardActivity> controller =
                Robolectric.buildActivity(MyUserManageUpdateBankCardActivity.class, started(app)).setup();
        Activity card = controller.get();
        // Card numbers are shown in groups of four, each complete group followed by a full-width
        // space: 16 digits give four groups and a trailing space, while the 19-digit number
        // checked at the end finishes with three digits and no space.
        Host.await(() -> text(card, R.id.tv_activity_my_user_manage_update_bank_card_id).equals("6225　8801　1234　5678　"));
        card.findViewById(R.id.tv_activity_my_user_manage_update_bank_card_add).performClick();
        Activity details = Host.next(app);
        // Granted before any photo button is clicked, so the buttons go straight to the image
        // manager instead of asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(app, details.findViewById(R.id.tv_update_bank_card_province_and_city), 1);
        pick(app, details.findViewById(R.id.tv_update_bank_card_districts_and_counties), 0);
        pickBank(app, details, details.findViewById(R.id.ll_update_add_bank_card), 0);
        type(details, R.id.et_update_bank_card_id, "6222020200112233445");
        File image = new File(app.getCacheDir(), "card.jpg");
        // A blank 1600 by 1000 image written to the cache is enough input for the app's
        // compression and upload.
        ImageIO.write(new BufferedImage(1600, 1000, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // Submitting with no photos must be stopped on the client, with the message asking for
        // both photos.
        details.findViewById(R.id.tv_updata_bank_card_submit).performClick();
        assertEquals("请上传旧银行卡或旧卡挂失证明、身份证合照", toast());
        photo(details, R.id.iv_activity_my_user_manage_update_bank_card_details_old, image);
        photo(details, R.id.iv_activity_my_user_manage_update_bank_card_details_new, image);

        details.findViewById(R.id.tv_updata_bank_card_submit).performClick();

        assertEquals(MyUserManageUpdateBankCardSuccessActivity.class.getName(), started(app).getComponent().getClassName());
        // The fields are joined into one string so a single assertion shows every value that
        // reached the server.
        Map<String, String> sent = server.last("fuiou/changeCard").params;
        assertEquals("44 5810 0102 6222020200112233445", sent.get("provinceNo") + " " + sent.get("cityNo") + " "
                + sent.get("bankNo") + " " + sent.get("cardNo"));
        // Each photo arrives as a text field; more than 100 characters shows that a real image was
        // encoded, not an empty value.
        assertTrue(sent.get("file1").length() > 100 && sent.get("file2").length() > 100);
        // Pausing and resuming the card screen makes it fetch the card again, and it now shows the
        // new number.
        controller.pause().resume();
        Host.await(() -> card.findViewById(R.id.rl_activity_my_user_manage_update_bank_card_new).getVisibility() == View.VISIBLE);
        assertEquals("6222　0202　0011　2233　445", text(card, R.id.tv_activity_my_user_manage_update_bank_card_id_new));
        assertEquals(View.GONE, card.findViewById(R.id.tv_activity_my_user_manage_update_bank_card_add).getVisibility());
    }

    @Test
    public void refusedPhotoPermissionsAreToldToTheUser() {
        Activity details = Host.open(new Intent(app, MyUserManageUpdateBankCardDetailsActivity.class));
        details.findViewById(R.id.iv_activity_my_user_manage_update_bank_card_details_new).performClick();

        // The details screen asks for two permissions; both are answered as denied, in the same
        // order, to reach the refusal message.
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了拍照、储存卡读取权限,程序可能无法正常使用，请手动打开", toast());
    }
}
