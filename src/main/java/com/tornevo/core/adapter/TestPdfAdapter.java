package com.tornevo.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/** The PDFs of a series; a tap opens the PDF. */
public class TestPdfAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private final Activity activity;
    private final TestTitleFragmentListener listener;
    private final List<TestPdfModel> testPdfModelList;

    public TestPdfAdapter(Activity activity, TestTitleFragmentListener listener, List<TestPdfModel> testPdfModelList, TestSeriesModel testSeriesModel) {
        this.activity = activity;
        this.listener = listener;
        this.testPdfModelList = testPdfModelList;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        TestPdfModel testPdfModel = testPdfModelList.get(position);
        holder.title.setText(testPdfModel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            listener.insertLead(testPdfModel.getTitle());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(testPdfModel.getUrl())));
        });
    }

    @Override
    public int getItemCount() {
        return testPdfModelList.size();
    }
}
