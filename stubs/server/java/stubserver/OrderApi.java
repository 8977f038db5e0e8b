package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Orders: lists, the order detail, taking and changing orders, payments and the route order.
 *
 * What an order's fields mean, as the app reads them:
 * - sale_status: the stage as a Turkish name; every screen compares these exact strings
 *   (SiparisAdapter, MusteriSiparisDetayFragment, SiparisGuncelleFragment): "Teslim Alınacak",
 *   "Teslim Alındı", "Depoda Sırada", "Yıkandı Hazır", "Dağıtımda", "Teslim Edildi", "İptal Edildi",
 *   "Online Sipariş".
 * - status: the same stage as the app's status code (updateOrderStatus / updateSale "status"):
 *   1 Teslim Edildi (delivered), 2 Dağıtımda (out for delivery), 3 Yıkandı Hazır (washed, ready),
 *   4 Depoda Sırada (in the warehouse queue), 5 Teslim Alındı (collected), 6 Teslim Alınacak (to be
 *   collected), 7 İptal Edildi (cancelled); 0 = Online Sipariş (an online order not yet taken on).
 *   The app never reads it; it is kept in step with sale_status.
 * - shipping: the pickup date "dd/MM/yyyy" (shown as "AT", alım tarihi; SiparisGuncelleFragment edits
 *   it for to-be-collected and online orders). Delivery_Date: the delivery date "dd/MM/yyyy" ("TT").
 * - personal_status: the team (a user's personal_status, e.g. "Ekip 1").
 * - note_from_driver ("details"): the note of a to-be-collected order; note_from_boss ("note"): the
 *   note of a collected one (SiparisNotGuncelleFragment not_id 1 / 2).
 * - date: created, collected_date / delivered_date: when that happened ("yyyy-MM-dd HH:mm:ss").
 * - paid: the sum of the order's "payments"; grand_total = total - total_discount + ekstra_tutar.
 *
 * List codes of orders6/{arama}/{tarih}/{ekip}/{siparis_drm}/{status} (SiparisFragment, DriverHome):
 * 1 delivered, 2 out for delivery, 5 collected, 6 to be collected, 8 collected + queue + washed,
 * 9 out for delivery plus (auto-distribution) collected/queue/washed orders due by the day,
 * 10 to be collected + out for delivery, 11 = 10 plus the auto-distribution ones of 9,
 * 12 collected + queue, 13 online orders. Lists follow the route order "sira".
 * ordersGO (GunOzetiFragment): 555 = orders collected that day, 111 = orders delivered that day.
 * SMS types of postSMSGonder: 1 collected, 2 out for delivery, 3 delivered, 4 to be collected,
 * 5 not at home (the SMS settings' templates tesalindi, dagitilacak, tesedildi, tesalinacak, evdeyok).
 */
class OrderApi {

    static final String[] STAGE = {"Online Sipariş", "Teslim Edildi", "Dağıtımda", "Yıkandı Hazır",
            "Depoda Sırada", "Teslim Alındı", "Teslim Alınacak", "İptal Edildi"};
    /** The English labels (values-en) of the same stages, which SiparisFragment sends as siparis_drm. */
    static final String[] STAGE_EN = {"Online Order", "Delivered", "Out for Delivery", "Washed, Ready",
            "Queued in Depot", "Picked Up", "To Be Picked Up", "Cancelled"};
    /** The same labels in the app's other languages (values-de, -fr, -ru, -ae, -az, -sq, -mk). */
    static final String[][] STAGE_OTHER = {
            {"Online-Auftrag", "Geliefert", "In Auslieferung", "Gewaschen, bereit", "Im Lager in Warteschlange", "Abgeholt", "Abzuholen", "Storniert"},
            {"Commande en ligne", "Livrée", "En livraison", "Lavée, prête", "En attente au dépôt", "Collectée", "À collecter", "Annulée"},
            {"Онлайн-заказ", "Доставлен", "На доставке", "Вымыто, готово", "В очереди на складе", "Забран", "К забору", "Отменён"},
            {"طلب عبر الإنترنت", "تم التسليم", "قيد التوزيع", "مغسول وجاهز", "في المستودع بالانتظار", "تم الاستلام", "بانتظار الاستلام", "ملغى"},
            {"Onlayn Sifariş", "Təhvil Verildi", "Çatdırılmada", "Yuyuldu, Hazırdır", "Anbarda Növbədə", "Götürüldü", "Götürüləcək", "Ləğv Edildi"},
            {"Porosi online", "U dorëzua", "Në shpërndarje", "E larë, gati", "Në radhë në depo", "U mor", "Për t'u marrë", "E anuluar"},
            {"Онлајн нарачка", "Испорачано", "Во испорака", "Испрано, подготвено", "На ред во магацин", "Преземено", "За преземање", "Откажано"}};
    static final Locale TR = new Locale("tr");

    static void register(StubServer s) {
        for (String t : s.data.getAsJsonObject("tenants").keySet())
            prepare(s.tenant(t));

        s.endpoints.put("orders6", r -> {
            if (r.path.length < 6)
                return StubServer.code(404);
            int code;
            try {
                code = Integer.parseInt(r.path[5]);
            } catch (NumberFormatException e) {
                return StubServer.code(422);
            }
            String search = dash(r.path[1]), day = dash(r.path[2]), team = dash(r.path[3]);
            String stage = dash(r.path[4]).isEmpty() ? "" : stageName(r.path[4]);
            if (day.length() > 0 && !day.matches("\\d{8}"))
                return StubServer.code(422);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                JsonObject o = e.getAsJsonObject();
                int st = stage(o);
                if (!inList(code, st))
                    continue;
                if ((code == 9 || code == 11) && (st == 3 || st == 4 || st == 5)) {
                    // auto-distribution: a cleaned order counts as to-deliver once its delivery day comes
                    String due = ymd(StubServer.str(o, "Delivery_Date"));
                    if (due.isEmpty() || (day.isEmpty() ? due.compareTo(today("yyyyMMdd")) > 0 : !due.equals(day)))
                        continue;
                } else if (day.length() > 0 && !stageDay(o).equals(day))
                    continue;
                if (team.length() > 0 && !StubServer.str(o, "personal_status").equalsIgnoreCase(team))
                    continue;
                if (stage.length() > 0 && !StubServer.str(o, "sale_status").equals(stage))
                    continue;
                if (search.length() > 0 && !matches(r.tenant, o, search))
                    continue;
                out.add(o);
            }
            return StubServer.json(answer(r.tenant, sortByRoute(out)));
        });
        // GunOzetiFragment: "yyyyMMdd|team" ("-" for either = any), 555 collected / 111 delivered that day
        s.endpoints.put("ordersGO", r -> {
            if (r.path.length < 3)
                return StubServer.code(404);
            String[] dayTeam = r.path[1].split("\\|", -1);
            String day = dash(dayTeam[0]), team = dayTeam.length > 1 ? dash(dayTeam[1]) : "";
            String field = r.path[2].equals("555") ? "collected_date" : r.path[2].equals("111") ? "delivered_date" : null;
            if (field == null)
                return StubServer.code(422);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                JsonObject o = e.getAsJsonObject();
                String when = StubServer.str(o, field);
                if (when.isEmpty() || stage(o) == 7)
                    continue;
                if (day.length() > 0 && !when.replace("-", "").startsWith(day))
                    continue;
                if (team.length() > 0 && !StubServer.str(o, "personal_status").equalsIgnoreCase(team))
                    continue;
                out.add(o);
            }
            out.sort((a, b) -> StubServer.str(a, field).compareTo(StubServer.str(b, field)));
            return StubServer.json(answer(r.tenant, out));
        });
        s.endpoints.put("getOrderByID", r -> {
            JsonObject o = order(r, r.path.length > 1 ? r.path[1] : "");
            return o == null ? StubServer.code(404) : StubServer.json(answer(r.tenant, o, balances(r.tenant)));
        });
        // the customer's orders, newest first
        s.endpoints.put("getSiparisGecmisi", r -> {
            String id = r.path.length > 1 ? r.path[1] : "";
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : StubServer.list(r.tenant, "orders"))
                if (StubServer.str(e.getAsJsonObject(), "customer_id").equals(id))
                    out.add(e.getAsJsonObject());
            out.sort((a, b) -> StubServer.str(b, "date").compareTo(StubServer.str(a, "date")));
            return StubServer.json(answer(r.tenant, out));
        });
        // order search: durum = a list code as in orders6 (0 or an unknown code: every stage)
        s.endpoints.put("searchSiparis", r -> {
            int code = r.getInt("durum");
            String q = r.get("query").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                JsonObject o = e.getAsJsonObject();
                if ((!knownList(code) || inList(code, stage(o))) && (q.isEmpty() || matches(r.tenant, o, q)))
                    out.add(o);
            }
            out.sort((a, b) -> StubServer.str(b, "date").compareTo(StubServer.str(a, "date")));
            return StubServer.json(answer(r.tenant, out));
        });
        // the route order of the orders listed, "id-id-...": they take the list's route slots in the new order
        s.endpoints.put("siralama", r -> {
            List<JsonObject> moved = new ArrayList<>();
            for (String id : r.get("siralama").split("-")) {
                JsonObject o = id.isEmpty() ? null : StubServer.find(StubServer.list(r.tenant, "orders"), "id", id.trim());
                if (o == null)
                    return StubServer.code(id.isEmpty() && r.get("siralama").isEmpty() ? 200 : 404);
                moved.add(o);
            }
            reorder(moved);
            return StubServer.code(200);
        });
        s.endpoints.put("usersPS", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.list(r.tenant, "users")) {
                JsonObject u = e.getAsJsonObject(), p = new JsonObject();
                p.addProperty("id", u.get("id").getAsInt());
                p.addProperty("username", StubServer.str(u, "username"));
                p.addProperty("personal_status", StubServer.str(u, "personal_status"));
                p.addProperty("location", StubServer.str(u, "location"));
                out.add(p);
            }
            return StubServer.json(out);
        });
        // KapidaSiparisFragment FROMCUSTOMER: a new order taken at the door, collected at once; answers its id
        s.endpoints.put("sale", r -> {
            JsonObject customer = StubServer.find(StubServer.list(r.tenant, "customers"), "customer_id", r.getInt("customer_id"));
            if (customer == null)
                return StubServer.code(404);
            JsonArray items = items(r);
            if (items == null || items.size() == 0)
                return StubServer.code(422);
            JsonObject o = newOrder(r, customer, 5);
            o.addProperty("shipping", today("dd/MM/yyyy"));
            o.addProperty("collected_date", now());
            o.addProperty("Delivery_Date", r.get("deliveryDate").trim());
            o.addProperty("note_from_boss", r.get("note").trim());
            o.add("items", items);
            setAmounts(o, r);
            place(r.tenant, o, customer, r.get("location"));
            pay(r, o, r.get("paid_tip"), r.getDouble("paid"), "");
            return StubServer.json(o.get("id").getAsInt());
        });
        // SiparisEkleFragment: an order to be collected on "tarih" (dd/MM/yyyy) by team "ekip"; answers its id
        s.endpoints.put("sale3", r -> {
            JsonObject customer = StubServer.find(StubServer.list(r.tenant, "customers"), "customer_id", r.getInt("customer_id"));
            if (customer == null)
                return StubServer.code(404);
            return pickup(r, customer);
        });
        // KapidaSiparisFragment on an existing order: durum 1 = at the door (collect: status 5, deliver:
        // status 1), 2 = edited afterwards (status from its spinner); "paid" is the amount taken now
        s.endpoints.put("updateSale", r -> {
            JsonObject o = order(r, r.get("sale_id"));
            if (o == null)
                return StubServer.code(404);
            JsonArray items = items(r);
            int st = r.getInt("status");
            if (items == null || items.size() == 0 || st < 1 || st > 7)
                return StubServer.code(422);
            JsonObject customer = StubServer.find(StubServer.list(r.tenant, "customers"), "customer_id", StubServer.str(o, "customer_id"));
            o.add("items", items);
            o.addProperty("note_from_boss", r.get("note").trim());
            if (!r.get("deliveryDate").trim().isEmpty())
                o.addProperty("Delivery_Date", r.get("deliveryDate").trim());
            setAmounts(o, r);
            setStage(o, st);
            if (customer != null)
                place(r.tenant, o, customer, r.get("location"));
            pay(r, o, r.get("paid_tip"), r.getDouble("paid"), "");
            return StubServer.json(o.get("id").getAsInt());
        });
        // SiparisGuncelleFragment / FiltreleFragment: the stage by name, team, a date and a note. For an
        // order still to be collected (or online) the date is the pickup date and the note its
        // note_from_driver; otherwise the delivery date and note_from_boss.
        s.endpoints.put("updateSiparis", r -> {
            JsonObject o = order(r, r.get("id"));
            if (o == null)
                return StubServer.code(404);
            String name = r.get("sale_status").trim();
            int st = name.isEmpty() ? stage(o) : stageCode(stageName(name));
            if (st < 0)
                return StubServer.code(422);
            boolean pickup = stage(o) == 6 || stage(o) == 0;
            if (!r.get("date").trim().isEmpty())
                o.addProperty(pickup ? "shipping" : "Delivery_Date", r.get("date").trim());
            if (r.form.containsKey("note"))
                o.addProperty(pickup ? "note_from_driver" : "note_from_boss", r.get("note").trim());
            if (!r.get("personal_status").trim().isEmpty())
                o.addProperty("personal_status", r.get("personal_status").trim());
            setStage(o, st);
            return StubServer.code(200);
        });
        s.endpoints.put("updateSiparisNot", r -> {
            JsonObject o = order(r, r.get("id"));
            int which = r.getInt("not_id");
            if (o == null)
                return StubServer.code(404);
            if (which != 1 && which != 2)
                return StubServer.code(422);
            o.addProperty(which == 1 ? "note_from_driver" : "note_from_boss", r.get("note").trim());
            return StubServer.code(200);
        });
        // PUT orderUpdate/{status code}, form id (7 = cancel)
        s.endpoints.put("orderUpdate", r -> {
            JsonObject o = order(r, r.get("id"));
            int st;
            try {
                st = Integer.parseInt(r.path.length > 1 ? r.path[1] : "");
            } catch (NumberFormatException e) {
                return StubServer.code(422);
            }
            if (o == null)
                return StubServer.code(404);
            if (st < 0 || st > 7)
                return StubServer.code(422);
            setStage(o, st);
            return StubServer.code(200);
        });
        // deletes the order with its payments
        s.endpoints.put("postSiparisSil", r -> {
            JsonObject o = order(r, r.get("id"));
            if (o == null)
                return StubServer.code(404);
            StubServer.list(r.tenant, "orders").remove(o);
            JsonArray payments = StubServer.list(r.tenant, "payments");
            for (int i = payments.size() - 1; i >= 0; i--)
                if (StubServer.str(payments.get(i).getAsJsonObject(), "sale_id").equals(StubServer.str(o, "id")))
                    payments.remove(i);
            return StubServer.code(200);
        });
        // OdemeAlFragment: sale_id, odeme_tipi (cash / CC / other), fiyat, not
        s.endpoints.put("postOdemeEkle", r -> {
            JsonObject o = order(r, r.get("sale_id"));
            if (o == null)
                return StubServer.code(404);
            if (r.getDouble("fiyat") <= 0)
                return StubServer.code(422);
            pay(r, o, r.get("odeme_tipi"), r.getDouble("fiyat"), r.get("not").trim());
            return StubServer.code(200);
        });
        // "Evde yok": records the visit on the order (not_home_date, and a line in the driver's note);
        // the app sends the SMS itself afterwards (MainActivity.SMSGonder(id, 5) -> postSMSGonder)
        s.endpoints.put("notHome", r -> {
            JsonObject o = order(r, r.get("id"));
            if (o == null)
                return StubServer.code(404);
            o.addProperty("not_home_date", now());
            String line = "Evde yok: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
            String note = StubServer.str(o, "note_from_driver").trim();
            o.addProperty("note_from_driver", note.isEmpty() ? line : note + " / " + line);
            return StubServer.code(200);
        });
        // MSD "Dağıtım SMS gönder": the out-for-delivery template to the order's customer, on request
        s.endpoints.put("DagitimSMSGonder", r -> {
            JsonObject o = order(r, r.get("id"));
            if (o == null)
                return StubServer.code(404);
            return sms(r.tenant, o, 2, false) ? StubServer.code(200) : StubServer.code(422);
        });
        // MainActivity.SMSGonder(sale_id, statu): that status's template, only when its switch is on
        s.endpoints.put("postSMSGonder", r -> {
            JsonObject o = order(r, r.get("sale_id"));
            int type = r.getInt("statu");
            if (o == null)
                return StubServer.code(404);
            if (type < 1 || type > 5)
                return StubServer.code(422);
            return StubServer.code(sms(r.tenant, o, type, true) ? 200 : 422);
        });
        // KapidaSiparisFragment date picker: open orders due for delivery on "date" (dd/MM/yyyy)
        s.endpoints.put("getOrderCountByDate", r -> {
            int n = 0;
            for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                JsonObject o = e.getAsJsonObject();
                int st = stage(o);
                if (st >= 2 && st <= 5 && StubServer.str(o, "Delivery_Date").equals(r.get("date").trim()))
                    n++;
            }
            JsonObject c = new JsonObject();
            c.addProperty("count", String.valueOf(n));
            return StubServer.json(c);
        });
        // orders not fully paid (cancelled ones aside), oldest first
        s.endpoints.put("getBorclular", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : StubServer.list(r.tenant, "orders")) {
                JsonObject o = e.getAsJsonObject();
                if (stage(o) != 7 && StubServer.num(o, "grand_total") - StubServer.num(o, "paid") > 0.005)
                    out.add(o);
            }
            out.sort((a, b) -> StubServer.str(a, "date").compareTo(StubServer.str(b, "date")));
            return StubServer.json(answer(r.tenant, out));
        });
    }

    // ---- orders ----

    static JsonObject order(StubServer.Request r, String id) {
        return id.trim().isEmpty() ? null : StubServer.find(StubServer.list(r.tenant, "orders"), "id", id.trim());
    }

    static int stage(JsonObject o) {
        return stageCode(StubServer.str(o, "sale_status"));
    }

    static int stageCode(String name) {
        for (int i = 0; i < STAGE.length; i++)
            if (STAGE[i].equals(name))
                return i;
        return -1;
    }

    /** The stage's Turkish name for its label in any of the app's languages (or the text itself). */
    static String stageName(String label) {
        for (int i = 0; i < STAGE.length; i++) {
            if (STAGE[i].equalsIgnoreCase(label.trim()) || STAGE_EN[i].equalsIgnoreCase(label.trim()))
                return STAGE[i];
            for (String[] other : STAGE_OTHER)
                if (other[i].equalsIgnoreCase(label.trim()))
                    return STAGE[i];
        }
        return label.trim();
    }

    static boolean knownList(int code) {
        return code == 1 || code == 2 || code == 5 || code == 6 || (code >= 8 && code <= 13);
    }

    /** Whether stage st belongs to list code (st -1: never). */
    static boolean inList(int code, int st) {
        switch (code) {
            case 1: case 2: case 5: case 6: return st == code;
            case 8: return st == 5 || st == 4 || st == 3;
            case 9: return st == 2 || st == 3 || st == 4 || st == 5;
            case 10: return st == 6 || st == 2;
            case 11: return st >= 2 && st <= 6;
            case 12: return st == 5 || st == 4;
            case 13: return st == 0;
            default: return false;
        }
    }

    /** The day (yyyyMMdd) a dated list filters an order by: the date of its current stage. */
    static String stageDay(JsonObject o) {
        switch (stage(o)) {
            case 0: case 6: return ymd(StubServer.str(o, "shipping"));
            case 5: return ymd(StubServer.str(o, "collected_date"));
            case 2: case 3: case 4: return ymd(StubServer.str(o, "Delivery_Date"));
            case 1: return ymd(StubServer.str(o, "delivered_date"));
            default: return ymd(StubServer.str(o, "date"));
        }
    }

    /** Moves an order to stage st, noting when it was collected or delivered. */
    static void setStage(JsonObject o, int st) {
        o.addProperty("sale_status", STAGE[st]);
        o.addProperty("status", String.valueOf(st));
        if (st >= 1 && st <= 5 && StubServer.str(o, "collected_date").isEmpty())
            o.addProperty("collected_date", now());
        if (st == 1 && StubServer.str(o, "delivered_date").isEmpty())
            o.addProperty("delivered_date", now());
        if (st != 1)
            o.remove("delivered_date");
        if (st == 0 || st == 6)
            o.remove("collected_date");
    }

    static JsonObject newOrder(StubServer.Request r, JsonObject customer, int st) {
        JsonArray orders = StubServer.list(r.tenant, "orders");
        int id = StubServer.nextId(orders, "id"), sira = 0;
        for (JsonElement e : orders)
            sira = Math.max(sira, e.getAsJsonObject().has("sira") ? e.getAsJsonObject().get("sira").getAsInt() : 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("reference_no", String.valueOf(1000 + id));
        o.addProperty("customer_id", customer.get("customer_id").getAsInt());
        o.addProperty("date", now());
        o.addProperty("created_by", StubServer.str(r.user, "username"));
        o.addProperty("personal_status", StubServer.str(r.user, "personal_status"));
        o.addProperty("sale_status", STAGE[st]);
        o.addProperty("status", String.valueOf(st));
        o.addProperty("shipping", "");
        o.addProperty("Delivery_Date", "");
        o.addProperty("note_from_boss", "");
        o.addProperty("note_from_driver", "");
        o.add("items", new JsonArray());
        for (String f : new String[]{"total", "total_discount", "ekstra_tutar", "grand_total", "paid"})
            o.addProperty(f, money(0));
        o.addProperty("indirim_notu", "");
        o.addProperty("ekstra_notu", "");
        o.addProperty("location", "");
        o.addProperty("sira", sira + 1);
        o.addProperty("biller_id", r.tenant.getAsJsonObject("biller").get("biller_id").getAsInt());
        return o;
    }

    /** Adds a new order to the list, with the customer's location updated from the door when sent. */
    static void place(JsonObject tenant, JsonObject o, JsonObject customer, String location) {
        if (!StubServer.list(tenant, "orders").contains(o))
            StubServer.list(tenant, "orders").add(o);
        String loc = location.trim();
        // "###": the user chose not to update the customer's location
        if (loc.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?") && !loc.matches("0(\\.0+)?,0(\\.0+)?")) {
            o.addProperty("location", loc);
            customer.addProperty("location", loc);
        }
    }

    /** The order lines from the parallel comma lists allProductId, allProductquantity, ... */
    static JsonArray items(StubServer.Request r) {
        String[] ids = r.get("allProductId").split(",", -1);
        if (r.get("allProductId").trim().isEmpty())
            return new JsonArray();
        String[] qty = r.get("allProductquantity").split(",", -1), price = r.get("allProductPrice").split(",", -1),
                names = r.get("allProductName").split(",", -1), codes = r.get("allProductCode").split(",", -1),
                units = r.get("allProductUnit").split(",", -1), counts = r.get("allProductAdet").split(",", -1),
                en = r.get("allProductEn").split(",", -1), boy = r.get("allProductBoy").split(",", -1);
        JsonArray out = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject product = StubServer.find(StubServer.list(r.tenant, "products"), "id", ids[i].trim());
            JsonObject c = new JsonObject();
            try {
                c.addProperty("product_id", Integer.parseInt(ids[i].trim()));
                c.addProperty("quantity", Double.parseDouble(at(qty, i, "0")));
                c.addProperty("unit_price", Double.parseDouble(at(price, i, "0")));
                c.addProperty("adet", (int) Double.parseDouble(at(counts, i, "0")));
                c.addProperty("en", Double.parseDouble(at(en, i, "0")));
                c.addProperty("boy", Double.parseDouble(at(boy, i, "0")));
                c.addProperty("sale_unit", (int) Double.parseDouble(at(units, i, product == null ? "2" : StubServer.str(product, "sale_unit"))));
            } catch (NumberFormatException e) {
                return null;
            }
            // a name holding a comma shifts the name list: then names come from the products
            boolean aligned = names.length == ids.length;
            c.addProperty("product_name", aligned ? names[i].trim() : product == null ? "" : StubServer.str(product, "name"));
            c.addProperty("product_code", codes.length == ids.length ? codes[i].trim() : product == null ? "" : StubServer.str(product, "code"));
            out.add(c);
        }
        return out;
    }

    static String at(String[] a, int i, String dflt) {
        return i < a.length && !a[i].trim().isEmpty() ? a[i].trim() : dflt;
    }

    /** Totals from the items (a piece is priced per count, m² and metre per quantity), discount and extra. */
    static void setAmounts(JsonObject o, StubServer.Request r) {
        double total = 0;
        int n = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("serial_no", StubServer.str(o, "reference_no") + "-" + (++n));
            total += c.get("unit_price").getAsDouble() * (c.get("sale_unit").getAsInt() == 1 ? c.get("adet").getAsDouble() : c.get("quantity").getAsDouble());
        }
        double discount = r == null ? StubServer.num(o, "total_discount") : r.getDouble("indirim");
        double extra = r == null ? StubServer.num(o, "ekstra_tutar") : r.getDouble("ekstra");
        if (r != null) {
            o.addProperty("indirim_notu", r.get("indirim_notu").trim());
            o.addProperty("ekstra_notu", r.get("ekstra_notu").trim());
        }
        total = Math.round(total * 100) / 100.0;
        o.addProperty("total", money(total));
        o.addProperty("total_discount", money(discount));
        o.addProperty("ekstra_tutar", money(extra));
        o.addProperty("grand_total", money(total - discount + extra));
    }

    /** Records a payment on the order (nothing for no amount) and keeps "paid" the sum of its payments. */
    static void pay(StubServer.Request r, JsonObject o, String type, double amount, String note) {
        if (amount <= 0)
            return;
        JsonArray payments = StubServer.list(r.tenant, "payments");
        JsonObject p = new JsonObject();
        p.addProperty("id", StubServer.nextId(payments, "id"));
        p.addProperty("sale_id", o.get("id").getAsInt());
        p.addProperty("odeme_tipi", type.trim().isEmpty() ? "cash" : type.trim());
        p.addProperty("amount", Math.round(amount * 100) / 100.0);
        p.addProperty("note", note);
        p.addProperty("created_by", StubServer.str(r.user, "username"));
        p.addProperty("date", now());
        payments.add(p);
        sumPaid(r.tenant, o);
    }

    static void sumPaid(JsonObject tenant, JsonObject o) {
        double paid = 0;
        for (JsonElement e : StubServer.list(tenant, "payments"))
            if (StubServer.str(e.getAsJsonObject(), "sale_id").equals(StubServer.str(o, "id")))
                paid += StubServer.num(e.getAsJsonObject(), "amount");
        o.addProperty("paid", money(paid));
    }

    /** The listed orders take the route slots (sira) they held, in the order given. */
    static void reorder(List<JsonObject> moved) {
        List<Integer> slots = new ArrayList<>();
        for (JsonObject o : moved)
            slots.add(o.has("sira") ? o.get("sira").getAsInt() : 0);
        slots.sort(null);
        for (int i = 0; i < moved.size(); i++)
            moved.get(i).addProperty("sira", slots.get(i));
    }

    static List<JsonObject> sortByRoute(List<JsonObject> list) {
        list.sort((a, b) -> {
            int c = Integer.compare(a.has("sira") ? a.get("sira").getAsInt() : 0, b.has("sira") ? b.get("sira").getAsInt() : 0);
            return c != 0 ? c : Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
        });
        return list;
    }

    /** Search text over the customer's name, phones, address and code and the order number. */
    static boolean matches(JsonObject tenant, JsonObject o, String text) {
        JsonObject c = StubServer.find(StubServer.list(tenant, "customers"), "customer_id", StubServer.str(o, "customer_id"));
        String q = text.trim().toLowerCase(TR);
        if (StubServer.str(o, "reference_no").toLowerCase(TR).contains(q))
            return true;
        return c != null && CustomerApi.matches(c, q);
    }

    // ---- answers ----

    /** Customer id -> balance (grand_total - paid over its orders that are not cancelled). */
    static Map<String, Double> balances(JsonObject tenant) {
        Map<String, Double> b = new HashMap<>();
        for (JsonElement e : StubServer.list(tenant, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (stage(o) != 7)
                b.merge(StubServer.str(o, "customer_id"), StubServer.num(o, "grand_total") - StubServer.num(o, "paid"), Double::sum);
        }
        return b;
    }

    static JsonArray answer(JsonObject tenant, List<JsonObject> orders) {
        Map<String, Double> b = balances(tenant);
        JsonArray out = new JsonArray();
        for (JsonObject o : orders)
            out.add(answer(tenant, o, b));
        return out;
    }

    /** The order as the app reads it: its customer joined in (with balance) and the company's biller fields. */
    static JsonObject answer(JsonObject tenant, JsonObject o, Map<String, Double> balances) {
        JsonObject a = o.deepCopy();
        JsonObject c = StubServer.find(StubServer.list(tenant, "customers"), "customer_id", StubServer.str(o, "customer_id"));
        a.add("customer", c == null ? new JsonObject() : CustomerApi.answer(c, balances));
        JsonObject biller = tenant.getAsJsonObject("biller");
        a.addProperty("biller_id", biller.get("biller_id").getAsInt());
        a.addProperty("biller_name", StubServer.str(biller, "company_name"));
        a.addProperty("biller_phone", StubServer.str(biller, "company_number"));
        a.addProperty("biller_address", StubServer.str(biller, "company_adress"));
        a.addProperty("biller_footer", StubServer.str(biller, "invoice_footer"));
        a.addProperty("biller_logo", StubServer.str(biller, "company_logo"));
        return a;
    }

    /** A new order to be collected, with the date, team and note of the pickup forms (sale3, sale2). */
    static StubServer.Reply pickup(StubServer.Request r, JsonObject customer) {
        JsonObject o = newOrder(r, customer, 6);
        o.addProperty("shipping", r.get("tarih").trim());
        if (!r.get("ekip").trim().isEmpty())
            o.addProperty("personal_status", r.get("ekip").trim());
        o.addProperty("note_from_driver", r.get("not").trim());
        StubServer.list(r.tenant, "orders").add(o);
        return StubServer.json(o.get("id").getAsInt());
    }

    // ---- SMS ----

    static final String[] SMS_KEY = {"", "tesalindi", "dagitilacak", "tesedildi", "tesalinacak", "evdeyok"};

    /**
     * Sends the order's customer the template of SMS type (1-5), through the SMS package; with
     * onlyIfOn, only when its switch is on. False when nothing went out.
     */
    static boolean sms(JsonObject tenant, JsonObject o, int type, boolean onlyIfOn) {
        JsonObject settings = tenant.has("smsSettings") ? tenant.getAsJsonObject("smsSettings") : new JsonObject();
        if (onlyIfOn && StubServer.num(settings, SMS_KEY[type]) != 1)
            return false;
        JsonObject c = StubServer.find(StubServer.list(tenant, "customers"), "customer_id", StubServer.str(o, "customer_id"));
        String text = StubServer.str(settings, SMS_KEY[type] + "text");
        if (c == null || text.trim().isEmpty())
            return false;
        String phone = StubServer.str(c, "phone").isEmpty() ? StubServer.str(c, "phone2") : StubServer.str(c, "phone");
        if (phone.isEmpty())
            return false;
        return SmsApi.send(tenant, phone, text.replace("[MUSTERI]", StubServer.str(c, "name")).replace("[SIPARIS]", StubServer.str(o, "reference_no")));
    }

    // ---- dates, amounts ----

    static String dash(String segment) {
        return segment.trim().equals("-") ? "" : segment.trim();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** yyyyMMdd of "dd/MM/yyyy" or "yyyy-MM-dd[ HH:mm:ss]"; "" when neither. */
    static String ymd(String date) {
        String d = date.trim();
        if (d.matches("\\d{2}/\\d{2}/\\d{4}.*"))
            return d.substring(6, 10) + d.substring(3, 5) + d.substring(0, 2);
        if (d.matches("\\d{4}-\\d{2}-\\d{2}.*"))
            return d.substring(0, 4) + d.substring(5, 7) + d.substring(8, 10);
        return "";
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
    }

    /**
     * At load: seed dates written relative to the start day become real dates ("today-1 10:00:00" ->
     * "yyyy-MM-dd HH:mm:ss", "today+2" -> "dd/MM/yyyy"), and each order's "paid" is the sum of its payments.
     */
    static void prepare(JsonObject tenant) {
        for (String list : new String[]{"orders", "payments"})
            if (tenant.has(list))
                for (JsonElement e : tenant.getAsJsonArray(list)) {
                    JsonObject o = e.getAsJsonObject();
                    for (String f : Set.copyOf(o.keySet()))
                        if (o.get(f).isJsonPrimitive() && o.get(f).getAsString().startsWith("today"))
                            o.addProperty(f, relativeDate(o.get(f).getAsString()));
                }
        if (tenant.has("orders"))
            for (JsonElement e : tenant.getAsJsonArray("orders"))
                sumPaid(tenant, e.getAsJsonObject());
    }

    static String relativeDate(String v) {
        String[] parts = v.trim().split(" ", 2);
        Calendar c = Calendar.getInstance();
        String offset = parts[0].substring(5);
        if (!offset.isEmpty())
            c.add(Calendar.DATE, Integer.parseInt(offset.replace("+", "")));
        if (parts.length == 1)
            return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + parts[1];
    }
}
