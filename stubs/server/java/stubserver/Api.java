/*
 * The endpoints of the stand-in backend (replaces the app's server, see StubServer). Every answer is
 * computed from the in-memory copy of seed.json and the request: error_code "success", or one of
 * "400" bad or missing field, "401" not logged in / wrong credentials, "403" not allowed, "404" unknown
 * item, "409" email or user name taken, "041" logged in but a user name is still needed.
 * A request's user_id + token (handed out at login) identify the user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Keeps the whole backend in memory. The seed lists are changed in place by the endpoints, while
 * tokens, uploads, reports and mails start empty and last only as long as this object.
 */
final class Api {

    /**
     * A picture's file name, MIME type and bytes. It is used both for files posted by the app and
     * for pictures served back from picture().
     */
    record Upload(String name, String type, byte[] data) {
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * Matches generated picture names such as "cover-7_ff8800_180x240.png". Group 1 is the
     * six-digit hex colour, and groups 2 and 3 are the width and height, each one to four digits.
     * The label before the colour may itself contain underscores.
     */
    private static final Pattern SOLID = Pattern.compile(".*_([0-9a-fA-F]{6})_(\\d{1,4})x(\\d{1,4})\\.png");
    /**
     * These are the only keys user_setting/update accepts, and the keys userSettings fills with
     * defaults on first use.
     */
    private static final List<String> SETTING_KEYS =
            Arrays.asList("dnd_open", "notice_voice", "notice_shock", "dnd_start_hour", "dnd_end_hour");
    /**
     * These paths are refused with 401 before dispatch when the caller is not logged in. Their
     * cases can therefore use me without a null check. Every other path, such as book/info or
     * chapter/info, runs with me possibly null.
     */
    private static final List<String> LOGIN_NEEDED = Arrays.asList("users/update_password", "users/update_name",
            "users/upload_head", "users/paid", "user_setting/info", "user_setting/update", "fcm_token/create",
            "fcm_token/refresh", "fcm_token/destroy", "follow/show", "follow/create", "follow/destroy", "follow/set_top",
            "follow/cancel_top", "history/create", "history/show", "history/destroy", "history/clear", "comments/create",
            "comments/destroy", "comment_like/create", "comment_like/destroy", "notice/my_list",
            "user_report/upload_pic", "user_report/create");

    /**
     * Must hold a "config" object. config() reads it for languages, user name limits and show_ads,
     * and public/config returns a copy of it.
     */
    final JsonObject settings;
    private final String base;
    /**
     * Built by list(): new ArrayLists holding the seed's objects, or empty when the seed lacks the
     * key. The endpoints add, remove and edit these entries in place.
     */
    private final List<JsonObject> users, categories, books, follows, history, comments, articles, notices;
    private final List<JsonObject> reports = new ArrayList<>(), mails = new ArrayList<>();
    /**
     * One user can own several tokens, because each login adds one. users/update_password removes
     * all of them at once.
     */
    private final Map<String, String> tokens = new HashMap<>(); // token -> user id
    /**
     * Insertion-ordered map of stored uploads. Keys are the "up<id>.<ext>" names that store()
     * assigns.
     */
    private final Map<String, Upload> uploads = new LinkedHashMap<>(); // picture name -> upload
    private final Random random = new Random();
    /**
     * Only id() advances this counter. One sequence is shared by new users, follows, comments,
     * history rows, reports and upload names, starting at 1000 and rising by one per call.
     */
    private int nextId = 1000;

    /**
     * base is prefixed directly to "pic/", "book/" and "article/", so it must end with a slash for
     * those URLs to be well formed.
     */
    Api(String base, JsonObject seed, JsonObject settings) {
        this.base = base;
        this.settings = settings;
        users = list(seed, "users");
        categories = list(seed, "categories");
        books = list(seed, "books");
        follows = list(seed, "follows");
        history = list(seed, "history");
        comments = list(seed, "comments");
        articles = list(seed, "articles");
        notices = list(seed, "notices");
    }

