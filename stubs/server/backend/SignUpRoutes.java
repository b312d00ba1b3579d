/*
 * Part of the backend stand-in (see Backend): sign-up. Mobile numbers are checked with a one-time
 * code made per number (printed as the SMS it would be); new students, teachers and parents are
 * kept in "users" so that they can log in; the forgotten-password request; the subjects of a class
 * and the students of a class that teachers and parents pick when they sign up.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignUpRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("sendOTP/andro", request -> {
            String mobile = request.param("msisdn", "");
            if (!mobile.matches("[0-9]{10}")) {
                return Backend.fail("Invalid mobile number");
            }
            String otp = otp(mobile);
            // The SMS the real server sends
            System.out.println("[SMS to " + mobile + "] Your OTP is " + otp);
            data.delete("otps", "mobile", mobile);
            data.insert("otps", new JSONObject().put("mobile", mobile).put("otp", otp).put("verified", false));
            return new JSONObject().put("error", false).put("message", otp);
        });

        backend.route("verifyOTP/andro", request -> {
            JSONObject sent = data.find("otps", "mobile", request.param("mobile", ""));
            if (sent == null || !sent.getString("otp").equals(request.param("otp"))) {
                return Backend.fail("Invalid OTP");
            }
            sent.put("verified", true);
            return new JSONObject().put("error", false).put("message", "Mobile number verified");
        });

        // activity/RegisterActivity: {user:{userName,password}, personalModel:{...}, classId, deviceId}
        backend.route("set/new/registration", request -> {
            JSONObject body = (JSONObject) request.json;
            JSONObject user = body.getJSONObject("user");
            JSONObject personal = body.getJSONObject("personalModel");
            String email = personal.optString("emailId", user.optString("userName"));
            String refused = refuse(data, email, user.optString("password"), personal.optString("firstName"));
            if (refused == null && data.find("grades", "classId", body.optString("classId", "")) == null) {
                refused = "Please select your grade";
            }
            if (refused != null) {
                return Backend.fail(refused);
            }
            JSONObject created = newUser(data, "student", email, user.getString("password"), personal.optString("firstName"),
                    personal.optString("middleName"), personal.optString("lastName"), personal.optString("mobileNo"),
                    body.getString("classId"));
            created.put("mobileVerified", personal.optBoolean("isVerified")).put("deviceId", body.optString("deviceId"));
            return new JSONObject().put("error", false).put("message", "Registered successfully");
        });

        // activity/Register: flat JSON with role Student (gradeId), Teacher (techerClass) or Parent (student)
        backend.route("set/registration", request -> {
            JSONObject body = (JSONObject) request.json;
            String role = body.optString("role").toLowerCase();
            String refused = refuse(data, body.optString("email"), body.optString("password"), body.optString("firstName"));
            JSONArray classes = body.optJSONArray("techerClass");
            JSONArray children = body.optJSONArray("student");
            if (refused == null && role.equals("student") && data.find("grades", "classId", body.optString("gradeId", "")) == null) {
                refused = "Please select your grade";
            } else if (refused == null && role.equals("teacher") && (classes == null || classes.length() == 0)) {
                refused = "Please select a subject";
            } else if (refused == null && role.equals("parent") && (children == null || children.length() == 0)) {
                refused = "Please select your child";
            } else if (refused == null && !role.matches("student|teacher|parent")) {
                refused = "Please select a role";
            }
            if (refused != null) {
                return new JSONObject().put("result", "failure").put("message", refused);
            }
            String gradeId = role.equals("student") ? body.getString("gradeId")
                    : role.equals("teacher") ? classes.getJSONObject(0).getString("classId") : "0";
            JSONObject created = newUser(data, role, body.getString("email"), body.getString("password"), body.optString("firstName"),
                    body.optString("middleName"), body.optString("lastName"), body.optString("mobileNumber"), gradeId);
            for (String key : new String[]{"userName", "address", "city", "state", "country", "pincode", "gender", "dob"}) {
                created.put(key, body.optString(key));
            }
            if (role.equals("teacher")) {
                created.put("techerClass", classes);
            } else if (role.equals("parent")) {
                JSONArray childIds = new JSONArray();
                for (int i = 0; i < children.length(); i++) {
                    JSONObject child = data.find("users", "studentId", children.getJSONObject(i).getString("studentId"));
                    if (child != null) {
                        childIds.put(child.getString("userId"));
                        child.put("parentId", created.getString("parentId"));
                    }
                }
                created.put("children", childIds);
            }
            return new JSONObject().put("result", "success");
        });

        // root RegisterActivity: form fields, plain-text answer
        backend.route("setStudent", request -> {
            String refused = refuse(data, request.param("emailId", ""), request.param("password", ""), request.param("firstName", ""));
            if (refused != null) {
                return refused;
            }
            JSONObject created = newUser(data, request.param("role", "student").toLowerCase(), request.param("emailId"),
                    request.param("password"), request.param("firstName"), request.param("middleName", ""),
                    request.param("lastName", ""), request.param("mobileNo", ""), request.param("grade", "0"));
            created.put("city", request.param("city", ""));
            return "success";
        });

        backend.route("forgot/password", request -> {
            String email = request.param("email", "");
            JSONObject user = data.find("users", "email", email);
            if (user == null) {
                return Backend.fail("No account found for " + email);
            }
            data.insert("mails", new JSONObject().put("to", email).put("subject", "Your password")
                    .put("body", "Your password is " + user.getString("password")));
            return new JSONObject().put("error", false).put("message", "Your password has been sent to " + email);
        });

        backend.route("get/students-by-class", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject user : data.filter("users", "gradeId", request.param("classId", ""))) {
                if (user.getString("userRole").equals("student")) {
                    result.put(new JSONObject().put("studentId", user.getString("studentId"))
                            .put("firstName", user.getString("firstName")).put("middleName", user.getString("middleName"))
                            .put("lastName", user.getString("lastName")).put("classId", user.getString("gradeId"))
                            .put("className", user.getString("className")).put("gradeId", user.getString("gradeId"))
                            .put("role", user.getString("userRole")).put("email", user.getString("email"))
                            .put("mobileNumber", user.getString("mobile")).put("profileImage", user.getString("profileImage")));
                }
            }
            return Backend.ok(result);
        });
    }

    /** @return the 4-digit one-time code of a mobile number: the same number always gets the same code */
    static String otp(String mobile) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("otp:" + mobile).getBytes(StandardCharsets.UTF_8));
        return String.valueOf(1000 + new BigInteger(1, hash).mod(BigInteger.valueOf(9000)).intValue());
    }

    /** @return why a sign-up with these values is refused, or null */
    static String refuse(Data data, String email, String password, String firstName) throws Exception {
        if (email.isEmpty() || password.isEmpty() || firstName.isEmpty()) {
            return "Please enter all fields";
        }
        if (data.find("users", "email", email) != null) {
            return "This email is already registered";
        }
        return null;
    }

    /** Adds an account with every field login answers with, and @return it. */
    static JSONObject newUser(Data data, String role, String email, String password, String firstName, String middleName,
                              String lastName, String mobile, String gradeId) throws Exception {
        JSONObject grade = data.find("grades", "classId", gradeId);
        JSONObject user = new JSONObject().put("userId", data.nextId("users", "userId")).put("userRole", role)
                .put("email", email).put("password", password).put("firstName", firstName)
                .put("middleName", middleName).put("lastName", lastName).put("mobile", mobile)
                .put("studentId", role.equals("student") ? data.nextId("users", "studentId") : "0")
                .put("teacherId", role.equals("teacher") ? data.nextId("users", "teacherId") : "0")
                .put("parentId", role.equals("parent") ? data.nextId("users", "parentId") : "0")
                .put("gradeId", grade == null ? "0" : gradeId).put("className", grade == null ? "" : grade.getString("className"))
                .put("boardId", "").put("profileImage", "").put("subscription", JSONObject.NULL);
        return data.insert("users", user);
    }
}
