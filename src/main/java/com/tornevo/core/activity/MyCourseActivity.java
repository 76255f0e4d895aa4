package com.tornevo.core.activity;

/** A bought course's test series, opened by id from the courses screen (extras courseid, testid, isPurchased). */
public class MyCourseActivity extends SliderTestSeriesActivity {
}
