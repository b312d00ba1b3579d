/*
 * Stand-in for the app's HTTP/JSON backend, which cannot be had: a small server written from the
 * app's calls. It listens with TLS on 127.0.0.1:8080 and :443 (stubs/hosts points the app's host names
 * here; its certificate, for those names, and key are in stubs/backend.p12, which the app's JVM trusts),
 * answers the paths under /EduAppNew, /EduAppNewTest, /EduApp and /EduAdmin from the seed data
 * (stubs/seed.json) and from what the app has written since it started, and serves the files in
 * stubs/files and the uploads it received.
 * Standalone: mvn -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final String[] CONTEXTS = {"/EduAppNewTest/", "/EduAppNew/", "/EduApp/", "/EduAdmin/"};
    /** The host the stand-in's own links (files, uploads) are written with. */
    public static final String BASE = "https://web.server.example:8080/EduAppNew/";

    public interface Route {
        /** @return a JSONObject, JSONArray, String (plain text) or byte[] (a file) */
        Object handle(Request request) throws Exception;
    }

    private static Backend running;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer[] servers = new HttpServer[2];
    public final Data data;

    private Backend() throws Exception {
        data = new Data(stubsDir());
        route("files/", request -> data.file(request.path.substring(request.path.indexOf("files/") + 6)));
        AccountRoutes.register(this);
        LearnRoutes.register(this);
        VideoRoutes.register(this);
        MessengerRoutes.register(this);
        HelpRoutes.register(this);
        SchoolRoutes.register(this);
        ParentRoutes.register(this);
        FeesRoutes.register(this);
        FinanceRoutes.register(this);
        SignUpRoutes.register(this);
        SettingsRoutes.register(this);
        QuizRoutes.register(this);
        StressRoutes.register(this);
    }

    public static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    /**
     * Starts the server once per JVM, or gives the running one fresh seed data.
     */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend backend = new Backend();
            int[] ports = {8080, 443};
            HttpsConfigurator tls = new HttpsConfigurator(tls());
            for (int i = 0; i < ports.length; i++) {
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", ports[i]), 50);
                server.setHttpsConfigurator(tls);
                server.createContext("/", backend::serve);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                backend.servers[i] = server;
            }
            running = backend;
        } else {
            running.data.reset();
        }
        return running;
    }

    /** The TLS context with the stand-in's key from stubs/backend.p12 (password "backend"). */
    private static SSLContext tls() throws Exception {
        char[] password = "backend".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubsDir(), "backend.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening with TLS on 127.0.0.1:8080 and 127.0.0.1:443");
    }

    /** Adds a path, written without its context (e.g. "get/board-list"). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) {
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            Route route = routes.get(request.path);
            if (route == null && request.path.contains("files/")) {
                route = routes.get("files/");
            }
            Object reply = route == null ? null : route.handle(request);
            byte[] body;
            String type;
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = "application/octet-stream";
            } else if (reply == null) {
                body = ("No such path: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                type = reply instanceof String ? (((String) reply).startsWith("<!DOCTYPE html") ? "text/html" : "text/plain") : "application/json";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    public static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The usual reply: {error:false, result:...}. */
    public static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("error", false).put("result", result);
    }

    public static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("error", true).put("message", message);
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

}
