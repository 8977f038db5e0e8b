package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Customers: lists, search, the customer card with its balance, add, edit, delete, location.
 */
class CustomerApi {

    static final String[] FIELDS = {"name", "address", "phone", "phone2", "phone3", "location", "city", "state", "town", "neigh", "cf1"};

    static void register(StubServer s) {
        // MusteriFragment KADDN ("new order": pick a customer): the 20 customers added last, newest first;
        // the rest are found by search
        s.endpoints.put("customers", r -> {
            List<JsonObject> all = all(r.tenant);
            all.sort((a, b) -> Integer.compare(b.get("customer_id").getAsInt(), a.get("customer_id").getAsInt()));
            return StubServer.json(answer(r.tenant, all.subList(0, Math.min(20, all.size()))));
        });
        // MusteriFragment EDIT / ADD / KADDP: every customer, by name
        s.endpoints.put("customersEdit", r -> StubServer.json(answer(r.tenant, byName(all(r.tenant)))));
        s.endpoints.put("customer", r -> {
            JsonObject c = customer(r.tenant, r.path.length > 1 ? r.path[1] : "");
            return c == null ? StubServer.code(404) : StubServer.json(answer(c, OrderApi.balances(r.tenant)));
        });
        // query (3+ characters in the app) over name, phones, address and code
        s.endpoints.put("searchCustomer", r -> {
            String q = r.get("query").trim().toLowerCase(OrderApi.TR);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all(r.tenant))
                if (q.isEmpty() || matches(c, q))
                    out.add(c);
            return StubServer.json(answer(r.tenant, byName(out)));
        });
        // MusteriEkleFragment / BildirimMusteriEkleActivity: answers the new customer, with a new code
        s.endpoints.put("newCustomer", r -> {
            if (r.get("name").trim().isEmpty())
                return StubServer.code(422);
            JsonArray customers = StubServer.list(r.tenant, "customers");
            JsonObject c = new JsonObject();
            int id = StubServer.nextId(customers, "customer_id");
            c.addProperty("customer_id", id);
            int code = 100 + id;
            while (StubServer.find(customers, "code", String.valueOf(code)) != null)
                code++;
            c.addProperty("code", String.valueOf(code));
            fill(c, r);
            customers.add(c);
            return StubServer.json(answer(c, OrderApi.balances(r.tenant)));
        });
        s.endpoints.put("updateCustomer", r -> {
            JsonObject c = customer(r.tenant, r.get("id"));
            if (c == null)
                return StubServer.code(404);
            if (r.get("name").trim().isEmpty())
                return StubServer.code(422);
            fill(c, r);
            return StubServer.code(200);
        });
        // 202: the customer has orders and is kept
        s.endpoints.put("customerDelete", r -> {
            JsonObject c = customer(r.tenant, r.get("id"));
            if (c == null)
                return StubServer.code(404);
            if (StubServer.find(StubServer.list(r.tenant, "orders"), "customer_id", r.get("id").trim()) != null)
                return StubServer.code(202);
            StubServer.list(r.tenant, "customers").remove(c);
            return StubServer.code(200);
        });
        s.endpoints.put("updateMusteriKonum", r -> {
            JsonObject c = customer(r.tenant, r.get("id"));
            if (c == null)
                return StubServer.code(404);
            if (!r.get("location").trim().matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?"))
                return StubServer.code(422);
            c.addProperty("location", r.get("location").trim());
            return StubServer.code(200);
        });
        // the JSON string "TRUE" when a customer of that name or phone exists (the caller compares
        // response.body() with "TRUE"; its Gson converter needs a JSON string), else "FALSE"
        s.endpoints.put("postMusteriKontrol", r -> {
            String name = r.get("name").trim().toLowerCase(OrderApi.TR), phone = last10(r.get("phone"));
            for (JsonObject c : all(r.tenant)) {
                if (!name.isEmpty() && StubServer.str(c, "name").trim().toLowerCase(OrderApi.TR).equals(name))
                    return StubServer.json("TRUE");
                if (hasPhone(c, phone))
                    return StubServer.json("TRUE");
            }
            return StubServer.json("FALSE");
        });
        // MusteriEkleFragment: the neighbourhoods (mahalle) of a semt id from getState, as CityModel. The
        // "regions" tree (SettingsApi): cities -> towns -> states -> neighs, "town" = the parent's id.
        // A town (district) id gives its states (quarters) instead.
        s.endpoints.put("getNeigh", r -> {
            String id = r.path.length > 1 ? r.path[1].trim() : "";
            JsonArray out = children(r.tenant, "neighs", id);
            return StubServer.json(out.size() > 0 ? out : children(r.tenant, "states", id));
        });
        // caller ID (PhoneStateReceiver): by the last 10 digits of any phone of a customer; the call is
        // logged in "calls" (type "0") either way; an unknown number answers an empty company
        s.endpoints.put("CustomerTelephone", r -> {
            String number = last10(r.path.length > 1 ? r.path[1] : "");
            if (number.isEmpty())
                return StubServer.code(422);
            JsonObject found = null;
            for (JsonObject c : all(r.tenant))
                if (found == null && hasPhone(c, number))
                    found = c;
            JsonObject t = new JsonObject();
            t.addProperty("company", found == null ? "" : StubServer.str(found, "name"));
            t.addProperty("address", found == null ? "" : StubServer.str(found, "address"));
            t.addProperty("cf1", found == null ? "" : StubServer.str(found, "cf1"));
            JsonObject last = null;
            if (found != null)
                for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (StubServer.str(o, "customer_id").equals(StubServer.str(found, "customer_id"))
                            && (last == null || StubServer.str(o, "date").compareTo(StubServer.str(last, "date")) > 0))
                        last = o;
                }
            t.addProperty("sale_status", last == null ? "" : StubServer.str(last, "sale_status"));
            t.addProperty("sale_date", last == null ? "" : StubServer.str(last, "date"));
            t.addProperty("grand_total", last == null ? "0.00" : StubServer.str(last, "grand_total"));
            t.addProperty("bakiye", OrderApi.money(found == null ? 0 : OrderApi.balances(r.tenant).getOrDefault(StubServer.str(found, "customer_id"), 0.0)));

            JsonArray calls = StubServer.list(r.tenant, "calls");
            JsonObject call = new JsonObject();
            call.addProperty("id", StubServer.nextId(calls, "id"));
            call.addProperty("customer_id", found == null ? 0 : found.get("customer_id").getAsInt());
            call.addProperty("name", found == null ? "" : StubServer.str(found, "name"));
            call.addProperty("number", number);
            call.addProperty("address", found == null ? "" : StubServer.str(found, "address"));
            call.addProperty("type", "0");
            call.addProperty("date", OrderApi.now());
            calls.add(call);
            return StubServer.json(t);
        });
    }

    /** The records of a level of "regions" whose parent ("town") is id. */
    static JsonArray children(JsonObject tenant, String level, String id) {
        JsonArray out = new JsonArray();
        if (tenant.has("regions"))
            for (JsonElement e : StubServer.list(tenant.getAsJsonObject("regions"), level))
                if (StubServer.str(e.getAsJsonObject(), "town").equals(id))
                    out.add(e);
        return out;
    }

    static List<JsonObject> all(JsonObject tenant) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : StubServer.list(tenant, "customers"))
            out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> byName(List<JsonObject> list) {
        Collator tr = Collator.getInstance(OrderApi.TR);
        list.sort((a, b) -> tr.compare(StubServer.str(a, "name"), StubServer.str(b, "name")));
        return list;
    }

    static JsonObject customer(JsonObject tenant, String id) {
        return id.trim().isEmpty() ? null : StubServer.find(StubServer.list(tenant, "customers"), "customer_id", id.trim());
    }

    /** The form of newCustomer / updateCustomer: tel.. = phones, adress, note = cf1, cf6 = location. */
    static void fill(JsonObject c, StubServer.Request r) {
        c.addProperty("name", r.get("name").trim());
        c.addProperty("phone", phone(r.get("tel")));
        c.addProperty("phone2", phone(r.get("tel2")));
        c.addProperty("phone3", phone(r.get("tel3")));
        c.addProperty("address", r.get("adress").trim());
        c.addProperty("city", r.get("city").trim());
        c.addProperty("town", r.get("town").trim());
        c.addProperty("state", r.get("state").trim());
        c.addProperty("neigh", r.get("neigh").trim());
        c.addProperty("cf1", r.get("note").trim());
        String loc = r.get("cf6").trim();
        if (loc.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?") && !loc.matches("0(\\.0+)?,0(\\.0+)?"))
            c.addProperty("location", loc);
        else if (!c.has("location"))
            c.addProperty("location", "");
    }

    /** A phone as typed, without spaces and separators. */
    static String phone(String v) {
        return v.replaceAll("[\\s()\\-./]", "");
    }

    static String last10(String v) {
        String d = v.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    static boolean hasPhone(JsonObject c, String last10) {
        if (last10.length() < 7)
            return false;
        for (String f : new String[]{"phone", "phone2", "phone3"})
            if (last10(StubServer.str(c, f)).equals(last10))
                return true;
        return false;
    }

    /** q in lower case: over name, address, code, and phones (digits). */
    static boolean matches(JsonObject c, String q) {
        for (String f : new String[]{"name", "address", "code", "neigh", "state", "town"})
            if (StubServer.str(c, f).toLowerCase(OrderApi.TR).contains(q))
                return true;
        // a phone typed with separators, a leading 0 or +90
        String digits = q.replaceAll("\\D", "");
        if (digits.length() < 3 || digits.length() != q.replaceAll("[\\s()\\-+]", "").length())
            return false;
        digits = (q.startsWith("+") ? digits.replaceFirst("^90", "") : digits).replaceFirst("^0+", "");
        if (!digits.isEmpty())
            for (String f : new String[]{"phone", "phone2", "phone3"})
                if (StubServer.str(c, f).replaceAll("\\D", "").contains(digits))
                    return true;
        return false;
    }

    static JsonArray answer(JsonObject tenant, List<JsonObject> customers) {
        Map<String, Double> b = OrderApi.balances(tenant);
        JsonArray out = new JsonArray();
        for (JsonObject c : customers)
            out.add(answer(c, b));
        return out;
    }

    /** The customer with every field as a string (the app's cards need no nulls) and its balance. */
    static JsonObject answer(JsonObject c, Map<String, Double> balances) {
        JsonObject a = c.deepCopy();
        for (String f : FIELDS)
            if (!a.has(f) || a.get(f).isJsonNull())
                a.addProperty(f, "");
        if (!a.has("code"))
            a.addProperty("code", "");
        a.addProperty("bakiye", OrderApi.money(balances.getOrDefault(StubServer.str(c, "customer_id"), 0.0)));
        return a;
    }
}
