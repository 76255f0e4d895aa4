/*
 * Shows the selected subjective test's title as a bare TextView that fills the screen.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.viewmodel.TestSeriesViewModel;

/** Shows the selected subjective test. */
public class TestSubjectiveActivity extends CustomAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // The TestSeriesViewModel here is scoped to this activity, not to the series screen.
        title.setText(ViewModelProviders.of(this).get(TestSeriesViewModel.class).getSelectedTestSubjective().getTitle());
        setContentView(title);
    }
}
