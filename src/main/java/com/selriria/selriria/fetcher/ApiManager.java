/*
 * Creates Retrofit service proxies for each remote API the app calls, all on one shared OkHttp
 * client whose interceptor percent-encodes '|' in request URLs. Every getter passes its base URL
 * through serverUrl, so the selriria.server system property can send all services to one host, and
 * then makes sure it ends with a slash. Services that need headers or a Basic authorization get a
 * client derived from the shared one; the others use the shared client itself. Converters differ
 * per service: Gson with custom type adapters for the analytics and directions answers, a string
 * converter for the tracker, ticket code and version calls, and factories supplied by the caller
 * for the store and payment calls. Nothing is cached: each getter call builds a new Retrofit
 * instance.
 */
package com.selriria.selriria.fetcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.model.ItineraryDestinationResponse;
import com.selriria.selriria.model.ItineraryDestinationWalkingResponse;
import com.selriria.selriria.model.ItineraryFinderServiceResponse;
import com.selriria.selriria.model.ItineraryParkingDetailsResponse;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingSelririaServiceResponse;
import com.selriria.selriria.model.Segment;
import com.selriria.selriria.model.SegmentSelririaServiceResponse;
import com.selriria.selriria.model.WhooshServiceResponse;
import com.selriria.selriria.model.ZoneSelririaServiceResponse;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.EventsHome;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.model.whooshmodel.TicketList;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.card.PspRef;
import com.selriria.selriria.model.whooshmodel.card.Transaction;
import com.selriria.selriria.model.whooshmodel.card.TransactionStatus;
import com.selriria.selriria.model.whooshmodel.card.UpdatePaymentResponse;
import com.selriria.selriria.utils.ToStringConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.ByteString;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Builds the Retrofit services of every server the app talks to: the analytics backend, Google
 * Directions, the store (accounts, orders, tickets, payment accounts, events, version page), the
 * card payment provider and the ticket code service.
 */
public class ApiManager {

    /**
     * System property that points every server at one address, e.g. "http://127.0.0.1:8080/".
     */
    public static final String SERVER_PROPERTY = "selriria.server";

    /**
     * Still goes through baseUrl, so the server property redirects the directions services as
     * well.
     */
    private static final String GOOGLE_API_URL = "https://maps.googleapis.com/";

    /**
     * '|' (the Directions waypoint separator) is not a legal URI character: it is sent
     * percent-encoded.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Runs for every request made through sClient or any client derived from it, since
            // newBuilder keeps the interceptors.
            Request request = chain.request();
            String url = request.url().toString();
            // The contains check leaves ordinary URLs untouched; only a URL with a pipe is
            // rebuilt, e.g. waypoints=a|b goes out as waypoints=a%7Cb.
            if (url.contains("|")) {
                request = request.newBuilder().url(url.replace("|", "%7C")).build();
            }
            // Hands the request, rewritten or not, on to the next interceptor or to the network.
            return chain.proceed(request);
        }
    }).build();

    /**
     * Query-map reads whose answers are parsed by the type adapters the analytics getter
     * registers, plus put calls that send a prepared RequestBody as is, since Retrofit passes a
     * RequestBody parameter through without converting it.
     */
    public interface DataikuApiManagerService {
        @GET("analytics/itineraryFinders")
        Call<ItineraryFinderServiceResponse> getItineraryFinders(@QueryMap Map<String, String> parameters);

        @GET("analytics/segments")
        Call<SegmentSelririaServiceResponse> getSegments(@QueryMap Map<String, String> parameters);

        @GET("analytics/zones")
        Call<ZoneSelririaServiceResponse> getZones(@QueryMap Map<String, String> parameters);

        @GET("analytics/parkings")
        Call<ParkingSelririaServiceResponse> getParkings(@QueryMap Map<String, String> parameters);

        @GET("analytics/parkingDetails")
        Call<ItineraryParkingDetailsResponse> getParkingDetails(@QueryMap Map<String, String> parameters);

        /**
         * The answer comes back through RequestBodyConverterFactory, as the declared RequestBody
         * type is not one Gson is asked for.
         */
        @PUT("analytics/parked")
        Call<RequestBody> putParkedData(@Body RequestBody body);

        @PUT("analytics/parkedFeedback")
        Call<RequestBody> putParkedFeedbackData(@Body RequestBody body);

        @PUT("analytics/leftSpot")
        Call<RequestBody> putLeftSpotData(@Body RequestBody body);
    }

