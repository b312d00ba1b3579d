/*
 * Part of the backend stand-in (see Backend): the server's data. It starts as a copy of
 * stubs/seed.json; what the app writes is kept here for as long as the server runs.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Data {
    private final File dir;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private JSONObject db;

    Data(File dir) throws Exception {
        this.dir = dir;
        reset();
    }

    public synchronized void reset() throws Exception {
        db = new JSONObject(Backend.read(new File(dir, "seed.json")));
        uploads.clear();
    }

    /** @return the named list of records, made empty if the seed has none */
    public synchronized JSONArray table(String name) throws Exception {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** @return the first record whose key holds the value (compared as text), or null */
    public synchronized JSONObject find(String table, String key, String value) throws Exception {
        List<JSONObject> found = filter(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized List<JSONObject> filter(String table, String key, String value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.has(key) && row.get(key).toString().equalsIgnoreCase(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds the record and @return it. */
    public synchronized JSONObject insert(String table, JSONObject row) throws Exception {
        table(table).put(row);
        return row;
    }

    public synchronized boolean delete(String table, String key, String value) throws Exception {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    /** @return one more than the largest number held under the key in the table */
    public synchronized String nextId(String table, String key) throws Exception {
        long max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            try {
                max = Math.max(max, Long.parseLong(rows.getJSONObject(i).optString(key, "0")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded file and @return the link it is served under. */
    public String saveUpload(Request.Upload upload) {
        String name = System.nanoTime() + "-" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, upload.bytes);
        return Backend.BASE + "files/uploads/" + name;
    }

    /** @return an upload or a file of stubs/files, or null */
    public byte[] file(String name) throws Exception {
        if (name.startsWith("uploads/")) {
            return uploads.get(name.substring(8));
        }
        File file = new File(new File(dir, "files"), name.replace("%20", " "));
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
