// Stand-in for the app maker's other-apps server (asked by zenlanex.otherapps.connection.ApiInterface):
// serves GET /other_apps.json and /other_apps_tr.json from files in a directory, 404 for anything
// else. Uses only the JDK. Start: java stubs/java/stubs/server/OtherAppsServer.java [port] [dir]
// (defaults 8089 and stubs/server-data); tests call start(port, dir), port 0 picking a free port.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

/**
 * Serves the two listed JSON files from the given directory over HTTP, bound to the loopback
 * address only. Each request is checked in a set order: a name not in the set, or a listed file
 * that does not exist, gets 404 whatever the method. A listed file that exists gets 405 for any
 * method but GET, and otherwise its bytes with 200.
 */
public final class OtherAppsServer {
    private static final Set<String> FILES = Set.of("other_apps.json", "other_apps_tr.json");

    private OtherAppsServer() {
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                serve(exchange, dir);
            }
        });
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path dir) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Path file = dir.resolve(name);
        if (!FILES.contains(name) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found\n".getBytes());
        } else if (!exchange.getRequestMethod().equals("GET")) {
            exchange.getResponseHeaders().set("Allow", "GET");
            send(exchange, 405, "text/plain; charset=utf-8", "only GET\n".getBytes());
        } else {
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server-data");
        HttpServer server = start(port, dir);
        System.out.println("other-apps server on port " + server.getAddress().getPort() + ", serving " + dir.toAbsolutePath());
    }
}
