/*
 * Drives the customer's appointment list and the reschedule/cancel details screen through the UI
 * and checks them against the backend's bookings for this customer. The backend seeds three: today
 * at 12:00 (id 2 is not this one), one three days ahead at 10:00 with id 2 and number APT1002, and
 * one five days ago. appointments() opens the list from the bar and returns its rows. open(row)
 * builds on it by tapping a row and waiting for the details to fill. Cancelling changes the
 * backend's booking list, so the row counts a test expects hold only for the data as the backend
 * starts.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansano.eventtie.fragments.AppointmentListFragment;
import com.lansano.eventtie.fragments.RescheduleCancelAppoinmrntFragment;
import com.lansano.eventtie.fragments.ServicesDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** The customer's appointments, and cancelling or rescheduling one. */
public class AppointmentsTest extends AppTestBase {
    /**
     * Uses the same dd-MM-yyyy pattern the backend uses for current_date, so whole strings compare
     * equal, and its first two characters are the day of month shown in txtDay.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));

    /**
     * The list's rows come from a request, so they are read only once the RecyclerView has an
     * adapter; before that rows(list) would find nothing.
     */
    private List<View> appointments() throws InterruptedException {
        click(activity.findViewById(R.id.txtAppointments));
        RecyclerView list = screen(AppointmentListFragment.class).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        return rows(list);
    }

    /**
     * Row indexes follow the backend's booking order: 0 is today, 1 is three days ahead, 2 is in
     * the past. The wait on txtServiceName is needed because the details come from a second
     * request after the screen opens.
     */
    private View open(int row) throws InterruptedException {
        click(appointments().get(row).findViewById(R.id.rlMainCategory));
        View details = screen(RescheduleCancelAppoinmrntFragment.class).getView();
        await(() -> text(details, R.id.txtServiceName).length() > 0);
        return details;
    }

    /**
     * The cast holds only while the row's background is a plain colour drawable; any other
     * drawable throws ClassCastException here.
     */
    private int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.rlMainCategory).getBackground()).getColor();
    }

    @Test
    public void listShowsTodaysAppointmentGreenAndOthersWhiteAndOpensOne() throws Exception {
        // Only the booking dated today is green. The store name is shown capitalised ("Glamour
        // studio") while the backend sends "glamour studio", and txtLocation carries the
        // designer's name.
        List<View> rows = appointments();
        assertEquals(3, rows.size());
        assertEquals("Glamour studio", text(rows.get(0), R.id.txtName));
        assertEquals("Riya sharma", text(rows.get(0), R.id.txtLocation));
        assertEquals("12:00", text(rows.get(0), R.id.txtTime));
        assertEquals(TODAY.substring(0, 2), text(rows.get(0), R.id.txtDay));
        assertEquals(activity.getColor(R.color.green), background(rows.get(0)));
        assertEquals(activity.getColor(R.color.white), background(rows.get(1)));
        assertEquals(activity.getColor(R.color.white), background(rows.get(2)));

        // The details screen gets the booking id, the store name as the backend sends it (lower
        // case) and the list's current_date.
        click(rows.get(1).findViewById(R.id.rlMainCategory));
        Fragment details = screen(RescheduleCancelAppoinmrntFragment.class);
        assertEquals("2", arg(details, "appoinmentid"));
        assertEquals("glamour studio", arg(details, "name"));
        assertEquals(TODAY, arg(details, "currentdate"));
    }

    @Test
    public void onlyLaterAppointmentsCanBeCancelledAndCancellingRemovesIt() throws Exception {
        // Today's booking (row 0) and the past one (row 2) hide the cancel and reschedule buttons;
        // popping returns to the list before the next open().
        assertEquals(View.GONE, open(0).findViewById(R.id.llClicks).getVisibility());
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(View.GONE, open(2).findViewById(R.id.llClicks).getVisibility());
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Only the future booking, row 1, shows llClicks. Cancelling it removes it on the backend,
        // so the reloaded list has 2 rows instead of 3.
        View details = open(1);
        assertEquals("Hair cut", text(details, R.id.txtServiceName));
        assertEquals("Riya sharma", text(details, R.id.txtArtistName));
        assertEquals("12 rose street, bandra", text(details, R.id.txtAddressValue));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llClicks).getVisibility());
        click(details.findViewById(R.id.imgCancel));
        await(() -> "Appointment cancelled".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = screen(AppointmentListFragment.class).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        assertEquals(2, rows(list).size());
    }

    @Test
    public void cancellingABookingThatIsGoneShowsTheServerError() throws Exception {
        View details = open(1);
        // Cancels booking 2 straight on the backend with its matching number first; readAllBytes
        // makes the request finish before the tap, so the app's own cancel finds nothing and gets
        // "Appointment not found", and the details screen stays on top.
        try (InputStream in = new URL(address + "/admin/json/cancel_booking.php?appoint_id=2&appoint_no=APT1002").openStream()) {
            in.readAllBytes();
        }
        click(details.findViewById(R.id.imgCancel));
        await(() -> "Appointment not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof RescheduleCancelAppoinmrntFragment);
    }

    @Test
    public void withoutAConnectionTheDetailsAndTheCancelSaySoAndCloseTheirProgress() throws Exception {
        // The rows are fetched before the server stops, so only the details request and then the
        // cancel request meet a stopped server.
        List<View> rows = appointments();
        backend.stop();
        click(rows.get(1).findViewById(R.id.rlMainCategory));
        View details = screen(RescheduleCancelAppoinmrntFragment.class).getView();
        awaitNoAnswer();
        click(details.findViewById(R.id.imgCancel));
        awaitNoAnswer();
    }

    @Test
    public void rescheduleOpensTheServiceWithTheAppointment() throws Exception {
        // Reschedule passes the booking's store id (1, glamour studio), its service in lower case,
        // and the booking's id and number.
        click(open(1).findViewById(R.id.imgReschedule));
        Fragment services = screen(ServicesDetailFragment.class);
        assertEquals("1", arg(services, "storeid"));
        assertEquals("hair cut", arg(services, "name"));
        assertEquals("2", arg(services, "appoinmentid"));
        assertEquals("APT1002", arg(services, "appoinmentnumber"));
    }
}
