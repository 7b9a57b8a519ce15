// Stand-in for the shop's HTTP server (which can't be had), used by the tests and the start command.
// Serves the app's /Json/*.ashx handlers from catalog.json plus in-memory users, addresses and orders.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {
    private static final String[] ADDRESS_FIELDS = {"address_username", "address_mobile", "address_tel",
            "address_region", "address_info", "address_zipcode"};
    private static final String[] ADDRESS_REQUIRED = {"address_username", "address_mobile", "address_region",
            "address_info"};
    private static final String[] ORDER_FIELDS = {"pom_name", "pom_region", "pom_address", "pom_tel", "pom_zipcode",
            "pom_mobile", "pom_invoicetype", "pom_invoicetitle", "pom_invoicecontent", "pom_freightcost",
            "pom_comments", "pom_requiredate"};
    private static final String[] ORDER_LIST_FIELDS = {"user_id", "pom_id", "pom_number", "pom_qty",
            "pom_totalamount", "pom_createdate", "pom_paidstatus", "pom_carrier", "pom_deliverynumber",
            "pom_deliverystatus"};
    private static byte[] placeholder;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JSONObject catalog;
    private final List<JSONObject> goods = new ArrayList<JSONObject>();
    private final Map<String, String[]> users = new HashMap<String, String[]>(); // name -> {user_id, password}
    private final Map<String, String> checkcodes = new HashMap<String, String>(); // mobile -> last code
    private final List<JSONObject> addresses = new ArrayList<JSONObject>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final Random random = new Random();
    private int nextUserId = 1, nextAddressId = 1, nextOrderId = 1;

    private ShopServer(int port) throws IOException, JSONException {
        InputStream in = ShopServer.class.getResourceAsStream("/catalog.json");
        if (in == null) throw new IOException("catalog.json is not on the class path");
        try {
            catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        Map<String, String> subNames = new HashMap<String, String>();
        JSONArray roots = (JSONArray) catalog.get("gsroot");
        for (int i = 0; i < roots.length(); i++) {
            JSONArray subs = (JSONArray) ((JSONObject) roots.get(i)).get("gssub");
            for (int j = 0; j < subs.length(); j++) {
                JSONObject sub = (JSONObject) subs.get(j);
                subNames.put(str(sub, "sub_id"), str(sub, "sub_name"));
            }
        }
        JSONArray all = (JSONArray) catalog.get("goods");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = (JSONObject) all.get(i);
            String subName = subNames.get(str(g, "sub_id"));
            g.put("sub_name", subName == null ? "" : subName);
            goods.add(g);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Binds 127.0.0.1:port with fresh state from the catalog. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("shop server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if ("GET".equals(ex.getRequestMethod())
                    && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".gif"))) {
                send(ex, 200, "image/png", placeholder());
                return;
            }
            JSONObject reply = null;
            if (path.startsWith("/json/")) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                synchronized (this) {
                    reply = answer(path.substring("/json/".length()), q);
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String handler, Map<String, String> q) throws JSONException {
        switch (handler) {
            case "jsonstart.ashx": {
                JSONObject r = new JSONObject();
                for (String k : new String[] {"gsroot", "news", "brand", "discount", "appversion", "ad"}) {
                    r.put(k, catalog.get(k));
                }
                return r;
            }
            case "jsonnews_list.ashx":
                return new JSONObject().put("news", catalog.get("news"));
            case "jsongoods_list.ashx":
            case "jsongoods_list_brand.ashx":
                return goodsList(q, handler.equals("jsongoods_list_brand.ashx"));
            case "jsongoods_search.ashx": {
                String name = q.get("goods_name");
                List<JSONObject> hits = new ArrayList<JSONObject>();
                for (JSONObject g : goods) {
                    if (has(name) && str(g, "goods_name").toLowerCase(Locale.ROOT)
                            .contains(name.trim().toLowerCase(Locale.ROOT))) hits.add(g);
                }
                return hits.isEmpty() ? obj("exec_result", "0") : new JSONObject().put("goods", array(hits));
            }
            case "getcheckcode.ashx": {
                String mobile = q.get("mobile");
                if (!has(mobile)) return obj("status", "0", "checkcode", "");
                String code = String.format("%06d", random.nextInt(1000000));
                checkcodes.put(mobile, code);
                return obj("status", "1", "checkcode", code);
            }
            case "jsonuser_register.ashx": {
                String name = q.get("user_name"), pswd = q.get("user_pswd");
                if (!has(name) || !has(pswd)) return obj("exec_result", "9");
                if (users.containsKey(name)) return obj("exec_result", "0");
                users.put(name, new String[] {String.valueOf(nextUserId++), pswd});
                return obj("exec_result", "1");
            }
            case "jsonuser_login.ashx": {
                String name = q.get("user_name"), pswd = q.get("user_pswd");
                if (!has(name) || !has(pswd)) return obj("exec_result", "9");
                String[] user = users.get(name);
                if (user == null || !user[1].equals(pswd)) return obj("exec_result", "0");
                return obj("exec_result", "1", "user_id", user[0]);
            }
            case "jsonuser_getpassword.ashx": {
                String name = q.get("user_name");
                if (!has(name)) return obj("reg_result", "9");
                String[] user = users.get(name);
                return user == null ? obj("reg_result", "0") : obj("user_name", name, "user_pswd", user[1]);
            }
            case "jsonuser_updatepassword.ashx": {
                String name = q.get("user_name"), pswd = q.get("user_pswd");
                if (!has(name) || !has(pswd)) return obj("exec_result", "9");
                String[] user = users.get(name);
                if (user == null) return obj("exec_result", "0");
                user[1] = pswd;
                return obj("exec_result", "1");
            }
            case "jsonuser_address.ashx":
                return address(q);
            case "jsonorder_generate.ashx":
                return generateOrder(q.get("po"));
            case "jsonorder_refresh.ashx": {
                JSONArray list = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    if (!str(o, "user_id").equals(q.get("user_id"))) continue;
                    JSONObject row = new JSONObject();
                    for (String k : ORDER_LIST_FIELDS) row.put(k, o.get(k));
                    list.put(row);
                }
                return new JSONObject().put("order", list);
            }
            case "jsonorder_info.ashx": {
                JSONArray list = new JSONArray();
                for (JSONObject o : orders) {
                    if (str(o, "user_id").equals(q.get("user_id")) && str(o, "pom_number").equals(q.get("pom_number"))) {
                        list.put(o);
                    }
                }
                return new JSONObject().put("order_info", list);
            }
            case "jsonorder_cancel.ashx":
                for (JSONObject o : orders) {
                    if (str(o, "pom_id").equals(q.get("pom_id"))) {
                        orders.remove(o);
                        return obj("exec_result", "1");
                    }
                }
                return obj("exec_result", "0");
            default:
                return null;
        }
    }

    private JSONObject goodsList(Map<String, String> q, boolean byBrand) throws JSONException {
        boolean promotionOnly = !byBrand && "1".equals(q.get("goods_promotion"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject g : goods) {
            if (str(g, byBrand ? "goods_brand" : "sub_id").equals(q.get("sub_id"))
                    && (!promotionOnly || "1".equals(str(g, "goods_promotion")))) hits.add(g);
        }
        final String key = "goods_salesprice".equals(q.get("orderMethod")) ? "goods_salesprice" : "goods_order";
        hits.sort((a, b) -> new BigDecimal(str(a, key)).compareTo(new BigDecimal(str(b, key))));
        return new JSONObject().put("goods", array(hits));
    }

    private JSONObject address(Map<String, String> q) throws JSONException {
        String op = String.valueOf(q.get("opMethod")), userId = q.get("user_id");
        if (!has(userId)) return obj("exec_result", "9");
        List<JSONObject> mine = addressesOf(userId);
        JSONObject found = null;
        for (JSONObject a : mine) {
            if (str(a, "address_id").equals(q.get("address_id"))) found = a;
        }
        if (op.equals("View")) return new JSONObject().put("address", array(mine));
        if (!op.equals("Add") && !op.equals("Edit") && !op.equals("Del") && !op.equals("setDefault")) {
            return obj("exec_result", "9");
        }
        if (!op.equals("Add") && found == null) return obj("exec_result", "0");
        boolean makeDefault = "1".equals(q.get("address_attribute"));
        if (op.equals("Add") || op.equals("Edit")) {
            for (String k : ADDRESS_REQUIRED) {
                if (!has(q.get(k))) return obj("exec_result", "9");
            }
            if (found == null) {
                found = obj("address_id", String.valueOf(nextAddressId++), "user_id", userId);
                addresses.add(found);
            }
            for (String k : ADDRESS_FIELDS) found.put(k, has(q.get(k)) ? q.get(k) : "");
            found.put("address_attribute", makeDefault ? "1" : "0");
            fixDefault(userId, makeDefault ? found : null, found);
        } else if (op.equals("Del")) {
            addresses.remove(found);
            fixDefault(userId, null, null);
        } else {
            fixDefault(userId, found, null);
        }
        return obj("exec_result", "1");
    }

    /** Leaves exactly one default address for the user: chosen if given, else the one there is, else the first (not avoid). */
    private void fixDefault(String userId, JSONObject chosen, JSONObject avoid) throws JSONException {
        List<JSONObject> mine = addressesOf(userId);
        JSONObject keep = chosen;
        for (JSONObject a : mine) {
            if (keep == null && "1".equals(str(a, "address_attribute"))) keep = a;
        }
        if (keep == null && !mine.isEmpty()) {
            keep = mine.get(0) == avoid && mine.size() > 1 ? mine.get(1) : mine.get(0);
        }
        for (JSONObject a : mine) a.put("address_attribute", a == keep ? "1" : "0");
    }

    private List<JSONObject> addressesOf(String userId) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject a : addresses) {
            if (str(a, "user_id").equals(userId)) mine.add(a);
        }
        return mine;
    }

    private JSONObject generateOrder(String po) throws JSONException {
        JSONObject failed = obj("order_result", "0");
        JSONObject master, order = new JSONObject();
        JSONArray details, rows = new JSONArray();
        if (!has(po)) return failed;
        try {
            JSONObject root = new JSONObject(po);
            master = (JSONObject) ((JSONArray) root.get("po_master")).get(0);
            details = (JSONArray) root.get("po_detail");
        } catch (JSONException | ClassCastException e) {
            return failed;
        }
        String userId = str(master, "user_id");
        if (!has(userId) || !has(str(master, "pom_name")) || details.length() == 0) return failed;
        BigDecimal total = BigDecimal.ZERO;
        int qtySum = 0;
        for (int i = 0; i < details.length(); i++) {
            if (!(details.opt(i) instanceof JSONObject)) return failed;
            JSONObject d = (JSONObject) details.get(i);
            String goodsId = str(d, "goods_id");
            int qty;
            BigDecimal price;
            try {
                qty = new BigDecimal(str(d, "pod_qty").trim()).intValueExact();
                price = new BigDecimal(str(d, "pod_price").trim());
            } catch (ArithmeticException | NumberFormatException e) {
                return failed;
            }
            if (!has(goodsId) || qty <= 0 || price.signum() < 0) return failed;
            JSONObject g = null;
            for (JSONObject c : goods) {
                if (str(c, "goods_id").equals(goodsId)) g = c;
            }
            if (g == null) return failed; // the shop has no such goods
            BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
            rows.put(obj("goods_id", goodsId, "goods_name", str(g, "goods_name"),
                    "goods_smallimage", str(g, "goods_smallimage"), "pod_qty", String.valueOf(qty),
                    "pod_price", money(price), "pod_amount", money(amount)));
            total = total.add(amount);
            qtySum += qty;
        }
        for (java.util.Iterator<?> it = master.keys(); it.hasNext();) {
            String k = (String) it.next();
            order.put(k, str(master, k));
        }
        for (String k : ORDER_FIELDS) {
            if (!order.has(k)) order.put(k, "");
        }
        String[] region = str(order, "pom_region").trim().split("\\s+");
        int pomId = nextOrderId++;
        Date now = new Date();
        order.put("pom_id", String.valueOf(pomId))
                .put("pom_number", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", pomId))
                .put("pom_qty", String.valueOf(qtySum))
                .put("pom_totalamount", money(total))
                .put("pom_createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
                .put("pom_paidstatus", "0").put("pom_deliverystatus", "0")
                .put("pom_carrier", "").put("pom_deliverynumber", "")
                .put("pom_city", region[0] + (region.length > 1 ? region[1] : ""))
                .put("pom_area", region.length > 2 ? region[2] : "")
                .put("goods_info", rows);
        orders.add(order);
        return obj("pom_number", str(order, "pom_number"), "pom_totalamount", str(order, "pom_totalamount"));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The value as text; "" when absent or JSON null. */
    private static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    private static boolean has(String v) {
        return v != null && !v.trim().isEmpty() && !v.equals("null");
    }

    private static JSONObject obj(String... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONArray array(List<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        return a;
    }

    /** Splits the raw query and URL-decodes each name and value once (UTF-8, + is a space). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) q.put(decode(part), "");
            else q.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && hi >= 0 && lo >= 0) {
                bytes.write(hi * 16 + lo);
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else if (c < 0x100) {
                bytes.write(c); // the request line arrives byte by byte
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) image.setRGB(x, y, 0xCCCCCC);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