    /** The answer to a POST of the app, or null for an unknown path. */
    JsonObject handle(String path, JsonObject q, List<Upload> files) {
        // The caller is resolved once, up front, so every case sees the same user, or null when
        // user_id and token do not match.
        JsonObject me = me(q);
        // An unknown path with no login is not caught here. It reaches the default case and gets
        // null.
        if (LOGIN_NEEDED.contains(path) && me == null) {
            return err("401", "Please log in first");
        }
        // lang() gives "en" whenever the request's lang is missing or not listed in config
        // lang_arr. Every per-language filter below therefore has a non-null language.
        String lang = lang(q);
        switch (path) {
            case "public/config": {
                // The copy keeps error_code, error_msg, site_url and pic_url out of the shared
                // settings object, so repeated calls do not write into the config.
                JsonObject o = config().deepCopy();
                o.addProperty("error_code", "success");
                o.addProperty("error_msg", "ok");
                o.addProperty("site_url", base);
                o.addProperty("pic_url", base + "pic/");
                return o;
            }
            case "register/check_email":
                return checkEmail(s(q, "email"));
            case "register/check_user_name":
                return checkName(s(q, "user_name"), null);
            case "register":
                return register(q);
            case "register/forgotten": {
                JsonObject u = find(users, "email", lower(s(q, "email")));
                if (u == null) {
                    return err("404", "No account with this email");
                }
                JsonObject mail = new JsonObject();
                mail.addProperty("email", s(u, "email"));
                mail.addProperty("add_time", now());
                mails.add(mail);
                return ok("A link to reset the password was sent to " + s(u, "email"));
            }
            case "oauth/login": {
                JsonObject u = find(users, "email", lower(s(q, "email")));
                String password = s(q, "password");
                // An unknown email, a missing password and a wrong password all give the same 401,
                // so the answer does not show which check failed.
                if (u == null || password == null || !password.equalsIgnoreCase(s(u, "password"))) {
                    return err("401", "Wrong email or password");
                }
                // login() answers 041 instead of success when the account has no user_name, but it
                // still issues a token.
                return login(u, "Logged in");
            }
            case "oauth/fb_login":
                return oauth(s(q, "access_token"), "fb-", "facebook");
            case "oauth/gg_android_login":
                return oauth(s(q, "id_token"), "gg-", "google");
            case "users/update_password": {
                // String.valueOf turns a missing old_pw into the text "null". The comparison then
                // fails with 403 instead of throwing.
                if (!String.valueOf(s(q, "old_pw")).equalsIgnoreCase(s(me, "password"))) {
                    return err("403", "The old password is wrong");
                }
                if (empty(s(q, "user_pw"))) {
                    return err("400", "New password needed");
                }
                me.addProperty("password", s(q, "user_pw").toLowerCase());
                // Drops every token of this user, which ends other sessions too. This must run
                // before token(me); in the other order, the new token would be removed as well.
                tokens.values().removeIf(s(me, "id")::equals);
                JsonObject o = ok("Password changed");
                o.addProperty("token", token(me));
                return o;
            }
            case "users/update_name": {
                // Passing me as self lets a user keep their own name, in any letter case, without
                // a 409.
                JsonObject check = checkName(s(q, "user_name"), me);
                if (!isOk(check)) {
                    return check;
                }
                me.addProperty("user_name", s(q, "user_name").trim());
                // The request's own token is echoed back; a name change revokes no tokens.
                return withInfo(ok("User name saved"), me, s(q, "token"));
            }
            case "users/upload_head": {
                if (files.isEmpty()) {
                    return err("400", "Picture needed");
                }
                // store() renames the file to "up<id>.<ext>". Once head_upload is set, headPic
                // serves that upload instead of a generated colour.
                me.addProperty("head_upload", store(files.get(0)).name());
                // Seconds at upload. withInfo reports it; it gives "0" for users who never
                // uploaded.
                me.addProperty("pic_time", now());
                return withInfo(ok("Picture saved"), me, s(q, "token"));
            }
            case "users/paid": {
                JsonObject paid = new JsonObject();
                // Each missing field is stored as JSON null. Each call replaces the whole earlier
                // paid record.
                for (String k : new String[]{"paid_mark", "exp_time", "content"}) {
                    paid.addProperty(k, s(q, k));
                }
                me.add("paid", paid);
                return ok("Payment recorded");
            }
            case "user_setting/info": {
                JsonObject o = ok("ok");
                // userSettings creates and stores the default settings the first time they are
                // asked for, so a new user still gets a full set.
                o.add("info", userSettings(me));
                return o;
            }
            case "user_setting/update": {
                String key = s(q, "key");
                // Only the key is checked. The value may be any text, and it is stored and echoed
                // unchanged.
                if (!SETTING_KEYS.contains(key) || s(q, "value") == null) {
                    return err("400", "Unknown setting");
                }
                userSettings(me).addProperty(key, s(q, "value"));
                JsonObject o = ok("Saved");
                o.addProperty("key", key);
                o.addProperty("value", s(q, "value"));
                return o;
            }
            case "fcm_token/create":
            case "fcm_token/refresh":
            case "fcm_token/destroy": {
                if (empty(s(q, "fcm_token"))) {
                    return err("400", "fcm_token needed");
                }
                // The fcm array is created lazily. JsonArray.remove and contains compare elements
                // by value, so a new JsonPrimitive with the same text matches a stored one.
                if (!me.has("fcm")) {
                    me.add("fcm", new JsonArray());
                }
                JsonArray fcm = me.getAsJsonArray("fcm");
                JsonPrimitive token = new JsonPrimitive(s(q, "fcm_token"));
                // On refresh, old_token is dropped first and the new token is then added if
                // absent. Each token therefore appears at most once.
                if (path.endsWith("refresh") && s(q, "old_token") != null) {
                    fcm.remove(new JsonPrimitive(s(q, "old_token")));
                }
                // Destroying a token that was never registered still answers success.
                if (path.endsWith("destroy")) {
                    fcm.remove(token);
                } else if (!fcm.contains(token)) {
                    fcm.add(token);
                }
                return ok("Notifications " + (path.endsWith("destroy") ? "stopped" : "registered"));
            }
            case "book/info": {
                JsonObject b = find(books, "id", s(q, "book_id"));
                if (b == null) {
                    return err("404", "No such book");
                }
                // Each book/info call counts one view. A missing count reads as 0 and becomes 1.
                // It runs before bookInfo so the answer already includes this view.
                b.addProperty("all_views", n(b, "all_views", 0) + 1);
                JsonObject o = ok("ok");
                o.add("info", bookInfo(b, me));
                return o;
            }
            case "book/search": {
                String keyword = s(q, "keyword");
                if (empty(keyword)) {
                    return err("400", "Keyword needed");
                }
                // Matches a trimmed, lowercase substring of name, alternative and author joined
                // with "|". Keyword " One " becomes "one" and matches the name "One Piece".
                // Results are sorted by views, then paged.
                String k = keyword.trim().toLowerCase();
                return bookList(page(sorted(where(books(lang), b -> (s(b, "name") + "|" + s(b, "alternative") + "|"
                        + s(b, "author")).toLowerCase().contains(k)), VIEWS), q), me);
            }
            case "elite/latest":
                // Most recently updated first. updated() takes the add_time of the book's
                // highest-numbered chapter, or the book's own add_time when it has no chapters.
                return bookList(page(sorted(books(lang), Comparator.comparing(this::updated).reversed()), q), me);
            case "elite/hot":
                return bookList(page(sorted(books(lang), VIEWS), q), me);
            case "elite/new_book":
                // Newest added books first, by add_time.
                return bookList(page(sorted(books(lang), LATEST), q), me);
            case "elite/love": {
                JsonObject book = find(books, "id", s(q, "book_id"));
                if (book == null) {
                    return err("404", "No such book");
                }
                // Candidates are the other books in the given book's language, not the request's.
                // They are ordered by how many categories they share, then by views. Example: with
                // categories [1,2], a book with [1,2,5] (key -2) comes before one with [2,3] (key
                // -1).
                List<String> cats = strings(book, "categories");
                List<JsonObject> others = where(books(s(book, "lang")), b -> b != book);
                Comparator<JsonObject> shared = Comparator.comparing(b -> -strings(b, "categories").stream().filter(cats::contains).count());
                List<JsonObject> love = sorted(others, shared.thenComparing(VIEWS));
                // num defaults to 6, and the list is cut to at most that many.
                return bookList(love.subList(0, Math.min(love.size(), n(q, "num", 6))), me);
            }
            case "elite/random": {
                List<JsonObject> bs = books(lang);
                if (bs.isEmpty()) {
                    return err("404", "No books");
                }
                JsonObject o = ok("ok");
                // One uniformly random book of the request language; only its id is returned.
                o.addProperty("book_id", s(bs.get(random.nextInt(bs.size())), "id"));
                return o;
            }
            case "book/category": {
                JsonObject o = ok("ok");
                JsonArray status = new JsonArray();
                // "new_book" is always the first status entry. Each distinct status follows in
                // sorted order with its first letter capitalised, so "ongoing" becomes "Ongoing".
                status.add(item("new_book", "New books"));
                for (String st : distinct(books(lang), "status")) {
                    status.add(item(st, capital(st)));
                }
                o.add("status_list", status);
                JsonArray letters = new JsonArray();
                // distinct() takes the uppercased first letter of each name, sorted and without
                // duplicates.
                distinct(books(lang), "char_index").forEach(letters::add);
                o.add("alphabetic", letters);
                JsonArray genres = new JsonArray();
                // Only categories whose lang equals the request language are listed.
                for (JsonObject c : where(categories, c -> lang.equals(s(c, "lang")))) {
                    JsonObject g = new JsonObject();
                    g.addProperty("id", s(c, "id"));
                    g.addProperty("name", s(c, "name"));
                    genres.add(g);
                }
                o.add("list", genres);
                return o;
            }
            case "book/filters_new": {
                JsonArray list = new JsonArray();
                list.add(filter("alphabetic", distinct(books(lang), "char_index"), false));
                // Years are the distinct publish_year strings in reverse string order, so "2021"
                // comes before "2019".
                list.add(filter("year", new TreeSet<>(distinct(books(lang), "publish_year")).descendingSet(), false));
                list.add(filter("status", distinct(books(lang), "status"), true));
                // The three sort keys match the values book/category_books reads from its sort
                // field.
                JsonObject sort = filter("sort", new ArrayList<>(), false);
                sort.getAsJsonArray("data").add(item("views", "Most viewed"));
                sort.getAsJsonArray("data").add(item("update", "Latest update"));
                sort.getAsJsonArray("data").add(item("name", "Name"));
                list.add(sort);
                JsonObject o = ok("ok");
                o.add("list", list);
                return o;
            }
            case "book/category_books": {
                // Each filter left empty passes every book. alphabetic is compared with the
                // uppercased first letter of the name, and category_name with the names
                // categoryNames() resolves.
                List<JsonObject> bs = where(books(lang), b -> (empty(s(q, "category_id")) || strings(b, "categories").contains(s(q, "category_id")))
                        && (empty(s(q, "category_name")) || categoryNames(b).contains(s(q, "category_name")))
                        && (empty(s(q, "alphabetic")) || s(q, "alphabetic").equals(s(b, "name").substring(0, 1).toUpperCase()))
                        && (empty(s(q, "year")) || s(q, "year").equals(s(b, "publish_year")))
                        && (empty(s(q, "status")) || s(q, "status").equals(s(b, "status"))));
                // sort "name" gives names ascending, "update" gives the latest update first, and
                // any other value, or none, gives most viewed first.
                Comparator<JsonObject> order = "name".equals(s(q, "sort")) ? Comparator.comparing((JsonObject b) -> s(b, "name"))
                        : "update".equals(s(q, "sort")) ? Comparator.comparing(this::updated).reversed() : VIEWS;
                return bookList(page(sorted(bs, order), q), me);
            }
            case "chapter/book_list": {
                JsonObject b = find(books, "id", s(q, "book_id"));
                if (b == null) {
                    return err("404", "No such book");
                }
                List<JsonObject> chapters = chapters(b);
                JsonArray list = new JsonArray();
                // chapters() sorts by no ascending, so walking it backwards lists the highest no
                // first. Only that first entry gets is_new true.
                for (int i = chapters.size() - 1; i >= 0; i--) { // newest first
                    JsonObject c = chapters.get(i), o = new JsonObject();
                    for (String k : new String[]{"id", "no", "title", "add_time"}) {
                        o.addProperty(k, s(c, k));
                    }
                    o.addProperty("url", base + "book/" + s(b, "id") + "/" + s(c, "id") + "/");
                    o.addProperty("is_new", i == chapters.size() - 1);
                    list.add(o);
                }
                JsonObject o = ok("ok");
                o.add("list", list);
                return o;
            }
            case "chapter/info": {
                // bookOfChapter returns the first book containing this chapter id, so chapter ids
                // need to be unique across books.
                JsonObject b = bookOfChapter(s(q, "chapter_id"));
                if (b == null) {
                    return err("404", "No such chapter");
                }
                List<JsonObject> chapters = chapters(b);
                JsonObject c = find(chapters, "id", s(q, "chapter_id"));
                // The chapter's position in no order. It decides whether prev and next exist.
                int at = chapters.indexOf(c);
                JsonObject info = new JsonObject();
                for (String k : new String[]{"id", "no", "title"}) {
                    info.addProperty(k, s(c, k));
                }
                info.addProperty("book_id", s(b, "id"));
                JsonArray pics = new JsonArray();
                List<String> pages = strings(c, "pages");
                for (int i = 0; i < pages.size(); i++) {
                    JsonObject p = new JsonObject();
                    // Each entry of pages is a colour. Page i becomes a generated 200x300 PNG
                    // named "c<chapterId>-<i+1>_<colour>_200x300.png", numbered from 1.
                    p.addProperty("pic_path", pic("c" + s(c, "id") + "-" + (i + 1), pages.get(i), 200, 300));
                    p.addProperty("pic_path_1", "");
                    p.addProperty("pic_path_2", "");
                    pics.add(p);
                }
                info.add("pic_list", pics);
                // prev is left out on the first chapter and next on the last, so a single-chapter
                // book gets neither.
                if (at > 0) {
                    info.add("prev", idOnly(chapters.get(at - 1)));
                }
                if (at < chapters.size() - 1) {
                    info.add("next", idOnly(chapters.get(at + 1)));
                }
                if (me != null) { // a logged-in reader's history is kept here
                    saveRead(me, b, s(c, "id"));
                }
                JsonObject o = ok("ok");
                o.addProperty("manga_from", s(b, "manga_from"));
                o.add("info", info);
                return o;
            }
            case "follow/show": {
                // check_time defaults to 0, which lists the whole shelf. Otherwise only rows whose
                // computed check_time is at or after it are listed. all_num still counts every
                // followed book of the language.
                long since = n(q, "check_time", 0);
                List<JsonObject> mine = where(follows, f -> s(me, "id").equals(s(f, "user_id"))
                        && lang.equals(s(find(books, "id", s(f, "book_id")), "lang")));
                JsonArray list = new JsonArray();
                for (JsonObject f : mine) {
                    JsonObject shelf = shelf(f, me);
                    if (n(shelf, "check_time", 0) >= since) {
                        list.add(shelf);
                    }
                }
                JsonObject o = ok("ok");
                o.addProperty("all_num", String.valueOf(mine.size()));
                o.add("list", list);
                return o;
            }
            case "follow/create": {
                // Every id is checked before anything is added, so one unknown id leaves the shelf
                // unchanged.
                List<String> ids = csv(s(q, "book_ids"));
                for (String id : ids) {
                    if (find(books, "id", id) == null) {
                        return err("404", "No such book: " + id);
                    }
                }
                int added = 0;
                for (String id : ids) {
                    // Books already followed are skipped. An id repeated within book_ids is added
                    // once, because the second lookup finds the row just added.
                    if (follow(me, id) == null) {
                        JsonObject f = new JsonObject();
                        f.addProperty("id", id());
                        f.addProperty("user_id", s(me, "id"));
                        f.addProperty("book_id", id);
                        f.addProperty("set_top", "0");
                        f.addProperty("add_time", now());
                        f.addProperty("check_time", now());
                        follows.add(f);
                        added++;
                    }
                }
                return ok(added == 0 ? "Already on the bookshelf" : "Added to the bookshelf");
            }
            case "follow/destroy": {
                List<String> ids = csv(s(q, "book_ids"));
                // Unknown or unfollowed ids are ignored, and the answer is success even when
                // nothing was removed.
                follows.removeIf(f -> s(me, "id").equals(s(f, "user_id")) && ids.contains(s(f, "book_id")));
                return ok("Removed from the bookshelf");
            }
            case "follow/set_top":
            case "follow/cancel_top": {
                JsonObject f = follow(me, s(q, "book_id"));
                if (f == null) {
                    return err("404", "The book is not on the bookshelf");
                }
                // check_time moves to now, so a follow/show with an earlier check_time includes
                // this row again.
                f.addProperty("set_top", path.endsWith("set_top") ? "1" : "0");
                f.addProperty("check_time", now());
                return ok(path.endsWith("set_top") ? "Pinned" : "Unpinned");
            }
            case "history/create": {
                // Chapter ids that no book contains are skipped silently. Each known one updates
                // that book's single history row.
                for (String chapterId : csv(s(q, "chapter_ids"))) {
                    JsonObject b = bookOfChapter(chapterId);
                    if (b != null) {
                        saveRead(me, b, chapterId);
                    }
                }
                return ok("History saved");
            }
            case "history/show": {
                // The user's rows for books of the request language, most recently read first,
                // then paged.
                List<JsonObject> mine = sorted(where(history, h -> s(me, "id").equals(s(h, "user_id"))
                        && lang.equals(s(find(books, "id", s(h, "book_id")), "lang"))),
                        LATEST);
                JsonArray list = new JsonArray();
                for (JsonObject h : page(mine, q)) {
                    list.add(historyEntry(h));
                }
                JsonObject o = ok("ok");
                o.add("list", list);
                return o;
            }
            case "history/destroy": {
                List<String> ids = csv(s(q, "chapter_ids"));
                // Removes by chapter id in every language. A row whose chapter changed since is
                // kept.
                history.removeIf(h -> s(me, "id").equals(s(h, "user_id")) && ids.contains(s(h, "chapter_id")));
                return ok("Deleted");
            }
            case "history/clear":
                // Unlike history/destroy, this clears only rows of books in the request language.
                history.removeIf(h -> s(me, "id").equals(s(h, "user_id"))
                        && lang.equals(s(find(books, "id", s(h, "book_id")), "lang")));
                return ok("History cleared");
            case "comments/show": {
                if (find(books, "id", s(q, "book_id")) == null) {
                    return err("404", "No such book");
                }
                // after() pages by pre_id: comments are shown newest id first, and pre_id marks
                // the last one already shown.
                return commentList(after(where(comments, c -> s(q, "book_id").equals(s(c, "book_id"))), q), me);
            }
            case "comments/hot": {
                List<JsonObject> inLang = where(comments, c -> lang.equals(s(find(books, "id", s(c, "book_id")), "lang")));
                // Comments in the request language, most liked first, with ties broken by newest
                // id, then paged.
                return commentList(page(sorted(inLang, MOST_LIKED), q), me);
            }
            case "comments/create": {
                if (find(books, "id", s(q, "book_id")) == null) {
                    return err("404", "No such book");
                }
                if (empty(s(q, "content"))) {
                    return err("400", "Write something first");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", id());
                c.addProperty("book_id", s(q, "book_id"));
                c.addProperty("user_id", s(me, "id"));
                c.addProperty("content", s(q, "content").trim());
                c.addProperty("add_time", now());
                // Starts empty so that MOST_LIKED, comment() and the like endpoints can read the
                // likes array.
                c.add("likes", new JsonArray());
                comments.add(c);
                JsonObject o = ok("Comment posted");
                o.add("cmt_info", comment(c, me));
                return o;
            }
            case "comments/destroy": {
                JsonObject c = find(comments, "id", s(q, "cmt_id"));
                if (c == null) {
                    return err("404", "No such comment");
                }
                // Only the author can delete a comment; anyone else gets 403.
                if (!s(me, "id").equals(s(c, "user_id"))) {
                    return err("403", "Only your own comments can be deleted");
                }
                comments.remove(c);
                return ok("Comment deleted");
            }
            case "comment_like/create":
            case "comment_like/destroy": {
                JsonObject c = find(comments, "id", s(q, "cmt_id"));
                if (c == null) {
                    return err("404", "No such comment");
                }
                JsonArray likes = c.getAsJsonArray("likes");
                JsonPrimitive id = new JsonPrimitive(s(me, "id"));
                // Removing the id first, then adding it back on create, keeps each user in likes
                // at most once. A destroy by a user who never liked still succeeds.
                likes.remove(id);
                if (path.endsWith("create")) {
                    likes.add(id);
                }
                JsonObject o = ok("ok");
                o.addProperty("like_num", String.valueOf(likes.size()));
                return o;
            }
            case "notice/my_list": {
                // A notice without user_id is shown to everyone; otherwise it must name this user.
                List<JsonObject> mine = where(notices, m -> s(m, "user_id") == null || s(me, "id").equals(s(m, "user_id")));
                JsonArray list = new JsonArray();
                for (JsonObject m : after(mine, q)) {
                    // The copy lets user_id be hidden from the answer without removing it from the
                    // stored notice.
                    JsonObject o = m.deepCopy();
                    o.remove("user_id");
                    list.add(o);
                }
                JsonObject o = ok("ok");
                o.add("list", list);
                return o;
            }
            case "user_report/upload_pic": {
                if (files.isEmpty()) {
                    return err("400", "Picture needed");
                }
                JsonArray list = new JsonArray();
                for (Upload f : files) {
                    // Each file is stored under its own new id. tag_id in the answer is that id,
                    // which user_report/create expects back in file_list.
                    list.add(fileInfo(store(f)));
                }
                JsonObject o = ok("ok");
                o.add("list", list);
                return o;
            }
            case "user_report/create": {
                if (empty(s(q, "content"))) {
                    return err("400", "Describe the problem first");
                }
                // file_list holds tags joined by "||", such as "1003||1004". Each tag must name a
                // stored upload "up<tag>.<ext>", or the whole report is refused with 400.
                for (String tag : empty(s(q, "file_list")) ? new String[0] : s(q, "file_list").split("\\|\\|")) {
                    if (uploads.keySet().stream().noneMatch(k -> k.startsWith("up" + tag + "."))) {
                        return err("400", "Unknown picture " + tag);
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", id());
                r.addProperty("user_id", s(me, "id"));
                // Missing optional fields are stored as JSON null; file_list is kept as sent.
                for (String k : new String[]{"book_id", "chapter_id", "cmt_id", "file_list", "content"}) {
                    r.addProperty(k, s(q, k));
                }
                r.addProperty("add_time", now());
                reports.add(r);
                return ok("Thanks for your feedback");
            }
            case "article/multi": {
                List<JsonObject> inLang = where(articles, a -> lang.equals(s(a, "lang")));
                JsonObject o = ok("ok");
                // article_num (default 8) limits both the latest and hot article lists. cmt_num
                // (default 20) limits the most-liked comments in the request language.
                o.add("latest", articleList(first(sorted(inLang, LATEST), n(q, "article_num", 8))));
                o.add("hot", articleList(first(sorted(inLang, POPULAR), n(q, "article_num", 8))));
                List<JsonObject> cmts = where(comments, c -> lang.equals(s(find(books, "id", s(c, "book_id")), "lang")));
                JsonArray cmt = new JsonArray();
                for (JsonObject c : first(sorted(cmts, MOST_LIKED), n(q, "cmt_num", 20))) {
                    cmt.add(comment(c, me));
                }
                o.add("cmt", cmt);
                return o;
            }
            case "article/show": {
                // The article is looked up by id when that field is sent, and by article_id
                // otherwise.
                JsonObject a = find(articles, "id", s(q, q.has("id") ? "id" : "article_id"));
                if (a == null) {
                    return err("404", "No such article");
                }
                // Each view is counted before the item is built.
                a.addProperty("views", n(a, "views", 0) + 1);
                JsonObject info = articleItem(a);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                day.setTimeZone(TimeZone.getTimeZone("UTC"));
                // add_time is in seconds and is shown as a UTC day. A missing value reads as 0,
                // giving 1970-01-01.
                info.addProperty("add_time", day.format(new Date(n(a, "add_time", 0) * 1000L)));
                info.addProperty("content", s(a, "content"));
                info.addProperty("url", base + "article/" + s(a, "id") + "/");
                JsonObject o = ok("ok");
                o.add("info", info);
                return o;
            }
            case "article/elite": {
                // An article must have an elite field that is true.
                List<JsonObject> elite = where(articles, a -> lang.equals(s(a, "lang")) && a.has("elite") && a.get("elite").getAsBoolean());
                JsonObject o = ok("ok");
                // The count comes from num when sent, else article_num, with a default of 5.
                o.add("list", articleList(first(sorted(elite, POPULAR), n(q, q.has("num") ? "num" : "article_num", 5))));
                return o;
            }
            case "article/latest":
            case "article/hot": {
                List<JsonObject> inLang = where(articles, a -> lang.equals(s(a, "lang")));
                JsonObject o = ok("ok");
                // hot orders by views and latest by newest add_time; both are then paged.
                o.add("list", articleList(page(sorted(inLang, path.endsWith("hot") ? POPULAR : LATEST), q)));
                return o;
            }
            default:
                // Null tells the caller that no endpoint has this path.
                return null;
        }
    }

    /** A generated one-colour PNG ("label_RRGGBB_WxH.png") or an uploaded picture, else null. */
    Upload picture(String name) {
        // Uploads are checked first, so a stored upload wins over a generated picture of the same
        // name.
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        Matcher m = SOLID.matcher(name);
        if (!m.matches()) {
            return null;
        }
        // Width and height below 1 become 1, so a "_0x0" name still gives a 1x1 image.
        BufferedImage img = new BufferedImage(Math.max(1, Integer.parseInt(m.group(2))),
                Math.max(1, Integer.parseInt(m.group(3))), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The six hex digits become the RGB value, so "ff8800" gives red 255, green 136, blue 0.
        g.setColor(new Color(Integer.parseInt(m.group(1), 16)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            // The image is written to memory; any IOException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return new Upload(name, "image/png", out.toByteArray());
    }

    // ---- accounts

    private JsonObject me(JsonObject q) {
        String id = s(q, "user_id"), token = s(q, "token");
        // Both fields must be present, and the token must map to this exact user_id. A valid token
        // sent with another user's id gives null.
        return id != null && token != null && id.equals(tokens.get(token)) ? find(users, "id", id) : null;
    }

    private String token(JsonObject u) {
        // A random UUID with its dashes removed: 32 hex characters.
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(u, "id"));
        return t;
    }

    private JsonObject login(JsonObject u, String msg) {
        // Even the 041 answer carries a working token. With it, the app can call
        // users/update_name, which needs a login.
        JsonObject o = empty(s(u, "user_name")) ? err("041", "Please choose a user name") : ok(msg);
        return withInfo(o, u, token(u));
    }

    /** Adds info{token,user_id,user_name,head_pic,pic_time,type}, the shape LoginResponseEntity reads. */
    private JsonObject withInfo(JsonObject o, JsonObject u, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("user_id", s(u, "id"));
        info.addProperty("user_name", s(u, "user_name"));
        info.addProperty("head_pic", headPic(u));
        // pic_time is "0" until the user uploads a head picture.
        info.addProperty("pic_time", u.has("pic_time") ? s(u, "pic_time") : "0");
        info.addProperty("type", s(u, "type"));
        o.add("info", info);
        return o;
    }

    private String headPic(JsonObject u) {
        // An uploaded picture is preferred. Otherwise a generated 96x96 square is used, in the
        // user's "head" colour or "90a4ae".
        return u.has("head_upload") ? base + "pic/" + s(u, "head_upload")
                : pic("head-" + s(u, "id"), u.has("head") ? s(u, "head") : "90a4ae", 96, 96);
    }

    /** oauth/fb_login/ takes "fb-" + account name, oauth/gg_android_login/ "gg-" + email; new users need a name. */
    private JsonObject oauth(String token, String prefix, String type) {
        String account = token != null && token.startsWith(prefix) ? token.substring(prefix.length()).trim() : "";
        if (account.isEmpty() || ("google".equals(type) && !EMAIL.matcher(account).matches())) {
            return err("401", "Sign-in refused");
        }
        JsonObject u = find(users, type, account);
        // A Google sign-in with no linked account falls back to an account with the same email.
        // That account then gets the "google" field and keeps its own type.
        if (u == null && "google".equals(type)) {
            u = find(users, "email", account.toLowerCase());
        }
        // A new account has no user_name, so login() answers 041 and the app must pick a name
        // next.
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", id());
            u.addProperty("type", type);
            if ("google".equals(type)) {
                u.addProperty("email", account.toLowerCase());
            }
            users.add(u);
        }
        // The account name is stored under the type key on each login, so later sign-ins find this
        // user directly.
        u.addProperty(type, account);
        return login(u, "Logged in");
    }

    private JsonObject register(JsonObject q) {
        JsonObject check = checkEmail(s(q, "email"));
        // The email is checked first; the name is checked only if the email passes. The first
        // failure is returned.
        check = isOk(check) ? checkName(s(q, "user_name"), null) : check;
        if (!isOk(check)) {
            return check;
        }
        if (empty(s(q, "password"))) {
            return err("400", "Password needed");
        }
        // retry_password is optional and is compared only when sent.
        if (s(q, "retry_password") != null && !s(q, "retry_password").equals(s(q, "password"))) {
            return err("400", "The passwords differ");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", id());
        u.addProperty("email", lower(s(q, "email")));
        u.addProperty("user_name", s(q, "user_name").trim());
        // The password is stored lowercased, as update_password also stores it.
        u.addProperty("password", s(q, "password").toLowerCase());
        u.addProperty("type", "email");
        users.add(u);
        return login(u, "Welcome, " + s(u, "user_name"));
    }

    private JsonObject checkEmail(String email) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return err("400", "Enter a valid email");
        }
        return find(users, "email", lower(email)) != null ? err("409", "This email is already registered") : ok("Email available");
    }

    private JsonObject checkName(String name, JsonObject self) {
        // Limits come from config, defaulting to 1 and 50. They apply to the trimmed length.
        int min = n(config(), "user_name_length_min", 1), max = n(config(), "user_name_length_max", 50);
        if (empty(name) || name.trim().length() < min || name.trim().length() > max) {
            return err("400", "The user name needs " + min + " to " + max + " characters");
        }
        for (JsonObject u : users) {
            // Comparison ignores case. self is skipped, and users without a user_name never match.
            if (u != self && name.trim().equalsIgnoreCase(s(u, "user_name"))) {
                return err("409", "This user name is taken");
            }
        }
        return ok("User name available");
    }

    private JsonObject userSettings(JsonObject me) {
        if (!me.has("settings")) {
            JsonObject st = new JsonObject();
            for (String k : SETTING_KEYS) {
                // The defaults are dnd_open "0", dnd_start_hour "22:00", dnd_end_hour "07:00", and
                // "1" for notice_voice and notice_shock.
                st.addProperty(k, k.endsWith("hour") ? (k.startsWith("dnd_start") ? "22:00" : "07:00") : k.equals("dnd_open") ? "0" : "1");
            }
            me.add("settings", st);
        }
        return me.getAsJsonObject("settings");
    }

    // ---- books

    private static final Comparator<JsonObject> VIEWS = Comparator.comparing((JsonObject b) -> -n(b, "all_views", 0));
    /**
     * Each comparator sorts on the negated number, so ascending order puts the largest first. n()
     * reads a missing or non-integer field as 0, which places such rows after those with a
     * positive value.
     */
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> -n(o, "id", 0));
    private static final Comparator<JsonObject> LATEST = Comparator.comparing((JsonObject a) -> -n(a, "add_time", 0));
    private static final Comparator<JsonObject> POPULAR = Comparator.comparing((JsonObject a) -> -n(a, "views", 0));
    /**
     * Ties in like count go to the higher id. A comment without a likes array cannot be ordered
     * here.
     */
    private static final Comparator<JsonObject> MOST_LIKED = Comparator.comparing((JsonObject c) -> -c.getAsJsonArray("likes").size())
            .thenComparing(NEWEST);

    private JsonObject config() {
        return settings.getAsJsonObject("config");
    }

    private String lang(JsonObject q) {
        String lang = s(q, "lang");
        // The request's lang is accepted only if it equals one of the codes in lang_arr. A null
        // lang matches no code and gives "en".
        for (JsonElement l : config().getAsJsonArray("lang_arr")) {
            if (s(l.getAsJsonObject(), "code").equals(lang)) {
                return lang;
            }
        }
        return "en";
    }

    private List<JsonObject> books(String lang) {
        return where(books, b -> lang.equals(s(b, "lang")));
    }

    private List<JsonObject> chapters(JsonObject b) {
        // Chapters are ordered by numeric no, ascending. A missing or non-integer no counts as 0.
        return sorted(list(b, "chapters"), Comparator.comparing((JsonObject c) -> n(c, "no", 0)));
    }

    private JsonObject bookOfChapter(String chapterId) {
        for (JsonObject b : books) {
            // The first book in seed order that has a chapter with this id.
            if (find(list(b, "chapters"), "id", chapterId) != null) {
                return b;
            }
        }
        return null;
    }

    private String updated(JsonObject b) {
        List<JsonObject> cs = chapters(b);
        // The add_time of the highest-numbered chapter, not necessarily the latest one.
        return cs.isEmpty() ? s(b, "add_time") : s(cs.get(cs.size() - 1), "add_time");
    }

    private List<String> categoryNames(JsonObject b) {
        List<String> names = new ArrayList<>();
        for (String id : strings(b, "categories")) {
            // A category id with no matching category adds a null name.
            names.add(s(find(categories, "id", id), "name"));
        }
        return names;
    }

    /** A BookInfo as the app reads it (also EntityFilterBookInfo: category_list). */
    private JsonObject bookInfo(JsonObject b, JsonObject me) {
        // The deep copy lets chapters and categories be removed and fields overwritten without
        // touching the stored book.
        JsonObject o = b.deepCopy();
        o.remove("chapters");
        o.remove("categories");
        String id = s(b, "id");
        o.addProperty("cover", pic("cover-" + id, s(b, "cover"), 180, 240));
        o.addProperty("url", base + "book/" + id + "/");
        o.addProperty("all_views", s(b, "all_views"));
        // Counts follows by every user, not just the caller.
        o.addProperty("follow_num", String.valueOf(where(follows, f -> id.equals(s(f, "book_id"))).size()));
        o.addProperty("completed", "completed".equals(s(b, "status")) ? "1" : "0");
        o.addProperty("category", String.join(",", strings(b, "categories")));
        o.addProperty("category_str", String.join(",", categoryNames(b)));
        JsonArray names = new JsonArray();
        categoryNames(b).forEach(names::add);
        o.add("category_list", names);
        o.addProperty("tags_str", s(b, "tags"));
        // The same first-letter rule that distinct() and the alphabetic filter use, so filter keys
        // and book values agree.
        o.addProperty("char_index", s(b, "name").substring(0, 1).toUpperCase());
        o.addProperty("make_time", s(b, "add_time"));
        o.addProperty("modify_time", updated(b));
        List<JsonObject> cs = chapters(b);
        if (!cs.isEmpty()) {
            o.addProperty("last_chapter_id", s(cs.get(cs.size() - 1), "id"));
            o.addProperty("last_chapter_title", s(cs.get(cs.size() - 1), "title"));
        }
        o.addProperty("show_ads", n(config(), "show_ads", 0));
        o.addProperty("is_following", me != null && follow(me, id) != null);
        // reading_id is added only for a logged-in user with a history row for this book.
        JsonObject h = me == null ? null : read(me, id);
        if (h != null) {
            o.addProperty("reading_id", s(h, "chapter_id"));
        }
        return o;
    }

    private JsonObject bookList(List<JsonObject> bs, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonObject b : bs) {
            list.add(bookInfo(b, me));
        }
        JsonObject o = ok("ok");
        o.add("list", list);
        o.addProperty("show_ads", n(config(), "show_ads", 0));
        return o;
    }

    private JsonObject filter(String type, Iterable<String> keys, boolean capital) {
        JsonArray data = new JsonArray();
        for (String k : keys) {
            data.add(item(k, capital ? capital(k) : k));
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o;
    }

    private static JsonObject item(String key, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("desc", desc);
        return o;
    }

    private List<String> distinct(List<JsonObject> bs, String key) {
        Set<String> values = new TreeSet<>();
        for (JsonObject b : bs) {
            // char_index is derived from the name instead of being read as a stored field.
            values.add("char_index".equals(key) ? s(b, "name").substring(0, 1).toUpperCase() : s(b, key));
        }
        // The TreeSet leaves the values sorted and without duplicates.
        return new ArrayList<>(values);
    }

    private static JsonObject idOnly(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(c, "id"));
        return o;
    }

    // ---- per user

    private JsonObject follow(JsonObject me, String bookId) {
        for (JsonObject f : follows) {
            if (s(me, "id").equals(s(f, "user_id")) && s(f, "book_id").equals(bookId)) {
                return f;
            }
        }
        return null;
    }

    /** The user's history row of book b (one per book) now names chapterId. */
    private void saveRead(JsonObject me, JsonObject b, String chapterId) {
        // There is at most one history row per user and book. Reading another chapter overwrites
        // chapter_id and add_time instead of adding a row.
        JsonObject h = read(me, s(b, "id"));
        if (h == null) {
            h = new JsonObject();
            h.addProperty("id", id());
            h.addProperty("user_id", s(me, "id"));
            h.addProperty("book_id", s(b, "id"));
            history.add(h);
        }
        h.addProperty("chapter_id", chapterId);
        h.addProperty("add_time", now());
    }

    private JsonObject read(JsonObject me, String bookId) {
        for (JsonObject h : history) {
            if (s(me, "id").equals(s(h, "user_id")) && s(h, "book_id").equals(bookId)) {
                return h;
            }
        }
        return null;
    }

    /** A BookshelfEntity; check_time is its last change: followed, pinned, read or a new chapter. */
    private JsonObject shelf(JsonObject f, JsonObject me) {
        JsonObject b = find(books, "id", s(f, "book_id"));
        JsonObject h = read(me, s(b, "id"));
        // With no history row, the follow's add_time serves as the last read.
        String lastRead = h != null ? s(h, "add_time") : s(f, "add_time");
        // check_time is the latest of the follow's own check_time, the book's last update and the
        // last read. Example: 100, 250 and 200 give 250, and is_update is true because 250 > 200.
        long checked = Math.max(Math.max(n(f, "check_time", 0), Long.parseLong(updated(b))), Long.parseLong(lastRead));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "set_top", "user_id", "book_id", "add_time"}) {
            o.addProperty(k, s(f, k));
        }
        o.addProperty("lang", s(b, "lang"));
        if (h != null) {
            o.addProperty("reading_id", s(h, "chapter_id"));
        }
        o.addProperty("last_time", lastRead);
        o.addProperty("check_time", String.valueOf(checked));
        List<JsonObject> cs = chapters(b);
        o.addProperty("title", cs.isEmpty() ? "" : s(cs.get(cs.size() - 1), "title"));
        o.addProperty("is_update", Long.parseLong(updated(b)) > Long.parseLong(lastRead));
        o.add("info", bookInfo(b, me));
        return o;
    }

