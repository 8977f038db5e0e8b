package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the company's servers, which can't be had here: the fixed login server
 * (api.example), the vendor's server (service.api.example) and each tenant's API
 * (&lt;tenant&gt;.service.example, &lt;tenant&gt;.company.example) with its panel's uploads
 * (&lt;tenant&gt;.panel-host.example). One JDK HttpServer on 127.0.0.1:80 and
 * one HttpsServer on 127.0.0.1:443 answer every name; the first label of the Host header picks the
 * tenant. Data is kept in memory, seeded from data.json beside this folder.
 *
 * Usage: java [-Dstub.address=127.0.0.1] stubserver.StubServer data.json keystore.p12 password
 */
public class StubServer implements HttpHandler {

    /** What an endpoint gets: the tenant's data, the caller (by its Authorization key), path and form. */
    public static class Request {
        public String method, host, tenantName;
        public JsonObject tenant;
        public JsonObject user;
        public String[] path;
        public Map<String, String> form = new HashMap<>();

        public String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name) {
            try {
                return (int) Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double getDouble(String name) {
            try {
                return Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** An answer: the HTTP code and a body (JSON unless said otherwise, or none). */
    public static class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    public interface Endpoint {
        Reply handle(Request r);
    }

    static final Gson GSON = new Gson();
    final JsonObject data;
    final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** Endpoints that answer without an Authorization key. */
    final Map<String, Endpoint> open = new LinkedHashMap<>();

    StubServer(JsonObject data) {
        this.data = data;
    }

    public static Reply json(Object o) {
        String body = o instanceof JsonElement ? o.toString() : GSON.toJson(o);
        return new Reply(200, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply code(int code) {
        return new Reply(code, new byte[0], "application/json; charset=utf-8");
    }

    public JsonObject central() {
        return data.getAsJsonObject("central");
    }

    public JsonObject tenant(String name) {
        return data.getAsJsonObject("tenants").getAsJsonObject(name);
    }

    public static JsonArray list(JsonObject o, String name) {
        if (!o.has(name))
            o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    /** The next free id of a list of records that carry an int field idField. */
    public static int nextId(JsonArray records, String idField) {
        int max = 0;
        for (JsonElement e : records)
            max = Math.max(max, e.getAsJsonObject().get(idField).getAsInt());
        return max + 1;
    }

    public static JsonObject find(JsonArray records, String field, Object value) {
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value)))
                return o;
        }
        return null;
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    public static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            Reply reply;
            synchronized (this) {
                reply = answer(ex);
            }
            byte[] body = reply.body;
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
            if (body.length > 0)
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    Reply answer(HttpExchange ex) throws Exception {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/(api/v\\d+/)?", "");
        r.path = path.split("/", -1);
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    r.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String key = ex.getRequestHeaders().getFirst("Authorization");
        String label = r.host.split("\\.")[0];
        boolean central = r.host.equals("api.example") || r.host.equals("service.api.example");
        // The app's default address (service.example) names no tenant: the caller's key tells it.
        if (r.host.equals("service.example") && key != null)
            for (String name : data.getAsJsonObject("tenants").keySet())
                if (find(list(tenant(name), "users"), "api_key", key) != null)
                    label = name;
        if (!central) {
            r.tenantName = label;
            r.tenant = data.getAsJsonObject("tenants").getAsJsonObject(label);
            if (r.tenant == null)
                return code(404);
            if (key != null) {
                r.user = find(list(r.tenant, "users"), "api_key", key);
                if (r.user == null)
                    return code(401);
            }
        }
        String name = (central ? r.host + ":" : "") + r.path[0];
        Endpoint e = open.get(name);
        if (e == null) {
            e = endpoints.get(name);
            if (e != null && r.user == null)
                return code(401);
        }
        return e == null ? code(404) : e.handle(r);
    }

    public static void main(String[] args) throws Exception {
        JsonObject data;
        try (Reader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        StubServer server = new StubServer(data);
        Api.register(server);

        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 0);
        http.createContext("/", server);
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, args[2].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, args[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server);
        https.start();
        System.out.println("Stand-in server on " + http.getAddress());
    }
}
