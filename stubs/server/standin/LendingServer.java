/*
 * Stand-in for the lending platform's HTTP API, which can't be had here. It runs on the JDK's own
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port, and answers each path the app calls
 * as {"code":"200","msg":..,"data":..}, or with an error code and msg; the files the data names
 * (images) it serves from the data folder. It keeps in memory what the
 * app's jobs change; lists come from the data files in stubs/server/data. Started by the start
 * class and by the tests, never by the app.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LendingServer {

    /** One request as the server received it: its path below the API version, and its fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** A part of the server: answers the paths it knows, and NOT_MINE for the others. */
    public interface Part {
        Object route(String path, Map<String, String> p) throws Exception;
    }

    static final Object NOT_MINE = new Object();

    /** An answer with an error code, thrown by a route. */
    public static class Failure extends Exception {
        final String code;

        public Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final String VERSION = "v3.42/";

    private final HttpServer http;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    final Accounts accounts = new Accounts(this);
    private final List<Part> parts = new ArrayList<>();

    private LendingServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        parts.add(accounts);
        parts.add(new Home(this));
        parts.add(new Products(this));
        parts.add(new Discover(this));
        parts.add(new Money(this));
        parts.add(new Engagement(this));
        parts.add(new Web(this));
        parts.add(new Identity(this));
        parts.add(new Invest(this));
        http.createContext("/", this::handle);
        http.start();
    }

    public static LendingServer start() {
        try {
            return new LendingServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the run: the screens opened are destroyed, so that no answer reaches the next run, and the server stops. */
    public void stop() {
        Host.closeAll();
        http.stop(0);
    }

    /** The address the standby answer names: the app appends the API version and path to it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The init data the app stores, with server_json pointing at this server's standby answer. */
    public String initData() {
        return data("init.json").replace("SERVER/", url());
    }

    /** Adds a registered user with the given status (as Accounts.User.status: 3 is an opened account). */
    public void addUser(String phone, String password, String status) {
        accounts.add(phone, password).status = status;
    }

    /** One part of the server, for a test that seeds or reads its state through the part's public methods. */
    public <T extends Part> T part(Class<T> type) {
        for (Part part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** The last request made to a path, or null. */
    public Request last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    static String data(String name) {
        try (InputStream in = LendingServer.class.getResourceAsStream("/standin/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(parse("application/x-www-form-urlencoded", query.getBytes(StandardCharsets.UTF_8)));
        }
        byte[] file = file(path);
        path = file == null && path.startsWith(VERSION) ? path.substring(VERSION.length()) : path;
        requests.add(new Request(path, params));
        String answer = file != null ? null : path.equals("server/server.json")
                ? object("status", "1", "server", url()).toString() : answer(path, params).toString();
        byte[] bytes = answer == null ? file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? URLConnection.guessContentTypeFromName(path) : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A file of the data folder the app fetches by its path, such as the images the data names (img/...): its bytes,
     * the placeholder image for an image the folder lacks, or null for the API's paths.
     */
    private static byte[] file(String path) throws IOException {
        String type = URLConnection.guessContentTypeFromName(path);
        if (type == null || type.endsWith("/json")) {
            return null;
        }
        InputStream in = LendingServer.class.getResourceAsStream("/standin/" + path);
        try (InputStream found = in != null || !type.startsWith("image/") ? in : LendingServer.class.getResourceAsStream("/standin/img/placeholder.png")) {
            return found == null ? null : found.readAllBytes();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        try {
            Object data = route(path, p);
            return object("code", "200", "msg", "请求成功", "data", data == null ? new JSONObject() : data);
        } catch (Failure f) {
            return object("code", f.code, "msg", f.getMessage());
        } catch (Exception e) {
            return object("code", "500", "msg", "服务器错误：" + e);
        }
    }

    /** A JSON object of the given keys and values. */
    static JSONObject object(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** Every path the app calls, by the name in UrlFinal. */
    Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "init":
                return new JSONObject(initData()).getJSONObject("data");
            default:
                for (Part part : parts) {
                    Object data = part.route(path, p);
                    if (data != NOT_MINE) {
                        return data;
                    }
                }
                throw new Failure("404", "未知接口：" + path);
        }
    }

    static JSONArray array(String dataFile) throws JSONException {
        return new JSONArray(data(dataFile));
    }

    static Map<String, String> parse(String type, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4);
                params.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
