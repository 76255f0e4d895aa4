/*
 * Drives the test series screen through Robolectric against the stub server, in both ways it is
 * opened: on a series another screen selected, and on a series id passed in the intent. The tests
 * cover what a buyer and a non-buyer see, the no-network layout and refresh, sharing, and buying
 * with a coupon through Razorpay or PayTM. They also cover how attempts choose the test mode and
 * which leads the server records. The test mode and selections are read from a new
 * TestSeriesViewModel, which works because they sit in static fields shared with the screen's own
 * instance.
 */
package com.tornevo.core.fragment;

import static com.tornevo.core.StubServer.await;
import static com.tornevo.core.StubServer.login;
import static com.tornevo.core.StubServer.recorded;
import static com.tornevo.core.StubServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;
import com.tornevo.core.StubServer;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.TestActivity;
import com.tornevo.core.activity.TestSubjectiveActivity;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SliderTestSeriesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    private static TestSeriesModel series(String userId, String token, int id) throws Exception {
        login(userId, token);
        // Fetched synchronously with execute as the given user, giving the series model as the
        // server holds it at that moment; the later isPaid checks rely on this being a fresh
        // fetch.
        return RetrofitClient.getInstance().getApi().getTestSeries(new LoginManager(RuntimeEnvironment.getApplication()).getHeaders(), id).execute().body();
    }

    private static TestSeriesViewModel viewModel() {
        return new TestSeriesViewModel(RuntimeEnvironment.getApplication());
    }

    /** The screen on the selected series (TestTitleFragment), as another screen opens it. */
    private static ActivityController<SliderTestSeriesActivity> selected(String userId, String token, int seriesId) throws Exception {
        // The selection is stored before the activity is built, since with no intent extras the
        // screen reads it instead of fetching by id.
        viewModel().setSelectedTestSeries(series(userId, token, seriesId));
        return loaded(Robolectric.buildActivity(SliderTestSeriesActivity.class).setup());
    }

    /** The screen on a series by id (TestSeriesSliderFragment). */
    private static SliderTestSeriesActivity byId(String userId, String token, String testid) throws InterruptedException {
        login(userId, token);
        // The same id goes in as both testid and courseid.
        Intent intent = new Intent().putExtra("testid", testid).putExtra("courseid", testid);
        return loaded(Robolectric.buildActivity(SliderTestSeriesActivity.class, intent).setup()).get();
    }

    private static ActivityController<SliderTestSeriesActivity> loaded(ActivityController<SliderTestSeriesActivity> controller) throws InterruptedException {
        // The title list only gets an adapter once the asynchronous test list has arrived.
        await(() -> list(controller.get(), R.id.test_title_list).getAdapter() != null);
        return controller;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a screen that shows one text. */
    private static String shownText(Activity activity) {
        // Reads the single TextView placed as the first child of the content view.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static Intent started(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void refresh(Activity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.test_title_swipe_refresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the field holding it is
        // read by reflection and called as a pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static void sendCoupon(Dialog sheet, String code) throws InterruptedException {
        sheet.findViewById(R.id.apply_coupon).performClick();
        ((EditText) sheet.findViewById(R.id.coupon_text)).setText(code);
        sheet.findViewById(R.id.submit_coupon).performClick();
        // Waits for the coupon box to hide, which happens once the server has answered.
        await(() -> sheet.findViewById(R.id.coupon_layout).getVisibility() == View.GONE);
    }

    @Test
    public void selectedSeriesListsFreeItemsUnlessPaid() throws Exception {
        SliderTestSeriesActivity activity = selected("1", "token-1", 1).get();
        // An unpaid user sees the series name in the header and drawer, its price, four tests, one
        // PDF, one subjective test and the mock test prompt.
        assertEquals("SSC PREVIOUS PAPERS", text(activity, R.id.name));
        assertEquals("SSC PREVIOUS PAPERS", text(activity, R.id.drawer_name));
        assertEquals("Rs. 499", text(activity, R.id.lower_layout_offer_price));
        assertEquals(4, list(activity, R.id.test_title_list).getAdapter().getItemCount());
        assertEquals(1, list(activity, R.id.test_pdf_list).getAdapter().getItemCount());
        assertEquals(1, list(activity, R.id.test_subjective_list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mock_test_layout).getVisibility());

        // The buyer, user 2, sees five tests and two PDFs, so some items are listed only once the
        // series is paid, and the mock test prompt is hidden.
        SliderTestSeriesActivity paid = selected("2", "token-2", 1).get();
        assertEquals(5, list(paid, R.id.test_title_list).getAdapter().getItemCount());
        assertEquals(2, list(paid, R.id.test_pdf_list).getAdapter().getItemCount());
        assertEquals(View.GONE, paid.findViewById(R.id.mock_test_layout).getVisibility());
    }

    @Test
    public void serverDownShowsNoNetworkAndRefreshReloads() throws Exception {
        SliderTestSeriesActivity activity = selected("1", "token-1", 1).get();
        // Stopping the server makes the refresh fail, which swaps the list for the no-network
        // layout.
        StubServer.stop();
        refresh(activity);
        await(() -> activity.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.test_title_list).getVisibility());
        // The restart binds the same port from the system property, so the next refresh reaches
        // the server again and brings the list back.
        StubServer.start();
        refresh(activity);
        await(() -> activity.findViewById(R.id.test_title_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.no_network_layout).getVisibility());
    }

    @Test
    public void shareSendsTheSeriesWithItsWording() throws Exception {
        SliderTestSeriesActivity activity = selected("1", "token-1", 1).get();
        activity.findViewById(R.id.share_layout).performClick();
        // The share is wrapped in a chooser, and the series to share is the extra inside it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Get \"SSC PREVIOUS PAPERS\" previous year papers from Tornevo\nDownload the Tornevo app now.", share.getStringExtra(Intent.EXTRA_TEXT));

        SliderTestSeriesActivity other = selected("1", "token-1", 2).get();
        other.findViewById(R.id.share_layout).performClick();
        share = shadowOf(other).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The wording depends on the series: the first is sent as previous year papers, the second
        // as a test series.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Get \"Bank PO Test Series\" test series from Tornevo"));
    }

    @Test
    public void seriesByIdLoadsFromTheServerAndBuyNowRevealsTheDrawer() throws Exception {
        SliderTestSeriesActivity activity = byId("1", "token-1", "2");
        assertEquals("IBPS PO", text(activity, R.id.name));
        assertEquals(1, list(activity, R.id.test_title_list).getAdapter().getItemCount());
        // The bottom purchase layout stays hidden until Buy now is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        activity.findViewById(R.id.buy_now).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());

        // For buyer 2 the same series lists two tests and no mock test prompt.
        SliderTestSeriesActivity paid = byId("2", "token-2", "2");
        assertEquals(2, list(paid, R.id.test_title_list).getAdapter().getItemCount());
        assertEquals(View.GONE, paid.findViewById(R.id.mock_test_layout).getVisibility());
    }

    @Test
    public void buyingASeriesWithItsCoupon() throws Exception {
        SliderTestSeriesActivity activity = selected("3", "token-3", 1).get();
        activity.findViewById(R.id.buy_now).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sendCoupon(sheet, "SAVE20"); // a course's coupon
        assertEquals("Invalid coupon", ((TextView) sheet.findViewById(R.id.coupon_message)).getText().toString());
        // A series coupon gives 10% off 499, that is 449.1, sent as 44910.
        sendCoupon(sheet, "SERIES10");
        assertEquals("Coupon applied successfully, 10% Off", ((TextView) sheet.findViewById(R.id.coupon_message)).getText().toString());
        sheet.findViewById(R.id.pay).performClick();
        Intent checkout = started(activity);
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        assertEquals(44910, new JSONObject(checkout.getStringExtra("OPTIONS")).getInt("amount"));
        // Fetched from the server before and after payment, so the change to paid comes from the
        // posted purchase, not from the screen.
        assertEquals("0", series("3", "token-3", 1).isPaid());
        activity.onPaymentSuccess("pay_series_1");
        await(activity::isFinishing);
        // The record names user 3 and two ids for the series, then the payment id.
        assertTrue(recorded("purchase|3|3|1|pay_series_1"));
        assertEquals("1", series("3", "token-3", 1).isPaid());

        SliderTestSeriesActivity byId = byId("1", "token-1", "2");
        // Paying with PayTM through the drawer's Buy now ends in the failed dialog and a
        // transaction record.
        byId.findViewById(R.id.drawer_buy_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_alt).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        assertTrue(recorded("transaction|"));
    }

    @Test
    public void attemptsOpenTheTestInItsModeUnderTheLimit() throws Exception {
        SliderTestSeriesActivity activity = selected("1", "token-1", 1).get();
        RecyclerView tests = list(activity, R.id.test_title_list);
        row(tests, 0).performClick(); // no attempt
        Intent test = started(activity);
        // A test with no attempt opens TestActivity in mode 1, and that screen shows the test's
        // title.
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, viewModel().getTestMode());
        assertEquals("Free Mock 1", shownText(Robolectric.buildActivity(TestActivity.class, test).setup().get()));
        row(tests, 3).performClick(); // one completed attempt of three
        started(activity);
        // Under the limit but with a completed attempt on record, the test opens in mode 3.
        assertEquals(3, viewModel().getTestMode());

        row(tests, 1).performClick(); // used up, its result shown
        // A used-up test shows a dialog instead of starting, and its view result button opens the
        // stored attempt in mode 3.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.view_result) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_result).performClick();
        started(activity);
        // The selection follows the tapped row, here the test named Free Mock 3.
        assertEquals("Free Mock 3", viewModel().getSelectedTestTitle().getTitle());
        assertEquals(3, viewModel().getTestMode());

        row(tests, 2).performClick(); // used up, no result
        // isShowing is checked too, since the previous row's dialog has the same button and could
        // still be the latest.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.view_result) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_result).performClick();
        // With no result to show, a toast appears instead of a test screen.
        assertEquals("The result of this test is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reattemptReopensTheTestInModeOne() throws Exception {
        ActivityController<SliderTestSeriesActivity> controller = selected("1", "token-1", 1);
        row(list(controller.get(), R.id.test_title_list), 3).performClick();
        started(controller.get());
        RecyclerView before = list(controller.get(), R.id.test_title_list);
        RecyclerView.Adapter<?> shown = before.getAdapter();
        // Pausing and resuming, as on return from the test, makes the screen load its list again
        // with a new adapter, which the wait detects.
        controller.pause().resume(); // back from the test
        await(() -> before.getAdapter() != shown);
        View reattempt = row(before, 3).findViewById(R.id.row_action);
        // After a completed attempt, the row's action is the reattempt button, and tapping it
        // starts the test in mode 1.
        assertEquals(View.VISIBLE, reattempt.getVisibility());
        reattempt.performClick();
        started(controller.get());
        assertEquals(1, viewModel().getTestMode());
    }

    @Test
    public void subjectiveRowOpensTheSubjectiveTest() throws Exception {
        SliderTestSeriesActivity activity = selected("1", "token-1", 1).get();
        row(list(activity, R.id.test_subjective_list), 0).performClick();
        // A subjective row starts TestSubjectiveActivity, which shows the subjective test's title.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestSubjectiveActivity.class.getName(), intent.getComponent().getClassName());
        TestSubjectiveActivity subjective = Robolectric.buildActivity(TestSubjectiveActivity.class, intent).setup().get();
        assertEquals("Essay Writing", shownText(subjective));
    }

    @Test
    public void leadsAreInsertedForAnUnpaidSeriesOnly() throws Exception {
        SliderTestSeriesActivity paid = selected("2", "token-2", 1).get();
        // Both users tap the same subjective test, and only the unpaid user's tap is recorded as a
        // lead, with user 1, ids 3 and 1 and the test's title.
        row(list(paid, R.id.test_subjective_list), 0).performClick();
        SliderTestSeriesActivity unpaid = selected("1", "token-1", 1).get();
        row(list(unpaid, R.id.test_subjective_list), 0).performClick();
        await(() -> recorded("lead|1|3|1|Essay Writing"));
        // Checked after the unpaid lead has arrived; the paid user's tap came first, so a lead
        // from it would have had longer to be recorded.
        assertFalse(recorded("lead|2|"));
    }
}
