/*
 * Lists a series' PDFs by title. A tap records a lead named after the PDF through the listener,
 * then hands the PDF's URL to any app that can view it.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/** The PDFs of a series; a tap opens the PDF. */
public class TestPdfAdapter extends RowAdapter<TestPdfModel> {
    private final Activity activity;
    private final TestTitleFragmentListener listener;

    public TestPdfAdapter(Activity activity, TestTitleFragmentListener listener, List<TestPdfModel> testPdfModelList, TestSeriesModel testSeriesModel) {
        super(testPdfModelList);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        TestPdfModel testPdfModel = items.get(position);
        holder.title.setText(testPdfModel.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The lead is requested first, so it is asked for even when no viewer opens.
            listener.insertLead(testPdfModel.getTitle());
            // If no app can view the URL, startActivity throws ActivityNotFoundException, and
            // nothing here catches it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(testPdfModel.getUrl())));
        });
    }
}
