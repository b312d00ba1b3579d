/*
 * Lists a student's test records as rows with a name and a percentage badge whose colour depends
 * on the score. Tapping a row posts the record, test and student IDs to the getAnswer endpoint
 * through BServerTask. The JSON array in the reply is turned into Answer objects and handed, along
 * with the tapped Test, to ReviewTestActivity. An empty reply shows a toast instead.
 */
package com.zenrania.educationapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Answer;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.model.Test;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerAdapter extends BaseAdapter implements com.zenrania.educationapp.app.Config
{
    private Context context;
    private ArrayList<Test> testList;
    private LayoutInflater layoutInflater;
    /**
     * Read once from the App singleton at construction; its student ID is sent with every answer
     * request from this adapter.
     */
    private Profile profile;

    public AnswerAdapter(Context context, ArrayList<Test> testList)
    {
        this.context = context;
        this.testList = testList;
        layoutInflater = LayoutInflater.from(context);
        profile = App.getInstance().getProfile();
    }

    @Override
    public int getCount()
    {
        return testList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return testList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final Holder holder;

        if (convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.review_list1, null);
            holder = new Holder();
            holder.tvRecordName = convertView.findViewById(R.id.tv_record_name);
            holder.tvRecordPercent = convertView.findViewById(R.id.tv_record_percent);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        holder.tvRecordName.setText(testList.get(position).getRecordName());
        holder.tvRecordPercent.setText(testList.get(position).getPercentage() + "%");
        // To.Int turns the percentage into an int so getBackground can choose the badge drawable.
        holder.tvRecordPercent.setBackgroundResource(getBackground(To.Int(testList.get(position).getPercentage())));
        // The listener is replaced on every bind so a recycled row always opens the record at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAnswer(position);
            }
        });

        return convertView;
    }

    /**
     * Sends the form-encoded IDs for the record at this position and, inside the response
     * callback, builds the answer list and starts the review screen. The position is read again in
     * the callback, so it relies on testList still holding the same record when the reply arrives.
     */
    private void getAnswer(final int position)
    {
        try
        {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("testRecordId", testList.get(position).getRecordId()));
            params.add(new BasicNameValuePair("testId", testList.get(position).getTestId()));
            params.add(new BasicNameValuePair("studentId", profile.getStudentId()));

            // The please_wait string is passed as the progress message while the request runs.
            BServerTask.with(context).sendPostRequest(context.getString(R.string.please_wait),
                    "https://api.school.example:8080/EduAppNew/getAnswer",
                    new UrlEncodedFormEntity(params), true, new BServerTask.TaskListener()
                    {
                        @Override
                        public void onResponse(JSONArray response) throws Exception
                        {
                            ArrayList<Answer> answerList = new ArrayList<>();

                            // Each element of the response array must be a JSON object;
                            // getJSONObject throws otherwise, and the exception leaves onResponse.
                            for (int i = 0; i < response.length(); i++)
                            {
                                JSONObject object = response.getJSONObject(i);
                                answerList.add(new Answer(object));
                            }

                            if (!answerList.isEmpty())
                            {
                                Intent intent = new Intent(context, ReviewTestActivity.class);
                                intent.putParcelableArrayListExtra("answerList", answerList);
                                // The tapped Test travels with the answers so the review screen
                                // gets both the record details and its answers.
                                intent.putExtra("test", testList.get(position));
                                context.startActivity(intent);
                            } else
                                Util.showToast(context, context.getString(R.string.no_answer_found));
                        }
                    });
        } catch (Exception e)
        {
            // Failures while building the request, such as UnsupportedEncodingException from the
            // form entity, are only printed, so the tap has no visible effect.
            e.printStackTrace();
        }
    }

    /**
     * Maps a score to a badge: below 35 is red, 35 through 74 is orange, and 75 or more is green.
     * For example, 34 gives red, 35 gives orange, 74 gives orange and 75 gives green. Negative
     * values also give red.
     */
    private int getBackground(int val)
    {
        if (val < 35)
            return R.drawable.border_circle_red;
        else if (val >= 35 && val < 75)
            return R.drawable.border_circle_orange;
        else
            return R.drawable.border_circle_green;
    }

    private static class Holder
    {
        protected TextView tvRecordName, tvRecordPercent;
    }
}
