/*
 * Handles the coupon submit button of the payment bottom sheet. An empty coupon field shows a
 * short toast; otherwise it sends the typed code, an empty string, "3" and the series id to the
 * fragment's payment view model, passing the fragment itself as the callback target.
 */
package com.tornevo.core.fragment;

import android.view.View;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.model.DiscountRequestModel;

class ApplyCouponListener implements View.OnClickListener {

    final TestSeriesSliderFragment fragment;

    ApplyCouponListener(TestSeriesSliderFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.couponText.getText().toString().isEmpty()){
            Toast.makeText(fragment.testSeriesActivity, fragment.getActivity().getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        }else {
            fragment.paymentViewModel.discount(fragment.testSeriesSliderFragment, new DiscountRequestModel(fragment.couponText.getText().toString(), "", "3", fragment.testSeriesModel.getId()));
        }
    }
}
