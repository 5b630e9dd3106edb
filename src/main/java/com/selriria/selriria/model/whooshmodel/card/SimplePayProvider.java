package com.selriria.selriria.model.whooshmodel.card;

import android.content.ContentValues;
import android.content.Context;

import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.CreditCardRegistrationFragment;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.utils.CardType;
import com.selriria.selriria.utils.SimplePayCardType;
import com.selriria.selriria.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the payment provider contract for one PSP whose registration form is requested by
 * POST. The constructor copies the creation and update form URLs out of the given PspRef and turns
 * each accepted card code into a card type through SimplePayCardType.valueOfCode. init then
 * collects the PSP credentials, a fixed payment type and the current customer's name and email
 * into an insertion-ordered map that callers read through getTokenParameters. getParams returns
 * the list created empty at construction, which this class never fills, and parseQuery, verifyUrl,
 * hasCardSelection and isSpecial return fixed values (null, false, false, false).
 */
public class SimplePayProvider implements PaymentProvider {
    private static final String SECURITY_SENDER = "SECURITY.SENDER";

    private static final String TRANSACTION_CHANNEL = "TRANSACTION.CHANNEL";

    private static final String TRANSACTION_MODE = "TRANSACTION.MODE";

    private static final String USER_LOGIN = "USER.LOGIN";

    private static final String USER_PWD = "USER.PWD";

    private static final String PAYMENT_TYPE = "PAYMENT.TYPE";

    /**
     * Sent as the PAYMENT.TYPE value on every init call, whatever the arguments.
     */
    private static final String CONSTANT_PAYMENT_TYPE = "RG";

    private static final String DEFAULT_FORENAME = "Alex";

    private static final String DEFAULT_SURNAME = "Sample";

    private static final String DEFAULT_ADDRESS_LINE1 = "1 Example Street";

    private static final String DEFAULT_ADDRESS_STATE = "";

    private static final String DEFAULT_ADDRESS_COUNTRY = "FR";

    private static final String DEFAULT_ADRESS_CITY = "SAMPLETOWN";

    private static final String DEFAULT_POSTAL_CODE = "00000";

    private static final String ADDRESS_CITY = "ADDRESS.CITY";

    private static final String ADDRESS_COUNTRY = "ADDRESS.COUNTRY";

    private static final String ADDRESS_STATE = "ADDRESS.STATE";

    private static final String ADDRESS_STREET = "ADDRESS.STREET";

    private static final String ADDRESS_ZIP = "ADDRESS.ZIP";

    private static final String CONTACT_EMAIL = "CONTACT.EMAIL";

    private static final String NAME_FAMILY = "NAME.FAMILY";

    private static final String NAME_GIVEN = "NAME.GIVEN";

    private String mCreationFormUrl;

    private String mUpdateFormUrl;

    private PspRef mPsp;

    private List<CardType> mCardTypeProposed = new ArrayList<>();

    private String mId;

    private List<ContentValues> mParameters = new ArrayList<>();

    /**
     * A LinkedHashMap keeps entries in the order init puts them, so iteration yields the
     * credential keys first, then the payment type, the names and the email.
     */
    private Map<String, String> mTokenParameters = new LinkedHashMap<>();

    /**
     * psp and its card list must be non-null; the provider keeps psp itself, so later setter calls
     * on it show up in the next init, while the two URLs are copied now and do not follow later
     * changes.
     */
    public SimplePayProvider(PspRef psp) {
        mCreationFormUrl = psp.getCreationFormUrl();
        mUpdateFormUrl = psp.getUpdateFormUrl();
        mPsp = psp;
        for (String card : psp.getCardAccepted()){
            addCard(card);
        }
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public String getUpdateFormUrl() {
        return mUpdateFormUrl;
    }

    @Override
    public String getCreationFormUrl() {
        return mCreationFormUrl;
    }

    @Override
    public CreditCardRegistrationFragment.HttpMethod getWord() {
        return CreditCardRegistrationFragment.HttpMethod.POST;
    }

    /**
     * Reads only mPsp and the current customer; the data, isUpdate and context arguments are not
     * used. A repeat call overwrites each key it puts again, so the map keeps one value per key.
     */
    @Override
    public void init(Map<String, String> data, boolean isUpdate, Context context) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {

        mTokenParameters.put(SECURITY_SENDER, mPsp.getSecuritySender());

        mTokenParameters.put(TRANSACTION_CHANNEL, mPsp.getChannel());

        mTokenParameters.put(TRANSACTION_MODE, mPsp.getTransactionMode());

        mTokenParameters.put(USER_LOGIN, mPsp.getUserLogin());

        mTokenParameters.put(USER_PWD, mPsp.getUserPassword());

        mTokenParameters.put(PAYMENT_TYPE, CONSTANT_PAYMENT_TYPE);
        // The store must already hold a current customer, because its getters are called without a
        // null check.
        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();
        // A null or empty first name leaves NAME.GIVEN out of the map instead of adding an empty
        // value; if encoding throws, the trace is printed and init goes on without that key.
        if (customer.getFirstName() != null && !customer.getFirstName().isEmpty()) {
            try {
                mTokenParameters.put(NAME_GIVEN, StringUtils.encodeUtf8String(customer.getFirstName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (customer.getLastName() != null && !customer.getLastName().isEmpty()) {
            try {
                mTokenParameters.put(NAME_FAMILY, StringUtils.encodeUtf8String(customer.getLastName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Put unconditionally, so a customer with no email leaves a null value under
        // CONTACT.EMAIL.
        mTokenParameters.put(CONTACT_EMAIL, customer.getEmail());
    }

    @Override
    public Collection<ContentValues> getParams() {
        return mParameters;
    }

    @Override
    public boolean hasCardSelection() {
        return false;
    }

    @Override
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public void addCard(String cardType) {
        // Each code is converted as it is added, so the list keeps the order and any duplicates of
        // the codes given.
        mCardTypeProposed.add(SimplePayCardType.valueOfCode(cardType));
    }

    @Override
    public List<CardType> getCards() {
        return mCardTypeProposed;
    }

    /**
     * Does nothing; this provider reports no card selection through hasCardSelection.
     */
    @Override
    public void setChosenCard(CardType cardTypeProposed) {

    }

    @Override
    public void flush() {
    }

    @Override
    public Map<String, String> parseQuery(String url) {
        return null;
    }

    @Override
    public boolean verifyUrl(String url) {
        return false;
    }

    /**
     * Returns the live map, which stays empty until init runs.
     */
    public Map<String, String> getTokenParameters() {
        return mTokenParameters;
    }
}
