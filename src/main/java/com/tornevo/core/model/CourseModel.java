/*
 * One course as the server sends it. Every field is a string, and an isPurchased value of "1"
 * marks a bought course.
 */
package com.tornevo.core.model;

public class CourseModel {
    private String id;
    private String title;
    private String price;
    private String testSeriesId;
    private String isPurchased;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getTestSeriesId() {
        return testSeriesId;
    }

    public String isPurchased() {
        return isPurchased;
    }
}
