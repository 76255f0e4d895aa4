/*
 * Shows the selected test's title as a bare TextView that fills the screen, read from a
 * TestSeriesViewModel.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.viewmodel.TestSeriesViewModel;

/** Takes the selected test in the mode the series screen set (see TestSeriesViewModel.setTestMode). */
public class TestActivity extends CustomAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // ViewModelProviders.of(this) scopes the view model to this activity, not to the screen
        // that started it.
        title.setText(ViewModelProviders.of(this).get(TestSeriesViewModel.class).getSelectedTestTitle().getTitle());
        setContentView(title);
    }
}