    /**
     * The tracker getter registers only ToStringConverterFactory, so both the String body and the
     * String answer go through it.
     */
    public interface TrackerApiManagerService {
        @POST("analytics/tracker")
        Call<String> putEvent(@Body String body);
    }

    /**
     * This and the walking interface hit the same endpoint and differ only in the answer type, so
     * each getter can register its own adapter for that type.
     */
    public interface GoogleDirectionService {
        @GET("maps/api/directions/json")
        Call<ItineraryDestinationResponse> getDirection(@QueryMap Map<String, String> parameters);
    }

    public interface GoogleDirectionWalkingService {
        @GET("maps/api/directions/json")
        Call<ItineraryDestinationWalkingResponse> getWalkingDirection(@QueryMap Map<String, String> parameters);
    }

    /**
     * Read with a plain Gson converter and no headers, on the shared client.
     */
    public interface MWhooshApiManagerService {
        @GET("store/parkingMeters")
        Call<WhooshServiceResponse> getWhooshParkingMeters(@QueryMap Map<String, String> parameters);
    }

    /**
     * Store calls made before the user has a session (default or Facebook credentials).
     */
    public interface BaseWhooshStoreService {
        /**
         * Call<Void> drops the body: only the HTTP status answers, e.g. whether the login is
         * known.
         */
        @GET("store/customers/{login}")
        Call<Void> checkIfUserExists(@Path("login") String login);

        /**
         * Takes no argument, so anything that identifies the user must come from the headers given
         * to the getter.
         */
        @GET("store/facebookCustomer")
        Call<Void> checkIfFacebookUserExists();

        @GET("store/trademark")
        Call<Trademark> getTrademark();

        @GET("store/psp/{paymentSystem}")
        Call<PspRef> getPsp(@Path("paymentSystem") String paymentSystem);

        /**
         * The String body is written by whatever factory the caller passes to the getter.
         */
        @POST("store/customers/{login}/password")
        Call<Void> forgotPassword(@Path("login") String login, @Body String body);
    }

    /**
     * Store calls of the customer's session, on the customer's platform.
     */
    public interface WhooshStoreService {
        /**
         * The customer document goes out as a ready string and the answer is turned into a
         * Customer, both by the caller's factory.
         */
        @POST("store/customers")
        Call<Customer> registerCustomer(@Body String customerDocument);

        @PUT("store/customers/{login}")
        Call<Customer> updateCustomer(@Path("login") String login, @Body String customerDocument);

        /**
         * A bare GET: the session credentials can only come from the headers the client adds.
         */
        @GET("store/login")
        Call<Customer> login();

        @POST("store/orders")
        Call<OrderConfirmation> createOrder(@Body String body);

        /**
         * Confirm and cancel post to the same path; only the body the caller builds tells them
         * apart, and cancel keeps the raw ResponseBody answer.
         */
        @POST("store/orders/{order}")
        Call<TicketDetails> confirmOrder(@Path("order") String order, @Body String body);

        @POST("store/orders/{order}")
        Call<ResponseBody> cancelOrder(@Path("order") String order, @Body String body);

        @GET("store/tickets")
        Call<TicketList> getCurrentTickets();

        /**
         * Delete and update share one path too, again told apart by the body; delete keeps the raw
         * answer, update is parsed into UpdatePaymentResponse.
         */
        @POST("store/paymentAccounts")
        Call<ResponseBody> deletePayment(@Body String body);

        @POST("store/paymentAccounts")
        Call<UpdatePaymentResponse> updatePayment(@Body String body);

        /**
         * The fields are sent as an url-encoded form; Retrofit leaves a field out of the form when
         * its value is null.
         */
        @FormUrlEncoded
        @POST("store/customers/{customer}/password")
        Call<Void> updatePassword(@Path("customer") String customer, @Field("action") String action,
                                  @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);
    }

    /**
     * The card payment provider; the paths come from the provider's form URL.
     */
    public interface SimplePayService {
        /**
         * encoded = true puts the end point into the path as given, so slashes in it stay path
         * separators instead of becoming %2F.
         */
        @FormUrlEncoded
        @POST("{endPoint}")
        Call<Transaction> generateToken(@Path(value = "endPoint", encoded = true) String endPoint, @FieldMap Map<String, String> parameters);

