/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the "my" tab's money: account overview, recharge, withdraw, investments, calendar, assignments, coupons.
 *
 * Rules and lists come from data/money.json. What the jobs change is kept here, by user id: the account flow, the
 * recharges and withdrawals on their way (by serial number), the transfers (credit assignments) applied for and the
 * withdraw vouchers; the balance, the investments and the coupons are the shared Accounts.User's.
 *
 * An investment (Accounts.User.investments) is read as: id, productId, title, amount, repayRate, period,
 * periodUnit (0 days, 1 months, 2 years), status (2 bidding, 4 repaying, 5 finished), createTime (epoch ms);
 * optional: activityRate (else its product's), transferId (a credit assignment bought: listed among the bought
 * assignments, not the products); the product's productCategoryType (0 opens its bonds). Its repayment plan is worked out from these: monthly interest
 * and the principal with the last phase (one phase for a term in days), phases due by today repaid; the principal
 * sold through its transfer (the buys the transfer records) leaves the phases due after each buy.
 *
 * A coupon (Accounts.User.coupons) has the keys the coupon screens read (CouponEntity): id, awardType (1 cash,
 * 2 rate increase in %), amount, minAmountCondition, maxAmountCondition (0 no limit), minPeriodCondition,
 * maxPeriodCondition (0 no limit), periodConditionUnit (0 days, 1 months), createTime, endTime, useTime (epoch ms
 * or ""), status (1 unused, 2 used, 3 expired, 4 merged away: listed no more), resourceType (a key of the init
 * data's awardResourceTypes, 9 merged); optional investorProductId, the investment it was used on.
 *
 * The depository (its pages are outside the app) is the path "depository/withdraw" here: the form the app builds
 * from fuiou/withdrawParam's answer is posted to it, and it carries the withdrawal out.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Money implements LendingServer.Part {

    private final LendingServer server;
    private final JSONObject data;
    private final Random random = new Random();
    private int nextId = 5000;
    /** The account flow by user id, oldest first: id, accountType (an AccountFlowCategory id), amount, createTime. */
    private final Map<String, List<JSONObject>> flows = new HashMap<>();
    /** Recharges on their way by serial number: userId, amount (yuan), code (the SMS code sent, once asked). */
    private final Map<String, JSONObject> recharges = new HashMap<>();
    /** Withdrawals on their way by serial number: userId, amount (yuan), fee, useAward. */
    private final Map<String, JSONObject> withdrawals = new HashMap<>();
    /** Withdraw vouchers held, by user id. */
    private final Map<String, Integer> withdrawAwards = new HashMap<>();
    /**
     * The transfers applied for, oldest first: id, investorId, investorProductId, name, releaseAmount, rate,
     * repayRate, period, periodUnit, deadlineMonth, deadlineDay, indate (end of the offer, epoch ms), createTime,
     * status (1 transferring, 2 transferred), realAmount, payAmount, teansferFee, records (the buys: id, account,
     * amount, payAmount, rate, createTime). The buying job adds to records and sets status 2.
     */
    private final List<JSONObject> transfers = new ArrayList<>();
    private String lastCode;

    Money(LendingServer server) {
        this.server = server;
        try {
            data = new JSONObject(LendingServer.data("money.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "user/incomeInfo":
                return incomeInfo(server.accounts.signedIn(p));
            case "user/incomeFlow":
                return LendingServer.object("list", page(incomeFlow(server.accounts.signedIn(p)), p));
            case "user/accoutFlow":
                return LendingServer.object("list", page(accountFlow(server.accounts.signedIn(p), p.get("accountType")), p));
            case "user/rechargeLimit":
                return rechargeLimit(server.accounts.signedIn(p));
            case "fuiou/rechargeParams":
                return rechargeParams(server.accounts.signedIn(p), p);
            case "fuiou/rechargeQuickMessage":
                return rechargeMessage(server.accounts.signedIn(p), p);
            case "fuiou/rechargeQuick":
                return recharge(server.accounts.signedIn(p), p);
            case "user/withdrawLimit":
                return withdrawLimit(server.accounts.signedIn(p));
            case "fuiou/withdrawParam":
                return withdrawParam(server.accounts.signedIn(p), p);
            case "depository/withdraw":
                return withdraw(p);
            case "investorProduct/list":
                return LendingServer.object("list", page(investments(server.accounts.signedIn(p), p.get("status")), p));
            case "investorProduct/repayPlanByProduct":
                return LendingServer.object("list", plan(server.accounts.signedIn(p), p.get("investorProductId")));
            case "investorProduct/awardDetail":
                return awardDetail(server.accounts.signedIn(p), p.get("investorProductId"));
            case "asset/carAddr":
                return LendingServer.object("address", "");
            case "bid/investorBidList":
                return bonds(server.accounts.signedIn(p), p.get("investorProductId"));
            case "investorProduct/productRepayPlanStat":
                return monthStat(server.accounts.signedIn(p), Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
            case "investorProduct/productRepayPlanList":
                return dayList(server.accounts.signedIn(p), p.get("repayDate"));
            case "investorProduct/getRepayMonth":
                return repayMonths(server.accounts.signedIn(p));
            case "bidTransfer/getTransferList":
                return LendingServer.object("list", page(transferList(server.accounts.signedIn(p), p.get("type")), p));
            case "bidTransfer/getMaytTransferDetails":
                return transferDetails(server.accounts.signedIn(p), p.get("investorProductId"));
            case "bidTransfer/applyForTransfer":
                return applyForTransfer(server.accounts.signedIn(p), p);
            case "bidTransfer/getTransferBuyRecord":
                return LendingServer.object("list", page(transferRecords(p.get("transferId")), p));
            case "transferrAcceptance/getTransferrInvestorList":
                return page(boughtTransfers(server.accounts.signedIn(p), p.get("status")), p);
            case "transferrAcceptance/getTransferrRepayPlan":
                return boughtTransferPlan(server.accounts.signedIn(p), p.get("investorBidTransferId"));
            case "award/getMyAward": {
                // with an amount (the coupon picker), only the coupons that amount and term allow
                List<JSONObject> coupons = coupons(server.accounts.signedIn(p), p.get("status"));
                if (p.get("money") != null && !p.get("money").isEmpty()) {
                    coupons.removeIf(coupon -> !Invest.usable(coupon, decimal(p.get("money")), p.get("period"), p.get("periodUnit")));
                }
                return LendingServer.object("list", page(coupons, p));
            }
            case "award/mergeAward":
                return mergeAward(server.accounts.signedIn(p), p.get("awardIds"));
            case "award/getProductList":
                return LendingServer.object("list", page(couponProducts(server.accounts.signedIn(p), p.get("investorAwardId")), p));
            default:
                return LendingServer.NOT_MINE;
        }
    }

    // ---- for the accounts part and the tests ----

    /**
     * The account figures user/info answers for this user (UserInfoEntity's keys): investorId, availableAmount
     * (the balance), frozenAmount, bidAmount (principal lent and not repaid yet), incomeFuture (interest still to
     * come), incomeAlready (interest received), awardCount (coupons unused).
     */
    public synchronized JSONObject info(Accounts.User user) throws Exception {
        BigDecimal bid = BigDecimal.ZERO;
        BigDecimal future = BigDecimal.ZERO;
        BigDecimal already = BigDecimal.ZERO;
        for (JSONObject investment : user.investments) {
            String status = investment.optString("status");
            if ("2".equals(status)) {
                bid = bid.add(decimal(investment.optString("amount")));
            }
            for (JSONObject phase : phases(investment)) {
                if ("1".equals(phase.getString("status"))) {
                    already = already.add(decimal(phase.getString("interest")));
                } else {
                    future = future.add(decimal(phase.getString("interest")));
                    bid = bid.add(decimal(phase.getString("principal")));
                }
            }
        }
        return LendingServer.object("investorId", user.id, "availableAmount", money(decimal(user.balance)),
                "frozenAmount", "0.00", "bidAmount", money(bid), "incomeFuture", money(future),
                "incomeAlready", money(already), "awardCount", String.valueOf(coupons(user, "1").size()));
    }

    /** The user's investStatus as the "my" tab reads it: 0 nothing recharged yet, 1 recharged but not lent, 2 lent. */
    public synchronized String investStatus(Accounts.User user) {
        return !user.investments.isEmpty() ? "2" : recharged(user) ? "1" : "0";
    }

    /** Whether the user's account flow holds a recharge. */
    synchronized boolean recharged(Accounts.User user) {
        for (JSONObject flow : flow(user)) {
            if ("1".equals(flow.optString("accountType"))) {
                return true;
            }
        }
        return false;
    }

    /** Seeds the user with this phone: a balance and withdraw vouchers, for a test. */
    public synchronized void seed(String phone, double balance, int vouchers) {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        user.balance = balance;
        withdrawAwards.put(user.id, vouchers);
    }

    /**
     * Adds a purchase of the lending part's product to the user with this phone, as the buying job does, for a
     * test: with the given status, bought that many months ago (at the start of that day). Returns its id.
     */
    public synchronized String seedInvestment(String phone, String productId, int amount, String status, int monthsAgo) {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        JSONObject product = server.part(Products.class).product(productId);
        String id = String.valueOf(nextId++);
        long created = LocalDate.now().minusMonths(monthsAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        user.investments.add(LendingServer.object("id", id, "productId", productId, "title", product.optString("name"),
                "amount", String.valueOf(amount), "repayRate", product.optString("repayRate"), "period", product.optString("period"),
                "periodUnit", product.optString("periodUnit"), "status", status, "createTime", String.valueOf(created)));
        return id;
    }

    /** Marks a seeded investment as a credit assignment bought (of that transfer), as the buying job does, for a test. */
    public synchronized void seedBoughtTransfer(String phone, String investmentId, String transferId) throws Exception {
        investment(server.accounts.usersByPhone.get(phone), investmentId).put("transferId", transferId);
    }

    /** Gives the user with this phone the coupons of data/money.json, for a test. */
    public synchronized void seedCoupons(String phone) throws Exception {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        JSONArray coupons = data.getJSONArray("coupons");
        long now = System.currentTimeMillis();
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = new JSONObject(coupons.getJSONObject(i).toString());
            long end = now + coupon.getLong("endDays") * 86400000L;
            coupon.remove("endDays");
            coupon.put("id", String.valueOf(nextId++)).put("createTime", String.valueOf(now - 10 * 86400000L))
                    .put("endTime", String.valueOf(end)).put("useTime", "2".equals(coupon.getString("status")) ? String.valueOf(now) : "");
            user.coupons.add(coupon);
        }
    }

    /** The SMS code the last quick recharge was sent. */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** Every transfer applied for (the live objects, shape as on the field). */
    public synchronized List<JSONObject> transfers() {
        return transfers;
    }

    // ---- account overview ----

    /** The interest received and the rewards (none kept here), the three parts the accumulated income screen shows. */
    private JSONArray incomeInfo(Accounts.User user) throws Exception {
        return new JSONArray().put(LendingServer.object("categoryName", "出借利息", "amount", info(user).getString("incomeAlready"), "desc", "", "comment", ""))
                .put(LendingServer.object("categoryName", "好友奖励", "amount", "0.00", "desc", "", "comment", ""))
                .put(LendingServer.object("categoryName", "活动奖励", "amount", "0.00", "desc", "现金奖励",
                        "comment", "活动奖励包括现金券、签到等平台活动发放的现金奖励"));
    }

    /** The interest received, one record a repaid phase, newest first. */
    private List<JSONObject> incomeFlow(Accounts.User user) throws Exception {
        List<JSONObject> income = new ArrayList<>();
        for (JSONObject investment : user.investments) {
            for (JSONObject phase : phases(investment)) {
                if ("1".equals(phase.getString("status"))) {
                    income.add(0, LendingServer.object("id", phase.getString("id"), "categoryName", "出借利息",
                            "amount", phase.getString("interest"), "createTime", phase.getString("time")));
                }
            }
        }
        return income;
    }

    /**
     * The account flow, newest first: the recharges and withdrawals kept here, and from the investments what was
     * lent (3) and what came back (6 interest, 7 principal). The type filter is a category's typeValue (0 all).
     */
    private List<JSONObject> accountFlow(Accounts.User user, String type) throws Exception {
        List<JSONObject> all = new ArrayList<>(flow(user));
        for (JSONObject investment : user.investments) {
            all.add(LendingServer.object("id", investment.optString("id") + "-0", "accountType", "3", "type", "3",
                    "amount", investment.optString("amount"), "createTime", investment.optString("createTime")));
            for (JSONObject phase : phases(investment)) {
                if ("1".equals(phase.getString("status"))) {
                    all.add(LendingServer.object("id", phase.getString("id") + "i", "accountType", "6", "type", "1",
                            "amount", phase.getString("interest"), "createTime", phase.getString("time")));
                    if (decimal(phase.getString("principal")).signum() > 0) {
                        all.add(LendingServer.object("id", phase.getString("id") + "p", "accountType", "7", "type", "1",
                                "amount", phase.getString("principal"), "createTime", phase.getString("time")));
                    }
                }
            }
        }
        all.sort((a, b) -> Long.compare(Long.parseLong(b.optString("createTime")), Long.parseLong(a.optString("createTime"))));
        JSONArray categories = new JSONObject(server.initData()).getJSONObject("data").getJSONArray("AccountFlowCategory");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject flow : all) {
            String value = flow.getString("accountType");
            for (int i = 0; i < categories.length(); i++) {
                if (categories.getJSONObject(i).getString("id").equals(flow.getString("accountType"))) {
                    value = categories.getJSONObject(i).getString("typeValue");
                }
            }
            if (type == null || type.isEmpty() || "0".equals(type) || type.equals(value)) {
                list.add(flow);
            }
        }
        return list;
    }

    private List<JSONObject> flow(Accounts.User user) {
        List<JSONObject> list = flows.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            flows.put(user.id, list);
        }
        return list;
    }

    private void addFlow(Accounts.User user, String accountType, BigDecimal amount) {
        flow(user).add(LendingServer.object("id", String.valueOf(nextId++), "accountType", accountType, "type", accountType,
                "amount", money(amount), "createTime", String.valueOf(System.currentTimeMillis())));
    }

    // ---- recharge ----

    private JSONObject rechargeLimit(Accounts.User user) throws Exception {
        JSONObject limit = new JSONObject(data.getJSONObject("rechargeLimit").toString());
        BigDecimal day = BigDecimal.ZERO;
        BigDecimal month = BigDecimal.ZERO;
        LocalDate today = LocalDate.now();
        for (JSONObject flow : flow(user)) {
            if ("1".equals(flow.getString("accountType"))) {
                LocalDate date = date(flow.getString("createTime"));
                if (date.equals(today)) {
                    day = day.add(decimal(flow.getString("amount")));
                }
                if (YearMonth.from(date).equals(YearMonth.from(today))) {
                    month = month.add(decimal(flow.getString("amount")));
                }
            }
        }
        return limit.put("dayAmount", money(day)).put("monthAmount", money(month))
                .put("bankName", user.bankName).put("cardNo", user.cardNo);
    }

    private JSONObject rechargeParams(Accounts.User user, Map<String, String> p) throws Exception {
        BigDecimal amount = cents(p.get("amt"));
        JSONObject limit = data.getJSONObject("rechargeLimit");
        if (amount.compareTo(decimal(limit.getString("minRechargeMoney"))) < 0) {
            throw new LendingServer.Failure("30001", "充值最小金额" + limit.getString("minRechargeMoney") + "元");
        }
        if (amount.compareTo(decimal(limit.getString("maxRechargeTime"))) > 0) {
            throw new LendingServer.Failure("30002", "超过银行卡单笔充值限额");
        }
        String ssn = serial();
        recharges.put(ssn, LendingServer.object("userId", user.id, "amount", money(amount)));
        return LendingServer.object("mchnt_txn_ssn", ssn);
    }

    private Object rechargeMessage(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject recharge = recharges.get(p.get("serialNo"));
        if (recharge == null || !recharge.getString("userId").equals(user.id)) {
            throw new LendingServer.Failure("30003", "充值流水不存在");
        }
        // No text message is sent here: the code is only kept on the recharge and in lastCode, for
        // a test to read back, whereas the platform sends it by SMS to the phone the app names.
        lastCode = String.valueOf(100000 + random.nextInt(900000));
        recharge.put("code", lastCode).put("phone", p.get("phone"));
        return null;
    }

    /** Credits the recharge once its SMS code is right; answers "firstRecharge" for the user's first one, which earns its awards. */
    private String recharge(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject recharge = recharges.get(p.get("serialNo"));
        if (recharge == null || !recharge.getString("userId").equals(user.id)) {
            throw new LendingServer.Failure("30003", "充值流水不存在");
        }
        if (!recharge.optString("code").equals(p.get("code")) || !recharge.optString("phone").equals(p.get("phone"))) {
            throw new LendingServer.Failure("30004", "验证码错误");
        }
        boolean first = "0".equals(investStatus(user));
        recharges.remove(p.get("serialNo"));
        BigDecimal amount = decimal(recharge.getString("amount"));
        user.balance = decimal(user.balance).add(amount).doubleValue();
        addFlow(user, "1", amount);
        if (first) {
            server.accounts.grant(user, "4");
        }
        return first ? "firstRecharge" : "";
    }

    // ---- withdraw ----

    private JSONObject withdrawLimit(Accounts.User user) throws Exception {
        JSONObject limit = data.getJSONObject("withdrawLimit");
        boolean invested = !user.investments.isEmpty();
        int done = 0;
        for (JSONObject flow : flow(user)) {
            if ("2".equals(flow.getString("accountType"))
                    && YearMonth.from(date(flow.getString("createTime"))).equals(YearMonth.now())) {
                done++;
            }
        }
        int free = invested ? Math.max(0, limit.getInt("freeWithdrawals") - done) : 0;
        return LendingServer.object("withdrawCount", String.valueOf(free), "maxWithdrawAmount", limit.getString("maxWithdrawAmount"),
                "bankName", user.bankName, "cardNo", user.cardNo, "invest", invested ? "1" : "0",
                "withdrawAwardCount", String.valueOf(vouchers(user)));
    }

    /** The signed parameters the app hands on to the depository's page, which is depository/withdraw here. */
    private JSONObject withdrawParam(Accounts.User user, Map<String, String> p) throws Exception {
        BigDecimal amount = cents(p.get("amt"));
        JSONObject limit = withdrawLimit(user);
        boolean useAward = "1".equals(p.get("isUseWithdrawAward"));
        if (useAward && vouchers(user) == 0) {
            throw new LendingServer.Failure("30011", "您的提现券不足");
        }
        BigDecimal fee = useAward || !"0".equals(limit.getString("withdrawCount")) ? BigDecimal.ZERO
                : decimal(data.getJSONObject("withdrawLimit").getString("fee"));
        if (amount.compareTo(fee) <= 0) {
            throw new LendingServer.Failure("30012", "提现金额需大于提现手续费");
        }
        if (amount.compareTo(decimal(user.balance)) > 0) {
            throw new LendingServer.Failure("30013", "超过可提现金额");
        }
        if (amount.compareTo(decimal(limit.getString("maxWithdrawAmount"))) > 0) {
            throw new LendingServer.Failure("30014", "超过单笔最大金额");
        }
        String ssn = serial();
        withdrawals.put(ssn, LendingServer.object("userId", user.id, "amount", money(amount), "fee", money(fee), "useAward", useAward));
        return LendingServer.object("url", server.url() + LendingServer.VERSION + "depository/withdraw",
                "mchnt_cd", "0002900F0345178", "mchnt_txn_ssn", ssn, "login_id", user.phone, "amt", p.get("amt"),
                "page_notify_url", server.url() + "depository/result.html", "back_notify_url", server.url() + "depository/notify",
                "signature", "c2lnbmVk%3D");
    }

    /** The depository's page receiving the app's form: carries the withdrawal out once. */
    private JSONObject withdraw(Map<String, String> p) throws Exception {
        JSONObject withdrawal = withdrawals.remove(p.get("mchnt_txn_ssn"));
        if (withdrawal == null) {
            throw new LendingServer.Failure("30015", "交易不存在或已处理");
        }
        Accounts.User user = server.accounts.byId(withdrawal.getString("userId"));
        BigDecimal amount = decimal(withdrawal.getString("amount"));
        if (amount.compareTo(decimal(user.balance)) > 0) {
            throw new LendingServer.Failure("30013", "超过可提现金额");
        }
        if (withdrawal.getBoolean("useAward")) {
            withdrawAwards.put(user.id, vouchers(user) - 1);
        }
        user.balance = decimal(user.balance).subtract(amount).doubleValue();
        addFlow(user, "2", amount);
        BigDecimal fee = decimal(withdrawal.getString("fee"));
        return LendingServer.object("mchnt_txn_ssn", p.get("mchnt_txn_ssn"), "amt", p.get("amt"),
                "fee", money(fee), "arrival", money(amount.subtract(fee)), "resp_code", "0000");
    }

    private int vouchers(Accounts.User user) {
        Integer vouchers = withdrawAwards.get(user.id);
        return vouchers == null ? 0 : vouchers;
    }

    // ---- investments and their repayment plans ----

    /** The products bought (not the credit assignments), newest first, of one status ("" all). */
    private List<JSONObject> investments(Accounts.User user, String status) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject investment : user.investments) {
            if (!investment.has("transferId") && (status == null || status.isEmpty() || status.equals(investment.optString("status")))) {
                list.add(0, LendingServer.object("id", investment.getString("id"), "productName", investment.optString("title"),
                        "amount", investment.optString("amount"), "period", investment.optString("period"),
                        "periodUnit", investment.optString("periodUnit"), "createTime", investment.optString("createTime"),
                        "repayRate", investment.optString("repayRate"), "activityRate", activityRate(investment),
                        "investorBidId", investment.getString("id"), "productCategoryType", product(investment).optString("productCategoryType", "1"),
                        "productId", investment.optString("productId"), "status", investment.optString("status")));
            }
        }
        return list;
    }

    /** The lending part's product an investment is of, or an empty one. */
    private JSONObject product(JSONObject investment) {
        JSONObject product = server.part(Products.class).product(investment.optString("productId"));
        return product == null ? new JSONObject() : product;
    }

    /** The rate added to an investment's: its own, else its product's. */
    private String activityRate(JSONObject investment) {
        return investment.optString("activityRate", product(investment).optString("activityRate", "0"));
    }

    private JSONObject investment(Accounts.User user, String id) throws LendingServer.Failure {
        for (JSONObject investment : user.investments) {
            if (investment.optString("id").equals(id)) {
                return investment;
            }
        }
        throw new LendingServer.Failure("30021", "出借记录不存在");
    }

    /**
     * The repayment phases of a repaying or finished investment (none while it bids): id, phase, repayDate
     * (yyyy-MM-dd), time (epoch ms), interest, principal, amount (the two together), status (1 repaid, 0 not).
     */
    private List<JSONObject> phases(JSONObject investment) throws Exception {
        List<JSONObject> phases = new ArrayList<>();
        String status = investment.optString("status");
        if (!"4".equals(status) && !"5".equals(status)) {
            return phases;
        }
        BigDecimal amount = decimal(investment.optString("amount"));
        BigDecimal rate = decimal(investment.optString("repayRate")).add(decimal(activityRate(investment))).divide(BigDecimal.valueOf(100));
        int period = Integer.parseInt(investment.optString("period", "0"));
        String unit = investment.optString("periodUnit");
        LocalDate start = date(investment.optString("createTime"));
        LocalDate today = LocalDate.now();
        if ("0".equals(unit)) {
            BigDecimal held = amount.subtract(sold(investment, start.plusDays(period)));
            BigDecimal interest = held.multiply(rate).multiply(BigDecimal.valueOf(period)).divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP);
            phases.add(phase(investment, 1, start.plusDays(period), interest, held, "5".equals(status) || !start.plusDays(period).isAfter(today)));
        } else {
            int months = "2".equals(unit) ? period * 12 : period;
            for (int i = 1; i <= months; i++) {
                LocalDate date = start.plusMonths(i);
                BigDecimal held = amount.subtract(sold(investment, date));
                BigDecimal interest = held.multiply(rate).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
                phases.add(phase(investment, i, date, interest, i == months ? held : BigDecimal.ZERO,
                        "5".equals(status) || !date.isAfter(today)));
            }
        }
        return phases;
    }

    /** The principal of the investment that buyers of its transfer bought before that day: the phases due later are the rest's. */
    private BigDecimal sold(JSONObject investment, LocalDate day) throws Exception {
        BigDecimal sold = BigDecimal.ZERO;
        JSONObject transfer = transferOf(investment.optString("id"));
        JSONArray records = transfer == null ? new JSONArray() : transfer.getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            if (date(records.getJSONObject(i).getString("createTime")).isBefore(day)) {
                sold = sold.add(decimal(records.getJSONObject(i).getString("amount")));
            }
        }
        return sold;
    }

    private JSONObject phase(JSONObject investment, int phase, LocalDate date, BigDecimal interest, BigDecimal principal, boolean repaid) {
        return LendingServer.object("id", investment.optString("id") + "-" + phase, "productId", investment.optString("productId"),
                "productName", investment.optString("title"), "phase", String.valueOf(phase), "repayDate", date.toString(),
                "time", String.valueOf(date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                "interest", money(interest), "principal", money(principal), "amount", money(interest.add(principal)),
                "status", repaid ? "1" : "0");
    }

    private JSONArray plan(Accounts.User user, String investmentId) throws Exception {
        JSONArray plan = new JSONArray();
        for (JSONObject phase : phases(investment(user, investmentId))) {
            plan.put(phase);
        }
        return plan;
    }

    /** The coupon used on the investment, if any, and what it earns. */
    private JSONObject awardDetail(Accounts.User user, String investmentId) throws Exception {
        JSONObject investment = investment(user, investmentId);
        for (JSONObject coupon : user.coupons) {
            if (investmentId.equals(coupon.optString("investorProductId"))) {
                BigDecimal income = decimal(coupon.getString("amount"));
                if ("2".equals(coupon.getString("awardType"))) {
                    int months = Integer.parseInt(investment.optString("period", "0"));
                    income = decimal(investment.optString("amount")).multiply(income).divide(BigDecimal.valueOf(100))
                            .multiply(BigDecimal.valueOf(months)).divide(BigDecimal.valueOf("0".equals(investment.optString("periodUnit")) ? 365 : 12), 2, RoundingMode.HALF_UP);
                }
                return LendingServer.object("investorAwardId", coupon.getString("id"), "awardAmount", coupon.getString("amount"),
                        "investorAwardType", coupon.getString("awardType"), "awardIncome", money(income), "investAmount", investment.optString("amount"));
            }
        }
        return LendingServer.object("awardIncome", "0");
    }

    /** The bids an investment was spread over: one here, of the whole amount. */
    private JSONObject bonds(Accounts.User user, String investmentId) throws Exception {
        JSONObject investment = investment(user, investmentId);
        return LendingServer.object("totalMoeny", investment.optString("amount"), "list", new JSONArray().put(LendingServer.object(
                "id", investmentId + "-1", "bidId", investment.optString("productId"), "bidName", investment.optString("title") + "-1",
                "amount", investment.optString("amount"), "createTime", investment.optString("createTime"))));
    }

    // ---- repayment calendar ----

    private List<JSONObject> allPhases(Accounts.User user) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject investment : user.investments) {
            all.addAll(phases(investment));
        }
        return all;
    }

    private JSONObject monthStat(Accounts.User user, int year, int month) throws Exception {
        YearMonth shown = YearMonth.of(year, month);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal notRepaid = BigDecimal.ZERO;
        JSONArray dates = new JSONArray();
        int count = 0;
        for (JSONObject phase : allPhases(user)) {
            LocalDate date = LocalDate.parse(phase.getString("repayDate"));
            if (YearMonth.from(date).equals(shown)) {
                count++;
                total = total.add(decimal(phase.getString("amount")));
                if ("0".equals(phase.getString("status"))) {
                    notRepaid = notRepaid.add(decimal(phase.getString("amount")));
                }
                if (!dates.toString().contains(date.toString())) {
                    dates.put(date.toString());
                }
            }
        }
        return LendingServer.object("repayPalnCount", String.valueOf(count), "repayPlanTotal", money(total),
                "notRepayPlan", money(notRepaid), "repayDateList", dates);
    }

    private JSONObject dayList(Accounts.User user, String day) throws Exception {
        JSONArray list = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject phase : allPhases(user)) {
            if (phase.getString("repayDate").equals(day)) {
                list.put(LendingServer.object("productName", phase.getString("productName"), "amount", phase.getString("amount"),
                        "phase", phase.getString("phase"), "status", phase.getString("status")));
                total = total.add(decimal(phase.getString("amount")));
            }
        }
        return LendingServer.object("repayPalnCount", String.valueOf(list.length()), "repayPlanTotal", money(total), "list", list);
    }

    /** The first and last month holding a repayment, as yyyy-MM; this month for both when there is none. */
    private JSONObject repayMonths(Accounts.User user) throws Exception {
        YearMonth min = null;
        YearMonth max = null;
        for (JSONObject phase : allPhases(user)) {
            YearMonth month = YearMonth.from(LocalDate.parse(phase.getString("repayDate")));
            min = min == null || month.isBefore(min) ? month : min;
            max = max == null || month.isAfter(max) ? month : max;
        }
        return LendingServer.object("minMonth", (min == null ? YearMonth.now() : min).toString(),
                "maxMonth", (max == null ? YearMonth.now() : max).toString());
    }

    // ---- credit assignment ----

    private JSONObject transferOf(String investmentId) {
        for (JSONObject transfer : transfers) {
            if (transfer.optString("investorProductId").equals(investmentId)) {
                return transfer;
            }
        }
        return null;
    }

    /** What is left of a repaying investment: the principal, the interest to come and the time to its last phase. */
    private JSONObject remaining(JSONObject investment) throws Exception {
        BigDecimal interest = BigDecimal.ZERO;
        BigDecimal principal = BigDecimal.ZERO;
        JSONObject next = null;
        int left = 0;
        LocalDate end = LocalDate.now();
        List<JSONObject> phases = phases(investment);
        for (JSONObject phase : phases) {
            if ("0".equals(phase.getString("status"))) {
                interest = interest.add(decimal(phase.getString("interest")));
                principal = principal.add(decimal(phase.getString("principal")));
                next = next == null ? phase : next;
                left++;
                end = LocalDate.parse(phase.getString("repayDate"));
            }
        }
        LocalDate today = LocalDate.now();
        int months = (int) ChronoUnit.MONTHS.between(today, end);
        int days = (int) ChronoUnit.DAYS.between(today.plusMonths(months), end);
        return LendingServer.object("interest", money(interest), "principal", money(principal), "left", left,
                "total", phases.size(), "next", next == null ? new JSONObject() : next,
                "deadlineMonth", String.valueOf(months), "deadlineDay", String.valueOf(days));
    }

    /** Type 0 the investments that may be transferred, 1 the transfers on offer, 2 those transferred. */
    private List<JSONObject> transferList(Accounts.User user, String type) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if ("0".equals(type)) {
            for (JSONObject investment : user.investments) {
                if ("4".equals(investment.optString("status")) && !investment.has("transferId") && transferOf(investment.getString("id")) == null) {
                    JSONObject left = remaining(investment);
                    if (left.getInt("left") > 0) {
                        list.add(0, LendingServer.object("id", investment.getString("id"), "name", investment.optString("title"),
                                "investorTime", investment.optString("createTime"), "maytTransferAmount", left.getString("principal"),
                                "dueInInterest", left.getString("interest"), "dueInPrincipal", left.getString("principal"),
                                "deadlineMonth", left.getString("deadlineMonth"), "deadlineDay", left.getString("deadlineDay"),
                                "investorProductId", investment.getString("id")));
                    }
                }
            }
        } else {
            for (JSONObject transfer : transfers) {
                if (transfer.getString("investorId").equals(user.id) && transfer.getString("status").equals(type)) {
                    list.add(0, transfer);
                }
            }
        }
        return list;
    }

    private JSONObject transferDetails(Accounts.User user, String investmentId) throws Exception {
        JSONObject investment = investment(user, investmentId);
        JSONObject left = remaining(investment);
        JSONObject next = left.getJSONObject("next");
        JSONObject rule = data.getJSONObject("transfer");
        BigDecimal rate = decimal(investment.optString("repayRate"));
        BigDecimal range = decimal(rule.getString("rateRange"));
        JSONObject details = LendingServer.object("id", investmentId, "activityRate", activityRate(investment),
                "cuRepayPhase", next.optString("phase", "0"), "cuRepayTime", next.optString("repayDate"),
                "cuRepayAmount", next.optString("amount", "0"), "dueInInterest", left.getString("interest"),
                "dueInPrincipal", left.getString("principal"), "investorAmount", investment.optString("amount"),
                "investorTime", investment.optString("createTime"), "maytTransferAmount", left.getString("principal"),
                "maytTransferCount", "1", "name", investment.optString("title"), "period", investment.optString("period"),
                "periodUnit", investment.optString("periodUnit"), "repayRate", investment.optString("repayRate"),
                "residueTime", investment.optString("createTime"), "teansferFee", rule.getString("fee"),
                "teansferRateMin", rate.subtract(range).max(BigDecimal.ZERO).toPlainString(),
                "teansferRateMax", rate.add(range).toPlainString(), "teansferRateSingle", rule.getString("rateStep"),
                "totalRepayPhase", String.valueOf(left.getInt("total")));
        return details;
    }

    /** Offers part of a repaying investment's principal: 100 at least, in hundreds, at a rate within the range. */
    private Object applyForTransfer(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject investment = investment(user, p.get("investorProductId"));
        if (!"4".equals(investment.optString("status")) || transferOf(investment.getString("id")) != null) {
            throw new LendingServer.Failure("30031", "该出借不可转让");
        }
        JSONObject details = transferDetails(user, investment.getString("id"));
        BigDecimal amount = decimal(p.get("releaseAmount"));
        BigDecimal rate = decimal(p.get("releaseRate"));
        if (amount.compareTo(decimal(details.getString("maytTransferAmount"))) > 0) {
            throw new LendingServer.Failure("30032", "转让金额大于可转让本金");
        }
        if (amount.compareTo(BigDecimal.valueOf(100)) < 0 || amount.remainder(BigDecimal.valueOf(100)).signum() != 0) {
            throw new LendingServer.Failure("30033", "转让金额为100的倍数");
        }
        if (rate.compareTo(decimal(details.getString("teansferRateMin"))) < 0 || rate.compareTo(decimal(details.getString("teansferRateMax"))) > 0) {
            throw new LendingServer.Failure("30034", "转让利率超出范围");
        }
        JSONObject left = remaining(investment);
        long now = System.currentTimeMillis();
        transfers.add(LendingServer.object("id", String.valueOf(nextId++), "investorId", user.id,
                "investorProductId", investment.getString("id"), "name", investment.optString("title"),
                "releaseAmount", money(amount), "rate", rate.stripTrailingZeros().toPlainString(), "repayRate", investment.optString("repayRate"),
                "activityRate", activityRate(investment), "period", investment.optString("period"), "periodUnit", investment.optString("periodUnit"),
                "deadlineMonth", left.getString("deadlineMonth"), "deadlineDay", left.getString("deadlineDay"),
                "indate", String.valueOf(now + data.getJSONObject("transfer").getLong("days") * 86400000L),
                "createTime", String.valueOf(now), "status", "1", "realAmount", "0", "payAmount", "0",
                "teansferFee", details.getString("teansferFee"), "records", new JSONArray()));
        return null;
    }

    synchronized List<JSONObject> transferRecords(String transferId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject transfer : transfers) {
            if (transfer.getString("id").equals(transferId)) {
                JSONArray records = transfer.getJSONArray("records");
                for (int i = records.length() - 1; i >= 0; i--) {
                    list.add(new JSONObject(records.getJSONObject(i).toString()).put("investorProductId", transfer.getString("investorProductId"))
                            .put("deadlineMonth", transfer.getString("deadlineMonth")).put("deadlineDay", transfer.getString("deadlineDay")));
                }
            }
        }
        return list;
    }

    /** The credit assignments the user bought (investments with a transferId), by status ("" all, 0 bidding, 1 repaying, 2 done). */
    private JSONArray boughtTransfers(Accounts.User user, String status) throws Exception {
        JSONArray list = new JSONArray();
        String[] statuses = {"2", "4", "5"};
        for (int i = user.investments.size() - 1; i >= 0; i--) {
            JSONObject investment = user.investments.get(i);
            if (investment.has("transferId") && (status == null || status.isEmpty()
                    || statuses[Integer.parseInt(status)].equals(investment.optString("status")))) {
                JSONObject left = remaining(investment);
                BigDecimal received = BigDecimal.ZERO;
                for (JSONObject phase : phases(investment)) {
                    received = "1".equals(phase.getString("status")) ? received.add(decimal(phase.getString("interest"))) : received;
                }
                list.put(LendingServer.object("id", investment.getString("id"), "name", investment.optString("title"),
                        "amount", investment.optString("amount"), "investorTime", investment.optString("createTime"),
                        "activityRate", activityRate(investment), "repayRate", investment.optString("repayRate"),
                        "incomeTotal", money(received.add(decimal(left.getString("interest")))), "payAmount", investment.optString("payAmount", investment.optString("amount")),
                        "realityIncome", money(received), "productId", investment.optString("productId"),
                        "transferId", investment.getString("transferId"), "status", investment.optString("status"),
                        "deadlineMonth", left.getString("deadlineMonth"), "deadlineDay", left.getString("deadlineDay"),
                        "transfersDeadline", "0"));
            }
        }
        return list;
    }

    private JSONArray boughtTransferPlan(Accounts.User user, String investmentId) throws Exception {
        JSONArray plan = new JSONArray();
        for (JSONObject phase : phases(investment(user, investmentId))) {
            plan.put(LendingServer.object("phase", phase.getString("phase"), "amount", phase.getString("amount"),
                    "repayDate", phase.getString("repayDate"), "status", phase.getString("status")));
        }
        return plan;
    }

    // ---- coupons ----

    /** The user's coupons of one status (1 unused, 2 used, 3 expired), newest first; an unused one past its end is expired. */
    private List<JSONObject> coupons(Accounts.User user, String status) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject coupon : user.coupons) {
            if ("1".equals(coupon.optString("status")) && Long.parseLong(coupon.optString("endTime", "0")) < now) {
                coupon.put("status", "3");
            }
            if (status == null || status.isEmpty() ? !"4".equals(coupon.optString("status")) : status.equals(coupon.optString("status"))) {
                list.add(0, coupon);
            }
        }
        return list;
    }

    /**
     * Merges two or more unused rate coupons into one: the rates added, the strictest conditions (the highest
     * minimum, the lowest maximum other than 0), the earliest end.
     */
    private Object mergeAward(Accounts.User user, String ids) throws Exception {
        List<JSONObject> merged = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            for (JSONObject coupon : coupons(user, "1")) {
                if (coupon.getString("id").equals(id.trim()) && "2".equals(coupon.getString("awardType")) && !merged.contains(coupon)) {
                    merged.add(coupon);
                }
            }
        }
        if (merged.size() < 2 || merged.size() != ids.split(",").length) {
            throw new LendingServer.Failure("30041", "请选择两张或两张以上未使用的加息券合并");
        }
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal minAmount = BigDecimal.ZERO;
        BigDecimal maxAmount = BigDecimal.ZERO;
        BigDecimal minPeriod = BigDecimal.ZERO;
        BigDecimal maxPeriod = BigDecimal.ZERO;
        long end = Long.MAX_VALUE;
        for (JSONObject coupon : merged) {
            amount = amount.add(decimal(coupon.getString("amount")));
            minAmount = minAmount.max(decimal(coupon.getString("minAmountCondition")));
            maxAmount = lowest(maxAmount, decimal(coupon.getString("maxAmountCondition")));
            minPeriod = minPeriod.max(decimal(coupon.getString("minPeriodCondition")));
            maxPeriod = lowest(maxPeriod, decimal(coupon.getString("maxPeriodCondition")));
            end = Math.min(end, Long.parseLong(coupon.getString("endTime")));
            coupon.put("status", "4");
        }
        user.coupons.add(LendingServer.object("id", String.valueOf(nextId++), "awardType", "2", "amount", plain(amount),
                "minAmountCondition", plain(minAmount), "maxAmountCondition", plain(maxAmount),
                "minPeriodCondition", plain(minPeriod), "maxPeriodCondition", plain(maxPeriod),
                "periodConditionUnit", merged.get(0).getString("periodConditionUnit"), "createTime", String.valueOf(System.currentTimeMillis()),
                "endTime", String.valueOf(end), "useTime", "", "status", "1", "resourceType", "9"));
        return null;
    }

    /** The products a coupon may be used on: those raising (the lending part's) whose term is within the coupon's, but the novice plan (no coupons). */
    private List<JSONObject> couponProducts(Accounts.User user, String couponId) throws Exception {
        JSONObject coupon = null;
        for (JSONObject c : user.coupons) {
            if (c.optString("id").equals(couponId)) {
                coupon = c;
            }
        }
        if (coupon == null) {
            throw new LendingServer.Failure("30042", "优惠券不存在");
        }
        int unit = days(coupon.optString("periodConditionUnit"));
        int min = Integer.parseInt(coupon.optString("minPeriodCondition", "0")) * unit;
        int max = Integer.parseInt(coupon.optString("maxPeriodCondition", "0")) * unit;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject product : server.part(Products.class).raising()) {
            int term = Integer.parseInt(product.getString("period")) * days(product.getString("periodUnit"));
            if (term >= min && (max == 0 || term <= max) && !"921".equals(product.optString("productCategoryId"))) {
                list.add(product);
            }
        }
        return list;
    }

    /** The days of a term unit (0 days, 1 months, 2 years), a month counted as 30 days. */
    private static int days(String unit) {
        return "0".equals(unit) ? 1 : "2".equals(unit) ? 360 : 30;
    }

    // ---- helpers ----

    /** One page of a list, newest first: the items after the one whose id is maxId, pageSize of them. */
    private JSONArray page(List<JSONObject> list, Map<String, String> p) throws Exception {
        return page(toArray(list), p);
    }

    private JSONArray page(JSONArray list, Map<String, String> p) throws Exception {
        int from = 0;
        String maxId = p.get("maxId");
        if (maxId != null && !maxId.isEmpty()) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).optString("id").equals(maxId)) {
                    from = i + 1;
                }
            }
        }
        int size = p.get("pageSize") == null ? 20 : Integer.parseInt(p.get("pageSize"));
        JSONArray page = new JSONArray();
        for (int i = from; i < list.length() && page.length() < size; i++) {
            page.put(list.get(i));
        }
        return page;
    }

    private static JSONArray toArray(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject item : list) {
            array.put(item);
        }
        return array;
    }

    private String serial() {
        return String.format("%011d", nextId++);
    }

    private static BigDecimal lowest(BigDecimal current, BigDecimal value) {
        return value.signum() == 0 ? current : current.signum() == 0 ? value : current.min(value);
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal cents(String amt) throws LendingServer.Failure {
        try {
            return new BigDecimal(amt.trim()).movePointLeft(2);
        } catch (RuntimeException e) {
            throw new LendingServer.Failure("30000", "金额有误");
        }
    }

    private static BigDecimal decimal(String value) {
        return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    private static BigDecimal decimal(double value) {
        return BigDecimal.valueOf(value);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDate date(String millis) {
        return Instant.ofEpochMilli(Long.parseLong(millis.trim())).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
