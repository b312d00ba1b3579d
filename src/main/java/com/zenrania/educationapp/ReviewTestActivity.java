package com.zenrania.educationapp;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.model.Answer;
import com.zenrania.educationapp.model.Test;

import java.util.ArrayList;

/**
 * The answers of one test record (extras "test" and "answerList", fetched by AnswerAdapter): each
 * question with the given and the right answer, green when they match and red otherwise
 * (AnsDetailsAdapter).
 */
public class ReviewTestActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_test);

        Test test = getIntent().getParcelableExtra("test");
        ArrayList<Answer> answerList = getIntent().getParcelableArrayListExtra("answerList");
        if (answerList == null) {
            answerList = new ArrayList<>();
        }

        TextView textRecord = findViewById(R.id.text_record);
        if (test != null) {
            setTitle(test.getRecordName());
            textRecord.setText(getString(R.string.score) + " : " + test.getPercentage() + "%");
        }

        ListView listAnswer = findViewById(R.id.list_answer);
        listAnswer.setAdapter(new AnsDetailsAdapter(this, answerList));
    }
}
