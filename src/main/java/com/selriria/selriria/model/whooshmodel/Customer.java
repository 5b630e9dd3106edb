/*
 * Holds a customer profile read from a microdata-style DOM document, keeping each value next to
 * the element it came from so that edits can be written back into that same document. A reader
 * fills it through the setters that take a value and an Element, plus setDocument, setEntryPoint
 * and setPersonEntryPoint. The update and add methods then change both the field and the DOM.
 * Names and contact details go to CustomerName and CustomerContact, cars live in a list mirrored
 * by car div nodes, and payment accounts sit in a two-level map. A method that creates or removes
 * nodes needs the document and the matching entry point set first, or it throws a
 * NullPointerException.
 */
package com.selriria.selriria.model.whooshmodel;

import android.util.Log;

import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.utils.Base64;
import com.selriria.selriria.utils.XhtmlUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each setX(value, element) call records the parsed value and the element that holds it, and the
 * matching updateX writes new text into that stored element. Calling updateX before setX fails on
 * a null element.
 */
public class Customer {


    private CustomerContact mCustomerContact = new CustomerContact();
    private CustomerName mCustomerName = new CustomerName();
    private String mCustomerBaseUrl;
    private String mLogin;
    private String mPassword;
    private String mUnCodedPassword;
    private String mLanguage;
    private String mId;
    private Element mElementLogin;
    private Element mElementLanguage;
    private Element mElementAuthorName;
    private Element mElementPassword;
    private Document mDocument;
    /**
     * URLs of conditions the customer has already accepted, filled by addAcceptedEULA and checked
     * by updateEULA.
     */
    private List<String> mEulaList;
    /**
     * Car div nodes found in the document. deleteCars and deleteCarsAt remove children of
     * mEntryPoint by their position in this list.
     */
    private NodeList mCarsNodes;
    private List<Car> mCarList = new ArrayList<>();
    /**
     * Content element under which new car divs and the conditions block are appended.
     */
    private Element mEntryPoint;
    /**
     * Person element that receives the password span and the profile-id span.
     */
    private Element mPersonEntryPoint;
    private Element mEULAEntryPoint;
    private Element mEULAListEntryPoint;
    private String mPlatform;
    private String mFavoriteCountryCode = "FR";
    private Element mFavoriteCountryCodeElement;
    private Element mElementCreditCard;
    private String passwordStatus;
    private boolean isFacebookUser;
    private String mFacebookProfileId;
    /**
     * Keyed first by payment system (the node's class attribute), then by payment account id, and
     * each entry holds the cards parsed for that account.
     */
    private Map<String, Map<String, List<PaymentCard>>> paymentAccounts = new HashMap<>();

    public Customer() {
        mEulaList = new ArrayList<>();
    }

    /**
     * Recreates the list when it is null, so callers can add to the result without a null check.
     */
    public List<Car> getCarList() {
        if (mCarList == null) {
            mCarList = new ArrayList<>();
        }
        return mCarList;
    }

    public String getLastName() {
        return mCustomerName.getLastName();
    }

    public String getFirstName() {
        return mCustomerName.getFirstName();
    }

    public String getGender() {
        return mCustomerName.getGender();
    }

    public String getEmail() {
        return mCustomerContact.getEmail();
    }

    public String getPhone() {
        return mCustomerContact.getPhoneNumber();
    }

