/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the launch screens, the home tab and its notices, the update check and skin.
 * The home tab's products are the lending part's (Products), its notices the message centre's (data/messages.json);
 * the rest comes from data/home.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

public class Home implements LendingServer.Part {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int NOTICES_SHOWN = 3;
    private static final int RECOMMENDED = 3;

    private final LendingServer server;
    private final JSONObject home;
    /** The latest version of the app: vesion (its name), versionCode, desc, link, isForce. */
    private JSONObject version;

    Home(LendingServer server) {
        this.server = server;
        try {
            home = new JSONObject(LendingServer.data("home.json").replace("SERVER/", server.url()));
            version = home.getJSONObject("version");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Offers the skin until endDays from now (the data's skin has ended): apps fetching it then wear it. */
    public synchronized void offerSkin(int endDays) throws JSONException {
        home.getJSONObject("skin").put("endDays", endDays);
    }

    /** Publishes a new version of the app: the update check names it to apps with a lower versionCode. */
    public synchronized void publishVersion(String name, int versionCode, String desc) throws JSONException {
        version = new JSONObject(version.toString()).put("vesion", name).put("versionCode", versionCode).put("desc", desc);
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "launchAD": {
                JSONObject ad = new JSONObject(home.getJSONObject("launchAD").toString());
                long now = System.currentTimeMillis();
                return ad.put("startTime", String.valueOf(now - DAY)).put("endTime", String.valueOf(now + ad.getLong("endDays") * DAY));
            }
            case "skinPo": {
                JSONObject skin = new JSONObject(home.getJSONObject("skin").toString());
                long now = System.currentTimeMillis();
                return skin.put("startTime", String.valueOf(now - DAY)).put("endTime", String.valueOf(now + skin.getLong("endDays") * DAY));
            }
            case "getDialog": {
                JSONObject answer = LendingServer.object("dataVesion", dataVersion());
                if (newer(p)) {
                    answer.put("dialog", LendingServer.object("id", "32", "dialogType", "2", "objectType", "3", "title", "版本更新"));
                    answer.put("clientVesionInfo", clientVersion());
                } else {
                    answer.put("dialog", home.getJSONObject("dialog"));
                }
                return answer;
            }
            case "check":
                return LendingServer.object("dataVesion", dataVersion(), "clientVesionInfo", clientVersion());
            case "index": {
                Products products = server.part(Products.class);
                JSONObject novice = null;
                JSONArray recommended = new JSONArray();
                for (JSONObject product : products.raising()) {
                    if ("921".equals(product.getString("productCategoryId"))) {
                        novice = novice == null ? product : novice;
                    } else if (recommended.length() < RECOMMENDED) {
                        recommended.put(product);
                    }
                }
                JSONObject index = LendingServer.object("isSignIn", signedInToday(p), "carousel", home.getJSONArray("carousel"),
                        "noticeList", notices(), "remcommendProductList", recommended);
                if (novice != null) {
                    index.put("noviceProduct", novice);
                }
                return index;
            }
            default:
                return LendingServer.NOT_MINE;
        }
    }

    /** The init data's version: the app fetches init again when it differs from the one it holds. */
    private String dataVersion() throws JSONException {
        return new JSONObject(server.initData()).getJSONObject("data").getString("dataVesion");
    }

    private JSONObject clientVersion() throws JSONException {
        return LendingServer.object("vesion", version.getString("vesion"), "desc", version.getString("desc"),
                "link", version.getString("link"), "isForce", version.getString("isForce"));
    }

    /** Whether the latest version is newer than the app that asks (its versionCode). */
    private boolean newer(Map<String, String> p) throws JSONException {
        String code = p.get("versionCode");
        return code != null && !code.isEmpty() && version.getInt("versionCode") > Integer.parseInt(code);
    }

    /** "1" when the signed-in user has signed in today (the sign-in part keeps that), else "0". */
    private String signedInToday(Map<String, String> p) {
        try {
            server.accounts.signedIn(p);
            Object info = server.part(Engagement.class).route("integral/getUserSignInInfo", p);
            return ((JSONObject) info).getString("isSignIn");
        } catch (Exception visitor) {
            return "0";
        }
    }

    /** The newest notices of the message centre, with their dates as times. */
    private static JSONArray notices() throws JSONException {
        JSONArray all = new JSONObject(LendingServer.data("messages.json")).getJSONArray("notices");
        JSONArray shown = new JSONArray();
        for (int i = 0; i < all.length() && i < NOTICES_SHOWN; i++) {
            JSONObject notice = new JSONObject(all.getJSONObject(i).toString());
            long time = LocalDate.parse(notice.getString("date")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            shown.put(notice.put("createTime", String.valueOf(time)));
        }
        return shown;
    }
}
