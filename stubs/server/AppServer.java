// Stand-in for the app's server, which can't be had: answers api/getPolicy from stored policy
// files (<dir>/<umengid>.html) and stores what api/feedback receives (<dir>/feedback.txt).
// Start: java stubs/server/AppServer.java [port, 8765] [dir, stubs/server/data]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class AppServer {
    private AppServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("App server on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/getPolicy", exchange -> {
            Path policy = dir.resolve(form(exchange).getOrDefault("umengid", "") + ".html");
            if (Files.isRegularFile(policy)) {
                // privContent carries the page as escaped markup, which the app decodes.
                String page = Files.readString(policy).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                reply(exchange, "{\"code\":200,\"msg\":\"ok\",\"obj\":{\"privContent\":\"" + json(page) + "\"}}");
            } else {
                reply(exchange, "{\"code\":404,\"msg\":\"no policy\"}");
            }
        });
        server.createContext("/api/feedback", exchange -> {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("feedback.txt"), form(exchange).getOrDefault("content", "") + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply(exchange, "{\"code\":200,\"msg\":\"ok\"}");
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String json(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
