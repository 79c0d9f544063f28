// Risks (status "1" to publish, "2" published; isFinish "0"/"1") with progress logs, and risk points.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;
import static com.nornelin.stubserver.StubServer.page;

public class RiskApi {

    private final Store store;

    public RiskApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "risk/list", this::list);
        s.route("GET", "risk/info/detail/{riskId}", r -> ok("riskInfo", bo(risk(r))));
        s.route("GET", "risk/info/log/{riskId}", r -> ok("riskInfo", bo(risk(r))));
        s.route("POST", "risk/publish/{riskId}", r -> changeStatus(r, "1", "2", "risk:publish"));
        s.route("POST", "risk/recall/{riskId}", r -> changeStatus(r, "2", "1", "risk:recall"));
        s.route("POST", "risk/log/save", this::saveLog);
        s.route("POST", "risk/point/list/all", this::points);
    }

    static void require(StubServer.Req r, String permission) {
        if (!r.user.getJSONArray("permissions").contains(permission)) {
            throw fail("没有权限执行此操作");
        }
    }

    JSONObject risk(StubServer.Req r) {
        JSONObject risk = store.find("risks", "riskId", r.vars.get("riskId"));
        if (risk == null || !store.scopeProjectIds(r.user).contains(risk.getLong("projectId"))) {
            throw fail("风险不存在或已删除");
        }
        return risk;
    }

    JSONObject view(JSONObject risk) {
        JSONObject v = (JSONObject) risk.clone();
        v.put("projectInfo", store.projectView(store.find("projects", "projectId", risk.get("projectId"))));
        v.put("chargePersonInfo", store.userView(store.user(risk.get("chargePersonId"))));
        v.put("creatorInfo", store.userView(store.user(risk.get("creatorId"))));
        v.put("publisherInfo", store.userView(store.user(risk.get("publisherId"))));
        return v;
    }

    JSONObject bo(JSONObject risk) {
        List<JSONObject> logs = store.where("riskLogs", l -> Store.eq(l.get("riskId"), risk.get("riskId"))).stream()
                .sorted(Comparator.comparing((JSONObject l) -> l.getString("logDate")).reversed()).map(l -> {
                    JSONObject v = (JSONObject) l.clone();
                    v.put("logDateString", l.getString("logDate").substring(0, 10));
                    v.put("total", risk.get("total"));
                    v.put("unit", risk.get("unit"));
                    v.put("creatorInfo", store.userView(store.user(l.get("creatorId"))));
                    return v;
                }).collect(Collectors.toList());
        return new JSONObject(true).fluentPut("riskInfo", view(risk)).fluentPut("riskLogList", logs);
    }

    Object list(StubServer.Req r) {
        require(r, "risk:list");
        JSONObject b = r.body();
        List<Long> scope = store.scopeProjectIds(r.user);
        List<JSONObject> rows = store.where("risks", x -> scope.contains(x.getLong("projectId"))
                && (Store.empty(b.get("projectId")) || Store.eq(x.get("projectId"), b.get("projectId")))
                && (Store.empty(b.get("status")) || Store.eq(x.get("status"), b.get("status")))
                && (Store.empty(b.get("isFinish")) || Store.eq(x.get("isFinish"), b.get("isFinish"))))
                .stream().sorted(Comparator.comparing((JSONObject x) -> x.getString("createTime")).reversed())
                .map(this::view).collect(Collectors.toList());
        return ok("page", page(rows, b));
    }

    Object changeStatus(StubServer.Req r, String from, String to, String permission) {
        require(r, permission);
        JSONObject risk = risk(r);
        if (!from.equals(risk.getString("status"))) {
            throw fail("2".equals(to) ? "风险已发布" : "风险未发布，无法撤回");
        }
        if ("1".equals(to) && "1".equals(risk.getString("isFinish"))) {
            throw fail("风险已完成，无法撤回");
        }
        risk.put("status", to);
        if ("2".equals(to)) {
            risk.put("publishTime", Store.now());
            risk.put("publisherId", r.userId());
        }
        return ok().fluentPut("msg", "2".equals(to) ? "发布成功" : "撤回成功");
    }

    /** A day's quantity: added to the risk's done total, progress recounted, finished when nothing is left. */
    Object saveLog(StubServer.Req r) {
        require(r, "risk:log:add");
        JSONObject b = r.body();
        r.vars.put("riskId", b.getString("riskId"));
        JSONObject risk = risk(r);
        if (!"2".equals(risk.getString("status")) || "1".equals(risk.getString("isFinish"))) {
            throw fail("风险未发布或已完成，不能填报");
        }
        String logDate = Store.time(b.get("logDate"));
        if (logDate == null) {
            throw fail("请选择日期");
        }
        long current;
        try {
            current = Long.parseLong(b.getString("current").trim());
        } catch (Exception e) {
            throw fail("请填写本次完成工程量");
        }
        long total = risk.getLongValue("total");
        long done = risk.getLongValue("currentTotal") + current;
        if (current <= 0 || done > total) {
            throw fail("本次工程量超出剩余可录入量");
        }
        store.insert("riskLogs", "logId", new JSONObject(true).fluentPut("riskId", risk.get("riskId"))
                .fluentPut("logDate", logDate).fluentPut("current", String.valueOf(current))
                .fluentPut("percent", (int) (current * 100 / Math.max(1, total))).fluentPut("remark", b.get("remark"))
                .fluentPut("image", b.get("image")).fluentPut("createTime", Store.now()).fluentPut("creatorId", r.userId()));
        risk.put("currentTotal", String.valueOf(done));
        risk.put("leftTotal", String.valueOf(total - done));
        risk.put("progress", (int) (done * 100 / Math.max(1, total)));
        String day = logDate.substring(0, 10);
        if (Store.empty(risk.get("lastLogDate")) || day.compareTo(risk.getString("lastLogDate")) > 0) {
            risk.put("lastLogDate", day);
        }
        if (done == total) {
            risk.put("isFinish", "1");
            risk.put("finishTime", Store.now());
        }
        return ok().fluentPut("msg", "保存成功");
    }

    Object points(StubServer.Req r) {
        JSONObject b = r.body();
        Long projectId = store.projectIdFor(r.user, b.get("projectId"));
        List<JSONObject> rows = store.where("riskPoints", p -> Store.eq(p.get("projectId"), projectId)
                && (Store.empty(b.get("areaId")) || Store.eq(p.get("areaId"), b.get("areaId")))).stream()
                .map(p -> pointView(store, p)).collect(Collectors.toList());
        return ok("result", rows);
    }

    /** A risk point with its area and department, as the risk point screens read it. */
    static JSONObject pointView(Store store, JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        v.put("areaInfo", store.find("areas", "areaId", p.get("areaId")));
        v.put("deptInfo", store.find("depts", "deptId", p.get("deptId")));
        return v;
    }
}
