// Comments and replies on problems.
package com.nornelin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.nornelin.stubserver.StubServer.fail;
import static com.nornelin.stubserver.StubServer.ok;
import static com.nornelin.stubserver.StubServer.page;

public class CommentApi {

    private final Store store;
    private final ProblemApi problems;

    public CommentApi(Store store) {
        this.store = store;
        this.problems = new ProblemApi(store);
    }

    public void register(StubServer s) {
        s.route("POST", "comment/problem/list/{problemId}", this::listForProblem);
        s.route("POST", "comment/save", this::saveComment);
        s.route("POST", "comment/reply", this::saveReply);
        s.route("POST", "comment/del/{commentId}", this::delComment);
        s.route("POST", "comment/reply/del/{replyId}", this::delReply);
        s.route("POST", "comment/my/list", r -> myComments(r, false));
        s.route("POST", "comment/my/problem/list", r -> myComments(r, true));
        s.route("POST", "comment/my/reply/list", this::myReplies);
        s.route("POST", "comment/relatedToMe", this::relatedToMe);
    }

    JSONObject commentView(JSONObject c) {
        JSONObject v = (JSONObject) c.clone();
        JSONObject u = store.user(c.get("commentUid"));
        v.put("commentFullname", u == null ? "" : u.get("fullname"));
        v.put("commentHeaderImage", u == null ? null : u.get("headerImage"));
        return v;
    }

    JSONObject replyView(JSONObject rp) {
        JSONObject v = (JSONObject) rp.clone();
        JSONObject u = store.user(rp.get("replyUid"));
        JSONObject t = store.user(rp.get("targetUid"));
        v.put("replyFullname", u == null ? "" : u.get("fullname"));
        v.put("replyHeaderImage", u == null ? null : u.get("headerImage"));
        v.put("targetFullname", t == null ? "" : t.get("fullname"));
        v.put("targetHeaderImage", t == null ? null : t.get("headerImage"));
        return v;
    }

    static Comparator<JSONObject> newestFirst() {
        return Comparator.comparing((JSONObject x) -> x.getString("createTime")).reversed();
    }

    Object listForProblem(StubServer.Req r) {
        JSONObject p = problems.problem(r, r.vars.get("problemId"));
        List<JSONObject> rows = store.where("comments", c -> Store.eq(c.get("problemId"), p.get("id"))).stream()
                .sorted(newestFirst())
                .map(c -> new JSONObject(true).fluentPut("commentEntity", commentView(c))
                        .fluentPut("replyEntities", store.where("replies", x -> Store.eq(x.get("commentId"), c.get("id"))).stream()
                                .sorted(Comparator.comparing(x -> x.getString("createTime"))).map(this::replyView).collect(Collectors.toList())))
                .collect(Collectors.toList());
        return ok("result", page(rows, r.body()));
    }

    Object saveComment(StubServer.Req r) {
        JSONObject b = r.body();
        JSONObject p = problems.problem(r, b.get("problemId"));
        if (Store.empty(b.get("content")) && Store.empty(b.get("images"))) {
            throw fail("评论内容不能为空");
        }
        JSONObject c = store.insert("comments", "id", new JSONObject(true).fluentPut("problemId", p.get("id"))
                .fluentPut("commentUid", r.userId()).fluentPut("content", b.get("content"))
                .fluentPut("images", b.get("images")).fluentPut("createTime", Store.now()));
        Set<Object> notify = new LinkedHashSet<>();
        notify.add(p.get("problemCreator"));
        notify.add(p.get("problemSolver"));
        notify.add(p.get("problemChecker"));
        for (Object u : notify) {
            if (!Store.eq(u, r.userId())) {
                store.message(u, "PC", p.get("id") + "," + c.get("id"), r.user.getString("fullname") + "评论了隐患：" + b.getString("content"));
            }
        }
        return ok().fluentPut("msg", "评论成功").fluentPut("id", c.get("id"));
    }

