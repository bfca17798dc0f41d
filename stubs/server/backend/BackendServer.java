package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import standin.obu.SimulatedCard;

/**
 * Stands in for the app's backend (the api3 host, and the host of login/refresh): a real HTTP server
 * on 127.0.0.1 that speaks the app's wire format (one form field "param", RSA for setsecret, AES with
 * the registered key pair after it, replies {"param": ...} holding {code, msg, data}) and keeps its own
 * state: key pairs per cookie session, accounts, SMS codes, step codes, tokens, the ETC cards with their
 * plates and accounts, recharge orders with their card loads, consume records, write-failure reports,
 * e-mail requests (recorded, never sent), and the switch, ads (with their plain-colour pictures),
 * news, versions and service phone it serves. {@link #start()} points the app's obu.* settings at
 * it. Card loads use the load key of the OBU stand-in's card ({@link SimulatedCard#hostMac1}, {@link SimulatedCard#hostMac2}).
 */
public class BackendServer {
    private static final Map<String, String> NO_FIELDS = new HashMap<>();
    /** Colours of the pictures it names, apart from each other and from the page's #F4F4F4. */
    private static final Map<String, Color> PICTURES = new HashMap<>();
    /** Paths that need a valid etc-app-token. */
    private static final List<String> TOKEN_PATHS = new ArrayList<>();

    static {
        PICTURES.put("banner1.png", new Color(0x1E88E5));
        PICTURES.put("banner2.png", new Color(0xE53935));
        PICTURES.put("launch.png", new Color(0x43A047));
        TOKEN_PATHS.add("login/logout");
        TOKEN_PATHS.add("register/premod");
        TOKEN_PATHS.add("register/mod");
        TOKEN_PATHS.add("card/isbind");
        TOKEN_PATHS.add("card/bind");
        TOKEN_PATHS.add("recharge/add");
        TOKEN_PATHS.add("writecard/find");
        TOKEN_PATHS.add("writecard/write");
        TOKEN_PATHS.add("writecard/confirm");
        TOKEN_PATHS.add("other/putwriteinfo");
        TOKEN_PATHS.add("rewritecard/find");
        TOKEN_PATHS.add("rewritecard/write");
        TOKEN_PATHS.add("rewritecard/confirm");
        TOKEN_PATHS.add("consume/getcardlist");
        TOKEN_PATHS.add("consume/getchargelist");
        TOKEN_PATHS.add("consume/getrecodelist");
        TOKEN_PATHS.add("consume/sendchargelist");
        TOKEN_PATHS.add("consume/sendrecodelist");
    }

    /** Order states: created, paid (money taken, card not loaded), load issued (a cos handed out), done. */
    private static final int CREATED = 0;
    private static final int PAID = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final KeyPair serverKeys;
    private final String url;

    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> stepCodes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final Map<String, Card> cards = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> consumes = new ArrayList<>();
    private final AtomicInteger orderNumbers = new AtomicInteger();

    public int rechargeStatus = 1;
    public String rechargeMessage = "";
    public String tel = "400-800-1234";
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final Map<String, Object> advert = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> versions = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Object>> news = new ConcurrentHashMap<>();
    /** Records per page of the bill lists. */
    public int pageSize = 10;
    /** other/putwriteinfo reports as received: card_no, charge_id, info. */
    public final List<Map<String, String>> writeReports = new ArrayList<>();
    /** Bill e-mail requests as received (nothing is sent): phone, list (charge/recode), email, card. */
    public final List<Map<String, String>> mails = new ArrayList<>();

