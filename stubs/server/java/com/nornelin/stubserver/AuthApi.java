// Login family, permissions, dictionary, app version, upload token, Ezviz token and audit logs.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;

public class AuthApi {

    private final Store store;

    public AuthApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "loginApp", false, this::login);
        s.route("POST", "loginAndroidWithWx", false, this::loginWithWx);
        s.route("POST", "loginAppWithQrcode", this::loginWithQrcode);
        s.route("POST", "users/permissions", r -> ok("permissions", String.join(",", r.user.getJSONArray("permissions").toJavaList(String.class))));
        s.route("GET", "open/version", false, this::version);
        s.route("POST", "dicts/list/all", this::dicts);
        s.route("POST", "upload/qnToken", this::uploadToken);
        s.route("POST", "getEzvizAccessToken", this::ezvizToken);
        s.route("POST", "logs/add", this::saveLog);
    }

    /** Username + password; optional WeChat ids bind the account. "user" is JSON text, as the app parses it. */
    Object login(StubServer.Req r) {
        JSONObject b = r.body();
        if (Store.empty(b.get("username")) || Store.empty(b.get("password"))) {
            throw fail("用户名或密码不能为空");
        }
        JSONObject u = store.t("users").stream().filter(x -> x.getString("username").equals(b.getString("username")))
                .findFirst().orElse(null);
        if (u == null || !u.getString("password").equals(b.getString("password"))) {
            throw fail("用户名或密码错误");
        }
        if ("0".equals(u.getString("status"))) {
            throw fail("账号已被锁定，请联系管理员");
        }
        if (!Store.empty(b.get("wxCode")) && !Store.empty(b.get("wxUnionId"))) {
            u.put("wxOpenId", b.getString("wxCode"));
            u.put("wxUnionId", b.getString("wxUnionId"));
            if (!Store.empty(b.get("headerImage"))) {
                u.put("headerImage", b.getString("headerImage"));
            }
        }
        return ok("token", store.issueToken(u)).fluentPut("user", JSON.toJSONString(store.loginView(u)));
    }

    /** The WeChat code stands for the WeChat account (openId/unionId derived from it, as the real exchange would give). */
    Object loginWithWx(StubServer.Req r) {
        String code = r.body().getString("wxCode");
        if (Store.empty(code)) {
            throw fail("微信授权失败");
        }
        // Unlike WeChat, where an authorization code can be used only once and expires within
        // minutes, the same code can be sent here any number of times, and the account it finds
        // always stays the same.
        String openId = "wx_" + code;
        JSONObject u = store.t("users").stream().filter(x -> openId.equals(x.getString("wxOpenId"))).findFirst().orElse(null);
        JSONObject result = new JSONObject(true);
        if (u == null) {
            result.put("isFirstWx", true);
            result.put("openId", openId);
            result.put("unionId", "union_" + code);
            result.put("headImgUrl", r.base() + "files/seed/wx-head.png");
        } else {
            result.put("isFirstWx", false);
            result.put("token", store.issueToken(u));
            result.put("user", JSON.toJSONString(store.loginView(u)));
            result.put("msg", "登录成功");
        }
        return ok("result", result);
    }

    /** Confirms a web-platform QR login (cacheKey) for the signed-in user. */
    Object loginWithQrcode(StubServer.Req r) {
        JSONObject b = r.body();
        if (Store.empty(b.get("cacheKey"))) {
            throw fail("二维码已失效");
        }
        if (!r.user.getString("password").equals(b.getString("password"))) {
            throw fail("用户名或密码错误");
        }
        store.t("qrLogins").add(new JSONObject(true).fluentPut("cacheKey", b.get("cacheKey"))
                .fluentPut("userId", r.userId()).fluentPut("time", Store.now()));
        return ok();
    }

    Object version(StubServer.Req r) {
        JSONObject v = store.config.getJSONObject("version");
        return ok().fluentPut("version_code", v.getString("code")).fluentPut("version_name", v.getString("name"))
                .fluentPut("version_remark", v.getString("remark"))
                .fluentPut("version_url", r.base() + "apk/" + v.getString("file"));
    }

    Object dicts(StubServer.Req r) {
        String type = r.body().getString("type");
        List<JSONObject> rows = store.where("dicts", d -> Store.empty(type) || type.equals(d.getString("type")));
        rows.sort((a, b) -> a.getIntValue("orderNum") - b.getIntValue("orderNum"));
        return ok("dict", rows);
    }

    /** Qiniu-style upload token (ak:sign:policy) and a key for the file; serverUrl is where the stored files are served (imageUrl), so the app keeps full URLs. */
    Object uploadToken(StubServer.Req r) throws Exception {
        JSONObject q = store.config.getJSONObject("qiniu");
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(new JSONObject(true).fluentPut("scope", q.getString("bucket"))
                .fluentPut("deadline", deadline).toJSONString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(q.getString("secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        String token = q.getString("accessKey") + ":" + sign + ":" + policy;
        store.t("uploadTokens").add(new JSONObject(true).fluentPut("token", token).fluentPut("deadline", deadline)
                .fluentPut("userId", r.userId()));
        String name = r.body().getString("name");
        String ext = name != null && name.lastIndexOf('.') > name.lastIndexOf('/') ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String key = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
        return ok().fluentPut("key", key).fluentPut("token", token).fluentPut("serverUrl", r.base() + "files");
    }

    /** Ezviz open-platform access for the account named in the body (or the default one); the API host is this server. */
    Object ezvizToken(StubServer.Req r) {
        JSONObject ez = store.config.getJSONObject("ezviz");
        String account = r.bodyString();
        long expire = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        String token = "at." + UUID.randomUUID().toString().replace("-", "");
        store.t("ezvizTokens").add(new JSONObject(true).fluentPut("accessToken", token).fluentPut("expireTime", expire)
                .fluentPut("account", account));
        String api = r.base().substring(0, r.base().length() - 1);
        return ok().fluentPut("appKey", ez.getString("appKey")).fluentPut("appSecret", ez.getString("appSecret"))
                .fluentPut("accessToken", token).fluentPut("expireTime", expire)
                .fluentPut("openApiServer", api).fluentPut("openAuthApiServer", api);
    }

    Object saveLog(StubServer.Req r) {
        JSONObject log = (JSONObject) r.body().clone();
        log.put("userId", r.userId());
        log.put("createTime", Store.now());
        store.insert("logs", "id", log);
        return ok();
    }

    static List<String> ids(Object list) {
        return list == null ? new java.util.ArrayList<>() : JSON.parseArray(JSON.toJSONString(list), Object.class)
                .stream().map(String::valueOf).collect(Collectors.toList());
    }
}
