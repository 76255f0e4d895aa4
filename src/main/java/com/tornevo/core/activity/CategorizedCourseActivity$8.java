package com.tornevo.core.activity;

import android.view.View;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.model.DiscountRequestModel;

class CategorizedCourseActivity$8 implements View.OnClickListener {
    final CategorizedCourseActivity owner;

    CategorizedCourseActivity$8(CategorizedCourseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.couponText.getText().toString().isEmpty()) {
            Toast.makeText(owner.thisActivity, owner.getResources().getString(R.string.coupon_alert), 0).show();
        } else {
            owner.paymentViewModel.discount(owner.thisActivity, new DiscountRequestModel(owner.couponText.getText().toString(), "", String.valueOf(owner.itemType), String.valueOf(owner.itemId)));
        }
    }
}
