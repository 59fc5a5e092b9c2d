// Stand-in for the app's own backend, which can't be had: a small working HTTP server on this
// machine, kept in memory. POST /api/users/getReward adds reward[amount] to the credits of
// reward[user_email]; POST /api/products/redeemProduct records a redeem request and answers 408
// when the same inventory[user_id] redeemed within the last 14 days. Bodies are form-encoded, as
// Volley sends them. Run it on its own with: java -cp target/classes backend.BackendServer 8080
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    static final Duration REDEEM_COOLDOWN = Duration.ofDays(14);

    private final HttpServer server;
    private final Map<String, Long> credits = new HashMap<>();
    private final Map<String, Instant> lastRedeem = new HashMap<>();
    private final List<Map<String, String>> redeemRequests = new ArrayList<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/users/getReward", exchange -> handle(exchange, this::getReward));
        server.createContext("/api/products/redeemProduct", exchange -> handle(exchange, this::redeemProduct));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new BackendServer(port).start();
        System.out.println("Backend stand-in listening on http://localhost:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        /** Answers {status code, JSON body}. */
        Object[] answer(Map<String, String> form, String authorization);
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        Object[] answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = new Object[]{405, "{\"status\":false}"};
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                answer = handler.answer(parseForm(body), exchange.getRequestHeaders().getFirst("Authorization"));
            }
        }
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] getReward(Map<String, String> form, String authorization) {
        String email = form.get("reward[user_email]");
        long amount;
        try {
            amount = Long.parseLong(form.get("reward[amount]"));
        } catch (NumberFormatException e) {
            return new Object[]{422, "{\"status\":false}"};
        }
        if (email == null) {
            return new Object[]{422, "{\"status\":false}"};
        }
        long total = credits.merge(email, amount, Long::sum);
        return new Object[]{200, "{\"status\":true,\"credits\":" + total + "}"};
    }

    private Object[] redeemProduct(Map<String, String> form, String authorization) {
        String userId = form.get("inventory[user_id]");
        if (userId == null || form.get("inventory[product_id]") == null) {
            return new Object[]{422, "{\"status\":false}"};
        }
        Instant now = Instant.now();
        Instant last = lastRedeem.get(userId);
        if (last != null && last.plus(REDEEM_COOLDOWN).isAfter(now)) {
            return new Object[]{408, "{\"status\":false}"};
        }
        lastRedeem.put(userId, now);
        Map<String, String> request = new HashMap<>(form);
        request.put("authorization", authorization);
        redeemRequests.add(request);
        return new Object[]{200, "{\"status\":true}"};
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
