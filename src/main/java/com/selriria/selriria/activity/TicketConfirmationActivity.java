/*
 * Shows a purchased parking ticket and lets the user cancel it, open its QR code, navigate to the
 * parking or add it to the calendar. onCreate reads the TicketDetails and an optional address from
 * the launching intent. It then loads an ItineraryFinderParking serialized to a file named after
 * the order id. When ticket details are present, it fills the dates, duration, card type, parking
 * name, address, plate, price and order id, and wires the buttons. Cancelling goes through a
 * confirmation dialog, a network check and WhooshStoreManager.cancelOrder, whose callbacks dismiss
 * the progress dialog before reporting the outcome.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CancelOrderListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.ParkingDetailsFragment;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.ViewUtils;
import com.selriria.selriria.view.LatoFontsTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class TicketConfirmationActivity extends SelririaActivity {


    /**
     * Declares nothing of its own beyond ParkingDetailsFragment.ParkingDetailsListener; it only
     * gives that contract a name under this activity.
     */
    public interface TicketConfirmationDelegate extends ParkingDetailsFragment.ParkingDetailsListener {

    }

    /**
     * Intent extra key for the Serializable TicketDetails; the QR code button forwards the ticket
     * to QRCodeActivity under this same key.
     */
    public static final String BUNDLE_TICKET_DETAILS = "ticket_details";
    /**
     * Optional intent extra. When it is absent, the shown address and the calendar location are
     * built from the ticket's label, city and country.
     */
    public static final String BUNDLE_ADDRESS = "address";

    private TicketDetails mTicketDetails;
    private String mAddress;

    private LatoFontsTextView labelTimeStay;
    /**
     * Read from the order's file in onCreate. It stays null when that file is missing or
     * unreadable, and the navigation button then does nothing.
     */
    private ItineraryFinderParking mParking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_confirmation);
        setupActionBar();
        if (getIntent() != null) {
            mTicketDetails = (TicketDetails) getIntent().getSerializableExtra(TicketConfirmationActivity.BUNDLE_TICKET_DETAILS);
            mAddress = getIntent().getStringExtra(BUNDLE_ADDRESS);
            FileInputStream fi = null;
            ObjectInputStream oi = null;
            // The parking file is read only when a ticket came with the intent, since its name is
            // the ticket's order id: order 1234 maps to 1234.txt in the app's internal files
            // directory.
            if (mTicketDetails != null) try {
                fi = new FileInputStream(new File(getFilesDir(), mTicketDetails.getOrderId() + ".txt"));
                oi = new ObjectInputStream(fi);
                // The file must hold a Java-serialized ItineraryFinderParking. IO or class errors
                // are only logged, leaving mParking null while the screen still loads.
                mParking = (ItineraryFinderParking)oi.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the ObjectInputStream also closes the FileInputStream it wraps, so
                    // the raw stream is closed directly only when the object stream could not be
                    // created.
                    if (oi != null) oi.close();
                    else if (fi != null) fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Without ticket details, every view keeps its layout defaults and no button gets a
        // listener.
        if (mTicketDetails != null) {
            LatoFontsTextView mTitleTicket = (LatoFontsTextView) findViewById(R.id.title_ticket_first_part);
            LatoFontsTextView mTicketStartDate = (LatoFontsTextView) findViewById(R.id.ticket_start_date);
            LatoFontsTextView endDate = (LatoFontsTextView) findViewById(R.id.endDate);
            LatoFontsTextView startDate = (LatoFontsTextView) findViewById(R.id.startDate);
            LatoFontsTextView startHour = (LatoFontsTextView) findViewById(R.id.startHour);
            LatoFontsTextView endHour = (LatoFontsTextView) findViewById(R.id.endHour);
            labelTimeStay = (LatoFontsTextView) findViewById(R.id.labelTimeStay);


            LatoFontsTextView mParkingName = (LatoFontsTextView) findViewById(R.id.parking_name);
            LatoFontsTextView mParkingAddress = (LatoFontsTextView) findViewById(R.id.parking_address);
            LatoFontsTextView plateNumber = (LatoFontsTextView) findViewById(R.id.plate_number);
            LatoFontsTextView order_id = (LatoFontsTextView) findViewById(R.id.order_id);
            LatoFontsTextView ticketPrice = (LatoFontsTextView) findViewById(R.id.ticket_price);
            Button cancelButton = (Button) findViewById(R.id.button_cancel_ticket);
            Button btnNavigation = (Button) findViewById(R.id.btnNavigation);
            Button btnQrCode = (Button) findViewById(R.id.btnQrCode);
            LatoFontsTextView chooseBusiness = (LatoFontsTextView) findViewById(R.id.chooseBusiness);
            LatoFontsTextView choosePersonal = (LatoFontsTextView) findViewById(R.id.choosePersonal);


            // Dates and hours are formatted in the ticket's own time zone id; TimeZone.getTimeZone
            // falls back to GMT for an id it does not recognise.
            startDate.setText(DateUtils.getDateValueOnlyFromString(mTicketDetails.getStartTimeAsString(), TimeZone.getTimeZone(mTicketDetails.getTimeZone())));
            endDate.setText(DateUtils.getDateValueOnlyFromString(mTicketDetails.getEndTimeAsString(), TimeZone.getTimeZone(mTicketDetails.getTimeZone())));
            // Both hour labels come from getEndDateForTicket, applied to the start and end strings
            // respectively.
            startHour.setText(DateUtils.getEndDateForTicket(mTicketDetails.getStartTimeAsString(), TimeZone.getTimeZone(mTicketDetails.getTimeZone())));
            endHour.setText(DateUtils.getEndDateForTicket(mTicketDetails.getEndTimeAsString(), TimeZone.getTimeZone(mTicketDetails.getTimeZone())));
            // The stay label is the localized prefix, a space, then the text durationFromISOString
            // makes from the ticket's ISO duration.
            labelTimeStay.setText(getResources().getString(R.string.label_stay_for) + " " + DateUtils.durationFromISOString(mTicketDetails.getDurationAsString()));


            // Only the exact value "personal" selects the personal styling, with white personal
            // text and blue business text. Any other card type gets the reverse colours and the
            // on/off backgrounds.
            if (mTicketDetails.getCardType().equals("personal")) {
                chooseBusiness.setTextColor(Color.parseColor("#03a9f4"));
                choosePersonal.setTextColor(Color.parseColor("#ffffff"));
                chooseBusiness.setBackgroundResource(R.drawable.ticket_professional_bg);
                choosePersonal.setBackgroundResource(R.drawable.ticket_personal_bg);
            } else {
                choosePersonal.setTextColor(Color.parseColor("#03a9f4"));
                chooseBusiness.setTextColor(Color.parseColor("#ffffff"));
                chooseBusiness.setBackgroundResource(R.drawable.ticket_professional_bg_on);
                choosePersonal.setBackgroundResource(R.drawable.ticket_personal_bg_off);
            }

            btnQrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TicketConfirmationActivity.this, QRCodeActivity.class);
                    intent.putExtra(TicketConfirmationActivity.BUNDLE_TICKET_DETAILS, mTicketDetails);
                    startActivity(intent);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ContextThemeWrapper makes the dialog use AppTheme.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(TicketConfirmationActivity.this, R.style.AppTheme));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.label_ticket_confirmation_cancel_ticket_notify));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // The analytics event is sent as soon as the user confirms, before the
                            // network check or the request.
                            SelririaApplication.getContext().sendGAEvent("bouton", "Ticket_Cancel");

                            // Offline, no request is made and only an error dialog appears.
                            // Online, a progress dialog stays up until one of the listener
                            // callbacks below dismisses it.
                            if (NetworkUtils.isNetworkConnected(TicketConfirmationActivity.this)) {
                                displayProgressDialog();
                                WhooshStoreManager.getInstance().cancelOrder(mTicketDetails.getOrderId(), new CancelOrderListener() {
                                    @Override
                                    public void onAuthenticationError() {
                                        dismissProgressDialog();
                                        showErrorDialog(getString(R.string.error_authentication_error));
                                    }

                                    @Override
                                    public void cancelOrderSuccessful() {
                                        dismissProgressDialog();
                                        // On success the screen just closes; no result is set for
                                        // the caller.
                                        TicketConfirmationActivity.this.finish();
                                    }

                                    @Override
                                    public void onCancelTicketFail() {
                                        dismissProgressDialog();
                                        showErrorDialog(getString(R.string.cancel_ticket_error));
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        dismissProgressDialog();
                                        showErrorDialog(getString(R.string.network_connectivity_issue));
                                        SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                                    }

                                    @Override
                                    public void onUnexpectedError() {
                                        dismissProgressDialog();
                                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                                    }
                                });
                            } else {
                                showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
                            }
                            // The confirmation dialog is dismissed right after the request is
                            // started, without waiting for its callbacks.
                            arg0.dismiss();
                        }
                    });

                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            });


            btnNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts the parking to the default EventBus for any subscriber of
                    // ItineraryFinderParking events. Nothing is posted when the file could not be
                    // loaded.
                    if (mParking != null) EventBus.getDefault().post(mParking);
                }
            });


            mTitleTicket.setText(getString(R.string.app_name));
            mTicketStartDate.setText(DateUtils.getStartDateForTicket(mTicketDetails.getStartTimeAsString(), TimeZone.getTimeZone(mTicketDetails.getTimeZone())));
            mParkingName.setText(mTicketDetails.getPndLabel());
            if (mAddress != null) {
                mParkingAddress.setText(mAddress);
            } else {
                // Fallback address: label P1, city C and country X give "P1, C, X".
                mParkingAddress.setText(mTicketDetails.getPndLabel() + ", " + mTicketDetails.getCity() + ", " + mTicketDetails.getCountry());
            }
            plateNumber.setText(mTicketDetails.getCarPlate());
            if (mTicketDetails.getParkingAmount() != null) {
                // The amount string is parsed as a float and divided by 100 before display, so
                // "1250" is shown as 12.5. No price is shown when the amount is null.
                ViewUtils.displayPriceOfParkingDetail(this, ticketPrice, Float.parseFloat(mTicketDetails.getParkingAmount()) / 100f);
            }
            // The order line is the localized label, a space, then the raw order id.
            order_id.setText(getResources().getString(R.string.txt_number_order_id_ticket_confirmation) + " " + mTicketDetails.getOrderId());

            // Reports the ticket to analytics as a transaction each time this screen is created
            // with ticket details, including when the activity is re-created.
            SelririaApplication.getContext().setGATransactionEvent("TicketConfirmationActivity", mTicketDetails);
        }
    }

    /**
     * Replaces the action bar content with a custom view that holds a close button and an
     * add-to-calendar button, and turns off the title, logo, home and up display. Nothing happens
     * when the window has no action bar, and each button is wired only if the inflated layout
     * contains it.
     */
    private void setupActionBar() {
        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            // Inflated without a parent; it is attached only by setCustomView at the end.
            View view = LayoutInflater.from(this).inflate(R.layout.ticket_confirm_action_bar, null);

            ImageView closeIcon = (ImageView) view.findViewById(R.id.close_button);
            if (closeIcon != null)
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TicketConfirmationActivity.this.finish();
                    }
                });

            Button btn_add_event_calendar = (Button) view.findViewById(R.id.btn_add_event_calendar);
            if (btn_add_event_calendar != null)
                btn_add_event_calendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddEventCalendar();
                    }
                });
            getActionBar().setCustomView(view);
        }
    }

    @Override
    boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Opens a calendar app's insert screen prefilled with the parking label as title, the same
     * address rule as the screen, and an all-day event. It returns early when no ticket was
     * passed, which can happen because the action bar is set up before the intent is read.
     */
    private void onAddEventCalendar() {
        if (mTicketDetails == null) {
            return;
        }
        SelririaApplication.getContext().sendGAEvent("bouton", "Ticket_Add_To_Calendar");
        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        // MIME type of a single calendar event, which ACTION_INSERT uses to choose a calendar app.
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra("title", mTicketDetails.getPndLabel());
        if (mAddress != null) {
            calIntent.putExtra("eventLocation", mAddress);
        } else {
            calIntent.putExtra("eventLocation", mTicketDetails.getPndLabel() + ", " + mTicketDetails.getCity() + ", " + mTicketDetails.getCountry());
        }
        // The extra names match the calendar provider's event fields. Begin and end both go
        // through getStartDateForTicketValue, fed the ticket's start and end strings.
        calIntent.putExtra("allDay", true);
        calIntent.putExtra("beginTime", DateUtils.getStartDateForTicketValue(mTicketDetails.getStartTimeAsString()));
        calIntent.putExtra("endTime", DateUtils.getStartDateForTicketValue(mTicketDetails.getEndTimeAsString()));
        startActivity(calIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
