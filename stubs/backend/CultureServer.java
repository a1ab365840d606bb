// Stand-in for the culture portal's backend (which can't be had) and for WeChat sign-in and WeChat Pay: see the class comment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the culture portal's backend, which can't be had (api.php, the web pages under index.php, the home
 * page and the files under /d/), and for the outside services the app calls: WeChat sign-in (/sns/oauth2/access_token,
 * /sns/userinfo) and WeChat Pay's order call (/pay/unifiedorder: billing, so it always answers unpaid). It serves
 * HTTP/1.1 on 127.0.0.1 from the seed data /backend/seed.json; CultureApi holds the portal's data and state. Paths are
 * matched by their end; parameters come from the query and from a POSTed form. The app's URLs have a double slash
 * (GET //api.php?...), which the JDK's com.sun.net.httpserver rejects (it reads "api.php" as a host), so the requests
 * are read off a plain socket: one request per connection, answered with Connection: close.
 */
public class CultureServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>");

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "culture-server");
        t.setDaemon(true);
        return t;
    });
    private final String baseUrl;
    private final CultureApi api;
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();

    private CultureServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        api = new CultureApi(baseUrl, readSeed());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Starts serving on `port` (0 = a free one). */
    public static CultureServer start(int port) {
        try {
            return new CultureServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** Test hook: sets a field of an advert, e.g. ("15", "version", "1") to make the app offer its update. */
    public void setAdvert(String id, String field, String value) {
        api.setAdvert(id, field, value);
    }

    /** Test hook: makes a live item ("3001", ...) read live_status "0" (starts in 60 s), "1" (on) or "2" (ended). */
    public void setLiveStatus(String id, String status) {
        api.setLiveStatus(id, status);
    }

    public static void main(String[] args) throws InterruptedException {
        CultureServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    /** Reads one request (request line, headers, a Content-Length body) and answers it. */
    private void serve(Socket s) {
        try (Socket sock = s; OutputStream out = sock.getOutputStream()) {
            sock.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, Math.max(colon, 0)).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; n += r) {
                // reads the whole body
            }
            if (line.length < 2) {
                reply(out, false, 400, "text/plain", new byte[0]);
                return;
            }
            handle(out, line[0], line[1], headers, new String(body, StandardCharsets.UTF_8),
                    sock.getInetAddress().getHostAddress());
        } catch (IOException | RuntimeException e) {
            // the client went away, or sent no request
        }
    }

    private void handle(OutputStream out, String method, String target, Map<String, String> headers, String body,
                        String client) throws IOException {
        boolean head = "HEAD".equals(method);
        try {
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            String type = String.valueOf(headers.get("content-type"));
            Map<String, String> p = new HashMap<>();
            form(q < 0 ? null : target.substring(q + 1), p);
            if (type.contains("x-www-form-urlencoded") || (type.equals("null") && !body.startsWith("<"))) {
                form(body, p);
            }
            if (path.endsWith("/api.php")) {
                reply(out, head, 200, "application/json; charset=utf-8", api.api(p, client).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/index.php")) {
                html(out, head, api.webPage(p));
            } else if (path.endsWith("/sns/oauth2/access_token")) {
                reply(out, head, 200, "application/json; charset=utf-8", wxToken(p).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/sns/userinfo")) {
                reply(out, head, 200, "application/json; charset=utf-8", wxUser(p).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/pay/unifiedorder")) {
                reply(out, head, 200, "text/xml; charset=utf-8", unifiedOrder(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/d/") && path.toLowerCase(Locale.ROOT).endsWith(".apk")) {
                byte[] apk = new byte[4096];
                System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, apk, 0, 4);
                reply(out, head, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/d/") && path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")) {
                reply(out, head, 200, "image/png", PNG);
            } else {
                html(out, head, path.equals("/") ? api.home() : null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(out, head, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** WeChat sign-in, step 1: the code the app got from WeChat becomes a token for one openid (the same code, the same openid). */
    private JsonObject wxToken(Map<String, String> p) {
        JsonObject a = new JsonObject();
        String code = p.get("code");
        if (code == null || code.isEmpty()) {
            a.addProperty("errcode", 40029);
            a.addProperty("errmsg", "invalid code");
            return a;
        }
        String openid = "o" + CultureApi.md5("wx:" + code).substring(0, 27);
        String token = CultureApi.md5(openid + System.nanoTime());
        wxTokens.put(token, openid);
        a.addProperty("access_token", token);
        a.addProperty("expires_in", 7200);
        a.addProperty("refresh_token", CultureApi.md5(token));
        a.addProperty("openid", openid);
        a.addProperty("scope", "snsapi_userinfo");
        return a;
    }

    /** WeChat sign-in, step 2: the profile of the token's openid. */
    private JsonObject wxUser(Map<String, String> p) {
        JsonObject a = new JsonObject();
        String openid = wxTokens.get(String.valueOf(p.get("access_token")));
        if (openid == null || !openid.equals(p.get("openid"))) {
            a.addProperty("errcode", 40001);
            a.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return a;
        }
        a.addProperty("openid", openid);
        a.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        a.addProperty("sex", 1);
        a.addProperty("province", "湖南");
        a.addProperty("city", "长沙");
        a.addProperty("country", "中国");
        a.addProperty("headimgurl", baseUrl + "d/avatar/" + openid + ".png");
        a.add("privilege", new JsonArray());
        return a;
    }

    /** WeChat Pay's order call is billing: whatever the order, it is not placed (FAIL, no prepay_id). */
    private static String unifiedOrder(String xml) {
        Map<String, String> order = new HashMap<>();
        Matcher m = XML_FIELD.matcher(xml);
        while (m.find()) {
            order.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String msg = "订单未支付";
        for (String k : new String[]{"appid", "mch_id", "out_trade_no", "total_fee", "sign"}) {
            if (order.get(k) == null || order.get(k).isEmpty()) {
                msg = "缺少参数" + k;
                break;
            }
        }
        if (msg.equals("订单未支付")) {
            msg = "订单" + order.get("out_trade_no") + "未支付：本服务不收款";
        }
        return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[" + msg + "]]></return_msg></xml>";
    }

    private static void html(OutputStream out, boolean head, String page) throws IOException {
        String text = page != null ? page : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/></head><body><p>页面不存在</p></body></html>";
        reply(out, head, page != null ? 200 : 404, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(OutputStream out, boolean head, int code, String type, byte[] bytes) throws IOException {
        String status = code == 200 ? "OK" : code == 404 ? "Not Found" : code == 400 ? "Bad Request" : "Internal Server Error";
        out.write(("HTTP/1.1 " + code + " " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(bytes);
        }
        out.flush();
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = CultureServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("/backend/seed.json is not on the class path");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
