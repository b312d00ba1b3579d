/*
 * Drives the donation, student finance, scholarship and buy-address screens under Robolectric. It
 * checks what each screen shows and which rows land in the backend.data tables of the ServerTest
 * base. Each test signs in, opens a screen with an Intent, acts on its views, then opens the next
 * screen from the Intent the previous one started, so the chain of open and started calls follows
 * the user's path. Lists fill asynchronously, so adapter counts are polled with waitFor before any
 * row is read or tapped. The nested PlaceGeocoder shadow answers geocoder lookups only in the test
 * that configures it.
 */
package com.zenrania.educationapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.educationapp.activity.Donation;
import com.zenrania.educationapp.activity.DonationDetails;
import com.zenrania.educationapp.activity.DonationSuccess;
import com.zenrania.educationapp.activity.FeesActivity;
import com.zenrania.educationapp.activity.FinanceDetails;
import com.zenrania.educationapp.activity.FinanceOption;
import com.zenrania.educationapp.activity.LoanMediclaimList;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.activity.ParentSelectChild;
import com.zenrania.educationapp.activity.ScholarshipDetails;
import com.zenrania.educationapp.activity.StudentFinance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Donation, student finance (loan and mediclaim), scholarships and the address for buying.
 */
public class FinanceTest extends ServerTest {

