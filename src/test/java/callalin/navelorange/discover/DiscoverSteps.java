/*
 * Helpers shared by the discover tests for driving screens under Robolectric. They open the home
 * screen's discover tab, tap grid and list items, and log a user in through the app's own network
 * request. They also read the latest toast, the latest dialog and the texts of list rows. Host
 * supplies the steps for opening activities, running pending work, taking the next started screen
 * and waiting. Callers keep the order the helpers need: open before grid, and logIn before screens
 * whose requests need a user.
 */
package callalin.navelorange.discover;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import callalin.navelorange.R;
import callalin.navelorange.base.BaseEntity;
import callalin.navelorange.login.entity.UserEntity;
import callalin.navelorange.main.activity.HomeActivity;
import callalin.navelorange.network.MsgEntity;
import callalin.navelorange.network.NetworkRequestsUtils;
import callalin.navelorange.network.RequsetUtils;
import callalin.navelorange.tools.PreferenceUtils;
import standin.Host;
import standin.LendingServer;

/** What the discover tests share: the discover tab, its grid, a logged-in user, the last toast and dialog, a list's rows. */
final class DiscoverSteps {

    private DiscoverSteps() {
    }

    /** Opens the home screen and taps its discover tab. */
    static Activity open(Application app) {
        Activity home = Host.open(new Intent(app, HomeActivity.class));
        // settle lets the discover fragment be added before tab looks it up by tag. Without it,
        // the lookup could find no fragment.
        home.findViewById(R.id.ll_activity_home_discover).performClick();
        Host.settle();
        return home;
    }

    /** The discover tab's view (the home tab holds views of the same ids). */
    static View tab(Activity home) {
        // Searching only inside this fragment's view avoids matching the home tab's views, which
        // share the same ids.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("discoverFragment").getView();
    }

    /** Taps the discover grid's item at position and opens the screen it starts. */
    static Activity grid(Application app, Activity home, int position) {
        // The grid is searched in the discover tab only, and Host.next then hands back the screen
        // this click started.
        click((AdapterView<?>) tab(home).findViewById(R.id.gv_new_discover), position);
        return Host.next(app);
    }

    /** Taps an item of a list or grid. */
    static void click(AdapterView<?> list, int position) {
        // A fresh row is built from the adapter and passed to performItemClick with its id. That
        // runs the list's item click listener even when the row is not laid out on screen.
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
    }

    /** A registered user with an opened account, logged in through the app's own request. */
    static UserEntity logIn(Application app, LendingServer server, String phone) {
        // The server account is created with the same password that the login request then sends.
        server.addUser(phone, "abc12345", "2");
        RequestParams params = new RequestParams(NetworkRequestsUtils.getInstance().getUrl("user/login"));
        params.addBodyParameter("account", phone);
        params.addBodyParameter("password", "abc12345");
        List<BaseEntity> answers = new ArrayList<>();
        // Either callback adds to answers, so the wait below also ends on a failed login. The
        // UserEntity cast then fails instead of the test hanging.
        NetworkRequestsUtils.getInstance().onRequestPost(app, 4, params, new UserEntity(), new RequsetUtils.OnNetRequsetListening() {
            @Override
            public void onSuccess(BaseEntity baseEntity, int tag) {
                answers.add(baseEntity);
            }

            @Override
            public void onFailure(MsgEntity msgEntity, int tag) {
                answers.add(msgEntity);
            }

            @Override
            public void onOutLogin(int tag) {
            }
        });
        Host.await(() -> !answers.isEmpty());
        UserEntity user = (UserEntity) answers.get(0);
        // Storing the user in preferences keeps the login for later screens. The tests' clearUser
        // in setUp removes it again.
        PreferenceUtils.saveUser(app, user.objectToString());
        return user;
    }

    /** The text of the latest toast, plain or in the app's own toast view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The app's own toast view keeps its text in tv_tost_view, which getTextOfLatestToast
        // would not read, so that view is checked first. Plain toasts fall back to the shadow's
        // text.
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_tost_view) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_tost_view)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The adapter a list shows, without the header and footer rows a pull-to-refresh list adds. */
    static Adapter rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // A HeaderViewListAdapter counts its header and footer rows. Unwrapping it makes position
        // 0 the first data row and getCount the number of data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row at position of a list, made by its adapter. */
    static View row(AdapterView<?> list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** The texts a row shows, joined by "|". */
    static String texts(View view) {
        // A TextView gives its own text, and a ViewGroup joins the non-empty texts of its
        // children, depth first. Any other view gives "" and is dropped by its parent. For
        // example, children "A", "" and "B" give "A|B".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return String.join("|", texts);
    }

    /** The first text of each row of a list. */
    static List<String> titles(AdapterView<?> list, int id) {
        List<String> titles = new ArrayList<>();
        // The count and the rows come from the unwrapped adapter, so header rows are skipped. A
        // row without the given id fails with a NullPointerException.
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.add(text(row(list, i), id));
        }
        return titles;
    }
}
