package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the school server that the app talks to (it can't be had here). Listens on this
 * machine only, on the port of R.string.Link / R.string.Image_url, and answers each endpoint
 * (Link + file.php) from an in-memory store seeded from stubs/server/seed.json. Uploaded files are
 * kept and served back under /uploads/schools/&lt;school_id&gt;/&lt;name&gt;, as Image_url builds them.
 *
 * Start it alone: see README.md. Tests start it in-process with {@link #start(int)}.
 */
public class SchoolServer {
    public static final int PORT = 8089;
    static final String API = "/schoolapp-updated/";
    static final String FILES = "/uploads/schools/";

    /** One endpoint: reads the request's fields and returns the reply object. */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private SchoolServer(int port, Store store) throws IOException {
        this.store = store;
        SignIn.register(this);
        Catalog.register(this);
        Appointments.register(this);
        Support.register(this);
        LessonPlans.register(this);
        Notifications.register(this);
        Circulars.register(this);
        Driver.register(this);
        Fees.register(this);
        Events.register(this);
        Discipline.register(this);
        Dashboard.register(this);
        DigitalContent.register(this);
        Homework.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(API, this::answer);
        http.createContext(FILES, this::serveFile);
        http.start();
    }

    public static SchoolServer start(int port) throws Exception {
        return new SchoolServer(port, Store.seeded(new File("stubs/server/seed.json")));
    }

    void on(String file, Endpoint endpoint) {
        endpoints.put(file, endpoint);
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring(API.length());
        Endpoint endpoint = endpoints.get(file);
        byte[] reply;
        int code = 200;
        try {
            if (endpoint == null) {
                code = 404;
                reply = ("no such endpoint: " + file).getBytes(StandardCharsets.UTF_8);
            } else {
                Request request = Request.read(exchange);
                JSONObject body;
                synchronized (store) {
                    body = endpoint.handle(request);
                }
                System.out.println("[school server] " + file + " " + request + " -> " + body);
                reply = body.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, code, reply);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        File file = new File(store.uploads, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("School server stand-in on http://localhost:" + port + API);
    }
}
