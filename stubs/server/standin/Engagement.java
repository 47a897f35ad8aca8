/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): sign-in, medals, risk assessment, invite friends, message centre.
 * Keeps by user id the days signed in, the shares, the medals rewarded, the risk attempts left and last result, and the messages read;
 * the points are the shared Accounts.User.points. Data files: signin.json, medals.json, risk.json, invite.json, messages.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Engagement implements LendingServer.Part {

    /** What one user's engagement jobs changed. */
    private static class State {
        final TreeSet<LocalDate> signs = new TreeSet<>();
        int shares;
        int riskLeft = -1;
        JSONObject riskResult;
        final Set<String> read = new HashSet<>();
        /** The medals whose rewards were given. */
        final Set<String> rewarded = new HashSet<>();
    }

    private final LendingServer server;
    private final Map<String, State> states = new HashMap<>();
    private final JSONObject signin, medals, risk, invite, messages;

    Engagement(LendingServer server) {
        this.server = server;
        try {
            signin = new JSONObject(LendingServer.data("signin.json"));
            medals = new JSONObject(LendingServer.data("medals.json"));
            risk = new JSONObject(LendingServer.data("risk.json"));
            invite = new JSONObject(LendingServer.data("invite.json"));
            messages = new JSONObject(LendingServer.data("messages.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            // ---- sign-in ----
            case "integral/getUserSignInInfo":
                return signInInfo(server.accounts.signedIn(p));
            case "integral/andCheckIn": {
                Accounts.User user = server.accounts.signedIn(p);
                State state = state(user);
                if (state.signs.contains(LocalDate.now())) {
                    throw new LendingServer.Failure("30001", "今日已签到，明天再来吧");
                }
                int integral = integral(streak(state) + 1);
                state.signs.add(LocalDate.now());
                user.points += integral;
                server.part(Discover.class).record(user, integral, "签到奖励");
                rewardMedals(user);
                return LendingServer.object("awards", new JSONArray().put(LendingServer.object(
                        "id", String.valueOf(state.signs.size()), "awardType", "4", "amount", String.valueOf(integral))));
            }
            case "integral/getCheckIns": {
                State state = state(server.accounts.signedIn(p));
                LocalDate from, to;
                if (p.containsKey("cuDate")) {
                    YearMonth month = YearMonth.parse(p.get("cuDate"));
                    from = month.atDay(1);
                    to = month.atEndOfMonth();
                } else {
                    from = LocalDate.parse(p.get("startDate"));
                    to = LocalDate.parse(p.get("endDate"));
                }
                JSONArray checkIns = new JSONArray();
                for (LocalDate day : state.signs.subSet(from, true, to, true)) {
                    checkIns.put(LendingServer.object("id", day.toString(), "signDate", day.toString(), "signInTime", millis(day)));
                }
                return LendingServer.object("checkIns", checkIns, "fillCheckCount", signin.getString("fillCheckCount"),
                        "fillCheckIntegral", signin.getString("fillCheckIntegral"));
            }
            case "integral/getFillCheckInfo":
                fillable(state(server.accounts.signedIn(p)), p.get("date"));
                return signin.getString("fillCheckIntegral");
            case "integral/fillCheck": {
                Accounts.User user = server.accounts.signedIn(p);
                LocalDate day = fillable(state(user), p.get("date"));
                int cost = signin.getInt("fillCheckIntegral");
                if (user.points < cost) {
                    throw new LendingServer.Failure("30003", "积分不足");
                }
                user.points -= cost;
                server.part(Discover.class).record(user, -cost, "补签");
                state(user).signs.add(day);
                rewardMedals(user);
                return LendingServer.object("awards", new JSONArray());
            }
            case "integral/shareCheckIn": {
                int streak = streak(state(server.accounts.signedIn(p)));
                JSONObject share = new JSONObject(signin.getJSONObject("share").toString());
                share.put("shareDesc", "我已在平台连续签到" + streak + "天，一起来签到领积分吧");
                return share.put("continuousSignTimes", String.valueOf(streak));
            }
            case "integral/shareCheckInCallBack": {
                Accounts.User user = server.accounts.signedIn(p);
                state(user).shares++;
                rewardMedals(user);
                return null;
            }
            // ---- medals ----
            case "award/getMedalInfo": {
                State state = state(server.accounts.signedIn(p));
                JSONArray list = new JSONArray();
                int owned = 0;
                JSONArray all = medals.getJSONArray("medals");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject medal = new JSONObject(all.getJSONObject(i).toString());
                    if (owns(state, medal)) {
                        medal.put("logAward", LendingServer.object("medalId", medal.getString("id")));
                        owned++;
                    }
                    list.put(medal);
                }
                return LendingServer.object("signNum", String.valueOf(state.signs.size()),
                        "continuousSignNum", String.valueOf(streak(state)), "totalMedalNum", String.valueOf(all.length()),
                        "ownMedalNum", String.valueOf(owned), "medals", list);
            }
            // ---- risk assessment ----
            case "riskEvaluation/getIssues":
                return LendingServer.object("count", String.valueOf(riskLeft(state(server.accounts.signedIn(p)))),
                        "issues", risk.getJSONArray("issues"));
            case "riskEvaluation/evaluation":
                return evaluate(state(server.accounts.signedIn(p)), p.get("optionsIds"));
            case "riskEvaluation/getEvaluationHistory": {
                State state = state(server.accounts.signedIn(p));
                if (state.riskResult == null) {
                    throw new LendingServer.Failure("40003", "您还没有进行风险评估");
                }
                return state.riskResult.put("count", String.valueOf(riskLeft(state)));
            }
            // ---- invite friends ----
            case "inviteInfo": {
                JSONObject share = new JSONObject(invite.getJSONObject("share").toString());
                Accounts.User user = server.accounts.usersByPhone.get(p.get("account"));
                return share.put("shareURL", share.getString("shareURL") + (user == null ? "" : user.phone));
            }
            case "user/inviteFriendsAward": {
                server.accounts.signedIn(p);
                JSONObject award = new JSONObject(invite.getJSONObject("award").toString());
                double firstMonth = sum(invite.getJSONArray("firstMonth")), later = sum(invite.getJSONArray("later"));
                return award.put("count", String.valueOf(invite.getJSONArray("friends").length()))
                        .put("amount", money(firstMonth + later)).put("amountFirstMonth", money(firstMonth))
                        .put("amountLater", money(later));
            }
            case "user/teamPromoteInfo": {
                server.accounts.signedIn(p);
                JSONObject award = invite.getJSONObject("award");
                JSONObject promote = new JSONObject(invite.getJSONObject("promote").toString());
                for (String key : new String[]{"teamTitle", "showLevel", "leaderLevel", "memberLevel"}) {
                    promote.put(key, award.getString(key));
                }
                return promote.put("teamConfigs", invite.getJSONArray("teamConfigs"));
            }
            case "user/teamLog":
                server.accounts.signedIn(p);
                return page(invite.getJSONArray("teamLog"), p, "createTime");
            case "user/firstMonthAwardFlow":
                server.accounts.signedIn(p);
                return page(invite.getJSONArray("firstMonth"), p, "awardDate");
            case "user/firstMonthInvestDetail": {
                server.accounts.signedIn(p);
                JSONArray months = invite.getJSONArray("firstMonth");
                for (int i = 0; i < months.length(); i++) {
                    if (months.getJSONObject(i).getString("date").startsWith(p.get("awardDate"))) {
                        return page(months.getJSONObject(i).getJSONArray("details"), p, "createTime");
                    }
                }
                return page(new JSONArray(), p, "createTime");
            }
            case "user/friendAwardFlow": {
                server.accounts.signedIn(p);
                JSONArray later = invite.getJSONArray("later"), chosen = new JSONArray();
                for (int i = 0; i < later.length(); i++) {
                    String date = later.getJSONObject(i).getString("date");
                    if (date.compareTo(p.get("startTime")) >= 0 && date.compareTo(p.get("endTime")) <= 0) {
                        chosen.put(later.getJSONObject(i));
                    }
                }
                return page(chosen, p, "createTime");
            }
            case "user/friendList":
                server.accounts.signedIn(p);
                return page(withCounts(invite.getJSONArray("friends")), p, null);
            case "user/onceFriendFlow":
                server.accounts.signedIn(p);
                return page(friend(invite.getJSONArray("friends"), p.get("friendId")).getJSONArray("flows"), p, "createTime");
            case "user/secondFriendList":
                server.accounts.signedIn(p);
                return page(friend(invite.getJSONArray("friends"), p.get("friendId")).getJSONArray("second"), p, null);
            case "user/secondFriendFlow": {
                server.accounts.signedIn(p);
                JSONArray friends = invite.getJSONArray("friends");
                for (int i = 0; i < friends.length(); i++) {
                    JSONArray second = friends.getJSONObject(i).getJSONArray("second");
                    for (int j = 0; j < second.length(); j++) {
                        if (second.getJSONObject(j).getString("investorId").equals(p.get("friendId"))) {
                            return page(second.getJSONObject(j).getJSONArray("flows"), p, "createTime");
                        }
                    }
                }
                throw new LendingServer.Failure("50001", "没有这位好友");
            }
            // ---- message centre ----
            case "information/instation": {
                State state = state(server.accounts.signedIn(p));
                JSONArray list = new JSONArray(), all = messages.getJSONArray("instation");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject message = new JSONObject(all.getJSONObject(i).toString());
                    list.put(message.put("investorId", p.get("userId"))
                            .put("status", state.read.contains(message.getString("id")) ? "1" : "0"));
                }
                return page(list, p, "createTime");
            }
            case "information/changeStatus": {
                State state = state(server.accounts.signedIn(p));
                JSONArray all = messages.getJSONArray("instation");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("id").equals(p.get("messageId"))) {
                        state.read.add(p.get("messageId"));
                        return null;
                    }
                }
                throw new LendingServer.Failure("60001", "消息不存在");
            }
            case "user/getMessageReadStatus": {
                int unreadMine = 0;
                Accounts.User user = server.accounts.usersByPhone.get(p.get("account"));
                if (user != null && user.token != null && user.token.equals(p.get("token"))) {
                    JSONArray all = messages.getJSONArray("instation");
                    for (int i = 0; i < all.length(); i++) {
                        unreadMine += state(user).read.contains(all.getJSONObject(i).getString("id")) ? 0 : 1;
                    }
                }
                int unreadNotices = 0;
                JSONArray notices = messages.getJSONArray("notices");
                for (int i = 0; i < notices.length(); i++) {
                    String maxId = p.get("maxId");
                    unreadNotices += maxId == null || Long.parseLong(notices.getJSONObject(i).getString("id")) > Long.parseLong(maxId) ? 1 : 0;
                }
                return LendingServer.object("unReadInstationCount", String.valueOf(unreadMine),
                        "unReadArticleCount", String.valueOf(unreadNotices), "noticeList", dated(notices, "createTime"));
            }
            case "article/noticList":
                return page(messages.getJSONArray("notices"), p, "createTime");
            default:
                return LendingServer.NOT_MINE;
        }
    }

    private State state(Accounts.User user) {
        return states.computeIfAbsent(user.id, id -> new State());
    }

    /** Whether the user signed in today: the daily sign-in task is done. */
    boolean signedToday(Accounts.User user) {
        return state(user).signs.contains(LocalDate.now());
    }

    /** Whether the user's count of the medal's kind (days in a row, days in all, shares) reaches its condition. */
    private static boolean owns(State state, JSONObject medal) throws Exception {
        String type = medal.getString("conditionType");
        int count = "1".equals(type) ? streak(state) : "3".equals(type) ? state.shares : state.signs.size();
        return count >= medal.getInt("minConditionValue");
    }

    /** Gives the rewards of each medal the user now owns, once: points with a line in the points record. */
    private void rewardMedals(Accounts.User user) throws Exception {
        JSONArray all = medals.getJSONArray("medals");
        for (int i = 0; i < all.length(); i++) {
            JSONObject medal = all.getJSONObject(i);
            if (owns(state(user), medal) && state(user).rewarded.add(medal.getString("id"))) {
                JSONArray awards = medal.getJSONArray("awardRuleDetails");
                for (int j = 0; j < awards.length(); j++) {
                    server.accounts.give(user, awards.getJSONObject(j), "18");
                    if ("4".equals(awards.getJSONObject(j).getString("awardType"))) {
                        server.part(Discover.class).record(user, awards.getJSONObject(j).getInt("amount"), "勋章奖励");
                    }
                }
            }
        }
    }

    /** Days signed in a row up to today, or up to yesterday while today is not signed yet. */
    private static int streak(State state) {
        LocalDate day = state.signs.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int streak = 0;
        while (state.signs.contains(day)) {
            streak++;
            day = day.minusDays(1);
        }
        return streak;
    }

    /** The points a sign-in earns on the given day of a streak, by the rule whose days hold it. */
    private int integral(int day) throws Exception {
        JSONArray rules = signin.getJSONArray("signInRule");
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            if (day >= rule.getInt("minDay") && (rule.getString("maxDay").isEmpty() || day <= rule.getInt("maxDay"))) {
                return rule.getInt("integral");
            }
        }
        return 0;
    }

    private JSONObject signInInfo(Accounts.User user) throws Exception {
        State state = state(user);
        boolean signed = state.signs.contains(LocalDate.now());
        int streak = streak(state);
        int integral = integral(signed ? streak : streak + 1);
        return LendingServer.object("integralTotality", String.valueOf(user.points), "signNum", String.valueOf(streak),
                "isSignIn", signed ? "1" : "0", "signInIntegral", String.valueOf(integral),
                "titleDialog", "已连续签到" + streak + "天",
                "descDialog", signed ? "今日已签到，明天再来" : "今日签到可领" + integral + "积分",
                "desc", "连续签到越久，每日积分越多", "signInRule", signin.getJSONArray("signInRule"));
    }

    /** A day that can be made up: one of the fillCheckCount days before today, not signed yet. */
    private LocalDate fillable(State state, String date) throws Exception {
        LocalDate day = LocalDate.parse(date);
        if (!day.isBefore(LocalDate.now()) || day.isBefore(LocalDate.now().minusDays(signin.getInt("fillCheckCount")))) {
            throw new LendingServer.Failure("30002", "该日期不能补签");
        }
        if (state.signs.contains(day)) {
            throw new LendingServer.Failure("30004", "该日期已签到");
        }
        return day;
    }

    private int riskLeft(State state) throws Exception {
        if (state.riskLeft < 0) {
            state.riskLeft = risk.getInt("count");
        }
        return state.riskLeft;
    }

    /** Scores the comma-joined answers, one option of each question in order, and keeps the result. */
    private JSONObject evaluate(State state, String optionsIds) throws Exception {
        if (riskLeft(state) <= 0) {
            throw new LendingServer.Failure("40001", "您今年的评估次数已用完");
        }
        JSONArray issues = risk.getJSONArray("issues");
        String[] answers = optionsIds == null ? new String[0] : optionsIds.split(",");
        if (answers.length != issues.length()) {
            throw new LendingServer.Failure("40002", "请答完所有题目后再进行提交");
        }
        int score = 0;
        for (int i = 0; i < answers.length; i++) {
            JSONArray options = issues.getJSONObject(i).getJSONArray("optionss");
            JSONObject chosen = null;
            for (int j = 0; j < options.length(); j++) {
                if (options.getJSONObject(j).getString("optionsId").equals(answers[i])) {
                    chosen = options.getJSONObject(j);
                }
            }
            if (chosen == null) {
                throw new LendingServer.Failure("40004", "第" + (i + 1) + "题的答案无效");
            }
            score += chosen.getInt("score");
        }
        JSONArray results = risk.getJSONArray("results");
        JSONObject result = null;
        for (int i = 0; i < results.length(); i++) {
            if (score >= results.getJSONObject(i).getInt("minScore")) {
                result = new JSONObject(results.getJSONObject(i).toString());
            }
        }
        state.riskLeft--;
        result.remove("minScore");
        state.riskResult = result.put("count", String.valueOf(state.riskLeft))
                .put("lastTime", String.valueOf(System.currentTimeMillis()));
        return new JSONObject(result.toString());
    }

    /** The user's last risk assessment (synthesizeTitle, lastTime ...), empty before any: the user answers' reportResult. */
    JSONObject riskResult(Accounts.User user) {
        JSONObject result = state(user).riskResult;
        return result == null ? new JSONObject() : result;
    }

    /** For tests: the user with this phone takes the risk assessment with these comma-joined answers. */
    public void assess(String phone, String optionsIds) throws Exception {
        evaluate(state(server.accounts.usersByPhone.get(phone)), optionsIds);
    }

    /**
     * One page of a list in its order: the records after the one whose id is maxId (from the start
     * when maxId is empty), at most pageSize (10 when not sent), as {"list": [...]}, each record's
     * "date" given as milliseconds under dateKey.
     */
    private static JSONObject page(JSONArray all, Map<String, String> p, String dateKey) throws Exception {
        JSONArray records = dated(all, dateKey), list = new JSONArray();
        String maxId = p.get("maxId");
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        boolean after = maxId == null || maxId.isEmpty();
        for (int i = 0; i < records.length() && list.length() < size; i++) {
            if (after) {
                list.put(records.getJSONObject(i));
            } else {
                after = records.getJSONObject(i).getString("id").equals(maxId);
            }
        }
        return LendingServer.object("list", list, "count", String.valueOf(list.length()),
                "totalCount", String.valueOf(records.length()));
    }

    private static JSONArray dated(JSONArray all, String dateKey) throws Exception {
        JSONArray records = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = new JSONObject(all.getJSONObject(i).toString());
            if (dateKey != null && record.has("date")) {
                record.put(dateKey, millis(LocalDate.parse((String) record.remove("date"))));
            }
            records.put(record);
        }
        return records;
    }

    private static JSONArray withCounts(JSONArray friends) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = new JSONObject(friends.getJSONObject(i).toString());
            friend.put("friendCount", String.valueOf(friend.getJSONArray("second").length()));
            list.put(friend);
        }
        return list;
    }

    private static JSONObject friend(JSONArray friends, String investorId) throws Exception {
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getString("investorId").equals(investorId)) {
                return friends.getJSONObject(i);
            }
        }
        throw new LendingServer.Failure("50001", "没有这位好友");
    }

    private static double sum(JSONArray records) throws Exception {
        double sum = 0;
        for (int i = 0; i < records.length(); i++) {
            sum += Double.parseDouble(records.getJSONObject(i).getString("amount"));
        }
        return sum;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static String millis(LocalDate day) {
        return String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
