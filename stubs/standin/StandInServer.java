// Stand-in for the app's servers, on 127.0.0.1: the host of update configs, APKs and images
// (the files of one folder), and WeChat's sign-in web API (/sns/oauth2/access_token and
// /sns/userinfo), which hands out tokens and openids made from the login code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
    private final HttpServer server;
    private final File folder;
    /** Each access token handed out, with the openid it was made for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.currentTimeMillis();

    public StandInServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** True when no request is being served and none has been for the given time. */
    public boolean quiet(long millis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity >= millis;
    }

    public void touch() {
        lastActivity = System.currentTimeMillis();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        touch();
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/sns/oauth2/access_token")) {
                send(exchange, 200, accessToken(query.get("code")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sns/userinfo")) {
                send(exchange, 200, userInfo(query.get("access_token"), query.get("openid")).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(folder, path).getCanonicalFile();
                if (file.isFile() && file.toPath().startsWith(folder.toPath())) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, new byte[0]);
        } finally {
            inFlight.decrementAndGet();
            touch();
        }
    }

    /**
     * Ignores appid, secret and grant_type, and takes a code any number of times, where WeChat
     * checks the app's credentials and accepts each code once; the openid comes from the code, so
     * a new code means a new user, where WeChat gives one user the same openid every time.
     */
    private JSONObject accessToken(String code) throws JSONException {
        if (code == null || code.isEmpty()) return error(40029, "invalid code");
        String openId = "openid-" + code;
        String token = "token-" + code + "-" + tokens.size();
        tokens.put(token, openId);
        // Tokens never expire here despite expires_in, and no refresh_token is given.
        return new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("openid", openId).put("scope", "snsapi_userinfo");
    }

    private JSONObject userInfo(String token, String openId) throws JSONException {
        if (token == null || openId == null || !openId.equals(tokens.get(token))) return error(40001, "invalid credential");
        // Only openid and nickname, where WeChat also sends headimgurl, sex and more.
        return new JSONObject().put("openid", openId).put("nickname", "user " + openId.substring("openid-".length()));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
