// Home screen and statistics: counters, rates and chart series counted from the stored problems,
// risks, cameras and teams; weather warnings, duty plans and the latest progress note.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.ok;
import static com.nornelin.stubserver.StubServer.page;

public class HomeApi {

    private final Store store;

    public HomeApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "statistics/project/detail", this::projectDetail);
        s.route("POST", "statistics/company/header", this::companyHeader);
        s.route("GET", "dashboard/getTopData", r -> ok("result", rates(problems(r, null)).fluentPut("companyNum", store.scopeCompanies(r.user).size())
                .fluentPut("projectNum", store.scopeProjects(r.user).size())));
        s.route("GET", "dashboard/getProjectInfo", r -> ok("result", rates(problems(r, store.projectIdFor(r.user, r.query.get("pcid"))))));
        s.route("POST", "statistics/company/problems/class", r -> ok("result", classes(r, false)));
        s.route("POST", "statistics/project/problems/class", r -> ok("result", classes(r, true)));
        s.route("POST", "statistics/company/project/problems/class", r -> ok("result", classes(r, true)));
        s.route("POST", "statistics/company/problems/line", r -> line(r, false));
        s.route("POST", "statistics/project/problems/line", r -> line(r, true));
        s.route("POST", "statistics/project/week/problem/topComparison/{projectId}", this::weekCompare);
        s.route("POST", "statistics/project/week/problem/top/{projectId}", this::weekTop);
        s.route("POST", "weather/current/all", this::weather);
        s.route("POST", "dutyPlans/list", this::duty);
        s.route("GET", "progress/last", this::progress);
    }

    /** Problems of one project (checked) or of the user's whole scope. */
    List<JSONObject> problems(StubServer.Req r, Long projectId) {
        List<Long> scope = projectId == null ? store.scopeProjectIds(r.user) : java.util.Collections.singletonList(projectId);
        return store.where("problems", p -> scope.contains(p.getLong("projectId")));
    }

    static long count(List<JSONObject> rows, java.util.function.Predicate<JSONObject> p) {
        return rows.stream().filter(p).count();
    }

    static String percent(long part, long all) {
        return all == 0 ? "0.0" : String.format("%.1f", part * 100.0 / all);
    }

    JSONObject rates(List<JSONObject> ps) {
        long closed = count(ps, p -> p.getIntValue("status") == 0);
        long timeout = count(ps, ProblemApi::expired);
        return new JSONObject(true).fluentPut("allProblemNum", ps.size()).fluentPut("finishProblemNum", closed)
                .fluentPut("timeoutProblemNum", timeout).fluentPut("closedLoopRate", percent(closed, ps.size()))
                .fluentPut("timeoutRate", percent(timeout, ps.size()));
    }

    Object projectDetail(StubServer.Req r) {
        Long projectId = store.projectIdFor(r.user, r.body().get("projectId"));
        List<JSONObject> ps = problems(r, projectId);
        String day = Store.today();
        JSONObject map = new JSONObject(true)
                .fluentPut("problemFind", count(ps, p -> p.getIntValue("status") == -1))
                .fluentPut("problemSolve", count(ps, p -> p.getIntValue("status") == 1))
                .fluentPut("problemRecheck", count(ps, p -> p.getIntValue("status") == 0))
                .fluentPut("problemCntToday", count(ps, p -> Store.onDay(p.getString("createTime"), day)))
                .fluentPut("problemSolveToday", count(ps, p -> Store.onDay(p.getString("solutionTime"), day)))
                .fluentPut("problemRecheckToday", count(ps, p -> Store.onDay(p.getString("recheckTime"), day)))
                .fluentPut("expireUnSolve", count(ps, p -> p.getIntValue("status") == -1 && ProblemApi.expired(p)));
        return ok("result", store.projectView(store.find("projects", "projectId", projectId))).fluentPut("problemMap", map);
    }

    Object companyHeader(StubServer.Req r) {
        List<JSONObject> ps = problems(r, null);
        List<Long> scope = store.scopeProjectIds(r.user);
        String day = Store.today();
        long online = store.where("cameras", c -> scope.contains(c.getLong("projectId")) && c.getIntValue("status") == 1).size();
        long all = store.where("cameras", c -> scope.contains(c.getLong("projectId"))).size();
        long teams = store.where("teams", t -> scope.contains(t.getLong("projectId")) && "on".equals(t.getString("status"))).size();
        long users = store.where("users", u -> store.isProjectUser(u) && scope.contains(u.getLong("pcId"))).size();
        return ok("result", new JSONObject(true).fluentPut("projectUser", users)
                .fluentPut("problemCnt", ps.size())
                .fluentPut("problemCntToday", count(ps, p -> Store.onDay(p.getString("createTime"), day)))
                .fluentPut("problemSolve", count(ps, p -> p.getIntValue("status") != -1))
                .fluentPut("problemSolveToday", count(ps, p -> Store.onDay(p.getString("solutionTime"), day)))
                .fluentPut("problemRecheck", count(ps, p -> p.getIntValue("status") == 0))
                .fluentPut("problemRecheckToday", count(ps, p -> Store.onDay(p.getString("recheckTime"), day)))
                .fluentPut("expireUnSolve", count(ps, p -> p.getIntValue("status") == -1 && ProblemApi.expired(p)))
                .fluentPut("companyRiskCnt", store.where("risks", x -> scope.contains(x.getLong("projectId"))).size())
                .fluentPut("companyCameraOnline", online).fluentPut("companyCameraOffline", all - online)
                .fluentPut("projectCameraOnline", online).fluentPut("projectCameraOffline", all - online)
                .fluentPut("companyLabor", teams).fluentPut("projectLabor", teams));
    }

    static String item(JSONObject p) {
        return Store.empty(p.get("itemsDesc")) ? "其他" : p.getString("itemsDesc");
    }

    /** {item, cnt} per rule item over the last dateLength days (all time without it), largest first. */
    List<JSONObject> classes(StubServer.Req r, boolean project) {
        JSONObject b = r.body();
        Long projectId = project ? store.projectIdFor(r.user, b.get("projectId")) : null;
        String from = b.get("dateLength") == null ? "" : Store.dayOffset(-b.getIntValue("dateLength"));
        Map<String, Long> counts = problems(r, projectId).stream().filter(p -> p.getString("createTime").compareTo(from) >= 0)
                .collect(Collectors.groupingBy(HomeApi::item, LinkedHashMap::new, Collectors.counting()));
        return counts.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue()))
                .map(e -> new JSONObject(true).fluentPut("item", e.getKey()).fluentPut("cnt", e.getValue()))
                .collect(Collectors.toList());
    }

    /** Daily found/rectified/rechecked counts for dateLength+1 days up to today, plus the totals before. */
    Object line(StubServer.Req r, boolean project) {
        JSONObject b = r.body();
        Long projectId = project ? store.projectIdFor(r.user, b.get("projectId")) : null;
        int days = b.get("dateLength") == null ? 29 : b.getIntValue("dateLength");
        List<JSONObject> ps = problems(r, projectId);
        String from = Store.dayOffset(-days);
        JSONObject out = ok();
        String[][] series = {{"problemCnt", "problemBeforeCnt", "createTime"}, {"problemSolveCnt", "problemBeforeSolveCnt", "solutionTime"},
                {"problemCheckCnt", "problemBeforeCheckCnt", "recheckTime"}};
        for (String[] s : series) {
            List<JSONObject> rows = new ArrayList<>();
            for (int i = days; i >= 0; i--) {
                String day = Store.dayOffset(-i);
                long n = count(ps, p -> Store.onDay(p.getString(s[2]), day));
                if (n > 0) {
                    rows.add(new JSONObject(true).fluentPut("date", day).fluentPut("cnt", n));
                }
            }
            out.put(s[0], rows);
            out.put(s[1], (int) count(ps, p -> p.getString(s[2]) != null && p.getString(s[2]).compareTo(from) < 0));
        }
        return out;
    }

    /** Rule items found in the last 7 days, with the counts of this and of the previous week. */
    Object weekCompare(StubServer.Req r) {
        List<JSONObject> ps = problems(r, store.projectIdFor(r.user, r.vars.get("projectId")));
        String weekStart = Store.dayOffset(-6);
        String lastStart = Store.dayOffset(-13);
        Map<String, Long> week = byItem(ps, p -> p.getString("createTime").compareTo(weekStart) >= 0);
        Map<String, Long> last = byItem(ps, p -> p.getString("createTime").compareTo(lastStart) >= 0 && p.getString("createTime").compareTo(weekStart) < 0);
        List<String> classify = week.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue()))
                .limit(5).map(Map.Entry::getKey).collect(Collectors.toList());
        return ok("result", new JSONObject(true).fluentPut("classify", classify)
                .fluentPut("weekClassifyCount", classify.stream().map(c -> week.get(c).intValue()).collect(Collectors.toList()))
                .fluentPut("lastWeekClassifyCount", classify.stream().map(c -> last.getOrDefault(c, 0L).intValue()).collect(Collectors.toList())));
    }

    Object weekTop(StubServer.Req r) {
        List<JSONObject> ps = problems(r, store.projectIdFor(r.user, r.vars.get("projectId")));
        String weekStart = Store.dayOffset(-6);
        Map<String, Long> week = byItem(ps, p -> p.getString("createTime").compareTo(weekStart) >= 0);
        return ok("result", week.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).limit(5)
                .map(e -> new JSONObject(true).fluentPut("classify", e.getKey()).fluentPut("classifyCount", e.getValue()))
                .collect(Collectors.toList()));
    }

    static Map<String, Long> byItem(List<JSONObject> ps, java.util.function.Predicate<JSONObject> f) {
        return ps.stream().filter(f).collect(Collectors.groupingBy(HomeApi::item, LinkedHashMap::new, Collectors.counting()));
    }

    /** Warnings in force now for the user's projects. */
    Object weather(StubServer.Req r) {
        List<Long> scope = store.scopeProjectIds(r.user);
        String now = Store.now();
        return ok("weather", store.where("weather", w -> scope.contains(w.getLong("projectId")) && w.getIntValue("status") == 1
                && w.getString("startTime").compareTo(now) <= 0 && w.getString("endTime").compareTo(now) >= 0).stream()
                .map(w -> {
                    JSONObject v = (JSONObject) w.clone();
                    v.put("projectInfo", store.projectView(store.find("projects", "projectId", w.get("projectId"))));
                    return v;
                }).collect(Collectors.toList()));
    }

    Object duty(StubServer.Req r) {
        JSONObject b = r.body();
        List<Long> scope = store.scopeProjectIds(r.user);
        Function<JSONObject, JSONObject> view = d -> {
            JSONObject v = (JSONObject) d.clone();
            v.put("sysUserEntity", store.userView(store.user(d.get("userId"))));
            return v;
        };
        List<JSONObject> rows = store.where("dutyPlans", d -> scope.contains(d.getLong("projectId"))
                && (Store.empty(b.get("dutyDate")) || b.getString("dutyDate").equals(d.getString("dutyDate"))))
                .stream().map(view).collect(Collectors.toList());
        return ok("page", page(rows, b));
    }

    Object progress(StubServer.Req r) {
        List<Long> scope = store.scopeProjectIds(r.user);
        JSONObject last = store.where("progress", p -> scope.contains(p.getLong("projectId"))).stream()
                .max((x, y) -> x.getString("createTime").compareTo(y.getString("createTime"))).orElse(null);
        return ok("progress", last);
    }
}
