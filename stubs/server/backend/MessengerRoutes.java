/*
 * Part of the backend stand-in (see Backend): the messenger. Who may chat with whom (chatRules),
 * the classes and users to pick from, conversations and their messages (one "messages" table, read
 * by either party), and the tuition bot's answers, worked out from the question and the seed data.
 * A sent message is also queued in "pushes" for the receiver's device, as the push service would
 * deliver it; push/take hands a phone (the start, AppHost) what is queued for its device and drops it.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessengerRoutes {
    static final int PAGE = 50;

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("push/take", request -> {
            List<JSONObject> taken = data.filter("pushes", "deviceId", request.param("deviceId", ""));
            for (JSONObject push : taken) {
                data.delete("pushes", "deviceId", push.getString("deviceId"));
            }
            return new JSONArray(taken);
        });

        backend.route("get/chat-rule", request -> {
            JSONObject rule = data.find("chatRules", "role", request.param("role"));
            return rule == null ? new JSONArray() : rule.getJSONArray("canChatWith");
        });

        // the classes of the user's side: a student's own, a teacher's, a parent's children's
        backend.route("get/grade-using-role", request -> {
            String id = request.param("userId", "");
            String role = request.param("userRole", "");
            List<JSONObject> members = new ArrayList<>();
            if (role.equalsIgnoreCase("parent")) {
                members.addAll(students(data, "parentId", id));
            } else if (role.equalsIgnoreCase("teacher")) {
                members.addAll(withRole(data, "teacher", "teacherId", id));
            } else {
                members.addAll(withRole(data, "student", "studentId", id));
            }
            Map<String, JSONObject> classes = new LinkedHashMap<>();
            for (JSONObject member : members) {
                String classId = member.getString("gradeId");
                if (!classes.containsKey(classId) && data.find("grades", "classId", classId) != null) {
                    classes.put(classId, new JSONObject().put("classId", Integer.parseInt(classId))
                            .put("className", data.find("grades", "classId", classId).getString("className")));
                }
            }
            return new JSONArray(classes.values());
        });

        // users of a role in a class (a parent belongs to the classes of the children), not oneself
        backend.route("get/users-by-role", request -> {
            String role = request.param("role", ""), classId = request.param("classId", "");
            JSONArray result = new JSONArray();
            for (JSONObject user : data.filter("users", "userRole", role)) {
                boolean inClass = role.equalsIgnoreCase("parent")
                        ? students(data, "parentId", user.getString("parentId")).stream().anyMatch(c -> c.optString("gradeId").equals(classId))
                        : user.getString("gradeId").equals(classId);
                if (inClass && !user.getString("userId").equals(request.param("userId"))) {
                    result.put(contact(user));
                }
            }
            return result;
        });

        backend.route("get/search-user", request -> {
            String search = request.param("searchString", "").trim().toLowerCase();
            JSONArray result = new JSONArray();
            for (JSONObject user : data.filter("users", "userRole", request.param("role", ""))) {
                String name = user.getString("firstName") + " " + user.getString("lastName");
                if (!search.isEmpty() && name.toLowerCase().contains(search)) {
                    result.put(contact(user));
                }
            }
            return result;
        });

        // one row per partner: the latest message, newest conversation first
        backend.route("get/chatlist", request -> {
            String me = request.param("senderId", "");
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            for (JSONObject m : newestFirst(data, "messages", "msgId")) {
                String partner = m.getString("senderId").equals(me) ? m.getString("receiverId")
                        : m.getString("receiverId").equals(me) ? m.getString("senderId") : null;
                if (partner != null && !latest.containsKey(partner)) {
                    latest.put(partner, m);
                }
            }
            JSONArray result = new JSONArray();
            for (JSONObject m : latest.values()) {
                JSONObject receiver = data.find("users", "userId", m.getString("receiverId"));
                JSONObject sender = data.find("users", "userId", m.getString("senderId"));
                result.put(new JSONObject().put("receiver", m.getString("receiverId")).put("sender", m.getString("senderId"))
                        .put("msg", m.getString("msg")).put("date", m.getString("date")).put("time", m.getString("time"))
                        .put("firstName", receiver.getString("firstName")).put("lastName", receiver.getString("lastName"))
                        .put("senFirstName", sender.getString("firstName")).put("senLastName", sender.getString("lastName"))
                        .put("profilePicUri", receiver.optString("profileImage")).put("senProfilePicUri", sender.optString("profileImage")));
            }
            return result;
        });

        backend.route("message/send", request -> {
            String from = request.param("senderId"), to = request.param("receiverId"), text = request.param("message");
            JSONObject sender = data.find("users", "userId", from);
            if (sender == null || data.find("users", "userId", to) == null || text == null || text.trim().isEmpty()) {
                return "failure";
            }
            LocalDateTime now = LocalDateTime.now();
            String id = nextMessageId(data);
            data.insert("messages", new JSONObject().put("msgId", id).put("senderId", from).put("receiverId", to)
                    .put("msg", text).put("date", now.format(DateTimeFormatter.ISO_LOCAL_DATE))
                    .put("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
            push(data, to, sender.getString("firstName") + " " + sender.getString("lastName"), text, from, now);
            return id;
        });

        backend.route("get/total-number-message", request ->
                String.valueOf(between(data, request.param("senderId", ""), request.param("receiverId", "")).size()));

        // PAGE messages a page, newest first; page 0 is the newest
        backend.route("get/chat/with-limit", request -> {
            List<JSONObject> thread = between(data, request.param("senderId", ""), request.param("receiverId", ""));
            int from = Integer.parseInt(request.param("page", "0")) * PAGE;
            JSONArray result = new JSONArray();
            for (int i = from; i < Math.min(thread.size(), from + PAGE); i++) {
                JSONObject m = thread.get(i);
                result.put(new JSONObject().put("msgId", m.getString("msgId")).put("senderId", m.getString("senderId"))
                        .put("receiverId", m.getString("receiverId")).put("msg", m.getString("msg"))
                        .put("date", m.getString("date")).put("time", m.getString("time")));
            }
            return result;
        });

        // removes the listed messages (chat or help chat) the user sent or received
        backend.route("delete/message", request -> {
            String me = request.param("userId", "");
            boolean deleted = false;
            for (String id : request.params("msgId")) {
                JSONObject m = data.find("messages", "msgId", id);
                if (m != null && (m.getString("senderId").equals(me) || m.getString("receiverId").equals(me))) {
                    deleted |= data.delete("messages", "msgId", id);
                    continue;
                }
                JSONObject h = data.find("helpChats", "helpChatId", id);
                if (h != null && (h.getString("sender").equals(me) || h.getString("receiver").equals(me))) {
                    deleted |= data.delete("helpChats", "helpChatId", id);
                }
            }
            return deleted ? "success" : "failure";
        });

        backend.route("get/bot-reply", request -> bot(data, request.param("userId", ""), request.param("classId", ""),
                request.param("message", "").trim()));
    }

    /** The bot answers from the class's subjects and teachers; its suggestions name them. */
    static JSONObject bot(Data data, String userId, String classId, String question) throws Exception {
        JSONObject user = data.find("users", "userId", userId);
        JSONObject grade = data.find("grades", "classId", classId);
        if (user == null || grade == null) {
            return Backend.fail("Unknown user or class");
        }
        String className = grade.getString("className");
        List<String> subjects = new ArrayList<>();
        for (JSONObject subject : data.filter("subjects", "classId", classId)) {
            subjects.add(subject.getString("subjectName"));
        }
        List<String> teachers = new ArrayList<>();
        for (JSONObject teacher : data.filter("users", "userRole", "teacher")) {
            if (teacher.getString("gradeId").equals(classId)) {
                teachers.add(teacher.getString("firstName") + " " + teacher.getString("lastName"));
            }
        }
        String q = question.toLowerCase();
        String mentioned = subjects.stream().filter(s -> q.contains(s.toLowerCase())).findFirst().orElse(null);
        String reply;
        if (q.isEmpty()) {
            reply = "Hello " + user.getString("firstName") + "! Ask me about the subjects and teachers of " + className + ".";
        } else if (mentioned != null) {
            reply = mentioned + " is one of the " + subjects.size() + " subjects of " + className + "."
                    + (teachers.isEmpty() ? "" : " You can ask " + String.join(", ", teachers) + " about it in the messenger.");
        } else if (q.contains("subject")) {
            reply = subjects.isEmpty() ? "No subjects are listed for " + className + " yet."
                    : className + " has " + subjects.size() + " subjects: " + String.join(", ", subjects) + ".";
        } else if (q.contains("teach")) {
            reply = teachers.isEmpty() ? "No teacher is listed for " + className + " yet."
                    : "The teachers of " + className + ": " + String.join(", ", teachers) + ".";
        } else {
            reply = "I have no answer about \"" + question + "\" yet. Try one of the questions below.";
        }
        JSONArray suggestions = new JSONArray().put("Which subjects do I have?").put("Who are my teachers?");
        for (String subject : subjects) {
            if (!subject.equals(mentioned)) {
                suggestions.put("Tell me about " + subject);
            }
        }
        return Backend.ok(new JSONObject().put("reply", reply).put("imgUrl", "").put("suggestions", suggestions));
    }

    static JSONObject contact(JSONObject user) throws Exception {
        return new JSONObject().put("userId", user.getString("userId")).put("role", user.getString("userRole"))
                .put("firstName", user.getString("firstName")).put("lastName", user.getString("lastName"));
    }

    static List<JSONObject> withRole(Data data, String role, String key, String value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : data.filter("users", key, value)) {
            if (user.getString("userRole").equalsIgnoreCase(role)) {
                found.add(user);
            }
        }
        return found;
    }

    static List<JSONObject> students(Data data, String key, String value) throws Exception {
        return withRole(data, "student", key, value);
    }

    /** @return the table's rows, the highest id first */
    static List<JSONObject> newestFirst(Data data, String table, String idKey) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = data.table(table);
        for (int i = 0; i < all.length(); i++) {
            rows.add(all.getJSONObject(i));
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> Long.parseLong(row.optString(idKey, "0"))).reversed());
        return rows;
    }

    /** @return the messages between the two users, newest first */
    static List<JSONObject> between(Data data, String a, String b) throws Exception {
        List<JSONObject> thread = new ArrayList<>();
        for (JSONObject m : newestFirst(data, "messages", "msgId")) {
            if ((m.getString("senderId").equals(a) && m.getString("receiverId").equals(b))
                    || (m.getString("senderId").equals(b) && m.getString("receiverId").equals(a))) {
                thread.add(m);
            }
        }
        return thread;
    }

    /** Chat and help messages share one id sequence, so delete/message can tell them apart. */
    static synchronized String nextMessageId(Data data) throws Exception {
        return String.valueOf(Math.max(Long.parseLong(data.nextId("messages", "msgId")),
                Long.parseLong(data.nextId("helpChats", "helpChatId"))));
    }

    /** Queues a push for the receiver's device with the data the app's messaging service reads. */
    static void push(Data data, String to, String title, String body, String from, LocalDateTime at) throws Exception {
        JSONObject receiver = data.find("users", "userId", to);
        data.insert("pushes", new JSONObject().put("to", to).put("deviceId", receiver.optString("deviceId"))
                .put("title", title).put("body", body).put("senderId", from).put("receiverId", to)
                .put("timestamp", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }
}
