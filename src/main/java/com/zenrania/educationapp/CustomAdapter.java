/*
 * Lists online tests by name and reacts to a tap differently depending on the signed-in profile's
 * role. For a parent with a chosen student ID, the tap opens ResultActivity for that test and
 * student without a network call. For any other role, it posts the test ID as a multipart form to
 * the question endpoint. The returned JSON array is turned into Quiz objects and sent to
 * QuizActivity, or a toast is shown when the array is empty.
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
import com.zenrania.educationapp.model.Pair;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.model.Quiz;
import com.zenrania.educationapp.model.Student;
import com.zenrania.educationapp.utils.Util;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;

public class CustomAdapter extends BaseAdapter implements com.zenrania.educationapp.app.Config
{
    private Context context;
    private ArrayList<Pair> testList;
    private Student student;
    private LayoutInflater inflater;
    private String studentId;
    private Profile profile;

    /**
     * The activity is stored as a plain Context and used both to inflate rows and to start the
     * next screens.
     */
    public CustomAdapter(OnlineTestActivity context, ArrayList<Pair> testList, String studentId)
    {
        this.context = context;
        this.testList = testList;
        this.studentId = studentId;
        inflater = LayoutInflater.from(this.context);
        // Captured once at construction, so a later role change in the App profile is not seen by
        // this adapter.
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
            holder = new Holder();
            convertView = inflater.inflate(R.layout.sch_on_test_list, null);
            holder.test_txt = convertView.findViewById(R.id.test_text);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        holder.test_txt.setText(testList.get(position).getName());
        // The shared typeface from App is applied on every bind, so recycled rows keep the same
        // font.
        holder.test_txt.setTypeface(App.getInstance().MON_TF);
        // Only the test name text is clickable, not the whole row, and the listener is reset on
        // each bind to capture the current position.
        holder.test_txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getQuestion(testList.get(position).getId());
            }
        });

        return convertView;
    }

    public void getQuestion(final String testId)
    {
        // The role check ignores case, so "Parent" and "PARENT" take the parent branch too.
        if (profile.getUserRole().equalsIgnoreCase("parent"))
        {
            // A parent with a null studentId gets no navigation and no message.
            if (studentId != null)
            {
                Intent intent = new Intent(context, ResultActivity.class);
                intent.putExtra("testId", testId);
                intent.putExtra("studentId", studentId);
                context.startActivity(intent);
            }
        } else
        {
            try
            {
                // The request body is multipart with a single text part, testId, unlike the
                // form-encoded body used elsewhere.
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("testId", new StringBody(testId));

                BServerTask.with(context).sendPostRequest("Loading Quiz Wait...",
                        "https://api.school.example:8080/EduAppNew/andro/getQuetion", entity, true, new BServerTask.TaskListener()
                {
                    @Override
                    public void onResponse(JSONArray response) throws Exception
                    {
                        ArrayList<Quiz> quizList = new ArrayList<>();

                        for (int i = 0; i < response.length(); i++)
                            quizList.add(new Quiz(response.getJSONObject(i), false));

                        // The test ID is passed along with the questions so QuizActivity knows
                        // which test they belong to.
                        if (quizList.size() > 0)
                        {
                            Intent intent = new Intent(context, QuizActivity.class);
                            intent.putParcelableArrayListExtra("quizList", quizList);
                            intent.putExtra("testId", testId);
                            context.startActivity(intent);
                        } else
                            Util.showToast(context, "No Question Found");
                    }
                });
            } catch (Exception ignored)
            {
            }
        }
    }

    public static class Holder
    {
        protected TextView test_txt;
    }
}
