/*
 * One test of a series: its id, title, free flag and show-result flag as strings, plus
 * maxAttempts, the only numeric field.
 */
package com.tornevo.core.model;

public class TestTitleModel {
    private String id;
    private String title;
    private String freeFlag;
    private String showResult;
    private int maxAttempts;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public String getShowResult() {
        return showResult;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }
}
