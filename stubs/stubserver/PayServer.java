package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the pay server: /1/api/anms/gp/order and /1/api/anms/order_result on pay.example and
 * paydev.example, /1/api/gp/verify on pay.billing.example and paydev.billing.example. An order gets
 * a new transaction_id; verify gives a receipt for a Play purchase signed by the Play billing
 * stand-in (IabHelper, same key) whose developerPayload is a placed order; order_result returns
 * that receipt, "not paid" (ret 0) before it, 21009 for an unknown order. A request lacking a
 * parameter gets 400. State is kept in memory.
 */
class PayServer implements HttpHandler {
    private static final String PLAY_SIGNING_KEY = "stand-in play signing key";

    /** transaction_id -> receipt ("" until paid). */
    private final Map<Long, String> orders = new HashMap<>();
    private final Set<String> verifiedTokens = new HashSet<>();
    private long nextId = System.currentTimeMillis();

    PayServer(File dir) {
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = parse(query);
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        boolean payHost = host.equals("pay.example") || host.equals("paydev.example");
        boolean billingHost = host.equals("pay.billing.example") || host.equals("paydev.billing.example");
        String answer;
        if (payHost && path.equals("/1/api/anms/gp/order")) {
            answer = order(p);
        } else if (payHost && path.equals("/1/api/anms/order_result")) {
            answer = orderResult(p);
        } else if (billingHost && path.equals("/1/api/gp/verify")) {
            answer = verify(p);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String order(Map<String, String> p) {
        if (!has(p, "client_id", "product_id", "payload", "client_secret", "redirect_uri")) {
            return null;
        }
        if (p.get("client_id").isEmpty() || p.get("client_secret").isEmpty() || p.get("product_id").isEmpty()) {
            return "{\"ret\":0,\"msg\":\"client_id, client_secret and product_id must not be empty\"}";
        }
        long id = ++nextId;
        orders.put(id, "");
        return "{\"ret\":1,\"data\":{\"transaction_id\":" + id + "}}";
    }

    private String orderResult(Map<String, String> p) {
        if (!has(p, "transaction_id", "client_id", "client_secret", "redirect_uri")) {
            return null;
        }
        String receipt = orders.get(toLong(p.get("transaction_id")));
        if (receipt == null) {
            return "{\"ret\":21009,\"msg\":\"no such order\"}";
        }
        if (receipt.isEmpty()) {
            return "{\"ret\":0,\"msg\":\"not paid\"}";
        }
        return "{\"ret\":1,\"data\":{\"transaction_id\":" + p.get("transaction_id") + ",\"receipt\":\"" + receipt + "\"}}";
    }

    private String verify(Map<String, String> p) {
        if (!has(p, "signed_data", "client_id", "signature")) {
            return null;
        }
        String data = p.get("signed_data");
        if (!sign(data).equals(p.get("signature"))) {
            return "{\"ret\":0,\"msg\":\"bad signature\"}";
        }
        Long id = toLong(field(data, "developerPayload"));
        String token = field(data, "purchaseToken");
        if (!orders.containsKey(id)) {
            return "{\"ret\":21009,\"msg\":\"no such order\"}";
        }
        if (!verifiedTokens.add(token)) {
            return "{\"ret\":21005,\"msg\":\"purchase already verified\"}";
        }
        String receipt = Base64.getEncoder().encodeToString(("{\"transaction_id\":" + id + ",\"product_id\":\""
                + field(data, "productId") + "\",\"purchase_token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        orders.put(id, receipt);
        return "{\"ret\":1,\"data\":{\"transaction_id\":" + id + ",\"receipt\":\"" + receipt + "\"}}";
    }

    private static boolean has(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null) {
                return false;
            }
        }
        return true;
    }

    /** A name without "=" has no value (null). */
    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return p;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static Long toLong(String s) {
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A string field of the Play purchase JSON. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PLAY_SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
