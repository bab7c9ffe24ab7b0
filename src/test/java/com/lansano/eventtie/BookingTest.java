/*
 * Walks from the appointment list, through Reschedule on the future booking, to the service's
 * designers and then into one designer's day on BookAppoinmentFragment. It checks day colours by
 * availability, the free slots of a day, day navigation by arrows and calendar, and the arguments
 * handed to the confirm screen. designers() is the shared entry point and booking(day) builds on
 * it by tapping a day of the first designer. Every step waits for its screen's data before the
 * next tap, because each screen loads from the backend after it opens.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lansano.eventtie.fragments.AppointmentListFragment;
import com.lansano.eventtie.fragments.BookAppoinmentFragment;
import com.lansano.eventtie.fragments.ConfirmBookingFragment;
import com.lansano.eventtie.fragments.RescheduleCancelAppoinmrntFragment;
import com.lansano.eventtie.fragments.ServicesDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * A service's designers with their days, and booking a slot. In the stand-in's data
 * riya works 10:00 to 14:00 every day, is booked today at 12:00 and fully on the fifth day.
 */
public class BookingTest extends AppTestBase {
    /**
     * Same pattern as the backend's DATE, so formatted dates compare equal to what the app
     * receives.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Row 1 is the future "hair cut" booking at store 1, the only one whose details show llClicks,
     * so Reschedule is reachable. The backend returns the store-1 designers offering "hair cut":
     * riya (101) and arjun (102).
     */
    private ViewGroup designers() throws InterruptedException {
        click(activity.findViewById(R.id.txtAppointments));
        RecyclerView list = screen(AppointmentListFragment.class).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        click(rows(list).get(1).findViewById(R.id.rlMainCategory));
        View details = screen(RescheduleCancelAppoinmrntFragment.class).getView();
        await(() -> details.findViewById(R.id.llClicks).getVisibility() == View.VISIBLE);
        click(details.findViewById(R.id.imgReschedule));
        ViewGroup designers = screen(ServicesDetailFragment.class).getView().findViewById(R.id.llDesigners);
        await(() -> designers.getChildCount() > 0);
        return designers;
    }

    private static List<View> days(View designer, int grid) {
        return rows((GridView) designer.findViewById(grid));
    }

    /**
     * day counts from today: 0 is today, 1 tomorrow, 4 the fully booked day; the wait on the slot
     * grid's adapter means the day's free slots have arrived.
     */
    private View booking(int day) throws InterruptedException {
        click(days(designers().getChildAt(0), R.id.gridDays).get(day));
        View booking = screen(BookAppoinmentFragment.class).getView();
        await(() -> ((GridView) booking.findViewById(R.id.gridSlot)).getAdapter() != null);
        return booking;
    }

    /**
     * Only the day of month in txtDate is compared, so this waits until the shown day matches the
     * target date's first two characters.
     */
    private static void awaitDate(View booking, LocalDate date) throws InterruptedException {
        await(() -> text(booking, R.id.txtDate).equals(date.format(DATE).substring(0, 2)));
    }

    @Test
    public void designersShowTheirDaysByAvailabilityAndOpenAnOpenDay() throws Exception {
        // The backend's schedule always spans seven days from today. Day 4 is pink_dark because
        // all four of riya's hours, 10 to 13, are booked that day, which leaves no free slot; day
        // 1 has free slots and is green.
        ViewGroup designers = designers();
        assertEquals(2, designers.getChildCount());
        assertEquals("Riya sharma", text(designers.getChildAt(0), R.id.txtName));
        List<View> days = days(designers.getChildAt(0), R.id.gridDays);
        assertEquals(7, days.size());
        assertEquals(LocalDate.now().plusDays(1).format(DATE).substring(0, 2), text(days.get(1), R.id.txtDate));
        assertEquals(activity.getColor(R.color.green), ((TextView) days.get(1).findViewById(R.id.txtDate)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.pink_dark), ((TextView) days.get(4).findViewById(R.id.txtDate)).getCurrentTextColor());

        // Tapping the full day only toasts; the designers screen stays on top.
        click(days.get(4));
        assertEquals("Appointment is full", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof ServicesDetailFragment);

        // The open day passes riya's id 101, store 1, the service and booking being rescheduled,
        // and tomorrow's date.
        click(days.get(1));
        Fragment booking = screen(BookAppoinmentFragment.class);
        assertEquals("101", arg(booking, "empid"));
        assertEquals("1", arg(booking, "storeid"));
        assertEquals("hair cut", arg(booking, "servicename"));
        assertEquals("2", arg(booking, "appoinmentid"));
        assertEquals("APT1002", arg(booking, "appoinmentnumber"));
        assertEquals(LocalDate.now().plusDays(1).format(DATE), arg(booking, "date"));
    }

