/*
 * Stand-in for the app's server, which can't be had: a small HTTPS server that keeps in memory
 * what the app sends and answers the app's own calls in the server's envelope
 * {"status":"success"|"failed","messages":[...],"data":...}. It listens on port 443 of the address
 * that the hosts file gives the app's hosts (stubs/hosts), with the key store the build makes.
 * Each area of the app registers its calls in its own class (AccountApi, ...).
 */
package com.brarezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public interface Handler {
        /** Answers a call: a JsonObject envelope, a byte[] served as an image, or null to leave it to the next route. */
        Object handle(Call call) throws Exception;
    }

    /** One call as the app sent it. */
    public static class Call {
        public String method;
        public String path;
        public Matcher match;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The user named by the Bearer token, 0 for none. */
        public int userId;

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public int group(int index) {
            return Integer.parseInt(match.group(index));
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private static StubServer running;
    public static final Gson GSON = new Gson();

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;

    public StubServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        FeedApi.register(this);
        EventApi.register(this);
        EventPageApi.register(this);
        PeopleApi.register(this);
    }

    /** Starts the one server of this JVM, seeded from stub-seed.json on the class path, if not yet started. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            StubServer stub = new StubServer(new Store(readSeed()));
            stub.listen();
            running = stub;
        }
        return running;
    }

    public static JsonObject readSeed() {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-seed.json");
        if (in == null) {
            return new JsonObject();
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Routes METHOD requests whose path (after index.php/, or the whole path) matches the pattern. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void listen() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keys/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        // The JDK's own TLS: under Robolectric the default provider is another.
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            call.path = URLDecoder.decode(rawPath.replaceFirst("^/index\\.php/", "").replaceFirst("/$", ""), "UTF-8");
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Object answer;
            synchronized (store) {
                call.userId = auth == null ? 0 : store.userOfToken(auth.replaceFirst("^Bearer ", ""));
                store.seen(call.userId);
                answer = dispatch(call);
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8", failed("Not found", null).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", failed(String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The first route that matches and answers (not null) answers the call. */
    private Object dispatch(Call call) throws Exception {
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(call.path);
            if (route.method.equals(call.method) && matcher.matches()) {
                call.match = matcher;
                Object answer = route.handler.handle(call);
                if (answer != null) {
                    return answer;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to params, file parts (those with a filename) to files. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                call.files.put(name.group(1), bytes);
            } else {
                call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    public static JsonObject success(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("messages", new JsonArray());
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
    }

    /** A failed answer still carries data of the type its caller reads. */
    public static JsonObject failed(String message, Object data) {
        JsonObject answer = success(data);
        answer.addProperty("status", "failed");
        answer.getAsJsonArray("messages").add(message);
        return answer;
    }
}
