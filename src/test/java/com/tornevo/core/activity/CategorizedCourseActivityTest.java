/*
 * Drives the course screen through Robolectric against the stub server: listing courses, opening a
 * course's detail, applying coupons, and paying through Razorpay or PayTM. Each test logs a user
 * in and builds a fresh activity. It then reads the screen's views and the server's records to
 * check both what the user sees and what was sent. Amounts are checked in the checkout options
 * Razorpay would receive, in paise, so a price of 499 appears as 49900.
 */
package com.tornevo.core.activity;

import static com.tornevo.core.StubServer.await;
import static com.tornevo.core.StubServer.login;
import static com.tornevo.core.StubServer.recorded;
import static com.tornevo.core.StubServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.StubServer;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.PaymentFailedDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategorizedCourseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * Login comes first so the activity's view models send that user's headers. The wait covers
     * the asynchronous course fetch, after which the list has its adapter.
     */
    private static CategorizedCourseActivity launch(String userId, String token, Intent intent) throws InterruptedException {
        login(userId, token);
        CategorizedCourseActivity activity = Robolectric.buildActivity(CategorizedCourseActivity.class, intent).setup().get();
        await(() -> courseList(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView courseList(CategorizedCourseActivity activity) {
        // The course list is the root view of the fragment tagged COURSE.
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("COURSE").getView();
    }

    /** Taps the course at position and, on its detail, Buy: the payment sheet. */
    private static Dialog buyCourse(CategorizedCourseActivity activity, int position) {
        row(courseList(activity), position).performClick();
        // Idling lets the detail screen replace the list before Buy is looked up on the activity.
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(R.id.buy).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void sendCoupon(Dialog sheet, String code) throws InterruptedException {
        sheet.findViewById(R.id.apply_coupon).performClick();
        ((EditText) sheet.findViewById(R.id.coupon_text)).setText(code);
        sheet.findViewById(R.id.submit_coupon).performClick();
        // The coupon box hiding marks the server's answer; the message is read only after it.
        await(() -> sheet.findViewById(R.id.coupon_layout).getVisibility() == View.GONE);
    }

    private static String couponMessage(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.coupon_message)).getText().toString();
    }

    /** Razorpay's checkout as the app opened it: its options. */
    private static JSONObject checkoutOptions(Activity activity) throws Exception {
        // Polled rather than read at once, since the start can follow further queued work.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // The OPTIONS extra carries the checkout options as a JSON string.
        return new JSONObject(checkout.getStringExtra("OPTIONS"));
    }

    private static boolean failedDialogShown() {
        // Both checks are needed, because a failed dialog that was shown and then dismissed would
        // still be the latest dialog.
        return ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void opensTheCourseListFromTheServer() throws Exception {
        CategorizedCourseActivity activity = launch("1", "token-1", null);
        assertNotNull(((Toolbar) activity.findViewById(R.id.maintoolbar)).getNavigationIcon());
        assertEquals(2, courseList(activity).getAdapter().getItemCount());
        // The row title is the course title, then two spaces, then the price prefixed with Rs.
        assertEquals("SSC Complete Course  Rs. 499", ((TextView) row(courseList(activity), 0).findViewById(R.id.row_title)).getText().toString());
    }

    @Test
    public void tapOpensTheCourseDetailAndBackReturns() throws Exception {
        CategorizedCourseActivity activity = launch("1", "token-1", null);
        // Opening the sheet also opens the detail. Dismissing the sheet leaves that detail on
        // screen, where Open stays hidden for a course this user has not bought.
        buyCourse(activity, 0).dismiss();
        assertEquals("SSC Complete Course", ((TextView) activity.findViewById(R.id.course_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.open).getVisibility());
        activity.onBackPressed();
        assertNotNull(courseList(activity));
        assertTrue(courseList(activity).isShown());

        // Built without waiting for the list, because the SEARCH screen shows the course already
        // selected, which CourseViewModel holds statically.
        CategorizedCourseActivity search = Robolectric.buildActivity(CategorizedCourseActivity.class, new Intent().putExtra("screenName", "SEARCH")).setup().get();
        assertEquals("SSC Complete Course", ((TextView) search.findViewById(R.id.course_title)).getText().toString());
    }

    @Test
    public void openPurchasedCourseStartsMyCourseOnItsTestSeries() throws Exception {
        CategorizedCourseActivity activity = launch("2", "token-2", null);
        // User 2 has bought the second course, so its detail hides Buy and shows Open.
        row(courseList(activity), 1).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.buy).getVisibility());
        activity.findViewById(R.id.open).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCourseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("courseid"));
        assertEquals("2", intent.getStringExtra("testid"));
        assertEquals("1", intent.getStringExtra("isPurchased"));
        // Calling nextActivity directly must build the same intent; filterEquals compares
        // component, action, data and categories, not the extras checked above.
        activity.nextActivity("2", "2", "1");
        assertTrue(intent.filterEquals(shadowOf(activity).getNextStartedActivity()));

        MyCourseActivity myCourse = Robolectric.buildActivity(MyCourseActivity.class, intent).setup().get();
        // MyCourseActivity then loads the course's test series, named IBPS PO, and hides the mock
        // test prompt for this buyer.
        await(() -> "IBPS PO".contentEquals(((TextView) myCourse.findViewById(R.id.name)).getText()));
        await(() -> myCourse.findViewById(R.id.test_title_list).isShown());
        assertEquals(View.GONE, myCourse.findViewById(R.id.mock_test_layout).getVisibility());
    }

    @Test
    public void payButtonsOpenRazorpayOrEndInPayTMsFailure() throws Exception {
        CategorizedCourseActivity activity = launch("1", "token-1", null);
        buyCourse(activity, 0).findViewById(R.id.pay).performClick();
        JSONObject options = checkoutOptions(activity);
        assertEquals(49900, options.getInt("amount"));
        assertEquals("Buying a Course : SSC Complete Course", options.getString("description"));

        // Pay alt takes the PayTM path; the stub does not answer TXN_SUCCESS here, so it ends in
        // the failed dialog and a transaction record.
        activity.findViewById(R.id.buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_alt).performClick();
        await(CategorizedCourseActivityTest::failedDialogShown);
        assertTrue(recorded("transaction|"));
    }

    @Test
    public void comboSheetPaysTheComboWithItsCoupon() throws Exception {
        CategorizedCourseActivity activity = launch("1", "token-1", null);
        // The combo sheet takes a combo id and a price string. At 15% off, 1000 becomes 850, sent
        // as 85000, and the activity keeps item id 7 with item type 4.
        activity.showBottomPaymentDialog(7, "1000", activity);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sendCoupon(sheet, "COMBO15");
        assertEquals("Coupon applied successfully, 15% Off", couponMessage(sheet));
        sheet.findViewById(R.id.pay).performClick();
        assertEquals(85000, checkoutOptions(activity).getInt("amount"));
        assertEquals(7, activity.itemId);
        assertEquals(4, activity.itemType);
    }

    @Test
    public void couponOnTheSheet() throws Exception {
        CategorizedCourseActivity activity = launch("1", "token-1", null);
        Dialog sheet = buyCourse(activity, 0);
        sheet.findViewById(R.id.apply_coupon).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.coupon_layout).getVisibility());
        // Submitting an empty code only shows a toast and opens no further dialog.
        sheet.findViewById(R.id.submit_coupon).performClick();
        assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != sheet);

        sendCoupon(sheet, "SERIES10"); // a test series' coupon
        assertEquals("Invalid coupon", couponMessage(sheet));
        // 20% off 499 is 399.2, sent as 39920.
        sendCoupon(sheet, "SAVE20");
        assertEquals("Coupon applied successfully, 20% Off", couponMessage(sheet));
        sheet.findViewById(R.id.pay).performClick();
        assertEquals(39920, checkoutOptions(activity).getInt("amount"));
    }

    @Test
    public void paymentSuccessPostsThePurchase() throws Exception {
        CategorizedCourseActivity activity = launch("3", "token-3", null);
        buyCourse(activity, 0).findViewById(R.id.pay).performClick();
        // Called directly in place of Razorpay's success callback, after which the purchase is
        // posted and the activity finishes with a result for the caller.
        activity.onPaymentSuccess("pay_course_1");
        await(activity::isFinishing);
        // The record carries the user, two ids for the course, the payment id and the amount
        // 49900.0.
        assertTrue(recorded("purchase|3|1|1|pay_course_1|49900.0"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("navigateToMyCourse", shadowOf(activity).getResultIntent().getStringExtra("navigateToMyCourse"));
        assertEquals("Transaction Successful", ShadowToast.getTextOfLatestToast());
        CategorizedCourseActivity after = launch("3", "token-3", null);
        // A new launch refetches the list, which now marks the first course bought.
        assertEquals("1", after.courseViewModel.getCourses().getValue().get(0).isPurchased());

        // The server refuses a purchase that a signed-out token posts
        CourseModel course = after.courseViewModel.getCourses().getValue().get(1);
        // With the token changed, the purchase post fails, so the activity stays open behind the
        // failed dialog and no record is added for course 2.
        login("3", "expired");
        CategorizedCourseActivity refused = Robolectric.buildActivity(CategorizedCourseActivity.class).setup().get();
        refused.showBottomPaymentDialog(1, 2, course.getTitle(), course, refused);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        refused.onPaymentSuccess("pay_course_2");
        await(CategorizedCourseActivityTest::failedDialogShown);
        assertFalse(refused.isFinishing());
        assertFalse(recorded("purchase|3|1|2"));
    }

    @Test
    public void paymentErrorInsertsALead() throws Exception {
        CategorizedCourseActivity activity = launch("1", "token-1", null);
        buyCourse(activity, 0).findViewById(R.id.pay).performClick();
        // A cancelled payment shows its toast at once, but the lead is posted asynchronously, so
        // the lead and the failed dialog are awaited.
        activity.onPaymentError(0, "Payment cancelled");
        assertEquals("Transaction failed", ShadowToast.getTextOfLatestToast());
        await(() -> recorded("lead|1|1|1|Payment Gateway Error"));
        await(CategorizedCourseActivityTest::failedDialogShown);
    }
}
