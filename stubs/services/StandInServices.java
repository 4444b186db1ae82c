// Stand-in, for this machine, for the four web services that the app calls and that can't be had
// here: the University of Houston directory, the Google+ people search, the Twitter users search
// and the Facebook Graph (user search and /me). It answers from a small data file of people
// (people.csv beside it) by filtering on each query, in the shapes the app reads, and serves
// photo.png for every photo address that it hands out.
// Start: java stubs/services/StandInServices.java [port, default 8080] [data file]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServices {

    private static final String RESTRICTION = "university of houston";

    private final List<String[]> people = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final byte[] photo;

    private StandInServices(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] fields = line.split(",", -1);
            if (fields[0].equals("token"))
                tokens.put(fields[1], fields[2]);
            else
                people.add(fields);
        }
        photo = Files.readAllBytes(data.resolveSibling("photo.png"));
    }

    /** Starts the services on the port (0 for a free one) and returns the running server. */
    public static HttpServer start(int port, Path data) throws IOException {
        StandInServices services = new StandInServices(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", services::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/services/people.csv");
        System.out.println("Stand-in services on http://127.0.0.1:" + start(port, data).getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder();
        int status = 200;

        if (path.startsWith("/photos/") || path.matches("/graph/[^/]+/picture")) {
            send(exchange, 200, "image/png", photo);
            return;
        } else if (path.equals("/directory/search")) {
            for (String[] p : people) {
                if (p[2].equals("yes") && p[0].equalsIgnoreCase(query.getOrDefault("firstName", "")))
                    add(json, "{\"firstName\":" + quote(p[0]) + ",\"lastName\":" + quote(p[1]) + "}");
            }
            json.insert(0, "[").append("]");
        } else if (path.equals("/plus/v1/people")) {
            String words = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            boolean restricted = words.contains(RESTRICTION);
            for (String[] p : matching(words.replace(RESTRICTION, ""), 3)) {
                if (restricted && !p[2].equals("yes"))
                    continue;
                add(json, "{\"id\":" + quote(p[3]) + ",\"displayName\":" + quote(name(p))
                        + ",\"url\":" + quote("https://plus.google.com/" + p[3])
                        + ",\"image\":{\"url\":" + quote(host + "/photos/" + p[3] + ".png?sz=50") + "}}");
            }
            json.insert(0, "{\"items\":[").append("]}");
        } else if (path.equals("/1.1/users/search.json")) {
            // Credentials on the request are never checked here, unlike the Twitter API, which
            // refuses unauthenticated calls.
            for (String[] p : matching(query.getOrDefault("q", ""), 4)) {
                add(json, "{\"id_str\":" + quote(p[4]) + ",\"name\":" + quote(name(p))
                        + ",\"screen_name\":" + quote(p[5])
                        + ",\"profile_image_url\":" + quote(host + "/photos/" + p[5] + ".png") + "}");
            }
            json.insert(0, "[").append("]");
        } else if (path.equals("/graph/me") || path.equals("/graph/search")) {
            String owner = tokens.get(query.getOrDefault("access_token", ""));
            if (owner == null) {
                status = 400;
                json.append("{\"error\":{\"message\":\"Invalid OAuth access token.\",\"code\":190}}");
            } else if (path.equals("/graph/me")) {
                for (String[] p : people) {
                    if (p[6].equals(owner))
                        json.append("{\"id\":").append(quote(owner)).append(",\"name\":").append(quote(name(p))).append("}");
                }
            } else {
                for (String[] p : matching(query.getOrDefault("q", ""), 6))
                    add(json, "{\"id\":" + quote(p[6]) + ",\"name\":" + quote(name(p)) + "}");
                json.insert(0, "{\"data\":[").append("]}");
            }
        } else {
            status = 404;
            json.append("{\"error\":\"not found\"}");
        }
        send(exchange, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The people with an account in that column whose name holds every word of the query. */
    private List<String[]> matching(String words, int accountColumn) {
        List<String[]> found = new ArrayList<>();
        List<String> wanted = Arrays.asList(words.toLowerCase(Locale.ROOT).trim().split("\\s+"));
        for (String[] p : people) {
            List<String> name = Arrays.asList(name(p).toLowerCase(Locale.ROOT).split(" "));
            if (!p[accountColumn].isEmpty() && !words.trim().isEmpty() && name.containsAll(wanted))
                found.add(p);
        }
        return found;
    }

    private static String name(String[] person) {
        return person[0] + " " + person[1];
    }

    private static void add(StringBuilder json, String item) {
        json.append(json.length() == 0 ? "" : ",").append(item);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
