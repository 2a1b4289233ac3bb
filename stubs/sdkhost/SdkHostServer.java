/*
 * Stand-in for the XMW SDK's servers, which can't be had here: the event server and the sign-in
 * and billing service, at the paths of UxmwHttpUtils' and UxmwLoginUtils' URLs, on the JDK's
 * built-in HTTP server, on loopback and a free port. It records each event and purchase that it
 * receives. Purchases answer unpaid unless a test's own call sets it to pay.
 */
package sdkhost;

import com.calribex.utils.UxmwHttpUtils;
import com.calribex.utils.UxmwLoginUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SdkHostServer {
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> purchases = new CopyOnWriteArrayList<>();
    private final Map<String, String> deviceOfToken = new ConcurrentHashMap<>();
    private final Map<String, String> uidOfDevice = new ConcurrentHashMap<>();
    private final Map<String, String> birthDateOfUid = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger(1000);
    private volatile boolean pay = false;
    private final HttpServer server;

    public SdkHostServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Points the SDK's URLs at this server.
     */
    public void useForSdk() {
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort();
        UxmwHttpUtils.eventUrl = base + "/v1/events";
        UxmwLoginUtils.accessTokenUrl = base + "/v2/oauth2/access_token";
        UxmwLoginUtils.userMeUrl = base + "/v2/users/me";
        UxmwLoginUtils.purchasesUrl = base + "/v2/purchases";
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: purchases are paid from now on. */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    /** For tests only: the device's account gets this birth date (yyyymmdd). */
    public void setBirthDate(String deviceId, String yyyymmdd) {
        birthDateOfUid.put(account(deviceId), yyyymmdd);
    }

    /** For tests only: the device is signed in to a new account from now on. */
    public void switchAccount(String deviceId) {
        uidOfDevice.put(deviceId, "u" + serial.incrementAndGet());
    }

    private String account(String deviceId) {
        return uidOfDevice.computeIfAbsent(deviceId, d -> "u" + serial.incrementAndGet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String device = deviceOfToken.get(String.valueOf(form.get("access_token")));
        JSONObject answer = new JSONObject();
        try {
            if (path.equals("/v1/events")) {
                events.add(body);
            } else if (path.equals("/v2/oauth2/access_token")) {
                String token = "t" + serial.incrementAndGet();
                deviceOfToken.put(token, form.get("device_id"));
                account(form.get("device_id"));
                answer.put("access_token", token);
                answer.put("authorization_code", "c" + serial.incrementAndGet());
            } else if (device != null && path.equals("/v2/users/me")) {
                String uid = account(device);
                answer.put("uid", uid);
                answer.putOpt("birth_date", birthDateOfUid.get(uid));
            } else if (device != null && path.equals("/v2/purchases")) {
                purchases.add(form);
                if (pay) {
                    answer.put("serial", "s" + serial.incrementAndGet());
                } else {
                    answer.put("status", "unpaid");
                }
            } else {
                answer = null;
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] out = (answer == null ? "{\"error\":\"refused\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 403 : 200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }
}
