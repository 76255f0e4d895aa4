/*
 * Handles the coupon submit button of the payment sheet: an empty code only shows a toast,
 * otherwise the typed code is sent to the payment view model as a discount request.
 */
package com.tornevo.core.fragment;

import android.view.View;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.model.DiscountRequestModel;

class ApplyCouponClickListener implements View.OnClickListener {
    final TestTitleFragment fragment;
    ApplyCouponClickListener(TestTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // couponText is assigned by showBottomPaymentDialog, so this check needs that sheet to
        // exist.
        if(fragment.couponText.getText().toString().isEmpty())
            Toast.makeText(fragment.testSeriesActivity, fragment.getActivity().getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        else {
            // The fragment is passed along as a PaymentDiscountListener.
            fragment.paymentViewModel.discount(fragment.testTitleFragment, new DiscountRequestModel(fragment.couponText.getText().toString(), "", "3", fragment.testSeriesModel.getId()));
        }
    }
}
