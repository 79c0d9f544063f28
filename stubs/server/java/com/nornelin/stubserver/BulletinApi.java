// Notices (bulletins) with read logs, comments and replies; and the user's message list.
// Receivers are ids with types: GR everybody, CR a company (and its projects), PR a project.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;
import static com.nornelin.stubserver.StubServer.page;

public class BulletinApi {

    private final Store store;

    public BulletinApi(Store store) {
        this.store = store;
    }

    public void register(StubServer s) {
        s.route("POST", "bulletininfo/allOwnReceiverBulletin", this::allReceived);
        s.route("POST", "bulletininfo/pullUnReadBulletin", r -> ok("bulletinList", received(r.user).stream()
                .filter(b -> !read(b, r.userId()) && active(b)).map(b -> view(b, r.userId())).collect(Collectors.toList())));
        s.route("POST", "bulletininfo/sendBulletin", this::send);
        s.route("POST", "bulletinreadlog/save", this::markRead);
        s.route("POST", "bulletin/comment/list/{bulletinId}", this::comments);
        s.route("POST", "bulletin/comment/save", this::saveComment);
        s.route("POST", "bulletin/comment/reply", this::saveReply);
        s.route("POST", "bulletin/comment/my/list", r -> activity(r, false));
        s.route("POST", "bulletin/comment/my/bulletin/list", r -> activity(r, true));
        s.route("POST", "bulletin/comment/relatedToMe", this::relatedToMe);
        s.route("POST", "msg/list", this::messages);
        s.route("POST", "msg/read", r -> readMessages(r, AuthApi.ids(r.body().get("ids"))));
        s.route("POST", "msg/read/all", r -> readMessages(r, null));
        s.route("GET", "msg/cnt", r -> ok("count", store.where("messages", m -> Store.eq(m.get("userId"), r.userId()) && "0".equals(m.getString("isRead"))).size()));
        s.route("POST", "bulletininfo/pullUnReadBulletinCount", r -> ok("count", received(r.user).stream().filter(b -> !read(b, r.userId()) && active(b)).count()));
    }

    // ---- bulletins ----

    boolean receives(JSONObject b, JSONObject u) {
        if (Store.eq(b.get("senderId"), u.get("userId"))) {
            return b.getIntValue("owerreceive") == 1;
        }
        JSONArray ids = b.getJSONArray("receiver");
        JSONArray types = b.getJSONArray("receiverType");
        List<Long> companies = store.companyTree(store.companyIdOf(u));
        for (int i = 0; i < ids.size(); i++) {
            String type = types.getString(i);
            if ("GR".equals(type)) {
                return true;
            }
            if ("CR".equals(type) && (Store.eq(ids.get(i), store.companyIdOf(u)) || (store.isGroupUser(u) && companies.contains(ids.getLong(i))))) {
                return true;
            }
            if ("PR".equals(type) && store.isProjectUser(u) && Store.eq(ids.get(i), u.get("pcId"))) {
                return true;
            }
        }
        return false;
    }

    List<JSONObject> received(JSONObject u) {
        return store.where("bulletins", b -> receives(b, u)).stream()
                .sorted(Comparator.comparing((JSONObject b) -> b.getString("sendTime")).reversed()).collect(Collectors.toList());
    }

    boolean read(JSONObject b, Object userId) {
        return !store.where("bulletinReads", x -> Store.eq(x.get("bulletinId"), b.get("id")) && Store.eq(x.get("userId"), userId)).isEmpty();
    }

    static boolean active(JSONObject b) {
        String today = Store.today();
        return (b.get("beginDate") == null || b.getString("beginDate").substring(0, 10).compareTo(today) <= 0)
                && (b.get("endDate") == null || b.getString("endDate").substring(0, 10).compareTo(today) >= 0);
    }

