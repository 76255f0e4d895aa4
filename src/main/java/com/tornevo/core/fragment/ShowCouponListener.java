/*
 * Reveals the hidden coupon entry layout of the payment bottom sheet when its apply-coupon text is
 * tapped.
 */
package com.tornevo.core.fragment;

import android.view.View;

class ShowCouponListener implements View.OnClickListener {

    final TestSeriesSliderFragment fragment;

    ShowCouponListener(TestSeriesSliderFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.couponLayout.setVisibility(View.VISIBLE);
    }
}
