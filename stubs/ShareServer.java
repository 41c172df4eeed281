// A stand-in for the game's share server, which cannot be had: it answers GameSession's requests
// on this machine. Start it with
//   java stubs/ShareServer.java [port] [--version=1.1] [--limit=5] [--blocked=id,id]
// (port 8080 by default, the address in src/main/res/values/strings.xml). Boards are kept in memory
// only, for as long as it runs.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the uploaded board rows, newest first in boards, and answers: GET /ping, /version, /limit (daily upload limit),
 * /blocked?id= ("1" or "0"), /levels?count=&first= (rows newest first, one per line); POST
 * /upload (id, data) and /report (index, counted from the newest).
 */
public final class ShareServer {
    public final List<String> boards = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    private final HttpServer http;
    private String version = "1.1";
    private int limit = 5;
    private final Set<String> blocked = new HashSet<>();

    public static void main(String[] args) throws IOException {
        ShareServer server = start(args);
        System.out.println("Share server on http://localhost:" + server.port() + "/");
    }

    /**
     * Starts a server with the command-line arguments; port 0 picks a free port.
     */
    public static ShareServer start(String... args) throws IOException {
        int port = 8080;
        Map<String, String> options = new HashMap<>();
        for (String arg : args) {
            if (arg.startsWith("--")) {
                int eq = arg.indexOf('=');
                options.put(arg.substring(2, eq), arg.substring(eq + 1));
            } else {
                port = Integer.parseInt(arg);
            }
        }
        return new ShareServer(port, options);
    }

    private ShareServer(int port, Map<String, String> options) throws IOException {
        version = options.getOrDefault("version", version);
        limit = Integer.parseInt(options.getOrDefault("limit", "" + limit));
        if (options.containsKey("blocked")) {
            blocked.addAll(Arrays.asList(options.get("blocked").split(",")));
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String reply = "";
        int status = HttpURLConnection.HTTP_OK;
        switch (exchange.getRequestURI().getPath()) {
            case "/ping":
                reply = "ok";
                break;
            case "/version":
                reply = version;
                break;
            case "/limit":
                reply = "" + limit;
                break;
            case "/blocked":
                reply = blocked.contains(params.get("id")) ? "1" : "0";
                break;
            case "/upload":
                boards.add(0, params.get("data"));
                break;
            case "/levels":
                int first = Integer.parseInt(params.get("first"));
                int last = Math.min(boards.size(), first + Integer.parseInt(params.get("count")));
                reply = first < last ? String.join("\n", boards.subList(first, last)) : "";
                break;
            case "/report":
                reports.add(boards.get(Integer.parseInt(params.get("index"))));
                break;
            default:
                status = HttpURLConnection.HTTP_NOT_FOUND;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
