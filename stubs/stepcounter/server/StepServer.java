/* Replacement of the app's own server (the paths under /matrix/steps), which can't be had: a small
   in-memory HTTP server (JDK HttpServer + Gson) that keeps what the app sends and answers from it.
   Paths, request fields and answer fields follow the app's DAOs (data/dao/http, taskcenter
   TaskCenterHttpDaoImpl). Every answer carries the envelope error_code (0 = success) and msg.
   Start: java ... stepcounter.server.StepServer <port> [host]; then set the app's server address
   setting to http://<host>:<port>/matrix/steps. The upload signature (verify_code) is not checked.
   It also answers the company SDK's upgrade address (/muse/app/upgrade) with the version given to
   publishVersion; /promotion answers the promotion given to publishPromotion. The usage uploader's
   records are kept per install token (/statistic/usage); the share kit's images are kept
   (/share/image/upload) and served at the share_url answered (/share/image?id=...). */
package stepcounter.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class StepServer {
    public static final String BASE = "/matrix/steps";
    /** The company SDK's upgrade address (on the same host). */
    public static final String UPGRADE_PATH = "/muse/app/upgrade";
    /** The usage uploader's address and the share kit's image address (on the same host). */
    public static final String USAGE_PATH = "/statistic/usage";
    public static final String SHARE_IMAGE_PATH = "/share/image";

    public static final int OK = 0;
    public static final int UNKNOWN_USER = 1001;
    public static final int BAD_REQUEST = 1002;
    public static final int UNKNOWN_PATH = 1004;
    public static final int LOCALE_MISMATCH = 6011;
    public static final int ALREADY_REWARDED = 77002;
    public static final int BUBBLE_ALREADY_REWARDED = 77031;

    /** The server's task table: task name, kind and coins (kinds: once, daily, grade, period). */
    private static final Object[][] TASKS = {
            {"login", "once", 100}, {"push", "once", 50}, {"stature", "once", 50},
            {"target", "daily", 20}, {"warm_up", "daily", 20},
            {"combo", "grade", 30}, {"level", "grade", 30}, {"period", "period", 10}};
    private static final long PERIOD_SECONDS = 4 * 3600;
    /** The coins of the seven check-in days in a row, and of the flower's step bubbles. */
    private static final int[] DAY_REWARDS = {10, 20, 30, 40, 50, 60, 100};
    private static final Object[][] BUBBLES = {{"step_500", 10}, {"step_1000", 20}, {"step_2000", 40}};
    private static final String CHECK_IN = "daily_checkin_01";
    private static final int WATERINGS_PER_LEVEL = 10;

    private final HttpServer server;
    private final Gson gson = new Gson();

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final Map<String, String> shortUrls = new HashMap<>();
    private final Map<String, List<JsonObject>> usage = new HashMap<>();
    private final Map<String, byte[]> shareImages = new HashMap<>();
    private long nextUserId = 1;
    private int newestVersionCode;
    private String newestVersionName = "";
    private String promotionName = "";
    private String promotionUrl = "";

    private static class User {
        long id;
        long createTime;
        JsonObject profile = new JsonObject();
        String locale = "";
        byte[] avatar;
        String avatarType;
        final TreeMap<String, JsonObject> records = new TreeMap<>();
        final TreeMap<String, JsonObject> statures = new TreeMap<>();
        final Set<String> clockIns = new HashSet<>();
        final Set<String> fbFriends = new HashSet<>();
        final Map<String, Integer> rewards = new HashMap<>();
        final Set<String> bubbles = new HashSet<>();
        final Set<String> checkIns = new HashSet<>();
        final Map<String, Integer> earnedByDay = new HashMap<>();
        int points;
        long lastPeriodReward;
        long lastWaterTime;
    }

    private static class Binding {
        long inviter;
        long invitee;
        String promotion;
        long time;
    }

    /** A request that can't be answered: the envelope's error. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public StepServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(BASE + "/", this::handle);
        server.createContext(UPGRADE_PATH, this::upgrade);
        server.createContext(USAGE_PATH, this::usage);
        server.createContext(SHARE_IMAGE_PATH, this::shareImage);
    }

    /** The newest version of the app, answered at the upgrade address. */
    public synchronized void publishVersion(int versionCode, String versionName) {
        newestVersionCode = versionCode;
        newestVersionName = versionName;
    }

    /** The running promotion (invite campaign), answered at /promotion; none until published. */
    public synchronized void publishPromotion(String name, String url) {
        promotionName = name;
        promotionUrl = url;
    }

    /** The usage records kept for an install token, in the order they came. */
    public synchronized List<JsonObject> usage(String token) {
        return new ArrayList<>(usage.getOrDefault(token, new ArrayList<>()));
    }

    public StepServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's server address setting. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + getPort() + BASE;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        StepServer stepServer = new StepServer(host, port).start();
        System.out.println("Step server at " + stepServer.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String method = exchange.getRequestMethod();
        try {
            if ("GET".equals(method) && path.startsWith("/s/")) {
                redirect(exchange, path.substring(3));
                return;
            }
            if ("GET".equals(method) && path.startsWith("/avatar/")) {
                sendAvatar(exchange, path.substring(8));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = route(method + " " + path, exchange, readParams(exchange));
            }
            if (answer == null) {
                send(exchange, 404, envelope(UNKNOWN_PATH, "unknown path " + path));
                return;
            }
            answer.addProperty("error_code", OK);
            answer.addProperty("msg", "ok");
            send(exchange, 200, answer);
        } catch (Failure f) {
            send(exchange, 200, envelope(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            // Fields of the wrong type (e.g. a word where a number belongs) are bad requests.
            send(exchange, 200, envelope(BAD_REQUEST, "bad request: " + e.getMessage()));
        }
    }

    /** GET /muse/app/upgrade: the published version, to be shown at most once a day. */
    private synchronized void upgrade(HttpExchange exchange) throws IOException {
        JsonObject answer = envelope(OK, "ok");
        answer.addProperty("version_code", newestVersionCode);
        answer.addProperty("version_name", newestVersionName);
        answer.addProperty("force", false);
        answer.addProperty("frequence", "1|day");
        send(exchange, 200, answer);
    }

    /** POST /statistic/usage {token, records}: keeps the records under the token; answers how many are kept. */
    private void usage(HttpExchange exchange) throws IOException {
        try {
            JsonObject p = readParams(exchange);
            JsonObject answer = envelope(OK, "ok");
            synchronized (this) {
                List<JsonObject> kept = usage.computeIfAbsent(required(p, "token"), token -> new ArrayList<>());
                kept.addAll(objects(p, "records"));
                answer.addProperty("records", kept.size());
            }
            send(exchange, 200, answer);
        } catch (Failure f) {
            send(exchange, 200, envelope(f.code, f.getMessage()));
        }
    }

    /** POST /share/image/upload (the image itself) keeps it and answers the share_url that serves it; GET serves it. */
    private void shareImage(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals(SHARE_IMAGE_PATH + "/upload")) {
            byte[] image = readBytes(exchange.getRequestBody());
            JsonObject answer = envelope(OK, "ok");
            synchronized (this) {
                String id = String.valueOf(shareImages.size() + 1);
                shareImages.put(id, image);
                answer.addProperty("share_url", hostUrl(exchange) + SHARE_IMAGE_PATH + "?id=" + id);
            }
            send(exchange, 200, answer);
            return;
        }
        byte[] image;
        try {
            JsonObject p = readParams(exchange);
            synchronized (this) {
                image = shareImages.get(opt(p, "id"));
            }
        } catch (Failure f) {
            image = null;
        }
        if (image == null) {
            send(exchange, 404, envelope(UNKNOWN_PATH, "no such image"));
            return;
        }
        sendImage(exchange, "webp", image);
    }

    private JsonObject route(String key, HttpExchange ex, JsonObject p) throws Failure {
        switch (key) {
            case "POST /user/login/v2": return login(ex, p);
            case "POST /user/logout/v2": return logout(ex);
            case "POST /user/get": return userGet(ex, p);
            case "POST /user/modify": return userModify(ex, p);
            case "POST /user/bind": return bind(ex, p);
            case "POST /user/stature/get": return statureGet(ex);
            case "POST /user/stature/modify": return statureModify(ex, p);
            case "POST /user/stature/history": return statureHistory(ex, p);
            case "POST /user/stature/batch_new": return statureBatch(ex, p);
            case "POST /record/get": return recordGet(ex, p);
            case "POST /record/modify": return recordModify(ex, p);
            case "POST /record/batch_new": return recordBatch(ex, p);
            case "POST /rank_list/get": return rankList(ex, p);
            case "POST /country_rank/get_list": return countryList(ex, p);
            case "POST /country_rank/get_user_rank": return countryUserRank(ex, p);
            case "POST /achievement/get": return achievement(ex, p);
            case "POST /clock_in/user_count": return clockInUserCount(ex);
            case "POST /clock_in/get": return clockIn(ex, p, false);
            case "POST /clock_in/new": return clockIn(ex, p, true);
            case "POST /promotion": return promotion(ex);
            case "POST /promotion/invite_list": return inviteList(ex, p);
            case "POST /promotion/records": return promotionRecords(ex, p);
            case "POST /relationship/upload": return relationship(ex, p);
            case "POST /short_url": return shortUrl(ex, p);
            case "GET /task_center/info": return taskCenterInfo(ex);
            case "POST /coin_reward": return coinReward(ex, p);
            case "GET /coin_reward": return coinRewardStatus(ex, p);
            case "GET /task_center/period_reward": return periodReward(ex);
            case "POST /task_center/period_reward": return receivePeriodReward(ex);
            case "GET /flower/status": return flowerStatus(ex, p);
            case "POST /flower/bubble_reward": return bubbleReward(ex, p);
            case "GET /incentive/point": return point(ex);
            case "GET /incentive/task/" + CHECK_IN: return checkIn(ex);
            case "POST /incentive/tasks": return submitTask(ex, p);
            default: return null;
        }
    }

    // ---- user

    private JsonObject login(HttpExchange ex, JsonObject p) throws Failure {
        String type = required(p, "account_type");
        String token = required(p, "account_token");
        String account = type + ":" + firstNonEmpty(opt(p, "email"), opt(p, "link"), token);
        Long id = accounts.get(account);
        User user = id == null ? null : users.get(id);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.createTime = System.currentTimeMillis() / 1000;
            users.put(user.id, user);
            accounts.put(account, user.id);
        }
        for (String field : new String[]{"name", "age_range", "birthday", "email", "first_name", "gender",
                "last_name", "link", "picture_url", "timezone"}) {
            if (p.has(field)) {
                user.profile.add(field, p.get(field));
            }
        }
        if (p.has("locale")) {
            user.locale = opt(p, "locale");
        }
        String authToken = UUID.randomUUID().toString();
        tokens.put(authToken, user.id);
        // The install's own token (sent before login) stands for the user too: the task center
        // calls with it.
        if (!authToken(ex).isEmpty()) {
            tokens.put(authToken(ex), user.id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("auth_token", authToken);
        answer.add("user_info", userInfo(user));
        return answer;
    }

    private JsonObject logout(HttpExchange ex) throws Failure {
        User me = me(ex);
        tokens.values().removeIf(id -> id == me.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("auth_token", "");
        return answer;
    }

    private JsonObject userGet(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        long id = p.has("user_id") ? p.get("user_id").getAsLong() : 0;
        return userInfo(id == 0 ? me : user(id));
    }

    private JsonObject userModify(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        if (p.has("image")) {
            try {
                me.avatar = Base64.getMimeDecoder().decode(required(p, "image"));
            } catch (IllegalArgumentException e) {
                throw new Failure(BAD_REQUEST, "image is not base64");
            }
            me.avatarType = firstNonEmpty(opt(p, "image_type"), "png");
            me.profile.addProperty("picture_url", baseUrl(ex) + "/avatar/" + me.id + "." + me.avatarType);
        }
        if (p.has("locale")) {
            me.locale = required(p, "locale");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("picture_url", opt(me.profile, "picture_url"));
        return answer;
    }

    private JsonObject bind(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        User inviter = user(p.has("inviter_user_id") ? p.get("inviter_user_id").getAsLong() : 0);
        String promotion = required(p, "promotion_name");
        if (inviter == me) {
            throw new Failure(BAD_REQUEST, "a user can't invite himself");
        }
        for (Binding b : bindings) {
            if (b.invitee == me.id && b.promotion.equals(promotion)) {
                return new JsonObject();
            }
        }
        Binding binding = new Binding();
        binding.inviter = inviter.id;
        binding.invitee = me.id;
        binding.promotion = promotion;
        binding.time = System.currentTimeMillis();
        bindings.add(binding);
        return new JsonObject();
    }

    // ---- stature

    private JsonObject statureGet(HttpExchange ex) throws Failure {
        User me = me(ex);
        return me.statures.isEmpty() ? new JsonObject() : me.statures.lastEntry().getValue().deepCopy();
    }

    private JsonObject statureModify(HttpExchange ex, JsonObject p) throws Failure {
        putStature(me(ex), p);
        return new JsonObject();
    }

    private JsonObject statureHistory(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        JsonArray records = new JsonArray();
        for (JsonObject stature : range(me.statures, p).values()) {
            records.add(stature.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }

    private JsonObject statureBatch(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        for (JsonObject stature : objects(p, "records")) {
            putStature(me, stature);
        }
        return new JsonObject();
    }

    private void putStature(User user, JsonObject p) throws Failure {
        String date = date(p, "date_name");
        JsonObject old = user.statures.get(date);
        JsonObject stature = new JsonObject();
        stature.addProperty("date_name", date);
        stature.addProperty("height", number(p, "height").floatValue());
        stature.addProperty("weight", number(p, "weight").floatValue());
        stature.addProperty("target_weight", p.has("target_weight") ? p.get("target_weight").getAsFloat()
                : old != null ? old.get("target_weight").getAsFloat() : 0f);
        user.statures.put(date, stature);
    }

    // ---- step records

    private JsonObject recordGet(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        JsonArray data = new JsonArray();
        for (JsonObject record : range(me.records, p).values()) {
            JsonObject item = record.deepCopy();
            item.addProperty("rank", rankOf(me, opt(record, "date_name"), ""));
            data.add(item);
        }
        return page(data);
    }

    private JsonObject recordModify(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        if (!p.has("date_name")) {
            p.addProperty("date_name", format("yyyyMMdd", System.currentTimeMillis(), TimeZone.getDefault()));
        }
        putRecord(me, p);
        return new JsonObject();
    }

    private JsonObject recordBatch(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        for (JsonObject record : objects(p, "records")) {
            putRecord(me, record);
        }
        return new JsonObject();
    }

    private void putRecord(User user, JsonObject p) throws Failure {
        String date = date(p, "date_name");
        int steps = number(p, "steps").intValue();
        if (steps < 0 || steps > 200000) {
            throw new Failure(BAD_REQUEST, "steps out of range: " + steps);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject old = user.records.get(date);
        JsonObject record = new JsonObject();
        record.addProperty("date_name", date);
        record.addProperty("steps", steps);
        for (String field : new String[]{"distance", "duration", "energy", "target_steps"}) {
            record.addProperty(field, p.has(field) ? p.get(field).getAsInt() : 0);
        }
        record.addProperty("create_time", old != null ? old.get("create_time").getAsLong() : now);
        record.addProperty("update_time", now);
        user.records.put(date, record);
    }

    // ---- rankings

    private JsonObject rankList(HttpExchange ex, JsonObject p) throws Failure {
        me(ex);
        return page(ranking(date(p, "date_name"), "", Integer.MAX_VALUE));
    }

    private JsonObject countryList(HttpExchange ex, JsonObject p) throws Failure {
        me(ex);
        int count = p.has("rank_count") ? p.get("rank_count").getAsInt() : Integer.MAX_VALUE;
        JsonObject answer = new JsonObject();
        answer.add("rank_list", ranking(date(p, "date_name"), opt(p, "country_code"), count));
        return answer;
    }

    private JsonObject countryUserRank(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        String country = opt(p, "country_code");
        if (!country.isEmpty() && !country.equalsIgnoreCase(country(me))) {
            throw new Failure(LOCALE_MISMATCH, "the user's locale is not of " + country);
        }
        String date = date(p, "date_name");
        JsonArray rankList = new JsonArray();
        for (JsonElement entry : ranking(date, country, Integer.MAX_VALUE)) {
            if (entry.getAsJsonObject().get("user_id").getAsLong() == me.id) {
                rankList.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("rank_list", rankList);
        return answer;
    }

    /** The day's records of the users of a country ("" = all), by steps, best first. */
    private JsonArray ranking(String date, String country, int count) {
        List<User> ranked = rankedUsers(date, country);
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranked.size() && i < count; i++) {
            User user = ranked.get(i);
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", i + 1);
            entry.addProperty("steps", user.records.get(date).get("steps").getAsInt());
            entry.addProperty("user_id", user.id);
            // No call tells the server a user's walking level: 0 = unknown.
            entry.addProperty("achievement_level", 0);
            entry.addProperty("name", opt(user.profile, "name"));
            entry.addProperty("user_picture_url", opt(user.profile, "picture_url"));
            list.add(entry);
        }
        return list;
    }

    private List<User> rankedUsers(final String date, String country) {
        List<User> ranked = new ArrayList<>();
        for (User user : users.values()) {
            if (user.records.containsKey(date) && (country.isEmpty() || country.equalsIgnoreCase(country(user)))) {
                ranked.add(user);
            }
        }
        ranked.sort(Comparator.comparingInt((User u) -> -u.records.get(date).get("steps").getAsInt())
                .thenComparingLong(u -> u.id));
        return ranked;
    }

    private int rankOf(User user, String date, String country) {
        return rankedUsers(date, country).indexOf(user) + 1;
    }

    // ---- achievements and clock-in

    private JsonObject achievement(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        long id = p.has("user_id") ? p.get("user_id").getAsLong() : 0;
        User user = id == 0 ? me : user(id);
        int total = 0;
        int max = 0;
        int distance = 0;
        for (JsonObject record : user.records.values()) {
            int steps = record.get("steps").getAsInt();
            total += steps;
            max = Math.max(max, steps);
            distance += record.get("distance").getAsInt();
        }
        // The one badge the server can tell: one clock-in badge level per five clock-ins.
        JsonArray achievements = new JsonArray();
        if (clockInLevel(user) > 0) {
            List<String> days = new ArrayList<>(user.clockIns);
            days.sort(null);
            JsonObject badge = new JsonObject();
            badge.addProperty("achievement_name", "clock_in");
            badge.addProperty("user_id", user.id);
            badge.addProperty("date_name", days.get(clockInLevel(user) * 5 - 1));
            badge.addProperty("achievement_level", clockInLevel(user));
            achievements.add(badge);
        }
        Map<Integer, Integer> people = new TreeMap<>();
        for (User other : users.values()) {
            for (int level = 1; level <= clockInLevel(other); level++) {
                people.merge(level, 1, Integer::sum);
            }
        }
        JsonArray totalPeople = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : people.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("achievement_name", "clock_in");
            item.addProperty("achievement_level", entry.getKey());
            item.addProperty("achievement_num", entry.getValue());
            totalPeople.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("achievement", achievements);
        answer.addProperty("total_steps", total);
        answer.addProperty("max_steps", max);
        answer.addProperty("total_distance", distance);
        answer.add("total_achievement_people", totalPeople);
        return answer;
    }

    private static int clockInLevel(User user) {
        return user.clockIns.size() / 5;
    }

    private JsonObject clockInUserCount(HttpExchange ex) throws Failure {
        me(ex);
        int count = 0;
        for (User user : users.values()) {
            count += user.clockIns.isEmpty() ? 0 : 1;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        return answer;
    }

    private JsonObject clockIn(HttpExchange ex, JsonObject p, boolean add) throws Failure {
        User me = me(ex);
        String date = date(p, "date_name");
        if (add) {
            me.clockIns.add(date);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", me.clockIns.size());
        answer.addProperty("clock_in_today", me.clockIns.contains(date) ? date : "");
        return answer;
    }

    // ---- promotion and invitations

    private JsonObject promotion(HttpExchange ex) throws Failure {
        me(ex);
        // Without a published promotion the answer names none.
        JsonObject answer = new JsonObject();
        if (!promotionName.isEmpty()) {
            answer.addProperty("promotion_name", promotionName);
            answer.addProperty("promotion_url", promotionUrl);
        }
        return answer;
    }

    private JsonObject inviteList(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        String promotion = required(p, "promotion_name");
        JsonArray invites = new JsonArray();
        long first = 0;
        Map<Long, Integer> invitesPerUser = new HashMap<>();
        for (Binding b : bindings) {
            if (!b.promotion.equals(promotion)) {
                continue;
            }
            invitesPerUser.merge(b.inviter, 1, Integer::sum);
            if (b.inviter == me.id) {
                User invitee = users.get(b.invitee);
                JsonObject item = new JsonObject();
                item.addProperty("complate_time", utc(b.time));
                item.addProperty("country_code", country(invitee));
                item.addProperty("head_img", opt(invitee.profile, "picture_url"));
                item.addProperty("nick_name", opt(invitee.profile, "name"));
                item.addProperty("total_steps", totalSteps(invitee));
                invites.add(item);
                first = first == 0 ? b.time : Math.min(first, b.time);
            }
        }
        int mine = invitesPerUser.getOrDefault(me.id, 0);
        int rank = 0;
        if (mine > 0) {
            rank = 1;
            for (int count : invitesPerUser.values()) {
                rank += count > mine ? 1 : 0;
            }
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("first_complate", first == 0 ? "" : utc(first));
        extra.addProperty("show_num", mine);
        extra.addProperty("total_invite", mine);
        extra.addProperty("total_rank", rank);
        JsonObject answer = new JsonObject();
        answer.add("extra_info", extra);
        answer.add("invite_list", invites);
        return answer;
    }

    /** The inviters of a promotion, latest invitation first. */
    private JsonObject promotionRecords(HttpExchange ex, JsonObject p) throws Failure {
        me(ex);
        String promotion = required(p, "promotion_name");
        int start = p.has("start") ? p.get("start").getAsInt() : 0;
        int count = p.has("count") ? p.get("count").getAsInt() : Integer.MAX_VALUE;
        List<Long> inviters = new ArrayList<>();
        for (int i = bindings.size() - 1; i >= 0; i--) {
            Binding b = bindings.get(i);
            if (b.promotion.equals(promotion) && !inviters.contains(b.inviter)) {
                inviters.add(b.inviter);
            }
        }
        JsonArray records = new JsonArray();
        for (int i = start; i < inviters.size() && i - start < count; i++) {
            User inviter = users.get(inviters.get(i));
            JsonObject item = new JsonObject();
            item.addProperty("head_img", opt(inviter.profile, "picture_url"));
            item.addProperty("nick_name", opt(inviter.profile, "name"));
            item.addProperty("total_steps", totalSteps(inviter));
            records.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }

    private JsonObject relationship(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        if (!p.has("fb_ids") || !p.get("fb_ids").isJsonArray()) {
            throw new Failure(BAD_REQUEST, "fb_ids missing");
        }
        for (JsonElement id : p.getAsJsonArray("fb_ids")) {
            me.fbFriends.add(id.getAsString());
        }
        return new JsonObject();
    }

    // ---- link shortener

    private JsonObject shortUrl(HttpExchange ex, JsonObject p) throws Failure {
        String longUrl = required(p, "long_url");
        String code = Integer.toString(shortUrls.size() + 1, 36);
        shortUrls.put(code, longUrl);
        JsonObject answer = new JsonObject();
        answer.addProperty("short_url", baseUrl(ex) + "/s/" + code);
        return answer;
    }

    private void redirect(HttpExchange exchange, String code) throws IOException {
        String longUrl;
        synchronized (this) {
            longUrl = shortUrls.get(code);
        }
        if (longUrl == null) {
            send(exchange, 404, envelope(UNKNOWN_PATH, "unknown link"));
            return;
        }
        exchange.getResponseHeaders().set("Location", longUrl);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void sendAvatar(HttpExchange exchange, String name) throws IOException {
        User user;
        synchronized (this) {
            user = name.contains(".") ? users.get(Long.parseLong(name.substring(0, name.indexOf('.')))) : null;
        }
        if (user == null || user.avatar == null) {
            send(exchange, 404, envelope(UNKNOWN_PATH, "no such picture"));
            return;
        }
        sendImage(exchange, user.avatarType, user.avatar);
    }

    private static void sendImage(HttpExchange exchange, String type, byte[] image) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/" + type);
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    // ---- task center and flower

    private JsonObject taskCenterInfo(HttpExchange ex) {
        // The task table is answered to everyone; a signed-in user also gets his progress.
        Long id = tokens.get(authToken(ex));
        User me = id == null ? null : users.get(id);
        long now = System.currentTimeMillis() / 1000;
        JsonArray tasks = new JsonArray();
        for (Object[] task : TASKS) {
            int times = me == null ? 0 : rewardedTimes(me, (String) task[0], today());
            JsonObject item = new JsonObject();
            item.addProperty("name", (String) task[0]);
            item.addProperty("hasDone", false);
            item.addProperty("grade", times);
            item.addProperty("active", true);
            item.addProperty("enabled", true);
            item.addProperty("hasEarned", times > 0);
            item.addProperty("time_count", "period".equals(task[1]) && me != null
                    ? Math.max(0, me.lastPeriodReward + PERIOD_SECONDS - now) : 0);
            item.addProperty("coins", (Integer) task[2]);
            item.addProperty("rewarded_times", times);
            tasks.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("privileges", new JsonArray());
        data.add("tasks", tasks);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject coinReward(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        Object[] task = task(required(p, "task_name"));
        String date = date(p, "date_name");
        int times = p.has("times") ? p.get("times").getAsInt() : 0;
        String name = (String) task[0];
        String kind = (String) task[1];
        if ("period".equals(kind)) {
            throw new Failure(BAD_REQUEST, "the time reward is claimed at /task_center/period_reward");
        }
        int done = rewardedTimes(me, name, date);
        if ("grade".equals(kind) ? times <= done : done > 0) {
            throw new Failure(ALREADY_REWARDED, "already rewarded");
        }
        me.rewards.put("daily".equals(kind) ? name + "@" + date : name, "grade".equals(kind) ? times : 1);
        // A grade gives 10 coins more than the one before.
        earn(me, (Integer) task[2] + ("grade".equals(kind) ? 10 * (times - 1) : 0));
        return new JsonObject();
    }

    private JsonObject coinRewardStatus(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        String name = opt(p, "task_name");
        String date = p.has("date_name") ? date(p, "date_name") : today();
        JsonArray data = new JsonArray();
        for (Object[] task : TASKS) {
            if (name.isEmpty() || "all".equals(name) || name.equals(task[0])) {
                JsonObject item = new JsonObject();
                item.addProperty("task_name", (String) task[0]);
                item.addProperty("rewarded_times", rewardedTimes(me, (String) task[0], date));
                data.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private int rewardedTimes(User user, String name, String date) {
        Integer times = user.rewards.get(user.rewards.containsKey(name) ? name : name + "@" + date);
        return times == null ? 0 : times;
    }

    private JsonObject periodReward(HttpExchange ex) throws Failure {
        User me = me(ex);
        long now = System.currentTimeMillis() / 1000;
        long next = me.lastPeriodReward + PERIOD_SECONDS;
        JsonObject item = new JsonObject();
        item.addProperty("next_time_stamp", next);
        item.addProperty("avalible", now >= next ? 1 : 0);
        item.addProperty("time_stamp", me.lastPeriodReward);
        item.addProperty("reward_amount", (Integer) task("period")[2]);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject receivePeriodReward(HttpExchange ex) throws Failure {
        User me = me(ex);
        long now = System.currentTimeMillis() / 1000;
        if (now < me.lastPeriodReward + PERIOD_SECONDS) {
            throw new Failure(ALREADY_REWARDED, "the time reward is not due yet");
        }
        int amount = (Integer) task("period")[2];
        me.lastPeriodReward = now;
        earn(me, amount);
        JsonObject data = new JsonObject();
        data.addProperty("next_time_stamp", now + PERIOD_SECONDS);
        data.addProperty("time_stamp", now);
        data.addProperty("reward_amount", amount);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** Each claimed bubble waters the flower once; every ten waterings make a level. */
    private JsonObject flowerStatus(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        String date = p.has("date_name") ? date(p, "date_name") : today();
        int waterings = me.bubbles.size();
        int today = 0;
        for (String bubble : me.bubbles) {
            today += bubble.endsWith("@" + date) ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", 1 + waterings / WATERINGS_PER_LEVEL);
        data.addProperty("level_current_exp", waterings % WATERINGS_PER_LEVEL);
        data.addProperty("level_max_exp", WATERINGS_PER_LEVEL);
        data.addProperty("is_full_level", 0);
        data.addProperty("today_water_count", today);
        data.addProperty("last_water_time", me.lastWaterTime);
        data.addProperty("is_dead", 0);
        data.addProperty("is_new", waterings == 0 ? 1 : 0);
        data.addProperty("last_real_water_time", me.lastWaterTime);
        data.addProperty("server_time", System.currentTimeMillis() / 1000);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject bubbleReward(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        Object[] bubbleType = bubble(required(p, "bubble_type"));
        String bubble = bubbleType[0] + "@" + date(p, "date_name");
        if (!me.bubbles.add(bubble)) {
            throw new Failure(BUBBLE_ALREADY_REWARDED, "bubble already rewarded");
        }
        me.lastWaterTime = System.currentTimeMillis() / 1000;
        earn(me, (Integer) bubbleType[1]);
        return new JsonObject();
    }

    private static Object[] bubble(String type) throws Failure {
        for (Object[] bubble : BUBBLES) {
            if (bubble[0].equals(type)) {
                return bubble;
            }
        }
        throw new Failure(BAD_REQUEST, "unknown bubble " + type);
    }

    // ---- incentive: coins and the daily check-in

    private void earn(User user, int coins) {
        user.points += coins;
        user.earnedByDay.merge(today(), coins, Integer::sum);
    }

    private JsonObject point(HttpExchange ex) throws Failure {
        User me = me(ex);
        JsonObject answer = pointOf(me);
        answer.addProperty("vip_level", 0);
        answer.addProperty("today_revenue_point", me.earnedByDay.getOrDefault(today(), 0));
        return answer;
    }

    private JsonObject pointOf(User user) {
        JsonObject point = new JsonObject();
        point.addProperty("user_id", String.valueOf(user.id));
        point.addProperty("current_point", user.points);
        point.addProperty("cumulative_point", user.points);
        point.addProperty("last_update_time", utc(System.currentTimeMillis()));
        return point;
    }

    /** Days checked in this round of seven: the days in a row up to today (or up to yesterday). */
    private static int checkedDays(User user) {
        long day = 24 * 3600 * 1000L;
        long time = System.currentTimeMillis();
        boolean today = user.checkIns.contains(today());
        if (!today) {
            time -= day;
        }
        int run = 0;
        while (user.checkIns.contains(format("yyyyMMdd", time - run * day, TimeZone.getDefault()))) {
            run++;
        }
        return today ? (run - 1) % DAY_REWARDS.length + 1 : run % DAY_REWARDS.length;
    }

    private JsonObject checkInTask(User user) {
        boolean today = user.checkIns.contains(today());
        int checked = checkedDays(user);
        JsonObject task = new JsonObject();
        task.addProperty("task_name", CHECK_IN);
        task.addProperty("display_name", "Daily check-in");
        task.addProperty("task_type", "checkin");
        task.addProperty("recurrence", "daily");
        task.addProperty("completed_count", today ? 1 : 0);
        task.addProperty("upper_limit_count", 1);
        task.addProperty("reward_point", DAY_REWARDS[today ? checked - 1 : checked]);
        return task;
    }

    private JsonObject checkIn(HttpExchange ex) throws Failure {
        User me = me(ex);
        int checked = checkedDays(me);
        JsonArray subTasks = new JsonArray();
        for (int i = 0; i < DAY_REWARDS.length; i++) {
            JsonObject subTask = new JsonObject();
            subTask.addProperty("reward_point", DAY_REWARDS[i]);
            subTask.addProperty("display", "Day " + (i + 1));
            subTask.addProperty("is_completed", i < checked);
            subTasks.add(subTask);
        }
        JsonObject extra = new JsonObject();
        extra.add("sub_tasks", subTasks);
        JsonObject answer = checkInTask(me);
        answer.add("extra", extra);
        return answer;
    }

    /** Only the daily check-in is done through here; it gives the coins of its day once a day. */
    private JsonObject submitTask(HttpExchange ex, JsonObject p) throws Failure {
        User me = me(ex);
        if (!CHECK_IN.equals(required(p, "task_name"))) {
            throw new Failure(BAD_REQUEST, "unknown task " + opt(p, "task_name"));
        }
        if (!me.checkIns.add(today())) {
            throw new Failure(ALREADY_REWARDED, "already checked in today");
        }
        JsonObject task = checkInTask(me);
        earn(me, task.get("reward_point").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("point", pointOf(me));
        answer.add("task", task);
        return answer;
    }

    private static Object[] task(String name) throws Failure {
        for (Object[] task : TASKS) {
            if (task[0].equals(name)) {
                return task;
            }
        }
        throw new Failure(BAD_REQUEST, "unknown task " + name);
    }

    // ---- helpers

    private User me(HttpExchange ex) throws Failure {
        Long id = tokens.get(authToken(ex));
        if (id == null) {
            throw new Failure(UNKNOWN_USER, "unknown user");
        }
        return users.get(id);
    }

    private User user(long id) throws Failure {
        User user = users.get(id);
        if (user == null) {
            throw new Failure(UNKNOWN_USER, "unknown user " + id);
        }
        return user;
    }

    private static String authToken(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "auth_token".equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.id);
        info.addProperty("name", opt(user.profile, "name"));
        info.addProperty("picture_url", opt(user.profile, "picture_url"));
        info.addProperty("create_time", user.createTime);
        info.addProperty("locale", user.locale);
        return info;
    }

    /** The country of a locale such as "en_US": "US". */
    private static String country(User user) {
        String[] parts = user.locale.split("[_-]");
        return parts.length > 1 ? parts[parts.length - 1].toUpperCase(Locale.US) : "";
    }

    private static int totalSteps(User user) {
        int total = 0;
        for (JsonObject record : user.records.values()) {
            total += record.get("steps").getAsInt();
        }
        return total;
    }

    private static Map<String, JsonObject> range(TreeMap<String, JsonObject> byDate, JsonObject p) throws Failure {
        String start = date(p, "start_date");
        String end = date(p, "end_date");
        if (start.compareTo(end) > 0) {
            throw new Failure(BAD_REQUEST, "start_date is after end_date");
        }
        return byDate.subMap(start, true, end, true);
    }

    private static JsonObject page(JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("pages", 1);
        answer.addProperty("nums", data.size());
        answer.add("data", data);
        return answer;
    }

    private static List<JsonObject> objects(JsonObject p, String name) throws Failure {
        if (!p.has(name) || !p.get(name).isJsonArray()) {
            throw new Failure(BAD_REQUEST, name + " missing");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : p.getAsJsonArray(name)) {
            if (!element.isJsonObject()) {
                throw new Failure(BAD_REQUEST, name + " holds a non-object");
            }
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static String opt(JsonObject p, String name) {
        JsonElement value = p.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject p, String name) throws Failure {
        String value = opt(p, name);
        if (value.isEmpty()) {
            throw new Failure(BAD_REQUEST, name + " missing");
        }
        return value;
    }

    private static Number number(JsonObject p, String name) throws Failure {
        if (!p.has(name) || !p.get(name).isJsonPrimitive()) {
            throw new Failure(BAD_REQUEST, name + " missing");
        }
        return p.get(name).getAsNumber();
    }

    /** A day as yyyyMMdd. */
    private static String date(JsonObject p, String name) throws Failure {
        String date = required(p, name);
        if (!date.matches("\\d{8}")) {
            throw new Failure(BAD_REQUEST, name + " is not yyyyMMdd: " + date);
        }
        return date;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static String today() {
        return format("yyyyMMdd", System.currentTimeMillis(), TimeZone.getDefault());
    }

    private static String utc(long millis) {
        return format("yyyyMMdd HH:mm:ss", millis, TimeZone.getTimeZone("UTC"));
    }

    private static String format(String pattern, long millis, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }

    private static String baseUrl(HttpExchange ex) {
        return hostUrl(ex) + BASE;
    }

    private static String hostUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    /** The JSON body of a POST, or the query of a GET, as one object. */
    private static JsonObject readParams(HttpExchange ex) throws IOException, Failure {
        JsonObject params = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String body = new String(readBytes(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.trim().isEmpty()) {
            JsonElement json;
            try {
                json = new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw new Failure(BAD_REQUEST, "body is not JSON");
            }
            if (!json.isJsonObject()) {
                throw new Failure(BAD_REQUEST, "body is not a JSON object");
            }
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
