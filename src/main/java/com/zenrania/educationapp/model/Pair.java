package com.zenrania.educationapp.model;

/**
 * An id and the name shown for it (a grade, a subject, ...).
 */
public class Pair {
    private String id, name;
    private boolean isPublic;
    private TestPaper testPaper;

    public Pair(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public TestPaper getTestPaper() {
        return testPaper;
    }

    @Override
    public String toString() {
        return name;
    }
}
