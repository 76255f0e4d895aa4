/*
 * Shows one test series: a header, a slide-up drawer with price and features, lists of tests, PDFs
 * and subjective items, and a payment bottom sheet with coupon entry. The fragment passes itself
 * to TestSeriesViewModel and PaymentViewModel as the target of the listener methods it implements,
 * and those methods fill in the screen. setView stores testSeriesModel, which setTestTitle,
 * insertLead, showDrawer, the share button and the payment listeners all dereference, so it has to
 * arrive before any of them runs. Package-private fields such as couponText, bottomSheetDialog and
 * paymentViewModel are shared with the click listener classes in this package, which read them
 * directly.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.tornevo.core.activity.TestActivity;
import com.tornevo.core.activity.TestSubjectiveActivity;
import com.tornevo.core.adapter.TestPdfAdapter;
import com.tornevo.core.adapter.TestSubjectiveAdapter;
import com.tornevo.core.adapter.TestTitleAdapter;
import com.tornevo.core.communication.PaymentResponse;
import com.tornevo.core.databinding.DialogMaxTestAttemptBinding;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.TestSeriesListener;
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
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TestTitleFragment extends CustomFragment implements TestTitleFragmentListener, PaymentDiscountListener {

    public static final String TAG = "TestTitleFragment";
    private TestSeriesViewModel testSeriesViewModel;
    private RecyclerView testTitleList;
    private RecyclerView testPdfList;
    private RecyclerView testSubjectiveList;
    private TestTitleAdapter testTitleAdapter;
    private TestPdfAdapter testPdfAdapter;
    private TestSubjectiveAdapter testSubjectiveAdapter;

    private LinearLayout noNetworkLayout;
    private SwipeRefreshLayout testTitleSwipeRefresh;

    /**
     * Assigned only in setView; every reader dereferences it without a null check.
     */
    TestSeriesModel testSeriesModel;

    /**
     * Always this; passed to view models and adapters as the callback target.
     */
    TestTitleFragment testTitleFragment;
    /**
     * The host activity cast in onCreateView; a host that lacks this interface throws
     * ClassCastException there.
     */
    TestSeriesListener testSeriesListener;
    Activity testSeriesActivity;
    private CommonListener commonListener;
    /**
     * Also this, typed as the listener interface that getTestAttempt takes.
     */
    private TestTitleFragmentListener testTitleFragmentListener;
    private LoginManager loginManager;
    /**
     * User-ID and Authorization values read once from LoginManager in onCreateView and sent with
     * insertLead.
     */
    private Map<String, String> headers;
    /**
     * Rebuilt on each showBottomPaymentDialog call and null until the first buy tap, which is why
     * hideDialog checks it.
     */
    BottomSheetDialog bottomSheetDialog;

    private TextView name, offerPrice, feature1, feature2, feature3;
    private TextView drawerName, drawerOfferPrice, drawerFeature1, drawerFeature2, drawerFeature3;
    private ImageView drawerImage, packageImage;
    private LinearLayout bottomLayout, buyNow,shade, drawerBuyNow, shareLayout, mockTestLayout;
    private TextView lowerLayoutOfferPrice;

    /**
     * pDialog backs showDialog and dismissDialog for payment calls, while progressDialog backs
     * loadingData; both belong to the host activity.
     */
    private ProgressDialog pDialog, progressDialog;
    /**
     * couponLayout and couponText point at views of the most recently built payment sheet.
     */
    LinearLayout couponLayout;
    EditText couponText;
    private TextView couponMessage, applyCoupon;
    private ImageView couponIcon;
    private LinearLayout couponMessageLayout, submitCoupon;

    /**
     * Shared with the payment listeners, which ask it for discounts and transaction prices.
     */
    PaymentViewModel paymentViewModel;

    /**
     * Required by the interface; it does nothing here.
     */
    @Override
    public void setView(NewQuizDataItem dataItem) {}

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_test_title, container, false);

        testTitleFragment = this;
        testSeriesActivity = getActivity();
        // The host must implement CommonListener as well as TestSeriesListener, or these casts
        // throw.
        commonListener = (CommonListener) getActivity();
        testTitleFragmentListener = this;
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes.
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        pDialog = new ProgressDialog(testSeriesActivity);
        progressDialog = new ProgressDialog(testSeriesActivity);
        testSeriesListener = (TestSeriesListener) getActivity();

        testTitleList = rootView.findViewById(R.id.test_title_list);
        testPdfList = rootView.findViewById(R.id.test_pdf_list);
        noNetworkLayout = rootView.findViewById(R.id.no_network_layout);
        testTitleSwipeRefresh = rootView.findViewById(R.id.test_title_swipe_refresh);

        name = rootView.findViewById(R.id.name);
        offerPrice = rootView.findViewById(R.id.offer_price);
        feature1 = rootView.findViewById(R.id.feature_1);
        feature2 = rootView.findViewById(R.id.feature_2);
        feature3 = rootView.findViewById(R.id.feature_3);
        buyNow = rootView.findViewById(R.id.buy_now);
        shade = rootView.findViewById(R.id.shade);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);

        drawerName = rootView.findViewById(R.id.drawer_name);
        drawerOfferPrice  = rootView.findViewById(R.id.drawer_offer_price);
        drawerFeature1  = rootView.findViewById(R.id.drawer_feature_1);
        drawerFeature2 = rootView.findViewById(R.id.drawer_feature_2);
        drawerFeature3 = rootView.findViewById(R.id.drawer_feature_3);
        drawerImage = rootView.findViewById(R.id.drawer_image);
        drawerBuyNow = rootView.findViewById(R.id.drawer_buy_now);
        packageImage = rootView.findViewById(R.id.package_image);
        shareLayout = rootView.findViewById(R.id.share_layout);

        lowerLayoutOfferPrice = rootView.findViewById(R.id.lower_layout_offer_price);
        drawerBuyNow = rootView.findViewById(R.id.drawer_buy_now);

        testSubjectiveList = rootView.findViewById(R.id.test_subjective_list);
        mockTestLayout = rootView.findViewById(R.id.mock_test_layout);

        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        // The selected series is requested before the title fetch; fetchTestTitle receives
        // testSeriesModel as it stands at this moment.
        testSeriesViewModel.getSelectedTestSeries(testTitleFragment);
        testSeriesViewModel.fetchTestTitle(testTitleFragment, testSeriesModel);

        loginManager = new LoginManager(testSeriesActivity);
        headers = new HashMap<>();
        headers.put("User-ID", loginManager.getuserid());
        headers.put("Authorization", loginManager.gettoken());



        // Pull-to-refresh reruns the same fetch; the spinner stops only when setTestTitle or
        // setLayoutForNoConnection runs.
        testTitleSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                testSeriesViewModel.fetchTestTitle(testTitleFragment, testSeriesModel);
            }
        });

        // Buying starts from this button; the drawer's own buy button only closes the drawer.
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomPaymentDialog();
            }
        });
        // Tapping the dimmed shade closes the drawer together with the shade.
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shade.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        drawerBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shade.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        // Consumes clicks so they don't reach the shade behind the drawer
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The share text is a string resource, the quoted title, one of two phrases, a newline,
        // then the download text. The phrase depends on a case-sensitive contains: a title like
        // "PREVIOUS YEAR PAPERS" picks prev_paper_from, while "Previous papers" picks
        // test_series_from.
        shareLayout.setOnClickListener(v -> {
            String title = testSeriesModel.getTitle();
            String url = getActivity().getResources().getString(R.string.test_series_get) + " \"" + title + "\" " +
                    (title.contains("PREVIOUS") ?
                            getActivity().getResources().getString(R.string.prev_paper_from) :
                            getActivity().getResources().getString(R.string.test_series_from)) +
                    "\n" +
                    getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), url);
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any coupon discount held by the payment view model, then refetches; together with
        // the fetch in onCreateView, a first start fetches twice.
        paymentViewModel.resetDiscountModel();
        testSeriesViewModel.fetchTestTitle(testTitleFragment, testSeriesModel);
    }

    @Override
    public void moveToTestSubjective(TestSubjectiveModel testSubjectiveModel) {
        // The intent carries no extras, so the selection travels only through the view model.
        testSeriesViewModel.setSelectedTestSubjective(testSubjectiveModel);
        Intent intent = new Intent(getActivity(), TestSubjectiveActivity.class);
        startActivity(intent);
    }

    @Override
    public void setTestTitle(List<TestTitleModel> testTitleModelList, List<TestPdfModel> testPdfModelList, List<TestSubjectiveModel> testSubjectiveModelList) {
        Timber.e("setTestTitle : %s",testSeriesModel.toString());
        // The three lists below hold the filtered results; the incoming lists are left unchanged.
        List<TestTitleModel> freeTestTitleList = new ArrayList<>();
        List<TestTitleModel> paidTestTitleList = new ArrayList<>();
        List<TestPdfModel> testPdfModels = new ArrayList<>();
        // An unpaid series only lists items flagged as free
        if(testPdfModelList!=null) {
            Timber.e("testPdfModelList Size : %s",testPdfModelList.size());
            for (TestPdfModel testPdfModel : testPdfModelList) {
                if ("0".equals(testSeriesModel.isPaid())) {
                    if ("1".equals(testPdfModel.getFreeFlag())) {
                        testPdfModels.add(testPdfModel);
                    }
                } else {
                    testPdfModels.add(testPdfModel);
                }
            }
        }
        // The mock test banner shows only for an unpaid series whose offer price is above zero;
        // the price check runs second and can hide it again. parseInt throws NumberFormatException
        // on a price that is not a whole number.
        if ("0".equals(testSeriesModel.isPaid())) {
            mockTestLayout.setVisibility(View.VISIBLE);
        } else {
            mockTestLayout.setVisibility(View.GONE);
        }
        if (Integer.parseInt(testSeriesModel.getOfferPrice()) <= 0) {
            mockTestLayout.setVisibility(View.GONE);
        }
        // Example: an unpaid series with title flags "1", "0", "1" keeps the first and third,
        // while a paid series keeps all three. Because the test is a string comparison, any isPaid
        // value other than "0" counts as paid.
        for(TestTitleModel testTitleModel: testTitleModelList) {
            if ("0".equals(testSeriesModel.isPaid())) {
                if ("1".equals(testTitleModel.getFreeFlag())) {
                    freeTestTitleList.add(testTitleModel);
                }
            } else {
                paidTestTitleList.add(testTitleModel);
            }
        }

        // The parameter is reassigned so that the adapter below receives the filtered list.
        if("0".equals(testSeriesModel.isPaid())) {
            testTitleModelList = freeTestTitleList;
        }
        else {
            testTitleModelList = paidTestTitleList;
        }
        testTitleList.setVisibility(View.VISIBLE);
        testPdfList.setVisibility(View.VISIBLE);
        // Undoes setLayoutForNoConnection and stops the pull-to-refresh spinner.
        noNetworkLayout.setVisibility(View.GONE);
        testTitleSwipeRefresh.setRefreshing(false);
        // A new adapter and layout manager are built on every call rather than updating the old
        // ones.
        testTitleAdapter = new TestTitleAdapter(getActivity(), testTitleFragment, testTitleModelList, testSeriesModel);
        testTitleList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        testTitleList.setAdapter(testTitleAdapter);
        testTitleAdapter.notifyDataSetChanged();

        // The guard tests the unfiltered PDF list but the adapter gets the filtered one, so an
        // unpaid series with no free PDFs gets an empty adapter. A null or empty list leaves any
        // earlier adapter in place.
        if(testPdfModelList!=null && testPdfModelList.size()>0) {
            testPdfAdapter = new TestPdfAdapter(getActivity(), testTitleFragment, testPdfModels, testSeriesModel);
            testPdfList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            testPdfList.setAdapter(testPdfAdapter);
            testPdfAdapter.notifyDataSetChanged();
        }

        // Subjective items are shown as received, with no free-flag filtering.
        if(testSubjectiveModelList!=null && testSubjectiveModelList.size()>0) {
            testSubjectiveAdapter = new TestSubjectiveAdapter(getActivity(), testTitleFragment, testSubjectiveModelList, testSeriesModel);
            testSubjectiveList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            testSubjectiveList.setAdapter(testSubjectiveAdapter);
            testSubjectiveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLayoutForNoConnection() {
        // Mirrors the visibility changes that setTestTitle makes, and also hides the mock test
        // banner.
        testTitleSwipeRefresh.setRefreshing(false);
        testTitleList.setVisibility(View.GONE);
        testPdfList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        mockTestLayout.setVisibility(View.GONE);
    }

    @Override
    public void setView(TestSeriesModel testSeriesModel) {
        // Stored first because showDrawer, called at the end, reads the field.
        this.testSeriesModel = testSeriesModel;
        Timber.e("Test Series : %s",testSeriesModel.toString());
        name.setText(testSeriesModel.getTitle());
        // The label is the rs string, a space, then the raw offer price text.
        offerPrice.setText(getActivity().getResources().getString(R.string.rs) + " " + testSeriesModel.getOfferPrice());
        feature1.setText(testSeriesModel.getFeature1());
        feature2.setText(testSeriesModel.getFeature2());
        feature3.setText(testSeriesModel.getFeature3());
        // Glide keeps the image in its disk cache but skips the memory cache, so each bind decodes
        // again from disk or the network.
        Glide.with(getActivity())
                .load(testSeriesModel.getLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(packageImage);
        // The drawer gets the same series data as the header.
        showDrawer();
    }

    @Override
    public void selectTestTitle(TestTitleModel testTitleModel) {
        // Reached after setTestMode has run; the chosen title is stored in the view model, since
        // the intent carries it no other way.
        testSeriesViewModel.setSelectedTestTitle(testTitleModel);
        commonListener.dismissPleaseWaitDialog();
        Intent intent = new Intent(testSeriesActivity, TestActivity.class);
        // The deep-link flag is stored as text in the IS_DEEP_LINK preferences. Only the exact
        // value "true" adds the extra, and a missing key defaults to "false".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
        String s = sharedPreferences.getString("isdeeplink", "false");
        if(s.equals("true")) {
            intent.putExtra("isdeeplink", true);
        }
        // Started from the host activity rather than from the fragment.
        testSeriesActivity.startActivity(intent);
    }

    @Override
    public void setTestMode(int testMode) {
        testSeriesViewModel.setTestMode(testMode);
    }

    @Override
    public void reattemptTest(TestTitleModel testTitleModel) {
        // Passes this fragment along with the title.
        testSeriesViewModel.reattemptTest(testTitleModel,testTitleFragment);
    }

    @Override
    public void insertLead(String from) {
        // Leads are recorded only for an unpaid series. The result is only logged, and a non-2xx
        // response logs nothing. The 3 is the same constant passed to the discount and transaction
        // calls.
        if("0".equals(testSeriesModel.isPaid()))
            RetrofitClient.getInstance().getApi().insertLeads(headers,loginManager.getuserid(), Integer.parseInt(testSeriesModel.getId()),3,from).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if(response.isSuccessful()) {
                        Timber.e("Lead Inserted");
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Timber.e("Lead Insertion Failed");
                }
            });
    }

    @Override
    public void loadingData(boolean loading) {
        // Dismisses only when the dialog is showing, so a false without an earlier true does
        // nothing.
        if(loading) {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
        else if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void getTestAttemptsCount(TestTitleModel testTitleModel, boolean isReattempt) {
        // Passes this fragment, the title and the reattempt flag to the view model.
        testSeriesViewModel.getTestAttemptsCount(testTitleFragment,testTitleModel,isReattempt);
    }

    @Override
    public void testAttemptCountSuccess(TestTitleModel testTitleModel,boolean isReattempt) {
        // A reattempt skips both the network check and the mode choice, and reaches reattemptTest
        // with the please-wait dialog still open.
        if(isReattempt) {
            commonListener.showPleaseWaitDialog();
            reattemptTest(testTitleModel);
        }
        else if (AppUtil.isNetworkAvailable(testSeriesActivity)) {
            commonListener.showPleaseWaitDialog();
            // Mode choice: an existing completed attempt gives 3, an existing unfinished attempt
            // gives 2, and no attempt gives 1.
            if(isTestPaperPresent(testTitleModel) && getTestPaperPresent(testTitleModel).isCompleted())
                setTestMode(3);
            else if(isTestPaperPresent(testTitleModel))
                setTestMode(2);
            else
                setTestMode(1);
            // selectTestTitle dismisses the please-wait dialog again right after this.
            commonListener.dismissPleaseWaitDialog();
            selectTestTitle(testTitleModel);
        }
    }


    @Override
    public void testAttemptCountFailure(TestTitleModel testTitleModel) {
        showMaxTestAttemptDialog(testTitleModel);
    }

    /**
     * Both fields hold only the latest dialog, and each showMaxTestAttemptDialog call replaces
     * them, so onDestroy can close only that one.
     */
    private DialogMaxTestAttemptBinding dialogBinding;
    private Dialog maxTestAttemptDialog;
    /**
     * The background is transparent so that only the inflated layout is drawn. View Result fetches
     * the attempt only when showResult is "1". The dialog closes on either branch, and at onDestroy.
     */
    public void showMaxTestAttemptDialog(TestTitleModel testTitleModel) {
        Dialog dialog = maxTestAttemptDialog = new Dialog(testSeriesActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with the fragment's layout inflater and set as the dialog's whole content.
        dialogBinding = DialogMaxTestAttemptBinding.inflate(getLayoutInflater());
        dialog.setContentView(dialogBinding.getRoot());
        dialogBinding.viewResult.setOnClickListener(v -> {
               if("1".equals(testTitleModel.getShowResult())) {
                   testSeriesViewModel.getTestAttempt(testTitleFragmentListener, testTitleModel);
               } else {
                   Toast.makeText(testSeriesActivity, getActivity().getResources().getString(R.string.show_result_error), Toast.LENGTH_SHORT).show();
               }
               dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public boolean isTestPaperPresent(TestTitleModel testTitleModel) {
        // testAttemptCountSuccess calls this check and then getTestPaperPresent on the same title;
        // both defer to the view model.
        return testSeriesViewModel.isTestAttemptPresent(testTitleModel);
    }

    @Override
    public TestPaperModel getTestPaperPresent(TestTitleModel testTitleModel) {
        return testSeriesViewModel.getTestAttemptPresent(testTitleModel);
    }

    /**
     * Fills the drawer and the lower bar with the series data; the lower bar repeats the drawer's
     * price text.
     */
    public void showDrawer() {
        Timber.e("showDrawer : %s",testSeriesModel.toString());
        drawerName.setText(testSeriesModel.getTitle());
        drawerOfferPrice.setText(getActivity().getResources().getString(R.string.rs) + " " + testSeriesModel.getOfferPrice());
        drawerFeature1.setText(testSeriesModel.getFeature1());
        drawerFeature2.setText(testSeriesModel.getFeature2());
        drawerFeature3.setText(testSeriesModel.getFeature3());
        lowerLayoutOfferPrice.setText(getActivity().getResources().getString(R.string.rs) + " " + testSeriesModel.getOfferPrice());
        // Same Glide caching as the header image in setView.
        Glide.with(getActivity())
                .load(testSeriesModel.getLogo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(drawerImage);
    }


    public void hideDialog() {
        // The null checks cover the time before the first buy tap and any state in which pDialog
        // was never created; dismiss runs only when the dialog is showing.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // hideDialog runs here and again in onStop; the second call finds nothing showing and does
        // nothing.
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
        // progressDialog and the max-attempt dialog are closed only at destroy, not on pause or
        // stop.
        if (progressDialog != null) progressDialog.dismiss();
        if (maxTestAttemptDialog != null) maxTestAttemptDialog.dismiss();
    }

    /**
     * Shows the payment sheet. BottomSheetPaymentListener calls startTransaction with 0 as the last
     * argument, BottomSheetPaymentAltListener with 1.
     */
    public void showBottomPaymentDialog(){
        // A fresh sheet is built on every tap, and the coupon fields are rebound to it so the
        // listeners and showCouponMessage act on the visible sheet.
        bottomSheetDialog = new BottomSheetDialog(testSeriesActivity);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_payment);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        // The views are looked up after setContentView, because they only exist once the layout is
        // set on the sheet.
        bottomSheetDialog.findViewById(R.id.pay).setOnClickListener(new BottomSheetPaymentListener(this));
        bottomSheetDialog.findViewById(R.id.pay_alt).setOnClickListener(new BottomSheetPaymentAltListener(this));
        applyCoupon.setOnClickListener(new CouponLayoutClickListener(this));
        submitCoupon.setOnClickListener(new ApplyCouponClickListener(this));
        bottomSheetDialog.show();
    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        // Closes pDialog first. A null model means the coupon was rejected. In both branches the
        // entry row is hidden and the message row shown, using the views from the last sheet
        // built.
        dismissDialog();
        if(discountModel == null) {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getActivity().getResources().getColor(R.color.red_900));
            couponMessage.setText(getActivity().getResources().getString(R.string.invalid_coupon));
        }
        else {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getActivity().getResources().getColor(R.color.success));
            // The success text ends with percentOff, so 20 gives the applied message followed by
            // "20% Off".
            couponMessage.setText(getActivity().getResources().getString(R.string.coupon_applied_successfully) + " " + discountModel.getPercentOff() + "% Off");
        }
    }


    @Override
    public void showDialog() {
        // The message and cancelable flag are set after show. The user cannot cancel this dialog,
        // so it stays up until dismissDialog or hideDialog closes it.
        pDialog.show();
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
    }

    @Override
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }
}
