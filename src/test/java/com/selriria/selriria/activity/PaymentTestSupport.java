/*
 * Static helpers for the payment tests, which talk both to the app and to the local server named
 * by the selriria.server property. signIn registers and logs in through WhooshStoreManager,
 * waiting each time on an AtomicReference that the callbacks fill. It then stores the trademark
 * and a cached login for the screens that follow. submitCardForm and registerCard play the card
 * form against that server and feed the result back. next picks started screens by class, row,
 * shown and find locate views by their text after a tall layout, and store reads the server's
 * answer directly with the same Basic credentials.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.fetcher.whooshstore.CustomerCreationListener;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.google.gson.Gson;
import com.selriria.selriria.model.whooshmodel.CachedLoginUser;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.utils.InitUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the card and ticket tests share: a signed-in customer, the card form post, rows to tap, the store's own view. */
abstract class PaymentTestSupport extends AppTestBase {

    /**
     * Used both by signIn's Basic auth and by store's Authorization header, so both authenticate
     * as the same customer.
     */
    static final String PASSWORD = "secret42";

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated or extended outside itself.
     */
    private PaymentTestSupport() {
    }

    /** Registers a customer with one default car (as sign-up does) and logs in (as the login screen does). */
    static Customer signIn(String email, String country, String plate) throws Exception {
        WhooshStoreManager manager = WhooshStoreManager.getInstance();
        Customer customer = InitUtils.initEmptyCustomer(SelririaApplication.getContext());
        customer.updateLogin(email);
        customer.updateEmail(email);
        customer.updateAuthorName(email);
        customer.updateFirstName("Ada");
        // hash % 89999999 lies within ±89999998, so its absolute value plus 10000000 lies in
        // 10000000..99999998 and always has eight digits. An email whose hash is 123 gives
        // +33610000123, and the same email always gives the same number.
        customer.updatePhone("+336" + (10000000 + Math.abs(email.hashCode() % 89999999)));
        customer.updatePassword(PASSWORD);
        customer.updateFavouriteCountryCode(country);
        customer.setPlatform("europe");
        Car car = new Car();
        car.setLicensePlate(plate);
        car.setCountryPlate("FR");
        car.setIsDefault(true);
        customer.addNewCar(car);
        // One holder is reused for every call. Callbacks put in either the result object or an
        // error string, and it is reset to null before each next call, so await waits for the new
        // answer.
        final AtomicReference<Object> answer = new AtomicReference<>();
        manager.registerCustomer(customer, new CustomerCreationListener() {
            public void onCustomerCreated(Customer created) {
                answer.set(created);
            }

            public void onCustomerCretionError(String uniqueCode) {
                answer.set(uniqueCode);
            }

            public void onAuthenticationError() {
                answer.set("authentication");
            }

            public void onNetworkError() {
                answer.set("network");
            }

            public void onUnexpectedError() {
                answer.set("unexpected");
            }
        });
        // The registration answer is only waited for, not checked, so an error such as an existing
        // account still goes on to log in.
        await(answer);
        // Login and the calls after it authenticate with Basic credentials built from the email
        // and PASSWORD.
        manager.setAuthString(WhooshStoreManager.getBasicAuthString(email, PASSWORD));
        answer.set(null);
        manager.login(email, "europe", new CustomerLoginListener() {
            public void onCustomerLoginIsSuccess(Customer logged) {
                answer.set(logged);
            }

            public void onCustomerLoginError(String error) {
                answer.set(error);
            }

            public void onAuthenticationError() {
                answer.set("authentication");
            }

            public void onNetworkError() {
                answer.set("network");
            }

            public void onUnexpectedError() {
                answer.set("unexpected");
            }
        });
        // If login answers with an error string instead, this cast throws ClassCastException.
        Customer logged = (Customer) await(answer);
        // The login screen keeps the trademark (countries and their payment systems) for the screens after it.
        answer.set(null);
        manager.getTrademark(new TrademarkFetchingListener() {
            public void onTrademarkObjectFetched(Trademark trademark) {
                // The trademark is stored in the shared TrademarkWrapper before the answer is set,
                // so it is in place once await returns.
                TrademarkWrapper.getInstance().updateTrademark(trademark);
                answer.set(trademark);
            }

            public void onAuthenticationError() {
                answer.set("authentication");
            }

            public void onNetworkError() {
                answer.set("network");
            }

            public void onUnexpectedError() {
                answer.set("unexpected");
            }
        });
        await(answer);
        // ... and caches the login, which the main map replays when it starts.
        CachedLoginUser cached = new CachedLoginUser();
        cached.setmAuthString(manager.getAuthString());
        cached.setUsername(email);
        // commit writes synchronously, so the cached login exists before any screen that replays
        // it starts.
        SelririaApplication.getContext().getSharedPreferences("ref_cached_login", 0).edit()
                .putString("cached_login", new Gson().toJson(cached)).commit();
        return logged;
    }

