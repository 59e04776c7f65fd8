/*
 * Serves the app's webservice calls from an HTTP server on a loopback port chosen by the OS,
 * keeping all state in maps that reset() rebuilds from the seed file. start() builds one instance
 * per JVM and resets it on later calls; it sends https URLs over plain http with an
 * X-Forwarded-Proto header and points http.proxyHost/proxyPort at the server. handle() takes the
 * call name after "/webservice/", records its scheme, and runs call() under the instance lock,
 * turning runtime exceptions into a failure envelope and unknown calls into 404. Login tokens come
 * back in the Authorization header; recharged balance is spent before withdrawable balance.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement for the app's backend server, which can't be had: an in-memory server in the same JVM
 * as the app (tests and the start command). It answers every call the app makes (see
 * the project's API catalogue) with the {success, errorCode, message} envelope, all payload
 * scalars as JSON strings. Only the products and a few settings are seed data (stubs/backend/seed.json,
 * read from the working directory); everything else is built up by the calls themselves. The products'
 * picture addresses are answered with the plain placeholder PNGs beside the seed.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Random RANDOM = new Random();
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    private static final String DOWNLOAD = "https://appservice.example/app-webservice/webservice/download/app.apk";
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList("client/clientInfo",
            "client/changeMobile", "client/financingMoney", "product/purchaseDc", "product/purchaseT0",
            "product/t0RansomAmount", "product/ransomT0", "trade/randomT0AndWithdraw", "trade/getTradeCode",
            "trade/withdrawPoundageParam", "trade/withdrawRequest", "bankcard/bingBankCard", "trade/fastPayRequest",
            "trade/fastPayConfirm", "trade/tradeRecord", "message/myMessage",
            "message/readAllMessage"));
    private static BackendServer running;

    private final HttpServer http;
    private String appVersion = "2.0.0";
    private JsonObject seed;
    private Map<String, User> users;                  // by login phone
    private Map<String, User> tokens;
    private Map<String, String> codes;                // phone + "/" + type -> last code sent
    private Map<String, String[]> recharges;          // serial -> {phone, amount, code}
    private Map<String, Map<String, String>> products; // in seed order, T0 product first
    private Map<String, BigDecimal> remainders;
    private Map<String, List<Map<String, String>>> investRecords;
    private Map<String, String> schemes;              // call -> scheme the app last asked for it with
    private Set<String> refused;                      // calls answered with a failure
    private int serial;

    private static class User {
        String phone, password, name = "", idCard = "", tradeCode;
        int failedLogins, freeWithdrawals;
        boolean noticesRead;
        BigDecimal allow = ZERO, forbid = ZERO;       // withdrawable / not withdrawable (recharged) balance
        Map<String, String> card;
        Map<String, BigDecimal> holdings = new HashMap<>();
        List<Map<String, String>> trades = new ArrayList<>(), rewards = new ArrayList<>(), messages = new ArrayList<>();
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        reset();
    }

    public static synchronized BackendServer start() {
        if (running != null) {
            running.reset();
        } else {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            try {
                URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new URLStreamHandler() {
                    protected URLConnection openConnection(URL u) throws IOException {
                        URLConnection c = new URL("http", u.getHost(), u.getFile()).openConnection();
                        c.setRequestProperty("X-Forwarded-Proto", "https"); // the scheme the app asked for
                        return c;
                    }
                } : null);
            } catch (Error alreadySet) {
                // another class loader of this JVM (e.g. an earlier Robolectric sandbox) installed it
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void reset() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        users = new HashMap<>();
        tokens = new HashMap<>();
        codes = new HashMap<>();
        recharges = new HashMap<>();
        products = new LinkedHashMap<>();
        remainders = new HashMap<>();
        investRecords = new HashMap<>();
        schemes = new HashMap<>();
        refused = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            Map<String, String> p = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) p.put(f.getKey(), f.getValue().getAsString());
            products.put(p.get("productID"), p);
            remainders.put(p.get("productID"), money(p.get("remainderAmount")));
            investRecords.put(p.get("productID"), new ArrayList<>());
        }
        serial = 0;
    }

    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    // ---- test hooks ----

    public synchronized String smsCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    public synchronized String tradeCode(String phone) {
        return users.containsKey(phone) ? users.get(phone).tradeCode : null;
    }

    public synchronized String balance(String phone) {
        return fmt(users.get(phone).allow.add(users.get(phone).forbid));
    }

    public synchronized String holding(String phone, String productId) {
        return fmt(users.get(phone).holdings.getOrDefault(productId, ZERO));
    }

    public synchronized String productRemainder(String productId) {
        return fmt(remainders.get(productId));
    }

    /** "https" or "http": how the app sent its last request for call (e.g. "login/login"); null if never. */
    public synchronized String scheme(String call) {
        return schemes.get(call);
    }

    /** Sets a field of a product as the server sends it; null sends the field as null. */
    public synchronized void setProductField(String productId, String field, String value) {
        products.get(productId).put(field, value);
    }

    /** Answers a call (e.g. "product/indexT0Product") with a failure until the next start. */
    public synchronized void refuse(String call) {
        refused.add(call);
    }

    public synchronized boolean isLoggedIn(String phone) {
        for (User u : tokens.values()) if (u.phone.equals(phone)) return true;
        return false;
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int i = path.indexOf("/webservice/");
        String call = i < 0 ? "" : path.substring(i + "/webservice/".length());
        if (call.endsWith("/")) call = call.substring(0, call.length() - 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String token = ex.getRequestHeaders().getFirst("Authorization");
        synchronized (this) {
            schemes.put(call, "https".equals(ex.getRequestHeaders().getFirst("X-Forwarded-Proto")) ? "https" : "http");
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        Path picture = Paths.get("stubs/backend", path.substring(path.lastIndexOf('/') + 1));
        if (call.equals("download/app.apk")) {
            out = "braneza-apk".getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (i < 0 && path.endsWith(".png") && Files.isRegularFile(picture)) {
            out = Files.readAllBytes(picture); // the products' pictures (imgsApp): plain placeholders
            type = "image/png";
        } else {
            Object reply;
            synchronized (this) {
                try {
                    reply = call(call, body, token == null ? "" : token);
                } catch (RuntimeException e) {
                    reply = fail("10000", "请求参数错误");
                }
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> ok(Object message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        r.put("errorCode", "");
        r.put("message", message);
        return r;
    }

    private static Map<String, Object> fail(String code, Object message) {
        Map<String, Object> r = ok(message);
        r.put("success", false);
        r.put("errorCode", code);
        return r;
    }

    // ---- calls ----

    private Object call(String call, String body, String token) {
        User u = tokens.get(token);
        JsonObject j = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        if (u == null && NEED_LOGIN.contains(call)) return fail("10010", fail("10010", "请先登录"));
        if (refused.contains(call)) return fail("10000", "系统繁忙");
        switch (call) {
            case "login/login": {
                User v = users.get(s(j, "mobile"));
                if (v == null) return fail("10000", "该手机号未注册");
                if (!v.password.equals(s(j, "loginPassword"))) {
                    v.failedLogins++;
                    return fail("10015", "手机号或密码错误");
                }
                v.failedLogins = 0;
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, v);
                return ok(t);
            }
            case "client/clientInfo":
                return ok(map("mobile", u.phone, "clientName", u.name, "clientID", u.idCard));
            case "register/getMobileCode": {
                String type = s(j, "type"), phone = s(j, "mobile");
                if (!type.equals("0") && !type.equals("3") && u == null) return fail("10010", fail("10010", "请先登录"));
                if (type.equals("1") && !phone.equals(u.phone)) return fail("10000", "原手机号不正确");
                if ((type.equals("0") || type.equals("2")) && users.containsKey(phone)) return fail("10000", "该手机号已注册");
                if (type.equals("3") && !users.containsKey(phone)) return fail("10000", "该手机号未注册");
                sendCode(phone, type, 4);
                return ok("验证码已发送");
            }
            case "register/register": {
                String phone = s(j, "mobile");
                if (users.containsKey(phone)) return fail("10000", "该手机号已注册");
                if (!codeOk(phone, "0", s(j, "mobileCode"))) return fail("10000", "验证码错误");
                User v = new User();
                v.phone = phone;
                v.password = s(j, "loginPassword");
                v.freeWithdrawals = Integer.parseInt(seed.getAsJsonObject("withdraw").get("withdrawFreeTimes").getAsString());
                v.messages.add(map("title", "注册成功", "content", "欢迎注册，新手体验理财金已发放到您的账户。",
                        "createDate", now(), "status", "0"));
                v.rewards.add(map("redpaperID", "R" + (++serial), "status", "0", "type", "3", "sendMode", "0",
                        "name", seed.get("registerVoucher").getAsString(), "instruction", "新手注册体验理财金",
                        "overdueDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000))));
                users.put(phone, v);
                return ok("注册成功");
            }
            case "register/resetLoginPassword": {
                User v = users.get(s(j, "mobile"));
                if (v == null) return fail("10000", "该手机号未注册");
                if (!codeOk(v.phone, "3", s(j, "mobileCode"))) return fail("10000", "验证码错误");
                v.password = s(j, "loginPassword");
                v.failedLogins = 0;
                return ok("密码重置成功");
            }
            case "login/logout":
                tokens.remove(token);
                return ok("退出成功");
            case "client/changeLoginPassword":
                if (u == null) return fail("10010", fail("10010", "请先登录"));
                if (!u.password.equals(s(j, "oldLoginPassword"))) {
                    u.failedLogins++;
                    return fail("10015", fail("10015", "原密码错误"));
                }
                u.password = s(j, "newLoginPassword");
                return ok("密码修改成功");
            case "login/getErrorLoginCount":
                return ok(String.valueOf(users.containsKey(body) ? users.get(body).failedLogins : 0));
            case "client/changeMobile": {
                String phone = s(j, "mobile");
                if (!u.password.equals(s(j, "loginPassword"))) return fail("10000", "登录密码错误");
                if (!u.phone.equals(s(j, "oldMobile"))) return fail("10000", "原手机号不正确");
                if (!codeOk(u.phone, "1", s(j, "oldMobileCode"))) return fail("10000", "原手机验证码错误");
                if (!codeOk(phone, "2", s(j, "mobileCode"))) return fail("10000", "新手机验证码错误");
                if (users.containsKey(phone)) return fail("10000", "该手机号已注册");
                users.remove(u.phone);
                u.phone = phone;
                users.put(phone, u);
                return ok("手机号修改成功");
            }
            case "product/index": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> p : products.values()) {
                    if (list.size() == 3 || p.get("status").equals("7")) continue;
                    list.add(map("productID", p.get("productID"), "productName", p.get("productName"),
                            "productType", p.get("productType"), "annualYield", p.get("customsRate")));
                }
                return ok(list);
            }
            case "product/loadT0Product":
            case "product/loadProduct": {
                Map<String, String> p = products.get(body);
                if (p == null || p.get("productType").equals("0") != call.endsWith("T0Product")) return fail("10000", "产品不存在");
                return ok(view(p));
            }
            case "product/indexT0Product":
                return ok(view(products.values().iterator().next()));
            case "product/listProduct": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> p : products.values()) {
                    if (p.get("productType").equals("0")) continue;
                    if (in(p.get("duration"), s(j, "startDuration"), s(j, "endDuration"))
                            && in(p.get("customsRate"), s(j, "startRate"), s(j, "endRate"))) list.add(view(p));
                }
                return ok(list);
            }
            case "client/myAccount":
                return ok(account(u == null ? new User() : u));
            case "client/financingMoney": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> r : u.rewards) {
                    if (r.get("type").equals("3") && r.get("status").equals("0"))
                        list.add(map("redpaperID", r.get("redpaperID"), "name", "体验理财金", "money", r.get("name")));
                }
                return ok(list);
            }
            case "product/purchaseDc": {
                Map<String, String> p = products.get(s(j, "productID"));
                if (p == null || p.get("productType").equals("0")) return fail("10000", "产品不存在");
                if (s(j, "type").equals("2")) {
                    Map<String, String> voucher = null;
                    for (Map<String, String> r : u.rewards)
                        if (r.get("redpaperID").equals(s(j, "redpaperID")) && r.get("status").equals("0")) voucher = r;
                    if (voucher == null || !p.get("productType").equals("2")) return fail("10000", "理财金券不可用");
                    if (!p.get("status").equals("3")) return fail("10000", "该产品已结束募集");
                    BigDecimal amount = money(voucher.get("name"));
                    if (amount.compareTo(remainders.get(p.get("productID"))) > 0) return fail("10000", "募集已满");
                    voucher.put("status", "1");
                    invest(u, p, amount, "待计息");
                    return ok("投资成功");
                }
                BigDecimal amount = money(s(j, "purchaseAmount"));
                if (!p.get("productType").equals("1") || !p.get("status").equals("0")
                        || p.get("lastRaiseDate").compareTo(now()) < 0) return fail("10000", "该产品已结束募集");
                Object bad = checkLimits(u, p, amount, "maxInvest");
                if (bad != null) return bad;
                spend(u, amount);
                invest(u, p, amount, "待赎回");
                return ok("投资成功");
            }
            case "product/purchaseT0": {
                Map<String, String> p = products.get(s(j, "productID"));
                if (p == null || !p.get("productType").equals("0")) return fail("10000", "产品不存在");
                BigDecimal amount = money(s(j, "purchaseAmount"));
                Object bad = checkLimits(u, p, amount, "personalMax");
                if (bad != null) return bad;
                spend(u, amount);
                invest(u, p, amount, "");
                return ok("投资成功");
            }
            case "product/t0RansomAmount":
                return ok(fmt(u.holdings.getOrDefault(t0Id(), ZERO)));
            case "product/ransomT0": {
                BigDecimal amount = money(s(j, "purchaseAmount"));
                if (!ransom(u, amount)) return fail("10000", "可赎回金额不足");
                u.allow = u.allow.add(amount);
                return ok("赎回成功");
            }
            case "trade/randomT0AndWithdraw": {
                if (u.tradeCode == null || !u.tradeCode.equals(s(j, "mobileCode"))) return fail("10000", "验证码错误");
                if (u.card == null) return fail("10000", "请先绑定银行卡");
                if (!ransom(u, money(s(j, "amount")))) return fail("10000", "可赎回金额不足");
                return ok("赎回成功");
            }
            case "trade/getTradeCode":
                u.tradeCode = digits(6);
                System.out.println("[backend] trade code for " + u.phone + ": " + u.tradeCode);
                return ok("验证码已发送");
            case "trade/withdrawPoundageParam": {
                Map<String, String> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("withdraw").entrySet()) m.put(f.getKey(), f.getValue().getAsString());
                m.put("withdrawRemainderFreeTimes", String.valueOf(u.freeWithdrawals));
                return ok(m);
            }
            case "trade/withdrawRequest": {
                BigDecimal amount = money(s(j, "amount"));
                JsonObject w = seed.getAsJsonObject("withdraw");
                if (u.tradeCode == null || !u.tradeCode.equals(s(j, "mobileCode"))) return fail("10000", "验证码错误");
                if (u.card == null) return fail("10000", "请先绑定银行卡");
                if (amount.compareTo(money(w.get("withdrawMinAmount").getAsString())) < 0
                        || amount.compareTo(money(w.get("withdrawMaxAmount").getAsString())) > 0) return fail("10000", "提现金额超出范围");
                if (u.freeWithdrawals == 0) return fail("10000", "本月免费提现次数已用完");
                if (amount.compareTo(u.allow) > 0) return fail("10000", "可提现余额不足");
                u.allow = u.allow.subtract(amount);
                u.freeWithdrawals--;
                return ok("提现申请已提交");
            }
            case "bankcard/getBankCard": {
                if (u == null || u.card == null) return ok(new ArrayList<>());
                Map<String, String> c = new LinkedHashMap<>(u.card);
                c.put("mobile", u.phone);
                return ok(Collections.singletonList(c));
            }
            case "bankcard/bingBankCard": {
                if (u.card != null) return fail("10000", "您已绑定银行卡");
                if (!codeOk(s(j, "mobile"), "4", s(j, "code"))) return fail("10000", "验证码错误");
                String cardNo = s(j, "cardNo").trim();
                String[] bank = {"", "银联卡"};
                for (Map.Entry<String, JsonElement> b : seed.getAsJsonObject("banks").entrySet())
                    if (cardNo.startsWith(b.getKey())) bank = GSON.fromJson(b.getValue(), String[].class);
                u.name = s(j, "clientName").trim();
                u.idCard = s(j, "clientID");
                u.card = map("cardNO", cardNo, "clientName", u.name, "clientID", u.idCard, "bankName", bank[1], "bankNo", bank[0]);
                return ok("成功");
            }
            case "trade/fastPayRequest": {
                BigDecimal amount = money(body);
                if (u.card == null) return fail("10000", "请先绑定银行卡");
                if (amount.signum() <= 0) return fail("10000", "充值金额错误");
                String id = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial);
                recharges.put(id, new String[]{u.phone, fmt(amount), sendCode(u.phone, "pay", 6)});
                return ok(id);
            }
            case "trade/fastPayConfirm": {
                String[] r = recharges.get(s(j, "rechargeID"));
                if (r == null || !r[0].equals(u.phone)) return fail("10000", "充值订单不存在，请重新获取验证码");
                if (s(j, "confirmFlag").equals("2")) {
                    recharges.remove(s(j, "rechargeID"));
                    return ok("取消成功");
                }
                if (!r[2].equals(s(j, "smsCode"))) return fail("10000", "验证码错误");
                recharges.remove(s(j, "rechargeID"));
                u.forbid = u.forbid.add(money(r[1]));
                return ok("充值成功");
            }
            case "trade/tradeRecord": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> t : u.trades) {
                    if (!j.has("productType") || t.get("productType").equals(s(j, "productType"))) list.add(0, t);
                }
                return ok(list);
            }
            case "product/dcInvestRecord": {
                List<Map<String, String>> list = investRecords.get(body);
                List<Object> out = new ArrayList<>(list == null ? Collections.emptyList() : list);
                Collections.reverse(out);
                return ok(out);
            }
            case "reward/myRewardList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> r : u == null ? Collections.<Map<String, String>>emptyList() : u.rewards) {
                    if ((s(j, "status").equals("-1") || !j.has("status") || r.get("status").equals(s(j, "status")))
                            && (s(j, "type").equals("-1") || !j.has("type") || r.get("type").equals(s(j, "type")))) list.add(r);
                }
                return ok(list);
            }
            case "message/appVersion":
                return ok(older(body, appVersion) ? map("androidLoadURL", DOWNLOAD) : null);
            case "message/queryUnreadMessage":
                return ok(String.valueOf(u == null ? 0 : unread(u.messages).size()));
            case "message/queryNoticeNum":
                return ok(String.valueOf(u == null || u.noticesRead ? 0 : seed.getAsJsonArray("notices").size()));
            case "message/myMessage": {
                List<Map<String, String>> list = new ArrayList<>(u.messages);
                for (JsonElement n : seed.getAsJsonArray("notices")) {
                    list.add(map("title", "公告", "content", n.getAsString(), "createDate", "", "status", u.noticesRead ? "1" : "0"));
                }
                return ok(list);
            }
            case "message/readAllMessage":
                for (Map<String, String> m : u.messages) m.put("status", "1");
                u.noticesRead = true;
                return ok("");
            case "client/shareUrl":
                return ok(seed.get("shareUrl").getAsString());
            default:
                return null;
        }
    }

    // ---- money and products ----

    private Object checkLimits(User u, Map<String, String> p, BigDecimal amount, String limitField) {
        String id = p.get("productID");
        if (amount.signum() <= 0 || amount.compareTo(money(p.get("startAmount"))) < 0) return fail("10000", "投资金额不能低于起投金额");
        if (amount.compareTo(remainders.get(id)) > 0) return fail("10000", "投资金额超过可投金额");
        if (u.holdings.getOrDefault(id, ZERO).add(amount).compareTo(money(p.get(limitField))) > 0) return fail("10000", "超过个人投资限额");
        if (amount.compareTo(u.allow.add(u.forbid)) > 0) return fail("10027", "您的余额不足");
        return null;
    }

    private static void spend(User u, BigDecimal amount) {
        BigDecimal fromForbid = amount.min(u.forbid);
        u.forbid = u.forbid.subtract(fromForbid);
        u.allow = u.allow.subtract(amount.subtract(fromForbid));
    }

    private void invest(User u, Map<String, String> p, BigDecimal amount, String tradeStatus) {
        String id = p.get("productID"), type = p.get("productType");
        u.holdings.put(id, u.holdings.getOrDefault(id, ZERO).add(amount));
        remainders.put(id, remainders.get(id).subtract(amount));
        if (remainders.get(id).signum() == 0 && !type.equals("0")) p.put("status", type.equals("1") ? "1" : "4");
        investRecords.get(id).add(map("name", mask(u.phone), "amount", fmt(amount), "date", now()));
        u.trades.add(map("productType", type, "tradeDate", now(), "amount", fmt(amount),
                "ransomInterest", type.equals("0") ? p.get("annualYield") : "0.00", "type", "投资",
                "title", p.get("productName"), "tradeStatus", tradeStatus, "payBackDate", ""));
    }

    private boolean ransom(User u, BigDecimal amount) {
        String id = t0Id();
        BigDecimal held = u.holdings.getOrDefault(id, ZERO);
        if (amount.signum() <= 0 || amount.compareTo(held) > 0) return false;
        u.holdings.put(id, held.subtract(amount));
        remainders.put(id, remainders.get(id).add(amount));
        u.trades.add(map("productType", "0", "tradeDate", now(), "amount", fmt(amount), "ransomInterest", "0.00",
                "type", "赎回", "title", products.get(id).get("productName"), "tradeStatus", "已赎回", "payBackDate", now()));
        return true;
    }

    private String t0Id() {
        return products.keySet().iterator().next();
    }

    private Map<String, String> view(Map<String, String> p) {
        Map<String, String> v = new LinkedHashMap<>(p);
        String id = p.get("productID");
        BigDecimal raise = money(p.get("raiseAmount")), rem = remainders.get(id), invested = raise.subtract(rem);
        int percent = invested.multiply(BigDecimal.valueOf(100)).divide(raise, 0, RoundingMode.DOWN).intValue();
        Set<String> investors = new HashSet<>();
        for (Map<String, String> r : investRecords.get(id)) investors.add(r.get("name"));
        v.put("remainderAmount", fmt(rem));
        v.put("investAmount", fmt(invested));
        v.put("investPercent", String.valueOf(percent));
        v.put("percent", String.valueOf(percent));
        v.put("remainderPercent", String.valueOf(100 - percent));
        v.put("investCount", String.valueOf(investors.size()));
        return v;
    }

    private Map<String, String> account(User u) {
        BigDecimal t0 = ZERO, dc = ZERO, ty = ZERO, t0Wait = ZERO, dcWait = ZERO, tyWait = ZERO;
        for (Map.Entry<String, BigDecimal> h : u.holdings.entrySet()) {
            Map<String, String> p = products.get(h.getKey());
            BigDecimal yearly = h.getValue().multiply(money(p.get("customsRate"))).divide(BigDecimal.valueOf(36500), 10, RoundingMode.DOWN);
            if (p.get("productType").equals("0")) {
                t0 = t0.add(h.getValue());
                t0Wait = t0Wait.add(yearly);
            } else {
                BigDecimal income = yearly.multiply(money(p.get("duration")));
                if (p.get("productType").equals("1")) {
                    dc = dc.add(h.getValue());
                    dcWait = dcWait.add(income);
                } else {
                    ty = ty.add(h.getValue());
                    tyWait = tyWait.add(income);
                }
            }
        }
        BigDecimal balance = u.allow.add(u.forbid);
        return map("balance", fmt(balance), "totalAmount", fmt(balance.add(t0).add(dc).add(dcWait).add(tyWait)),
                "totalIncome", "0.00", "t0InTheVote", fmt(t0), "t0YesterdayIncome", "0.00", "t0WaitIncome", fmt(t0Wait),
                "t0Income", "0.00", "dcInTheVote", fmt(dc), "dcWaitIncome", fmt(dcWait), "dcIncome", "0.00",
                "tyInTheVote", fmt(ty), "tyWaitIncome", fmt(tyWait), "tyIncome", "0.00", "allowAmount", fmt(u.allow),
                "forbidAmount", fmt(u.forbid), "t0AllowAmount", fmt(t0), "t0ForbidAmount", "0.00", "rateStr", "", "dateStr", "");
    }

    // ---- small helpers ----

    private String sendCode(String phone, String type, int length) {
        String code = digits(length);
        codes.put(phone + "/" + type, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code + " (type " + type + ")");
        return code;
    }

    private boolean codeOk(String phone, String type, String code) {
        return code.trim().equals(codes.get(phone + "/" + type));
    }

    private static List<Map<String, String>> unread(List<Map<String, String>> messages) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : messages) if (m.get("status").equals("0")) list.add(m);
        return list;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String s(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "";
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s.replace(",", "").trim());
    }

    private static String fmt(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static boolean in(String value, String from, String to) {
        BigDecimal v = money(value);
        return (from.isEmpty() || v.compareTo(money(from)) >= 0) && (to.isEmpty() || v.compareTo(money(to)) <= 0);
    }

    private static boolean older(String version, String current) {
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0, y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) return x < y;
        }
        return false;
    }
}
