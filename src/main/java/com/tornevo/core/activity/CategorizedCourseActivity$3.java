package com.tornevo.core.activity;

import android.view.View;

class CategorizedCourseActivity$3 implements View.OnClickListener {
    final CategorizedCourseActivity owner;

    CategorizedCourseActivity$3(CategorizedCourseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.couponLayout.setVisibility(View.VISIBLE);
    }
}
