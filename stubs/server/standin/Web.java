/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): web pages' data, the crash log upload and the statistics.
 * The article and activity bodies come from data/web.json (the help centre's articles are Discover's); what the app
 * uploads (crash logs, trace events, push tokens) is kept here.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Web implements LendingServer.Part {

    private final LendingServer server;
    private final JSONObject data;
    /** The crash logs received, in order: the text of the uploaded file each. */
    private final List<String> exceptionLogs = Collections.synchronizedList(new ArrayList<String>());
    /** The trace events received, in order: the fields of each request. */
    private final List<Map<String, String>> traces = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The push alias (deviceToken) each user last reported, by user id. */
    private final Map<String, String> pushTokens = Collections.synchronizedMap(new HashMap<String, String>());

    Web(LendingServer server) {
        this.server = server;
        try {
            this.data = new JSONObject(LendingServer.data("web.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "uploadExceptionLog":
                exceptionLogs.add(p.get("exceptionLog"));
                return null;
            case "traceLog":
                traces.add(new LinkedHashMap<>(p));
                return null;
            case "user/addPushToken":
                pushTokens.put(server.accounts.signedIn(p).id, p.get("deviceToken"));
                return null;
            case "article/detail":
                return body("articles", p.get("articleId"), "文章不存在");
            case "activity/detail":
                return body("activities", p.get("activityId"), "活动不存在");
            default:
                return LendingServer.NOT_MINE;
        }
    }

    private JSONObject body(String list, String id, String missing) throws Exception {
        JSONArray items = data.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("id").equals(id)) {
                return LendingServer.object("title", item.getString("title"), "content", item.getString("content"));
            }
        }
        throw new LendingServer.Failure("10001", missing);
    }

    /** The crash logs received so far. */
    public List<String> exceptionLogs() {
        return new ArrayList<>(exceptionLogs);
    }

    /** The trace events received so far, the fields of each. */
    public List<Map<String, String>> traces() {
        return new ArrayList<>(traces);
    }

    /** The push alias the user with this account last reported, or null. */
    public String pushToken(String account) {
        Accounts.User user = server.accounts.usersByPhone.get(account);
        return user == null ? null : pushTokens.get(user.id);
    }
}