    private BackendServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
        KeyPair storeKeys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/api3/";
        System.setProperty("obu.api.url", url);
        System.setProperty("obu.refresh.url", url + "login/refresh");
        System.setProperty("obu.rsa.server", Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded()));
        System.setProperty("obu.rsa.store.public", Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded()));
        System.setProperty("obu.rsa.store.private", Base64.getEncoder().encodeToString(storeKeys.getPrivate().getEncoded()));
        addBanner("ETC 充值九五折", url + "img/banner1.png", "https://example.org/etc");
        addBanner("蓝牙 OBU 使用指南", url + "img/banner2.png", "https://example.org/guide");
        advert.put("title", "开屏广告");
        advert.put("img_android", url + "img/launch.png");
        advert.put("url_android", "https://example.org/launch");
        advert.put("expire_at", "2099-12-31 23:59:59");
        setVersion("android", "0", "1", "", "");
        setNews("1", "充值须知", "充值成功后请保持蓝牙盒子通电，待写卡完成后再取出 ETC 卡。");
    }

    /** Starts a server on a free port and sets the obu.* system properties to its URL and keys. */
    public static BackendServer start() throws Exception {
        return new BackendServer();
    }

    public void stop() {
        http.stop(0);
    }

    public void addAccount(String phone, String password) {
        passwords.put(phone, password);
    }

    /** The last SMS code handed out for this phone and purpose (type), or null. */
    public String smsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** Tokens of this phone get 5003 until refreshed. */
    public void expireTokens(String phone) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(phone)) {
                expired.add(e.getKey());
            }
        }
    }

    /** Tokens of this phone are dropped: its next calls get 5002. */
    public void forceRelogin(String phone) {
        tokens.values().removeIf(phone::equals);
    }

    public void setVersion(String device, String type, String versionNum, String path, String content) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("type", type);
        version.put("version_num", versionNum);
        version.put("path", path);
        version.put("content", content);
        versions.put(device, version);
    }

    public void addBanner(String title, String imgurl, String uri) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("title", title);
        banner.put("imgurl", imgurl);
        banner.put("uri", uri);
        banner.put("share", 0);
        banner.put("desc", title);
        banner.put("shareicon", imgurl);
        banners.add(banner);
    }

    public void setNews(String type, String title, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("content", content);
        news.put(type, item);
    }

    /** Recharge switched off: other/recharge gives status 2 with this message, recharge/add refuses. */
    public void closeRecharge(String message) {
        rechargeStatus = 2;
        rechargeMessage = message;
    }

    /** An issued ETC card and the plate on its record, not bound to any account. */
    public void addCard(String cardNo, String plate) {
        cards.computeIfAbsent(cardNo, k -> new Card()).plate = plate;
    }

    /** An issued card bound to this account with its plate verified. */
    public void bindCard(String phone, String cardNo, String plate) {
        addCard(cardNo, plate);
        cards.get(cardNo).phone = phone;
    }

    /** A toll use of the card (times yyyyMMddHHmmss, amount in fen), listed by consume/getrecodelist. */
    public void addConsume(String cardNo, String enTime, String enStation, String exTime, String exStation, long fen) {
        Card card = cards.get(cardNo);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("en_time", enTime);
        record.put("en_station_name", enStation);
        record.put("ex_time", exTime);
        record.put("ex_station_name", exStation);
        record.put("vlp", card == null ? "" : card.plate);
        record.put("card_id", cardNo);
        record.put("last_money", String.valueOf(fen));
        synchronized (consumes) {
            record.put("id", consumes.size() + 1);
            consumes.add(record);
        }
    }

    /** A paid order that was never loaded onto the card, as a recharge job left it; returns its id. */
    public String addUnfinishedOrder(String phone, String cardNo, String price) {
        Order order = newOrder(phone, cardNo, new BigDecimal(price));
        order.state = PAID;
        return order.id;
    }

    /** A done order whose confirm never arrived: it is unfinished again (the card may hold the load). */
    public void unconfirmOrder(String id) {
        orders.get(id).state = orders.get(id).cos == null ? PAID : LOADING;
    }

    /** An unfinished order under manual handling: recharge/add gives 5006 with charge_state 3, re-write state 9. */
    public void holdOrder(String id) {
        orders.get(id).held = true;
    }

    /** The id of the newest order on this card, or null. */
    public String lastOrder(String cardNo) {
        Order last = null;
        for (Order order : orders.values()) {
            if (order.card.equals(cardNo) && (last == null || order.number > last.number)) {
                last = order;
            }
        }
        return last == null ? null : last.id;
    }

    /** "created", "paid", "loading" or "done". */
    public String orderState(String id) {
        return new String[]{"created", "paid", "loading", "done"}[orders.get(id).state];
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.indexOf("/api3/") + 6);
        if (name.startsWith("img/")) {
            picture(exchange, PICTURES.get(name.substring(4)));
            return;
        }
        String sid = cookie(exchange, "sid");
        String[] pair = sid == null ? null : sessions.get(sid);
        boolean rsa = name.endsWith("setsecret") || pair == null;
        Map<String, Object> result;
        try {
            String param = formField(read(exchange.getRequestBody()), "param");
            Map<String, String> fields = NO_FIELDS;
            if (param != null) {
                // a session that never registered a key pair can't be read
                String plain = name.endsWith("setsecret")
                        ? Wire.rsa(Cipher.DECRYPT_MODE, serverKeys.getPrivate(), param)
                        : Wire.aes(Cipher.DECRYPT_MODE, pair[0], pair[1], param);
                fields = gson.fromJson(plain, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            if (name.endsWith("setsecret") && sid == null) {
                sid = UUID.randomUUID().toString();
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
            }
            result = answer(name, fields, exchange.getRequestHeaders().getFirst("etc-app-token"), sid);
        } catch (Exception e) {
            result = result(5001, "请求无法解密", null);
        }
        byte[] out;
        try {
            String json = gson.toJson(result);
            String param = rsa ? Wire.rsa(Cipher.ENCRYPT_MODE, serverKeys.getPrivate(), json)
                    : Wire.aes(Cipher.ENCRYPT_MODE, pair[0], pair[1], json);
            out = gson.toJson(java.util.Collections.singletonMap("param", param)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** The ad pictures it names: a 64x32 PNG of one plain colour each, made at run time; 404 for others. */
    private static void picture(HttpExchange exchange, Color color) throws IOException {
        if (color == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream body = exchange.getResponseBody()) {
            png.writeTo(body);
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> f, String token, String sid) {
        String phone = token == null ? null : tokens.get(token);
        if (TOKEN_PATHS.contains(name)) {
            if (phone == null) {
                return result(5002, "登录已失效，请重新登录", null);
            }
            if (expired.contains(token)) {
                return result(5003, "登录已过期", null);
            }
        }
        switch (name) {
            case "secret/setsecret":
                String key = f.get("secretkey");
                String iv = f.get("iv");
                if (key == null || key.isEmpty() || iv == null || iv.getBytes(StandardCharsets.UTF_8).length != 16) {
                    return result(5001, "密钥格式错误", null);
                }
                sessions.put(sid, new String[]{key, iv});
                return result(5000, "密钥已设置", new HashMap<>());
            case "other/advert":
                return advert.isEmpty() ? result(5001, "暂无广告", null) : result(5000, "成功", advert);
            case "other/banner":
                return result(5000, "成功", banners);
            case "other/check_version":
                Map<String, Object> version = versions.get(String.valueOf(f.get("device")));
                return version == null ? result(5001, "未知设备", null) : result(5000, "成功", version);
            case "other/recharge":
                Map<String, Object> switcher = new LinkedHashMap<>();
                switcher.put("status", rechargeStatus);
                switcher.put("message", rechargeMessage);
                return result(5000, "成功", switcher);
            case "other/news":
                Map<String, Object> item = news.get(String.valueOf(f.get("type")));
                return item == null ? result(5001, "暂无公告", null) : result(5000, "成功", item);
            case "card/isbind":
                Card card = cards.get(String.valueOf(f.get("card")));
                return result(5000, "成功", card != null && phone.equals(card.phone) ? 1 : 0);
            case "card/bind":
                return bindCard(phone, f);
            case "recharge/add":
                return addRecharge(phone, f);
            case "writecard/find":
            case "writecard/write":
            case "writecard/confirm":
            case "rewritecard/write":
            case "rewritecard/confirm":
                return writeCard(name, phone, f);
            case "rewritecard/find":
                return findReWrite(phone, f.get("card"));
            case "other/putwriteinfo":
                synchronized (writeReports) {
                    writeReports.add(new LinkedHashMap<>(f));
                }
                return result(5000, "已上报", null);
            case "consume/getcardlist":
                return result(5000, "成功", cardList(phone));
            case "consume/getchargelist":
            case "consume/getrecodelist":
                return records(name.endsWith("chargelist"), phone, f);
            case "consume/sendchargelist":
            case "consume/sendrecodelist":
                String email = f.get("email");
                if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                    return result(5001, "邮箱格式不正确", null);
                }
                Map<String, String> mail = new LinkedHashMap<>();
                mail.put("phone", phone);
                mail.put("list", name.endsWith("chargelist") ? "charge" : "recode");
                mail.put("email", email);
                mail.put("card", f.getOrDefault("card", ""));
                synchronized (mails) {
                    mails.add(mail);
                }
                return result(5000, "账单将发送至您的邮箱", null);
            case "other/tel":
                return result(5000, "成功", java.util.Collections.singletonMap("tel", tel));
            case "sms/create":
                return createSms(f.get("phone"), f.get("type"));
            case "login/login":
                return login(f);
            case "login/logout":
                tokens.remove(token);
                expired.remove(token);
                return result(5000, "已退出登录", null);
            case "login/refresh":
                if (phone == null) {
                    return result(5002, "登录已失效，请重新登录", null);
                }
                tokens.remove(token);
                expired.remove(token);
                return result(5000, "成功", newToken(phone));
            case "register/preadd":
                return checkSms(f.get("phone"), "1", f.get("yzm"), "add");
            case "register/preedit":
                return checkSms(f.get("phone"), "2", f.get("yzm"), "edit");
            case "register/add":
            case "register/edit":
                return setPassword(name.endsWith("add"), f);
            case "register/premod":
                if (!f.getOrDefault("oldpwd", "").equals(passwords.get(phone))) {
                    return result(5001, "原密码错误", null);
                }
                return result(5000, "成功", stepCode(phone, "mod"));
            case "register/mod":
                if (!consumeStepCode(phone, "mod", f.get("code"))) {
                    return result(5001, "验证已失效，请重新验证", null);
                }
                passwords.put(phone, f.get("newpwd"));
                return result(5000, "密码已修改", null);
            default:
                return result(5001, "接口不存在: " + name, null);
        }
    }

    private Map<String, Object> createSms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(5001, "手机号格式不正确", null);
        }
        boolean known = passwords.containsKey(phone);
        if ("1".equals(type) && known) {
            return result(5001, "该手机号已注册", null);
        }
        if (("2".equals(type) || "4".equals(type)) && !known) {
            return result(5001, "该手机号未注册", null);
        }
        smsCodes.put(phone + "/" + type, String.format("%06d", random.nextInt(1000000)));
        return result(5000, "验证码已发送", null);
    }

    private Map<String, Object> login(Map<String, String> f) {
        String phone = f.get("phone");
        if (phone == null || !f.getOrDefault("pwd", "").equals(passwords.get(phone))) {
            return result(5001, "账号或密码错误", null);
        }
        if (f.containsKey("smscode") && !f.get("smscode").equals(smsCodes.remove(phone + "/4"))) {
            return result(5001, "验证码错误", null);
        }
        return result(5000, "登录成功", newToken(phone));
    }

    private Map<String, Object> checkSms(String phone, String type, String code, String step) {
        if (code == null || !code.equals(smsCodes.get(phone + "/" + type))) {
            return result(5001, "验证码错误", null);
        }
        smsCodes.remove(phone + "/" + type);
        return result(5000, "验证成功", stepCode(phone, step));
    }

    private Map<String, Object> setPassword(boolean add, Map<String, String> f) {
        String phone = f.get("phone");
        String pwd = f.get("pwd");
        if (!consumeStepCode(phone, add ? "add" : "edit", f.get("code"))) {
            return result(5001, "验证已失效，请重新验证", null);
        }
        if (pwd == null || !pwd.equals(f.get("pwd2"))) {
            return result(5001, "两次密码不一致", null);
        }
        passwords.put(phone, pwd);
        return result(5000, add ? "注册成功" : "密码已重置", null);
    }

    private Map<String, Object> bindCard(String phone, Map<String, String> f) {
        Card card = cards.get(String.valueOf(f.get("card")));
        if (card == null) {
            return result(5001, "未找到该ETC卡", null);
        }
        if (!card.plate.equalsIgnoreCase(f.getOrDefault("car", "").trim())) {
            return result(5001, "车牌号与ETC卡登记的不符", null);
        }
        card.phone = phone;
        return result(5000, "车牌校验成功", null);
    }

    private Map<String, Object> addRecharge(String phone, Map<String, String> f) {
        if (rechargeStatus == 2) {
            return result(5001, rechargeMessage, null);
        }
        String cardNo = String.valueOf(f.get("card"));
        Card card = cards.get(cardNo);
        if (card == null || !phone.equals(card.phone)) {
            return result(5005, "您还没有车牌校验", null);
        }
        BigDecimal price;
        try {
            price = new BigDecimal(f.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            price = BigDecimal.ZERO;
        }
        if (price.signum() <= 0 || price.scale() > 2) {
            return result(5001, "充值金额有误", null);
        }
        for (Order order : orders.values()) {
            if (order.card.equals(cardNo) && order.phone.equals(phone) && (order.state == PAID || order.state == LOADING)) {
                return result(5006, order.held ? "您有充值订单正在处理中，请稍后再试" : "您有未完成的充值，请先补写卡",
                        java.util.Collections.singletonMap("charge_state", order.held ? "3" : "2"));
            }
        }
        Order order = newOrder(phone, cardNo, price);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", "1");
        data.put("info", "下单成功");
        data.put("recordId", order.id);
        return result(5000, "下单成功", data);
    }

    /** writecard/find, write and confirm, and the re-write's write and confirm, on one order of this account. */
    private Map<String, Object> writeCard(String name, String phone, Map<String, String> f) {
        Order order = orders.get(String.valueOf(f.get("id")));
        if (order == null || !order.phone.equals(phone)) {
            return result(5001, "订单不存在", null);
        }
        boolean rewrite = name.startsWith("re");
        if (name.endsWith("find")) {
            if (order.state == DONE) {
                return result(5001, "订单已完成", null);
            }
            if (order.state == CREATED) {
                order.state = PAID;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", "1");
            data.put("info", "扣款成功");
            data.put("rechargeSerialNos", order.serial);
            data.put("deductSerialNos", "D" + order.serial);
            data.put("rechargeAmount", yuan(order.amount));
            data.put("payAmount", yuan(order.amount));
            data.put("refundAmount", "0.00");
            data.put("latefee", "0.00");
            return result(5000, "成功", data);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serialno", order.serial);
        if (name.endsWith("confirm")) {
            if (order.state != LOADING) {
                return result(5001, "没有待确认的写卡", null);
            }
            if (!order.cos.substring(order.cos.length() - 8).equalsIgnoreCase(String.valueOf(f.get("mac2")))) {
                return result(5001, "写卡确认数据不符", null);
            }
            done(order, f.get("balance"));
            Map<String, Object> confirm = new LinkedHashMap<>();
            confirm.put("returnCode", "0");
            confirm.put("returnInfo", "写卡确认成功");
            confirm.put("confirmTime", order.confirmTime);
            data.clear();
            data.put("status", "1");
            data.put("info", "写卡确认成功");
            data.put("data", confirm);
            return result(5000, "写卡确认成功", data);
        }
        if (rewrite && (order.held || order.state == DONE)) {
            data.put("cos", "");
            data.put("state", order.held ? 9 : 1);
            return result(5000, order.held ? "订单处理中，暂不能补写" : "已写卡", data);
        }
        if (rewrite ? order.state == CREATED : order.state != PAID) {
            // a load already issued is finished by the re-write, which first checks whether the card took it
            return result(5001, order.state == CREATED ? "订单未支付" : order.state == DONE ? "订单已完成" : "请前往补写卡", null);
        }
        long balance;
        int serial;
        String terminal = String.valueOf(f.get("terminalNo"));
        String random = String.valueOf(f.get("randomNo"));
        try {
            balance = new BigDecimal(String.valueOf(f.get("balance"))).movePointRight(2).longValueExact();
            serial = Integer.parseInt(String.valueOf(f.get("onlineSerialNo")), 16);
            String mac1 = SimulatedCard.hostMac1(random, f.get("onlineSerialNo"), balance, order.amount, terminal);
            if (!mac1.equalsIgnoreCase(String.valueOf(f.get("mac1")))) {
                return result(5001, "MAC1校验失败", null);
            }
        } catch (RuntimeException e) {
            return result(5001, "写卡数据有误", null);
        }
        if (rewrite && order.cos != null && serial == ((order.loadSerial + 1) & 0xFFFF)
                && balance == order.oldBalance + order.amount) {
            // the card took the earlier load: its online serial moved on and it holds the amount
            done(order, yuan(balance));
            data.put("cos", "");
            data.put("state", 1);
            return result(5000, "已写卡", data);
        }
        Date now = new Date();
        String date = new SimpleDateFormat("yyyyMMdd").format(now);
        String time = new SimpleDateFormat("HHmmss").format(now);
        order.cos = "805200000B" + date + time
                + SimulatedCard.hostMac2(random, f.get("onlineSerialNo"), order.amount, terminal, date, time);
        order.loadSerial = serial;
        order.oldBalance = balance;
        order.state = LOADING;
        data.put("cos", order.cos);
        if (rewrite) {
            data.put("state", 0);
        }
        return result(5000, "成功", data);
    }

    /** The oldest unfinished order of this account on the card, as the re-write record. */
    private Map<String, Object> findReWrite(String phone, String cardNo) {
        Order found = null;
        for (Order order : orders.values()) {
            if (order.card.equals(cardNo) && order.phone.equals(phone) && (order.state == PAID || order.state == LOADING)
                    && (found == null || order.number < found.number)) {
                found = order;
            }
        }
        if (found == null) {
            return result(5001, "暂无补写卡记录", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rechargeSerialNos", found.serial);
        data.put("charge_date", found.date);
        data.put("rechargeAmount", yuan(found.amount));
        data.put("payAmount", yuan(found.amount));
        data.put("refundAmount", "0.00");
        data.put("latefee", "0.00");
        data.put("recordId", found.id);
        return result(5000, "成功", data);
    }

    private List<Map<String, Object>> cardList(String phone) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Card> e : new java.util.TreeMap<>(cards).entrySet()) {
            if (phone.equals(e.getValue().phone)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("card_no", e.getKey());
                bean.put("car_no", e.getValue().plate);
                list.add(bean);
            }
        }
        return list;
    }

    /** One page (from 0) of the account's recharges or toll uses, newest first, of one card or ("") all. */
    private Map<String, Object> records(boolean charge, String phone, Map<String, String> f) {
        String cardNo = f.getOrDefault("card", "");
        int page;
        try {
            page = Integer.parseInt(f.getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        if (charge) {
            List<Order> done = new ArrayList<>();
            for (Order order : orders.values()) {
                if (order.state == DONE && order.phone.equals(phone) && (cardNo.isEmpty() || order.card.equals(cardNo))) {
                    done.add(order);
                }
            }
            done.sort((a, b) -> b.number - a.number);
            for (Order order : done) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", order.number);
                row.put("card_no", order.card);
                row.put("car_no", cards.containsKey(order.card) ? cards.get(order.card).plate : "");
                row.put("recharge_date", order.confirmDate);
                row.put("recharge_amount", yuan(order.amount));
                row.put("write_card_serial_no", order.serial);
                row.put("write_confirm_current_balance", order.confirmBalance);
                all.add(row);
            }
        } else {
            synchronized (consumes) {
                for (Map<String, Object> record : consumes) {
                    Card card = cards.get(String.valueOf(record.get("card_id")));
                    if (card != null && phone.equals(card.phone) && (cardNo.isEmpty() || cardNo.equals(record.get("card_id")))) {
                        all.add(record);
                    }
                }
            }
            all.sort((a, b) -> String.valueOf(b.get("ex_time")).compareTo(String.valueOf(a.get("ex_time"))));
        }
        int from = Math.min(Math.max(page, 0) * pageSize, all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("card", cardList(phone));
        data.put(charge ? "recharge" : "recode", new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size()))));
        return result(5000, "成功", data);
    }

    private Order newOrder(String phone, String cardNo, BigDecimal price) {
        Order order = new Order();
        order.number = orderNumbers.incrementAndGet();
        order.id = String.valueOf(order.number);
        order.phone = phone;
        order.card = cardNo;
        order.amount = price.movePointRight(2).longValueExact();
        Date now = new Date();
        order.serial = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%06d", order.number);
        order.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        orders.put(order.id, order);
        return order;
    }

    private static void done(Order order, String balance) {
        order.state = DONE;
        order.confirmBalance = new BigDecimal(String.valueOf(balance)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        Date now = new Date();
        order.confirmTime = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        order.confirmDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private Map<String, Object> stepCode(String phone, String step) {
        String code = UUID.randomUUID().toString().replace("-", "");
        stepCodes.put(phone + "/" + step, code);
        return java.util.Collections.singletonMap("code", code);
    }

    private boolean consumeStepCode(String phone, String step, String code) {
        return code != null && stepCodes.remove(phone + "/" + step, code);
    }

    private Map<String, Object> newToken(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("phone", phone);
        return data;
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static String formField(String body, String name) throws IOException {
        for (String part : body.split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** An issued ETC card: the plate on its record and the account it is bound to (plate verified). */
    private static class Card {
        String plate = "";
        volatile String phone;
    }

    /** A recharge order and the card load issued for it. */
    private static class Order {
        int number;
        String id;
        String phone;
        String card;
        long amount;
        String serial;
        String date;
        volatile int state = CREATED;
        boolean held;
        String cos;
        int loadSerial;
        long oldBalance;
        String confirmBalance;
        String confirmTime;
        String confirmDate;
    }
}
