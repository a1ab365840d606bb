// Part of the stand-in for the culture portal's backend (which can't be had): its api.php and index.php.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The culture portal's api.php and index.php, for CultureServer (the stand-in for the portal's backend, which can't be
 * had). Answers are computed from the seed data and from what the app sends. Users, sessions (the user last signed in
 * from a client address), comments, favourites, likes, visits and draws live in memory while the server runs.
 * categoryList ignores `field` and always answers full entries.
 */
class CultureApi {
    private static final int LIKE_LIMIT = 20;
    private static final String[] RATES = {"320p", "480p", "720p", "1080p", "4k"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String base;
    private final long started = now();
    private final JsonObject seed;
    private final Map<String, JsonObject> cats = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonObject> adverts = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<String, String> draws = new HashMap<>();
    private long lastComment;

    CultureApi(String base, String seedText) {
        this.base = base;
        seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            cats.put(str(e.getAsJsonObject(), "catid"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (it.has("start")) {
                it.addProperty("start", started + num(it, "start"));
                it.addProperty("end", started + num(it, "end"));
            }
            items.put(str(it, "id"), it);
        }
        for (JsonElement e : seed.getAsJsonArray("adverts")) {
            adverts.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "userid"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.add("contentid", c.remove("id"));
            comments.add(comment(c));
        }
    }

    /** api.php: m=open with api=..., m=Support, m=open&a=userConnect, m=draw&a=isdraw; no api but a userid = logout. */
    synchronized String api(Map<String, String> p, String client) {
        JsonObject a;
        String api = p.get("api");
        if ("Support".equalsIgnoreCase(p.get("m"))) {
            a = support(p, client);
        } else if ("draw".equals(p.get("m"))) {
            a = draw(client);
        } else if ("userConnect".equals(p.get("a"))) {
            a = userConnect(p, client);
        } else if (api == null && p.containsKey("userid")) {
            sessions.remove(client);
            a = answer(0, "退出成功", null);
        } else if (api == null) {
            a = answer(401, "参数错误！", null);
        } else if (api.equals("advsGet")) {
            JsonArray advs = new JsonArray();
            if (adverts.containsKey(p.get("id"))) {
                advs.add(adverts.get(p.get("id")).deepCopy());
            }
            JsonObject d = new JsonObject();
            d.add("advs", advs);
            a = answer(advs.size() > 0 ? 0 : 402, advs.size() > 0 ? "成功" : "暂无广告", d);
        } else if (api.equals("categoryList")) {
            a = categoryList(p);
        } else if (api.equals("categoryGet")) {
            a = categoryGet(p.get("catid"));
        } else if (api.equals("infoList")) {
            a = infoList(p);
        } else if (api.equals("infoGet")) {
            a = infoGet(p, client);
        } else if (api.equals("pageGet")) {
            a = pageGet(p.get("id"));
        } else if (api.equals("liveGet")) {
            JsonObject it = liveIn(p.get("catid"), "live");
            a = it == null ? answer(402, "暂无直播", null) : answer(0, "成功", live(it));
        } else if (api.equals("liveMicro")) {
            JsonObject it = liveIn(p.get("catid"), "unitlive");
            a = empty(p.get("catid")) ? answer(401, "参数错误！", null) : it == null ? answer(402, "该单位暂未开通直播", null)
                    : answer(0, "成功", gson.toJsonTree(!str(it, "password").isEmpty()));
        } else if (api.equals("CompanyliveStatus")) {
            a = companyLive(p);
        } else if (api.equals("recordAdd")) {
            a = recordAdd(p);
        } else if (api.equals("get_newSupportInfo")) {
            a = supportInfo(p, client);
        } else if (api.equals("favoriteAdd")) {
            a = favoriteAdd(p, client);
        } else if (api.equals("favorite")) {
            a = favorite(p);
        } else if (api.equals("commentsList") || api.equals("newcommentsList")) {
            a = commentsList(p, api.equals("newcommentsList"));
        } else if (api.equals("newcommentsSubmit")) {
            a = commentSubmit(p, client);
        } else if (api.equals("searchHot")) {
            JsonArray words = new JsonArray();
            for (JsonElement w : seed.getAsJsonArray("hotwords")) {
                JsonObject o = new JsonObject();
                o.add("keyword", w);
                words.add(o);
            }
            a = answer(0, "成功", words);
        } else if (api.equals("search")) {
            a = search(p);
        } else if (api.equals("login")) {
            JsonObject u = userByName(trim(p.get("username")));
            if (u == null || empty(p.get("password")) || !str(u, "password").equals(trim(p.get("password")))) {
                a = answer(20002, "用户名或密码错误", null);
            } else {
                a = signIn(u, client, "登录成功");
            }
        } else if (api.equals("register")) {
            a = register(p, client);
        } else {
            a = answer(401, "未知接口", null);
        }
        return gson.toJson(a);
    }

    private JsonObject categoryList(Map<String, String> p) {
        boolean cities = "2".equals(p.get("cattype"));
        boolean channel = "channel".equals(p.get("channel"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cats.values()) {
            if (cities ? num(c, "cattype") == 2
                    : str(c, "parentid").equals(p.get("catid")) && (channel || !"0".equals(str(c, "ismenu")))) {
                out.add(category(c, false));
            }
        }
        return page(out, p);
    }

    private JsonObject categoryGet(String catid) {
        JsonObject c = cats.get(catid);
        if (c == null) {
            return answer(402, "栏目不存在", null);
        }
        JsonObject d = category(c, true);
        d.add("relation", relations(c, "relation"));
        d.add("relationhot", relations(c, "relationhot"));
        JsonArray videos = new JsonArray();
        for (String id : ids(c, "videos")) {
            JsonObject v = item(items.get(id));
            v.addProperty("isvr", "0");
            videos.add(v);
        }
        d.add("videodata", videos);
        return answer(0, "成功", d);
    }

    private JsonObject infoList(Map<String, String> p) {
        JsonObject c = cats.get(p.get("catid"));
        boolean loop = c != null && "14".equals(str(c, "modelid"));
        List<JsonObject> out = new ArrayList<>();
        List<Long> lengths = new ArrayList<>();
        for (JsonObject it : items.values()) {
            if (c != null && str(it, "catid").equals(p.get("catid")) && !"unitlive".equals(str(it, "type"))) {
                out.add(loop ? rates(item(it), it) : item(it));
                lengths.add(Math.max(1, num(it, "duration")));
            }
        }
        JsonObject a = page(out, p);
        if (loop && !out.isEmpty()) {
            // the loop has played since the epoch: which video is on now, and how far into it
            long t = now() % lengths.stream().mapToLong(Long::longValue).sum();
            int n = 0;
            while (t >= lengths.get(n)) {
                t -= lengths.get(n++);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("ntovideo", n);
            meta.addProperty("duration", String.valueOf(t));
            a.getAsJsonArray("data").add(meta);
        }
        return a;
    }

    private JsonObject infoGet(Map<String, String> p, String client) {
        JsonObject it = items.get(p.get("id"));
        if (it == null || (!empty(p.get("catid")) && !str(it, "catid").equals(p.get("catid")))) {
            return answer(402, "内容不存在", null);
        }
        String type = str(it, "type");
        if (type.endsWith("live")) {
            return answer(0, "成功", live(it));
        }
        JsonObject d = item(it);
        if (type.equals("video")) {
            rates(d, it);
            d.addProperty("favoritenum", String.valueOf(num(it, "favoritenum") + favCount(str(it, "catid"), str(it, "id"))));
            d.addProperty("favorite", favourites.contains(favKey(owner(p, client), str(it, "catid"), str(it, "id"))) ? "1" : "0");
            d.addProperty("singer", str(it, "singer"));
            d.add("MusicData", content(str(it, "music")));
            d.add("ArticleData", content("<p>" + esc(str(it, "description")) + "</p>"));
        } else if (type.equals("pictures")) {
            JsonArray imgs = new JsonArray();
            for (JsonElement e : it.getAsJsonArray("imgs")) {
                JsonObject img = new JsonObject();
                img.addProperty("url", base + "d/file/photo/" + str(it, "id") + "_" + (imgs.size() + 1) + ".jpg");
                img.add("width", e.getAsJsonArray().get(0));
                img.add("height", e.getAsJsonArray().get(1));
                imgs.add(img);
            }
            JsonObject photos = new JsonObject();
            photos.add("imgs", imgs);
            d.add("PhotoData", photos);
        } else {
            d.addProperty("content", str(it, "content"));
            d.add("ArticleData", content(str(it, "content")));
        }
        return answer(0, "成功", d);
    }

    private JsonObject pageGet(String catid) {
        JsonObject c = cats.get(catid);
        if (c == null) {
            return answer(402, "栏目不存在", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("catid", catid);
        d.addProperty("catname", str(c, "catname"));
        d.addProperty("title", str(c, "catname"));
        d.addProperty("content", pageContent(c));
        return answer(0, "成功", d);
    }

    private JsonObject companyLive(Map<String, String> p) {
        JsonObject it = liveIn(p.get("catid"), "unitlive");
        if (it == null) {
            return answer(402, "该单位暂未开通直播", null);
        }
        String password = str(it, "password");
        if (!password.isEmpty() && !md5(password).equalsIgnoreCase(trim(p.get("password")))) {
            return answer(20004, "密码错误", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", status(it));
        d.addProperty("playUrl", base + "d/live/" + str(it, "id") + ".m3u8");
        d.addProperty("support", String.valueOf(num(it, "support")));
        d.addProperty("title", str(it, "title"));
        d.addProperty("hits", String.valueOf(inc(it, "views", 1)));
        d.addProperty("introduce", str(it, "description"));
        d.addProperty("liveid", str(it, "id"));
        d.addProperty("shareurl", item(it).get("url").getAsString());
        return answer(0, "成功", d);
    }

    private JsonObject recordAdd(Map<String, String> p) {
        String id = p.get("id");
        JsonObject o = empty(id) || "0".equals(id) ? cats.get(p.get("catid")) : items.get(id);
        if (o == null) {
            return answer(402, "内容不存在", null);
        }
        return answer(0, "成功", gson.toJsonTree(inc(o, o.has("type") ? "views" : "hits", 1)));
    }

    private JsonObject supportInfo(Map<String, String> p, String client) {
        JsonObject c = cats.get(p.get("catid"));
        if (c == null) {
            return answer(402, "栏目不存在", null);
        }
        String catid = str(c, "catid");
        JsonObject d = new JsonObject();
        d.addProperty("support", String.valueOf(num(c, "support")));
        d.addProperty("favorite", String.valueOf(num(c, "favorite") + favCount(catid, "0")));
        d.addProperty("isfavorite", favourites.contains(favKey(owner(p, client), catid, "0")));
        return answer(0, "成功", d);
    }

    private JsonObject favoriteAdd(Map<String, String> p, String client) {
        String catid = p.get("catid"), id = empty(p.get("id")) ? "0" : p.get("id");
        JsonObject it = items.get(id);
        boolean known = "0".equals(id) ? cats.containsKey(catid) && num(cats.get(catid), "isunit") == 1
                : it != null && str(it, "catid").equals(catid);
        if (!known) {
            return answer(1, "参数错误！", null);
        }
        if (!favourites.add(favKey(owner(p, client), catid, id))) {
            return answer(2, "您已经关注过了", null);
        }
        return answer(0, "关注成功", null);
    }

    /** The user's followed items: setModelType 6 videos, 4 government units, 3 company units. */
    private JsonObject favorite(Map<String, String> p) {
        if (!users.containsKey(p.get("userid"))) {
            return answer(1, "参数错误！", null);
        }
        JsonArray data = new JsonArray();
        for (String key : favourites) {
            String[] k = key.split("\n");
            JsonObject c = cats.get(k[1]), f = new JsonObject();
            boolean unit = "0".equals(k[2]);
            String type = !unit ? "6" : num(c, "unittemp") == 2 ? "3" : "4";
            if (!k[0].equals(p.get("userid")) || !type.equals(p.get("setModelType"))) {
                continue;
            }
            JsonObject o = unit ? category(c, false) : item(items.get(k[2]));
            f.addProperty("id", k[2]);
            f.addProperty("catid", k[1]);
            f.add("title", o.get(unit ? "catname" : "title"));
            f.add("thumb", o.get(unit ? "image" : "thumb"));
            f.add("link", o.get("url"));
            data.add(f);
        }
        JsonObject a = answer(0, "成功", data);
        a.addProperty("total", data.size());
        return a;
    }

    /** Comments on an item (catid + id), newest first: paged, or (newcommentsList) those after `datatime`. */
    private JsonObject commentsList(Map<String, String> p, boolean since) {
        List<JsonObject> out = new ArrayList<>();
        String after = p.get("datatime");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            if (str(c, "catid").equals(p.get("catid")) && str(c, "contentid").equals(p.get("id"))
                    && (!since || empty(after) || str(c, "date").compareTo(after) > 0)) {
                out.add(c);
            }
        }
        JsonObject a = page(out, p), d = new JsonObject();
        d.add("response", a.remove("data"));
        a.add("data", d);
        return a;
    }

    private JsonObject commentSubmit(Map<String, String> p, String client) {
        if (empty(p.get("content")) || empty(p.get("catid")) || empty(p.get("id"))) {
            return answer(1, "评论内容不能为空", null);
        }
        JsonObject u = users.get(empty(p.get("userid")) ? sessions.get(client) : p.get("userid"));
        String name = u != null ? str(u, "username") : empty(p.get("username")) ? "游客" : trim(p.get("username"));
        long stamp = Math.max(now(), lastComment + 1);
        JsonObject c = new JsonObject();
        c.addProperty("catid", p.get("catid"));
        c.addProperty("contentid", p.get("id"));
        c.addProperty("userid", u != null ? str(u, "userid") : "");
        c.addProperty("username", name);
        c.addProperty("nickname", u != null ? str(u, "nickname") : name);
        c.addProperty("content", trim(p.get("content")));
        c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stamp * 1000)));
        lastComment = stamp;
        comments.add(comment(c));
        return answer(0, "评论成功", c);
    }

    /** Videos whose title holds `q`; a code other than 0 tells the app this page is the last. */
    private JsonObject search(Map<String, String> p) {
        String q = trim(p.get("q"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject it : items.values()) {
            if (!q.isEmpty() && "video".equals(str(it, "type")) && str(it, "title").contains(q)) {
                found.add(item(it));
            }
        }
        JsonObject a = page(found, p, 10);
        boolean more = intOf(p.get("index"), 0) + intOf(p.get("size"), 10) < found.size();
        a.addProperty("code", more ? 0 : 1);
        a.addProperty("message", more ? "成功" : "已全部加载");
        JsonObject d = new JsonObject();
        d.add("result", a.remove("data"));
        a.add("data", d);
        return a;
    }

    private JsonObject register(Map<String, String> p, String client) {
        String name = trim(p.get("username")), password = trim(p.get("password")), nick = trim(p.get("nickname"));
        if (name.isEmpty() || password.isEmpty() || nick.isEmpty()) {
            return answer(1, "请填写用户名、密码和昵称", null);
        }
        if (userByName(name) != null) {
            return answer(20003, "该用户名已被注册", null);
        }
        return signIn(newUser(name, password, nick, ""), client, "注册成功");
    }

    /** A QQ or WeChat identity (connectMark + openid) mapped to a user, created on first sight. */
    private JsonObject userConnect(Map<String, String> p, String client) {
        String openid = trim(p.get("openid")), mark = trim(p.get("connectMark"));
        if (openid.isEmpty() || mark.isEmpty()) {
            return answer(1, "参数错误！", null);
        }
        for (JsonObject u : users.values()) {
            if ((mark + ":" + openid).equals(str(u, "connect"))) {
                return signIn(u, client, "登录成功");
            }
        }
        String nick = empty(p.get("nickname")) ? ("wx".equals(mark) ? "微信用户" : "QQ用户") : trim(p.get("nickname"));
        JsonObject u = newUser(mark + "_" + openid, "", nick, trim(p.get("pic")));
        u.addProperty("connect", mark + ":" + openid);
        u.addProperty("sex", trim(p.get("sex")));
        return signIn(u, client, "登录成功");
    }

    /**
     * Likes. id "0": a unit's batch of taps (supNumber), status 2 past 20 taps in one request. Otherwise a video or live
     * item (by id, or the unit's live when only catid is sent), once per client: status 1 with `support` the count before
     * this like (the app shows support + 1), then status 0.
     */
    private JsonObject support(Map<String, String> p, String client) {
        JsonObject a = new JsonObject();
        String id = p.get("id");
        if ("0".equals(id)) {
            JsonObject c = cats.get(p.get("catid"));
            int taps = Math.max(1, intOf(p.get("supNumber"), 1));
            if (c == null) {
                a.addProperty("status", 3);
                a.addProperty("message", "参数错误！");
                return a;
            }
            a.addProperty("status", taps > LIKE_LIMIT ? 2 : 1);
            a.addProperty("support", String.valueOf(inc(c, "support", Math.min(taps, LIKE_LIMIT))));
            a.addProperty("message", taps > LIKE_LIMIT ? "您已经赞过20次了" : "点赞成功");
            return a;
        }
        JsonObject it = empty(id) ? liveIn(p.get("catid"), "unitlive") : items.get(id);
        if (it == null) {
            a.addProperty("status", 3);
            a.addProperty("message", "参数错误！");
            return a;
        }
        boolean first = likes.add(client + "\n" + str(it, "id"));
        a.addProperty("status", first ? 1 : 0);
        a.addProperty("support", String.valueOf(first ? inc(it, "support", 1) - 1 : num(it, "support")));
        a.addProperty("message", first ? "点赞成功" : "您已经赞过了");
        return a;
    }

    /** The scratch card: one prize per client, in turn from the seed's prizes; code 1 once this client has drawn. */
    private JsonObject draw(String client) {
        JsonObject rule = seed.getAsJsonObject("draw"), d = new JsonObject();
        JsonArray prizes = rule.getAsJsonArray("prizes");
        boolean again = draws.containsKey(client);
        if (!again) {
            draws.put(client, prizes.get(draws.size() % prizes.size()).getAsString());
        }
        d.addProperty("drawInfo", draws.get(client));
        d.add("drawIntro", rule.get("drawIntro"));
        d.add("eventIntro", rule.get("eventIntro"));
        return answer(again ? 1 : 0, again ? "您已经刮过奖了" : "恭喜中奖", d);
    }

    /** index.php: the member pages (lost password, agreement, privacy), about, download, category and item pages. */
    synchronized String webPage(Map<String, String> p) {
        String a = String.valueOf(p.get("a"));
        JsonObject c = cats.get(p.get("catid")), it = items.get(p.get("id"));
        if (a.equals("lostpassword")) {
            String name = trim(p.get("username"));
            String said = name.isEmpty() ? "" : userByName(name) == null ? "<p>用户不存在：" + esc(name) + "</p>"
                    : "<p>重置密码的短信已发送至 " + esc(name) + " 绑定的手机。</p>";
            return html("找回密码", said + "<form method=\"post\" action=\"" + base
                    + "index.php?g=Wap&amp;m=member&amp;a=lostpassword\">用户名：<input name=\"username\"/>"
                    + "<input type=\"submit\" value=\"找回密码\"/></form>");
        } else if (a.equals("agreement")) {
            return html("用户协议", "<p>欢迎使用本文化门户。注册即表示您同意遵守本协议及相关法律法规。</p>");
        } else if (a.equals("privacy")) {
            return html("隐私政策", "<p>我们仅收集提供服务所必需的信息（账号、昵称、评论），不会向第三方出售。</p>");
        } else if (a.equals("about")) {
            return html("关于我们", "<p>本门户汇集 " + cities().size() + " 个城市的文化资讯、直播与单位信息。</p>");
        } else if (a.equals("download")) {
            return html(str(adverts.get("31"), "title"), "<p>" + esc(str(adverts.get("31"), "advstext")) + "</p><a href=\""
                    + str(adverts.get("15"), "link") + "\">下载安装包</a>");
        } else if (a.equals("lists") && c != null) {
            StringBuilder b = new StringBuilder(pageContent(c)).append("<ul>");
            for (JsonObject child : cats.values()) {
                if (str(child, "parentid").equals(str(c, "catid"))) {
                    b.append(link(category(child, false), "catname"));
                }
            }
            for (JsonObject x : items.values()) {
                if (str(x, "catid").equals(str(c, "catid"))) {
                    b.append(link(item(x), "title"));
                }
            }
            return html(str(c, "catname"), b.append("</ul>").toString());
        } else if (a.equals("show") && it != null) {
            String body = it.has("content") ? str(it, "content") : "<p>" + esc(str(it, "description")) + "</p>";
            return html(str(it, "title"), body + "<img src=\"" + item(it).get("thumb").getAsString() + "\"/>");
        }
        return null;
    }

    /** The portal's home page: the cities and their channels. */
    synchronized String home() {
        StringBuilder b = new StringBuilder();
        for (JsonObject city : cities()) {
            b.append("<h3>").append(esc(str(city, "catname"))).append("</h3><ul>");
            for (JsonObject c : cats.values()) {
                if (str(c, "parentid").equals(str(city, "catid")) && !"0".equals(str(c, "ismenu"))) {
                    b.append(link(category(c, false), "catname"));
                }
            }
            b.append("</ul>");
        }
        return html("文化门户", b.toString());
    }

    synchronized void setAdvert(String id, String field, String value) {
        JsonObject ad = adverts.get(id);
        if (ad.has(field) && ad.get(field).getAsJsonPrimitive().isNumber()) {
            ad.addProperty(field, Long.parseLong(value));
        } else {
            ad.addProperty(field, value);
        }
    }

    /** Moves a live item's times so that it reads `status` now: "0" starts in 60 s, "1" is on, "2" has ended. */
    synchronized void setLiveStatus(String id, String status) {
        long now = now();
        long start = "0".equals(status) ? now + 60 : now - 3600;
        items.get(id).addProperty("start", start);
        items.get(id).addProperty("end", "2".equals(status) ? now - 60 : now + 7200);
    }

    private JsonObject category(JsonObject c, boolean detail) {
        String catid = str(c, "catid");
        JsonObject o = new JsonObject();
        o.addProperty("catid", catid);
        o.addProperty("id", "");
        o.addProperty("parentid", str(c, "parentid"));
        o.addProperty("catname", str(c, "catname"));
        o.addProperty("modelid", c.has("modelid") ? str(c, "modelid") : "0");
        boolean child = false;
        for (JsonObject x : cats.values()) {
            child |= str(x, "parentid").equals(catid);
        }
        o.addProperty("child", child ? "1" : "0");
        o.addProperty("ismenu", "0".equals(str(c, "ismenu")) ? "0" : "1");
        o.addProperty("image", base + "d/file/category/" + catid + ".png");
        o.addProperty("cross_image", base + "d/file/category/" + catid + "_cross.png");
        o.addProperty("url", base + "index.php?m=content&c=index&a=lists&catid=" + catid);
        for (String k : new String[]{"description", "link", "tel", "address", "qq", "pro_url"}) {
            o.addProperty(k, str(c, k));
        }
        o.addProperty("hits", String.valueOf(num(c, "hits")));
        o.addProperty("support", String.valueOf(num(c, "support")));
        for (String k : new String[]{"isunit", "unittemp", "tempstyle"}) {
            o.addProperty(k, num(c, k));
        }
        for (String k : new String[]{"catestyle", "tempshow"}) {
            if (detail) {
                o.addProperty(k, String.valueOf(num(c, k)));
            } else {
                o.addProperty(k, num(c, k));
            }
        }
        return o;
    }

    private JsonObject item(JsonObject it) {
        String id = str(it, "id"), catid = str(it, "catid");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("catid", catid);
        o.addProperty("title", str(it, "title"));
        o.addProperty("thumb", base + "d/file/thumb/" + id + ".jpg");
        o.addProperty("description", str(it, "description"));
        o.addProperty("url", base + "index.php?m=content&c=index&a=show&catid=" + catid + "&id=" + id);
        o.addProperty("views", String.valueOf(num(it, "views")));
        o.addProperty("support", String.valueOf(num(it, "support")));
        o.addProperty("modelid", cats.containsKey(catid) && cats.get(catid).has("modelid") ? str(cats.get(catid), "modelid") : "0");
        return o;
    }

    private JsonObject live(JsonObject it) {
        JsonObject o = item(it);
        o.addProperty("live_url", base + "d/live/" + str(it, "id") + ".m3u8");
        o.addProperty("live_url_m3u8", base + "d/live/" + str(it, "id") + ".m3u8");
        o.addProperty("live_status", status(it));
        o.addProperty("updatetime", String.valueOf(num(it, "start")));
        o.addProperty("currenttime", String.valueOf(now()));
        return o;
    }

    private JsonObject rates(JsonObject o, JsonObject it) {
        List<String> have = new ArrayList<>();
        if (it.has("rates")) {
            for (JsonElement r : it.getAsJsonArray("rates")) {
                have.add(r.getAsString());
            }
        }
        for (String r : RATES) {
            o.addProperty("rate_" + r, have.contains(r) ? base + "d/video/" + str(it, "id") + "_" + r + ".mp4" : "");
        }
        return o;
    }

    private JsonObject comment(JsonObject c) {
        c.addProperty("id", String.valueOf(comments.size() + 1));
        JsonObject u = userByName(str(c, "username"));
        c.addProperty("userpic", u != null ? userpic(u) : base + "d/avatar/guest.png");
        return c;
    }

    private JsonArray relations(JsonObject c, String key) {
        JsonArray out = new JsonArray();
        for (String catid : ids(c, key)) {
            out.add(category(cats.get(catid), false));
        }
        return out;
    }

    private List<String> ids(JsonObject c, String key) {
        List<String> out = new ArrayList<>();
        if (c.has(key)) {
            for (JsonElement e : c.getAsJsonArray(key)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private List<JsonObject> cities() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cats.values()) {
            if (num(c, "cattype") == 2) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject liveIn(String catid, String type) {
        for (JsonObject it : items.values()) {
            if (type.equals(str(it, "type")) && str(it, "catid").equals(catid)) {
                return it;
            }
        }
        return null;
    }

    private String status(JsonObject it) {
        long now = now();
        return now < num(it, "start") ? "0" : now < num(it, "end") ? "1" : "2";
    }

    private String pageContent(JsonObject c) {
        return c.has("content") ? str(c, "content") : "<p>" + esc(str(c, "description")) + "</p>";
    }

    private JsonObject page(List<JsonObject> all, Map<String, String> p) {
        return page(all, p, all.size());
    }

    /** One page of `all`: `index` is an item offset, `size` the page's length; `total` is the full count. */
    private JsonObject page(List<JsonObject> all, Map<String, String> p, int defaultSize) {
        int index = Math.max(0, intOf(p.get("index"), 0)), size = intOf(p.get("size"), defaultSize);
        JsonArray data = new JsonArray();
        for (int i = index; i < all.size() && i < index + size; i++) {
            data.add(all.get(i));
        }
        JsonObject a = answer(data.size() > 0 ? 0 : 402, data.size() > 0 ? "成功" : "暂无数据", data);
        a.addProperty("total", all.size());
        return a;
    }

    private JsonObject signIn(JsonObject u, String client, String message) {
        sessions.put(client, str(u, "userid"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"userid", "username", "nickname", "vip", "vip_endtime", "sex"}) {
            d.addProperty(k, str(u, k));
        }
        d.addProperty("userpic", userpic(u));
        return answer(0, message, d);
    }

    private JsonObject newUser(String name, String password, String nick, String pic) {
        JsonObject u = new JsonObject();
        String userid = String.valueOf(users.size() + 1);
        u.addProperty("userid", userid);
        u.addProperty("username", name);
        u.addProperty("password", password);
        u.addProperty("nickname", nick);
        u.addProperty("userpic", pic);
        u.addProperty("vip", "0");
        u.addProperty("vip_endtime", "");
        users.put(userid, u);
        return u;
    }

    private JsonObject userByName(String name) {
        for (JsonObject u : users.values()) {
            if (str(u, "username").equals(name)) {
                return u;
            }
        }
        return null;
    }

    private String userpic(JsonObject u) {
        return str(u, "userpic").isEmpty() ? base + "d/avatar/" + str(u, "userid") + ".png" : str(u, "userpic");
    }

    /** Favourites and likes belong to the `userid` sent, else to the client's signed-in user, else to the client. */
    private String owner(Map<String, String> p, String client) {
        return !empty(p.get("userid")) ? p.get("userid") : sessions.containsKey(client) ? sessions.get(client) : "guest@" + client;
    }

    private static String favKey(String owner, String catid, String id) {
        return owner + "\n" + catid + "\n" + id;
    }

    private int favCount(String catid, String id) {
        int n = 0;
        for (String key : favourites) {
            n += key.endsWith("\n" + catid + "\n" + id) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject content(String html) {
        JsonObject o = new JsonObject();
        o.addProperty("content", html);
        return o;
    }

    private static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("message", message);
        if (data != null) {
            a.add("data", data);
        }
        return a;
    }

    private static String link(JsonObject o, String titleKey) {
        return "<li><a href=\"" + o.get("url").getAsString() + "\">" + esc(o.get(titleKey).getAsString()) + "</a></li>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long inc(JsonObject o, String key, long n) {
        o.addProperty(key, num(o, key) + n);
        return num(o, key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
