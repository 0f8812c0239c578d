/*
 * Stand-in for the maker's server, which can't be had here: a small HTTP server on this machine
 * that answers the app's requests from the JSON files and media in its data folder, and keeps the
 * users and orders it is told of in memory. Replies have the shape {"code","msg","data"}.
 * Start: java -cp <the app's classpath> standin.StandInServer [port] [data folder]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    private final HttpServer mServer;
    private final File mData;
    private final JsonObject mApp;// 应用设置：价格、版本、商品
    private final Map<String, JsonObject> mUsers = new ConcurrentHashMap<>();// open_id -> 用户
    private final Map<String, JsonObject> mOrders = new ConcurrentHashMap<>();// open_id -> 订单

    private StandInServer(int port, File data) throws IOException {
        mData = data;
        mApp = read("app.json").getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static StandInServer start(int port, File data) throws IOException {
        return new StandInServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StandInServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/standin/data"));
        System.out.println("stand-in server at " + server.url());
    }

    /** 本机地址，如 http://127.0.0.1:8090 */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private JsonElement read(String name) throws IOException {
        File file = new File(mData, name);
        return file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)) : new JsonArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            switch (path) {
                case "/apps/check":
                    JsonObject info = new JsonObject();
                    for (String key : new String[]{"app_price", "is_new", "download_url"}) {
                        info.add(key, mApp.get(key));
                    }
                    reply(exchange, 200, "成功", info);
                    break;
                case "/user/login_for_huawei":
                    login(exchange, params);
                    break;
                case "/apps/check_payment":
                    JsonObject price = new JsonObject();
                    price.add("app_price", mApp.get("app_price"));
                    JsonObject paid = mOrders.get(String.valueOf(params.get("user_open_id")));
                    boolean isPaid = paid != null && paid.get("order_status").getAsInt() == 1;
                    reply(exchange, isPaid ? 200 : 201, isPaid ? "已购买" : "未购买", price);
                    break;
                case "/apps/order/operate":
                    operateOrder(exchange, params);
                    break;
                case "/ProductRecommend/picbooklist":
                    list(exchange, "picbooklist.json", "relationAppID", params);
                    break;
                case "/ProductRecommend/videolist":
                    list(exchange, "videolist.json", "relationAppID", params);
                    break;
                case "/ProductRecommend/picbookdetail":
                    list(exchange, "picbookdetail.json", "relationAlbumID", params);
                    break;
                case "/ProductRecommend/videodetail":
                    list(exchange, "videodetail.json", "relationAlbumID", params);
                    break;
                default:
                    file(exchange, path);
                    break;
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        String openId = params.get("open_id");
        if (openId == null || openId.isEmpty()) {
            reply(exchange, 400, "缺少open_id", null);
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("open_id", openId);
        user.addProperty("display_name", params.get("display_name"));
        mUsers.put(openId, user);
        reply(exchange, 200, "成功", user);
    }

    /** order_status 0 创建该用户的订单，1 把该用户的订单记为已支付 */
    private void operateOrder(HttpExchange exchange, Map<String, String> params) throws IOException {
        String openId = String.valueOf(params.get("user_open_id"));
        if (!mUsers.containsKey(openId)) {
            reply(exchange, 404, "用户不存在", null);
            return;
        }
        JsonObject order = mOrders.get(openId);
        boolean isPaid = order != null && order.get("order_status").getAsInt() == 1;
        if ("0".equals(params.get("order_status")) && !isPaid) {
            order = new JsonObject();
            order.add("product_id", mApp.get("product_id"));
            order.add("product_name", mApp.get("product_name"));
            order.add("product_price", mApp.get("app_price"));
            order.addProperty("order_status", 0);
            mOrders.put(openId, order);
        } else if (order == null) {
            reply(exchange, 404, "订单不存在", null);
            return;
        } else {
            order.addProperty("order_status", 1);
        }
        reply(exchange, 200, "成功", order);
    }

    /** 数据文件中 key 等于请求参数的条目 */
    private void list(HttpExchange exchange, String name, String key, Map<String, String> params)
            throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement item : read(name).getAsJsonArray()) {
            if (item.getAsJsonObject().get(key).getAsString().equals(params.get(key))) {
                found.add(item);
            }
        }
        if (found.size() == 0) {
            reply(exchange, 404, "暂无数据", null);
        } else {
            reply(exchange, 200, "成功", found);
        }
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        File root = new File(mData, "media").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private void reply(HttpExchange exchange, int code, String msg, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8",
                new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
