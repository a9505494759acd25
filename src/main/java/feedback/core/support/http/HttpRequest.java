/*
 * Sends one GET request and reports its outcome through a NetworkCallback. The request URL is the
 * fixed url, then "?", then a query built from every map entry, with each key and value
 * URL-encoded as UTF-8. A 200 status passes the whole body, decoded as a UTF-8 string, to
 * onDataReceived. Any other status goes to onError with that status and the server's message. An
 * IOException goes to onError with -1. The connection is released in finally on each of these
 * paths.
 */
package feedback.core.support.http;

import feedback.core.support.NetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A blocking GET of url with the params as its query; run it off the main thread. A 200 reply
 * hands its body to onDataReceived, anything else goes to onError (code -1 when no reply came).
 */
public class HttpRequest {
    public final Map params;
    public final NetworkCallback callback;
    public final String url;

    public HttpRequest(Map params, NetworkCallback callback, String url) {
        this.params = params;
        this.callback = callback;
        this.url = url;
    }

    public void send() {
        HttpURLConnection connection = null;
        try {
            // The "?" is added even when params is empty, which gives "url?". Worked example:
            // {a=1, b="x y"} becomes "a=1&b=x+y", because URLEncoder writes a space as "+".
            connection = (HttpURLConnection) new URL(url + "?" + buildQuery()).openConnection();
            // getResponseCode sends the request and blocks until the status line arrives. An
            // unreachable host throws IOException here, which is handled below.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onError(code, connection.getResponseMessage());
                return;
            }
            // The body string is the only vararg, so the callback finds it at results[0].
            callback.onDataReceived(readBody(connection.getInputStream()));
        } catch (IOException e) {
            // -1 is not a real HTTP status, so the callback can tell that no status line was
            // received.
            callback.onError(-1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String buildQuery() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry entry : (Iterable<Map.Entry>) params.entrySet()) {
            // A separator goes only before the second and later pairs, so the query neither starts
            // nor ends with '&'.
            if (query.length() > 0) {
                query.append('&');
            }
            // String.valueOf turns a null key or value into the text "null" rather than throwing.
            query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        // Try-with-resources closes the response stream on every exit, including a read that fails
        // partway.
        try (InputStream stream = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        }
    }
}
