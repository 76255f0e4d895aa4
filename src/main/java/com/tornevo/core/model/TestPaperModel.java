/*
 * Parsed from getTestAttempts; completed is what shows the row's action button in
 * TestTitleAdapter.
 */
package com.tornevo.core.model;

/** One attempt of a test by the user. */
public class TestPaperModel {
    private boolean completed;

    public boolean isCompleted() {
        return completed;
    }
}