    /** A HistoryEntity: the last chapter read of one book. */
    private JsonObject historyEntry(JsonObject h) {
        JsonObject b = find(books, "id", s(h, "book_id"));
        // c is null when the chapter no longer exists. s() then gives null, so the title is null
        // and the URL ends in "null/".
        JsonObject c = find(list(b, "chapters"), "id", s(h, "chapter_id"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "chapter_id", "book_id", "add_time"}) {
            o.addProperty(k, s(h, k));
        }
        o.addProperty("title", s(c, "title"));
        o.addProperty("name", s(b, "name"));
        o.addProperty("author", s(b, "author"));
        o.addProperty("cover", pic("cover-" + s(b, "id"), s(b, "cover"), 180, 240));
        o.addProperty("url", base + "book/" + s(b, "id") + "/" + s(c, "id") + "/");
        o.addProperty("book_url", base + "book/" + s(b, "id") + "/");
        o.addProperty("lang", s(b, "lang"));
        o.addProperty("show_ads", n(config(), "show_ads", 0));
        return o;
    }

    /** A CommentEntity. */
    private JsonObject comment(JsonObject c, JsonObject me) {
        JsonObject b = find(books, "id", s(c, "book_id"));
        JsonObject u = find(users, "id", s(c, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("cmt_id", s(c, "id"));
        o.addProperty("book_id", s(c, "book_id"));
        o.addProperty("book_name", s(b, "name"));
        o.addProperty("book_cover", pic("cover-" + s(b, "id"), s(b, "cover"), 180, 240));
        o.addProperty("user_id", s(u, "id"));
        o.addProperty("user_name", s(u, "user_name"));
        o.addProperty("head_pic", headPic(u));
        o.addProperty("content", s(c, "content"));
        o.addProperty("add_time", s(c, "add_time"));
        JsonArray likes = c.getAsJsonArray("likes");
        o.addProperty("like_num", String.valueOf(likes.size()));
        // is_liked is true only when the caller is logged in and their id is in likes.
        o.addProperty("is_liked", me != null && likes.contains(new JsonPrimitive(s(me, "id"))));
        JsonArray pics = new JsonArray();
        List<String> colours = strings(c, "pics");
        for (int i = 0; i < colours.size(); i++) {
            // Comment pictures are generated 300x200 squares in the listed colours, with an empty
            // tag_id.
            pics.add(fileInfo("", pic("cmt-" + s(c, "id") + "-" + (i + 1), colours.get(i), 300, 200), 300, 200));
        }
        o.add("pic_list", pics);
        return o;
    }

    private JsonObject commentList(List<JsonObject> cs, JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cs) {
            list.add(comment(c, me));
        }
        JsonObject o = ok("ok");
        o.add("list", list);
        return o;
    }

    /** Keeps an upload in memory, served at base + "pic/" + its new name "up<id>.<ext>". */
    private Upload store(Upload f) {
        String name = f.name() == null ? "" : f.name();
        // The extension is taken from the last dot and lowercased, so "Photo.JPG" gives ".jpg". A
        // name without a dot, or no name at all, also gets ".jpg".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        // The stored record keeps the same type and byte array; only the name is new.
        Upload kept = new Upload("up" + id() + ext, f.type(), f.data());
        uploads.put(kept.name(), kept);
        return kept;
    }

    /** The FileInfo of an upload; its tag_id is the id in its name "up<id>.<ext>". */
    private JsonObject fileInfo(Upload f) {
        BufferedImage img = null;
        try {
            img = ImageIO.read(new ByteArrayInputStream(f.data()));
        } catch (IOException ignored) {
            // not a picture ImageIO reads: its sizes stay 0
        }
        // The tag is the text between "up" and the first dot, so "up1007.png" gives "1007". A
        // picture ImageIO cannot read is listed as 0x0.
        return fileInfo(f.name().substring(2, f.name().indexOf('.')), base + "pic/" + f.name(),
                img == null ? 0 : img.getWidth(), img == null ? 0 : img.getHeight());
    }

    /** A FileInfo {tag_id, width, height, thumb_url, middle_url, url}. */
    private static JsonObject fileInfo(String tagId, String url, int w, int h) {
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", tagId);
        o.addProperty("width", String.valueOf(w));
        o.addProperty("height", String.valueOf(h));
        o.addProperty("thumb_url", url);
        o.addProperty("middle_url", url);
        o.addProperty("url", url);
        return o;
    }

    // ---- articles

    private JsonObject articleItem(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(a, "id"));
        o.addProperty("title", s(a, "title"));
        o.addProperty("main_pic", pic("art-" + s(a, "id"), s(a, "pic"), 320, 180));
        o.addProperty("add_time", s(a, "add_time"));
        return o;
    }

