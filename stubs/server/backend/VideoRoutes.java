/*
 * Part of the backend stand-in (see Backend): videos. A grade's chapter videos by subject and
 * chapter, a teacher's classes, lecture videos that teachers upload for a class (kept as uploads)
 * and the questions students ask about a lecture.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("all/online-lesson/videos-by-grade-id", request -> {
            JSONArray subjects = new JSONArray();
            for (JSONObject subject : data.filter("subjects", "classId", request.param("gradeId"))) {
                JSONArray chapters = new JSONArray();
                for (JSONObject chapter : LearnRoutes.chapters(data, subject.getString("subjectId"))) {
                    JSONArray videos = new JSONArray();
                    for (JSONObject video : data.filter("chapterVideos", "chapterId", chapter.getString("chapterId"))) {
                        videos.put(video(video.getString("videoName"), LearnRoutes.file(video.getString("thumbnail")),
                                LearnRoutes.file(video.getString("video")), video.getString("chapterVideoLinkId")));
                    }
                    addChapter(chapters, chapter, videos);
                }
                addSubject(data, subjects, subject, chapters);
            }
            return subjects;
        });

        backend.route("all/lecture/videos-by-grade-id", request -> {
            JSONArray subjects = new JSONArray();
            for (JSONObject subject : data.filter("subjects", "classId", request.param("gradeId"))) {
                JSONArray chapters = new JSONArray();
                for (JSONObject chapter : LearnRoutes.chapters(data, subject.getString("subjectId"))) {
                    JSONArray videos = new JSONArray();
                    for (JSONObject lecture : data.filter("lectureVideos", "chapterId", chapter.getString("chapterId"))) {
                        if (lecture.getString("classId").equals(request.param("gradeId"))) {
                            videos.put(video(lecture.getString("videoName"), lecture.getString("videoThumbnail"),
                                    lecture.getString("videoLink"), lecture.getString("chapterVidioId")));
                        }
                    }
                    addChapter(chapters, chapter, videos);
                }
                addSubject(data, subjects, subject, chapters);
            }
            return subjects;
        });

        backend.route("set/lecture/video", request -> {
            Request.Upload file = request.files.get("file");
            JSONObject teacher = data.find("users", "teacherId", request.param("teacherId"));
            JSONObject chapter = data.find("chapters", "chapterId", request.param("chapterId"));
            if (file == null || file.bytes.length == 0 || teacher == null || chapter == null
                    || request.param("videoName", "").trim().isEmpty()) {
                return Backend.fail("Lecture not uploaded");
            }
            data.insert("lectureVideos", new JSONObject()
                    .put("chapterVidioId", data.nextId("lectureVideos", "chapterVidioId"))
                    .put("teacherId", teacher.getString("teacherId")).put("classId", request.param("classId"))
                    .put("subjectId", chapter.getString("subjectId")).put("chapterId", chapter.getString("chapterId"))
                    .put("videoName", request.param("videoName").trim()).put("videoLink", data.saveUpload(file))
                    .put("videoThumbnail", LearnRoutes.file("video_thumb.png")));
            return new JSONObject().put("error", false).put("message", "Lecture uploaded");
        });

        backend.route("get/lecture/questions", request -> {
            JSONArray questions = new JSONArray();
            for (JSONObject question : data.filter("lectureQuestions", "videoId", request.param("videoId"))) {
                JSONObject user = data.find("users", "userId", question.getString("userId"));
                questions.put(new JSONObject().put("firstName", user.getString("firstName"))
                        .put("lastName", user.getString("lastName")).put("question", question.getString("question")));
            }
            return Backend.ok(questions);
        });

        backend.route("set/lecture/question", request -> {
            if (data.find("lectureVideos", "chapterVidioId", request.param("videoId")) == null
                    || data.find("users", "userId", request.param("userId")) == null
                    || request.param("question", "").trim().isEmpty()) {
                return Backend.fail("Question not sent");
            }
            data.insert("lectureQuestions", new JSONObject().put("videoId", request.param("videoId"))
                    .put("userId", request.param("userId")).put("question", request.param("question").trim()));
            return Backend.ok("Question sent");
        });
    }

    private static JSONObject video(String name, String thumbnail, String link, String id) throws Exception {
        return new JSONObject().put("videoName", name).put("videoThumbnail", thumbnail).put("videoLink", link)
                .put("chapterVidioId", id);
    }

    /** Adds the chapter when it has videos. */
    private static void addChapter(JSONArray chapters, JSONObject chapter, JSONArray videos) throws Exception {
        if (videos.length() > 0) {
            chapters.put(new JSONObject().put("chapterNumber", chapter.getString("chapterNo"))
                    .put("chapterName", chapter.getString("chapterName")).put("chapterId", chapter.getString("chapterId"))
                    .put("chapterVideo", videos));
        }
    }

    /** Adds the subject, with its video count, when any of its chapters has videos. */
    private static void addSubject(Data data, JSONArray subjects, JSONObject subject, JSONArray chapters) throws Exception {
        if (chapters.length() == 0) {
            return;
        }
        int total = 0;
        for (int i = 0; i < chapters.length(); i++) {
            total += chapters.getJSONObject(i).getJSONArray("chapterVideo").length();
        }
        JSONObject grade = data.find("grades", "classId", subject.getString("classId"));
        subjects.put(new JSONObject().put("subjectName", subject.getString("subjectName"))
                .put("gradeName", grade == null ? "" : grade.getString("className")).put("totalVideo", total)
                .put("chapterDetails", chapters));
    }
}
