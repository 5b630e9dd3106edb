/*
 * Drives booking and paying for a bookable car park through the real screens against the local
 * server. LocalServer.setBillingPaid switches that server between refusing and accepting payments.
 * Each test signs in through PaymentTestSupport and reaches the car park's details on the main
 * map, either by deep link through bookableParkingDetails or by the calendar search. It then
 * presses Pay and follows the activities with next. continueAfterPayment waits for the payment
 * dialog fragment and opens the ticket confirmation. Results are checked on screen and in the
 * store's ticket feed, read with store.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.selriria.view.model.NavigationMenuItem;
import com.selriria.stubs.DevicePosition;
import com.selriria.stubs.server.LocalServer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;

import static com.selriria.selriria.activity.PaymentTestSupport.next;
import static com.selriria.selriria.activity.PaymentTestSupport.registerCard;
import static com.selriria.selriria.activity.PaymentTestSupport.row;
import static com.selriria.selriria.activity.PaymentTestSupport.shown;
import static com.selriria.selriria.activity.PaymentTestSupport.signIn;
import static com.selriria.selriria.activity.PaymentTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a bookable car park from its details and paying for it; the ticket it gives. */
public class BookingTest extends AppTestBase {

    /**
     * Billing state lives in LocalServer for the whole run, so it is set back to refusing after
     * every test, including failed ones.
     */
    @After
    public void billingUnpaid() {
        LocalServer.setBillingPaid(false);
        // Log out, as the app does, so the next test starts signed out.
        WhooshStoreManager.getInstance().reset();
    }

    /** The main map opened on the bookable car park's details (deep link), as the launcher gives it. */
    private static GuidanceActivity bookableParkingDetails() throws Exception {
        // The VIEW intent's deep link names the car park by id, as the launcher would deliver it
        // to SplashActivity.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("selriria://open?parking_id=75001-pyramides"))).setup().get();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it;
        // getNextStartedActivity here would leave follow nothing.
        idleUntil(new Condition() {
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        }, 15000);
        final GuidanceActivity guidance = follow(splash, GuidanceActivity.class);
        idleUntil(new Condition() {
            public boolean holds() {
                // Both Pay's visibility and a loaded current customer are waited for, since
                // callers press Pay straight away.
                View pay = guidance.findViewById(R.id.button_pay);
                return pay != null && pay.getVisibility() == View.VISIBLE && WhooshStoreManager.getInstance().getCurrentCustomer() != null;
            }
        }, 10000);
        return guidance;
    }

