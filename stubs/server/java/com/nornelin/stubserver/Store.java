// In-memory data of the stub backend, loaded from a seed file (a test resource). Rows are fastjson
// objects in named tables; dates are "yyyy-MM-dd HH:mm:ss" text. Seed values "@N" / "@N HH:mm:ss"
// mean a time N days from today, "#N" a date (yyyy-MM-dd) N days from today.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Store {

    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DAY = "yyyy-MM-dd";
    private static final Pattern REL = Pattern.compile("([@#])(-?\\d+)(?: (\\d\\d:\\d\\d:\\d\\d))?");

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** The last id handed out per table, so a deleted row's id is never given again. */
    private final Map<String, Long> lastIds = new HashMap<>();
    /** Uploaded / seeded files by key, served under /files/<key>. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Settings from the seed's "config" object (version, ezviz, qiniu). */
    public JSONObject config = new JSONObject();

    public static Store load(String resource) throws IOException {
        Store s = new Store();
        JSONObject seed = JSON.parseObject(new String(read(resource), StandardCharsets.UTF_8), Feature.OrderedField);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            Object v = s.resolve(e.getValue());
            if (e.getKey().equals("config")) {
                s.config = (JSONObject) v;
            } else if (e.getKey().equals("files")) {
                for (Object key : (JSONArray) v) {
                    s.files.put(String.valueOf(key), read("files/" + key));
                }
            } else {
                List<JSONObject> rows = new ArrayList<>();
                for (Object row : (JSONArray) v) {
                    rows.add((JSONObject) row);
                    // the seed's ids count as handed out (riskLogs' id field is logId)
                    long id = Math.max(((JSONObject) row).getLongValue("id"), ((JSONObject) row).getLongValue("logId"));
                    s.lastIds.merge(e.getKey(), id, Math::max);
                }
                s.tables.put(e.getKey(), rows);
            }
        }
        return s;
    }

    static byte[] read(String resource) throws IOException {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("resource not found: " + resource);
        }
        try {
            return StubServer.readAll(in);
        } finally {
            in.close();
        }
    }

    private Object resolve(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(resolve(e.getValue()));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (v instanceof String) {
            Matcher m = REL.matcher((String) v);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
                String day = new SimpleDateFormat(DAY).format(c.getTime());
                String time = day + " " + (m.group(3) == null ? "09:00:00" : m.group(3));
                // a seeded time later today than now is moved back to now, so "today" data is never in the future
                boolean future = Integer.parseInt(m.group(2)) == 0 && time.compareTo(now()) > 0;
                return m.group(1).equals("#") ? day : future ? now() : time;
            }
        }
        return v;
    }

    // ---- tables ----

    public List<JSONObject> t(String table) {
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** Rows of the table that match; tests read it while the server answers, so it holds the store's lock as requests do. */
    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> p) {
        return t(table).stream().filter(p).collect(Collectors.toList());
    }

    public synchronized JSONObject find(String table, String idField, Object id) {
        for (JSONObject row : t(table)) {
            if (eq(row.get(idField), id)) {
                return row;
            }
        }
        return null;
    }

    public JSONObject insert(String table, String idField, JSONObject row) {
        long max = lastIds.getOrDefault(table, 0L);
        for (JSONObject r : t(table)) {
            max = Math.max(max, r.getLongValue(idField));
        }
        lastIds.put(table, max + 1);
        row.put(idField, max + 1);
        t(table).add(row);
        return row;
    }

    public static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    public static boolean empty(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty();
    }

    // ---- time ----

    public static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat(DAY).format(new Date());
    }

    public static String dayOffset(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }

    /** A request date (epoch millis from Jackson, or text) as stored text; null if absent. */
    public static String time(Object v) {
        if (empty(v)) {
            return null;
        }
        if (v instanceof Number) {
            return new SimpleDateFormat(TIME).format(new Date(((Number) v).longValue()));
        }
        String s = String.valueOf(v).trim();
        return s.length() == 10 ? s + " 00:00:00" : s;
    }

    public static Date date(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(text.length() == 10 ? DAY : TIME).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean onDay(String time, String day) {
        return time != null && time.startsWith(day);
    }

    // ---- users and tokens ----

    public String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLong("userId"));
        return token;
    }

    public JSONObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    public JSONObject user(Object id) {
        return find("users", "userId", id);
    }

    public String fullname(Object userId) {
        JSONObject u = user(userId);
        return u == null ? "" : u.getString("fullname");
    }

    /** Names of comma-separated user ids, joined by commas. */
    public String fullnames(String ids) {
        List<String> names = new ArrayList<>();
        if (!empty(ids)) {
            for (String id : ids.split(",")) {
                if (user(id.trim()) != null) {
                    names.add(fullname(id.trim()));
                }
            }
        }
        return String.join(",", names);
    }

    public boolean isProjectUser(JSONObject u) {
        return "3".equals(u.getString("type"));
    }

    public boolean isGroupUser(JSONObject u) {
        return "0".equals(u.getString("type"));
    }

    /** The user as other screens see it (no password, permissions or WeChat ids). */
    public JSONObject userView(JSONObject u) {
        if (u == null) {
            return null;
        }
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"userId", "username", "fullname", "mobile", "email", "headerImage", "type", "pcId", "deptId"}) {
            v.put(k, u.get(k));
        }
        JSONObject dept = find("depts", "deptId", u.get("deptId"));
        if (dept != null) {
            v.put("deptName", dept.get("name"));
            v.put("deptOrderNum", dept.get("orderNum"));
        }
        JSONObject company = find("companies", "companyId", companyIdOf(u));
        if (company != null) {
            v.put("companyInfo", company.clone());
        }
        if (isProjectUser(u)) {
            JSONObject p = find("projects", "projectId", u.get("pcId"));
            if (p != null) {
                v.put("projectInfo", new JSONObject(true).fluentPut("projectId", p.get("projectId"))
                        .fluentPut("projectName", p.get("projectName")).fluentPut("abbreviation", p.get("abbreviation"))
                        .fluentPut("companyId", p.get("companyId")));
            }
        }
        return v;
    }

    /** The login answer's user: the view plus the password, which the app keeps for its re-login. */
    public JSONObject loginView(JSONObject u) {
        return userView(u).fluentPut("password", u.get("password"));
    }

    // ---- organisation and scope ----

    public Long companyIdOf(JSONObject u) {
        if (isProjectUser(u)) {
            JSONObject p = find("projects", "projectId", u.get("pcId"));
            return p == null ? null : p.getLong("companyId");
        }
        return u.getLong("pcId");
    }

    /** The company and all companies below it. */
    public List<Long> companyTree(Object companyId) {
        List<Long> ids = new ArrayList<>();
        if (companyId == null) {
            return ids;
        }
        ids.add(Long.valueOf(String.valueOf(companyId)));
        for (int i = 0; i < ids.size(); i++) {
            for (JSONObject c : t("companies")) {
                if (eq(c.get("parentId"), ids.get(i)) && !ids.contains(c.getLong("companyId"))) {
                    ids.add(c.getLong("companyId"));
                }
            }
        }
        return ids;
    }

    /** Projects the user may see: own project, own company's (and sub-companies') projects, or all for the group. */
    public List<JSONObject> scopeProjects(JSONObject u) {
        if (isProjectUser(u)) {
            return where("projects", p -> eq(p.get("projectId"), u.get("pcId")));
        }
        if (isGroupUser(u)) {
            return new ArrayList<>(t("projects"));
        }
        List<Long> companies = companyTree(u.get("pcId"));
        return where("projects", p -> companies.contains(p.getLong("companyId")));
    }

    public List<Long> scopeProjectIds(JSONObject u) {
        return scopeProjects(u).stream().map(p -> p.getLong("projectId")).collect(Collectors.toList());
    }

    public List<JSONObject> scopeCompanies(JSONObject u) {
        List<Long> ids = isProjectUser(u) ? new ArrayList<>() : companyTree(u.get("pcId"));
        if (isProjectUser(u)) {
            ids.add(companyIdOf(u));
        }
        return where("companies", c -> ids.contains(c.getLong("companyId")));
    }

    /** A project id the user may use: the requested one (checked) or the user's own project. */
    public Long projectIdFor(JSONObject u, Object requested) {
        if (!empty(requested)) {
            Long id = Long.valueOf(String.valueOf(requested));
            if (!scopeProjectIds(u).contains(id)) {
                throw StubServer.fail("无权访问该项目");
            }
            return id;
        }
        return isProjectUser(u) ? u.getLong("pcId") : null;
    }

    /** Users belonging to a project (project users with that pcId). */
    public List<JSONObject> projectUsers(Object projectId) {
        return where("users", x -> "3".equals(x.getString("type")) && eq(x.get("pcId"), projectId));
    }

    public JSONObject projectView(JSONObject p) {
        if (p == null) {
            return null;
        }
        JSONObject v = (JSONObject) p.clone();
        Object id = p.get("projectId");
        JSONObject company = find("companies", "companyId", p.get("companyId"));
        v.put("companyDisplay", company == null ? "" : company.getString("companyName"));
        v.put("userCount", String.valueOf(projectUsers(id).size()));
        v.put("teamCount", String.valueOf(where("teams", x -> eq(x.get("projectId"), id) && "on".equals(x.getString("status"))).size()));
        v.put("ipcCount", String.valueOf(where("cameras", x -> eq(x.get("projectId"), id)).size()));
        v.put("riskCount", String.valueOf(where("risks", x -> eq(x.get("projectId"), id)).size()));
        v.put("problemCount", String.valueOf(where("problems", x -> eq(x.get("projectId"), id)).size()));
        return v;
    }

    /** Adds a message to a user's message list (what the push would have announced). */
    public void message(Object userId, String type, String eventId, String content) {
        if (user(userId) == null) {
            return;
        }
        insert("messages", "id", new JSONObject(true).fluentPut("userId", Long.valueOf(String.valueOf(userId)))
                .fluentPut("type", type).fluentPut("eventId", eventId).fluentPut("content", content)
                .fluentPut("isRead", "0").fluentPut("createTime", now()));
    }
}
