/*
 * Part of the backend stand-in (see Backend): the subscription fee with GST, recording a paid
 * subscription plan (or its end), the subscribe pages' promo image, video and previews, offers
 * (coupons), school fees and their submission, and the payments a user has made.
 * Money is never taken here: a plan is recorded only when the app reports a paid transaction.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeesRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        // The yearly fee with GST added to it.
        backend.route("get/feesWithGst", request -> {
            JSONArray result = new JSONArray();
            JSONArray plans = data.table("subscriptionPlans");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                result.put(new JSONObject().put("description", plan.getString("description"))
                        .put("amount", String.valueOf(withGst(plan))));
            }
            return Backend.ok(result);
        });

        // Subscribe (active "1", with the paid transaction) or end a subscription (active "0").
        // Answers {id, active, paymentDate, dueDate} with the dates as epoch millis.
        backend.route("set/user-subscription/new/plan", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId"));
            if (user == null) {
                return Backend.fail("No such user");
            }
            JSONObject subscription = user.optJSONObject("subscription");
            if ("1".equals(request.param("active"))) {
                String transactionId = request.param("transactionId");
                if (transactionId == null || transactionId.trim().isEmpty()) {
                    return Backend.fail("No paid transaction");
                }
                if (subscription == null) {
                    subscription = data.insert("subscriptions", new JSONObject()
                            .put("id", data.nextId("subscriptions", "id")).put("userId", user.getString("userId")));
                    user.put("subscription", subscription);
                }
                subscription.put("active", 1).put("transactionId", transactionId)
                        .put("paymentDate", request.param("paymentDate")).put("dueDate", request.param("dueDate"));
                JSONObject plan = data.table("subscriptionPlans").getJSONObject(0);
                data.insert("payments", new JSONObject().put("userId", user.getString("userId"))
                        .put("description", plan.getString("name")).put("amount", String.valueOf(withGst(plan)))
                        .put("paymentDate", request.param("paymentDate")).put("transactionId", transactionId));
            } else {
                if (subscription == null || !subscription.getString("id").equals(request.param("id"))) {
                    return Backend.fail("No such subscription");
                }
                subscription.put("active", 0);
            }
            return new JSONObject().put("id", subscription.getString("id")).put("active", subscription.getInt("active"))
                    .put("paymentDate", String.valueOf(millis(subscription.getString("paymentDate"))))
                    .put("dueDate", String.valueOf(millis(subscription.getString("dueDate"))));
        });

        backend.route("get/subcription/img", request -> Backend.ok(new JSONObject()
                .put("imglink", Backend.BASE + "files/" + data.table("subscriptionPlans").getJSONObject(0).getString("image"))));

        // A bare array of {name, link}.
        backend.route("get/video/demo", request -> {
            JSONArray result = new JSONArray();
            JSONArray videos = data.table("demoVideos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                result.put(new JSONObject().put("name", video.getString("name"))
                        .put("link", Backend.BASE + "files/" + video.getString("file")));
            }
            return result;
        });

        // The preview video {name, link, thumbnail} first, then the preview PDF {name, link}.
        backend.route("get/all/preview-video-pdf", request -> {
            JSONArray result = new JSONArray();
            for (String kind : new String[]{"video", "pdf"}) {
                for (JSONObject item : data.filter("previews", "kind", kind)) {
                    JSONObject preview = new JSONObject().put("name", item.getString("name"))
                            .put("link", Backend.BASE + "files/" + item.getString("file"));
                    if (item.has("thumbnail")) {
                        preview.put("thumbnail", Backend.BASE + "files/" + item.getString("thumbnail"));
                    }
                    result.put(preview);
                }
            }
            return Backend.ok(result);
        });

        // A bare array of the offers still open: {ofId, percentage, offerCode}.
        backend.route("get/All/offers", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject offer : data.filter("offers", "active", "true")) {
                result.put(new JSONObject().put("ofId", offer.getString("ofId"))
                        .put("percentage", offer.getString("percentage")).put("offerCode", offer.getString("offerCode")));
            }
            return result;
        });

        // A bare array of the class's fees, with their type's name and the class name.
        backend.route("get/all-fee-name", request -> {
            String classId = request.param("classId");
            JSONObject grade = data.find("grades", "classId", classId);
            JSONArray result = new JSONArray();
            for (JSONObject fee : data.filter("schoolFees", "classId", classId)) {
                JSONObject type = data.find("feeTypes", "feeTypeId", fee.getString("feeTypeId"));
                result.put(new JSONObject(fee.toString()).put("feetypeName", type.getString("feetypeName"))
                        .put("className", grade == null ? "" : grade.getString("className")));
            }
            return result;
        });

        // Records the fees (repeated feeId) as paid for the student.
        backend.route("set/submit-fee", request -> {
            JSONObject student = data.find("users", "studentId", request.param("studentId"));
            List<String> feeIds = request.params("feeId");
            if (student == null || feeIds.isEmpty()) {
                return Backend.fail("No student or no fee");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<String> names = new ArrayList<>();
            int total = 0;
            for (String feeId : feeIds) {
                JSONObject fee = data.find("schoolFees", "feeId", feeId);
                if (fee == null || !fee.getString("classId").equals(student.getString("gradeId"))) {
                    return Backend.fail("Fee " + feeId + " is not for this student's class");
                }
                total += Integer.parseInt(fee.getString("amount"));
                names.add(data.find("feeTypes", "feeTypeId", fee.getString("feeTypeId")).getString("feetypeName"));
                data.insert("feeSubmissions", new JSONObject().put("studentId", student.getString("studentId"))
                        .put("feeId", feeId).put("amount", fee.getString("amount")).put("date", today));
            }
            data.insert("payments", new JSONObject().put("userId", student.getString("userId"))
                    .put("description", String.join(", ", names)).put("amount", String.valueOf(total)).put("paymentDate", today));
            return Backend.ok("success");
        });

        // The user's payments, newest first: {description, amount, paymentDate}.
        backend.route("get/payment-details", request -> {
            List<JSONObject> payments = data.filter("payments", "userId", request.param("userId"));
            JSONArray result = new JSONArray();
            for (int i = payments.size() - 1; i >= 0; i--) {
                result.put(payments.get(i));
            }
            return Backend.ok(result);
        });
    }

    /** @return the plan's fee with its GST percentage added, in whole rupees */
    static long withGst(JSONObject plan) throws Exception {
        return Math.round(plan.getInt("fee") * (100 + plan.getDouble("gstPercent")) / 100);
    }

    private static long millis(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
    }
}
