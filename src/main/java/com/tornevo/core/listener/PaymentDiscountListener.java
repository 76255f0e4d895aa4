/*
 * Callbacks for a coupon check: a wait dialog around the request, then the discount or null.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.DiscountModel;

public interface PaymentDiscountListener {
    /** The discount the server granted, or null when it refused the coupon. */
    void showCouponMessage(DiscountModel discountModel);

    void showDialog();

    void dismissDialog();
}
