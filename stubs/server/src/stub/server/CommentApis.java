// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on knowledge items ("lk", lkCommentList, addLKComment, ...) and on materials
 * (materialCommentList, addMaterialComment, ...): first-level comments, replies and comment zans.
 * Lists are pages of 10 by commentIndex.
 */
final class CommentApis {

    static final int PAGE = 10;

    private CommentApis() {
    }

    static List<Store.Comment> replies(Store s, int parentId) {
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) if (c.parentId == parentId) out.add(c);
        out.sort((x, y) -> y.commentid - x.commentid);
        return out;
    }

    /** CommentInfo2 of a reply. */
    static JSONObject reply(Store s, Store.Comment r) {
        Store.User u = s.user(r.userid);
        Store.User to = s.user(r.beReplyUserid);
        Store.Comment toComment = r.beReplyCommentid == null ? null : s.comments.get(parse(r.beReplyCommentid));
        return Json.o("commentid", r.parentId, "secondCommentid", r.commentid, "secondCommentType", r.type,
                "secondCommentGrade", u == null ? "" : u.accoutType, "secondCommentUserid", r.userid,
                "secondCommentNickname", u == null ? "" : u.nickname,
                "secondCommentBeReplyNickname", to == null ? "" : to.nickname,
                "secondCommentBeReplyUserid", Json.nz(r.beReplyUserid),
                "secondCommentBeReplyContent", toComment == null ? "" : toComment.content,
                "secondCommentContent", r.content, "headImg", u == null ? "" : u.headImg,
                "commentTime", Store.format(r.time, "MM-dd HH:mm"));
    }

    /** CommentInfo of a first-level comment, with a preview of three replies. */
    static JSONObject comment(Store s, Store.User viewer, Store.Comment c) {
        Store.User u = s.user(c.userid);
        List<Store.Comment> replies = replies(s, c.commentid);
        boolean replied = false;
        for (Store.Comment r : replies) replied |= viewer != null && r.userid.equals(viewer.userid);
        JSONArray preview = new JSONArray();
        for (Store.Comment r : replies.subList(0, Math.min(3, replies.size()))) preview.add(reply(s, r));
        return Json.o("commentid", c.commentid, "userid", c.userid, "type", c.type, "grade", u == null ? "" : u.accoutType,
                "nickname", u == null ? "" : u.nickname, "headImg", u == null ? "" : u.headImg,
                "commentTime", Store.format(c.time, "MM-dd HH:mm"), "content", c.content, "status", "0",
                "couponCount", 0, "zanCount", c.zans.size(), "commentCount", replies.size(),
                "isZan", viewer != null && c.zans.contains(viewer.userid) ? 1 : 0,
                "secondCommentCount", replies.size(), "isReplyFirst", replied ? 1 : 0,
                "secondCommentList", preview);
    }

    static int parse(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** First-level comments on a target, newest first; a given commentid comes first. */
    static JSONArray firstLevel(Call c, String target, String targetId) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment x : c.store.comments.values()) {
            if (x.parentId == 0 && target.equals(x.target) && x.targetId.equals(targetId)) list.add(x);
        }
        list.sort((x, y) -> y.commentid - x.commentid);
        Store.Comment anchor = c.store.comments.get(parse(c.s("commentid", "")));
        if (anchor != null && list.remove(anchor)) list.add(0, anchor);
        JSONArray out = new JSONArray();
        for (Store.Comment x : Json.page(list, c.i("commentIndex", 0), PAGE)) out.add(comment(c.store, c.user, x));
        return out;
    }

    static JSONArray secondLevel(Call c, String target) {
        JSONArray out = new JSONArray();
        Store.Comment parent = c.store.comments.get(parse(c.s("commentid", "")));
        if (parent == null || !target.equals(parent.target)) return out;
        for (Store.Comment r : Json.page(replies(c.store, parent.commentid), c.i("commentIndex", 0), PAGE)) {
            out.add(reply(c.store, r));
        }
        return out;
    }

    /** Adds a first-level comment; answers commentid, type, commentTime. */
    static Store.Comment add(Call c, String target, String targetId) {
        String content = c.s("content", "").trim();
        if (content.isEmpty()) {
            c.code("0001", "评论内容不能为空");
            return null;
        }
        Store.Comment x = c.store.addComment(target, targetId, 0, c.user.userid, content);
        c.put("commentid", x.commentid);
        c.put("type", x.type);
        c.put("commentTime", Store.format(x.time, "MM-dd HH:mm"));
        return x;
    }

    /**
     * Replies to comment commentid (to the reply beReplyCommentid / user beReplyUserid when sent);
     * the comment's author, or the replied user, gets an interaction.
     */
    static Store.Comment addReply(Call c, String target, String area, String idOfTarget) {
        Store.Comment parent = c.store.comments.get(parse(c.s("commentid", "")));
        if (parent == null || !target.equals(parent.target) || parent.parentId != 0) {
            c.code("0001", "评论不存在");
            return null;
        }
        String content = c.s("content", "").trim();
        if (content.isEmpty()) {
            c.code("0001", "评论内容不能为空");
            return null;
        }
        Store.Comment r = c.store.addComment(target, parent.targetId, parent.commentid, c.user.userid, content);
        r.beReplyUserid = c.s("beReplyUserid");
        String beReply = c.s("beReplyCommentid");
        if (beReply != null && c.store.comments.get(parse(beReply)) != null && parse(beReply) != parent.commentid) {
            r.beReplyCommentid = beReply;
        } else if (r.beReplyUserid != null) {
            for (Store.Comment x : replies(c.store, parent.commentid)) {
                if (x != r && x.userid.equals(r.beReplyUserid)) {
                    r.beReplyCommentid = String.valueOf(x.commentid);
                    break;
                }
            }
        }
        String targetIdForList = "lk".equals(target) ? idOfTarget : String.valueOf(parent.commentid);
        if (r.beReplyUserid != null && !r.beReplyUserid.isEmpty()) {
            c.store.interact(area, 7, r.beReplyUserid, c.user.userid, targetIdForList,
                    String.valueOf(parent.commentid), content, "回复了你的评论");
        } else {
            c.store.interact(area, 5, parent.userid, c.user.userid, targetIdForList,
                    String.valueOf(parent.commentid), content, "回复了你的评论");
        }
        c.put("commentid", r.commentid);
        c.put("type", r.type);
        c.put("commentTime", Store.format(r.time, "MM-dd HH:mm"));
        return r;
    }

    static void zan(Call c, String target, String area) {
        Store.Comment x = c.store.comments.get(parse(c.s("commentid", "")));
        if (x == null || !target.equals(x.target)) {
            c.code("0001", "评论不存在");
            return;
        }
        if (x.zans.add(c.user.userid)) {
            int first = x.parentId == 0 ? x.commentid : x.parentId;
            String id = "lk".equals(target) ? x.targetId : String.valueOf(first);
            c.store.interact(area, 6, x.userid, c.user.userid, id, String.valueOf(first), x.content, "赞了你的评论");
        }
    }

    // ---- knowledge items ----

    static void lkCommentList(Call c) {
        c.put("lkCommentList", firstLevel(c, "lk", c.s("lkid", "")));
    }

    static void lkSecondCommentList(Call c) {
        c.put("lkCommentList", secondLevel(c, "lk"));
    }

    static void addLKComment(Call c) {
        String lkid = c.s("lkid", "");
        if (c.store.lks.get(lkid) == null) {
            c.code("0001", "知识不存在");
            return;
        }
        add(c, "lk", lkid);
    }

    static void addLKSecondComment(Call c) {
        Store.Comment parent = c.store.comments.get(parse(c.s("commentid", "")));
        addReply(c, "lk", "lk", parent == null ? "" : parent.targetId);
    }

    static void addLKCommentZan(Call c) {
        zan(c, "lk", "lk");
    }

    // ---- materials ----

    static void materialCommentList(Call c) {
        Store.Comment x = c.store.comments.get(parse(c.s("commentid", "")));
        c.put("materialCommentList", firstLevel(c, "material", c.s("materialid", x == null ? "" : x.targetId)));
    }

    static void materialSecondCommentList(Call c) {
        c.put("materialCommentList", secondLevel(c, "material"));
    }

    static void addMaterialComment(Call c) {
        Store.Material m = MaterialApis.find(c);
        if (m == null) return;
        Store.Comment x = add(c, "material", String.valueOf(m.materialid));
        if (x != null) {
            c.store.interact("material", 4, m.userid, c.user.userid, String.valueOf(m.materialid),
                    String.valueOf(x.commentid), x.content, "评论了你的有料");
        }
    }

    static void addMaterialSecondComment(Call c) {
        addReply(c, "material", "material", null);
    }

    static void addMaterialCommentZan(Call c) {
        zan(c, "material", "material");
    }
}
