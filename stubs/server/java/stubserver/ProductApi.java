package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Services (products) and their prices and order: CarpetType records (id, code, name, price as a
 * string, sale_unit 1 piece / 2 m² / 3 metre) plus "sira", their place in the list.
 */
class ProductApi {

    static void register(StubServer s) {
        s.endpoints.put("products", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : StubServer.list(r.tenant, "products"))
                out.add(e.getAsJsonObject());
            out.sort((a, b) -> {
                int c = Integer.compare(sira(a), sira(b));
                return c != 0 ? c : Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
            });
            JsonArray a = new JsonArray();
            out.forEach(a::add);
            return StubServer.json(a);
        });
        // HizmetEkleFragment: name, code, birim (1 piece / 2 m² / 3 metre), fiyat; the new one goes last
        s.endpoints.put("postHizmetEkle", r -> {
            if (!valid(r))
                return StubServer.code(422);
            JsonArray products = StubServer.list(r.tenant, "products");
            int last = 0;
            for (JsonElement e : products)
                last = Math.max(last, sira(e.getAsJsonObject()));
            JsonObject p = new JsonObject();
            p.addProperty("id", StubServer.nextId(products, "id"));
            fill(p, r.get("name"), r.get("code"), r);
            p.addProperty("sira", last + 1);
            products.add(p);
            return StubServer.code(200);
        });
        // HizmetGuncelleFragment: id, name, code, birim, fiyat, stored as sent
        s.endpoints.put("postHizmetGuncelle", r -> {
            JsonObject p = StubServer.find(StubServer.list(r.tenant, "products"), "id", r.getInt("id"));
            if (p == null)
                return StubServer.code(404);
            if (!valid(r))
                return StubServer.code(422);
            fill(p, r.get("name"), r.get("code"), r);
            return StubServer.code(200);
        });
        // 202: an order line uses the service, so it is kept
        s.endpoints.put("postHizmetSil", r -> {
            JsonObject p = StubServer.find(StubServer.list(r.tenant, "products"), "id", r.getInt("id"));
            if (p == null)
                return StubServer.code(404);
            for (JsonElement e : StubServer.list(r.tenant, "orders"))
                if (e.getAsJsonObject().has("items"))
                    for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items"))
                        if (StubServer.str(item.getAsJsonObject(), "product_id").equals(StubServer.str(p, "id")))
                            return StubServer.code(202);
            StubServer.list(r.tenant, "products").remove(p);
            return StubServer.code(200);
        });
        // HizmetSiralaAdapter: every service id in the new order, "id-id-..."
        s.endpoints.put("HizmetSiralama", r -> {
            List<JsonObject> moved = new ArrayList<>();
            for (String id : r.get("siralama").split("-")) {
                if (id.trim().isEmpty())
                    continue;
                JsonObject p = StubServer.find(StubServer.list(r.tenant, "products"), "id", id.trim());
                if (p == null)
                    return StubServer.code(404);
                moved.add(p);
            }
            List<Integer> slots = new ArrayList<>();
            for (JsonObject p : moved)
                slots.add(sira(p));
            slots.sort(null);
            for (int i = 0; i < moved.size(); i++)
                moved.get(i).addProperty("sira", slots.get(i));
            return StubServer.code(200);
        });
    }

    static int sira(JsonObject p) {
        return p.has("sira") ? p.get("sira").getAsInt() : 0;
    }

    static boolean valid(StubServer.Request r) {
        int unit = r.getInt("birim");
        return !r.get("name").trim().isEmpty() && !r.get("code").trim().isEmpty() && unit >= 1 && unit <= 3
                && r.get("fiyat").trim().matches("\\d+(\\.\\d+)?");
    }

    static void fill(JsonObject p, String name, String code, StubServer.Request r) {
        p.addProperty("name", name.trim());
        p.addProperty("code", code.trim());
        p.addProperty("price", String.format(Locale.US, "%.2f", r.getDouble("fiyat")));
        p.addProperty("sale_unit", r.getInt("birim"));
    }
}
