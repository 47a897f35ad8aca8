/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the discover tab: points mall, discount store, activities, tasks, disclosure, help centre.
 * The goods' stock, each user's points records, coupons won and feedback posted are kept in memory
 * (the points themselves are Accounts.User.points; the points and shipping address answer,
 * integral/getIntegralInfo, is Identity's);
 * the lists come from the data files discover_mall.json, discover_pages.json, discover_help.json
 * and discover_tasks.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Discover implements LendingServer.Part {

    /** Goods a page of the discount store holds. */
    static final int STORE_PAGE = 4;

    private final LendingServer server;
    private final List<JSONObject> goods;
    private final JSONObject pages;
    private final JSONObject help;
    private final JSONObject tasks;
    /** Each user's points records, newest first, by user id. */
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    /** Feedback posted: investorId, content, contact, pictures (their count). */
    private final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int nextId = 5001;

    Discover(LendingServer server) {
        this.server = server;
        try {
            goods = list(file("discover_mall.json").getJSONArray("goods"));
            pages = file("discover_pages.json");
            help = file("discover_help.json");
            tasks = file("discover_tasks.json");
            String flashSaleEnd = String.valueOf(System.currentTimeMillis() + 24 * 3600 * 1000L);
            for (JSONObject good : goods) {
                good.put("activityDownCreateTime", "seckill".equals(good.getString("prefecture")) ? flashSaleEnd : "0");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject file(String name) throws JSONException {
        return new JSONObject(LendingServer.data(name).replace("SERVER/", server.url()));
    }

    /** Gives a user points as a reward, with its record (as a sign-in or a task would). */
    public void award(String phone, int points, String title) throws JSONException {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        user.points += points;
        record(user, points, title);
    }

    /** The feedback posted so far. */
    public List<JSONObject> comments() {
        return new ArrayList<>(comments);
    }

    /** The stock left of a good. */
    public int inventory(String goodId) throws JSONException {
        return good(goodId).getInt("inventory");
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "findIndex":
                return LendingServer.object("findBanner", pages.getJSONArray("banners"),
                        "integralGoods", new JSONArray(first(goodsOf("cuffed", ""), STORE_PAGE)),
                        "recentActivity", new JSONArray(first(list(pages.getJSONArray("activities")), 2)));
            case "advertList":
                return pages.getJSONArray("adverts");
            case "user/getCustomer": {
                JSONObject customer = pages.getJSONObject("customer");
                JSONObject answer = new JSONObject(customer.getJSONObject(
                        user(p.get("investorId")) != null ? "exclusive" : "platform").toString());
                JSONObject common = customer.getJSONObject("common");
                for (String key : new String[]{"customerPhone", "platformWechat", "serviceTime"}) {
                    answer.put(key, common.getString(key));
                }
                return answer;
            }
            case "integralgoods/index":
                return LendingServer.object("seckill", new JSONArray(goodsOf("seckill", "")),
                        "cuffed", new JSONArray(first(goodsOf("cuffed", ""), STORE_PAGE)),
                        "gift", new JSONArray(first(goodsOf("gift", ""), STORE_PAGE)));
            case "integralgoods/getIntegralGoods":
                return new JSONArray(page(goodsOf(p.get("prefecture"), p.get("type")), p.get("maxId"), STORE_PAGE));
            case "integralgoods/getIntegralGoodsDetails": {
                JSONObject good = good(p.get("id"));
                if (good == null) {
                    throw new LendingServer.Failure("30002", "商品不存在");
                }
                return good;
            }
            case "integralgoods/conversionIntegralGoods":
                exchange(server.accounts.signedIn(p), p);
                return "";
            case "integral/getIntegralRecord": {
                String type = p.get("type") == null ? "" : p.get("type").trim();
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject record : records(server.accounts.signedIn(p))) {
                    if (type.isEmpty() || type.equals(record.getString("type"))) {
                        shown.add(record);
                    }
                }
                return new JSONArray(page(shown, p.get("maxId"), size(p, 20)));
            }
            case "activity/list":
                return LendingServer.object("list", new JSONArray(
                        page(list(pages.getJSONArray("activities")), p.get("maxId"), size(p, 20))));
            case "award/getTaskList":
                return taskList(user(p.get("investorId")), "1".equals(p.get("type")));
            case "information/disclosure":
                return new JSONArray(page(list(help.getJSONArray("disclosure")), p.get("maxId"), size(p, 20)));
            case "article/questionIndex": {
                List<JSONObject> recommend = new ArrayList<>();
                for (JSONObject question : list(help.getJSONArray("questions"))) {
                    if (question.getBoolean("recommend")) {
                        recommend.add(question);
                    }
                }
                return LendingServer.object("classify", help.getJSONArray("classify"),
                        "recommend", new JSONArray(page(recommend, p.get("maxId"), size(p, 20))));
            }
            case "article/questionList": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject question : list(help.getJSONArray("questions"))) {
                    if (question.getString("categaryId").equals(p.get("categaryId"))) {
                        found.add(question);
                    }
                }
                return LendingServer.object("list", new JSONArray(page(found, p.get("maxId"), size(p, 20))));
            }
            case "article/questionSearch": {
                String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject question : list(help.getJSONArray("questions"))) {
                    if (!keyword.isEmpty() && question.getString("title").contains(keyword)) {
                        found.add(question);
                    }
                }
                return LendingServer.object("list", new JSONArray(page(found, p.get("maxId"), size(p, 20))));
            }
            case "article/detail":
                // a help centre question's answer; the other articles are Web's
                for (JSONObject question : list(help.getJSONArray("questions"))) {
                    if (question.getString("id").equals(p.get("articleId"))) {
                        return LendingServer.object("title", question.getString("title"), "content", question.getString("content"));
                    }
                }
                return LendingServer.NOT_MINE;
            case "addComment": {
                if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                    throw new LendingServer.Failure("30005", "请输入反馈意见");
                }
                String files = p.get("files");
                comments.add(LendingServer.object("investorId", p.get("investorId"), "content", p.get("content"),
                        "contact", p.get("contact"), "pictures", files == null || files.isEmpty() ? 0 : files.split(",").length));
                return "";
            }
            default:
                return LendingServer.NOT_MINE;
        }
    }

    /** Exchanges count of a good for points: the stock and the points must cover it. */
    private void exchange(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject good = good(p.get("id"));
        if (good == null) {
            throw new LendingServer.Failure("30002", "商品不存在");
        }
        int count = Integer.parseInt(p.get("count").trim());
        if (count < 1 || count > good.getInt("inventory")) {
            throw new LendingServer.Failure("30003", "库存不足");
        }
        int cost = price(good) * count;
        if (user.points < cost) {
            throw new LendingServer.Failure("30001", "积分不足");
        }
        user.points -= cost;
        good.put("inventory", String.valueOf(good.getInt("inventory") - count));
        record(user, -cost, "兑换" + good.getString("name") + (count > 1 ? "×" + count : ""));
        JSONObject award = good.optJSONObject("goodsAward");
        for (int i = 0; award != null && i < count; i++) {
            long now = System.currentTimeMillis();
            // the coupon as the good's award names it (amount, kind, conditions, source), with an id apart from the money part's
            user.coupons.add(new JSONObject(award.toString()).put("id", "mall-" + nextId++).put("createTime", String.valueOf(now))
                    .put("endTime", String.valueOf(now + 30 * 24 * 3600 * 1000L)).put("useTime", "").put("status", "1"));
        }
    }

    /** A good's price in points: its current price when above 0, else its original cost. */
    static int price(JSONObject good) throws JSONException {
        double current = Double.parseDouble(good.getString("currentMarketPrice"));
        return (int) (current > 0 ? current : Double.parseDouble(good.getString("originalCost")));
    }

    /** Adds a line to the user's points record (integral below 0 a spending, else a reward); other parts that change points may call it. */
    void record(Accounts.User user, int integral, String title) throws JSONException {
        records(user).add(0, LendingServer.object("id", String.valueOf(nextId++), "integral", String.valueOf(integral),
                "title", title, "createTime", String.valueOf(System.currentTimeMillis()), "type", integral < 0 ? "1" : "2"));
    }

    private List<JSONObject> records(Accounts.User user) {
        return records.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    /** The tasks not yet done (or, done true, those done) by the user, null for a guest. */
    private JSONObject taskList(Accounts.User user, boolean done) throws JSONException {
        JSONObject answer = new JSONObject();
        for (String group : new String[]{"everyday", "newbie", "advance"}) {
            JSONArray shown = new JSONArray();
            for (JSONObject task : list(tasks.getJSONArray(group))) {
                String when = task.optString("doneWhen");
                boolean isDone = user != null && ("registered".equals(when)
                        || "opened".equals(when) && !"0".equals(user.status) && !"1".equals(user.status)
                        || "invested".equals(when) && !user.investments.isEmpty()
                        || "signedToday".equals(when) && server.part(Engagement.class).signedToday(user)
                        || "recharged".equals(when) && server.part(Money.class).recharged(user));
                if (isDone == done) {
                    shown.put(task);
                }
            }
            answer.put(group, shown);
        }
        return answer;
    }

    private Accounts.User user(String id) {
        for (Accounts.User user : server.accounts.usersByPhone.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject good(String id) throws JSONException {
        for (JSONObject good : goods) {
            if (good.getString("id").equals(id)) {
                return good;
            }
        }
        return null;
    }

    /** The goods of a prefecture, all or of one type. */
    private List<JSONObject> goodsOf(String prefecture, String type) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject good : goods) {
            if (good.getString("prefecture").equals(prefecture)
                    && (type == null || type.isEmpty() || type.equals(good.getString("type")))) {
                found.add(good);
            }
        }
        return found;
    }

    private static int size(Map<String, String> p, int otherwise) {
        String size = p.get("pageSize");
        return size == null || size.isEmpty() ? otherwise : Integer.parseInt(size);
    }

    /** The items after the one whose id is maxId (from the first when it is empty), at most size. */
    private static List<JSONObject> page(List<JSONObject> items, String maxId, int size) throws JSONException {
        int from = 0;
        if (maxId != null && !maxId.trim().isEmpty()) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getString("id").equals(maxId.trim())) {
                    from = i + 1;
                }
            }
        }
        return first(items.subList(from, items.size()), size);
    }

    private static List<JSONObject> first(List<JSONObject> items, int size) {
        return new ArrayList<>(items.subList(0, Math.min(size, items.size())));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }
}
