/*
 * Shows the coupon entry row of the payment sheet when apply_coupon is tapped; couponLayout comes
 * from showBottomPaymentDialog.
 */
package com.tornevo.core.fragment;

import android.view.View;

class CouponLayoutClickListener implements View.OnClickListener {
    final TestTitleFragment fragment;
    CouponLayoutClickListener(TestTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.couponLayout.setVisibility(View.VISIBLE);
    }
}
