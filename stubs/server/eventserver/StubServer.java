package eventserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import au.com.welvavan.evie.Models.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the event server, which cannot be had: a small HTTP server on 127.0.0.1 that answers
 * what the app calls, computed from its state (seeded from stubs/server/data.json) and the request.
 * Files come from stubs/server/content/. Endpoints are entries of ROUTES (longest path prefix wins);
 * add one with a route(...) line in the static block, its method may live in another file here.
 */
public class StubServer
{
    /** One endpoint: returns JSONObject/JSONArray (JSON), String (HTML), Reply, or null (404). */
    public interface Route
    {
        Object handle(StubServer server, Request request) throws Exception;
    }

    public record Reply(int status, String type, byte[] body)
    {
    }

    /** A parsed request: query, form, multipart and JSON body fields all land in params. */
    public static final class Request
    {
        public String method;
        public String path;
        /** The Host header: the server as the client named it. */
        public String host;
        public final JSONObject params = new JSONObject();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        public String get(String key)
        {
            return params.optString(key, "");
        }
    }

    static final File DIR = new File(System.getProperty("user.dir"), "stubs/server");
    private static final Map<String, Route> ROUTES = new TreeMap<>();

    static
    {
        route("api/alerts", StubServer::alerts);
        route("api/scans", StubServer::scans);
        route("api/register", StubServer::register);
        route("api/sync", StubServer::sync);
        route("api/profiles", StubServer::profiles);
        route("api/upload", StubServer::upload);
        route("content/", StubServer::content);
        route("api/session/status", SessionStatus::status);
        route("api/timeline", Social::timeline);
        route("pages/achievements", Pages::achievements);
        route("pages/topic", Pages::topic);
        route("pages/conversation", Pages::conversation);
        route("pages/mapping", Pages::mapping);
        route("pages/message", Pages::message);
        route("pages/image/", Pages::image);
        route("api/feed", Feed::feed);
        route("api/feed/post", Feed::post);
        route("api/feed/delete", Feed::delete);
        route("api/notifications", Feed::notifications);
        route("projects/", Feed::image);
        route("api/vote/next", Vote::next);
        route("api/vote/answer", Vote::answer);
        route("api/leaderboard", Lists::leaderboard);
        route("api/media", Lists::media);
        route("media/", Lists::file);
    }

    public static void route(String prefix, Route route)
    {
        ROUTES.put(prefix, route);
    }

    /** The server's state, a fresh copy of data.json for every server. */
    public final JSONObject data;
    /** Every request served, in order (tests read uploads and posts from here). */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ExecutorService pool;

