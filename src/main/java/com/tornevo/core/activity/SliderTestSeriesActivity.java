/*
 * Hosts one test series and runs its purchase. onCreate picks the fragment, and the fragment then
 * calls startTransaction, which sends mode 0 to the inherited Razorpay checkout and any other mode
 * to PaymentViewModel's PayTM checksum. For Razorpay, itemId, itemType and purchaseAmount are
 * saved before the checkout opens, because onPaymentSuccess later reads them to record the
 * purchase with the server. Success finishes the activity, and any failure shows
 * PaymentFailedDialog.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.razorpay.PaymentResultListener;
import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.TestSeriesSliderFragment;
import com.tornevo.core.fragment.TestTitleFragment;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One test series: started with the extras testid (and courseid) it loads that series by id
 * (TestSeriesSliderFragment), else it shows the selected series (TestTitleFragment).
 */
public class SliderTestSeriesActivity extends CustomAppCompatActivity implements CommonListener, TestSeriesListener, PaymentListener, PaymentResultListener {
    private ProgressDialog pleaseWaitDialog;
    private PaymentViewModel paymentViewModel;
    /**
     * These are remembered between opening the checkout and Razorpay's answer, since the callbacks
     * receive only the payment id.
     */
    private int itemId, itemType;
    /**
     * The price in paise: for example "499" becomes 49900.0, which String.valueOf later sends as
     * "49900.0".
     */
    private Double purchaseAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorized_courses);
        pleaseWaitDialog = new ProgressDialog(this);
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        // This runs only on first creation. After a recreation the fragment manager restores the
        // fragment itself, and replacing it again would rebuild it and drop its state.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // A non-null testid extra chooses TestSeriesSliderFragment. No extras at all, or no
            // testid, chooses TestTitleFragment.
            Fragment fragment = extras != null && extras.getString("testid") != null ? new TestSeriesSliderFragment() : new TestTitleFragment();
            // All extras, possibly null, become the fragment's arguments.
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout, fragment).commit();
        }
    }

    @Override
    public void showPleaseWaitDialog() {
        pleaseWaitDialog.setMessage(getString(R.string.please_wait_));
        pleaseWaitDialog.setCancelable(false);
        pleaseWaitDialog.show();
    }

    @Override
    public void dismissPleaseWaitDialog() {
        if (pleaseWaitDialog.isShowing()) {
            pleaseWaitDialog.dismiss();
        }
    }

    @Override
    public void startTransaction(int id, int itemType, String title, String price, int mode) {
        // Stored before branching, because the PayTM path reads this field in
        // startPayTMTransaction.
        this.itemType = itemType;
        if (mode == 0) {
            startPayment(id, itemType, title, price, this);
        } else {
            startPayTMTransaction(itemType, price, id);
        }
    }

    @Override
    public void startPayment(int itemId, int itemType, String title, String price, Activity activity) {
        this.itemId = itemId;
        this.itemType = itemType;
        // A non-numeric price throws NumberFormatException here, outside the checkout's try, so
        // nothing catches it.
        purchaseAmount = Double.parseDouble(price) * 100;
        startPayment(activity, itemId, itemType, "Buying a Test Series : " + title, purchaseAmount);
    }

    @Override
    public void startPayTMTransaction(int type, String price, int id) {
        // itemType is passed twice, once as type and once from the field that startTransaction
        // set; when called from startTransaction both hold the same value.
        paymentViewModel.generateChecksum(this, this, price, type, itemType, id);
    }

    @Override
    public void setPurchaseId(int purchaseId) {
    }

    @Override
    public void hideDialog() {
        dismissPleaseWaitDialog();
    }

    @Override
    public void showTransactionFailedDialog() {
        new PaymentFailedDialog(this, this).show();
    }

    @Override
    public void onPaymentSuccess(String s) {
        LoginManager loginManager = new LoginManager(this);
        // Shown before the call, and both callbacks dismiss it.
        showPleaseWaitDialog();
        // This needs a numeric stored user id, because parseInt throws on the empty default. s,
        // Razorpay's payment id, is sent as transactionId.
        RetrofitClient.getInstance().getApi()
                .postPurchase(loginManager.getHeaders(), Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf(purchaseAmount)).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                dismissPleaseWaitDialog();
                // Any non-2xx answer shows the failed dialog and keeps the screen open.
                if (response.isSuccessful()) {
                    Toast.makeText(SliderTestSeriesActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    showTransactionFailedDialog();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                dismissPleaseWaitDialog();
                showTransactionFailedDialog();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error code i and message s are ignored: the user gets a toast and the failed dialog,
        // and the server is not told.
        Toast.makeText(this, getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
        showTransactionFailedDialog();
    }
}
