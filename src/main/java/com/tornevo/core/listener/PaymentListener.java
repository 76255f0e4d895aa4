/*
 * Callbacks of a purchase: starting a Razorpay or PayTM payment, hiding the wait dialog and
 * reporting failure.
 */
package com.tornevo.core.listener;

import android.app.Activity;

public interface PaymentListener {
    void startPayment(int itemId, int itemType, String title, String price, Activity activity);

    void startPayTMTransaction(int type, String price, int id);

    void setPurchaseId(int purchaseId);

    void hideDialog();

    void showTransactionFailedDialog();
}
