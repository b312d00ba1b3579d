/*
 * Part of the backend stand-in (see Backend): SOS and a child's report. A user's SOS contacts (up
 * to three), the alerts a user sends (position, address and an optional video, kept as an upload)
 * as a parent reads them; a class's subjects, and per subject the time a child spent on chapter
 * PDFs and videos and the child's test results, summed from the rows the child has.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParentRoutes {
    private static final int MAX_CONTACTS = 3;

    static void register(Backend backend) {
        Data data = backend.data;

        // The body is a JSON array of {userId, name, email, mobile}: it replaces the user's contacts.
        backend.route("create/sos-contacts", request -> {
            JSONArray contacts = request.json instanceof JSONArray ? (JSONArray) request.json : new JSONArray();
            if (contacts.length() == 0 || contacts.length() > MAX_CONTACTS) {
                return Backend.fail("Enter one to three contacts");
            }
            String userId = contacts.getJSONObject(0).optString("userId");
            if (data.find("users", "userId", userId) == null) {
                return Backend.fail("No such user");
            }
            while (data.delete("sosContacts", "userId", userId)) {
            }
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                data.insert("sosContacts", new JSONObject().put("userId", userId).put("name", contact.getString("name"))
                        .put("email", contact.getString("email")).put("mobile", contact.getString("mobile")));
            }
            return Backend.ok(contacts.length());
        });

        backend.route("get/sos-contacts", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject contact : data.filter("sosContacts", "userId", request.param("userId"))) {
                result.put(new JSONObject().put("name", contact.getString("name"))
                        .put("email", contact.getString("email")).put("mobile", contact.getString("mobile")));
            }
            return Backend.ok(result);
        });

        backend.route("send/sos", request -> {
            String userId = request.param("userId");
            if (data.find("users", "userId", userId) == null) {
                return Backend.fail("No such user");
            }
            if (data.filter("sosContacts", "userId", userId).isEmpty()) {
                return Backend.fail("Add SOS contacts first");
            }
            double latitude, longitude;
            try {
                latitude = Double.parseDouble(request.param("latitude"));
                longitude = Double.parseDouble(request.param("longitude"));
            } catch (Exception e) {
                return Backend.fail("No position");
            }
            Request.Upload video = request.files.get("file");
            JSONObject alert = data.insert("sosAlerts", new JSONObject()
                    .put("sosSubId", data.nextId("sosAlerts", "sosSubId")).put("userId", userId)
                    .put("latitude", latitude).put("longitude", longitude).put("address", request.param("address", ""))
                    .put("file", video == null ? "" : data.saveUpload(video)).put("date", LocalDate.now().toString()));
            return Backend.ok(new JSONObject().put("sosSubId", alert.getString("sosSubId")));
        });

        // A child's alerts, oldest first: location is a picture of the place (the stand-in has no
        // map, so a pin), locationImage the place to open in a map app.
        backend.route("get/sos-submited-data", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject alert : data.filter("sosAlerts", "userId", request.param("userId"))) {
                String position = alert.getDouble("latitude") + "," + alert.getDouble("longitude");
                result.put(new JSONObject().put("sosSubId", alert.getString("sosSubId")).put("userId", alert.getString("userId"))
                        .put("file", alert.getString("file")).put("location", Backend.BASE + "files/map pin.png")
                        .put("address", alert.getString("address")).put("locationImage", "geo:" + position + "?q=" + position));
            }
            return Backend.ok(result);
        });

        // Time on each chapter's PDF, summed
        backend.route("get/pdftimespentofstudent", request -> report(data, request, "pdfTimes", false));

        // Time on each video, summed; progress is the share of the video watched
        backend.route("get/videotimespentofstudentnew", request -> report(data, request, "videoTimes", true));

        // Each test the child took (the records submitAnswers keeps): the time taken where known, and the score
        backend.route("get/testrecord/activity", request -> {
            JSONObject child = data.find("users", "userId", request.param("userId"));
            if (child == null) {
                return Backend.fail("No such user");
            }
            String since = since(request);
            JSONArray result = new JSONArray();
            for (JSONObject record : data.filter("testRecords", "studentId", child.getString("studentId"))) {
                JSONObject test = data.find("tests", "testId", record.getString("testId"));
                String date = SchoolRoutes.date(record.getString("dateTime").substring(0, 10));
                if (test.getString("subjectId").equals(request.param("subjectId")) && date.compareTo(since) >= 0) {
                    result.put(new JSONObject().put("date", date).put("chapterName", record.getString("recordName"))
                            .put("spendTime", record.has("seconds") ? duration(record.getLong("seconds")) : "").put("videoName", JSONObject.NULL)
                            .put("progress", (int) Math.round(record.getDouble("percentage"))));
                }
            }
            return Backend.ok(result);
        });
    }

    /**
     * One row per chapter (PDF) or per video of the subject, with the child's time on it summed
     * over the rows on or after the date sent ("" for all), and the last day of them.
     */
    private static JSONObject report(Data data, Request request, String table, boolean videos) throws Exception {
        if (data.find("users", "userId", request.param("userId")) == null) {
            return Backend.fail("No such user");
        }
        String since = since(request);
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject time : data.filter(table, "userId", request.param("userId"))) {
            JSONObject chapter = data.find("chapters", "chapterId", time.getString("chapterId"));
            if (chapter == null || !chapter.getString("subjectId").equals(request.param("subjectId"))
                    || time.getString("date").compareTo(since) < 0) {
                continue;
            }
            String key = chapter.getString("chapterId") + (videos ? "/" + time.getString("videoName") : "");
            JSONObject row = rows.computeIfAbsent(key, k -> new JSONObject());
            row.put("chapterName", chapter.getString("chapterName"))
                    .put("seconds", row.optLong("seconds") + time.getLong("seconds"))
                    .put("date", time.getString("date").compareTo(row.optString("date")) > 0 ? time.getString("date") : row.getString("date"));
            if (videos) {
                row.put("videoName", time.getString("videoName")).put("videoLength", time.getLong("videoLength"));
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject row : rows.values()) {
            long seconds = row.getLong("seconds");
            result.put(new JSONObject().put("date", row.getString("date")).put("chapterName", row.getString("chapterName"))
                    .put("spendTime", duration(seconds))
                    .put("videoName", videos ? row.getString("videoName") : JSONObject.NULL)
                    .put("progress", videos ? (int) Math.min(100, seconds * 100 / row.getLong("videoLength")) : JSONObject.NULL));
        }
        return Backend.ok(result);
    }

    /** @return the first day of the report as yyyy-MM-dd: the date sent (d-M-yyyy), or "" for all */
    private static String since(Request request) throws Exception {
        String date = SchoolRoutes.date(request.param("date", ""));
        return date == null ? "" : date;
    }

    /** @return the time as the report shows it, e.g. "1 h 5 min", "12 min 30 s" */
    static String duration(long seconds) {
        if (seconds >= 3600) {
            return seconds / 3600 + " h " + seconds % 3600 / 60 + " min";
        }
        return seconds >= 60 ? seconds / 60 + " min " + seconds % 60 + " s" : seconds + " s";
    }
}
