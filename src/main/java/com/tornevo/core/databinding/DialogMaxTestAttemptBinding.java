/*
 * Inflates dialog_max_test_attempt and keeps its root LinearLayout and its view_result button, so
 * a dialog can set its content and click handler without lookups.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tornevo.core.R;

/**
 * The view binding of res/layout/dialog_max_test_attempt.xml, written as the view-binding generator
 * would write it (this build has no generator).
 */
public final class DialogMaxTestAttemptBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button viewResult;

    private DialogMaxTestAttemptBinding(@NonNull LinearLayout rootView, @NonNull Button viewResult) {
        this.rootView = rootView;
        this.viewResult = viewResult;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMaxTestAttemptBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML are not applied.
        View root = inflater.inflate(R.layout.dialog_max_test_attempt, null, false);
        // The cast needs the layout root to be a LinearLayout; view_result is looked up once,
        // here.
        return new DialogMaxTestAttemptBinding((LinearLayout) root, root.findViewById(R.id.view_result));
    }
}
