/*
 * Part of the backend stand-in (see Backend): sign-in, device ids, boards, grades, the parent's
 * children and subscriptions.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers request handlers on a Backend, each under a path name, that read request parameters
 * and look up or change records in the tables of backend.data. The users table serves most routes:
 * login turns a matching record into a profile, set/deviceId writes into a record, and the
 * children and subscription routes reshape parts of one. Replies are JSON arrays, JSON objects or
 * the plain strings "success"/"failure", some wrapped by Backend.ok or Backend.fail.
 */
public class AccountRoutes {
    /**
     * Copied into the login profile with optString, so a key the user record lacks comes back as
     * an empty string rather than failing.
     */
    private static final String[] PROFILE_KEYS = {"studentId", "userId", "gradeId", "parentId", "teacherId",
            "firstName", "lastName", "userRole", "className"};

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("login", request -> {
            if (request.param("userName") == null || request.param("password") == null) {
                return Backend.fail("Invalid user name or password");
            }
            // An unknown email gets a bare "failure" flag, unlike a missing parameter or a wrong
            // password, which both get Backend.fail.
            JSONObject user = data.find("users", "email", request.param("userName"));
            if (user == null) {
                // No such account (e.g. a Google account not signed up yet)
                return new JSONArray().put(new JSONObject().put("flag", "failure"));
            }
            // Exact, case-sensitive comparison with the stored password.
            if (!user.getString("password").equals(request.param("password"))) {
                return Backend.fail("Invalid user name or password");
            }
            JSONObject profile = new JSONObject().put("flag", "success");
            for (String key : PROFILE_KEYS) {
                profile.put(key, user.optString(key));
            }
            // JSONObject.NULL when there is no subscription, so the key is still present in the
            // profile.
            profile.put("subscription", subscription(user));
            return new JSONArray().put(profile);
        });

        backend.route("set/deviceId", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId"));
            if (user == null) {
                return "failure";
            }
            // A missing deviceId parameter stores "", so the previous id is overwritten rather
            // than kept.
            user.put("deviceId", request.param("deviceId", ""));
            return "success";
        });

        backend.route("get/board-list", request -> Backend.ok(data.table("boards")));

        // Unlike the board list, the grades table is returned as it is, without Backend.ok.
        backend.route("getGrade", request -> data.table("grades"));

        backend.route("get/parent-student-list", request -> {
            JSONObject parent = data.find("users", "userId", request.param("userId"));
            // A missing parent, a parent with no children key and an empty children array all give
            // the same failure.
            if (parent == null || !parent.has("children") || parent.getJSONArray("children").length() == 0) {
                return Backend.fail("No child found");
            }
            JSONArray result = new JSONArray();
            JSONArray children = parent.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                // Each child id must match a user record with every field read below, as getString
                // throws on a missing key.
                JSONObject child = data.find("users", "userId", children.getString(i));
                JSONObject classDetails = new JSONObject().put("classId", child.getString("gradeId"))
                        .put("className", child.getString("className")).put("studentId", child.getString("studentId"));
                // The current class first, then the classes of earlier years
                JSONArray classes = new JSONArray().put(classDetails);
                JSONArray pastClasses = child.optJSONArray("pastClasses");
                for (int k = 0; pastClasses != null && k < pastClasses.length(); k++) {
                    // Copied through toString, so adding studentId changes the copy and not the
                    // stored past class; for example, a past class with classId "3" becomes
                    // {classId "3", studentId of the child}.
                    classes.put(new JSONObject(pastClasses.getJSONObject(k).toString()).put("studentId", child.getString("studentId")));
                }
                JSONObject student = new JSONObject().put("firstName", child.getString("firstName"))
                        .put("middleName", child.getString("middleName")).put("lastName", child.getString("lastName"))
                        .put("userName", child.getString("email")).put("password", child.getString("password"))
                        .put("profileImage", child.getString("profileImage"))
                        .put("studentClassDetails", classes);
                result.put(new JSONObject().put("userId", child.getString("userId"))
                        .put("studentId", child.getString("studentId")).put("student", new JSONArray().put(student)));
            }
            return Backend.ok(result);
        });

        backend.route("get/user-subscription", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId"));
            // No user or no subscription gives a placeholder with id "0", empty dates and active
            // 0.
            if (user == null || user.isNull("subscription")) {
                return new JSONObject().put("id", "0").put("paymentDate", "").put("dueDate", "").put("active", 0);
            }
            JSONObject subscription = user.getJSONObject("subscription");
            // Works on a copy; getInt turns a stored active of "1" into the number 1.
            return new JSONObject(subscription.toString()).put("active", subscription.getInt("active"));
        });
    }

    /** @return the user's subscription {id, active, paymentDate, dueDate}, or null when there is none */
    static Object subscription(JSONObject user) throws Exception {
        // isNull is true both when the key is absent and when it holds JSONObject.NULL.
        return user.isNull("subscription") ? JSONObject.NULL : user.getJSONObject("subscription");
    }
}
