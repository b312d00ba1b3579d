/*
 * Adds a question thread to the video player for the same video. It supplies its own layout
 * through getLayoutId and lets the parent's onCreate set up playback and read videoId. It then
 * shows the questions that loadQuestions fetches by that id. onSendQuestion posts a new question
 * and, on success, clears the box and reloads the whole list, so the new question appears as the
 * server stored it.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A teacher's recorded lecture (opened from AllVideos in lecture mode): the video plays as in
 * VideoPlay, and below it are the questions asked about this lecture, with a box to ask one.
 */
public class VideoQuestion extends VideoPlay {
    /**
     * This is the adapter's backing list, cleared and refilled in place on each load.
     */
    private ArrayList<String> questionList = new ArrayList<>();
    private ArrayAdapter<String> questionAdapter;
    private EditText editQuestion;
    private TextView nullTxt;

    @Override
    protected int getLayoutId() {
        // VideoPlay's onCreate inflates this layout and looks up its player views in it, so it
        // must contain them alongside the question list.
        return R.layout.activity_video_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent runs first, so videoId has been read from the intent before loadQuestions
        // uses it.
        super.onCreate(savedInstanceState);
        ListView listQuestion = findViewById(R.id.list_question);
        editQuestion = findViewById(R.id.edit_question);
        nullTxt = findViewById(R.id.null_txt);
        questionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, questionList);
        listQuestion.setAdapter(questionAdapter);
        loadQuestions();
    }

    private void loadQuestions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait),
                "https://web.eduportal.example:8080/EduAdmin/get/lecture/questions", params, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject response) throws Exception {
                        // The list is cleared before the error check, so an error response shows
                        // the empty text instead of old questions.
                        questionList.clear();
                        if (!response.getBoolean("error")) {
                            JSONArray result = response.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject question = result.getJSONObject(i);
                                // Each row reads as "First Last: question", for example "A B: Why
                                // is the sky blue?".
                                questionList.add(question.getString("firstName") + " " + question.getString("lastName")
                                        + ": " + question.getString("question"));
                            }
                        }
                        questionAdapter.notifyDataSetChanged();
                        nullTxt.setVisibility(questionList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    public void onSendQuestion(View view) {
        String question = editQuestion.getText().toString().trim();
        // The text is trimmed first, so a question made only of spaces is rejected with the
        // prompt.
        if (To.isNullOrEmpty(question)) {
            Util.showToast(this, getString(R.string.enter_your_question));
            return;
        }
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("videoId", new StringBody(videoId));
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            // The question uses UTF-8 so non-ASCII text survives, while the ids use StringBody's
            // default charset.
            entity.addPart("question", new StringBody(question, Charset.forName("UTF-8")));
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                    "https://web.eduportal.example:8080/EduAdmin/set/lecture/question", entity, true,
                    new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject response) throws Exception {
                            if (response.getBoolean("error")) {
                                Util.showToast(VideoQuestion.this, getString(R.string.error_occurred));
                            } else {
                                editQuestion.setText("");
                                // The whole list is fetched again rather than appending locally,
                                // so it matches what the server stored.
                                loadQuestions();
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building the form is only logged and nothing is posted.
            e.printStackTrace();
        }
    }
}
