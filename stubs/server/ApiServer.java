/*
 * Stand-in for the app's API server (http://api.example/wifi_doctor_api.php and the ISP look-up
 * it links to), which is the maker's and can't be had here. It listens on 127.0.0.1 only:
 *   /wifi_doctor_api.php  the caller's address as seen here, the current app version, the link
 *                         to /isp (essoIP_API where the address goes) and that answer's field names;
 *   /isp?ip=ADDRESS       the ISP and country of the longest prefix in isp_table.tsv that matches
 *                         ADDRESS (null for both when none does).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ApiServer {
    public static final int CURRENT_VERSION = 2;

    final HttpServer server;
    final List<String[]> table = new ArrayList<>();

    /** Starts listening on 127.0.0.1:port (0 takes any free port). */
    public ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/isp_table.tsv"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                table.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wifi_doctor_api.php", exchange -> {
            try {
                answer(exchange, new JSONObject()
                        .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                        .put("current_version", CURRENT_VERSION)
                        .put("ISP_API_LINK", base() + "/isp?ip=essoIP_API")
                        .put("ISP_TAG", "isp")
                        .put("country", "country"));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.createContext("/isp", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String[] row = lookup(query == null ? "" : query.replaceFirst("^ip=", ""));
            try {
                answer(exchange, new JSONObject()
                        .put("isp", row == null ? JSONObject.NULL : row[1])
                        .put("country", row == null ? JSONObject.NULL : row[2]));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    /** The link the app asks first (its "api_link" setting). */
    public String link() {
        return base() + "/wifi_doctor_api.php";
    }

    public void stop() {
        server.stop(0);
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    String[] lookup(String address) {
        String[] best = null;
        for (String[] row : table) {
            if (address.startsWith(row[0]) && (best == null || row[0].length() > best[0].length())) {
                best = row;
            }
        }
        return best;
    }

    static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
