/*
 * Stand-in for the game's server that signs pay orders (do=getPaySign). Not the real server: it
 * listens on 127.0.0.1 at a free port and signs with a fixed local key.
 */
package com.gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PaySignServer {
    private static final String KEY = "local-sign-key";
    private final HttpServer mServer;

    private PaySignServer(HttpServer server) {
        mServer = server;
    }

    public static PaySignServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            String money = form.get("gameMoney");
            String total = form.get("totalFree");
            String order = form.get("outTradeNo");
            String answer;
            if (!"getPaySign".equals(form.get("do")) || money == null || total == null || order == null) {
                answer = "{\"ret\":0,\"msg\":\"missing param\"}";
            } else {
                answer = "{\"ret\":1,\"data\":{\"sig\":\"" + sign(money, total, order) + "\"}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return new PaySignServer(server);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * MD5 hex of gameMoney, totalFree and outTradeNo with the server's key.
     */
    public static String sign(String gameMoney, String totalFree, String outTradeNo) {
        try {
            String text = "gameMoney=" + gameMoney + "&outTradeNo=" + outTradeNo + "&totalFree=" + totalFree + "&key=" + KEY;
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
