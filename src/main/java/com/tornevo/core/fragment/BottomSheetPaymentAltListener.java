/*
 * Handles the sheet's pay_alt button: it closes the sheet, then starts a transaction for the
 * current series at the price the payment view model derives from the offer price, with 1 as the
 * last argument.
 */
package com.tornevo.core.fragment;

import android.view.View;

class BottomSheetPaymentAltListener implements View.OnClickListener {
    final TestTitleFragment fragment;
    BottomSheetPaymentAltListener(TestTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.bottomSheetDialog.dismiss();
        fragment.testSeriesListener.startTransaction(Integer.parseInt(fragment.testSeriesModel.getId()), 3, fragment.testSeriesModel.getTitle(), fragment.paymentViewModel.getTransactionPrice(fragment.testSeriesModel.getOfferPrice()), 1);
    }
}
