package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cash report (RaporFragment, "Kasa raporu"): getYeniRaporlar(id = period, tarih).
 * Periods as RaporFragment numbers them: 1 today, 2 yesterday, 3 the last 7 days, 4 the last 30 days,
 * 5 this month, 6 last month, 7 a range "yyyy-MM-dd#yyyy-MM-dd" (tarih), 8 all time; tarih is "-"
 * otherwise. The answer is a one-element list of RaporModel, everything as text as the app parses it:
 * - odeme_tipi: payments of the period by type {odeme_tipi, odeme_tipi_toplam_islem, odeme_tipi_tutar};
 * - odeme: the same by user {pers_created_by, pers_toplam_islem, pers_odeme};
 * - gider: expenses by user {gider_created_by, gider_toplam_islem, gider_odeme};
 * - talinan / tedilen: orders collected / delivered in the period (not cancelled), one row per
 *   product {product_code, unit, toplam_islem (pieces), m2 (m² of unit-2 lines), metre (of unit-3
 *   lines), utotal (the lines' amount), upaid (their share of what the orders paid)}. RaporFragment
 *   adds up m2 and toplam_islem over the rows but takes toplam_siparis, total and paid from a row
 *   as they are, so every row carries the period's order count and the orders' grand_total and
 *   paid sums.
 */
class ReportApi {

    static void register(StubServer s) {
        s.endpoints.put("getYeniRaporlar", r -> {
            LocalDate[] range = period(r.getInt("id"), r.get("tarih").trim());
            if (range == null)
                return StubServer.code(422);
            Map<String, double[]> byType = new LinkedHashMap<>(), byUser = new LinkedHashMap<>(), expenses = new LinkedHashMap<>();
            for (JsonElement e : StubServer.list(r.tenant, "payments")) {
                JsonObject p = e.getAsJsonObject();
                if (in(p, "date", range)) {
                    add(byType, StubServer.str(p, "odeme_tipi"), StubServer.num(p, "amount"));
                    add(byUser, StubServer.str(p, "created_by"), StubServer.num(p, "amount"));
                }
            }
            for (JsonElement e : StubServer.list(r.tenant, "expenses")) {
                JsonObject x = e.getAsJsonObject();
                if (in(x, "date", range))
                    add(expenses, StubServer.str(x, "created_by"), StubServer.num(x, "amount"));
            }
            JsonObject report = new JsonObject();
            report.add("odeme_tipi", rows(byType, "odeme_tipi", "odeme_tipi_toplam_islem", "odeme_tipi_tutar"));
            report.add("odeme", rows(byUser, "pers_created_by", "pers_toplam_islem", "pers_odeme"));
            report.add("gider", rows(expenses, "gider_created_by", "gider_toplam_islem", "gider_odeme"));
            report.add("tedilen", orders(r.tenant, "delivered_date", range));
            report.add("talinan", orders(r.tenant, "collected_date", range));
            JsonArray out = new JsonArray();
            out.add(report);
            return StubServer.json(out);
        });
    }

    /** [first day, last day] of a period, null bounds for all time; null when the request is not valid. */
    static LocalDate[] period(int id, String tarih) {
        LocalDate today = LocalDate.now();
        switch (id) {
            case 1: return new LocalDate[]{today, today};
            case 2: return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case 3: return new LocalDate[]{today.minusDays(6), today};
            case 4: return new LocalDate[]{today.minusDays(29), today};
            case 5: return new LocalDate[]{today.withDayOfMonth(1), today};
            case 6: {
                LocalDate first = today.withDayOfMonth(1).minusMonths(1);
                return new LocalDate[]{first, first.withDayOfMonth(first.lengthOfMonth())};
            }
            case 7: {
                String[] d = tarih.split("#");
                if (d.length != 2)
                    return null;
                try {
                    LocalDate a = LocalDate.parse(d[0].trim()), b = LocalDate.parse(d[1].trim());
                    return a.isAfter(b) ? new LocalDate[]{b, a} : new LocalDate[]{a, b};
                } catch (DateTimeParseException e) {
                    return null;
                }
            }
            case 8: return new LocalDate[]{null, null};
            default: return null;
        }
    }

    /** Whether the record's date field ("yyyy-MM-dd HH:mm:ss") falls in the range. */
    static boolean in(JsonObject o, String field, LocalDate[] range) {
        String d = StubServer.str(o, field);
        if (!d.matches("\\d{4}-\\d{2}-\\d{2}.*"))
            return false;
        LocalDate day = LocalDate.parse(d.substring(0, 10));
        return (range[0] == null || !day.isBefore(range[0])) && (range[1] == null || !day.isAfter(range[1]));
    }

    static void add(Map<String, double[]> groups, String key, double amount) {
        double[] g = groups.computeIfAbsent(key, k -> new double[2]);
        g[0]++;
        g[1] += amount;
    }

    static JsonArray rows(Map<String, double[]> groups, String keyField, String countField, String sumField) {
        JsonArray out = new JsonArray();
        groups.forEach((key, g) -> {
            JsonObject row = new JsonObject();
            row.addProperty(keyField, key);
            row.addProperty(countField, String.valueOf((int) g[0]));
            row.addProperty(sumField, OrderApi.money(g[1]));
            out.add(row);
        });
        return out;
    }

    /** Per-product rows of the orders whose dateField falls in the range (cancelled ones left out). */
    static JsonArray orders(JsonObject tenant, String dateField, LocalDate[] range) {
        List<JsonObject> list = new ArrayList<>();
        double total = 0, paid = 0;
        for (JsonElement e : StubServer.list(tenant, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (OrderApi.stage(o) != 7 && in(o, dateField, range)) {
                list.add(o);
                total += StubServer.num(o, "grand_total");
                paid += StubServer.num(o, "paid");
            }
        }
        // product -> {unit, pieces, m², metres, amount, paid share}
        Map<String, double[]> products = new LinkedHashMap<>();
        for (JsonObject o : list) {
            JsonArray items = o.getAsJsonArray("items");
            double sum = 0;
            for (JsonElement e : items)
                sum += amount(e.getAsJsonObject());
            for (JsonElement e : items) {
                JsonObject c = e.getAsJsonObject();
                int unit = c.get("sale_unit").getAsInt();
                double[] p = products.computeIfAbsent(StubServer.str(c, "product_code"), k -> new double[6]);
                p[0] = unit;
                p[1] += c.get("adet").getAsInt();
                if (unit == 2)
                    p[2] += c.get("quantity").getAsDouble();
                if (unit == 3)
                    p[3] += c.get("quantity").getAsDouble();
                p[4] += amount(c);
                p[5] += sum > 0 ? StubServer.num(o, "paid") * amount(c) / sum : 0;
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, double[]> en : products.entrySet()) {
            double[] p = en.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("product_code", en.getKey());
            row.addProperty("unit", String.valueOf((int) p[0]));
            row.addProperty("toplam_islem", String.valueOf((int) p[1]));
            row.addProperty("m2", OrderApi.money(p[2]));
            row.addProperty("metre", OrderApi.money(p[3]));
            row.addProperty("utotal", OrderApi.money(p[4]));
            row.addProperty("upaid", OrderApi.money(p[5]));
            row.addProperty("toplam_siparis", String.valueOf(list.size()));
            row.addProperty("total", OrderApi.money(total));
            row.addProperty("paid", OrderApi.money(paid));
            out.add(row);
        }
        return out;
    }

    /** A line's amount as Carpet.getPrice: a piece by count, m² and metre by quantity. */
    static double amount(JsonObject c) {
        return c.get("unit_price").getAsDouble() * (c.get("sale_unit").getAsInt() == 1 ? c.get("adet").getAsDouble() : c.get("quantity").getAsDouble());
    }
}
