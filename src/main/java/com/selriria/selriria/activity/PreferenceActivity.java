/*
 * Builds the account settings screen as one RecyclerView list of profile fields, car plates, and
 * personal and business payment cards for the current customer held by WhooshStoreManager.
 * getPreferenceItems flattens the customer into an ordered list of header and row items, and
 * onResume hands that list to PreferencesListAdapter. The adapter calls back into the click
 * handlers here. Most of them open an editing activity; car removal instead changes the customer
 * in place and sends it with updateCustomer. The list is rebuilt on every onResume, so edits made
 * in the launched activities appear when the user returns.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerUpdateListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.preference.PreferenceAddCar;
import com.selriria.selriria.preference.PreferenceCarNumber;
import com.selriria.selriria.preference.PreferenceCreditCard;
import com.selriria.selriria.preference.PreferenceDefaultItem;
import com.selriria.selriria.preference.PreferenceHeader;
import com.selriria.selriria.preference.PreferenceItem;
import com.selriria.selriria.preference.PreferenceItemDecoration;
import com.selriria.selriria.utils.Origin;
import com.selriria.selriria.view.adapters.PreferencesListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferenceActivity extends SelririaActivity
        implements PreferencesListAdapter.OnPreferenceClickListener {
    /**
     * Set in onCreate; onResume relies on it already existing when it attaches the adapter.
     */
    private RecyclerView mPreferencesList;
    /**
     * Read once in onCreate; the other methods read the current customer from WhooshStoreManager
     * each time instead of using this field.
     */
    private Customer mCustomer;
    /**
     * Created on the first onResume and reused afterwards, so later resumes only replace its
     * items.
     */
    private PreferencesListAdapter mPreferencesListAdapter;
    /**
     * Overwritten by getPreferenceItems with the key of the last inner payment-account entry it
     * visits.
     */
    private String mPaymentSystem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_layout);
        mPreferencesList = (RecyclerView) findViewById(R.id.preferences_list);

        // Vertical, non-reversed layout, so rows appear top to bottom in the order
        // getPreferenceItems adds them.
        mPreferencesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mCustomer = WhooshStoreManager.getInstance().getCurrentCustomer();
        // Draws the divider drawable between rows.
        mPreferencesList.addItemDecoration(
                new PreferenceItemDecoration(this, R.drawable.preference_divider));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the adapter and registers this activity as the receiver of its
        // row clicks.
        if (mPreferencesListAdapter == null) {
            mPreferencesListAdapter = new PreferencesListAdapter(this,
                    getPreferenceItems(WhooshStoreManager.getInstance().getCurrentCustomer()));
            mPreferencesListAdapter.setOnPreferenceClickListener(this);
            mPreferencesList.setAdapter(mPreferencesListAdapter);
        } else {
            // Later resumes, such as returning from an edit screen, rebuild the items from the
            // current customer and redraw the whole list, so changes made elsewhere show up.
            mPreferencesListAdapter.setAccountInfoItems(getPreferenceItems(WhooshStoreManager.getInstance().getCurrentCustomer()));
            mPreferencesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a customer into the ordered rows of the screen. First come the account header and five
     * fields, then the car header with one row per plate and a trailing add row. Last comes the
     * card header, followed by a personal and a business section that each list their cards and
     * end in an add row. A null customer yields an empty list.
     */
    private ArrayList<PreferenceItem> getPreferenceItems(Customer customer) {


        ArrayList<PreferenceItem> preferenceItems = new ArrayList<>();
        if (customer != null) {
            // Joins gender, first name and last name, skipping null or empty parts and leaving a
            // trailing space; for example gender "Mr", a null first name and last name "Doe" give
            // "Mr Doe ".
            StringBuilder fullNameBuilder = new StringBuilder();
            if (customer.getGender() != null && !customer.getGender().isEmpty()) {
                fullNameBuilder.append(customer.getGender()).append(" ");
            }
            if (customer.getFirstName() != null && !customer.getFirstName().isEmpty()) {
                fullNameBuilder.append(customer.getFirstName()).append(" ");
            }
            if (customer.getLastName() != null && !customer.getLastName().isEmpty()) {
                fullNameBuilder.append(customer.getLastName()).append(" ");
            }
            String fullName = fullNameBuilder.toString();

            preferenceItems.add(new PreferenceHeader(getString(R.string.my_account_info_text)));
            preferenceItems.add(new PreferenceDefaultItem(
                    getString(R.string.pref_name_text), fullName, R.drawable.ic_profile));
            preferenceItems.add(new PreferenceDefaultItem(
                    getString(R.string.pref_email_text), customer.getEmail(), R.drawable.ic_email));
            // The real password is never shown; the row always displays six masking characters.
            preferenceItems.add(new PreferenceDefaultItem(
                    getString(R.string.pref_password_text), "******", R.drawable.ic_password));
            preferenceItems.add(new PreferenceDefaultItem(
                    getString(R.string.pref_telephone_text), customer.getFormattedPhone(), R.drawable.ic_phone));
            preferenceItems.add(new PreferenceDefaultItem(
                    getString(R.string.pref_country_text), customer.getFavoriteCountryCode(), R.drawable.ic_country));

            // Check car number
            preferenceItems.add(new PreferenceHeader(getString(R.string.pref_car_list_header)));
            // With no cars, only the add row follows the header. Otherwise there is one row per
            // plate and then the add row.
            if (customer.getCarList().size() == 0) {
                preferenceItems.add(new PreferenceAddCar(
                        getString(R.string.pref_add_car_plate), R.drawable.ic_plus));
            } else {
                for (int i = 0; i < customer.getCarList().size(); i++) {
                    // The index i stored in each row comes back as carItemIndex in
                    // onEditCarClicked and as carIndex in onRemoveCar, so it must match the
                    // position in getCarList.
                    preferenceItems.add(new PreferenceCarNumber(
                            customer.getCarList().get(i).getPlate(), R.drawable.ic_car_number, i));
                }
                preferenceItems.add(new PreferenceAddCar(
                        getString(R.string.pref_add_car_plate), R.drawable.ic_plus));
            }

            // Check for Credit Card
            ArrayList<PaymentCard> paymentCards = new ArrayList<>();
            // Payment accounts are a map of maps ending in card lists. Each pass overwrites
            // mPaymentSystem and paymentCards, so only the card list of the last inner entry
            // visited is shown; with no accounts the list stays empty.
            if (customer.getPaymentAccounts() != null && customer.getPaymentAccounts().size() != 0) {
                for (Map.Entry<String, Map<String, List<PaymentCard>>> paymentAccount : customer.getPaymentAccounts().entrySet()) {
                    for (Map.Entry<String, List<PaymentCard>> cardsEntry : paymentAccount.getValue().entrySet()) {
                        mPaymentSystem = cardsEntry.getKey();
                        paymentCards = (ArrayList<PaymentCard>) cardsEntry.getValue();
                    }
                }
            }
            preferenceItems.add(new PreferenceHeader(getString(R.string.pref_card_text)));
            // An empty card list still produces both section headers with their add rows; only a
            // null list taken from the map skips everything after the card header.
            if (paymentCards != null) {
                ArrayList<PaymentCard> persoCards = new ArrayList<>();
                ArrayList<PaymentCard> busiCards = new ArrayList<>();
                for (PaymentCard pc : paymentCards) {
                    // Cards of type exactly "personal" go to the personal section; every other
                    // type value goes to the business section.
                    if (pc.getType().equals("personal")) {
                        persoCards.add(pc);
                    } else {
                        busiCards.add(pc);
                    }
                }
                // personal card
                if (persoCards.size() != 0) {
                    preferenceItems.add(new PreferenceHeader(getString(R.string.payment_perso_info_text)));
                    for (PaymentCard pc : persoCards) {
                        // The shown name becomes the upper-cased card type. The number is
                        // rewritten for display: each X becomes a bullet, then the card type text
                        // is removed. For example, type "abc" with display number "abcXXXX1234"
                        // shows as "••••1234".
                        pc.setCardName(pc.getCardType().toUpperCase());
                        pc.setCardNumber(pc.getDisplayCardNumber().replace("X", "•").replace(pc.getCardType(), ""));
                        preferenceItems.add(new PreferenceCreditCard(
                                getString(R.string.pref_card_text), pc, R.drawable.ic_card));
                    }
                    // item to add a new card
                    PaymentCard addMorePaymentCard = new PaymentCard();
                    addMorePaymentCard.setCardName(getString(R.string.pref_add_credit_card));
                    addMorePaymentCard.setCardType("personal");
                    addMorePaymentCard.setCardNumber("");
                    persoCards.add(addMorePaymentCard);

                    preferenceItems.add(new PreferenceCreditCard(
                            getString(R.string.pref_add_credit_card), addMorePaymentCard, R.drawable.ic_plus));
                } else {
                    // Without personal cards, the section still gets its header and a lone add
                    // row, so a first card can be added.
                    preferenceItems.add(new PreferenceHeader(getString(R.string.payment_perso_info_text)));
                    // item to add a new card
                    PaymentCard addMorePaymentCard = new PaymentCard();
                    addMorePaymentCard.setCardName(getString(R.string.pref_add_credit_card));
                    addMorePaymentCard.setCardType("personal");
                    addMorePaymentCard.setCardNumber("");
                    persoCards.add(addMorePaymentCard);

                    preferenceItems.add(new PreferenceCreditCard(
                            getString(R.string.pref_add_credit_card), addMorePaymentCard, R.drawable.ic_plus));
                }
                // business card
                if (busiCards.size() != 0) {
                    preferenceItems.add(new PreferenceHeader(getString(R.string.payment_pro_info_text)));
                    for (PaymentCard pc : busiCards) {
                        // Same display rewrite of name and number as for personal cards.
                        pc.setCardName(pc.getCardType().toUpperCase());
                        pc.setCardNumber(pc.getDisplayCardNumber().replace("X", "•").replace(pc.getCardType(), ""));
                        preferenceItems.add(new PreferenceCreditCard(
                                getString(R.string.pref_card_text), pc, R.drawable.ic_card));
                    }
                    // item to add a new card
                    PaymentCard addMorePaymentCard = new PaymentCard();
                    addMorePaymentCard.setCardName(getString(R.string.pref_add_credit_card));
                    // The type "business" on this placeholder tells the registration screen which
                    // kind of card to add.
                    addMorePaymentCard.setCardType("business");
                    addMorePaymentCard.setCardNumber("");
                    busiCards.add(addMorePaymentCard);
                    preferenceItems.add(new PreferenceCreditCard(
                            getString(R.string.pref_add_credit_card), addMorePaymentCard, R.drawable.ic_plus));
                } else {
                    // As with personal cards, an empty business section still shows its header and
                    // its add row.
                    preferenceItems.add(new PreferenceHeader(getString(R.string.payment_pro_info_text)));
                    // item to add a new card
                    PaymentCard addMorePaymentCard = new PaymentCard();
                    addMorePaymentCard.setCardName(getString(R.string.pref_add_credit_card));
                    addMorePaymentCard.setCardType("business");
                    addMorePaymentCard.setCardNumber("");
                    busiCards.add(addMorePaymentCard);
                    preferenceItems.add(new PreferenceCreditCard(
                            getString(R.string.pref_add_credit_card), addMorePaymentCard, R.drawable.ic_plus));
                }
            }
        }
        return preferenceItems;
    }

    /**
     * Dispatches on the row's icon resource, which is what tells the account rows apart. Rows
     * without a matching icon, such as the country row, do nothing when clicked. Each branch opens
     * its edit screen for a result with its own request code; the email branch sends no analytics
     * event.
     */
    @Override
    public void onDefaulItemClicked(PreferenceDefaultItem defaultItem) {
        if (defaultItem.getIconResource() == R.drawable.ic_profile) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Account_Edit_Name");
            Intent intent = new Intent(this, EditNameActivity.class);
            startActivityForResult(intent, 2010);
        }
        if (defaultItem.getIconResource() == R.drawable.ic_email) {
            Intent intent = new Intent(this, EditEmailActivity.class);
            startActivityForResult(intent, 5010);
        }
        if (defaultItem.getIconResource() == R.drawable.ic_password) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Account_Edit_Password");
            Intent intent = new Intent(this, EditPasswordActivity.class);
            startActivityForResult(intent, 3010);
        }
        if (defaultItem.getIconResource() == R.drawable.ic_phone) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Account_Edit_Phone_Number");
            Intent intent = new Intent(this, EditPhoneActivity.class);
            // The phone editor is given the current formatted number, read from the store at click
            // time.
            intent.putExtra(EditPhoneActivity.BUNDLE_PHONE_NUMBER, WhooshStoreManager.getInstance().getCurrentCustomer().getFormattedPhone());
            startActivityForResult(intent, 1010);
        }
    }

    /**
     * Opens the plate editor for the car at the given list index, passed under "edit_car_index";
     * onNewCarClicked opens the same screen without that extra.
     */
    @Override
    public void onEditCarClicked(int carItemIndex) {
        SelririaApplication.getContext().sendGAEvent("bouton", "Account_Edit_Car");
        Intent intent = new Intent(this, AddCarPlateActivity.class);
        intent.putExtra("edit_car_index", carItemIndex);
        startActivityForResult(intent, 3010);
    }

    /**
     * Removes a car only while the customer has more than one. Afterwards the default flag is
     * cleared on every remaining car and set on the first one, so exactly one car stays default.
     * The whole customer is then sent with updateCustomer. Any exception is caught and printed.
     */
    @Override
    public void onRemoveCar(int carIndex) {
        Log.v("TEST", "onRemoveCar: " + carIndex);
        try {
            if (WhooshStoreManager.getInstance().getCurrentCustomer() != null
                    && WhooshStoreManager.getInstance().getCurrentCustomer().getCarList() != null
                    && !WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().isEmpty()) {

                // remove car from list then update default
                if (WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size() > 1) {
                    displayProgressDialog();

                    // An index outside the list skips the removal and the list refresh, but the
                    // defaults are still reset and the update still sent.
                    if (carIndex < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size()) {
                        WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().remove(carIndex);

                        WhooshStoreManager.getInstance().getCurrentCustomer().deleteCarsAt(carIndex);
                        // The list is rebuilt at once from the locally changed customer, before
                        // the server answers.
                        mPreferencesListAdapter.setAccountInfoItems(getPreferenceItems(WhooshStoreManager.getInstance().getCurrentCustomer()));
                        mPreferencesListAdapter.notifyDataSetChanged();
                    }

                    // clear default on all cars
                    for (int i = 0; i < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size(); i++) {
                        WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(i).setIsDefault(false, null);
                        WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(i).updateDefault(false);
                    }
                    // set first car as default main Car
                    WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(0).setIsDefault(true, null);
                    WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(0).updateDefault(true);

                    displayProgressDialog();

                    // Every listener callback dismisses the progress dialog; each outcome other
                    // than customerUpdated also shows its matching error message.
                    WhooshStoreManager.getInstance().updateCustomer(

                            WhooshStoreManager.getInstance().getCurrentCustomer(),
                            new CustomerUpdateListener() {
                                @Override
                                public void onAuthenticationError() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.error_authentication_error));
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

                                @Override
                                public void customerUpdated() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void updateEmailExisted() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.update_customer_error_email_existed));
                                }

                                @Override
                                public void updatePhoneExisted() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.update_customer_error_phone_existed));
                                }

                                @Override
                                public void updateCarPlateErrorInput() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.update_customer_error_car_number_invalid_input));
                                }


                                @Override
                                public void updateCarPlateExistedCountry() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.update_customer_error_car_number_invalid_country));
                                }

                                @Override
                                public void updateMainCarPlateOnly1() {
                                    dismissProgressDialog();
                                    showErrorDialog(getString(R.string.check_valid_main_car_defaul));
                                }

                            }
                    );
                } else {
                    // A customer with a single car cannot remove it, and sees the main-car error
                    // message instead.
                    showErrorDialog(getString(R.string.check_valid_main_car_defaul));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewCarClicked() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Account_Add_Car");
        Intent intent = new Intent(this, AddCarPlateActivity.class);
        startActivityForResult(intent, 3010);
    }

    @Override
    public void onCreditCardClicked(PreferenceCreditCard preferenceCreditCard) {
        //Check For addNew Credit card
        if (preferenceCreditCard.getMainText().equals(getString(R.string.pref_add_credit_card))) {
           /*
            * Check Customer Country for CreditCard Payment service
            */
            Customer myCustomer = WhooshStoreManager.getInstance().getCurrentCustomer();
            // The registration screen opens only when the favorite country code, lower-cased, is
            // not "fr"; otherwise, or with a null customer, the unsupported-country dialog
            // appears.
            if (myCustomer != null && !myCustomer.getFavoriteCountryCode().toString().toLowerCase().equals("fr")) {
                SelririaApplication.getContext().sendGAEvent("bouton", "Credit_Card_List_Add");
                Intent intent = new Intent(this, CreditCardRegistrationActivity.class);
                // The registration screen gets Origin.TICKET as its origin and, under "cart_type",
                // the placeholder's card type, "personal" or "business".
                intent.putExtra("origin", Origin.TICKET);
                intent.putExtra("cart_type", preferenceCreditCard.getPaymentCard().getCardType());
                startActivityForResult(intent, 10002);
            } else {
                displayDialogInvalidAddCard();
            }
        } else {
            //Choose and Edit a Card
            SelririaApplication.getContext().sendGAEvent("bouton", "Card_Information_Select");
            Intent intent = new Intent(this, PreferenceEditCreditCardActivity.class);
            if (preferenceCreditCard.getPaymentCard() != null) {
                intent.putExtra("choosed_card_for_edit", preferenceCreditCard.getPaymentCard());
            }
            // Started without a result; the list is still refreshed by onResume when the user
            // comes back.
            startActivity(intent);
        }

    }

    /**
     * Shows the unsupported-country message, themed with AppTheme, with a single OK button that
     * only dismisses it.
     */
    private void displayDialogInvalidAddCard() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppTheme));

        alertDialogBuilder.setMessage(getResources().getString(R.string.payment_service_not_support_in_country));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
