// Stand-in for the shop's HTTP server (the API of unnamed/EndPoints.kt), which cannot be had.
// It serves every EndPoints path under baseUrl() on 127.0.0.1, reading form fields and JSON bodies
// as the app sends them and the caller's token from the "Authorization: Bearer <token>" header;
// Shop computes the answers from its own data (seed.json) and the requests.
// Seeded demo account: e-mail demo@shop.test, password demo123, mobile 254700000001.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    private final HttpServer http;

    private ShopServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on port (0 = any free port), bound to 127.0.0.1, with fresh state from seed.json. */
    public static ShopServer start(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = ShopServer.class.getResourceAsStream("/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        Shop shop = new Shop(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> serve(shop, exchange));
        http.start();
        return new ShopServer(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in shop server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    private static void serve(Shop shop, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            JsonObject json = new JsonObject();
            if (type.contains("json")) {
                if (!body.isBlank()) json = new JsonParser().parse(body).getAsJsonObject();
            } else {
                parseForm(body, form);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? null : auth.replaceFirst("^Bearer\\s+", "").trim();
            reply = shop.handle(path, form, json, token);
            if (reply == null) {
                code = 404;
                reply = error(404, "NOT_FOUND", "No such path: " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = error(400, "BAD_REQUEST", "Request not understood: " + e);
        }
        byte[] out = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** An ErrorBody (the keys ErrorUtils reads) for answers that are not 2xx. */
    private static String error(int code, String name, String message) {
        return Shop.obj("status_code", code, "message", message, "status_name", name, "success", false, "errors", true, "result_code", code).toString();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }
}
