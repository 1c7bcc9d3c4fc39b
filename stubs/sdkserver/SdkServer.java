/*
 * Stand-in for the SDK maker's own server (accounts, sessions, SMS codes, phone binding, real-name check, gifts, notices,
 * orders, pay records, ad-report and log endpoints), which cannot be had. A small in-memory HTTP server on the JDK's
 * com.sun.net.httpserver: it answers the SDK's form posts (dispatch on "do", else on the path) in the JSON the
 * com.obmenia.sdk.model beans read, each answer computed from the request and its own state, and records every request.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every account, session, SMS code, gift code and order is held only in memory, cleared by reset
 * and lost on stop, where a production server keeps accounts and orders. Each request is handled
 * under the instance lock and filed for received() under its do value or path. It is answered with
 * JSON built from that state, or with a small HTML page for paths under /notice/ and /h_g/.
 */
public class SdkServer {
    private static final String LOGIN_SALT = "YOUR_LOGIN_SIGN_SALT";
    private static final String REPORT_KEY = "YOUR_REPORT_SIGN_KEY";
    private static final int GIFT_TOTAL = 100;
    private static final String GIFT_USAGE = "进入游戏后在设置-兑换码中输入礼包码领取";
    // hd, name, content, e_date
    private static final String[][] GIFTS = {
            {"1", "新手礼包", "元宝x100、金币x10000", "2027-01-01"}, {"2", "至尊礼包", "元宝x500、高级强化石x20", "2027-06-30"}};
    // notice_id, title, tdate, content (newest first)
    private static final String[][] NOTICES = {
            {"2", "版本更新公告", "2026-12-01", "新版本已上线，新增跨服活动。"},
            {"1", "开服公告", "2026-11-20", "新服火爆开启，欢迎各位玩家。"}};

    private static class User {
        String uid, uname, pwd, phone = "";
        int age = -1;
        final Set<String> read = new HashSet<>();
        final Map<String, String> giftCodes = new HashMap<>();
    }

    private static class Order {
        String id, uname, product;
        double price;
        long time;
    }

    private final HttpServer server;
    private final int port;
    private final Random random = new Random();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> channelTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int nextUid, nextOrder;
    private boolean adReport, heartFcm;

