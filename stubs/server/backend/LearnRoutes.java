/*
 * Part of the backend stand-in (see Backend): learn online. A class's subjects, a subject's
 * chapters with their PDF and videos (and whether the PDF changed since the user last read it),
 * model test papers, math tricks and a chapter's audios. The PDFs, videos and audios are files in
 * stubs/files.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

public class LearnRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("getSubject", request -> {
            JSONArray subjects = new JSONArray();
            for (JSONObject subject : data.filter("subjects", "classId", request.param("classId"))) {
                subjects.put(new JSONObject().put("subjectId", subject.getString("subjectId"))
                        .put("subjectName", subject.getString("subjectName")));
            }
            return subjects;
        });

        backend.route("get/chapters-and-videos/new/flag", request -> {
            JSONArray chapters = new JSONArray();
            for (JSONObject chapter : chapters(data, request.param("subjectId"))) {
                chapters.put(chapter(data, chapter, request.param("userId")));
            }
            return Backend.ok(chapters);
        });

        backend.route("getChapters", request -> {
            JSONArray chapters = new JSONArray();
            for (JSONObject chapter : chapters(data, request.param("subjectId"))) {
                chapters.put(chapter(data, chapter, null));
            }
            return chapters;
        });

        // The user has now read the chapter's current PDF: it is no longer "updated" for them.
        backend.route("get/updatepdf", request -> {
            JSONObject chapter = data.find("chapters", "chapterId", request.param("chapterId"));
            if (chapter == null || data.find("users", "userId", request.param("userId")) == null) {
                return "failure";
            }
            JSONObject read = read(data, request.param("userId"), chapter.getString("chapterId"));
            if (read == null) {
                read = data.insert("pdfReads", new JSONObject().put("userId", request.param("userId"))
                        .put("chapterId", chapter.getString("chapterId")));
            }
            read.put("pdfVersion", chapter.getInt("pdfVersion"));
            return "success";
        });

        // ChapterActivity sends the chosen subject's id under this name: the papers of its
        // chapters, chapter by chapter.
        backend.route("getallrecord/modelpaper/chapterwise", request -> {
            JSONArray papers = new JSONArray();
            for (JSONObject chapter : chapters(data, request.param("chapterId"))) {
                for (JSONObject paper : data.filter("modelPapers", "chapterId", chapter.getString("chapterId"))) {
                    papers.put(new JSONObject().put("mpId", paper.getString("mpId"))
                            .put("chapterId", paper.getString("chapterId")).put("mpNo", paper.getString("mpNo"))
                            .put("modelPaperName", paper.getString("modelPaperName")).put("mpLink", file(paper.getString("pdf"))));
                }
            }
            return Backend.ok(papers);
        });

        backend.route("get/mathtricks", request -> {
            JSONArray tricks = new JSONArray();
            JSONArray rows = data.table("mathTricks");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject trick = rows.getJSONObject(i);
                tricks.put(new JSONObject().put("topic", trick.getString("topic"))
                        .put("subTopics", trick.getString("subTopics")).put("pdfUrl", file(trick.getString("pdf"))));
            }
            return tricks;
        });

        backend.route("get/audio-by-chapter-id", request -> {
            JSONArray audios = new JSONArray();
            for (JSONObject audio : data.filter("chapterAudios", "chapterId", request.param("chapterId"))) {
                audios.put(new JSONObject().put("audioId", audio.getString("audioId"))
                        .put("audioName", audio.getString("audioName")).put("audioLink", file(audio.getString("audio"))));
            }
            return Backend.ok(audios);
        });
    }

    /** @return the link a file of stubs/files is served under */
    static String file(String name) {
        return Backend.BASE + "files/" + name;
    }

    /** @return the subject's chapters in chapter order */
    static List<JSONObject> chapters(Data data, String subjectId) throws Exception {
        List<JSONObject> chapters = data.filter("chapters", "subjectId", subjectId);
        chapters.sort(Comparator.comparingInt(chapter -> Integer.parseInt(chapter.optString("chapterNo", "0"))));
        return chapters;
    }

    /**
     * A chapter as the app reads it (model.Chapter): its PDF link, whether that PDF changed since
     * the user last read it, its first video in the single fields and all its videos in getVideoList.
     */
    static JSONObject chapter(Data data, JSONObject chapter, String userId) throws Exception {
        JSONArray videos = new JSONArray();
        for (JSONObject video : data.filter("chapterVideos", "chapterId", chapter.getString("chapterId"))) {
            videos.put(new JSONObject().put("chapterVideoLinkId", video.getString("chapterVideoLinkId"))
                    .put("videoLink", file(video.getString("video"))).put("videoThumbnail", file(video.getString("thumbnail")))
                    .put("videoName", video.getString("videoName")));
        }
        JSONObject first = videos.length() == 0 ? new JSONObject() : videos.getJSONObject(0);
        JSONObject read = userId == null ? null : read(data, userId, chapter.getString("chapterId"));
        return new JSONObject().put("chapterId", chapter.getString("chapterId"))
                .put("chapterNo", chapter.getString("chapterNo")).put("chapterName", chapter.getString("chapterName"))
                .put("link", file(chapter.getString("pdf")))
                .put("updated", read != null && read.getInt("pdfVersion") < chapter.getInt("pdfVersion"))
                .put("chapterVideoLinkId", first.optString("chapterVideoLinkId"))
                .put("videoLink", first.optString("videoLink")).put("videoName", first.optString("videoName"))
                .put("subjectId", chapter.getString("subjectId")).put("getVideoList", videos);
    }

    /** @return the user's record of reading the chapter's PDF, or null */
    private static JSONObject read(Data data, String userId, String chapterId) throws Exception {
        for (JSONObject read : data.filter("pdfReads", "chapterId", chapterId)) {
            if (read.getString("userId").equals(userId)) {
                return read;
            }
        }
        return null;
    }
}
