/*
 * Builds the order confirmation screen for buying a parking ticket. It reads the address, a
 * serialized parking and a buy flag from the launching intent, takes the pending order
 * confirmation from the store manager singleton, and turns it into rows (reserved time, address,
 * plate, account type, card) shown in a RecyclerView. The card to pay with is kept in
 * mPaymentCard, filled from the customer's default card, from the card picker or card registration
 * results, or from the first card among the customer's payment accounts. Paying calls confirmOrder
 * with that card's uid behind a progress dialog, saves the parking to a file named after the order
 * id, and the dialog's continue or remove-card callbacks lead on to the ticket confirmation
 * screen.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.ConfirmOrderListener;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.DeletePaymentListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.PaymentProcessDialogFragment;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingAvailability;
import com.selriria.selriria.model.ParkingParkopediaAvailability;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeletePayment;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.payment.model.PaymentItem;
import com.selriria.selriria.payment.model.PaymentItemReservedTime;
import com.selriria.selriria.payment.model.PaymentItemWithIcon;
import com.selriria.selriria.preference.PreferenceItemDecoration;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.Origin;
import com.selriria.selriria.view.LatoFontsTextView;
import com.selriria.selriria.view.adapters.PaymentItemsAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The purchase ticket page (confirm order page) for a parking spot that can be bought.
 */
public class PaymentActivity extends SelririaActivity implements PaymentItemsAdapter.OnPaymentItemClickListener, PaymentProcessDialogFragment.DialogButtonsClickListener {

    /**
     * Intent extra key for the address string, read both in onCreate and again in getPaymentItems
     * for the address row.
     */
    public static final String BUNDLE_PARKING_ADDRESS = "parking_address";
    /**
     * Intent extra key for the flag that decides in initDisplayButtonPay whether the pay button,
     * price and stay duration are shown; it defaults to false when missing.
     */
    public static final String BUNDLE_PARKING_AVAILABLE_BUY = "BUNDLE_PARKING_AVAILABLE_BUY";

    /**
     * Fragment tag under which the payment progress dialog is added, so stopPaymentProccess and
     * dismissPaymentProcess can find the same instance again.
     */
    private static final String PAYMENT_PROCEED_DIALOG_TAG = "payment_dialog";

    /**
     * Pending order taken from the store manager singleton; refreshed in onResume and read by the
     * pay button, the item click handler and the price display.
     */
    private OrderConfirmation mOrderConfirmation;
    /**
     * Ticket returned by a successful confirmOrder; null until then, and passed to the ticket
     * confirmation screen in onButtonContinueClicked.
     */
    private TicketDetails mTicketDetails;
    private RecyclerView mPaymentList;
    private PaymentItemsAdapter mPaymentItemsAdapter;
    /**
     * Card used for paying: its uid is sent with confirmOrder, and its provider reference and uid
     * are sent when it is removed. While it is null, confirm does nothing.
     */
    private PaymentCard mPaymentCard;
    private Calendar mStartDate;
    private String mAddress;
    private Calendar mEndDate;

    private Button mButtonPay;
    private boolean isAvailableForBuy;
    private LatoFontsTextView labelPrice;
    private LatoFontsTextView labelTimeStay;

    /**
     * Formats durations with at most two decimals and no trailing zeros, so 5400 seconds shows as
     * 1.5 hours.
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Set to true in onCreate when getPaymentItems produced no rows, which happens only when there
     * is no order confirmation.
     */
    private boolean isFirstUsingCard = false;

