package com.lanvavia.nnyc.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The in-memory state of the stand-in backend: the catalogue (grades, books, units, words,
 * schools, tasks, badges, the challenge game, classes) and every user's progress. It is seeded
 * from stub-seed.json and changed only by the Router's write paths. Callers hold its lock.
 */
final class Store {
    static final Gson GSON = new Gson();
    static final String STEP_END = "END";

    // ---------------- catalogue (from the seed) ----------------
    static final class Seed {
        JsonObject app_version;
        List<Grade> grades = new ArrayList<>();
        List<Book> books = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<User> users = new ArrayList<>();
        SignIn sign_in;
        int punch_credits;
        List<Task> tasks = new ArrayList<>();
        List<Badge> badges = new ArrayList<>();
        Game game;
        List<ClassRoom> classes = new ArrayList<>();
        JsonObject activity;
        List<String> share_backgrounds = new ArrayList<>();
        Map<String, String> pages = new LinkedHashMap<>();          // path -> html (agreement, privacy, explanations)
    }

    static final class Grade { long grade_id; String grade_name; int grade_type; }

    static final class Book {
        long book_id; int grade_id; long book_ver_id; String book_ver_name, book_name, book_comment, cover;
        List<Unit> units = new ArrayList<>();
        transient String hash;
    }

    /** steps: the new words' study steps ([step type, question type] in order), else the Router's NEW_STEPS. */
    static final class Unit { long unit_id; String unit_name; List<JsonObject> words = new ArrayList<>(); String[][] steps; }

    static final class School { long id; String name; long area_id; }

    static final class SignIn { int[] credits; int multiplier; }

    static final class Task { long id; int pid; boolean daily; String type_name, task_name; int credits; }

    static final class Badge { long badge_id; int type; String name, desc; int total; }

    static final class Game {
        int game_id; long game_lined_id, pre_game_lined_id; String title;
        int pre_coin, unlock_coin, total_time, time_out, total_num;
        List<JsonObject> banners = new ArrayList<>();
        List<Rank> ranking = new ArrayList<>(), pre_ranking = new ArrayList<>();
    }

    static final class Rank { String nick, avatar = "", uuid; int correct_num, bonus; long speed_time; }

    static final class ClassRoom {
        long class_id; String class_code, class_name, school_name, teacher;
        List<JsonObject> students = new ArrayList<>();
        List<Work> works = new ArrayList<>();
    }

    static final class Work { long work_id, book_id, unit_id; String work_code, work_name, date_desc; int type, day_num; }

    /** Where a word sits in the catalogue. */
    static final class WordRef { final Book book; final Unit unit; final JsonObject json;
        WordRef(Book b, Unit u, JsonObject j) { book = b; unit = u; json = j; } }

    // ---------------- per-user state ----------------
    static final class User {
        String uuid, mobile, nick = "", avatar = "", sex = "0", area = "", birthday = "", grade = "", speech = "0";
        String last_login_pf = "mobile";
        long uid, created; int coins; Long school_id, area_id;
        boolean bind_phone = true;
        Map<String, String> binds = new LinkedHashMap<>();            // platform -> openid
        List<Long> books = new ArrayList<>();                          // the user's books, in order added
        Map<String, Long> book_units = new LinkedHashMap<>();          // book id -> chosen unit id
        long book_id;                                                  // the book being studied, 0 = none
        Map<Long, WordRec> words = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> favorites = new LinkedHashMap<>();   // word id -> time
        LinkedHashMap<Long, Wrong> wrong = new LinkedHashMap<>();
        Map<String, Day> days = new LinkedHashMap<>();                 // yyyy-MM-dd -> day record
        Map<String, Progress> progress = new LinkedHashMap<>();        // "learnType:reviewId" -> progress
        List<Plan> plans = new ArrayList<>();
        Map<String, Long> events = new LinkedHashMap<>();              // event name -> last time
        Set<String> received = new LinkedHashSet<>();                  // task rewards taken
        Set<String> signins = new LinkedHashSet<>();                   // dates signed in
        Map<Long, Long> badges_got = new LinkedHashMap<>();            // badge id -> finish time
        Set<Long> badges_shown = new LinkedHashSet<>();
        Set<Long> classes = new LinkedHashSet<>();
        Set<Long> reminded_works = new LinkedHashSet<>();
        JsonObject settings = new JsonObject();
        List<Feedback> feedback = new ArrayList<>();
        GameState game = new GameState();
    }

    static final class WordRec { long learned_at, reviewed_at; int errors, studies, listen_score; }

    static final class Wrong { int count; long time; boolean fixed; }

    static final class Day {
        int duration; boolean punch;
        Set<Long> new_words = new LinkedHashSet<>(), review_words = new LinkedHashSet<>(), error_words = new LinkedHashSet<>();
    }

