/*
 * A CourseViewModel with a shortcut for paying for a combo.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.PaymentListener;

public class ComboViewModel extends CourseViewModel {
    public ComboViewModel(@NonNull Application application) {
        super(application);
    }

    /** Pays for a combo (item type 4); mode as in callPaymentApi of a course. */
    public void callPaymentApi(PaymentListener listener, int comboId, String price, Activity activity, int mode) {
        // Hands over to the general seven-argument callPaymentApi, adding only the fixed type and
        // the title "Combo".
        callPaymentApi(listener, comboId, 4, "Combo", price, activity, mode);
    }
}
