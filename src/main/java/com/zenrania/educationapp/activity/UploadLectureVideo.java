/*
 * Gathers what the server needs to store a lecture video, then posts it. onCreate parses the
 * teacher's class from the intent and closes the screen if that fails. onSelectChapter fetches the
 * subject's chapters and stores the picked chapterId. onSelectVideo and onActivityResult copy the
 * chosen video into the cache as videoFile. onUpload checks that all three are set and sends them
 * with the class ids as one multipart form, so the chapter, name and file can be chosen in any
 * order.
 */
package com.zenrania.educationapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.adapter.ChapterAdapter;
import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.comp.BDialog;
import com.zenrania.educationapp.comp.BServerTask;
import com.zenrania.educationapp.model.Chapter;
import com.zenrania.educationapp.model.TeacherClasswork;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A teacher uploads a recorded lecture for one of their classes (extra "json": a get/teacher-class
 * result object): picks the chapter, names the video, picks the video file and sends it. The
 * lecture then shows in AllVideos' lecture mode under that chapter.
 */
public class UploadLectureVideo extends BActivity {
    /**
     * This is the request code that onActivityResult matches to recognise the video picker's
     * result.
     */
    private static final int PICK_VIDEO_REQUEST = 1;

    /**
     * Parsed once in onCreate; the chapter query and the upload both take their ids from it.
     */
    private TeacherClasswork teacherClass;
    private TextView selectChapter, textFileName;
    private EditText editVideoName;
    /**
     * Null until a chapter is picked; onUpload refuses to send while it is null or empty.
     */
    private String chapterId;
    /**
     * The cache copy of the picked video. It is set only after a full copy and deleted after a
     * successful upload.
     */
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_lecture_video);
        setTitle(getString(R.string.upload_lecture));

        selectChapter = findViewById(R.id.select_chapter);
        textFileName = findViewById(R.id.text_file_name);
        editVideoName = findViewById(R.id.edit_video_name);
        TextView subjectGrade = findViewById(R.id.subject_grade);

        // A missing or malformed extra closes the screen, because every later step reads
        // teacherClass.
        try {
            teacherClass = new TeacherClasswork(new JSONObject(getIntent().getStringExtra("json")));
            // This shows, for example, "Class 7 : Science".
            subjectGrade.setText(teacherClass.getClassName() + " : " + teacherClass.getSubject());
        } catch (Exception e) {
            e.printStackTrace();
            Util.showToast(this, getString(R.string.error_occurred));
            finish();
        }
    }

    public void onSelectChapter(View view) {
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("subjectId", new StringBody(teacherClass.getSubjectId()));
            BServerTask.with(this).sendPostRequest(getString(R.string.please_wait),
                    "https://web.eduportal.example:8080/EduAppNew/getChapters", entity, true, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONArray result) throws Exception {
                            ArrayList<Chapter> chapterList = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                chapterList.add(new Chapter(result.getJSONObject(i)));
                            }
                            // An empty list shows a toast and opens no dialog, so any chapter
                            // picked earlier stays selected.
                            if (chapterList.isEmpty()) {
                                Util.showToast(UploadLectureVideo.this, getString(R.string.no_chapter_found));
                                return;
                            }
                            BDialog.showList(UploadLectureVideo.this, getString(R.string.select_chapter),
                                    new ChapterAdapter(UploadLectureVideo.this, chapterList), new BDialog.OnClickListener<Chapter>() {
                                        @Override
                                        public void onPositive(Chapter chapter) {
                                            // Chapter 3 named Light shows as "3.Light"; only the
                                            // id below is sent with the upload.
                                            selectChapter.setText(chapter.getChapterNo() + "." + chapter.getChapterName());
                                            chapterId = chapter.getChapterId();
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            // A failure while building the query is only logged, and no dialog appears.
            e.printStackTrace();
        }
    }

    public void onSelectVideo(View view) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream, which the copy in onActivityResult needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video)), PICK_VIDEO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, changes nothing, so the previously picked video
        // stays selected.
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The last path segment becomes the label shown on screen and supplies the extension;
            // getExtension falls back when it has no dot.
            String name = uri.getLastPathSegment();
            // The picked video is copied under the app's cache, as a content Uri has no file path.
            File copy = new File(getCacheDir(), "lecture_" + System.currentTimeMillis() + getExtension(name));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int count;
                // Up to 8192 bytes are copied per pass until read reports the end of the stream.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                // The field and label are set only after the whole copy succeeds, so a failed copy
                // never becomes the selected file.
                videoFile = copy;
                textFileName.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written copy is removed so it does not stay in the cache.
                copy.delete();
                Util.showToast(this, getString(R.string.error_occurred));
            }
        }
    }

    private String getExtension(String name) {
        // For "clip.mkv" the dot is at 4 and the result is ".mkv". A null name, or one with no
        // dot, gives ".mp4".
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? ".mp4" : name.substring(dot);
    }

    public void onUpload(View view) {
        String videoName = editVideoName.getText().toString().trim();
        // All three inputs are required: a chapter, a non-blank name and a copied file.
        if (To.isNullOrEmpty(chapterId) || To.isNullOrEmpty(videoName) || videoFile == null) {
            Util.showToast(this, getString(R.string.enter_all_fields));
            return;
        }
        try {
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("teacherId", new StringBody(teacherClass.getTeacherId()));
            entity.addPart("classId", new StringBody(teacherClass.getClassId()));
            entity.addPart("subjectId", new StringBody(teacherClass.getSubjectId()));
            entity.addPart("tcsId", new StringBody(teacherClass.getTcsId()));
            entity.addPart("chapterId", new StringBody(chapterId));
            // The video name uses UTF-8 so non-ASCII titles survive, while the ids use
            // StringBody's default charset.
            entity.addPart("videoName", new StringBody(videoName, Charset.forName("UTF-8")));
            entity.addPart("file", new FileBody(videoFile));
            BServerTask.with(this).sendPostRequest(getString(R.string.uploading_please_wait),
                    "https://web.eduportal.example:8080/EduAdmin/set/lecture/video", entity, false, new BServerTask.TaskListener() {
                        @Override
                        public void onResponse(JSONObject response) throws Exception {
                            // The server's message is shown whether or not the upload worked. Only
                            // on success is the cache copy deleted and the screen closed, so after
                            // a failure the same file can be sent again.
                            Util.showToast(UploadLectureVideo.this, response.getString("message"));
                            if (!response.getBoolean("error")) {
                                videoFile.delete();
                                finish();
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building the form is only logged and nothing is sent.
            e.printStackTrace();
        }
    }
}
