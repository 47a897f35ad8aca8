/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): real-name certification, the bank depository account and account management.
 * The depository's own pages are outside the app: the platform signs the parameters the app posts to them, and a
 * page is the path "depository/<action>" here, which a test posts the app's form to with what the user enters there.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Identity implements LendingServer.Part {

    /** The merchant number the platform has at the depository. */
    static final String MCHNT_CD = "0002900F0345178";

    private final LendingServer server;
    /** Pay passwords, by user id. */
    private final Map<String, String> payPasswords = new HashMap<>();
    /** Shipping addresses (receivingPerson, receivingPhone, receivingAddress), by user id. */
    private final Map<String, JSONObject> addresses = new HashMap<>();
    /** The depository account's area and bank (provinceNo, cityNo, bankNo, mobileNo), by user id. */
    private final Map<String, JSONObject> accounts = new HashMap<>();
    /** The last bank card change (id, cardNo, bankNo, status: 0 in review, 3 done, 4 refused), by user id. */
    private final Map<String, JSONObject> cardChanges = new HashMap<>();
    /** The forms handed on to the depository and not yet carried out, by mchnt_txn_ssn: userId, action. */
    private final Map<String, JSONObject> transactions = new HashMap<>();
    private int serial;

    Identity(LendingServer server) {
        this.server = server;
    }

    /** Gives a registered user an account as the depository opened it (status 3 opened, 5 an old account to activate). */
    public void seedAccount(String phone, String status, String realname, String idCard, String cityNo, String bankNo, String cardNo) throws JSONException {
        Accounts.User user = server.accounts.usersByPhone.get(phone);
        JSONObject city = area(cityNo);
        user.status = status;
        user.realname = realname;
        user.idCard = idCard;
        user.bankName = bank(bankNo).getString("bankName");
        user.cardNo = cardNo;
        accounts.put(user.id, LendingServer.object("provinceNo", city.getString("parentNo"), "cityNo", cityNo, "bankNo", bankNo,
                "mobileNo", phone));
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "user/identity":
                return certify(server.accounts.signedIn(p), p);
            case "user/openAccount":
                return openAccount(server.accounts.signedIn(p), p);
            case "area": {
                JSONArray list = new JSONArray();
                for (JSONObject area : list("areas.json", "areas")) {
                    if (area.getString("parentNo").equals(p.get("parentNo"))) {
                        list.put(area);
                    }
                }
                return list;
            }
            case "bank":
                return new JSONObject(LendingServer.data("banks.json").replace("SERVER/", server.url())).getJSONArray("banks");
            case "user/getActivateInfo": {
                Accounts.User user = server.accounts.signedIn(p);
                JSONObject account = accounts.get(user.id);
                JSONObject bankInfo = new JSONObject();
                JSONObject investorInfo = LendingServer.object("status", user.status, "realname", user.realname,
                        "idCard", user.idCard, "bankName", user.bankName, "cardNo", user.cardNo);
                if (account != null) {
                    JSONObject bank = bank(account.getString("bankNo"));
                    for (String key : new String[]{"maxRechargeTime", "maxRechargeDay", "maxRechargeMonth"}) {
                        bankInfo.put(key, bank.getString(key));
                    }
                    // the screen shows these two as they come: the area names
                    investorInfo.put("provinceNo", area(account.getString("provinceNo")).getString("name"));
                    investorInfo.put("cityNo", area(account.getString("cityNo")).getString("name"));
                }
                return LendingServer.object("bankInfo", bankInfo, "investorInfo", investorInfo);
            }
            case "user/activateAccount": {
                Accounts.User user = server.accounts.signedIn(p);
                if (!"5".equals(user.status)) {
                    throw new LendingServer.Failure("10030", "您的存管账户无需激活");
                }
                user.status = "3";
                return null;
            }
            case "fuiou/changePhoneParam":
                return depositoryForm(opened(p), "changePhone", "login_id", p.get("login_id"),
                        "page_notify_url", server.url() + "depository/notify");
            case "depository/changePhone": {
                // the depository's page: the user enters the new number (mobile) and it is bound
                Accounts.User user = transaction(p, "changePhone");
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    throw new LendingServer.Failure("10041", "请输入正确的手机号");
                }
                if (server.accounts.usersByPhone.containsKey(mobile)) {
                    throw new LendingServer.Failure("10042", "该手机号已被使用");
                }
                transactions.remove(p.get("mchnt_txn_ssn"));
                user.phone = mobile;
                // the user's answers now carry the new number as the account: both numbers sign in
                server.accounts.usersByPhone.put(mobile, user);
                return LendingServer.object("mchnt_txn_ssn", p.get("mchnt_txn_ssn"), "resp_code", "0000");
            }
            case "fuiou/changePayPwdParam":
                return depositoryForm(opened(p), "changePayPwd", "login_id", p.get("login_id"), "busi_tp", p.get("busi_tp"),
                        "back_url", server.url() + "depository/back");
            case "depository/changePayPwd": {
                // the depository's page: the user enters the new pay password, kept for the account
                Accounts.User user = transaction(p, "changePayPwd");
                payPasswords.put(user.id, payPassword(p));
                transactions.remove(p.get("mchnt_txn_ssn"));
                return LendingServer.object("mchnt_txn_ssn", p.get("mchnt_txn_ssn"), "resp_code", "0000");
            }
            case "depository/back":
                // where the depository's page sends the user back to when done
                return null;
            case "fuiou/changeCard":
                return changeCard(opened(p), p);
            case "user/getUpdateBackInfo": {
                Accounts.User user = server.accounts.signedIn(p);
                JSONObject current = LendingServer.object("cardNo", user.cardNo, "picName", icon(accountBank(user)));
                JSONObject change = cardChanges.get(user.id);
                JSONObject update = change == null ? new JSONObject() : LendingServer.object("id", change.getString("id"),
                        "cardNo", change.getString("cardNo"), "picName", icon(change.getString("bankNo")), "status", change.getString("status"));
                return LendingServer.object("currentBackInfo", current, "updateBackInfo", update);
            }
            case "integral/getIntegralInfo": {
                Accounts.User user = server.accounts.signedIn(p);
                JSONObject info = new JSONObject(address(user.id).toString());
                info.put("integralTotality", String.valueOf(user.points));
                return info;
            }
            case "integral/updateReceivingAddress": {
                Accounts.User user = server.accounts.signedIn(p);
                if (empty(p.get("receivingPerson")) || empty(p.get("receivingAddress"))
                        || p.get("receivingPhone") == null || !p.get("receivingPhone").matches("1\\d{10}")) {
                    throw new LendingServer.Failure("10070", "收货信息不完整");
                }
                addresses.put(user.id, LendingServer.object("receivingPerson", p.get("receivingPerson"),
                        "receivingPhone", p.get("receivingPhone"), "receivingAddress", p.get("receivingAddress")));
                return null;
            }
            default:
                return LendingServer.NOT_MINE;
        }
    }

    /** The user's shipping address (receivingPerson, receivingPhone, receivingAddress), empty fields when none is saved. */
    JSONObject address(String userId) {
        JSONObject saved = addresses.get(userId);
        return saved != null ? saved
                : LendingServer.object("receivingPerson", "", "receivingPhone", "", "receivingAddress", "");
    }

    private Object certify(Accounts.User user, Map<String, String> p) throws Exception {
        if (!"0".equals(user.status)) {
            throw new LendingServer.Failure("10010", "您已完成实名认证");
        }
        checkIdentity(user, p);
        user.realname = p.get("realname");
        user.idCard = p.get("idCard");
        user.status = "1";
        server.accounts.grant(user, "2");
        return null;
    }

    private void checkIdentity(Accounts.User user, Map<String, String> p) throws Exception {
        String idCard = p.get("idCard");
        if (empty(p.get("realname")) || idCard == null || !idCard.matches("\\d{17}[0-9X]|\\d{15}")) {
            throw new LendingServer.Failure("10011", "姓名与身份证不一致");
        }
        for (Accounts.User other : server.accounts.usersByPhone.values()) {
            if (other != user && idCard.equals(other.idCard)) {
                throw new LendingServer.Failure("10012", "该身份证号已被使用");
            }
        }
        // the age range the init data gives
        JSONObject range = new JSONObject(server.initData()).getJSONObject("data").getJSONObject("openAccountInfo");
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        int age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        if (age < range.getInt("min_age")) {
            throw new LendingServer.Failure("10013", "不满" + range.getInt("min_age") + "岁，无法开通银行资金存管帐户");
        }
        if (age > range.getInt("max_age")) {
            throw new LendingServer.Failure("10014", "超过" + range.getInt("max_age") + "岁，无法开通银行资金存管帐户");
        }
    }

    private Object openAccount(Accounts.User user, Map<String, String> p) throws Exception {
        if (!"0".equals(user.status) && !"1".equals(user.status)) {
            throw new LendingServer.Failure("10020", "您已开通银行存管账户");
        }
        checkIdentity(user, p);
        if ("1".equals(user.status) && !user.idCard.isEmpty() && (!user.realname.equals(p.get("realname")) || !user.idCard.equals(p.get("idCard")))) {
            throw new LendingServer.Failure("10011", "姓名与身份证不一致");
        }
        JSONObject bank = checkCard(p);
        String payPassword = payPassword(p);
        user.realname = p.get("realname");
        user.idCard = p.get("idCard");
        user.bankName = bank.getString("bankName");
        user.cardNo = p.get("cardNo");
        user.status = "3";
        payPasswords.put(user.id, payPassword);
        accounts.put(user.id, LendingServer.object("provinceNo", p.get("provinceNo"), "cityNo", p.get("cityNo"),
                "bankNo", p.get("bankNo"), "mobileNo", p.get("mobileNo")));
        server.accounts.grant(user, "3");
        return null;
    }

    /** The pay password a request sets, checked. */
    private static String payPassword(Map<String, String> p) throws LendingServer.Failure {
        String payPassword = p.get("payPassword");
        if (payPassword == null || payPassword.length() < 8) {
            throw new LendingServer.Failure("10024", "支付密码由8位及以上字母，数字组成");
        }
        return payPassword;
    }

    /** The bank, area and card number a request names, checked; gives the bank. */
    private JSONObject checkCard(Map<String, String> p) throws Exception {
        JSONObject bank = bank(p.get("bankNo"));
        if (bank == null) {
            throw new LendingServer.Failure("10021", "请选择开户银行");
        }
        JSONObject city = area(p.get("cityNo"));
        if (city == null || !city.getString("parentNo").equals(p.get("provinceNo"))) {
            throw new LendingServer.Failure("10022", "请选择开户行省市");
        }
        if (p.get("cardNo") == null || !p.get("cardNo").matches("\\d{10,28}")) {
            throw new LendingServer.Failure("10023", "银行卡信息填写错误，请重新核实");
        }
        return bank;
    }

    private Object changeCard(Accounts.User user, Map<String, String> p) throws Exception {
        JSONObject change = cardChanges.get(user.id);
        if (change != null && "0".equals(change.getString("status"))) {
            throw new LendingServer.Failure("10051", "您的更换银行卡申请正在审核中");
        }
        checkCard(p);
        if (empty(p.get("file1")) || empty(p.get("file2"))) {
            throw new LendingServer.Failure("10050", "请上传银行卡照片");
        }
        cardChanges.put(user.id, LendingServer.object("id", String.valueOf(++serial), "cardNo", p.get("cardNo"),
                "bankNo", p.get("bankNo"), "status", "0"));
        return null;
    }

    /** The signed-in user, whose depository account must be open (not 0 or 1, nor 5, an old account not activated). */
    private Accounts.User opened(Map<String, String> p) throws LendingServer.Failure {
        Accounts.User user = server.accounts.signedIn(p);
        if ("0".equals(user.status) || "1".equals(user.status) || "5".equals(user.status)) {
            throw new LendingServer.Failure("10040", "请先开通银行存管账户");
        }
        return user;
    }

    /** The parameters the app posts to a depository page, signed by the platform (signature URL-encoded, as the app expects). */
    private JSONObject depositoryForm(Accounts.User user, String action, Object... fields) throws Exception {
        JSONObject form = LendingServer.object(fields);
        String ssn = "IDT" + user.id + (++serial);
        transactions.put(ssn, LendingServer.object("userId", user.id, "action", action));
        form.put("url", server.url() + LendingServer.VERSION + "depository/" + action);
        form.put("mchnt_cd", MCHNT_CD);
        form.put("mchnt_txn_ssn", ssn);
        StringBuilder values = new StringBuilder();
        for (Iterator<String> keys = form.keys(); keys.hasNext(); ) {
            values.append(form.get(keys.next())).append('|');
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(values.toString().getBytes(StandardCharsets.UTF_8));
        form.put("signature", URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "UTF-8"));
        return form;
    }

    /** The user of a form posted to a depository page, until the page accepts an entry (the caller then removes it). */
    private Accounts.User transaction(Map<String, String> p, String action) throws Exception {
        JSONObject transaction = transactions.get(p.get("mchnt_txn_ssn"));
        if (transaction == null || !transaction.getString("action").equals(action) || !MCHNT_CD.equals(p.get("mchnt_cd"))) {
            throw new LendingServer.Failure("10043", "交易不存在或已处理");
        }
        return server.accounts.byId(transaction.getString("userId"));
    }

    private String accountBank(Accounts.User user) throws JSONException {
        JSONObject account = accounts.get(user.id);
        return account == null ? null : account.getString("bankNo");
    }

    private String icon(String bankNo) throws JSONException {
        JSONObject bank = bank(bankNo);
        return bank == null ? "" : bank.getString("icon").replace("SERVER/", server.url());
    }

    private static JSONObject bank(String bankNo) throws JSONException {
        for (JSONObject bank : list("banks.json", "banks")) {
            if (bank.getString("bankNo").equals(bankNo)) {
                return bank;
            }
        }
        return null;
    }

    private static JSONObject area(String areaNo) throws JSONException {
        for (JSONObject area : list("areas.json", "areas")) {
            if (area.getString("areaNo").equals(areaNo)) {
                return area;
            }
        }
        return null;
    }

    private static List<JSONObject> list(String file, String key) throws JSONException {
        JSONArray array = new JSONObject(LendingServer.data(file)).getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
