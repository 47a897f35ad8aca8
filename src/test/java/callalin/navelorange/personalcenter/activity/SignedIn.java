/*
 * Shared helpers for the account tests in this package. The login methods go through the app's own
 * request code, so a login stores exactly the user the app would store. The other helpers drive
 * the UI pieces the tests reach in the same way: toasts, text fields, wheel popups, the bank list
 * and started intents. They wait with Host.await, so each returns only once the app has reached
 * the state it needs. submit posts a depository page's form over HTTP to the server it names, and
 * texts gathers the visible text of a screen.
 */
package callalin.navelorange.personalcenter.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import org.xutils.http.RequestParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;
import standin.Money;

import static org.robolectric.Shadows.shadowOf;

/** For the identity and account tests: a user the server knows, logged in as the login screen leaves one. */
public class SignedIn {

    /** Seeds a user of the given status on the server, logs in through the app's request and stores the user. */
    public static UserEntity logIn(Application app, LendingServer server, String phone, String status) {
        // Every user made here gets the same password, which the two-argument logIn relies on.
        server.addUser(phone, "abc12345", status);
        return logIn(app, phone);
    }

    /** Logs a user the server has (password abc12345) in through the app's request and stores the user. */
    public static UserEntity logIn(Application app, String phone) {
        // The cast fails with a ClassCastException if the login answered with a message instead of
        // a user, so a failed login stops the test here.
        UserEntity user = (UserEntity) login(app, phone, "abc12345");
        PreferenceUtils.saveUser(app, user.objectToString());
        return user;
    }

    /** The answer to a login request through the app's own request: the user, or the failure's message. */
    public static Object login(Application app, String phone, String password) {
        // The URL comes from the app's own server setting, so the request goes to whatever server
        // the test started.
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("user/login"));
        params.addBodyParameter("account", phone);
        params.addBodyParameter("password", password);
        // The listener adds its answer here, and waiting for the list to fill turns the
        // asynchronous request into a return value. The answer is a UserEntity on success, the
        // server's message on failure, or the string "out" on a logged-out answer.
        List<Object> answers = new ArrayList<>();
        NetworkRequestsUtils.getInstance().onRequestPost(app, 4, params, new UserEntity(), new RequsetUtils.OnNetRequsetListening() {
            @Override
            public void onSuccess(BaseEntity baseEntity, int flag) {
                answers.add(baseEntity);
            }

            @Override
            public void onFailure(MsgEntity msgEntity, int flag) {
                answers.add(msgEntity.msg);
            }

            @Override
            public void onOutLogin(int flag) {
                answers.add("out");
            }
        });
        Host.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** The logged-in user recharges the amount (in cents) through the server's recharge routes, as the recharge screens do. */
    public static void recharge(LendingServer server, UserEntity user, String cents) throws Exception {
        Money money = server.part(Money.class);
        // Copied into a HashMap because Map.of is immutable and the later steps add serialNo,
        // phone and code.
        Map<String, String> p = new HashMap<>(Map.of("account", user.account, "token", user.token, "amt", cents));
        // The first route opens the recharge and returns its serial, which both later steps must
        // carry.
        p.put("serialNo", ((JSONObject) money.route("fuiou/rechargeParams", p)).getString("mchnt_txn_ssn"));
        p.put("phone", user.phone);
        money.route("fuiou/rechargeQuickMessage", p);
        // The code that the message step produced is read back from the server and sent with the
        // final step, as a user would type it.
        p.put("code", money.lastCode());
        money.route("fuiou/rechargeQuick", p);
    }

    /** The text of the app's own toast view in the latest toast. */
    public static String toast() {
        // Throws a NullPointerException if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tost_view)).getText().toString();
    }

    /**
     * setText fires the field's text watchers as typing would, so screens that react to changes
     * update at once.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a row that opens a one-column wheel, waits for it and confirms the item at the index. */
    public static void pick(Application app, View row, int index) {
        // The popup open before the click is remembered, so the wait ends only on a new one that
        // is showing.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        row.performClick();
        Host.await(() -> shadowOf(app).getLatestPopupWindow() != before && shadowOf(app).getLatestPopupWindow().isShowing());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView<?>) popup.findViewById(R.id.wv_popupwindow_select_one)).setSelection(index);
        popup.findViewById(R.id.tv_popupwindow_select_two_confirm).performClick();
    }

    /** Clicks the row that opens the bank list, picks the bank at the index and hands the pick back. */
    public static void pickBank(Application app, Activity activity, View row, int index) {
        row.performClick();
        Activity select = Host.next(app);
        ListView list = select.findViewById(R.id.lv_activity_back_card_select);
        // The bank list loads from the server, so the wait needs enough rows for the index before
        // clicking.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > index);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        Host.await(select::isFinishing);
        // The select screen's result code and intent are handed to the calling activity's
        // onActivityResult through receiveResult, as on a normal return.
        shadowOf(activity).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the app to start another activity and gives its intent, unopened. */
    public static Intent started(Application app) {
        // A one-element array is used because the lambda can only capture effectively final
        // variables. getNextStartedActivity removes each intent it returns, so successive calls
        // give successive starts.
        Intent[] started = new Intent[1];
        Host.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Posts a depository page's form (the HTML the app hands to its web screen) to its action, as the browser
     * does, with what the user enters on that page; gives the answer.
     */
    public static JSONObject submit(String page, String... entered) throws Exception {
        // Only the first action attribute is used; if the page has none, group(1) below throws
        // IllegalStateException.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        action.find();
        StringBuilder form = new StringBuilder();
        // Every name/value pair is sent in page order with its value URL-encoded; names need no
        // encoding because the pattern matches only word characters.
        Matcher field = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (field.find()) {
            form.append(form.length() == 0 ? "" : "&").append(field.group(1)).append('=')
                    .append(URLEncoder.encode(field.group(2), "UTF-8"));
        }
        // entered alternates field names and values, so its length must be even, or indexing the
        // last name's value throws.
        for (int i = 0; i < entered.length; i += 2) {
            form.append('&').append(entered[i]).append('=').append(URLEncoder.encode(entered[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // With output enabled and no method set, HttpURLConnection sends a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The body is read as UTF-8 JSON; a non-2xx status makes getInputStream throw instead.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The texts a screen shows, in order, joined by " | ". */
    public static String texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews, so their texts count too; empty texts are left
        // out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
