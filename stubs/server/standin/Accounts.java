/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): the accounts,
 * kept in memory by phone, with their passwords, tokens and status.
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Accounts implements LendingServer.Part {

    /** One user of the platform. */
    static class User {
        String id;
        String phone;
        String password;
        String token;
        String realname = "";
        String idCard = "";
        String bankName = "";
        String cardNo = "";
        /** 0 registered, 1 certified, 2 account opened */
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

        JSONObject toJson() {
            return LendingServer.object("id", id, "account", phone, "phone", phone, "token", token,
                    "investorDetail", LendingServer.object("realname", realname, "idCard", idCard,
                            "bankName", bankName, "cardNo", cardNo, "status", status, "investStatus", status));
        }
    }

    private final LendingServer server;
    final Map<String, User> usersByPhone = new LinkedHashMap<>();

    Accounts(LendingServer server) {
        this.server = server;
    }

    /** Adds a registered user, as the register job does. */
    User add(String phone, String password) {
        User user = new User();
        user.id = String.valueOf(1000 + usersByPhone.size());
        user.phone = phone;
        user.password = password;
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

    @Override
    public Object route(String path, Map<String, String> p) throws LendingServer.Failure {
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
            case "user/getUserInfo":
                return signedIn(p).toJson();
            default:
                return LendingServer.NOT_MINE;
        }
    }
}
