/*
 * Lists the content of one subject: test papers or chapters, depending on the isTestPaper intent
 * extra. Each list is fetched with a GET through BServerTask and shown in chap_list with its own
 * adapter. While parsing, each item's PDF link and name are saved with Util.putValue under keys
 * built from its ids so they can be read back later. The callbacks switch between layoutError and
 * layoutContent, and onTryAgain hides both and reloads. A RESULT_OK return for request code 1 that
 * carries a chapterId makes updatePdfSeen post that id and then fetch the chapter list again.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.ModelListAdapter;
import com.zenrania.educationapp.adapter.TextListAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BArrayAdapter;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Chapter;
import com.zenrania.educationapp.model.TestPaper;
import com.zenrania.educationapp.utils.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterActivity extends BActivity {

    ListView lv;

    /**
     * dataSetList backs TextListAdapter and testPaperList backs ModelListAdapter. Each list is
     * cleared at the start of its own response handler, so reloading replaces items instead of
     * adding duplicates.
     */
    private ArrayList<Chapter> dataSetList = new ArrayList<>();
    private ArrayList<TestPaper> testPaperList = new ArrayList<>();

    /**
     * subId comes from the sub_Id extra. It is sent as chapterId when test papers are requested
     * and as subjectId when chapters are requested.
     */
    public String subId;
    public String subjectName;
    public boolean isAudio = false;
    private boolean isTestPaper = false;
    LinearLayout layoutError, layoutContent;
    TextView null_txt2;

    BArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_chapter);

        isTestPaper = getIntent().getBooleanExtra("isTestPaper", false);
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        lv = findViewById(R.id.chap_list);
        null_txt2 = findViewById(R.id.null_txt2);
        subId = getIntent().getStringExtra("sub_Id");
        subjectName = getIntent().getStringExtra("subjectName");

        layoutError = findViewById(R.id.layout_error);
        layoutContent = findViewById(R.id.layout_content);

        setTitle(subjectName);

        loadData();
    }

    /**
     * Both onCreate and onTryAgain go through here, so a retry fetches the same kind of list that
     * was first shown.
     */
    private void loadData() {
        if (isTestPaper)
            getTestPaperData();
        else
            getChapterData();
    }

    /**
     * Takes a View argument, which is the signature Android needs for an onClick handler named in
     * a layout. Hiding both panels first means neither old content nor the error shows while the
     * new request runs.
     */
    public void onTryAgain(View view) {
        layoutError.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
        loadData();
    }

    private void getTestPaperData() {
        try {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("chapterId", subId);

            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduserver.example:8080/EduAppNewTest/getallrecord/modelpaper/chapterwise", postParams, true, new BServerTask.TaskListener() {

                @Override
                public void onResponse(JSONObject object) throws Exception {
                    testPaperList.clear();
                    if (!object.getBoolean("error")) {
                        JSONArray jsonArray = object.getJSONArray("result");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            TestPaper paper = new TestPaper(jsonArray.getJSONObject(i));

                            // Keys join the paper id and the chapter id with '&'. For example,
                            // paper 7 in chapter 3 stores its link under "pdfLink_7&3" and its
                            // name under "chapName_7&3".
                            Util.putValue(ChapterActivity.this, "pdfLink_" + paper.getMpId() + "&" + paper.getChapterId(), paper.getMpLink());
                            Util.putValue(ChapterActivity.this, "chapName_" + paper.getMpId() + "&" + paper.getChapterId(), paper.getModelPaperName());

                            testPaperList.add(paper);
                        }

                        // When the result is empty, the list is hidden and the null_txt2 message
                        // is shown instead of an adapter being set.
                        if (testPaperList.isEmpty()) {
                            lv.setVisibility(View.GONE);
                            null_txt2.setVisibility(View.VISIBLE);
                        } else {
                            adapter = new ModelListAdapter(ChapterActivity.this, testPaperList);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        // The panels are switched only when error is false; an error reply leaves
                        // them as they were.
                        layoutError.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onErrorResponse(Exception exception) {
                    // A failed request hides the content and shows the error panel.
                    layoutContent.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getChapterData() {
        try {
            HashMap<String, String> postParams = new HashMap<String, String>();

            postParams.put("subjectId", subId);
            postParams.put("userId", Profile.getUserId());

            BServerTask.with(this).sendGetRequest(getString(R.string.please_wait), "https://web.eduserver.example:8080/EduAppNewTest/get/chapters-and-videos/new/flag", postParams, true, new BServerTask.TaskListener() {

                @Override
                public void onResponse(JSONObject object) throws Exception {
                    dataSetList.clear();
                    if (!object.getBoolean("error")) {
                        JSONArray jsonArray = object.getJSONArray("result");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Chapter chap_data = new Chapter(jsonArray.getJSONObject(i));

                            // The first key maps a PDF link back to its chapter, and the other two
                            // map the chapter forward. For example, chapter 12 with link L stores
                            // chapId_L=12, pdfLink_12=L and chapName_12 set to its name.
                            Util.putValue(ChapterActivity.this, "chapId_" + chap_data.getPdfLink(), chap_data.getChapterId());
                            Util.putValue(ChapterActivity.this, "pdfLink_" + chap_data.getChapterId(), chap_data.getPdfLink());
                            Util.putValue(ChapterActivity.this, "chapName_" + chap_data.getChapterId(), chap_data.getChapterName());

                            dataSetList.add(chap_data);
                        }

                        if (dataSetList.isEmpty()) {
                            lv.setVisibility(View.GONE);
                            null_txt2.setVisibility(View.VISIBLE);
                        } else {
                            adapter = new TextListAdapter(ChapterActivity.this, dataSetList);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        layoutError.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onErrorResponse(Exception exception) {
                    layoutContent.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResultt", " " + requestCode + "  " + resultCode + "  " + data);

        // The update runs only for request code 1 with RESULT_OK and non-null data. A result that
        // lacks the chapterId extra is ignored.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            String chapterId = data.getStringExtra("chapterId");

            if (chapterId != null) {
                updatePdfSeen(chapterId);
            }
        }

    }

    /**
     * Posts the user id and chapter id, then on the string reply calls getChapterData directly
     * rather than loadData, so the chapter list is what gets refreshed. If building a part throws
     * UnsupportedEncodingException, it is only printed and the request still goes out with the
     * parts added so far.
     */
    public void updatePdfSeen(String chapterId) {

        MultipartEntity entity = new MultipartEntity();

        try {
            entity.addPart("userId", new StringBody(Profile.getUserId()));
            entity.addPart("chapterId", new StringBody(chapterId));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BServerTask.with(this).sendPostRequest(getString(R.string.please_wait), "https://web.eduserver.example:8080/EduAppNewTest/get/updatepdf", entity, false, new BServerTask.TaskListener() {

            @Override
            public void onResponse(String result) throws Exception {

                Log.d("responseeeee", " " + result);
                getChapterData();
            }
        });
    }

}
