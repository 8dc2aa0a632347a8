// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * What others did to the user's materials and comments: the new-interaction counts of the bottom
 * bar, the "new interactions" bars, and the lists (reading a list marks it seen).
 */
final class InteractionApis {

    private InteractionApis() {
    }

    static List<Store.Interaction> of(Store s, Store.User u, String area, long after) {
        List<Store.Interaction> out = new ArrayList<>();
        for (Store.Interaction i : s.interactions) {
            if (i.touserid.equals(u.userid) && i.area.equals(area) && i.time > after) out.add(i);
        }
        out.sort((x, y) -> y.id - x.id);
        return out;
    }

    static void newInteraction(Call c) {
        int sameBook = 0;
        for (java.util.Map.Entry<String, List<Store.Material>> e : MaterialApis.sameBook(c.store, c.user).entrySet()) {
            sameBook += MaterialApis.unread(c.user, e.getKey(), e.getValue());
        }
        c.put("lkInteractionCount", of(c.store, c.user, "lk", c.user.lkSeen).size());
        c.put("materialInteractionCount", of(c.store, c.user, "material", c.user.materialSeen).size());
        c.put("haveNewMaterialSameBook", sameBook > 0 ? 1 : 0);
    }

    /** InteractionData: a tip and up to three faces; both empty when nothing is new. */
    static void bar(Call c, String area, long seen) {
        List<Store.Interaction> news = of(c.store, c.user, area, seen);
        JSONArray faces = new JSONArray();
        for (Store.Interaction i : news) {
            Store.User u = c.store.user(i.fromuserid);
            if (u != null && !faces.contains(u.headImg) && faces.size() < 3) faces.add(u.headImg);
        }
        c.put("tip", news.isEmpty() ? "" : news.size() + "条新互动");
        c.put("headImgList", faces);
    }

    static void list(Call c, String area) {
        JSONArray list = new JSONArray();
        for (Store.Interaction i : of(c.store, c.user, area, 0)) {
            Store.User u = c.store.user(i.fromuserid);
            Store.Comment comment = c.store.comments.get(CommentApis.parse(i.commentid));
            list.add(Json.o("id", CommentApis.parse(i.targetId), "type", i.type, "words", i.words,
                    "commentTime", Store.format(i.time, "MM-dd HH:mm"), "nickname", u == null ? "" : u.nickname,
                    "headImg", u == null ? "" : u.headImg, "content", i.content,
                    "commentType", comment == null ? "1" : comment.type, "commentid", i.commentid));
        }
        c.put("interactionList", list);
    }

    static void lkInteraction(Call c) {
        bar(c, "lk", c.user.lkSeen);
    }

    static void materialInteraction(Call c) {
        bar(c, "material", c.user.materialSeen);
    }

    static void lkInteractionList(Call c) {
        list(c, "lk");
        c.user.lkSeen = c.store.tick();
    }

    static void materialInteractionList(Call c) {
        list(c, "material");
        c.user.materialSeen = c.store.tick();
    }
}