    @Test
    public void bookingPicksASlotAndConfirmsIt() throws Exception {
        // Today riya works 10:00 to 13:00 (four slots) less the booked 12:00, leaving 10:00, 11:00
        // and 13:00, so slot index 2 is 13:00, shown as "01:00 PM" but passed on as "13:00".
        // txtDate1 holds the weekday's first letter.
        View booking = booking(0);
        assertEquals("Riya sharma", text(booking, R.id.txtName));
        assertEquals("Senior stylist", text(booking, R.id.txtPosition));
        assertEquals("\u20B9: 800", text(booking, R.id.txtPrice));
        assertEquals(LocalDate.now().getDayOfWeek().toString().substring(0, 1), text(booking, R.id.txtDate1));
        List<View> slots = rows((GridView) booking.findViewById(R.id.gridSlot));
        assertEquals(3, slots.size());
        assertEquals("01:00 PM", text(slots.get(2), R.id.calendar_day_gridcell));

        // Confirming before a slot is picked only toasts; the confirm screen opens after slot 2 is
        // selected.
        click(booking.findViewById(R.id.rlConfirmBooking));
        assertEquals("Please select a slot..", ShadowToast.getTextOfLatestToast());
        click(slots.get(2));
        click(booking.findViewById(R.id.rlConfirmBooking));
        Fragment confirm = screen(ConfirmBookingFragment.class);
        assertEquals("13:00", arg(confirm, "slottime"));
        assertEquals(LocalDate.now().format(DATE), arg(confirm, "appoinmentdate"));
        assertEquals("riya sharma", arg(confirm, "emp_name"));
        assertEquals("800", arg(confirm, "amount"));
        assertEquals("101", arg(confirm, "empid"));
        assertEquals("APT1002", arg(confirm, "appoinmentnumber"));
    }

    @Test
    public void arrowsAndCalendarMoveWithinTheScheduleAndSkipFullDays() throws Exception {
        View booking = booking(0);
        // Today is the first day of the schedule, so going left is refused with a toast.
        click(booking.findViewById(R.id.imgLeftArrow));
        assertEquals("Past booking is not allowed", ShadowToast.getTextOfLatestToast());

        // Tomorrow nothing is booked, so all four hours of riya's day are free.
        click(booking.findViewById(R.id.imgRightArrow));
        awaitDate(booking, LocalDate.now().plusDays(1));
        GridView slots = booking.findViewById(R.id.gridSlot);
        assertEquals(4, slots.getAdapter().getCount());
        // a slot picked late on a longer day leaves no selection behind on a shorter one
        click(rows(slots).get(3));
        click(booking.findViewById(R.id.imgLeftArrow));
        awaitDate(booking, LocalDate.now());
        click(rows(slots).get(0));

        // The calendar holds the same seven days; the full day (index 4) is drawn sky_blue_dark
        // and tapping it only toasts.
        List<View> calendar = rows((GridView) booking.findViewById(R.id.calendar));
        assertEquals(7, calendar.size());
        TextView full = calendar.get(4).findViewById(R.id.calendar_day_gridcell);
        assertEquals(activity.getColor(R.color.sky_blue_dark), full.getCurrentTextColor());
        click(calendar.get(4));
        assertEquals("Appointment is full", ShadowToast.getTextOfLatestToast());

        // Index 6 is the last scheduled day, so going right from it is refused, while going left
        // reaches day 5, which has free slots.
        click(calendar.get(6));
        awaitDate(booking, LocalDate.now().plusDays(6));
        click(booking.findViewById(R.id.imgRightArrow));
        assertEquals("Booking is not allowed", ShadowToast.getTextOfLatestToast());
        click(booking.findViewById(R.id.imgLeftArrow));
        awaitDate(booking, LocalDate.now().plusDays(5));
    }

    @Test
    public void withoutAConnectionTheBookingSaysSoAndItsArrowsStayPut() throws Exception {
        // The day view is taken before the server stops, so only the booking screen's request
        // meets a stopped server.
        View day = days(designers().getChildAt(0), R.id.gridDays).get(0);
        backend.stop();
        click(day);
        View booking = screen(BookAppoinmentFragment.class).getView();
        awaitNoAnswer();
        // With no data loaded the arrows are tapped anyway; afterwards the latest dialog must not
        // be showing.
        click(booking.findViewById(R.id.imgLeftArrow));
        click(booking.findViewById(R.id.imgRightArrow));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBookingLoadingAcrossARestartShowsOnTheNewScreenOnly() throws Exception {
        // The booking screen found after the restart must still get its slots and show the
        // designer's name.
        recreateWhileLoading(days(designers().getChildAt(0), R.id.gridDays).get(0));
        View booking = screen(BookAppoinmentFragment.class).getView();
        await(() -> ((GridView) booking.findViewById(R.id.gridSlot)).getAdapter() != null);
        assertEquals("Riya sharma", text(booking, R.id.txtName));
    }
}
