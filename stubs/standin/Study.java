/*
 * Stand-in for the backend's study area: study resources and their videos with purchases, the
 * teachers, and the parents' questions with their replies. Part of StubServer: the real backend
 * can't be reached from here.
 */
package standin;

import static standin.StubServer.copy;
import static standin.StubServer.find;
import static standin.StubServer.newest;
import static standin.StubServer.page;
import static standin.StubServer.status;
import static standin.StubServer.where;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Study {

    private static final String[] TEACHER_BASE64 = {"newsContent", "characterContentTitle", "characterContent", "honourContent"};

    private final StubServer s;
    private final List<JSONObject> types, resources, teachers, questions;
    private final List<JSONObject> purchases = new ArrayList<>();

    Study(StubServer s) {
        this.s = s;
        types = s.list("resourceTypes");
        resources = s.list("resources");
        teachers = s.list("teachers");
        questions = s.list("questions");
        s.on("ResourceType", r -> new JSONObject().put("sysResourceType", new JSONArray(types)));
        s.on("ResourceList", r -> page(where(resources, "childid", r.p("ChildId")), r.p("pageindex"), "Resource", v -> {
            JSONObject bought = null;
            for (JSONObject p : purchases) {
                if (p.optString("familyid").equals(r.p("familyid")) && p.optString("resourceid").equals(v.optString("id"))
                        && p.optString("payStatus").equals("1") && StubServer.num(p.optString("endTime"), 0) > StubServer.num(StubServer.now(), 0)) bought = p;
            }
            return new JSONObject().put("id", v.optString("id")).put("name", v.optString("name")).put("title", v.optString("title"))
                    .put("img", v.optString("img")).put("halfyear", v.optString("halfyear")).put("aYear", v.optString("aYear"))
                    .put("payStatus", bought == null ? "0" : "1").put("endTime", bought == null ? "" : bought.optString("endTime"));
        }));
        s.on("ResourceMv", r -> {
            JSONObject v = find(resources, "id", r.p("id"));
            return new JSONObject().put("ResourceMv", v == null ? new JSONArray() : v.optJSONArray("videos"));
        });
        // an unpaid purchase at the resource's price; the payment notice marks it paid
        s.on("buyResource", r -> {
            JSONObject v = find(resources, "id", r.p("resourceid"));
            if (v == null || s.account.family(r.p("familyid")) == null) return status("0");
            String price = v.optString(r.p("hayear").equals("0") ? "halfyear" : "aYear");
            if (new BigDecimal(price).compareTo(new BigDecimal(r.p("payPrice").isEmpty() ? "-1" : r.p("payPrice"))) != 0) return status("0");
            String number = "R" + StubServer.now() + (purchases.size() + 1);
            purchases.add(new JSONObject().put("resourcenumber", number).put("familyid", r.p("familyid"))
                    .put("resourceid", r.p("resourceid")).put("hayear", r.p("hayear")).put("payPrice", price)
                    .put("startTime", r.p("startTime")).put("endTime", r.p("endTime")).put("payStatus", "0"));
            return status("1").put("resourcenumber", number);
        });
        s.on("Learning", r -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray all = teachers(r.p("Order"));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("teacherName").contains(r.p("TeacherName"))) rows.add(all.getJSONObject(i));
            }
            return page(rows, r.p("pageindex"), "Learning", t -> t);
        });
        s.on("LearningDeatil", r -> {
            JSONObject t = find(teachers, "teacherid", r.p("teacherid"));
            return t == null ? new JSONObject() : copy(t, TEACHER_BASE64);
        });
        s.on("sysAnsweradd", r -> {
            StubServer.Part img = null;
            for (StubServer.Part p : r.files) if (p.name.equals("answerImg")) img = p;
            if (s.account.family(r.p("FamilyId")) == null || (r.p("answer").isEmpty() && img == null)) return status("0");
            questions.add(new JSONObject().put("id", StubServer.nextId(questions, "id")).put("familyid", r.p("FamilyId"))
                    .put("answer", r.p("answer")).put("answerImg", img == null ? "" : s.save("answer", img))
                    .put("status", r.p("Status")).put("createTime", StubServer.now()).put("replies", new JSONArray()));
            return status("1");
        });
        s.on("sysAnswerList", r -> page(newest(where(questions, "familyid", r.p("familyid")), "id"), r.p("pageindex"), "AnswerList",
                q -> answer(q, q.getJSONArray("replies").length() > 0 ? "1" : "0")));
        s.on("sysAnswerDetail", r -> {
            JSONObject q = find(questions, "id", r.p("id"));
            return page(q == null ? new ArrayList<>() : StubServer.list(q, "replies"), r.p("pageindex"), "AnswerList", a -> answer(a, "1"));
        });
    }

    private static JSONObject answer(JSONObject q, String answered) throws Exception {
        return new JSONObject().put("id", q.optString("id")).put("answerImg", q.optString("answerImg"))
                .put("answer", StubServer.b64(q.optString("answer"))).put("answerStatus", answered)
                .put("createTime", StubServer.time(q.optString("createTime")));
    }

    /** All teachers for the list, in the order asked: 1 as entered, 2 visits, 3 comments, 4 price up, 5 price down. */
    JSONArray teachers(String order) throws Exception {
        List<JSONObject> rows = new ArrayList<>(teachers);
        Comparator<JSONObject> price = Comparator.comparingDouble(t -> t.optDouble("minprice", 0));
        if (order.equals("2")) rows.sort(Comparator.comparingDouble((JSONObject t) -> t.optDouble("visit", 0)).reversed());
        if (order.equals("3")) rows.sort(Comparator.comparingDouble((JSONObject t) -> t.optDouble("comments", 0)).reversed());
        if (order.equals("4")) rows.sort(price);
        if (order.equals("5")) rows.sort(price.reversed());
        JSONArray a = new JSONArray();
        for (JSONObject t : rows) a.put(copy(t, TEACHER_BASE64));
        return a;
    }

    boolean paid(String number) throws Exception {
        JSONObject p = find(purchases, "resourcenumber", number);
        if (p != null) p.put("payStatus", "1");
        return p != null;
    }

    /** The video purchases: resourcenumber, familyid, resourceid, hayear, payPrice, startTime, endTime, payStatus. */
    public List<JSONObject> purchases() {
        return s.snapshot(purchases);
    }

    /** The questions (id, familyid, answer, answerImg, status, createTime, replies). */
    public List<JSONObject> questions() {
        return s.snapshot(questions);
    }
}
