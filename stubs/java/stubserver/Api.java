/* Stand-in for the app's servers: the work behind StubServer, driven by stubs/server-data.
 *
 * Each JSON file there but routes.json and sets.json is a collection (or, config.json, an object)
 * loaded into memory; sets.json seeds the named sets (likes, follows, favourites, subscriptions...)
 * that the requests change and later reads show (a set named with a final "@" is the asking user's own,
 * seeded as name@username). routes.json holds "templates" and "routes". A
 * route answers the requests whose path ends with its "p" (so any host prefix passes; "{x}" takes a
 * segment as parameter x, "?k=v" also asks for a parameter value ("?k=*": any), the longest match wins; "m" names
 * the method). Its envelope "e" is "w" ({code, msg, data}, the default), "c" ({success, status,
 * message}), "s" ({success, message, ...the answer's fields}) or "r" (the answer as it is). Then:
 *   auth: refuse when nobody is signed in; verify: refuse unless the phone's code is given ("given":
 *     only when a phone is sent; "token": the code comes back as the "token" that an earlier check
 *     answered); codes for an account (username, phone or email) go to the account's phone;
 *   from: a collection, filtered by "where" {field: value, a list field matching any, comma or JSON-list values
 *     any of; "!field": not matching}, "q" (the parameter holding a keyword), "in" (the keys, "id" field, in a set; "!set":
 *     not in it), "during" (the parameter holding {"year": "2024", "month": [6, 7]}: the items whose
 *     "date" field, "yyyy-MM-dd...", falls in those months), "ended" (the parameter whose value 1 keeps the
 *     items whose "date" is today or later, 2 those before); "one": the parameter naming one item by
 *     its "id" field (missing: an error); "own": what the route changes on the item goes on the asking
 *     user's own copy of it, which that user's later reads show;
 *     else a page by the "page" and "size" parameters ("size0" the default size; "cursor": the
 *     parameter holding the offset instead); "sort": the parameter whose value 1 orders the items
 *     by the number in field "by" from the smallest, 2 from the largest (other values: as stored); "rank":
 *     the parameter naming a number field of each item's answer ("each"), which orders them from the largest;
 *   do: set (the keys "k", "a:1,b:0" or "a,b", go in or out of "set" by "on" against "is" or the
 *     usual on-words; "off", "replace"; "reward": points the signed-in user gains, in "points" and
 *     "points_today", when a key newly goes in), add (the "item" template into collection "to"), put (the
 *     "item" fields onto the item read), del (from "to" the item whose id is "k"), judge (answer "a"
 *     against the item's "right" field; the user's own sets from_done@, from_right@, from_wrong@ keep
 *     it), code (send a code to the phone), verify, login, register, passwd, logout, phone (binds the
 *     phone to the account); grade: the parameter holding survey
 *     answers to score against the item;
 *   check: an expression (a list: any one) that must hold, else the error "fail" (with the status
 *     "failStatus" in the "c" envelope);
 *   out / each: the answer's template and the template of each item (default "$list" or "$item");
 *   redirect: instead, the answer is a 302 to this template's address (on an error a 403), with no body.
 * In templates "@name" is a named template, "{$x}" puts a value into a string, and "$..." computes:
 * $list $item $total $page $size $more $next $now $time $date $token $temp $host $user[.f] $p.param $i.param
 * $json.param $pick.param.key $any.expr,expr $with.param.coll $split.param $d.file[.path] $. $.field $num.field $has.set[.field] $is.set[.field]
 * $add.set.field $count.set[.field] $sum.coll.field $less.field.coll.param.off $yes.expr $in.param.field $join.coll.field[.mine[.template]] $njoin... $one... $find.coll[.template];
 * a key "*" merges its object into the one being built. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    private static final List<String> ON = Arrays.asList("1", "true", "add", "on", "follow", "like", "collect", "subscribe", "favorite");

    private final Map<String, JsonElement> data = new HashMap<>();
    private final JsonArray routes;
    private final JsonObject templates;
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, Map<JsonObject, JsonObject>> copies = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> temps = new HashMap<>();
    private final Random random = new Random();
    private String session;
    private Ctx asking;

    Api(File dir) throws IOException {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data in " + dir);
        }
        for (File f : files) {
            data.put(f.getName().replace(".json", ""), parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
        JsonObject table = data.remove("routes").getAsJsonObject();
        routes = table.getAsJsonArray("routes");
        templates = table.getAsJsonObject("templates");
        JsonElement seed = data.remove("sets");
        if (seed != null) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().entrySet()) {
                for (JsonElement k : e.getValue().getAsJsonArray()) {
                    set(e.getKey()).add(k.getAsString());
                }
            }
        }
    }

    static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    void addToSet(String name, String key) {
        set(name).add(key);
    }

    String sentCode(String phone) {
        return codes.get(phone);
    }

    /** The answer to one request, or null when no route matches. */
    JsonElement answer(String method, String path, Map<String, String> params, Map<String, String> headers) {
        JsonObject route = match(method, path, params);
        if (route == null) {
            return null;
        }
        Ctx c = new Ctx(route, params);
        asking = c;
        c.host = headers.get("host");
        String token = headers.get("dxy-auth-token") != null ? headers.get("dxy-auth-token") : params.get("token");
        // the user that the app names: its "app-v-user" header, else the "u" parameter of the SSO-side services
        String name = headers.get("app-v-user") != null ? headers.get("app-v-user") : params.get("u");
        JsonObject named = account(name);
        c.user = account(token != null && tokens.containsKey(token) ? tokens.get(token) : named != null ? name : session);
        String error = route.has("auth") && c.user == null ? "请先登录" : route.has("verify") && !codeOk(c)
                && (!"given".equals(str(route, "verify", null)) || first(c, "phone", "mobile") != null) ? "验证码错误" : null;
        if (error == null && route.has("from")) {
            error = read(c);
        }
        if (error == null) {
            error = act(c);
        }
        if (error == null && route.has("grade")) {
            grade(c, c.params.get(route.get("grade").getAsString()));
        }
        if (error == null && route.has("check") && !any(ev(route.get("check"), c, c.item))) {
            error = str(route, "fail", "操作失败");
        }
        if (route.has("redirect")) {
            JsonObject moved = new JsonObject();
            moved.addProperty("$status", error == null ? 302 : 403);
            if (error == null) {
                moved.add("$location", ev(route.get("redirect"), c, c.item));
            }
            return moved;
        }
        String env = str(route, "e", "w");
        JsonObject o = new JsonObject();
        if (error != null) {
            if (env.equals("w") || env.equals("r")) {
                o.addProperty("code", 1);
                o.addProperty("msg", error);
            }
            if (!env.equals("w")) {
                o.addProperty("success", false);
                o.addProperty("message", error);
                o.addProperty(env.equals("c") ? "status" : "error", route.has("failStatus") && error.equals(str(route, "fail", null)) ? route.get("failStatus").getAsInt() : 1);
            }
            return o;
        }
        JsonElement out = route.has("out") ? ev(route.get("out"), c, c.item)
                : c.one ? ev(each(c), c, c.item) : c.list != null ? ev(new JsonPrimitive("$list"), c, null) : JsonNull.INSTANCE;
        switch (env) {
            case "w":
                o.addProperty("code", 0);
                o.addProperty("msg", str(route, "msg", "ok"));
                o.add("data", out);
                return o;
            case "c":
                o.addProperty("success", true);
                o.addProperty("status", 200);
                o.add("message", out.isJsonNull() ? new JsonPrimitive(str(route, "msg", "ok")) : out);
                return o;
            case "s":
                o.addProperty("success", true);
                o.addProperty("message", str(route, "msg", "ok"));
                if (out.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : out.getAsJsonObject().entrySet()) {
                        o.add(e.getKey(), e.getValue());
                    }
                }
                return o;
            default:
                return out;
        }
    }

    private JsonObject match(String method, String path, Map<String, String> params) {
        String[] segs = path.replaceAll("^/+|/+$", "").split("/+");
        JsonObject best = null;
        int bestScore = -1;
        Map<String, String> bestVars = null;
        for (JsonElement r : routes) {
            JsonObject route = r.getAsJsonObject();
            if (route.has("m") && !route.get("m").getAsString().equalsIgnoreCase(method)) {
                continue;
            }
            String[] pq = route.get("p").getAsString().split("\\?", 2);
            String[] pat = pq[0].split("/");
            if (pat.length > segs.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            int score = route.has("m") ? 1 : 0;
            for (int i = 0; i < pat.length && score >= 0; i++) {
                String p = pat[pat.length - 1 - i];
                String s = segs[segs.length - 1 - i];
                if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), s);
                } else if (p.equals(s)) {
                    score += 4;
                } else {
                    score = -1;
                }
            }
            for (String kv : pq.length > 1 && score >= 0 ? pq[1].split("&") : new String[0]) {
                String[] k = kv.split("=", 2);
                if (k[1].equals("*") ? params.get(k[0]) == null || params.get(k[0]).isEmpty() : !k[1].equals(params.get(k[0]))) {
                    score = -1;
                    break;
                }
                score += 2;
            }
            if (score > bestScore) {
                best = route;
                bestScore = score;
                bestVars = vars;
            }
        }
        if (best != null) {
            params.putAll(bestVars);
        }
        return best;
    }

    /** The route's action ("do"), run on what the read found: returns an error text, or null. */
    private String act(Ctx c) {
        JsonObject r = c.route;
        String phone = first(c, "phone", "mobile", "username", "account");
        switch (str(r, "do", "")) {
            case "set":
                Set<String> set = set(r.get("set").getAsString());
                String on = r.has("on") ? text(ev(r.get("on"), c, null)) : null;
                if (r.has("replace")) {
                    set.clear();
                }
                List<String> ons = r.has("is") ? Arrays.asList(r.get("is").getAsString().split(",")) : ON;
                String keys = text(ev(r.get("k"), c, c.item));
                for (String k : (keys == null ? "" : keys).replaceAll("[\\[\\]\\s\"]", "").split(",")) {
                    String[] kv = k.split(":", 2);
                    String v = kv.length > 1 ? kv[1] : on;
                    if (kv[0].isEmpty()) {
                        continue;
                    }
                    if (r.has("off") || (v != null && !ons.contains(v.toLowerCase()))) {
                        set.remove(kv[0]);
                    } else if (set.add(kv[0]) && r.has("reward") && c.user != null) {
                        for (String f : new String[]{"points", "points_today"}) {
                            c.user.addProperty(f, (c.user.has(f) ? c.user.get(f).getAsInt() : 0) + r.get("reward").getAsInt());
                        }
                    }
                }
                return null;
            case "add":
                JsonArray to = coll(r.get("to").getAsString());
                JsonObject item = ev(r.get("item"), c, c.item).getAsJsonObject();
                int id = 0;
                for (JsonElement e : to) {
                    id = Math.max(id, e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsInt() : 0);
                }
                item.addProperty("id", id + 1);
                JsonArray grown = new JsonArray();
                grown.add(item);
                grown.addAll(to);
                data.put(r.get("to").getAsString(), grown);
                c.item = item;
                return null;
            case "put":
                for (Map.Entry<String, JsonElement> e : ev(r.get("item"), c, c.item).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        c.item.add(e.getKey(), e.getValue());
                    }
                }
                return null;
            case "del":
                JsonArray kept = new JsonArray();
                String gone = text(ev(r.get("k"), c, c.item));
                for (JsonElement e : coll(r.get("to").getAsString())) {
                    if (!matches(e.getAsJsonObject().get(str(r, "id", "id")), gone)) {
                        kept.add(e);
                    }
                }
                data.put(r.get("to").getAsString(), kept);
                return null;
            case "judge":
                // the answer against the item's right one (letters in any order); kept on the item
                // (the user's own copy on an "own" route), its key in the user's own sets
                String given = text(ev(r.get("a"), c, c.item));
                String right = str(c.item, r.get("right").getAsString(), "");
                boolean ok = given != null && letters(given).equals(letters(right));
                c.item.addProperty("answered", true);
                c.item.addProperty("userAnswer", given);
                c.item.addProperty("answerRight", ok);
                c.item.addProperty("voteTime", text(ev(new JsonPrimitive("$time"), c, null)));
                String from = r.get("from").getAsString();
                String key = text(c.item.get(str(r, "id", "id")));
                set(from + "_done@").add(key);
                set(from + (ok ? "_right@" : "_wrong@")).add(key);
                set(from + (ok ? "_wrong@" : "_right@")).remove(key);
                return null;
            case "code":
                if (phone == null || phone.isEmpty()) {
                    return "请输入手机号";
                }
                // a code for an account goes to the account's phone; the account is the item read
                c.item = account(phone);
                phone = phoneOf(phone);
                codes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                System.out.println("stub server: code " + codes.get(phone) + " sent to " + phone);
                return null;
            case "verify":
                return codeOk(c) ? null : "验证码错误";
            case "login":
                String code = first(c, "code", "phoneCode");
                String pwd = first(c, "password", "passwd", "pwd");
                JsonObject who = account(phone);
                if (who == null || (code != null ? !code.equals(codes.get(phoneOf(phone)))
                        : pwd == null || !pwd.equals(str(who, "password", null)))) {
                    return code != null && who != null ? "验证码错误" : "用户名或密码错误";
                }
                if (!who.has("phone")) {
                    // an account without a phone is completed first: a tempToken instead of a session
                    c.temp = Long.toHexString(random.nextLong());
                    temps.put(c.temp, who.get("username").getAsString());
                    c.user = who;
                    return null;
                }
                return signIn(c, who);
            case "register":
                if (account(phone) != null) {
                    return "该手机号已注册";
                }
                JsonObject acct = new JsonObject();
                acct.addProperty("username", phone);
                acct.addProperty("nickname", phone);
                acct.addProperty("phone", phone);
                acct.addProperty("password", first(c, "password", "passwd"));
                coll("accounts").add(acct);
                return signIn(c, acct);
            case "passwd":
                JsonObject of = c.user != null && phone == null ? c.user : account(phone);
                String next = first(c, "passwd", "newPassword", "password", "newpwd");
                if (of == null || next == null) {
                    return "账号不存在";
                }
                String old = first(c, "oldPassword", "oldpwd");
                if (old != null && !old.equals(str(of, "password", null))) {
                    return "原密码错误";
                }
                of.addProperty("password", next);
                return null;
            case "phone":
                // the phone goes to the account that a login's tempToken names (which then signs
                // in), or else to the signed-in one
                String temp = first(c, "tempToken");
                JsonObject owner = temp != null ? account(temps.get(temp)) : c.user;
                JsonObject holder = account(phone);
                if (owner == null) {
                    return "请先登录";
                }
                if (holder != null && holder != owner) {
                    return "该手机号已注册";
                }
                owner.addProperty("phone", phone);
                return temp != null ? signIn(c, owner) : null;
            case "logout":
                // the user that the request's token names, else the last one signed in
                String leaving = c.user != null ? c.user.get("username").getAsString() : session;
                tokens.values().removeIf(name -> name.equals(leaving));
                if (leaving != null && leaving.equals(session)) {
                    session = null;
                }
                c.user = null;
                return null;
            default:
                return null;
        }
    }

    /** Whether the code given is the one last sent to the phone (or account) given. */
    private boolean codeOk(Ctx c) {
        String sent = codes.get(phoneOf(first(c, "phone", "mobile", "username", "account")));
        return sent != null && sent.equals("token".equals(str(c.route, "verify", null)) ? first(c, "token") : first(c, "code", "phoneCode"));
    }

    /** The phone of the account that the name (username, phone or email) names; else the name. */
    private String phoneOf(String name) {
        JsonObject who = account(name);
        return who != null && who.has("phone") ? who.get("phone").getAsString() : name;
    }

    private static String letters(String answer) {
        char[] a = answer.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "").toCharArray();
        Arrays.sort(a);
        return new String(a);
    }

    private String signIn(Ctx c, JsonObject who) {
        c.token = Long.toHexString(random.nextLong());
        session = who.get("username").getAsString();
        tokens.put(c.token, session);
        c.user = who;
        return null;
    }

    /** Reads the route's collection: filter, search, membership, paging or one item by key. */
    private String read(Ctx c) {
        JsonObject r = c.route;
        JsonArray all = new JsonArray();
        String keyword = r.has("q") ? c.params.get(r.get("q").getAsString()) : null;
        String in = str(r, "in", null);
        int ended = r.has("ended") ? c.num(r.get("ended").getAsString(), 0) : 0;
        String today = ended > 0 ? text(ev(new JsonPrimitive("$date"), c, null)) : null;
        next:
        for (JsonElement e : coll(r.get("from").getAsString())) {
            JsonObject item = mine(e.getAsJsonObject(), r.has("own"));
            if (r.has("where")) {
                for (Map.Entry<String, JsonElement> w : r.getAsJsonObject("where").entrySet()) {
                    String want = text(ev(w.getValue(), c, null));
                    boolean not = w.getKey().startsWith("!");
                    if (want != null && !want.isEmpty() && !want.equals("0") && matches(item.get(w.getKey().substring(not ? 1 : 0)), want) == not) {
                        continue next;
                    }
                }
            }
            if (in != null && in.startsWith("!") == set(in.replace("!", "")).contains(text(item.get(str(r, "id", "id"))))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !item.toString().toLowerCase().contains(keyword.toLowerCase())) {
                continue;
            }
            if (r.has("during") && c.params.get(r.get("during").getAsString()) != null && !during(item, str(r, "date", "date"), c.params.get(r.get("during").getAsString()))) {
                continue;
            }
            if (ended > 0 && (str(item, str(r, "date", "date"), "").compareTo(today) < 0) != (ended == 2)) {
                continue;
            }
            all.add(item);
        }
        if (in != null && !in.startsWith("!")) {
            List<String> order = new ArrayList<>(set(in));
            List<JsonElement> sorted = new ArrayList<>();
            all.forEach(sorted::add);
            sorted.sort(Comparator.comparingInt(e -> order.indexOf(text(e.getAsJsonObject().get(str(r, "id", "id"))))));
            all = new JsonArray();
            sorted.forEach(all::add);
        }
        if (r.has("one")) {
            c.one = true;
            String want = c.params.get(r.get("one").getAsString());
            for (JsonElement e : all) {
                if (matches(e.getAsJsonObject().get(str(r, "id", "id")), want)) {
                    c.item = e.getAsJsonObject();
                    return null;
                }
            }
            return "内容不存在";
        }
        String sort = r.has("sort") ? c.params.get(r.get("sort").getAsString()) : null;
        String rank = r.has("rank") ? c.params.get(r.get("rank").getAsString()) : null;
        Comparator<JsonElement> order = null;
        if ("1".equals(sort) || "2".equals(sort)) {
            String by = r.get("by").getAsString();
            order = Comparator.comparingDouble(e -> e.getAsJsonObject().has(by) ? e.getAsJsonObject().get(by).getAsDouble() : 0);
            order = "2".equals(sort) ? order.reversed() : order;
        } else if (rank != null) {
            order = Comparator.comparingDouble(e -> -ev(each(c), c, e.getAsJsonObject()).getAsJsonObject().get(rank).getAsDouble());
        }
        if (order != null) {
            List<JsonElement> sorted = new ArrayList<>();
            all.forEach(sorted::add);
            sorted.sort(order);
            all = new JsonArray();
            sorted.forEach(all::add);
        }
        c.total = all.size();
        int size = r.has("size") ? c.num(r.get("size").getAsString(), r.has("size0") ? r.get("size0").getAsInt() : 10)
                : r.has("size0") ? r.get("size0").getAsInt() : all.size();
        size = Math.max(size, 1);
        int start;
        if (r.has("cursor") && c.num(r.get("cursor").getAsString(), 0) > 0) {
            start = c.num(r.get("cursor").getAsString(), 0);
            c.page = start / size + 1;
        } else {
            c.page = r.has("page") ? Math.max(1, c.num(r.get("page").getAsString(), 1)) : 1;
            start = (c.page - 1) * size;
        }
        c.size = size;
        c.list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) {
            c.list.add(all.get(i));
        }
        c.next = Math.min(all.size(), start + size);
        c.item = c.list.size() > 0 ? c.list.get(0).getAsJsonObject() : null;
        return null;
    }

    /** Whether the item's date field ("yyyy-MM-dd...") is in the year and months of the JSON given. */
    private static boolean during(JsonObject item, String field, String json) {
        String date = str(item, field, "");
        JsonObject when = parse(json).getAsJsonObject();
        if (date.length() < 7 || (when.has("year") && !date.startsWith(when.get("year").getAsString()))) {
            return false;
        }
        if (!when.has("month")) {
            return true;
        }
        for (JsonElement m : when.getAsJsonArray("month")) {
            if (Integer.parseInt(date.substring(5, 7)) == m.getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonElement field, String want) {
        if (field == null || field.isJsonNull() || want == null) {
            return false;
        }
        for (String w : want.replaceAll("[\\[\\]\" ]", "").split(",")) {
            if (field.isJsonArray()) {
                for (JsonElement e : field.getAsJsonArray()) {
                    if (text(e).equals(w)) {
                        return true;
                    }
                }
            } else if (text(field).equals(w)) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlap(JsonElement field, JsonArray mine) {
        for (JsonElement m : mine) {
            if (matches(field, text(m))) {
                return true;
            }
        }
        return false;
    }

    private static boolean any(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (truthy(x)) {
                    return true;
                }
            }
            return false;
        }
        return truthy(e);
    }

    private static boolean truthy(JsonElement e) {
        String t = text(e);
        return t != null && !t.isEmpty() && !t.equals("false") && !t.equals("0");
    }

    /**
     * Grades the answers (JSON [{"id":question,"value":["1","3"]}], options counted from 1)
     * against the item's questions ("content": [{"id", "score", "content": {"options": [{"correct":
     * "1"}]}}]): a question scores when the chosen options are exactly the correct ones. The score
     * and the answers stay on the item read (the user's own copy on an "own" route).
     */
    private void grade(Ctx c, String answers) {
        JsonObject item = c.item;
        if (item == null || answers == null) {
            return;
        }
        int score = 0;
        int total = 0;
        JsonArray given = parse(answers).getAsJsonArray();
        for (JsonElement q : item.getAsJsonArray("content")) {
            JsonObject question = q.getAsJsonObject();
            int worth = question.has("score") ? question.get("score").getAsInt() : 1;
            total += worth;
            Set<String> right = new LinkedHashSet<>();
            JsonArray options = question.getAsJsonObject("content").getAsJsonArray("options");
            for (int i = 0; i < options.size(); i++) {
                if (truthy(options.get(i).getAsJsonObject().get("correct"))) {
                    right.add(String.valueOf(i + 1));
                }
            }
            for (JsonElement a : given) {
                if (text(a.getAsJsonObject().get("id")).equals(text(question.get("id")))) {
                    Set<String> chosen = new LinkedHashSet<>();
                    a.getAsJsonObject().getAsJsonArray("value").forEach(v -> chosen.add(v.getAsString()));
                    score += chosen.equals(right) ? worth : 0;
                }
            }
        }
        item.addProperty("correct_score", score);
        item.addProperty("total_score", total);
        item.addProperty("answered", true);
        item.add("answer", given);
        item.addProperty("submit_time", text(ev(new JsonPrimitive("$time"), c, null)));
    }

    private JsonElement each(Ctx c) {
        return c.route.has("each") ? c.route.get("each") : new JsonPrimitive("$.");
    }

    /** Evaluates a template: "$..." strings are computed, objects and arrays are walked. */
    private JsonElement ev(JsonElement t, Ctx c, JsonObject item) {
        if (t == null) {
            return JsonNull.INSTANCE;
        }
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) {
                JsonElement v = ev(e.getValue(), c, item);
                if (e.getKey().equals("*") && v.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> m : v.getAsJsonObject().entrySet()) {
                        o.add(m.getKey(), m.getValue());
                    }
                } else if (!e.getKey().equals("*")) {
                    o.add(e.getKey(), v);
                }
            }
            return o;
        }
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) {
                a.add(ev(e, c, item));
            }
            return a;
        }
        if (!t.isJsonPrimitive() || !t.getAsJsonPrimitive().isString()) {
            return t;
        }
        String x = t.getAsString();
        if (x.contains("{$")) {
            Matcher m = Pattern.compile("\\{(\\$[^}]*)}").matcher(x);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String v = text(ev(new JsonPrimitive(m.group(1)), c, item));
                m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
            }
            return new JsonPrimitive(m.appendTail(sb).toString());
        }
        if (x.startsWith("@") && templates.has(x.substring(1))) {
            return ev(templates.get(x.substring(1)), c, item);
        }
        if (!x.startsWith("$")) {
            return t;
        }
        String[] p = x.split("\\.", 3);
        String arg = p.length > 1 ? p[1] : "";
        switch (p[0]) {
            case "$list":
                JsonArray list = new JsonArray();
                for (JsonElement e : c.list == null ? new JsonArray() : c.list) {
                    list.add(ev(each(c), c, e.getAsJsonObject()));
                }
                return list;
            case "$item":
                return c.item == null ? JsonNull.INSTANCE : ev(each(c), c, c.item);
            case "$total":
                return new JsonPrimitive(c.total);
            case "$page":
                return new JsonPrimitive(c.page);
            case "$size":
                return new JsonPrimitive(c.size);
            case "$more":
                return new JsonPrimitive(c.next < c.total);
            case "$next":
                return new JsonPrimitive(c.next);
            case "$host":
                // the address this request came to, as the base of links back to the stand-in
                return c.host == null ? JsonNull.INSTANCE : new JsonPrimitive("http://" + c.host + "/");
            case "$now":
                return new JsonPrimitive(System.currentTimeMillis());
            case "$time":
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            case "$date":
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
            case "$json":
                try {
                    return parse(c.params.get(arg));
                } catch (RuntimeException e) {
                    return JsonNull.INSTANCE;
                }
            case "$with":
                // $with.param.coll: the JSON list in the parameter, each entry laid over the item of
                // coll with the same id (e.g. prescribed doses over the medicines they name)
                JsonElement given = ev(new JsonPrimitive("$json." + arg), c, item);
                if (!given.isJsonArray()) {
                    return given;
                }
                JsonArray laid = new JsonArray();
                for (JsonElement g : given.getAsJsonArray()) {
                    JsonObject over = new JsonObject();
                    for (JsonElement e : coll(p[2])) {
                        if (g.isJsonObject() && matches(e.getAsJsonObject().get("id"), text(g.getAsJsonObject().get("id")))) {
                            over = e.getAsJsonObject().deepCopy();
                        }
                    }
                    for (Map.Entry<String, JsonElement> e : g.getAsJsonObject().entrySet()) {
                        over.add(e.getKey(), e.getValue());
                    }
                    laid.add(over);
                }
                return laid;
            case "$temp":
                return c.temp == null ? JsonNull.INSTANCE : new JsonPrimitive(c.temp);
            case "$token":
                return c.token == null ? JsonNull.INSTANCE : new JsonPrimitive(c.token);
            case "$user":
                if (c.user == null) {
                    return JsonNull.INSTANCE;
                }
                JsonObject u = c.user.deepCopy();
                u.remove("password");
                return p.length > 1 ? path(u, x.substring(6)) : u;
            case "$p":
                return c.params.get(arg) == null ? JsonNull.INSTANCE : new JsonPrimitive(c.params.get(arg));
            case "$i":
                return new JsonPrimitive(c.num(arg, 0));
            case "$d":
                JsonElement d = data.get(arg);
                return d == null ? JsonNull.INSTANCE : p.length > 2 ? path(d, p[2]) : d.deepCopy();
            case "$":
                return item == null ? JsonNull.INSTANCE : x.equals("$.") ? item.deepCopy() : path(item, x.substring(2));
            case "$has":
            case "$is":
                String key = item == null ? null : text(item.get(p.length > 2 ? p[2] : str(c.route, "id", "id")));
                if (item == null) {
                    key = text(ev(c.route.get("k"), c, c.item));
                }
                boolean has = set(arg).contains(key);
                return p[0].equals("$has") ? new JsonPrimitive(has) : new JsonPrimitive(has ? 1 : 0);
            case "$num":
                String n = text(ev(new JsonPrimitive("$." + arg), c, item));
                double v = "true".equals(n) ? 1 : "false".equals(n) || n == null ? 0 : Double.parseDouble(n);
                return v == Math.rint(v) ? new JsonPrimitive((long) v) : new JsonPrimitive(v);
            case "$any":
                // $any.expr,expr: whether any of the expressions ("$" + each) gives a value
                for (String one : x.substring(5).split(",")) {
                    if (truthy(ev(new JsonPrimitive("$" + one), c, item))) {
                        return new JsonPrimitive(true);
                    }
                }
                return new JsonPrimitive(false);
            case "$pick":
                // $pick.param.key: the values under key anywhere in the JSON of the parameter
                JsonArray picked = new JsonArray();
                pick(ev(new JsonPrimitive("$json." + arg), c, item), p[2], picked);
                return picked;
            case "$yes":
                // $yes.expr: 1 when the expression ("$" + expr, e.g. user.phone) gives a value, else 0
                return new JsonPrimitive(truthy(ev(new JsonPrimitive("$" + x.substring(5)), c, item)) ? 1 : 0);
            case "$less":
                // $less.field.coll.param.off: this item's field less the field "off" of the coll item
                // that the parameter names by id (none: nothing off), as money
                String[] l = p[2].split("\\.");
                double less = 0;
                for (JsonElement e : coll(l[0])) {
                    less = matches(e.getAsJsonObject().get("id"), c.params.get(l[1])) ? e.getAsJsonObject().get(l[2]).getAsDouble() : less;
                }
                double price = item == null || !item.has(arg) ? 0 : item.get(arg).getAsDouble();
                return new JsonPrimitive(String.format(Locale.ROOT, "%.2f", Math.max(0, price - less)));
            case "$split":
                JsonArray parts = new JsonArray();
                String whole = c.params.get(arg);
                for (String part : whole == null || whole.isEmpty() ? new String[0] : whole.split(",")) {
                    parts.add(part);
                }
                return parts;
            case "$one":
            case "$join":
            case "$njoin":
                // $join.coll.field[.mine]: the items of coll whose field matches this item's mine (id)
                String[] f = p[2].split("\\.");
                JsonElement mine = item == null ? null : item.get(f.length > 1 ? f[1] : str(c.route, "id", "id"));
                JsonArray joined = new JsonArray();
                for (JsonElement e : coll(arg)) {
                    if (mine != null && !e.equals(item) && (mine.isJsonArray() ? overlap(e.getAsJsonObject().get(f[0]), mine.getAsJsonArray())
                            : matches(e.getAsJsonObject().get(f[0]), text(mine)))) {
                        joined.add(f.length > 2 ? ev(templates.get(f[2]), c, e.getAsJsonObject()) : e.deepCopy());
                    }
                }
                return p[0].equals("$join") ? joined : p[0].equals("$njoin") ? new JsonPrimitive(joined.size())
                        : joined.size() > 0 ? joined.get(0) : JsonNull.INSTANCE;
            case "$find":
            case "$over":
                // $find.coll[.template]: the items of coll that hold the route's keyword ("q"), the
                // first "top" of them; $over.coll: whether more than "top" hold it
                String word = c.params.get(str(c.route, "q", "keyword"));
                int top = c.route.has("top") ? c.route.get("top").getAsInt() : Integer.MAX_VALUE;
                JsonArray found = new JsonArray();
                int hits = 0;
                for (JsonElement e : coll(arg)) {
                    if ((word == null || e.toString().toLowerCase().contains(word.toLowerCase())) && hits++ < top) {
                        found.add(p.length > 2 ? ev(templates.get(p[2]), c, e.getAsJsonObject()) : e.deepCopy());
                    }
                }
                return p[0].equals("$over") ? new JsonPrimitive(hits > top) : found;
            case "$add":
                // $add.set.field: this item's field plus one when the item is in the set (a set named
                // with "@": plus one for each user's own set that holds it)
                JsonElement base = item == null ? null : item.get(p[2]);
                String id = item == null ? null : text(item.get(str(c.route, "id", "id")));
                int in = 0;
                for (Map.Entry<String, Set<String>> e : sets.entrySet()) {
                    in += (arg.endsWith("@") ? e.getKey().startsWith(arg) : e.getKey().equals(arg)) && e.getValue().contains(id) ? 1 : 0;
                }
                return new JsonPrimitive((base == null || base.isJsonNull() ? 0 : base.getAsInt()) + in);
            case "$newer":
                // $newer.param.file.path: whether the number at the data path is above the parameter's
                JsonElement latest = path(data.get(p[2].split("\\.", 2)[0]), p[2].split("\\.", 2)[1]);
                return new JsonPrimitive(latest.isJsonPrimitive() && latest.getAsDouble() > c.num(arg, 0));
            case "$count":
                // $count.set[.field]: the set's size; with a field, the set named by the set and
                // this item's field (an "@" set: the own set of the user the item names)
                return new JsonPrimitive(set(p.length > 2 && item != null ? arg + text(item.get(p[2])) : arg).size());
            case "$sum":
                // $sum.coll.field: the field summed over the collection's items (missing: 0)
                long sum = 0;
                for (JsonElement e : coll(arg)) {
                    JsonObject o = mine(e.getAsJsonObject(), false);
                    sum += o.has(p[2]) ? o.get(p[2]).getAsLong() : 0;
                }
                return new JsonPrimitive(sum);
            case "$in":
                // $in.param.field: whether the request's parameter is one of this item's field values
                return new JsonPrimitive(item != null && matches(item.get(p[2]), c.params.get(arg)));
            default:
                return t;
        }
    }

    /** A dotted path into an element; a number on an array keeps its first N items, a name reads its first item's field. */
    private static JsonElement path(JsonElement e, String path) {
        for (String k : path.split("\\.")) {
            if (e == null || e.isJsonNull()) {
                return JsonNull.INSTANCE;
            }
            if (e.isJsonArray() && k.matches("\\d+")) {
                JsonArray a = new JsonArray();
                for (int i = 0; i < Math.min(Integer.parseInt(k), e.getAsJsonArray().size()); i++) {
                    a.add(e.getAsJsonArray().get(i));
                }
                e = a;
            } else {
                e = e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : e;
                e = e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
            }
        }
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    private static void pick(JsonElement e, String key, JsonArray out) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> pick(x, key, out));
        } else if (e.isJsonObject() && e.getAsJsonObject().has(key)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v.isJsonArray()) {
                out.addAll(v.getAsJsonArray());
            } else {
                out.add(v);
            }
        }
    }

    /** The asking user's own copy of an item that an "own" route changed (made now when make), else the item. */
    private JsonObject mine(JsonObject item, boolean make) {
        Map<JsonObject, JsonObject> m = copies.computeIfAbsent(asking == null || asking.user == null ? "" : asking.user.get("username").getAsString(), k -> new IdentityHashMap<>());
        return make ? m.computeIfAbsent(item, JsonObject::deepCopy) : m.getOrDefault(item, item);
    }

    private JsonArray coll(String name) {
        String[] at = name.split("\\.", 2);
        JsonElement e = at.length > 1 ? path(data.get(at[0]), at[1]) : data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private Set<String> set(String name) {
        // a name ending in "@" names the asking user's own set, "name@username"
        String own = name.endsWith("@") && asking != null && asking.user != null ? name + asking.user.get("username").getAsString() : name;
        return sets.computeIfAbsent(own, k -> new LinkedHashSet<>());
    }

    private JsonObject account(String name) {
        for (JsonElement e : coll("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (name != null && (name.equals(str(a, "username", null)) || name.equals(str(a, "phone", null)) || name.equals(str(a, "email", null)))) {
                return a;
            }
        }
        return null;
    }

    private static String first(Ctx c, String... names) {
        for (String n : names) {
            if (c.params.get(n) != null && !c.params.get(n).isEmpty()) {
                return c.params.get(n);
            }
        }
        return null;
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One request being answered. */
    private static final class Ctx {
        final JsonObject route;
        final Map<String, String> params;
        String host;
        JsonObject user;
        JsonObject item;
        JsonArray list;
        String token;
        String temp;
        boolean one;
        int total;
        int page;
        int size;
        int next;

        Ctx(JsonObject route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }
}
