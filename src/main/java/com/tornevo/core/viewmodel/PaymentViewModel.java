/*
 * Applies coupons and runs PayTM payments for a screen. A coupon request stores the server's
 * answer in discountModel, and getTransactionPrice then uses it to cut the price passed to either
 * gateway, so the coupon must be answered before the price is read. The PayTM path chains two
 * calls, first the server's order and checksum and then the gateway's transaction. It reports only
 * failures back to the listener and leaves success to the listener's own flow.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PaymentViewModel extends AndroidViewModel {
    /**
     * Held per instance, unlike the static selections of the other view models; null means no
     * discount, so the full price is charged.
     */
    private DiscountModel discountModel;

    public PaymentViewModel(@NonNull Application application) {
        super(application);
    }

    /** Sends the coupon; the listener gets the granted discount, or null when it is refused. */
    public void discount(PaymentDiscountListener listener, DiscountRequestModel discountRequestModel) {
        // Both callbacks overwrite discountModel, so a refused second coupon also drops a discount
        // granted earlier.
        listener.showDialog();
        RetrofitClient.getInstance().getApi().discount(new LoginManager(getApplication()).getHeaders(), discountRequestModel).enqueue(new Callback<DiscountModel>() {
            @Override
            public void onResponse(@NonNull Call<DiscountModel> call, @NonNull Response<DiscountModel> response) {
                discountModel = response.isSuccessful() ? response.body() : null;
                listener.showCouponMessage(discountModel);
            }

            @Override
            public void onFailure(@NonNull Call<DiscountModel> call, @NonNull Throwable t) {
                discountModel = null;
                listener.showCouponMessage(null);
            }
        });
    }

    public DiscountModel getDiscount() {
        return discountModel;
    }

    public void resetDiscountModel() {
        discountModel = null;
    }

    /** The price less the discount held, e.g. 499 with 20% off is 399.2. */
    public String getTransactionPrice(String price) {
        // With no discount the price string comes back as given, e.g. "499". Otherwise it comes
        // back as a double's string, e.g. 1000 at 15% off gives "850.0", and a non-numeric price
        // throws NumberFormatException.
        if (discountModel == null) {
            return price;
        }
        return String.valueOf(Double.parseDouble(price) * (100 - discountModel.getPercentOff()) / 100);
    }

    /**
     * Pays through PayTM: the server makes the order and its checksum, then the transaction goes to
     * PayTM's gateway. A transaction that is not paid ends in the listener's failed dialog.
     */
    public void generateChecksum(Context context, PaymentListener listener, String price, int type, int itemType, int id) {
        Api api = RetrofitClient.getInstance().getApi();
        api.generateChecksum(new LoginManager(context).getHeaders(), itemType, id, price).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                // A non-2xx reply is routed through onFailure, so it is logged and ends in the
                // same failed dialog as a network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("checksum " + response.code()));
                    return;
                }
                PaymentResponse order = response.body();
                // The order id goes to the listener before the gateway call, so it is known
                // whether or not the transaction then succeeds.
                listener.setPurchaseId(order.getOrderId());
                api.paytmTransaction(order.getOrderId(), price, order.getChecksum()).enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                        // Only the status string TXN_SUCCESS counts as paid; on success nothing
                        // here touches the dialog, which is left for the listener to handle.
                        if (!response.isSuccessful() || !"TXN_SUCCESS".equals(response.body().getStatus())) {
                            transactionFailed(listener);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                        transactionFailed(listener);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                Timber.e("generateChecksum : %s", t.getMessage());
                transactionFailed(listener);
            }
        });
    }

    /**
     * The progress dialog is hidden first, so it is gone before the failure dialog appears.
     */
    private void transactionFailed(PaymentListener listener) {
        listener.hideDialog();
        listener.showTransactionFailedDialog();
    }
}
