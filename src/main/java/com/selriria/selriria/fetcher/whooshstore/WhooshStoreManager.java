/*
 * Sends requests to the store servers and a payment service, each through an ApiManager service
 * call that is enqueued, and passes each outcome to a listener the caller supplies. One shared
 * instance holds the session state: the encoded user credentials, mFacebookToken, the logged-in
 * Customer, the pending mParkingPandaOrder and the OrderConfirmation from the last created order.
 * init must run before any call that uses the default header. A registration or login must set
 * mCurrentCustomer before any call that picks its server from the customer's platform. Orders go
 * through setParkingPandaOrder, then createOrder, then confirmOrder. Some failed replies are also
 * reported to the application's event methods.
 */
package com.selriria.selriria.fetcher.whooshstore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.fetcher.ApiManager;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.converters.CustomerConverterFactory;
import com.selriria.selriria.fetcher.converters.OrderConfirmConverterFactory;
import com.selriria.selriria.fetcher.converters.OrderCreationConverterFactory;
import com.selriria.selriria.fetcher.converters.TicketListConverterFactory;
import com.selriria.selriria.fetcher.converters.TrademarkConverterFactory;
import com.selriria.selriria.fetcher.converters.UpdatePaymentTokenFactory;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.EventsHome;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.ParkingPandaOrder;
import com.selriria.selriria.model.whooshmodel.PaymentAccount;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.model.whooshmodel.TicketList;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.card.PspRef;
import com.selriria.selriria.model.whooshmodel.card.Transaction;
import com.selriria.selriria.model.whooshmodel.card.TransactionStatus;
import com.selriria.selriria.model.whooshmodel.card.UpdatePaymentResponse;
import com.selriria.selriria.utils.Base64;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.StringUtils;
import com.selriria.selriria.utils.ToStringConverterFactory;
import com.selriria.selriria.utils.VersionString;
import com.selriria.selriria.utils.XMLParserFromString;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * WhooshStoreManager handles all the requests made to the Whooshstore servers
 */
public class WhooshStoreManager {
    /**
     * Maps a platform name, "europe" or "america", to that data center's base URL.
     * initDataCenterMap fills it, and callers look it up with a customer's platform. A platform
     * that is not a key returns a null base URL. It is static, so every instance shares it.
     */
    public static final Map<String, String> DATA_CENTER_URL_MAP = new HashMap<>();

    public static final int IS_MOVE_GUIDANCE_WITH_DEFAULT = 0;
    public static final int IS_MOVE_GUIDANCE_WITH_ITINERARY_FINDER_MANAGER = 1;
    public static final int IS_MOVE_GUIDANCE_WITH_NOTHING = 2;
    private static final String TAG = WhooshStoreManager.class.getSimpleName();

    /**
     * Base64 login:password of the signed-in user, stored by setAuthString and cleared by reset.
     * getUserHeader sends it, so until it is set the header reads "Basic null".
     */
    private String mAuthString;
    /**
     * Encoded once in init from the app's fixed login. It signs the calls made before any user is
     * known, such as the existence check, trademark, PSP, password reset and version check. reset
     * leaves it in place.
     */
    private String mDefaultAuthString;
    /**
     * Set to a fixed value in init and not cleared by reset.
     */
    private String mTrademarkId;
    /**
     * When this is non-null, every call that chooses its header with the mFacebookToken ternary
     * sends getFacebookUserHeader instead of getUserHeader. Setting it therefore switches those
     * calls to token headers until reset clears it.
     */
    private String mFacebookToken;
    private String mFacebookUserId;
    /**
     * Holds the response body of a successful registration (201), update (200) or login (200). Its
     * platform chooses the data-center URL, so the calls that read it throw NullPointerException
     * while it is null.
     */
    private Customer mCurrentCustomer;
    /**
     * Order being booked. The caller sets it before createOrder, which serialises it into the
     * request body and also reads it for event reporting on failure.
     */
    private ParkingPandaOrder mParkingPandaOrder;
    /**
     * Stored when createOrder gets a 201. confirmOrder reads its title to address the order, so a
     * confirmation must follow a successful create in the same session.
     */
    private OrderConfirmation mOrderConfirmation;

    /**
     * Holder of the lazily created instance
     */
    private static class WhooshStoreManagerHolder {
        private final static WhooshStoreManager INSTANCE = new WhooshStoreManager();
    }

    /**
     * Returns the instance of the whooshstoreManager
     */
    public static WhooshStoreManager getInstance() {
        return WhooshStoreManagerHolder.INSTANCE;
    }

    /**
     * Resets parameters
     */
    public void reset() {
        // Clears only per-user session state so the next sign-in starts empty. mDefaultAuthString,
        // mTrademarkId and DATA_CENTER_URL_MAP survive, so init need not run again after a reset.
        mCurrentCustomer = null;
        mFacebookToken = null;
        mFacebookUserId = null;
        mOrderConfirmation = null;
        mParkingPandaOrder = null;
        mAuthString = null;
    }

    /**
     * Inits the WhooshStoreManager
     */
    public void init(Context context) {
        mTrademarkId = "pathtopark.com";
        // getDefaultHeader reads this value, so any default-header call made before init sends
        // "Basic null".
        mDefaultAuthString = getBasicAuthString("android", "YOUR_DEFAULT_PASSWORD");

        Log.d(TAG, "Default auth string initialised");

        // Fills the shared static map. Because put replaces by key, calling init again overwrites
        // the same two entries rather than adding more.
        initDataCenterMap(context);
    }

    /**
     * Loops over the two region names and stores each one's URL from SelririaApplication. Each
     * name is matched by its own if, so a name added to the array without a matching branch would
     * get no entry.
     */
    private static void initDataCenterMap(Context context) {
        // supported regions to check/register
        String[] dataCenterName = new String[]{"europe", "america"};

        for (String platform : dataCenterName) {
            if (platform.equals("europe")) {
                String dataCenterEurope = SelririaApplication.getWhooshEuropePlatform();
                DATA_CENTER_URL_MAP.put(platform, dataCenterEurope);

            }
            if (platform.equals("america")) {
                String dataCenterAmerica = SelririaApplication.getWhooshAmericaPlatform();
                DATA_CENTER_URL_MAP.put(platform, dataCenterAmerica);
            }
        }
    }

