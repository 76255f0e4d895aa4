package com.tornevo.core.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;

import java.util.List;

/** The subjective tests of a series. */
public class TestSubjectiveAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private final TestTitleFragmentListener listener;
    private final List<TestSubjectiveModel> testSubjectiveModelList;

    public TestSubjectiveAdapter(Activity activity, TestTitleFragmentListener listener, List<TestSubjectiveModel> testSubjectiveModelList, TestSeriesModel testSeriesModel) {
        this.listener = listener;
        this.testSubjectiveModelList = testSubjectiveModelList;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        TestSubjectiveModel testSubjectiveModel = testSubjectiveModelList.get(position);
        holder.title.setText(testSubjectiveModel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            listener.insertLead(testSubjectiveModel.getTitle());
            listener.moveToTestSubjective(testSubjectiveModel);
        });
    }

    @Override
    public int getItemCount() {
        return testSubjectiveModelList.size();
    }
}
