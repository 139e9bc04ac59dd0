// Stand-in for a vendo (a coin machine on the router's network): its admin HTTP API on a loopback port.
package vendo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every request must carry the token in X-TOKEN (else 401). GET /admin/api/dashboard answers ten
 * pipe-separated fields, the firmware version last (index 9, as the app reads it); any other
 * /admin/api/NAME answers what was last POSTed to it (a POST stores its body and answers it).
 */
public class VendoStandIn {
    private final HttpServer server;
    private final String token;
    private final String firmware;
    private final long started = System.currentTimeMillis();
    private final AtomicInteger requests = new AtomicInteger();
    private final Map<String, String> posted = new ConcurrentHashMap<>();

    private VendoStandIn(HttpServer server, String token, String firmware) {
        this.server = server;
        this.token = token;
        this.firmware = firmware;
    }

    /** Port 0 takes any free port. */
    public static VendoStandIn start(int port, String token, String firmware) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        VendoStandIn vendo = new VendoStandIn(server, token, firmware);
        server.createContext("/", vendo::handle);
        server.start();
        return vendo;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String body;
        if (!token.equals(exchange.getRequestHeaders().getFirst("X-TOKEN"))) {
            code = 401;
            body = "invalid token";
        } else if (!path.startsWith("/admin/api/")) {
            code = 404;
            body = "not found";
        } else if (path.equals("/admin/api/dashboard")) {
            body = dashboard();
        } else {
            if ("POST".equals(exchange.getRequestMethod())) {
                posted.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            body = posted.getOrDefault(path, "");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The stand-in's own state, then the firmware version. */
    private String dashboard() {
        Runtime runtime = Runtime.getRuntime();
        return String.join("|",
                String.valueOf((System.currentTimeMillis() - started) / 1000),
                String.valueOf(requests.get()),
                String.valueOf(posted.size()),
                String.valueOf(posted.values().stream().mapToInt(String::length).sum()),
                String.valueOf(runtime.freeMemory()),
                String.valueOf(runtime.totalMemory()),
                String.valueOf(runtime.availableProcessors()),
                System.getProperty("os.name"),
                System.getProperty("java.version"),
                firmware);
    }

    /** Arguments: port, token, firmware version (e.g. "1" for the form's "v1"). */
    public static void main(String[] args) throws IOException {
        VendoStandIn vendo = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Vendo stand-in on 127.0.0.1:" + vendo.port() + ", token " + args[1] + ", firmware " + args[2]);
    }
}