    /**
     * Opens the home screen and clicks the tile found by the label's index in DemoData.fields_txt,
     * returning the Intent that click started. A label missing from that array gives index -1,
     * which is passed on unchecked.
     */
    private Intent home(String tile) {
        MainActivity main = open(MainActivity.class, new Intent());
        main.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf(tile));
        return started(main);
    }

    /** Waits for the list to hold that many rows, then taps the row: @return what it started */
    private static Intent tapRow(ListView list, int rows, int row) throws Exception {
        // Waiting for the exact row count, not just a non-null adapter, makes sure loading or
        // filtering has finished; a tap before that could land on a stale row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // getView with a null convertView builds a fresh row view for that position, and
        // performClick fires whatever click handling the adapter put on it, as a tap would.
        list.getAdapter().getView(row, null, list).performClick();
        idle();
        // A ListView's context is the activity hosting it, so the cast recovers that activity in
        // order to ask what it started.
        return started((android.app.Activity) list.getContext());
    }

    /**
     * Builds a fresh view for the row and reads one TextView in it by id, so the row need not be
     * on screen or laid out.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The Donation tile lists three organisations; typing book narrows them to one, which opens
     * its details. A blank or zero amount must record nothing, while 500 records a donation and
     * leads to the success screen.
     */
    @Test
    public void searchPickDonateAndSeeSuccess() throws Exception {
        signIn("asha@student.example", "asha123");
        Donation donation = open(Donation.class, home("Donation"));
        ListView organisations = donation.findViewById(R.id.s_list);
        // All three rows must load before typing, so that tapRow's wait for exactly one row proves
        // the search narrowed the list rather than that loading was partial.
        waitFor(() -> organisations.getAdapter() != null && organisations.getAdapter().getCount() == 3);
        ((EditText) donation.findViewById(R.id.search_edit)).setText("book");
        Intent pick = tapRow(organisations, 1, 0);

        DonationDetails details = open(DonationDetails.class, pick);
        assertEquals("Books for Village Libraries", details.getTitle().toString());
        EditText amount = details.findViewById(R.id.amount);
        // Each refused amount is tried on its own and the table is checked after each, so a record
        // made by either one fails the test.
        for (String refused : new String[]{"", "0"}) {
            amount.setText(refused);
            click(details, R.id.donate_btn);
            // Sleeping and then idling gives any request the click might have sent time to reach
            // the backend; without it the empty-table check could pass only because nothing had
            // arrived yet.
            Thread.sleep(300);
            idle();
            assertEquals(0, backend.data.table("donations").length());
        }
        amount.setText("500");
        click(details, R.id.donate_btn);
        // The null check comes first so the second started call is only read once the click has
        // navigated somewhere.
        waitFor(() -> started(details) != null && started(details).getComponent().getClassName().equals(DonationSuccess.class.getName()));

        // Both refused amounts left the table empty, so index 0 is the donation just made.
        JSONObject recorded = backend.data.table("donations").getJSONObject(0);
        // Ids come back as strings and the amount as a number, hence getString for the ids and
        // getInt for the amount.
        assertEquals("2", recorded.getString("donationId"));
        assertEquals("1", recorded.getString("userId"));
        assertEquals(500, recorded.getInt("amount"));
        DonationSuccess success = open(DonationSuccess.class, started(details));
        assertEquals("Amount of Rs. 500 has been donated to Books for Village Libraries", text(success, R.id.success_txt));
        click(success, R.id.okay_txt);
        // Okay on the success screen returns to the home screen.
        assertEquals(MainActivity.class.getName(), started(success).getComponent().getClassName());
    }

    /**
     * A home menu item leads to student finance, then loan companies, amounts, the EMI option, and
     * through a confirm dialog to fees.
     */
    @Test
    public void studentLoanCompaniesAmountsAndEmi() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity main = open(MainActivity.class, new Intent());
        // The fake menu item carries id 11; the next assertion checks that the home screen's
        // options handler routes that id to StudentFinance.
        main.onOptionsItemSelected(new RoboMenuItem(11));
        assertEquals(StudentFinance.class.getName(), started(main).getComponent().getClassName());
        StudentFinance finance = open(StudentFinance.class, started(main));
        // The mediclaim text appears only once the screen's data has loaded, so the loan link is
        // clicked after that.
        waitFor(() -> text(finance, R.id.med_details).startsWith("Mediclaim covers"));
        click(finance, R.id.loan_txt);

        LoanMediclaimList companies = open(LoanMediclaimList.class, started(finance));
        assertEquals("Loan", companies.getTitle().toString());
        ListView companyList = companies.findViewById(R.id.finance_list);
        // Two companies are listed; tapping the first yields an Intent that carries its id as the
        // fcId extra.
        Intent detailsIntent = tapRow(companyList, 2, 0);
        assertEquals("1", detailsIntent.getStringExtra("fcId"));

        FinanceDetails details = open(FinanceDetails.class, detailsIntent);
        assertEquals("Loan", details.getTitle().toString());
        ListView amounts = details.findViewById(R.id.loan_list);
        waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 3);
        // Row 1 is the second of the three amounts.
        assertEquals("Loan amount of Rs.100000", rowText(amounts, 1, R.id.textView1));

        // tapRow waits for the same three rows again, which holds at once since they are already
        // loaded.
        FinanceOption option = open(FinanceOption.class, tapRow(amounts, 3, 1));
        assertEquals("Your monthly EMI", text(option, R.id.text_l));
        assertEquals("Rs.100000", text(option, R.id.amount_l)); // as coded: the chosen amount itself
        click(option, R.id.payment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The latest dialog's positive button confirms payment; idling runs its handler before the
        // started Intent is checked.
        idle();
        assertEquals(FeesActivity.class.getName(), started(option).getComponent().getClassName());
    }

    /**
     * A parent account is signed in here, so choosing Mediclaim goes through a child picker first;
     * the type extra checked below carries Mediclaim onward.
     */
    @Test
    public void parentPicksChildForMediclaimPremium() throws Exception {
        signIn("meena@parent.example", "meena123");
        StudentFinance finance = open(StudentFinance.class, new Intent());
        click(finance, R.id.medi_txt);
        ParentSelectChild children = open(ParentSelectChild.class, started(finance));
        assertEquals("Mediclaim", children.getIntent().getStringExtra("type"));

        // Taps the first of two children; the Intent from that tap opens the mediclaim company
        // list.
        LoanMediclaimList companies = open(LoanMediclaimList.class, tapRow(children.findViewById(R.id.child_list), 2, 0));
        // The only company is tapped and its Intent opens the details screen.
        FinanceDetails details = open(FinanceDetails.class, tapRow(companies.findViewById(R.id.finance_list), 1, 0));
        assertEquals("Mediclaim", details.getTitle().toString());
        ListView amounts = details.findViewById(R.id.loan_list);
        waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 2);
        // Mediclaim rows are worded as a sum assured, while loan rows read Loan amount of Rs.
        assertEquals("Sum assured of Rs. 300000", rowText(amounts, 1, R.id.textView1));

        FinanceOption option = open(FinanceOption.class, tapRow(amounts, 2, 1));
        // The same FinanceOption screen as the loan path labels its figure as a premium rather
        // than an EMI, which shows the type reached it.
        assertEquals("Your monthly premium", text(option, R.id.text_l));
        assertEquals("Rs.300000", text(option, R.id.amount_l));
    }

    /**
     * The Scholarship tile shows two dialogs in turn; picking the first scholarship opens its
     * details with two criteria, three documents and a visible link to fees.
     */
    @Test
    public void scholarshipChosenOnHomeShowsItsDetails() throws Exception {
        signIn("asha@student.example", "asha123");
        MainActivity main = open(MainActivity.class, new Intent());
        main.onAdapterItemClick(Arrays.asList(DemoData.fields_txt).indexOf("Scholarship"));
        // The choice list, not the "please wait" dialog (also an AlertDialog) before it
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
        // performItemClick runs the dialog list's item listener as a tap on position 0 would; the
        // view passed is a freshly built row.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);

        ScholarshipDetails details = open(ScholarshipDetails.class, started(main));
        assertEquals("Merit scholarship", details.getTitle().toString());
        waitFor(() -> text(details, R.id.sch_details).startsWith("For students who scored 85%"));
        // RecyclerView adapter counts are read directly, so no layout pass is needed for these
        // checks.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.list_criteria)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.list_document)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.text_show).getVisibility());
        click(details, R.id.text_show);
        assertEquals(FeesActivity.class.getName(), started(details).getComponent().getClassName());
    }

    /** The phone's geocoder: it knows one street at the test's position. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Runs in place of Geocoder.getFromLocation. It returns one Pune address only when the
         * coordinates equal exactly those the test sets as the last GPS fix, and an empty list for
         * any other point, so a screen passing another position gets no address. maxResults is
         * ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "12 MG Road, Camp");
            address.setLocality("Pune");
            address.setAdminArea("Maharashtra");
            address.setPostalCode("411001");
            return latitude == 18.5204 && longitude == 73.8567 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    /**
     * Saving with no address shows a toast. After location access is granted and a GPS fix is set,
     * tapping the screen's menu1 control fills city and pincode from the geocoder. Saving then
     * stores the typed address along with the state the geocoder gave.
     */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void addressFilledFromLocationIsSaved() throws Exception {
        signIn("asha@student.example", "asha123");
        buy_now_address screen = open(buy_now_address.class, home("Buy"));
        click(screen, R.id.btn_save);
        assertEquals("Please enter address", ShadowToast.getTextOfLatestToast());

        // The permission is granted only after the empty save, so the first check runs without
        // location access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        here.setTime(System.currentTimeMillis());
        // The provider is enabled and given its last known fix before the tap, since the location
        // is read on that click.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // getMenu1 exposes the screen's location control; tapping it fills the fields from
        // PlaceGeocoder's address.
        screen.getMenu1().performClick();
        assertEquals("Pune", text(screen, R.id.city_txt));
        assertEquals("411001", text(screen, R.id.pincode_txt));

        ((EditText) screen.findViewById(R.id.address_txt)).setText("Flat 4, 12 MG Road, Camp");
        // The table is taken before saving and polled afterwards, so the wait relies on the save
        // adding its row to this same array.
        JSONArray addresses = backend.data.table("addresses");
        click(screen, R.id.btn_save);
        waitFor(() -> addresses.length() == 1);
        JSONObject saved = addresses.getJSONObject(0);
        assertEquals("Flat 4, 12 MG Road, Camp", saved.getString("address"));
        // The state was never typed; it came from the geocoder's admin area.
        assertEquals("Maharashtra", saved.getString("state"));
        assertEquals("1", saved.getString("userId"));
        // The screen finishes itself after a successful save.
        waitFor(screen::isFinishing);
    }
}
