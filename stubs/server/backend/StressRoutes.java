/*
 * Part of the backend stand-in (see Backend): the stress test. Its questions in the asked language
 * (and the English sample questions that the preview gets, see QuizRoutes), the scores users
 * upload and their list.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StressRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("get/stress-test", request -> questions(data, request.param("language", "English"), false));

        backend.route("set/stress-test-details", request -> {
            int score;
            try {
                score = Integer.parseInt(request.param("score", "").trim());
            } catch (NumberFormatException e) {
                return "failure";
            }
            if (data.find("users", "userId", request.param("userId")) == null) {
                return "failure";
            }
            data.insert("stressScores", new JSONObject().put("userId", request.param("userId")).put("score", score)
                    .put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date())));
            return "success";
        });

        backend.route("get/stress-test-score", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject row : data.filter("stressScores", "userId", request.param("userId"))) {
                result.put(new JSONObject().put("score", row.getInt("score")).put("date", row.getString("date")));
            }
            return result;
        });

    }

    /** @return the stress questions of the language (the sample ones when preview is set) in the app's shape */
    static JSONArray questions(Data data, String language, boolean preview) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject row : data.filter("stressQuestions", "language", language)) {
            if (row.getBoolean("preview") == preview) {
                JSONObject question = new JSONObject();
                for (String key : new String[]{"question", "strssTestId", "questionId", "option1", "option2", "option3", "option4", "answer"}) {
                    question.put(key, row.getString(key));
                }
                result.put(question);
            }
        }
        return result;
    }
}
