/*
 * A plain dialog built from dialog_payment_failed, whose close view dismisses it.
 */
package com.tornevo.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.tornevo.core.R;

/** Tells the user that the payment failed; Close dismisses it. */
public class PaymentFailedDialog extends Dialog {
    public PaymentFailedDialog(Context context, Activity activity) {
        super(context);
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_payment_failed);
        // The layout must contain R.id.close, or findViewById returns null and this line throws.
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }
}
