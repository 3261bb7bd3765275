/*
 * Stand-in for the backend's children with their watches (add, edit, remove) and for the watch
 * platform PPService.asmx (login with a session cookie, position, find, family numbers,
 * geofences), which can't be reached from here; part of StubServer. The platform's replies are
 * wrapped in "d", as ASP.NET JSON services answer.
 */
package standin;

import static standin.StubServer.find;
import static standin.StubServer.status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Watches {

    private static final String COOKIE = "ASP.NET_SessionId";

    private final StubServer s;
    private final List<JSONObject> children, devices, fences;
    private final Map<String, String> sessions = new HashMap<>();

    Watches(StubServer s) {
        this.s = s;
        children = s.list("children");
        devices = s.list("devices");
        fences = s.list("fences");
        // links a school's child that wears this watch, or adds a new child, to the family
        s.on("FamilyWatch", r -> {
            if (s.account.family(r.p("familyid")) == null || r.p("watchNumber").isEmpty() || r.p("studentName").isEmpty()) return status("0");
            JSONObject c = find(children, "watchNumber", r.p("watchNumber"));
            if (c != null && !c.optString("familyid").isEmpty()) return status("0");
            if (c == null) {
                JSONObject f = s.account.family(r.p("familyid"));
                c = new JSONObject().put("studentId", StubServer.nextId(children, "studentId")).put("studentNumber", "")
                        .put("studentName", r.p("studentName")).put("studentsex", "").put("schoolid", "").put("classId", "")
                        .put("readNumber", "0").put("watchNumber", r.p("watchNumber")).put("proid", f.optString("proid"))
                        .put("cityid", f.optString("cityid")).put("areaid", f.optString("areaid"));
                children.add(c);
            }
            c.put("familyid", r.p("familyid"));
            return out(c).put("status", "1");
        });
        s.on("FamilyWatchEdit", r -> {
            JSONObject c = find(children, "studentId", r.p("studentid"));
            JSONObject other = find(children, "watchNumber", r.p("watchNumber"));
            if (c == null || r.p("watchNumber").isEmpty() || r.p("studentName").isEmpty() || (other != null && other != c)) return status("0");
            c.put("watchNumber", r.p("watchNumber")).put("studentName", r.p("studentName"));
            return out(c).put("status", "1");
        });
        // a child of no school is removed; a school's child is only unlinked from the family
        s.on("FamilyWatchDel", r -> {
            JSONObject c = find(children, "studentId", r.p("studentid"));
            if (c == null || !c.optString("familyid").equals(r.p("familyid"))) return status("0");
            if (c.optString("schoolid").isEmpty()) children.remove(c);
            else c.put("familyid", "");
            return status("1");
        });
    }

    /** The child in the keys ChildBean reads. */
    JSONObject out(JSONObject c) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"studentId", "studentNumber", "studentName", "studentsex", "schoolid", "classId",
                "readNumber", "watchNumber", "proid", "cityid", "areaid"}) o.put(k, c.optString(k));
        return o.put("schoolName", s.school.schoolName(c.optString("schoolid"))).put("className", s.school.className(c.optString("classId")));
    }

    List<JSONObject> childrenOf(String familyid) {
        return StubServer.where(children, "familyid", familyid);
    }

    JSONObject child(String studentId) {
        return find(children, "studentId", studentId);
    }

    /** One PPService method; answers the JSON the caller gets. */
    Object service(String method, StubServer.Req r) throws Exception {
        JSONObject in = r.json;
        if (method.equals("Login")) {
            JSONObject d = find(devices, "serial", in.optString("LoginName"));
            boolean ok = d != null && d.optString("password").equals(in.optString("PassWord"))
                    && in.optString("key").equals(s.data.optJSONObject("watchService").optString("key"));
            if (ok) {
                // The session id here is 32 hex digits taken from a random UUID, unlike ASP.NET,
                // whose session ids are 24 characters made of lowercase letters and the digits 0
                // to 5, so code that checks the form or length of the id sees a difference.
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, d.optString("serial"));
                // This stub sets the cookie with only a path and no HttpOnly flag, unlike ASP.NET,
                // which marks its ASP.NET_SessionId cookie HttpOnly, so browser script can read
                // this cookie here but could not read the real one.
                r.setCookie = COOKIE + "=" + id + "; path=/";
            }
            return new JSONObject().put("d", ok);
        }
        String session = null;
        for (String c : r.cookie.split(";\\s*")) if (c.startsWith(COOKIE + "=")) session = sessions.get(c.substring(COOKIE.length() + 1));
        if (session == null) {
            r.status = 500;
            return new JSONObject().put("Message", "请先登录").put("ExceptionType", "System.InvalidOperationException");
        }
        String serial = in.has("SerialNumber") ? in.optString("SerialNumber") : in.optString("Serialnumber");
        JSONObject device = find(devices, "serial", serial);
        Object d;
        switch (method) {
            case "GetDeviceDetial":
                d = device == null ? JSONObject.NULL : new JSONObject().put("SerialNumber", serial)
                        .put("OffsetLat", device.optDouble("OffsetLat")).put("OffsetLng", device.optDouble("OffsetLng"))
                        .put("Address", device.optString("Address"));
                break;
            case "SHX520FindDevice":
                if (device != null) device.put("finds", device.optInt("finds") + 1);
                d = device == null ? "设备不存在" : "找手表指令已发送";
                break;
            case "SHX520GetPhoneconfig":
                d = device == null ? "" : device.optString("ButtonNo1") + "," + device.optString("ButtonNo2") + ","
                        + device.optString("SOSNo") + "," + device.optString("ListenNo");
                break;
            case "SHX520SetManyPhoneConfig":
                if (device != null) {
                    for (String k : new String[] {"ButtonNo1", "ButtonNo2", "SOSNo", "ListenNo"}) device.put(k, in.optString(k));
                }
                d = device == null ? "设备不存在" : "设置成功";
                break;
            case "SHX520SetListenNo":
                if (device != null) device.put("ListenNo", in.optString("ListenNo"));
                d = device == null ? "设备不存在" : "设置成功";
                break;
            case "SearchDevice_Geography":
                JSONArray rows = new JSONArray();
                for (JSONObject f : StubServer.where(fences, "Serialnumber", serial)) rows.put(f);
                d = new JSONObject().put("total", rows.length()).put("rows", rows);
                break;
            case "AddGeography":
                JSONObject g = in.optJSONObject("GeographyEntity");
                String points = g == null ? "" : g.optString("geography");
                if (g == null || find(devices, "serial", g.optString("Serialnumber")) == null || points.split(";").length < 3) {
                    d = -1;
                    break;
                }
                fences.add(new JSONObject().put("__type", "GeographyEntity").put("_id", StubServer.nextId(fences, "_id"))
                        .put("Serialnumber", g.optString("Serialnumber")).put("Type", g.optInt("Type")).put("Name", g.optString("Name"))
                        .put("geography", points).put("CreateTime", StubServer.now()).put("IsIn", false).put("Period", ""));
                d = 0;
                break;
            case "DeleteGeography":
                JSONObject f = find(fences, "_id", in.optString("Id"));
                if (f != null) fences.remove(f);
                d = f == null ? "删除失败" : "删除成功";
                break;
            default:
                r.status = 500;
                return new JSONObject().put("Message", "未知方法 " + method);
        }
        return new JSONObject().put("d", d);
    }

    /** The children (studentId, familyid ("" = none), studentName, watchNumber, schoolid, classId, ...). */
    public List<JSONObject> children() {
        return s.snapshot(children);
    }

    /** The watch on the platform: serial, OffsetLat, OffsetLng, Address, ButtonNo1 (dad), ButtonNo2 (mom), SOSNo, ListenNo, finds. */
    public JSONObject device(String serial) {
        synchronized (s) {
            return find(devices, "serial", serial);
        }
    }

    /** The geofences: _id, Serialnumber, Type, Name, geography ("lat,lng;..."), CreateTime. */
    public List<JSONObject> fences() {
        return s.snapshot(fences);
    }
}