    /**
     * Parking passed in the intent bundle; its origin selects the price source, and it is the
     * object serialized to a file after a successful order.
     */
    private ItineraryFinderParking mParking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);
        mPaymentList = (RecyclerView) findViewById(R.id.payment_list_items);
        mButtonPay = (Button) findViewById(R.id.payment_btn_pay);
        labelPrice = (LatoFontsTextView) findViewById(R.id.labelPrice);
        labelTimeStay = (LatoFontsTextView) findViewById(R.id.labelTimeStay);

        if (getIntent() != null) {
            mAddress = getIntent().getStringExtra(BUNDLE_PARKING_ADDRESS);
            // The parking sits inside a nested bundle stored under the same key that is used for
            // the parking inside it.
            Bundle extra = getIntent().getBundleExtra("parking_extra");

            if (extra != null) {
                mParking = (ItineraryFinderParking) extra.getSerializable("parking_extra");
            }
            isAvailableForBuy = getIntent().getBooleanExtra(BUNDLE_PARKING_AVAILABLE_BUY, false);
        }

        // The order must already be prepared by the store manager before this screen opens; a null
        // value leaves the list empty and makes the pay button show the network error.
        mOrderConfirmation = WhooshStoreManager.getInstance().getOrderConfirmation();

        // Items are built with false, so the card row comes from the customer's default card or
        // the payment accounts rather than from a picker result.
        mPaymentItemsAdapter = new PaymentItemsAdapter(this, getPaymentItems(mOrderConfirmation, false));
        mPaymentItemsAdapter.setOnPaymentItemClickListener(this);
        mPaymentList.setLayoutManager(new LinearLayoutManager(this));
        mPaymentList.addItemDecoration(new PreferenceItemDecoration(this, R.drawable.preference_divider));
        mPaymentList.setAdapter(mPaymentItemsAdapter);

        //custom actionBar
        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            // The shared sign-up action bar layout is reused with only its title shown; the later
            // and continue labels are hidden.
            LayoutInflater li = LayoutInflater.from(this);
            View customView = li.inflate(R.layout.signup_action_bar_layout, null);
            TextView txtLater = (TextView) customView.findViewById(R.id.txt_later);
            TextView txtTitle = (TextView) customView.findViewById(R.id.txtTitle);
            TextView txtContinue = (TextView) customView.findViewById(R.id.txt_continue);
            txtTitle.setText(R.string.payment_title);
            txtLater.setVisibility(View.GONE);
            txtContinue.setVisibility(View.GONE);
            getActionBar().setCustomView(customView);
            getActionBar().show();
        }

        // getPaymentItems may already have enabled the pay button while the adapter was built;
        // this call adds visibility, labels and the click listener.
        initDisplayButtonPay();
        if (mPaymentItemsAdapter.getItemCount() < 1) {
            isFirstUsingCard = true;
        }
    }

    /**
     * Shows the pay button, the price and the stay duration when the parking can be bought,
     * and sets up the pay button click handling.
     */
    private void initDisplayButtonPay() {
        // When not buyable, the button keeps its layout visibility and no price or duration is
        // shown, but the click listener below is still attached.
        if (isAvailableForBuy) {
            mButtonPay.setVisibility(View.VISIBLE);
            // mParking must be non-null whenever the buy flag is set, since its origin is read
            // here without a check.
            if (mParking.getParking().getOrigin() == Parking.Origin.Neopark) {
                ParkingAvailability parkingAvailability = (ParkingAvailability) mParking.getParking().getParkingAvailability();
                if (parkingAvailability != null && parkingAvailability.getPrice() != 0) {
                    // The price is printed with two decimals, locale commas are turned into
                    // points, and a whole amount loses its .00. For example 12.5 prints 12.50 and
                    // 12 prints 12, followed by the euro string.
                    DecimalFormat formater = new DecimalFormat("0.00");
                    String value = formater.format(parkingAvailability.getPrice()).replace(",", ".");
                    labelPrice.setText(value.replace(".00", "") + getResources().getString(R.string.euro_text));

                    //get time stay
                    Date start = mOrderConfirmation.getEndDate();
                    Date end = mOrderConfirmation.getStartDate();
                    // Despite the local names, this is end date minus start date in milliseconds.
                    // Dividing by 1000 hands seconds to displayTimeDuration, so a two-hour order
                    // gives 7200.
                    long duration = start.getTime() - end.getTime();
                    displayTimeDuration(duration / 1000);
                }
            } else if (mParking.getParking().getOrigin() == Parking.Origin.Parkoedia) {
                // For this origin the first price item is used and only shown when its amount is
                // positive; missing, empty or zero prices leave both labels untouched.
                ParkingParkopediaAvailability parkingAvailability = (ParkingParkopediaAvailability) mParking.getParking().getParkingAvailability();

                if (parkingAvailability != null && parkingAvailability.getmCprices() != null &&
                        !parkingAvailability.getmCprices().getItems().isEmpty()) {
                    if (parkingAvailability.getmCprices().getItems().get(0).getAmount() > 0) {
                        DecimalFormat formater = new DecimalFormat("0.00");
                        String value = formater.format(parkingAvailability.getmCprices().getItems().get(0).getAmount()).replace(",", ".");
                        labelPrice.setText(value.replace(".00", "") + getResources().getString(R.string.euro_text));

                        //get time stay
                        Date start = mOrderConfirmation.getEndDate();
                        Date end = mOrderConfirmation.getStartDate();
                        long duration = start.getTime() - end.getTime();
                        displayTimeDuration(duration / 1000);
                    }
                }
            } else {
                // Any other origin is cast to the third availability type; its price is prefixed
                // with the dollar string instead of suffixed with the euro string.
                ParkingPandaAvailability parkingPandaAvailability = (ParkingPandaAvailability) mParking.getParking()
                        .getParkingAvailability();
                if (parkingPandaAvailability != null && parkingPandaAvailability.getFullPrice() != 0) {
                    DecimalFormat formater = new DecimalFormat("0.00");
                    String value = formater.format(parkingPandaAvailability.getFullPrice()).replace(",", ".");
                    labelPrice
                            .setText(getResources().getString(R.string.dollar_text) + value.replace(".00", ""));

                    //get time stay
                    Date start = mOrderConfirmation.getEndDate();
                    Date end = mOrderConfirmation.getStartDate();
                    long duration = start.getTime() - end.getTime();
                    displayTimeDuration(duration / 1000);
                }
            }
        }

        mButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An order with no payment methods, or no order at all, is reported as a
                // connectivity problem and nothing is sent.
                if (mOrderConfirmation != null && mOrderConfirmation.getPaymentMethodList() != null && mOrderConfirmation.getPaymentMethodList().size() != 0) {
                    // A single method with status missing_token and no card chosen yet means there
                    // is no usable card, so card registration opens with request 10002 instead of
                    // paying.
                    if (mOrderConfirmation.getPaymentMethodList().size() == 1 && mOrderConfirmation.getPaymentMethodList().get(0).getStatus().equals
                            ("missing_token") && mPaymentCard == null) {
                        SelririaApplication.getContext().sendGAEvent("bouton", "Payment_Add_Card");
                        Intent intent = new Intent(PaymentActivity.this, CreditCardRegistrationActivity.class);
                        intent.putExtra("origin", Origin.TICKET);
                        startActivityForResult(intent, 10002);
                    } else {
                        // Connectivity is checked before confirm, and confirm itself does nothing
                        // when mPaymentCard is still null.
                        if (NetworkUtils.isNetworkConnected(PaymentActivity.this)) {
                            confirm();
                        } else {
                            showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
                        }
                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
                }
            }
        });
    }


    /**
     * Takes seconds and shows the largest unit that fits at least once: 86400 and up as days, 3600
     * as hours, 60 as minutes, otherwise raw seconds without the stay label. For example 5400
     * gives 1.5 hours and 90000 gives 1.04 days.
     */
    private void displayTimeDuration(long duration) {
        if (duration >= 86400) {
            labelTimeStay.setText(getResources().getString(R.string.label_stay_for) + " " + df.format(duration / 86400.0) + " " + getResources().getString(R.string.day));

        } else if (duration >= 3600) {
            labelTimeStay.setText(getResources().getString(R.string.label_stay_for) + " " + df.format(duration / 3600.0) + " " + getResources().getString(R.string.hour));

        } else if (duration >= 60) {
            labelTimeStay.setText(getResources().getString(R.string.label_stay_for) + " " + df.format(duration / 60.0) + " " + getResources().getString(R.string.minute));

        } else {
            labelTimeStay.setText(df.format(duration) + " s");
        }
    }

    /**
     * @param orderConfirmation the order confirmation.
     * @param isFromTicketListActivityResult whether the items are rebuilt after a card was chosen or added.
     * @return the payment items.
     */
    private ArrayList<PaymentItem> getPaymentItems(OrderConfirmation orderConfirmation, boolean isFromTicketListActivityResult) {
        // Rows are built in display order: reserved time when both dates exist, address (type 1),
        // plate (type 5), then an account-type row (type 3). When a card is known, a card row
        // (type 4) follows, and onPaymentItemClicked reacts to it. The card comes from a picker
        // result, the default card, or the payment accounts.
        int hintColor = ContextCompat.getColor(this, R.color.search_result_text_color);
        int payItem = ContextCompat.getColor(this, R.color.cancel_ticket_color);
        ArrayList<PaymentItem> paymentItems = new ArrayList<PaymentItem>();
        if (null != orderConfirmation) {
            // Both calendars use the guidance screen's time zone, while the row also gets the
            // order's own zone for display.
            Calendar start = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            start.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            Calendar end = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            end.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            if (null != orderConfirmation.getStartDate() && null != orderConfirmation.getEndDate()) {
                start.setTime(orderConfirmation.getStartDate());
                end.setTime(orderConfirmation.getEndDate());
                paymentItems.add(new PaymentItemReservedTime(start, end, TimeZone.getTimeZone(orderConfirmation.getTimeZone())));
            }
            Intent intent = getIntent();
            if (intent != null) {
                // The address is read from the intent again, so it matches mAddress; a missing
                // extra gives a null text.
                String addressParking = getIntent().getStringExtra(BUNDLE_PARKING_ADDRESS);
                paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_payment_address, addressParking, 1, true, hintColor));
            }
            // The order must carry a car, since its plate is read without a null check.
            paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_car_number, orderConfirmation.getCar().getPlate(), 5, true, hintColor));
            // After a picker or registration result the returned card is used as is. Only when it
            // came back null is the customer's default card for the first method's system and type
            // taken; if both are null, no account or card row is added and the pay button is left
            // as it was.
            if (isFromTicketListActivityResult) {
                if (mPaymentCard == null) {
                    mPaymentCard = WhooshStoreManager.getInstance().getCurrentCustomer().getDefaultCardForSystem(orderConfirmation.getPaymentMethodList().get(0).getPaymentSystem(), orderConfirmation.getPaymentMethodList().get(0).getType());
                }
                if (mPaymentCard != null) {
                    String batchingTypeToDisplay = getResources().getString(R.string.str_personal_account_payment_screen);
                    // The account row says professional only when the card type prints as
                    // business; every other type is shown as personal.
                    if (mPaymentCard.getType().toString().equals("business"))
                        batchingTypeToDisplay = getResources().getString(R.string.str_professional_account_payment_screen);
                    paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_profile, batchingTypeToDisplay, 3, true,
                            hintColor));

                    // Masked digits written as X are shown as bullet characters, and a card
                    // without a display number shows the none string.
                    paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_card, mPaymentCard.getDisplayCardNumber() != null ? mPaymentCard.getDisplayCardNumber().replace("X", "\u2022") : getResources().getString(R.string
                            .none), 4, true, hintColor));
                    // The pay button is enabled only on paths where a card row is added.
                    enablePayButton();
                }
            } else if (orderConfirmation.getPaymentMethodList().isEmpty() || (orderConfirmation.getPaymentMethodList().size() == 1 && orderConfirmation.getPaymentMethodList().get(0).getStatus().equals("missing_token"))) {
                paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_profile, getResources().getString(R.string.str_personal_account_payment_screen),
                        3, true,
                        hintColor));

            } else {
                // Otherwise the customer's default card for the first method's system and type is
                // preferred, and it replaces any earlier mPaymentCard.
                mPaymentCard = WhooshStoreManager.getInstance().getCurrentCustomer().getDefaultCardForSystem(orderConfirmation.getPaymentMethodList().get(0).getPaymentSystem(), orderConfirmation.getPaymentMethodList().get(0).getType());
                if (mPaymentCard != null) {
                    String batchingTypeToDisplay = getResources().getString(R.string.str_personal_account_payment_screen);
                    if (mPaymentCard.getType().toString().equals("business"))
                        batchingTypeToDisplay = getResources().getString(R.string.str_professional_account_payment_screen);

                    paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_profile, batchingTypeToDisplay, 3, true, hintColor));
                    paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_card, mPaymentCard
                            .getDisplayCardNumber() != null ? mPaymentCard.getDisplayCardNumber().replace("X", "\u2022") : getResources().
                            getString(R.string.none), 4, true, hintColor));

                    enablePayButton();
                } else if (orderConfirmation.getPaymentMethodList().size() == 1) {
                    paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_profile, getResources().getString(R.string.str_personal_account_payment_screen),
                            3, true,
                            hintColor));

                } else {
                    // With several methods and no default card, the first card found across all
                    // the customer's payment accounts is chosen; map iteration order decides which
                    // card that is.
                    ArrayList<PaymentCard> getListPayment = getListPaymentCardFromOrderConfirmation();

                    if (getListPayment != null && !getListPayment.isEmpty()) {
                        mPaymentCard = getListPayment.get(0);
                        String batchingTypeToDisplay = getResources().getString(R.string.str_personal_account_payment_screen);
                        if (mPaymentCard.getType().toString().equals("business"))
                            batchingTypeToDisplay = getResources().getString(R.string.str_professional_account_payment_screen);

                        paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_profile, batchingTypeToDisplay, 3, true, hintColor));
                        paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_card, mPaymentCard
                                .getDisplayCardNumber() != null ? mPaymentCard.getDisplayCardNumber().replace("X", "\u2022") : getResources().
                                getString(R.string.none), 4, true, hintColor));

                        enablePayButton();
                    } else {
                        paymentItems.add(new PaymentItemWithIcon(R.drawable.ic_profile, getResources().getString(R.string.str_personal_account_payment_screen),
                                3, true,
                                hintColor));
                    }
                }
            }
        }
        return paymentItems;
    }

    @Override
    public void onPaymentItemClicked(PaymentItem paymentItem) {
        // Only the card row (type 4) reacts, and only while an order is loaded.
        if (paymentItem.getType() == 4 && mOrderConfirmation != null) {
            // A single untokened method opens card registration (result 10002), any other
            // non-empty list opens the card picker (result 10001), and an empty list does nothing.
            if (mOrderConfirmation.getPaymentMethodList().size() == 1 && mOrderConfirmation.getPaymentMethodList().get(0).getStatus().equals("missing_token")) {
                SelririaApplication.getContext().sendGAEvent("bouton", "Payment_Add_Card");
                Intent intent = new Intent(this, CreditCardRegistrationActivity.class);
                intent.putExtra("origin", Origin.TICKET);
                startActivityForResult(intent, 10002);
            } else if (mOrderConfirmation.getPaymentMethodList().size() != 0) {
                SelririaApplication.getContext().sendGAEvent("bouton", "Payment_Show_Cards");
                Intent intent = new Intent(this, ChooseCreditCardActivity.class);
                startActivityForResult(intent, 10001);
            }
        }
    }

    /**
     * Sends the purchase analytics event. Then, only with a chosen card, it shows the progress
     * dialog and asks the store manager to confirm the order with the card uid.
     */
    private void confirm() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Payment_Purchase");
        if (mPaymentCard != null) {
            showPaymentProcees();
            WhooshStoreManager.getInstance().confirmOrder(mPaymentCard.getUid(), new ConfirmOrderListener() {
                @Override
                public void onAuthenticationError() {
                    dismissPaymentProcess();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void orderConfirmedSuccessful(TicketDetails ticketDetaisl) {
                    // The dialog stays open on success and only its progress is stopped; every
                    // failure callback dismisses it and shows an error.
                    stopPaymentProccess();
                    mTicketDetails = ticketDetaisl;
                    // The parking is stored only when one was passed in, in a file named from the
                    // order id.
                    if (mParking != null) {
                        onSaveNavigationTicket(mTicketDetails.getOrderId(), String.valueOf(DateUtils.getEndDateValueForTicket(mTicketDetails.getEndTimeAsString())));
                    }
                }

                @Override
                public void onNetworkError() {
                    dismissPaymentProcess();
                    showErrorDialog(getString(R.string.network_connectivity_issue));
                    SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                }

                @Override
                public void onUnexpectedError() {
                    dismissPaymentProcess();
                    showErrorDialog(getString(R.string.unexpected_response_from_server_expired_card));
                }
            });
        }
    }

    /**
     * Serializes mParking with Java object serialization into the app's private files directory as
     * orderId.txt, replacing any file of that name. IO errors are printed and swallowed, so the
     * purchase flow continues even if saving fails; the finally block closes the file stream when
     * creating the object stream or writing failed.
     */
    private void onSaveNavigationTicket(String orderId, String endTime) {
        FileOutputStream f = null;
        try {
            f = new FileOutputStream(new File(getFilesDir(), orderId + ".txt"));
            ObjectOutputStream o = new ObjectOutputStream(f);
            // Write objects to file
            o.writeObject(mParking);

            o.close();
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-reads the order each time the screen comes back to the front, since the store
            // manager singleton holds it.
            mOrderConfirmation = WhooshStoreManager.getInstance().getOrderConfirmation();
            // The list is rebuilt here only while no card is chosen. An empty method list makes
            // get(0) throw; the surrounding catch then keeps onResume from failing and leaves the
            // list as it was.
            if (mPaymentCard == null && mOrderConfirmation != null) {
                mPaymentCard = WhooshStoreManager.getInstance().getCurrentCustomer()
                        .getDefaultCardForSystem(mOrderConfirmation.getPaymentMethodList().get(0).getPaymentSystem(),
                                mOrderConfirmation.getPaymentMethodList().get(0).getType());
                mPaymentItemsAdapter.setPaymentItems(getPaymentItems(WhooshStoreManager.getInstance().getOrderConfirmation(), false));
                mPaymentItemsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    *used to set the selected Creditcard object
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Card picker result: the chosen card, or null when no data came back, replaces
        // mPaymentCard. The list is rebuilt with true so that card is kept, with the default card
        // as fallback.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (data != null) {
                mPaymentCard = (PaymentCard) data.getSerializableExtra("credit_card");
            } else {
                mPaymentCard = null;
            }
            mPaymentItemsAdapter.setPaymentItems(getPaymentItems(WhooshStoreManager.getInstance().getOrderConfirmation(), true));
            mPaymentItemsAdapter.notifyDataSetChanged();
        }
        // Card registration result: the new card is taken the same way and the list is rebuilt.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            if (data != null) {
                mPaymentCard = (PaymentCard) data.getSerializableExtra("created_card");
            } else {
                mPaymentCard = null;
            }
            mPaymentItemsAdapter.setPaymentItems(getPaymentItems(WhooshStoreManager.getInstance().getOrderConfirmation(), true));
            mPaymentItemsAdapter.notifyDataSetChanged();
        }
        // An OK result for request 2008 logs the user in again from cached data through the
        // guidance screen; any failure is only printed.
        if (requestCode == 2008 && resultCode == RESULT_OK) {
            try {
                GuidanceActivity.onCachedUserLogin(this, WhooshStoreManager.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void disablePayButton() {
        mButtonPay.setBackgroundResource(R.color.color_btn_registr_continue_disabled);
        mButtonPay.setClickable(false);
    }

    /**
     * Gives the pay button its purchase background and makes it clickable; getPaymentItems calls
     * it whenever it adds a card row.
     */
    private void enablePayButton() {
        mButtonPay.setBackgroundResource(R.color.color_purchase_parking_ticket);
        mButtonPay.setClickable(true);
    }

    /**
     * Adds the progress dialog under the shared tag with this activity as its button listener,
     * which is how onButtonContinueClicked and onRemoveCard get called.
     */
    private void showPaymentProcees() {
        PaymentProcessDialogFragment dialog = new PaymentProcessDialogFragment();
        dialog.setDialogButtonsClickListener(PaymentActivity.this);
        dialog.show(getFragmentManager(), PAYMENT_PROCEED_DIALOG_TAG);
    }

    /**
     * Looks the dialog up by tag and stops its progress without closing it; if no dialog is found,
     * nothing happens.
     */
    private void stopPaymentProccess() {
        PaymentProcessDialogFragment frg = (PaymentProcessDialogFragment) getFragmentManager().findFragmentByTag(
                PAYMENT_PROCEED_DIALOG_TAG);
        if (frg != null) {
            frg.stopProgress(false);
        }
    }

    private void dismissPaymentProcess() {
        PaymentProcessDialogFragment frg = (PaymentProcessDialogFragment) getFragmentManager().findFragmentByTag(PAYMENT_PROCEED_DIALOG_TAG);
        if (frg != null) {
            frg.dismiss();
        }
    }

    /**
     * Builds a delete request from an empty template filled with the current customer's email and
     * id and the card's provider reference and uid, then sends it behind a progress dialog. On
     * success the customer is logged in again with the same email and platform. A successful login
     * continues to the ticket confirmation screen, as the dialog's continue does. Network and
     * unexpected errors only close the progress dialog.
     */
    private void removeCard() {
        if (mPaymentCard != null) {
            //prepare
            DeletePayment deletePayment = InitUtils.initEmptyDeletePayment(this);
            deletePayment.updateAuthorName(WhooshStoreManager.getInstance().getCurrentCustomer().getEmail());
            deletePayment.updateCustomerId(WhooshStoreManager.getInstance().getCurrentCustomer().getId());
            deletePayment.updatePaymentSystem(mPaymentCard.getProviderRef());
            deletePayment.updateUid(mPaymentCard.getUid());
            displayProgressDialog();
            WhooshStoreManager.getInstance().deletePayment(deletePayment.getDocument(), new DeletePaymentListener() {
                @Override
                public void onAuthenticationError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void deletePaymentSuccessful() {
                    String username = null;
                    if (WhooshStoreManager.getInstance() != null && WhooshStoreManager.getInstance()
                            .getCurrentCustomer() != null) {
                        username = WhooshStoreManager.getInstance().getCurrentCustomer().getEmail();
                    }
                    WhooshStoreManager.getInstance().login(username,
                            WhooshStoreManager.getInstance().getCurrentCustomer().getPlatform(), new CustomerLoginListener() {
                                @Override
                                public void onAuthenticationError() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.error_authentication_error));
                                }

                                @Override
                                public void onCustomerLoginIsSuccess(Customer customer) {
                                    dismissProgressDialog();
                                    // Moves on with mTicketDetails, the ticket from the already
                                    // confirmed order.
                                    PaymentActivity.this.onButtonContinueClicked();
                                }

                                @Override
                                public void onCustomerLoginError(String error) {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.error_wrong_account_info));
                                }

                                @Override
                                public void onNetworkError() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onUnexpectedError() {
                                    dismissProgressDialog();
                                }
                            });
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                }

                @Override
                public void onUnexpectedError() {
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onButtonContinueClicked() {
        // Opens the ticket confirmation screen with the ticket from confirmOrder and the address
        // from the intent, then finishes so back does not return to this page.
        Intent ticketConfirmation = new Intent(PaymentActivity.this, TicketConfirmationActivity.class);
        ticketConfirmation.putExtra("ticket_details", mTicketDetails);
        ticketConfirmation.putExtra("address", mAddress);
        startActivity(ticketConfirmation);
        finish();
    }

    @Override
    public void onRemoveCard() {
        removeCard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Flattens the customer's two-level payment accounts map into one list of cards in map
     * iteration order. The result is an empty list, never null, when the customer has no accounts.
     */
    private ArrayList<PaymentCard> getListPaymentCardFromOrderConfirmation() {
        ArrayList<PaymentCard> orderConfirmations = new ArrayList<>();
        if (WhooshStoreManager.getInstance().getCurrentCustomer().getPaymentAccounts() != null && WhooshStoreManager.getInstance().getCurrentCustomer().getPaymentAccounts().size() != 0) {
            for (Map.Entry<String, Map<String, List<PaymentCard>>> entry : WhooshStoreManager.getInstance().getCurrentCustomer().getPaymentAccounts().entrySet()) {
                for (Map.Entry<String, List<PaymentCard>> entry2 : entry.getValue().entrySet()) {
                    orderConfirmations.addAll(entry2.getValue());

                }
            }
        }
        return orderConfirmations;
    }
}
