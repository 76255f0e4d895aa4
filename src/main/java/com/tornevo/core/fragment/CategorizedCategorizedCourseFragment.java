/*
 * Shows the courses held by the host activity's CourseViewModel as rows of title and price. A tap
 * stores that course as the view model's selection and asks the host, as a CourseListener, to show
 * the detail. CourseDetailFragment then reads that same selection.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.RowAdapter;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

/** The course list of the activity's CourseViewModel; a tap opens the course's detail. */
public class CategorizedCategorizedCourseFragment extends CustomFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView courseList = new RecyclerView(requireContext());
        courseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Scoped to the activity, so the list and the detail fragment share one view model.
        CourseViewModel courseViewModel = ViewModelProviders.of(requireActivity()).get(CourseViewModel.class);
        // Each new course list replaces the adapter with a fresh one. Observing with the view's
        // lifecycle drops the observer when the view is destroyed.
        courseViewModel.getCourses().observe(getViewLifecycleOwner(), courses -> courseList.setAdapter(new RowAdapter<CourseModel>(courses) {
            @Override
            public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
                CourseModel courseModel = items.get(position);
                // For example, title "Maths" and price "499" give "Maths", two spaces, the rs
                // string, a space, then "499".
                holder.title.setText(courseModel.getTitle() + "  " + getString(R.string.rs) + " " + courseModel.getPrice());
                holder.itemView.setOnClickListener(v -> {
                    // The selection comes first because the detail fragment reads it as soon as it
                    // is created. The host must implement CourseListener, or the cast throws
                    // ClassCastException.
                    courseViewModel.setSelectedCourse(courseModel);
                    ((CourseListener) requireActivity()).moveToCourseDetailFragment();
                });
            }
        }));
        return courseList;
    }
}
