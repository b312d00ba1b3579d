/*
 * Shows the user's notices. Rows cached by NoticeDao fill noticeList first, then loadNotice asks
 * the server for the current list for the user id. A successful answer rebuilds the list, replaces
 * the cached table with it and makes the adapter redraw. The empty-state text is updated after
 * every answer.
 */
package com.zenrania.educationapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.recycler.NoticeAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.comp.BTextView;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.db.dao.NoticeDao;
import com.zenrania.educationapp.model.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NoticeActivity extends BActivity {
    private BTextView bTextView;
    private RecyclerView recyclerNotice;
    private NoticeAdapter noticeAdapter;
    /**
     * Holds either the cached rows or, after a successful answer, only the server's rows, because
     * the list is cleared before it is refilled.
     */
    public List<Notice> noticeList = new ArrayList<>();
    public NoticeDao noticeDao = new NoticeDao();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        bTextView=findViewById(R.id.text);

        recyclerNotice=findViewById(R.id.recycler_notice);
        recyclerNotice.setLayoutManager(new LinearLayoutManager(this));
        recyclerNotice.setAdapter(noticeAdapter = new NoticeAdapter(this));
        // the list kept from the last answer shows until (or unless) the server answers
        noticeList.addAll(noticeDao.getAll());
        loadNotice();
    }
    public void loadNotice() {
        try {
            HashMap<String, String> params = new HashMap<>();
            // The try only wraps building and starting the request; onResponse declares its own
            // throws Exception, so failures inside it go to its caller instead.
            params.put("userId", Profile.getUserId());
            BServerTask.with(this)
                    .sendGetRequest(getString(R.string.loading_please_wait), "https://edu-api.example:8080/EduAppNew/get-notification",
                            params, true, new BServerTask.TaskListener() {
                                @Override
                                public void onResponse(JSONObject json) throws Exception {
                                    if (!json.getBoolean("error")) {
                                        noticeList.clear();
                                        for (int i = 0; i < json.getJSONArray("result").length(); i++) {
                                            Notice notice = new Notice(json.getJSONArray("result").getJSONObject(i));
                                            noticeList.add(notice);
                                        }
                                        // kept for offline use as the server has it now
                                        DbUtil.execSQL("delete from tbl_notice");
                                        noticeDao.upsert(noticeList);
                                        noticeAdapter.notifyDataSetChanged();
                                    }
                                    // Runs for error answers too, so after an error the empty text
                                    // depends only on what the cache supplied.
                                    bTextView.setVisibility(noticeList.isEmpty() ? View.VISIBLE : View.GONE);

                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
