/*
 * Part of the backend stand-in (see Backend): school work. A teacher's classes and a subject's
 * chapters; classwork and homework that teachers write for a class on a date; the answers students
 * submit to a homework, with their files (kept as uploads); the lists students, teachers and
 * parents read of them.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

public class SchoolRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        backend.route("get/teacher-class", request -> {
            JSONObject teacher = data.find("users", "userId", request.param("userId"));
            JSONArray classes = new JSONArray();
            if (teacher != null && "teacher".equals(teacher.getString("userRole"))) {
                for (JSONObject row : data.filter("teacherClasses", "teacherId", teacher.getString("teacherId"))) {
                    classes.put(new JSONObject().put("className", row.getString("className"))
                            .put("subjectName", row.getString("subjectName")).put("tcsId", row.getString("tcsId"))
                            .put("classId", row.getString("classId")).put("subjectId", row.getString("subjectId"))
                            .put("teacherId", row.getString("teacherId")));
                }
            }
            return Backend.ok(classes);
        });

        // A teacher removes one class and subject from their profile (ProfileTeacherAdapter)
        backend.route("delete/teacher-class-subject", request -> data.delete("teacherClasses", "tcsId", request.param("tcsId", ""))
                ? new JSONObject().put("error", false).put("message", "Removed") : Backend.fail("No such class"));

        backend.route("teacher/create/classwork", request -> assign(data, request, "classwork", "cwId"));

        backend.route("create/homework-for-teacher", request -> assign(data, request, "homework", "hwId"));

        // A student's classwork on one day (ClassworkStudent)
        backend.route("get/classwork-of-month", request -> {
            String date = date(request.param("date"));
            JSONArray result = new JSONArray();
            for (JSONObject work : sorted(data.filter("classwork", "classId", request.param("classId")))) {
                if (work.getString("date").equals(date)) {
                    result.put(classwork(data, work));
                }
            }
            return Backend.ok(result);
        });

        // Past classwork of a teacher's class and subject (PastClasswork), oldest first
        backend.route("get/classwork-by-teacher-id", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject work : sorted(data.filter("classwork", "teacherId", request.param("teacherId")))) {
                if (work.getString("subjectId").equals(request.param("subjectId"))
                        && work.getString("classId").equals(request.param("classId"))) {
                    result.put(classwork(data, work));
                }
            }
            return Backend.ok(result);
        });

        // All classwork of a class (ParentPastClasswork), oldest first
        backend.route("get/classwork-using-grade-id", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject work : sorted(data.filter("classwork", "classId", request.param("classId")))) {
                result.put(classwork(data, work));
            }
            return Backend.ok(result);
        });

        // A student's homework given on one day (HomeworkActivity)
        backend.route("get/homework/details-by-months", request -> {
            String date = date(request.param("date"));
            JSONArray result = new JSONArray();
            for (JSONObject work : sorted(data.filter("homework", "classId", request.param("classId")))) {
                if (work.getString("date").equals(date)) {
                    result.put(homework(data, work));
                }
            }
            return Backend.ok(result);
        });

        // Past homework of a teacher's class and subject (PastClasswork), oldest first
        backend.route("get/teacher-homework", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject work : sorted(data.filter("homework", "teacherId", request.param("teacherId")))) {
                if (work.getString("subjectId").equals(request.param("subjectId"))
                        && work.getString("classId").equals(request.param("classId"))) {
                    result.put(homework(data, work));
                }
            }
            return Backend.ok(result);
        });

        backend.route("submit/homework", request -> {
            JSONObject homework = data.find("homework", "hwId", request.param("hwId"));
            JSONObject student = data.find("users", "studentId", request.param("studentId"));
            if (homework == null || student == null || !student.getString("userId").equals(request.param("userId"))) {
                return Backend.fail("No such homework or student");
            }
            if (!student.getString("gradeId").equals(homework.getString("classId"))) {
                return Backend.fail("This homework is for another class");
            }
            String text = request.param("homeworkText", "").trim();
            List<Request.Upload> uploads = request.files("file");
            if (text.isEmpty() && uploads.isEmpty()) {
                return Backend.fail("Write an answer or attach a file");
            }
            JSONArray files = new JSONArray();
            for (Request.Upload upload : uploads) {
                files.put(data.saveUpload(upload));
            }
            JSONObject submission = data.insert("homeworkSubmissions", new JSONObject()
                    .put("hwSubmId", data.nextId("homeworkSubmissions", "hwSubmId"))
                    .put("hwId", homework.getString("hwId")).put("studentId", student.getString("studentId"))
                    .put("userId", student.getString("userId")).put("homeworkText", text)
                    .put("date", LocalDate.now().toString()).put("files", files));
            return Backend.ok(new JSONObject().put("hwSubmId", submission.getString("hwSubmId")));
        });

        // The student's own answers to one homework (HomeworkSubmit)
        backend.route("get/homework-submission", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject submission : data.filter("homeworkSubmissions", "hwId", request.param("hwId"))) {
                if (submission.getString("studentId").equals(request.param("studentId"))) {
                    result.put(submission(data, submission));
                }
            }
            return Backend.ok(result);
        });

        // What a student submitted on one day (HomeworkActivity)
        backend.route("get/all-homework-submited-by-student-date", request -> {
            String date = date(request.param("date"));
            JSONArray result = new JSONArray();
            for (JSONObject submission : data.filter("homeworkSubmissions", "studentId", request.param("studentId"))) {
                if (submission.getString("date").equals(date)) {
                    result.put(submission(data, submission));
                }
            }
            return Backend.ok(result);
        });

        // Everything a student submitted (ParentChildHw), oldest first
        backend.route("get/all-homework-submited-by-student", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject submission : data.filter("homeworkSubmissions", "studentId", request.param("studentId"))) {
                result.put(submission(data, submission).put("submissionDate", submission.getString("date")));
            }
            return Backend.ok(result);
        });

        // Every student's answers to one homework (HomeworkStudentList)
        backend.route("get/student-submited-homework", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject submission : data.filter("homeworkSubmissions", "hwId", request.param("homeWorkId"))) {
                JSONObject student = data.find("users", "userId", submission.getString("userId"));
                JSONArray files = submission.getJSONArray("files");
                result.put(submission(data, submission).put("hwSubmId", submission.getString("hwSubmId"))
                        .put("userId", submission.getString("userId")).put("hmId", submission.getString("hwId"))
                        .put("studentFirstName", student.getString("firstName"))
                        .put("studentLastName", student.getString("lastName"))
                        .put("fileUploadedLink", files.length() == 0 ? "" : files.getString(0)));
            }
            return Backend.ok(result);
        });
    }

    /**
     * Keeps a teacher's classwork or homework for one of the teacher's classes and subjects, on
     * the date sent (the day it is for).
     */
    private static JSONObject assign(Data data, Request request, String table, String idKey) throws Exception {
        boolean taught = false;
        for (JSONObject row : data.filter("teacherClasses", "teacherId", request.param("teacherId"))) {
            taught |= row.getString("classId").equals(request.param("classId"))
                    && row.getString("subjectId").equals(request.param("subjectId"));
        }
        if (!taught) {
            return Backend.fail("Not a class and subject of this teacher");
        }
        JSONObject chapter = data.find("chapters", "chapterId", request.param("chapterId"));
        if (chapter == null || !chapter.getString("subjectId").equals(request.param("subjectId"))) {
            return Backend.fail("Choose a chapter of the subject");
        }
        String date = date(request.param("date"));
        if (date == null || request.param("pointNo", "").trim().isEmpty() || request.param("details", "").trim().isEmpty()) {
            return Backend.fail("Enter all fields");
        }
        JSONObject work = data.insert(table, new JSONObject().put(idKey, data.nextId(table, idKey))
                .put("classId", request.param("classId")).put("subjectId", request.param("subjectId"))
                .put("chapterId", chapter.getString("chapterId")).put("teacherId", request.param("teacherId"))
                .put("pointNo", request.param("pointNo").trim()).put("details", request.param("details").trim())
                .put("date", date));
        return Backend.ok(new JSONObject().put(idKey, work.getString(idKey)));
    }

    /** Classwork as the screens read it: chapterNumber and pointName. */
    private static JSONObject classwork(Data data, JSONObject work) throws Exception {
        JSONObject chapter = data.find("chapters", "chapterId", work.getString("chapterId"));
        JSONObject teacher = data.find("users", "teacherId", work.getString("teacherId"));
        return new JSONObject().put("date", work.getString("date"))
                .put("chapterName", chapter.getString("chapterName")).put("chapterNumber", chapter.getString("chapterNo"))
                .put("pointName", work.getString("pointNo")).put("details", work.getString("details"))
                .put("subjectName", subjectName(data, work.getString("subjectId")))
                .put("teacherFirstName", teacher.getString("firstName")).put("teacherLastName", teacher.getString("lastName"));
    }

    /** Homework as the screens read it: hwId, chapterNo and pointNumber. */
    private static JSONObject homework(Data data, JSONObject work) throws Exception {
        JSONObject chapter = data.find("chapters", "chapterId", work.getString("chapterId"));
        JSONObject teacher = data.find("users", "teacherId", work.getString("teacherId"));
        return new JSONObject().put("hwId", work.getString("hwId")).put("date", work.getString("date"))
                .put("chapterName", chapter.getString("chapterName")).put("chapterNo", chapter.getString("chapterNo"))
                .put("pointNumber", work.getString("pointNo")).put("details", work.getString("details"))
                .put("subjectName", subjectName(data, work.getString("subjectId")))
                .put("teacherFirstName", teacher.getString("firstName")).put("teacherLastName", teacher.getString("lastName"));
    }

    /** A submitted answer: its homework's subject, the text, the day and the files as [{fileUrl}]. */
    private static JSONObject submission(Data data, JSONObject submission) throws Exception {
        JSONObject homework = data.find("homework", "hwId", submission.getString("hwId"));
        JSONArray files = new JSONArray();
        JSONArray links = submission.getJSONArray("files");
        for (int i = 0; i < links.length(); i++) {
            files.put(new JSONObject().put("fileUrl", links.getString(i)));
        }
        return new JSONObject().put("subjectName", subjectName(data, homework.getString("subjectId")))
                .put("homeworkText", submission.getString("homeworkText")).put("date", submission.getString("date"))
                .put("fileUrl", files);
    }

    private static String subjectName(Data data, String subjectId) throws Exception {
        JSONObject subject = data.find("subjects", "subjectId", subjectId);
        return subject == null ? "" : subject.getString("subjectName");
    }

    private static List<JSONObject> sorted(List<JSONObject> works) {
        works.sort(Comparator.comparing(work -> work.optString("date")));
        return works;
    }

    /**
     * @return the day as yyyy-MM-dd, from the screens' yyyy-MM-dd, yyyy-M-d or d-M-yyyy; null if
     * it is none of them
     */
    static String date(String text) {
        try {
            String[] parts = text.trim().split("-");
            boolean yearFirst = parts[0].length() == 4;
            return LocalDate.of(Integer.parseInt(parts[yearFirst ? 0 : 2]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[yearFirst ? 2 : 0])).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
