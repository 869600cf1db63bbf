// Stand-in for the app's settings server (panel.example), JDK only. It answers every POST to
// /index.php with the ad settings it was started with, as JSON, and records the deviceId and res
// form fields of each request (printed, and kept in `received`).
// Run: java stubs/server/stubserver/SettingsServer.java [port=80] [startad=0] [appodeal=1] [startad_reload_time=30]
package stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsServer {
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SettingsServer(int port, String startad, String appodeal, String reloadTime) throws IOException {
        String json = "{\"startad\":\"" + startad + "\",\"appodeal\":\"" + appodeal
                + "\",\"startad_reload_time\":\"" + reloadTime + "\"}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/index.php", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            received.add(form);
            System.out.println("settings request: deviceId=" + form.get("deviceId") + " res=" + form.get("res"));
            byte[] answer = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new SettingsServer(port, args.length > 1 ? args[1] : "0", args.length > 2 ? args[2] : "1",
                args.length > 3 ? args[3] : "30");
        System.out.println("settings server on 127.0.0.1:" + port);
    }
}
