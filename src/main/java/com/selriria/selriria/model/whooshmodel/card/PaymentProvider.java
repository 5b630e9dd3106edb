package com.selriria.selriria.model.whooshmodel.card;

import android.content.ContentValues;
import android.content.Context;

import com.selriria.selriria.fragment.CreditCardRegistrationFragment;
import com.selriria.selriria.utils.CardType;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * PaymentProvider represent a Psp reference that we need to provide user with a credit card registration
 */
public interface PaymentProvider extends Serializable {
    /**
     * Shared map key names; use these constants rather than literals so every side reads and
     * writes the same strings.
     */
    String TOKEN_KEY = "payment_token";
    String CARD_NUMBER_KEY = "card_number";
    String SUBSCRIPTION_ID_KEY = "payment_token";
    String CARD_TYPE_KEY = "card_type";
    /**
     * These hold parameter names, not addresses: "acceptUrl" and "errorUrl" are the keys under
     * which the redirect addresses travel.
     */
    String ACCEPT_URL = "acceptUrl";
    String ERROR_URL = "errorUrl";

    /**
     * Form URL for changing an already registered card, matching init with isUpdate true. It may
     * be null when the PSP data gives none.
     */
    String getUpdateFormUrl();

    /**
     * Form URL for a first card registration. It may be null when the PSP data gives none.
     */
    String getCreationFormUrl();

    /**
     * If PSP ask POST or GET web service for credit card registration form
     */
    CreditCardRegistrationFragment.HttpMethod getWord();

    /**
     * Initialization for provider like credential or security tokens computing.
     * You generally need customer data which is available in whooshStoreManager
     * @param data a parameter Map that you use for your initialization
     * @param isUpdate whether the registration form is for an update
     * @param context to get resources
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException
     */
    void init(Map<String, String> data, boolean isUpdate, Context context) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException;

    /**
     * @return DataSet of key values placed into the webview
     */
    Collection<ContentValues> getParams();

    /**
     * @return true if the credit card registration form offer the possibility to select card
     */
    boolean hasCardSelection();

    /**
     * @return Provider ID.
     */
    String getId();

    /**
     * Adds a card type, given by its code, to the cards proposed
     * @param card card code as String
     */
    void addCard(String card);

    /**
     * Get card proposed for credit card registration webform. If hasCardSelection is true,
     * the webform will purpose a way to select the payment method.
     * @return card types proposed
     */
    List<CardType> getCards();

    /**
     * Set the card chosen by the user
     */
    void setChosenCard(CardType cardTypeProposed);

    /**
     * Clean the current data
     */
    void flush();

    /**
     * Perform parsing of URL if required
     * @return something else than null if any data can be retrieved from url
     */
    Map<String, String> parseQuery(String url);

    /**
     * if the provider required web service call for updating credit card registration form (or credit card)
     * @return true if another request for update form is required
     */
    boolean isSpecial();

    /**
     * Verify if the url is trustful or not. You can optionally compare it with an expected original TRUSTED url contained inside the provider
     * @param url to compare with original url
     * @return true if url given is similar to original url
     */
    boolean verifyUrl(String url);
}