    StubServer() throws Exception
    {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    /** The port of the app's base URL setting, so tests and app meet. */
    public static final int PORT = URI.create(ApiUrls.baseUrl).getPort();

    public static StubServer start(int port) throws Exception
    {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.pool = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public void stop()
    {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Event server stand-in on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange)
    {
        Reply reply;
        try
        {
            Request request = parse(exchange);
            requests.add(request);
            String prefix = null;
            for (String key : ROUTES.keySet())
                if (request.path.startsWith(key) && (prefix == null || key.length() > prefix.length()))
                    prefix = key;
            Object result = null;
            if (prefix != null)
            {
                synchronized (this)
                {
                    result = ROUTES.get(prefix).handle(this, request);
                }
            }
            if (result == null)
                reply = new Reply(404, "application/json", "{\"response\":404}".getBytes(StandardCharsets.UTF_8));
            else if (result instanceof Reply)
                reply = (Reply) result;
            else
                reply = new Reply(200, result instanceof String ? "text/html; charset=utf-8" : "application/json",
                        result.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream out = exchange.getResponseBody())
        {
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            out.write(reply.body());
        }
        catch (Exception e)
        {
            // the client went away
        }
    }

    static Request parse(HttpExchange exchange) throws Exception
    {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        request.host = exchange.getRequestHeaders().getFirst("Host");
        form(request, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/form-data"))
            multipart(request, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else if (text.startsWith("{"))
        {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                request.params.put(key, json.get(key));
            }
        }
        else
            form(request, text);
        return request;
    }

    private static void form(Request request, String query) throws Exception
    {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&"))
        {
            String[] kv = pair.split("=", 2);
            request.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void multipart(Request request, byte[] body, String boundary) throws Exception
    {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0)
        {
            int headersStart = start + mark.length + 2;
            int end = indexOf(body, mark, headersStart);
            if (end < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, end - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null)
            {
                request.files.put(name, value);
                request.fileNames.put(name, fileName);
            }
            else
                request.params.put(name, new String(value, StandardCharsets.UTF_8));
            start = end;
        }
    }

    private static String attribute(String headers, String name)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The entries of data[listName] whose key is absent or equals the request's value of it. */
    JSONArray mine(String listName, Request request, String key) throws Exception
    {
        JSONArray all = data.optJSONArray(listName), result = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++)
        {
            JSONObject item = all.getJSONObject(i);
            if (!item.has(key) || item.getString(key).equals(request.get(key)))
                result.put(item);
        }
        return result;
    }

    static String now()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The project's alerts, newest id first. */
    static Object alerts(StubServer server, Request request) throws Exception
    {
        JSONArray items = server.mine("alerts", request, "projectId");
        List<JSONObject> sorted = new java.util.ArrayList<>();
        for (int i = 0; i < items.length(); i++)
            sorted.add(items.getJSONObject(i));
        sorted.sort((a, b) -> b.optInt("notificationid") - a.optInt("notificationid"));
        return new JSONObject().put("count", sorted.size()).put("items", new JSONArray(sorted));
    }

    /** The template/module items the profile has scanned. */
    static Object scans(StubServer server, Request request) throws Exception
    {
        return new JSONObject().put("scans", server.mine("scans", request, "profileId"));
    }

    /** Registers a push token for the project and device; one registrationId per project and device. */
    static Object register(StubServer server, Request request) throws Exception
    {
        if (request.get("token").isEmpty())
            return new JSONObject().put("response", 400);
        String device = request.get("projectId") + "/" + request.get("deviceId");
        JSONObject devices = server.data.optJSONObject("devices");
        if (devices == null)
            server.data.put("devices", devices = new JSONObject());
        JSONObject entry = devices.optJSONObject(device);
        if (entry == null)
            devices.put(device, entry = new JSONObject().put("registrationId", UUID.randomUUID().toString()));
        entry.put("token", request.get("token"));
        return new JSONObject().put("response", 200).put("registrationId", entry.getString("registrationId"));
    }

    /**
     * Merges the sent items into the registration's store (the later clientUpdated wins) and answers
     * every stored item changed since the request's lastSynced.
     */
    static Object sync(StubServer server, Request request) throws Exception
    {
        String owner = request.get("registrationId");
        if (owner.isEmpty())
            return new JSONObject().put("response", 400);
        JSONObject stores = server.data.getJSONObject("sync");
        JSONObject store = stores.optJSONObject(owner);
        if (store == null)
            stores.put(owner, store = new JSONObject());
        String now = now();
        JSONArray sent = request.params.optJSONArray("unsyncedData");
        for (int i = 0; sent != null && i < sent.length(); i++)
        {
            JSONObject item = sent.getJSONObject(i);
            JSONObject old = store.optJSONObject(item.getString("key"));
            if (old == null || item.optString("clientUpdated").compareTo(old.optString("clientUpdated")) >= 0)
                store.put(item.getString("key"), new JSONObject(item.toString()).put("serverUpdated", now));
        }
        JSONArray changed = new JSONArray();
        for (Iterator<String> keys = store.keys(); keys.hasNext(); )
        {
            JSONObject item = store.getJSONObject(keys.next());
            if (item.getString("serverUpdated").compareTo(request.get("lastSynced")) >= 0)
                changed.put(item);
        }
        return new JSONObject().put("response", 200).put("lastSynced", now).put("storedData", changed);
    }

    /** The public profiles; "me" marks the one whose profileId is the request's. */
    static Object profiles(StubServer server, Request request) throws Exception
    {
        JSONArray all = server.data.getJSONArray("profiles"), profiles = new JSONArray();
        for (int i = 0; i < all.length(); i++)
        {
            JSONObject profile = new JSONObject(all.getJSONObject(i).toString());
            profile.put("me", String.valueOf(profile.remove("profileId")).equals(request.get("profileId")));
            profiles.put(profile);
        }
        return new JSONObject().put("profiles", profiles);
    }

    /** Accepts a multipart upload (kept in requests) and answers its field names and file sizes. */
    static Object upload(StubServer server, Request request) throws Exception
    {
        JSONObject files = new JSONObject();
        for (Map.Entry<String, byte[]> file : request.files.entrySet())
            files.put(file.getKey(), file.getValue().length);
        return new JSONObject().put("response", 200).put("fields", request.params.names()).put("files", files);
    }

    /** A file of the content folder; "x.gz" is x gzipped when only x is there. */
    static Object content(StubServer server, Request request) throws Exception
    {
        File root = new File(DIR, "content").getCanonicalFile();
        File file = new File(root, request.path.substring("content/".length())).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()))
            return null;
        byte[] bytes;
        if (file.isFile())
            bytes = Files.readAllBytes(file.toPath());
        else if (file.getName().endsWith(".gz") && new File(file.getPath().replaceFirst("\\.gz$", "")).isFile())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out))
            {
                gzip.write(Files.readAllBytes(new File(file.getPath().replaceFirst("\\.gz$", "")).toPath()));
            }
            bytes = out.toByteArray();
        }
        else
            return null;
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }
}
