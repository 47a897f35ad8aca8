/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the lending tab's product lists and
 * the product details (the product, its bid records, its repayment plan, the borrowings behind it and their assets),
 * from data/products.json. The products are kept in memory: what has been lent on each (amountNow, so its remaining
 * amount) follows the purchases the investing part makes through lend().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Products implements LendingServer.Part {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final LendingServer server;
    /** The products by id, in the data file's order, in the shape product/list and product/detail answer. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Each product's bid records (id, phone, amount, createTime), newest first. */
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    /** The borrowings behind the products, by bid id, in the shape asset/getAssetDetails answers. */
    private final Map<String, JSONObject> assets = new HashMap<>();
    private int nextRecordId = 1000;

    Products(LendingServer server) {
        this.server = server;
        try {
            JSONObject data = new JSONObject(LendingServer.data("products.json").replace("SERVER/", server.url()));
            long now = System.currentTimeMillis();
            JSONArray list = data.getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                JSONObject product = list.getJSONObject(i);
                String id = product.getString("id");
                product.put("indate", String.valueOf(now + product.getLong("indateDays") * DAY));
                product.put("bidId", product.getJSONArray("bids").getString(0));
                JSONArray logs = product.getJSONArray("logs");
                for (int j = 0; j < logs.length(); j++) {
                    JSONObject log = logs.getJSONObject(j);
                    log.put("createTime", String.valueOf(now - log.getLong("daysAgo") * DAY));
                }
                List<JSONObject> bidRecords = new ArrayList<>();
                JSONArray given = (JSONArray) product.remove("records");
                for (int j = 0; j < given.length(); j++) {
                    JSONObject record = given.getJSONObject(j);
                    record.put("createTime", String.valueOf(now - record.getLong("daysAgo") * DAY));
                    bidRecords.add(0, record);
                }
                records.put(id, bidRecords);
                products.put(id, product);
            }
            JSONArray assetList = data.getJSONArray("assets");
            for (int i = 0; i < assetList.length(); i++) {
                assets.put(assetList.getJSONObject(i).getString("bidId"), assetList.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The product with that id, as kept (amountNow is what has been lent so far), or null. */
    synchronized JSONObject product(String id) {
        return products.get(id);
    }

    /** What can still be lent on the product. */
    synchronized int remaining(JSONObject product) {
        return Math.max(0, product.optInt("releaseAmount") - product.optInt("amountNow"));
    }

    /** The products open for lending, in the data file's order. */
    synchronized List<JSONObject> raising() {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject product : products.values()) {
            if ("2".equals(product.optString("status")) && remaining(product) > 0) {
                open.add(product);
            }
        }
        return open;
    }

    /**
     * Lends the amount on a raising product for the user: what has been lent grows, a bid record is added, and when
     * nothing remains the product is loaned and repaying (status 4), and so are the purchases of it
     * (Accounts.User.investments; the one this lending makes takes the product's status). Answers the bid record.
     */
    synchronized JSONObject lend(String productId, Accounts.User user, int amount) throws LendingServer.Failure, JSONException {
        JSONObject product = products.get(productId);
        if (product == null) {
            throw new LendingServer.Failure("30001", "产品不存在");
        }
        if (!"2".equals(product.getString("status")) || remaining(product) == 0) {
            throw new LendingServer.Failure("30002", "该产品已停止募集");
        }
        if (amount > remaining(product)) {
            throw new LendingServer.Failure("30003", "剩余可投金额不足");
        }
        long now = System.currentTimeMillis();
        product.put("amountNow", product.getInt("amountNow") + amount);
        if (remaining(product) == 0) {
            product.put("status", "4");
            for (String type : new String[]{"2", "3", "4"}) {
                product.getJSONArray("logs").put(LendingServer.object("type", type, "createTime", String.valueOf(now)));
            }
            for (Accounts.User buyer : server.accounts.usersByPhone.values()) {
                for (JSONObject investment : buyer.investments) {
                    if (productId.equals(investment.optString("productId")) && "2".equals(investment.optString("status"))) {
                        investment.put("status", "4");
                    }
                }
            }
        }
        JSONObject record = LendingServer.object("id", String.valueOf(nextRecordId++), "phone", user.phone,
                "amount", amount, "createTime", String.valueOf(now));
        records.get(productId).add(0, record);
        return record;
    }

    /** Seeds a purchase a registered user made before: lends the amount and adds it to the user's investments. */
    public synchronized void seedInvestment(String phone, String productId, int amount) throws Exception {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        JSONObject record = lend(productId, user, amount);
        JSONObject product = products.get(productId);
        user.investments.add(LendingServer.object("id", record.getString("id"), "productId", productId,
                "title", product.getString("name"), "amount", amount, "repayRate", product.getString("repayRate"),
                "period", product.getString("period"), "periodUnit", product.getString("periodUnit"),
                "status", "4".equals(product.getString("status")) ? "4" : "2", "createTime", record.getString("createTime")));
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "product/list": {
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject product : products.values()) {
                    if (matches(product, p)) {
                        shown.add(product);
                    }
                }
                return LendingServer.object("list", page(shown, p, 10));
            }
            case "product/detail": {
                JSONObject product = known(p.get("productId"));
                JSONObject detail = new JSONObject(product.toString());
                Accounts.User user = visitorOr(p);
                // the novice plan is for users who have not lent yet
                detail.put("isInvest", String.valueOf(user != null && !user.investments.isEmpty()));
                detail.put("invertCount", String.valueOf(records.get(product.getString("id")).size()));
                return detail;
            }
            case "product/investRecordList":
                return LendingServer.object("list", page(records.get(known(p.get("productId")).getString("id")), p, 20));
            case "product/repayPlanList":
                return page(plan(known(p.get("productId"))), p, 20);
            case "product/activityAwardInfo":
                return known(p.get("productId")).optJSONObject("award");
            case "asset/getAssetDetails":
                return asset(p.get("bidId"));
            case "bid/productBids": {
                JSONArray bids = known(p.get("productId")).getJSONArray("bids");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < bids.length(); i++) {
                    answer.put(LendingServer.object("id", bids.getString(i), "name", asset(bids.getString(i)).getString("name")));
                }
                return answer;
            }
            case "bid/detail":
                return bidDetail(asset(p.get("bidId")));
            default:
                return LendingServer.NOT_MINE;
        }
    }

    private JSONObject known(String productId) throws LendingServer.Failure {
        JSONObject product = products.get(productId);
        if (product == null) {
            throw new LendingServer.Failure("30001", "产品不存在");
        }
        return product;
    }

    private JSONObject asset(String bidId) throws LendingServer.Failure {
        JSONObject asset = assets.get(bidId);
        if (asset == null) {
            throw new LendingServer.Failure("30004", "标的不存在");
        }
        return asset;
    }

    /** The signed-in user the request carries, or null for a visitor. */
    private Accounts.User visitorOr(Map<String, String> p) {
        try {
            return server.accounts.signedIn(p);
        } catch (LendingServer.Failure visitor) {
            return null;
        }
    }

    /** Whether the product passes the list's filters: category ("0" all), period and unit, rate range [minRate, maxRate). */
    private static boolean matches(JSONObject product, Map<String, String> p) {
        String category = p.get("productCategoryId");
        if (category != null && !category.isEmpty() && !"0".equals(category) && !category.equals(product.optString("productCategoryId"))) {
            return false;
        }
        if (p.get("period") != null && !p.get("period").equals(product.optString("period"))) {
            return false;
        }
        if (p.get("periodUnit") != null && !p.get("periodUnit").equals(product.optString("periodUnit"))) {
            return false;
        }
        double rate = product.optDouble("repayRate");
        if (p.get("minRate") != null && !p.get("minRate").isEmpty() && rate < Double.parseDouble(p.get("minRate"))) {
            return false;
        }
        return p.get("maxRate") == null || p.get("maxRate").isEmpty() || rate < Double.parseDouble(p.get("maxRate"));
    }

    /** One page of rows: those after the row whose id is maxId (from the first when no row has it), pageSize of them. */
    static JSONArray page(List<JSONObject> rows, Map<String, String> p, int pageSize) {
        int from = 0;
        String maxId = p.get("maxId");
        for (int i = 0; maxId != null && !maxId.isEmpty() && i < rows.size(); i++) {
            if (maxId.equals(rows.get(i).optString("id"))) {
                from = i + 1;
            }
        }
        int size = p.get("pageSize") != null ? Integer.parseInt(p.get("pageSize")) : pageSize;
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.size() && page.length() < size; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /**
     * The repayment plan of a loaned product (repaying or repaid; none before the loan): from the loan day, monthly
     * interest and the principal at the end (repayType 1), equal monthly instalments (2), or all at the end (3).
     */
    private static List<JSONObject> plan(JSONObject product) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        String status = product.getString("status");
        if (!"4".equals(status) && !"5".equals(status)) {
            return rows;
        }
        long loaned = System.currentTimeMillis();
        JSONArray logs = product.getJSONArray("logs");
        for (int i = 0; i < logs.length(); i++) {
            if ("3".equals(logs.getJSONObject(i).getString("type"))) {
                loaned = logs.getJSONObject(i).getLong("createTime");
            }
        }
        double principal = product.getInt("releaseAmount");
        double monthly = principal * product.getDouble("repayRate") / 100 / 12;
        int months = "1".equals(product.getString("periodUnit")) ? product.getInt("period") : 1;
        String repayType = product.getString("repayType");
        int count = "3".equals(repayType) ? 1 : months;
        for (int i = 1; i <= count; i++) {
            double amount;
            if ("3".equals(repayType)) {
                amount = principal + ("1".equals(product.getString("periodUnit")) ? monthly * months
                        : principal * product.getDouble("repayRate") / 100 / 365 * product.getInt("period"));
            } else if ("2".equals(repayType)) {
                double r = monthly / principal;
                amount = principal * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
            } else {
                amount = monthly + (i == count ? principal : 0);
            }
            long day = "1".equals(product.getString("periodUnit")) ? loaned + i * 30L * DAY : loaned + product.getInt("period") * DAY;
            rows.add(LendingServer.object("id", product.getString("id") + "-" + i, "repayDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day)),
                    "amount", String.format("%.2f", amount)));
        }
        return rows;
    }

    /** A borrowing in the shape bid/detail answers: the asset's kind, description and size, the borrower, the proofs. */
    private static JSONObject bidDetail(JSONObject asset) throws JSONException {
        JSONObject detail = LendingServer.object("id", asset.getString("bidId"), "reason", asset.getString("reason"),
                "repayGuarantee", asset.getString("repayGuarantee"), "originalBorrowerId", "0",
                "borrower", asset.getJSONObject("borrower"), "pics", asset.getJSONArray("pics"));
        JSONObject house = asset.optJSONObject("assetHouse");
        JSONObject car = asset.optJSONObject("assetCar");
        if (house != null) {
            detail.put("assetType", "1").put("assetDesc", house.getString("address")).put("assetSize", house.getString("square"))
                    .put("assetValue", house.getString("assetValue"));
        } else if (car != null) {
            detail.put("assetType", "2").put("assetDesc", car.getString("licenseNo")).put("assetSize", car.getString("mileage"))
                    .put("assetBrand", car.getString("brand")).put("assetValue", car.getString("assetValue"));
        } else {
            detail.put("assetType", "0");
        }
        return detail;
    }
}