    Object saveReply(StubServer.Req r) {
        JSONObject b = r.body();
        JSONObject c = store.find("comments", "id", b.get("commentId"));
        if (c == null) {
            throw fail("评论不存在或已删除");
        }
        problems.problem(r, c.get("problemId"));
        if (Store.empty(b.get("content"))) {
            throw fail("回复内容不能为空");
        }
        Object targetUid = Store.empty(b.get("targetUid")) ? c.get("commentUid") : b.get("targetUid");
        JSONObject rp = store.insert("replies", "id", new JSONObject(true).fluentPut("problemId", c.get("problemId"))
                .fluentPut("commentId", c.get("id")).fluentPut("replyUid", r.userId()).fluentPut("content", b.get("content"))
                .fluentPut("targetId", Store.empty(b.get("targetId")) ? c.get("id") : b.get("targetId"))
                .fluentPut("targetUid", targetUid)
                .fluentPut("targetContent", Store.empty(b.get("targetContent")) ? c.get("content") : b.get("targetContent"))
                .fluentPut("createTime", Store.now()));
        if (!Store.eq(targetUid, r.userId())) {
            store.message(targetUid, "PCR", c.get("problemId") + "," + c.get("id") + "," + rp.get("id"),
                    r.user.getString("fullname") + "回复了你：" + b.getString("content"));
        }
        return ok().fluentPut("msg", "回复成功").fluentPut("id", rp.get("id"));
    }

    Object delComment(StubServer.Req r) {
        JSONObject c = store.find("comments", "id", r.vars.get("commentId"));
        if (c == null) {
            throw fail("评论不存在或已删除");
        }
        if (!Store.eq(c.get("commentUid"), r.userId())) {
            throw fail("只能删除自己的评论");
        }
        store.t("comments").remove(c);
        store.t("replies").removeIf(x -> Store.eq(x.get("commentId"), c.get("id")));
        return ok().fluentPut("msg", "删除成功");
    }

    Object delReply(StubServer.Req r) {
        JSONObject rp = store.find("replies", "id", r.vars.get("replyId"));
        if (rp == null) {
            throw fail("回复不存在或已删除");
        }
        if (!Store.eq(rp.get("replyUid"), r.userId())) {
            throw fail("只能删除自己的回复");
        }
        store.t("replies").remove(rp);
        return ok().fluentPut("msg", "删除成功");
    }

    /** My comments, or (onMyProblems) comments on problems I am involved in. */
    Object myComments(StubServer.Req r, boolean onMyProblems) {
        Long me = r.userId();
        List<JSONObject> rows = store.where("comments", c -> {
            JSONObject p = store.find("problems", "id", c.get("problemId"));
            return p != null && (onMyProblems ? ProblemApi.involved(p, me) : Store.eq(c.get("commentUid"), me));
        }).stream().sorted(newestFirst())
                .map(c -> new JSONObject(true).fluentPut("commentEntity", commentView(c))
                        .fluentPut("problemEntity", problems.view(store.find("problems", "id", c.get("problemId")))))
                .collect(Collectors.toList());
        return ok("result", page(rows, r.body()));
    }

    /** Replies I wrote or that answer me. */
    Object myReplies(StubServer.Req r) {
        Long me = r.userId();
        List<JSONObject> rows = store.where("replies", x -> (Store.eq(x.get("replyUid"), me) || Store.eq(x.get("targetUid"), me))
                && store.find("problems", "id", x.get("problemId")) != null).stream().sorted(newestFirst())
                .map(x -> new JSONObject(true).fluentPut("replyEntity", replyView(x))
                        .fluentPut("problemEntity", problems.view(store.find("problems", "id", x.get("problemId")))))
                .collect(Collectors.toList());
        return ok("result", page(rows, r.body()));
    }

    /** Ids of others' comments on my problems and of others' replies to me. */
    Object relatedToMe(StubServer.Req r) {
        Long me = r.userId();
        List<Object> comments = store.where("comments", c -> !Store.eq(c.get("commentUid"), me) && store.find("problems", "id", c.get("problemId")) != null
                && ProblemApi.involved(store.find("problems", "id", c.get("problemId")), me)).stream().map(c -> c.get("id")).collect(Collectors.toList());
        List<Object> replies = store.where("replies", x -> Store.eq(x.get("targetUid"), me) && !Store.eq(x.get("replyUid"), me))
                .stream().map(x -> x.get("id")).collect(Collectors.toList());
        return ok("result", new JSONObject(true).fluentPut("commentIds", comments).fluentPut("replyIds", replies));
    }
}
