/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the accounts,
 * kept in memory by phone, with their passwords, tokens and status; the SMS codes issued to each
 * phone; register, login, the forgotten and changed password, gesture and fingerprint unlocks,
 * WeChat sign-in, bind and unbind; the awards a user is granted (data/awards.json).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts implements LendingServer.Part {

    /** One user of the platform. */
    class User {
        String id;
        String phone;
        String password;
        String token;
        String realname = "";
        String idCard = "";
        String bankName = "";
        String cardNo = "";
        /** as the app reads it: 0 registered, 1 certified, 2 not yet opened, 3 or 4 account opened, 5 old account to activate */
        String status = "0";
        /** Money the other parts share: the available balance and the points. */
        double balance;
        int points;
        /**
         * What the user bought, one JSON object each, as the lending part adds them and the "my" part
         * lists them: id, productId, title, amount, repayRate, period, periodUnit, status, createTime.
         */
        final List<JSONObject> investments = new ArrayList<>();
        /** The user's coupons, one JSON object each in the shape the coupon screens read. */
        final List<JSONObject> coupons = new ArrayList<>();
        /** The WeChat account bound to this user, "" when none. */
        String unionId = "";
        /** The phone of the user who referred this one at registration, "" when none. */
        String invitePhone = "";
        /** When the user registered (epoch ms). */
        long registered;

        /** The user as the app reads it, with the last risk assessment's result and the investStatus worked out from what the user did. */
        JSONObject toJson() throws Exception {
            JSONObject risk = server.part(Engagement.class).riskResult(this);
            return LendingServer.object("id", id, "account", phone, "phone", phone, "token", token, "unionId", unionId,
                    "reportResult", risk.optString("synthesizeTitle"), "reportTimeLong", risk.optString("lastTime"),
                    "investorDetail", LendingServer.object("realname", realname, "idCard", idCard, "bankName", bankName,
                            "cardNo", cardNo, "status", status, "investStatus", server.part(Money.class).investStatus(this)));
        }
    }

    private final LendingServer server;
    final Map<String, User> usersByPhone = new LinkedHashMap<>();
    /** The SMS code last issued to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    /** The awards granted, by "userId/resourceType". */
    private final Map<String, JSONArray> granted = new HashMap<>();
    /** Each gesture or fingerprint unlock reported, as "userId/type" (0 gesture, 1 fingerprint, 2 gesture set, 3 fingerprint set). */
    public final List<String> unlocks = new ArrayList<>();
    private final Random random = new Random();

    Accounts(LendingServer server) {
        this.server = server;
    }

    /** Adds a registered user, as the register job does. */
    User add(String phone, String password) {
        User user = new User();
        user.id = String.valueOf(1000 + usersByPhone.size());
        user.phone = phone;
        user.password = password;
        user.registered = System.currentTimeMillis();
        usersByPhone.put(phone, user);
        return user;
    }

    /** The user whose token and account the request carries; 20030 when they don't match a login. */
    User signedIn(Map<String, String> p) throws LendingServer.Failure {
        User user = usersByPhone.get(p.get("account"));
        if (user == null || user.token == null || !user.token.equals(p.get("token"))) {
            throw new LendingServer.Failure("20030", "登录已失效，请重新登录");
        }
        return user;
    }

    /** The user with that id (the investorId the app sends). */
    User byId(String id) throws LendingServer.Failure {
        for (User user : usersByPhone.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new LendingServer.Failure("10007", "用户不存在");
    }

    /** The SMS code last issued to the phone, or null: what the user reads on the phone. */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The phone of the user the WeChat account is bound to, or null. */
    public String boundPhone(String unionId) {
        for (User user : usersByPhone.values()) {
            if (user.unionId.equals(unionId)) {
                return user.phone;
            }
        }
        return null;
    }

    /** Sets a registered user's available balance. */
    public void setBalance(String phone, double balance) {
        usersByPhone.get(phone).balance = balance;
    }

    /**
     * Adds a user registered that many months ago (at the start of that day) with the given referrer, as the
     * register job does, for a test. Returns the new user's id.
     */
    public String addFriend(String phone, String invitePhone, int monthsAgo) {
        User user = add(phone, "");
        user.invitePhone = invitePhone;
        user.registered = LocalDate.now().minusMonths(monthsAgo).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return user.id;
    }

    /** Binds a WeChat account to a registered user, as a bind in the app would. */
    public void bind(String phone, String unionId) {
        usersByPhone.get(phone).unionId = unionId;
    }

    /** Checks the code against the one issued to the phone; a used code is dropped. */
    private void checkCode(String phone, String code, boolean use) throws LendingServer.Failure {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new LendingServer.Failure("10002", "短信验证码错误");
        }
        if (use) {
            codes.remove(phone);
        }
    }

    private String issueCode(String phone) throws LendingServer.Failure {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new LendingServer.Failure("10008", "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** The awards the platform gives for an event (resourceType), as listed in data/awards.json. */
    static JSONArray awards(String resourceType) throws Exception {
        JSONArray awards = new JSONObject(LendingServer.data("awards.json")).optJSONArray(resourceType);
        return awards == null ? new JSONArray() : awards;
    }

    /** Gives the user the awards of an event once. */
    void grant(User user, String resourceType) throws Exception {
        JSONArray awards = awards(resourceType);
        if (granted.putIfAbsent(user.id + "/" + resourceType, awards) != null) {
            return;
        }
        for (int i = 0; i < awards.length(); i++) {
            give(user, awards.getJSONObject(i), resourceType);
        }
    }

    /**
     * Gives the user one award: coupons (awardType 1, 2) join the user's coupons, cash (3) the
     * balance, points (4) the points, with a line in the points record named after the event, and
     * experience money (5) the user's unused experience tickets.
     */
    void give(User user, JSONObject award, String resourceType) throws Exception {
        long now = System.currentTimeMillis();
        String type = award.getString("awardType");
        if ("1".equals(type) || "2".equals(type)) {
            JSONObject coupon = new JSONObject(award.toString());
            coupon.put("id", user.id + "-" + award.getString("id"));
            coupon.put("createTime", String.valueOf(now));
            coupon.put("endTime", String.valueOf(now + award.optLong("validDate") * 24 * 3600 * 1000));
            coupon.put("useTime", "");
            coupon.put("status", "1");
            coupon.put("resourceType", resourceType);
            user.coupons.add(coupon);
        } else if ("3".equals(type)) {
            user.balance += award.getDouble("amount");
        } else if ("4".equals(type)) {
            user.points += award.getInt("amount");
            String event = new JSONObject(new JSONObject(server.initData()).getJSONObject("data").getJSONObject("awardInfo")
                    .getString("awardResourceTypes")).optString(resourceType).trim();
            server.part(Discover.class).record(user, award.getInt("amount"), event.endsWith("奖励") ? event : event + "奖励");
        } else if ("5".equals(type)) {
            server.part(Invest.class).addTicket(user, award.getInt("amount"), now,
                    now + award.optLong("validDate") * 24 * 3600 * 1000, resourceType);
        }
    }

    /** The account figures the "my" tab shows (UserInfoEntity), with the user's own fields. */
    private JSONObject info(User user) throws Exception {
        JSONObject json = user.toJson();
        Money money = server.part(Money.class);
        JSONObject figures = money.info(user);
        for (java.util.Iterator<String> keys = figures.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, figures.get(key));
        }
        Invest invest = server.part(Invest.class);
        json.put("awardExperienceAmount", invest.experienceTickets(user)[0]);
        json.put("awardExperienceCount", invest.experienceTickets(user)[1]);
        json.put("autoInvestorStatus", invest.autoInvestorStatus(user));
        return json;
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "user/login": {
                User user = usersByPhone.get(p.get("account"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    throw new LendingServer.Failure("10001", "手机号或密码不正确");
                }
                user.token = UUID.randomUUID().toString();
                return user.toJson();
            }
            case "user/info":
                return info(signedIn(p));
            case "user/getUserInfo":
                return signedIn(p).toJson();
            case "user/isRegister":
                if (usersByPhone.containsKey(p.get("account"))) {
                    throw new LendingServer.Failure("10003", "该手机号已注册");
                }
                return null;
            case "messageCode":
                issueCode(p.get("phone"));
                return null;
            case "messageCodeAccount":
                if (!usersByPhone.containsKey(p.get("phone"))) {
                    throw new LendingServer.Failure("10004", "该手机号未注册");
                }
                issueCode(p.get("phone"));
                return null;
            case "checkMessageCode":
                checkCode(p.get("phone"), p.get("code"), false);
                return null;
            case "user/register": {
                String phone = p.get("account");
                if (usersByPhone.containsKey(phone)) {
                    throw new LendingServer.Failure("10003", "该手机号已注册");
                }
                checkCode(phone, p.get("code"), false);
                String invitePhone = p.get("invitePhone") == null ? "" : p.get("invitePhone");
                if (!invitePhone.isEmpty() && !usersByPhone.containsKey(invitePhone)) {
                    throw new LendingServer.Failure("10005", "推荐人不存在");
                }
                codes.remove(phone);
                User user = add(phone, p.get("password"));
                user.invitePhone = invitePhone;
                user.token = UUID.randomUUID().toString();
                grant(user, "1");
                return user.toJson();
            }
            case "award/getAward": {
                JSONArray awards = granted.get(byId(p.get("investorId")).id + "/" + p.get("resourceType"));
                return LendingServer.object("awards", awards == null ? new JSONArray() : awards);
            }
            case "user/findLoginPwd": {
                User user = usersByPhone.get(p.get("account"));
                if (user == null) {
                    throw new LendingServer.Failure("10004", "该手机号未注册");
                }
                checkCode(user.phone, p.get("code"), true);
                user.password = p.get("newPassword");
                user.token = null;
                return LendingServer.object("account", user.phone);
            }
            case "user/modifyLoginPwd": {
                User user = signedIn(p);
                if (!user.password.equals(p.get("oldPassword"))) {
                    throw new LendingServer.Failure("10006", "原登录密码错误");
                }
                user.password = p.get("newPassword");
                return null;
            }
            case "gestureLogin":
                unlocks.add(byId(p.get("investorId")).id + "/" + p.get("type"));
                return null;
            case "user/app/loginWeixin": {
                String phone = p.get("unionId") == null || p.get("unionId").isEmpty() ? null : boundPhone(p.get("unionId"));
                if (phone == null) {
                    throw new LendingServer.Failure("20106", "该微信尚未绑定平台账户");
                }
                User user = usersByPhone.get(phone);
                user.token = UUID.randomUUID().toString();
                return user.toJson();
            }
            case "user/app/bound": {
                User user = byId(p.get("investorId"));
                String unionId = p.get("unionId");
                if (unionId == null || unionId.isEmpty()) {
                    throw new LendingServer.Failure("20108", "微信授权失败");
                }
                String bound = boundPhone(unionId);
                if (bound != null && !bound.equals(user.phone)) {
                    throw new LendingServer.Failure("20107", "该微信已绑定其他账户");
                }
                if (!user.unionId.isEmpty() && !user.unionId.equals(unionId)) {
                    throw new LendingServer.Failure("20109", "该账户已绑定其他微信");
                }
                user.unionId = unionId;
                return user.toJson();
            }
            case "user/app/unBoundInvestor": {
                User user = byId(p.get("investorId"));
                checkCode(user.phone, p.get("code"), true);
                user.unionId = "";
                return null;
            }
            default:
                return LendingServer.NOT_MINE;
        }
    }
}
