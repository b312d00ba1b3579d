/*
 * Shows one scholarship's description, eligibility criteria and required documents, fetched from
 * the server by the id that the launching intent supplies under "scId". onCreate sets up two
 * vertical RecyclerViews and starts the request. The response callback fills the description text,
 * appends each criteria and document string to the list fields, and hands those lists to
 * CustomAdapter instances. A banner appears only when Profile reports the user as unsubscribed,
 * and tapping it opens FeesActivity.
 */
package com.zenrania.educationapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScholarshipDetails extends BActivity {
    TextView details,text_show;
    String scholarshipName;
    String scId;
    RecyclerView criteriaListView,documentListView;
    /**
     * Row text for the criteria view (list) and the documents view (listd). The response callback
     * appends to these same instances and passes them to the adapters.
     */
    ArrayList<String> list=new ArrayList<>();
    ArrayList<String> listd=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_details);

        details=findViewById(R.id.sch_details);
        criteriaListView=findViewById(R.id.list_criteria);
        LinearLayoutManager layoutManagerCriteria=new LinearLayoutManager(this);

        criteriaListView.setLayoutManager(layoutManagerCriteria);

        documentListView=findViewById(R.id.list_document);
        LinearLayoutManager layoutManagerDoc=new LinearLayoutManager(this);

        documentListView.setLayoutManager(layoutManagerDoc);

        // Both extras are read as strings. An absent extra makes getStringExtra return null, and
        // that null becomes the title and the request parameter.
        scholarshipName=getIntent().getStringExtra("scholarshipName");
        scId=getIntent().getStringExtra("scId");
        setTitle(scholarshipName);

        // The request starts before the banner is set up; its callback only uses views already
        // bound above.
        getData(scId,scholarshipName);

        text_show = findViewById(R.id.text_show);
        // Banner visibility is decided once, when the activity is created.
        if (!Profile.isSubscribed()) {
            text_show.setVisibility(View.VISIBLE);
        }else {
            text_show.setVisibility(View.GONE);
        }

        text_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScholarshipDetails.this,FeesActivity.class);
                startActivity(intent);
            }
        });

    }

    // Method to get data from server regarding a given scheme
    private void getData(String scId,String scholarshipName) {

        HashMap<String, String> get = new HashMap<>();

        get.put("scId", scId);

        // scId is the only GET parameter. The listener overrides the JSONObject variant of
        // onResponse, so the reply is read as an object holding a "result" array.
        BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduportal.example:8080/EduAppNew/get/scholarship-by-id", get,false,new BServerTask.TaskListener() {
            @Override
            public void onResponse(JSONObject res) throws Exception {
                Log.i("value nextlist", res.toString());
                JSONArray array = res.getJSONArray("result");
                // Only the first element of "result" is used. An empty array makes getJSONObject
                // throw, and the callback's throws clause passes that up.
                JSONObject item = array.getJSONObject(0);
                details.setText(item.getString("description"));
                item.getString("providerName");
                // "criteria" holds a JSON array encoded as a string, so it is read with getString
                // and parsed a second time. For example, the value "[\"A\",\"B\"]" gives two rows,
                // A and B.
                String criteria=item.getString("criteria");

                JSONArray jsonArray=new JSONArray(criteria);
                for (int i=0;i<jsonArray.length();i++){
                    list.add(jsonArray.getString(i));
                }
                CustomAdapter customAdapter=new CustomAdapter(ScholarshipDetails.this, list);
                criteriaListView.setAdapter(customAdapter);

                // "documents" uses the same string-encoded array format as "criteria" and is
                // parsed the same way into listd.
                String documents=item.getString("documents");
                JSONArray jsonArrayDoc=new JSONArray(documents);
                for (int i=0;i<jsonArrayDoc.length();i++){
                    listd.add(jsonArrayDoc.getString(i));
                }
                CustomAdapter customAdapterDoc=new CustomAdapter(ScholarshipDetails.this, listd);
                documentListView.setAdapter(customAdapterDoc);
            }
        });
    }

    /**
     * Renders each string as one dialog_schlor_list_item row, with the text placed in
     * dlg_sch_list_tv. It is an inner class, so it holds a reference to the activity.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder>{

        ArrayList<String> Array = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        public CustomAdapter(Context ctx, ArrayList<String> items){

            inflater = LayoutInflater.from(ctx);
            this.context = ctx;
            // Stores the caller's list reference, which replaces the empty list from the field
            // initializer.
            this.Array = items;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.dialog_schlor_list_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // RecyclerView only binds positions in [0, getItemCount()), so Array.get stays in
            // range.
            holder.serial_number.setText(Array.get(position));

        }

        @Override
        public int getItemCount() {
            return Array.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView serial_number;

            public MyViewHolder(View itemView) {
                super(itemView);

                // The TextView is looked up once per holder and reused on every bind.
                serial_number = itemView.findViewById(R.id.dlg_sch_list_tv);

            }

        }

    }


    // Builds a list adapter from a JSON array string
    private ArrayAdapter getAdapter(String json) {
        // Parses a JSON array string into row text for an ArrayAdapter. If the input is malformed,
        // the exception is logged and the adapter gets whatever strings were added before the
        // failure, possibly none.
        ArrayList<String> list = new ArrayList<>();
        try {
            list.clear();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            Log.i("value error", e.getMessage());
        }
        return new ArrayAdapter(this, R.layout.dialog_schlor_list_item, R.id.dlg_sch_list_tv, list);
    }
}