        /**
         * A relative address is resolved against the base URL; an absolute one is used as is and
         * so is not moved by the server property.
         */
        @GET
        Call<TransactionStatus> getStatus(@Url String endPoint);
    }

    public interface EventApiManagerService {
        /**
         * Three searches on one endpoint that differ only in their query set: a result limit, a
         * name filter, or ads over a number of days.
         */
        @GET("store/events")
        Call<EventsHome> getListEvent(@Query("lat") double latitude, @Query("lon") double longitude, @Query("time") String time,
                                      @Query("distance") int distance, @Query("upcoming") boolean upcoming, @Query("limit") int limit);

        @GET("store/events")
        Call<EventsHome> getListEventName(@Query("lat") double latitude, @Query("lon") double longitude, @Query("time") String time,
                                          @Query("distance") int distance, @Query("upcoming") boolean upcoming, @Query("name") String name);

        @GET("store/events")
        Call<EventsHome> getListEventAds(@Query("lat") double latitude, @Query("lon") double longitude, @Query("time") String time,
                                         @Query("ads") boolean ads, @Query("days") int days, @Query("upcoming") boolean upcoming);
    }

    public interface DataWithQRUrlTicketService {
        /**
         * The confirmation is a path segment, so Retrofit percent-encodes any reserved characters
         * in it.
         */
        @GET("api/ticketCode/{confirmation}")
        Call<String> getDataWithQRUrlTicketService(@Path("confirmation") String confirmation);
    }

    public interface GetDataCheckingVersionAppService {
        /**
         * The answer is read as text by the string converter the getter registers.
         */
        @GET("store/version")
        Call<String> resultGetDataCheckingVersionAppService();
    }

    /**
     * Gives the url with its scheme, host and port replaced by those of the "selriria.server"
     * setting, or the url itself when the setting is not set.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // HttpUrl.parse returns null for text that is not an http or https URL, so a malformed
        // property or url leaves the url unchanged, and a null url is returned as null.
        HttpUrl serverUrl = server != null ? HttpUrl.parse(server) : null;
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        if (serverUrl == null || httpUrl == null) {
            return url;
        }
        // Path, query and fragment are kept. port() gives the scheme's default when the property
        // names none, so a property with scheme http and no port moves the url to port 80, while
        // one with port 8080 moves it there.
        return httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build().toString();
    }

    public static DataikuApiManagerService getDataikuApiManagerService() {
        // The five custom adapters are needed because these answers are built by hand rather than
        // by Gson's field mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItineraryFinderServiceResponse.class, new ItineraryFinderServiceResponse.ItineraryFinderServiceResponseAdapter())
                .registerTypeAdapter(ZoneSelririaServiceResponse.class, new ZoneSelririaServiceResponse.ZoneOverlayAdapter())
                .registerTypeAdapter(Segment.class, new Segment.SegmentAdapter())
                .registerTypeAdapter(Parking.class, new Parking.ParkingAdapter())
                .registerTypeAdapter(ItineraryParkingDetailsResponse.class, new ItineraryParkingDetailsResponse.ItineraryParkingDetailsResponseAdapter())
                .create();
        // RequestBodyConverterFactory is added before Gson on purpose: Retrofit asks factories in
        // order and Gson accepts any type, so in the other order the put calls' RequestBody
        // answers would reach Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl(SelririaApplication.getDataikuUrl()))
                .client(client(null, "Basic " + ByteString.encodeUtf8(SelririaApplication.getDataikuAuthenticationString()).base64()))
                .addConverterFactory(new RequestBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(DataikuApiManagerService.class);
    }

    public static TrackerApiManagerService getTrackerApiManagerService() {
        // Same address and authorization as the analytics service, but only strings go out and
        // come back.
        return new Retrofit.Builder()
                .baseUrl(baseUrl(SelririaApplication.getDataikuUrl()))
                .client(client(null, "Basic " + ByteString.encodeUtf8(SelririaApplication.getDataikuAuthenticationString()).base64()))
                .addConverterFactory(ToStringConverterFactory.create())
                .build()
                .create(TrackerApiManagerService.class);
    }

    public static GoogleDirectionService getGoogleDirectionService() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItineraryDestinationResponse.class, new ItineraryDestinationResponse.ItineraryDestinationResponseAdapter())
                .create();
        // No headers and no authorization, so the shared client itself is used.
        return new Retrofit.Builder()
                .baseUrl(baseUrl(GOOGLE_API_URL))
                .client(sClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(GoogleDirectionService.class);
    }

    public static GoogleDirectionWalkingService getsGoogleDirectionServiceForWalking() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItineraryDestinationWalkingResponse.class, new ItineraryDestinationWalkingResponse.ItineraryDestinationWalkingResponseAdapter())
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl(GOOGLE_API_URL))
                .client(sClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(GoogleDirectionWalkingService.class);
    }

    public static MWhooshApiManagerService getMWhooshApiManagerService() {
        // client(null, null) returns the shared client, so this service shares its connection
        // pool.
        return build(SelririaApplication.getWhooshUrl(), null, GsonConverterFactory.create(), MWhooshApiManagerService.class);
    }

    public static BaseWhooshStoreService getBaseWhooshStoreService(String baseUrl, Map<String, String> headers, Converter.Factory factory) {
        // The factory must not be null, since Retrofit.Builder rejects a null converter factory;
        // only the event getter puts Gson in its place.
        return build(baseUrl, headers, factory, BaseWhooshStoreService.class);
    }

    public static WhooshStoreService getWhooshStoreService(String baseUrl, Map<String, String> headers, Converter.Factory factory) {
        return build(baseUrl, headers, factory, WhooshStoreService.class);
    }

    public static SimplePayService getSimplePayService(String baseUrl, Map<String, String> headers, Converter.Factory factory) {
        return build(baseUrl, headers, factory, SimplePayService.class);
    }

    /**
     * A null factory reads the answer with Gson.
     */
    public static EventApiManagerService getEventApiManagerService(String baseUrl, Map<String, String> headers, Converter.Factory factory) {
        return build(baseUrl, headers, factory != null ? factory : GsonConverterFactory.create(), EventApiManagerService.class);
    }

