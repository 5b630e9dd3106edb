/*
 * Exercises WhooshStoreManager against the local server in one chain: register a customer, log in
 * with the same credentials, then fetch the trademark, checking each converted object. Every call
 * reports through a listener that stores either the object or a text naming the error in an
 * AtomicReference, and await idles until that reference is filled. The login depends on both the
 * registration and on setAuthString being called first. A second test feeds each response
 * converter an XML body it cannot read and requires an IOException.
 */
package com.selriria.selriria.fetcher;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.fetcher.converters.CustomerResponseConverter;
import com.selriria.selriria.fetcher.converters.OrderConfirmResponseConverter;
import com.selriria.selriria.fetcher.converters.OrderCreationResponseConverter;
import com.selriria.selriria.fetcher.converters.TicketListResponseConverter;
import com.selriria.selriria.fetcher.converters.TrademarkResponseConverter;
import com.selriria.selriria.fetcher.whooshstore.CustomerCreationListener;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.utils.InitUtils;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Store calls made through WhooshStoreManager reach the local server (selriria.server) and come back
 * converted: a registration, a login with the new credentials, and the trademark.
 */
public class WhooshStoreManagerServerTest extends AppTestBase {

    /**
     * Idles until a listener has stored something, at most 10000 ms, then fails with a message if
     * nothing arrived.
     */
    private static <T> T await(final AtomicReference<T> result) throws Exception {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return result.get() != null;
            }
        }, 10000);
        assertNotNull("no answer from the server", result.get());
        return result.get();
    }

    @Test
    public void registerLoginAndTrademarkComeBackConverted() throws Exception {
        WhooshStoreManager manager = WhooshStoreManager.getInstance();
        // Starts from an empty customer and fills in login, email, author name, first name, phone
        // and password; the platform europe is checked again after registration.
        Customer newCustomer = InitUtils.initEmptyCustomer(SelririaApplication.getContext());
        newCustomer.updateLogin("ada@example.org");
        newCustomer.updateEmail("ada@example.org");
        newCustomer.updateAuthorName("ada@example.org");
        newCustomer.updateFirstName("Ada");
        newCustomer.updatePhone("+33612345678");
        newCustomer.updatePassword("secret42");
        newCustomer.setPlatform("europe");

        // Typed as Object because it holds either the Customer or an error text; an error text
        // makes the cast below fail.
        final AtomicReference<Object> created = new AtomicReference<>();
        manager.registerCustomer(newCustomer, new CustomerCreationListener() {
            @Override
            public void onCustomerCreated(Customer customer) {
                created.set(customer);
            }

            @Override
            public void onCustomerCretionError(String uniqueCode) {
                // The server's code is stored unchanged, so the error text is that code.
                created.set(uniqueCode);
            }

            @Override
            public void onAuthenticationError() {
                created.set("authentication error");
            }

            @Override
            public void onNetworkError() {
                created.set("network error");
            }

            @Override
            public void onUnexpectedError() {
                created.set("unexpected error");
            }
        });
        Customer registered = (Customer) await(created);
        assertEquals("ada@example.org", registered.getEmail());
        // The id has to contain the customer resource path, and the id itself serves as the
        // assertion message.
        assertTrue(registered.getId(), registered.getId().contains("/customer/v1/"));
        assertEquals("europe", registered.getPlatform());

        // The login authenticates with the registered email and password, so the auth string must
        // be set before the call.
        manager.setAuthString(WhooshStoreManager.getBasicAuthString("ada@example.org", "secret42"));
        final AtomicReference<Object> loggedIn = new AtomicReference<>();
        manager.login("ada@example.org", "europe", new CustomerLoginListener() {
            @Override
            public void onCustomerLoginIsSuccess(Customer customer) {
                loggedIn.set(customer);
            }

            @Override
            public void onCustomerLoginError(String uniqueCode) {
                loggedIn.set(uniqueCode);
            }

            @Override
            public void onAuthenticationError() {
                loggedIn.set("authentication error");
            }

            @Override
            public void onNetworkError() {
                loggedIn.set("network error");
            }

            @Override
            public void onUnexpectedError() {
                loggedIn.set("unexpected error");
            }
        });
        Customer customer = (Customer) await(loggedIn);
        // A matching id shows the login found the account that was just created.
        assertEquals(registered.getId(), customer.getId());
        assertEquals("Ada", customer.getFirstName());

        final AtomicReference<Object> fetched = new AtomicReference<>();
        manager.getTrademark(new TrademarkFetchingListener() {
            @Override
            public void onTrademarkObjectFetched(Trademark trademark) {
                fetched.set(trademark);
            }

            @Override
            public void onAuthenticationError() {
                fetched.set("authentication error");
            }

            @Override
            public void onNetworkError() {
                fetched.set("network error");
            }

            @Override
            public void onUnexpectedError() {
                fetched.set("unexpected error");
            }
        });
        Trademark trademark = (Trademark) await(fetched);
        // US maps to the platform america, and FR has the currency EUR.
        assertEquals("america", trademark.getDeploymentCountry("US").getPlatform());
        assertEquals("EUR", trademark.getDeploymentCountry("FR").getCurrency().getCurrencyCode());
    }

    @Test
    public void anUnreadableStoreAnswerIsAnErrorNotAnEmptyResult() throws Exception {
        // Each converter gets the same body; any converter that returns instead of throwing fails
        // with its class name.
        for (Converter<ResponseBody, ?> converter : Arrays.<Converter<ResponseBody, ?>>asList(new CustomerResponseConverter(),
                new OrderCreationResponseConverter(), new OrderConfirmResponseConverter(),
                new TicketListResponseConverter(), new TrademarkResponseConverter())) {
            try {
                // The body is an entry cut off inside its title, so no converter can read it.
                converter.convert(ResponseBody.create(MediaType.parse("application/atom+xml"), "<entry><title>"));
                fail(converter.getClass().getSimpleName());
            } catch (IOException expected) {
            }
        }
    }
}
