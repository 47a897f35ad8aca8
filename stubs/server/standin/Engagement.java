/*
 * Part of the stand-in for the lending platform's HTTP API (see LendingServer): sign-in, medals, risk assessment, invite friends, message centre.
 * Keeps by user id the days signed in, the shares, the medals rewarded, the risk attempts left and last result, and the messages read;
 * the points are the shared Accounts.User.points; the invite figures are worked out from the users who registered
 * with a user's phone as referrer and from what they bought. Data files: signin.json, medals.json, risk.json, invite.json, messages.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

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
                Accounts.User user = server.accounts.signedIn(p);
                JSONObject team = team(user, Long.MAX_VALUE);
                double firstMonth = sum(rewards(user, reward -> reward.optBoolean("firstMonth")));
                double later = sum(rewards(user, reward -> !reward.optBoolean("firstMonth")));
                double[] thisMonth = months(user).getOrDefault(YearMonth.now(), new double[2]);
                return rates(team.getInt("showLevel")).put("teamTitle", team.getString("teamTitle"))
                        .put("showLevel", team.getString("showLevel")).put("count", String.valueOf(friends(user).size()))
                        .put("amount", money(firstMonth + later)).put("amountFirstMonth", money(firstMonth))
                        .put("amountLater", money(later)).put("amountExpect", money(thisMonth[0]))
                        .put("investExpect", money(thisMonth[1]));
            }
            case "user/teamPromoteInfo": {
                JSONObject team = team(server.accounts.signedIn(p), Long.MAX_VALUE);
                JSONObject next = config(team.getInt("showLevel") + 1);
                return team.put("teamConfigs", invite.getJSONArray("teamConfigs")).put("promoteDesc", next == null ? ""
                        : String.format(invite.getJSONObject("promote").getString("promoteDesc"),
                        Math.max(0, next.getInt("menberValidNumLimit") - team.getInt("memberValid")), next.getString("name")));
            }
            case "user/teamLog":
                return page(teamLog(server.accounts.signedIn(p)), p, null);
            case "user/firstMonthAwardFlow": {
                JSONArray list = new JSONArray();
                for (Map.Entry<YearMonth, double[]> month : months(server.accounts.signedIn(p)).entrySet()) {
                    list.put(LendingServer.object("id", month.getKey().toString(), "amount", money(month.getValue()[0]),
                            "investAmount", money(month.getValue()[1]), "awardDate", millis(month.getKey().atDay(1))));
                }
                return page(list, p, null);
            }
            case "user/firstMonthInvestDetail":
                return page(rewards(server.accounts.signedIn(p), reward -> reward.optBoolean("firstMonth")
                        && YearMonth.from(day(reward)).toString().equals(p.get("awardDate"))), p, null);
            case "user/friendAwardFlow": {
                LocalDate from = LocalDate.parse(p.get("startTime")), to = LocalDate.parse(p.get("endTime"));
                return page(rewards(server.accounts.signedIn(p), reward -> !reward.optBoolean("firstMonth")
                        && !day(reward).isBefore(from) && !day(reward).isAfter(to)), p, null);
            }
            case "user/friendList": {
                Accounts.User user = server.accounts.signedIn(p);
                return page(friendRows(user, friends(user)), p, null);
            }
            case "user/onceFriendFlow": {
                Accounts.User user = server.accounts.signedIn(p);
                Accounts.User friend = friend(friends(user), p.get("friendId"));
                return page(rewards(user, reward -> friend.id.equals(reward.optString("investorId"))), p, null);
            }
            case "user/secondFriendList": {
                Accounts.User user = server.accounts.signedIn(p);
                return page(friendRows(user, friends(friend(friends(user), p.get("friendId")))), p, null);
            }
            case "user/secondFriendFlow": {
                Accounts.User user = server.accounts.signedIn(p);
                List<Accounts.User> second = new ArrayList<>();
                for (Accounts.User friend : friends(user)) {
                    second.addAll(friends(friend));
                }
                Accounts.User friend = friend(second, p.get("friendId"));
                return page(rewards(user, reward -> friend.id.equals(reward.optString("investorId"))), p, null);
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

    /*
     * Invite friends. A user's first-level friends are the users who gave the user's phone as referrer when they
     * registered, the second level their friends. Each investment of a friend earns the user a reward: the rate in %
     * (of the first or second level) at the user's team level when it was made, of its annualized amount (the amount
     * times its term in years), dated at the investment; a first-month reward when made within a month of that
     * friend's registration, a later reward otherwise. The team as of a time: memberSum the first-level friends
     * registered by then, memberValid those of them who had invested at least promote.memberValidInvest by then,
     * leaderInvest what the user had invested by then; its level the highest of teamConfigs whose three limits these
     * meet, else 0 (no team, award's rates). The team log: each change of level, as of each time a first-level friend
     * registered or the user or a first-level friend invested.
     */

    /** The user's first-level friends, in the order they registered. */
    private List<Accounts.User> friends(Accounts.User user) {
        List<Accounts.User> friends = new ArrayList<>();
        for (Accounts.User other : server.accounts.usersByPhone.values()) {
            if (other.invitePhone.equals(user.phone)) {
                friends.add(other);
            }
        }
        return friends;
    }

    private static Accounts.User friend(List<Accounts.User> friends, String investorId) throws Exception {
        for (Accounts.User friend : friends) {
            if (friend.id.equals(investorId)) {
                return friend;
            }
        }
        throw new LendingServer.Failure("50001", "没有这位好友");
    }

    /** The rows of the friend lists: each friend, the rewards the user had of the friend, the friend's own friends and referrer. */
    private JSONArray friendRows(Accounts.User user, List<Accounts.User> friends) throws Exception {
        JSONArray rows = new JSONArray();
        for (Accounts.User friend : friends) {
            double income = sum(rewards(user, reward -> friend.id.equals(reward.optString("investorId"))));
            rows.put(LendingServer.object("id", friend.id, "investorId", friend.id, "realName", friend.realname,
                    "account", friend.phone, "inCome", money(income), "friendCount", String.valueOf(friends(friend).size()),
                    "friendId", server.accounts.usersByPhone.get(friend.invitePhone).id));
        }
        return rows;
    }

    private static double sum(JSONArray records) throws Exception {
        double sum = 0;
        for (int i = 0; i < records.length(); i++) {
            sum += Double.parseDouble(records.getJSONObject(i).getString("amount"));
        }
        return sum;
    }

    /** What the user had invested by that time (epoch ms). */
    private static double invested(Accounts.User user, long at) throws Exception {
        double sum = 0;
        for (JSONObject investment : user.investments) {
            sum += investment.getLong("createTime") <= at ? investment.getDouble("amount") : 0;
        }
        return sum;
    }

    /** The teamConfigs entry of that level, or null. */
    private JSONObject config(int level) throws Exception {
        JSONArray configs = invite.getJSONArray("teamConfigs");
        for (int i = 0; i < configs.length(); i++) {
            if (configs.getJSONObject(i).getInt("level") == level) {
                return configs.getJSONObject(i);
            }
        }
        return null;
    }

    private String levelName(int level) throws Exception {
        return level == 0 ? "未成团" : config(level).getString("name");
    }

    /** The user's team as of that time (epoch ms): memberSum, memberValid, leaderInvest, its level as showLevel and teamTitle. */
    private JSONObject team(Accounts.User user, long at) throws Exception {
        int members = 0, valid = 0, level = 0;
        for (Accounts.User friend : friends(user)) {
            members += friend.registered <= at ? 1 : 0;
            valid += friend.registered <= at && invested(friend, at) >= invite.getJSONObject("promote").getDouble("memberValidInvest") ? 1 : 0;
        }
        JSONArray configs = invite.getJSONArray("teamConfigs");
        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.getJSONObject(i);
            if (valid >= config.getInt("menberValidNumLimit") && invested(user, at) >= config.getDouble("leaderInvestLimit")
                    && members >= config.getInt("memberSumLimit")) {
                level = Math.max(level, config.getInt("level"));
            }
        }
        return LendingServer.object("memberSum", String.valueOf(members), "memberValid", String.valueOf(valid),
                "leaderInvest", money(invested(user, at)), "showLevel", String.valueOf(level),
                "teamTitle", levelName(level) + (level == 0 ? "" : "团长"));
    }

    /** The reward rates in % at a team level. */
    private JSONObject rates(int level) throws Exception {
        JSONObject rates = new JSONObject(invite.getJSONObject("award").toString()), config = config(level);
        return config == null ? rates : rates.put("rateFirstFriend", config.getString("firstFriendAward"))
                .put("rateSecondFriend", config.getString("secondFriendAward")).put("ratePlus", config.getString("ratePlusAward"));
    }

    /** The user's rewards that the filter keeps, newest first. */
    private JSONArray rewards(Accounts.User user, Predicate<JSONObject> filter) throws Exception {
        List<JSONObject> rewards = new ArrayList<>();
        for (Accounts.User friend : friends(user)) {
            List<Accounts.User> investors = new ArrayList<>(friends(friend));
            investors.add(0, friend);
            for (Accounts.User investor : investors) {
                String type = investor == friend ? "1" : "2";
                long firstMonthEnd = Instant.ofEpochMilli(investor.registered).atZone(ZoneId.systemDefault()).plusMonths(1).toInstant().toEpochMilli();
                for (JSONObject investment : investor.investments) {
                    long at = investment.getLong("createTime");
                    String rate = rates(team(user, at).getInt("showLevel")).getString("1".equals(type) ? "rateFirstFriend" : "rateSecondFriend");
                    double years = investment.getDouble("period") / new double[]{365, 12, 1}[investment.getInt("periodUnit")];
                    JSONObject reward = LendingServer.object("id", investor.id + "-" + investment.getString("id"),
                            "investorId", investor.id, "realname", investor.realname, "account", investor.phone, "friendType", type,
                            "awardRate", rate, "amount", money(Math.round(investment.getDouble("amount") * years * Double.parseDouble(rate)) / 100.0),
                            "investAmount", investment.getString("amount"), "createTime", String.valueOf(at), "firstMonth", at < firstMonthEnd);
                    if (filter.test(reward)) {
                        rewards.add(reward);
                    }
                }
            }
        }
        rewards.sort(Comparator.comparingLong((JSONObject reward) -> reward.optLong("createTime")).reversed());
        return new JSONArray(rewards);
    }

    /** The first-month rewards by the month they are dated in, newest first: their sum and the sum of the amounts invested. */
    private TreeMap<YearMonth, double[]> months(Accounts.User user) throws Exception {
        TreeMap<YearMonth, double[]> months = new TreeMap<>(Comparator.reverseOrder());
        JSONArray rewards = rewards(user, reward -> reward.optBoolean("firstMonth"));
        for (int i = 0; i < rewards.length(); i++) {
            double[] month = months.computeIfAbsent(YearMonth.from(day(rewards.getJSONObject(i))), m -> new double[2]);
            month[0] += rewards.getJSONObject(i).getDouble("amount");
            month[1] += rewards.getJSONObject(i).getDouble("investAmount");
        }
        return months;
    }

    private static LocalDate day(JSONObject reward) {
        return Instant.ofEpochMilli(reward.optLong("createTime")).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The user's team level changes, newest first. */
    private JSONArray teamLog(Accounts.User user) throws Exception {
        TreeSet<Long> times = new TreeSet<>();
        List<Accounts.User> team = friends(user);
        for (Accounts.User friend : team) {
            times.add(friend.registered);
        }
        team.add(user);
        for (Accounts.User member : team) {
            for (JSONObject investment : member.investments) {
                times.add(investment.getLong("createTime"));
            }
        }
        List<JSONObject> log = new ArrayList<>();
        int before = 0;
        for (long at : times) {
            int level = team(user, at).getInt("showLevel");
            if (level != before) {
                log.add(0, LendingServer.object("id", String.valueOf(log.size() + 1), "levelOriginalStr", levelName(before),
                        "levelStr", levelName(level), "createTime", String.valueOf(at)));
                before = level;
            }
        }
        return new JSONArray(log);
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static String millis(LocalDate day) {
        return String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
