package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Company settings, receipt languages, regions, vehicles and mobile users.
 * - "biller" holds the company; its "dil_sayisi" is the number of extra receipt languages the
 *   licence allows (SettingsFragment offers "add" while dil_sayisi minus the list size is above 0).
 * - "billerLanguages": Biller records {dil_id, dil_adi, company_name, company_number, company_city,
 *   company_state, company_adress, invoice_footer, biller_id}.
 * - "regions": {cities, towns, states, neighs}, CityModel records {id, name, town}; "town" holds the
 *   id of the parent (a town's province, a state's town, a neigh's state; "" for a province). The
 *   provinces are all 81, their ids the plate codes 1-81, so that after the spinner's "select" entry
 *   a province's position is its id (BolgeAyarFragment relies on it); towns and below only for a few.
 * - The work regions chosen in BolgeAyarFragment are kept in the biller's cities/towns/states as the
 *   app builds them ("34-İstanbul", "34-1-Kadıköy,...", "34-1-101-Moda,..."), so login returns them.
 * - "logos": {file name: Base64 picture}; biller.company_logo names the current one.
 */
class SettingsApi {

    static final String[] BILLER_FIELDS = {"sistem_dili", "telefon_karakter_sayisi", "alan_kodu", "para_birimi",
            "oto_ayar", "oto_ayar_gun", "oto_dagitim", "company_name", "company_number", "company_number_boss",
            "company_adress", "company_city", "company_state", "invoice_footer", "company_location"};
    /** Fields of UserSettingsFragment's izinler a user may change on himself (theme, caller popup, m² box). */
    static final int[] OWN_FIELDS = {0, 4, 6};

    static void register(StubServer s) {
        s.endpoints.put("getBillerData", r -> {
            JsonObject b = r.tenant.getAsJsonObject("biller");
            JsonObject o = new JsonObject();
            for (String f : BILLER_FIELDS)
                if (b.has(f))
                    o.add(f, b.get(f));
            o.add("biller_language", languages(r.tenant));
            o.addProperty("dil_sayisi", (int) StubServer.num(b, "dil_sayisi"));
            return StubServer.json(o);
        });
        s.endpoints.put("postUpBillerData", r -> {
            if (!isBoss(r.user))
                return StubServer.code(403);
            if (r.get("name").trim().isEmpty() || r.get("tel").trim().isEmpty())
                return StubServer.code(422);
            JsonObject b = r.tenant.getAsJsonObject("biller");
            String[][] map = {{"name", "company_name"}, {"tel", "company_number"}, {"sehir", "company_city"},
                    {"semt", "company_state"}, {"adres", "company_adress"}, {"fatura", "invoice_footer"},
                    {"yetkili_tel", "company_number_boss"}, {"para_birimi", "para_birimi"}, {"alan_kodu", "alan_kodu"},
                    {"sistem_dili", "sistem_dili"}, {"izinler", "sirket_izinleri"}};
            for (String[] m : map)
                b.addProperty(m[1], r.get(m[0]));
            b.addProperty("oto_ayar", r.getInt("oto_ayar"));
            b.addProperty("oto_ayar_gun", r.getInt("oto_ayar_gun"));
            b.addProperty("oto_dagitim", r.getInt("oto_dagitim"));
            b.addProperty("telefon_karakter_sayisi", r.getInt("karakter_sayisi"));
            return StubServer.code(200);
        });
        s.endpoints.put("postAddBillerLanguage", r -> {
            if (!isBoss(r.user))
                return StubServer.code(403);
            JsonArray all = StubServer.list(r.tenant, "billerLanguages");
            JsonArray mine = languages(r.tenant);
            if (mine.size() >= StubServer.num(r.tenant.getAsJsonObject("biller"), "dil_sayisi"))
                return StubServer.code(403);
            if (!languageFormOk(r))
                return StubServer.code(422);
            if (StubServer.find(mine, "dil_adi", r.get("dil")) != null)
                return StubServer.code(409);
            JsonObject l = new JsonObject();
            l.addProperty("dil_id", StubServer.nextId(all, "dil_id"));
            fillLanguage(l, r);
            l.add("biller_id", r.tenant.getAsJsonObject("biller").get("biller_id"));
            all.add(l);
            return StubServer.json(l);
        });
        s.endpoints.put("postEditBillerLanguage", r -> {
            if (!isBoss(r.user))
                return StubServer.code(403);
            JsonObject l = StubServer.find(languages(r.tenant), "dil_id", r.getInt("dil_id"));
            if (l == null)
                return StubServer.code(404);
            if (!languageFormOk(r))
                return StubServer.code(422);
            JsonObject other = StubServer.find(languages(r.tenant), "dil_adi", r.get("dil"));
            if (other != null && other.get("dil_id").getAsInt() != r.getInt("dil_id"))
                return StubServer.code(409);
            l = StubServer.find(StubServer.list(r.tenant, "billerLanguages"), "dil_id", r.getInt("dil_id"));
            fillLanguage(l, r);
            return StubServer.json(l);
        });
        s.endpoints.put("postDeleteBillerLanguage", r -> {
            if (!isBoss(r.user))
                return StubServer.code(403);
            if (StubServer.find(languages(r.tenant), "dil_id", r.getInt("id")) == null)
                return StubServer.code(404);
            JsonArray all = StubServer.list(r.tenant, "billerLanguages");
            all.remove(StubServer.find(all, "dil_id", r.getInt("id")));
            return StubServer.code(200);
        });
        s.endpoints.put("updateSirketKonum", r -> {
            if (!isLocation(r.get("location")))
                return StubServer.code(422);
            r.tenant.getAsJsonObject("biller").addProperty("company_location", r.get("location"));
            return StubServer.code(200);
        });
        s.endpoints.put("updateSirketLogo", r -> {
            JsonObject b = r.tenant.getAsJsonObject("biller");
            if (r.getInt("biller_id") != b.get("biller_id").getAsInt())
                return StubServer.code(404);
            String logo = r.get("logo").replaceAll("\\s", "");
            try {
                if (logo.isEmpty() || Base64.getDecoder().decode(logo).length == 0)
                    return StubServer.code(422);
            } catch (IllegalArgumentException e) {
                return StubServer.code(422);
            }
            if (!r.tenant.has("logos"))
                r.tenant.add("logos", new JsonObject());
            JsonObject logos = r.tenant.getAsJsonObject("logos");
            String old = StubServer.str(b, "company_logo");
            if (!old.isEmpty())
                logos.remove(old);
            String file = "logo_" + r.tenantName + "_" + b.get("biller_id").getAsInt() + "_" + System.currentTimeMillis() + ".jpg";
            logos.addProperty(file, logo);
            b.addProperty("company_logo", file);
            return StubServer.code(200);
        });
        // the panel's uploads (SirketLogoGuncelleFragment shows the company's logo from there)
        s.open.put("assets", r -> {
            JsonObject logos = r.tenant.getAsJsonObject("logos");
            String file = r.path[r.path.length - 1];
            if (!r.path[2].equals("logos") || logos == null || !logos.has(file))
                return StubServer.code(404);
            return new StubServer.Reply(200, Base64.getMimeDecoder().decode(logos.get(file).getAsString()), "image/jpeg");
        });
        // ordered by plate code: BolgeAyarFragment selects a saved province at the position of its id
        s.endpoints.put("getCities", r -> {
            List<JsonElement> cities = new ArrayList<>();
            regions(r.tenant, "cities", null).forEach(cities::add);
            cities.sort(Comparator.comparingInt(e -> Integer.parseInt(StubServer.str(e.getAsJsonObject(), "id"))));
            JsonArray out = new JsonArray();
            cities.forEach(out::add);
            return StubServer.json(out);
        });
        s.endpoints.put("getTowns", r -> StubServer.json(regions(r.tenant, "towns", r.path.length > 1 ? r.path[1] : "")));
        s.endpoints.put("getState", r -> StubServer.json(regions(r.tenant, "states", r.path.length > 1 ? r.path[1] : "")));
        s.endpoints.put("postUpBolge", r -> {
            if (r.get("city").isEmpty() || r.get("town").isEmpty() || r.get("state").isEmpty())
                return StubServer.code(422);
            JsonObject b = r.tenant.getAsJsonObject("biller");
            b.addProperty("cities", r.get("city"));
            b.addProperty("towns", r.get("town"));
            b.addProperty("states", r.get("state"));
            return StubServer.code(200);
        });
        s.endpoints.put("updateLocation", r -> {
            if (!isLocation(r.get("location")))
                return StubServer.code(422);
            r.user.addProperty("location", r.get("location"));
            return StubServer.code(200);
        });
        // a boss may read anyone; a user himself. Another user's key is not handed out.
        s.endpoints.put("getUserDataByID", r -> {
            JsonObject u = user(r, r.path.length > 1 ? r.path[1] : "");
            if (u == null)
                return StubServer.code(404);
            if (!isBoss(r.user) && u != r.user)
                return StubServer.code(403);
            JsonObject o = LoginApi.userData(r.tenant, u);
            if (u != r.user)
                o.remove("api_key");
            return StubServer.json(o);
        });
        // a boss sets anyone's permissions and boss right; a user only his own three preferences
        s.endpoints.put("postUserDataByID", r -> {
            JsonObject u = user(r, r.get("id"));
            if (u == null)
                return StubServer.code(404);
            String[] sent = r.get("izinler").split("#", -1);
            if (r.get("izinler").isEmpty() || !r.get("izinler").matches("[01](#[01])*"))
                return StubServer.code(422);
            if (isBoss(r.user)) {
                u.addProperty("driver_number", r.get("patron_yetkisi").equals("1") ? "1" : "0");
                u.addProperty("izinler", r.get("izinler"));
            } else if (u == r.user) {
                String[] own = StubServer.str(u, "izinler").split("#", -1);
                String[] merged = new String[Math.max(own.length, 39)];
                for (int i = 0; i < merged.length; i++)
                    merged[i] = i < own.length && !own[i].isEmpty() ? own[i] : "0";
                for (int i : OWN_FIELDS)
                    if (i < sent.length)
                        merged[i] = sent[i];
                u.addProperty("izinler", String.join("#", merged));
            } else
                return StubServer.code(403);
            return StubServer.code(200);
        });
        // renames the user's team; orders of that team follow when no other user keeps the old name
        s.endpoints.put("postPSDegistir", r -> {
            if (!isBoss(r.user))
                return StubServer.code(403);
            JsonObject u = user(r, r.get("id"));
            String name = r.get("statu").trim();
            if (u == null)
                return StubServer.code(404);
            if (name.isEmpty())
                return StubServer.code(422);
            String old = StubServer.str(u, "personal_status");
            u.addProperty("personal_status", name);
            if (StubServer.find(StubServer.list(r.tenant, "users"), "personal_status", old) == null)
                for (JsonElement e : StubServer.list(r.tenant, "orders"))
                    if (StubServer.str(e.getAsJsonObject(), "personal_status").equals(old))
                        e.getAsJsonObject().addProperty("personal_status", name);
            return StubServer.code(200);
        });
        s.endpoints.put("postSifreDegistir", r -> {
            if (!isBoss(r.user))
                return StubServer.code(403);
            JsonObject u = user(r, r.get("id"));
            if (u == null)
                return StubServer.code(404);
            if (r.get("sifre").trim().isEmpty())
                return StubServer.code(422);
            u.addProperty("password", r.get("sifre"));
            return StubServer.code(200);
        });
    }

    static boolean isBoss(JsonObject user) {
        return StubServer.str(user, "driver_number").equals("1");
    }

    static JsonObject user(StubServer.Request r, String id) {
        return StubServer.find(StubServer.list(r.tenant, "users"), "id", id.trim());
    }

    static boolean isLocation(String s) {
        return s.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?") && !s.matches("0(\\.0+)?,0(\\.0+)?");
    }

    /** The receipt languages of the tenant's biller. */
    static JsonArray languages(JsonObject tenant) {
        String biller = StubServer.str(tenant.getAsJsonObject("biller"), "biller_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.list(tenant, "billerLanguages"))
            if (StubServer.str(e.getAsJsonObject(), "biller_id").equals(biller))
                out.add(e);
        return out;
    }

    static boolean languageFormOk(StubServer.Request r) {
        return !r.get("dil").isEmpty() && !r.get("firma_adi").isEmpty() && !r.get("firma_tel").isEmpty()
                && !r.get("firma_adres").isEmpty() && !r.get("firma_fay").isEmpty();
    }

    static void fillLanguage(JsonObject l, StubServer.Request r) {
        l.addProperty("dil_adi", r.get("dil"));
        l.addProperty("company_name", r.get("firma_adi"));
        l.addProperty("company_number", r.get("firma_tel"));
        l.addProperty("company_city", r.get("firma_sehir"));
        l.addProperty("company_state", r.get("firma_semt"));
        l.addProperty("company_adress", r.get("firma_adres"));
        l.addProperty("invoice_footer", r.get("firma_fay"));
    }

    /** One level of the region tree, all of it (parent null) or the children of parent. */
    static JsonArray regions(JsonObject tenant, String level, String parent) {
        JsonArray out = new JsonArray();
        if (!tenant.has("regions"))
            return out;
        for (JsonElement e : StubServer.list(tenant.getAsJsonObject("regions"), level))
            if (parent == null || StubServer.str(e.getAsJsonObject(), "town").equals(parent))
                out.add(e);
        return out;
    }
}
