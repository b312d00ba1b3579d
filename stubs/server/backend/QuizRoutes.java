/*
 * Part of the backend stand-in (see Backend): online tests. Subjects of a class, a subject's tests
 * by topic, a test's questions (with the chapter's PDF and videos), the sample test for users who
 * have not subscribed, answers scored against the stored right answers into test records, the
 * answers of a record, question bug reports, the maths placement questions, and the teacher's
 * side: classes, tests, a new test and a new question.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuizRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("getTestDetails", request -> {
            Map<String, JSONArray> topics = new LinkedHashMap<>();
            for (JSONObject test : data.filter("tests", "subjectId", request.param("subjectId", ""))) {
                if (!test.optBoolean("preview")) {
                    topics.computeIfAbsent(test.getString("topicName"), name -> new JSONArray())
                            .put(new JSONObject().put("testId", test.getString("testId")).put("testName", test.getString("testName")));
                }
            }
            JSONArray result = new JSONArray();
            for (Map.Entry<String, JSONArray> topic : topics.entrySet()) {
                result.put(new JSONObject().put("topicName", topic.getKey()).put("tests", topic.getValue()));
            }
            return result;
        });

        backend.route("andro/getQuetion", request -> questions(data, request.param("testId")));

        backend.route("get/preview-onlinetest-stress", request -> {
            if ("stress".equals(request.param("type"))) {
                return Backend.ok(StressRoutes.questions(data, "English", true));
            }
            if (!"onlinetest".equals(request.param("type"))) {
                return Backend.fail("Unknown preview type");
            }
            JSONArray result = new JSONArray();
            for (JSONObject test : data.filter("tests", "preview", "true")) {
                JSONArray questions = questions(data, test.getString("testId"));
                for (int i = 0; i < questions.length(); i++) {
                    result.put(questions.get(i));
                }
            }
            return Backend.ok(result);
        });

        backend.route("set/quizeBug", request -> {
            String bugText = request.param("bugText", "").trim();
            if (bugText.isEmpty() || data.find("questions", "qId", request.param("qId")) == null) {
                return Backend.fail("A question and a text are needed");
            }
            data.insert("quizBugs", new JSONObject().put("bugId", data.nextId("quizBugs", "bugId"))
                    .put("userId", request.param("userId")).put("qId", request.param("qId")).put("bugText", bugText));
            return new JSONObject().put("error", false).put("message", "Reported");
        });

        backend.route("submitAnswers", request -> {
            JSONObject test = data.find("tests", "testId", request.param("testId"));
            List<String> answers = request.params("answer");
            List<String> qIds = request.params("qId");
            if (test == null || request.param("studentId") == null || qIds.isEmpty() || answers.size() != qIds.size()) {
                return "failure";
            }
            List<JSONObject> questions = new ArrayList<>();
            for (String qId : qIds) {
                JSONObject question = data.find("questions", "qId", qId);
                if (question == null || !question.getString("testId").equals(test.getString("testId"))) {
                    return "failure";
                }
                questions.add(question);
            }
            String recordId = data.nextId("testRecords", "testRecordId");
            int right = 0;
            for (int i = 0; i < qIds.size(); i++) {
                JSONObject question = questions.get(i);
                if (question.getString("answer").equals(answers.get(i))) {
                    right++;
                }
                data.insert("testAnswers", new JSONObject().put("answerId", data.nextId("testAnswers", "answerId"))
                        .put("testRecordId", recordId).put("testId", test.getString("testId"))
                        .put("studentId", request.param("studentId")).put("answer", answers.get(i))
                        .put("qId", question.getString("qId")).put("qNo", question.getString("qNo"))
                        .put("question", question.getString("quetion")).put("more", question.optString("more"))
                        .put("correctAnswer", question.getString("answer")));
            }
            int attempt = 1;
            for (JSONObject record : data.filter("testRecords", "testId", test.getString("testId"))) {
                if (record.getString("studentId").equals(request.param("studentId"))) {
                    attempt++;
                }
            }
            data.insert("testRecords", new JSONObject().put("testRecordId", recordId).put("testId", test.getString("testId"))
                    .put("studentId", request.param("studentId"))
                    .put("recordName", test.getString("testName") + " - attempt " + attempt)
                    .put("dateTime", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date()))
                    .put("percentage", right * 100 / qIds.size()));
            return "success";
        });

        backend.route("getTestRecords", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject record : data.filter("testRecords", "testId", request.param("testId"))) {
                if (record.getString("studentId").equals(request.param("studentId"))) {
                    result.put(record);
                }
            }
            return result;
        });

        backend.route("getAnswer", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject answer : data.filter("testAnswers", "testRecordId", request.param("testRecordId"))) {
                if (answer.getString("testId").equals(request.param("testId"))) {
                    result.put(answer);
                }
            }
            return result;
        });

        backend.route("get/AllDetailsgmt/classidAndAttempt", request -> {
            List<JSONObject> pool = data.filter("gmtQuestions", "classId", request.param("classId"));
            JSONArray result = new JSONArray();
            int attempt = Math.max(1, Integer.parseInt(request.param("attempt", "1")));
            for (int i = 0; i < 3 && !pool.isEmpty(); i++) {
                JSONObject question = pool.get(((attempt - 1) * 3 + i) % pool.size());
                result.put(new JSONObject().put("quetion", question.getString("question")).put("qNo", String.valueOf(i + 1))
                        .put("qId", question.getString("classId") + "-" + question.getString("questionNo"))
                        .put("option1", question.getString("option1")).put("option2", question.getString("option2"))
                        .put("option3", question.getString("option3")).put("option4", question.getString("option4"))
                        .put("answer", question.getString("answer")).put("more", "")
                        .put("subjectId", question.getString("subjectId")));
            }
            return result;
        });

        backend.route("get/test-details/teacher-id", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject test : data.filter("tests", "teacherId", request.param("teacherId"))) {
                if (test.getString("subjectId").equals(request.param("subjectId"))) {
                    result.put(new JSONObject().put("testId", test.getString("testId")).put("testName", test.getString("testName")));
                }
            }
            return Backend.ok(result);
        });

        backend.route("test_details", request -> {
            String testName = request.param("testName", "").trim();
            JSONObject teacher = data.find("users", "teacherId", request.param("teacherId"));
            if (testName.isEmpty() || teacher == null || data.find("subjects", "subjectId", request.param("subjectId")) == null) {
                return Backend.fail("A test name, subject and teacher are needed");
            }
            String testId = data.nextId("tests", "testId");
            data.insert("tests", new JSONObject().put("testId", testId).put("testName", testName)
                    .put("topicName", teacher.getString("firstName") + " " + teacher.getString("lastName"))
                    .put("subjectId", request.param("subjectId")).put("teacherId", request.param("teacherId"))
                    .put("preview", false));
            return Backend.ok(testId);
        });

        backend.route("questions", request -> {
            String[] keys = {"qNo", "question", "option1", "option2", "option3", "option4", "answer", "testId"};
            for (String key : keys) {
                if (request.param(key, "").trim().isEmpty()) {
                    return "failure";
                }
            }
            if (data.find("tests", "testId", request.param("testId")) == null) {
                return "failure";
            }
            data.insert("questions", new JSONObject().put("qId", data.nextId("questions", "qId"))
                    .put("testId", request.param("testId")).put("qNo", request.param("qNo"))
                    .put("quetion", request.param("question")).put("option1", request.param("option1"))
                    .put("option2", request.param("option2")).put("option3", request.param("option3"))
                    .put("option4", request.param("option4")).put("answer", request.param("answer")).put("more", ""));
            return "success";
        });
    }

    /** @return the test's questions in the app's shape, by question number, with the chapter's PDF and videos */
    static JSONArray questions(Data data, String testId) throws Exception {
        List<JSONObject> rows = new ArrayList<>(data.filter("questions", "testId", testId));
        rows.sort((a, b) -> Integer.compare(number(a.optString("qNo")), number(b.optString("qNo"))));
        JSONArray result = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject question = new JSONObject();
            for (String key : new String[]{"quetion", "qNo", "qId", "option1", "option2", "option3", "option4", "answer", "more"}) {
                question.put(key, row.getString(key));
            }
            if (row.has("pdf")) {
                question.put("pdfdetails", new JSONObject().put("link", Backend.BASE + "files/" + row.getString("pdf").replace(" ", "%20"))
                        .put("chapterName", row.getString("chapterName")));
            }
            if (row.has("videos")) {
                JSONArray videos = new JSONArray();
                for (int i = 0; i < row.getJSONArray("videos").length(); i++) {
                    JSONObject video = row.getJSONArray("videos").getJSONObject(i);
                    videos.put(new JSONObject().put("id", video.getString("id"))
                            .put("videoLink", Backend.BASE + "files/" + video.getString("video"))
                            .put("videoName", video.getString("videoName"))
                            .put("videoThumbnail", Backend.BASE + "files/" + video.getString("thumbnail")));
                }
                question.put("videoLinks", videos);
            }
            result.put(question);
        }
        return result;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
