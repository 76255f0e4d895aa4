/*
 * Handles the main pay button of the payment bottom sheet. It closes the sheet, then starts a
 * transaction through the host activity for the shown series, priced by the view model, with a
 * final argument of 0.
 */
package com.tornevo.core.fragment;

import android.view.View;

class BottomSheetPayListener implements View.OnClickListener {

    final TestSeriesSliderFragment fragment;

    BottomSheetPayListener(TestSeriesSliderFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.bottomSheetDialog.dismiss();
        fragment.sliderTestSeries.startTransaction(Integer.parseInt(fragment.testSeriesModel.getId()),3,fragment.testSeriesModel.getTitle(),fragment.paymentViewModel.getTransactionPrice(fragment.testSeriesModel.getOfferPrice()),0);
    }
}
