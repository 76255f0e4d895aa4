/*
 * One PDF of a series: its title, the URL a tap opens, and a free-flag string.
 */
package com.tornevo.core.model;

public class TestPdfModel {
    private String title;
    private String url;
    private String freeFlag;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFreeFlag() {
        return freeFlag;
    }
}
