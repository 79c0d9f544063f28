// Cameras (HIK and DAHUA reached by address and login, EZVIZ by device serial), their presets, and
// the Ezviz open-platform preset/PTZ calls (form posts with the accessToken issued by AuthApi).
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;

public class CameraApi {

    private final Store store;

    public CameraApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "camera/project/show", this::projectCameras);
        s.route("POST", "camera/updateCameraName", this::rename);
        // the players read tIpcPresetEntities with String.valueOf + JSON.parseArray: it is JSON text
        s.route("POST", "listByIpcId", r -> ok("tIpcPresetEntities", JSONObject.toJSONString(store.where("presets", p -> Store.eq(p.get("ipcId"), camera(r, r.body().get("ipcId")).get("ipcId"))))));
        s.route("POST", "save", this::savePreset);
        s.route("POST", "deleteIpcPreset", this::deletePreset);
        for (String op : new String[]{"preset/add", "preset/move", "preset/clear", "ptz/start", "ptz/stop"}) {
            s.route("POST", "api/lapp/device/" + op, false, r -> ezviz(r, op));
        }
    }

    JSONObject camera(StubServer.Req r, Object ipcId) {
        JSONObject c = store.find("cameras", "ipcId", ipcId);
        if (c == null || !store.scopeProjectIds(r.user).contains(c.getLong("projectId"))) {
            throw fail("摄像头不存在");
        }
        return c;
    }

    JSONObject view(JSONObject c) {
        JSONObject v = (JSONObject) c.clone();
        JSONObject nvr = store.find("nvrs", "nvrId", c.get("nvrId"));
        v.put("nvrEntity", nvr);
        v.put("nvrName", nvr == null ? null : nvr.get("name"));
        JSONObject p = store.find("projects", "projectId", c.get("projectId"));
        v.put("projectName", p == null ? "" : p.get("projectName"));
        JSONObject a = store.find("areas", "areaId", c.get("areaId"));
        v.put("areaDisplay", a == null ? "" : a.get("areaDesc"));
        return v;
    }

    /** Projects (the requested one, or all in scope) each with its cameraEntities. */
    Object projectCameras(StubServer.Req r) {
        Long projectId = store.projectIdFor(r.user, r.body().get("projectId"));
        List<JSONObject> projects = projectId == null ? store.scopeProjects(r.user)
                : store.where("projects", p -> Store.eq(p.get("projectId"), projectId));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : projects) {
            JSONObject v = store.projectView(p);
            v.put("cameraEntities", store.where("cameras", c -> Store.eq(c.get("projectId"), p.get("projectId")))
                    .stream().map(this::view).collect(Collectors.toList()));
            out.add(v);
        }
        return ok("projectInfoEntities", out);
    }

    Object rename(StubServer.Req r) {
        JSONObject b = r.body();
        JSONObject c = camera(r, b.get("ipcId"));
        if (Store.empty(b.get("ipcName"))) {
            throw fail("名称不能为空");
        }
        c.put("ipcName", b.getString("ipcName").trim());
        return ok().fluentPut("msg", "修改成功");
    }

    Object savePreset(StubServer.Req r) {
        JSONObject b = r.body();
        JSONObject c = camera(r, b.get("ipcId"));
        if (Store.empty(b.get("inx"))) {
            throw fail("预置点序号不能为空");
        }
        store.t("presets").removeIf(p -> Store.eq(p.get("ipcId"), c.get("ipcId")) && Store.eq(p.get("inx"), b.get("inx")));
        JSONObject p = store.insert("presets", "id", new JSONObject(true).fluentPut("ipcId", c.get("ipcId"))
                .fluentPut("inx", b.getString("inx")).fluentPut("deviceSn", b.get("deviceSn") == null ? c.get("deviceSn") : b.get("deviceSn"))
                .fluentPut("createTime", Store.now()));
        return ok().fluentPut("msg", "保存成功").fluentPut("id", p.get("id"));
    }

    Object deletePreset(StubServer.Req r) {
        JSONObject b = r.body();
        JSONObject p = !Store.empty(b.get("id")) ? store.find("presets", "id", b.get("id"))
                : store.where("presets", x -> Store.eq(x.get("ipcId"), b.get("ipcId")) && Store.eq(x.get("inx"), b.get("inx")))
                .stream().findFirst().orElse(null);
        if (p == null) {
            throw fail("预置点不存在");
        }
        camera(r, p.get("ipcId"));
        store.t("presets").remove(p);
        return ok().fluentPut("msg", "删除成功");
    }

    // ---- Ezviz open platform (its own answer shape: code "200" as text) ----

    Object ezviz(StubServer.Req r, String op) throws Exception {
        // Only accessToken, deviceSerial, index and direction are read from the form. The Ezviz
        // open platform also requires channelNo on these calls, and speed on ptz/start; this stub
        // ignores both, and it does not reject a missing direction either.
        Map<String, String> f = StubServer.parseForm(new String(r.raw, StandardCharsets.UTF_8));
        JSONObject token = store.where("ezvizTokens", t -> t.getString("accessToken").equals(f.get("accessToken"))).stream().findFirst().orElse(null);
        if (token == null || token.getLongValue("expireTime") < System.currentTimeMillis()) {
            return StubServer.Raw.json(answer("10002", "accessToken异常或过期"));
        }
        JSONObject device = store.where("cameras", c -> Store.eq(c.get("deviceSn"), f.get("deviceSerial"))).stream().findFirst().orElse(null);
        if (device == null) {
            return StubServer.Raw.json(answer("20002", "设备不存在"));
        }
        if (op.startsWith("ptz") && !"1".equals(device.getString("isPtz"))) {
            return StubServer.Raw.json(answer("60020", "不支持该命令"));
        }
        List<JSONObject> presets = store.where("ezvizPresets", p -> Store.eq(p.get("deviceSerial"), f.get("deviceSerial")));
        if (op.equals("preset/add")) {
            int index = 1 + presets.stream().mapToInt(p -> p.getIntValue("index")).max().orElse(0);
            store.t("ezvizPresets").add(new JSONObject(true).fluentPut("deviceSerial", f.get("deviceSerial")).fluentPut("index", index));
            return StubServer.Raw.json(answer("200", "操作成功!").fluentPut("data", new JSONObject().fluentPut("index", index)));
        }
        if (op.equals("preset/move") || op.equals("preset/clear")) {
            JSONObject p = presets.stream().filter(x -> Store.eq(x.get("index"), f.get("index"))).findFirst().orElse(null);
            if (p == null) {
                return StubServer.Raw.json(answer("60016", "预置点不存在"));
            }
            if (op.equals("preset/clear")) {
                store.t("ezvizPresets").remove(p);
            }
        }
        if (op.startsWith("ptz")) {
            // the device's command log: which moves the platform was told to start and stop
            store.t("ezvizPtzCommands").add(new JSONObject(true).fluentPut("deviceSerial", f.get("deviceSerial"))
                    .fluentPut("command", op).fluentPut("direction", f.get("direction")));
        }
        if (op.equals("ptz/start")) {
            device.put("ptzDirection", f.get("direction"));
        } else if (op.equals("ptz/stop")) {
            device.remove("ptzDirection");
        }
        return StubServer.Raw.json(answer("200", "操作成功!"));
    }

    static JSONObject answer(String code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }
}
