package com.calridex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's order server: listens at the config's connect_url (on this machine) and
 * answers each order with a new order id, keeping the orders it took.
 */
public class SdkServer {

    private final HttpServer server;
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private long lastOrderID = System.currentTimeMillis();

    public SdkServer(String connectUrl) throws Exception {
        URL url = new URL(connectUrl);
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    System.err.println("SdkServer: " + e);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange) throws Exception {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        JSONObject answer = new JSONObject();
        try {
            JSONObject order = new JSONObject(new String(body, "UTF-8"));
            if (order.optString("cpOrderID").isEmpty() || order.optString("uid").isEmpty()) {
                throw new IllegalArgumentException("an order needs cpOrderID and uid");
            }
            synchronized (this) {
                order.put("orderID", String.valueOf(++lastOrderID));
                orders.add(order);
            }
            answer.put("code", "0").put("orderID", order.getString("orderID")).put("message", "ok");
        } catch (Exception e) {
            answer.put("code", "1").put("message", e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public synchronized List<JSONObject> getOrders() {
        return new ArrayList<JSONObject>(orders);
    }

    public void stop() {
        server.stop(0);
    }
}
