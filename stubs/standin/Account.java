/*
 * Stand-in for the backend's accounts (register, login, passwords, profile, avatar) and for the
 * SMS gateway the app sends its verification codes through, which can't be reached from here;
 * part of StubServer.
 */
package standin;

import static standin.StubServer.find;
import static standin.StubServer.nextId;
import static standin.StubServer.status;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {

    private final StubServer s;
    private final List<JSONObject> families;
    private final List<JSONObject> sms = new ArrayList<>();
    private final JSONObject gateway;

    Account(StubServer s) {
        this.s = s;
        families = s.list("families");
        gateway = s.data.optJSONObject("sms");
        s.on("FamilyId", r -> {
            long max = 100000;
            for (JSONObject f : families) max = Math.max(max, StubServer.num(f.optString("username"), 0));
            return new JSONObject().put("username", String.valueOf(max + 1));
        });
        s.on("FamilyRegistor", r -> {
            if (find(families, "username", r.p("username")) != null) return status("-1");
            if (r.p("username").isEmpty() || r.p("phone").isEmpty() || r.p("password").isEmpty()
                    || find(families, "phone", r.p("phone")) != null) return status("0");
            families.add(new JSONObject().put("id", nextId(families, "id")).put("username", r.p("username"))
                    .put("password", r.p("password")).put("phone", r.p("phone")).put("familyName", r.p("familyname"))
                    .put("proid", r.p("proid")).put("cityid", r.p("cityid")).put("areaid", r.p("areaid")).put("img", ""));
            return status("1").put("username", r.p("username"));
        });
        s.on("FamilyLogin", r -> {
            String name = r.p("username");
            JSONObject f = find(families, "username", name);
            if (f == null) f = find(families, "phone", name);
            if (f == null || name.isEmpty()) return status("0");
            return f.optString("password").equals(r.p("password")) ? user(f) : status("-1");
        });
        s.on("familyinfo", r -> {
            JSONObject f = find(families, "username", r.p("id"));
            return f == null ? status("0") : user(f);
        });
        s.on("FindPassword", r -> {
            JSONObject f = find(families, "phone", r.p("phone"));
            if (f == null) return status("0");
            if (r.p("password").isEmpty()) return status("2");
            f.put("password", r.p("password"));
            return status("1");
        });
        s.on("EditPass", r -> {
            JSONObject f = find(families, "phone", r.p("phone"));
            if (f == null) return status("0");
            if (!f.optString("password").equals(r.p("oldpassword"))) return status("-1");
            if (r.p("newspassword").isEmpty()) return status("2");
            f.put("password", r.p("newspassword"));
            return status("1");
        });
        s.on("FamilyImg", r -> {
            JSONObject f = find(families, "id", r.p("familyid"));
            if (f == null || r.files.isEmpty()) return status("0");
            f.put("img", s.save("head", r.files.get(0)));
            return status("1").put("img", f.optString("img"));
        });
    }

    /** The family with its children, in the shape UserListBean reads. */
    private JSONObject user(JSONObject f) throws Exception {
        JSONArray children = new JSONArray();
        String schoolid = "";
        for (JSONObject c : s.watches.childrenOf(f.optString("id"))) {
            children.put(s.watches.out(c));
            if (schoolid.isEmpty()) schoolid = c.optString("schoolid");
        }
        return status("1").put("id", f.optString("id")).put("username", f.optString("username"))
                .put("familyName", f.optString("familyName")).put("phone", f.optString("phone"))
                .put("img", f.optString("img")).put("schoolid", schoolid)
                .put("schoolName", s.school.schoolName(schoolid)).put("Child", children);
    }

    /** The SMS gateway: checks the account, keeps the message and answers the XML PasesXML reads. */
    Object sms(StubServer.Req r) throws Exception {
        boolean ok = r.p("action").equals("send") && !r.p("mobile").isEmpty() && !r.p("content").isEmpty()
                && r.p("userid").equals(gateway.optString("userid")) && r.p("account").equals(gateway.optString("account"))
                && r.p("password").equals(gateway.optString("password"));
        String task = "0";
        if (ok) {
            task = String.valueOf(sms.size() + 1);
            sms.add(new JSONObject().put("mobile", r.p("mobile")).put("content", r.p("content")));
            gateway.put("remainpoint", gateway.optInt("remainpoint") - 1);
            System.out.println("SMS to " + r.p("mobile") + ": " + r.p("content"));
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><returnsms><returnstatus>" + (ok ? "Success" : "Faild")
                + "</returnstatus><message>" + (ok ? "ok" : "账户或参数错误") + "</message><remainpoint>"
                + gateway.optInt("remainpoint") + "</remainpoint><taskID>" + task + "</taskID><successCounts>"
                + (ok ? 1 : 0) + "</successCounts></returnsms>";
    }

    /** The family whose id, username (家校信ID) or phone this is, or null. */
    public JSONObject family(String key) {
        synchronized (s) {
            for (JSONObject f : families) {
                if (f.optString("id").equals(key) || f.optString("username").equals(key) || f.optString("phone").equals(key)) return f;
            }
            return null;
        }
    }

    /** The verification code (the first run of digits) in the last message sent to the mobile, or null. */
    public String lastCode(String mobile) {
        String text = "";
        for (JSONObject m : s.snapshot(sms)) if (m.optString("mobile").equals(mobile)) text = m.optString("content");
        Matcher code = Pattern.compile("\\d{4,}").matcher(text);
        return code.find() ? code.group() : null;
    }
}
