/*
 * Lists a series' tests by title. A row tap records a lead and asks the listener for the attempt
 * count with isReattempt false. The row's action button appears only when the listener holds a
 * completed paper for that test, and it asks for the count with isReattempt true.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.List;

/** The tests of a series; a completed attempt offers Reattempt. */
public class TestTitleAdapter extends RowAdapter<TestTitleModel> {
    private final TestTitleFragmentListener listener;

    public TestTitleAdapter(Activity activity, TestTitleFragmentListener listener, List<TestTitleModel> testTitleModelList) {
        this(activity, listener, testTitleModelList, null);
    }

    public TestTitleAdapter(Activity activity, TestTitleFragmentListener listener, List<TestTitleModel> testTitleModelList, TestSeriesModel testSeriesModel) {
        super(testTitleModelList);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        TestTitleModel testTitleModel = items.get(position);
        holder.title.setText(testTitleModel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            listener.insertLead(testTitleModel.getTitle());
            listener.getTestAttemptsCount(testTitleModel, false);
        });
        // The && keeps getTestPaperPresent from running unless isTestPaperPresent has said a paper
        // exists.
        boolean completed = listener.isTestPaperPresent(testTitleModel) && listener.getTestPaperPresent(testTitleModel).isCompleted();
        // Set on every bind, since a recycled holder keeps the last row's visibility.
        holder.action.setVisibility(completed ? View.VISIBLE : View.GONE);
        holder.action.setOnClickListener(v -> listener.getTestAttemptsCount(testTitleModel, true));
    }
}
