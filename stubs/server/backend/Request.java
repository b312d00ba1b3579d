/*
 * Part of the backend stand-in (see Backend): one request with its parameters from the query
 * string, a url-encoded or multipart form, or a JSON body.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method, path, body;
    /** Every value of every field, in order; a repeated part (answer, qId, ...) has several. */
    public final Map<String, List<String>> fields = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    private final Map<String, List<Upload>> allFiles = new HashMap<>();
    /** The body when it is a JSON object or array, else null. */
    public Object json;

    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    Request(String method, URI uri, String contentType, byte[] raw) throws Exception {
        this.method = method;
        String full = uri.getPath();
        String path = full.startsWith("/") ? full.substring(1) : full;
        for (String context : Backend.CONTEXTS) {
            if (full.startsWith(context)) {
                path = full.substring(context.length());
                break;
            }
        }
        this.path = path;
        addEncoded(uri.getRawQuery());
        body = new String(raw, StandardCharsets.UTF_8);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addEncoded(body);
        } else if (body.trim().startsWith("{") || body.trim().startsWith("[")) {
            json = body.trim().startsWith("{") ? new JSONObject(body) : new JSONArray(body);
        }
    }

    /** @return the first value of the field, from the query, the form or a JSON object body; null if absent */
    public String param(String name) throws Exception {
        List<String> values = fields.get(name);
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        if (json instanceof JSONObject && ((JSONObject) json).has(name) && !((JSONObject) json).isNull(name)) {
            return ((JSONObject) json).get(name).toString();
        }
        return null;
    }

    public String param(String name, String fallback) throws Exception {
        String value = param(name);
        return value == null ? fallback : value;
    }

    /** @return every file sent under the name, in order (files keeps only the last one) */
    public List<Upload> files(String name) {
        List<Upload> uploads = allFiles.get(name);
        return uploads == null ? new ArrayList<>() : uploads;
    }

    public List<String> params(String name) {
        List<String> values = fields.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    private void add(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void addEncoded(String encoded) throws Exception {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(raw, delimiter, headerStart);
            if (next < 0 || headerStart >= raw.length) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(raw, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, new Upload(fileName, content));
                allFiles.computeIfAbsent(name, k -> new ArrayList<>()).add(files.get(name));
            } else if (name != null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
