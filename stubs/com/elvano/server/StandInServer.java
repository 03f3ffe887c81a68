package com.elvano.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server, which is not rebuilt here: a small HTTP server on loopback that the
 * start and the tests run in-process, at the address that the setting "server_url" names. Each
 * endpoint takes a JSON body and answers JSON computed from it.
 * - /analytics/event keeps and prints each event.
 * - /login/login signs in an account of stubs/accounts.json: code 1 and a new token, 2 for no such
 *   account, 3 for a wrong password. /login/verify answers code 1 while the token is the one last
 *   given to that account, 0 otherwise.
 * - /pay/products answers the product-id mapping of a scheme from stubs/pay-products.json;
 *   /pay/order gives an order id and the product's rel_pid, or code 30 for a product on sale under
 *   no scheme; /pay/receipt takes each receipt of an order it gave once, and answers code 1.
 */
public class StandInServer {

    /** The events received, oldest first. */
    public static final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

    private static HttpServer server;
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** The orders and the receipts taken, oldest first. */
    public static final BlockingQueue<JSONObject> orders = new LinkedBlockingQueue<>();
    public static final BlockingQueue<JSONObject> receipts = new LinkedBlockingQueue<>();
    private static final Map<String, String> orderProducts = new ConcurrentHashMap<>();

    interface Endpoint {
        JSONObject answer(JSONObject body) throws Exception;
    }

    public static synchronized void start(String address) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        endpoint("/analytics/event", body -> {
            events.add(body);
            System.out.println("Server got event: " + body);
            return new JSONObject().put("code", 1);
        });
        endpoint("/login/login", StandInServer::login);
        endpoint("/login/verify", body -> new JSONObject().put("code",
                body.getString("token").equals(tokens.get(body.getString("username"))) ? 1 : 0));
        endpoint("/pay/products", body -> new JSONObject().put("code", 1)
                .put("data", read("stubs/pay-products.json").optJSONObject(body.getString("scheme_id"))));
        endpoint("/pay/order", StandInServer::order);
        endpoint("/pay/receipt", StandInServer::receipt);
        server.start();
    }

    private static JSONObject read(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private static synchronized JSONObject order(JSONObject body) throws Exception {
        JSONObject schemes = read("stubs/pay-products.json");
        String productId = body.getString("product_id");
        for (java.util.Iterator<String> ids = schemes.keys(); ids.hasNext(); ) {
            String relPid = schemes.getJSONObject(ids.next()).optString(productId, null);
            if (relPid != null) {
                String orderId = "ORD" + (orderProducts.size() + 1);
                orderProducts.put(orderId, relPid);
                orders.add(body);
                System.out.println("Server got order " + orderId + ": " + body);
                return new JSONObject().put("code", 1).put("order_id", orderId).put("rel_pid", relPid);
            }
        }
        return new JSONObject().put("code", 30).put("msg", "product " + productId + " is not on sale");
    }

    private static synchronized JSONObject receipt(JSONObject body) throws Exception {
        if (!orderProducts.containsKey(body.getString("order_id"))) {
            return new JSONObject().put("code", 0).put("msg", "unknown order");
        }
        String transaction = body.getString("transaction_id");
        if (receipts.stream().noneMatch(taken -> transaction.equals(taken.optString("transaction_id")))) {
            receipts.add(body);
            System.out.println("Server took receipt of " + body.getString("order_id") + ": " + body.getString("product_id"));
        }
        return new JSONObject().put("code", 1);
    }

    private static JSONObject login(JSONObject body) throws Exception {
        JSONArray accounts = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/accounts.json")), StandardCharsets.UTF_8));
        String username = body.getString("username");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("username").equalsIgnoreCase(username)) {
                if (!account.getString("password").equals(body.getString("password"))) {
                    return new JSONObject().put("code", 3).put("msg", "wrong password");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(username, token);
                return new JSONObject().put("code", 1).put("token", token);
            }
        }
        return new JSONObject().put("code", 2).put("msg", "no such account");
    }

    private static void endpoint(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            int status = 200;
            String answer;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = endpoint.answer(new JSONObject(body)).toString();
            } catch (Exception e) {
                status = 400;
                answer = "{\"code\":-1,\"msg\":" + JSONObject.quote(e.toString()) + "}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
    }
}
