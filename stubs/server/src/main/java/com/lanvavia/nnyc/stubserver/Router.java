/*
 * Dispatches each API path the app calls to a handler lambda that reads the Request's parameters,
 * reads or changes the shared Store, and returns the data part of the reply as Gson JSON. The
 * constructor fills two path maps: open paths answer anyone, while user paths need r.user, which
 * route resolves from the request token before the lookup. An unknown path gives ApiError 404, and
 * a user path without a known token gives 10002. User paths registered once the legacy flag is set
 * are wrapped, so that a JSON-object answer also carries the user's task list under "tasks". route
 * stores the request's base URL in the Store and the calling server in a field before the handler
 * runs, and handlers use these to build file links and to log; replies are assembled with o().
 */
package com.lanvavia.nnyc.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lanvavia.nnyc.stubserver.StubServer.ApiError;
import com.lanvavia.nnyc.stubserver.StubServer.Request;
import com.lanvavia.nnyc.stubserver.Store.Book;
import com.lanvavia.nnyc.stubserver.Store.ClassRoom;
import com.lanvavia.nnyc.stubserver.Store.Day;
import com.lanvavia.nnyc.stubserver.Store.Plan;
import com.lanvavia.nnyc.stubserver.Store.Progress;
import com.lanvavia.nnyc.stubserver.Store.Rank;
import com.lanvavia.nnyc.stubserver.Store.Task;
import com.lanvavia.nnyc.stubserver.Store.Unit;
import com.lanvavia.nnyc.stubserver.Store.User;
import com.lanvavia.nnyc.stubserver.Store.Work;
import com.lanvavia.nnyc.stubserver.Store.WordRec;
import com.lanvavia.nnyc.stubserver.Store.WordRef;
import com.lanvavia.nnyc.stubserver.Store.Wrong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps each path the app calls to a method that reads the request's parameters, reads or changes
 * the Store, and returns the envelope's data in the field names of the app's result classes.
 * Paths registered with {@link #user} need a known NNYC-TOKEN (else code 10002).
 */
final class Router {
    interface Handler { JsonElement handle(Request r); }

    static final int GROUP = 5;               // new words, and review words, per study group
    static final int PAGE = 20;
    static final int TOKEN_INVALID = 10002;
    // learn_type codes (the app's StudyTaskType)
    static final int STUDY = 1, CHECK_REVIEW = 2, DICTATION = 3, PLAN_REVIEW = 4, SMART_REVIEW = 5,
            WORK_WORD = 8, WORK_DICTATION = 9, WORK_PUNCH = 10;
    static final int NEW_WORD = 1, REVIEW_WORD = 2;
    static final String[][] NEW_STEPS = {{"S-1-1", "T-N-2"}, {"S-2-1", "Q-A-3"}, {"S-3-1", "Q-A-5"}, {"S-4-1", "Q-B-1"}};
    static final String[][] REVIEW_STEPS = {{"R-1-1", "Q-A-3"}, {"R-2-1", "Q-B-1"}};
    static final String[][] DICTATION_STEPS = {{"D-1-1", "Q-B-2"}};
    static final Map<Integer, String> TASK_EVENTS = new HashMap<>();
    static {
        String[] names = {"study", "game", "punch", "smart_review", "plan_create", "plan_finish", "favorite", "unit_finish",
                "top10", "bind_wechat", "bind_qq", "error_review", "book_finish"};
        int[] pids = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        for (int i = 0; i < pids.length; i++) TASK_EVENTS.put(pids[i], names[i]);
    }

    private final Store s;
    private final Map<String, Handler> open = new HashMap<>(), user = new HashMap<>();
    private StubServer server;

    Router(Store store) {
        s = store;
        registerAccount();
        registerBooks();
        registerStudy();
        registerWords();
        registerReviewPlans();
        registerUserCentre();
        registerGame();
        registerClasses();
        legacy = true;
        registerLegacy();
        registerLegacyBooks();
        registerLegacyStudy();
    }

    JsonElement route(Request r, StubServer server) {
        this.server = server;
        s.baseUrl = r.baseUrl;
        r.user = s.userByToken(r.token);
        Handler h = open.get(r.path);
        if (h == null) {
            h = user.get(r.path);
            if (h == null) throw new ApiError(404, "接口不存在：" + r.path);
            if (r.user == null) throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return h.handle(r);
    }

    private void open(String path, Handler h) { open.put(path, h); }

    private boolean legacy;   // set while the older versions' paths register: their answers carry the user's task list
    private void user(String path, Handler h) { user.put(path, legacy ? r -> withTasks(r, h.handle(r)) : h); }

    /** The older server sent the user's task list ("tasks") with each data object. */
    private JsonElement withTasks(Request r, JsonElement data) {
        if (data != null && data.isJsonObject()) data.getAsJsonObject().add("tasks", legacyTasks(r));
        return data;
    }

    /** The user's tasks in the older app's shape (ConfigData.TaskItem); a daily task ends at midnight. */
    private JsonArray legacyTasks(Request r) {
        String files = r.baseUrl + "/files/";
        JsonArray tasks = new JsonArray();
        for (Task t : s.seed.tasks) {
            tasks.add(o("name", t.task_name, "id", String.valueOf(t.id), "type", t.daily ? "1" : "2", "credits", String.valueOf(t.credits),
                    "state", String.valueOf(r.user == null ? 0 : taskState(r.user, t)), "action", String.valueOf(t.pid),
                    "gainImg", files + "badge_on.png", "notGainImg", files + "badge_off.png", "color", "#FD9725",
                    "time", t.daily ? String.valueOf(Store.dayStart(Store.dayKey(Store.now())) + 86400) : "0"));
        }
        return tasks;
    }

    // ======================= account: config, SMS, login, token =======================
    private void registerAccount() {
        open("/api/v1/user/config", r -> {
            User u = r.user;
            JsonElement remind = u == null ? null : u.settings.get("learn_remind");
            JsonElement updateMsg = u == null ? null : u.settings.get("old_user_update_msg");
            return o("is_bind_mobile", u != null && u.bind_phone ? 1 : 0,
                    "old_user_update_msg", updateMsg == null ? "" : updateMsg.getAsString(),
                    "is_selected_book", u != null && u.book_id > 0 ? 1 : 0,
                    "is_join_school", u != null && u.school_id != null ? 1 : 0,
                    "coin_explain_url", r.baseUrl + "/coin_explain.html", "game_explain_url", r.baseUrl + "/game_explain.html",
                    "plan_execute_ab", 1, "spell_execute_ab", 0, "learn_remind", remind);
        });
        open("/api/v1/user/sendsms", r -> {
            String mobile = r.str("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号");
            if (r.str("action") != null) {   // the older binding page (network.ApiService.sendCode): "type" carries the picture captcha
                String picture = r.str("type");
                if (picture == null || picture.isEmpty()) throw new ApiError(11007, "请输入图形验证码");
                if (!picture.equals(s.captchaCodes.remove(mobile))) throw new ApiError(11006, "图形验证码错误");
                // The SMS code, here and at the newer branch below, is only written to the server
                // log; no text message goes to the phone as a live service would send.
                server.log("SMS code for " + mobile + " (" + r.str("action") + "): " + s.newSmsCode(mobile));
                return null;
            }
            String slide = r.str("slide_code");
            if (slide == null || !slide.equals(s.slideCodes.remove(mobile))) {   // the slide captcha first, its code comes back
                String slideCode = Long.toHexString(s.random.nextLong());
                s.slideCodes.put(mobile, slideCode);
                return o("is_send_success", 0, "slide_code", slideCode, "start_slide", 1);
            }
            String code = s.newSmsCode(mobile);
            server.log("SMS code for " + mobile + " (" + r.str("type") + "): " + code);
            return o("is_send_success", 1, "slide_code", "", "start_slide", 0);
        });
        open("/api/v1/user/login", r -> {
            String mobile = r.str("mobile");
            if (mobile != null && !mobile.isEmpty()) {
                if (!s.takeSmsCode(mobile, first(r, "code", "sms_code", "verify_code"))) throw new ApiError(1, "验证码错误，请重新输入");
                User u = loginUser(mobile);
                u.last_login_pf = "mobile";
                return loginResult(u, "mobile");
            }
            String pf = first(r, "login_pf", "bind_pf", "pf"), openid = first(r, "openid", "code");
            if (pf == null || openid == null) throw new ApiError(1, "请输入手机号和验证码");
            User u = s.userByBind(pf, openid);
            if (u == null) {
                u = s.newUser(null);
                u.bind_phone = false;
                u.binds.put(pf, openid);
            }
            u.last_login_pf = pf;
            return loginResult(u, pf);
        });
        // One-tap number login always fails on this server, so the app has to fall back to
        // SMS-code login.
        Handler flash = r -> { throw new ApiError(1, "本机号码一键登录不可用，请使用验证码登录"); };
        open("/api/v1/flash/login/", flash);
        open("/api/v1/flash/mobile/", flash);
        user("/api/v1/user/bindmobile", r -> {
            String mobile = r.str("mobile");
            if (!s.takeSmsCode(mobile, first(r, "code", "sms_code", "verify_code"))) throw new ApiError(1, "验证码错误，请重新输入");
            User u = r.user, owner = s.userByMobile(mobile);
            if (owner != null && owner != u) {           // the phone has an account: the platform login joins it
                owner.binds.putAll(u.binds);
                for (Map.Entry<String, String> t : s.tokens.entrySet()) if (t.getValue().equals(u.uuid)) t.setValue(owner.uuid);
                if (u.mobile == null) s.users.remove(u.uuid);
                u = owner;
            }
            u.mobile = mobile;
            u.bind_phone = true;
            return o("bindmobile", o("mobile", mobile), "user_info", userInfo(u));
        });
        open("/api/v1/user/gettoken", r -> {
            if (r.user == null) throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
            return o("token", s.newToken(r.user));
        });
        user("/api/v1/user/logout", r -> { s.tokens.remove(r.token); return null; });
        open("/api/v1/checkversion", r -> {
            JsonObject v = s.seed.app_version;
            long mine = r.appVersion == null ? 0 : Long.parseLong(r.appVersion.replaceAll("\\D", "0"));
            boolean newer = v.get("code").getAsLong() > mine;
            String url = v.get("url").getAsString();                // a release's APK lies under /files/ here
            return o("flag", newer ? 1 : 0, "force_flag", newer ? v.get("force").getAsInt() : 0, "url", url.startsWith("/") ? r.baseUrl + url : url,
                    "content", v.get("content").getAsString(), "last_version", v.get("name").getAsString());
        });
        Handler report = r -> {
            JsonObject rec = o("path", r.path, "params", r.params, "time", Store.now(), "user", r.user == null ? null : r.user.uuid);
            for (Map.Entry<String, List<byte[]>> f : r.files.entrySet()) {
                for (byte[] bytes : f.getValue()) {
                    String name = "upload_" + (++s.nextId);
                    s.files.put(name, bytes);
                    rec.addProperty(f.getKey(), name);
                }
            }
            s.reports.add(rec);
            return null;
        };
        open("/api/v1/device/report", report);
        open("/v1/api/statistics", report);
        open("/api/v1/campus/appreport", report);
        user("/api/v1/errorwordfeedback", report);
    }

    User loginUser(String mobile) {
        User u = s.userByMobile(mobile);
        return u != null ? u : s.newUser(mobile);
    }

    JsonObject loginResult(User u, String platform) {
        return o("token", s.newToken(u), "uuid", u.uuid, "user_info", userInfo(u), "isBindPhone", u.bind_phone,
                "loginPlatform", platform);
    }

    /** The app's data.UserInfo. */
    private JsonObject userInfo(User u) { return userInfo(u, true); }

    /** Another user's phone number is left out. */
    private JsonObject userInfo(User u, boolean self) {
        return o("area", u.area, "avatar", u.avatar, "birthday", u.birthday, "credits", String.valueOf(u.coins), "grade", u.grade,
                "mobile", u.mobile == null || !self ? "" : u.mobile, "nick", u.nick, "sex", u.sex, "user_bind", userBind(u),
                "uuid", u.uuid, "uid", u.uid);
    }

    private static String userBind(User u) {
        return (u.binds.containsKey("qq") ? "1," : "") + (u.binds.containsKey("wechat") ? "2," : "");
    }

    // ======================= books: catalogue, the user's books, units =======================
    private void registerBooks() {
        open("/api/v1/book/getbooklist", r -> {
            JsonArray grades = new JsonArray();
            for (Store.Grade g : s.seed.grades) {
                JsonArray list = new JsonArray();
                for (Book b : s.seed.books) if (b.grade_id == g.grade_id) list.add(bookJson(b, r.user));
                grades.add(o("grade_id", g.grade_id, "grade_name", g.grade_name, "grade_type", g.grade_type,
                        "book_num", list.size(), "book_list", list));
            }
            return grades;
        });
        user("/api/v1/book/adduserbook", r -> {
            User u = r.user;
            Book b = bookParam(r, "book_id");
            long unitId = r.num("unit_id", 0);
            if (unitId > 0) {
                boolean inBook = false;
                for (Unit un : b.units) inBook |= un.unit_id == unitId;
                if (!inBook) throw new ApiError(1, "单元不存在");
                u.book_units.put(String.valueOf(b.book_id), unitId);
            }
            if (!u.books.contains(b.book_id)) u.books.add(0, b.book_id);
            u.book_id = b.book_id;
            return null;
        });
        user("/api/v1/book/deluserbook", r -> {
            User u = r.user;
            Book b = bookParam(r, "book_id");
            if (!u.books.remove(b.book_id)) throw new ApiError(1, "词书不在你的书架上");
            if (u.book_id == b.book_id) u.book_id = u.books.isEmpty() ? 0 : u.books.get(0);
            return null;
        });
        open("/api/v1/book/getbookwords", r -> {
            Book b = bookParam(r, "book_id");
            JsonArray units = new JsonArray();
            for (Unit un : b.units) {
                JsonArray words = new JsonArray();
                for (long id : Store.wordIds(un)) words.add(s.wordJson(id, r.user));
                units.add(o("unit_id", un.unit_id, "unit_name", un.unit_name, "is_ext_unit", 0, "word_list", words));
            }
            return o("book_id", b.book_id, "book_name", b.book_name, "book_ver_id", b.book_ver_id, "grade_id", b.grade_id, "unit_list", units);
        });
        user("/api/v1/book/getuserbooklist", r -> {
            JsonArray list = new JsonArray();
            for (long id : r.user.books) {
                Book b = s.book(id);
                List<Long> ids = Store.wordIds(b);
                list.add(o("book_comment", b.book_comment, "book_grade", b.grade_id, "book_id", b.book_id, "book_name", b.book_name,
                        "book_url", "", "book_ver_id", b.book_ver_id, "book_ver_name", b.book_ver_name, "cover", b.cover,
                        "created_at", Store.dateTime(r.user.created), "is_enabled", 1, "kmap_code", "", "unique_id", b.book_id,
                        "updated_at", Store.dateTime(Store.now()), "words_num", ids.size(),
                        "learn_book_state", countLearned(r.user, ids) == ids.size() ? 1 : 0));
            }
            return o("user_book_list", list, "user_current_book_status", bookStatus(r.user, r.user.book_id));
        });
        user("/api/v1/book/getuserbookstatus", r -> bookStatus(r.user, bookParam(r, "book_id").book_id));
        user("/api/v1/book/getstudybooklist", r -> {
            JsonArray list = new JsonArray();
            long only = r.num("book_id", 0);
            for (long id : r.user.books) {
                if (only > 0 && only != id) continue;
                list.add(o("book_url", "", "book_id", id, "book_hash", s.book(id).hash));
            }
            return list;
        });
        user("/api/v1/learn/getbookunitstatus", r -> unitStatusList(r.user, bookParam(r, "book_id")));
        user("/api/v1/learn/getbaseinfo", r -> {
            User u = r.user;
            Book b = s.book(u.book_id);
            if (b == null) return o("book_id", 0, "user_id", u.uid, "fav_num", u.favorites.size(), "wrong_num", wrongCount(u));
            Unit un = s.unit(s.unitOf(u, b.book_id));
            List<Long> bookWords = Store.wordIds(b), unitWords = Store.wordIds(un);
            int newNum = unitWords.size() - countLearned(u, unitWords);
            int learned = countLearned(u, bookWords);
            return o("book_id", b.book_id, "book_name", b.book_name, "book_url", "", "fav_num", u.favorites.size(),
                    "learn_rate", bookWords.isEmpty() ? 0.0 : (double) learned / bookWords.size(), "learned_num", learned,
                    "new_num", newNum, "review_num", dueReviews(u, unitWords, Integer.MAX_VALUE).size(),
                    "unit_id", un.unit_id, "unit_name", un.unit_name, "user_id", u.uid, "wrong_num", wrongCount(u),
                    "is_last_unit", b.units.get(b.units.size() - 1) == un ? 1 : 0, "is_can_continue_learn", newNum > 0 ? 1 : 0,
                    "is_skip_new_learn", 0, "is_gio_upload", 0, "book_grade", b.grade_id, "book_ver_name", b.book_ver_name,
                    "is_skip_new_word_learn", 0, "is_join_class", u.classes.isEmpty() ? 0 : 1, "is_has_work", hasOpenWork(u) ? 1 : 0);
        });
    }

    private Book bookParam(Request r, String name) {
        Book b = s.book(r.num(name, r.user == null ? 0 : r.user.book_id));
        if (b == null) throw new ApiError(1, "词书不存在");
        return b;
    }

    private JsonObject bookJson(Book b, User u) {
        JsonArray units = new JsonArray();
        boolean mine = u != null && u.books.contains(b.book_id);
        for (Unit un : b.units) {
            units.add(o("unit_id", un.unit_id, "unit_name", un.unit_name,
                    "is_last_learn_unit", mine && s.unitOf(u, b.book_id) == un.unit_id ? 1 : 0));
        }
        return o("book_id", b.book_id, "grade_id", b.grade_id, "book_name", b.book_name, "cover", b.cover, "unit_list", units,
                "book_url", "", "hash", b.hash, "book_ver_id", b.book_ver_id, "book_ver_name", b.book_ver_name,
                "book_comment", b.book_comment);
    }

    private JsonObject bookStatus(User u, long bookId) {
        Book b = s.book(bookId);
        if (b == null) return o("book_id", 0, "unit_id", 0, "learned_days", 0, "learned_words", 0, "learning_unit", "");
        List<Long> ids = Store.wordIds(b);
        int days = 0;
        for (Day d : u.days.values()) {
            Set<Long> touched = new LinkedHashSet<>(d.new_words);
            touched.addAll(d.review_words);
            touched.retainAll(ids);
            if (!touched.isEmpty()) days++;
        }
        Unit un = s.unit(s.unitOf(u, bookId));
        return o("book_id", bookId, "unit_id", un.unit_id, "learned_days", days, "learned_words", countLearned(u, ids),
                "learning_unit", un.unit_name);
    }

    private JsonArray unitStatusList(User u, Book b) {
        JsonArray list = new JsonArray();
        long current = s.unitOf(u, b.book_id);
        for (Unit un : b.units) {
            List<Long> ids = Store.wordIds(un);
            int learned = countLearned(u, ids), clean = 0;
            for (long id : ids) if (Store.learned(u, id) && u.words.get(id).errors == 0) clean++;
            int status = learned == ids.size() ? 2 : learned > 0 || un.unit_id == current ? 1 : 0;
            list.add(o("book_id", b.book_id, "rate", ids.isEmpty() ? 0.0 : (double) learned / ids.size(),
                    "stars", status == 2 && !ids.isEmpty() ? 1 + 2 * clean / ids.size() : 0, "status", status, "unit_id", un.unit_id,
                    "unit_name", un.unit_name, "words_num", ids.size(), "is_can_continue_learn", status == 2 ? 0 : 1));
        }
        return list;
    }

    private static int countLearned(User u, List<Long> ids) {
        int n = 0;
        for (long id : ids) if (Store.learned(u, id)) n++;
        return n;
    }

    private static int wrongCount(User u) {
        int n = 0;
        for (Wrong w : u.wrong.values()) if (!w.fixed) n++;
        return n;
    }

    /** Learned words whose learning and last review were before today. */
    private static List<Long> dueReviews(User u, List<Long> ids, int max) {
        List<Long> due = new ArrayList<>();
        for (long id : ids) {
            WordRec rec = u.words.get(id);
            if (due.size() < max && rec != null && rec.learned_at > 0 && !Store.isToday(rec.learned_at) && !Store.isToday(rec.reviewed_at)) due.add(id);
        }
        return due;
    }

    // ======================= study: groups, reports, results =======================
    private void registerStudy() {
        open("/api/v1/learn/getstepsconfig", r -> o("hash", "stub-steps-1", "step_list", new JsonArray()));
        user("/api/v2/learn/getstudy", r -> {
            User u = r.user;
            int type = (int) r.num("learn_type", STUDY);
            long reviewId = r.num("review_id", 0);
            List<List<Long>> words = candidates(u, type, reviewId);
            JsonArray rules = new JsonArray();
            for (long id : words.get(0)) rules.add(rule(id, NEW_WORD, s.words.get(id).unit.steps != null ? s.words.get(id).unit.steps : NEW_STEPS));
            boolean dictation = type == DICTATION || type == WORK_DICTATION;
            for (long id : words.get(1)) rules.add(rule(id, REVIEW_WORD, dictation ? DICTATION_STEPS : REVIEW_STEPS));
            return o("learn_rule", "P0", "review_type", type, "review_id", reviewId, "new_word_num", words.get(0).size(),
                    "review_word_num", words.get(1).size(), "rule_list", rules);
        });
        user("/api/v2/learn/report", r -> {
            User u = r.user;
            int type = (int) r.num("learn_type", STUDY);
            long reviewId = r.num("review_id", 0), now = Store.now();
            JsonArray steps;
            try {
                steps = new JsonParser().parse(r.str("learn_result")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(1, "学习数据格式错误");
            }
            // The app's report (helper/QueryTaskResult): one entry per finished word, "result" maps each step
            // type to its error count, -1 for a step the word's path did not take (a filter or a branch skips it).
            Map<Long, Integer> errors = new LinkedHashMap<>();
            for (JsonElement e : steps) {
                JsonObject word = e.getAsJsonObject();
                if (!word.has("word_id") || word.get("word_id").isJsonNull()) continue;
                long id = word.get("word_id").getAsLong();
                int err = 0;
                boolean done = false;
                JsonObject result = word.has("result") && word.get("result").isJsonObject() ? word.getAsJsonObject("result") : new JsonObject();
                for (Map.Entry<String, JsonElement> step : result.entrySet()) {
                    if (step.getValue().getAsInt() >= 0) { done = true; err += step.getValue().getAsInt(); }
                }
                if (!done) continue;
                errors.put(id, err);
                if (word.has("listen_score")) Store.rec(u, id).listen_score = Math.max(Store.rec(u, id).listen_score, word.get("listen_score").getAsInt());
            }
            Day day = Store.day(u, now);
            day.duration += (int) Math.max(0, r.num("cost_time", 0));
            Progress p = progressFor(u, type, reviewId);
            p.last = new ArrayList<>(errors.keySet());
            p.last_errors = errors;
            p.updated = now;
            for (Map.Entry<Long, Integer> e : errors.entrySet()) {
                long id = e.getKey();
                if (!s.words.containsKey(id)) continue;
                WordRec rec = Store.rec(u, id);
                rec.studies++;
                if (type == STUDY && rec.learned_at == 0) {
                    rec.learned_at = now;
                    day.new_words.add(id);
                } else {
                    rec.reviewed_at = now;
                    day.review_words.add(id);
                }
                p.done.add(id);
                if (e.getValue() > 0) {
                    rec.errors += e.getValue();
                    day.error_words.add(id);
                    p.errors.put(id, (p.errors.containsKey(id) ? p.errors.get(id) : 0) + e.getValue());
                    Wrong w = u.wrong.containsKey(id) ? u.wrong.get(id) : new Wrong();
                    w.count += e.getValue();
                    w.time = now;
                    w.fixed = false;
                    u.wrong.put(id, w);
                } else if (type == CHECK_REVIEW && u.wrong.containsKey(id)) {
                    u.wrong.get(id).fixed = true;
                }
            }
            if (type == STUDY) {
                s.event(u, "study");
                Book b = s.book(u.book_id);
                Unit un = b == null ? null : s.unit(s.unitOf(u, b.book_id));
                if (un != null && countLearned(u, Store.wordIds(un)) == un.words.size()) s.event(u, "unit_finish");
                if (b != null && countLearned(u, Store.wordIds(b)) == Store.wordIds(b).size()) s.event(u, "book_finish");
            }
            if (type == SMART_REVIEW) s.event(u, "smart_review");
            if (type == CHECK_REVIEW) s.event(u, "error_review");
            Plan plan = type == PLAN_REVIEW ? s.plan(u, reviewId) : null;
            if (plan != null && p.done.containsAll(plan.words)) s.event(u, "plan_finish");
            List<List<Long>> next = candidates(u, type, reviewId);
            return o("is_next_group", next.get(0).isEmpty() && next.get(1).isEmpty() ? 0 : 1);
        });
        user("/api/v2/learn/getcurrentunitstatus", r -> {
            User u = r.user;
            long workId = r.num("work_id", 0);
            Work work = workId > 0 ? s.work(workId) : null;
            Book b = s.book(work != null ? work.book_id : r.num("book_id", u.book_id));
            if (b == null) throw new ApiError(1, "词书不存在");
            Unit un = s.unit(work != null ? work.unit_id : r.num("unit_id", s.unitOf(u, b.book_id)));
            if (un == null) throw new ApiError(1, "单元不存在");
            List<Long> ids = Store.wordIds(un);
            int know = 0;
            for (long id : ids) if (Store.learned(u, id) && u.words.get(id).errors == 0) know++;
            return o("count_status", 0, "study_day", studyDays(u), "all_words_num", ids.size(),
                    "learn_words_num", countLearned(u, ids), "know_words_num", know, "is_show_coin", 0,
                    "list", unitStatusList(u, b), "which_people", 0, "activity_clock_notice", 0);
        });
        user("/api/v1/learn/result", r -> {
            User u = r.user;
            int type = (int) r.num("learn_type", SMART_REVIEW);
            long reviewId = r.num("review_id", 0);
            Progress p = progressFor(u, type, reviewId);
            List<Long> set = type == STUDY ? p.last : reviewSet(u, type, reviewId);
            if (set == null) set = dueReviews(u, new ArrayList<>(u.words.keySet()), Integer.MAX_VALUE);
            Set<Long> all = new LinkedHashSet<>(set);
            if (type == CHECK_REVIEW || type == SMART_REVIEW) all.addAll(p.done);   // today's reviewed words and those still waiting
            int remain = 0, know = 0;
            for (long id : all) if (!p.done.contains(id)) remain++;
            JsonArray enhance = new JsonArray();
            for (long id : p.last) {
                Integer e = p.last_errors.get(id);
                if (e != null && e > 0) enhance.add(s.wordJson(id, u)); else know++;
            }
            Plan plan = s.plan(u, reviewId);
            String name = plan != null && (type == PLAN_REVIEW || type == DICTATION) ? plan.name
                    : type == CHECK_REVIEW ? "抽查复习" : type == SMART_REVIEW ? "智能复习" : s.work(reviewId) != null ? s.work(reviewId).work_name : "复习";
            return o("all_words_num", all.size(), "background_img", r.baseUrl + "/files/share_bg_1.png",
                    "code_img", r.baseUrl + "/files/qrcode.png", "is_show_coin", 0, "count_status", 0, "know_words_num", know,
                    "remain_words_num", remain, "learn_type", type, "learn_name", name, "list", enhance,
                    "plan_status", remain == 0 ? 1 : 0, "which_people", 0,
                    // the app reads the score as stars (1-3) once finished, else as the percentage done
                    "score", remain > 0 ? (all.size() - remain) * 100 / all.size() : stars(p));
        });
        user("/api/v1/learn/updatelistenscore", r -> {
            long id = r.num("word_id", 0);
            if (!s.words.containsKey(id)) throw new ApiError(1, "单词不存在");
            WordRec rec = Store.rec(r.user, id);
            int score = (int) r.num("listen_score", 0), coin = score >= 80 && rec.listen_score < 80 ? 1 : 0;
            rec.listen_score = Math.max(rec.listen_score, score);
            r.user.coins += coin;
            return o("listen_score", rec.listen_score, "coin", coin);
        });
        // older home / study-finish share contents (ShareViewModel): the share page and its picture
        user("/api/v1/learn/shareinfo", r -> {
            String url = r.baseUrl + "/share/learn.html", image = r.baseUrl + "/files/share_bg_1.png";
            return o("shareInfo", o("title", "年年有词", "desc", "我在年年有词背单词", "url", url, "image", image),
                    "learnShare", o("title", "年年有词", "desc", "我在年年有词背单词", "url", url, "image", image));
        });
        user("/api/v1/user/punch/clock", r -> {
            Day d = Store.day(r.user, Store.now());
            int credits = d.punch ? 0 : s.seed.punch_credits;
            r.user.coins += credits;
            d.punch = true;
            s.event(r.user, "punch");
            return o("credits", credits, "state", credits > 0 ? 1 : 0);
        });
    }

    /** [new words, review words] for the next group of this learn type. */
    private List<List<Long>> candidates(User u, int type, long reviewId) {
        List<Long> news = new ArrayList<>(), reviews = new ArrayList<>();
        if (type == STUDY) {
            Book b = s.book(u.book_id);
            if (b == null) throw new ApiError(1, "请先选择要学习的词书");
            List<Long> ids = Store.wordIds(s.unit(s.unitOf(u, b.book_id)));
            for (long id : ids) if (!Store.learned(u, id) && news.size() < GROUP) news.add(id);
            reviews = dueReviews(u, ids, GROUP);
        } else {
            Progress p = progressFor(u, type, reviewId);
            List<Long> set = reviewSet(u, type, reviewId);
            if (set == null) {                          // smart review: every word learned before today
                set = dueReviews(u, new ArrayList<>(u.words.keySet()), Integer.MAX_VALUE);
            }
            for (long id : set) if (!p.done.contains(id) && reviews.size() < GROUP) reviews.add(id);
        }
        return Arrays.asList(news, reviews);
    }

    /** The words a review type runs over, or null for smart review (derived from the user's progress). */
    private List<Long> reviewSet(User u, int type, long reviewId) {
        if (type == PLAN_REVIEW || type == DICTATION) {
            Plan plan = s.plan(u, reviewId);
            if (plan == null) throw new ApiError(1, "复习计划不存在");
            return plan.words;
        }
        if (type == WORK_WORD || type == WORK_DICTATION || type == WORK_PUNCH) {
            Work w = s.work(reviewId);
            if (w == null || !u.classes.contains(s.classOf(w).class_id)) throw new ApiError(1, "作业不存在");
            return Store.wordIds(s.unit(w.unit_id));
        }
        if (type == CHECK_REVIEW) {
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, Wrong> e : u.wrong.entrySet()) if (!e.getValue().fixed) ids.add(e.getKey());
            return ids;
        }
        if (type == SMART_REVIEW || type == STUDY) return null;
        throw new ApiError(1, "不支持的学习类型：" + type);
    }

    /** Smart and check reviews start over every day; plans and homework keep their progress. */
    private static Progress progressFor(User u, int type, long reviewId) {
        Progress p = Store.progress(u, type, reviewId);
        if ((type == SMART_REVIEW || type == CHECK_REVIEW) && p.updated > 0 && !Store.isToday(p.updated)) {
            p = new Progress();
            u.progress.put(type + ":" + reviewId, p);
        }
        return p;
    }

    /** One word's study steps: each step's rule names the next step on an error ("1") and when right ("2"). */
    private JsonObject rule(long wordId, int wordType, String[][] steps) {
        WordRef ref = s.words.get(wordId);
        JsonArray list = new JsonArray();
        for (int i = 0; i < steps.length; i++) {
            String next = i + 1 < steps.length ? steps[i + 1][0] : Store.STEP_END;
            // Looking at a word (self-check, filter, read-after) goes on either way; a question answered wrong comes again.
            String onError = steps[i][1].startsWith("T-N") ? next : steps[i][0];
            list.add(o("step_type", steps[i][0], "question_type", steps[i][1], "question", question(wordId, steps[i][1]),
                    "operate", o("error_score", -5, "click_next_action", 0, "force_show_info", wordType == NEW_WORD ? 1 : 0),
                    "rule", o("1", onError, "2", next)));
        }
        return o("word", o("word_id", wordId, "book_id", ref.book.book_id, "unit_id", ref.unit.unit_id,
                "word", s.wordText(wordId), "word_type", wordType), "start", steps[0][0], "list", list);
    }

    /** Choice questions take their options from the app's word table; spelling ones carry the word in [pieces] and the pieces as options. */
    private JsonObject question(long wordId, String type) {
        String word = s.wordText(wordId);
        if (!type.startsWith("Q-B")) return o("word", word, "ext", o("select_item_num", 4), "option", new JsonObject());
        if (type.equals("Q-B-4")) {                 // letter grid: the first letter given, each other letter to link
            StringBuilder rest = new StringBuilder(word.substring(0, 1));
            for (char c : word.substring(1).toCharArray()) rest.append('[').append(c).append(']');
            int side = (int) Math.ceil(Math.sqrt(2 * word.length()));
            return o("word", rest.toString(), "ext", o("line_row", side, "line_column", side), "option", new JsonObject());
        }
        StringBuilder marked = new StringBuilder();
        List<String> pieces = new ArrayList<>();
        for (int i = 0; i < word.length(); ) {
            if (!Character.isLetter(word.charAt(i))) { marked.append(word.charAt(i++)); continue; }
            int end = i + 1;
            if (end < word.length() && Character.isLetter(word.charAt(end))) end++;
            pieces.add(word.substring(i, end));
            marked.append('[').append(word, i, end).append(']');
            i = end;
        }
        Random random = new Random(wordId);
        List<String> options = new ArrayList<>(pieces);
        for (int i = 0; i < 2; i++) options.add("" + (char) ('a' + random.nextInt(26)) + (char) ('a' + random.nextInt(26)));
        Collections.shuffle(options, random);
        JsonArray first = new JsonArray();
        for (int i = 0; i < options.size(); i++) first.add(o("option_id", i + 1, "content", options.get(i)));
        return o("word", marked.toString(), "ext", o("select_item_num", options.size()), "option", o("first", first));
    }

    private static int studyDays(User u) {
        int n = 0;
        for (Day d : u.days.values()) if (!d.new_words.isEmpty() || !d.review_words.isEmpty() || d.punch) n++;
        return n;
    }

    // ======================= words: detail, favourites, wrong words, lists, search =======================
    private void registerWords() {
        user("/api/v1/word/info", r -> {
            JsonObject w = s.wordJson(r.num("word_id", 0), r.user);
            if (w == null) throw new ApiError(1, "单词不存在");
            return w;
        });
        user("/api/v1/word/isfavorite", r -> o("is_favorite", r.user.favorites.containsKey(r.num("word_id", 0)) ? "1" : "0"));
        user("/api/v1/word/favorite", r -> {
            long id = r.num("word_id", 0);
            if (!s.words.containsKey(id)) throw new ApiError(1, "单词不存在");
            r.user.favorites.remove(id);
            r.user.favorites.put(id, Store.now());
            s.event(r.user, "favorite");
            return null;
        });
        user("/api/v1/word/unfavorite", r -> {
            for (long id : numbers(r.str("word_ids"), "\"w\"\\s*:\\s*(\\d+)")) r.user.favorites.remove(id);
            return null;
        });
        user("/api/v1/word/delwrong", r -> {
            for (long id : numbers(r.str("word_ids"), "(\\d+)")) r.user.wrong.remove(id);
            return new JsonArray();
        });
        user("/api/v1/word/getwronglist", r -> {
            JsonArray familiar = new JsonArray(), latest = new JsonArray(), waiting = new JsonArray();
            List<Long> ids = new ArrayList<>(r.user.wrong.keySet());
            Collections.reverse(ids);
            for (long id : ids) {
                Wrong w = r.user.wrong.get(id);
                (w.fixed ? familiar : Store.isToday(w.time) ? latest : waiting).add(listWord(r.user, id));
            }
            return o("familiar_list", familiar, "latest_list", latest, "wait_list", waiting);
        });
        user("/api/v2/word/getnotelist", r -> {
            if (r.str("book_id") != null) return legacyNoteList(r);   // the older notebook (wordsbook) asks with type/book_id/sort
            List<Long> ids = new ArrayList<>(r.user.favorites.keySet());
            Collections.reverse(ids);
            int page = (int) Math.max(1, r.num("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(ids.size(), page * PAGE); i++) list.add(listWord(r.user, ids.get(i)));
            return o("list", list, "page", page, "has_more", page * PAGE < ids.size(), "total", ids.size());
        });
        user("/api/v2/word/getlearnwordlist", r -> {
            boolean learned = r.num("type", 1) == 1;
            JsonArray units = new JsonArray();
            Book b = s.book(r.user.book_id);
            if (b != null) for (Unit un : b.units) {
                JsonArray list = new JsonArray();
                for (long id : Store.wordIds(un)) if (Store.learned(r.user, id) == learned) list.add(listWord(r.user, id));
                if (list.size() > 0) units.add(o("unit_id", un.unit_id, "unit_name", un.unit_name, "words_num", list.size(), "list", list));
            }
            return units;
        });
        open("/api/v1/search", r -> {
            String q = r.str("word") == null ? "" : r.str("word").trim().toLowerCase();
            JsonArray list = new JsonArray();
            if (!q.isEmpty()) for (long id : s.words.keySet()) {
                if (s.wordText(id).toLowerCase().startsWith(q) || s.meaning(id).contains(q)) list.add(listWord(r.user, id));
            }
            return o("list", list);
        });
    }

    /**
     * The older notebook's pages: type learned / fav / wrong (by the day the user learned, collected or
     * last got the word wrong; one answered right since is out) or new (the words of the user's book not
     * learned yet); book_id 0 is every book; sort 1 newest day first, else oldest first. Answer: wordList
     * of {date, wordIds [{book_id, word_id}]}.
     */
    private JsonObject legacyNoteList(Request r) {
        String type = r.str("type");
        long bookId = r.num("book_id", 0);
        Map<Long, Long> times = new LinkedHashMap<>();
        if ("learned".equals(type)) {
            for (Map.Entry<Long, WordRec> e : r.user.words.entrySet()) if (e.getValue().learned_at > 0) times.put(e.getKey(), e.getValue().learned_at);
        } else if ("fav".equals(type)) {
            times.putAll(r.user.favorites);
        } else if ("wrong".equals(type)) {
            for (Map.Entry<Long, Wrong> e : r.user.wrong.entrySet()) if (!e.getValue().fixed) times.put(e.getKey(), e.getValue().time);
        } else {
            Book b = s.book(bookId != 0 ? bookId : r.user.book_id);
            if (b != null) for (Unit un : b.units) for (long id : Store.wordIds(un)) if (!Store.learned(r.user, id)) times.put(id, 0L);
        }
        Map<String, JsonArray> days = new TreeMap<>(r.num("sort", 2) == 1 ? Collections.reverseOrder() : null);
        for (Map.Entry<Long, Long> e : times.entrySet()) {
            WordRef ref = s.words.get(e.getKey());
            if (ref == null || (bookId != 0 && ref.book.book_id != bookId)) continue;
            String day = e.getValue() == 0 ? "" : Store.dayKey(e.getValue());
            days.computeIfAbsent(day, k -> new JsonArray()).add(o("book_id", String.valueOf(ref.book.book_id), "word_id", String.valueOf(e.getKey())));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) list.add(o("date", e.getKey(), "wordIds", e.getValue()));
        return o("wordList", list);
    }

    /** The app's CustomWordListData: the word plus whether the user learned it. */
    private JsonObject listWord(User u, long id) {
        JsonObject w = s.wordJson(id, u);
        if (w == null) return new JsonObject();
        w.addProperty("is_learn", u != null && Store.learned(u, id) ? 1 : 0);
        w.addProperty("book_hash", s.words.get(id).book.hash);
        w.addProperty("is_synthesis", 0);
        return w;
    }

    private static List<Long> numbers(String text, String regex) {
        List<Long> ids = new ArrayList<>();
        if (text == null) return ids;
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) ids.add(Long.parseLong(m.group(1)));
        return ids;
    }

    // ======================= review tab and review plans =======================
    private void registerReviewPlans() {
        user("/api/v1/learn/getreviewplanlist", r -> {
            User u = r.user;
            int know = 0, familiar = 0, blur = 0, forget = 0, learned = 0;
            for (WordRec rec : u.words.values()) {
                if (rec.learned_at == 0) continue;
                learned++;
                if (rec.errors >= 3) forget++; else if (rec.errors > 0) blur++; else if (rec.reviewed_at > 0) know++; else familiar++;
            }
            JsonArray plans = new JsonArray();
            for (Plan p : u.plans) plans.add(planJson(u, p));
            boolean smart = !candidates(u, SMART_REVIEW, 0).get(1).isEmpty();
            return o("blur_num", blur, "familiar_num", familiar, "forget_num", forget, "know_num", know, "learn_num", learned,
                    "is_can_artificial_review", smart ? 1 : 0, "list", plans);
        });
        user("/api/v1/learn/getreviewbooklist", r -> {
            User u = r.user;
            JsonArray sources = new JsonArray();
            for (long id : u.books) {
                Book b = s.book(id);
                sources.add(o("is_learning", id == u.book_id ? 1 : 0, "book_comment", b.book_comment, "review_book_id", id,
                        "review_book_name", b.book_name, "review_book_num", Store.wordIds(b).size(), "review_book_type", 3,
                        "review_book_ver_name", b.book_ver_name));
            }
            if (wrongCount(u) > 0) sources.add(o("is_learning", 0, "book_comment", "", "review_book_id", 0, "review_book_name", "错词本",
                    "review_book_num", wrongCount(u), "review_book_type", 1, "review_book_ver_name", ""));
            for (Plan p : u.plans) sources.add(o("is_learning", 0, "book_comment", "", "review_book_id", p.id, "review_book_name", p.name,
                    "review_book_num", p.words.size(), "review_book_type", 4, "review_book_ver_name", ""));
            return o("cur_words", u.book_id > 0 ? reviewWordGroups(u, u.book_id, 3) : new JsonArray(), "list", sources);
        });
        user("/api/v1/learn/getreviewwordlist", r -> reviewWordGroups(r.user, r.num("review_book_id", 0), (int) r.num("review_book_type", 3)));
        user("/api/v1/learn/createreviewplan", r -> {
            User u = r.user;
            Plan p = new Plan();
            long from = r.num("review_plan_id", 0);
            if (from > 0) {
                Plan shared = sharedPlan(from);
                if (shared == null) throw new ApiError(1, "分享的复习计划不存在");
                p.words.addAll(shared.words);
                p.from_plan = from;
                p.share_name = shared.name;
            } else {
                for (long id : numbers(r.str("review_word_ids"), "(\\d+)")) if (s.words.containsKey(id) && !p.words.contains(id)) p.words.add(id);
            }
            if (p.words.isEmpty()) throw new ApiError(1, "请选择要复习的单词");
            String name = r.str("review_plan_name");
            p.name = name != null && !name.trim().isEmpty() ? name.trim() : p.share_name != null ? p.share_name : "复习计划" + (u.plans.size() + 1);
            p.id = ++s.nextId;
            p.owner = u.uuid;
            p.created = Store.now();
            u.plans.add(0, p);
            s.event(u, "plan_create");
            return null;
        });
        user("/api/v1/learn/getreviewplaninfo", r -> {
            // a plan received by its share code is read before it is saved (SharedReviewPlanDetailActivity)
            Plan shared = s.plan(r.user, r.num("review_plan_id", 0)) == null ? sharedPlan(r.num("review_plan_id", 0)) : null;
            return planJson(r.user, shared != null ? shared : planParam(r));
        });
        user("/api/v1/learn/updatereviewplan", r -> {
            String name = r.str("review_plan_name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "计划名称不能为空");
            planParam(r).name = name.trim();
            return null;
        });
        user("/api/v1/learn/delreviewplan", r -> {
            Plan p = planParam(r);
            r.user.plans.remove(p);
            r.user.progress.remove(PLAN_REVIEW + ":" + p.id);
            r.user.progress.remove(DICTATION + ":" + p.id);
            return null;
        });
        user("/api/v1/learn/reviewplanereset", r -> {
            Plan p = planParam(r);
            r.user.progress.remove(PLAN_REVIEW + ":" + p.id);
            r.user.progress.remove(DICTATION + ":" + p.id);
            return null;
        });
        user("/api/v1/learn/setsharereviewplan", r -> {
            Plan p = planParam(r);
            if (p.share_code == null) {
                StringBuilder code = new StringBuilder();
                while (code.length() < 8) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(s.random.nextInt(32)));
                p.share_code = code.toString();
            }
            return o("content", "【年年有词】" + r.user.nick + "分享了复习计划「" + p.name + "」，共" + p.words.size()
                    + "个单词。复制这条消息，打开年年有词即可领取 #" + p.share_code + "#");
        });
        user("/api/v1/learn/getsharereviewplan", r -> {
            String text = r.str("code") == null ? "" : r.str("code");
            for (User owner : s.users.values()) for (Plan p : owner.plans) {
                if (p.share_code != null && text.contains(p.share_code)) {
                    return o("review_plan_id", p.id, "share_plan_name", p.name, "review_word_num", p.words.size(), "user_info", userInfo(owner, owner == r.user));
                }
            }
            throw new ApiError(1, "口令无效或已过期");
        });
        user("/api/v1/learn/getsharestudylist", r -> {
            long id = r.num("review_plan_id", 0);
            JsonArray list = new JsonArray();
            for (User other : s.users.values()) for (Plan p : other.plans) {
                if (p.from_plan == null || p.from_plan != id) continue;
                JsonObject pj = planJson(other, p);
                list.add(o("user_info", o("nick", other.nick, "avatar", other.avatar, "user_id", other.uid, "uuid", other.uuid),
                        "plan_info", o("listen_state", pj.get("listen_state"), "listen", pj.get("listen"), "review_state", pj.get("review_state"),
                                "review", pj.get("review"), "review_plan_id", p.id)));
            }
            return o("list", list, "page", r.num("page", 1), "has_more", false);
        });
    }

    private Plan planParam(Request r) {
        Plan p = s.plan(r.user, r.num("review_plan_id", 0));
        if (p == null) throw new ApiError(1, "复习计划不存在");
        return p;
    }

    private Plan sharedPlan(long id) {
        for (User u : s.users.values()) {
            Plan p = s.plan(u, id);
            if (p != null && p.share_code != null) return p;
        }
        return null;
    }

    /** A finished round's star level: 1 to 3 by the share of its last words answered without an error, 0 for none. */
    private static int stars(Progress p) {
        int know = 0;
        for (long id : p.last) if (p.last_errors.getOrDefault(id, 0) == 0) know++;
        return p.last.isEmpty() ? 0 : 1 + 2 * know / p.last.size();
    }

    /**
     * The app's ReviewPlanData; review and listen are percentages while going and star levels once finished,
     * their states 0 not started, 1 going, 2 finished.
     */
    private JsonObject planJson(User u, Plan p) {
        int[] review = planProgress(u, p, PLAN_REVIEW), listen = planProgress(u, p, DICTATION);
        JsonArray words = new JsonArray();
        for (long id : p.words) words.add(listWord(u, id));
        int obtained = 0, finished = 0;
        for (User other : s.users.values()) for (Plan copy : other.plans) {
            if (copy.from_plan == null || copy.from_plan != p.id) continue;
            obtained++;
            if (planProgress(other, copy, PLAN_REVIEW)[1] == 2) finished++;
        }
        return o("list", words, "listen", listen[0], "listen_state", listen[1], "review", review[0], "review_state", review[1],
                "review_plan_id", p.id, "review_plan_name", p.name, "words_num", p.words.size(), "is_show_red_dot", 0,
                "share_plan_name", p.share_name, "created_at", p.created,
                "share_list", o("finish_num", finished, "obtain_num", obtained, "is_show_red_dot", 0));
    }

    private static int[] planProgress(User u, Plan p, int type) {
        Progress pr = u.progress.get(type + ":" + p.id);
        int done = 0;
        if (pr != null) for (long id : p.words) if (pr.done.contains(id)) done++;
        int pct = p.words.isEmpty() ? 0 : done * 100 / p.words.size();
        int state = pr == null || pr.updated == 0 ? 0 : done == p.words.size() ? 2 : 1;
        return new int[]{state == 2 ? stars(pr) : pct, state};
    }

    /** The app's List<WordListWithUnitInfo> for a book (type 3), the wrong words (1) or a plan (4). */
    private JsonArray reviewWordGroups(User u, long id, int type) {
        JsonArray groups = new JsonArray();
        if (type == 3) {
            Book b = s.book(id);
            if (b == null) throw new ApiError(1, "词书不存在");
            for (Unit un : b.units) groups.add(wordGroup(u, un.unit_id, un.unit_name, Store.wordIds(un)));
        } else if (type == 1) {
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, Wrong> e : u.wrong.entrySet()) if (!e.getValue().fixed) ids.add(e.getKey());
            groups.add(wordGroup(u, 0, "错词本", ids));
        } else if (type == 4) {
            Plan p = s.plan(u, id);
            if (p == null) throw new ApiError(1, "复习计划不存在");
            groups.add(wordGroup(u, p.id, p.name, p.words));
        } else {
            throw new ApiError(1, "不支持的词表类型：" + type);
        }
        return groups;
    }

    private JsonObject wordGroup(User u, long unitId, String name, List<Long> ids) {
        JsonArray list = new JsonArray();
        for (long id : ids) {
            WordRef ref = s.words.get(id);
            list.add(o("is_learn", Store.learned(u, id) ? 1 : 0, "paraphrase", ref.json.get("paraphrase"), "voice_uk", ref.json.get("voice_uk"),
                    "voice_us", ref.json.get("voice_us"), "word", s.wordText(id), "word_id", id));
        }
        return o("list", list, "unit_id", unitId, "unit_name", name, "words_num", ids.size());
    }

    // ======================= user centre: profile, settings, coins, badges, tasks, school, feedback, reports =======================
    private void registerUserCentre() {
        user("/v2/user/getinfo", r -> {
            User u = r.user;
            int unread = 0;
            for (Store.Feedback f : u.feedback) if (f.reply != null && f.reply_state == 0) unread++;
            return o("user", o("avatar", u.avatar, "nick", u.nick, "sex", u.sex, "area", u.area, "mobile", u.mobile,
                    "lastLoginPf", u.last_login_pf, "learningBookId", String.valueOf(u.book_id), "uuid", u.uuid, "userBind", userBind(u),
                    "birthday", u.birthday, "grade", u.grade, "speech", u.speech, "punchDays", studyDays(u)), "notify", unread);
        });
        user("/v2/user/setavatar", r -> {
            List<byte[]> files = r.files.get("file");
            if (files == null || files.isEmpty() || files.get(0).length == 0) throw new ApiError(1, "请选择头像图片");
            String name = "avatar_" + r.user.uuid + "_" + (++s.nextId) + ".png";
            s.files.put(name, files.get(0));
            r.user.avatar = r.baseUrl + "/files/" + name;
            return o("avatar", r.user.avatar);
        });
        user("/v1/user/bind", r -> {
            String pf = r.str("bind_pf"), openid = first(r, "openid", "code");
            if (pf == null || openid == null) throw new ApiError(1, "授权信息不完整");
            User other = s.userByBind(pf, openid);
            if (other != null && other != r.user) throw new ApiError(1, "该账号已绑定其他用户");
            r.user.binds.put(pf, openid);
            s.event(r.user, "bind_" + pf);
            return null;
        });
        user("/v1/user/unbind", r -> {
            if (r.user.binds.remove(r.str("unbind_pf")) == null) throw new ApiError(1, "尚未绑定该账号");
            return null;
        });
        user("/v1/user/setup", r -> {
            User u = r.user;
            boolean changed = false;
            for (String key : new String[]{"nick", "birthday", "sex", "area", "grade", "speech"}) {
                String v = r.str(key);
                if (v == null) continue;
                if (key.equals("nick") && v.trim().isEmpty()) throw new ApiError(1, "昵称不能为空");
                switch (key) {
                    case "nick": u.nick = v.trim(); break;
                    case "birthday": u.birthday = v; break;
                    case "sex": u.sex = v; break;
                    case "area": u.area = v; break;
                    case "grade": u.grade = v; break;
                    default: u.speech = v;
                }
                changed = true;
            }
            if (!changed) throw new ApiError(1, "没有要修改的内容");
            return null;
        });
        user("/api/v1/user/setting", r -> {
            JsonObject data;
            try {
                data = new JsonParser().parse(r.str("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(1, "设置内容格式错误");
            }
            for (Map.Entry<String, JsonElement> e : data.entrySet()) if (!e.getValue().isJsonNull()) r.user.settings.add(e.getKey(), e.getValue());
            return null;
        });
        user("/v1/user/credits", r -> o("userCredits", r.user.coins));
        user("/api/v1/user/getbadgelist", r -> {
            JsonArray list = new JsonArray();
            for (Store.Badge b : s.seed.badges) list.add(badgeJson(r, b));
            return list;
        });
        user("/api/v1/user/badge/new", r -> {
            JsonArray list = new JsonArray();
            for (Store.Badge b : s.seed.badges) {
                badgeJson(r, b);
                if (r.user.badges_got.containsKey(b.badge_id) && !r.user.badges_shown.contains(b.badge_id)) list.add(badgeJson(r, b));
            }
            return list;
        });
        user("/api/v1/user/badge/report", r -> {
            long id = r.num("user_badge_id", 0);
            if (!r.user.badges_got.containsKey(id)) throw new ApiError(1, "尚未获得该徽章");
            r.user.badges_shown.add(id);
            return null;
        });
        user("/api/v1/user/signininfo", r -> {
            long week = Store.weekStart(Store.now());
            JsonArray days = new JsonArray();
            for (int d = 1; d <= 7; d++) {
                days.add(o("week_day", d, "sign_in", r.user.signins.contains(Store.dayKey(week + (d - 1) * 86400L + 3600)) ? 1 : 0,
                        "credit", s.seed.sign_in.credits[d - 1]));
            }
            return o("user_credits", r.user.coins, "multiplier_score", s.seed.sign_in.multiplier, "today", Store.weekDay(Store.now()), "list", days);
        });
        user("/api/v1/user/signin", r -> {
            long now = Store.now(), week = Store.weekStart(now);
            if (!r.user.signins.add(Store.dayKey(now))) throw new ApiError(1, "今天已经签到过了");
            int today = Store.weekDay(now), earlier = 0;
            for (int d = 1; d < today; d++) if (r.user.signins.contains(Store.dayKey(week + (d - 1) * 86400L + 3600))) earlier++;
            // the week's other sign-ins earn their bonus on Sunday, as the task centre tells
            r.user.coins += s.seed.sign_in.credits[today - 1] + (today == 7 ? earlier * s.seed.sign_in.multiplier : 0);
            return null;
        });
        user("/api/v1/user/task", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (Task t : s.seed.tasks) {
                if (!groups.containsKey(t.type_name)) groups.put(t.type_name, new JsonArray());
                groups.get(t.type_name).add(o("state", taskState(r.user, t), "type", t.daily ? 1 : 2, "pid", t.pid, "id", t.id,
                        "task_name", t.task_name, "action", t.pid, "credits", t.credits));
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) list.add(o("type_name", g.getKey(), "list", g.getValue()));
            return list;
        });
        user("/api/v1/user/receivetaskreward", r -> {
            Task task = null;
            for (Task t : s.seed.tasks) if (t.id == r.num("task_id", 0)) task = t;
            if (task == null) throw new ApiError(1, "任务不存在");
            int state = taskState(r.user, task);
            if (state == 0) throw new ApiError(1, "任务尚未完成");
            if (state == 2) throw new ApiError(1, "奖励已经领取过了");
            r.user.received.add(receivedKey(task));
            r.user.coins += task.credits;
            return null;
        });
        user("/api/v1/user/task/available", r -> {
            int n = 0;
            for (Task t : s.seed.tasks) if (taskState(r.user, t) == 1) n++;
            return o("num", n);
        });
        open("/api/v1/school/list", r -> {
            long area = r.num("area_id", 0);
            String name = r.str("school_name") == null ? "" : r.str("school_name").trim();
            JsonArray list = new JsonArray();
            for (Store.School sc : s.seed.schools) if ((area == 0 || sc.area_id == area) && sc.name.contains(name)) list.add(o("id", sc.id, "name", sc.name));
            return list;
        });
        user("/api/v1/school/create", r -> {
            long id = r.num("school_student_id", 0);
            Store.School school = null;
            for (Store.School sc : s.seed.schools) if (sc.id == id) school = sc;
            if (school == null) throw new ApiError(1, "学校不存在");
            r.user.school_id = school.id;
            r.user.area_id = r.num("area_id", school.area_id);
            return null;
        });
        user("/v1/api/feedback", r -> {
            String text = r.str("feed");
            if (text == null || text.trim().isEmpty()) throw new ApiError(1, "请输入反馈内容");
            Store.Feedback f = new Store.Feedback();
            f.feed_id = ++s.nextId;
            f.feed = text.trim();
            f.env = r.str("env");
            List<byte[]> files = r.files.get("files[]");
            if (files != null) for (byte[] bytes : files) {
                String name = "feedback_" + f.feed_id + "_" + f.files.size() + ".png";
                s.files.put(name, bytes);
                f.files.add(r.baseUrl + "/files/" + name);
            }
            r.user.feedback.add(f);
            return null;
        });
        user("/api/v1/feedback/reply", r -> {
            JsonArray list = new JsonArray();
            for (Store.Feedback f : r.user.feedback) if (f.reply != null) {
                list.add(o("feed_id", f.feed_id, "reply_content", f.reply, "reply_state", f.reply_state, "reply_date", f.reply_date));
            }
            return list;
        });
        user("/api/v1/feedback/reply/report", r -> {
            List<Long> ids = numbers(r.str("feed_ids"), "(\\d+)");
            for (Store.Feedback f : r.user.feedback) if (ids.contains(f.feed_id)) f.reply_state = 1;
            return null;
        });
        user("/api/v1/daily/getmonthly", r -> {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.num("time", Store.now()) * 1000);
            String month = String.format("%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            JsonArray detail = new JsonArray();
            int days = 0, duration = 0;
            Set<Long> words = new LinkedHashSet<>();
            for (Map.Entry<String, Day> e : r.user.days.entrySet()) {
                Day d = e.getValue();
                boolean studied = !d.new_words.isEmpty() || !d.review_words.isEmpty() || d.punch;
                if (!e.getKey().startsWith(month) || !studied) continue;
                detail.add(o("date", Store.dayStart(e.getKey()), "status", 1));
                days++;
                duration += d.duration;
                words.addAll(d.new_words);
                words.addAll(d.review_words);
            }
            return o("study_detail", detail, "summary", o("study_days", days, "study_duration", duration, "study_words", words.size()));
        });
        user("/api/v1/daily/getdayinfo", r -> {
            long time = r.num("time", Store.now());
            Day d = r.user.days.containsKey(Store.dayKey(time)) ? r.user.days.get(Store.dayKey(time)) : new Day();
            return o("date", Store.dayStart(Store.dayKey(time)), "review_item", wordsByUnit(r.user, d.review_words),
                    "study_duration", d.duration, "study_item", wordsByUnit(r.user, d.new_words));
        });
        user("/api/v1/daily/info", r -> {
            User u = r.user;
            long time = r.num("time", 0) > 0 ? r.num("time", 0) : Store.now(); // the home's report button sends 0: today
            Day d = u.days.containsKey(Store.dayKey(time)) ? u.days.get(Store.dayKey(time)) : new Day();
            JsonArray know = new JsonArray(), blur = new JsonArray(), items = new JsonArray(), badges = new JsonArray();
            for (long id : d.new_words) (d.error_words.contains(id) ? blur : know).add(s.wordJson(id, u));
            for (long id : d.review_words) if (d.error_words.contains(id) && !d.new_words.contains(id)) blur.add(s.wordJson(id, u));
            items.add(o("name", "新学单词", "num", d.new_words.size()));
            items.add(o("name", "复习单词", "num", d.review_words.size()));
            for (Store.Badge b : s.seed.badges) {
                Long got = u.badges_got.get(b.badge_id);
                if (got != null && Store.dayKey(got).equals(Store.dayKey(time))) badges.add(r.baseUrl + "/files/badge_on.png");
            }
            int learned = 0;
            for (WordRec rec : u.words.values()) if (rec.learned_at > 0) learned++;
            return o("user_info", userInfo(u), "current_date", Store.dayStart(Store.dayKey(time)),
                    "reg_day", (int) ((Store.now() - u.created) / 86400) + 1, "study_duration", d.duration,
                    "new_word_num", d.new_words.size(), "review_word_num", d.review_words.size(),
                    "study_fruits", o("know_word_list", know, "blur_word_list", blur), "study_items", items,
                    "study_analysis", o("word_total", learned, "word_ranking", percentBeaten(u, learned, true),
                            "clock_total", studyDays(u), "clock_ranking", percentBeaten(u, studyDays(u), false)),
                    "badge", badges);
        });
        user("/api/v1/user/learnreport", r -> {
            int learned = 0;
            for (WordRec rec : r.user.words.values()) if (rec.learned_at > 0) learned++;
            return o("title", r.user.nick + "的学习报告", "level", learned >= 20 ? "词汇达人" : learned >= 5 ? "初学乍练" : "新手上路",
                    "report_url", "", "content", "已学会" + learned + "个单词，累计学习" + studyDays(r.user) + "天");
        });
        user("/api/v1/activity/index", r -> {
            JsonObject a = s.seed.activity.deepCopy();
            int clocks = 0;
            long week = Store.weekStart(Store.now());
            for (int d = 0; d < 7; d++) {
                Day day = r.user.days.get(Store.dayKey(week + d * 86400L + 3600));
                if (day != null && day.punch) clocks++;
            }
            a.addProperty("today_clock_num", clocks);
            a.addProperty("join_status", 0);
            a.addProperty("task_status", 0);
            a.addProperty("had_reward", 0);
            a.addProperty("had_new_friend", 0);
            return a;
        });
        user("/api/v1/activity/getpostqrcode", r -> o("image_url", r.baseUrl + "/files/poster.png"));
        user("/api/v1/activity/getqrcode", r -> o("image_url", r.baseUrl + "/files/qrcode.png"));
        user("/api/v1/learn/changebackground", r -> {
            JsonArray urls = new JsonArray();
            for (String name : s.seed.share_backgrounds) urls.add(r.baseUrl + "/files/" + name);
            return o("img_urls", urls);
        });
    }

    /** The app's WordListStudyDaily list: a day's words grouped by unit. */
    private JsonArray wordsByUnit(User u, Set<Long> ids) {
        Map<String, JsonArray> units = new LinkedHashMap<>();
        for (long id : ids) {
            WordRef ref = s.words.get(id);
            String name = ref.book.book_name + " " + ref.unit.unit_name;
            if (!units.containsKey(name)) units.put(name, new JsonArray());
            units.get(name).add(s.wordJson(id, u));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : units.entrySet()) list.add(o("name", e.getKey(), "num", e.getValue().size(), "word_list", e.getValue()));
        return list;
    }

    /** The share (0-100) of the other users whose value is below this user's (learned words, or study days). */
    private int percentBeaten(User me, int mine, boolean words) {
        int below = 0;
        for (User u : s.users.values()) {
            int v = 0;
            if (words) { for (WordRec rec : u.words.values()) if (rec.learned_at > 0) v++; } else v = studyDays(u);
            if (u != me && v < mine) below++;
        }
        return s.users.size() > 1 ? below * 100 / (s.users.size() - 1) : 0;
    }

    private JsonObject badgeJson(Request r, Store.Badge b) {
        User u = r.user;
        int done = b.type == 1 ? (int) u.words.values().stream().filter(w -> w.learned_at > 0).count()
                : b.type == 2 ? studyDays(u) : u.favorites.size();
        if (done >= b.total && !u.badges_got.containsKey(b.badge_id)) u.badges_got.put(b.badge_id, Store.now());
        Long got = u.badges_got.get(b.badge_id);
        return o("badge_id", b.badge_id, "desc", b.desc, "name", b.name, "realize", r.baseUrl + "/files/badge_on.png",
                "state", got != null ? 1 : 0, "un_realized", r.baseUrl + "/files/badge_off.png", "finish_time", got == null ? 0 : got,
                "total", b.total, "done", Math.min(done, b.total), "user_badge_id", b.badge_id, "type", b.type);
    }

    private static String receivedKey(Task t) { return t.daily ? t.id + "@" + Store.dayKey(Store.now()) : String.valueOf(t.id); }

    /** 0 not done, 1 done and the reward not taken, 2 reward taken (the app's TaskCompleteType). */
    private static int taskState(User u, Task t) {
        Long when = u.events.get(TASK_EVENTS.get(t.pid));
        boolean done = when != null && (!t.daily || Store.isToday(when));
        return !done ? 0 : u.received.contains(receivedKey(t)) ? 2 : 1;
    }

    // ======================= challenge game =======================
    private void registerGame() {
        user("/api/v1/game/info", r -> gameInfo(r, false));
        user("/api/v1/game/ranking", r -> gameInfo(r, "pre".equals(r.str("flag"))));
        user("/api/v1/game/undo", r -> {
            Store.GameState g = r.user.game;
            if (g.status == 0) {
                if (r.user.coins < s.seed.game.unlock_coin) return o("state", 0);
                r.user.coins -= s.seed.game.unlock_coin;
                g.status = 3;
            }
            return o("state", 1);
        });
        user("/api/v1/game/starting", r -> {
            Store.Game game = s.seed.game;
            Store.GameState g = r.user.game;
            if (r.num("game_lined_id", game.game_lined_id) != game.game_lined_id) throw new ApiError(1, "本期挑战已结束");
            if (g.status == 0) throw new ApiError(1, "请先解锁挑战");
            if (g.status == 4) {
                if (r.user.coins < game.pre_coin) throw new ApiError(1, "金币不足");
                r.user.coins -= game.pre_coin;
            }
            g.status = 4;
            Book b = s.book(r.user.book_id);
            List<Long> pool = b != null ? Store.wordIds(b) : new ArrayList<>(s.words.keySet());
            Collections.shuffle(pool, s.random);
            g.words = new ArrayList<>(pool.subList(0, Math.min(game.total_num, pool.size())));
            g.played = true;
            JsonArray content = new JsonArray();
            for (long id : g.words) {
                String word = s.wordText(id);
                int size = (int) Math.ceil(Math.sqrt(2 * word.length()));
                JsonElement nature = s.words.get(id).json.getAsJsonArray("paraphrase").get(0).getAsJsonObject().get("k");
                content.add(o("word_id", id, "word", word, "nature", nature, "meaning", s.meaning(id), "row", size, "column", size));
            }
            return o("state", 1, "start_time", Store.now(), "game_conf", o("game_id", game.game_id, "total_time", game.total_time,
                    "total_num", g.words.size(), "time_out", game.time_out), "game_content", content);
        });
        user("/api/v1/game/stopping", r -> {
            Store.GameState g = r.user.game;
            if (g.words.isEmpty()) throw new ApiError(1, "请先开始挑战");
            int num = (int) Math.min(Math.max(0, r.num("num", 0)), g.words.size());
            boolean passed = num * 2 >= g.words.size();
            g.words = new ArrayList<>();
            s.event(r.user, "game");
            if (!passed) return o("state", 2, "ranking", 0);
            long time = Math.max(0, r.num("total_time", 0));
            if (g.best == null || num > g.best.correct_num || num == g.best.correct_num && time < g.best.speed_time) {
                g.best = new Store.Result();
                g.best.correct_num = num;
                g.best.speed_time = time;
            }
            int rank = 0;
            List<Rank> ranking = ranking(false);
            for (int i = 0; i < ranking.size(); i++) if (r.user.uuid.equals(ranking.get(i).uuid)) rank = i + 1;
            if (rank <= 10) s.event(r.user, "top10");
            return o("state", 1, "ranking", rank);
        });
        user("/api/v1/game/pre/show", r -> {
            r.user.game.last_shown = true;
            return o("state", 1);
        });
    }

    /** The current period's ranking (seed players and every user with a passed game), or the previous period's. */
    private List<Rank> ranking(boolean previous) {
        List<Rank> list = new ArrayList<>(previous ? s.seed.game.pre_ranking : s.seed.game.ranking);
        if (!previous) for (User u : s.users.values()) {
            if (u.game.best == null) continue;
            Rank rk = new Rank();
            rk.nick = u.nick;
            rk.avatar = u.avatar;
            rk.uuid = u.uuid;
            rk.correct_num = u.game.best.correct_num;
            rk.speed_time = u.game.best.speed_time;
            list.add(rk);
        }
        list.sort((a, b) -> a.correct_num != b.correct_num ? b.correct_num - a.correct_num : Long.compare(a.speed_time, b.speed_time));
        return list;
    }

    private static int bonus(int rank) { return rank == 1 ? 50 : rank == 2 ? 30 : rank == 3 ? 20 : rank <= 10 ? 10 : 0; }

    private JsonObject gameInfo(Request r, boolean previous) {
        Store.Game game = s.seed.game;
        User u = r.user;
        List<Rank> ranking = ranking(previous);
        JsonArray list = new JsonArray();
        JsonObject me = null;
        for (int i = 0; i < ranking.size(); i++) {
            Rank rk = ranking.get(i);
            JsonObject row = o("avatar", rk.avatar, "bonus", previous ? rk.bonus : bonus(i + 1), "correct_num", rk.correct_num,
                    "nick", rk.nick, "ranking", i + 1, "speed_time", rk.speed_time);
            list.add(row);
            if (u.uuid.equals(rk.uuid)) me = row;
        }
        int state = me != null ? 1 : !previous && u.game.played ? 2 : 3;
        JsonObject userInfo = o("state", state, "status", u.game.status, "credits", u.coins, "last_speed_time", 0, "last_correct_num", 0,
                "last_ranking", 0, "last_bonus", 0, "last_show_code", u.game.last_shown ? 1 : 0, "last_game_lined_id", game.pre_game_lined_id,
                "avatar", u.avatar, "nick", u.nick);
        if (me != null) for (Map.Entry<String, JsonElement> e : me.entrySet()) if (!e.getKey().equals("nick")) userInfo.add(e.getKey(), e.getValue());
        JsonArray banners = new JsonArray();
        for (JsonObject bn : game.banners) banners.add(o("img_url", r.baseUrl + "/files/" + bn.get("img_url").getAsString(), "redirect", bn.get("redirect")));
        long end = Store.weekStart(Store.now()) + 7 * 86400L;
        return o("banners", banners, "game_info", o("game_lined_id", previous ? game.pre_game_lined_id : game.game_lined_id,
                "pre_coin", game.pre_coin, "unlock_coin", game.unlock_coin, "end_time", Math.max(0, (previous ? Store.weekStart(Store.now()) : end) - Store.now()),
                "last_ranking", 0), "user_info", userInfo, "list", list, "title", game.title);
    }

    // ======================= classes and homework =======================
    private void registerClasses() {
        user("/api/v1/class/add", r -> {
            ClassRoom found = null;
            String classCode = r.str("class_code"), workCode = r.str("work_code");
            for (ClassRoom c : s.seed.classes) {
                if (c.class_code.equals(classCode)) found = c;
                for (Work w : c.works) if (w.work_code.equals(workCode)) found = c;
            }
            if (found == null) throw new ApiError(1, "班级码或作业码不存在");
            if (!r.user.classes.add(found.class_id)) throw new ApiError(1, "你已经在这个班级里了");
            return null;
        });
        user("/api/v1/class/delete", r -> {
            if (!r.user.classes.remove(r.num("class_id", 0))) throw new ApiError(1, "你不在这个班级里");
            return null;
        });
        user("/api/v1/class/list", r -> {
            JsonArray list = new JsonArray();
            for (ClassRoom c : myClasses(r.user)) {
                boolean notice = false;
                for (Work w : c.works) notice |= !r.user.reminded_works.contains(w.work_id);
                list.add(o("class_id", c.class_id, "class_name", c.class_name, "has_notice", notice ? 1 : 0));
            }
            return list;
        });
        user("/api/v1/class/detail", r -> {
            ClassRoom c = null;
            for (ClassRoom mine : myClasses(r.user)) if (mine.class_id == r.num("class_id", 0)) c = mine;
            if (c == null) throw new ApiError(1, "你不在这个班级里");
            List<JsonObject> students = new ArrayList<>();
            for (JsonObject st : c.students) students.add(st.deepCopy());
            students.add(o("nick", r.user.nick, "avatar", r.user.avatar, "student_id", r.user.uid, "study_day", studyDays(r.user)));
            students.sort((a, b) -> b.get("study_day").getAsInt() - a.get("study_day").getAsInt());
            JsonArray info = new JsonArray();
            for (int i = 0; i < students.size(); i++) {
                students.get(i).addProperty("rank", i + 1);
                info.add(students.get(i));
            }
            return o("class_code", c.class_code, "class_name", c.class_name, "school_name", c.school_name,
                    "count_student", students.size(), "student_info", info);
        });
        user("/api/v1/class/work/list", r -> {
            JsonArray list = new JsonArray();
            JsonObject hashes = new JsonObject();
            for (ClassRoom c : myClasses(r.user)) for (Work w : c.works) {
                list.add(workJson(r.user, c, w));
                hashes.addProperty(String.valueOf(w.book_id), s.book(w.book_id).hash);
            }
            return o("hashkey", hashes, "list", list);
        });
        user("/api/v1/class/work/code", r -> {
            for (ClassRoom c : s.seed.classes) for (Work w : c.works) if (w.work_code.equals(r.str("work_code"))) return workJson(r.user, c, w);
            throw new ApiError(1, "作业码不存在");
        });
        user("/api/v1/class/work/report", r -> {
            Work w = s.work(r.num("work_id", 0));
            if (w == null || !r.user.classes.contains(s.classOf(w).class_id)) throw new ApiError(1, "作业不存在");
            Progress p = Store.progress(r.user, w.type, w.work_id);
            List<Long> ids = Store.wordIds(s.unit(w.unit_id));
            JsonArray list = new JsonArray();
            int clean = 0;
            for (long id : ids) {
                int err = p.errors.containsKey(id) ? p.errors.get(id) : 0;
                if (p.done.contains(id) && err == 0) clean++;
                JsonElement para = s.words.get(id).json.getAsJsonArray("paraphrase").get(0);
                boolean dictation = w.type == WORK_DICTATION;
                list.add(o("word", s.wordText(id), "paraphrase", para, "word_mean_error", dictation ? 0 : err,
                        "write_error", dictation ? err : 0, "listen_error", 0));
            }
            boolean finished = p.done.containsAll(ids);
            return o("student_name", r.user.nick, "grade", r.user.grade, "accuracy", p.done.isEmpty() ? 0 : clean * 100 / p.done.size(),
                    "finish_work_date", finished ? Store.dateTime(p.updated) : "", "list", list);
        });
        user("/api/v1/class/remind", r -> {
            for (ClassRoom c : myClasses(r.user)) for (Work w : c.works) {
                if (r.user.reminded_works.add(w.work_id)) return o("nick", c.teacher, "work_name", w.work_name, "work_id", w.work_id);
            }
            return null;
        });
        user("/api/v1/activity/addfriend", r -> {
            s.reports.add(o("path", r.path, "params", r.params, "user", r.user.uuid, "time", Store.now()));
            return new JsonObject();
        });
    }

    private List<ClassRoom> myClasses(User u) {
        List<ClassRoom> list = new ArrayList<>();
        for (ClassRoom c : s.seed.classes) if (u.classes.contains(c.class_id)) list.add(c);
        return list;
    }

    private boolean hasOpenWork(User u) {
        for (ClassRoom c : myClasses(u)) for (Work w : c.works) {
            if (!Store.progress(u, w.type, w.work_id).done.containsAll(Store.wordIds(s.unit(w.unit_id)))) return true;
        }
        return false;
    }

    /** The app's WorkData: type 1 punch, 2 dictation, 3 word practice; no_status 1 to do, 2 (5 for punch) done. */
    private JsonObject workJson(User u, ClassRoom c, Work w) {
        Progress p = Store.progress(u, w.type, w.work_id);
        List<Long> ids = Store.wordIds(s.unit(w.unit_id));
        int done = 0;
        for (long id : ids) if (p.done.contains(id)) done++;
        int days = 0;
        for (Day d : u.days.values()) {
            Set<Long> touched = new LinkedHashSet<>(d.review_words);
            touched.retainAll(p.done);
            if (!touched.isEmpty()) days++;
        }
        JsonObject hash = new JsonObject();
        hash.addProperty(String.valueOf(w.book_id), s.book(w.book_id).hash);
        boolean finished = done == ids.size();
        return o("work_id", w.work_id, "unit_id", w.unit_id, "class_id", c.class_id, "student_id", u.uid,
                "book_id_list", Collections.singletonList(w.book_id), "type", w.type == WORK_PUNCH ? 1 : w.type == WORK_DICTATION ? 2 : 3,
                "status", finished ? 1 : 0, "no_status", !finished ? 1 : w.type == WORK_PUNCH ? 5 : 2, "progress", ids.isEmpty() ? 0 : done * 100 / ids.size(), "work_name", w.work_name,
                "class_name", c.class_name, "day_num", w.day_num, "clock_day_num", days, "date_desc", w.date_desc,
                "study_days", studyDays(u), "study_words", done, "hashkey", hash);
    }

    // ======================= older version (network.ApiService): custom word lists, notebook, discover =======================
    // The answers use the field names of the older result classes (data/remote/result/**). A custom word list is
    // the user's Plan; its study and dictation progress are the plan's PLAN_REVIEW and DICTATION progress.
    private void registerLegacy() {
        user("/api/v1/word/getmywordlist", r -> {
            JsonArray list = new JsonArray();
            for (Plan p : r.user.plans) list.add(legacyWordList(r.user, p));
            return o("myWordList", list);
        });
        user("/api/v1/word/getwordlistbaseinfo", r -> o("wordListBaseInfo", o("currentWordListSize", r.user.plans.size(),
                "maxWordListSize", 20, "maxWordsSize", 200, "wordListCreateState", r.user.plans.size() < 20)));
        user("/api/v1/word/getsharewordlist", r -> {
            String code = r.str("share_code") == null ? "" : r.str("share_code");
            for (User owner : s.users.values()) for (Plan p : owner.plans) {
                if (p.share_code == null || !code.contains(p.share_code)) continue;
                JsonArray words = new JsonArray();
                for (long id : p.words) {
                    WordRef ref = s.words.get(id);
                    words.add(o("wordId", id, "bookId", ref == null ? 0 : ref.book.book_id));
                }
                // detail: the list the save page shows; saveData: the user's own list opens its detail, else the save page of the code
                return o("wordListSimplifiedDetails", o("isSelf", owner == r.user, "shareCode", p.share_code, "total", p.words.size(),
                        "wordListId", p.id, "wordListName", p.name, "sharingPerson", owner.nick, "words", words),
                        "detail", o("id", p.id, "title", p.name, "subtitle", owner.nick + "分享 · 共" + p.words.size() + "个单词", "words", words),
                        "saveData", o("isSuccess", owner == r.user, "id", p.id, "message", p.share_code));
            }
            throw new ApiError(1, "口令无效或已过期");
        });
        user("/api/v1/word/savesharewordlist", r -> {
            Plan from = sharedPlan(r.num("word_list_id", 0));
            if (from == null) throw new ApiError(1, "口令无效或已过期");
            Plan p = new Plan();
            p.id = ++s.nextId;
            p.created = Store.now();
            p.name = r.str("title") == null || r.str("title").isEmpty() ? from.name : r.str("title");
            p.owner = r.user.uuid;
            p.from_plan = from.id;
            for (long id : numbers(r.str("word_ids"), "(\\d+)")) if (s.words.containsKey(id) && !p.words.contains(id)) p.words.add(id);
            if (p.words.isEmpty()) throw new ApiError(1, "词单没有单词");
            r.user.plans.add(p);
            return o();
        });
        user("/api/v1/word/delmywordlist", r -> {
            List<Long> ids = numbers(r.str("word_list_ids"), "(\\d+)");
            r.user.plans.removeIf(p -> ids.contains(p.id));
            return o();
        });
        user("/api/v1/word/resetmywordlist", r -> {
            Plan p = legacyPlanParam(r);
            r.user.progress.remove(legacyLearnType(r.str("type")) + ":" + p.id);
            return o();
        });
        user("/api/v1/word/customlearn/questions", r -> legacyQuestions(r.user, legacyPlanParam(r), PLAN_REVIEW));
        user("/api/v1/word/customlearn/report", r -> legacyReport(r, PLAN_REVIEW));
        user("/api/v1/word/dictation/questions", r -> legacyQuestions(r.user, legacyPlanParam(r), DICTATION));
        user("/api/v1/word/dictation/report", r -> legacyReport(r, DICTATION));
        user("/api/v1/word/customlearn/result", r -> {
            Plan p = legacyPlanParam(r);
            Progress pr = r.user.progress.get(PLAN_REVIEW + ":" + p.id);
            if (pr == null || pr.done.isEmpty()) pr = r.user.progress.get(DICTATION + ":" + p.id);
            JsonArray words = new JsonArray();
            for (long id : pr == null || pr.done.isEmpty() ? p.words : pr.done) {   // a list not yet studied: its words
                WordRef ref = s.words.get(id);
                words.add(o("wordId", String.valueOf(id), "bookId", ref == null ? null : String.valueOf(ref.book.book_id)));
            }
            return o("learnTime", pr == null ? 0 : pr.seconds, "words", words);
        });
        user("/api/v1/word/collect", r -> {
            long id = r.num("word_id", 0);
            if (!s.words.containsKey(id)) throw new ApiError(1, "单词不存在");
            boolean add = r.num("flag", 0) == 1;
            if (add) {
                r.user.favorites.remove(id);
                r.user.favorites.put(id, Store.now());
                s.event(r.user, "favorite");
            } else {
                r.user.favorites.remove(id);
            }
            return o("modFav", o("fav", add ? 1 : 0, "wordId", String.valueOf(id)));
        });
        user("/api/v1/word/collectlist", r -> {
            JsonArray list = new JsonArray();
            for (long id : r.user.favorites.keySet()) list.add(o("wordId", String.valueOf(id)));
            return o("noteFav", list);
        });
        user("/api/v1/word/learnedwords", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, WordRec> e : r.user.words.entrySet()) {
                if (e.getValue().learned_at == 0) continue;
                WordRef ref = s.words.get(e.getKey());
                if (ref == null) continue;
                list.add(o("wordid", String.valueOf(e.getKey()), "bookid", String.valueOf(ref.book.book_id),
                        "unitid", String.valueOf(ref.unit.unit_id), "created_at", String.valueOf(e.getValue().learned_at)));
            }
            return o("note_learned", list);
        });
        user("/api/v1/word/notebooklist", r -> {
            Set<Long> ids = new LinkedHashSet<>(r.user.favorites.keySet());   // the notebook's words: collected, learned, wrong
            for (Map.Entry<Long, WordRec> e : r.user.words.entrySet()) if (e.getValue().learned_at > 0) ids.add(e.getKey());
            for (Map.Entry<Long, Wrong> e : r.user.wrong.entrySet()) if (!e.getValue().fixed) ids.add(e.getKey());
            Map<Long, Integer> counts = new LinkedHashMap<>();
            for (long id : ids) {
                WordRef ref = s.words.get(id);
                if (ref != null) counts.merge(ref.book.book_id, 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            list.add(o("bookId", "0", "wordNum", String.valueOf(ids.size())));
            for (Map.Entry<Long, Integer> e : counts.entrySet()) list.add(o("bookId", String.valueOf(e.getKey()), "wordNum", String.valueOf(e.getValue())));
            return o("bookList", list);
        });
        user("/api/v1/learn/indexinfo", r -> {
            User u = r.user;
            Book b = s.book(u.book_id);
            int learned = 0, total = b == null ? 0 : Store.wordIds(b).size();
            if (b != null) for (long id : Store.wordIds(b)) if (Store.learned(u, id)) learned++;
            int allLearned = 0;
            for (long id : u.words.keySet()) if (Store.learned(u, id)) allLearned++;
            int wrong = 0;
            for (Wrong w : u.wrong.values()) if (!w.fixed) wrong++;
            JsonArray charts = new JsonArray();
            for (Map.Entry<String, Day> e : u.days.entrySet()) charts.add(o("date", Store.dayStart(e.getKey()), "num", e.getValue().new_words.size()));
            return o("noteIndex", b == null ? null : o("bookId", b.book_id, "bookName", b.book_name, "remainDay", Math.max(0, (total - learned + GROUP - 1) / GROUP),
                    "planNum", GROUP, "planRemain", total - learned, "learned", learned, "wordCount", total, "reviewPlan", u.plans.size(),
                    "todayCount", Math.max(0, Math.min(GROUP - Store.day(u, Store.now()).new_words.size(), total - learned)),
                    "reviewCount", legacyReviewIds(u).size()),
                    "noteRecord", o("fav", u.favorites.size(), "wrong", wrong, "learned", allLearned), "noteCharts", charts);
        });
        open("/api/v1/resource/info", r -> o("resource", o("cdn", r.baseUrl + "/files/")));
        open("/api/v1/advert/info", r -> {
            JsonObject banner = s.seed.game == null || s.seed.game.banners.isEmpty() ? null : s.seed.game.banners.get(0);
            return o("ad", banner == null ? null : o("hold", "3", "cover", legacyUrl(r, banner)));
        });
        // ---------------- discover and the one-stroke game (the seed's challenge game) ----------------
        user("/api/v1/discover/index", r -> {
            Store.Game g = s.seed.game;
            JsonArray banners = new JsonArray();
            for (JsonObject b : g.banners) banners.add(o("id", banners.size() + 1, "imageUrl", legacyUrl(r, b), "title", g.title, "type", 0, "url", ""));
            JsonArray rankings = new JsonArray();
            for (Rank k : g.ranking) rankings.add(legacyRank(k, rankings.size() + 1));
            Store.GameState st = r.user.game;
            long start = Store.weekStart(Store.now());
            return o("banners", banners, "currentRankings", rankings, "rankings", rankings,
                    "game", o("gameId", g.game_id, "name", g.title, "rankType", 1, "beanCost", st.status == 3 ? 0 : g.unlock_coin,
                            "points", g.total_num, "startTime", start, "endTime", start + 7 * 86400, "time", Store.now()),
                    "myGrades", o("avatar", r.user.avatar, "beanCount", r.user.coins, "status", st.best == null ? (st.played ? 3 : 2) : 4,
                            "result", legacyMyRank(r.user)),
                    "state", 1, "preState", st.last_shown ? 1 : 0, "historyRankFlag", g.pre_ranking.isEmpty() ? 0 : 1);
        });
        user("/api/v1/discover/game/bean", r -> {
            Store.GameState st = r.user.game;
            int cost = st.status == 3 ? 0 : s.seed.game.unlock_coin;
            if (r.user.book_id == 0) return o("state", 2);
            if (r.user.coins < cost) return o("state", 0);
            r.user.coins -= cost;
            return o("state", 1);
        });
        user("/api/v1/discover/game/start", r -> {
            Store.Game g = s.seed.game;
            List<Long> ids = new ArrayList<>(s.words.keySet());
            Collections.shuffle(ids, s.random);
            JsonArray content = new JsonArray();
            Store.GameState st = r.user.game;
            st.words.clear();
            for (long id : ids) {
                if (st.words.size() >= g.total_num) break;
                String word = s.wordText(id), letters = word.toLowerCase().replaceAll("[^a-z]", "");
                if (letters.isEmpty() || letters.length() > 9) continue;   // a one-stroke word fits the nine points
                st.words.add(id);
                List<String> labels = new ArrayList<>(Arrays.asList(letters.split("")));
                while (labels.size() < 9) labels.add(String.valueOf((char) ('a' + s.random.nextInt(26))));
                Collections.shuffle(labels, s.random);
                WordRef ref = s.words.get(id);
                String nature = ref.json.has("paraphrase") && ref.json.getAsJsonArray("paraphrase").size() > 0
                        ? ref.json.getAsJsonArray("paraphrase").get(0).getAsJsonObject().get("k").getAsString() : "";
                content.add(o("encryptKey", Store.md5(word), "error", "", "meaning", s.meaning(id), "nature", nature, "word", word, "wordId", id,
                        "name", letters.length() <= 4 ? "一级" : letters.length() <= 6 ? "二级" : "三级", "letters", letters,
                        "rightAnswer", String.join("", labels), "wordType", nature));
            }
            st.played = true;
            return o("gameConf", o("gameId", g.game_id, "timeOut", g.time_out, "totalNum", g.total_num, "totalTime", g.total_time,
                            "id", g.game_id, "duration", g.total_time, "jumpTimes", g.time_out),
                    "gameContent", content, "startTime", Store.now());
        });
        user("/api/v1/discover/game/result", r -> {
            Store.GameState st = r.user.game;
            JsonObject round;
            try {
                round = new JsonParser().parse(r.str("result")).getAsJsonObject();
            } catch (RuntimeException e) {
                return o("state", 0);
            }
            int right = 0;
            if (round.has("gameContent")) for (JsonElement e : round.getAsJsonArray("gameContent")) {
                JsonObject w = e.getAsJsonObject();
                String answer = w.has("answer") && !w.get("answer").isJsonNull() ? w.get("answer").getAsString() : "";
                if (!answer.isEmpty() && w.has("letters") && answer.equals(w.get("letters").getAsString())) right++;
            }
            long start = round.has("startTime") ? round.get("startTime").getAsLong() : 0, end = round.has("endTime") ? round.get("endTime").getAsLong() : 0;
            Store.Result res = new Store.Result();
            res.correct_num = right;
            res.speed_time = Math.max(0, end - start) * 1000;
            st.last = res;
            if (right > 0 && (st.best == null || res.correct_num > st.best.correct_num
                    || (res.correct_num == st.best.correct_num && res.speed_time < st.best.speed_time))) st.best = res;
            s.event(r.user, "game");
            return o("state", 1);
        });
        user("/api/v1/discover/game/getresult", r -> {
            Store.Result last = r.user.game.last;
            JsonObject me = legacyMyRank(r.user);
            // 1 success (ranked by the best round), 2 no word right
            return o("answerTime", last == null ? 0 : last.speed_time / 1000, "ranking", me.get("rank"), "rightNum", last == null ? 0 : last.correct_num,
                    "state", last == null || last.correct_num == 0 ? 2 : 1, "avatar", r.user.avatar);
        });
        user("/api/v1/discover/rank/history", r -> {
            JsonArray list = new JsonArray();
            for (Rank k : s.seed.game.pre_ranking) list.add(o("avatar", k.avatar, "nickName", k.nick, "rank", list.size() + 1,
                    "answerCount", k.correct_num, "timeCost", k.speed_time / 1000));
            int rank = 0;
            for (int i = 0; i < s.seed.game.pre_ranking.size(); i++) if (r.user.uuid.equals(s.seed.game.pre_ranking.get(i).uuid)) rank = i + 1;
            Rank mine = rank == 0 ? null : s.seed.game.pre_ranking.get(rank - 1);
            return o("currentRankings", list, "title", s.seed.game.title,
                    "myGrades", o("avatar", r.user.avatar, "nickName", r.user.nick, "rank", rank, "answerCount", mine == null ? 0 : mine.correct_num,
                            "timeCost", mine == null ? 0 : mine.speed_time / 1000, "status", mine == null ? 2 : 4));
        });
    }

    private Plan legacyPlanParam(Request r) {
        Plan p = s.plan(r.user, r.num("word_list_id", 0));
        if (p == null) throw new ApiError(1, "词单不存在");
        return p;
    }

    private static int legacyLearnType(String type) { return "dictation".equals(type) ? DICTATION : PLAN_REVIEW; }

    private JsonObject legacyWordList(User u, Plan p) {
        Progress study = u.progress.get(PLAN_REVIEW + ":" + p.id), listen = u.progress.get(DICTATION + ":" + p.id);
        int learn = study == null ? 0 : study.done.size(), heard = listen == null ? 0 : listen.done.size();
        StringBuilder ids = new StringBuilder();
        for (long id : p.words) ids.append(ids.length() == 0 ? "" : "|").append(id);
        return o("wordListId", p.id, "wordListName", p.name, "total", p.words.size(), "shareCode", p.share_code,
                "sharingPerson", p.from_plan == null ? u.nick : "", "createTime", Store.dateTime(p.created),
                "learn", learn, "learnState", learn == 0 ? 0 : learn >= p.words.size() ? 2 : 1,
                "listen", heard, "listenState", heard == 0 ? 0 : heard >= p.words.size() ? 2 : 1,
                "finishLearnTime", study != null && learn >= p.words.size() ? Store.dateTime(study.updated) : null,
                "finishListenTime", listen != null && heard >= p.words.size() ? Store.dateTime(listen.updated) : null,
                "words", ids.toString());
    }

    /** The next GROUP words of the plan not yet answered, as choice questions (the word's meaning among three others), for a dictation as spellings. */
    private JsonObject legacyQuestions(User u, Plan p, int learnType) {
        Progress pr = Store.progress(u, learnType, p.id);
        List<Long> left = new ArrayList<>();
        for (long id : p.words) if (!pr.done.contains(id)) left.add(id);
        int groups = Math.max(1, (p.words.size() + GROUP - 1) / GROUP);
        int current = Math.min(groups, pr.done.size() / GROUP + 1);
        JsonArray data = new JsonArray();
        List<Long> batch = left.subList(0, Math.min(GROUP, left.size()));
        for (int i = 0; i < batch.size(); i++) {
            long id = batch.get(i);
            WordRef ref = s.words.get(id);
            String answer = learnType == DICTATION ? s.wordText(id) : s.meaning(id);
            List<String> options = new ArrayList<>();
            // a dictation's one option is the word's letter pattern, '?' for each letter to type
            options.add(learnType == DICTATION ? answer.replaceAll(".", "?") : answer);
            if (learnType != DICTATION) for (long other : s.words.keySet()) {
                if (options.size() >= 4) break;
                String o = s.meaning(other);
                if (other != id && !o.isEmpty() && !options.contains(o)) options.add(o);
            }
            Collections.shuffle(options, s.random);
            data.add(o("wordId", String.valueOf(id), "speakStatus", "0", "end", i == batch.size() - 1, "bookId", ref == null ? null : String.valueOf(ref.book.book_id),
                    "question", o("questionId", id + "-" + learnType, "type", learnType == DICTATION ? "7" : "2",
                            "options", options, "allOptions", options, "tipType", 0,
                            // a choice is answered by its option's index, a dictation by the word
                            "answer", learnType == DICTATION ? answer : String.valueOf(options.indexOf(answer)))));
        }
        return o("questions", o("isFinish", left.isEmpty(), "data", data),
                "groupInfo", o("totalGroup", String.valueOf(groups), "currentGroup", String.valueOf(current)));
    }

    /** Marks the answered words of the events (JSON list with wordId) done, counts wrong answers, then gives the next group. */
    private JsonObject legacyReport(Request r, int learnType) {
        Plan p = legacyPlanParam(r);
        Progress pr = Store.progress(r.user, learnType, p.id);
        for (JsonObject e : legacyEvents(r)) {   // QuestionEventData: a word is wrong when one of its answers has isRight 0
            long id = legacyWordId(e);
            if (!p.words.contains(id)) continue;
            pr.done.add(id);
            Store.rec(r.user, id).studies++;
            pr.seconds += legacySeconds(e);
            if (!legacyRight(e)) pr.errors.merge(id, 1, Integer::sum);
        }
        pr.updated = Store.now();
        JsonObject next = legacyQuestions(r.user, p, learnType);
        next.addProperty("notice", false);
        return next;
    }

    private static String legacyUrl(Request r, JsonObject banner) {
        for (String k : new String[]{"image", "img", "img_url", "url"}) {
            if (banner.has(k) && banner.get(k).isJsonPrimitive()) {
                String v = banner.get(k).getAsString();
                return v.startsWith("http") ? v : r.baseUrl + (v.startsWith("/") ? v : "/files/" + v);
            }
        }
        return r.baseUrl + "/files/banner.png";
    }

    private static JsonObject legacyRank(Rank k, int rank) {
        return o("avatar", k.avatar, "nickname", k.nick, "answerCount", k.correct_num, "rankFlag", rank <= 3 ? 1 : 0, "costTime", k.speed_time / 1000, "rank", rank);
    }

    private JsonObject legacyMyRank(User u) {
        Store.Result best = u.game.best;
        int rank = 0;
        if (best != null) {
            rank = 1;
            for (Rank k : s.seed.game.ranking) if (k.correct_num > best.correct_num || (k.correct_num == best.correct_num && k.speed_time < best.speed_time)) rank++;
        }
        return o("avatar", u.avatar, "nickname", u.nick, "answerCount", best == null ? 0 : best.correct_num, "rankFlag", 0,
                "costTime", best == null ? 0 : best.speed_time / 1000, "rank", rank);
    }

    // ======================= older version (network.ApiService): books, study uploads, account =======================
    private void registerLegacyBooks() {
        user("/api/v1/book/indexinfo", r -> {
            JsonArray learned = new JsonArray();
            for (long id : r.user.books) if (id != r.user.book_id && s.book(id) != null) learned.add(legacyBookInfo(r.user, s.book(id)));
            Book current = s.book(r.user.book_id);
            return o("learning", current == null ? null : legacyBookInfo(r.user, current), "learned", learned);
        });
        user("/api/v1/book/bookinfo", r -> o("bookInfo", legacyBookInfo(r.user, bookParam(r, "book_id"))));
        open("/api/v1/book/selectbooklist", r -> {
            JsonArray teams = new JsonArray();
            for (Store.Grade g : s.seed.grades) {
                JsonArray options = new JsonArray();
                for (Book b : s.seed.books) {
                    if (b.grade_id != g.grade_id) continue;
                    int learning = 0;
                    for (User u : s.users.values()) if (u.books.contains(b.book_id)) learning++;
                    options.add(o("bookName", b.book_name, "cover", legacyCover(r, b), "wordCount", String.valueOf(Store.wordIds(b).size()),
                            "bookId", String.valueOf(b.book_id), "totalLearning", String.valueOf(learning)));
                }
                if (options.size() > 0) teams.add(o("title", g.grade_name, "options", options));
            }
            return o("bookList", teams);
        });
        open("/api/v1/book/getbookconfig", r -> {
            JsonArray config = new JsonArray();
            for (Store.Grade g : s.seed.grades) {
                JsonArray options = new JsonArray();
                for (Book b : s.seed.books) {
                    if (b.grade_id != g.grade_id) continue;
                    options.add(o("name", b.book_name, "book_id", String.valueOf(b.book_id), "cover", legacyCover(r, b),
                            "word_count", String.valueOf(Store.wordIds(b).size())));
                }
                config.add(o("grade", g.grade_name, "options", options));
            }
            return o("config", config);
        });
        user("/api/v1/book/setlearningbook", r -> {
            Book b = bookParam(r, "book_id");
            if (!r.user.books.contains(b.book_id)) r.user.books.add(0, b.book_id);
            r.user.book_id = b.book_id;
            return o("set_learning", o("bookId", String.valueOf(b.book_id)));
        });
        // the unit progress rows and study logs of the older study screens; each row names the words it finished
        user("/api/v1/learn/report", r -> {
            StringBuilder all = new StringBuilder();
            for (String k : new String[]{"progress", "logs", "answer"}) if (r.str(k) != null) all.append(r.str(k)).append(' ');
            long now = Store.now();
            Day day = Store.day(r.user, now);
            for (long id : numbers(all.toString(), "\"(?:wordId|word_id|wordid)\"\\s*:\\s*\"?(\\d+)")) {
                if (!s.words.containsKey(id)) continue;
                WordRec rec = Store.rec(r.user, id);
                if (rec.learned_at == 0) { rec.learned_at = now; day.new_words.add(id); }
                rec.studies++;
            }
            r.user.events.put("study", now);
            s.reports.add(o("path", r.path, "params", r.params, "time", now, "user", r.user.uuid));
            return null;
        });
        user("/api/v1/user/cancel", r -> {
            User u = r.user;
            if (u.mobile == null || !u.mobile.equals(r.str("mobile"))) throw new ApiError(1, "手机号与账号不符");
            if (!s.takeSmsCode(u.mobile, r.str("sms_token"))) throw new ApiError(1, "验证码错误，请重新输入");
            s.tokens.values().removeIf(uuid -> uuid.equals(u.uuid));
            s.users.remove(u.uuid);
            return null;
        });
    }

    // ======================= older version (network.ApiService): the older study flow, app config =======================
    // A study session takes the next GROUP unlearned words of the user's book (the day's plan, GROUP words); its questions
    // are one choice per word (StudyQuestionManager's types: "2" meaning by word, "3" word by meaning, "7" spelling by
    // audio). The report marks the words learned and wrong ones wrong. Revise asks the words learned before today and not
    // reviewed today; the wrong review asks a book's open wrong words and keeps the round for its result.
    private static final String LEGACY_STUDY = "legacy:study", LEGACY_WRONG = "legacy:wrong";

    private void registerLegacyStudy() {
        user("/api/v1/learn/studywords", r -> o("words", legacyWordRefs(legacyStudyGroup(r.user, s.book(r.user.book_id)))));
        user("/api/v1/learn/againstudywords", r -> o("words", legacyWordRefs(legacyStudyGroup(r.user, bookParam(r, "book_id")))));
        user("/api/v1/learn/studyquestions", r -> legacyStudyQuestions(r.user));
        user("/api/v1/learn/studyreport", r -> {
            User u = r.user;
            long now = Store.now();
            Day day = Store.day(u, now);
            Progress p = legacyProgress(u, LEGACY_STUDY);
            p.last = new ArrayList<>();
            p.last_errors = new LinkedHashMap<>();
            int seconds = 0;
            for (JsonObject e : legacyEvents(r)) {
                long id = legacyWordId(e);
                if (!s.words.containsKey(id)) continue;
                WordRec rec = Store.rec(u, id);
                if (rec.learned_at == 0) { rec.learned_at = now; day.new_words.add(id); }
                rec.studies++;
                seconds += legacySeconds(e);
                p.last.add(id);
                if (!legacyRight(e)) legacyWrong(u, day, id, now);
                p.last_errors.put(id, legacyRight(e) ? 0 : 1);
            }
            day.duration += seconds;
            p.updated = now;
            p.seconds = seconds;
            s.event(u, "study");
            Book b = s.book(u.book_id);
            if (b != null && countLearned(u, Store.wordIds(b)) == Store.wordIds(b).size()) s.event(u, "book_finish");
            JsonObject next = legacyStudyQuestions(u);
            return o("nextQuestion", next.get("questionsList"), "groupInfo", next.get("groupInfo"));
        });
        user("/api/v1/learn/studyresult", r -> {
            Progress p = legacyProgress(r.user, LEGACY_STUDY);
            JsonArray words = new JsonArray();
            for (long id : p.last) {
                WordRef ref = s.words.get(id);
                words.add(o("wordId", String.valueOf(id), "bookId", ref == null ? null : String.valueOf(ref.book.book_id)));
            }
            JsonArray badges = new JsonArray();
            for (Store.Badge b : s.seed.badges) {
                boolean had = r.user.badges_got.containsKey(b.badge_id);
                badgeJson(r, b);
                Long got = r.user.badges_got.get(b.badge_id);
                if (!had && got != null) badges.add(String.valueOf(b.badge_id));
            }
            return o("words", words, "learnTime", String.valueOf(p.seconds), "badgeIds", badges);
        });
        user("/api/v1/learn/revisequestions", r -> {
            List<Long> ids = legacyReviewIds(r.user);
            ids = ids.subList(0, Math.min(GROUP, ids.size()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < ids.size(); i++) list.add(legacyQuestion(ids.get(i), "3", i == ids.size() - 1));
            return o("reviewWords", list);
        });
        user("/api/v1/learn/revisereport", r -> {
            User u = r.user;
            long now = Store.now();
            Day day = Store.day(u, now);
            for (JsonObject e : legacyEvents(r)) {
                long id = legacyWordId(e);
                if (!s.words.containsKey(id)) continue;
                WordRec rec = Store.rec(u, id);
                rec.reviewed_at = now;
                rec.studies++;
                day.review_words.add(id);
                day.duration += legacySeconds(e);
                if (!legacyRight(e)) legacyWrong(u, day, id, now);
            }
            s.event(u, "smart_review");
            return o();
        });
        user("/api/v1/learn/wrongquestions", r -> {
            Book b = bookParam(r, "book_id");
            List<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, Wrong> e : r.user.wrong.entrySet()) {
                WordRef ref = s.words.get(e.getKey());
                if (!e.getValue().fixed && ref != null && ref.book == b) ids.add(e.getKey());
            }
            Progress p = legacyProgress(r.user, LEGACY_WRONG);
            p.last = new ArrayList<>();
            p.last_errors = new LinkedHashMap<>();
            JsonArray list = new JsonArray();
            for (int i = 0; i < ids.size(); i++) list.add(legacyQuestion(ids.get(i), "2", i == ids.size() - 1));
            return o("spotCheck", list);
        });
        user("/api/v1/learn/wrongreport", r -> {
            User u = r.user;
            long now = Store.now();
            Day day = Store.day(u, now);
            Progress p = legacyProgress(u, LEGACY_WRONG);
            for (JsonObject e : legacyEvents(r)) {
                long id = legacyWordId(e);
                if (!s.words.containsKey(id)) continue;
                boolean right = legacyRight(e);
                if (!p.last.contains(id)) p.last.add(id);
                p.last_errors.put(id, right ? 0 : 1);
                Store.rec(u, id).studies++;
                day.duration += legacySeconds(e);
                if (right && u.wrong.containsKey(id)) u.wrong.get(id).fixed = true;
                else if (!right) legacyWrong(u, day, id, now);
            }
            p.updated = now;
            s.event(u, "error_review");
            return null;
        });
        user("/api/v1/learn/wrongresult", r -> {
            Progress p = legacyProgress(r.user, LEGACY_WRONG);
            JsonArray words = new JsonArray();
            int right = 0;
            for (long id : p.last) {
                boolean ok = p.last_errors.containsKey(id) && p.last_errors.get(id) == 0;
                if (ok) right++;
                WordRef ref = s.words.get(id);
                words.add(o("wordId", String.valueOf(id), "bookId", ref == null ? null : String.valueOf(ref.book.book_id), "right", ok ? "1" : "0"));
            }
            return o("sum", String.valueOf(p.last.size()), "right", String.valueOf(right), "words", words);
        });
        // ---------------- custom word lists: the book picker, creating a list, spoken answers ----------------
        // WordBookInfo: every grade (title) with its books (id, name), their units (name) and words (wordId, bookId)
        user("/api/v1/word/getwordbookinfo", r -> {
            JsonArray grades = new JsonArray();
            for (Store.Grade g : s.seed.grades) {
                JsonArray books = new JsonArray();
                for (Book b : s.seed.books) {
                    if (b.grade_id != g.grade_id) continue;
                    JsonArray units = new JsonArray();
                    for (Unit un : b.units) {
                        JsonArray words = new JsonArray();
                        for (long id : Store.wordIds(un)) words.add(o("wordId", id, "bookId", b.book_id));
                        units.add(o("name", un.unit_name, "words", words));
                    }
                    books.add(o("id", b.book_id, "name", b.book_name, "content", units));
                }
                if (books.size() > 0) grades.add(o("title", g.grade_name, "type", g.grade_type, "content", books));
            }
            return o("bookWords", grades);
        });
        user("/api/v1/word/getusedwords", r -> {
            Map<Long, Integer> used = new LinkedHashMap<>();
            for (Plan p : r.user.plans) for (long id : p.words) used.merge(id, 1, Integer::sum);
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Integer> e : used.entrySet()) list.add(o("usedNum", e.getValue(), "wordId", e.getKey()));
            return o("usedWords", list);
        });
        user("/api/v1/word/createwordlist", r -> {
            User u = r.user;
            if (u.plans.size() >= 20) throw new ApiError(1, "词单数量已达上限");
            Plan p = new Plan();
            for (long id : numbers(r.str("word_ids"), "(\\d+)")) if (s.words.containsKey(id) && !p.words.contains(id)) p.words.add(id);
            if (p.words.isEmpty()) throw new ApiError(1, "请选择单词");
            if (p.words.size() > 200) throw new ApiError(1, "词单最多200个单词");
            String title = r.str("title");
            p.name = title != null && !title.trim().isEmpty() ? title.trim() : "词单" + (u.plans.size() + 1);
            p.id = ++s.nextId;
            p.owner = u.uuid;
            p.created = Store.now();
            StringBuilder code = new StringBuilder();   // the share code others type to take the list
            while (code.length() < 8) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(s.random.nextInt(32)));
            p.share_code = code.toString();
            u.plans.add(0, p);
            s.event(u, "plan_create");
            return o("wordListId", p.id);
        });
        // the spoken answer of a custom list's word: the recording is kept; one that holds sound counts as read right
        user("/api/v1/word/customlearn/speech", r -> {
            Plan p = legacyPlanParam(r);
            long id = r.num("word_id", 0);
            if (!p.words.contains(id)) throw new ApiError(1, "单词不在词单中");
            List<byte[]> files = r.files.get("file");
            byte[] audio = files == null || files.isEmpty() ? new byte[0] : files.get(0);
            String name = "speech_" + r.user.uuid + "_" + (++s.nextId);
            s.files.put(name, audio);
            boolean heard = audio.length > 0;
            if (heard) Store.rec(r.user, id).listen_score = 100;
            JsonArray details = new JsonArray();
            details.add(o("name", s.wordText(id), "type", heard ? "Correct" : "Incorrect"));
            return o("speechxres", o("status", heard ? "1" : "0", "res", o("score", heard ? "100" : "0", "result", s.wordText(id), "details", details)));
        });
        user("/api/v1/word/customlearn/skipspeech", r -> {
            Plan p = legacyPlanParam(r);
            r.user.settings.addProperty("skip_speech_" + p.id, true);
            return o();
        });
        // manager.ConfigManager: data.remote.result.data.ConfigData
        open("/api/v1/app/config", r -> {
            User u = r.user;
            String files = r.baseUrl + "/files/";
            Map<Integer, JsonArray> badgeGroups = new LinkedHashMap<>();
            for (Store.Badge b : s.seed.badges) {
                JsonObject j = u == null ? null : badgeJson(r, b);
                badgeGroups.computeIfAbsent(b.type, k -> new JsonArray()).add(o("badgeId", String.valueOf(b.badge_id), "badgeName", b.name,
                        "realize", files + "badge_on.png", "unRealized", files + "badge_off.png",
                        "finishTime", j == null || j.get("finish_time").getAsLong() == 0 ? null : j.get("finish_time").getAsLong(),
                        "status", j == null ? "2" : String.valueOf(j.get("state").getAsInt()),
                        "total", String.valueOf(b.total), "done", j == null ? "0" : String.valueOf(j.get("done").getAsInt()), "desc", b.desc));
            }
            String[] badgeTitles = {"", "学习徽章", "坚持徽章", "毅力徽章", "收藏徽章"};
            JsonArray badges = new JsonArray();
            for (Map.Entry<Integer, JsonArray> g : badgeGroups.entrySet()) {
                int type = g.getKey();
                badges.add(o("title", type > 0 && type < badgeTitles.length ? badgeTitles[type] : "徽章", "type", String.valueOf(type), "options", g.getValue()));
            }
            JsonArray grades = new JsonArray();
            for (Store.Grade g : s.seed.grades) {
                JsonArray books = new JsonArray();
                for (Book b : s.seed.books) if (b.grade_id == g.grade_id) books.add(o("name", b.book_name, "bookId", String.valueOf(b.book_id),
                        "desc", b.book_comment, "cover", legacyCover(r, b)));
                if (books.size() > 0) grades.add(o("name", g.grade_name, "options", books));
            }
            JsonArray frames = new JsonArray();
            frames.add(o("title", "释义", "contentList", new JsonArray()));
            frames.add(o("title", "例句", "contentList", new JsonArray()));
            return o("baseConfig", o("learning", u == null ? 0 : u.book_id > 0 ? 1 : 0, "cdn", files,
                            "speechx", o("delay", 500, "interval", 200, "max", 10000), "wordDict", files + "word_dict.json", "picUrl", files + "poster.png",
                            "uuid", u == null ? "" : u.uuid, "expandTab", o("url", null, "type", null, "order", null),
                            "bindMobile", u != null && u.bind_phone ? 1 : 0, "bookWord", files, "popUpRule", "", "wordToolkitState", "0",
                            "wordBookDict", files, "baseUrl", files, "resourceUrl", files, "bookSelected", u != null && u.book_id > 0 ? 1 : 0,
                            "flagKey", null),
                    "wordFrame", frames, "taskList", legacyTasks(r), "badgeList", badges, "bookList", grades);
        });
    }

    /** The words learned before today and not reviewed today, the earliest learned first. */
    private List<Long> legacyReviewIds(User u) {
        long today = Store.dayStart(Store.dayKey(Store.now()));
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, WordRec> e : u.words.entrySet()) {
            WordRec w = e.getValue();
            if (w.learned_at > 0 && w.learned_at < today && w.reviewed_at < today && s.words.containsKey(e.getKey())) ids.add(e.getKey());
        }
        ids.sort((a, b) -> Long.compare(u.words.get(a).learned_at, u.words.get(b).learned_at));
        return ids;
    }

    private static Progress legacyProgress(User u, String key) {
        Progress p = u.progress.get(key);
        if (p == null) { p = new Progress(); u.progress.put(key, p); }
        return p;
    }

    /** The next GROUP unlearned words of the book; a book learned through starts over. */
    private List<Long> legacyStudyGroup(User u, Book b) {
        if (b == null) throw new ApiError(1, "请先选择词书");
        List<Long> all = Store.wordIds(b), group = new ArrayList<>();
        for (long id : all) if (!Store.learned(u, id) && group.size() < GROUP) group.add(id);
        if (group.isEmpty()) group.addAll(all.subList(0, Math.min(GROUP, all.size())));
        return group;
    }

    private JsonArray legacyWordRefs(List<Long> ids) {
        JsonArray list = new JsonArray();
        for (long id : ids) list.add(o("wordId", String.valueOf(id), "bookId", String.valueOf(s.words.get(id).book.book_id)));
        return list;
    }

    /** The day's plan: GROUP new words a day; finished once they are learned (or the book has none left). */
    private JsonObject legacyStudyQuestions(User u) {
        Book b = s.book(u.book_id);
        if (b == null) throw new ApiError(1, "请先选择词书");
        List<Long> all = Store.wordIds(b), left = new ArrayList<>();
        for (long id : all) if (!Store.learned(u, id)) left.add(id);
        Day day = Store.day(u, Store.now());
        boolean finished = left.isEmpty() || day.new_words.size() >= GROUP;
        JsonArray questions = new JsonArray();
        List<Long> group = finished ? new ArrayList<>() : left.subList(0, Math.min(GROUP - day.new_words.size(), left.size()));
        for (int i = 0; i < group.size(); i++) questions.add(legacyQuestion(group.get(i), "2", i == group.size() - 1));
        int number = (all.size() - left.size()) / GROUP + 1;
        WordRef first = group.isEmpty() ? null : s.words.get(group.get(0));
        return o("questionsList", o("finished", finished, "questions", questions),
                "groupInfo", o("groupId", b.book_id + "-" + number, "title", first == null ? b.book_name : first.unit.unit_name));
    }

    /** One older question (StudyQuestionListData.QuestionsData) of the word. */
    private JsonObject legacyQuestion(long id, String type, boolean end) {
        WordRef ref = s.words.get(id);
        boolean byWord = "2".equals(type), spell = "7".equals(type);
        String answer = byWord ? s.meaning(id) : s.wordText(id);
        List<String> options = new ArrayList<>();
        options.add(spell ? answer.replaceAll(".", "?") : answer);   // a spelling's one option is its letter pattern
        if (!spell) for (long other : s.words.keySet()) {
            if (options.size() >= 4) break;
            String text = byWord ? s.meaning(other) : s.wordText(other);
            if (other != id && !text.isEmpty() && !options.contains(text)) options.add(text);
        }
        Collections.shuffle(options, s.random);
        // a choice is answered by its option's index, a spelling by the word
        return o("wordId", String.valueOf(id), "speakStatus", "0", "end", end, "bookId", String.valueOf(ref.book.book_id),
                "question", o("questionId", id + "-" + type, "type", type, "options", options, "allOptions", options,
                        "answer", spell ? answer : String.valueOf(options.indexOf(answer)), "tipType", 0, "questionKey", id + "-" + type));
    }

    /** The answer events (QuestionEventData list) of the request's "events". */
    private static List<JsonObject> legacyEvents(Request r) {
        List<JsonObject> list = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.str("events")).getAsJsonArray()) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        } catch (RuntimeException e) {
            throw new ApiError(1, "答题数据格式错误");
        }
        return list;
    }

    private static long legacyWordId(JsonObject e) {
        try {
            return e.has("wordId") && !e.get("wordId").isJsonNull() ? Long.parseLong(e.get("wordId").getAsString()) : 0;
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** A word is right when none of its answers is wrong (isRight 0). */
    private static boolean legacyRight(JsonObject e) {
        if (!e.has("question") || !e.get("question").isJsonArray()) return true;
        for (JsonElement a : e.getAsJsonArray("question")) {
            JsonObject q = a.getAsJsonObject();
            if (q.has("isRight") && !q.get("isRight").isJsonNull() && q.get("isRight").getAsInt() == 0) return false;
        }
        return true;
    }

    /** The seconds spent on the word's answers. */
    private static int legacySeconds(JsonObject e) {
        int n = 0;
        if (e.has("question") && e.get("question").isJsonArray()) for (JsonElement a : e.getAsJsonArray("question")) {
            JsonObject q = a.getAsJsonObject();
            if (q.has("learnTime") && !q.get("learnTime").isJsonNull()) n += q.get("learnTime").getAsInt();
        }
        return n;
    }

    private static void legacyWrong(User u, Day day, long id, long now) {
        Wrong w = u.wrong.containsKey(id) ? u.wrong.get(id) : new Wrong();
        w.count++;
        w.time = now;
        w.fixed = false;
        u.wrong.put(id, w);
        Store.rec(u, id).errors++;
        day.error_words.add(id);
    }

    private JsonObject legacyBookInfo(User u, Book b) {
        List<Long> ids = Store.wordIds(b);
        int learned = 0;
        for (long id : ids) if (Store.learned(u, id)) learned++;
        return o("bookId", b.book_id, "bookName", b.book_name, "cover", b.cover, "learnedStatus", learned >= ids.size() && !ids.isEmpty(),
                "wordCount", ids.size(), "planRemain", ids.size() - learned, "unitNum", b.units.size(), "planNum", GROUP,
                "learnedCount", learned, "readme", b.book_comment, "resUrl", null, "detailUrl", null, "choosePlanTip", !u.books.contains(b.book_id));
    }

    private static String legacyCover(Request r, Book b) {
        return b.cover != null && b.cover.startsWith("/") ? r.baseUrl + b.cover : b.cover;
    }

    // ======================= helpers =======================
    /** A JSON object from name/value pairs; values go through Gson, nulls become JSON null. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : Store.GSON.toJsonTree(v));
        }
        return j;
    }

    private static String first(Request r, String... names) {
        for (String n : names) if (r.str(n) != null && !r.str(n).isEmpty()) return r.str(n);
        return null;
    }
}
