package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Expenses and their categories. An expense keeps its category by name (GiderEkleFragment sends the
 * spinner's text), so renaming a category renames it in the expenses that use it. Changing the
 * categories is for a boss (GiderKategoriAdapter lets only driver_number "1" edit or delete).
 */
class ExpenseApi {

    static void register(StubServer s) {
        for (String t : s.data.getAsJsonObject("tenants").keySet())
            CallerApi.seedDates(s.tenant(t), "expenses");

        // GiderEkleFragment: kategori (name), fiyat, aciklama, resim ("0" or Base64); 200 = saved
        s.endpoints.put("expense", r -> {
            double amount;
            try {
                amount = Double.parseDouble(r.get("fiyat").trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                return StubServer.code(422);
            }
            if (r.get("kategori").isEmpty() || r.get("aciklama").trim().isEmpty())
                return StubServer.code(422);
            JsonArray expenses = StubServer.list(r.tenant, "expenses");
            int id = StubServer.nextId(expenses, "id");
            JsonObject e = new JsonObject();
            e.addProperty("id", id);
            e.addProperty("reference", String.format("GDR-%04d", id));
            e.addProperty("category", r.get("kategori"));
            e.addProperty("note", r.get("aciklama"));
            e.addProperty("amount", amount);
            e.addProperty("date", now());
            e.addProperty("created_by", StubServer.str(r.user, "username"));
            e.addProperty("image", r.get("resim").isEmpty() ? "0" : r.get("resim"));
            expenses.add(e);
            return StubServer.code(200);
        });
        // GiderRaporlariFragment: yyyyMMdd, or "-" for no date chosen (then every expense)
        s.endpoints.put("expensesReport", r -> {
            String day = r.path.length > 1 ? r.path[1] : "-";
            if (!day.equals("-") && !day.matches("\\d{8}"))
                return StubServer.code(422);
            String prefix = day.equals("-") ? "" : day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
            JsonArray out = new JsonArray();
            for (JsonElement el : StubServer.list(r.tenant, "expenses")) {
                JsonObject e = el.getAsJsonObject();
                if (StubServer.str(e, "date").startsWith(prefix)) {
                    JsonObject copy = e.deepCopy();
                    copy.remove("image");
                    out.add(copy);
                }
            }
            return StubServer.json(out);
        });
        s.endpoints.put("GiderKategori", r -> StubServer.json(StubServer.list(r.tenant, "expenseCategories")));
        s.endpoints.put("postGiderKategorisiEkle", r -> {
            if (!SettingsApi.isBoss(r.user))
                return StubServer.code(403);
            String name = r.get("statu").trim();
            if (name.isEmpty())
                return StubServer.code(422);
            JsonArray categories = StubServer.list(r.tenant, "expenseCategories");
            if (StubServer.find(categories, "name", name) != null)
                return StubServer.code(409);
            JsonObject c = new JsonObject();
            c.addProperty("id", StubServer.nextId(categories, "id"));
            c.addProperty("name", name);
            categories.add(c);
            return StubServer.code(200);
        });
        s.endpoints.put("postGiderKategoriDegistir", r -> {
            if (!SettingsApi.isBoss(r.user))
                return StubServer.code(403);
            JsonObject c = StubServer.find(StubServer.list(r.tenant, "expenseCategories"), "id", r.getInt("id"));
            String name = r.get("statu").trim();
            if (c == null)
                return StubServer.code(404);
            if (name.isEmpty())
                return StubServer.code(422);
            String old = StubServer.str(c, "name");
            for (JsonElement el : StubServer.list(r.tenant, "expenses"))
                if (StubServer.str(el.getAsJsonObject(), "category").equals(old))
                    el.getAsJsonObject().addProperty("category", name);
            c.addProperty("name", name);
            return StubServer.code(200);
        });
        // 202: an expense still uses the category (GiderKategoriAdapter shows "category in use")
        s.endpoints.put("postGiderKategoriSil", r -> {
            if (!SettingsApi.isBoss(r.user))
                return StubServer.code(403);
            JsonArray categories = StubServer.list(r.tenant, "expenseCategories");
            JsonObject c = StubServer.find(categories, "id", r.getInt("id"));
            if (c == null)
                return StubServer.code(404);
            if (StubServer.find(StubServer.list(r.tenant, "expenses"), "category", StubServer.str(c, "name")) != null)
                return StubServer.code(202);
            categories.remove(c);
            return StubServer.code(200);
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
