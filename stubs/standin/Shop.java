/*
 * Stand-in for the backend's watch shop: the watches on sale (from the data file), the families'
 * delivery addresses and their orders. Part of StubServer: the real backend can't be reached
 * from here.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor registers the shop handlers and keeps watches, addresses and orders as in-memory
 * lists, so later requests read back what the app wrote. watchOrder requires that the address
 * belongs to the family and that num is at least 1. When the watch lists attributes, it also
 * requires a valid attributeid and takes the price from that attribute. totalprice is price times
 * num as a plain decimal, so 99.50 by 2 gives 199. Orders start with payStatus 0 until paid finds
 * them by ordernumber or orderid.
 */
public class Shop {

    private final StubServer s;
    private final List<JSONObject> watches, addresses, orders;

    Shop(StubServer s) {
        this.s = s;
        watches = s.list("watches");
        addresses = s.list("addresses");
        orders = s.list("orders");
        // no id (the me page opens the detail without one): the first watch is the one on show
        s.on("Watchdetail", r -> {
            JSONObject w = find(watches, "id", r.p("id"));
            if (w == null && !watches.isEmpty()) w = watches.get(0);
            return w == null ? new JSONObject() : copy(w, "watchMessage");
        });
        s.on("WatchList", r -> page(watches, r.p("pageindex"), "sysWatch", w -> copy(w, "watchMessage")));
        s.on("watchOrder", r -> {
            JSONObject w = find(watches, "id", r.p("watchid"));
            JSONObject a = find(addresses, "id", r.p("addressid"));
            long num = StubServer.num(r.p("num"), 0);
            if (w == null || a == null || !a.optString("familyid").equals(r.p("familyid")) || num < 1) return status("0");
            JSONObject attr = find(StubServer.list(w, "attribute"), "attributeid", r.p("attributeid"));
            if (attr == null && w.optJSONArray("attribute") != null && w.optJSONArray("attribute").length() > 0) return status("0");
            String price = attr == null ? w.optString("price") : attr.optString("attrprice");
            String id = StubServer.nextId(orders, "orderid");
            String number = "W" + StubServer.now() + id;
            JSONObject o = new JSONObject().put("orderid", id).put("ordernumber", number).put("familyid", r.p("familyid"))
                    .put("watchid", w.optString("id")).put("title", w.optString("title")).put("pic", w.optString("pic"))
                    .put("attributeid", r.p("attributeid")).put("watchattribucolor", attr == null ? "" : attr.optString("attrcolor"))
                    .put("watchattrbuprice", price).put("num", String.valueOf(num))
                    .put("totalprice", new BigDecimal(price).multiply(BigDecimal.valueOf(num)).stripTrailingZeros().toPlainString())
                    .put("payStatus", "0").put("courier", "").put("couriernumber", "").put("getOut", "").put("payTime", "")
                    .put("outTime", "").put("createTime", StubServer.now());
            for (String k : new String[] {"proid", "cityid", "areaid", "address", "contactphone", "contactpeople"}) o.put(k, a.optString(k));
            orders.add(o.put("addmre", s.region(a.optString("proid"), a.optString("cityid"), a.optString("areaid"))));
            return status("1").put("ordernumber", number).put("orderid", id);
        });
        s.on("orderList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : newest(where(orders, "familyid", r.p("familyid")), "orderid")) {
                if (r.p("payStatus").isEmpty() || o.optString("payStatus").equals(r.p("payStatus"))) rows.add(o);
            }
            return page(rows, r.p("pageindex"), "watchOrder", o -> copy(o));
        });
        s.on("OrderDel", r -> status(orders.remove(find(orders, "orderid", r.p("orderid"))) ? "1" : "0"));
        s.on("FamilyAddressList", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : where(addresses, "familyid", r.p("familyid"))) {
                a.put(copy(o).put("addmre", s.region(o.optString("proid"), o.optString("cityid"), o.optString("areaid"))));
            }
            return new JSONObject().put("FamilyAddress", a);
        });
        s.on("FamilyAddressAdd", r -> {
            JSONObject a = new JSONObject().put("id", StubServer.nextId(addresses, "id")).put("familyid", r.p("familyid"))
                    .put("isdefault", where(addresses, "familyid", r.p("familyid")).isEmpty() ? "1" : "0");
            if (s.account.family(r.p("familyid")) == null || !fill(a, r)) return status("0");
            addresses.add(a);
            return status("1");
        });
        s.on("FamilyAddressEdit", r -> {
            JSONObject a = find(addresses, "id", r.p("id"));
            return status(a != null && fill(a, r) ? "1" : "0");
        });
        s.on("FamilyAddressDel", r -> status(addresses.remove(find(addresses, "id", r.p("id"))) ? "1" : "0"));
    }

    private static boolean fill(JSONObject a, StubServer.Req r) throws Exception {
        String[] keys = {"proid", "cityid", "areaid", "address", "contactphone", "contactpeople"};
        for (String k : keys) if (r.p(k).isEmpty()) return false;
        for (String k : keys) a.put(k, r.p(k));
        return true;
    }

    boolean paid(String number) throws Exception {
        JSONObject o = find(orders, "ordernumber", number);
        if (o == null) o = find(orders, "orderid", number);
        if (o != null) o.put("payStatus", "1").put("payTime", StubServer.now());
        return o != null;
    }

    /** The orders: orderid, ordernumber, familyid, watchid, attributeid, num, totalprice, payStatus, address snapshot, ... */
    public List<JSONObject> orders() {
        return s.snapshot(orders);
    }

    /** The delivery addresses: id, familyid, proid, cityid, areaid, address, contactphone, contactpeople, isdefault. */
    public List<JSONObject> addresses() {
        return s.snapshot(addresses);
    }
}