    public String getFormattedPhone() {
        return mCustomerContact.getFormattedPhoneNumber();
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public Document getDocument() {
        return mDocument;
    }

    /**
     * Falls back to "FR" when the code was set to null; for example, after
     * setFavoriteCountryCode(null, el) this returns "FR".
     */
    public String getFavoriteCountryCode() {
        return mFavoriteCountryCode!=null?mFavoriteCountryCode:"FR";
    }

    public void setLastName(String lastName, Element itemProperty) {
        mCustomerName.setLastName(lastName, itemProperty);
    }

    public void setGender(String gender, Element itemProperty) {
        mCustomerName.setGender(gender, itemProperty);
    }

    public void setFirstName(String firstName, Element itemProperty) {
        mCustomerName.setFirstName(firstName, itemProperty);
    }

    public void setLogin(String login, Element itemProperty) {
        mLogin = login;
        mElementLogin = itemProperty;
    }

    public void setLanguage(String language, Element itemProperty) {
        mLanguage = language;
        mElementLanguage = itemProperty;
    }

    public void setEmail(String email, Element itemProperty) {
        mCustomerContact.setEmail(email, itemProperty);
    }

    public void setPhone(String cellphone, Element itemProperty) {
        mCustomerContact.setPhoneNumber(cellphone, itemProperty);
    }

    public void setPassword(String password, Element itemProperty) {
        mPassword = password;
        mElementPassword = itemProperty;
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(String passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public void updateEmail(String email) {
        mCustomerContact.updateEmail(email);
    }

    /**
     * Only the element is kept, and updateAuthorName later writes into it.
     */
    public void setAuthorName(String authorName, Element authorNameTag) {
        mElementAuthorName = authorNameTag;
    }

    public void setEntryPoint(Element entryPoint) {
        mEntryPoint = entryPoint;
    }

    /**
     * Shares the person element with CustomerName so that its update methods can create missing
     * name spans under it.
     */
    public void setPersonEntryPoint(Element entryPoint) {
        mCustomerName.setEntryPoint(entryPoint);
        mPersonEntryPoint = entryPoint;
    }

    public void setEulaElement(Element eulaListEntryPoint) {
        mEULAListEntryPoint = eulaListEntryPoint;
    }

    public void setDocument(Document document) {
        mDocument = document;
    }

    public void setFavoriteCountryCode(String favoriteCountryCode, Element element) {
        mFavoriteCountryCode = favoriteCountryCode;
        mFavoriteCountryCodeElement = element;
    }

    public void updateLastName(String name) {
        mCustomerName.updateLastName(name);
    }

    public void updateFirstName(String firstname) {
        mCustomerName.updateFirstName(firstname);
    }

    public void updateGender(String gender) {
        mCustomerName.updateGender(gender);
    }

    /**
     * Lowercases both the stored value and the element text, so "AbC" becomes "abc" in each. Needs
     * setLogin to have supplied the element.
     */
    public void updateLogin(String login) {
        mElementLogin.setTextContent(login.toLowerCase());
        this.mLogin = login.toLowerCase();
    }

    public void updatePhone(String phoneNumber) {
        mCustomerContact.updatePhoneNumber(phoneNumber);
    }

    public void updateLanguage(String language) {
        mElementLanguage.setTextContent(language);
        mLanguage = language;
    }

    public void updateFavouriteCountryCode(String countryCode) {
        mFavoriteCountryCode = countryCode;
        mFavoriteCountryCodeElement.setTextContent(mFavoriteCountryCode);
    }

    public void setFavouriteCountryCode(String favouriteCountryCode, Element element) {
        mFavoriteCountryCode = favouriteCountryCode;
        mFavoriteCountryCodeElement = element;
    }

    public void setCarsElementList(NodeList list) {
        mCarsNodes = list;
    }

    /**
     * Appends a new span on each call, so calling twice leaves two profile-id spans under the
     * person element.
     */
    public void updateFacebookProfileId(String profileId) {
        final Element customerNumberElement = mDocument.createElement("span");
        customerNumberElement.setAttribute("itemprop", "facebookId");
        customerNumberElement.setTextContent(profileId);
        mPersonEntryPoint.appendChild(customerNumberElement);
    }

    /**
     * Hashes the argument with SHA-1 over its default-charset bytes, Base64-encodes the result and
     * prefixes it with {SHA}; that string becomes both the new sha1 span text and mPassword. A
     * span is appended on every call, so run deletePassword first to avoid stacking spans. If the
     * digest algorithm is unavailable, the stack trace is printed and nothing changes.
     */
    public void updatePassword(String md5Password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] encryptedBytes = md.digest(md5Password.getBytes());
            String base64string = Base64.encodeBytes(encryptedBytes);

            Element passwordTag = mDocument.createElement("span");
            passwordTag.setAttribute("itemprop", "sha1");
            passwordTag.setTextContent("{SHA}" + base64string);
            mPersonEntryPoint.appendChild(passwordTag);
            mPassword = "{SHA}" + base64string;
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
    }

    public void updateAuthorName(String login) {
        mElementAuthorName.setTextContent(login);
    }

    /**
     * Skips URLs that are already accepted. The URL is not recorded here, so two calls with the
     * same new URL append two list items.
     */
    public void updateEULA(String eulaUrl) {
        if (!mEulaList.contains(eulaUrl)) {
            addEULATag(eulaUrl);
        }
    }

    /**
     * Appends an li holding a link whose href and text are both the URL. Needs
     * mEULAListEntryPoint, set by setEulaElement or addEULABloc.
     */
    private void addEULATag(String eulaUrl) {
        Element li = mDocument.createElement("li");
        li.setAttribute("class", "serviceConditions");
        Element a = mDocument.createElement("a");
        a.setAttribute("href", eulaUrl);
        a.setTextContent(eulaUrl);
        li.appendChild(a);
        mEULAListEntryPoint.appendChild(li);
    }

    public void addAcceptedEULA(String eulaUrl) {
        mEulaList.add(eulaUrl);
    }

    public void updateFavoriteCountryCode(String countryCode) {
        mFavoriteCountryCode = countryCode;
        mFavoriteCountryCodeElement.setTextContent(mFavoriteCountryCode);
    }

    /**
     * Resolves the data-center URL from the platform on the first call and caches it. While the
     * map has no entry, the lookup repeats on later calls; once a URL is cached, a later
     * setPlatform does not change it.
     */
    public String getBaseUrl() {
        if (mCustomerBaseUrl == null && mPlatform != null) {
            mCustomerBaseUrl = WhooshStoreManager.DATA_CENTER_URL_MAP.get(mPlatform);
        }
        return mCustomerBaseUrl;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setId(String extractCustomerIdFromPath) {
        mId = extractCustomerIdFromPath;
    }

    public String getId() {
        return mId;
    }

    /**
     * Adopts the given list itself rather than copying it.
     */
    public void setCarList(List<Car> carList, List<Element> elements) {
        mCarList = carList;

    }

    /**
     * When the current list has items, it is cleared and refilled in place, so a list obtained
     * earlier from getCarList sees the new cars. Otherwise a fresh list is made and the caller's
     * cars are copied into it.
     */
    public void setCarList(List<Car> carList) {
        if (mCarList != null && !mCarList.isEmpty()) {
            mCarList.clear();
            mCarList.addAll(carList);
        } else {
            mCarList = new ArrayList<>();
            mCarList.addAll(carList);
        }
    }


    /**
     * Adds a car to both the DOM and the list. When the new car is the default, every other car is
     * first marked non-default through updateDefault. The div gets default yes or no, a CDATA
     * label (the car label, or the uppercased plate when the label is null), the uppercased plate,
     * the country plate and, only when a state exists, its abbreviation.
     */
    public void addNewCar(Car car) {
        if (car.isDefault()) {
            for (Car carItem : mCarList) {
                if (!carItem.equals(car)) {
                    carItem.updateDefault(false);
                }
            }
        }

        Element divElement = mDocument.createElement("div");
        divElement.setAttribute("itemprop", "car");
        divElement.setAttribute("itemtype", "http://selriria.com/Car");
        if (car.isDefault()) {
            divElement.setAttribute("default", "yes");
        } else {
            divElement.setAttribute("default", "no");
        }
        mEntryPoint.appendChild(divElement);

        Element labelElement = mDocument.createElement("span");
        labelElement.setAttribute("itemprop", "label");
        CDATASection label;
        if (car.getLabel() != null) {
            label = mDocument.createCDATASection(car.getLabel());
        } else {
            label = mDocument.createCDATASection(car.getPlate().toUpperCase());
        }
        labelElement.appendChild(label);
        divElement.appendChild(labelElement);

        Element licensePlateElement = mDocument.createElement("span");
        licensePlateElement.setAttribute("itemprop", "plate");
        licensePlateElement.setTextContent(car.getPlate().toUpperCase());
        divElement.appendChild(licensePlateElement);

        Element countryPlateElement = mDocument.createElement("span");
        countryPlateElement.setAttribute("itemprop", "country-plate");
        countryPlateElement.setTextContent(car.getCountryPlate());
        divElement.appendChild(countryPlateElement);
        if (car.getState() != null) {
            Element regionPlateElement = mDocument.createElement("span");
            regionPlateElement.setAttribute("itemprop", "region-plate");
            regionPlateElement.setTextContent(car.getState().getAbbreviation());
            divElement.appendChild(regionPlateElement);
        }
        // Re-queries the car divs from the document root so that index-based deletes include the
        // new node. On an XPath error the old node list stays.
        mCarList.add(car);
        try {
            mCarsNodes = (NodeList) XPathFactory.newInstance()
                    .newXPath()
                    .evaluate("/entry/content/div/div[@itemtype='http://selriria.com/Car']", mDocument, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            //Ignore the fact that we do not have the cars list node
        }
    }

    public void addCar(Car car) {
        mCarList.add(car);
    }

    @Deprecated
    public void removeCar(Car car) {
        mCarList.remove(car);
        //FIXME: remove node directly
    }

    /**
     * Removes every node from the last car query out of mEntryPoint. Each node must be a direct
     * child of it, or removeChild throws DOMException. Needs mCarsNodes, set by setCarsElementList
     * or addNewCar.
     */
    public void deleteCars() {
        for (int i = 0; i < mCarsNodes.getLength(); i++) {
            mEntryPoint.removeChild(mCarsNodes.item(i));
        }
        mCarList.clear();
    }

    /**
     * Removes only the DOM node, so mCarList keeps its entry. An index at or past the node count
     * is ignored.
     */
    public void deleteCarsAt(int index) {
        if (index < mCarsNodes.getLength()) {
            Log.v("TEST", "mCarsNodes.getLength(): " + mCarsNodes.getLength());
            mEntryPoint.removeChild(mCarsNodes.item(index));
        }
    }

    /**
     * Removes the first sha1 span under the person element if one exists; with none, the document
     * is left as it is.
     */
    public void deletePassword() {
        Element passwordElement = XhtmlUtils.getElementForXpath("span[@itemprop='sha1']", mPersonEntryPoint);
        if (passwordElement != null) {
            mPersonEntryPoint.removeChild(passwordElement);
        }
    }

    /**
     * Enforces exactly one default car. With two defaults, or with none among three cars, all
     * flags are cleared and the first car in the list becomes the default. With exactly one
     * default nothing changes, and an empty list stays empty.
     */
    public void checkIntegrity() {
        int numberCarByDefault = 0;
        for (Car car : mCarList) {
            if (car.isDefault()) {
                numberCarByDefault++;
            }
        }
        if (numberCarByDefault != 1) {
            for (Car car : mCarList) {
                car.updateDefault(false);
            }
            if (!mCarList.isEmpty()) {
                mCarList.get(0).updateDefault(true);
            }
        }
    }

    /**
     * Builds the conditions-accepted div, its ul and the li for the first URL, but only when no
     * block exists yet. Otherwise the call does nothing, so later URLs go through updateEULA.
     */
    public void addEULABloc(String eulaUrl) {
        if (mEULAEntryPoint == null) {
            Element conditionsAccepted = mDocument.createElement("div");
            conditionsAccepted.setAttribute("itemprop", "conditionsAccepted");
            conditionsAccepted.setAttribute("itemtype", "http://selriria.com/ConditionsAccepted");
            mEULAEntryPoint = conditionsAccepted;
            mEntryPoint.appendChild(mEULAEntryPoint);
            mEULAListEntryPoint = mDocument.createElement("ul");
            addEULATag(eulaUrl);
            mEULAEntryPoint.appendChild(mEULAListEntryPoint);
        }
    }

    /**
     * Returns the first default car in list order, or null when no car is flagged.
     */
    public Car getDefaultCar() {
        for (Car car : mCarList) {
            if (car.isDefault()) {
                return car;
            }
        }
        return null;
    }

    /**
     * Parses one payment account node into a PaymentCard and files it under
     * paymentAccounts[system][account id]. The class, psp, id and uid attributes must exist,
     * because getNamedItem returns null for a missing one and the chained call throws. The default
     * attribute is optional, and only "yes" counts as true. For class="" and id="42", the card is
     * appended to the list at ["directSale"]["42"], so two nodes sharing an id end up in one list.
     */
    public void addPaymentAccount(Node node) {
        String system = node.getAttributes().getNamedItem("class").getTextContent();
        if (system.isEmpty()) system = "directSale";
        String provider = node.getAttributes().getNamedItem("psp").getTextContent();
        String paymentAccountId = node.getAttributes().getNamedItem("id").getTextContent();
        String paymentUid = node.getAttributes().getNamedItem("uid").getTextContent();
        boolean isDefault = false;
        if (node.getAttributes().getNamedItem("default") != null) {
            isDefault = node.getAttributes().getNamedItem("default").getTextContent().equals("yes");
        }
        PaymentCard paymentCard = new PaymentCard();
        // Each child span is optional; a missing one leaves that card field unset.
        Element maskedUsedAccount = XhtmlUtils.getElementForXpath("span[@itemprop='maskedPANNumber']", node);
        if (maskedUsedAccount != null) {
            paymentCard.setCardNumber(maskedUsedAccount.getTextContent());
        }
        Element providerToken = XhtmlUtils.getElementForXpath("span[@itemprop='token']", node);
        if (providerToken != null) {
            paymentCard.setProviderToken(providerToken.getTextContent());
        }
        Element cardType = XhtmlUtils.getElementForXpath("span[@itemprop='cardType']", node);
        if (cardType != null) {
            paymentCard.setCardType(cardType.getTextContent());
        }
        Element type = XhtmlUtils.getElementForXpath("span[@itemprop='type']", node);
        if (type != null) {
            paymentCard.setType(type.getTextContent());
        }
        Element label = XhtmlUtils.getElementForXpath("span[@itemprop='label']", node);
        if (label != null) {
            paymentCard.setCardName(label.getTextContent());
        }
        if (paymentCard != null) {
            paymentCard.setProviderName(provider);
            paymentCard.setProviderRef(paymentAccountId);
            paymentCard.setUid(paymentUid);
            paymentCard.setDefault(isDefault);

            Map<String, List<PaymentCard>> providerPayments = paymentAccounts.get(system);
            if(providerPayments == null) {
                providerPayments = new HashMap<>();
            }

            List<PaymentCard> currentPaymentAccount = providerPayments.get(paymentCard.getProviderRef());
            if(currentPaymentAccount==null) {
                currentPaymentAccount = new ArrayList<>();
                providerPayments.put(paymentCard.getProviderRef(), currentPaymentAccount);
            }

            currentPaymentAccount.add(paymentCard);

            // Stores the inner map back, because a newly created inner map is not yet in
            // paymentAccounts.
            paymentAccounts.put(system,providerPayments);
        }
    }

    public Map<String, Map<String, List<PaymentCard>>> getPaymentAccounts() {
        return paymentAccounts;
    }

    public void setPaymentAccounts(Map<String, Map<String, List<PaymentCard>>> paymentAccounts) {
        this.paymentAccounts = paymentAccounts;
    }

    public void resetPaymentAccounts() {
        paymentAccounts = new HashMap<>();
    }

    /**
     * The outer map is looked up with provider and the inner map with wallet, so provider must be
     * the payment system key and wallet the account id. Returns true only when a card list exists
     * for that pair.
     */
    public boolean hasPaymentCard(String wallet, String provider) {
        Map<String, List<PaymentCard>> providerPaymentAccounts = paymentAccounts.get(provider);
        if(providerPaymentAccounts!=null) {
            if(providerPaymentAccounts.get(wallet) != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Searches every account under the provider system key and returns the first card flagged as
     * default, or null. With several defaults, HashMap iteration order decides which one is
     * returned.
     */
    public PaymentCard getDefaultCardForSystem(String wallet, String provider) {
        Map<String, List<PaymentCard>> providerPaymentAccounts = paymentAccounts.get(provider);
        if(providerPaymentAccounts==null || providerPaymentAccounts.size()==0){
            return null;
        } else {
            for(Map.Entry<String, List<PaymentCard>> paymentCardMap:providerPaymentAccounts.entrySet()) {
                for(PaymentCard card:paymentCardMap.getValue()) {
                    if(card.isDefault()){
                        return card;
                    }
                }
            }
        }
        return null;
    }

    public boolean isFacebookUser() {
        return isFacebookUser;
    }

    public void setFacebookUser(boolean isFacebookUser) {
        this.isFacebookUser = isFacebookUser;
    }
}
