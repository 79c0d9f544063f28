// Problems (hazards) with their status history, the rule tree and countersigns.
// Status: -1 awaiting rectification, 1 awaiting recheck, 0 closed (the app's lists show 0 as 已解决).
// History entries (the app's photo labels): -1 found, 1 rectified, 0 recheck passed, 9 rejected.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;
import static com.nornelin.stubserver.StubServer.page;

public class ProblemApi {

    private static final String[] EDITABLE = {"itemsId", "itemsDesc", "problemName", "problemDesc", "problemRequire",
            "riskPointId", "areaId", "areaDetail", "images", "laborTeamId", "forfeit", "score", "category", "level",
            "stress", "notifyPerson", "problemSolver", "problemChecker"};

    private final Store store;

    public ProblemApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "problems/list", r -> list(r, false));
        s.route("POST", "problems/list/today", r -> list(r, true));
        s.route("GET", "problems/{id}", r -> {
            JSONObject p = problem(r, r.vars.get("id"));
            return ok("problem", view(p)).fluentPut("problemStatus", statuses(p));
        });
        s.route("POST", "problems/status/{id}", r -> ok("problemStatus", statuses(problem(r, r.vars.get("id")))));
        s.route("POST", "problems", this::save);
        s.route("PATCH", "problems/{id}", this::update);
        s.route("PATCH", "problems/solve/{id}", this::solve);
        s.route("PATCH", "problems/recheck/{id}", r -> check(r, true));
        s.route("PATCH", "problems/reject/{id}", r -> check(r, false));
        s.route("POST", "project/problem/item", this::ruleNodes);
        s.route("POST", "problem/rule/get/ruleTrees", this::ruleTrees);
        s.route("POST", "problem/countersign/list", this::countersigns);
        s.route("GET", "problem/countersign/info/{id}", r -> {
            JSONObject c = store.find("countersigns", "id", r.vars.get("id"));
            if (c == null) {
                throw fail("会签不存在");
            }
            return ok("countersign", countersignView(c, true));
        });
        s.route("GET", "problem/countersign/unSignatureNum", r -> ok("count", store.where("countersigns", c -> !signed(c, r.userId())
                && c.getJSONArray("leaderIds").stream().anyMatch(x -> Store.eq(x, r.userId()))).size()));
        s.route("PUT", "problem/countersign/image/submit", this::signCountersign);
    }

    // ---- reading ----

    JSONObject problem(StubServer.Req r, Object id) {
        JSONObject p = store.find("problems", "id", id);
        if (p == null || !store.scopeProjectIds(r.user).contains(p.getLong("projectId"))) {
            throw fail("隐患不存在或已删除");
        }
        return p;
    }

    static boolean involved(JSONObject p, Object userId) {
        String me = String.valueOf(userId);
        return me.equals(p.getString("problemCreator")) || me.equals(p.getString("problemSolver"))
                || me.equals(p.getString("problemChecker"))
                || ("," + p.getString("notifyPerson") + ",").contains("," + me + ",");
    }

    static boolean expired(JSONObject p) {
        String expire = p.getString("expireTime");
        String end = p.getIntValue("status") == 0 ? p.getString("recheckTime") : Store.now();
        return expire != null && end != null && expire.compareTo(end) < 0;
    }

    Object list(StubServer.Req r, boolean today) {
        JSONObject b = r.body();
        List<Long> scope = store.scopeProjectIds(r.user);
        Integer status = b.getInteger("status");
        String day = Store.today();
        Predicate<JSONObject> f = p -> scope.contains(p.getLong("projectId"));
        if (!Store.empty(b.get("projectId"))) {
            f = f.and(p -> Store.eq(p.get("projectId"), b.get("projectId")));
        }
        if (!Store.empty(b.get("laborTeamId"))) {
            f = f.and(p -> Store.eq(p.get("laborTeamId"), b.get("laborTeamId")));
        }
        if (!Store.empty(b.get("itemsDesc"))) {
            f = f.and(p -> b.getString("itemsDesc").equals(p.getString("itemsDesc")));
        }
        if (!Store.empty(b.get("category"))) {
            f = f.and(p -> b.getString("category").equals(p.getString("category")));
        }
        if (!Store.empty(b.get("startTime"))) {
            f = f.and(p -> p.getString("createTime").compareTo(b.getString("startTime")) >= 0);
        }
        if (b.getIntValue("expireStatus") == 1) {
            f = f.and(ProblemApi::expired);
        }
        if (!Store.empty(b.get("search"))) {
            String q = b.getString("search");
            f = f.and(p -> (p.getString("problemName") + p.getString("problemDesc") + p.getString("itemsDesc")
                    + p.getString("areaDetail")).contains(q));
        }
        if (!Store.empty(b.get("problemLinker"))) {
            String me = b.getString("problemLinker");
            if (status != null && status == -1) {
                f = f.and(p -> me.equals(p.getString("problemSolver")));
            } else if (status != null && status == 1) {
                f = f.and(p -> me.equals(p.getString("problemChecker")));
            } else {
                f = f.and(p -> involved(p, me));
            }
        }
        if (today) {
            String field = status == null || status == 0 ? "createTime" : status == 1 ? "solutionTime" : "recheckTime";
            f = f.and(p -> Store.onDay(p.getString(field), day));
        } else if (status != null) {
            f = f.and(p -> p.getIntValue("status") == status);
        }
        List<JSONObject> rows = store.where("problems", f).stream()
                .sorted(Comparator.comparing((JSONObject p) -> p.getString("createTime")).reversed())
                .map(this::view).collect(Collectors.toList());
        return ok("page", page(rows, b));
    }

    /** The problem with the display fields its screens read. */
    JSONObject view(JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        JSONObject creator = store.user(p.get("problemCreator"));
        v.put("createTimeStr", p.get("createTime"));
        v.put("expireTimeStr", p.get("expireTime"));
        v.put("isExpire", expired(p));
        v.put("problemCreatorDisplay", store.fullname(p.get("problemCreator")));
        v.put("problemCreatorUser", store.userView(creator));
        v.put("sysUserEntity", store.userView(creator));
        v.put("problemSolverDisplay", store.fullnames(p.getString("problemSolver")));
        v.put("solverUserEntity", store.userView(store.user(p.get("problemSolver"))));
        v.put("problemCheckerDisplay", store.fullnames(p.getString("problemChecker")));
        v.put("checkerUserEntity", store.userView(store.user(p.get("problemChecker"))));
        v.put("notifyPersonDisplay", store.fullnames(p.getString("notifyPerson")));
        JSONObject project = store.find("projects", "projectId", p.get("projectId"));
        v.put("projectInfoEntity", store.projectView(project));
        v.put("companyId", project == null ? null : project.get("companyId"));
        JSONObject team = store.find("teams", "teamId", p.get("laborTeamId"));
        v.put("laborTeamDisplay", team == null ? "" : team.get("teamName"));
        JSONObject area = store.find("areas", "areaId", p.get("areaId"));
        v.put("areaDisplay", area == null ? "" : area.get("areaDesc"));
        JSONObject point = store.find("riskPoints", "pointId", p.get("riskPointId"));
        v.put("riskPointDisplay", point == null ? "" : point.get("name"));
        v.put("riskPointInfo", point == null ? null : RiskApi.pointView(store, point));
        return v;
    }

    List<JSONObject> statuses(JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : store.where("problemStatus", s -> Store.eq(s.get("problemId"), p.get("id")))) {
            JSONObject v = (JSONObject) s.clone();
            v.put("problemId", String.valueOf(s.get("problemId")));
            v.put("creatorDisplay", store.fullname(s.get("creator")));
            v.put("createTimeStr", s.get("createTime"));
            v.put("sysUserEntity", store.userView(store.user(s.get("creator"))));
            list.add(v);
        }
        list.sort(Comparator.comparing(s -> s.getString("createTime")));
        return list;
    }

    void history(JSONObject p, JSONObject user, String status, String desc, String images, String target) {
        store.insert("problemStatus", "id", new JSONObject(true).fluentPut("problemId", p.get("id"))
                .fluentPut("status", status).fluentPut("statusDesc", desc).fluentPut("statusImages", images)
                .fluentPut("creator", user.get("userId")).fluentPut("fallbackUserName", target)
                .fluentPut("createTime", Store.now()));
    }

    // ---- changes ----

    Object save(StubServer.Req r) {
        JSONObject b = r.body();
        Long projectId = store.projectIdFor(r.user, b.get("projectId"));
        if (projectId == null) {
            throw fail("请选择项目");
        }
        if (Store.empty(b.get("problemDesc")) && Store.empty(b.get("problemName"))) {
            throw fail("请填写隐患描述");
        }
        if (store.user(b.get("problemSolver")) == null) {
            throw fail("请选择整改人");
        }
        JSONObject p = new JSONObject(true);
        for (String k : EDITABLE) {
            p.put(k, b.get(k));
        }
        // the app's new-problem screen names no checker: the finder rechecks unless the solver names another one
        if (store.user(b.get("problemChecker")) == null) {
            p.put("problemChecker", String.valueOf(r.userId()));
        }
        p.put("projectId", projectId);
        p.put("problemCreator", r.userId());
        p.put("status", -1);
        p.put("createTime", Store.now());
        p.put("expireTime", Store.time(b.get("expireTime")));
        p.put("delFlag", 0);
        store.insert("problems", "id", p);
        history(p, r.user, "-1", p.getString("problemDesc"), p.getString("images"), store.fullnames(p.getString("problemSolver")));
        String id = String.valueOf(p.get("id"));
        store.message(p.get("problemSolver"), "PN", id, "您有新的隐患待整改：" + title(p));
        if (!Store.empty(p.get("notifyPerson"))) {
            for (String u : p.getString("notifyPerson").split(",")) {
                store.message(u.trim(), "PN", id, "新隐患抄送：" + title(p));
            }
        }
        return ok().fluentPut("msg", "保存成功").fluentPut("id", p.get("id"));
    }

    static String title(JSONObject p) {
        return Store.empty(p.get("problemName")) ? p.getString("problemDesc") : p.getString("problemName");
    }

    Object update(StubServer.Req r) {
        JSONObject p = problem(r, r.vars.get("id"));
        if (!Store.eq(p.get("problemCreator"), r.userId())) {
            throw fail("只有隐患发现人可以修改隐患");
        }
        if (p.getIntValue("status") != -1) {
            throw fail("隐患已整改，不能修改");
        }
        JSONObject b = r.body();
        for (String k : EDITABLE) {
            if (b.containsKey(k) && b.get(k) != null) {
                p.put(k, b.get(k));
            }
        }
        if (b.get("expireTime") != null) {
            p.put("expireTime", Store.time(b.get("expireTime")));
        }
        p.put("updateTime", Store.now());
        return ok().fluentPut("msg", "修改成功");
    }

    Object solve(StubServer.Req r) {
        JSONObject p = problem(r, r.vars.get("id"));
        if (!Store.eq(p.get("problemSolver"), r.userId())) {
            throw fail("只有整改人可以提交整改");
        }
        if (p.getIntValue("status") != -1) {
            throw fail("隐患不在待整改状态");
        }
        JSONObject b = r.body();
        if (Store.empty(b.get("solutionDesc"))) {
            throw fail("请填写整改说明");
        }
        if (store.user(b.get("problemChecker")) != null) {
            p.put("problemChecker", b.getString("problemChecker"));
        }
        p.put("solutionDesc", b.get("solutionDesc"));
        p.put("solutionImages", b.get("solutionImages"));
        p.put("solutionTime", Store.now());
        p.put("status", 1);
        history(p, r.user, "1", b.getString("solutionDesc"), b.getString("solutionImages"), store.fullnames(p.getString("problemChecker")));
        store.message(p.get("problemChecker"), "PS", String.valueOf(p.get("id")), "隐患已整改，请复核：" + title(p));
        return ok().fluentPut("msg", "整改已提交");
    }

    /** Recheck passed (closes the problem) or rejected (back to rectification). */
    Object check(StubServer.Req r, boolean pass) {
        JSONObject p = problem(r, r.vars.get("id"));
        if (!Store.eq(p.get("problemChecker"), r.userId())) {
            throw fail("只有复核人可以复核");
        }
        if (p.getIntValue("status") != 1) {
            throw fail("隐患不在待复核状态");
        }
        JSONObject b = r.body();
        p.put("recheckDesc", b.get("recheckDesc"));
        p.put("recheckImages", b.get("recheckImages"));
        String id = String.valueOf(p.get("id"));
        if (pass) {
            p.put("recheckTime", Store.now());
            p.put("status", 0);
            history(p, r.user, "0", Store.empty(b.get("recheckDesc")) ? "复核通过" : b.getString("recheckDesc"),
                    b.getString("recheckImages"), store.fullname(p.get("problemCreator")));
            store.message(p.get("problemCreator"), "PR", id, "隐患已复核通过：" + title(p));
            store.message(p.get("problemSolver"), "PR", id, "隐患已复核通过：" + title(p));
        } else {
            p.put("status", -1);
            p.put("rejectType", 1);
            history(p, r.user, "9", "驳回：" + (b.get("recheckDesc") == null ? "" : b.getString("recheckDesc")),
                    b.getString("recheckImages"), store.fullnames(p.getString("problemSolver")));
            store.message(p.get("problemSolver"), "PB", id, "隐患整改被驳回，请重新整改：" + title(p));
        }
        return ok().fluentPut("msg", pass ? "复核通过" : "已驳回");
    }

    // ---- rule tree ----

    /** Roots of the rule tree for a project/category; leaves filtered by the search text, empty branches dropped. */
    List<JSONObject> ruleTree(Object projectId, String category, String search) {
        List<JSONObject> roots = new ArrayList<>();
        for (JSONObject rule : store.where("rules", x -> Store.eq(x.get("parentId"), 0))) {
            JSONObject node = ruleNode(rule, projectId, category, search, 1, "");
            if (node != null) {
                roots.add(node);
            }
        }
        return roots;
    }

    JSONObject ruleNode(JSONObject rule, Object projectId, String category, String search, int level, String path) {
        if (!Store.empty(category) && !category.equals(rule.getString("category"))) {
            return null;
        }
        List<Object> projects = rule.getJSONArray("projectIds") == null ? new ArrayList<>() : rule.getJSONArray("projectIds");
        if (projectId != null && !projects.isEmpty() && projects.stream().noneMatch(x -> Store.eq(x, projectId))) {
            return null;
        }
        JSONObject v = (JSONObject) rule.clone();
        v.put("nodeLevel", level);
        v.put("nodePath", path);
        v.put("parentName", path.contains("-") ? path.substring(path.lastIndexOf('-') + 1) : path);
        v.put("fullName", path.isEmpty() ? rule.getString("content") : path + "-" + rule.getString("content"));
        List<JSONObject> kids = store.where("rules", x -> Store.eq(x.get("parentId"), rule.get("id")));
        if (kids.isEmpty()) {
            boolean hit = Store.empty(search) || (rule.getString("content") + rule.getString("description")).contains(search);
            return hit ? v : null;
        }
        List<JSONObject> children = new ArrayList<>();
        for (JSONObject k : kids) {
            JSONObject c = ruleNode(k, projectId, category, search, level + 1, v.getString("fullName"));
            if (c != null) {
                children.add(c);
            }
        }
        if (children.isEmpty()) {
            return null;
        }
        v.put("children", children);
        return v;
    }

    Object ruleNodes(StubServer.Req r) {
        JSONObject b = r.body();
        Long projectId = store.projectIdFor(r.user, b.get("projectId"));
        return ok("problemsAll", ruleTree(projectId, b.getString("category"), b.getString("problemDesc")));
    }

    Object ruleTrees(StubServer.Req r) {
        JSONObject b = r.body();
        List<Object> ids = b.getJSONArray("projectIds") == null ? new ArrayList<>() : b.getJSONArray("projectIds");
        if (ids.isEmpty() && store.isProjectUser(r.user)) {
            ids.add(r.user.get("pcId"));
        }
        JSONObject map = new JSONObject(true);
        for (Object id : ids) {
            Long projectId = store.projectIdFor(r.user, id);
            map.put(String.valueOf(projectId), new JSONObject().fluentPut("projectId", projectId)
                    .fluentPut("children", ruleTree(projectId, b.getString("category"), b.getString("description"))));
        }
        return ok("problemRuleTreeMap", map);
    }

    // ---- countersigns ----

    Object countersigns(StubServer.Req r) {
        JSONObject b = r.body();
        Integer signStatus = b.getInteger("signStatus");
        Long me = r.userId();
        List<JSONObject> rows = store.where("countersigns", c -> {
            boolean leader = c.getJSONArray("leaderIds").stream().anyMatch(x -> Store.eq(x, me));
            boolean signed = signed(c, me);
            return (leader || Store.eq(c.get("creatorId"), me))
                    && (signStatus == null || (signStatus == 1) == signed);
        }).stream().map(c -> countersignView(c, false)).collect(Collectors.toList());
        rows.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
        return ok("page", page(rows, b));
    }

    /** A leader's hand signature (an uploaded image URL) on a countersign; the leader then counts as signed. */
    Object signCountersign(StubServer.Req r) {
        JSONObject b = r.body();
        JSONObject c = store.find("countersigns", "id", b.get("countersignId"));
        if (c == null) {
            throw fail("会签不存在");
        }
        Object userId = Store.empty(b.get("userId")) ? r.userId() : b.get("userId");
        if (!Store.eq(userId, r.userId()) || c.getJSONArray("leaderIds").stream().noneMatch(x -> Store.eq(x, userId))) {
            throw fail("您不是本次会签的签字人");
        }
        if (Store.empty(b.get("image"))) {
            throw fail("请先签名");
        }
        if (signed(c, userId)) {
            throw fail("您已签过字");
        }
        c.getJSONArray("signatures").add(new JSONObject(true).fluentPut("userId", r.userId()).fluentPut("image", b.get("image"))
                .fluentPut("signTime", Store.now()));
        return ok().fluentPut("msg", "签名成功");
    }

    static boolean signed(JSONObject c, Object userId) {
        return c.getJSONArray("signatures").stream().anyMatch(s -> Store.eq(((JSONObject) s).get("userId"), userId));
    }

    JSONObject countersignView(JSONObject c, boolean withProblems) {
        JSONObject v = new JSONObject(true);
        v.put("id", c.get("id"));
        v.put("name", c.get("name"));
        v.put("creatorUserName", store.fullname(c.get("creatorId")));
        v.put("createTime", c.get("createTime"));
        List<String> names = new ArrayList<>();
        List<JSONObject> signedList = new ArrayList<>();
        List<JSONObject> unsigned = new ArrayList<>();
        for (Object id : c.getJSONArray("leaderIds")) {
            names.add(store.fullname(id));
            JSONObject sig = (JSONObject) c.getJSONArray("signatures").stream().filter(s -> Store.eq(((JSONObject) s).get("userId"), id)).findFirst().orElse(null);
            JSONObject row = new JSONObject(true).fluentPut("countersignId", c.get("id")).fluentPut("userId", id)
                    .fluentPut("userName", store.fullname(id)).fluentPut("image", sig == null ? null : sig.get("image"));
            (sig == null ? unsigned : signedList).add(row);
        }
        v.put("leaderNames", String.join(",", names));
        v.put("signatureNum", signedList.size());
        v.put("unSignatureNum", unsigned.size());
        v.put("signatureList", signedList);
        v.put("unSignatureList", unsigned);
        v.put("status", unsigned.isEmpty() ? 1 : 0);
        if (withProblems) {
            v.put("problemList", c.getJSONArray("problemIds").stream().map(id -> store.find("problems", "id", id))
                    .filter(p -> p != null).map(this::view).collect(Collectors.toList()));
        }
        return v;
    }
}
