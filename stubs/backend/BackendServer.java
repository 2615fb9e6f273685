/* Stand-in for the SDK backend (the game's own server, not rebuilt here): a small HTTP server on this
 * machine that keeps accounts, orders and coin balances in memory and never gets paid. */
package backend;

import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.utils.Rsa;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call is a POST of a JSON object; the answer is {"status", "code", "message", "data"}, status 0
 * on success and else a TipsCode code. Coin balances start at 0 and nothing raises them; every
 * Google Play verification answers unpaid.
 */
public class BackendServer {

    /** The wallet app that pay type 5 orders name. */
    public static final String WALLET_PACKAGE = "com.blackcat.wallet";

    /** Every event received, in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int nextId = 1000;

    /** Listens on 127.0.0.1 at port, or at a free port when port is 0. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(exchange.getRequestURI().getPath(), request).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
        } catch (JSONException e) {
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, answer.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject account = accounts.get(request.optString("account"));
        JSONObject user = null;
        for (JSONObject a : accounts.values()) {
            if (a.getString("userId").equals(request.optString("userId"))) {
                user = a;
            }
        }
        switch (path) {
            case "/register":
                if (request.optInt("type") == 1) {
                    JSONObject guest = newAccount("guest" + (++nextId), Rsa.getMD5(UUID.randomUUID().toString()), 1);
                    return ok(login(guest).put("password", guest.getString("password")));
                }
                if (account != null) {
                    return refuse(TipsCode.ACCOUNT_EXISTS);
                }
                return ok(login(newAccount(request.getString("account"), request.getString("password"), 0)));
            case "/login":
                if (account == null || !account.getString("password").equals(request.optString("password"))) {
                    return refuse(TipsCode.WRONG_PASSWORD);
                }
                return ok(login(account));
            case "/thirdLogin":
                String name = (request.getInt("type") == 1 ? "google-" : "facebook-") + request.getString("thirdId");
                JSONObject third = accounts.containsKey(name) ? accounts.get(name) : newAccount(name, "", request.getInt("type") + 1);
                return ok(login(third));
            case "/event":
                System.out.println("backend event: " + request);
                events.add(request);
                return ok(new JSONObject());
            default:
                return userCall(path, request, user);
        }
    }

    /** The calls of a logged-in user. */
    private JSONObject userCall(String path, JSONObject request, JSONObject user) throws JSONException {
        if (user == null) {
            return refuse(TipsCode.NOT_FOUND);
        }
        switch (path) {
            case "/changePassword":
                if (!user.getString("password").equals(request.optString("oldPassword"))) {
                    return refuse(TipsCode.WRONG_PASSWORD);
                }
                user.put("password", request.getString("newPassword"));
                return ok(new JSONObject());
            case "/createOrder":
                String ownOrderId = "O" + (++nextId);
                JSONObject order = new JSONObject().put("ownOrderId", ownOrderId)
                        .put("productId", request.optString("productId")).put("vc", request.optInt("amount"))
                        .put("vcb", user.getInt("coins")).put("userId", user.getString("userId"))
                        .put("rvcl", url() + (request.optInt("payType") == 7 ? "/xsolla/" : "/topup/") + ownOrderId)
                        .put("packageName", WALLET_PACKAGE).put("className", WALLET_PACKAGE + ".PayActivity");
                orders.put(ownOrderId, order);
                return ok(order);
            case "/balance":
                return ok(new JSONObject().put("balance", user.getInt("coins")));
            case "/payCoins":
                JSONObject toPay = orders.get(request.optString("ownOrderId"));
                if (toPay == null || !toPay.getString("userId").equals(user.getString("userId"))) {
                    return refuse(TipsCode.NOT_FOUND);
                }
                if (user.getInt("coins") < toPay.getInt("vc")) {
                    return refuse(TipsCode.NOT_ENOUGH_COINS);
                }
                user.put("coins", user.getInt("coins") - toPay.getInt("vc"));
                return ok(toPay.put("paid", true));
            case "/verify":
                return refuse(TipsCode.ORDER_UNPAID);
            default:
                return refuse(TipsCode.NOT_FOUND);
        }
    }

    /** modType: 1 guest, 0 account, 2 Google, 3 Facebook. */
    private JSONObject newAccount(String name, String password, int modType) throws JSONException {
        JSONObject account = new JSONObject().put("account", name).put("password", password)
                .put("userId", String.valueOf(++nextId)).put("modType", modType).put("coins", 0);
        accounts.put(name, account);
        return account;
    }

    private JSONObject login(JSONObject account) throws JSONException {
        String name = account.getString("account");
        return new JSONObject().put("account", name).put("userId", account.getString("userId"))
                .put("loginToken", UUID.randomUUID().toString()).put("modType", account.getInt("modType"))
                .put("visitorFlag", account.getInt("modType") == 1 ? "1" : "0")
                .put("email", name.contains("@") ? name : "");
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", 0).put("code", 0).put("message", "").put("data", data);
    }

    private static JSONObject refuse(TipsCode tips) throws JSONException {
        return new JSONObject().put("status", 1).put("code", tips.code).put("message", tips.message);
    }
}