    private static String lastError() {
        // No isShowing check, so a dialog already dismissed still gives its message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Waits for the dialog with that message, then checks it is the one shown last. */
    private static void assertErrorShown(final String expected) throws Exception {
        idleUntil(new Condition() {
            public boolean holds() {
                return expected.equals(lastError());
            }
        }, 10000);
        // After 10 s without the message, this fails and shows the message actually last shown.
        assertEquals(expected, lastError());
    }

    @Test
    public void bookedParkingIsRefusedUnpaidThenPaidWithTheCardAddedOnTheWay() throws Exception {
        String email = "book.pay@example.org";
        // The store entries of each test are kept apart by its own e-mail address.
        signIn(email, "FR", "BK100AA");
        GuidanceActivity guidance = bookableParkingDetails();

        guidance.findViewById(R.id.button_pay).performClick();
        final PaymentActivity payment = next(guidance, PaymentActivity.class);
        // The payment screen shows the plate, the car park's address and the Personal card kind
        // before any card exists.
        assertNotNull(shown(payment, "BK100AA"));
        assertNotNull(shown(payment, "15 rue des Pyramides,75001 Paris"));
        assertNotNull(shown(payment, "Personal"));

        // No card yet: Pay opens the card registration; the card then shows.
        assertEquals(Activity.RESULT_OK, registerCard(payment, payment.findViewById(R.id.payment_btn_pay), "4111111111111111"));
        assertNotNull(shown(payment, "1111"));

        payment.findViewById(R.id.payment_btn_pay).performClick();
        // Billing is still refusing, so the app shows the expired-card message and the ticket feed
        // gets no <entry>.
        assertErrorShown(payment.getString(R.string.unexpected_response_from_server_expired_card));
        assertFalse(store("store/tickets", email).contains("<entry>"));
        // The tickets screen is opened directly, flagged as called from guidance, and must settle
        // on its no-tickets text.
        final MesTicketActivity none = Robolectric.buildActivity(MesTicketActivity.class,
                new Intent(guidance, MesTicketActivity.class).putExtra("IS_CALL_FROM_GUIDANCE", true)).setup().get();
        idleUntil(new Condition() {
            public boolean holds() {
                return none.findViewById(R.id.txt_no_tickets).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_tickets).getVisibility());

        // Paid: the payment dialog's Continue opens the ticket confirmation, and the store keeps the ticket.
        LocalServer.setBillingPaid(true);
        // The same payment screen pays again, now with billing accepted.
        payment.findViewById(R.id.payment_btn_pay).performClick();
        TicketConfirmationActivity confirmation = continueAfterPayment(payment);
        String feed = store("store/tickets", email);
        // The feed is the failure message, so a miss shows what the store held.
        assertTrue(feed, feed.contains("BK100AA") && feed.contains("Parking Pyramides"));
        assertEquals("BK100AA", ((TextView) confirmation.findViewById(R.id.plate_number)).getText().toString());
        assertNotNull(shown(confirmation, "Parking Pyramides"));

        // Navigate: the car park, kept in the app's own files, goes to the main map, which starts the navigation to it.
        TicketDetails ticket = (TicketDetails) confirmation.getIntent().getSerializableExtra(TicketConfirmationActivity.BUNDLE_TICKET_DETAILS);
        // The confirmation saves the ticket as <orderId>.txt in the app's files directory; for
        // example order 42 gives 42.txt.
        assertTrue(new java.io.File(confirmation.getFilesDir(), ticket.getOrderId() + ".txt").exists());
        confirmation.findViewById(R.id.btnNavigation).performClick();
        // The navigation is started from the main map, so the check is on guidance's started
        // activities, not the confirmation's.
        next(guidance, NavigationActivity.class);
    }

    @Test
    public void payOnTheNavigationEndPanelAtTheCarParkStartsTheBooking() throws Exception {
        signIn("arrival.pay@example.org", "FR", "AR100AA");
        GuidanceActivity guidance = bookableParkingDetails();
        guidance.findViewById(R.id.btn_go_to_navigation).performClick();
        final NavigationActivity navigation = next(guidance, NavigationActivity.class);
        // The destination comes from the NavigationBundleHolder singleton, so the device can be
        // moved exactly onto the car park.
        LatLng carPark = NavigationBundleHolder.getInstance().getCurrentItineraryFinder().getDestination().getCoordinate();
        DevicePosition.set(carPark.latitude, carPark.longitude);
        // Pay on the navigation end panel only appears once the device is there, so its visibility
        // is awaited.
        final View pay = navigation.findViewById(R.id.btn_pay_navigation);
        idleUntil(new Condition() {
            public boolean holds() {
                return pay.getVisibility() == View.VISIBLE;
            }
        }, 10000);
        // The end panel stays at the bottom, Pay above it on the screen.
        View panel = navigation.findViewById(R.id.parked_parking_end_instructions);
        // The panel's bottom equals its parent's height, meaning it sits flush with the bottom
        // edge.
        assertEquals(((View) panel.getParent()).getHeight(), panel.getBottom());
        // tap, unlike performClick, dispatches touches through the window, so this also shows the
        // end panel does not cover Pay.
        tap(pay);
        assertNotNull(shown(next(navigation, PaymentActivity.class), "AR100AA"));
    }

    private static TicketConfirmationActivity continueAfterPayment(final PaymentActivity payment) throws Exception {
        idleUntil(new Condition() {
            public boolean holds() {
                // The payment dialog is found by its fragment tag; its Continue button is awaited
                // until visible before being pressed.
                DialogFragment dialog = (DialogFragment) payment.getFragmentManager().findFragmentByTag("payment_dialog");
                return dialog != null && dialog.getDialog().findViewById(R.id.button_continue_confirmation).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        ((DialogFragment) payment.getFragmentManager().findFragmentByTag("payment_dialog")).getDialog()
                .findViewById(R.id.button_continue_confirmation).performClick();
        return next(payment, TicketConfirmationActivity.class);
    }

    /** Books the car park from its details and pays with the customer's card; returns the main map. */
    private static GuidanceActivity paidTicket(String email, String plate) throws Exception {
        signIn(email, "IT", plate);
        PreferenceActivity account = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        // The card is added from the account screen's Add a card row, so the later Pay finds one
        // and pays directly.
        registerCard(account, row(account, "Add a card"), "4111111111111111");
        GuidanceActivity guidance = bookableParkingDetails();
        guidance.findViewById(R.id.button_pay).performClick();
        PaymentActivity payment = next(guidance, PaymentActivity.class);
        // Billing accepts only this one payment and refuses again afterwards, so later presses in
        // a test need it set again.
        LocalServer.setBillingPaid(true);
        payment.findViewById(R.id.payment_btn_pay).performClick();
        // The confirmation is finished at once; callers only need the stored ticket and the main
        // map returned.
        continueAfterPayment(payment).finish();
        LocalServer.setBillingPaid(false);
        return guidance;
    }

    @Test
    public void myTicketsOpenTheConfirmationItsCodeAndCancelIt() throws Exception {
        String email = "my.tickets@example.org";
        GuidanceActivity guidance = paidTicket(email, "TK200BB");

        ListView menu = (ListView) guidance.findViewById(R.id.guidance_list_menu);
        // Menu items are NavigationMenuItem objects; the one titled My tickets is clicked by
        // position.
        for (int i = 0; i < menu.getCount(); i++) {
            if ("My tickets".equals(((NavigationMenuItem) menu.getItemAtPosition(i)).getMenuText())) {
                menu.performItemClick(null, i, i);
            }
        }
        final MesTicketActivity tickets = next(guidance, MesTicketActivity.class);
        idleUntil(new Condition() {
            public boolean holds() {
                return shown(tickets, "Parking Pyramides") != null;
            }
        }, 10000);
        // The paid ticket appears in the list, so the no-tickets text is GONE.
        assertEquals(View.GONE, tickets.findViewById(R.id.txt_no_tickets).getVisibility());

        row(tickets, "Parking Pyramides").performClick();
        final TicketConfirmationActivity confirmation = next(tickets, TicketConfirmationActivity.class);
        assertEquals("TK200BB", ((TextView) confirmation.findViewById(R.id.plate_number)).getText().toString());
        // The feed's fields land where the ticket keeps them.
        TicketDetails ticket = (TicketDetails) confirmation.getIntent().getSerializableExtra("ticket_details");
        assertEquals("TK200BB", ticket.getControlPlate());
        assertEquals("FR", ticket.getCountryCarPlate());
        assertEquals(ticket.getDurationAsString(), ticket.getPaindAndFreeDurationAsString());
        // With no free time (PT0S, the ISO-8601 zero duration), the paid-and-free duration equals
        // the plain duration.
        assertEquals("PT0S", ticket.getFreeDurationAsString());
        assertEquals("personal", ticket.getCardType());
        // Only the digits of the shown order text are kept; for example Order: 123 gives 123,
        // which must be a <title> in the feed.
        String order = ((TextView) confirmation.findViewById(R.id.order_id)).getText().toString().replaceAll("\\D", "");
        assertTrue(store("store/tickets", email).contains("<title>" + order + "</title>"));

        // Add to calendar.
        confirmation.getActionBar().getCustomView().findViewById(R.id.btn_add_event_calendar).performClick();
        Intent calendar = shadowOf(confirmation).getNextStartedActivity();
        // The calendar entry is an ACTION_INSERT intent titled with the car park's name.
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Parking Pyramides", calendar.getStringExtra("title"));

        // Ticket code: the picture of the kept ticket, from the ticket-code service.
        confirmation.findViewById(R.id.btnQrCode).performClick();
        final QRCodeActivity code = next(confirmation, QRCodeActivity.class);
        assertTrue(((TextView) code.findViewById(R.id.orderId)).getText().toString().endsWith(order));
        idleUntil(new Condition() {
            public boolean holds() {
                // The ticket-code image loads in the background, so the drawable is awaited before
                // it is checked.
                return ((ImageView) code.findViewById(R.id.img_other_code)).getDrawable() != null;
            }
        }, 10000);
        assertNotNull(((ImageView) code.findViewById(R.id.img_other_code)).getDrawable());

        // Cancel, confirmed: the ticket has started, so the store refuses and keeps it; the app says so.
        confirmation.findViewById(R.id.button_cancel_ticket).performClick();
        // OK on the cancel confirmation dialog sends the cancellation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertErrorShown(confirmation.getString(R.string.cancel_ticket_error));
        assertFalse(confirmation.isFinishing());
        // The refused cancel leaves the screen open and the order still in the feed.
        assertTrue(store("store/tickets", email).contains("<title>" + order + "</title>"));
    }

    @Test
    public void aTicketBookedForLaterFromTheCalendarIsCancelledFromItsConfirmation() throws Exception {
        String email = "cancel.later@example.org";
        signIn(email, "IT", "CL400DD");
        PreferenceActivity account = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        registerCard(account, row(account, "Add a card"), "4111111111111111");
        // The main map's calendar: the day after tomorrow; the car parks are searched again for then.
        final GuidanceActivity map = GuidanceMainMapJobsTest.openMainMap();
        map.findViewById(R.id.btn_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The request intent is kept so receiveResult can hand the calendar's result back as the
        // answer to the map's own request.
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        CalendarActivity3 calendar = Robolectric.buildActivity(CalendarActivity3.class, asked).setup().get();
        Calendar day = Calendar.getInstance();
        int month = day.get(Calendar.MONTH);
        day.add(Calendar.DAY_OF_MONTH, 2);
        MaterialCalendarView days = (MaterialCalendarView) calendar.findViewById(R.id.calendarView);
        // If two days ahead falls in the next month, the view is moved on first. For example, from
        // the 30th of a 31-day month the target is the 1st.
        if (day.get(Calendar.MONTH) != month) {
            days.goToNext();
            shadowOf(Looper.getMainLooper()).idle();
        }
        GuidanceMainMapJobsTest.dayCell(days, day).performClick();
        calendar.findViewById(R.id.btn_continue).performClick();
        shadowOf(map).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        idleUntil(new Condition() {
            public boolean holds() throws Exception {
                long[] searched = GuidanceMainMapJobsTest.searched();
                // Holds once the first value searched() returns exceeds now plus one day (86 400
                // 000 ms).
                return searched != null && searched[0] > System.currentTimeMillis() + 86400000L;
            }
        }, 10000);
        // Its marker tapped: the details, then Pay.
        for (ItineraryFinder finder : GuidanceMainMapJobsTest.results().getParkingItineraryFinders()) {
            // A marker tap is reproduced by passing the Parking Pyramides finder from the search
            // results to onItineraryPreselected.
            if ("Parking Pyramides".equals(((ItineraryFinderParking) finder).getParking().getName())) {
                map.onItineraryPreselected(finder);
            }
        }
        idleUntil(new Condition() {
            public boolean holds() {
                View pay = map.findViewById(R.id.button_pay);
                return pay != null && pay.getVisibility() == View.VISIBLE && WhooshStoreManager.getInstance().getCurrentCustomer() != null;
            }
        }, 10000);
        map.findViewById(R.id.button_pay).performClick();
        PaymentActivity payment = next(map, PaymentActivity.class);
        LocalServer.setBillingPaid(true);
        payment.findViewById(R.id.payment_btn_pay).performClick();
        final TicketConfirmationActivity confirmation = continueAfterPayment(payment);
        String order = ((TextView) confirmation.findViewById(R.id.order_id)).getText().toString().replaceAll("\\D", "");
        // The booked ticket is in the store before the cancel is tried.
        assertTrue(store("store/tickets", email).contains("<title>" + order + "</title>"));

        // Cancel, confirmed: the ticket has not started, so the store drops it and the confirmation closes.
        confirmation.findViewById(R.id.button_cancel_ticket).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return confirmation.isFinishing();
            }
        }, 10000);
        assertTrue(confirmation.isFinishing());
        // The confirmation closes and the order leaves the feed.
        assertFalse(store("store/tickets", email).contains("<title>" + order + "</title>"));
    }
    @Test
    public void sameSlotBookedAgainAsksToConfirmAndTheCardIsChosenAmongBothKinds() throws Exception {
        String email = "book.again@example.org";
        // The first ticket, paid with the personal card, makes the same slot already booked.
        GuidanceActivity guidance = paidTicket(email, "DP300CC");
        // A business card, chosen on the card form.
        PreferenceActivity account = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        row(account, "Add a card").performClick();
        final CreditCardRegistrationActivity registration = next(account, CreditCardRegistrationActivity.class);
        idleUntil(new Condition() {
            public boolean holds() {
                return registration.findViewById(R.id.chooseBusiness) != null;
            }
        }, 10000);
        // Business is chosen on the form before the 5555 card number is submitted.
        registration.findViewById(R.id.chooseBusiness).performClick();
        PaymentTestSupport.submitCardForm(registration, "5555555555554444");
        idleUntil(new Condition() {
            public boolean holds() {
                return registration.isFinishing();
            }
        }, 10000);
        // The store's customer document now lists a business card.
        assertTrue(store("store/login", email).contains(">business<"));

        // The same car park for the same time again: the app asks, and OK books it anyway.
        GuidanceActivity again = bookableParkingDetails();
        again.findViewById(R.id.button_pay).performClick();
        // The same car park and time give the duplicate-order message; its OK button goes on to
        // payment.
        assertErrorShown(again.getString(R.string.txt_des_duplicate_order));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentActivity payment = next(again, PaymentActivity.class);
        // The payment now comes up with the business card, labelled Professional.
        assertNotNull(shown(payment, "Professional"));

        // The card row lists both cards; the personal one comes back to the payment.
        row(payment, "4444").performClick();
        ChooseCreditCardActivity choose = next(payment, ChooseCreditCardActivity.class);
        assertNotNull(shown(choose, "4444"));
        row(choose, "1111").performClick();
        assertTrue(choose.isFinishing());
        // The chooser's result is delivered by hand with its own intent as the request, since no
        // real parent receives it here.
        shadowOf(payment).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertNotNull(shown(payment, "1111"));
        assertNotNull(shown(payment, "Personal"));
    }
}
