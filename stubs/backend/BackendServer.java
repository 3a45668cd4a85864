// Backend replacement (stand-in for the app's web backend): the HTTP and websocket server (NanoHTTPD), routing, uploads and site pages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * Stand-in for the app's web backend, on 127.0.0.1: the JSON API under /api/, the chat websocket at
 * /ws/connect/ (pushes {"comment": ...} to the partner of a direct message), uploaded and generated
 * images under /media/, and plain HTML for the site pages the web views open. State lives in a
 * {@link Store} seeded from backend/seed.json. Start it with {@link #start(int)}.
 */
public final class BackendServer {

    /** A route's handler: returns a JsonObject (sent as JSON), a String (sent as HTML) or a Response. */
    interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            String path = trim(template.split("\\?")[0]);
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    /** A failed request: sent as the HTTP status with {"error", "error_description"}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** One parsed request: query and form fields together, uploaded files, path variables, the user. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> headers;
        final Integer uid;

        Req(String method, String path, Map<String, String> headers, Integer uid) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.uid = uid;
        }

        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String s(String key, String def) {
            return s(key).isEmpty() ? def : s(key);
        }

        int i(String key, int def) {
            try {
                return (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean b(String key) {
            String v = s(key).toLowerCase();
            return v.equals("true") || v.equals("1") || v.equals("on") || v.equals("yes");
        }

        boolean has(String key) {
            return !s(key).isEmpty();
        }

        String v(String name) {
            String v = vars.get(name);
            return v == null ? "" : v;
        }

        /** The signed-in user's uid; 401 without a valid token. */
        int me() {
            if (uid == null) throw new ApiError(401, "not_authenticated", "Authentication credentials were not provided.");
            return uid;
        }

        String required(String key) {
            if (!has(key)) throw new ApiError(400, "invalid_request", "Missing parameter: " + key);
            return s(key);
        }
    }

    /** A websocket of a signed-in user; frames only go from the server to the app. */
    private final class ChatSocket extends NanoWSD.WebSocket {
        final int uid;

        ChatSocket(NanoHTTPD.IHTTPSession handshake, int uid) {
            super(handshake);
            this.uid = uid;
        }

        @Override
        protected void onOpen() {
            sockets.computeIfAbsent(uid, k -> new CopyOnWriteArraySet<>()).add(this);
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            Set<ChatSocket> set = sockets.get(uid);
            if (set != null) set.remove(this);
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame message) {
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            onClose(null, null, false);
        }
    }

    final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final Map<Integer, Set<ChatSocket>> sockets = new ConcurrentHashMap<>();
    private final ShopRoutes shop;
    private final Engine engine;

    private BackendServer(int port) {
        engine = new Engine(port);
        new AccountRoutes(this);
        shop = new ShopRoutes(this);
        new SocialRoutes(this);
        new BagRoutes(this);
    }

    /** Starts a server on the port (0 = a free port), seeded and ready for requests. */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer(port);
        synchronized (server.store) {
            try {
                server.engine.start(0, true);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.store.load(server.baseUrl());
        }
        return server;
    }

    /** The base URL the app uses, e.g. "http://127.0.0.1:8765". */
    public String baseUrl() {
        return "http://127.0.0.1:" + engine.getListeningPort();
    }

    /** Stops the server and closes its connections. */
    public void stop() {
        engine.stop();
    }

    /** Starts on the port given (default 8765), prints the base URL and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    ShopRoutes shop() {
        return shop;
    }

    void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Sends a text frame to every open socket of a user. */
    void push(int uid, JsonObject message) {
        Set<ChatSocket> set = sockets.get(uid);
        if (set == null) return;
        for (ChatSocket socket : set) {
            try {
                socket.send(message.toString());
            } catch (IOException e) {
                set.remove(socket);
            }
        }
    }

    // ---- serving ------------------------------------------------------------------------------

    /** The NanoHTTPD server: websocket upgrades at /ws/connect/, everything else through the routes. */
    private final class Engine extends NanoWSD {
        Engine(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session)) {
                if (!trim(session.getUri()).equals("/ws/connect")) return error(new ApiError(404, "not_found", "No websocket here."));
                synchronized (store) {
                    if (store.uidForAuth(session.getHeaders().get("authorization")) == null) {
                        return error(new ApiError(401, "not_authenticated", "Authentication credentials were not provided."));
                    }
                }
            }
            return super.serve(session);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            synchronized (store) {
                return new ChatSocket(handshake, store.uidForAuth(handshake.getHeaders().get("authorization")));
            }
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            try {
                synchronized (store) {
                    Req r = parse(session);
                    Object out = dispatch(r);
                    if (out instanceof Response) return (Response) out;
                    if (out instanceof String) return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", (String) out);
                    return json(Response.Status.OK, out == null ? Store.obj("result", "success") : (JsonElement) out);
                }
            } catch (ApiError e) {
                return error(e);
            } catch (NumberFormatException e) {
                return error(new ApiError(400, "invalid_request", "Not a number: " + e.getMessage()));
            } catch (Exception e) {
                return error(new ApiError(500, "server_error", String.valueOf(e)));
            }
        }

        private Object dispatch(Req r) throws IOException {
            String path = trim(r.path);
            for (Route route : routes) {
                if (!route.method.equals(r.method)) continue;
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) continue;
                for (int i = 0; i < route.names.size(); i++) r.vars.put(route.names.get(i), m.group(i + 1));
                return route.handler.handle(r);
            }
            if (r.method.equals("GET") && path.startsWith("/media/")) return media(path);
            if (r.method.equals("GET") && !path.startsWith("/api/")) return Site.page(BackendServer.this, r);
            throw new ApiError(404, "not_found", "No endpoint " + r.method + " " + r.path);
        }

        private Req parse(IHTTPSession session) throws IOException {
            Req r = new Req(session.getMethod().name(), session.getUri(), session.getHeaders(),
                    store.uidForAuth(session.getHeaders().get("authorization")));
            Map<String, String> bodyFiles = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                try {
                    session.parseBody(bodyFiles);
                } catch (ResponseException e) {
                    throw new ApiError(400, "invalid_request", e.getMessage());
                }
            }
            Map<String, String> parms = session.getParms();
            r.params.putAll(parms);
            for (Map.Entry<String, String> f : bodyFiles.entrySet()) {
                if (f.getKey().equals("postData")) {
                    String body = f.getValue().trim();
                    if (body.startsWith("{")) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                            r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                        }
                    } else {
                        for (Map.Entry<String, List<String>> e : decodeParameters(body).entrySet()) {
                            if (!e.getValue().isEmpty() && e.getValue().get(0) != null) r.params.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    continue;
                }
                // A multipart part: one with a file name is a file, one without is a text field. An
                // empty part that names its content type is kept by NanoHTTPD with no file at all.
                byte[] data = f.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(f.getValue()));
                String fileName = parms.get(f.getKey());
                if (fileName == null || fileName.isEmpty()) {
                    r.params.put(f.getKey(), new String(data, StandardCharsets.UTF_8));
                } else {
                    r.files.put(f.getKey(), new Upload(fileName, data));
                    r.params.remove(f.getKey());
                }
            }
            return r;
        }
    }

    static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    static NanoHTTPD.Response json(NanoHTTPD.Response.IStatus status, JsonElement body) {
        NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", body.toString());
        res.addHeader("Cache-Control", "no-store");
        return res;
    }

    static NanoHTTPD.Response error(ApiError e) {
        NanoHTTPD.Response.IStatus status = NanoHTTPD.Response.Status.lookup(e.status);
        if (status == null) status = NanoHTTPD.Response.Status.BAD_REQUEST;
        return json(status, Store.obj("error", e.code, "error_description", e.getMessage()));
    }

    // ---- media --------------------------------------------------------------------------------

    /** Stores an uploaded file under /media/<folder>/ and returns its URL. */
    String saveMedia(String folder, Upload file) {
        String name = file.name == null ? "" : file.name;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
        String path = "/media/" + folder + "/" + java.util.UUID.randomUUID().toString().replace("-", "") + ext;
        store.media.put(path, file.data);
        return baseUrl() + path;
    }

    private NanoHTTPD.Response media(String path) {
        byte[] data = store.media.get(path);
        String mime = NanoHTTPD.getMimeTypeForFile(path);
        if (data == null) {
            data = png(path.hashCode());
            mime = "image/png";
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime == null ? "application/octet-stream" : mime, new ByteArrayInputStream(data), data.length);
    }

    /** A 16x16 PNG of one colour taken from the seed, so every seeded image path has a picture. */
    static byte[] png(int seed) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        byte red = (byte) (96 + (seed & 0x7f)), green = (byte) (96 + ((seed >> 8) & 0x7f)), blue = (byte) (96 + ((seed >> 16) & 0x7f));
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = red;
                raw[i++] = green;
                raw[i++] = blue;
            }
        }
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(head);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
