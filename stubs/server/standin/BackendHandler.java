/*
 * Stand-in for the app's backend at the paths the app calls:
 *  GET  /mobile_api/pls.php?username=URL, /mobile_api/m3u.php?username=URL: fetches that playlist (only
 *       from this machine) and answers its first stream URL (File1= of a .pls, first non-comment line of an .m3u);
 *  POST /webservices/Ecomm.php: the successEwalletupdate call (method, orderId, trnId; JSON or form body);
 *  GET  /paypalmobile/success?tx=..&amt=..: the ewallet status of that PayPal transaction, "unpaid"
 *       unless a test set StandInServer.ewalletPaid ("success").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BackendHandler implements HttpHandler {

    private static final Pattern JSON_PAIR =
            Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/mobile_api/pls.php") || path.equals("/mobile_api/m3u.php")) {
            playlist(exchange, path.endsWith("pls.php"));
        } else if (path.equals("/webservices/Ecomm.php") && exchange.getRequestMethod().equals("POST")) {
            ecomm(exchange);
        } else if (path.equals("/paypalmobile/success")) {
            Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
            String tx = query.get("tx");
            if (tx == null || tx.isEmpty()) {
                StandInServer.send(exchange, 400, "application/json", StandInServer.json("status", "failure", "message", "tx missing"));
            } else {
                String status = StandInServer.ewalletPaid ? "success" : "unpaid";
                StandInServer.lastEwalletTx = tx;
                StandInServer.send(exchange, 200, "application/json", StandInServer.json("status", status, "tx", tx, "amt", query.get("amt")));
            }
        } else {
            StandInServer.send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    private void playlist(HttpExchange exchange, boolean pls) throws IOException {
        // the app appends the playlist URL encoded (or as it is), so everything after "username=" is that URL
        String query = exchange.getRequestURI().getRawQuery();
        int at = query == null ? -1 : query.indexOf("username=");
        URI uri;
        try {
            if (at < 0) throw new IllegalArgumentException();
            uri = new URI(URLDecoder.decode(query.substring(at + "username=".length()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain", "username must be a playlist URL");
            return;
        }
        String host = uri.getHost();
        if (!"http".equalsIgnoreCase(uri.getScheme()) || host == null
                || !(host.equals("localhost") || host.matches("127\\.\\d+\\.\\d+\\.\\d+") || host.equals("[::1]"))) {
            StandInServer.send(exchange, 403, "text/plain", "only playlists on this machine are fetched: " + uri);
            return;
        }
        String text;
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            StandInServer.send(exchange, 502, "text/plain", "playlist not fetched: " + e);
            return;
        } finally {
            connection.disconnect();
        }
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            String stream = null;
            if (pls && line.regionMatches(true, 0, "File1=", 0, 6)) {
                stream = line.substring(6).trim();
            } else if (!pls && !line.isEmpty() && !line.startsWith("#")) {
                stream = line;
            }
            if (stream != null) {
                StandInServer.send(exchange, 200, "text/plain", stream);
                return;
            }
        }
        StandInServer.send(exchange, 404, "text/plain", "no stream in playlist " + uri);
    }

    private void ecomm(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange).trim();
        Map<String, String> call = body.startsWith("{") ? jsonObject(body) : StandInServer.form(body);
        StandInServer.lastEcomm = call;
        String orderId = call.get("orderId");
        if (!"successEwalletupdate".equals(call.get("method")) || orderId == null || orderId.isEmpty()) {
            StandInServer.send(exchange, 400, "application/json",
                    StandInServer.json("status", "failure", "message", "unknown method or no orderId"));
            return;
        }
        StandInServer.send(exchange, 200, "application/json", StandInServer.json(
                "status", "success", "method", "successEwalletupdate", "orderId", orderId, "trnId", call.get("trnId")));
    }

    /** The members of a flat JSON object (string, number, boolean or null values) as strings. */
    private static Map<String, String> jsonObject(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = JSON_PAIR.matcher(body);
        while (m.find()) {
            String value = m.group(2) != null ? unescape(m.group(2)) : m.group(3);
            map.put(unescape(m.group(1)), "null".equals(value) && m.group(2) == null ? null : value);
        }
        return map;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: sb.append(e);
            }
        }
        return sb.toString();
    }
}
