package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Call log, notifications, the new-order counter, orders for a caller and help videos.
 * - "calls": CalleridModel records {id, customer_id, name, number, address, type ("1" web, else
 *   mobile), date}; the customer fields are looked up again by phone when answering, so a caller
 *   added as a customer later shows up by name.
 * - "notifications": {id, title, text, sentdate}; "videos": {id, url, soru}.
 */
class CallerApi {

    static void register(StubServer s) {
        for (String t : s.data.getAsJsonObject("tenants").keySet())
            seedDates(s.tenant(t), "calls", "notifications");

        s.endpoints.put("caller", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : newestFirst(StubServer.list(r.tenant, "calls"), "date")) {
                JsonObject a = c.deepCopy();
                JsonObject customer = byPhone(r.tenant, StubServer.str(c, "number"));
                a.addProperty("customer_id", customer == null ? 0 : customer.get("customer_id").getAsInt());
                a.addProperty("name", customer == null ? "" : StubServer.str(customer, "name"));
                a.addProperty("address", customer == null ? "" : StubServer.str(customer, "address"));
                out.add(a);
            }
            return StubServer.json(out);
        });
        s.endpoints.put("notifications", r -> {
            JsonArray out = new JsonArray();
            newestFirst(StubServer.list(r.tenant, "notifications"), "sentdate").forEach(out::add);
            return StubServer.json(out);
        });
        // NotificationService: ids of orders to collect (Teslim Alınacak) and to deliver (Dağıtımda);
        // a boss counts every team's, anyone else his own team's
        s.endpoints.put("siparisSayisi", r -> {
            List<String> collect = new ArrayList<>(), deliver = new ArrayList<>();
            String team = StubServer.str(r.user, "personal_status");
            for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!SettingsApi.isBoss(r.user) && !StubServer.str(o, "personal_status").equals(team))
                    continue;
                if (OrderApi.stage(o) == 6)
                    collect.add(StubServer.str(o, "id"));
                else if (OrderApi.stage(o) == 2)
                    deliver.add(StubServer.str(o, "id"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("alinacak", collect.size());
            o.addProperty("teslimedilecek", deliver.size());
            o.addProperty("ta_siparisler", String.join(",", collect));
            o.addProperty("te_siparisler", String.join(",", deliver));
            return StubServer.json(o);
        });
        // BildirimSiparisEkleActivity: a pickup order for a caller (name, tel), found by phone or added
        // as a new customer; with no phone (a landline caller has his as the second), the newest
        // customer of the name; tarih = pickup date dd/MM/yyyy, ekip = team; answers the order id as sale3 does
        s.endpoints.put("sale2", r -> {
            String tel = CustomerApi.phone(r.get("tel").trim());
            boolean noPhone = CustomerApi.last10(tel).length() < 7;
            if (r.get("name").trim().isEmpty())
                return StubServer.code(422);
            JsonObject customer = noPhone ? byName(r.tenant, r.get("name").trim()) : byPhone(r.tenant, tel);
            if (customer == null && noPhone)
                return StubServer.code(422);
            if (customer == null) {
                JsonArray customers = StubServer.list(r.tenant, "customers");
                customer = new JsonObject();
                int id = StubServer.nextId(customers, "customer_id");
                customer.addProperty("customer_id", id);
                int code = 100 + id;
                while (StubServer.find(customers, "code", String.valueOf(code)) != null)
                    code++;
                customer.addProperty("code", String.valueOf(code));
                for (String f : CustomerApi.FIELDS)
                    customer.addProperty(f, "");
                customer.addProperty("name", r.get("name").trim());
                customer.addProperty("phone", tel);
                customers.add(customer);
            }
            return OrderApi.pickup(r, customer);
        });
        s.endpoints.put("getVideos", r -> StubServer.json(StubServer.list(r.tenant, "videos")));
    }

    /** The customer with this phone (last 10 digits of any of his three phones), or null. */
    static JsonObject byPhone(JsonObject tenant, String number) {
        String last10 = CustomerApi.last10(number);
        for (JsonElement e : StubServer.list(tenant, "customers"))
            if (CustomerApi.hasPhone(e.getAsJsonObject(), last10))
                return e.getAsJsonObject();
        return null;
    }

    /** The newest customer with this name, or null. */
    static JsonObject byName(JsonObject tenant, String name) {
        JsonObject found = null;
        for (JsonElement e : StubServer.list(tenant, "customers"))
            if (StubServer.str(e.getAsJsonObject(), "name").trim().equals(name))
                found = e.getAsJsonObject();
        return found;
    }

    static List<JsonObject> newestFirst(JsonArray records, String dateField) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records)
            list.add(e.getAsJsonObject());
        list.sort((a, b) -> {
            int c = StubServer.str(b, dateField).compareTo(StubServer.str(a, dateField));
            return c != 0 ? c : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
        });
        return list;
    }

    /** At load: seed dates written as "today-N HH:mm:ss" (as in OrderApi's seeds) become real dates. */
    static void seedDates(JsonObject tenant, String... lists) {
        for (String list : lists)
            if (tenant.has(list))
                for (JsonElement e : tenant.getAsJsonArray(list)) {
                    JsonObject o = e.getAsJsonObject();
                    for (String f : o.keySet().toArray(new String[0]))
                        if (o.get(f).isJsonPrimitive() && o.get(f).getAsString().startsWith("today"))
                            o.addProperty(f, OrderApi.relativeDate(o.get(f).getAsString()));
                }
    }
}
