/*
 * Shows one test series: header and drawer details, lists of test titles, PDFs and subjective
 * items, and a bottom-sheet payment flow with coupons. onCreateView reads the testid argument,
 * builds request headers from LoginManager and asks TestSeriesViewModel for the series. setView
 * stores the series, fills the header and drawer, then requests the titles, which setTestTitle
 * filters and binds to fresh adapters. Starting a test goes through getTestAttemptsCount, then
 * testAttemptCountSuccess or testAttemptCountFailure. The listener classes in this package read
 * the package-private fields (couponText, couponLayout, bottomSheetDialog, paymentViewModel,
 * testSeriesModel, sliderTestSeries) at click time, so those must be set before their buttons are
 * used.
 */
package com.tornevo.core.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.TestActivity;
import com.tornevo.core.activity.TestSubjectiveActivity;
import com.tornevo.core.adapter.TestPdfAdapter;
import com.tornevo.core.adapter.TestSubjectiveAdapter;
import com.tornevo.core.adapter.TestTitleAdapter;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.databinding.DialogMaxTestAttemptBinding;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.NewQuizDataItem;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TestSeriesSliderFragment extends CustomFragment implements TestTitleFragmentListener, PaymentDiscountListener{

    public static final String TAG = "TestTitleFragment";

    /**
     * Host activity cast in onCreateView; used as the context for dialogs, toasts and
     * LoginManager, and read by ApplyCouponListener for its toast.
     */
    SliderTestSeriesActivity testSeriesActivity;

    private RecyclerView testTitleList;
    private RecyclerView testPdfList;
    private RecyclerView testSubjectiveList;

    private TestTitleAdapter testTitleAdapter;
    private TestPdfAdapter testPdfAdapter;
    private TestSubjectiveAdapter testSubjectiveAdapter;

    private LinearLayout noNetworkLayout;
    private LinearLayout mockTestLayout;

    private CommonListener commonListener;
    private SwipeRefreshLayout testTitleSwipeRefresh;
    private TestSeriesViewModel testSeriesViewModel;

    private TestTitleFragmentListener testTitleFragmentListener;

    /**
     * Self reference set in onCreateView and handed to view models and adapters as their callback
     * target.
     */
    TestSeriesSliderFragment testSeriesSliderFragment;

    private TextView name, offerPrice, feature1, feature2, feature3;
    private LinearLayout buyNow, bottomLayout;

    private TextView drawerName, drawerOfferPrice, drawerFeature1, drawerFeature2, drawerFeature3;
    private ImageView drawerImage;
    private LinearLayout drawerBuyNow;

    private TextView lowerLayoutOfferPrice;

    /**
     * Scoped to this fragment; its discount state is reset on each resume and read by the coupon
     * and pay listeners.
     */
    PaymentViewModel paymentViewModel;

    /**
     * Replaced by each showBottomPaymentDialog call and null until the first one, which is why
     * hideDialog checks for null.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * Looked up from the bottom sheet, so it is null until showBottomPaymentDialog runs.
     */
    EditText couponText;
    private TextView applyCoupon, couponMessage;
    /**
     * Also comes from the bottom sheet; ShowCouponListener shows it and showCouponMessage hides it
     * again.
     */
    LinearLayout couponLayout;
    private LinearLayout couponMessageLayout, submitCoupon;

    private ImageView couponIcon;

    /**
     * Created once in onCreateView and shared by showDialog and dismissDialog; loadingDialog is a
     * separate dialog created lazily by loadingData.
     */
    private ProgressDialog pDialog;
    private ProgressDialog loadingDialog;

    /**
     * Null until setView. setTestTitle returns early while it is null, but insertLead, showDrawer
     * and the pay listeners dereference it directly.
     */
    TestSeriesModel testSeriesModel;

    /**
     * The same activity instance as testSeriesActivity; the pay listeners call startTransaction on
     * it.
     */
    SliderTestSeriesActivity sliderTestSeries;

    /**
     * Taken from the "testid" argument; it is parsed to an int for the series fetch but passed as
     * a string for the title fetch.
     */
    String testid;
    String courseid;

    private LoginManager loginManager;
    /**
     * User-ID and Authorization values sent with insertLeads; filled once in onCreateView.
     */
    private Map<String,String> headers;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            courseid=getArguments().getString("courseid");
        }catch (Exception e){

        }
        // A missing or non-numeric testid makes the Integer.parseInt call below throw
        // NumberFormatException.
        testid = getArguments().getString("testid");
        // The host activity must implement CommonListener and be a SliderTestSeriesActivity,
        // otherwise these casts throw ClassCastException.
        commonListener = (CommonListener) getActivity();
        Timber.e("Test ID : "+testid);
        View view = inflater.inflate(R.layout.testseriessliderfragment, container, false);
        testSeriesSliderFragment = this;
        testTitleFragmentListener = this;
        testSeriesActivity = (SliderTestSeriesActivity) getActivity();
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes of the fragment.
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

        sliderTestSeries=(SliderTestSeriesActivity)getActivity();


        pDialog = new ProgressDialog(testSeriesActivity);

        testTitleList = view.findViewById(R.id.test_title_list);
        testPdfList = view.findViewById(R.id.test_pdf_list);
        testSubjectiveList = view.findViewById(R.id.test_subjective_list);

        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        testTitleSwipeRefresh = view.findViewById(R.id.test_title_swipe_refresh);

        name = view.findViewById(R.id.name);
        offerPrice = view.findViewById(R.id.offer_price);
        feature1 = view.findViewById(R.id.feature_1);
        feature2 = view.findViewById(R.id.feature_2);
        feature3 = view.findViewById(R.id.feature_3);

        buyNow = view.findViewById(R.id.buy_now);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        drawerName = view.findViewById(R.id.drawer_name);
        drawerOfferPrice = view.findViewById(R.id.drawer_offer_price);
        drawerFeature1 = view.findViewById(R.id.drawer_feature_1);
        drawerFeature2 = view.findViewById(R.id.drawer_feature_2);
        drawerFeature3 = view.findViewById(R.id.drawer_feature_3);
        drawerImage = view.findViewById(R.id.drawer_image);
        drawerBuyNow = view.findViewById(R.id.drawer_buy_now);

        lowerLayoutOfferPrice = view.findViewById(R.id.lower_layout_offer_price);
        drawerBuyNow = view.findViewById(R.id.drawer_buy_now);
        mockTestLayout = view.findViewById(R.id.mock_test_layout);
        loginManager=new LoginManager(testSeriesActivity);

        // The headers are built once, so they hold the user id and token as they were when the
        // view was created.
        headers=new HashMap<>();
        headers.put("User-ID",loginManager.getuserid());
        headers.put("Authorization",loginManager.gettoken());



        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        // Only the series is requested here; its titles are requested from setView once the series
        // is known, and again on every resume.
        testSeriesViewModel.fetchTestSeriesById(testSeriesSliderFragment, Integer.parseInt(testid), null);


        // Pull to refresh reloads only the titles; the spinner is turned off by setTestTitle (once
        // a series is set) or by setLayoutForNoConnection.
        testTitleSwipeRefresh.setOnRefreshListener(() -> testSeriesViewModel.fetchTestTitleByTestSeriesId(testSeriesSliderFragment, testid));

        // This button only reveals bottomLayout; the payment sheet itself opens from drawerBuyNow.
        buyNow.setOnClickListener(view1 -> {
            bottomLayout.setVisibility(View.VISIBLE);
        });

        drawerBuyNow.setOnClickListener(view1 -> showBottomPaymentDialog());

        return view;
    }

    @Override
    public void moveToTestSubjective(TestSubjectiveModel testSubjectiveModel) {
        // The selection is stored in the view model; the intent to TestSubjectiveActivity carries
        // no extras.
        testSeriesViewModel.setSelectedTestSubjective(testSubjectiveModel);
        startActivity(new Intent(getActivity(), TestSubjectiveActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view model's discount state is reset on each resume, before the titles are fetched
        // again.
        paymentViewModel.resetDiscountModel();

        // Runs on every resume, including the first; on first show it can finish before setView
        // has stored the series.
        testSeriesViewModel.fetchTestTitleByTestSeriesId(testSeriesSliderFragment, testid);
    }


    @Override
    public void setTestTitle(List<TestTitleModel> testTitleList, List<TestPdfModel> testPdfList, List<TestSubjectiveModel> testSubjectiveModelList) {
        // Titles that arrive before the series wait for the fetch that setView starts.
        if(testSeriesModel == null) return;
        Timber.e("set Test Title"+testSeriesModel.toString());
        // A series counts as unpaid when isPaid is null or "0", which shows the mock test layout;
        // any other value hides it.
        if(testSeriesModel != null && (testSeriesModel.isPaid()==null || "0".equals(testSeriesModel.isPaid()))){
            mockTestLayout.setVisibility(View.VISIBLE);
        }else{
            mockTestLayout.setVisibility(View.GONE);
        }
        List<TestTitleModel> finalModel=new ArrayList<>();
        List<TestPdfModel> finalPdfModelList = new ArrayList<>();
        // Unpaid series keep only titles whose free flag is "1". Example: flags "1", "0", "1" keep
        // two titles for an unpaid series, while a paid series keeps all three.
        for (TestTitleModel model:testTitleList){
            Timber.e(model.toString());

            if(testSeriesModel != null && (testSeriesModel.isPaid()==null || "0".equals(testSeriesModel.isPaid()))){
                if("1".equals(model.getFreeFlag())){
                    finalModel.add(model);
                }
            }else{
                finalModel.add(model);
            }
        }

        // PDFs are filtered only when isPaid is exactly "0"; for any other value, null included,
        // every PDF is kept.
        if(testPdfList != null && testPdfList.size() > 0){
            for(TestPdfModel pdfModel: testPdfList){
                if("0".equals(testSeriesModel.isPaid())){
                    if("1".equals(pdfModel.getFreeFlag())){
                        finalPdfModelList.add(pdfModel);
                    }
                }else{
                    finalPdfModelList.add(pdfModel);
                }
            }
        }

        this.testTitleList.setVisibility(View.VISIBLE);
        this.testPdfList.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        testTitleSwipeRefresh.setRefreshing(false);
        // A new adapter is built on each call rather than updating the old one, so each refresh
        // replaces the whole list.
        testTitleAdapter = new TestTitleAdapter(getActivity(), testSeriesSliderFragment, finalModel);
        this.testTitleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.testTitleList.setAdapter(testTitleAdapter);
        testTitleAdapter.notifyDataSetChanged();

        // When the PDF list is null or empty, no new adapter is set and any earlier PDF adapter
        // stays attached.
        if(testPdfList != null && testPdfList.size() > 0){
            testPdfAdapter = new TestPdfAdapter(getActivity(), testSeriesSliderFragment, finalPdfModelList,testSeriesModel);
            this.testPdfList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            this.testPdfList.setAdapter(testPdfAdapter);
            testPdfAdapter.notifyDataSetChanged();
        }

        // Subjective items are bound unfiltered, whatever the paid state, and only when the list
        // is non-empty.
        if(testSubjectiveModelList != null && testSubjectiveModelList.size() > 0){
            testSubjectiveAdapter = new TestSubjectiveAdapter(getActivity(), testSeriesSliderFragment,testSubjectiveModelList,testSeriesModel);
            this.testSubjectiveList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            this.testSubjectiveList.setAdapter(testSubjectiveAdapter);
            testSubjectiveAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setLayoutForNoConnection() {
        // Hides the title and PDF lists behind the no-network layout; the subjective list's
        // visibility is left unchanged.
        testTitleSwipeRefresh.setRefreshing(false);
        testTitleList.setVisibility(View.GONE);
        testPdfList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        mockTestLayout.setVisibility(View.GONE);
    }

    @Override
    public void setView(TestSeriesModel testSeries) {
        // Stored first because showDrawer and the filtering in setTestTitle both read
        // testSeriesModel.
        testSeriesModel = testSeries;

        name.setText(testSeries.getExamName());
        // The price text is the rs string resource, a space, then the offer price exactly as the
        // model returns it.
        offerPrice.setText(getActivity().getResources().getString(R.string.rs)+" "+testSeries.getOfferPrice());
        feature1.setText(testSeries.getFeature1());
        feature2.setText(testSeries.getFeature2());
        feature3.setText(testSeries.getFeature3());

        showDrawer();

        // This request runs after testSeriesModel is set, so its result passes the null check in
        // setTestTitle.
        testSeriesViewModel.fetchTestTitleByTestSeriesId(testSeriesSliderFragment, testid);
    }

    @Override
    public void selectTestTitle(TestTitleModel testTitleModel) {
        testSeriesViewModel.setSelectedTestTitle(testTitleModel);
        // Dismisses the wait dialog opened in testAttemptCountSuccess; the chosen title and mode
        // live in the view model, not in the intent.
        commonListener.dismissPleaseWaitDialog();
        getActivity().startActivity(new Intent(getContext(), TestActivity.class));
    }

    @Override
    public void setView(NewQuizDataItem newQuizDataItem) {
    }

    @Override
    public void setTestMode(int testMode) {
        testSeriesViewModel.setTestMode(testMode);
    }

    @Override
    public void reattemptTest(TestTitleModel testTitleModel) {
        // The fragment is passed so the view model can report the reattempt outcome back through
        // this listener.
        testSeriesViewModel.reattemptTest(testTitleModel, testSeriesSliderFragment);
    }

    @Override
    public void insertLead(String from) {
        // A lead is sent only when isPaid is exactly "0". The series id is parsed to an int and
        // sent with the number 3, the same value the pay listeners pass; testSeriesModel must
        // already be set.
        if("0".equals(testSeriesModel.isPaid())){
            RetrofitClient.getInstance().getApi().insertLeads(headers,
                    loginManager.getuserid(),
                    Integer.parseInt(testSeriesModel.getId()),
                    3,
                    from).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    // The response body is not read; success and failure are only logged.
                    if(response.isSuccessful()){
                        Timber.e("Lead Inserted");
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Timber.e("Lead Insertion Failed");
                }
            });
        }
    }

    @Override
    public void loadingData(boolean loading) {
        // Keep the same dialog so a later call can dismiss the one that was shown
        if(loading){
            if(loadingDialog == null){
                loadingDialog=new ProgressDialog(testSeriesActivity);
            }
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }else if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void getTestAttemptsCount(TestTitleModel testTitleModel, boolean isReattempt) {
        // The fragment is passed so the check can report back through testAttemptCountSuccess or
        // testAttemptCountFailure.
        testSeriesViewModel.getTestAttemptsCount(testSeriesSliderFragment, testTitleModel, isReattempt);
    }

    @Override
    public void testAttemptCountSuccess(TestTitleModel testTitleModel, boolean isReattempt) {
        // A reattempt skips the network check and mode choice and goes straight to reattemptTest.
        if(isReattempt){
            commonListener.showPleaseWaitDialog();
            reattemptTest(testTitleModel);
        }else{
            // Without a network connection nothing happens here: no dialog, no mode change and no
            // navigation.
            if(AppUtil.isNetworkAvailable(testSeriesActivity)){
                commonListener.showPleaseWaitDialog();
                // The mode comes from any saved paper for this title: a completed paper gives 3,
                // an unfinished one gives 2, and no paper gives 1. Example: a present paper with
                // isCompleted false fails the first test, passes the second, and sets mode 2.
                if(isTestPaperPresent(testTitleModel) && getTestPaperPresent(testTitleModel).isCompleted()){
                    setTestMode(3);
                }else if(isTestPaperPresent(testTitleModel)){
                    setTestMode(2);
                }else{
                    setTestMode(1);
                }
                // selectTestTitle dismisses the wait dialog opened above before starting
                // TestActivity.
                selectTestTitle(testTitleModel);
            }
        }
    }

    @Override
    public void testAttemptCountFailure(TestTitleModel testTitleModel) {
        // A failed count check shows the max-attempt dialog instead of starting the test.
        showMaxTestAttemptDialog(testTitleModel);
    }

    /**
     * Holds the binding of the most recent max-attempt dialog.
     */
    private DialogMaxTestAttemptBinding dialogBinding;
    /**
     * Kept so that onDestroy can dismiss the most recent max-attempt dialog.
     */
    private Dialog maxTestAttemptDialog;

    public void showMaxTestAttemptDialog(TestTitleModel testTitleModel) {
        // A new Dialog and a new binding are made on each call, and dialogBinding is overwritten.
        // The dialog closes on either branch, and at onDestroy.
        Dialog dialog = maxTestAttemptDialog = new Dialog(getActivity());
        // No title bar and a transparent window, so only the bound layout's own background is
        // drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBinding = DialogMaxTestAttemptBinding.inflate(getLayoutInflater());
        dialog.setContentView(dialogBinding.getRoot());


        dialogBinding.viewResult.setOnClickListener(view -> {
            // Results are fetched only when the title's showResult is "1"; any other value shows
            // the show_result_error toast instead.
            if("1".equals(testTitleModel.getShowResult())) {
                testSeriesViewModel.getTestAttempt(testTitleFragmentListener, testTitleModel);
            }else{
                Toast.makeText(testSeriesActivity, getActivity().getResources().getString(R.string.show_result_error), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();

    }

    @Override
    public boolean isTestPaperPresent(TestTitleModel testTitleModel) {
        // Both paper lookups are answered by testSeriesViewModel; testAttemptCountSuccess uses
        // them to choose the test mode.
        return testSeriesViewModel.isTestAttemptPresent(testTitleModel);
    }

    @Override
    public TestPaperModel getTestPaperPresent(TestTitleModel testTitleModel) {
        return testSeriesViewModel.getTestAttemptPresent(testTitleModel);
    }

    public void showDrawer(){
        // Needs testSeriesModel set; setView calls this right after storing it.
        drawerName.setText(testSeriesModel.getExamName());
        drawerOfferPrice.setText(getActivity().getResources().getString(R.string.rs)+" "+testSeriesModel.getOfferPrice());
        drawerFeature1.setText(testSeriesModel.getFeature1());
        drawerFeature2.setText(testSeriesModel.getFeature2());
        drawerFeature3.setText(testSeriesModel.getFeature3());
        // The lower layout repeats the same price text as the header and drawer.
        lowerLayoutOfferPrice.setText(getActivity().getResources().getString(R.string.rs)+" "+testSeriesModel.getOfferPrice());
        // The logo is cached on disk but skips Glide's memory cache.
        Glide.with(getActivity()).load(testSeriesModel.getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(drawerImage);
    }

    public void hideDialog() {
        // The null check covers the case where the payment sheet was never opened.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sheet is closed on pause and again on stop; the second call finds it not showing and
        // does nothing.
        hideDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
        // loadingData(false) dismisses the loading dialog only if one was ever created.
        loadingData(false);
        if (maxTestAttemptDialog != null) maxTestAttemptDialog.dismiss();
    }

    public void showBottomPaymentDialog() {
        // The pay buttons take the price from paymentViewModel.getTransactionPrice applied to the
        // offer price, so an applied coupon can change it. The last argument of startTransaction
        // is 0 in BottomSheetPayListener and 1 in BottomSheetPayAltListener.
        bottomSheetDialog = new BottomSheetDialog(testSeriesActivity);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_payment);
        // These fields are reassigned each time the sheet opens, so the listeners and
        // showCouponMessage act on the newest sheet's views.
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        // Each listener holds this fragment and reads its fields when clicked, not when it is
        // created.
        bottomSheetDialog.findViewById(R.id.pay).setOnClickListener(new BottomSheetPayListener(this));
        bottomSheetDialog.findViewById(R.id.pay_alt).setOnClickListener(new BottomSheetPayAltListener(this));
        applyCoupon.setOnClickListener(new ShowCouponListener(this));
        submitCoupon.setOnClickListener(new ApplyCouponListener(this));
        bottomSheetDialog.show();
    }

    @Override
    public void showCouponMessage(DiscountModel model) {
        // Needs the coupon views from showBottomPaymentDialog. A null model shows the
        // invalid_coupon text with a red cross; otherwise a green check is shown with the model's
        // percent off.
        dismissDialog();
        if(model == null){
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getActivity().getResources().getColor(R.color.red_900));
            couponMessage.setText(getActivity().getResources().getString(R.string.invalid_coupon));
        }else{
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getActivity().getResources().getColor(R.color.success));
            // Example: percentOff 20 gives the coupon_applied_successfully text followed by " 20%
            // Off".
            couponMessage.setText(getActivity().getResources().getString(R.string.coupon_applied_successfully) + " " + model.getPercentOff() + "% Off");
        }
    }

    @Override
    public void showDialog() {
        // Uses the single pDialog from onCreateView; setCancelable(false) stops the back button
        // from dismissing it.
        pDialog.show();
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
    }

    @Override
    public void dismissDialog() {
        // Does nothing when the dialog is null or not showing, so showCouponMessage can call it
        // without checking first.
        if(pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }
}
