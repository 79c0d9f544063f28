// Organisation: users, company/project trees, departments, labour teams, areas and projects.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;
import static com.nornelin.stubserver.StubServer.page;

public class OrgApi {

    private final Store store;

    public OrgApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "users/list", this::users);
        s.route("POST", "users/list/pc", this::users);
        s.route("GET", "users/id/{id}", r -> {
            JSONObject u = store.user(r.vars.get("id"));
            if (u == null) {
                throw fail("用户不存在");
            }
            return ok("user", store.userView(u));
        });
        s.route("GET", "statistics/company/project/userCount/tree", r -> ok("result", companyTree(r.user)));
        s.route("GET", "statistics/company/project/laborTeam/tree", r -> ok("result", companyTree(r.user)));
        s.route("POST", "statistics/project/dept/tree", this::deptTree);
        s.route("POST", "teams/list/all", this::teams);
        s.route("POST", "areas/list/all", this::areas);
        s.route("POST", "project/list/all", this::projects);
        s.route("POST", "project/nearest", this::nearest);
        s.route("POST", "project/manager/info/{id}", r -> {
            JSONObject p = store.find("projects", "projectId", store.projectIdFor(r.user, r.vars.get("id")));
            JSONObject manager = p == null ? null : store.user(p.get("managerUserId"));
            if (manager == null) {
                throw fail("该项目未设置项目经理");
            }
            return ok("result", store.userView(manager));
        });
    }

    /** Users of a project (pcId) or of the caller's scope, searched by name or username. */
    Object users(StubServer.Req r) {
        JSONObject b = r.body();
        List<JSONObject> rows;
        if (!Store.empty(b.get("pcId"))) {
            rows = store.projectUsers(store.projectIdFor(r.user, b.get("pcId")));
        } else if (store.isGroupUser(r.user)) {
            rows = new ArrayList<>(store.t("users"));
        } else {
            List<Long> projects = store.scopeProjectIds(r.user);
            List<Long> companies = store.isProjectUser(r.user) ? new ArrayList<>() : store.companyTree(r.user.get("pcId"));
            rows = store.where("users", u -> store.isProjectUser(u) ? projects.contains(u.getLong("pcId"))
                    : companies.contains(u.getLong("pcId")));
        }
        String q = Store.empty(b.get("fullname")) ? b.getString("username") : b.getString("fullname");
        List<JSONObject> list = rows.stream()
                .filter(u -> Store.empty(q) || u.getString("fullname").contains(q) || u.getString("username").contains(q))
                .map(store::userView)
                .sorted(Comparator.comparing((JSONObject u) -> u.getIntValue("deptOrderNum")).thenComparing(u -> u.getLongValue("userId")))
                .collect(Collectors.toList());
        return ok("page", page(list, b));
    }

    /** Companies in scope, each with its projects (user and camera counts, labour teams). */
    List<JSONObject> companyTree(JSONObject user) {
        List<Long> projects = store.scopeProjectIds(user);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject c : store.scopeCompanies(user)) {
            List<JSONObject> ps = new ArrayList<>();
            for (JSONObject p : store.where("projects", p -> Store.eq(p.get("companyId"), c.get("companyId")) && projects.contains(p.getLong("projectId")))) {
                Object id = p.get("projectId");
                ps.add(new JSONObject(true).fluentPut("projectId", id).fluentPut("projectName", p.get("projectName"))
                        .fluentPut("projectAbbreviation", p.get("abbreviation"))
                        .fluentPut("userCount", store.projectUsers(id).size())
                        .fluentPut("cameraCount", store.where("cameras", x -> Store.eq(x.get("projectId"), id)).size())
                        .fluentPut("laborTeams", store.where("teams", x -> Store.eq(x.get("projectId"), id))));
            }
            result.add(new JSONObject(true).fluentPut("companyId", c.get("companyId")).fluentPut("parentId", c.get("parentId"))
                    .fluentPut("companyName", c.get("companyName")).fluentPut("companyAbbreviation", c.get("abbreviation"))
                    .fluentPut("projectStaticsticsEntities", ps));
        }
        return result;
    }

    Object deptTree(StubServer.Req r) {
        Long projectId = store.projectIdFor(r.user, r.body().get("projectId"));
        List<JSONObject> depts = new ArrayList<>();
        for (JSONObject d : store.where("depts", d -> Store.eq(d.get("projectId"), projectId))) {
            JSONObject v = (JSONObject) d.clone();
            v.put("userList", store.where("users", u -> Store.eq(u.get("deptId"), d.get("deptId"))).stream()
                    .map(store::userView).collect(Collectors.toList()));
            depts.add(v);
        }
        depts.sort(Comparator.comparing(d -> d.getIntValue("orderNum")));
        return ok("result", depts);
    }

    Object teams(StubServer.Req r) {
        JSONObject b = r.body();
        Long projectId = store.projectIdFor(r.user, b.get("projectId"));
        List<Long> scope = store.scopeProjectIds(r.user);
        List<JSONObject> rows = store.where("teams", t -> (projectId == null ? scope.contains(t.getLong("projectId")) : Store.eq(t.get("projectId"), projectId))
                && (Store.empty(b.get("status")) || b.getString("status").equals(t.getString("status"))));
        return ok("page", page(rows, b));
    }

    /** Areas of a project; here "page" is the list itself, as the location picker reads it. */
    Object areas(StubServer.Req r) {
        JSONObject b = r.body();
        Long projectId = store.projectIdFor(r.user, b.get("projectId"));
        String q = b.getString("areaDesc");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : store.where("areas", a -> Store.eq(a.get("projectId"), projectId) && (Store.empty(q) || a.getString("areaDesc").contains(q)))) {
            JSONObject v = (JSONObject) a.clone();
            JSONObject dept = store.find("depts", "deptId", a.get("deptId"));
            v.put("deptName", dept == null ? "" : dept.get("name"));
            rows.add(v);
        }
        return ok("page", rows);
    }

    List<JSONObject> scopedProjects(StubServer.Req r) {
        JSONObject b = r.body();
        List<Long> companies = !Store.empty(b.get("companyId")) && !store.isProjectUser(r.user) ? store.companyTree(b.get("companyId")) : null;
        String q = b.getString("projectName");
        return store.scopeProjects(r.user).stream()
                .filter(p -> companies == null || companies.contains(p.getLong("companyId")))
                .filter(p -> Store.empty(b.get("projectId")) || Store.eq(p.get("projectId"), b.get("projectId")))
                .filter(p -> Store.empty(q) || p.getString("projectName").contains(q) || p.getString("abbreviation").contains(q))
                .map(store::projectView).collect(Collectors.toList());
    }

    Object projects(StubServer.Req r) {
        return ok("page", page(scopedProjects(r), r.body()));
    }

    /** The project in scope closest to the given longitude/latitude. */
    Object nearest(StubServer.Req r) {
        JSONObject b = r.body();
        if (Store.empty(b.get("longitude")) || Store.empty(b.get("latitude"))) {
            throw fail("定位信息缺失");
        }
        double lon = b.getDoubleValue("longitude");
        double lat = b.getDoubleValue("latitude");
        JSONObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JSONObject p : store.scopeProjects(r.user)) {
            String[] c = String.valueOf(p.get("coordinate")).split(",");
            if (c.length < 2) {
                continue;
            }
            double dx = (Double.parseDouble(c[0]) - lon) * Math.cos(Math.toRadians(lat));
            double dy = Double.parseDouble(c[1]) - lat;
            double dist = dx * dx + dy * dy;
            if (dist < bestDist) {
                bestDist = dist;
                best = p;
            }
        }
        return ok("result", store.projectView(best));
    }
}
