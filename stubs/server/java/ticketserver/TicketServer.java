// Backend server replacement (a stand-in): the in-memory HTTP server the app talks to.
package ticketserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 (default port 18086). POST routes /<group>/<method>, /shuttle/<group>/<method>
 * and /common/<group>/<method> answer {"code", "msg", "data"}; GET file routes serve uploads,
 * pages and the app package. Each area class (AccountApi, ContentApi, PlaceApi...) registers its
 * routes in areas(); state lives in one Store, whose lock every endpoint runs under.
 *
 * Alone: java -cp ... ticketserver.TicketServer [port]. Tests: start() / stop().
 */
public class TicketServer {

    public static final int DEFAULT_PORT = 18086;
    public static final String SUCCESS = "0000";
    public static final String SHUTTLE_SUCCESS = "S001";

    private static TicketServer running;

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, FileRoute> fileRoutes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public TicketServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        areas();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(executor);
    }

    // 各业务区域在此登记自己的接口
    private void areas() {
        new AccountApi(store).register(this);
        new ContentApi(store).register(this);
        new PlaceApi(store).register(this);
        new TicketApi(store).register(this);
        new PayApi(store).register(this);
        new ShuttleApi(store).register(this);
    }

    /** Registers a POST endpoint at a full path, e.g. "/user/login" or "/shuttle/city/getCarTime". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Registers a GET file route for every path under prefix, e.g. "/files/upload/" (longest prefix wins). */
    public void files(String prefix, FileRoute route) {
        fileRoutes.put(prefix, route);
    }

    public void begin() {
        http.start();
        System.out.println("[ticket-server] listening on " + store.baseUrl);
    }

    public void end() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Starts the shared server on the default port (the app's server_url), or returns the running one. */
    public static synchronized TicketServer start() throws IOException {
        if (running == null) {
            running = new TicketServer(DEFAULT_PORT);
            running.begin();
        }
        return running;
    }

    /** Stops the shared server; its state is gone, the next start() begins afresh. */
    public static synchronized void stop() {
        if (running != null) {
            running.end();
            running = null;
        }
    }

    /** Test aid: the last verification code the running server sent to phone. */
    public static synchronized String lastCode(String phone) {
        if (running == null) {
            return null;
        }
        synchronized (running.store) {
            return running.store.lastCodes.get(phone);
        }
    }

    /**
     * Test aid, the billing stand-in's bank (the app never calls it): marks an unpaid ticket order
     * (payOrderId or orderNum) or shuttle trip (orderId or orderNum) paid and issues it. False
     * when there is no such unpaid order.
     */
    public static synchronized boolean markPaid(String orderId) {
        if (running == null) {
            return false;
        }
        synchronized (running.store) {
            return running.store.markPaid(orderId);
        }
    }

    /** Test aid, standing in for the trip taking place: a paid order or shuttle trip becomes completed. */
    public static synchronized boolean markDone(String orderId) {
        if (running == null) {
            return false;
        }
        synchronized (running.store) {
            return running.store.markDone(orderId);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new TicketServer(port).begin();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String prefix = null;
            for (String p : fileRoutes.keySet()) {
                if (path.startsWith(p) && (prefix == null || p.length() > prefix.length())) {
                    prefix = p;
                }
            }
            if (prefix != null) {
                serveFile(exchange, fileRoutes.get(prefix), path.substring(prefix.length()));
                return;
            }
            Req req = new Req(exchange);
            Reply reply = answer(path, req);
            System.out.println("[ticket-server] " + path + " " + req.params + " -> " + reply.code + " " + reply.msg);
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            write(exchange, 200, bytes);
        } finally {
            exchange.close();
        }
    }

    private Reply answer(String path, Req req) {
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) {
            return new Reply("404", "接口不存在：" + path, null);
        }
        String success = path.startsWith("/shuttle/") || path.startsWith("/common/") ? SHUTTLE_SUCCESS : SUCCESS;
        try {
            Object data;
            synchronized (store) {
                data = endpoint.handle(req);
            }
            return data instanceof Reply ? (Reply) data : new Reply(success, "成功", data);
        } catch (ApiException e) {
            return new Reply(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Reply("9999", "服务器内部错误", null);
        }
    }

    private void serveFile(HttpExchange exchange, FileRoute route, String name) throws IOException {
        FileRoute.Served served;
        synchronized (store) {
            served = route.serve(name);
        }
        if (served == null) {
            write(exchange, 404, new byte[0]);
        } else {
            exchange.getResponseHeaders().set("Content-Type", served.contentType);
            write(exchange, 200, served.bytes);
        }
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
