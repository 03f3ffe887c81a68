package com.elvano.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's server, which is not rebuilt here: a small HTTP server on loopback that the
 * start and the tests run in-process, at the address that the setting "server_url" names. Each
 * endpoint takes a JSON body and answers JSON computed from it.
 * - /analytics/event keeps and prints each event.
 */
public class StandInServer {

    /** The events received, oldest first. */
    public static final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();

    private static HttpServer server;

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
        server.start();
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
                answer = JSONObject.quote(e.toString());
                answer = "{\"code\":-1,\"msg\":" + answer + "}";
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
