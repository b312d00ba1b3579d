/*
 * Keeps the user's profile in a key-value store reached through Util.getValue and Util.putValue,
 * mostly under the name "profile". The JSON constructor parses a response into fields and saves
 * them, and the Context constructor rebuilds the same fields from the store. Getters for ids,
 * names, role and class return fields captured at construction. The subscription, counter and flag
 * accessors go to the store on each call through App.getInstance().getContext(), so they see
 * changes made by any instance. Flags are stored as "1" or "0" strings and read back with To.Int.
 */
package com.zenrania.educationapp.model;

import android.content.Context;

import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.app.Config;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;

import org.json.JSONObject;

public class Profile implements Config {
    /**
     * These fields are snapshots. Only the setters that take a Context update both a field and the
     * store, so a field-backed getter sees another instance's writes only after a new Profile is
     * built.
     */
    private String userId, studentId, gradeId, parentId, teacherId, firstName, lastName, userRole,
            className, langCode, userName;

    public Profile(Context context) {
        try {
            // Each missing key leaves its field null, except langCode, which defaults to "en".
            userId = Util.getValue(context, "profile", "userId", null);
            studentId = Util.getValue(context, "profile", "studentId", null);
            gradeId = Util.getValue(context, "profile", "gradeId", null);
            parentId = Util.getValue(context, "profile", "parentId", null);
            teacherId = Util.getValue(context, "profile", "teacherId", null);
            firstName = Util.getValue(context, "profile", "firstName", null);
            lastName = Util.getValue(context, "profile", "lastName", null);
            userRole = Util.getValue(context, "profile", "userRole", null);
            className = Util.getValue(context, "profile", "className", null);
            langCode = Util.getValue(context, "profile", "langCode", "en");
            // Each name part that To.isNullOrEmpty reports becomes "", and a single space always
            // joins the two parts, so a missing first name still gives a leading space, e.g. "
            // Lee".
            userName = (To.isNullOrEmpty(firstName) ? "" : firstName.trim()) + " " + (To.isNullOrEmpty(lastName) ? "" : lastName.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Profile(Context context, JSONObject obj) {
        try {
            // Every key is read before anything is stored, so a missing key stops the constructor
            // before any value is written, and the fields from that key on stay null.
            studentId = obj.getString("studentId");
            userId = obj.getString("userId");
            gradeId = obj.getString("gradeId");
            parentId = obj.getString("parentId");
            teacherId = obj.getString("teacherId");
            firstName = obj.getString("firstName");
            lastName = obj.getString("lastName");
            userRole = obj.getString("userRole");
            className = obj.getString("className");
            // langCode is not set here, so getLangCode reports "en" for this instance whatever the
            // store holds.
            userName = firstName.trim() + " " + lastName.trim();
            Util.putValue(context, "profile", "studentId", studentId);
            Util.putValue(context, "profile", "userId", userId);
            Util.putValue(context, "profile", "gradeId", gradeId);
            Util.putValue(context, "profile", "parentId", parentId);
            Util.putValue(context, "profile", "teacherId", teacherId);
            Util.putValue(context, "profile", "firstName", firstName);
            Util.putValue(context, "profile", "lastName", lastName);
            Util.putValue(context, "profile", "userRole", userRole);
            Util.putValue(context, "profile", "className", className);
            Util.putValue(context, "MyPrefs", "USER ID", userId); // read by the admin and inbox screens
            // Subscription data is optional. When present, its four values are written one by one,
            // so a missing inner key stops the writes after the earlier values are saved.
            if (!obj.isNull("subscription")) {
                Util.putValue(context, "profile", "subscriptionId", obj.getJSONObject("subscription").getString("id"));
                Util.putValue(context, "profile", "isSubscribed", obj.getJSONObject("subscription").getString("active"));
                Util.putValue(context, "profile", "paymentDate", obj.getJSONObject("subscription").getString("paymentDate"));
                Util.putValue(context, "profile", "dueDate", obj.getJSONObject("subscription").getString("dueDate"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubscriptionId(String id) {
        Util.putValue(App.getInstance().getContext(), "profile", "subscriptionId", id);
    }

    public String getSubscriptionId() {
        return Util.getValue(App.getInstance().getContext(), "profile", "subscriptionId", "");
    }

    public void setSubscription(boolean isSubscribe) {
        Util.putValue(App.getInstance().getContext(), "profile", "isSubscribed", isSubscribe ? "1" : "0");
    }

    public boolean isSubscribed() {
        // True only when the stored string converts through To.Int to 1; when nothing is stored,
        // the default "0" gives false.
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "isSubscribed", "0")) == 1;
    }

    public void setSubscriptionPaymentDate(String paymentDate) {
        Util.putValue(App.getInstance().getContext(), "profile", "paymentDate", paymentDate);
    }

    public String getSubscriptionPaymentDate() {
        return Util.getValue(App.getInstance().getContext(), "profile", "paymentDate", "");
    }

    public void setSubscriptionDueDate(String dueDate) {
        Util.putValue(App.getInstance().getContext(), "profile", "dueDate", dueDate);
    }

    public String getSubscriptionDueDate() {
        return Util.getValue(App.getInstance().getContext(), "profile", "dueDate", "");
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Writes only the store. getStudentId also reads the store, so the change shows at once,
     * unlike the gradeId and className setters that take no Context.
     */
    public void setStudentId(String studentId) {
        Util.putValue(App.getInstance().getContext(), "profile", "studentId", studentId);
    }

    public void setPaidRegister(String state) {
        Util.putValue(App.getInstance().getContext(), "profile", "paidRegister", state);
    }

    public String getPaidRegister() {
        return Util.getValue(App.getInstance().getContext(), "profile", "paidRegister", "0");
    }

    public String getStudentId() {
        return Util.getValue(App.getInstance().getContext(), "profile", "studentId", "0");
    }

    public void setSync(boolean state) {
        Util.putValue(App.getInstance().getContext(), "profile", "sync", state ? "1" : "0");
    }

    public boolean isSync() {
        // Unlike the other flags, sync defaults to "1", so it reads as true until setSync(false)
        // is called.
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "sync", "1")) == 1;
    }

    public void setTxnId(String state) {
        Util.putValue(App.getInstance().getContext(), "profile", "txnId", state);
    }

    public String getTxnId() {
        return Util.getValue(App.getInstance().getContext(), "profile", "txnId", "0");
    }

    public void setChildId(String childId) {
        Util.putValue(App.getInstance().getContext(), "profile", "childId", childId);
    }

    public String getChildId() {
        return Util.getValue(App.getInstance().getContext(), "profile", "childId", "0");
    }

    /**
     * Updates this instance's field and, when context is not null, the store; with a null context
     * the change lasts only for this object.
     */
    public void setGradeId(Context context, String gradeId) {
        this.gradeId = gradeId;
        if (context != null)
            Util.putValue(context, "profile", "gradeId", gradeId);
    }

    /**
     * Writes only the store. This instance's gradeId field, returned by getGradeId, keeps its old
     * value until a new Profile is built.
     */
    public void setGradeId(String gradeId) {
        Util.putValue(App.getInstance().getContext(), "profile", "gradeId", gradeId);
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setFirstName(Context context, String firstName) {
        this.firstName = firstName;
        if (context != null)
            Util.putValue(context, "profile", "firstName", firstName);
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Reads the store instead of the field, so it can differ from getFirstName after another
     * instance saves a new name; returns "" when nothing is stored.
     */
    public String getFirstName(Context context) {
        return Util.getValue(context, "profile", "firstName", "");
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserRole() {
        // An empty or missing role reads as "student" here, but isStudent checks the raw field and
        // is false in that case.
        return To.isNullOrEmpty(userRole) ? "student" : userRole;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setClassName(Context context, String className) {
        this.className = className;
        if (context != null)
            Util.putValue(context, "profile", "className", className);
    }

    /**
     * Like setGradeId(String), this changes only the store and leaves the className field
     * unchanged.
     */
    public void setClassName(String className) {
        Util.putValue(App.getInstance().getContext(), "profile", "className", className);
    }

    public String getClassName() {
        return className;
    }

    public boolean isLoggedIn() {
        // Logged in means To.Int of userId is above zero; the Context constructor leaves userId
        // null when none is stored.
        return To.Int(userId) > 0;
    }

    public void setLangCode(Context context, String langCode) {
        this.langCode = langCode;
        if (context != null)
            Util.putValue(context, "profile", "langCode", langCode);
    }

    public String getLangCode() {
        return To.isNullOrEmpty(langCode) ? "en" : langCode;
    }

    public String getLanguage() {
        // Every code other than "en" and "hi" maps to "Marathi", e.g. "fr" yields "Marathi"; an
        // empty code reads as "en" through getLangCode.
        return getLangCode().equals("en") ? "English" : getLangCode().equals("hi") ? "Hindi" : "Marathi";
    }

    public boolean isTeacher() {
        // Role checks ignore case, so "Teacher" matches; each check is false when the role is
        // empty.
        return !To.isNullOrEmpty(userRole) && userRole.equalsIgnoreCase("teacher");
    }

    public boolean isStudent() {
        return !To.isNullOrEmpty(userRole) && userRole.equalsIgnoreCase("student");
    }

    public boolean isParent() {
        return !To.isNullOrEmpty(userRole) && userRole.equalsIgnoreCase("parent");
    }

    public void setDontRemindPdf(boolean isDontRemind) {
        Util.putValue(App.getInstance().getContext(), "profile", "dontRemindPdf", isDontRemind ? "1" : "0");
    }

    public boolean isDontRemindPdf() {
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "dontRemindPdf", "0")) == 1;
    }

    public void setDontRemindVideo(boolean isDontRemind) {
        Util.putValue(App.getInstance().getContext(), "profile", "dontRemindVideo", isDontRemind ? "1" : "0");
    }

    public boolean isDontRemindVideo() {
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "dontRemindVideo", "0")) == 1;
    }

    /**
     * Counts are stored as decimal strings and read back through To.Int, with "0" when nothing is
     * stored.
     */
    public void setViewPdfCount(int count) {
        Util.putValue(App.getInstance().getContext(), "profile", "viewPdfCount", String.valueOf(count));
    }

    public int getViewPdfCount() {
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "viewPdfCount", "0"));
    }


    public void setViewVideoCount(int count) {
        Util.putValue(App.getInstance().getContext(), "profile", "viewVideoCount", String.valueOf(count));
    }

    public int getViewVideoCount() {
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "viewVideoCount", "0"));
    }

    public void setExpired(boolean isExpired) {
        Util.putValue(App.getInstance().getContext(), "profile", "isExpired", isExpired ? "1" : "0");
    }

    public boolean isExpired() {
        getExpiredDate();
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "isExpired", "0")) == 1;
    }

    public void setExpiredDate(String expiredDate) {
        Util.putValue(App.getInstance().getContext(), "profile", "expiredDate", expiredDate);
    }

    public String getExpiredDate() {
        return Util.getValue(App.getInstance().getContext(), "profile", "expiredDate", "");
    }

    /**
     * Only ever stores "1", and no method here clears the flag, so once it is set,
     * isTilesFirstLogin stays true.
     */
    public void setTilesFirstLogin() {
        Util.putValue(App.getInstance().getContext(), "profile", "isFirstLogin", "1");
    }

    public boolean isTilesFirstLogin() {
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "isFirstLogin", "0")) == 1;
    }

    public void setTiles(boolean isTiles) {
        Util.putValue(App.getInstance().getContext(), "profile", "isTiles", isTiles ? "1" : "0");
    }

    public boolean isTiles() {
        return To.Int(Util.getValue(App.getInstance().getContext(), "profile", "isTiles", "0")) == 1;
    }

}
