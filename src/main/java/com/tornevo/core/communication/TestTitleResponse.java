/*
 * The reply of getTestTitles, split into tests, PDFs and subjective tests that feed the three row
 * adapters. A list missing from the JSON stays null rather than empty.
 */
package com.tornevo.core.communication;

import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.List;

/** The tests, PDFs and subjective tests of one test series. */
public class TestTitleResponse {
    private List<TestTitleModel> tests;
    private List<TestPdfModel> pdfs;
    private List<TestSubjectiveModel> subjectives;

    public List<TestTitleModel> getTests() {
        return tests;
    }

    public List<TestPdfModel> getPdfs() {
        return pdfs;
    }

    public List<TestSubjectiveModel> getSubjectives() {
        return subjectives;
    }
}
