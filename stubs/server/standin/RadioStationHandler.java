/*
 * Stand-in for an internet radio station (Shoutcast/Icecast style) as the app's radio reads it.
 * GET /radio/NAME?name=STATION&title=ARTIST%20-%20TRACK streams the file NAME of the data folder once
 * and ends. When the request asks "Icy-MetaData: 1", the answer carries icy-name (the `name` parameter)
 * and icy-metaint, and after every icy-metaint bytes of audio comes a metadata block: one length byte,
 * then length * 16 bytes holding StreamTitle='TITLE'; (zero-padded; length 0 when no title is given).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class RadioStationHandler implements HttpHandler {

    /** Audio bytes between two metadata blocks. */
    public static final int METAINT = 2048;

    private final File dataDir;

    public RadioStationHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/radio/".length());
            File file = new File(dataDir, name);
            if (name.isEmpty() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)
                    || !file.isFile()) {
                StandInServer.send(exchange, 404, "text/plain", "no such station: " + name);
                return;
            }
            byte[] audio = Files.readAllBytes(file.toPath());
            Map<String, String> query = StandInServer.form(exchange.getRequestURI().getRawQuery());
            exchange.getResponseHeaders().set("Content-Type", StandInServer.contentType(name));
            if (!"1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
                exchange.sendResponseHeaders(200, audio.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(audio);
                }
                return;
            }
            if (query.containsKey("name")) {
                exchange.getResponseHeaders().set("icy-name", query.get("name"));
            }
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
            byte[] block = metadataBlock(query.get("title"));
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int offset = 0; offset < audio.length; offset += METAINT) {
                    int n = Math.min(METAINT, audio.length - offset);
                    out.write(audio, offset, n);
                    if (n == METAINT) {
                        out.write(block);
                    }
                }
            }
        } catch (IOException e) {
            // the listener hung up
        } finally {
            exchange.close();
        }
    }

    static byte[] metadataBlock(String title) {
        if (title == null) {
            return new byte[]{0};
        }
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int length = (text.length + 15) / 16;
        byte[] block = new byte[1 + length * 16];
        block[0] = (byte) length;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }
}
