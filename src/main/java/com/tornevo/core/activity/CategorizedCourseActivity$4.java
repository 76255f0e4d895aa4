package com.tornevo.core.activity;

import android.view.View;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.model.DiscountRequestModel;

class CategorizedCourseActivity$4 implements View.OnClickListener {
    final CategorizedCourseActivity owner;
    final int itemType;
    final int itemId;

    CategorizedCourseActivity$4(CategorizedCourseActivity owner, int itemType, int itemId) {
        this.owner = owner;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        if (owner.couponText.getText().toString().isEmpty()) {
            Toast.makeText(owner.thisActivity, owner.getResources().getString(R.string.coupon_alert), 0).show();
        } else {
            owner.paymentViewModel.discount(owner.thisActivity, new DiscountRequestModel(owner.couponText.getText().toString(), "", String.valueOf(this.itemType), String.valueOf(this.itemId)));
        }
    }
}
