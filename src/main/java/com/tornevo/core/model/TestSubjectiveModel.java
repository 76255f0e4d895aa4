/*
 * One subjective test; only its title is read.
 */
package com.tornevo.core.model;

public class TestSubjectiveModel {
    private String title;

    public String getTitle() {
        return title;
    }
}