    JSONObject view(JSONObject b, Object userId) {
        JSONObject sender = store.user(b.get("senderId"));
        List<String> names = new ArrayList<>();
        JSONArray ids = b.getJSONArray("receiver");
        for (int i = 0; i < ids.size(); i++) {
            String type = b.getJSONArray("receiverType").getString(i);
            JSONObject target = "PR".equals(type) ? store.find("projects", "projectId", ids.get(i)) : store.find("companies", "companyId", ids.get(i));
            names.add("GR".equals(type) ? "全部" : target == null ? String.valueOf(ids.get(i))
                    : target.getString("PR".equals(type) ? "projectName" : "companyName"));
        }
        return new JSONObject(true).fluentPut("id", String.valueOf(b.get("id"))).fluentPut("content", b.get("content"))
                .fluentPut("attachmenturl", b.get("attachmenturl")).fluentPut("signaturepicurl", b.get("signaturepicurl"))
                .fluentPut("sendTime", b.get("sendTime")).fluentPut("senderName", sender == null ? "" : sender.get("fullname"))
                .fluentPut("senderImage", sender == null ? null : sender.get("headerImage"))
                .fluentPut("readcount", store.where("bulletinReads", x -> Store.eq(x.get("bulletinId"), b.get("id"))).size())
                .fluentPut("receiverName", names).fluentPut("haveRead", read(b, userId));
    }

    JSONObject bulletin(StubServer.Req r, Object id) {
        JSONObject b = store.find("bulletins", "id", id);
        if (b == null || !(receives(b, r.user) || Store.eq(b.get("senderId"), r.userId()))) {
            throw fail("公告不存在或已删除");
        }
        return b;
    }

    Object allReceived(StubServer.Req r) {
        List<JSONObject> read = new ArrayList<>();
        List<JSONObject> unread = new ArrayList<>();
        for (JSONObject b : received(r.user)) {
            (read(b, r.userId()) ? read : unread).add(view(b, r.userId()));
        }
        return ok("allOwnReceiverBulletin", new JSONObject(true).fluentPut("read", read).fluentPut("unread", unread));
    }

    Object send(StubServer.Req r) {
        JSONObject b = r.body();
        if (Store.empty(b.get("content"))) {
            throw fail("公告内容不能为空");
        }
        JSONArray receivers = b.getJSONArray("receiver");
        JSONArray types = b.getJSONArray("receiverType");
        if (receivers == null || receivers.isEmpty() || types == null || types.size() != receivers.size()) {
            throw fail("请选择公告接收人");
        }
        JSONObject row = store.insert("bulletins", "id", new JSONObject(true).fluentPut("content", b.get("content"))
                .fluentPut("attachmenturl", b.get("attachmenturl")).fluentPut("signaturepicurl", b.get("signaturepicurl"))
                .fluentPut("senderId", r.userId()).fluentPut("sendTime", Store.now())
                .fluentPut("beginDate", Store.time(b.get("beginDate"))).fluentPut("endDate", Store.time(b.get("endDate")))
                .fluentPut("receiver", receivers).fluentPut("receiverType", types)
                .fluentPut("owerreceive", b.getIntValue("owerreceive")));
        return ok().fluentPut("msg", "公告发布成功").fluentPut("id", row.get("id"));
    }

    Object markRead(StubServer.Req r) {
        JSONObject b = bulletin(r, r.body().get("bulletinId"));
        if (!read(b, r.userId())) {
            store.insert("bulletinReads", "id", new JSONObject(true).fluentPut("bulletinId", b.get("id"))
                    .fluentPut("userId", r.userId()).fluentPut("readTime", Store.now()));
        }
        return ok();
    }

    // ---- comments ----

    JSONObject commentView(JSONObject c) {
        JSONObject v = (JSONObject) c.clone();
        JSONObject u = store.user(c.get("commentUid"));
        v.put("bulletinId", String.valueOf(c.get("bulletinId")));
        v.put("commentFullname", u == null ? "" : u.get("fullname"));
        v.put("commentHeaderImage", u == null ? null : u.get("headerImage"));
        return v;
    }

