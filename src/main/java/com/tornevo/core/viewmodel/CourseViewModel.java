/*
 * Holds the course list fetched from the server, and passes the course and purchase picked on one
 * screen to the next. It also hands a payment to the listener's Razorpay or PayTM path. The list
 * lives in a LiveData owned by each instance, while the selected course and the kept purchase sit
 * in static fields, so any instance sees what another one set.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CourseViewModel extends AndroidViewModel {
    // Shared by every screen, as each gets its own view model
    private static CourseModel selectedCourse;
    private static PurchaseModel purchaseModel;
    /**
     * Filled only by a successful fetch; a failed one leaves the last list in place and notifies
     * no observer.
     */
    private final MutableLiveData<List<CourseModel>> courses = new MutableLiveData<>();

    public CourseViewModel(@NonNull Application application) {
        super(application);
    }

    /** Loads the courses into getCourses(); null headers: the signed-in user's. */
    public void fetchAllCourses(Map<String, String> headers) {
        // Explicit headers win over the stored login, so a caller can fetch as another user.
        // Retrofit runs the request off the main thread and delivers the callback back on it,
        // which is why setValue rather than postValue is used.
        RetrofitClient.getInstance().getApi().getCourses(headers != null ? headers : new LoginManager(getApplication()).getHeaders()).enqueue(new Callback<List<CourseModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<CourseModel>> call, @NonNull Response<List<CourseModel>> response) {
                if (response.isSuccessful()) {
                    courses.setValue(response.body());
                } else {
                    Timber.e("fetchAllCourses : %s", response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CourseModel>> call, @NonNull Throwable t) {
                Timber.e("fetchAllCourses : %s", t.getMessage());
            }
        });
    }

    public LiveData<List<CourseModel>> getCourses() {
        return courses;
    }

    public void setSelectedCourse(CourseModel courseModel) {
        selectedCourse = courseModel;
    }

    public CourseModel getSelectedCourse() {
        return selectedCourse;
    }

    /** Keeps a paid purchase until the server has recorded it. */
    public void savePurchaseModel(PurchaseModel purchase) {
        purchaseModel = purchase;
    }

    public void resetPurchaseModel() {
        purchaseModel = null;
    }

    /** Mode 0 pays through Razorpay, mode 1 through PayTM. */
    public void callPaymentApi(PaymentListener listener, int itemId, int itemType, String description, String price, Activity activity, int mode) {
        // Any mode other than 0 takes the PayTM branch, which gets no description or activity and
        // takes its arguments in the order item type, price, item id.
        if (mode == 0) {
            listener.startPayment(itemId, itemType, description, price, activity);
        } else {
            listener.startPayTMTransaction(itemType, price, itemId);
        }
    }
}
