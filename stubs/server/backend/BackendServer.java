package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stands in for the app's backend (the api3 host, and the host of login/refresh): a real HTTP server
 * on 127.0.0.1 that speaks the app's wire format (one form field "param", RSA for setsecret, AES with
 * the registered key pair after it, replies {"param": ...} holding {code, msg, data}) and keeps its own
 * state: key pairs per cookie session, accounts, SMS codes, step codes, tokens, and the switch, ads,
 * versions and service phone it serves. {@link #start()} points the app's obu.* settings at it.
 */
public class BackendServer {
    private static final Map<String, String> NO_FIELDS = new HashMap<>();
    /** Paths that need a valid etc-app-token. */
    private static final List<String> TOKEN_PATHS = new ArrayList<>();

    static {
        TOKEN_PATHS.add("login/logout");
        TOKEN_PATHS.add("register/premod");
        TOKEN_PATHS.add("register/mod");
    }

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

    public int rechargeStatus = 1;
    public String rechargeMessage = "";
    public String tel = "400-800-1234";
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final Map<String, Object> advert = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> versions = new ConcurrentHashMap<>();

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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.indexOf("/api3/") + 6);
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
}
