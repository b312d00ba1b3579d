/*
 * Drives the fee and subscription screens end to end. A user signs in, opens a screen from a home
 * tile and taps through, and the test checks both the screen and the rows the backend now holds.
 * Payment and coupon answers are handed back with receiveResult, so each test decides what result
 * reaches the fees screen. The shared steps run in order: home yields the started intent,
 * feesScreen opens it and waits for its replies, and subscribe needs that loaded screen.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.CoupenListActivity;
import com.zenrania.educationapp.activity.FeesActivity;
import com.zenrania.educationapp.activity.FeesActivity2;
import com.zenrania.educationapp.activity.GooglePlayActivity;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.Online_lesson_2;
import com.zenrania.educationapp.activity.ParentSelectChild;
import com.zenrania.educationapp.activity.PaymentDetails;
import com.zenrania.educationapp.activity.SubscribeOptionActivity;
import com.zenrania.educationapp.activity.VideoPlay;
import com.zenrania.educationapp.comp.BActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Subscribing (the gateway answers unpaid; a paid answer only from the test), the
 * store hand-off, the subscribe-first page, coupons, payment details and school fees.
 */
public class FeesTest extends ServerTest {

    /**
     * Opens the main screen and taps the tile at the label's index in DemoData.fields_txt; a label
     * not in that array gives index -1.
     */
    private Intent home(String tile) {
        MainActivity main = open(MainActivity.class, new Intent());
        main.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf(tile));
        // The Learn Online tile asks first in a dialog, where the chapters choice is picked before
        // anything starts.
        if (tile.equals("Learn Online")) {
            clickInDialog(main.getString(R.string.chapters));
        }
        return started(main);
    }

    /** Opens the fees screen from the home tile and waits for the fee with GST. */
    private FeesActivity feesScreen() throws Exception {
        // Asserting the route before opening makes a wrong destination fail here rather than time
        // out in the wait below.
        Intent intent = home("Fees");
        assertEquals(FeesActivity.class.getName(), intent.getComponent().getClassName());
        FeesActivity fees = open(FeesActivity.class, intent);
        // Both replies (the fee, then the user's subscription) are in when the last dialog closes.
        waitFor(() -> text(fees, R.id.amount_rs).equals("Rs. 1180") && !ShadowDialog.getLatestDialog().isShowing());
        return fees;
    }

    /** Taps subscribe: @return the gateway's pay screen started for result 1 */
    private ShadowActivity.IntentForResult subscribe(FeesActivity fees) {
        click(fees, R.id.card_view);
        click(fees, R.id.subscribe);
        // The gateway must be started for result with code 1, the code the fees screen later
        // matches its result against.
        ShadowActivity.IntentForResult pay = shadowOf(fees).getNextStartedActivityForResult();
        assertEquals(1, pay.requestCode);
        // Clearing the record means later checks of started activities see only what happens after
        // subscribing.
        shadowOf(fees).clearNextStartedActivities();
        return pay;
    }

    @Test
    public void subscribeAnswersUnpaidAndLockStays() throws Exception {
        signIn("asha@student.example", "asha123");
        FeesActivity fees = feesScreen();
        assertEquals("One year of full access: every lesson, video, online test, the stress test and SOS", text(fees, R.id.full_access));
        ShadowActivity.IntentForResult pay = subscribe(fees);

        // The gateway class is loaded by the name in the pay intent and opened; it must finish at
        // once, and its result code and data go back to the fees screen as the system would
        // deliver them.
        Activity gateway = open(Class.forName(pay.intent.getComponent().getClassName()).asSubclass(Activity.class), pay.intent);
        assertTrue(gateway.isFinishing());
        shadowOf(fees).receiveResult(pay.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        // Idling lets the fees screen finish handling the result before the toast is read.
        idle();

        assertEquals("Transaction failed: the payment was not received", ShadowToast.getTextOfLatestToast());
        // An unpaid answer leaves the profile unsubscribed, the user's row without a subscription,
        // and the Learn Online tile still routed to the subscribe-first page.
        assertFalse(BActivity.Profile.isSubscribed());
        assertTrue(backend.data.find("users", "userId", "1").isNull("subscription"));
        assertEquals(SubscribeOptionActivity.class.getName(), home("Learn Online").getComponent().getClassName());
    }

    @Test
    public void paidAnswerSubscribesUnlocksAndUnsubscribes() throws Exception {
        signIn("asha@student.example", "asha123");
        FeesActivity fees = feesScreen();
        ShadowActivity.IntentForResult pay = subscribe(fees);

        // The test, not the gateway stand-in, answers paid.
        Intent paid = new Intent().putExtra("status", "Transaction successful")
                .putExtra("responseKeyArray", new String[]{"mmp_txn", "f_code"})
                .putExtra("responseValueArray", new String[]{"TXN42", "success_00"});
        // RESULT_OK with a success status and matching key and value arrays is read as paid; the
        // mmp_txn entry, TXN42, becomes the stored transaction id.
        shadowOf(fees).receiveResult(pay.intent, Activity.RESULT_OK, paid);
        // The screen records the subscription with the backend before moving on, so the test waits
        // until it starts the next activity.
        waitFor(() -> started(fees) != null);

        assertEquals(MainActivity.class.getName(), started(fees).getComponent().getClassName());
        assertTrue(BActivity.Profile.isSubscribed());
        // The stored subscription must be active, carry the gateway's transaction id, and share
        // its due date with the signed-in profile.
        JSONObject subscription = backend.data.find("users", "userId", "1").getJSONObject("subscription");
        assertEquals(1, subscription.getInt("active"));
        assertEquals("TXN42", subscription.getString("transactionId"));
        assertEquals(subscription.getString("dueDate"), BActivity.Profile.getSubscriptionDueDate());
        // Once subscribed, Learn Online goes straight to the lessons instead of the
        // subscribe-first page.
        assertEquals(online_lessons.class.getName(), home("Learn Online").getComponent().getClassName());

        // The payment is listed under payment details, from the fees screen's menu.
        FeesActivity again = open(FeesActivity.class, new Intent());
        // Menu item id 2 on the fees screen opens payment details.
        again.onOptionsItemSelected(new RoboMenuItem(2));
        PaymentDetails payments = open(PaymentDetails.class, started(again));
        ListView list = payments.findViewById(R.id.payment_list);
        // Payment rows load from the backend, so the test waits for the single subscription
        // payment.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Yearly subscription", ((TextView) row.findViewById(R.id.payment_description)).getText().toString());
        // The listed amount is the fee with GST, Rs. 1180, the same figure the fees screen showed.
        assertEquals("Rs. 1180", ((TextView) row.findViewById(R.id.payment_amount)).getText().toString());

        // Subscribed, the button unsubscribes after a prompt.
        waitFor(() -> text(again, R.id.subscribe).equals("Unsubscribe"));
        // Unsubscribing needs the prompt's positive button; the toast marks that the backend has
        // answered.
        click(again, R.id.subscribe);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("You have unsubscribed");
        assertFalse(BActivity.Profile.isSubscribed());
        // The subscription object fetched earlier now reads 0, so the backend changes the stored
        // object in place rather than replacing it.
        assertEquals(0, subscription.getInt("active"));
    }

    @Test
    public void endedTrialLocksTheSubjectsAndTheStoreAnswersUnpaid() throws Exception {
        typeLogin("rajesh@parent.example", "rajesh123");
        // Waiting for the expired flag makes sure the parent's profile has loaded before any tile
        // is tapped.
        waitFor(() -> BActivity.Profile.isExpired());
        online_lessons subjects = tapMaths(tile("Online Tests"));
        // With the trial over, a subject leads to the promotional fees page instead of the test.
        assertEquals(FeesActivity2.class.getName(), started(subjects).getComponent().getClassName());
        FeesActivity2 promo = open(FeesActivity2.class, started(subjects));
        click(promo, R.id.view_subscribe);

        GooglePlayActivity store = open(GooglePlayActivity.class, started(promo));
        // The store answers unpaid, so nothing changes: the profile stays unsubscribed and no
        // subscription row is written.
        assertEquals("The payment was not completed.", text(store, R.id.text_status));
        assertFalse(BActivity.Profile.isSubscribed());
        assertTrue(backend.data.table("subscriptions").length() == 0);
    }

    @Test
    public void subscribeFirstPageTourPromoAndSubscribe() throws Exception {
        signIn("asha@student.example", "asha123");
        // An unsubscribed user's Learn Online tile lands on the subscribe-first page, titled with
        // the tile's name.
        SubscribeOptionActivity page = open(SubscribeOptionActivity.class, home("Learn Online"));
        assertEquals("Learn Online", text(page, R.id.title_txt));

        // Waits for the preview items, then the tour opens the preview chapter and video.
        waitFor(() -> {
            // The tour button is tapped again on each poll, since only a tap after the preview
            // items arrive starts an intent carrying file_url.
            click(page, R.id.takeAtour_btn);
            Intent tour = started(page);
            return tour != null && tour.getStringExtra("file_url") != null;
        });
        Intent tour = shadowOf(page).getNextStartedActivity();
        assertEquals(Online_lesson_2.class.getName(), tour.getComponent().getClassName());
        // The tour passes the preview chapter's PDF address and a list holding its one preview
        // video name.
        assertEquals("https://web.server.example:8080/EduAppNew/files/preview-chapter.pdf", tour.getStringExtra("file_url"));
        assertEquals(Arrays.asList("Reflection of light (preview)"), tour.getStringArrayListExtra("vidName"));
        // Clearing the record keeps the tour intent from being mistaken for the promo video's.
        shadowOf(page).clearNextStartedActivities();

        click(page, R.id.promo_video);
        assertEquals(VideoPlay.class.getName(), started(page).getComponent().getClassName());
        assertEquals("https://web.server.example:8080/EduAppNew/files/promo-video.mp4", started(page).getStringExtra("url"));
        // Subscribe on this page leads to the same fees screen as the home tile.
        click(page, R.id.subscribe_btn);
        assertEquals(FeesActivity.class.getName(), started(page).getComponent().getClassName());
    }

    @Test
    public void chosenCouponTakesItsPercentageOffTheFee() throws Exception {
        signIn("asha@student.example", "asha123");
        FeesActivity fees = feesScreen();
        // Apply coupon starts the coupon list for result with code 2, apart from the gateway's
        // code 1.
        click(fees, R.id.apply_coupon);
        ShadowActivity.IntentForResult request = shadowOf(fees).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);

        CoupenListActivity coupons = open(CoupenListActivity.class, request.intent);
        RecyclerView list = coupons.findViewById(R.id.rvCoupon);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount()); // the closed offer is not listed
        // A RecyclerView makes no view holders until measured and laid out, so the list is given a
        // fixed 480 by 800 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("SCHOOL25", ((TextView) second.findViewById(R.id.couponCode)).getText().toString());
        // Tapping a coupon must finish the list with that coupon as its result.
        second.performClick();

        assertTrue(coupons.isFinishing());
        // Handing the result back recomputes the amount from the coupon's percentage.
        shadowOf(fees).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("Rs. 885", text(fees, R.id.amount_rs)); // 1180 less 25%
    }

    @Test
    public void parentSeesChildsSchoolFeesTotalAndPays() throws Exception {
        signIn("meena@parent.example", "meena123");
        // For a parent, the Fees tile first opens a child picker, tagged with type "fees".
        Intent choose = home("Fees");
        assertEquals("fees", choose.getStringExtra("type"));
        ParentSelectChild children = open(ParentSelectChild.class, choose);
        ListView childList = children.findViewById(R.id.child_list);
        waitFor(() -> childList.getAdapter() != null && childList.getAdapter().getCount() == 2);
        // Tapping the first of the two children opens that child's school fees screen.
        childList.getAdapter().getView(0, null, childList).performClick();

        fees screen = open(fees.class, started(children));
        // Asha's three fee rows add up to Rs.14300; the test waits because the rows load from the
        // backend.
        waitFor(() -> text(screen, R.id.total_txt).equals("Total : Rs.14300"));
        assertEquals("Asha R Patil", text(screen, R.id.name));
        assertEquals("Class 8", text(screen, R.id.class_name));
        assertEquals(3, ((ListView) screen.findViewById(R.id.fees_list)).getAdapter().getCount());

        // Paying records one submission per listed fee row, so Asha gets three.
        click(screen, R.id.pay);
        waitFor(() -> started(screen).getComponent().getClassName().equals(acknowledgement.class.getName()));
        Intent ack = started(screen);
        assertEquals("Asha R Patil", ack.getStringExtra("name"));
        assertEquals(3, backend.data.filter("feeSubmissions", "studentId", "101").size());
        assertNotNull(open(acknowledgement.class, ack));
    }

    @Test
    public void schoolFeesOfAnotherVisitAreNotPaidAgain() throws Exception {
        signIn("meena@parent.example", "meena123");
        // The first screen is opened and loaded for Asha only so that a later payment for Rohan
        // can be checked for carrying over her rows.
        Intent asha = new Intent().putExtra("classId", "8").putExtra("name", "Asha R Patil")
                .putExtra("class", "Class 8").putExtra("studentId", "101");
        fees first = open(fees.class, asha);
        waitFor(() -> text(first, R.id.total_txt).equals("Total : Rs.14300"));
        fees rohan = open(fees.class, new Intent().putExtra("classId", "6").putExtra("name", "Rohan R Patil")
                .putExtra("class", "Class 6").putExtra("studentId", "102"));
        waitFor(() -> text(rohan, R.id.total_txt).equals("Total : Rs.9600"));

        click(rohan, R.id.pay);
        waitFor(() -> started(rohan) != null);
        // Paying on Rohan's screen records two submissions under his id and none under Asha's,
        // though her screen was loaded first.
        assertEquals(2, backend.data.filter("feeSubmissions", "studentId", "102").size());
        assertTrue(backend.data.filter("feeSubmissions", "studentId", "101").isEmpty());
    }
}