    /**
     * Waits up to 10 s for a non-null answer and returns it, which may be an error string; an
     * answer still null after the wait raises an AssertionError.
     */
    static Object await(final AtomicReference<?> answer) throws Exception {
        idleUntil(new Condition() {
            public boolean holds() {
                return answer.get() != null;
            }
        }, 10000);
        if (answer.get() == null) {
            throw new AssertionError("no answer from the server");
        }
        return answer.get();
    }

    /**
     * Does what the card form page does once its WebView shows it: posts the card to the provider's form action and
     * follows the provider's redirect, which the fragment's WebViewClient sees as the page loading the callback URL.
     */
    static void submitCardForm(final Activity registration, String number) throws Exception {
        // Waits until the registration screen's WebView has been given HTML as data, which is the
        // card form page.
        idleUntil(new Condition() {
            public boolean holds() {
                View webView = registration.findViewById(com.selriria.selriria.R.id.payment_web_view);
                return webView != null && shadowOf((WebView) webView).getLastLoadData() != null;
            }
        }, 10000);
        WebView webView = (WebView) registration.findViewById(com.selriria.selriria.R.id.payment_web_view);
        String page = shadowOf(webView).getLastLoadData().data;
        Matcher action = Pattern.compile("action=\"https?://[^/]+/([^\"]+)\"").matcher(page);
        Matcher redirect = Pattern.compile("name=\"redirectUrl\" value=\"([^\"]+)\"").matcher(page);
        if (!action.find() || !redirect.find()) {
            throw new AssertionError("no card form in " + page);
        }
        // The provider's own host is the local server.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("selriria.server") + action.group(1)).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // The fields are form-encoded: 12%2F30 is the expiry 12/30, and the redirect URL is
        // encoded exactly as the page gave it.
        post.getOutputStream().write(("holder=Ada+Lovelace&number=" + number + "&expiry=12%2F30&cvv=123&redirectUrl="
                + URLEncoder.encode(redirect.group(1), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        String callback = post.getHeaderField("Location");
        // Calls the WebViewClient in the order a WebView would when loading the callback: first
        // the override check, then the page start.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, callback, null);
    }

    /** The next screen of that kind started (started screens are shared by the whole app), built and shown. */
    static <T extends Activity> T next(final Activity from, final Class<T> expected) throws Exception {
        // A one-element array, so the anonymous Condition can store the match.
        final android.content.Intent[] intent = new android.content.Intent[1];
        idleUntil(new Condition() {
            public boolean holds() {
                // Drains the started intents until one of the expected class appears. Intents of
                // other classes are taken off the queue and lost, so a later call can't find them.
                for (android.content.Intent started; intent[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() != null && expected.getName().equals(started.getComponent().getClassName())) {
                        intent[0] = started;
                    }
                }
                return intent[0] != null;
            }
        }, 10000);
        if (intent[0] == null) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start");
        }
        // The matching intent builds and sets up a fresh activity.
        return org.robolectric.Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    /**
     * Taps the row that opens card registration, registers the card through the form and hands the registration's
     * result back to the screen that asked for it; returns that result code.
     */
    static int registerCard(Activity from, View tap, String number) throws Exception {
        tap.performClick();
        final CreditCardRegistrationActivity registration = next(from, CreditCardRegistrationActivity.class);
        submitCardForm(registration, number);
        // Waits until the registration screen finishes itself after handling the callback.
        idleUntil(new Condition() {
            public boolean holds() {
                return registration.isFinishing();
            }
        }, 10000);
        int result = shadowOf(registration).getResultCode();
        // Passes the result code and data to from, as onActivityResult would.
        shadowOf(from).receiveResult(registration.getIntent(), result, shadowOf(registration).getResultIntent());
        return result;
    }

    /** The row of a list (RecyclerView item) that shows the given text. */
    static View row(Activity activity, String text) {
        View row = shown(activity, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        // Climbs from the text view up to the direct child of the RecyclerView, which is the whole
        // row that gets tapped.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The visible text view showing the text once the screen is laid out (tall, so that every row shows), or null. */
    static TextView shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 × 6000 measure and layout, far taller than a phone screen, so the
        // RecyclerView binds rows that would otherwise be off-screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return find(root, text);
    }

    static TextView find(View view, String text) {
        // A view that is not VISIBLE, whether GONE or INVISIBLE, is skipped together with its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches with contains, so part of the text is enough; the first match in depth-first
        // child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the store answers to the customer's own GET (login document, tickets feed), read apart from the app. */
    static String store(String path, String email) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(System.getProperty("selriria.server") + path).openConnection();
        // The same Basic credentials the app uses: base64 of email:PASSWORD.
        get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        // Answers with status 400 or above come from the error stream, so their body is still
        // returned.
        InputStream in = get.getResponseCode() < 400 ? get.getInputStream() : get.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
