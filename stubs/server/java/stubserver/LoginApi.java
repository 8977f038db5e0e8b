package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Login, session keys, the demo request and the vendor's payment notice; the account list of the
 * fixed login server maps each username to its tenant.
 */
class LoginApi {

    static void register(StubServer s) {
        // fixed login server: username alone -> tenant url and pro flag
        s.open.put("api.example:login", r -> {
            JsonObject account = StubServer.find(StubServer.list(s.central(), "accounts"), "username", r.get("username"));
            if (account == null)
                return StubServer.code(404);
            JsonObject o = new JsonObject();
            o.addProperty("url", StubServer.str(account, "tenant"));
            o.addProperty("pro", account.get("pro").getAsInt());
            return StubServer.json(o);
        });
        // tenant login: username and password -> the user with its key and the company's data
        s.open.put("login", r -> {
            JsonObject user = StubServer.find(StubServer.list(r.tenant, "users"), "username", r.get("username"));
            if (user == null || !StubServer.str(user, "password").equals(r.get("password")))
                return StubServer.code(401);
            return StubServer.json(userData(r.tenant, user));
        });
        s.open.put("checkapikey", r ->
                StubServer.code(StubServer.find(StubServer.list(r.tenant, "users"), "api_key", r.get("key")) == null ? 401 : 200));
        s.open.put("api.example:postSifreSMS", r -> {
            JsonObject account = StubServer.find(StubServer.list(s.central(), "accounts"), "username", r.get("username"));
            if (account == null)
                return StubServer.code(404);
            JsonObject tenant = s.tenant(StubServer.str(account, "tenant"));
            JsonObject user = StubServer.find(StubServer.list(tenant, "users"), "username", r.get("username"));
            sms(tenant, StubServer.str(user, "phone"), "Şifreniz: " + StubServer.str(user, "password"));
            return StubServer.code(200);
        });
        s.open.put("service.api.example:postDemoTalebi", r -> {
            if (r.get("ad_soyad").isEmpty() || r.get("tel").isEmpty() || r.get("firma").isEmpty())
                return StubServer.code(422);
            StubServer.list(s.central(), "demoRequests").add(StubServer.GSON.toJsonTree(r.form));
            return StubServer.code(200);
        });
        s.open.put("service.api.example:getOdemeKategori", r -> StubServer.json(StubServer.list(s.central(), "paymentCategories")));
        s.open.put("service.api.example:postOdemeBildir2", r -> {
            if (r.get("url").isEmpty() || r.get("tutar").isEmpty())
                return StubServer.code(422);
            StubServer.list(s.central(), "paymentNotices").add(StubServer.GSON.toJsonTree(r.form));
            return StubServer.code(200);
        });
        s.endpoints.put("getBillerLanguages", r -> {
            JsonArray languages = new JsonArray();
            for (JsonElement e : StubServer.list(r.tenant, "billerLanguages"))
                if (StubServer.str(e.getAsJsonObject(), "biller_id").equals(r.path[1]))
                    languages.add(e);
            return StubServer.json(languages);
        });
    }

    /** What a login answers: the user's record without its password, with the company's fields. */
    static JsonObject userData(JsonObject tenant, JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("phone");
        for (String field : tenant.getAsJsonObject("biller").keySet())
            o.add(field, tenant.getAsJsonObject("biller").get(field));
        return o;
    }

    /** Writes a message into the tenant's sent-SMS log, as the SMS gateway would send it. */
    static JsonObject sms(JsonObject tenant, String phone, String text) {
        JsonArray log = StubServer.list(tenant, "smsLog");
        JsonObject m = new JsonObject();
        m.addProperty("id", StubServer.nextId(log, "id"));
        m.addProperty("telefon", phone);
        m.addProperty("mesaj", text);
        m.addProperty("durum", 1);
        m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        log.add(m);
        return m;
    }
}
