/* Stand-in for the app's servers (the HTTP APIs on the placeholder hosts, which can't be had):
 * a small HTTP server on 127.0.0.1 that answers the endpoints the app calls from the plain JSON
 * data in stubs/server-data, routed by path only (routes.json; the work is done in Api), and the files, hybrid packages,
 * uploaded pictures and web pages of FileRoutes. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static HttpServer server;
    private static ExecutorService threads;
    private static Api api;
    private static FileRoutes files;
    private static File data;

    private StubServer() {
    }

    /** Starts the server on a free port (once); returns its URL. */
    public static synchronized String start() {
        return start(0, null);
    }

    /**
     * Starts the server on the given port (0: a free one), serving the data in dir (null: the
     * "stubserver.data" property, else stubs/server-data found from the working directory up).
     */
    public static synchronized String start(int port, File dir) {
        if (server != null) {
            return url();
        }
        try {
            data = dir != null ? dir : dataDir();
            api = new Api(data);
            files = new FileRoutes(data);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            threads = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(threads);
            server.start();
            return url();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** Forgets what the requests changed: the data files are read again, on the same port. */
    public static synchronized void reset() {
        if (server != null) {
            try {
                api = new Api(data);
                files = new FileRoutes(data);
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
        }
    }

    /** Stops the server; the next start begins again from the data files. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            threads.shutdown();
            server = null;
            api = null;
            files = null;
        }
    }

    /** The base URL ("http://127.0.0.1:PORT/"), or null when not running. */
    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last code "sent" by text message to the phone (the stand-in prints it instead). */
    public static synchronized String sentCode(String phone) {
        return api == null ? null : api.sentCode(phone);
    }

    /**
     * Puts the key into the named set (e.g. a book into "books_paid@doctor", the doctor's own), as
     * a payment that the stand-in never takes would: for a test's own call only.
     */
    public static synchronized void addToSet(String name, String key) {
        synchronized (api) {
            api.addToSet(name, key);
        }
    }

    private static File dataDir() {
        String given = System.getProperty("stubserver.data");
        if (given != null) {
            return new File(given);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server-data");
            if (f.isDirectory()) {
                return f;
            }
        }
        throw new IllegalStateException("stub server: no stubs/server-data found");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        parseForm(query, params, false);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        FileRoutes fileRoutes = files;
        if (fileRoutes != null && fileRoutes.serve(ex, body, type)) {
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.contains("json") && text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : Api.parse(text).getAsJsonObject().entrySet()) {
                params.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type == null || type.contains("form-urlencoded")) {
            parseForm(text, params, true);
        } else if (type.contains("multipart/form-data") && type.contains("boundary=")) {
            parseParts(body, type, params);
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        JsonElement answer;
        int status = 200;
        Api current = api;
        if (current == null) {
            ex.close();
            return;
        }
        String failure;
        try {
            synchronized (current) {
                answer = current.answer(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, headers);
            }
            failure = answer == null ? "no such endpoint: " + ex.getRequestURI().getPath() : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
            failure = "stub server: " + e;
        }
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("$status")) {
            // a route answered by its status alone (Api's "redirect")
            if (answer.getAsJsonObject().has("$location")) {
                ex.getResponseHeaders().set("Location", answer.getAsJsonObject().get("$location").getAsString());
            }
            ex.sendResponseHeaders(answer.getAsJsonObject().get("$status").getAsInt(), -1);
            ex.close();
            return;
        }
        if (answer == null) {
            status = failure.startsWith("no such") ? 404 : 500;
            JsonObject fail = new JsonObject();
            fail.addProperty("code", status);
            fail.addProperty("success", false);
            fail.addProperty("status", status);
            fail.addProperty("message", failure);
            answer = fail;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The parts of a multipart body as parameters: a text part's value, a file part's file name. */
    private static void parseParts(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        for (String part : new String(body, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4).replaceAll("\r\n$", "");
            into.putIfAbsent(name.group(1), name.group(2) != null ? name.group(2) : value);
        }
    }

    private static void parseForm(String s, Map<String, String> into, boolean firstWins) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        // A key given twice takes, in a query, its last value (the app's @Query after its path's own,
        // e.g. category_id) and, in a form, its first (the form's own before the common parameters
        // that the interceptors append), as the servers read them.
        Map<String, String> read = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) {
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (firstWins) {
                    read.putIfAbsent(k, v);
                } else {
                    read.put(k, v);
                }
            }
        }
        for (Map.Entry<String, String> e : read.entrySet()) {
            into.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: java stubserver.StubServer [port [data-dir]]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println("stub server: " + start(port, args.length > 1 ? new File(args[1]) : null));
        Thread.currentThread().join();
    }
}
