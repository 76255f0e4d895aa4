/*
 * Carries the test series, test title and subjective test a user picks from screen to screen,
 * loads series, test lists and attempts from the server, and decides whether a test may be
 * started. Results reach the screen through TestTitleFragmentListener rather than return values,
 * and every failed call ends in its no-connection layout. The attempt fetch stores the latest
 * attempt in a static map before its callback runs, so the callback and later screens can read it
 * through isTestAttemptPresent and getTestAttemptPresent. The test mode set here tells the test
 * screen whether to start fresh, resume or show a result.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.communication.TestTitleResponse;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestSeriesViewModel extends AndroidViewModel {
    // Shared by every screen, as each gets its own view model
    private static TestSeriesModel selectedTestSeries;
    private static TestTitleModel selectedTestTitle;
    private static TestSubjectiveModel selectedTestSubjective;
    /**
     * Read by the test screen; it is 0 until one of the callers below sets 1 or 3.
     */
    private static int testMode;
    // The user's last attempt of each test, by test id
    private static final Map<String, TestPaperModel> testPapers = new HashMap<>();

    public TestSeriesViewModel(@NonNull Application application) {
        super(application);
    }

    private Map<String, String> loginHeaders() {
        return new LoginManager(getApplication()).getHeaders();
    }

    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        selectedTestSeries = testSeriesModel;
    }

    public void getSelectedTestSeries(TestTitleFragmentListener listener) {
        // Pushes the stored series to the listener instead of returning it; null is passed on if
        // none was selected.
        listener.setView(selectedTestSeries);
    }

    /** Null headers: the signed-in user's. */
    public void fetchTestSeriesById(TestTitleFragmentListener listener, int testSeriesId, Map<String, String> headers) {
        // A non-2xx reply and a network error are treated alike, so the screen cannot tell a
        // refused request from a lost connection.
        RetrofitClient.getInstance().getApi().getTestSeries(headers != null ? headers : loginHeaders(), testSeriesId).enqueue(new Callback<TestSeriesModel>() {
            @Override
            public void onResponse(@NonNull Call<TestSeriesModel> call, @NonNull Response<TestSeriesModel> response) {
                if (response.isSuccessful()) {
                    listener.setView(response.body());
                } else {
                    listener.setLayoutForNoConnection();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TestSeriesModel> call, @NonNull Throwable t) {
                listener.setLayoutForNoConnection();
            }
        });
    }

    public void fetchTestTitle(TestTitleFragmentListener listener, TestSeriesModel testSeriesModel) {
        fetchTestTitleByTestSeriesId(listener, testSeriesModel.getId());
    }

    public void fetchTestTitleByTestSeriesId(TestTitleFragmentListener listener, String testSeriesId) {
        RetrofitClient.getInstance().getApi().getTestTitles(loginHeaders(), testSeriesId).enqueue(new Callback<TestTitleResponse>() {
            @Override
            public void onResponse(@NonNull Call<TestTitleResponse> call, @NonNull Response<TestTitleResponse> response) {
                if (response.isSuccessful()) {
                    // All three lists come from one response: tests, PDFs and subjective tests, in
                    // the order setTestTitle takes them.
                    listener.setTestTitle(response.body().getTests(), response.body().getPdfs(), response.body().getSubjectives());
                } else {
                    listener.setLayoutForNoConnection();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TestTitleResponse> call, @NonNull Throwable t) {
                listener.setLayoutForNoConnection();
            }
        });
    }

    public void setSelectedTestTitle(TestTitleModel testTitleModel) {
        selectedTestTitle = testTitleModel;
    }

    public TestTitleModel getSelectedTestTitle() {
        return selectedTestTitle;
    }

    public void setSelectedTestSubjective(TestSubjectiveModel testSubjectiveModel) {
        selectedTestSubjective = testSubjectiveModel;
    }

    public TestSubjectiveModel getSelectedTestSubjective() {
        return selectedTestSubjective;
    }

    /** 1: a new attempt, 2: an attempt that is not completed, 3: a completed attempt. */
    public void setTestMode(int mode) {
        testMode = mode;
    }

    public int getTestMode() {
        return testMode;
    }

    /** Fetches the user's attempts of the test and keeps the last; under the test's limit the test may be taken. */
    public void getTestAttemptsCount(TestTitleFragmentListener listener, TestTitleModel testTitleModel, boolean isReattempt) {
        fetchTestAttempts(listener, testTitleModel, attempts -> {
            // The count is the length of the list the server returned. With a limit of 3, two
            // attempts let the test start and three show the failure, and a limit of 0 always
            // fails.
            if (attempts.size() < testTitleModel.getMaxAttempts()) {
                listener.testAttemptCountSuccess(testTitleModel, isReattempt);
            } else {
                listener.testAttemptCountFailure(testTitleModel);
            }
        });
    }

    public boolean isTestAttemptPresent(TestTitleModel testTitleModel) {
        return testPapers.containsKey(testTitleModel.getId());
    }

    public TestPaperModel getTestAttemptPresent(TestTitleModel testTitleModel) {
        return testPapers.get(testTitleModel.getId());
    }

    public void reattemptTest(TestTitleModel testTitleModel, TestTitleFragmentListener listener) {
        // Dropping the stored attempt first makes isTestAttemptPresent false for the new run, and
        // the mode is set before selectTestTitle so the listener reads 1.
        testPapers.remove(testTitleModel.getId());
        setTestMode(1);
        listener.selectTestTitle(testTitleModel);
    }

    /** Opens the user's last attempt of the test as a result. */
    public void getTestAttempt(TestTitleFragmentListener listener, TestTitleModel testTitleModel) {
        // The loading indicator is switched off either in the callback or in fetchTestAttempts'
        // onFailure, so each path clears it once.
        listener.loadingData(true);
        fetchTestAttempts(listener, testTitleModel, attempts -> {
            listener.loadingData(false);
            // Mode 3 is set even when the list came back empty, in which case no new attempt was
            // stored.
            setTestMode(3);
            listener.selectTestTitle(testTitleModel);
        });
    }

    /**
     * Called only on a successful fetch; failures are handled inside fetchTestAttempts and never
     * reach it.
     */
    private interface AttemptsCallback {
        void onAttempts(List<TestPaperModel> attempts);
    }

    private void fetchTestAttempts(TestTitleFragmentListener listener, TestTitleModel testTitleModel, AttemptsCallback callback) {
        RetrofitClient.getInstance().getApi().getTestAttempts(loginHeaders(), testTitleModel.getId()).enqueue(new Callback<List<TestPaperModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<TestPaperModel>> call, @NonNull Response<List<TestPaperModel>> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("attempts " + response.code()));
                    return;
                }
                List<TestPaperModel> attempts = response.body();
                // An empty list leaves any attempt stored earlier for this test in place;
                // otherwise the list's last element replaces it.
                if (!attempts.isEmpty()) {
                    testPapers.put(testTitleModel.getId(), attempts.get(attempts.size() - 1));
                }
                callback.onAttempts(attempts);
            }

            @Override
            public void onFailure(@NonNull Call<List<TestPaperModel>> call, @NonNull Throwable t) {
                // Turns loading off even for callers that never turned it on, such as
                // getTestAttemptsCount.
                listener.loadingData(false);
                listener.setLayoutForNoConnection();
            }
        });
    }
}
