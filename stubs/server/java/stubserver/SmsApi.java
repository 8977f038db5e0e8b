package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * SMS templates, the sent-SMS log, bulk and single messages, and the SMS package.
 * The package is the tenant's "smsPackage" {aktivite 0/1, kota (credits bought), bakiye (account
 * balance, text)}; the quota left is kota minus the credits of the sent messages in "smsLog",
 * counted as GonderilenSMSAdapter counts them. A message that can't go out (service off or no
 * credit left) is logged with durum 0.
 */
class SmsApi {

    static final String[][] DEFAULTS = {
            {"tesalinacak", "Sayın [MUSTERI], [SIPARIS] numaralı siparişiniz bugün teslim alınacaktır."},
            {"tesalindi", "Sayın [MUSTERI], [SIPARIS] numaralı siparişiniz teslim alınmıştır. Teşekkür ederiz."},
            {"dagitilacak", "Sayın [MUSTERI], [SIPARIS] numaralı siparişiniz dağıtıma çıkmıştır."},
            {"tesedildi", "Sayın [MUSTERI], [SIPARIS] numaralı siparişiniz teslim edilmiştir. İyi günlerde kullanın."},
            {"evdeyok", "Sayın [MUSTERI], siparişiniz için adresinize geldik ancak sizi evde bulamadık."}};

    static void register(StubServer s) {
        for (String t : s.data.getAsJsonObject("tenants").keySet())
            CallerApi.seedDates(s.tenant(t), "smsLog");

        s.endpoints.put("getSMSData", r -> StubServer.json(settings(r.tenant)));
        s.endpoints.put("getSMSSifirla", r -> {
            r.tenant.add("smsSettings", defaults());
            return StubServer.json(r.tenant.get("smsSettings"));
        });
        s.endpoints.put("postUpSMSData", r -> {
            JsonObject o = settings(r.tenant);
            for (String[] d : DEFAULTS) {
                o.addProperty(d[0], r.get(d[0]).equals("1") ? 1 : 0);
                o.addProperty(d[0] + "text", r.get(d[0] + "text"));
            }
            return StubServer.code(200);
        });
        s.endpoints.put("getGonderilenSMS", r -> {
            JsonArray out = new JsonArray();
            CallerApi.newestFirst(StubServer.list(r.tenant, "smsLog"), "date").forEach(out::add);
            return StubServer.json(out);
        });
        // resend of a logged message: a new log entry; 200 only when it went out
        s.endpoints.put("postTekrarSMS", r -> {
            if (StubServer.find(StubServer.list(r.tenant, "smsLog"), "id", r.getInt("id")) == null)
                return StubServer.code(404);
            if (r.get("telefon").isEmpty() || r.get("mesaj").isEmpty())
                return StubServer.code(422);
            return send(r.tenant, r.get("telefon"), r.get("mesaj")) ? StubServer.code(200) : StubServer.code(402);
        });
        // one message to every distinct customer phone
        s.endpoints.put("postTopluSMS", r -> {
            if (!SettingsApi.isBoss(r.user))
                return StubServer.code(403);
            if (r.get("icerik").trim().isEmpty())
                return StubServer.code(422);
            Set<String> phones = new LinkedHashSet<>();
            for (JsonElement e : StubServer.list(r.tenant, "customers"))
                if (!StubServer.str(e.getAsJsonObject(), "phone").isEmpty())
                    phones.add(StubServer.str(e.getAsJsonObject(), "phone"));
            if (phones.isEmpty())
                return StubServer.code(404);
            boolean all = true;
            for (String phone : phones)
                all &= send(r.tenant, phone, r.get("icerik"));
            return all ? StubServer.code(200) : StubServer.code(402);
        });
        s.endpoints.put("postTekSMS", r -> {
            if (!SettingsApi.isBoss(r.user))
                return StubServer.code(403);
            if (r.get("tel").trim().isEmpty() || r.get("icerik").trim().isEmpty())
                return StubServer.code(422);
            return send(r.tenant, r.get("tel").trim(), r.get("icerik")) ? StubServer.code(200) : StubServer.code(402);
        });
        // SmsPopupFragment: aktivite, kota (credits left), bakiye; the licence end date it shows is
        // the login's son_kullanma_tarihi, not part of this answer. {url} is the tenant's name.
        s.endpoints.put("getSMSAndProgramDetay2", r -> {
            if (r.path.length < 2 || !r.path[1].equals(r.tenantName))
                return StubServer.code(404);
            JsonObject p = pack(r.tenant);
            JsonObject o = new JsonObject();
            o.addProperty("aktivite", p.get("aktivite").getAsInt());
            o.addProperty("kota", creditsLeft(r.tenant));
            o.addProperty("bakiye", StubServer.str(p, "bakiye"));
            return StubServer.json(o);
        });
    }

    static JsonObject defaults() {
        JsonObject o = new JsonObject();
        for (String[] d : DEFAULTS)
            o.addProperty(d[0], 1);
        for (String[] d : DEFAULTS)
            o.addProperty(d[0] + "text", d[1]);
        return o;
    }

    static JsonObject settings(JsonObject tenant) {
        if (!tenant.has("smsSettings"))
            tenant.add("smsSettings", defaults());
        return tenant.getAsJsonObject("smsSettings");
    }

    static JsonObject pack(JsonObject tenant) {
        if (!tenant.has("smsPackage")) {
            JsonObject p = new JsonObject();
            p.addProperty("aktivite", 0);
            p.addProperty("kota", 0);
            p.addProperty("bakiye", "0");
            tenant.add("smsPackage", p);
        }
        return tenant.getAsJsonObject("smsPackage");
    }

    /** Credits of one message as GonderilenSMSAdapter bands them: 155, 301, 453, 607 characters, then 153 more each. */
    static int credits(String text) {
        int n = text.length();
        if (n <= 155)
            return 1;
        if (n <= 301)
            return 2;
        if (n <= 453)
            return 3;
        if (n <= 607)
            return 4;
        return 4 + (n - 607 + 152) / 153;
    }

    static int creditsLeft(JsonObject tenant) {
        int used = 0;
        for (JsonElement e : StubServer.list(tenant, "smsLog"))
            if (e.getAsJsonObject().get("durum").getAsInt() == 1)
                used += credits(StubServer.str(e.getAsJsonObject(), "mesaj"));
        return Math.max(0, pack(tenant).get("kota").getAsInt() - used);
    }

    /** Sends through the gateway (LoginApi.sms) when the service is on and credit is left; else logs a failure. */
    static boolean send(JsonObject tenant, String phone, String text) {
        boolean ok = pack(tenant).get("aktivite").getAsInt() == 1 && creditsLeft(tenant) >= credits(text);
        JsonObject m = LoginApi.sms(tenant, phone, text);
        if (!ok)
            m.addProperty("durum", 0);
        return ok;
    }
}
