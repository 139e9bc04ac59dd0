// Stand-in for a MikroTik router: the RouterOS API over TCP on a loopback port, its tables in memory.
package routeros;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.Sentence;
import mikrotik.api.ApiUtils;
import protocol.Parameter;

/**
 * Answers the commands the app sends: /login, print (queries, .proplist, count-only), add,
 * remove, /ip/hotspot/active/login, /ping and /tool/fetch. Seed file: a line "/table/path" starts
 * a table, each following line is one row of key=value pairs joined by ';', '#' starts a comment.
 */
public class RouterStandIn {

    private final ServerSocket server;
    private final String user;
    private final String password;
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
    private final long startedAt = System.currentTimeMillis();
    private int lastId;

    /** A !trap reply with this message. */
    private static class Trap extends Exception {
        Trap(String message) {
            super(message);
        }
    }

    private RouterStandIn(ServerSocket server, String user, String password) {
        this.server = server;
        this.user = user;
        this.password = password;
    }

    public static RouterStandIn start(int port, String user, String password, Path seed) throws IOException {
        RouterStandIn router = new RouterStandIn(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), user, password);
        List<Map<String, String>> table = null;
        for (String line : Files.readAllLines(seed)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("/")) {
                table = new ArrayList<>();
                router.tables.put(line, table);
            } else {
                Map<String, String> row = new LinkedHashMap<>();
                row.put(".id", router.nextId());
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    row.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
                table.add(row);
            }
        }
        Thread acceptor = new Thread(router::acceptLoop, "router-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return router;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Stops listening and drops every open connection, as a router going away would. */
    public void close() {
        try {
            server.close();
            synchronized (clients) {
                for (Socket socket : clients) {
                    socket.close();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The API connections open now. */
    public int connections() {
        return clients.size();
    }

    /** A copy of the rows of a table, e.g. rows("/ip/hotspot/user"). */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : tables.get(table)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    private String nextId() {
        return "*" + Integer.toHexString(++lastId).toUpperCase();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread worker = new Thread(() -> serve(socket), "router-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** One connection: reads sentences until the stream ends and answers each one. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            boolean loggedIn = false;
            while (true) {
                StringBuilder sb = new StringBuilder();
                ApiUtils.readSentence(in, sb);
                if (sb.length() == 0) {
                    return;
                }
                // readSentence joins words with '\n': a line that starts no word belongs to the
                // word before it (a value holding a newline).
                List<String> words = new ArrayList<>();
                for (String line : sb.toString().split("\n", -1)) {
                    if (words.isEmpty() || line.startsWith("=") || line.startsWith("?") || line.startsWith(".tag=")) {
                        words.add(line);
                    } else {
                        words.set(words.size() - 1, words.get(words.size() - 1) + "\n" + line);
                    }
                }
                String command = words.get(0);
                Map<String, String> attrs = new LinkedHashMap<>();
                Map<String, String> queries = new LinkedHashMap<>();
                String tag = null;
                for (String word : words.subList(1, words.size())) {
                    if (word.startsWith(".tag=")) {
                        tag = word.substring(5);
                    } else if (word.startsWith("?")) {
                        int eq = word.indexOf('=');
                        queries.put(eq < 0 ? word.substring(1) : word.substring(1, eq), eq < 0 ? null : word.substring(eq + 1));
                    } else {
                        int eq = word.indexOf('=', 1);
                        attrs.put(word.substring(1, eq), word.substring(eq + 1));
                    }
                }
                Map<String, String> done = new LinkedHashMap<>();
                try {
                    if (command.equals("/login")) {
                        if (!user.equals(attrs.get("name")) || !password.equals(attrs.get("password"))) {
                            throw new Trap("invalid user name or password (6)");
                        }
                        loggedIn = true;
                    } else if (!loggedIn) {
                        throw new Trap("not logged in");
                    } else {
                        for (Map<String, String> row : answer(command, attrs, queries, done)) {
                            reply(out, "!re", row, tag);
                        }
                    }
                } catch (Trap trap) {
                    reply(out, "!trap", Collections.singletonMap("message", trap.getMessage()), tag);
                    done.clear();
                }
                reply(out, "!done", done, tag);
                out.flush();
            }
        } catch (Exception e) {
            // the connection is gone
        } finally {
            clients.remove(socket);
        }
    }

    private static void reply(OutputStream out, String kind, Map<String, String> attrs, String tag) throws IOException {
        Sentence sentence = new Sentence();
        sentence.command = kind;
        sentence.tag = tag;
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            Parameter p = new Parameter();
            p.name = e.getKey();
            p.value = e.getValue();
            sentence.parameters.add(p);
        }
        ApiUtils.writeSentence(sentence, out);
    }

    /** The !re rows of a command; values for the !done sentence go into done. */
    private List<Map<String, String>> answer(String command, Map<String, String> attrs, Map<String, String> queries,
                                             Map<String, String> done) throws Trap {
        if (command.equals("/ping")) {
            return ping(attrs.get("address"), Integer.parseInt(attrs.getOrDefault("count", "1")));
        }
        if (command.equals("/tool/fetch")) {
            return Collections.singletonList(fetch(attrs));
        }
        int slash = command.lastIndexOf('/');
        String path = command.substring(0, slash);
        String verb = command.substring(slash + 1);
        synchronized (this) {
            List<Map<String, String>> table = tables.get(path);
            if (table == null) {
                throw new Trap("no such command prefix");
            }
            switch (verb) {
                case "print":
                    return print(path, table, attrs, queries, done);
                case "add":
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put(".id", nextId());
                    row.putAll(attrs);
                    table.add(row);
                    done.put("ret", row.get(".id"));
                    return Collections.emptyList();
                case "remove":
                    if (!table.removeIf(r -> r.get(".id").equals(attrs.get(".id")))) {
                        throw new Trap("no such item");
                    }
                    return Collections.emptyList();
                case "login":
                    if (path.equals("/ip/hotspot/active")) {
                        hotspotLogin(table, attrs);
                        return Collections.emptyList();
                    }
                default:
                    throw new Trap("no such command");
            }
        }
    }

    private List<Map<String, String>> print(String path, List<Map<String, String>> table, Map<String, String> attrs,
                                            Map<String, String> queries, Map<String, String> done) {
        if (path.equals("/system/resource")) {
            table.get(0).put("uptime", uptime());
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table) {
            boolean match = true;
            for (Map.Entry<String, String> q : queries.entrySet()) {
                match &= q.getValue() == null ? row.containsKey(q.getKey()) : q.getValue().equals(row.get(q.getKey()));
            }
            if (!match) {
                continue;
            }
            Map<String, String> copy = new LinkedHashMap<>(row);
            if (attrs.containsKey(".proplist")) {
                copy.keySet().retainAll(List.of(attrs.get(".proplist").split(",")));
            }
            out.add(copy);
        }
        if (attrs.containsKey("count-only")) {
            done.put("ret", String.valueOf(out.size()));
            return Collections.emptyList();
        }
        return out;
    }

    /** Time since start, as RouterOS writes it, e.g. "1d2h3m4s". */
    private String uptime() {
        long s = (System.currentTimeMillis() - startedAt) / 1000;
        String text = (s / 86400 > 0 ? s / 86400 + "d" : "") + (s / 3600 % 24 > 0 ? s / 3600 % 24 + "h" : "")
                + (s / 60 % 60 > 0 ? s / 60 % 60 + "m" : "");
        return text + (s % 60 > 0 || text.isEmpty() ? s % 60 + "s" : "");
    }

    /** Logs a hotspot user in: an active session for that user at the given ip and mac. */
    private void hotspotLogin(List<Map<String, String>> active, Map<String, String> attrs) throws Trap {
        for (Map<String, String> account : tables.get("/ip/hotspot/user")) {
            if (account.get("name").equals(attrs.get("user"))
                    && account.getOrDefault("password", "").equals(attrs.getOrDefault("password", ""))) {
                Map<String, String> session = new LinkedHashMap<>();
                session.put(".id", nextId());
                session.put("user", attrs.get("user"));
                session.put("address", attrs.get("ip"));
                session.put("mac-address", attrs.get("mac-address"));
                session.put("uptime", "0s");
                if (account.containsKey("limit-uptime")) {
                    session.put("session-time-left", account.get("limit-uptime"));
                }
                active.add(session);
                return;
            }
        }
        throw new Trap("invalid username or password");
    }

    /** One row per echo; "host:port" is reached by a TCP connect, a plain address by isReachable. */
    private static List<Map<String, String>> ping(String address, int count) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int seq = 0; seq < count; seq++) {
            long t0 = System.nanoTime();
            boolean reached;
            try {
                int colon = address.lastIndexOf(':');
                if (colon > 0) {
                    try (Socket probe = new Socket()) {
                        probe.connect(new InetSocketAddress(address.substring(0, colon),
                                Integer.parseInt(address.substring(colon + 1))), 1000);
                    }
                    reached = true;
                } else {
                    reached = InetAddress.getByName(address).isReachable(1000);
                }
            } catch (IOException e) {
                reached = false;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("seq", String.valueOf(seq));
            row.put("host", address);
            if (reached) {
                row.put("time", (System.nanoTime() - t0) / 1000000 + "ms");
            } else {
                row.put("status", "timeout");
            }
            row.put("sent", String.valueOf(seq + 1));
            row.put("received", String.valueOf(reached ? seq + 1 : 0));
            out.add(row);
        }
        return out;
    }

    /** Makes the HTTP request; the body comes back in "data" (output=user). */
    private static Map<String, String> fetch(Map<String, String> attrs) throws Trap {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(attrs.get("url")).openConnection();
            http.setRequestMethod(attrs.getOrDefault("http-method", "get").toUpperCase());
            if (attrs.containsKey("http-header-field")) {
                for (String header : attrs.get("http-header-field").split(",")) {
                    int colon = header.indexOf(':');
                    http.setRequestProperty(header.substring(0, colon), header.substring(colon + 1));
                }
            }
            if (attrs.containsKey("http-data")) {
                http.setDoOutput(true);
                try (OutputStream body = http.getOutputStream()) {
                    body.write(attrs.get("http-data").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (http.getResponseCode() >= 400) {
                throw new Trap("failure: closing connection: <" + http.getResponseCode() + " "
                        + http.getResponseMessage() + "> " + attrs.get("url"));
            }
            byte[] data;
            try (InputStream body = http.getInputStream()) {
                data = body.readAllBytes();
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("status", "finished");
            row.put("downloaded", String.valueOf(data.length / 1024));
            row.put("data", new String(data, StandardCharsets.UTF_8));
            return row;
        } catch (IOException e) {
            throw new Trap("failure: " + e);
        }
    }

    /** Arguments: port, user, password, seed file. */
    public static void main(String[] args) throws Exception {
        RouterStandIn router = start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
        System.out.println("RouterOS API stand-in on 127.0.0.1:" + router.port());
        Thread.sleep(Long.MAX_VALUE);
    }
}
