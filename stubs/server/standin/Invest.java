/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): buying products and credit assignments, appointment bidding, auto-invest, experience money.
 *
 * A purchase goes through the lending part (Products.lend checks the product's status and remaining amount and records
 * the bid), lowers the shared balance, uses up the coupon picked (Accounts.User.coupons, shape as in Money) and adds an
 * investment to Accounts.User.investments (shape as in Products.seedInvestment). A credit assignment is bought from the
 * transfers the money part keeps (Money.transfers); the principal bought leaves the seller's investment's plan
 * (Money.phases). What only this part keeps, by user id: the appointment orders,
 * the auto-invest settings, the experience tickets and the experience investments; lists from data/invest.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Invest implements LendingServer.Part {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final LendingServer server;
    private final JSONObject data;
    private int nextId = 7000;
    /**
     * The appointment orders, oldest first: id, investorId, amount, period, periodUnit, repayRate, investorAwardId,
     * createTime, status (list status: 0 waiting for matches, 1 ended), toMatchAmount, closeAmount, and the coupon
     * used as Pamount, PawardType, PmaxAmountCondition ("" when none).
     */
    private final List<JSONObject> orders = new ArrayList<>();
    /** The auto-invest settings by user id, in the shape user/getAutoInvest answers, with the time they were saved (savedAt). */
    private final Map<String, JSONObject> autoInvest = new HashMap<>();
    /**
     * The experience tickets by user id, oldest first: id, investorId, amount (whole yuan), startTime, endTime,
     * createTime, status (1 unused, 3 invested, 4 merged away), resourceType, serialNo, clientType.
     */
    private final Map<String, List<JSONObject>> tickets = new HashMap<>();
    /** The experience investments, oldest first: id, investorId, productId, productName, amount, income, repayRate, period, periodUnit, createTime. */
    private final List<JSONObject> experiences = new ArrayList<>();
    private final JSONObject experienceProduct;
    /** The experience product's bid records, newest first: id, phone, amount, createTime. */
    private final List<JSONObject> experienceRecords = new ArrayList<>();

    Invest(LendingServer server) {
        this.server = server;
        try {
            data = new JSONObject(LendingServer.data("invest.json"));
            experienceProduct = data.getJSONObject("experienceProduct");
            long now = System.currentTimeMillis();
            JSONArray records = data.getJSONArray("experienceRecords");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                experienceRecords.add(0, LendingServer.object("id", record.getString("id"), "phone", record.getString("phone"),
                        "amount", record.getString("amount"), "createTime", String.valueOf(now - record.getLong("daysAgo") * DAY)));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "award/getOptimalAward":
                return optimalCoupon(server.accounts.signedIn(p), decimal(p.get("amount")), p.get("period"), p.get("periodUnit"));
            case "product/buy":
                return buy(server.accounts.signedIn(p), p);
            case "transferrAcceptance/getTransferrAcceptanceDetails":
                return transferDetails(transfer(p.get("transferId")));
            case "transferrAcceptance/getTransferrAcceptanceList": {
                List<JSONObject> open = new ArrayList<>();
                for (JSONObject transfer : server.part(Money.class).transfers()) {
                    JSONObject details = transferDetails(transfer);
                    if ("2".equals(details.getString("status"))) {
                        open.add(0, details);
                    }
                }
                return Products.page(open, p, 20);
            }
            case "transferrAcceptance/getTransferrInvestorRecord":
                return Products.page(server.part(Money.class).transferRecords(p.get("transferId")), p, 20);
            case "bidTransfer/buy":
                return buyTransfer(server.accounts.signedIn(p), p);
            case "order/investorOrderProduct":
                return LendingServer.object("list", Products.page(orderProducts(p.get("period"), p.get("periodUnit")), p, 20));
            case "order/investorOrders":
                return LendingServer.object("list", Products.page(orderRecords(p.get("period"), p.get("periodUnit")), p, 20));
            case "order/getQuestionList":
                return LendingServer.object("list", Products.page(list(data.getJSONArray("orderQuestions")), p, 20));
            case "order/investorOrderAuthorization":
                return authorize(server.accounts.signedIn(p), p);
            case "order/myInvestorOrder":
                return LendingServer.object("list", Products.page(myOrders(server.accounts.signedIn(p)), p, 10));
            case "order/investorOrderDetail":
                return orderDetail(order(server.accounts.signedIn(p), p.get("investorOrderId")));
            case "order/closeInvestorOrder":
                return closeOrder(server.accounts.signedIn(p), order(server.accounts.signedIn(p), p.get("investorOrderId")));
            case "user/getAutoInvest":
                return autoInvest(server.accounts.signedIn(p));
            case "user/openAutoInvest":
                return openAutoInvest(server.accounts.signedIn(p), p);
            case "user/closeAutoInvest": {
                JSONObject settings = autoInvest(server.accounts.signedIn(p));
                if (!settings.has("id")) {
                    throw new LendingServer.Failure("30060", "您尚未开启自动出借");
                }
                return settings.put("status", "0");
            }
            case "experience/index":
                return experienceIndex(server.accounts.signedIn(p));
            case "experience/getMyAward":
                return LendingServer.object("list", Products.page(myTickets(server.accounts.signedIn(p), p.get("status")), p, 20));
            case "experience/myInvestRecord":
                return LendingServer.object("list", Products.page(myExperiences(server.accounts.signedIn(p), p.get("status")), p, 20));
            case "experience/productDetail":
                return new JSONObject(experienceProduct.toString()).put("investCount", String.valueOf(experienceRecords.size()));
            case "experience/investRecordList":
                return LendingServer.object("list", Products.page(experienceRecords, p, 20));
            case "experience/buy":
                return buyExperience(server.accounts.signedIn(p), p);
            case "experience/mergeAwardExperience":
                return mergeTickets(server.accounts.signedIn(p), p.get("awardIds"));
            default:
                return LendingServer.NOT_MINE;
        }
    }

    // ---- for the accounts part (user/info) and the tests ----

    /** user/info's autoInvestorStatus for the user: 0 off (or never set), 1 on, 2 the authorisation expired. */
    synchronized String autoInvestorStatus(Accounts.User user) throws Exception {
        return autoInvest(user).optString("status", "0");
    }

    /** user/info's awardExperienceAmount and awardExperienceCount: the unused, current experience tickets' total and number. */
    synchronized String[] experienceTickets(Accounts.User user) throws Exception {
        int total = 0;
        List<JSONObject> usable = myTickets(user, "1");
        for (JSONObject ticket : usable) {
            total += ticket.getInt("amount");
        }
        return new String[]{String.valueOf(total), String.valueOf(usable.size())};
    }

    /** Gives the user with this phone an experience ticket of that amount ending in endDays (negative: expired), for a test. Returns its id. */
    public synchronized String seedTicket(String phone, int amount, int endDays) {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        long now = System.currentTimeMillis();
        return addTicket(user, amount, now - 10 * DAY, now + endDays * DAY, "3").optString("id");
    }

    /** Adds an experience investment the user with this phone made daysAgo (ended once its term has passed), for a test. */
    public synchronized void seedExperienceInvestment(String phone, int amount, int daysAgo) throws Exception {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        addExperience(user, amount, System.currentTimeMillis() - daysAgo * DAY);
    }

    /**
     * Lets the user with this phone offer part of a repaying investment (seeded through the money part) as a credit
     * assignment, as the transfer job does. Returns the transfer's id.
     */
    public String seedTransfer(String phone, String productId, int amount, int monthsAgo, String releaseAmount, String releaseRate)
            throws Exception {
        Money money = server.part(Money.class);
        String investment = money.seedInvestment(phone, productId, amount, "4", monthsAgo);
        Accounts.User seller = server.accounts.usersByPhone.get(phone);
        String token = seller.token;
        seller.token = "seed";
        try {
            Map<String, String> p = new HashMap<>();
            p.put("account", phone);
            p.put("token", "seed");
            p.put("investorProductId", investment);
            p.put("releaseAmount", releaseAmount);
            p.put("releaseRate", releaseRate);
            money.route("bidTransfer/applyForTransfer", p);
        } finally {
            seller.token = token;
        }
        List<JSONObject> transfers = money.transfers();
        return transfers.get(transfers.size() - 1).getString("id");
    }

    // ---- coupons ----

    /** The days of a term unit (0 days, 1 months, 2 years), a month counted as 30 days, as the money part counts them. */
    private static int days(String unit) {
        return "0".equals(unit) ? 1 : "2".equals(unit) ? 360 : 30;
    }

    /**
     * Whether the coupon may be used on this amount and term: unused and current, the amount at least its minimum
     * (a cash coupon also at most its maximum; a rate coupon's maximum only caps the amount that earns the extra
     * rate), the term within its period bounds (0: no bound).
     */
    static boolean usable(JSONObject coupon, BigDecimal amount, String period, String periodUnit) {
        if (!"1".equals(coupon.optString("status")) || Long.parseLong(coupon.optString("endTime", "0")) < System.currentTimeMillis()) {
            return false;
        }
        BigDecimal min = decimal(coupon.optString("minAmountCondition"));
        BigDecimal max = decimal(coupon.optString("maxAmountCondition"));
        if (amount.compareTo(min) < 0 || "1".equals(coupon.optString("awardType")) && max.signum() > 0 && amount.compareTo(max) > 0) {
            return false;
        }
        int unit = days(coupon.optString("periodConditionUnit"));
        int term = decimal(period).intValue() * days(periodUnit);
        int minTerm = decimal(coupon.optString("minPeriodCondition")).intValue() * unit;
        int maxTerm = decimal(coupon.optString("maxPeriodCondition")).intValue() * unit;
        return term >= minTerm && (maxTerm == 0 || term <= maxTerm);
    }

    /** What the coupon gives on this amount and term: a cash coupon its amount, a rate coupon the extra interest on the amount up to its cap. */
    private static BigDecimal benefit(JSONObject coupon, BigDecimal amount, String period, String periodUnit) {
        if ("1".equals(coupon.optString("awardType"))) {
            return decimal(coupon.optString("amount"));
        }
        BigDecimal cap = decimal(coupon.optString("maxAmountCondition"));
        BigDecimal base = cap.signum() > 0 && cap.compareTo(amount) < 0 ? cap : amount;
        return interest(base, decimal(coupon.optString("amount")), period, periodUnit);
    }

    /** The user's usable coupon that gives the most on this amount and term (the one ending first of equals), or null. */
    private static JSONObject optimalCoupon(Accounts.User user, BigDecimal amount, String period, String periodUnit) {
        JSONObject best = null;
        for (JSONObject coupon : user.coupons) {
            if (usable(coupon, amount, period, periodUnit)) {
                int compared = best == null ? 1 : benefit(coupon, amount, period, periodUnit).compareTo(benefit(best, amount, period, periodUnit));
                if (compared > 0 || compared == 0 && Long.parseLong(coupon.optString("endTime")) < Long.parseLong(best.optString("endTime"))) {
                    best = coupon;
                }
            }
        }
        return best;
    }

    /** The user's coupon the request names ("0" or none: null), which must be usable on this amount and term. */
    private static JSONObject pickedCoupon(Accounts.User user, String id, BigDecimal amount, String period, String periodUnit) throws LendingServer.Failure {
        if (id == null || id.isEmpty() || "0".equals(id)) {
            return null;
        }
        for (JSONObject coupon : user.coupons) {
            if (coupon.optString("id").equals(id) && usable(coupon, amount, period, periodUnit)) {
                return coupon;
            }
        }
        throw new LendingServer.Failure("30015", "该优惠券不满足使用条件");
    }

    private static void use(JSONObject coupon, String investmentId) throws Exception {
        if (coupon != null) {
            coupon.put("status", "2").put("useTime", String.valueOf(System.currentTimeMillis())).put("investorProductId", investmentId);
        }
    }

    /** The interest the app works out: amount × rate% × days / 365, months / 12, or years, rounded half up to cents. */
    static BigDecimal interest(BigDecimal amount, BigDecimal ratePercent, String period, String periodUnit) {
        BigDecimal yearly = amount.multiply(ratePercent).divide(BigDecimal.valueOf(100));
        BigDecimal term = decimal(period);
        if ("0".equals(periodUnit)) {
            return yearly.multiply(term).divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP);
        } else if ("1".equals(periodUnit)) {
            return yearly.multiply(term).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
        }
        return yearly.multiply(term).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- buying a product ----

    /** Checks the amount against the product's rules and the balance, lends it, uses the coupon; answers what the success screen shows. */
    private JSONObject buy(Accounts.User user, Map<String, String> p) throws Exception {
        Products products = server.part(Products.class);
        JSONObject product = products.product(p.get("productId"));
        if (product == null) {
            throw new LendingServer.Failure("30001", "产品不存在");
        }
        BigDecimal amount = decimal(p.get("amount"));
        String period = product.getString("period");
        String periodUnit = product.getString("periodUnit");
        boolean novice = "921".equals(product.optString("productCategoryId"));
        if (amount.compareTo(decimal(product.optString("minAmount"))) < 0) {
            throw new LendingServer.Failure("30010", "出借金额不能低于" + product.optString("minAmount") + "元");
        }
        if (amount.remainder(BigDecimal.valueOf(100)).signum() != 0) {
            throw new LendingServer.Failure("30011", "出借金额为100的倍数");
        }
        if (novice && (amount.compareTo(BigDecimal.valueOf(1000)) > 0 || !user.investments.isEmpty())) {
            throw new LendingServer.Failure("30012", "新手计划仅限首次出借，最大出借1000元");
        }
        if (amount.compareTo(decimal(user.balance)) > 0) {
            throw new LendingServer.Failure("30013", "余额不足，请充值以便于出借");
        }
        if (novice && p.get("awardId") != null && !"0".equals(p.get("awardId"))) {
            throw new LendingServer.Failure("30015", "该优惠券不满足使用条件");
        }
        JSONObject coupon = pickedCoupon(user, p.get("awardId"), amount, period, periodUnit);
        JSONObject record = products.lend(product.getString("id"), user, amount.intValue());
        user.balance = decimal(user.balance).subtract(amount).doubleValue();
        user.investments.add(LendingServer.object("id", record.getString("id"), "productId", product.getString("id"),
                "title", product.getString("name"), "amount", money(amount), "repayRate", product.getString("repayRate"),
                "period", period, "periodUnit", periodUnit, "status", "4".equals(product.getString("status")) ? "4" : "2", "createTime", record.getString("createTime"),
                "activityRate", product.optString("activityRate", "0"), "productCategoryType", product.optString("productCategoryType", "1")));
        use(coupon, record.getString("id"));
        BigDecimal rate = decimal(product.getString("repayRate")).add(decimal(product.optString("activityRate")));
        return LendingServer.object("investorId", user.id, "productName", product.getString("name"), "amount", money(amount),
                "income", money(interest(amount, rate, period, periodUnit)),
                "awardType", coupon == null ? "" : coupon.getString("awardType"),
                "awardIncome", coupon == null ? "0" : money(benefit(coupon, amount, period, periodUnit)),
                "lotteryCount", "0", "awards", new JSONArray());
    }

    // ---- credit assignments ----

    private JSONObject transfer(String id) throws Exception {
        for (JSONObject transfer : server.part(Money.class).transfers()) {
            if (transfer.getString("id").equals(id)) {
                return transfer;
            }
        }
        throw new LendingServer.Failure("30020", "该债权转让不存在");
    }

    /** A transfer in the shape the credit-assignment screens read (CreditAssignmentDetailsEntity); status 2 open, 3 sold out. */
    private JSONObject transferDetails(JSONObject transfer) throws Exception {
        Accounts.User seller = server.accounts.byId(transfer.getString("investorId"));
        String phone = seller.phone.length() == 11 ? seller.phone.substring(0, 3) + "****" + seller.phone.substring(7) : seller.phone;
        boolean open = "1".equals(transfer.getString("status")) && Long.parseLong(transfer.getString("indate")) > System.currentTimeMillis();
        String productId = "";
        for (JSONObject investment : seller.investments) {
            if (investment.optString("id").equals(transfer.getString("investorProductId"))) {
                productId = investment.optString("productId");
            }
        }
        JSONObject product = server.part(Products.class).product(productId);
        return LendingServer.object("id", transfer.getString("id"), "bidId", product == null ? "" : product.optString("bidId"), "productId", productId,
                "cuAmount", transfer.getString("realAmount"), "name", transfer.getString("name"), "productName", transfer.getString("name"),
                "period", transfer.getString("period"), "periodUnit", transfer.getString("periodUnit"),
                "productRate", transfer.getString("repayRate"), "productActivityRate", transfer.getString("activityRate"), "rate", transfer.getString("rate"),
                "releaseAmount", transfer.getString("releaseAmount"), "repayType", "1", "transferPerson", phone,
                "transfersDeadline", transfer.getString("indate"), "status", open ? "2" : "3", "categoryName", "债权转让",
                "minAmount", "100", "indate", transfer.getString("indate"),
                "deadlineDay", transfer.getString("deadlineDay"), "deadlineMonth", transfer.getString("deadlineMonth"));
    }

    /**
     * What the buyer pays for that much principal, as the app works it out: the principal, less the interest the
     * buyer earns at the transfer's rate over the remaining term, plus what the investment earns at its own rate and activity rate.
     */
    private static BigDecimal payFor(JSONObject transfer, BigDecimal amount) throws Exception {
        BigDecimal reality = remainingInterest(transfer, amount, decimal(transfer.getString("rate")));
        BigDecimal expected = remainingInterest(transfer, amount, decimal(transfer.getString("repayRate")).add(decimal(transfer.getString("activityRate"))));
        return amount.subtract(reality.subtract(expected));
    }

    private static BigDecimal remainingInterest(JSONObject transfer, BigDecimal amount, BigDecimal ratePercent) throws Exception {
        BigDecimal yearly = amount.multiply(ratePercent).divide(BigDecimal.valueOf(100));
        BigDecimal days = yearly.divide(BigDecimal.valueOf(365), 10, RoundingMode.HALF_UP).multiply(decimal(transfer.getString("deadlineDay")));
        BigDecimal months = yearly.divide(BigDecimal.valueOf(12), 10, RoundingMode.HALF_UP).multiply(decimal(transfer.getString("deadlineMonth")));
        return days.add(months).setScale(2, RoundingMode.HALF_UP);
    }

    /** Buys principal of an open transfer: the buyer pays for it, the seller is paid less the fee, the buyer holds the remaining term. */
    private JSONObject buyTransfer(Accounts.User user, Map<String, String> p) throws Exception {
        Money money = server.part(Money.class);
        synchronized (money) {
            JSONObject transfer = transfer(p.get("bidTransferId"));
            if (!"2".equals(transferDetails(transfer).getString("status"))) {
                throw new LendingServer.Failure("30021", "该债权转让已结束");
            }
            if (transfer.getString("investorId").equals(user.id)) {
                throw new LendingServer.Failure("30022", "不能购买自己转让的债权");
            }
            BigDecimal amount = decimal(p.get("amount"));
            BigDecimal left = decimal(transfer.getString("releaseAmount")).subtract(decimal(transfer.getString("realAmount")));
            if (amount.compareTo(BigDecimal.valueOf(100)) < 0 || amount.remainder(BigDecimal.valueOf(100)).signum() != 0) {
                throw new LendingServer.Failure("30023", "认购金额为100的倍数");
            }
            if (amount.compareTo(left) > 0) {
                throw new LendingServer.Failure("30024", "当期产品可投额度不足，请重新输入");
            }
            BigDecimal pay = payFor(transfer, amount);
            if (pay.compareTo(decimal(user.balance)) > 0) {
                throw new LendingServer.Failure("30013", "余额不足，请充值以便于出借");
            }
            long now = System.currentTimeMillis();
            String id = String.valueOf(nextId++);
            user.balance = decimal(user.balance).subtract(pay).doubleValue();
            Accounts.User seller = server.accounts.byId(transfer.getString("investorId"));
            BigDecimal fee = pay.multiply(decimal(transfer.getString("teansferFee"))).setScale(2, RoundingMode.HALF_UP);
            seller.balance = decimal(seller.balance).add(pay).subtract(fee).doubleValue();
            transfer.getJSONArray("records").put(LendingServer.object("id", id, "account", user.phone, "amount", money(amount),
                    "payAmount", money(pay), "rate", transfer.getString("rate"), "createTime", String.valueOf(now)));
            transfer.put("realAmount", money(decimal(transfer.getString("realAmount")).add(amount)));
            transfer.put("payAmount", money(decimal(transfer.getString("payAmount")).add(pay)));
            if (amount.compareTo(left) == 0) {
                transfer.put("status", "2");
            }
            boolean months = decimal(transfer.getString("deadlineMonth")).signum() > 0;
            user.investments.add(LendingServer.object("id", id, "productId", transfer.getString("investorProductId"),
                    "title", transfer.getString("name"), "amount", money(amount), "repayRate", transfer.getString("rate"),
                    "period", months ? transfer.getString("deadlineMonth") : transfer.getString("deadlineDay"),
                    "periodUnit", months ? "1" : "0", "status", "4", "createTime", String.valueOf(now),
                    "transferId", transfer.getString("id"), "payAmount", money(pay)));
            return LendingServer.object("investorId", user.id, "productName", transfer.getString("name"), "amount", money(amount),
                    "income", money(remainingInterest(transfer, amount, decimal(transfer.getString("rate")))),
                    "awardType", "", "awardIncome", "0", "lotteryCount", "0", "awards", new JSONArray());
        }
    }

    // ---- appointment bidding ----

    private List<JSONObject> orderProducts(String period, String periodUnit) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject product : list(data.getJSONArray("orderProducts"))) {
            if (samePlan(product, period, periodUnit)) {
                list.add(LendingServer.object("id", product.getString("id"), "productName", product.getString("productName"),
                        "amount", product.getString("amount"), "productStatus", product.getString("productStatus"),
                        "raiseTime", String.valueOf(now - product.getLong("raiseDaysAgo") * DAY)));
            }
        }
        return list;
    }

    /** The bids made through appointments of a plan, newest first: others' from the data file, then the users' orders. */
    private List<JSONObject> orderRecords(String period, String periodUnit) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject record : list(data.getJSONArray("orderRecords"))) {
            if (samePlan(record, period, periodUnit)) {
                list.add(0, LendingServer.object("id", record.getString("id"), "phone", record.getString("phone"),
                        "amount", record.getString("amount"), "createTime", String.valueOf(now - record.getLong("daysAgo") * DAY)));
            }
        }
        for (JSONObject order : orders) {
            if (samePlan(order, period, periodUnit)) {
                list.add(0, LendingServer.object("id", order.getString("id"), "phone", server.accounts.byId(order.getString("investorId")).phone,
                        "amount", order.getString("amount"), "createTime", order.getString("createTime")));
            }
        }
        return list;
    }

    private static boolean samePlan(JSONObject item, String period, String periodUnit) {
        return (period == null || period.equals(item.optString("period"))) && (periodUnit == null || periodUnit.equals(item.optString("periodUnit")));
    }

    /** Books an amount on a plan of the init data: checked as the app checks it, frozen from the balance until matched or closed. */
    private Object authorize(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject plan = null;
        JSONArray plans = new JSONObject(server.initData()).getJSONObject("data").getJSONObject("investorOrderInfo").getJSONArray("investorOrderConfig");
        for (int i = 0; i < plans.length(); i++) {
            if (samePlan(plans.getJSONObject(i), p.get("period"), p.get("periodUnit"))) {
                plan = plans.getJSONObject(i);
            }
        }
        if (plan == null) {
            throw new LendingServer.Failure("30050", "请重新选择出借期限");
        }
        BigDecimal amount = decimal(p.get("amount"));
        if (amount.compareTo(decimal(plan.getString("minAmount"))) < 0) {
            throw new LendingServer.Failure("30051", "出借金额不能低于" + plan.getString("minAmount") + "元");
        }
        if (amount.remainder(BigDecimal.valueOf(100)).signum() != 0) {
            throw new LendingServer.Failure("30052", "出借金额需为100的倍数");
        }
        if (amount.compareTo(decimal(user.balance)) > 0) {
            throw new LendingServer.Failure("30013", "余额不足，请充值以便于出借");
        }
        JSONObject coupon = pickedCoupon(user, p.get("investorAwardId"), amount, p.get("period"), p.get("periodUnit"));
        String id = String.valueOf(nextId++);
        user.balance = decimal(user.balance).subtract(amount).doubleValue();
        JSONObject order = LendingServer.object("id", id, "investorId", user.id, "amount", money(amount),
                "period", plan.getString("period"), "periodUnit", plan.getString("periodUnit"), "repayRate", plan.getString("repayRate"),
                "investorAwardId", coupon == null ? "0" : coupon.getString("id"), "createTime", String.valueOf(System.currentTimeMillis()),
                "status", "0", "toMatchAmount", money(amount), "closeAmount", "0",
                "Pamount", coupon == null ? "" : coupon.getString("amount"), "PawardType", coupon == null ? "" : coupon.getString("awardType"),
                "PmaxAmountCondition", coupon == null ? "0" : coupon.optString("maxAmountCondition", "0"));
        orders.add(order);
        use(coupon, id);
        return LendingServer.object("list", new JSONArray().put(LendingServer.object("id", id, "phone", user.phone,
                "amount", order.getString("amount"), "createTime", order.getString("createTime"))));
    }

    private List<JSONObject> myOrders(Accounts.User user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : orders) {
            if (order.optString("investorId").equals(user.id)) {
                list.add(0, order);
            }
        }
        return list;
    }

    private JSONObject order(Accounts.User user, String id) throws LendingServer.Failure {
        for (JSONObject order : myOrders(user)) {
            if (order.optString("id").equals(id)) {
                return order;
            }
        }
        throw new LendingServer.Failure("30053", "约标不存在");
    }

    /** An order as its details screen reads it: status 1 booking, 2 closed; closeMark 1 once nothing can be cancelled. */
    private static JSONObject orderDetail(JSONObject order) throws Exception {
        boolean open = "0".equals(order.getString("status"));
        return LendingServer.object("toMatchAmount", order.getString("toMatchAmount"), "closeMark", open ? "0" : "1",
                "closeInvestorOrderSubsidy", "0", "Pamount", order.getString("Pamount"), "PawardType", order.getString("PawardType"),
                "PmaxAmountCondition", order.getString("PmaxAmountCondition"), "status", open ? "1" : "2",
                "closeAmount", order.getString("closeAmount"), "previewPath", "", "investorOrderDetail", new JSONArray());
    }

    /** Cancels what is still to be matched: it goes back to the balance, and the order has ended. */
    private Object closeOrder(Accounts.User user, JSONObject order) throws Exception {
        if (!"0".equals(order.getString("status"))) {
            throw new LendingServer.Failure("30054", "该约标已结束");
        }
        BigDecimal left = decimal(order.getString("toMatchAmount"));
        user.balance = decimal(user.balance).add(left).doubleValue();
        order.put("status", "1").put("closeAmount", money(left)).put("toMatchAmount", "0");
        return null;
    }

    // ---- auto-invest ----

    /** The user's settings (an empty object when never set); an authorisation past its months has expired (status 2). */
    private JSONObject autoInvest(Accounts.User user) throws Exception {
        JSONObject settings = autoInvest.get(user.id);
        if (settings == null) {
            return new JSONObject();
        }
        int months = Integer.parseInt(settings.getString("validePeriod"));
        if ("1".equals(settings.getString("status")) && months > 0
                && settings.getLong("savedAt") + months * 30L * DAY < System.currentTimeMillis()) {
            settings.put("status", "2");
        }
        return settings;
    }

    /** Saves and turns on the settings, checked as the app checks them. */
    private JSONObject openAutoInvest(Accounts.User user, Map<String, String> p) throws Exception {
        String valide = p.get("validePeriod");
        if (!"3".equals(valide) && !"6".equals(valide) && !"12".equals(valide) && !"-1".equals(valide)) {
            throw new LendingServer.Failure("30061", "请选择授权有效期");
        }
        BigDecimal minAmount = decimal(p.get("minAmount"));
        BigDecimal maxAmount = decimal(p.get("maxAmount"));
        BigDecimal month = decimal(p.get("maxAmountMonth"));
        if (minAmount.compareTo(BigDecimal.valueOf(100)) < 0) {
            throw new LendingServer.Failure("30062", "最低出借金额不能低于100");
        }
        if (maxAmount.compareTo(minAmount) < 0) {
            throw new LendingServer.Failure("30063", "最高出借金额不能低于最低出借金额");
        }
        if (month.signum() > 0 && month.compareTo(maxAmount) < 0) {
            throw new LendingServer.Failure("30064", "当月自动出借总额不能小于单笔出借最高金额");
        }
        if (decimal(p.get("minRate")).compareTo(decimal(p.get("maxRate"))) > 0 || decimal(p.get("minPeriod")).compareTo(decimal(p.get("maxPeriod"))) > 0
                || p.get("repayType") == null || p.get("repayType").isEmpty()) {
            throw new LendingServer.Failure("30065", "请完善出借设置");
        }
        JSONObject old = autoInvest.get(user.id);
        JSONObject settings = LendingServer.object("id", old == null ? String.valueOf(nextId++) : old.getString("id"),
                "minRate", p.get("minRate"), "maxRate", p.get("maxRate"), "minAmount", p.get("minAmount"), "maxAmount", p.get("maxAmount"),
                "minPeriod", p.get("minPeriod"), "maxPeriod", p.get("maxPeriod"), "minPeriodUnit", p.get("periodUnit"),
                "maxPeriodUnit", p.get("periodUnit"), "status", "1", "productCategory", "", "awardType", p.get("awardType"),
                "repayType", p.get("repayType"), "maxAmountMonth", month.signum() == 0 ? "0" : p.get("maxAmountMonth"),
                "validePeriod", valide, "savedAt", System.currentTimeMillis());
        autoInvest.put(user.id, settings);
        return settings;
    }

    // ---- experience money ----

    synchronized JSONObject addTicket(Accounts.User user, int amount, long start, long end, String resourceType) {
        String id = String.valueOf(nextId++);
        JSONObject ticket = LendingServer.object("id", id, "investorId", user.id, "amount", String.valueOf(amount),
                "startTime", String.valueOf(start), "endTime", String.valueOf(end), "createTime", String.valueOf(start),
                "status", "1", "resourceType", resourceType, "serialNo", "TY" + id, "clientType", "Android");
        tickets.computeIfAbsent(user.id, k -> new ArrayList<>()).add(ticket);
        return ticket;
    }

    /** The user's tickets, newest first: status 1 the unused current ones, 2 the unused expired ones. */
    private List<JSONObject> myTickets(Accounts.User user, String status) {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject ticket : tickets.getOrDefault(user.id, new ArrayList<>())) {
            boolean current = Long.parseLong(ticket.optString("endTime")) >= now;
            if ("1".equals(ticket.optString("status")) && ("2".equals(status) ? !current : current)) {
                list.add(0, ticket);
            }
        }
        return list;
    }

    private void addExperience(Accounts.User user, int amount, long time) throws Exception {
        JSONObject product = experienceProduct;
        experiences.add(LendingServer.object("id", String.valueOf(nextId++), "investorId", user.id, "productId", product.getString("id"),
                "productName", product.getString("name"), "amount", String.valueOf(amount),
                "income", money(interest(BigDecimal.valueOf(amount), decimal(product.getString("repayRate")), product.getString("period"), product.getString("periodUnit"))),
                "repayRate", product.getString("repayRate"), "period", product.getString("period"), "periodUnit", product.getString("periodUnit"),
                "createTime", String.valueOf(time)));
    }

    /**
     * The user's experience investments, newest first, with their due date and status (2 earning, 4 ended once the
     * term has passed): status 1 asks for all, 2 for the ended ones (the interest earned).
     */
    private List<JSONObject> myExperiences(Accounts.User user, String status) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject experience : experiences) {
            if (experience.getString("investorId").equals(user.id)) {
                long due = experience.getLong("createTime") + experience.getInt("period") * days(experience.getString("periodUnit")) * DAY;
                JSONObject item = new JSONObject(experience.toString()).put("status", due <= now ? "4" : "2")
                        .put("repayDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(due)));
                if (!"2".equals(status) || due <= now) {
                    list.add(0, item);
                }
            }
        }
        return list;
    }

    private JSONObject experienceIndex(Accounts.User user) throws Exception {
        BigDecimal income = BigDecimal.ZERO;
        for (JSONObject experience : myExperiences(user, "2")) {
            income = income.add(decimal(experience.getString("income")));
        }
        return LendingServer.object("awardExperienceAmount", experienceTickets(user)[0], "experienceIncome", money(income));
    }

    /** Invests an unused current ticket in the experience product, if what remains of it takes the ticket's amount. */
    private Object buyExperience(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject product = experienceProduct;
        if (!product.getString("id").equals(p.get("productId"))) {
            throw new LendingServer.Failure("30001", "产品不存在");
        }
        JSONObject ticket = null;
        for (JSONObject t : myTickets(user, "1")) {
            if (t.getString("id").equals(p.get("awardExperienceId"))) {
                ticket = t;
            }
        }
        if (ticket == null) {
            throw new LendingServer.Failure("30070", "体验金不可用");
        }
        int amount = ticket.getInt("amount");
        int now = product.getInt("amountNow");
        if (!"2".equals(product.getString("status")) || amount > product.getInt("releaseAmount") - now) {
            throw new LendingServer.Failure("30071", "当期标的可投额度不足");
        }
        product.put("amountNow", String.valueOf(now + amount));
        ticket.put("status", "3");
        long time = System.currentTimeMillis();
        addExperience(user, amount, time);
        experienceRecords.add(0, LendingServer.object("id", String.valueOf(nextId++), "phone", user.phone,
                "amount", String.valueOf(amount), "createTime", String.valueOf(time)));
        return null;
    }

    /** Merges two or more unused current tickets into one: the amounts added, the earliest end. */
    private Object mergeTickets(Accounts.User user, String ids) throws Exception {
        List<JSONObject> merged = new ArrayList<>();
        String[] wanted = (ids == null ? "" : ids).split(",");
        for (String id : wanted) {
            for (JSONObject ticket : myTickets(user, "1")) {
                if (ticket.getString("id").equals(id.trim()) && !merged.contains(ticket)) {
                    merged.add(ticket);
                }
            }
        }
        if (merged.size() < 2 || merged.size() != wanted.length) {
            throw new LendingServer.Failure("30072", "请选择两张或两张以上合并");
        }
        int amount = 0;
        long end = Long.MAX_VALUE;
        for (JSONObject ticket : merged) {
            amount += ticket.getInt("amount");
            end = Math.min(end, Long.parseLong(ticket.getString("endTime")));
            ticket.put("status", "4");
        }
        addTicket(user, amount, System.currentTimeMillis(), end, "9");
        return null;
    }

    // ---- helpers ----

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static BigDecimal decimal(String value) {
        try {
            return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal decimal(double value) {
        return BigDecimal.valueOf(value);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