    JSONObject replyView(JSONObject x) {
        JSONObject v = (JSONObject) x.clone();
        JSONObject u = store.user(x.get("replyUid"));
        JSONObject t = store.user(x.get("targetUid"));
        v.put("bulletinId", String.valueOf(x.get("bulletinId")));
        v.put("replyFullname", u == null ? "" : u.get("fullname"));
        v.put("replyHeaderImage", u == null ? null : u.get("headerImage"));
        v.put("targetFullname", t == null ? "" : t.get("fullname"));
        v.put("targetHeaderImage", t == null ? null : t.get("headerImage"));
        return v;
    }

    Object comments(StubServer.Req r) {
        JSONObject b = bulletin(r, r.vars.get("bulletinId"));
        List<JSONObject> rows = store.where("bulletinComments", c -> Store.eq(c.get("bulletinId"), b.get("id"))).stream()
                .sorted(CommentApi.newestFirst())
                .map(c -> new JSONObject(true).fluentPut("commentEntity", commentView(c))
                        .fluentPut("replyEntities", store.where("bulletinReplies", x -> Store.eq(x.get("commentId"), c.get("id"))).stream()
                                .sorted(Comparator.comparing(x -> x.getString("createTime"))).map(this::replyView).collect(Collectors.toList())))
                .collect(Collectors.toList());
        return ok("result", page(rows, r.body()));
    }

    Object saveComment(StubServer.Req r) {
        JSONObject body = r.body();
        JSONObject b = bulletin(r, body.get("bulletinId"));
        if (Store.empty(body.get("content"))) {
            throw fail("评论内容不能为空");
        }
        JSONObject c = store.insert("bulletinComments", "id", new JSONObject(true).fluentPut("bulletinId", b.get("id"))
                .fluentPut("commentUid", r.userId()).fluentPut("content", body.get("content")).fluentPut("createTime", Store.now()));
        if (!Store.eq(b.get("senderId"), r.userId())) {
            store.message(b.get("senderId"), "BC", b.get("id") + "," + c.get("id"), r.user.getString("fullname") + "评论了公告：" + body.getString("content"));
        }
        return ok().fluentPut("msg", "评论成功").fluentPut("id", c.get("id"));
    }

    Object saveReply(StubServer.Req r) {
        JSONObject body = r.body();
        JSONObject c = store.find("bulletinComments", "id", body.get("commentId"));
        if (c == null) {
            throw fail("评论不存在或已删除");
        }
        bulletin(r, c.get("bulletinId"));
        if (Store.empty(body.get("content"))) {
            throw fail("回复内容不能为空");
        }
        Object targetUid = Store.empty(body.get("targetUid")) ? c.get("commentUid") : body.get("targetUid");
        JSONObject x = store.insert("bulletinReplies", "id", new JSONObject(true).fluentPut("bulletinId", c.get("bulletinId"))
                .fluentPut("commentId", c.get("id")).fluentPut("replyUid", r.userId()).fluentPut("content", body.get("content"))
                .fluentPut("targetId", Store.empty(body.get("targetId")) ? null : body.get("targetId"))
                .fluentPut("targetUid", targetUid)
                .fluentPut("targetContent", Store.empty(body.get("targetContent")) ? c.get("content") : body.get("targetContent"))
                .fluentPut("createTime", Store.now()));
        if (!Store.eq(targetUid, r.userId())) {
            store.message(targetUid, "BCR", c.get("bulletinId") + "," + c.get("id") + "," + x.get("id"),
                    r.user.getString("fullname") + "回复了你：" + body.getString("content"));
        }
        return ok().fluentPut("msg", "回复成功").fluentPut("id", x.get("id"));
    }

