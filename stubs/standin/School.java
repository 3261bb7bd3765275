/*
 * Stand-in for the backend's home page and school pages (banners, news, class dynamics, classes,
 * homework, attendance, the school's fence); all read from the data file. Part of StubServer: the
 * real backend can't be reached from here.
 */
package standin;

import static standin.StubServer.b64;
import static standin.StubServer.copy;
import static standin.StubServer.find;
import static standin.StubServer.newest;
import static standin.StubServer.page;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor reads seven lists from the data file once and registers handlers that only read
 * them. Lists come newest first by numeric id and go through page, with titles and contents
 * Base64-encoded where a handler asks. AttendanceList keeps a student's rows whose deviceDate
 * falls in the requested month (in the local time zone) and whose noonStatus matches. ChildMap
 * goes from the child, through Watches, to the school's fence. schoolName and className give ""
 * for unknown ids.
 */
public class School {

    private final List<JSONObject> schools, classes, banners, news, information, homework, attendance;

    School(StubServer s) {
        schools = s.list("schools");
        classes = s.list("classes");
        banners = s.list("banners");
        news = s.list("news");
        information = s.list("information");
        homework = s.list("homework");
        attendance = s.list("attendance");
        // home page: banners, the school's and the general news (Base64), teachers
        s.on("index", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : newest(news, "id")) {
                String school = n.optString("schoolid");
                if ((school.isEmpty() || school.equals(r.p("schoolid"))) && n.optString("title").contains(r.p("keyWord"))) rows.add(n);
            }
            JSONObject o = page(rows, "1", "news", n -> new JSONObject().put("newsid", n.optString("id"))
                    .put("title", b64(n.optString("title"))).put("newsContent", b64(n.optString("content")))
                    .put("createTime", StubServer.time(n.optString("createTime"))));
            JSONArray index = new JSONArray();
            for (JSONObject b : banners) index.put(b);
            JSONArray teachers = s.study.teachers("1");
            return o.put("index", index).put("teacher", teachers).put("Learning", teachers);
        });
        s.on("NewsList", r -> page(titled(news, "id", r.p("SchoolId"), "", r.p("title")), r.p("pageindex"), "News",
                n -> new JSONObject().put("id", n.optString("id")).put("title", n.optString("title"))
                        .put("createTime", StubServer.time(n.optString("createTime")))));
        s.on("NewsDetail", r -> detail(news, "id", r.p("id")));
        s.on("InformationList", r -> page(titled(information, "infoid", r.p("SchoolId"), r.p("ClassId"), r.p("title")), r.p("pageindex"),
                "Information", n -> new JSONObject().put("infoid", n.optString("infoid")).put("title", n.optString("title"))
                        .put("createTime", StubServer.time(n.optString("createTime")))));
        s.on("InformationDetail", r -> detail(information, "infoid", r.p("id")));
        s.on("ClassList", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : StubServer.where(classes, "schoolid", r.p("schoolid")))
                a.put(new JSONObject().put("classid", c.optString("classid")).put("className", c.optString("className")));
            return new JSONObject().put("sysClass", a);
        });
        s.on("HomeWork", r -> page(titled(homework, "id", r.p("schoolid"), r.p("classid"), ""), r.p("pageindex"), "HomeWord",
                w -> copy(w, "workContent")));
        s.on("AttendanceList", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject d : attendance) {
                String time = StubServer.time(d.optString("deviceDate"));
                int month = Instant.ofEpochSecond(StubServer.num(time, 0)).atZone(ZoneId.systemDefault()).getMonthValue();
                if (d.optString("studentId").equals(r.p("StudentId")) && String.valueOf(month).equals(r.p("month"))
                        && d.optString("noonStatus").equals(r.p("noonStatus"))) a.put(copy(d));
            }
            return new JSONObject().put("Attendance", a);
        });
        // the fence of the child's school, "lng|lat,lng|lat,..."
        s.on("ChildMap", r -> {
            JSONObject child = s.watches.child(r.p("childid"));
            JSONObject school = child == null ? null : find(schools, "id", child.optString("schoolid"));
            return new JSONObject().put("studentLatLng", school == null ? "" : school.optString("fence"));
        });
    }

    /** The school's rows (of the class, when one is given) whose title holds the text, newest first. */
    private static List<JSONObject> titled(List<JSONObject> rows, String id, String school, String classid, String title) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject n : newest(rows, id)) {
            if (n.optString("schoolid").equals(school) && (classid.isEmpty() || n.optString("classid").equals(classid))
                    && n.optString("title").contains(title)) r.add(n);
        }
        return r;
    }

    private static JSONObject detail(List<JSONObject> rows, String key, String id) throws Exception {
        JSONObject n = find(rows, key, id);
        return new JSONObject().put("newsContent", b64(n == null ? "" : n.optString("content")));
    }

    String schoolName(String id) {
        JSONObject school = find(schools, "id", id);
        return school == null ? "" : school.optString("schoolName");
    }

    String className(String id) {
        JSONObject c = find(classes, "classid", id);
        return c == null ? "" : c.optString("className");
    }
}
