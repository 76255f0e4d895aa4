/*
 * Implemented by the course list's host to move to the selected course's detail.
 */
package com.tornevo.core.listener;

public interface CourseListener {
    void moveToCourseDetailFragment();
}
