/*
 * Stand-in for the backend's friend circle ("校信圈"): posts with their likes (frendstatus 0),
 * comments (1) and replies (2). Part of StubServer: the real backend can't be reached from here.
 */
package standin;

import static standin.StubServer.find;
import static standin.StubServer.newest;
import static standin.StubServer.page;
import static standin.StubServer.status;
import static standin.StubServer.where;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor registers the circle's handlers on the shared StubServer. Posts and statuses are
 * in-memory lists seeded from the data file, so later requests see what earlier ones added or
 * removed. FriendList pages posts newest first and nests each post's entries, also newest first.
 * It sets somepraise to "0" only when the viewer has liked the post, and to "-1" otherwise.
 * Deleting a post also drops its entries. A repeated like answers status 1 without adding a second
 * entry.
 */
public class Friends {

    private final StubServer s;
    private final List<JSONObject> posts, statuses;

    Friends(StubServer s) {
        this.s = s;
        posts = s.list("posts");
        statuses = s.list("statuses");
        // all posts (familyId "") or one family's; somepraise "0" when the viewer (id) liked the post
        s.on("FriendList", r -> {
            List<JSONObject> rows = newest(r.p("familyId").isEmpty() ? posts : where(posts, "familyId", r.p("familyId")), "friendId");
            return page(rows, r.p("pageindex"), "Friend", p -> {
                JSONArray entries = new JSONArray();
                String liked = "-1";
                for (JSONObject e : newest(where(statuses, "friendId", p.optString("friendId")), "statusid")) {
                    if (e.optString("frendstatus").equals("0") && e.optString("familyId").equals(r.p("id"))) liked = "0";
                    JSONObject parent = s.account.family(e.optString("parentFamilyId"));
                    entries.put(new JSONObject().put("statusid", e.optString("statusid")).put("familyId", e.optString("familyId"))
                            .put("familyName", name(e.optString("familyId"))).put("frendstatus", e.optString("frendstatus"))
                            .put("frendComment", e.optString("frendComment")).put("parentName", parent == null ? "" : parent.optString("familyName"))
                            .put("createTime", StubServer.time(e.optString("createTime"))));
                }
                JSONObject f = s.account.family(p.optString("familyId"));
                return new JSONObject().put("friendId", p.optString("friendId")).put("familyId", p.optString("familyId"))
                        .put("familyName", name(p.optString("familyId"))).put("familyImg", f == null ? "" : f.optString("img"))
                        .put("createTime", StubServer.time(p.optString("createTime"))).put("friendcontent", StubServer.b64(p.optString("content")))
                        .put("thumbImg", p.optString("img")).put("somepraise", liked).put("FrendStatus", entries);
            });
        });
        s.on("FriendsAdd", r -> {
            if (s.account.family(r.p("familyid")) == null || r.p("content").isEmpty()) return status("0");
            posts.add(new JSONObject().put("friendId", StubServer.nextId(posts, "friendId")).put("familyId", r.p("familyid"))
                    .put("content", r.p("content")).put("img", r.p("img")).put("createTime", StubServer.now()));
            return status("1");
        });
        s.on("FriendDel", r -> {
            JSONObject p = find(posts, "friendId", r.p("friendid"));
            if (p == null) return status("0");
            posts.remove(p);
            statuses.removeAll(where(statuses, "friendId", p.optString("friendId")));
            return status("1");
        });
        // like (0, once per family), comment (1, FrendComment) or reply (2, Comment, ParentFamilyId)
        s.on("FrendStatus", r -> {
            String kind = r.p("frendStatus");
            String text = kind.equals("2") ? r.p("Comment") : r.p("FrendComment");
            if (find(posts, "friendId", r.p("frendid")) == null || s.account.family(r.p("familyid")) == null
                    || !(kind.equals("0") || kind.equals("1") || kind.equals("2")) || (!kind.equals("0") && text.isEmpty())) return status("0");
            if (kind.equals("0") && !likes(r).isEmpty()) return status("1");
            statuses.add(new JSONObject().put("statusid", StubServer.nextId(statuses, "statusid")).put("friendId", r.p("frendid"))
                    .put("familyId", r.p("familyid")).put("frendstatus", kind).put("frendComment", kind.equals("0") ? "" : text)
                    .put("parentFamilyId", kind.equals("2") ? r.p("ParentFamilyId") : "").put("createTime", StubServer.now()));
            return status("1");
        });
        s.on("FrendStatusDel", r -> status(statuses.removeAll(likes(r)) ? "1" : "0"));
    }

    /** The entries of this family of the kind asked (frendStatus) on the post (frendid). */
    private List<JSONObject> likes(StubServer.Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : where(statuses, "friendId", r.p("frendid"))) {
            if (e.optString("familyId").equals(r.p("familyid")) && e.optString("frendstatus").equals(r.p("frendStatus"))) l.add(e);
        }
        return l;
    }

    private String name(String familyId) {
        JSONObject f = s.account.family(familyId);
        return f == null ? "" : f.optString("familyName");
    }

    /** The posts: friendId, familyId, content, img (pictures "p1,p2"), createTime. */
    public List<JSONObject> posts() {
        return s.snapshot(posts);
    }

    /** Likes, comments and replies: statusid, friendId, familyId, frendstatus (0/1/2), frendComment, parentFamilyId, createTime. */
    public List<JSONObject> statuses() {
        return s.snapshot(statuses);
    }
}
