package com.tornevo.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.List;

/** The tests of a series; a completed attempt offers Reattempt. */
public class TestTitleAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private final TestTitleFragmentListener listener;
    private final List<TestTitleModel> testTitleModelList;

    public TestTitleAdapter(Activity activity, TestTitleFragmentListener listener, List<TestTitleModel> testTitleModelList) {
        this(activity, listener, testTitleModelList, null);
    }

    public TestTitleAdapter(Activity activity, TestTitleFragmentListener listener, List<TestTitleModel> testTitleModelList, TestSeriesModel testSeriesModel) {
        this.listener = listener;
        this.testTitleModelList = testTitleModelList;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        TestTitleModel testTitleModel = testTitleModelList.get(position);
        holder.title.setText(testTitleModel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            listener.insertLead(testTitleModel.getTitle());
            listener.getTestAttemptsCount(testTitleModel, false);
        });
        boolean completed = listener.isTestPaperPresent(testTitleModel) && listener.getTestPaperPresent(testTitleModel).isCompleted();
        holder.action.setVisibility(completed ? View.VISIBLE : View.GONE);
        holder.action.setOnClickListener(v -> listener.getTestAttemptsCount(testTitleModel, true));
    }

    @Override
    public int getItemCount() {
        return testTitleModelList.size();
    }
}
