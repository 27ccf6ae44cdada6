/*
 * Stand-in for the promoted-apps list server (the maker's ad service, which can't be had).
 * Serves the files of a folder over HTTP on 127.0.0.1: newapps.json (the list that
 * ExitAppsCache downloads) and icons/*.png (the icons it names). A missing file is a 404.
 *
 * Run from the project root: java stubs/appserver/AppListServer.java [port] [dir]
 * (defaults: 8765, stubs/appserver/files; the app's apps_server_url points at port 8765).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppListServer {

    /** Starts serving dir on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, Path dir) throws IOException {
        final Path root = dir.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", "not found\n".getBytes());
                } else {
                    send(exchange, 200, file.toString().endsWith(".json") ? "application/json"
                            : file.toString().endsWith(".png") ? "image/png" : "application/octet-stream",
                            Files.readAllBytes(file));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/appserver/files");
        HttpServer server = start(port, dir);
        System.out.println("Serving " + dir.toAbsolutePath() + " on http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }
}
