/*
 * Hosts the course catalogue and course-detail fragments and runs checkout for a single course or
 * a combo. The fragments call back through the listener interfaces to open details, launch the
 * next screen or start payment. A bottom sheet collects the payment choice and an optional coupon.
 * The choice is handed to a view model, and the gateway's success or error callback comes back
 * here. On success a purchase record is posted with the shared headers and the itemId, itemType
 * and purchaseAmount fields; on failure a lead is logged and a failure dialog is shown.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.tornevo.core.R;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.fragment.CategorizedCategorizedCourseFragment;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CategorizedCourseActivity extends CustomAppCompatActivity implements CourseListener, PaymentResultListener, PaymentListener, PaymentDiscountListener {
    private static final String TAG = "CCActivity";
    /**
     * Same object as this, kept so nested listener classes and anonymous callbacks can reach the
     * activity without an outer-this expression.
     */
    CategorizedCourseActivity thisActivity;
    private Bundle bundle;
    private FragmentManager myFragmentManager;
    private CategorizedCategorizedCourseFragment courseFragment;
    private CourseDetailFragment courseDetailFragment;
    private FragmentTransaction fragmentTransaction;
    private PaymentFailedDialog failedDialog;
    private LoginManager loginManager;
    /**
     * User-ID and Authorization headers built once in onCreate and sent with every purchase and
     * lead call, so no payment path may run before onCreate finishes.
     */
    private Map<String, String> headers;
    private SharedPreferences sharedPreferences;
    PaymentViewModel paymentViewModel;
    CourseViewModel courseViewModel;
    ComboViewModel comboViewModel;
    /**
     * Shared between payment start and the purchase or lead record. They are written by
     * startPayment or showBottomPaymentDialog and read later in onPaymentSuccess, callPurchaseApi,
     * insertLead and the combo coupon listener.
     */
    int itemId, itemType;
    private String purchaseTitle;
    /**
     * Holds the price multiplied by 100 from startPayment; it is sent as text, e.g. 49900.0
     * becomes "49900.0".
     */
    private Double purchaseAmount;
    private ProgressDialog progressDialog;

    /**
     * Recreated, together with the coupon views below, each time showPaymentSheet runs, so they
     * always point at the latest sheet.
     */
    BottomSheetDialog bottomSheetDialog;
    LinearLayout couponLayout;
    EditText couponText;
    private LinearLayout couponMessageLayout;
    private ImageView couponIcon;
    private TextView couponMessage;
    private TextView applyCoupon;
    private LinearLayout submitCoupon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                 WindowManager.LayoutParams.FLAG_SECURE);
         setContentView(R.layout.activity_categorized_courses);
         progressDialog = new ProgressDialog(this);
         thisActivity = this;

         Toolbar toolbar = findViewById(R.id.maintoolbar);
         setSupportActionBar(toolbar);
         if (getSupportActionBar() != null) {
             getSupportActionBar().setTitle("");
             getSupportActionBar().setDisplayHomeAsUpEnabled(true);
             getSupportActionBar().setDisplayShowHomeEnabled(true);
             getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
             toolbar.setNavigationOnClickListener(v -> onBackPressed());
         } else {
             Log.e("TOOLBAR", "NULL");
         }
         sharedPreferences = AppUtil.getAppPreferences(this);
         paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
         courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
         comboViewModel = ViewModelProviders.of(this).get(ComboViewModel.class);

         courseViewModel.fetchAllCourses(null);
         bundle = getIntent().getExtras();
         myFragmentManager = getSupportFragmentManager();
         courseFragment = new CategorizedCategorizedCourseFragment();
         courseDetailFragment = new CourseDetailFragment();
         // The list fragment goes in without a back-stack entry, so it is the screen that remains
         // once the detail entry is popped.
         fragmentTransaction = myFragmentManager.beginTransaction();
         fragmentTransaction.replace(R.id.layout, courseFragment, "COURSE");
         fragmentTransaction.commit();
         // Arriving from search jumps straight to the detail fragment, which sits on the back
         // stack so Back returns to the list.
         if (bundle != null) {
             if ("SEARCH".equals(bundle.getString("screenName"))) {
                 moveToCourseDetailFragment();
             }
         }
         loginManager = new LoginManager(thisActivity);
         headers = new HashMap<>();
         headers.put("User-ID", loginManager.getuserid());
         headers.put("Authorization", loginManager.gettoken());
     }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        dismissDialog();
        if (discountModel == null) {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        } else {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            couponMessage.setText(getResources().getString(R.string.coupon_applied_successfully) + " " + discountModel.getPercentOff() + "% Off");
        }
    }

    @Override
    public void setPurchaseId(int purchaseId) {
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    @Override
    public void onBackPressed() {
        if (myFragmentManager.getBackStackEntryCount() > 0) {
            myFragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void moveToCourseDetailFragment() {
        fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout, courseDetailFragment, "COURSE_DETAIL");
        fragmentTransaction.addToBackStack("COURSE_DETAIL");
        fragmentTransaction.commit();
    }

    /**
     * Also stores the chosen course in the shared view model before opening MyCourseActivity; the
     * three-argument overload passes the same extras without it.
     */
    public void nextActivity(CourseModel item, String courseId, String testId, String isPurchased){
        courseViewModel.setSelectedCourse(item);
        Intent i = new Intent(this, MyCourseActivity.class);
        i.putExtra("courseid", courseId);
        i.putExtra("testid", testId);
        i.putExtra("isPurchased", isPurchased);
        startActivity(i);
    }
    public void nextActivity(String courseId,String testId,  String isPurchased){
        Intent i = new Intent(this, MyCourseActivity.class);
        i.putExtra("courseid", courseId);
        i.putExtra("testid", testId);
        i.putExtra("isPurchased", isPurchased);
        startActivity(i);
    }

    @Override
    public void startPayment(int itemId, int itemType, String title, String price, Activity activity) {
        this.itemId = itemId;
        this.itemType = itemType;
        purchaseTitle = "Buying a Course : " + title ;
        purchaseAmount = Double.parseDouble(price) * 100;
        startPayment(thisActivity, itemId, itemType, purchaseTitle, purchaseAmount);
    }

    @Override
    public void startPayTMTransaction(int type, String price, int id) {
        paymentViewModel.generateChecksum(this, this, price, type, itemType, id);
    }

    public void showBottomPaymentDialog(int itemType, int itemId, String description, CourseModel courseModel, Activity activity) {
        // The field itemType is fixed at 1 here, while the listeners keep the caller's itemType.
        // This overload leaves the itemId field unchanged.
        this.itemType =1;
        showPaymentSheet(new CoursePayListener(this, itemId, itemType, description, courseModel, activity),
                new CoursePayAltListener(this, itemId, itemType, description, courseModel, activity),
                new ShowCouponListener(this), new CourseSendCouponListener(this, itemType, itemId));
    }

    public void showBottomPaymentDialog(int comboId, String amount,  Activity activity) {
        // Sets both fields because ComboSendCouponListener reads itemType 4 and the combo id from
        // the activity rather than holding its own copy.
        this.itemType = 4;
        this.itemId = comboId;
        showPaymentSheet(new ComboPayListener(this, comboId, amount, activity), new ComboPayAltListener(this, comboId, amount, activity),
                new ShowCouponListener(this), new ComboSendCouponListener(this));
    }

    /**
     * Inflates a fresh sheet and rebinds all coupon view fields to it. pay and payAlt are wired to
     * the two pay buttons; the coupon row and submit button get their own listeners.
     */
    private void showPaymentSheet(View.OnClickListener pay, View.OnClickListener payAlt, View.OnClickListener showCoupon, View.OnClickListener sendCoupon) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_payment);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        bottomSheetDialog.findViewById(R.id.pay).setOnClickListener(pay);
        bottomSheetDialog.findViewById(R.id.pay_alt).setOnClickListener(payAlt);
        applyCoupon.setOnClickListener(showCoupon);
        submitCoupon.setOnClickListener(sendCoupon);
        bottomSheetDialog.show();
    }

    /**
     * Logs the course and any discount held by the payment view model. In both branches it returns
     * the course's own price string.
     */
    public String getCourseAmount(CourseModel courseModel){
        String courseAmount = "";
        Timber.e("getCourseAmount :" + courseModel.toString());
        if(paymentViewModel.getDiscount() ==  null){
            Timber.e("getCourseAmount : ok");
            courseAmount = courseModel.getPrice();
        } else {
            Timber.e("getCourseAmount :" + paymentViewModel.getDiscount().toString());
             courseAmount = courseModel.getPrice();
        }
        return courseAmount;
    }
    @Override
    public void onPaymentSuccess(String s) {
        Timber.e(headers.toString() +" " + Integer.parseInt(loginManager.getuserid()) + " " +itemId + " " +s + " " + itemType);
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf(purchaseAmount));
        Timber.e(purchaseModel.toString());
        courseViewModel.savePurchaseModel(purchaseModel);
        callPurchaseApi(s);
    }

    /**
     * Shows progress, then posts the purchase with the shared headers and fields.
     */
    public void callPurchaseApi(String s) {
        showDialog();
        Timber.e("callPurchaseApi : " + s + " " + itemType + " " + purchaseAmount);
        RetrofitClient.getInstance().getApi()
                .postPurchase(headers, Integer.parseInt(loginManager.getuserid()), itemId, s, itemType, String.valueOf(purchaseAmount)).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                hideDialog();
                Timber.e("postPurchase");
                // A successful HTTP response clears the saved purchase and returns RESULT_OK with
                // the navigateToMyCourse extra to the caller before finishing. Any other status
                // code records a lead instead.
                if (response.isSuccessful()) {
                    courseViewModel.resetPurchaseModel();
                    Toast.makeText(CategorizedCourseActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("navigateToMyCourse", "navigateToMyCourse");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else {
                    insertLead("Purchase Table not Updated");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call,@NonNull Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                callPurchaseApi(s);
            }
        });
    }

    /**
     * Shows the failure dialog before the lead call starts, so the user sees it whatever the lead
     * call returns. The response is only logged; a transport failure also shows its message in a
     * toast.
     */
    public void insertLead(String reason) {
        Timber.e("insertLead : " + headers.toString() + " " + loginManager.getuserid() + " " + itemId + " " + itemType + " " + reason);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi()
                .insertLeads(headers, loginManager.getuserid(), itemId, itemType, reason).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call,@NonNull Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                Toast.makeText(thisActivity, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPaymentError(int i, String s) {
        try{
            Timber.e("onPaymentError : " + s + " - i "  + i);
            Toast.makeText(thisActivity,getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
            insertLead("Payment Gateway Error");
        } catch (Exception e){
            Timber.e("onPaymentError : " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation click goes to onBackPressed, but a home menu item finishes the
        // activity directly, skipping the fragment back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any coupon discount whenever the screen returns to the foreground, so
        // getTransactionPrice starts from no discount.
        paymentViewModel.resetDiscountModel();
    }

    @Override
    public void showTransactionFailedDialog() {
        // Creates a new dialog on each call that cannot be dismissed by back or an outside touch.
        // It is shown 200 ms later through a Handler on the calling thread's looper.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                failedDialog.show();
            }
        }, 200);
    }

    /**
     * Handler for the first pay button on a course sheet. It closes the sheet, then asks the
     * course view model to pay the price from getTransactionPrice applied to getCourseAmount, with
     * 0 as the last argument. The alternate listener differs only by passing 1.
     */
    static class CoursePayListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;
        final int itemId;
        final int itemType;
        final String desc;
        final CourseModel courseModel;
        final Activity activityParameter;

        CoursePayListener(CategorizedCourseActivity owner, int itemId, int itemType, String desc, CourseModel courseModel, Activity activity) {
            this.owner = owner;
            this.itemId = itemId;
            this.itemType = itemType;
            this.desc = desc;
            this.courseModel = courseModel;
            this.activityParameter = activity;
        }

        @Override
        public void onClick(View view) {
            owner.bottomSheetDialog.dismiss();
            owner.courseViewModel.callPaymentApi(owner.thisActivity, this.itemId, this.itemType, this.desc, owner.paymentViewModel.getTransactionPrice(owner.getCourseAmount(this.courseModel)), this.activityParameter, 0);
        }
    }

    static class CoursePayAltListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;
        final int itemId;
        final int itemType;
        final String desc;
        final CourseModel courseModel;
        final Activity activityParameter;

        CoursePayAltListener(CategorizedCourseActivity owner, int itemId, int itemType, String desc, CourseModel courseModel, Activity activity) {
            this.owner = owner;
            this.itemId = itemId;
            this.itemType = itemType;
            this.desc = desc;
            this.courseModel = courseModel;
            this.activityParameter = activity;
        }

        @Override
        public void onClick(View view) {
            owner.bottomSheetDialog.dismiss();
            owner.courseViewModel.callPaymentApi(owner.thisActivity, this.itemId, this.itemType, this.desc, owner.paymentViewModel.getTransactionPrice(owner.getCourseAmount(this.courseModel)), this.activityParameter, 1);
        }
    }

    /**
     * Only reveals the coupon entry row; the code is read and sent later by a send-coupon
     * listener.
     */
    static class ShowCouponListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;

        ShowCouponListener(CategorizedCourseActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.couponLayout.setVisibility(View.VISIBLE);
        }
    }

    static class CourseSendCouponListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;
        final int itemType;
        final int itemId;

        CourseSendCouponListener(CategorizedCourseActivity owner, int itemType, int itemId) {
            this.owner = owner;
            this.itemType = itemType;
            this.itemId = itemId;
        }

        @Override
        public void onClick(View view) {
            if (owner.couponText.getText().toString().isEmpty()) {
                Toast.makeText(owner.thisActivity, owner.getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
            } else {
                owner.paymentViewModel.discount(owner.thisActivity, new DiscountRequestModel(owner.couponText.getText().toString(), "", String.valueOf(this.itemType), String.valueOf(this.itemId)));
            }
        }
    }

    /**
     * Combo version of the pay handler. It works from the combo id and the amount string given
     * when the sheet opened and passes 0; ComboPayAltListener is identical except it passes 1.
     */
    static class ComboPayListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;
        final int comboId;
        final String amount;
        final Activity activityParameter;

        ComboPayListener(CategorizedCourseActivity owner, int comboId, String amount, Activity activity) {
            this.owner = owner;
            this.comboId = comboId;
            this.amount = amount;
            this.activityParameter = activity;
        }

        @Override
        public void onClick(View view) {
            owner.bottomSheetDialog.dismiss();
            owner.comboViewModel.callPaymentApi(owner.thisActivity, this.comboId, owner.paymentViewModel.getTransactionPrice(this.amount), this.activityParameter, 0);
        }
    }

    static class ComboPayAltListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;
        final int comboId;
        final String amount;
        final Activity activityParameter;

        ComboPayAltListener(CategorizedCourseActivity owner, int comboId, String amount, Activity activity) {
            this.owner = owner;
            this.comboId = comboId;
            this.amount = amount;
            this.activityParameter = activity;
        }

        @Override
        public void onClick(View view) {
            owner.bottomSheetDialog.dismiss();
            owner.comboViewModel.callPaymentApi(owner.thisActivity, this.comboId, owner.paymentViewModel.getTransactionPrice(this.amount), this.activityParameter, 1);
        }
    }

    static class ComboSendCouponListener implements View.OnClickListener {
        final CategorizedCourseActivity owner;

        ComboSendCouponListener(CategorizedCourseActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            if (owner.couponText.getText().toString().isEmpty()) {
                Toast.makeText(owner.thisActivity, owner.getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
            } else {
                owner.paymentViewModel.discount(owner.thisActivity, new DiscountRequestModel(owner.couponText.getText().toString(), "", String.valueOf(owner.itemType), String.valueOf(owner.itemId)));
            }
        }
    }
}
