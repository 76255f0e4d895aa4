package com.tornevo.core.activity;

import android.app.Activity;
import android.view.View;

import com.tornevo.core.model.CourseModel;

class CategorizedCourseActivity$1 implements View.OnClickListener {
    final CategorizedCourseActivity owner;
    final int itemId;
    final int itemType;
    final String desc;
    final CourseModel courseModel;
    final Activity activityParameter;

    CategorizedCourseActivity$1(CategorizedCourseActivity owner, int itemId, int itemType, String desc, CourseModel courseModel, Activity activity) {
        this.owner = owner;
        this.itemId = itemId;
        this.itemType = itemType;
        this.desc = desc;
        this.courseModel = courseModel;
        this.activityParameter = activity;
    }

    @Override
    public void onClick(View view) {
        owner.bottomSheetDialog.dismiss();
        owner.courseViewModel.callPaymentApi(owner.thisActivity, this.itemId, this.itemType, this.desc, owner.paymentViewModel.getTransactionPrice(owner.getCourseAmount(this.courseModel)), this.activityParameter, 0);
    }
}
