/*
 * Exercises ResourceDetailsPopup, which lists one boarding resource's bookings for a day, together
 * with the adapter and model code behind it. Test data is saved through ActiveAndroid models, the
 * popup is opened through its static show with a listener that records every callback in mReports,
 * and the main looper is advanced by hand so fragment transactions and list binding finish before
 * views are read. One test covers the header texts, the row icons and both listener paths, one
 * checks that a reused row resets its customer picture, and one checks alert filtering and
 * occupancy status without any UI.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.velmeren.DB.AlertCriteria;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerAlert;
import com.velmeren.DB.Models.DBCustomerDate;
import com.velmeren.Helpers.Settings;
import com.velmeren.MainActivity;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.BaseBookingFragment.BookingType;
import com.velmeren.UI.Modules.Booking.Boarding.Table.BoardingMasterTableFragment.ResourcesInfo;
import com.velmeren.UserSession;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The boarding resource details popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class ResourceDetailsPopupTest {
    /**
     * One day in milliseconds; every booking runs from START to two days later.
     */
    private static final long DAY = 86400000L;
    private static final long START = 1767268800000L; // 2026-01-01 12:00 UTC
    /**
     * Listener arguments in arrival order, compared as whole lists so that extra calls would also
     * fail the test.
     */
    private final List<Object> mReports = new ArrayList<>();
    private MainActivity mActivity;

    /**
     * Runs main-looper tasks due within the next 20 ms, which is enough for the posted fragment
     * and click work in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static DBCustomer customer(int id, String first, String last) {
        DBCustomer customer = new DBCustomer();
        customer.id = id;
        customer.firstName = first;
        customer.lastName = last;
        customer.save();
        return customer;
    }

    /**
     * Every booking sits on resource 7 over the same two-day span, so rows differ only in
     * customer, status and the info-completed flag.
     */
    private static DBBooking booking(int customerId, DBBooking.BookingStatus status, boolean infoCompleted) {
        DBBooking booking = new DBBooking();
        booking.customerId = customerId;
        booking.resourceId = 7;
        booking.statusId = status.id;
        booking.isInfoCompleted = infoCompleted;
        booking.startDate = new Date(START);
        booking.endDate = new Date(START + 2 * DAY);
        booking.save();
        return booking;
    }

    /**
     * companyId and isBookingAlert are the two fields the AlertCriteria checks in the last test
     * filter on.
     */
    private static DBCustomerAlert alert(int customerId, int companyId, boolean bookingAlert) {
        DBCustomerAlert alert = new DBCustomerAlert();
        alert.customerId = customerId;
        alert.companyId = companyId;
        alert.isBookingAlert = bookingAlert;
        alert.save();
        return alert;
    }

    /**
     * Opens the popup and returns its root view, found again under the tag the popup is registered
     * with; each listener call appends its arguments to mReports.
     */
    private ViewGroup show(ResourcesInfo info) {
        ResourceDetailsPopup.show(mActivity.getFragmentManager(), info, new ResourceDetailsFragment.EventListener() {
            @Override
            public void onBookingSelected(DBBooking item) {
                mReports.add(item);
            }

            @Override
            public void onBook(BookingType type, java.util.Date date, DBBookingResources resource) {
                mReports.addAll(Arrays.asList(type, date, resource));
            }
        });
        idle();
        return (ViewGroup) ((ResourceDetailsPopup) mActivity.getFragmentManager().findFragmentByTag("ResourceDetailsPopup")).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps Book and returns the offered types' texts, leaving the picker open. */
    private static List<String> bookTypes(View view) {
        view.findViewById(R.id.book_button).performClick();
        idle();
        // The picker is the application's latest PopupWindow; each child of its content view is
        // one booking-type row carrying a text view.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < picker.getChildCount(); i++) {
            types.add(text(picker.getChildAt(i), R.id.text));
        }
        return types;
    }

    @Test
    public void showsBoardingsOfResourceAndReportsPicks() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // id_2 is set to 7, the resourceId that booking() saves on every booking.
        DBBookingResources resource = new DBBookingResources();
        resource.id_2 = 7;
        resource.name = "Run 1";
        resource.capacity = 4;
        resource.save();
        customer(1, "Max", "Rex");
        customer(2, "Bella", "Hund");
        customer(3, "Luna", "Katz");
        alert(1, 5, true);
        // An expiration date one day before START gives customer 3 an expired record, which is
        // what shows the expired-records icon on Luna's row.
        DBCustomerDate record = new DBCustomerDate();
        record.customerId = 3;
        record.expirationDate = new Date(START - DAY);
        record.save();
        booking(1, DBBooking.BookingStatus.NotConfirmed, true);
        booking(2, DBBooking.BookingStatus.Confirmed, false);
        booking(3, DBBooking.BookingStatus.CheckedIn, true);
        // The row checks below expect the bookings in insertion order; index 1 is Bella's booking,
        // used later for the row click.
        List<DBBooking> boardings = new Select().from(DBBooking.class).execute();
        ResourcesInfo info = new ResourcesInfo(new Date(START), resource, boardings);

        ViewGroup view = show(info);
        assertEquals("Run 1", text(view, R.id.title_text_view));
        TextView occupancy = view.findViewById(R.id.occupancy_text_view);
        // Three bookings on a capacity of 4 give "Occupancy: 3/4" and the partly booked colour;
        // the first ForegroundColorSpan across the whole 14-character text carries that colour.
        assertEquals("Occupancy: 3/4", occupancy.getText().toString());
        ForegroundColorSpan colour = ((Spanned) occupancy.getText()).getSpans(0, 14, ForegroundColorSpan.class)[0];
        assertEquals(ContextCompat.getColor(mActivity, R.color.boarding_status_partly_booked), colour.getForegroundColor());
        assertEquals("Capacity: 4", text(view, R.id.capacity_text_view));
        assertEquals("Reservations: 3", text(view, R.id.reservations_text_view));

        // Rows are waited for with real sleeps as well as looper idling, up to 300 rounds of 10
        // ms, until three children exist.
        RecyclerView rows = view.findViewById(R.id.recycler_view);
        for (int i = 0; i < 300 && rows.getChildCount() < 3; i++) {
            Thread.sleep(10);
            idle();
        }
        // Both dates use the same DateUtils flags the rows are expected to use, so the texts
        // follow the test locale.
        String checkIn = "Check-in: " + DateUtils.formatDateTime(mActivity, START, 131089);
        String checkOut = "Check-out: " + DateUtils.formatDateTime(mActivity, START + 2 * DAY, 131089);
        // Icons: warning, expired records, alert notes, status.
        String[][] expected = {{"Max Rex", "0011"}, {"Bella Hund", "1001"}, {"Luna Katz", "0100"}};
        // Icon order matches the digit order in expected: Max "0011" has a booking alert note and
        // a status icon, Bella "1001" is the only booking with info not completed and the only one
        // showing the warning, and Luna "0100" shows only the expired record, with no status icon
        // for a checked-in booking.
        int[] icons = {R.id.warning_icon_view, R.id.alert_expired_fields_icon_view, R.id.booking_alerts_icon_view, R.id.status_icon_view};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.name_text_view));
            assertEquals(checkIn, text(row, R.id.check_in_text_view));
            assertEquals(checkOut, text(row, R.id.check_out_text_view));
            StringBuilder shown = new StringBuilder();
            for (int id : icons) {
                shown.append(row.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
            }
            assertEquals(expected[i][1], shown.toString());
        }

        // Tapping Bella's row reports her booking and nothing else, and dismisses the popup.
        rows.getChildAt(1).performClick();
        idle();
        assertEquals(Collections.singletonList(boardings.get(1)), mReports);
        assertEquals(null, mActivity.getFragmentManager().findFragmentByTag("ResourceDetailsPopup"));

        // Clearing the record lets the next check require exactly the three onBook arguments.
        mReports.clear();
        view = show(info);
        assertEquals(Arrays.asList("Boarding", "Family boarding"), bookTypes(view));
        // Child 1 is "Family boarding"; choosing it closes both the picker and the popup and
        // passes the type, the info's date and the resource to onBook.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView()).getChildAt(1).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertEquals(Arrays.asList(BookingType.FamilyBoarding, info.date, resource), mReports);
        assertEquals(null, mActivity.getFragmentManager().findFragmentByTag("ResourceDetailsPopup"));

        // Daycare: no resource.
        view = show(new ResourcesInfo(new Date(START), null, new ArrayList<>()));
        // With a null resource the title falls back to "Reservations", the occupancy block is
        // hidden, and the offered types become the daycare pair.
        assertEquals("Reservations", text(view, R.id.title_text_view));
        assertEquals(View.GONE, view.findViewById(R.id.occupancy_container).getVisibility());
        assertEquals("Reservations: 0", text(view, R.id.reservations_text_view));
        assertEquals(Arrays.asList("Daycare", "Family daycare"), bookTypes(view));
    }

    @Test
    public void recycledRowDropsThePreviousCustomerPicture() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBCustomer max = customer(31, "Max", "Rex");
        max.imageUrl = "max.png";
        max.save();
        customer(32, "Bella", "Hund");
        // The adapter is driven by hand without a RecyclerView, binding three positions into one
        // holder the way a scrolled list reuses rows.
        BoardingInfoAdapter adapter = new BoardingInfoAdapter();
        adapter.submitList(Arrays.asList(
                new BoardingInfoAdapter.Model(booking(31, DBBooking.BookingStatus.Confirmed, true)),
                new BoardingInfoAdapter.Model(booking(32, DBBooking.BookingStatus.Confirmed, true)),
                new BoardingInfoAdapter.Model(booking(33, DBBooking.BookingStatus.Confirmed, true))));
        // A bare FrameLayout is enough as the parent for inflating a row of view type 0.
        BoardingInfoAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(mActivity), 0);
        ImageTextPlaceholderView icon = holder.itemView.findViewById(R.id.customer_icon);
        // The placeholder's first child is the initials text, hidden while a picture is shown.
        TextView initials = (TextView) icon.getChildAt(0);

        adapter.onBindViewHolder(holder, 0);
        // A 4x4 bitmap is put in the image view as if Max's picture had loaded, so the rebind
        // below has to clear it for the initials to come back.
        icon.getImageView().setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(View.GONE, initials.getVisibility());
        // Bella has no picture, and the third booking's customer is missing.
        adapter.onBindViewHolder(holder, 1);
        // Measuring and laying out at 600x200 lets the rebound row settle before its initials are
        // read.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 600, 200);
        // Bella Hund gives "BH", the first letters of her first and last names.
        assertEquals("BH", initials.getText().toString());
        assertEquals(View.VISIBLE, initials.getVisibility());
        // Customer 33 was never saved, so the initials become empty instead of keeping "BH" from
        // the previous bind.
        adapter.onBindViewHolder(holder, 2);
        assertEquals("", initials.getText().toString());
    }

    @Test
    public void alertCriteriaAndOccupancyStatus() {
        customer(10, "Ann", "Lee");
        DBCustomer pet = customer(11, "Rex", "Lee");
        pet.parentCustomerId = 10;
        pet.save();
        // A child customer's description is its parent's name, "Ann Lee", not its own.
        assertEquals("Ann Lee", pet.getChildCustomerDescription());
        alert(11, 5, false);
        alert(11, 6, true);
        alert(10, 5, false);
        // Company 5 is current; this matters only for forCurrentLocationOnly below.
        Settings.getSharedPreferences().edit().putInt(UserSession.CURRENT_COMPANY_ID_KEY, 5).commit();
        // Traced counts: the default criteria give only the pet's own non-booking alert (11 at
        // company 5); booking notes add 11 at 6, giving 2; parent data adds 10 at 5, giving 3;
        // restricting to the current location drops 11 at 6, giving 2.
        assertEquals(1, pet.getAlerts(new AlertCriteria()).size());
        assertEquals(2, pet.getAlerts(new AlertCriteria().includeBookingAlertNotes()).size());
        assertEquals(3, pet.getAlerts(new AlertCriteria().includeBookingAlertNotes().includeParentData()).size());
        assertEquals(2, pet.getAlerts(new AlertCriteria().includeBookingAlertNotes().includeParentData().forCurrentLocationOnly(true)).size());

        DBBookingResources resource = new DBBookingResources();
        resource.capacity = 2;
        List<DBBooking> boardings = new ArrayList<>();
        StringBuilder statuses = new StringBuilder();
        // The status is read before each booking is added, so counts 0, 1, 2 and 3 on a capacity
        // of 2 give Free, PartlyBooked, Full and OverCapacity.
        for (int i = 0; i < 4; i++, boardings.add(new DBBooking())) {
            statuses.append(new ResourcesInfo(null, resource, boardings).getStatus()).append(' ');
        }
        assertEquals("Free PartlyBooked Full OverCapacity ", statuses.toString());
    }
}
