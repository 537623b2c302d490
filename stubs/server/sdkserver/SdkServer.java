/*
 * Stand-in for the Ares SDK server, for what com.zeus.sdk.api.OrderRequest calls: user auth,
 * unified order and redemption codes. HTTPS on 127.0.0.1; the key store is made by the build
 * (target/tls). Every reply is computed from the request. Not on the app's source path.
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    public static final int PORT = 18443;
    private static HttpsServer server;

    /** What the server received: the count of requests and the headers of the last one. */
    public static volatile int requests;
    public static volatile Headers lastHeaders;

    private static final Map<String, Long> users = new HashMap<>();
    private static final Set<String> tokens = new HashSet<>();
    private static final Set<String> codes = new HashSet<>();
    private static long nextOrder = 100001;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        codes.addAll(Files.readAllLines(Paths.get("stubs/server/sdkserver/redemption-codes.txt")));
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/tls/server.jks")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/yunsdk/client/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        lastHeaders = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        if (path.endsWith("/user/auth")) {
            reply = auth(body(exchange));
        } else if (path.endsWith("/order/unifyOrder")) {
            reply = order(body(exchange), exchange.getRequestHeaders().getFirst("token"));
        } else if (path.endsWith("/redemption/checkRedemption")) {
            String query = exchange.getRequestURI().getRawQuery();
            String code = query == null ? "" : URLDecoder.decode(query.replaceFirst("^code=", ""), "UTF-8");
            reply = codes.remove(code) ? answer(true, "兑换成功: " + code) : answer(false, "兑换码无效或已使用");
        } else {
            reply = answer(false, "unknown request " + path);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The same extension is the same user; every auth issues a fresh token. */
    private static JSONObject auth(JSONObject req) {
        String extension = req.getString("extension");
        if (extension == null || extension.isEmpty()) {
            return answer(false, "empty extension");
        }
        Long userID = users.get(extension);
        if (userID == null) {
            userID = (long) users.size() + 1;
            users.put(extension, userID);
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject user = new JSONObject();
        user.put("userID", userID);
        user.put("sdkUserID", "ch" + req.getString("channelID") + "_" + userID);
        user.put("sdkUserName", "player" + userID);
        user.put("token", token);
        user.put("extension", extension);
        JSONObject reply = answer(true, null);
        reply.put("data", user);
        return reply;
    }

    /** The sign is rebuilt: sorted k=v joined by "&", URL-encoded, MD5 in lower-case hex. */
    private static JSONObject order(JSONObject req, String token) throws IOException {
        if (token == null || !tokens.contains(token)) {
            return answer(false, "invalid token");
        }
        TreeMap<String, Object> sorted = new TreeMap<>(req);
        Object sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(URLEncoder.encode(sb.toString(), "UTF-8")).equals(sign)) {
            return answer(false, "sign error");
        }
        JSONObject data = new JSONObject();
        data.put("orderID", String.valueOf(nextOrder++));
        data.put("money", req.getString("money"));
        JSONObject reply = answer(true, null);
        reply.put("data", data.toJSONString());
        return reply;
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return body == null ? new JSONObject() : body;
        }
    }

    private static JSONObject answer(boolean success, String message) {
        JSONObject reply = new JSONObject();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
