/*
 * One test series as getTestSeries returns it. Every field, price and paid flag included, arrives
 * as a string. The id is a string here, although getTestSeries takes it as an int while
 * getTestTitles takes the string.
 */
package com.tornevo.core.model;

public class TestSeriesModel {
    private String id;
    private String title;
    private String examName;
    private String offerPrice;
    private String feature1;
    private String feature2;
    private String feature3;
    private String logo;
    private String isPaid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExamName() {
        return examName;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getFeature1() {
        return feature1;
    }

    public String getFeature2() {
        return feature2;
    }

    public String getFeature3() {
        return feature3;
    }

    public String getLogo() {
        return logo;
    }

    public String isPaid() {
        return isPaid;
    }
}