    private SdkServer(int port) throws IOException {
        this.port = port;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                SdkServer.this.handle(exchange);
            }
        });
        server.start();
    }

    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("SdkServer cannot listen on " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void reset() {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        channelTokens.clear();
        orders.clear();
        received.clear();
        nextUid = 10001;
        nextOrder = 1;
        adReport = true;
        heartFcm = false;
    }

    public synchronized List<Map<String, String>> received(String key) {
        return new ArrayList<>(received.getOrDefault(key, Collections.<Map<String, String>>emptyList()));
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String issueChannelToken(String uname) {
        account(uname);
        String token = "CT" + UUID.randomUUID().toString().replace("-", "");
        channelTokens.put(token, uname);
        return token;
    }

    public synchronized void setAdReport(boolean report) {
        adReport = report;
    }

    public synchronized void setHeartFcm(boolean fcm) {
        heartFcm = fcm;
    }

    public synchronized void addUser(String uname, String pwd) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.uname = uname;
        u.pwd = pwd;
        users.put(uname, u);
    }

    /** The account of a login without password (phone, channel, third party), made on first use. */
    private User account(String uname) {
        if (!users.containsKey(uname)) addUser(uname, UUID.randomUUID().toString());
        return users.get(uname);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String key = p.containsKey("do") ? p.get("do") : path;
        if (!received.containsKey(key)) received.put(key, new ArrayList<Map<String, String>>());
        received.get(key).add(p);
        String type = "application/json; charset=utf-8";
        String out;
        if (path.startsWith("/notice/") || path.startsWith("/h_g/")) {
            type = "text/html; charset=utf-8";
            out = page(path, p);
        } else {
            out = answer(key, p).toString();
        }
        System.out.println("SdkServer " + key + " " + p + " -> " + (out.length() > 300 ? out.substring(0, 300) : out));
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private CharSequence answer(String key, Map<String, String> p) {
        User u = user(p);
        switch (key) {
            case "register": {
                String uname = p.get("uname"), pwd = p.get("pwd");
                if (empty(uname) || empty(pwd)) return err("账号或密码不能为空");
                if (users.containsKey(uname)) return err("账号已存在");
                addUser(uname, pwd);
                User n = users.get(uname);
                return obj("ret", 1, "msg", "注册成功", "info", obj("uid", n.uid, "uname", n.uname));
            }
            case "login": {
                User n = users.get(p.get("uname"));
                if (n == null) return err("账号不存在");
                String pwd = p.get("pwd") == null ? "" : p.get("pwd");
                boolean ok = "2".equals(p.get("type")) ? md5(n.pwd).equalsIgnoreCase(pwd) : n.pwd.equals(pwd);
                return ok ? loginAnswer(n) : err("密码错误");
            }
            case "send_sms": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("\\d{11}")) return err("手机号码格式错误");
                // No text message goes out. The six-digit code is only kept for its phone, can be
                // read back through smsCode, and is removed by checkCode on its first match.
                smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return ok("验证码已发送");
            }
            case "phone_login": {
                String phone = p.get("phone");
                if (!checkCode(phone, p.get("code"))) return err("验证码错误");
                User n = account(phone);
                n.phone = phone;
                return loginAnswer(n);
            }
            case "bind_phone": {
                if (u == null) return err("请先登录");
                if (!checkCode(p.get("phone"), p.get("code"))) return err("验证码错误");
                u.phone = p.get("phone");
                return ok("绑定成功");
            }
            case "realname": {
                String name = p.get("name");
                int age = age(p.get("idcard"));
                if (empty(name)) return err("姓名不能为空");
                if (age < 0) return err("身份证号码无效");
                if (u != null) u.age = age;
                return obj("ret", 1, "msg", "认证成功", "info", obj("age", age, "name", name));
            }
            case "getpwd_mobile_reset": {
                if (u == null) return err("账号不存在");
                if (empty(p.get("newpwd"))) return err("新密码不能为空");
                u.pwd = p.get("newpwd");
                return ok("修改成功");
            }
            case "unlogin":
                sessions.remove(p.get("phpsessid"));
                if (u != null) sessions.values().removeAll(Collections.singleton(u.uname));
                return ok("注销成功");
            case "extLogin": {
                String uname = channelTokens.get(p.get("extension"));
                if (uname == null) return err("token无效");
                User n = users.get(uname);
                String sid = newSession(n);
                return obj("ret", 1, "msg", "ok", "sessionid", sid,
                        "info", obj("userID", n.uid, "username", n.uname, "token", sid, "sessionid", sid));
            }
            case "/sdk/third_login": {
                String openId = p.get("openId"), loginType = p.get("loginType");
                if (empty(openId) || empty(loginType)
                        || !md5(md5(openId + loginType) + LOGIN_SALT).equalsIgnoreCase(String.valueOf(p.get("loginSign")))) {
                    return err("签名错误");
                }
                return loginAnswer(account(loginType + "_" + openId));
            }
            case "get_gg": {
                int unread = 0;
                List<CharSequence> data = new ArrayList<>();
                for (String[] n : NOTICES) {
                    int read = u != null && u.read.contains(n[0]) ? 1 : 0;
                    unread += 1 - read;
                    data.add(obj("notice_id", n[0], "title", n[1], "tdate", n[2], "read", read,
                            "URL", "http://127.0.0.1:" + port + "/notice/" + n[0]));
                }
                return "0".equals(p.get("type")) ? obj("ret", 1, "msg", "ok", "nums", unread)
                        : obj("ret", 1, "msg", "ok", "data", arr(data));
            }
            case "notice_read":
                if (find(NOTICES, p.get("notice_id")) == null) return err("公告不存在");
                if (u != null) u.read.add(p.get("notice_id"));
                return ok("ok");
            case "gamecode": {
                List<CharSequence> data = new ArrayList<>();
                for (String[] g : GIFTS) {
                    String code = u == null ? null : u.giftCodes.get(g[0]);
                    data.add(obj("hd", g[0], "name", g[1], "content", g[2], "num", giftLeft(g[0]), "total", GIFT_TOTAL,
                            "e_date", g[3], "img", "", "had", code == null ? 0 : 1, "usage", GIFT_USAGE, "code", code == null ? "" : code));
                }
                return obj("ret", 1, "msg", "ok", "data", arr(data));
            }
            case "get_gamecode": {
                String hd = p.get("giftbag_id");
                if (u == null) return err("请先登录");
                if (find(GIFTS, hd) == null) return err("礼包不存在");
                String code = u.giftCodes.get(hd);
                if (code == null) {
                    if (giftLeft(hd) <= 0) return err("礼包已领完");
                    code = "GIFT-" + hd + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US);
                    u.giftCodes.put(hd, code);
                }
                return obj("ret", 1, "msg", "领取成功", "info", obj("code", code));
            }
            case "loginInitConfig": {
                int tip = 0;
                for (String[] g : GIFTS) {
                    if (u != null && !u.giftCodes.containsKey(g[0]) && giftLeft(g[0]) > 0) tip = 1;
                }
                return obj("ret", 1, "msg", "ok", "data", obj("red_tip", tip));
            }
            case "get_kf":
                return obj("ret", 1, "msg", "ok", "info", obj("qq", "800000000", "tel", "400-000-0000", "time", "9:00-18:00"));
            case "create_order": {
                if (u == null) return err("请先登录");
                Order o = new Order();
                try {
                    o.price = Double.parseDouble(p.get("price"));
                } catch (Exception e) {
                    return err("金额错误");
                }
                o.time = System.currentTimeMillis();
                o.id = "O" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(o.time)) + (nextOrder++);
                o.uname = u.uname;
                o.product = p.get("product_name") == null ? "" : p.get("product_name");
                orders.put(o.id, o);
                return obj("ret", 1, "msg", "ok", "info", obj("order_id", o.id, "price", o.price, "discount", "1"));
            }
            case "pay":
                return obj("ret", 1, "msg", "ok", "info", obj("platform", "1"));
            case "alipay": {
                Order o = orders.get(p.get("order_id"));
                if (o == null) return err("订单不存在");
                return obj("ret", 1, "msg", "ok", "info",
                        obj("orderInfo", "out_trade_no=" + o.id + "&total_fee=" + String.format(Locale.US, "%.2f", o.price)));
            }
            case "get_yb_list": {
                if (u == null) return err("请先登录");
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
                String date = p.get("date");
                if (!empty(date)) {
                    String[] ym = date.split("-");
                    try {
                        year = Integer.parseInt(ym[0].trim());
                        month = Integer.parseInt(ym[1].trim());
                    } catch (Exception e) {
                        return err("日期格式错误");
                    }
                }
                String ym = String.format(Locale.US, "%d-%02d", year, month);
                double all = 0;
                List<CharSequence> data = new ArrayList<>();
                for (Order o : orders.values()) {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(o.time));
                    if (o.uname.equals(u.uname) && time.startsWith(ym)) {
                        all += o.price;
                        // the list shows "￥" + oiM + ".00": whole amounts are sent without decimals
                        String oiM = o.price == Math.floor(o.price) ? String.valueOf((long) o.price) : String.format(Locale.US, "%.2f", o.price);
                        data.add(obj("prdN", o.product, "date", time, "oiM", oiM));
                    }
                }
                return obj("ret", 1, "msg", "ok", "date", ym, "allM", String.format(Locale.US, "%.2f", all), "data", arr(data));
            }
            case "/sdk/updata": {
                int money = 0;
                String ext = p.get("ext_1") == null ? "" : p.get("ext_1");
                Matcher m = Pattern.compile("\"order_id\"\\s*:\\s*\"([^\"]+)\"").matcher(ext);
                Matcher mm = Pattern.compile("\"money\"\\s*:\\s*\"?(\\d+)").matcher(ext);
                if (m.find() && orders.containsKey(m.group(1))) {
                    money = (int) orders.get(m.group(1)).price;
                } else if (mm.find()) {
                    money = Integer.parseInt(mm.group(1));
                }
                return obj("ret", 1, "msg", "ok", "info", obj("report", adReport ? 1 : 0, "money", money));
            }
            case "/sdk/ttreport":
                return md5(REPORT_KEY + p.get("time")).equalsIgnoreCase(String.valueOf(p.get("sign"))) ? ok("ok") : err("签名错误");
            case "/logs/sdk/heart":
                return obj("ret", 1, "msg", "ok", "fcm", heartFcm && (u == null || u.age < 0) ? 1 : 0);
            case "/logs/sdk/event":
            case "/logs/crash.log":
            case "/logs/error.log":
                return ok("ok");
            default:
                return err("unknown do");
        }
    }

    private String page(String path, Map<String, String> p) {
        String[] n = find(NOTICES, path.substring(path.lastIndexOf('/') + 1));
        String title = path.startsWith("/notice/") ? (n == null ? "公告不存在" : n[1]) : "H5游戏";
        String text = path.startsWith("/notice/") ? (n == null ? "" : n[2] + " " + n[3]) : "玩家: " + esc(p.get("uname"));
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + text + "</p></body></html>";
    }

    private StringBuilder loginAnswer(User u) {
        String sid = newSession(u);
        return obj("ret", 1, "msg", "登录成功", "sessionid", sid, "info", obj("uid", u.uid, "uname", u.uname, "fcm", 0,
                "bindPhone", u.phone, "ys_wz_0001", obj("login", "1")));
    }

    private String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.uname);
        return sid;
    }

    private User user(Map<String, String> p) {
        String name = sessions.get(p.get("phpsessid"));
        if (name == null) name = p.get("uname");
        if (name == null) name = p.get("user_name");
        return name == null ? null : users.get(name);
    }

    private boolean checkCode(String phone, String code) {
        String kept = phone == null ? null : smsCodes.get(phone);
        if (kept == null || !kept.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    private int giftLeft(String hd) {
        int left = GIFT_TOTAL;
        for (User u : users.values()) {
            if (u.giftCodes.containsKey(hd)) left--;
        }
        return left;
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) return row;
        }
        return null;
    }

    /** Age from an 18-char Chinese ID (birth date yyyyMMdd at chars 7-14), or -1 when the number is invalid. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate now = LocalDate.now();
            return birth.isAfter(now) ? -1 : Period.between(birth, now).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StringBuilder ok(String msg) {
        return obj("ret", 1, "msg", msg);
    }

    private static StringBuilder err(String msg) {
        return obj("ret", 0, "msg", msg);
    }

    /** JSON object from key/value pairs: String values are quoted, other values (numbers, nested obj/arr) go in as they are. */
    private static StringBuilder obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(q((String) kv[i])).append(':').append(kv[i + 1] instanceof String ? q((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
        }
        return sb.append('}');
    }

    private static StringBuilder arr(List<CharSequence> items) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            sb.append(i > 0 ? "," : "").append(items.get(i));
        }
        return sb.append(']');
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
