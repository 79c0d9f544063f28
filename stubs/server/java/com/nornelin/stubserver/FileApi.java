// Files and pages: the Qiniu form-upload target (multipart POST "/" with token, key, file), stored
// files under /files/<key>, the web pages under /web/ and the APK named by open/version.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static com.nornelin.stubserver.StubServer.Raw;

public class FileApi {

    private final Store store;

    public FileApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "", false, this::qiniuUpload);
        s.route("GET", "files/**", false, r -> {
            byte[] data = store.files.get(r.vars.get("**").replaceAll("^/+", ""));
            return data == null ? new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)) : new Raw(200, mime(r.path), data);
        });
        s.route("GET", "apk/{name}", false, r -> {
            JSONObject v = store.config.getJSONObject("version");
            if (!v.getString("file").equals(r.vars.get("name"))) {
                return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return new Raw(200, "application/vnd.android.package-archive", store.files.get("apk/" + v.getString("file")));
        });
        s.route("GET", "web/privacy", false, r -> Raw.html(page("隐私政策", store.config.getJSONObject("web").getString("privacy"))));
        s.route("GET", "web/service", false, r -> Raw.html(page("服务协议", store.config.getJSONObject("web").getString("service"))));
        s.route("GET", "web/problemShare", false, this::problemShare);
    }

    static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".gif") ? "image/gif" : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    static String esc(Object o) {
        return o == null ? "" : String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** A shared problem as a simple page (title, project, description, requirement, status, photos). */
    Object problemShare(StubServer.Req r) {
        JSONObject p = store.find("problems", "id", r.query.get("id"));
        if (p == null) {
            return new Raw(404, "text/html; charset=utf-8", page("隐患不存在", "<p>该隐患不存在或已删除。</p>").getBytes(StandardCharsets.UTF_8));
        }
        JSONObject project = store.find("projects", "projectId", p.get("projectId"));
        int status = p.getIntValue("status");
        StringBuilder sb = new StringBuilder();
        sb.append("<p>项目：").append(esc(project == null ? "" : project.get("projectName"))).append("</p>")
                .append("<p>隐患：").append(esc(ProblemApi.title(p))).append("</p>")
                .append("<p>描述：").append(esc(p.get("problemDesc"))).append("</p>")
                .append("<p>整改要求：").append(esc(p.get("problemRequire"))).append("</p>")
                .append("<p>状态：").append(status == -1 ? "待整改" : status == 1 ? "待复核" : "已关闭").append("</p>")
                .append("<p>发现时间：").append(esc(p.get("createTime"))).append("</p>");
        if (!Store.empty(p.get("images"))) {
            for (String img : p.getString("images").split("\\|")) {
                String src = img.startsWith("http") ? img : "/files/" + img.replaceAll("^/+", "");
                sb.append("<img style=\"max-width:100%\" src=\"").append(esc(src)).append("\"/>");
            }
        }
        return Raw.html(page("隐患分享", sb.toString()));
    }

    /** Qiniu form upload: checks the token we issued, stores the file under its key, answers {key, hash}. */
    Object qiniuUpload(StubServer.Req r) throws Exception {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return qiniuError(400, "invalid multipart format");
        }
        Map<String, byte[]> parts = multipart(r.raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        // This stub only looks the token up among the ones it stored and checks the deadline,
        // whereas Qiniu verifies the token's signature and enforces its upload policy, such as the
        // bucket or key in its scope.
        JSONObject issued = store.where("uploadTokens", t -> t.getString("token").equals(token)).stream().findFirst().orElse(null);
        if (issued == null) {
            return qiniuError(401, "bad token");
        }
        if (issued.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            return qiniuError(401, "expired token");
        }
        byte[] file = parts.get("file");
        if (file == null) {
            return qiniuError(400, "file is empty");
        }
        String hash = etag(file);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        // Any file already stored under the key is replaced here, whereas Qiniu by default rejects
        // an upload to an existing key with different content unless the token's policy allows
        // overwriting.
        store.files.put(key, file);
        Raw out = Raw.json(new JSONObject(true).fluentPut("key", key).fluentPut("hash", hash));
        out.headers.put("X-Reqid", Long.toHexString(System.nanoTime()));
        return out;
    }

    static Raw qiniuError(int status, String error) {
        Raw out = new Raw(status, "application/json", new JSONObject().fluentPut("error", error).toJSONString().getBytes(StandardCharsets.UTF_8));
        out.headers.put("X-Reqid", Long.toHexString(System.nanoTime()));
        return out;
    }

    /** Qiniu's etag for files up to 4 MB: url-safe base64 of 0x16 + SHA-1. */
    static String etag(byte[] data) throws Exception {
        // The single-block form with the 0x16 prefix is used for every size here, whereas Qiniu's
        // etag for files over 4 MB is 0x96 followed by the SHA-1 of the concatenated 4 MB block
        // hashes, so hashes of large files differ.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] out = new byte[sha.length + 1];
        out[0] = 0x16;
        System.arraycopy(sha, 0, out, 1, sha.length);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    /** Parts of a multipart/form-data body by field name (bytes kept as sent). */
    static Map<String, byte[]> multipart(byte[] raw, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : body.split(java.util.regex.Pattern.quote(delim))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
