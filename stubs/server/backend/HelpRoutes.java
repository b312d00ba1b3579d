/*
 * Part of the backend stand-in (see Backend): the help desk. Help chats between users and the
 * Admin ("helpChats": the Admin's list, a user's thread, the Admin's messages as the user's inbox,
 * with their replies), suggestions, teacher applications with a file, questions to teachers with a
 * daily limit, mails to the office, the trial's end date and the terms page.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelpRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("get/admin-user-id", request -> admin(data).getString("userId"));

        // a user's help thread: page by page (record a page), newest first
        backend.route("get/help-chat/by-limit", request -> {
            List<JSONObject> thread = helpThread(data, request.param("userId", ""));
            int record = Integer.parseInt(request.param("record", "50"));
            int from = Integer.parseInt(request.param("page", "0")) * record;
            return new JSONObject().put("content", new JSONArray(thread.subList(Math.min(from, thread.size()),
                    Math.min(from + record, thread.size()))));
        });

        // the whole thread, oldest first
        backend.route("get/help-chat", request -> {
            List<JSONObject> thread = helpThread(data, request.param("userId", ""));
            Collections.reverse(thread);
            return new JSONArray(thread);
        });

        backend.route("send/help-msg", request -> {
            String from = request.param("senderId"), to = request.param("receiverId"), text = request.param("message");
            JSONObject sender = data.find("users", "userId", from);
            if (sender == null || data.find("users", "userId", to) == null || text == null || text.trim().isEmpty()) {
                return "failure";
            }
            LocalDateTime now = LocalDateTime.now();
            data.insert("helpChats", new JSONObject().put("helpChatId", MessengerRoutes.nextMessageId(data))
                    .put("sender", from).put("receiver", to).put("message", text)
                    .put("date", now.format(DateTimeFormatter.ISO_LOCAL_DATE)).put("time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
            MessengerRoutes.push(data, to, sender.getString("firstName") + " " + sender.getString("lastName"), text, from, now);
            return "success";
        });

        // the Admin's list: each user's help conversation by its latest message, newest first
        backend.route("get/admin-chat-pracExamList", request -> {
            String admin = admin(data).getString("userId");
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            for (JSONObject h : MessengerRoutes.newestFirst(data, "helpChats", "helpChatId")) {
                String user = h.getString("sender").equals(admin) ? h.getString("receiver") : h.getString("sender");
                latest.putIfAbsent(user, h);
            }
            return new JSONArray(latest.values());
        });

        // the user's inbox: what the Admin sent to the user, newest first
        backend.route("get/admin-send-chat", request -> {
            String admin = admin(data).getString("userId");
            JSONArray result = new JSONArray();
            for (JSONObject h : MessengerRoutes.newestFirst(data, "helpChats", "helpChatId")) {
                if (h.getString("sender").equals(admin) && h.getString("receiver").equals(request.param("receiverId"))) {
                    result.put(h);
                }
            }
            return result;
        });

        backend.route("get/all-reply", request -> replies(data, request.param("helpChatId", ""), request.param("userId", "")));

        backend.route("set/send-reply", request -> {
            String from = request.param("senderId"), to = request.param("receiverId"), text = request.param("message");
            String chatId = request.param("helpChatId", "");
            if (data.find("helpChats", "helpChatId", chatId) == null || data.find("users", "userId", from) == null
                    || data.find("users", "userId", to) == null || text == null || text.trim().isEmpty()) {
                return "failure";
            }
            LocalDateTime now = LocalDateTime.now();
            data.insert("helpChatReplies", new JSONObject().put("helpChatReplyId", data.nextId("helpChatReplies", "helpChatReplyId"))
                    .put("helpChatId", chatId).put("replySender", from).put("replyReceiver", to).put("replyMessage", text)
                    .put("replyDate", now.format(DateTimeFormatter.ISO_LOCAL_DATE))
                    .put("replyTime", now.format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
            return replies(data, chatId, from);
        });

        backend.route("student/suggetion", request -> {
            if (data.find("users", "userId", request.param("id")) == null || isEmpty(request.param("suggestion"))) {
                return "failure";
            }
            data.insert("suggestions", new JSONObject().put("id", request.param("id")).put("subject", request.param("subject", ""))
                    .put("suggestion", request.param("suggestion")).put("date", LocalDate.now().toString()));
            return "success";
        });

        backend.route("teacher/suggetion-with-file", request -> {
            Request.Upload file = request.files.get("file");
            if (file == null || isEmpty(request.param("name")) || isEmpty(request.param("email"))) {
                return "failure";
            }
            JSONObject application = new JSONObject().put("fileName", file.fileName).put("fileUrl", data.saveUpload(file))
                    .put("date", LocalDate.now().toString());
            for (String key : new String[]{"id", "grade", "subject", "jobType", "suggestion", "contactNumber", "name", "email"}) {
                application.put(key, request.param(key, ""));
            }
            data.insert("teacherApplications", application);
            return "success";
        });

        // a question to the teachers; "over" is true when it was taken, false once today's limit is used up
        backend.route("save/askmessage", request -> {
            String user = request.param("userId");
            if (data.find("users", "userId", user) == null || isEmpty(request.param("subjectId")) || isEmpty(request.param("message"))) {
                return Backend.fail("userId, subjectId and message are needed");
            }
            String today = LocalDate.now().toString();
            long asked = data.filter("askMessages", "userId", user).stream().filter(m -> m.optString("date").equals(today)).count();
            if (asked >= data.table("askLimit").getJSONObject(0).getInt("perDay")) {
                return Backend.ok(new JSONObject().put("over", false));
            }
            data.insert("askMessages", new JSONObject().put("userId", user).put("subjectId", request.param("subjectId"))
                    .put("message", request.param("message")).put("date", today));
            return Backend.ok(new JSONObject().put("over", true));
        });

        backend.route("send/email", request -> {
            if (data.find("users", "userId", request.param("userId")) == null || isEmpty(request.param("subject"))
                    || isEmpty(request.param("message"))) {
                return Backend.fail("userId, subject and message are needed");
            }
            JSONObject mail = new JSONObject().put("date", LocalDate.now().toString()).put("files", new JSONArray());
            for (String key : new String[]{"userId", "type", "scId", "subject", "message"}) {
                mail.put(key, request.param(key, ""));
            }
            for (Request.Upload file : request.files.values()) {
                mail.getJSONArray("files").put(data.saveUpload(file));
            }
            data.insert("emails", mail);
            return Backend.ok("Your mail is sent");
        });

        // the trial ends on the seeded date; a paid subscription ends on its due date
        backend.route("get/googleregistation/expiry", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId"));
            JSONObject trial = data.find("trials", "userId", request.param("userId"));
            if (user == null || trial == null) {
                return Backend.fail("No trial found");
            }
            String end = !user.isNull("subscription") && user.getJSONObject("subscription").optInt("active") == 1
                    ? user.getJSONObject("subscription").getString("dueDate") : trial.getString("expiryDate");
            return Backend.ok(new JSONObject().put("expired", LocalDate.parse(end).isBefore(LocalDate.now())).put("expiryDate", end));
        });

    }

    static JSONObject admin(Data data) throws Exception {
        return data.find("users", "userRole", "Admin");
    }

    /** @return the user's help messages (sent to or from the user), newest first */
    static List<JSONObject> helpThread(Data data, String user) throws Exception {
        List<JSONObject> thread = new ArrayList<>();
        for (JSONObject h : MessengerRoutes.newestFirst(data, "helpChats", "helpChatId")) {
            if (h.getString("sender").equals(user) || h.getString("receiver").equals(user)) {
                thread.add(h);
            }
        }
        return thread;
    }

    /** @return the replies to the help message that the user sent or received, oldest first */
    static JSONArray replies(Data data, String helpChatId, String user) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject r : data.filter("helpChatReplies", "helpChatId", helpChatId)) {
            if (r.getString("replySender").equals(user) || r.getString("replyReceiver").equals(user)) {
                result.put(r);
            }
        }
        return result;
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
