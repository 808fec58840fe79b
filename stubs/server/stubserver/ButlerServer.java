// Part of the in-memory replacement of the app's backend (which cannot be had): the HTTP server on
// 127.0.0.1. POST /SRGJ/<area>/<name> (form fields, UTF-8) goes to the handler registered for "<area>/<name>"
// and is answered with its JSON (HTTP 200); GET /SRGJ/files/<name> serves the stored files.
// Start: java -cp <classes>:fastjson.jar stubserver.ButlerServer [port]   (default 8080)
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ButlerServer {

    public interface Handler {
        JSONObject handle(Map<String, String> form) throws Exception;
    }

    private static final String PREFIX = "/SRGJ/";

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private HttpServer server;
    private Store store;

    public static ButlerServer start(int port) throws IOException {
        final ButlerServer s = new ButlerServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.store = new Store("http://127.0.0.1:" + s.server.getAddress().getPort() + PREFIX);
        UserApi.register(s, s.store);
        TaskApi.register(s, s.store);
        ShopApi.register(s, s.store);
        s.server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.serve(exchange);
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "butler-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.server.setExecutor(executor);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ButlerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    public Store store() {
        return store;
    }

    /** http://127.0.0.1:PORT/SRGJ/ */
    public String baseUrl() {
        return store.baseUrl;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.startsWith("files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring("files/".length()));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(exchange, 200, type == null ? "application/octet-stream" : type, file);
                }
                return;
            }
            Handler h = handlers.get(path);
            if (!method.equals("POST") || h == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            JSONObject answer;
            try {
                synchronized (store) {
                    answer = h.handle(form);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // every answer closes its connection, so no client reuses a pooled one
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded; names are taken literally ("task.memberid"). */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