    public static DataWithQRUrlTicketService getDataWithQRUrlTicketService(String baseUrl) {
        // No headers are needed, so the call runs on the shared client.
        return build(baseUrl, null, ToStringConverterFactory.create(), DataWithQRUrlTicketService.class);
    }

    public static GetDataCheckingVersionAppService getGetDataCheckingVersionAppService(String baseUrl, Map<String, String> headers) {
        return build(baseUrl, headers, ToStringConverterFactory.create(), GetDataCheckingVersionAppService.class);
    }

    private static <T> T build(String baseUrl, Map<String, String> headers, Converter.Factory factory, Class<T> service) {
        // Only the one factory is registered, so each body type of the service must be one it
        // handles, or one Retrofit handles itself such as Void or ResponseBody.
        return new Retrofit.Builder()
                .baseUrl(baseUrl(baseUrl))
                .client(client(headers, null))
                .addConverterFactory(factory)
                .build()
                .create(service);
    }

    /**
     * Retrofit resolves the paths against a base ending with a slash.
     */
    private static String baseUrl(String url) {
        String base = serverUrl(url);
        // Retrofit.Builder.baseUrl throws when the base path does not end with a slash; a base
        // ending in /v1 becomes /v1/, so store/login resolves below v1 rather than in its place.
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Adds the given headers (null values left out) and authorization to every request.
     */
    private static OkHttpClient client(final Map<String, String> headers, final String authorization) {
        if (headers == null && authorization == null) {
            // Nothing to add: the shared client is returned. Otherwise newBuilder copies its
            // settings, connection pool and '|' interceptor, and the new interceptor runs after
            // that one.
            return sClient;
        }
        return sClient.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                if (authorization != null) {
                    // header() replaces a value of the same name already on the request instead of
                    // adding a second one.
                    builder.header("Authorization", authorization);
                }
                if (headers != null) {
                    // The map is applied after Authorization, so an Authorization entry in it
                    // would replace the computed value.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            builder.header(header.getKey(), header.getValue());
                        }
                    }
                }
                return chain.proceed(builder.build());
            }
        }).build();
    }

    /**
     * The analytics backend's put calls declare their answer as a RequestBody: the answer is
     * handed over as one, with its type and bytes.
     */
    private static class RequestBodyConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null makes Retrofit ask the next factory, Gson here, for every other type.
            if (type != RequestBody.class) {
                return null;
            }
            return new Converter<ResponseBody, RequestBody>() {
                @Override
                public RequestBody convert(ResponseBody value) throws IOException {
                    // bytes() reads the whole answer into memory and closes it; the content type
                    // is carried over as is, null included.
                    return RequestBody.create(value.contentType(), value.bytes());
                }
            };
        }
    }
}
