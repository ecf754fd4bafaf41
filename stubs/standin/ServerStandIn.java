/* Stand-in for the company server (sign-in api/Login, api/GetMapUserName, api/CheckSAPStatus, the web API
 * HMP_005/api/<Action>) and for the ERP behind its gateway (POST api/SAPCall?token=...). Serves
 * 127.0.0.1:18888 from data.json beside this file; tests call start()/stop(), a run calls main. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class ServerStandIn {
    public static final int PORT = 18888;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Handler> ERP = new TreeMap<>(), WEB = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private static final String SERVER = "standin.server";
    private static Data data;
    private static long seq;
    private static final Object LOCK = new Object(); // the data: requests run one at a time on the server's thread

    /** Answers the envelope's Result; throwing Fail (or anything else) answers Tag "0" with a message. */
    public interface Handler { Object call(Call c) throws Exception; }

    public static final class Fail extends RuntimeException {
        public Fail(String message) { super(message); }
    }

    /** A web answer that also tells the user something: Tag "1", Message message, Result result. */
    public static final class Said {
        final Object result;
        final String message;
        public Said(Object result, String message) { this.result = result; this.message = message; }
    }

    /** A signed-in user of data.json. */
    public static final class User {
        public String UserName, Password, RealName, Burks, Werks, MobileNum, Token;
        public Map<String, String> Mapped = new HashMap<>();
        public List<String> Menus = new ArrayList<>();
    }

    /** One request: the token's user, the query, the raw body, and for the ERP the sap/InputEntity parts. */
    public static final class Call {
        public User user;
        public Map<String, String> query = new HashMap<>();
        public String body = "";
        public byte[] raw = {};
        public String SAPName = "";
        public Map<String, String> InField = new HashMap<>();
        public Map<String, List<Map<String, String>>> InTable = new HashMap<>();
        public String[] OutField = {};
        public Map<String, String[]> OutTable = new LinkedHashMap<>();

        /** An InField value, "" when absent. */
        public String in(String name) { return InField.get(name) == null ? "" : InField.get(name); }

        /** The rows of an InTable, empty when absent. */
        public List<Map<String, String>> inTable(String name) {
            return InTable.get(name) == null ? new ArrayList<>() : InTable.get(name);
        }

        /** A query parameter (name in any case), "" when absent. */
        public String q(String name) {
            for (Map.Entry<String, String> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue();
            return "";
        }

        /** The JSON body read as the given type. */
        public <T> T body(Class<T> type) { return GSON.fromJson(body, type); }
    }

    private static final class Data {
        List<Map<String, String>> menus = new ArrayList<>();
        List<User> users = new ArrayList<>();
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
    }

    static {
        web("GetMesUserInfo", c -> row("UserName", c.user.UserName, "RealName", c.user.RealName,
                "MobileNum", c.user.MobileNum, "Burks", c.user.Burks, "Werks", c.user.Werks));
        web("GetPartInfo", c -> ok(c, row("WERKS", c.user.Werks, "REALNAME", c.user.RealName), null));
        // Each ERP family registers its handlers here, one line each: ErpXxx.register();
        ErpOutbound.register();
        ErpCollect.register();
        ErpAssets.register();
        ErpReserve.register();
        ErpStart.register();
        ErpStock.register();
        ErpInventory.register();
        ErpPs.register();
        ErpFactory.register();
        Wms.register();
        ErpSell.register();
    }

    /** Registers the ERP function SAPName (POST api/SAPCall); answer with ok/err/query. */
    public static void erp(String sapName, Handler h) { ERP.put(sapName, h); }

    /** Registers the web action HMP_005/api/<action> (any case), or, named by its path ("api/..." or another
     *  system's, e.g. the WMS's "hldzwms/..."), the open service at that path (no token); its return value is the Result. */
    public static void web(String action, Handler h) { WEB.put(action, h); }

    /** (Re)starts on 127.0.0.1:18888 with data.json loaded afresh. */
    public static synchronized void start() throws IOException {
        stop();
        try (InputStream in = ServerStandIn.class.getResourceAsStream("data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        seq = 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ServerStandIn::serve);
        server.start();
        System.getProperties().put(SERVER, server);
    }

    /** Stops the running stand-in, also one started from another class loader (a Robolectric sandbox). */
    public static synchronized void stop() {
        Object server = System.getProperties().remove(SERVER);
        if (server instanceof HttpServer) ((HttpServer) server).stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Server stand-in on http://127.0.0.1:" + PORT + "/ (Ctrl-C stops it)");
    }

    // ---- helpers for handlers ----

    /** The live rows of a data table (made empty if data.json has none); add to it to record. */
    public static List<Map<String, String>> table(String name) {
        synchronized (LOCK) { return data.tables.computeIfAbsent(name, k -> new ArrayList<>()); }
    }

    /** The rows (same objects) of a table whose columns match every non-empty filter value naming a
     *  column; numbers compare without leading zeros, as the ERP does. */
    public static List<Map<String, String>> rows(String name, Map<String, String> filter) {
        List<Map<String, String>> out = new ArrayList<>();
        next:
        for (Map<String, String> r : table(name)) {
            for (Map.Entry<String, String> f : filter.entrySet()) {
                String v = f.getValue(), have = r.get(f.getKey());
                if (v != null && !v.isEmpty() && have != null && !unpad(v).equals(unpad(have))) continue next;
            }
            out.add(r);
        }
        return out;
    }

    /** Rows as new maps holding just the given columns in that order ("" where a row lacks one). */
    public static List<Map<String, String>> project(List<Map<String, String>> rows, String[] cols) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> p = new LinkedHashMap<>();
            for (String col : cols == null ? r.keySet().toArray(new String[0]) : cols)
                p.put(col, r.get(col) == null ? "" : r.get(col));
            out.add(p);
        }
        return out;
    }

    /** ERP success: RETVAL "S" plus out; each requested OutTable (in the requested order) gets the rows
     *  given under its name in tables, projected onto its requested columns. */
    public static Map<String, Object> ok(Call c, Map<String, String> out, Map<String, List<Map<String, String>>> tables) {
        return result(c, "S", "", out, tables);
    }

    /** ERP refusal: RETVAL "E" and RETMSG message, empty tables. */
    public static Map<String, Object> err(Call c, String message) { return result(c, "E", message, null, null); }

    /** ERP look-up: each requested OutTable from the data table of the same name, filtered by InField. */
    public static Map<String, Object> query(Call c) {
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
        for (String name : c.OutTable.keySet()) tables.put(name, rows(name, c.InField));
        return ok(c, null, tables);
    }

    /** A new document number: prefix and 8 digits, counting from 1 on each start(). */
    public static String newDoc(String prefix) {
        synchronized (LOCK) { return prefix + String.format("%08d", ++seq); }
    }

    /** Records a posting in a data table, where the list and history functions find it. */
    public static Map<String, String> record(String table, Map<String, String> row) {
        synchronized (LOCK) { table(table).add(row); }
        return row;
    }

    /** A row from name, value pairs. */
    public static Map<String, String> row(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    /** The one table name to rows map that ok() takes. */
    public static Map<String, List<Map<String, String>>> only(String name, List<Map<String, String>> rows) {
        Map<String, List<Map<String, String>>> t = new HashMap<>();
        t.put(name, rows);
        return t;
    }

    /** A quantity column's value ("" or absent is 0). */
    public static double num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    /** A quantity as the ERP writes it: "12.000". */
    public static String qty(double d) {
        return String.format(Locale.ROOT, "%.3f", d);
    }

    /** A date as yyyyMMdd, comparable as text whether given as yyyy-MM-dd or yyyyMMdd. */
    public static String day(String d) {
        return d == null ? "" : d.replace("-", "");
    }

    /** The user holding this token, or null. */
    public static User user(String token) {
        for (User u : data.users) if (!token.isEmpty() && token.equals(u.Token)) return u;
        return null;
    }

    // ---- the frame ----

    private static Map<String, Object> result(Call c, String retval, String retmsg, Map<String, String> out,
                                              Map<String, List<Map<String, String>>> tables) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String f : c.OutField) fields.put(f, "");
        fields.put("RETVAL", retval);
        fields.put("RETMSG", retmsg);
        if (out != null) fields.putAll(out);
        List<List<Map<String, String>>> outTable = new ArrayList<>();
        for (Map.Entry<String, String[]> t : c.OutTable.entrySet()) {
            List<Map<String, String>> rows = tables == null ? null : tables.get(t.getKey());
            outTable.add(project(rows == null ? new ArrayList<>() : rows, t.getValue()));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("OutField", fields);
        r.put("OutTable", outTable);
        return r;
    }

    private static String unpad(String s) { return s.matches("\\d+") ? s.replaceFirst("^0+(?=.)", "") : s; }

    private static void serve(HttpExchange x) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Object result;
            synchronized (LOCK) { result = route(x); }
            env.put("Tag", "1");
            env.put("Message", result instanceof Said ? ((Said) result).message : "");
            env.put("Result", result instanceof Said ? ((Said) result).result : result);
        } catch (Exception e) {
            env.put("Tag", "0");
            env.put("Message", e instanceof Fail ? e.getMessage() : "服务器错误: " + e);
        }
        byte[] b = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static Object route(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = x.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        Call c = new Call();
        String raw = body.toString("UTF-8");
        if (path.equalsIgnoreCase("/api/SAPCall")) {
            c = GSON.fromJson(raw, Call.class);
            if (c == null) throw new Fail("请求为空");
            if (c.InField == null) c.InField = new HashMap<>();
            if (c.InTable == null) c.InTable = new HashMap<>();
            if (c.OutField == null) c.OutField = new String[0];
            if (c.OutTable == null) c.OutTable = new LinkedHashMap<>();
        }
        c.body = raw;
        c.raw = body.toByteArray();
        String query = x.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) c.query.merge(URLDecoder.decode(kv.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(kv.substring(eq + 1), "UTF-8"), (a, b) -> a.isEmpty() ? b : a);
        }
        if (path.equalsIgnoreCase("/api/Login")) return login(c);
        if (path.equalsIgnoreCase("/api/CheckSAPStatus")) return "OK";
        Handler open = path.regionMatches(true, 0, "/HMP_005/api/", 0, 13) || path.indexOf('/', 1) < 0 ? null
                : WEB.get(path.substring(1));
        if (open != null) return open.call(c); // web("api/...") services and other systems' paths: open to all
        String token = c.q("token").isEmpty() && x.getRequestHeaders().getFirst("Token") != null
                ? x.getRequestHeaders().getFirst("Token") : c.q("token");
        c.user = user(token);
        if (c.user == null) throw new Fail("登录已失效(token无效)，请重新登录");
        Handler h;
        if (path.equalsIgnoreCase("/api/GetMapUserName")) {
            String name = c.user.Mapped.get(c.q("mapSys"));
            if (name == null || name.isEmpty()) throw new Fail("未找到" + c.q("mapSys") + "映射用户，请联系管理员");
            return name;
        } else if (path.equalsIgnoreCase("/api/SAPCall")) {
            h = ERP.get(c.SAPName);
            if (h == null) throw new Fail("ERP中没有函数 " + c.SAPName);
        } else {
            h = path.regionMatches(true, 0, "/HMP_005/api/", 0, 13) ? WEB.get(path.substring(13)) : null;
            if (h == null) throw new Fail("没有此接口: " + path);
        }
        return h.call(c);
    }

    private static Map<String, Object> login(Call c) {
        Map<String, String> in = c.body.trim().isEmpty() ? new HashMap<>()
                : GSON.fromJson(c.body, new TypeToken<Map<String, String>>() { }.getType());
        String name = in.get("UserName"), password = in.get("Password");
        User u = null;
        for (User each : data.users) if (each.UserName.equalsIgnoreCase(name == null ? "" : name.trim())) u = each;
        if (u == null || password == null || password.isEmpty() || !password.equals(u.Password))
            throw new Fail("用户名或密码错误");
        List<Map<String, String>> menus = new ArrayList<>();
        for (Map<String, String> m : data.menus) if (u.Menus.contains(m.get("_menuid"))) menus.add(m);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Token", u.Token);
        r.put("_user", row("UserName", u.UserName, "RealName", u.RealName, "Burks", u.Burks));
        r.put("_menulist", menus);
        return r;
    }
}