    /** Comments and replies I wrote, or (onMyBulletins) those written on bulletins I sent; newest first. */
    Object activity(StubServer.Req r, boolean onMyBulletins) {
        Long me = r.userId();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : store.t("bulletinComments")) {
            JSONObject b = store.find("bulletins", "id", c.get("bulletinId"));
            if (b != null && (onMyBulletins ? Store.eq(b.get("senderId"), me) : Store.eq(c.get("commentUid"), me))) {
                JSONObject u = store.user(c.get("commentUid"));
                rows.add(new JSONObject(true).fluentPut("type", Store.eq(c.get("commentUid"), me) ? "comment" : "myBulletin").fluentPut("id", c.get("id"))
                        .fluentPut("bulletinId", String.valueOf(b.get("id"))).fluentPut("content", c.get("content"))
                        .fluentPut("createTime", c.get("createTime")).fluentPut("creatorId", c.get("commentUid"))
                        .fluentPut("creatorFullName", u.get("fullname")).fluentPut("creatorHeadImage", u.get("headerImage"))
                        .fluentPut("bulletinInfoVO", view(b, me)));
            }
        }
        for (JSONObject x : store.t("bulletinReplies")) {
            JSONObject b = store.find("bulletins", "id", x.get("bulletinId"));
            if (b != null && (onMyBulletins ? Store.eq(b.get("senderId"), me) : Store.eq(x.get("replyUid"), me))) {
                JSONObject u = store.user(x.get("replyUid"));
                JSONObject t = store.user(x.get("targetUid"));
                rows.add(new JSONObject(true).fluentPut("type", "reply").fluentPut("id", x.get("id"))
                        .fluentPut("bulletinId", String.valueOf(b.get("id"))).fluentPut("content", x.get("content"))
                        .fluentPut("createTime", x.get("createTime")).fluentPut("creatorId", x.get("replyUid"))
                        .fluentPut("creatorFullName", u.get("fullname")).fluentPut("creatorHeadImage", u.get("headerImage"))
                        .fluentPut("replyCommentId", x.get("commentId")).fluentPut("replyTargetId", x.get("targetId"))
                        .fluentPut("replyTargetUserId", x.get("targetUid"))
                        .fluentPut("replyTargetUserFullName", t == null ? "" : t.get("fullname"))
                        .fluentPut("replyTargetUserHeadImage", t == null ? null : t.get("headerImage"))
                        .fluentPut("bulletinInfoVO", view(b, me)));
            }
        }
        rows.sort(CommentApi.newestFirst());
        return ok("result", page(rows, r.body()));
    }

    Object relatedToMe(StubServer.Req r) {
        Long me = r.userId();
        List<Object> comments = store.where("bulletinComments", c -> !Store.eq(c.get("commentUid"), me)
                && store.find("bulletins", "id", c.get("bulletinId")) != null
                && Store.eq(store.find("bulletins", "id", c.get("bulletinId")).get("senderId"), me))
                .stream().map(c -> c.get("id")).collect(Collectors.toList());
        List<Object> replies = store.where("bulletinReplies", x -> Store.eq(x.get("targetUid"), me) && !Store.eq(x.get("replyUid"), me))
                .stream().map(x -> x.get("id")).collect(Collectors.toList());
        return ok("result", new JSONObject(true).fluentPut("commentIds", comments).fluentPut("replyIds", replies));
    }

    // ---- messages ----

    Object messages(StubServer.Req r) {
        List<JSONObject> rows = store.where("messages", m -> Store.eq(m.get("userId"), r.userId())).stream()
                .sorted(CommentApi.newestFirst()).map(m -> {
                    JSONObject v = (JSONObject) m.clone();
                    v.put("id", String.valueOf(m.get("id")));
                    return v;
                }).collect(Collectors.toList());
        return ok("page", page(rows, r.body()));
    }

    Object readMessages(StubServer.Req r, List<String> ids) {
        if (ids != null && ids.isEmpty()) {
            throw fail("请选择消息");
        }
        for (JSONObject m : store.where("messages", m -> Store.eq(m.get("userId"), r.userId()))) {
            if (ids == null || ids.contains(String.valueOf(m.get("id")))) {
                m.put("isRead", "1");
            }
        }
        return ok();
    }
}
