/*
 * Lists a series' subjective tests by title. A tap records a lead with the test's title and then
 * asks the listener to open that test.
 */
package com.tornevo.core.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;

import java.util.List;

/** The subjective tests of a series. */
public class TestSubjectiveAdapter extends RowAdapter<TestSubjectiveModel> {
    private final TestTitleFragmentListener listener;

    public TestSubjectiveAdapter(Activity activity, TestTitleFragmentListener listener, List<TestSubjectiveModel> testSubjectiveModelList, TestSeriesModel testSeriesModel) {
        super(testSubjectiveModelList);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        TestSubjectiveModel testSubjectiveModel = items.get(position);
        holder.title.setText(testSubjectiveModel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // insertLead runs before moveToTestSubjective, so the lead is requested even if
            // opening fails.
            listener.insertLead(testSubjectiveModel.getTitle());
            // The listener decides how the test opens; the adapter passes the model as it is.
            listener.moveToTestSubjective(testSubjectiveModel);
        });
    }
}
