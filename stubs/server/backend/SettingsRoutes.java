/*
 * Part of the backend stand-in (see Backend): settings and account. The user's details and their
 * edit, log-out (device id), change of board, change of password, the parent's account of a
 * student, the user's notifications, and the terms and privacy pages (port 443, no context).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

public class SettingsRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("get/userDetails", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId", ""));
            JSONArray result = new JSONArray();
            if (user != null) {
                result.put(new JSONObject().put("firstName", user.getString("firstName"))
                        .put("middleName", user.getString("middleName")).put("lastName", user.getString("lastName"))
                        .put("email", user.getString("email")).put("mobile", user.getString("mobile"))
                        .put("profileImage", user.getString("profileImage")));
            }
            return result;
        });

        backend.route("update/userDetails", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId", ""));
            if (user == null || request.param("firstName", "").isEmpty()) {
                return Backend.fail("Unable to update the profile");
            }
            for (String key : new String[]{"firstName", "middleName", "lastName"}) {
                user.put(key, request.param(key, ""));
            }
            return new JSONObject().put("error", false).put("message", "Profile updated");
        });

        backend.route("delete/deviceId", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId", ""));
            if (user == null) {
                return "failure";
            }
            user.put("deviceId", "");
            return "success";
        });

        backend.route("change/board", request -> {
            JSONObject body = (JSONObject) request.json;
            JSONObject user = data.find("users", "userId", body.optString("userId"));
            JSONObject board = data.find("boards", "id", body.optString("boardToChange"));
            JSONObject grade = data.find("grades", "classId", body.optString("nextClassId"));
            if (user == null || board == null || grade == null) {
                return Backend.fail("Unable to change your board");
            }
            user.put("boardId", board.getString("id")).put("gradeId", grade.getString("classId"))
                    .put("className", grade.getString("className"));
            return new JSONObject().put("error", false).put("message", "Board changed to " + board.getString("name"));
        });

        backend.route("update/login-details", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId", ""));
            if (user == null || !user.getString("password").equals(request.param("password"))) {
                return Backend.fail("The old password is wrong");
            }
            if (request.param("newPassword", "").isEmpty()) {
                return Backend.fail("Enter the new password");
            }
            user.put("password", request.param("newPassword"));
            return new JSONObject().put("error", false).put("result", "Password changed successfully");
        });

        backend.route("set/parent-registration", request -> {
            JSONObject body = (JSONObject) request.json;
            JSONObject student = data.find("users", "studentId", body.optString("studentId"));
            String refused = SignUpRoutes.refuse(data, body.optString("email"), body.optString("password"), body.optString("firstName"));
            if (refused == null && (student == null || parent(data, student) != null)) {
                refused = "This student has a parent's account already";
            }
            if (refused != null) {
                return Backend.fail(refused);
            }
            JSONObject parent = SignUpRoutes.newUser(data, "parent", body.getString("email"), body.getString("password"),
                    body.getString("firstName"), body.optString("middleName"), body.optString("lastName"),
                    body.optString("mobileNumber"), "0");
            parent.put("children", new JSONArray().put(student.getString("userId")));
            student.put("parentId", parent.getString("parentId"));
            return new JSONObject().put("error", false).put("message", "Registered successfully");
        });

        backend.route("get/parent-details", request -> {
            JSONObject student = data.find("users", "studentId", request.param("studentId", ""));
            JSONObject parent = student == null ? null : parent(data, student);
            if (parent == null) {
                return Backend.fail("No parent account yet");
            }
            return Backend.ok(new JSONArray().put(new JSONObject().put("firstName", parent.getString("firstName"))
                    .put("middleName", parent.getString("middleName")).put("lastName", parent.getString("lastName"))
                    .put("userName", parent.getString("email")).put("password", parent.getString("password"))
                    .put("profileImage", parent.getString("profileImage"))));
        });

        backend.route("get-notification", request -> Backend.ok(new JSONArray(data.filter("notices", "userId", request.param("userId", "")))));

        backend.route("update/notification-flag", request -> {
            JSONObject notice = data.find("notices", "id", request.param("id", ""));
            if (notice == null) {
                return Backend.fail("No such notification");
            }
            notice.put("active", false);
            return new JSONObject().put("error", false).put("message", "Marked as read");
        });

        backend.route("delete/notification", request -> {
            if (!data.delete("notices", "id", request.param("id", ""))) {
                return Backend.fail("No such notification");
            }
            return new JSONObject().put("error", false).put("message", "Notification deleted");
        });

        for (String page : new String[]{"TermsAndConditions.htm", "PrivatePolicy.html"}) {
            backend.route(page, request -> Backend.read(new File(new File(Backend.stubsDir(), "files"), page)));
        }
    }

    /** @return the parent account that has the student among its children, or null */
    static JSONObject parent(Data data, JSONObject student) throws Exception {
        JSONArray users = data.table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONArray children = users.getJSONObject(i).optJSONArray("children");
            for (int j = 0; children != null && j < children.length(); j++) {
                if (children.getString(j).equals(student.getString("userId"))) {
                    return users.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
