/*
 * Stand-in for the app's REST server, which is not part of this project: an in-memory store seeded
 * from data.txt that serves every call of com.tornevo.core.retrofit.Api. It also stands in for
 * PayTM's gateway (POST /paytm/transaction), which answers every transaction as not paid: billing
 * is not rebuilt. Only the JDK is needed:
 *
 *     java stubs/ApiServer.java [port] [data file]        (defaults: 8080, stubs/data.txt)
 *
 * Each call but the gateway's must carry the User-ID and Authorization headers of a user, else 401.
 * Every record that a call adds (purchase, lead, checksum, transaction) is printed on a line of its own.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request from one shared list of string-array records: seed lines are split on "|"
 * with empty fields kept, and records that calls add are appended to the same list, so a purchase
 * posted for item type "1" or "3" makes later course or test-series reads report it as bought.
 * Gateway calls are answered before any header check. Other routes are keyed by method and first
 * path segment, plus the third segment for nested paths. The discount call reads a JSON body,
 * while the other posts read form-encoded fields.
 */
public class ApiServer {
    private static final List<String[]> records = new ArrayList<>();
    private static final AtomicInteger orderIds = new AtomicInteger(1000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/data.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("listening on " + port);
    }

    /** The records of a kind whose fields from the second on start with the given values. */
    private static synchronized List<String[]> find(String kind, String... fields) {
        List<String[]> found = new ArrayList<>();
        for (String[] record : records) {
            boolean match = record[0].equals(kind);
            for (int i = 0; match && i < fields.length; i++) {
                match = record[i + 1].equals(fields[i]);
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    private static synchronized void record(String... fields) {
        records.add(fields);
        System.out.println(String.join("|", fields));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (String.join("/", path).equals("paytm/transaction")) {
            record("transaction", form.get("orderId"), form.get("amount"), "TXN_FAILURE");
            send(exchange, 200, json("status", "TXN_FAILURE", "orderId", form.get("orderId")));
            return;
        }
        String user = exchange.getRequestHeaders().getFirst("User-ID");
        if (user == null || find("user", user, exchange.getRequestHeaders().getFirst("Authorization")).isEmpty()) {
            send(exchange, 401, json("status", "unauthorized"));
            return;
        }
        String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 2 ? "/*/" + path[2] : "");
        switch (route) {
            case "GET courses":
                send(exchange, 200, array(find("course"), c -> json("id", c[1], "title", c[2], "price", c[3], "testSeriesId", c[4],
                        "isPurchased", paid(user, "1", c[1]))));
                break;
            case "GET testseries":
                List<String[]> series = find("series", path[1]);
                if (series.isEmpty()) {
                    send(exchange, 404, json("status", "not found"));
                    break;
                }
                String[] s = series.get(0);
                send(exchange, 200, json("id", s[1], "title", s[2], "examName", s[3], "offerPrice", s[4], "feature1", s[5],
                        "feature2", s[6], "feature3", s[7], "logo", s[8], "isPaid", paid(user, "3", s[1])));
                break;
            case "GET testseries/*/titles":
                String tests = array(find("test"), t -> t[2].equals(path[1]) ? json("id", t[1], "title", t[3], "freeFlag", t[4],
                        "showResult", t[5], "maxAttempts", t[6]) : null);
                String pdfs = array(find("pdf", path[1]), p -> json("title", p[2], "url", p[3], "freeFlag", p[4]));
                String subjectives = array(find("subjective", path[1]), p -> json("id", p[2], "title", p[3]));
                send(exchange, 200, "{\"tests\":" + tests + ",\"pdfs\":" + pdfs + ",\"subjectives\":" + subjectives + "}");
                break;
            case "GET tests/*/attempts":
                send(exchange, 200, array(find("attempt", user, path[1]), a -> json("testId", a[2], "completed", String.valueOf(a[3].equals("1")))));
                break;
            case "POST discount":
                List<String[]> coupons = find("coupon", field(body, "code"), field(body, "itemType"), field(body, "itemId"));
                if (coupons.isEmpty()) {
                    send(exchange, 404, json("status", "invalid coupon"));
                } else {
                    send(exchange, 200, json("code", coupons.get(0)[1], "percentOff", coupons.get(0)[4]));
                }
                break;
            case "POST purchase":
                record("purchase", user, form.get("itemType"), form.get("itemId"), form.get("transactionId"), form.get("amount"));
                send(exchange, 200, json("status", "success"));
                break;
            case "POST leads":
                record("lead", user, form.get("itemType"), form.get("itemId"), form.get("reason"));
                send(exchange, 200, json("status", "success"));
                break;
            case "POST paytm":
                String orderId = String.valueOf(orderIds.incrementAndGet());
                String checksum = sha256(String.join("|", orderId, user, form.get("itemType"), form.get("itemId"), form.get("amount")));
                record("checksum", orderId, user, form.get("itemType"), form.get("itemId"), form.get("amount"), checksum);
                send(exchange, 200, json("orderId", orderId, "checksum", checksum));
                break;
            default:
                send(exchange, 404, json("status", "not found"));
        }
    }

    private static String paid(String user, String itemType, String itemId) {
        return find("purchase", user, itemType, itemId).isEmpty() ? "0" : "1";
    }

    /** A string field of a flat JSON object. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String json(String... keysAndValues) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
        }
        return object.toString();
    }

    /** The JSON array of the records that toJson turns into an object (null leaves one out). */
    private static String array(List<String[]> list, Function<String[], String> toJson) {
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (String[] record : list) {
            String element = toJson.apply(record);
            if (element != null) {
                array.add(element);
            }
        }
        return array.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
