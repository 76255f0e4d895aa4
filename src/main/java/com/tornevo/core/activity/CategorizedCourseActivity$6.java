package com.tornevo.core.activity;

import android.app.Activity;
import android.view.View;

class CategorizedCourseActivity$6 implements View.OnClickListener {
    final CategorizedCourseActivity owner;
    final int comboId;
    final String amount;
    final Activity activityParameter;

    CategorizedCourseActivity$6(CategorizedCourseActivity owner, int comboId, String amount, Activity activity) {
        this.owner = owner;
        this.comboId = comboId;
        this.amount = amount;
        this.activityParameter = activity;
    }

    @Override
    public void onClick(View view) {
        owner.bottomSheetDialog.dismiss();
        owner.comboViewModel.callPaymentApi(owner.thisActivity, this.comboId, owner.paymentViewModel.getTransactionPrice(this.amount), this.activityParameter, 1);
    }
}
