// Stand-in for the app's backend: a small in-memory HTTP server (JDK HttpServer + Gson) that answers the app's
// requests with the {"rcode","rmsg","data"} envelope. Tests start it in-process on loopback; `main` runs it standalone.
package com.dormerio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final int OK = 10000;
    public static final int TOKEN_EXPIRED = 300211;
    public static final int ACCOUNT_DISABLED = 434430;
    static final String AFFIX_FILE = "/affix/file/";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An API endpoint: returns the envelope's data (null, a JsonElement or any object Gson can write). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A web page (GET, shown in the app's WebView): returns HTML. */
    public interface Page {
        String render(Req r) throws Exception;
    }

    /** An outside service's endpoint (e.g. the OCR client's recognition service): returns its own reply body (JSON
     *  text), sent as it is, without the envelope. */
    public interface Service {
        String answer(Req r) throws Exception;
    }

    /** A refused request: answered as {"rcode":rcode,"rmsg":message,"data":data} (data mostly null). */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int rcode;
        public final transient Object data;

        public Fail(int rcode, String rmsg) {
            this(rcode, rmsg, null);
        }

        public Fail(int rcode, String rmsg, Object data) {
            super(rmsg);
            this.rcode = rcode;
            this.data = data;
        }
    }

    /** An uploaded file of a multipart request. */
    public static class Part {
        public final String fileName, contentType;
        public final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: form fields (query string and body), uploaded files, and the caller found by its token. */
    public class Req {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();
        /** The raw request body (a JSON body is not read as form fields). */
        public byte[] body = new byte[0];

        /** A field that must be present and not empty. */
        public String str(String name) {
            String v = fields.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(40001, "缺少参数 " + name);
            return v.trim();
        }

        /** A field that may be absent (then null). */
        public String opt(String name) {
            return fields.get(name);
        }

        public int integer(String name) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                throw new Fail(40001, "参数格式错误 " + name);
            }
        }

        /** A list of ids sent as a JSON array ("[1,2]"); empty when absent. */
        public List<Integer> ints(String name) {
            List<Integer> list = new ArrayList<>();
            String json = fields.get(name);
            if (json == null || json.trim().isEmpty()) return list;
            try {
                for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) list.add(e.getAsInt());
            } catch (RuntimeException e) {
                throw new Fail(40001, "参数格式错误 " + name);
            }
            return list;
        }

        /** Page pageNum (from 1) of pageSize items; past the end an empty list. */
        public <T> List<T> page(List<T> all) {
            int num = Math.max(1, integer("pageNum")), size = Math.max(1, integer("pageSize"));
            int from = Math.min(all.size(), (num - 1) * size);
            return all.subList(from, Math.min(all.size(), from + size));
        }

        /** The logged-in member of this request's token (form field `key`, or `token`). */
        public Store.Member me() {
            String token = fields.containsKey("key") ? fields.get("key") : fields.get("token");
            Store.Member m = token == null ? null : store.byToken(token);
            if (m == null) throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
            if (m.isDisable == 1) throw new Fail(ACCOUNT_DISABLED, "您的账号已被禁用，请联系客服");
            return m;
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() {
        MemberApi.register(this);
        AffixApi.register(this);
        CommunityApi.register(this);
        AgentApi.register(this);
        BillApi.register(this);
        TelecomApi.register(this);
        AcApi.register(this);
        RecordApi.register(this);
        RentApi.register(this);
        RenterBillApi.register(this);
        AuthApi.register(this);
        OcrApi.register(this);
    }

    /** Registers (or replaces) the handler of an API path, e.g. "/member/loginAccount". */
    public void on(String path, Handler h) {
        api.put(path, h);
    }

    /** Registers (or replaces) a web page path, e.g. "/misc/protocol". */
    public void page(String path, Page p) {
        pages.put(path, p);
    }

    /** Registers an outside service's path, e.g. "/rt/ws/v1/ocr/idcard/recg". */
    public void service(String path, Service s) {
        services.put(path, s);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port (see getPort()). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        System.out.println("[stub-server] listening on " + s.getBaseUrl());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Base URL without trailing slash, the form the app's backend host setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The URL at which an uploaded file is served back. */
    public String affixUrl(int affixID) {
        return getBaseUrl() + AFFIX_FILE + affixID;
    }

    /** The uploaded file of an affix id (a number, as the app sends it), or null. */
    public Store.Affix affix(String affixID) {
        try {
            return store.affixes.get(Integer.parseInt(affixID.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The latest SMS code sent to this phone (any purpose), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** Creates an agent account (no endpoint creates agents): phone, MD5 hex of the password. Returns memberID. */
    public int addAgent(String phone, String md5Pwd) {
        synchronized (store) {
            return store.addAgent(phone, md5Pwd).memberID;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Req r = new Req();
        int rcode = OK;
        String rmsg = "success";
        Object data = null;
        try {
            parseForm(ex.getRequestURI().getRawQuery(), r.fields);
            parseBody(ex, r);
            if (path.startsWith(AFFIX_FILE)) {
                Store.Affix a;
                synchronized (store) {
                    a = affix(path.substring(AFFIX_FILE.length()));
                }
                if (a == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, a.contentType == null ? "application/octet-stream" : a.contentType, a.bytes);
                log(ex, path, a == null ? "404" : "file");
                return;
            }
            Page page = pages.get(path);
            if (page != null) {
                String html;
                synchronized (store) {
                    html = page.render(r);
                }
                send(ex, 200, "text/html; charset=utf-8", html);
                log(ex, path, "page");
                return;
            }
            Service service = services.get(path);
            if (service != null) {
                send(ex, 200, "application/json; charset=utf-8", service.answer(r));  // works outside the store's lock
                log(ex, path, "service");
                return;
            }
            Handler h = api.get(path);
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", envelope(40404, "接口不存在: " + path, null));
                log(ex, path, "40404");
                return;
            }
            synchronized (store) {
                data = h.handle(r);
            }
        } catch (Fail f) {
            rcode = f.rcode;
            rmsg = f.getMessage();
            data = f.data;
        } catch (Exception e) {
            e.printStackTrace();
            rcode = 50000;
            rmsg = "服务器内部错误";
            data = null;
        }
        send(ex, 200, "application/json; charset=utf-8", envelope(rcode, rmsg, data));
        log(ex, path, rcode + (rcode == OK ? "" : " " + rmsg));
    }

    private static void log(HttpExchange ex, String path, String result) {
        System.out.println("[HTTP] " + ex.getRequestMethod() + " " + path + " -> " + result);
    }

    static String envelope(int rcode, String rmsg, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("rcode", rcode);
        env.addProperty("rmsg", rmsg);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(env);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Builds a JSON object from name/value pairs; values are JsonElements or anything Gson writes (null = null). */
    public static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            o.add((String) nameValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    // ---- request parsing: query string, x-www-form-urlencoded and multipart/form-data bodies ----

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        r.body = body;
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("application/json")) return;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!b.find()) throw new Fail(40001, "multipart 缺少 boundary");
            parseMultipart(body, b.group(1), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^Content-Type:\\s*(.+?)\\s*$");

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;  // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int he = indexOf(body, headEnd, start);
            if (next < 0 || he < 0 || he > next) break;
            String headers = new String(body, start, he - start, StandardCharsets.UTF_8);
            int dataStart = he + 4, dataEnd = Math.max(dataStart, next - 2);  // CRLF before the next delimiter
            Matcher name = NAME.matcher(headers), file = FILE_NAME.matcher(headers), ct = PART_TYPE.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), new Part(file.group(1), ct.find() ? ct.group(1) : null,
                            Arrays.copyOfRange(body, dataStart, dataEnd)));
                } else {
                    r.fields.put(name.group(1), new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Standalone: java ... com.dormerio.stubserver.StubServer [port] [--agent phone:password]
     * (port defaults to 18080; --agent creates an agent account, whose password is stored as its MD5 hex).
     */
    public static void main(String[] args) throws Exception {
        int port = 18080;
        String agent = null;
        for (int i = 0; i < args.length; i++) {
            if ("--agent".equals(args[i]) && i + 1 < args.length) agent = args[++i];
            else port = Integer.parseInt(args[i]);
        }
        StubServer s = start(port);
        if (agent != null) {
            int colon = agent.indexOf(':');
            String phone = agent.substring(0, colon);
            s.addAgent(phone, Store.md5(agent.substring(colon + 1)));
            System.out.println("[stub-server] agent account " + phone);
        }
    }
}
