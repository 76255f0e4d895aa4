/*
 * Builds Razorpay checkout options from an item and an amount already in paise, then opens the
 * checkout over the given activity. Subclasses such as SliderTestSeriesActivity call startPayment
 * and receive the outcome through their own PaymentResultListener callbacks.
 */
package com.tornevo.core.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.razorpay.Checkout;
import com.tornevo.core.R;

import org.json.JSONObject;

import timber.log.Timber;

/** The base of the app's activities: it opens Razorpay's checkout. */
public class CustomAppCompatActivity extends AppCompatActivity {

    /**
     * Opens Razorpay's checkout for amount paise; Razorpay answers the activity's
     * PaymentResultListener. The key id is the manifest's meta-data com.razorpay.ApiKey.
     */
    public void startPayment(Activity activity, int itemId, int itemType, String title, Double amount) {
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", title);
            options.put("currency", "INR");
            // Math.round turns the Double into a whole long, absorbing float error such as
            // 49898.99999 for 498.99 rupees. A null amount throws here and lands in the catch.
            options.put("amount", Math.round(amount));
            options.put("notes", new JSONObject().put("itemId", itemId).put("itemType", itemType));
            new Checkout().open(activity, options);
        } catch (Exception e) {
            // Failures are only logged: the user sees nothing and no payment callback follows.
            Timber.e("startPayment : %s", e.getMessage());
        }
    }
}