    /**
     * Calculate the basic authentication string
     *
     * @param login    The login
     * @param password The password
     * @return the basic auth string
     */
    public static String getBasicAuthString(String login, String password) {
        // Joins the two values as login:password and Base64-encodes the bytes for an HTTP Basic
        // Authorization value. For example, "android" and "pw" give "android:pw", which encodes to
        // "YW5kcm9pZDpwdw==". getBytes uses the platform default charset.
        String key = login + ":" + password;
        return Base64.encodeBytes(key.getBytes());
    }

    /**
     * Sets the authentication string
     *
     * @param authString The basic auth string of the user
     */
    public void setAuthString(String authString) {
        // Expects an already encoded value, for example from getBasicAuthString. It is stored as
        // given and is not encoded again.
        mAuthString = authString;
    }

    /**
     * Set the facebook ID_Token
     *
     * @param token The facebook token
     */
    public void setFacebookToken(String token) {
        mFacebookToken = token;
    }

    /**
     * Get the facebook ID_Token
     *
     * @return facebookToken
     */
    public String getFacebookToken() {
        return mFacebookToken;
    }

    public String getFacebookUserId() {
        return mFacebookUserId;
    }

    public void setFacebookUserId(String profileUserId) {
        mFacebookUserId = profileUserId;
    }

    /**
     * Construct the facebook user header carrying the facebook access token
     *
     * @return the facebook user/login headers.
     */
    public Map<String, String> getFacebookUserHeader() {
        Map<String, String> userHeader = new HashMap<>();
        // Sends the bare "Basic" scheme with no credentials and carries the token in its own
        // header. With mFacebookToken null, the map holds a null value for that header. A new map
        // is built on each call.
        userHeader.put("Authorization", "Basic");
        userHeader.put("X-MPP-Facebook-AccessToken", mFacebookToken);

        return userHeader;
    }

    public String getAuthString() {
        return mAuthString;
    }

    /**
     * Construct the user headers from the user auth string
     *
     * @return the user/login headers.
     */
    public Map<String, String> getUserHeader() {
        Map<String, String> userHeaders = new HashMap<>();
        // Builds a new map holding only Authorization. String.format writes "Basic null" when
        // mAuthString is null, for example after reset.
        userHeaders.put("Authorization", String.format("Basic %s", mAuthString));
        return userHeaders;
    }

    /**
     * Construct the default headers from the default auth string
     *
     * @return the default headers.
     */
    private Map<String, String> getDefaultHeader() {
        Map<String, String> defaultHeader = new HashMap<>();
        // Same shape as getUserHeader but uses the app's default credentials, for calls made
        // before any user is signed in.
        defaultHeader.put("Authorization", String.format("Basic %s", mDefaultAuthString));
        return defaultHeader;
    }


