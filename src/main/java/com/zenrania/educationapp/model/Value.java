package com.zenrania.educationapp.model;

/**
 * Two texts shown side by side in a row.
 */
public class Value {
    private String value1, value2;

    public Value(String value1, String value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }
}
