// Part of the stand-in for the shop's API server: the HTTP server, its routes and placeholder images.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A small working stand-in for the shop's API server, on loopback only. Every answer is the
 * envelope {@code {"iRet","info","data"}} in UTF-8 JSON; {@code img/*} paths serve generated
 * solid-colour PNGs. Endpoints come from the area modules listed in {@link #AREAS}.
 */
public class ShopServer {
    /**
     * The area modules, one per line. Each is a class {@code shopserver.<name>} with
     * {@code public static void register(ShopServer s, Store store)}; a name whose class does not
     * exist yet is skipped.
     */
    private static final String[] AREAS = {
            "AccountApi",
            "GoodsApi",
            "HomeApi",
            "CartApi",
            "OrderApi",
            "AddressApi",
            "MyApi",
            "ServiceApi",
            "PropsApi",
    };

    /** Writes the answers; keeps "=" and "&" in URLs as they are. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private ShopServer(HttpServer http) {
        this.http = http;
        this.store = new Store(rootUrl());
    }

    /** Starts the server on 127.0.0.1 at the port (0 = a free port) with every area's endpoints. */
    public static ShopServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        ShopServer server = new ShopServer(http);
        for (String area : AREAS) {
            server.registerArea(area);
        }
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    private void registerArea(String area) {
        Class<?> c;
        try {
            c = Class.forName("shopserver." + area);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            Method register = c.getMethod("register", ShopServer.class, Store.class);
            register.invoke(null, this, store);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(area + " needs public static register(ShopServer, Store)", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(area + ".register failed", e.getCause());
        }
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.rootUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** URL of a placeholder image that this server draws; the name picks its colour. */
    public String imageUrl(String name) {
        return store.imageUrl(name);
    }

    /**
     * Registers an endpoint path such as "public/login" (no leading slash), for GET and POST. A
     * path can be registered once only.
     */
    public void route(String path, Handler handler) {
        if (routes.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path.substring(4)));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                sendJson(ex, 404, envelope("0", "接口不存在", null, null));
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String body = readBody(ex.getRequestBody());
            if (contentType != null && !contentType.contains("x-www-form-urlencoded")) {
                body = null;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
            Req req = new Req(ex.getRequestURI().getRawQuery(), body, headers, store);
            JsonObject answer;
            try {
                Object result;
                synchronized (store) {
                    result = handler.handle(req);
                }
                if (result instanceof Api) {
                    Api api = (Api) result;
                    answer = envelope("1", api.info, api.data, api.extra);
                } else {
                    answer = envelope("1", "成功", result, null);
                }
            } catch (ApiError e) {
                answer = envelope(e.iRet, e.info, e.data, null);
            }
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope("0", "服务器内部错误", null, null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(String iRet, String info, Object data, Map<String, Object> extra) {
        JsonObject o = new JsonObject();
        o.addProperty("iRet", iRet);
        o.addProperty("info", info == null ? "" : info);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                o.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            }
        }
        return o;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 64x64 PNG of one colour, the hue taken from the name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }
}