    private JsonArray articleList(List<JsonObject> as) {
        JsonArray list = new JsonArray();
        for (JsonObject a : as) {
            list.add(articleItem(a));
        }
        return list;
    }

    // ---- helpers

    private String pic(String label, String colour, int w, int h) {
        // picture() parses these names with SOLID. A picture is served only when colour is six hex
        // digits and each size has at most four digits.
        return base + "pic/" + label + "_" + colour + "_" + w + "x" + h + ".png";
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        // Unix time in whole seconds, as a string.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static JsonObject ok(String msg) {
        // Success is an err with code "success", so isOk can test any answer.
        return err("success", msg);
    }

    static JsonObject err(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        return o;
    }

    private static boolean isOk(JsonObject o) {
        return "success".equals(s(o, "error_code"));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Primitives are read as text, while arrays and objects become their JSON text. A missing
        // key, a JSON null or a null object gives null.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k, int def) {
        try {
            // Any failure, such as null, "12.5" or an overflow, gives def instead of throwing.
            return Integer.parseInt(s(o, k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String lower(String v) {
        return v == null ? null : v.trim().toLowerCase();
    }

    private static String capital(String v) {
        return v.isEmpty() ? v : v.substring(0, 1).toUpperCase() + v.substring(1);
    }

    private static List<String> csv(String v) {
        // The text is split on commas and each part trimmed, so "1, 2" gives ["1","2"]. Empty
        // inner parts remain as "".
        return empty(v) ? new ArrayList<>() : Arrays.stream(v.split(",")).map(String::trim).collect(Collectors.toList());
    }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o != null && o.has(k)) {
            o.getAsJsonArray(k).forEach(e -> l.add(e.getAsJsonObject()));
        }
        return l;
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o != null && o.has(k)) {
            o.getAsJsonArray(k).forEach(e -> l.add(e.getAsString()));
        }
        return l;
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) {
            // A null value matches nothing, so lookups with a missing request field return null.
            if (v != null && v.equals(s(o, k))) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static List<JsonObject> sorted(List<JsonObject> l, Comparator<JsonObject> c) {
        return l.stream().sorted(c).collect(Collectors.toList());
    }

    private static <T> List<T> first(List<T> l, int n) {
        // n is clamped to the list size, and a negative n to 0. The result is a view of l.
        return l.subList(0, Math.max(0, Math.min(n, l.size())));
    }

    /** page (from 1) and page_size (or limit), 20 a page by default. */
    private static <T> List<T> page(List<T> l, JsonObject q) {
        // The size comes from page_size, else limit, else 20. A page below 1 counts as 1. Example:
        // page 3 with size 20 starts at index 40.
        int size = n(q, "page_size", n(q, "limit", 20)), from = (Math.max(1, n(q, "page", 1)) - 1) * size;
        // A page past the end, or a size of 0 or less, gives an empty list.
        return from >= l.size() || size <= 0 ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    /** Newest first, the page_size items after pre_id (the last id already shown; absent: from the top). */
    private static List<JsonObject> after(List<JsonObject> l, JsonObject q) {
        // Without pre_id every item qualifies. Otherwise only ids strictly below it count, so
        // pre_id 1005 continues with 1004 and lower, at most page_size (default 20) items.
        int pre = n(q, "pre_id", Integer.MAX_VALUE);
        return first(sorted(where(l, o -> n(o, "id", 0) < pre), NEWEST), n(q, "page_size", 20));
    }
}
