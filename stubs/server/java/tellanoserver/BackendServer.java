package tellanoserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend, which can't be had: a small HTTP server (JDK httpserver,
 * Gson) that keeps users, sessions, posts, follows, notifications and uploads in memory and
 * answers every endpoint the app calls under /api/ in the {"responseCode", "shortMsg",
 * "detailedMsg", "data"} shape its screens read. Reference data comes from the JSON files in
 * stubs/server/data; uploads are served back under /files/ on this server's own address.
 * Tests start it in-process on a free port; main runs it alone (see the README).
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Api mApi;
    private HttpServer mServer;

    /** @param dataDir the folder holding the reference data files (stubs/server/data) */
    public BackendServer(File dataDir) throws IOException {
        mApi = new Api(new Store(dataDir));
    }

    /** Uses stubs/server/data under the working directory (the project root). */
    public BackendServer() throws IOException {
        this(new File("stubs/server/data"));
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free port, see {@link #getPort()}. */
    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The last one-time code sent to a number ("+" ISD code and number) or e-mail, as the SMS or
     * mail would bring it; null if none was sent.
     */
    public String getCodeSentTo(String address) {
        synchronized (mApi) {
            return mApi.mStore.mCodes.get(address);
        }
    }

    /** The value for the app's API setting, e.g. "http://127.0.0.1:8080/api/". */
    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    /** Runs the server alone: {@code BackendServer [port] [dataDir]}, port 8080 by default. */
    public static void main(String[] args) throws IOException {
        BackendServer server = args.length > 1 ? new BackendServer(new File(args[1])) : new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] serving " + server.getApiUrl());
    }

    /** One parsed request: its path under /api/, parameters, uploaded files and caller. */
    static final class Call {
        String mPath;
        String mHost;
        String mToken;
        Store.User mUser;
        final Map<String, String> mParams = new HashMap<>();
        final Map<String, Store.Upload> mFiles = new LinkedHashMap<>();

        String str(String key) {
            String value = mParams.get(key);
            return value == null ? "" : value.trim();
        }

        boolean has(String key) {
            return mParams.containsKey(key);
        }

        int num(String key, int fallback) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double dbl(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The address of an uploaded file as the caller reaches this server. */
        String fileUrl(Store.Upload upload) {
            return "http://" + mHost + "/files/" + upload.mId + "/" + upload.mName;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            int api = path.indexOf("/api/");
            Call call = new Call();
            call.mPath = api < 0 ? path : path.substring(api + 5).replaceAll("/+$", "");
            String host = exchange.getRequestHeaders().getFirst("Host");
            call.mHost = host != null ? host : "127.0.0.1:" + getPort();
            // The app stores its token as "Bearer" + token, with no space, and sends it so.
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            call.mToken = token == null ? null : token.trim().replaceFirst("^Bearer\\s*", "");
            readParams(exchange, call);
            Map<String, Object> reply;
            synchronized (mApi) {
                reply = mApi.answer(call);
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            System.out.println("[backend] " + call.mPath + " " + call.mParams.keySet() + " -> " + reply.get("responseCode") + " " + reply.get("shortMsg"));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        Store.Upload upload = null;
        synchronized (mApi) {
            if (parts.length > 2 && parts[2].matches("\\d+")) {
                upload = mApi.mStore.mUploads.get(Integer.parseInt(parts[2]));
            }
        }
        if (upload == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", upload.mContentType);
        exchange.sendResponseHeaders(200, upload.mBytes.length);
        exchange.getResponseBody().write(upload.mBytes);
        exchange.close();
    }

    /**
     * Query parameters first, then the body: a JSON object (values kept as their JSON text), a
     * multipart form (text parts as parameters, parts with a file name as uploads) or a
     * url-encoded form.
     */
    private void readParams(HttpExchange exchange, Call call) throws IOException {
        readForm(exchange.getRequestURI().getRawQuery(), call);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            readMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), call);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8), call);
        } else if (body.length > 0) {
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        JsonElement value = entry.getValue();
                        call.mParams.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? "" : value.toString());
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("[backend] body is not JSON: " + e.getMessage());
            }
        }
    }

    private static void readForm(String form, Call call) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            call.mParams.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length();
            if (text.startsWith("--", headerStart)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            String content = text.substring(headerEnd + 4, next);
            String name = group(headers, "\\bname=\"([^\"]*)\"");
            if (headers.contains("filename=\"")) {
                Store.Upload upload = new Store.Upload();
                upload.mName = group(headers, "filename=\"([^\"]*)\"");
                upload.mContentType = group(headers, "(?i)content-type:\\s*([^\\r\\n;]+)").trim();
                if (upload.mContentType.isEmpty() || upload.mContentType.equals("application/octet-stream")) {
                    String guessed = URLConnection.guessContentTypeFromName(upload.mName);
                    upload.mContentType = guessed != null ? guessed : "application/octet-stream";
                }
                upload.mBytes = content.getBytes(StandardCharsets.ISO_8859_1);
                call.mFiles.put(name, upload);
            } else if (!call.mParams.containsKey(name)) {
                call.mParams.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String group(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
