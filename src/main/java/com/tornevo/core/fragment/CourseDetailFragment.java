/*
 * Shows the course selected in the shared CourseViewModel with its price, and offers exactly one
 * of two buttons. Buy opens the host's payment dialog, and Open goes on to the course's content
 * through the host's nextActivity.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

/** The selected course: Buy for a course not bought yet, Open for a bought one. */
public class CourseDetailFragment extends CustomFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Only a CategorizedCourseActivity may host this fragment; any other host throws
        // ClassCastException.
        CategorizedCourseActivity activity = (CategorizedCourseActivity) requireActivity();
        CourseModel course = ViewModelProviders.of(activity).get(CourseViewModel.class).getSelectedCourse();
        ((TextView) view.findViewById(R.id.course_title)).setText(course.getTitle());
        ((TextView) view.findViewById(R.id.course_price)).setText(getString(R.string.rs) + " " + course.getPrice());
        // Putting "1" first makes the check null-safe: null, or any value other than "1", counts
        // as not bought.
        boolean purchased = "1".equals(course.isPurchased());
        View buy = view.findViewById(R.id.buy);
        View open = view.findViewById(R.id.open);
        buy.setVisibility(purchased ? View.GONE : View.VISIBLE);
        open.setVisibility(purchased ? View.VISIBLE : View.GONE);
        // parseInt throws on a non-numeric course id.
        buy.setOnClickListener(v -> activity.showBottomPaymentDialog(1, Integer.parseInt(course.getId()), course.getTitle(), course, activity));
        // The id, test-series id and purchase flag go on as the strings the server sent.
        open.setOnClickListener(v -> activity.nextActivity(course, course.getId(), course.getTestSeriesId(), course.isPurchased()));
        return view;
    }
}
