package feedback.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Local replacement of the feedback config server's getConfiguration.do (the real server is not
 * reachable here). It listens on the loopback address only and answers from the page configs it
 * is given, one per app key: {"code":0,"data":config} for a known key, an error code otherwise.
 */
public class LocalConfigServer {
    public static final int CODE_UNKNOWN_APP_KEY = 1001;
    public static final int CODE_MISSING_PARAM = 1002;

    private final Map<String, String> configs;
    private final HttpServer server;

    /**
     * @param configs page config JSON by app key, read at each request (the caller may change it)
     */
    public LocalConfigServer(Map<String, String> configs) throws IOException {
        this.configs = configs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getConfiguration.do", this::answerConfiguration);
        server.start();
    }

    /** The base address to point the feedback config at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerConfiguration(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String reply;
        try {
            JSONObject response = new JSONObject();
            String appKey = params.get("appkey");
            String config = appKey == null ? null : configs.get(appKey);
            if (appKey == null || params.get("deviceId") == null) {
                response.put("code", CODE_MISSING_PARAM).put("message", "appkey and deviceId are required");
            } else if (config == null) {
                response.put("code", CODE_UNKNOWN_APP_KEY).put("message", "no config for appkey " + appKey);
            } else {
                response.put("code", 0).put("data", new JSONObject(config));
            }
            reply = response.toString();
        } catch (JSONException e) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
            return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
