/*
 * Runs a chat with a question-answering bot. Both RecyclerViews read the shared messages and
 * suggestions lists in place. addMessage appends a bubble and scrolls to it. getReply posts the
 * question as a multipart form, and on a non-error reply it appends the bot's text, an optional
 * image bubble, and replaces the suggestion chips. Typed questions reach getReply through onSend
 * and sendRequest2; sendRequest2 is public, so other code holding this activity can send a
 * question the same way.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.HorizBotAdapter;
import com.zenrania.educationapp.adapter.messageAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.ChatMessage;
import com.zenrania.educationapp.utils.To;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tuition bot: the student types a question (or taps a suggested one) and the server answers with
 * text, sometimes a picture, and new suggestions. On opening, an empty question fetches the
 * greeting and the first suggestions.
 */
public class TutionBot extends BActivity {
    RecyclerView recyclerChat, recyclerSuggest;
    EditText editMessage;
    /**
     * Items are only ever appended, which is what addMessage's notifyItemInserted at the last
     * index relies on.
     */
    ArrayList<ChatMessage> messages = new ArrayList<>();
    ArrayList<String> suggestions = new ArrayList<>();
    messageAdapter adapter;
    HorizBotAdapter suggestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tution_bot);
        setTitle(R.string.tution_bot);
        editMessage = findViewById(R.id.edit_message);

        recyclerChat = findViewById(R.id.recycler_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the bubbles at the bottom while the chat is shorter than the
        // screen.
        layoutManager.setStackFromEnd(true);
        recyclerChat.setLayoutManager(layoutManager);
        adapter = new messageAdapter(this, messages);
        recyclerChat.setAdapter(adapter);

        recyclerSuggest = findViewById(R.id.recycler_suggest);
        recyclerSuggest.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suggestAdapter = new HorizBotAdapter(this, suggestions);
        recyclerSuggest.setAdapter(suggestAdapter);

        // This opening request skips sendRequest2, so no student bubble is added for the empty
        // question.
        getReply("");
    }

    public void onSend(View view) {
        String text = editMessage.getText().toString();
        if (!To.isNullOrEmpty(text)) {
            // The box is cleared before the request, so the next question can be typed while the
            // reply loads.
            editMessage.setText("");
            sendRequest2(text.trim());
        }
    }

    /**
     * Shows the question as the student's bubble and asks the server for the answer.
     */
    public void sendRequest2(String text) {
        addMessage(new ChatMessage("user", text, null));
        getReply(text);
    }

    private void addMessage(ChatMessage message) {
        messages.add(message);
        // With 3 messages the new one sits at index 2. notifyItemInserted animates only that row,
        // and scrollToPosition then brings it into view.
        adapter.notifyItemInserted(messages.size() - 1);
        recyclerChat.scrollToPosition(messages.size() - 1);
    }

    private void getReply(String text) {
        // The entity is declared outside the try so the request below can use it.
        MultipartEntity entity = null;
        try {
            entity = new MultipartEntity();
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            entity.addPart("classId", new StringBody(Profile.getGradeId()));
            // The question uses UTF-8 so non-ASCII text survives, while the two ids use
            // StringBody's default charset.
            entity.addPart("message", new StringBody(text, Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BServerTask.with(this).sendPostRequest(null,
                "https://web.chatserver.example:8080/EduAppNew/get/bot-reply", entity, true,
                new BServerTask.TaskListener() {
                    @Override
                    public void onResponse(JSONObject response) throws Exception {
                        if (!response.getBoolean("error")) {
                            JSONObject result = response.getJSONObject("result");
                            String reply = result.getString("reply");
                            // The text bubble is added first. A non-blank imgUrl then adds a
                            // second "botimg" bubble carrying the same reply text plus the image.
                            addMessage(new ChatMessage("bot", reply, null));
                            String imgUrl = result.getString("imgUrl");
                            if (!To.isNullOrEmpty(imgUrl, true)) {
                                addMessage(new ChatMessage("botimg", reply, imgUrl));
                            }
                            JSONArray array = result.getJSONArray("suggestions");
                            // Suggestions are replaced rather than merged, so only the latest
                            // reply's suggestions show. An error response leaves the previous ones
                            // in place.
                            suggestions.clear();
                            for (int i = 0; i < array.length(); i++) {
                                suggestions.add(array.getString(i));
                            }
                            suggestAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