    /**
     * Checks if the user login already exists
     *
     * @param email    The login of the user (using his email)
     * @param listener The listener for getting the result of the network connection
     */
    public void checkIfUserNameExists(String email, final AvailabilityLoginListener listener) {
        // Goes to the fixed application URL with the default credentials, so it needs init but no
        // logged-in customer or known platform.
        Call<Void> responseCall = ApiManager.getBaseWhooshStoreService(
                SelririaApplication.getWhooshUrl(), getDefaultHeader(), GsonConverterFactory.create())
                .checkIfUserExists(email);
        responseCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Status mapping: 200 means the login is already taken, 204 means it is free, 401
                // is an authentication failure, and any other code is unexpected.
                if (response.code() == 200) {
                    listener.customerAlreadyExists();
                } else if (response.code() == 204) {
                    listener.customerDoesNotExist();
                } else if (response.code() == 401) {
                    listener.onAuthenticationError();
                } else {
                    listener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Retrofit calls onFailure only for transport or conversion errors. HTTP error
                // codes arrive in onResponse and are sorted above.
                listener.onNetworkError();
            }
        });
    }

    /**
     * Checks if the Facebook user exists
     *
     * @param listener The listener for getting the result of the network connection
     */
    public void checkIfFacebookUserExists(final AvailabilityLoginListener listener) {
        // Identifies the user only through the token header, so setFacebookToken should be called
        // first. It hits the same fixed URL as checkIfUserNameExists.
        Call<Void> facebookUserCheck = ApiManager.getBaseWhooshStoreService(
                SelririaApplication.getWhooshUrl(), getFacebookUserHeader(), GsonConverterFactory.create())
                .checkIfFacebookUserExists();
        facebookUserCheck.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Same status mapping as checkIfUserNameExists: 200 exists, 204 free, 401 auth
                // error, anything else unexpected.
                if (response.code() == 200) {
                    listener.customerAlreadyExists();
                } else if (response.code() == 204) {
                    listener.customerDoesNotExist();
                } else if (response.code() == 401) {
                    listener.onAuthenticationError();
                } else {
                    listener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onNetworkError();
            }
        });
    }

    /**
     * Returns the xml document serialize to a string
     *
     * @param doc The document object
     * @return a string of the document
     */
    public String getStringFromDocument(Document doc) {
        // Starts as null so that a TransformerException returns null, after the stack trace is
        // printed, instead of a partial string. Callers that concatenate the result would then
        // embed the text "null".
        String s = null;
        try {
            //set up a transformer
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            // A Transformer created without a stylesheet copies the tree unchanged, so the writer
            // receives the document's XML as it stands.
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            s = writer.toString();
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Registers the new customer on the server with the corresponding information
     *
     * @param customer The customer object containing the information of the new whooshstore user
     * @param listener The listener for getting the result of the network connection
     */
    public void registerCustomer(final Customer customer, final CustomerCreationListener listener) {

        // Posts the customer's XML to the base URL carried by the customer object, with null
        // headers, because the account does not exist on the server yet.
        Call<Customer> createCustomerCall = ApiManager.getWhooshStoreService(
                customer.getBaseUrl(), null, CustomerConverterFactory.create())
                .registerCustomer(getStringFromDocument(customer.getDocument()));
        createCustomerCall.enqueue(new Callback<Customer>() {

            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                // Only 201 counts as success. The returned body becomes mCurrentCustomer, so later
                // platform-routed calls use the new account.
                if (response.code() == 201) {
                    mCurrentCustomer = response.body();
                    listener.onCustomerCreated(response.body());
                } else {
                    // On 406 the raw error body is passed to the listener as the message. If
                    // errorBody is null on a 406, no listener method is called.
                    if (response.code() == 406) {
                        if (response.errorBody() != null) {
                            try {
                                String errorMessage = response.errorBody().string();
                                listener.onCustomerCretionError(errorMessage);
                            } catch (IOException e) {
                                // A failure while reading the error body is reported as
                                // unexpected.
                                e.printStackTrace();
                                listener.onUnexpectedError();
                            }
                        }
                    } else if (response.code() == 401) {
                        listener.onAuthenticationError();
                    } else {
                        listener.onUnexpectedError();
                    }
                    // Every non-201 reply is also sent through sendRegisterWhooshEvent with the
                    // customer's details, any default-car fields, the status code, the request URL
                    // and the current time in milliseconds. Network failures in onFailure are not
                    // reported this way.
                    if (response != null && response.raw() != null && response.raw().request() != null
                            && response.raw().request().url() != null && customer != null) {
                        String license_plate = null;
                        String country_car = null;
                        String state_car = null;
                        // The car fields stay null when the customer has no default car. The state
                        // is turned into text with String.valueOf.
                        if (customer.getDefaultCar() != null) {
                            license_plate = customer.getDefaultCar().getPlate();
                            country_car = customer.getDefaultCar().getCountryPlate();
                            state_car = String.valueOf(customer.getDefaultCar().getState());
                        }

                        SelririaApplication.getContext().sendRegisterWhooshEvent(customer.getLastName(), customer.getFirstName(),
                                String.valueOf(response.code()), customer.getEmail(), customer.getPhone(), customer.getLogin(),
                                customer.getPlatform(), customer.getFavoriteCountryCode(), null,
                                license_plate, country_car, null, state_car, String.valueOf(response.raw().request().url()),
                                String.valueOf(System.currentTimeMillis()));
                    }
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                listener.onNetworkError();
            }
        });
    }

    /**
     * Updates the user information
     *
     * @param customer               The customer containing the new information
     * @param customerUpdateListener The listener for getting the result of the network connection
     */
    public void updateCustomer(Customer customer, final CustomerUpdateListener customerUpdateListener) {
        // Addresses the customer by login on its own base URL. It always sends getUserHeader, even
        // when mFacebookToken is set, unlike the order and payment calls.
        Call<Customer> updateCustomerCall = ApiManager.getWhooshStoreService(
                customer.getBaseUrl(), getUserHeader(), CustomerConverterFactory.create()).updateCustomer(
                customer.getLogin(),
                getStringFromDocument(customer.getDocument()));
        updateCustomerCall.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (response.code() == 200) {
                    // A 200 replaces mCurrentCustomer with the server's copy, so local state
                    // matches what was stored.
                    mCurrentCustomer = response.body();
                    customerUpdateListener.customerUpdated();
                } else if (response.code() == 406) {
                    // 406 bodies are matched as exact strings, so any other wording, spacing or
                    // case falls through to onUnexpectedError.
                    try {
                        String errorString = response.errorBody().string();
                        if (errorString.equals("<error>Field 'email' already used</error>")) {
                            customerUpdateListener.updateEmailExisted();
                        } else if (errorString.equals("<error>Field 'telephone' already used</error>")) {
                            customerUpdateListener.updatePhoneExisted();
                        } else if (errorString.equals("<error>Field 'plate' contains non-alphanumeric character</error>")) {
                            customerUpdateListener.updateCarPlateErrorInput();
                        } else if (errorString.equals("<error>Field 'country-plate' does not refer to an existing country</error>")) {
                            customerUpdateListener.updateCarPlateExistedCountry();
                        } else if (errorString.equals("<error>Customer must have only one default car</error>")) {
                            customerUpdateListener.updateMainCarPlateOnly1();
                        } else {
                            customerUpdateListener.onUnexpectedError();
                        }
                    } catch (IOException e) {
                        // An IOException while reading the error body is treated as unexpected.
                        customerUpdateListener.onUnexpectedError();
                    }
                } else if (response.code() == 401) {
                    customerUpdateListener.onAuthenticationError();
                } else {
                    customerUpdateListener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                customerUpdateListener.onNetworkError();

            }
        });

    }

    /**
     * Creates the order
     *
     * @param orderCreationListener The listener used to get the result of the network connection
     * @param isForce               Indicates if the order is forced or not
     */
    public void createOrder(final OrderCreationListener orderCreationListener, boolean isForce) {
        // Form body with three fields: action=create, the order XML, and force set to yes or no.
        // For example, isForce true gives "action=create&order=<xml>&force=yes".
        // mParkingPandaOrder must be set here, and mCurrentCustomer on the next line, or a
        // NullPointerException is thrown before any request.
        String body = "action=create" + "&" + "order=" + getStringFromDocument(mParkingPandaOrder.getDocument()) +
                "&" + "force=" + (isForce ? "yes" : "no");

        // Routes to the data center of the customer's platform. It sends the token header when
        // mFacebookToken is set and the user header otherwise.
        Call<OrderConfirmation> orderCreate = ApiManager.getWhooshStoreService(
                DATA_CENTER_URL_MAP.get(mCurrentCustomer.getPlatform()),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                OrderCreationConverterFactory.create())
                .createOrder(body);
        orderCreate.enqueue(new Callback<OrderConfirmation>() {

            @Override
            public void onResponse(Call<OrderConfirmation> call, Response<OrderConfirmation> response) {
                if (response.code() == 201) {
                    // A 201 stores the confirmation that confirmOrder later needs for the order's
                    // title.
                    mOrderConfirmation = response.body();
                    orderCreationListener.onOrderCreated();

                } else {
                    if (response.code() == 406) {
                        if (response.errorBody() != null) {
                            try {
                                String errorMessage = response.errorBody().string();
                                // Only the exact duplicate-tickets message maps to
                                // onOrderDuplicate. Any other 406 text, or a failed read, is
                                // unexpected.
                                if (errorMessage.equals("<error>Duplicate tickets found</error>")) {
                                    orderCreationListener.onOrderDuplicate();
                                } else {
                                    orderCreationListener.onUnexpectedError();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                orderCreationListener.onUnexpectedError();
                            }
                        }
                    } else if (response.code() == 401) {
                        orderCreationListener.onAuthenticationError();
                    } else {
                        orderCreationListener.onUnexpectedError();
                    }
                    // Non-201 replies are also sent to sendOrderCreationEvent. The car group of
                    // fields stays null without a default car, and the order group stays null
                    // without mParkingPandaOrder.
                    if (response != null && response.raw() != null && response.raw().request() != null
                            && response.raw().request().url() != null && mCurrentCustomer != null) {
                        String license_plate = null;
                        String country_car = null;
                        String car_name = null;
                        String state_car = null;
                        String park_facility_id = null;
                        String parking_id = null;
                        String start_date = null;
                        String end_date = null;
                        String duration = null;
                        String price = null;
                        String parking_name = null;
                        if (mCurrentCustomer.getDefaultCar() != null) {
                            license_plate = mCurrentCustomer.getDefaultCar().getPlate();
                            country_car = mCurrentCustomer.getDefaultCar().getCountryPlate();
                            car_name = mCurrentCustomer.getDefaultCar().getLabel();
                            state_car = String.valueOf(mCurrentCustomer.getDefaultCar().getState());
                        }
                        if (mParkingPandaOrder != null) {
                            duration = mParkingPandaOrder.getDurationAsString();
                            start_date = mParkingPandaOrder.getStartTimeAsString();
                            end_date = mParkingPandaOrder.getmEndTimeAsString();
                            price = mParkingPandaOrder.getParkingAmount();
                            parking_name = mParkingPandaOrder.getAuthor();
                            parking_id = mParkingPandaOrder.getWhooshUrl();
                            park_facility_id = mParkingPandaOrder.getParkingPandaUrl();
                        }
                        SelririaApplication.getContext().sendOrderCreationEvent(license_plate, country_car,
                                car_name, String.valueOf(response.code()), state_car, park_facility_id,
                                parking_id, parking_name, start_date, end_date, duration, price,
                                String.valueOf(response.raw().request().url()), String.valueOf(System.currentTimeMillis()));
                    }

                }

            }

            @Override
            public void onFailure(Call<OrderConfirmation> call, Throwable t) {
                orderCreationListener.onNetworkError();
            }
        });
    }

    /**
     * Gets the current ticket list for the user
     *
     * @param ticketListListener The listener used to get the result of the network connection
     */
    public void getCurrentTicketList(final TicketListListener ticketListListener) {
        // Needs mCurrentCustomer for the platform URL and chooses the header the same way as
        // createOrder.
        Call<TicketList> getCurrentTicketListCall = ApiManager.getWhooshStoreService(
                DATA_CENTER_URL_MAP.get(mCurrentCustomer.getPlatform()),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                TicketListConverterFactory.create())
                .getCurrentTickets();
        getCurrentTicketListCall.enqueue(new Callback<TicketList>() {
            @Override
            public void onResponse(Call<TicketList> call, Response<TicketList> response) {
                // Any 2xx counts as success through isSuccessful, unlike the exact codes checked
                // for login and orders. A success can still pass a null body to the listener.
                if (response.isSuccessful()) {
                    ticketListListener.onTicketListRetrieved(response.body());
                } else {
                    ticketListListener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<TicketList> call, Throwable t) {
                ticketListListener.onNetworkError();
            }
        });
    }

    /**
     * Confirm the order creation
     *
     * @param uid The payment token uid
     * @param confirmOrderListener The listener used to get the result of the network connection
     */
    public void confirmOrder(String uid, final ConfirmOrderListener confirmOrderListener) {
        // Names the payment account by uid and always forces the confirmation. For example, uid
        // "abc" gives "action=confirm&paymentAccountUid=abc&force=yes".
        String body = "action=confirm&paymentAccountUid=" + uid + "&force=yes";

        // The order path comes from mOrderConfirmation's title, so this throws
        // NullPointerException unless createOrder got a 201 earlier in the session.
        Call<TicketDetails> confrimOrderCall = ApiManager.getWhooshStoreService(
                DATA_CENTER_URL_MAP.get(mCurrentCustomer.getPlatform()),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                OrderConfirmConverterFactory.create())
                .confirmOrder(mOrderConfirmation.getTitle(), body);
        confrimOrderCall.enqueue(new Callback<TicketDetails>() {
            @Override
            public void onResponse(Call<TicketDetails> call, Response<TicketDetails> response) {
                // Success passes the parsed TicketDetails. A 401 is reported alone, and every
                // other failing code also sends an order-confirmation event with the uid, customer
                // id, code, time and URL.
                if (response.isSuccessful()) {
                    confirmOrderListener.orderConfirmedSuccessful(response.body());
                } else if (response.code() == 401) {
                    confirmOrderListener.onAuthenticationError();

                } else {
                    confirmOrderListener.onUnexpectedError();
                    if (response != null && response.raw() != null && response.raw().request() != null
                            && response.raw().request().url() != null && mCurrentCustomer != null) {
                        SelririaApplication.getContext().sendOrderConfimationEvent(uid, mCurrentCustomer.getId(),
                                String.valueOf(response.code()), String.valueOf(System.currentTimeMillis()),
                                String.valueOf(response.raw().request().url()));
                    }
                }
            }

            @Override
            public void onFailure(Call<TicketDetails> call, Throwable t) {
                confirmOrderListener.onNetworkError();
            }
        });
    }

    /**
     * Login to Whooshstore app
     *
     * @param username      The username (by default is the email)
     * @param platform      The data center platform of the user
     * @param loginListener The listener used to get the result of the network connection
     */
    public void login(final String username, String platform, final CustomerLoginListener loginListener) {
        // Credentials travel only in the header, so setAuthString or setFacebookToken must be
        // called first. The platform argument picks the server, and a name not in
        // DATA_CENTER_URL_MAP gives a null base URL.
        Call<Customer> loginCustomer = ApiManager.getWhooshStoreService(DATA_CENTER_URL_MAP.get(platform),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(), CustomerConverterFactory.create())
                .login();

        loginCustomer.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (response.code() == 200) {
                    // A 200 stores the returned customer, which every later platform-routed call
                    // relies on.
                    mCurrentCustomer = response.body();
                    loginListener.onCustomerLoginIsSuccess(response.body());
                } else {
                    if (response.code() == 406) {
                        // On 406 the raw error text goes to onCustomerLoginError. With a null
                        // error body, no listener method runs.
                        if (response.errorBody() != null) {
                            try {
                                String error = response.errorBody().string();
                                loginListener.onCustomerLoginError(error);
                            } catch (IOException e) {
                                e.printStackTrace();
                                loginListener.onUnexpectedError();
                            }
                        }
                    } else if (response.code() == 401) {
                        loginListener.onAuthenticationError();
                    } else {
                        loginListener.onUnexpectedError();
                    }
                    // Failed logins are reported with the token, the username, the code and the
                    // URL. The token is null for password logins.
                    if (response != null && response.raw() != null && response.raw().request() != null
                            && response.raw().request().url() != null) {
                        SelririaApplication.getContext().sendLoginWhooshEvent(mFacebookToken, username, String.valueOf(response.code()),
                                String.valueOf(response.raw().request().url()), String.valueOf(System.currentTimeMillis()));
                    }
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                loginListener.onNetworkError();
            }
        });
    }

    /**
     * Get the trademark object
     *
     * @param listener The listener used to get the result of the network connection
     */
    public void getTrademark(final TrademarkFetchingListener listener) {
        // Uses the default header and the fixed app URL, so it needs init but no signed-in user.
        Call<Trademark> trademarkCall = ApiManager.getBaseWhooshStoreService(
                SelririaApplication.getWhooshUrl(), getDefaultHeader(), TrademarkConverterFactory.create())
                .getTrademark();
        trademarkCall.enqueue(new Callback<Trademark>() {
            @Override
            public void onResponse(Call<Trademark> call, Response<Trademark> response) {
                if (response.isSuccessful()) {
                    listener.onTrademarkObjectFetched(response.body());
                } else {
                    listener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<Trademark> call, Throwable t) {
                listener.onNetworkError();
            }
        });
    }

    /**
     * Get the psp object
     *
     * @param paymentSystem       the payment system
     * @param pspFetchingListener The listener used to get the result of the network connection
     */
    public void getPSP(String paymentSystem, final PspFetchingListener pspFetchingListener) {
        // The payment system name is passed to the service unchanged. A 2xx hands the Gson-parsed
        // PspRef to the listener, and any other code is unexpected.
        Call<PspRef> pspRefCall = ApiManager.getBaseWhooshStoreService(
                SelririaApplication.getWhooshUrl(), getDefaultHeader(), GsonConverterFactory.create())
                .getPsp(paymentSystem);
        pspRefCall.enqueue(new Callback<PspRef>() {
            @Override
            public void onResponse(Call<PspRef> call, Response<PspRef> response) {
                if (response.isSuccessful()) {
                    pspFetchingListener.onPspFetched(response.body());
                } else {
                    pspFetchingListener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<PspRef> call, Throwable t) {
                pspFetchingListener.onNetworkError();
            }
        });
    }

    /**
     * Cancels the order with the corresponding orderID
     *
     * @param orderId             The orderID
     * @param cancelOrderListener The listener used to get the result of the network connection
     */
    public void cancelOrder(String orderId, final CancelOrderListener cancelOrderListener) {
        String body = "action=cancel";
        // The order is identified by orderId in the service call, and the form body only names the
        // action. Routing and header choice follow createOrder.
        Call<ResponseBody> cancelCall = ApiManager.getWhooshStoreService(
                DATA_CENTER_URL_MAP.get(mCurrentCustomer.getPlatform()),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                ToStringConverterFactory.create())
                .cancelOrder(orderId, body);
        cancelCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    cancelOrderListener.cancelOrderSuccessful();
                } else {
                    // On a non-2xx reply the error body is read. The exact failed-cancellation
                    // message maps to onCancelTicketFail, and any other text or a read error maps
                    // to onUnexpectedError.
                    try {
                        String errorString = response.errorBody().string();
                        if (errorString != null) {
                            if (errorString.equals("<error>Cancelling reservation failed.</error>")) {
                                cancelOrderListener.onCancelTicketFail();
                            } else {
                                cancelOrderListener.onUnexpectedError();
                            }
                        } else {
                            cancelOrderListener.onUnexpectedError();
                        }
                    } catch (IOException e) {
                        cancelOrderListener.onUnexpectedError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                cancelOrderListener.onNetworkError();
            }
        });
    }

    /**
     * Deletes the payment token
     */
    public void deletePayment(Document document, final DeletePaymentListener deletePaymentListener) {
        // The payment document is serialised and appended after data=. If the transform fails, the
        // text "null" is sent in its place.
        String body = "action=deleteToken&data=" + getStringFromDocument(document);
        Call<ResponseBody> deletePaymentCall = ApiManager.getWhooshStoreService(
                DATA_CENTER_URL_MAP.get(mCurrentCustomer.getPlatform()),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                ToStringConverterFactory.create())
                .deletePayment(body);
        deletePaymentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx means the token was deleted. Error bodies are not inspected.
                if (response.isSuccessful()) {
                    deletePaymentListener.deletePaymentSuccessful();
                } else {
                    deletePaymentListener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deletePaymentListener.onNetworkError();
            }
        });
    }

    /**
     * Generates a simple pay token
     *
     * @param path          The url path
     * @param params        The map of the parameters
     * @param generateTokenListener The listener used to get the result of the network connection
     */
    public void generateSimplePayToken(String path, Map<String, String> params, final GenerateSimplePayTokenListener generateTokenListener) {

        // A null or empty path returns at once, and the listener is never called in that case.
        if (path == null || path.isEmpty()) {
            return;
        }

        // Splits at the last slash and keeps the slash on the base, since Retrofit base URLs must
        // end with one. For example, "host/api/pay" gives base "host/api/" and endpoint "pay".
        // With no slash, the base is empty and the whole path is the endpoint.
        int lastIndexOfSlash = path.lastIndexOf('/');
        String baseUrl = path.substring(0, lastIndexOfSlash + 1);
        String endPoint = path.substring(lastIndexOfSlash + 1, path.length());

        // Sends the request to the payment provider's host, not the store servers, with no headers
        // and Gson parsing of the Transaction.
        Call<Transaction> generateToken = ApiManager.getSimplePayService(baseUrl,
                null, GsonConverterFactory.create())
                .generateToken(endPoint, params);
        generateToken.enqueue(new Callback<Transaction>() {
            @Override
            public void onResponse(Call<Transaction> call, Response<Transaction> response) {
                // Logs the parsed body and the success flag under the TEST tag before dispatching
                // to the listener.
                StringUtils.logLargeString("TEST", "generateSimplePayToken: " + new Gson().toJson(response.body()));
                StringUtils.logLargeString("TEST", "generateSimplePayToken isSuccessful : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    generateTokenListener.onGenerateTokenSuccessful(response.body());
                } else {
                    generateTokenListener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<Transaction> call, Throwable t) {
                generateTokenListener.onNetworkError();
                StringUtils.logLargeString("TEST", "generateSimplePayToken onFailure : " + t.toString());
            }
        });
    }

    /**
     * Get the token status
     *
     * @param path                     The url path
     * @param getTokenStatusListener The listener used to get the result of the network connection
     */
    public void getTokenStatus(String path, final GetTokenStatusListener getTokenStatusListener) {
        // Only null returns early, with no callback. An empty path goes on to the split and gives
        // both an empty base and an empty endpoint.
        if (path == null) {
            return;
        }
        // Same last-slash split as generateSimplePayToken, giving a base ending in a slash and a
        // final segment as the endpoint.
        int lastIndexOfSlash = path.lastIndexOf('/');
        String baseUrl = path.substring(0, lastIndexOfSlash + 1);
        String endPoint = path.substring(lastIndexOfSlash + 1, path.length());
        Call<TransactionStatus> getTokenStatusCall = ApiManager.getSimplePayService(baseUrl,
                null, GsonConverterFactory.create())
                .getStatus(endPoint);
        getTokenStatusCall.enqueue(new Callback<TransactionStatus>() {
            @Override
            public void onResponse(Call<TransactionStatus> call, Response<TransactionStatus> response) {
                if (response.isSuccessful()) {
                    getTokenStatusListener.onGetStatusSuccessful(response.body());
                } else {
                    getTokenStatusListener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<TransactionStatus> call, Throwable t) {
                getTokenStatusListener.onNetworkError();
            }
        });
    }

    /**
     * Updates the payment account
     *
     * @param context                The context
     * @param paymentSystem          The payment system
     * @param token                  the payment token
     * @param cardType               the type of the card
     * @param maskedPan              the masked pan
     * @param uid                    The unique ID of the payment token, if any
     * @param isDefault              whether it's the default token
     * @param isNewToken             check if it's a new payment token or not.
     * @param label                  end user label that customer can identify the payment account with, if any
     * @param type                   the type of payment account
     * @param listener               The listener used to get the result of the network connection
     */
    public void updatePaymentAccount(Context context, String paymentSystem,
                                     String token, String cardType,
                                     String maskedPan, String uid, boolean isDefault,
                                     boolean isNewToken, String label, String type, final UpdatePaymentTokenListener listener) {

        // Starts from an empty account document and fills it from mCurrentCustomer and the
        // arguments, so a customer must be signed in or this throws NullPointerException.
        PaymentAccount paymentAccount = InitUtils.initEmptyPaymentAccount(context);
        paymentAccount.updateEmail(mCurrentCustomer.getEmail());
        paymentAccount.updateCustomerId(mCurrentCustomer.getId());
        paymentAccount.updatePaymentSystem(paymentSystem);
        paymentAccount.updateToken(token);
        paymentAccount.updateCardType(cardType);
        paymentAccount.updateMaskedPAN(maskedPan);

        // uid and label are written only when non-null, so a new token can leave them unset.
        // isDefault, the new-token flag and type are always written.
        if (uid != null) {
            paymentAccount.updateUid(uid);
        }
        paymentAccount.updateIsDefault(isDefault);
        paymentAccount.updateNewTokenElement(isNewToken);
        if (label != null) {
            paymentAccount.updateLabel(label);
        }
        paymentAccount.updateType(type);

        // The serialised account follows data=. Unlike deletePayment, the request goes to the
        // fixed app URL, not the platform's data center.
        String body = "action=updateToken&data=" + getStringFromDocument(paymentAccount.getDocument());
        Log.v("TEST", "updatePaymentAccount: sending request");
        Call<UpdatePaymentResponse> callUpdateToken = ApiManager.getWhooshStoreService(
                SelririaApplication.getWhooshUrl(),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                UpdatePaymentTokenFactory.create())
                .updatePayment(body);
        callUpdateToken.enqueue(new Callback<UpdatePaymentResponse>() {
            @Override
            public void onResponse(Call<UpdatePaymentResponse> call, Response<UpdatePaymentResponse> response) {
                // A 2xx passes the parsed UpdatePaymentResponse to the listener, and any other
                // code is unexpected.
                if (response.isSuccessful()) {
                    listener.OnPaymentTokenUpdated(response.body());
                } else {
                    listener.onUnexpectedError();
                }
            }

            @Override
            public void onFailure(Call<UpdatePaymentResponse> call, Throwable t) {
                listener.onNetworkError();
            }
        });

    }

    /**
     * Send a forget request password to Whooshstore
     *
     * @param email The email account of the customer
     * @param forgotPasswordListener The listener used to get the result of the network connection
     */
    public void forgotPassword(String email, final ForgotPasswordListener forgotPasswordListener) {
        String body = "action=resetPassword";
        // Uses the default header, so no user credentials are needed. The email addresses the
        // account, and the body only names the action.
        Call<Void> callForgotPassword = ApiManager.getBaseWhooshStoreService(
                SelririaApplication.getWhooshUrl(), getDefaultHeader(),
                ToStringConverterFactory.create())
                .forgotPassword(email, body);
        callForgotPassword.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    forgotPasswordListener.forgotPasswordRequestIsSuccess();
                } else {
                    // The raw Response goes to the listener on failure, leaving status and body
                    // handling to it.
                    forgotPasswordListener.forgotPasswordError(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                forgotPasswordListener.onNetworkError();
            }
        });
    }

    /**
     * Send a update password request.
     *
     * @param email       The email of the user
     * @param oldPassword The old password
     * @param newPassword The new password
     */
    public void updatePassword(final Activity activity, String email, String oldPassword, String newPassword) {
        // Needs mCurrentCustomer for routing. The fixed action name and both passwords are passed
        // to the service along with the email.
        Call<Void> callForgotPassword = ApiManager.getWhooshStoreService(
                DATA_CENTER_URL_MAP.get(mCurrentCustomer.getPlatform()),
                mFacebookToken != null ? getFacebookUserHeader() : getUserHeader(),
                ToStringConverterFactory.create())
                .updatePassword(email, "updatePassword", oldPassword, newPassword);
        callForgotPassword.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // activity must implement UpdatePasswordListener. The cast runs inside the
                // callback, so a wrong type throws ClassCastException only when the reply arrives.
                UpdatePasswordListener updatePasswordListener = (UpdatePasswordListener) activity;
                if (response != null) {
                    if (response.isSuccessful()) {
                        updatePasswordListener.updatePasswordRequestIsSuccess();
                    } else {
                        updatePasswordListener.updatePasswordError(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The same cast precondition applies on transport failure.
                UpdatePasswordListener updatePasswordListener = (UpdatePasswordListener) activity;
                updatePasswordListener.onNetworkError();
            }
        });
    }

    /**
     * @return The current customer
     */
    public Customer getCurrentCustomer() {
        return mCurrentCustomer;
    }

    /**
     * @return The ParkingPandaObject
     */
    public ParkingPandaOrder getParkingPandaOrder() {
        return mParkingPandaOrder;
    }

    /**
     * Set the value of the parkingpandaorder
     *
     * @param parkingPandaOrder A new parkingpandaorder
     */
    public void setParkingPandaOrder(ParkingPandaOrder parkingPandaOrder) {
        this.mParkingPandaOrder = parkingPandaOrder;
    }

    /**
     * @return The OrderConfirmation object returned by the server after creating the order
     */
    public OrderConfirmation getOrderConfirmation() {
        return mOrderConfirmation;
    }

    /**
     * Get list events home
     *
     * @param activity         The activity
     * @param latitude         The user's latitude
     * @param longitude        The user's longitude
     * @param header           Basic header
     * @param displayLoading   Display loading when calling calls to server
     * @param timestamp        The timestamp
     */
    public void getListEventsHome(final Activity activity, double latitude, double longitude, Map<String, String> header, final boolean displayLoading, String timestamp) {
        // Queries events near the coordinates with the timestamp, followed by the fixed values
        // 300, true and 10. A null converter leaves the choice of parser to
        // getEventApiManagerService.
        Call<EventsHome> callGetListEvents = ApiManager.getEventApiManagerService(
                SelririaApplication.getWhooshUrl(), header, null)
                .getListEvent(latitude, longitude, timestamp, 300, true, 10);

        callGetListEvents.enqueue(new Callback<EventsHome>() {
            @Override
            public void onResponse(Call<EventsHome> call, Response<EventsHome> response) {
                // activity must implement GetListEventsHomeListener, or the cast throws in the
                // callback.
                GetListEventsHomeListener listener = (GetListEventsHomeListener) activity;
                if (response != null) {
                    try {
                        // A null body, as on an error status, calls neither success nor fail, so
                        // the caller gets no callback. The third argument is false here and true
                        // in getListEventsAdvertisement, which lets the listener tell the two
                        // lists apart.
                        EventsHome eventsHome = response.body();
                        if (eventsHome != null) {
                            listener.onGetListEventsSuccess(eventsHome, displayLoading, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onGetListEventsFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<EventsHome> call, Throwable t) {
                GetListEventsHomeListener listener = (GetListEventsHomeListener) activity;
                listener.onGetListEventsFail();
            }
        });
    }


    /**
     * Get list event name
     *
     * @param activity         The activity
     * @param latitude         The user's latitude
     * @param longitude        The user's longitude
     * @param header           Basic header
     * @param timestamp        The timestamp
     * @param eventName        The event name
     */
    public void getListEventName(final Activity activity, double latitude, double longitude, Map<String, String> header, String timestamp, String eventName) {
        // Same query shape as getListEventsHome, but passes eventName where that method passes 10,
        // and reports through onGetListEventName.
        Call<EventsHome> callGetListEvents = ApiManager.getEventApiManagerService(
                SelririaApplication.getWhooshUrl(), header, null)
                .getListEventName(latitude, longitude, timestamp, 300, true, eventName);

        callGetListEvents.enqueue(new Callback<EventsHome>() {
            @Override
            public void onResponse(Call<EventsHome> call, Response<EventsHome> response) {
                GetListEventsHomeListener listener = (GetListEventsHomeListener) activity;
                if (response != null) {
                    try {
                        EventsHome eventsHome = response.body();
                        // A null body produces no callback. An exception while handling the body
                        // is printed and reported through onGetListEventsFail.
                        if (eventsHome != null) {
                            listener.onGetListEventName(eventsHome);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onGetListEventsFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<EventsHome> call, Throwable t) {
                GetListEventsHomeListener listener = (GetListEventsHomeListener) activity;
                listener.onGetListEventsFail();
            }
        });
    }


    /**
     * Get list events advertisement
     *
     * @param activity         The activity
     * @param latitude         The user's latitude
     * @param longitude        The user's longitude
     * @param header           Basic header
     * @param displayLoading   Display loading when calling calls to server
     * @param timestamp        The timestamp
     */
    public void getListEventsAdvertisement(final Activity activity, double latitude, double longitude, Map<String, String> header, final boolean displayLoading, String timestamp) {
        // Passes the timestamp followed by the fixed values true, 30 and true to the advertisement
        // endpoint. Headers are supplied by the caller.
        Call<EventsHome> callGetListEvents = ApiManager.getEventApiManagerService(
                SelririaApplication.getWhooshUrl(), header, null)
                .getListEventAds(latitude, longitude, timestamp, true, 30, true);

        callGetListEvents.enqueue(new Callback<EventsHome>() {
            @Override
            public void onResponse(Call<EventsHome> call, Response<EventsHome> response) {
                GetListEventsHomeListener listener = (GetListEventsHomeListener) activity;
                if (response != null) {
                    try {
                        EventsHome eventsHome = response.body();
                        if (eventsHome != null) {
                            // Passing true as the third argument marks this result as the
                            // advertisement list for the shared listener.
                            listener.onGetListEventsSuccess(eventsHome, displayLoading, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onGetListEventsFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<EventsHome> call, Throwable t) {
                GetListEventsHomeListener listener = (GetListEventsHomeListener) activity;
                listener.onGetListEventsFail();
            }
        });
    }

    /**
     * Get data with QR code url Ticket
     *
     * @param activity The activity
     * @param confirmation The confirmation
     */
    public void getDataQRUrlTicket(final Activity activity, String confirmation) {
        // Fetches the ticket data for one confirmation from the QR code service as a raw string,
        // which is then parsed as JSON below.
        Call<String> callGetListEvents = ApiManager.getDataWithQRUrlTicketService(
                SelririaApplication.getPPandaQrCodeUrl())
                .getDataWithQRUrlTicketService(confirmation);
        callGetListEvents.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    try {
                        // Expects a top-level data object with barcodeType and qrCodeUrl. Bad
                        // JSON, a missing field or a failed listener cast is caught and only
                        // printed, so the caller hears nothing.
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        int barcodeType = jsonData.getInt("barcodeType");
                        String urlQRCode = jsonData.getString("qrCodeUrl");
                        GetDataWithQRCodeTicketListener listener = (GetDataWithQRCodeTicketListener) activity;
                        listener.onGetDataWithQRCodeTicketSuccess(urlQRCode, barcodeType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // A transport failure produces no callback at all.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Get data checking app version
     *
     * @param activity The activity
     * @param type The type
     * @param itineraryFinderManager The itinerary finder manager
     */
    public void getDataCheckingAppVersion(final Activity activity, final int type, final ItineraryFinderManager itineraryFinderManager) {
        // Fetches a markup page with the default header and compares the installed versionName
        // with the bounds the page contains.
        Call<String> callGetListEvents = ApiManager.getGetDataCheckingVersionAppService(
                SelririaApplication.getWhooshUrl(), getDefaultHeader())
                .resultGetDataCheckingVersionAppService();
        callGetListEvents.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // activity must implement CheckingAppVersionListener. This cast sits outside the
                // try, so a wrong type is not caught below.
                CheckingAppVersionListener listener = (CheckingAppVersionListener) activity;
                try {
                    if (response != null) {
                        // Reads the installed versionName. A NameNotFoundException from
                        // getPackageInfo lands in the catch below.
                        String versionName = activity.getPackageManager()
                                .getPackageInfo(activity.getPackageName(), 0).versionName;
                        // If the body cannot be parsed into a document, the check reports true,
                        // true with no store URL or version.
                        Document document = XMLParserFromString.getDomElement(response.body());
                        if (document != null) {
                            // the first two spans hold the minimum and maximum versions
                            NodeList nodeList = document.getElementsByTagName("span");
                            String verMin = null;
                            String verMax = null;
                            String urlStore = null;
                            // Takes the text of the first two spans as minimum and maximum. With
                            // no spans, both stay null when the VersionString objects are built.
                            if (nodeList != null && nodeList.getLength() != 0) {
                                Node minNode = nodeList.item(0);
                                Node maxNode = nodeList.item(1);
                                verMin = minNode.getTextContent();
                                verMax = maxNode.getTextContent();
                            }
                            // The text of the first link element, not its href attribute, becomes
                            // the store URL passed to the listener.
                            NodeList linkNodeList = document.getElementsByTagName("a");
                            if (linkNodeList != null && linkNodeList.getLength() != 0) {
                                Node linkNode = linkNodeList.item(0);
                                urlStore = linkNode.getTextContent();
                            }
                            VersionString currentVersion = new VersionString(versionName);
                            VersionString minVersion = new VersionString(verMin);
                            VersionString maxVersion = new VersionString(verMax);

                            // When compareTo returns -1 for an older version, the outcomes are:
                            // below the minimum gives false, false; from the minimum up to below
                            // the maximum gives false, true; at or above the maximum gives true,
                            // true. For example, with minimum 2.0 and maximum 3.0, version 1.5
                            // gives false, false; 2.5 gives false, true; 3.0 gives true, true.
                            if (currentVersion.compareTo(maxVersion) == -1) {
                                if (currentVersion.compareTo(minVersion) == -1) { // current version is below the minimum
                                    listener.onCheckingAppVersionListenerSuccess(false, false, urlStore, verMax, type, itineraryFinderManager);
                                } else {
                                    listener.onCheckingAppVersionListenerSuccess(false, true, urlStore, verMax, type, itineraryFinderManager);
                                }
                            } else { // current version is equal to or above the maximum
                                listener.onCheckingAppVersionListenerSuccess(true, true, urlStore, verMax, type, itineraryFinderManager);
                            }
                        } else {
                            // A document that cannot be parsed counts as up to date, with no URL
                            // and no maximum.
                            listener.onCheckingAppVersionListenerSuccess(true, true, null, null, type, itineraryFinderManager);
                        }
                    } else {
                        // A null response is also reported as up to date.
                        listener.onCheckingAppVersionListenerSuccess(true, true, null, null, type, itineraryFinderManager);
                    }
                } catch (Exception e) {
                    // Any exception reports the same up-to-date result. Once the cast succeeds,
                    // every path through onResponse ends in a listener call.
                    listener.onCheckingAppVersionListenerSuccess(true, true, null, null, type, itineraryFinderManager);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CheckingAppVersionListener listener = (CheckingAppVersionListener) activity;
                // Transport failure is treated like an up-to-date result with no store URL, so the
                // caller still gets its callback with the type and manager passed through.
                listener.onCheckingAppVersionListenerSuccess(true, true, null, null, type, itineraryFinderManager);
            }
        });
    }
}