    static final class Progress {
        Set<Long> done = new LinkedHashSet<>();
        Map<Long, Integer> errors = new LinkedHashMap<>();
        List<Long> last = new ArrayList<>();
        Map<Long, Integer> last_errors = new LinkedHashMap<>();
        long updated;
        int seconds;                // the last session's study time (older study flow)
    }

    static final class Plan {
        long id, created; String name, share_name, owner, share_code; Long from_plan;
        List<Long> words = new ArrayList<>();
    }

    static final class Feedback { long feed_id; String feed, env, reply, reply_date; int reply_state; List<String> files = new ArrayList<>(); }

    static final class GameState {
        int status;                 // 0 locked, 3 one free game, 4 pay per game
        Result best;                // best successful result this period
        Result last;                // the last round uploaded (older one-stroke game)
        boolean played, last_shown = true;
        List<Long> words = new ArrayList<>();
    }

    static final class Result { int correct_num; long speed_time; }

    // ---------------- store ----------------
    final Seed seed;
    final Map<Long, Book> books = new LinkedHashMap<>();
    final Map<Long, WordRef> words = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();      // uuid -> user
    final Map<String, String> tokens = new HashMap<>();         // token -> uuid
    final Map<String, String> smsCodes = new HashMap<>();       // phone -> code not yet used
    final Map<String, String> smsSent = new HashMap<>();        // phone -> last code sent (for tests)
    final Map<String, String> slideCodes = new HashMap<>();     // phone -> slide captcha code given out, not yet used
    final Map<String, String> captchaCodes = new HashMap<>();   // phone -> picture captcha code given out (older binding page), not yet used
    final Map<String, byte[]> files = new LinkedHashMap<>();    // served under /files/
    String baseUrl = "";                                        // the address of the request being answered
    final List<JsonObject> reports = new ArrayList<>();         // statistics, word feedback, device and clipboard reports
    final Random random = new Random();
    long nextId = 100000;

    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stub-seed.json", e);
        }
        for (Book b : seed.books) {
            books.put(b.book_id, b);
            for (Unit u : b.units) for (JsonObject w : u.words) {
                words.put(w.get("word_id").getAsLong(), new WordRef(b, u, w));
                if (w.has("word_image")) files.put(w.get("word_image").getAsString().replace("/files/", ""), placeholderPng(w.get("word").getAsString()));
            }
            b.hash = md5(GSON.toJson(b.units));
        }
        for (User u : seed.users) users.put(u.uuid, u);
        for (String name : new String[]{"qrcode.png", "poster.png", "banner.png", "share_bg_1.png", "share_bg_2.png", "badge_on.png", "badge_off.png"}) {
            files.put(name, placeholderPng(name));
        }
        files.put("word_dict.json", wordDict());
    }

    /** The older screens' word dictionary: a WordsDirectoryData list of every word, served as /files/word_dict.json. */
    private byte[] wordDict() {
        JsonArray dict = new JsonArray();
        for (Map.Entry<Long, WordRef> e : words.entrySet()) {
            JsonObject w = e.getValue().json, d = new JsonObject();
            StringBuilder meaning = new StringBuilder();
            if (w.has("paraphrase")) for (JsonElement p : w.getAsJsonArray("paraphrase")) {
                meaning.append(meaning.length() == 0 ? "" : ";").append(p.getAsJsonObject().get("k").getAsString())
                        .append(' ').append(p.getAsJsonObject().get("v").getAsString());
            }
            JsonObject example = w.has("examples") && w.getAsJsonArray("examples").size() > 0 ? w.getAsJsonArray("examples").get(0).getAsJsonObject() : null;
            d.addProperty("wordid", String.valueOf(e.getKey()));
            d.addProperty("word", w.get("word").getAsString());
            d.addProperty("ukphone", w.has("symbol_uk") ? w.get("symbol_uk").getAsString() : null);
            d.addProperty("usphone", w.has("symbol_us") ? w.get("symbol_us").getAsString() : null);
            d.addProperty("paraphrase", meaning.toString());
            d.addProperty("eng", example == null ? null : example.get("en").getAsString());
            d.addProperty("chs", example == null ? null : example.get("cn").getAsString());
            d.addProperty("image", w.has("word_image") ? w.get("word_image").getAsString().replace("/files/", "") : null);
            d.addProperty("bookId", String.valueOf(e.getValue().book.book_id));
            d.addProperty("unitId", String.valueOf(e.getValue().unit.unit_id));
            dict.add(d);
        }
        return GSON.toJson(dict).getBytes(StandardCharsets.UTF_8);
    }

    // ---------------- users and tokens ----------------
    User userByToken(String token) {
        String uuid = token == null ? null : tokens.get(token);
        return uuid == null ? null : users.get(uuid);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    User userByBind(String pf, String openid) {
        for (User u : users.values()) if (openid != null && openid.equals(u.binds.get(pf))) return u;
        return null;
    }

    User newUser(String mobile) {
        User u = new User();
        u.uid = ++nextId;
        u.uuid = "u" + u.uid;
        u.mobile = mobile;
        u.nick = mobile != null && mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + u.uid;
        u.created = now();
        users.put(u.uuid, u);
        return u;
    }

    String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.uuid);
        return token;
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsSent.put(phone, code);
        return code;
    }

    /** A code is good once: a used code is forgotten. */
    boolean takeSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---------------- catalogue helpers ----------------
    Book book(long id) { return books.get(id); }

    Unit unit(long unitId) {
        for (Book b : seed.books) for (Unit u : b.units) if (u.unit_id == unitId) return u;
        return null;
    }

    static List<Long> wordIds(Unit u) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject w : u.words) ids.add(w.get("word_id").getAsLong());
        return ids;
    }

    static List<Long> wordIds(Book b) {
        List<Long> ids = new ArrayList<>();
        for (Unit u : b.units) ids.addAll(wordIds(u));
        return ids;
    }

    /** The word as the app's WordModel reads it: the seed fields plus book, unit and listen score. */
    JsonObject wordJson(long wordId, User user) {
        WordRef ref = words.get(wordId);
        if (ref == null) return null;
        JsonObject w = ref.json.deepCopy();
        w.addProperty("book_id", ref.book.book_id);
        w.addProperty("unit_id", ref.unit.unit_id);
        w.addProperty("unit_name", ref.unit.unit_name);
        w.addProperty("is_ext_unit", 0);
        if (w.has("word_image")) w.addProperty("word_image", baseUrl + w.get("word_image").getAsString());   // a link the app can load
        if (user != null && user.words.containsKey(wordId)) w.addProperty("listen_score", user.words.get(wordId).listen_score);
        return w;
    }

    String meaning(long wordId) {
        WordRef ref = words.get(wordId);
        if (ref == null || !ref.json.has("paraphrase") || ref.json.getAsJsonArray("paraphrase").size() == 0) return "";
        return ref.json.getAsJsonArray("paraphrase").get(0).getAsJsonObject().get("v").getAsString();
    }

    String wordText(long wordId) {
        WordRef ref = words.get(wordId);
        return ref == null ? "" : ref.json.get("word").getAsString();
    }

    Work work(long workId) {
        for (ClassRoom c : seed.classes) for (Work w : c.works) if (w.work_id == workId) return w;
        return null;
    }

    ClassRoom classOf(Work work) {
        for (ClassRoom c : seed.classes) if (c.works.contains(work)) return c;
        return null;
    }

    Plan plan(User u, long id) {
        for (Plan p : u.plans) if (p.id == id) return p;
        return null;
    }

    // ---------------- progress helpers ----------------
    static boolean learned(User u, long wordId) {
        WordRec r = u.words.get(wordId);
        return r != null && r.learned_at > 0;
    }

    static WordRec rec(User u, long wordId) {
        WordRec r = u.words.get(wordId);
        if (r == null) { r = new WordRec(); u.words.put(wordId, r); }
        return r;
    }

    static Progress progress(User u, int learnType, long reviewId) {
        String key = learnType + ":" + reviewId;
        Progress p = u.progress.get(key);
        if (p == null) { p = new Progress(); u.progress.put(key, p); }
        return p;
    }

    static Day day(User u, long seconds) {
        String key = dayKey(seconds);
        Day d = u.days.get(key);
        if (d == null) { d = new Day(); u.days.put(key, d); }
        return d;
    }

    long unitOf(User u, long bookId) {
        Long unit = u.book_units.get(String.valueOf(bookId));
        Book b = book(bookId);
        if (unit != null) return unit;
        return b == null || b.units.isEmpty() ? 0 : b.units.get(0).unit_id;
    }

    void event(User u, String name) { u.events.put(name, now()); }

    // ---------------- time ----------------
    /** Wall-clock seconds (read through Instant, which a test host's clock shadowing of System.currentTimeMillis leaves alone). */
    static long now() { return Instant.now().getEpochSecond(); }

    static String dayKey(long seconds) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000)); }

    static String dateTime(long seconds) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000)); }

    static boolean isToday(long seconds) { return seconds > 0 && dayKey(seconds).equals(dayKey(now())); }

    static long dayStart(String key) {
        try { return new SimpleDateFormat("yyyy-MM-dd").parse(key).getTime() / 1000; } catch (Exception e) { return 0; }
    }

    /** 1 = Monday ... 7 = Sunday. */
    static int weekDay(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    static long weekStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1 - weekDay(seconds));
        return c.getTimeInMillis() / 1000;
    }

    // ---------------- misc ----------------
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small plain image standing in for the pictures the real backend serves (QR codes, backgrounds). */
    /** A new picture captcha for the phone: its six digits drawn on a JPEG. */
    byte[] captchaJpeg(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchaCodes.put(phone, code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 30, 25);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    static byte[] placeholderPng(String name) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(new Color(name.hashCode() & 0x7f7f7f));
        g.fillOval(10, 10, 100, 100);   // one solid shape, its colour told by the name
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
