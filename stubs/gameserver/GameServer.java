/*
 * Stand-in for the game server (ViewConstants.baseurl and NOTICEURL), which can't be had here: a
 * small HTTP server on loopback (the JDK's com.sun.net.httpserver) that the start and the tests
 * run. It answers from its own state:
 *   user/login               issues uid, user name and token for an account, and says if it is new
 *   pay/order_status         "支付成功" only for an order it holds as paid (markPaid)
 *   user/notify_device_token keeps the device token of a uid whose token it issued
 *   notice/                  the notice it was given (setNotice); after login only for a valid uid
 *                            and token
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameServer implements HttpHandler {
    private final HttpServer server;
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private String notice;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseurl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setNotice(String text) {
        notice = text;
    }

    /**
     * Stands for the store telling the server that the order was paid.
     */
    public synchronized void markPaid(String orderid) {
        paidOrders.add(orderid);
    }

    public synchronized String deviceToken(String uid) {
        return deviceTokens.get(uid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            synchronized (this) {
                if (path.equals("/user/login")) {
                    body = login(params.get("account"));
                } else if (path.equals("/pay/order_status")) {
                    body = paidOrders.contains(params.get("billid")) ? "支付成功" : "未支付";
                } else if (path.equals("/user/notify_device_token/") && isValid(params)) {
                    deviceTokens.put(params.get("uid"), params.get("device_token"));
                    body = new JSONObject().put("code", 0).toString();
                } else if (path.equals("/notice/")) {
                    body = notice(params);
                } else {
                    status = path.equals("/user/notify_device_token/") ? 403 : 404;
                    body = new JSONObject().put("code", 1).put("msg", "refused").toString();
                }
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String login(String account) throws JSONException {
        if (account == null || account.isEmpty() || account.equals("null")) {
            return new JSONObject().put("code", 1).put("msg", "no account").toString();
        }
        boolean isnew = !uids.containsKey(account);
        if (isnew) {
            uids.put(account, String.valueOf(10001 + uids.size()));
        }
        String uid = uids.get(account);
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        return new JSONObject().put("code", 0).put("uid", uid).put("username", "player" + uid)
                .put("token", token).put("isnew", isnew).toString();
    }

    private String notice(Map<String, String> params) throws JSONException {
        if (params.containsKey("uid") && !isValid(params)) {
            return new JSONObject().put("err_msg", "invalid user").toString();
        }
        if (notice == null) {
            return new JSONObject().put("err_msg", "no notice").toString();
        }
        return new JSONObject().put("err_msg", "success").put("data", notice).toString();
    }

    private boolean isValid(Map<String, String> params) {
        String token = tokens.get(params.get("uid"));
        return token != null && token.equals(params.get("token"));
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }
}
