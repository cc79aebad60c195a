/*
 * Stand-in for the servers the app talks to and that can't be had here: the app's own API server
 * (ApiService) and the web sites its parsers read, search engines and novel sites (WebSites). One
 * HTTP server on this machine serves both. The app reaches it through two settings: "eggyolk.api"
 * (its URL) for the API, and "eggyolk.web" (the same URL) for the web, which the app then asks for
 * https://host/path as /web/https/host/path. Every answer is computed from the request and from the
 * server's own small store (Library, the accounts and records in ApiService).
 *
 * Tests and the start command start it themselves. Alone, after mvn -B test-compile:
 *   java -cp app/target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar com.standin.server.StandInServer [PORT]
 */
package com.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static StandInServer running;

    public final Library library = new Library();
    public final WebSites web = new WebSites(library);
    public final ApiService api = new ApiService(library, web);
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The one server of this JVM, started on a free port the first time. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) running = new StandInServer(0);
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's settings at this server. */
    public StandInServer pointAppHere() {
        System.setProperty("eggyolk.api", url());
        System.setProperty("eggyolk.web", url());
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request req = Request.of(exchange);
            if (req.path.startsWith("/web/") && web.unreachable.contains(req.path.split("/")[3])) return;
            Response resp = req.path.startsWith("/web/") ? web.serve(req) : api.serve(req);
            resp.send(exchange);
        } catch (Throwable t) {
            t.printStackTrace();
            Response.text(500, "server error: " + t).send(exchange);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url() + " (settings: -Deggyolk.api=" + s.url() + " -Deggyolk.web=" + s.url() + ")");
        Thread.currentThread().join();
    }

    /** One request: its method, path, decoded query and form parameters, headers and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        public final String remoteAddress;

        /** The request of an exchange, with its body read. */
        static Request of(HttpExchange ex) throws IOException {
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            try (InputStream in = ex.getRequestBody()) {
                return new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                        in.readAllBytes(), headers, ex.getRemoteAddress().getAddress().getHostAddress());
            }
        }

        Request(String method, String path, String rawQuery, byte[] body, Map<String, String> headers, String remoteAddress) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.body = body == null ? new byte[0] : body;
            this.remoteAddress = remoteAddress;
            headers.forEach((k, v) -> this.headers.put(k.toLowerCase(), v));
            parse(rawQuery, params);
            if (this.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parse(new String(this.body, StandardCharsets.ISO_8859_1), params);
            }
        }

        /** Parameters keep their percent-encoding until read, so each site decodes with its own charset. */
        private static void parse(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) into.put(pair.substring(0, eq), pair.substring(eq + 1));
                else if (!pair.isEmpty()) into.put(pair, "");
            }
        }

        public String param(String name) {
            return param(name, StandardCharsets.UTF_8);
        }

        public String param(String name, Charset charset) {
            String raw = params.get(name);
            return raw == null ? null : URLDecoder.decode(raw, charset);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One answer: status, content type, body and extra headers. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response html(String html) {
            return html(html, StandardCharsets.UTF_8);
        }

        public static Response html(String html, Charset charset) {
            return new Response(200, "text/html; charset=" + charset.name(), html.getBytes(charset));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return text(404, "not found");
        }

        public static Response redirect(String location) {
            Response r = new Response(302, "text/plain", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", contentType);
            // The server closes each connection once it has answered, and says so, so that no client
            // reuses one that it has closed.
            ex.getResponseHeaders().set("Connection", "close");
            headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }
}
