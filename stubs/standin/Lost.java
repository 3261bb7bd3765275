/*
 * Stand-in for the backend's lost-children notices ("宝贝回家") with their pictures, comments and
 * clues. Part of StubServer: the real backend can't be reached from here.
 */
package standin;

import static standin.StubServer.copy;
import static standin.StubServer.find;
import static standin.StubServer.newest;
import static standin.StubServer.page;
import static standin.StubServer.status;
import static standin.StubServer.where;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The constructor registers the handlers and keeps notices, comments and clues as in-memory lists
 * seeded from the data file. A new notice stores each uploaded childImg part through save and
 * joins the paths with commas. The out method shows the first of those paths as childImg, turns
 * sex code 1 or 2 into 男 or 女, and adds the region text. Comments and clues share add, which
 * answers status 0 for an unknown family or notice or for empty text.
 */
public class Lost {

    private final StubServer s;
    private final List<JSONObject> notices, comments, clues;

    Lost(StubServer s) {
        this.s = s;
        notices = s.list("notices");
        comments = s.list("comments");
        clues = s.list("clues");
        // a family's own notices, or all of them in the region chosen ("" = any)
        s.on("ChildDynamicList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : newest(notices, "Id")) {
                if ((r.p("FamilyId").isEmpty() || n.optString("familyid").equals(r.p("FamilyId")))
                        && (r.p("proid").isEmpty() || n.optString("childProvince").equals(r.p("proid")))
                        && (r.p("CityId").isEmpty() || n.optString("childCity").equals(r.p("CityId")))
                        && (r.p("AreaId").isEmpty() || n.optString("childArea").equals(r.p("AreaId")))) rows.add(n);
            }
            return page(rows, r.p("pageindex"), "ChildDynamic", this::out);
        });
        s.on("ChildDynamicDetail", r -> {
            JSONObject n = find(notices, "Id", r.p("id"));
            return n == null ? new JSONObject() : out(n).put("childid", n.optString("Id"));
        });
        s.on("ChildDynamicAdd", r -> {
            if (s.account.family(r.p("FamilyId")) == null || r.p("childName").isEmpty()) return status("0").put("msg", "发布失败");
            StringBuilder images = new StringBuilder();
            for (StubServer.Part p : r.files) {
                if (p.name.equals("childImg")) images.append(images.length() == 0 ? "" : ",").append(s.save("child", p));
            }
            notices.add(new JSONObject().put("Id", StubServer.nextId(notices, "Id")).put("familyid", r.p("FamilyId"))
                    .put("childName", r.p("childName")).put("childAge", r.p("ChildAge")).put("childSex", r.p("ChildSex"))
                    .put("childTime", StubServer.time(r.p("ChildTime"))).put("childProvince", r.p("ChildProvince"))
                    .put("childCity", r.p("ChildCity")).put("childArea", r.p("ChildArea")).put("childAddress", r.p("ChildAddess"))
                    .put("childAbstract", r.p("ChildAbstract")).put("childImgMore", images.toString()).put("createTime", StubServer.now()));
            return status("1").put("msg", "发布成功");
        });
        s.on("CommentList", r -> page(newest(where(comments, "childid", r.p("Childid")), "id"), r.p("pageindex"), "CommentList",
                c -> author(copy(c, "comment"))));
        s.on("ClueList", r -> page(newest(where(clues, "childid", r.p("Childid")), "id"), r.p("pageindex"), "ClueList",
                c -> author(copy(c, "clue"))));
        s.on("CommentAdd", r -> add(comments, r, "comment", r.p("CommentStatus")));
        s.on("ClueAdd", r -> add(clues, r, "clue", ""));
    }

    private JSONObject add(List<JSONObject> rows, StubServer.Req r, String key, String commentStatus) throws Exception {
        if (s.account.family(r.p("FamilyId")) == null || find(notices, "Id", r.p("childid")) == null || r.p(key).isEmpty()) return status("0");
        rows.add(new JSONObject().put("id", StubServer.nextId(rows, "id")).put("childid", r.p("childid"))
                .put("familyId", r.p("FamilyId")).put(key, r.p(key)).put("commentStatus", commentStatus)
                .put("commentResult", "").put("createTime", StubServer.now()));
        return status("1");
    }

    /** Adds the writer's name and avatar. */
    private JSONObject author(JSONObject c) throws Exception {
        JSONObject f = s.account.family(c.optString("familyId"));
        return c.put("familyName", f == null ? "" : f.optString("familyName")).put("img", f == null ? "" : f.optString("img"));
    }

    private JSONObject out(JSONObject n) throws Exception {
        String images = n.optString("childImgMore");
        return copy(n).put("childImg", images.split(",")[0])
                .put("childResult", n.optString("childSex").equals("1") ? "男" : n.optString("childSex").equals("2") ? "女" : "")
                .put("address", s.region(n.optString("childProvince"), n.optString("childCity"), n.optString("childArea")));
    }

    /** The notices: Id, familyid, childName, childAge, childSex, childTime, childProvince/City/Area, childAddress, childAbstract, childImgMore. */
    public List<JSONObject> notices() {
        return s.snapshot(notices);
    }
}
