// Stand-in for the Google Drive v3 server: a small HTTP server on 127.0.0.1 that the real Drive
// client talks to (set the system property "drive.root.url" to getRootUrl()). It keeps files in a
// folder and covers what the app calls: files.list with q filters, spaces, orderBy and paging;
// files.create and files.update with metadata only, multipart, simple and resumable uploads;
// files.get for metadata and alt=media (with Range); files.delete. Requests need a Bearer token.
package stubs.drive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

/**
 * Serves the Drive v3 file calls from an in-memory map of metadata objects, mirrored to a folder
 * as id.json and id.bin pairs. Several behaviours differ from the real service, as the comments
 * below note.
 */
public class DriveServer {
    public static final String APP_DATA = "appDataFolder";
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] DEFAULT_FIELDS = {"kind", "id", "name", "mimeType"};

    private final File dir;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private HttpServer server;
    private String rootUrl;

    public DriveServer(File dir) {
        this.dir = dir;
    }

    /** Loads the folder, binds a free port on 127.0.0.1 and returns the root URL. */
    public synchronized String start() throws IOException {
        Files.createDirectories(dir.toPath());
        File[] stored = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (stored != null) {
            for (File f : stored) {
                JsonObject meta = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
                files.put(meta.get("id").getAsString(), meta);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "drive-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        rootUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return rootUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static final class DriveError extends Exception {
        final int code;
        final String reason;

        DriveError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private static final class Upload {
        String fileId;
        JsonObject metadata;
        String contentType;
        String fields;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private static final class Response {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=UTF-8";
        final Map<String, String> headers = new HashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        Response res = new Response();
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override.toUpperCase();
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty Bearer token is accepted here. Drive validates the token and answers
            // 401 for an invalid or expired one.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                throw new DriveError(401, "authError", "Login Required.");
            }
            InputStream in = ex.getRequestBody();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = in.readAllBytes();
            synchronized (this) {
                route(ex, method, body, res);
            }
        } catch (DriveError e) {
            res = error(e.code, e.reason, e.getMessage());
        } catch (Exception e) {
            res = error(500, "backendError", String.valueOf(e));
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (res.body == null || res.body.length == 0) {
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            ex.sendResponseHeaders(res.status, res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private Response error(int code, String reason, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.add("errors", errors);
        JsonObject root = new JsonObject();
        root.add("error", err);
        Response res = json(root);
        res.status = code;
        return res;
    }

    private Response json(JsonElement element) {
        Response res = new Response();
        res.body = gson.toJson(element).getBytes(StandardCharsets.UTF_8);
        return res;
    }

    private void route(HttpExchange ex, String method, byte[] body, Response res) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        String fields = params.get("fields");
        boolean upload = path.startsWith("/upload/drive/v3/files");
        String rest = path.substring(upload ? "/upload".length() : path.startsWith("/download/") ? "/download".length() : 0);
        if (!rest.startsWith("/drive/v3/files")) {
            throw new DriveError(404, "notFound", "Not Found");
        }
        String id = rest.length() > "/drive/v3/files/".length() ? rest.substring("/drive/v3/files/".length()) : null;
        Response out;
        if (upload) {
            out = upload(ex, method, id, params, body);
        } else if (id == null && "GET".equals(method)) {
            out = json(list(params));
        } else if (id == null && "POST".equals(method)) {
            out = json(project(create(parseMeta(body), null, null), fields));
        } else if (id != null && "GET".equals(method)) {
            JsonObject meta = find(id);
            out = "media".equals(params.get("alt")) ? media(ex, meta) : json(project(meta, fields));
        } else if (id != null && "PATCH".equals(method)) {
            out = json(project(update(id, parseMeta(body), null, null, params), fields));
        } else if (id != null && "DELETE".equals(method)) {
            delete(find(id));
            out = new Response();
            out.status = 204;
        } else {
            throw new DriveError(405, "methodNotAllowed", "Method not allowed: " + method);
        }
        res.status = out.status;
        res.body = out.body;
        res.contentType = out.contentType;
        res.headers.putAll(out.headers);
    }

    private Response upload(HttpExchange ex, String method, String id, Map<String, String> params, byte[] body)
            throws Exception {
        String type = params.get("uploadType");
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (params.containsKey("upload_id")) {
            Upload up = uploads.get(params.get("upload_id"));
            if (up == null) {
                throw new DriveError(404, "notFound", "Upload session not found");
            }
            return resume(up, params.get("upload_id"), ex.getRequestHeaders().getFirst("Content-Range"), body);
        }
        if ("resumable".equals(type)) {
            Upload up = new Upload();
            up.fileId = id;
            up.metadata = parseMeta(body);
            up.contentType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            up.fields = params.get("fields");
            String session = UUID.randomUUID().toString().replace("-", "");
            uploads.put(session, up);
            Response res = new Response();
            res.headers.put("Location", rootUrl + "upload/drive/v3/files?uploadType=resumable&upload_id=" + session);
            return res;
        }
        JsonObject meta;
        byte[] content;
        if ("multipart".equals(type)) {
            List<byte[][]> parts = multipart(contentType, body);
            if (parts.size() != 2) {
                throw new DriveError(400, "badContent", "Multipart body needs metadata and media parts");
            }
            meta = parseMeta(parts.get(0)[1]);
            content = parts.get(1)[1];
            contentType = partType(parts.get(1)[0]);
        } else if ("media".equals(type)) {
            meta = new JsonObject();
            content = body;
        } else {
            throw new DriveError(400, "invalidParameter", "Invalid uploadType: " + type);
        }
        JsonObject result = id == null ? create(meta, content, contentType) : update(id, meta, content, contentType, params);
        return json(project(result, params.get("fields")));
    }

    private Response resume(Upload up, String session, String range, byte[] body) throws Exception {
        long total = body.length;
        long received = up.data.size();
        if (range != null) {
            // "bytes first-last/total", "bytes */total" (a status query) or a total of "*".
            String[] spec = range.replace("bytes", "").trim().split("/");
            total = "*".equals(spec[1]) ? -1 : Long.parseLong(spec[1]);
            if (!"*".equals(spec[0]) && Long.parseLong(spec[0].split("-")[0]) == received) {
                up.data.write(body);
            }
        } else {
            up.data.write(body);
        }
        if (total < 0 || up.data.size() < total) {
            Response res = new Response();
            res.status = 308;
            if (up.data.size() > 0) {
                res.headers.put("Range", "bytes=0-" + (up.data.size() - 1));
            }
            return res;
        }
        uploads.remove(session);
        byte[] content = up.data.toByteArray();
        JsonObject result = up.fileId == null ? create(up.metadata, content, up.contentType)
                : update(up.fileId, up.metadata, content, up.contentType, new HashMap<>());
        return json(project(result, up.fields));
    }

    private Response media(HttpExchange ex, JsonObject meta) throws Exception {
        if (FOLDER.equals(meta.get("mimeType").getAsString())) {
            throw new DriveError(403, "fileNotDownloadable", "Only files with binary content can be downloaded.");
        }
        byte[] content = Files.readAllBytes(contentFile(meta.get("id").getAsString()).toPath());
        Response res = new Response();
        res.contentType = meta.get("mimeType").getAsString();
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && content.length > 0) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se[1].isEmpty() ? content.length - 1 : (int) Math.min(Long.parseLong(se[1]), content.length - 1);
            if (start >= content.length) {
                throw new DriveError(416, "requestedRangeNotSatisfiable", "Range not satisfiable");
            }
            res.status = 206;
            res.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
            byte[] part = new byte[end - start + 1];
            System.arraycopy(content, start, part, 0, part.length);
            content = part;
        }
        res.body = content;
        return res;
    }

    private JsonObject create(JsonObject meta, byte[] content, String contentType) throws Exception {
        // A create without parents leaves an empty parents array here. Drive instead places the
        // file in My Drive and reports the root folder's id as its parent.
        JsonArray parents = meta.has("parents") ? meta.getAsJsonArray("parents") : new JsonArray();
        for (JsonElement parent : parents) {
            checkFolder(parent.getAsString());
        }
        String now = RFC3339.format(Instant.now());
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        file.addProperty("name", meta.has("name") ? meta.get("name").getAsString() : "Untitled");
        String mime = meta.has("mimeType") ? meta.get("mimeType").getAsString()
                : contentType != null ? contentType : "application/octet-stream";
        file.addProperty("mimeType", mime);
        file.add("parents", parents);
        if (meta.has("description")) {
            file.addProperty("description", meta.get("description").getAsString());
        }
        file.addProperty("trashed", false);
        file.addProperty("createdTime", now);
        file.addProperty("modifiedTime", now);
        if (!FOLDER.equals(mime)) {
            file.addProperty("size", String.valueOf(content == null ? 0 : content.length));
        }
        save(file, FOLDER.equals(mime) ? null : content == null ? new byte[0] : content);
        return file;
    }

    private JsonObject update(String id, JsonObject meta, byte[] content, String contentType, Map<String, String> params)
            throws Exception {
        JsonObject file = find(id);
        if (meta.has("parents")) {
            throw new DriveError(403, "fieldNotWritable",
                    "The parents field is not directly writable in update requests. Use the addParents and removeParents parameters instead.");
        }
        // Only name, description and mimeType are copied from the body. Other writable fields such
        // as trashed or starred are silently dropped, while Drive applies them. Since nothing ever
        // sets trashed to true, a "trashed = true" query never matches here.
        for (String key : new String[]{"name", "description", "mimeType"}) {
            if (meta.has(key)) {
                file.add(key, meta.get(key));
            }
        }
        JsonArray parents = file.getAsJsonArray("parents");
        if (params.containsKey("addParents")) {
            for (String parent : params.get("addParents").split(",")) {
                checkFolder(parent);
                parents.add(parent);
            }
        }
        if (params.containsKey("removeParents")) {
            for (String parent : params.get("removeParents").split(",")) {
                parents.remove(new com.google.gson.JsonPrimitive(parent));
            }
        }
        if (content != null) {
            file.addProperty("size", String.valueOf(content.length));
            if (!meta.has("mimeType") && contentType != null) {
                file.addProperty("mimeType", contentType);
            }
        }
        file.addProperty("modifiedTime", RFC3339.format(Instant.now()));
        save(file, content);
        return file;
    }

    private void delete(JsonObject file) {
        String id = file.get("id").getAsString();
        for (JsonObject child : new ArrayList<>(files.values())) {
            if (hasParent(child, id)) {
                delete(child);
            }
        }
        files.remove(id);
        metaFile(id).delete();
        contentFile(id).delete();
    }

    private JsonObject list(Map<String, String> params) throws DriveError {
        Predicate<JsonObject> filter = params.containsKey("q") ? new Query(params.get("q")).parse() : f -> true;
        String spaces = params.getOrDefault("spaces", "drive");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : files.values()) {
            if (spaces.contains(inAppData(file) ? APP_DATA : "drive") && filter.test(file)) {
                found.add(file);
            }
        }
        if (params.containsKey("orderBy")) {
            found.sort(order(params.get("orderBy")));
        }
        // The page token is the decimal offset of the next result in the sorted list, so "100"
        // resumes at the 101st file. Drive's tokens are opaque strings. A token from an earlier
        // listing can also skip or repeat files here if files were added or removed in between.
        int start = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken")) : 0;
        int size = params.containsKey("pageSize") ? Math.min(1000, Integer.parseInt(params.get("pageSize"))) : 100;
        int end = Math.min(found.size(), start + size);
        Map<String, String> fields = fields(params.get("fields"));
        JsonArray page = new JsonArray();
        for (JsonObject file : found.subList(Math.min(start, end), end)) {
            page.add(project(file, fields == null ? null : fields.getOrDefault("files", "*")));
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        // The search is never reported as incomplete here, unlike Drive, which can set this to
        // true.
        result.addProperty("incompleteSearch", false);
        if (end < found.size()) {
            result.addProperty("nextPageToken", String.valueOf(end));
        }
        result.add("files", page);
        if (fields != null) {
            result.keySet().removeIf(key -> !fields.containsKey(key));
        }
        return result;
    }

    private Comparator<JsonObject> order(String orderBy) {
        Comparator<JsonObject> result = null;
        for (String key : orderBy.split(",")) {
            String[] words = key.trim().split("\\s+");
            // The "folder" key sorts by the mimeType text, so folders fall wherever
            // "application/vnd.google-apps.folder" sorts alphabetically among the other types.
            // Drive puts folders first for this key.
            String field = "folder".equals(words[0]) ? "mimeType" : words[0];
            Comparator<JsonObject> c = Comparator.comparing(f -> f.has(field) ? f.get(field).getAsString() : "");
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    /** Keeps the fields named in a selector such as "id, name" or "*"; none gives the defaults. */
    private JsonObject project(JsonObject file, String selector) {
        JsonObject out = new JsonObject();
        Map<String, String> fields = fields(selector);
        for (Map.Entry<String, JsonElement> e : file.entrySet()) {
            boolean keep = fields == null ? List.of(DEFAULT_FIELDS).contains(e.getKey())
                    : fields.containsKey("*") || fields.containsKey(e.getKey());
            if (keep) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    /** "files(id, name), nextPageToken" gives {files: "id, name", nextPageToken: "*"}. */
    private static Map<String, String> fields(String selector) {
        if (selector == null || selector.isBlank()) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>();
        int depth = 0;
        StringBuilder name = new StringBuilder();
        StringBuilder sub = new StringBuilder();
        for (char c : (selector + ",").toCharArray()) {
            if (c == '(' && depth++ == 0) {
                continue;
            } else if (c == ')' && --depth == 0) {
                continue;
            }
            if (depth > 0) {
                sub.append(c);
            } else if (c == ',') {
                if (name.toString().trim().length() > 0) {
                    out.put(name.toString().trim(), sub.length() > 0 ? sub.toString() : "*");
                }
                name.setLength(0);
                sub.setLength(0);
            } else {
                name.append(c);
            }
        }
        return out;
    }

    private JsonObject find(String id) throws DriveError {
        JsonObject file = files.get(id);
        if (file == null) {
            throw new DriveError(404, "notFound", "File not found: " + id + ".");
        }
        return file;
    }

    private void checkFolder(String id) throws DriveError {
        // Only the appDataFolder alias is accepted as a parent. Drive also accepts "root" as an
        // alias for the My Drive folder, which fails here with notFound.
        if (!APP_DATA.equals(id) && !FOLDER.equals(find(id).get("mimeType").getAsString())) {
            throw new DriveError(400, "invalidParent", "The parent is not a folder: " + id);
        }
    }

    private static boolean hasParent(JsonObject file, String parent) {
        for (JsonElement p : file.getAsJsonArray("parents")) {
            if (p.getAsString().equals(parent)) {
                return true;
            }
        }
        return false;
    }

    private boolean inAppData(JsonObject file) {
        for (JsonElement p : file.getAsJsonArray("parents")) {
            String parent = p.getAsString();
            if (APP_DATA.equals(parent) || (files.containsKey(parent) && inAppData(files.get(parent)))) {
                return true;
            }
        }
        return false;
    }

    private void save(JsonObject file, byte[] content) throws IOException {
        String id = file.get("id").getAsString();
        files.put(id, file);
        Files.writeString(metaFile(id).toPath(), gson.toJson(file));
        if (content != null) {
            Files.write(contentFile(id).toPath(), content);
        }
    }

    private File metaFile(String id) {
        return new File(dir, id + ".json");
    }

    private File contentFile(String id) {
        return new File(dir, id + ".bin");
    }

    private static JsonObject parseMeta(byte[] body) throws DriveError {
        if (body.length == 0) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new DriveError(400, "parseError", "Parse Error");
        }
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Splits a multipart/related body into {headers, content} pairs. */
    private static List<byte[][]> multipart(String contentType, byte[] body) throws DriveError {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw new DriveError(400, "badContent", "Missing multipart boundary");
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[][]> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            byte[] headers = java.util.Arrays.copyOfRange(body, start, split);
            byte[] content = java.util.Arrays.copyOfRange(body, split + 4, Math.max(split + 4, end));
            parts.add(new byte[][]{headers, content});
            pos = next;
        }
        return parts;
    }

    private static String partType(byte[] headers) {
        for (String line : new String(headers, StandardCharsets.ISO_8859_1).split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The Drive search syntax: comparisons on name, fullText, mimeType, description, trashed,
     * starred, createdTime and modifiedTime, "'id' in parents", joined by and, or, not and
     * parentheses.
     */
    private static final class Query {
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Query(String q) throws DriveError {
            int i = 0;
            while (i < q.length()) {
                char c = q.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    StringBuilder s = new StringBuilder("'");
                    i++;
                    while (i < q.length() && q.charAt(i) != '\'') {
                        if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                            i++;
                        }
                        s.append(q.charAt(i++));
                    }
                    if (i++ >= q.length()) {
                        throw invalid(q);
                    }
                    tokens.add(s.toString());
                } else if (c == '(' || c == ')') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if ("=!<>".indexOf(c) >= 0) {
                    int j = i + 1 < q.length() && q.charAt(i + 1) == '=' ? i + 2 : i + 1;
                    tokens.add(q.substring(i, j));
                    i = j;
                } else {
                    int j = i;
                    while (j < q.length() && !Character.isWhitespace(q.charAt(j)) && "()=!<>'".indexOf(q.charAt(j)) < 0) {
                        j++;
                    }
                    tokens.add(q.substring(i, j));
                    i = j;
                }
            }
        }

        Predicate<JsonObject> parse() throws DriveError {
            Predicate<JsonObject> p = or();
            if (pos != tokens.size()) {
                throw invalid(String.join(" ", tokens));
            }
            return p;
        }

        private Predicate<JsonObject> or() throws DriveError {
            Predicate<JsonObject> p = and();
            while (accept("or")) {
                p = p.or(and());
            }
            return p;
        }

        private Predicate<JsonObject> and() throws DriveError {
            Predicate<JsonObject> p = unary();
            while (accept("and")) {
                p = p.and(unary());
            }
            return p;
        }

        private Predicate<JsonObject> unary() throws DriveError {
            if (accept("not")) {
                return unary().negate();
            }
            if (accept("(")) {
                Predicate<JsonObject> p = or();
                expect(")");
                return p;
            }
            String first = next();
            if (first.startsWith("'")) {
                String value = first.substring(1);
                expect("in");
                expect("parents");
                return f -> hasParent(f, value);
            }
            String op = next();
            String value = next();
            switch (first) {
                case "trashed":
                case "starred":
                    boolean want = Boolean.parseBoolean(value);
                    boolean eq = "=".equals(op);
                    if (!eq && !"!=".equals(op)) {
                        throw invalid(op);
                    }
                    return f -> (f.has(first) && f.get(first).getAsBoolean()) == want == eq;
                case "createdTime":
                case "modifiedTime":
                    Instant at = instant(text(value));
                    return f -> compare(instant(f.get(first).getAsString()).compareTo(at), op);
                case "name":
                case "mimeType":
                case "description":
                case "fullText":
                    String want2 = text(value);
                    if ("contains".equals(op)) {
                        // "contains" is a case-insensitive substring test here, so 'port' matches
                        // "Report". For name, Drive matches only the beginnings of words.
                        return f -> field(f, first).toLowerCase().contains(want2.toLowerCase());
                    }
                    return f -> compare(field(f, first).compareTo(want2), op);
                default:
                    throw invalid(first);
            }
        }

        private static String field(JsonObject f, String name) {
            if ("fullText".equals(name)) {
                // fullText searches only name and description here. Drive also searches the file's
                // indexed content.
                return field(f, "name") + " " + field(f, "description");
            }
            return f.has(name) ? f.get(name).getAsString() : "";
        }

        private static boolean compare(int c, String op) {
            switch (op) {
                case "=": return c == 0;
                case "!=": return c != 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                default: return false;
            }
        }

        private static Instant instant(String s) {
            try {
                return Instant.parse(s);
            } catch (RuntimeException e) {
                return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC);
            }
        }

        private String text(String token) throws DriveError {
            if (!token.startsWith("'")) {
                throw invalid(token);
            }
            return token.substring(1);
        }

        private boolean accept(String token) {
            if (pos < tokens.size() && tokens.get(pos).equals(token)) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(String token) throws DriveError {
            if (!accept(token)) {
                throw invalid(pos < tokens.size() ? tokens.get(pos) : "end of query");
            }
        }

        private String next() throws DriveError {
            if (pos >= tokens.size()) {
                throw invalid("end of query");
            }
            return tokens.get(pos++);
        }

        private static DriveError invalid(String near) {
            return new DriveError(400, "invalid", "Invalid Value: q near " + near);
        }
    }
}
