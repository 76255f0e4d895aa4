/*
 * Callbacks between a series' title screen, its host and its row adapters. They cover showing the
 * series and its three lists, opening or reattempting a test, counting attempts and recording
 * leads.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.NewQuizDataItem;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.List;

public interface TestTitleFragmentListener {
    void setView(TestSeriesModel testSeriesModel);

    void setView(NewQuizDataItem dataItem);

    void setTestTitle(List<TestTitleModel> testTitleModelList, List<TestPdfModel> testPdfModelList, List<TestSubjectiveModel> testSubjectiveModelList);

    void setLayoutForNoConnection();

    void moveToTestSubjective(TestSubjectiveModel testSubjectiveModel);

    void selectTestTitle(TestTitleModel testTitleModel);

    void setTestMode(int testMode);

    void reattemptTest(TestTitleModel testTitleModel);

    void insertLead(String from);

    void loadingData(boolean loading);

    /**
     * isReattempt is false for a row tap and true for the row's action button in TestTitleAdapter.
     */
    void getTestAttemptsCount(TestTitleModel testTitleModel, boolean isReattempt);

    void testAttemptCountSuccess(TestTitleModel testTitleModel, boolean isReattempt);

    void testAttemptCountFailure(TestTitleModel testTitleModel);

    boolean isTestPaperPresent(TestTitleModel testTitleModel);

    /**
     * TestTitleAdapter calls this only after isTestPaperPresent has returned true.
     */
    TestPaperModel getTestPaperPresent(TestTitleModel testTitleModel);
}
